package com.miriria.mindyablox.help;

import com.golden.gamedev.object.GameFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A window drawn inside the game screen, with a drop shadow, a picture at its left and a text
 * wrapped to its width.
 */
public class InternalShadowedWindow
{
    /**
     * Alpha 100 of 255 lets what lies under the shadow show through.
     */
    private static final Color SHADOW_COLOR = new Color(0, 0, 0, 100);
    /**
     * Used on every side of the text and between the image and the text.
     */
    private static final int MARGIN = 10;

    private String text;
    private Rectangle bounds;
    private Color backgroundColor;
    private Color borderColor;
    private GameFont font;
    private int shadowSize;
    private Image image;

    public InternalShadowedWindow(String text, Rectangle bounds, Color backgroundColor, Color borderColor,
                                  GameFont font, int shadowSize, Image image)
    {
        this.text = text;
        this.bounds = bounds;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.font = font;
        this.shadowSize = shadowSize;
        this.image = image;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Draws the window at its bounds, grown downward when its text needs more lines than they hold.
     */
    public void draw(Graphics2D g)
    {
        // Example: with the window at x 0 and a 40 pixel image, text starts at 10 + 40 + 10 = 60.
        int textX = bounds.x + MARGIN;
        if (image != null)
        {
            textX += image.getWidth(null) + MARGIN;
        }
        // Example: a 300 pixel wide window with text at 60 wraps at 300 - 10 - 60 = 230 pixels.
        List lines = wrap(bounds.x + bounds.width - MARGIN - textX);
        // The window only grows past its bounds, never shrinks; the image height is not counted.
        int height = Math.max(bounds.height, lines.size() * font.getHeight() + 2 * MARGIN);

        // Drawn first and offset by shadowSize, so only its right and bottom strips stay visible.
        g.setColor(SHADOW_COLOR);
        g.fillRect(bounds.x + shadowSize, bounds.y + shadowSize, bounds.width, height);
        g.setColor(backgroundColor);
        g.fillRect(bounds.x, bounds.y, bounds.width, height);
        g.setColor(borderColor);
        // drawRect covers one pixel more in each direction than the fill.
        g.drawRect(bounds.x, bounds.y, bounds.width, height);
        if (image != null)
        {
            g.drawImage(image, bounds.x + MARGIN, bounds.y + MARGIN, null);
        }

        int y = bounds.y + MARGIN;
        for (int i = 0; i < lines.size(); i++)
        {
            font.drawString(g, (String) lines.get(i), textX, y);
            y += font.getHeight();
        }
    }

    /**
     * Splits the text at each new line, then at the last space that keeps a line within the width.
     */
    private List wrap(int width)
    {
        List lines = new ArrayList();
        // A trailing new line is dropped by split, and empty text still gives one empty line.
        String[] paragraphs = text.split("\n");
        for (int i = 0; i < paragraphs.length; i++)
        {
            String line = "";
            String[] words = paragraphs[i].split(" ");
            for (int j = 0; j < words.length; j++)
            {
                String candidate = line.length() == 0 ? words[j] : line + " " + words[j];
                // A single word wider than the width is never split and stays on its own line.
                if (line.length() > 0 && font.getWidth(candidate) > width)
                {
                    lines.add(line);
                    line = words[j];
                }
                else
                {
                    line = candidate;
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
