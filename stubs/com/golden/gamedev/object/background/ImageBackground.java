/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object.background;

import com.golden.gamedev.object.Background;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A background showing one image from the top left corner of a view of the given size.
 */
public class ImageBackground extends Background
{
    private BufferedImage image;
    private int width;
    private int height;

    public ImageBackground(BufferedImage image, int width, int height)
    {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    public void render(Graphics2D g)
    {
        g.drawImage(image, 0, 0, width, height, 0, 0, width, height, null);
    }
}
