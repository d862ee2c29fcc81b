/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

/**
 * Tells when a delay has passed, from the elapsed times it is given.
 */
public class Timer
{
    private long delay;
    private long currentTick;

    public Timer(long delay)
    {
        this.delay = delay;
    }

    public void setDelay(long delay)
    {
        this.delay = delay;
    }

    /**
     * @return true each time the elapsed times given add up to the delay
     */
    public boolean action(long elapsedTime)
    {
        currentTick += elapsedTime;
        if (currentTick < delay)
            return false;
        currentTick -= delay;
        if (currentTick >= delay)
            currentTick = 0;
        return true;
    }
}
