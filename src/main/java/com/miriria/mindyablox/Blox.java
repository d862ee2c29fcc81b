package com.miriria.mindyablox;

/**
 * A blox of the grid, showing its up or its down face.
 */
public class Blox
{
    /**
     * Defaults to false, so a new blox shows its down face until set.
     */
    private boolean up;

    public boolean isUp()
    {
        return up;
    }

    public void setUp(boolean up)
    {
        this.up = up;
    }
}
