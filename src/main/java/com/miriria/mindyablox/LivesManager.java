package com.miriria.mindyablox;

public class LivesManager {
    private static final int INITIAL_LIVES = 3;

    private int lives = INITIAL_LIVES;

    /**
     * Decreases the number of lives. Returns true if the decrement
     * did something.
     * 
     * @return true if this method did something (lives were still
     *         above zero), else false
     */
    public boolean decreaseLives() {
        // Lives never go below zero; false tells the caller that nothing was left to remove.
        if (lives > 0) {
            lives--;
            return true;
        }
        return false;
    }

    /**
     * Increases the number of lives
     */
    public void increaseLives() {
        // No upper bound, so lives can exceed INITIAL_LIVES.
        lives++;
    }

    /**
     * Gets the number of lives left.
     * 
     * @return the number of lives left.
     */
    public int getLives() {
        return lives;
    }

    /**
     * Says if the manager has some life left
     * 
     * @return true if the manager has some life left.
     */
    public boolean hasLivesLeft() {
        // Since lives never goes negative, this is the same as lives > 0.
        return lives != 0;
    }

    /**
     * Gets the initial lives number
     * 
     * @return the initial lives number
     */
    public int getInitialLives() {
        return INITIAL_LIVES;
    }
}
