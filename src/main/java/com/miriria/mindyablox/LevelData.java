package com.miriria.mindyablox;

import java.util.Map;

/**
 * This class is responsible of level data.
 * It is basically a blox level factory, ie contains all level data (noise model, allowed permutations and so forth).
 */
public abstract class LevelData {
    private int size; // level size

    private boolean withBorder; // a border around the level grid ?

    private int initialLifeCycles; // initial number of life cycles

    private int nbLifeCycles; // number of life cycles left

    public LevelData(int size, boolean withBorder, int nbLifeCycles) {
        this.size = size;
        this.withBorder = withBorder;
        this.initialLifeCycles = nbLifeCycles;
        this.nbLifeCycles = nbLifeCycles;
    }

    public boolean isCompleted() {
        // True only while the counter is exactly zero.
        return nbLifeCycles == 0;
    }

    public void decreaseLifeCycles() {
        nbLifeCycles--;
    }

    public void resetLifeCycles() {
        // Restores the count given to the constructor.
        nbLifeCycles = initialLifeCycles;
    }

    public BloxLevel createBloxLevel() {
        // Builds a new level on every call and queries the abstract permutation and noise getters
        // each time.
        return new BloxLevel(size, getAllowedPermutations(), getNoiseModel(), withBorder);
    }

    public abstract Map getAllowedPermutations();

    public abstract GridNoiseModel getNoiseModel();
}
