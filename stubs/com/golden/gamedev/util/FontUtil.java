/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.util;

import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

public class FontUtil
{
    private FontUtil()
    {
    }

    /**
     * Reads a TrueType font file and sizes it.
     */
    public static Font createTrueTypeFont(URL url, int style, float size)
    {
        try (InputStream in = url.openStream())
        {
            return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(style, size);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to load font " + url, e);
        }
    }
}
