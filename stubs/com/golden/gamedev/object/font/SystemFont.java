/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object.font;

import com.golden.gamedev.object.GameFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A game font drawn with a Java font in one colour.
 */
public class SystemFont extends GameFont
{
    private Font font;
    private Color color;
    private FontMetrics metrics;

    public SystemFont(Font font, Color color)
    {
        this.font = font;
        this.color = color;
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
    }

    public int drawString(Graphics2D g, String s, int x, int y)
    {
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, x, y + metrics.getAscent());
        return x + getWidth(s);
    }

    public int getWidth(String s)
    {
        return metrics.stringWidth(s);
    }

    public int getHeight()
    {
        return metrics.getHeight();
    }
}
