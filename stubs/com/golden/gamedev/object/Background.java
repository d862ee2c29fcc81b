/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.awt.Graphics2D;

/**
 * What is drawn behind the sprites of a screen.
 */
public abstract class Background
{
    public void update(long elapsedTime)
    {
    }

    public abstract void render(Graphics2D g);
}
