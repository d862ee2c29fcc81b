/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageUtil
{
    private ImageUtil()
    {
    }

    public static BufferedImage getImage(URL url)
    {
        try
        {
            return ImageIO.read(url);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to load image " + url, e);
        }
    }
}
