package com.miriria.mindyablox;

/**
 * An interface to describe the "noise" introduced on a random-generated grid
 * of Blox
 */
public interface GridNoiseModel
{

    /**
     * Introduce noise on a Blox at the specified (x,y) coordinate on the grid.
     * If no noise should be added return a null Blox.
     */
    public Blox noiseOnBlox(int x, int y);
}
