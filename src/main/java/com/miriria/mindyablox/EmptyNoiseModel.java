package com.miriria.mindyablox;

/**
 * A Noise Model used to create a grid of Blox with no noise
 */
public class EmptyNoiseModel implements GridNoiseModel
{

    /**
     * Introduce no noise on a Blox
     */
    public Blox noiseOnBlox(int x, int y)
    {
        // Returning null tells the grid builder to leave this cell without noise.
        return null;
    }
}
