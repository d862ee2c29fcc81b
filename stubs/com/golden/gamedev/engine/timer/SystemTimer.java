/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.engine.timer;

/**
 * Keeps a steady number of frames per second.
 */
public class SystemTimer
{
    private long frameTime = 20;
    private long lastTime;
    private boolean running;

    public void setFPS(int fps)
    {
        frameTime = 1000 / fps;
    }

    public void startTimer()
    {
        running = true;
        refresh();
    }

    public void stopTimer()
    {
        running = false;
    }

    /**
     * Counts the time from now on.
     */
    public void refresh()
    {
        lastTime = System.currentTimeMillis();
    }

    /**
     * Waits until the current frame has lasted its time.
     *
     * @return the milliseconds elapsed since the last sleep or refresh
     */
    public long sleep()
    {
        long wait = lastTime + frameTime - System.currentTimeMillis();
        if (running && wait > 0)
        {
            try
            {
                Thread.sleep(wait);
            }
            catch (InterruptedException e)
            {
            }
        }
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        lastTime = now;
        return elapsed;
    }
}
