/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev;

import com.golden.gamedev.engine.BaseGraphics;

import java.awt.Dimension;

/**
 * Makes the game's window and runs the game in it.
 */
public class GameLoader
{
    private Game game;

    /**
     * fullscreen is ignored in this stub, unlike GTGE's loader, which tries full-screen mode when
     * it is true.
     */
    public void setup(Game game, Dimension size, boolean fullscreen)
    {
        this.game = game;
        game.bsGraphics = new BaseGraphics(size);
    }

    public void start()
    {
        game.start();
    }
}
