/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object.sprite;

import com.golden.gamedev.object.AnimatedSprite;

import java.awt.image.BufferedImage;

/**
 * An animated sprite whose frames play in an order of its own.
 */
public class AdvanceSprite extends AnimatedSprite
{
    private int[] animationFrame;

    public AdvanceSprite(BufferedImage[] images)
    {
        super(images);
    }

    public AdvanceSprite(BufferedImage[] images, double x, double y)
    {
        super(images, x, y);
    }

    /**
     * Sets the order the images play in: frame i shows image animationFrame[i].
     */
    public void setAnimationFrame(int[] animationFrame)
    {
        this.animationFrame = animationFrame;
        setFinishAnimationFrame(animationFrame.length - 1);
    }

    public BufferedImage getImage()
    {
        return animationFrame == null ? super.getImage() : getImage(animationFrame[getFrame()]);
    }
}
