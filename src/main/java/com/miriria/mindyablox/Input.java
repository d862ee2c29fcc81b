package com.miriria.mindyablox;

import java.awt.event.KeyEvent;

/**
 * The keys a player may type a name with on the game-over page.
 */
public class Input
{
    private Input()
    {
    }

    /**
     * Says if the key is a letter or a digit, on the main keys or the numeric pad.
     */
    public static boolean isAllowedAlphaNumeric(int keyCode)
    {
        return getKeyText(keyCode) != null;
    }

    /**
     * Gets the text the key adds to a name: its letter in capitals or its digit, else null.
     */
    public static String getKeyText(int keyCode)
    {
        // VK_A to VK_Z and VK_0 to VK_9 have the codes of their ASCII characters, so the cast
        // yields the capital letter or digit.
        if ((keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z)
                || (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9))
            return String.valueOf((char) keyCode);
        if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9)
            return String.valueOf(keyCode - KeyEvent.VK_NUMPAD0);
        return null;
    }
}
