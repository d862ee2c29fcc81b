/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The sprite groups of a game screen.
 */
public class PlayField
{
    private List groups = new ArrayList();

    public SpriteGroup[] getGroups()
    {
        // Nothing adds to the group list in this stub, so this always gives an empty array, unlike
        // GTGE, which returns the groups added to the field.
        return (SpriteGroup[]) groups.toArray(new SpriteGroup[groups.size()]);
    }
}
