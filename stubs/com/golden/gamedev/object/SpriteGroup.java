/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of sprites, drawn together.
 */
public class SpriteGroup
{
    private String name;
    private List sprites = new ArrayList();
    private boolean active = true;

    public SpriteGroup(String name)
    {
        this.name = name;
    }

    public void add(Sprite sprite)
    {
        sprites.add(sprite);
    }

    public Sprite[] getSprites()
    {
        return (Sprite[]) sprites.toArray(new Sprite[sprites.size()]);
    }

    public int getSize()
    {
        return sprites.size();
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * Draws the active sprites, in the order they were added.
     */
    public void render(Graphics2D g)
    {
        for (int i = 0; i < sprites.size(); i++)
        {
            Sprite sprite = (Sprite) sprites.get(i);
            if (sprite.isActive())
                sprite.render(g);
        }
    }
}
