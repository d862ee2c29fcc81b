package com.miriria.mindyablox;

/**
 * The offset of a blox from the blox a permutation is applied on.
 */
public class RelativeBloxPosition
{
    /**
     * Never changed after construction; Permutation draws only offsets from -1 to 1.
     */
    private int x;
    private int y;

    public RelativeBloxPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
