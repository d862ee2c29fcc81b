/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.awt.image.BufferedImage;

/**
 * A sprite that shows its frames one after the other while it animates, once or in a loop.
 */
public class AnimatedSprite extends Sprite
{
    private static final long DEFAULT_DELAY = 50;

    private BufferedImage[] images;
    private int frame;
    private boolean animate;
    private boolean loopAnim;
    private int finishAnimationFrame;
    private Timer animationTimer = new Timer(DEFAULT_DELAY);

    public AnimatedSprite(BufferedImage[] images)
    {
        this(images, 0, 0);
    }

    public AnimatedSprite(BufferedImage[] images, double x, double y)
    {
        super(images[0], x, y);
        this.images = images;
        finishAnimationFrame = images.length - 1;
    }

    /**
     * @return the image of the current frame
     */
    public BufferedImage getImage()
    {
        return images[frame];
    }

    public BufferedImage getImage(int index)
    {
        return images[index];
    }

    public BufferedImage[] getImages()
    {
        return images;
    }

    public int getFrame()
    {
        return frame;
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    public int getStartAnimationFrame()
    {
        // The start frame is fixed at 0 in this stub, unlike GTGE, where it can be set.
        return 0;
    }

    public int getFinishAnimationFrame()
    {
        return finishAnimationFrame;
    }

    protected void setFinishAnimationFrame(int finishAnimationFrame)
    {
        this.finishAnimationFrame = finishAnimationFrame;
    }

    public boolean isAnimate()
    {
        return animate;
    }

    public void setAnimate(boolean animate)
    {
        this.animate = animate;
    }

    public void setLoopAnim(boolean loopAnim)
    {
        this.loopAnim = loopAnim;
    }

    public Timer getAnimationTimer()
    {
        return animationTimer;
    }

    /**
     * Goes on to the next frame when the animation delay has passed; past the finish frame a
     * looping animation starts again, any other stays on the finish frame.
     */
    public void update(long elapsedTime)
    {
        if (animate && animationTimer.action(elapsedTime))
        {
            if (frame < finishAnimationFrame)
                frame++;
            else if (loopAnim)
                frame = getStartAnimationFrame();
        }
    }
}
