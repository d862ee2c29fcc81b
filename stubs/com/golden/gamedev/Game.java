/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev;

import com.golden.gamedev.engine.BaseGraphics;
import com.golden.gamedev.engine.BaseInput;
import com.golden.gamedev.engine.audio.WaveRenderer;
import com.golden.gamedev.engine.timer.SystemTimer;
import com.golden.gamedev.object.Sprite;
import com.golden.gamedev.util.ImageUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A game: its resources, its update and render steps, and what the engine offers it.
 */
public abstract class Game
{
    /** True when the game runs as a distributed program rather than while developing it. */
    protected boolean distribute;

    public BaseGraphics bsGraphics;
    public BaseInput bsInput;

    private SystemTimer timer = new SystemTimer();
    private WaveRenderer soundPlayer = new WaveRenderer();

    public abstract void initResources();

    public abstract void update(long elapsedTime);

    public abstract void render(Graphics2D g);

    /**
     * Shows the window and starts listening to the keyboard and the mouse.
     */
    public void initEngine()
    {
        bsInput = new BaseInput(bsGraphics.getComponent());
        bsGraphics.show();
    }

    /**
     * Runs the game until the program exits: each frame reads the input, updates, renders and
     * shows the frame, then waits for the next one.
     */
    void start()
    {
        initEngine();
        initResources();
        timer.startTimer();
        long elapsed = 0;
        while (true)
        {
            bsInput.update(elapsed);
            update(elapsed);
            render(bsGraphics.getBackBuffer());
            bsGraphics.flip();
            elapsed = timer.sleep();
        }
    }

    public boolean keyPressed(int keyCode)
    {
        return bsInput.isKeyPressed(keyCode);
    }

    /**
     * Loads an image whose path is relative to the game's class.
     */
    public BufferedImage getImage(String path)
    {
        return ImageUtil.getImage(getResource(path));
    }

    /**
     * Plays a WAV whose path is relative to the game's class.
     */
    public void playSound(String path)
    {
        soundPlayer.play(getResource(path));
    }

    private URL getResource(String path)
    {
        return getClass().getResource(path);
    }

    public void setFPS(int fps)
    {
        timer.setFPS(fps);
    }

    public int getWidth()
    {
        return bsGraphics.getSize().width;
    }

    public int getHeight()
    {
        return bsGraphics.getSize().height;
    }

    public void hideCursor()
    {
        bsGraphics.setCursorVisible(false);
    }

    public void showCursor()
    {
        bsGraphics.setCursorVisible(true);
    }

    /**
     * Copies what has been drawn on the back buffer so far.
     */
    public BufferedImage takeScreenShot()
    {
        return bsGraphics.copyBackBuffer();
    }

    /**
     * Says if the mouse is over the sprite; with pixelCheck, only over a pixel that is not
     * transparent.
     */
    public boolean checkPosMouse(Sprite sprite, boolean pixelCheck)
    {
        int x = bsInput.getMouseX() - (int) sprite.getX();
        int y = bsInput.getMouseY() - (int) sprite.getY();
        if (x < 0 || y < 0 || x >= sprite.getWidth() || y >= sprite.getHeight())
            return false;
        return !pixelCheck || (sprite.getImage().getRGB(x, y) >>> 24) != 0;
    }
}
