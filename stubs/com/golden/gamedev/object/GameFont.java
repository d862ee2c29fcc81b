/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.awt.Graphics2D;

/**
 * A font that draws text from its top left corner, or aligned within a width.
 */
public abstract class GameFont
{
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER = 3;

    public abstract int drawString(Graphics2D g, String s, int x, int y);

    public abstract int getWidth(String s);

    public abstract int getHeight();

    /**
     * Draws the text aligned LEFT, RIGHT or CENTER within the width that starts at x.
     */
    public int drawString(Graphics2D g, String s, int alignment, int x, int y, int width)
    {
        if (alignment == RIGHT)
            x += width - getWidth(s);
        else if (alignment == CENTER)
            x += (width - getWidth(s)) / 2;
        return drawString(g, s, x, y);
    }
}
