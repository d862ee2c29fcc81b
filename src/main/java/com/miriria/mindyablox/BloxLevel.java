package com.miriria.mindyablox;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

/**
 * This class represents a level of blox, with the grid defined in the
 * initialization and the powers the user has to manipulate the blox. The
 * blox grid itself can be reseted.
 */
public class BloxLevel {
    /**
     * The target pattern. This class changes it only through applyNoiseModel in the constructor,
     * and both initGrid and reset start from a copy of it.
     */
    private BloxGrid refBloxGrid; // the blox grid model, ie the final position

    private BloxGrid levelBloxGrid; // the grid used in the level

    /**
     * Snapshot of the counts taken at construction and used by reset. Each reset takes a new copy
     * of it, so play never alters it.
     */
    private Map initAllowedPermutations; // the initial permutations and their
                                            // numbers (used for reseting)

    private Map allowedPermutations; // the permutations a user can use on the
                                        // grid

    private Random randomizer = new Random(); // the number randomizer

    /**
     * Steps in the order initGrid generated them. It is only iterated, never popped, so reset and
     * getMovesSolution can replay it any number of times.
     */
    private Stack solution = new Stack(); // the solution of the level
    /**
     * Holds step objects separate from those in solution. getNextPermutation pops it, so steps are
     * handed out last-generated first.
     */
    private Stack orderedPermutations = new Stack(); // the permutation steps left, in order

    /**
     * Protected class for allow to hide permutations in a level to final user
     */
    protected static class PermutationStep {
        private Permutation permutation; // the permutation to apply

        private int bloxX; // the blox x-coord on which to apply the permutation

        private int bloxY; // the blox y-coord on which to apply the permutation

        /**
         * Constructs a permutation step with the given data
         *
         * @param permutation Permutation to apply
         * @param bloxX the blox x-coord on which to apply the permutation
         * @param bloxY the blox y-coord on which to apply the permutation
         */
        public PermutationStep(Permutation permutation, int bloxX, int bloxY) {
            this.permutation = permutation;
            this.bloxX = bloxX;
            this.bloxY = bloxY;
        }

        /**
         * @return Returns the permutation.
         */
        protected Permutation getPermutation() {
            return permutation;
        }

        /**
         * @return Returns the bloxX.
         */
        protected int getBloxX() {
            return bloxX;
        }

        /**
         * @return Returns the bloxY.
         */
        protected int getBloxY() {
            return bloxY;
        }

    }

    /**
     * Creates a blox level. The model grid is randomly generated for the given
     * noise model, size and available permutations. If the boolean is set to
     * true, a border is added around the grid, non permutable
     *
     * @param size
     *            the size of the level
     * @param allowedPermutations
     *            the possible permutations
     * @param noiseModel
     *            the noise model for generating the model grid
     * @param withBorder
     *            true if a border is present around the grid
     */
    public BloxLevel(int size, Map allowedPermutations, GridNoiseModel noiseModel, boolean withBorder) {
        // The caller's map is kept as it is, not copied, so the decrements made during play are
        // written into that map.
        this.allowedPermutations = allowedPermutations;
        // refBloxGrid must exist before initGrid runs, because initGrid copies it.
        this.refBloxGrid = new BloxGrid(size, withBorder);
        refBloxGrid.applyNoiseModel(noiseModel);
        initGrid();
        // This is taken after initGrid, which only reads the counts, so the snapshot holds the
        // counts as passed in.
        initAllowedPermutations = new Hashtable(allowedPermutations);
    }

    /**
     * Creates a blox level with only one possible permutation, a perfect match.
     * The model grid is randomly generated for the given noise model, size and
     * available permutations.
     *
     * @param size
     *            the size of the level
     * @param allowedPermutation
     *            the possible permutations
     * @param noiseModel
     *            the noise model for generating the model grid
     * @param withBorder
     *            true if a border is present around the grid
     */
    public BloxLevel(int size, Permutation allowedPermutation, GridNoiseModel noiseModel, boolean withBorder) {
        Map permutationMap = new Hashtable();
        // A single permutation gets a count of one: one scrambling step and one allowed use.
        permutationMap.put(allowedPermutation, new Integer(1));
        allowedPermutations = permutationMap;
        this.refBloxGrid = new BloxGrid(size, withBorder);
        refBloxGrid.applyNoiseModel(noiseModel);
        initGrid();
        initAllowedPermutations = new Hashtable(allowedPermutations);
    }

    /**
     * Initializes the blox grid of the level by a random grid following the
     * permutations by the reference grid
     */
    private void initGrid() {
        levelBloxGrid = new BloxGrid(refBloxGrid); // inits with the ref grid,
                                                    // then modifies it to get
                                                    // the level
        Iterator ite = allowedPermutations.keySet().iterator();
        // Each permutation is applied as many times as its count, at a cell drawn uniformly from 0
        // to size - 1 on both axes. The order of permutations follows the Hashtable key order,
        // which is unspecified. A count of zero or less adds no step.
        while (ite.hasNext()) {
            Permutation permutation = (Permutation) ite.next();
            int nbTimesToApply = ((Integer) allowedPermutations.get(permutation)).intValue();
            for (int i = 0; i < nbTimesToApply; i++) {
                // getSize reads levelBloxGrid, so that grid must be assigned above before this
                // line runs.
                int randX = randomizer.nextInt(getSize());
                int randY = randomizer.nextInt(getSize());
                levelBloxGrid.applyPermutation(permutation, randX, randY);
                solution.add(new PermutationStep(permutation, randX, randY)); // adds the permutation to the solution of the level
                orderedPermutations.add(new PermutationStep(permutation, randX, randY));
            }
        }
    }

    /**
     * Creates a blox level. The model grid is randomly generated for the given
     * noise model, size and available permutations.
     *
     * @param size
     *            the size of the level
     * @param allowedPermutations
     *            the possible permutations
     * @param noiseModel
     *            the noise model for generating the model grid
     */
    public BloxLevel(int size, Map allowedPermutations, GridNoiseModel noiseModel) {
        // Without the flag, the grid gets a border.
        this(size, allowedPermutations, noiseModel, true);
    }

    /**
     * Applies a permutation on the given blox, if authorized
     *
     * @param permutation the permutation to apply
     * @param x the x-coord on which to apply the permutation
     * @param y the y-coord on which to apply the permutation
     * @return true if the permutation was applied
     */
    public boolean applyPermutationOnBlox(Permutation permutation, int x, int y) {
        // An unknown permutation reads as 0 and is refused. The count drops by one only when the
        // permutation is applied. Coordinates are not checked here.
        int leavingPermutationNumber = getAllowedPermutationsTimes(permutation);
        if (leavingPermutationNumber > 0) {
            levelBloxGrid.applyPermutation(permutation, x, y);
            setAllowedPermutationsTimes(permutation, leavingPermutationNumber - 1);
            return true;
        }
        return false;
    }

    /**
     * Sets the number of times a permutation can be applied
     * @param permutation the permutation to modify
     * @param times the number of times
     */
    public void setAllowedPermutationsTimes(Permutation permutation, int times) {
        // An unknown permutation is added with this count.
        allowedPermutations.put(permutation, new Integer(times));
    }

    /**
     * Gets the number of times left a permutation can be applied
     * @param permutation the permutation
     * @return the number
     */
    public int getAllowedPermutationsTimes(Permutation permutation) {
        Object permutationTimes = allowedPermutations.get(permutation);
        if (permutationTimes == null) { // not found, no permutations left
            return 0;
        }
        return ((Integer) permutationTimes).intValue();
    }

    /**
     * Assess the level to find if it is completed.
     *
     * @return true if and only if the level is completed.
     */
    public boolean isCompleted() {
        // Completion depends on BloxGrid.equals comparing the state of the two grids.
        return levelBloxGrid.equals(refBloxGrid);
    }

    /**
     *
     * @return the last permuted blox
     */
    public List getLastPermutedBlox() {
        return levelBloxGrid.getLastPermutedBlox();
    }

    /**
     * Gets the blox grid model, ie the final position
     *
     * @return the blox model
     */
    public BloxGrid getRefBloxGrid() {
        return refBloxGrid;
    }

    /**
     * Gets the blox grid the user can manipulate, ie the initial position
     *
     * @return the blox grid
     */
    public BloxGrid getLevelBloxGrid() {
        return levelBloxGrid;
    }

    /**
     * Gets the allowed permutations for the level
     *
     * @return the allowed permutation
     */
    public Map getAllowedPermutations() {
        return allowedPermutations;
    }

    /**
     * Gets the next permutation in the solution set.
     *
     * @return the next permutation
     */
    public Permutation getNextPermutation() {
        // Stack.pop throws EmptyStackException when nothing is left, so callers check
        // hasPermutationsLeft first.
        return ((PermutationStep) orderedPermutations.pop()).getPermutation();
    }

    /**
     * Says if there is a next permutation to compute
     *
     * @return true if yes
     */
    public boolean hasPermutationsLeft() {
        return !orderedPermutations.isEmpty();
    }

    /**
     * Gets the left permutations. Used in solution showing.
     *
     * @return stack of the permutations left
     */
    public Stack getOrderedPermutationsLeft() {
        // This is a shallow copy. The caller may pop it without affecting this level, but the step
        // objects are shared.
        return (Stack) orderedPermutations.clone();
    }

    /**
     * Gets the size of the level. All levels are square.
     *
     * @return the size of the level
     */
    public int getSize() {
        return levelBloxGrid.getSideSize();
    }

    /**
     * Reinit the level blox grid, allowed permutations and ordered permutations
     */
    public void reset() {
        // Replaying solution in its stored order rebuilds the same scrambled grid as initGrid. It
        // also refills orderedPermutations, so the same steps come again in the same order. No new
        // random numbers are drawn.
        levelBloxGrid = new BloxGrid(refBloxGrid); // inits with the ref grid, then modifies it to get
                                                    // the level
        orderedPermutations.clear();
        Iterator ite = solution.iterator();
        while (ite.hasNext()) {
            PermutationStep permutationStep = (PermutationStep) ite.next();
            orderedPermutations.add(permutationStep);
            levelBloxGrid.applyPermutation(permutationStep.getPermutation(), permutationStep.getBloxX(), permutationStep.getBloxY());
        }
        // A fresh copy keeps initAllowedPermutations intact for later resets.
        allowedPermutations = new Hashtable(initAllowedPermutations);
    }

    /**
     * Gets the moves solution.
     *
     * @return the solution moves as an array of Point, each point representing the position to click to validate the move
     */
    public Point[] getMovesSolution() {
        int i = 0;
        // One point per step, in generation order, since a Stack iterates from its oldest element.
        Point[] moves = new Point[solution.size()];
        Iterator ite = solution.iterator();
        while (ite.hasNext()) {
            PermutationStep permutationStep = (PermutationStep) ite.next();
            moves[i] = new Point(permutationStep.getBloxX(), permutationStep.getBloxY());
            i++;
        }
        return moves;
    }
}
