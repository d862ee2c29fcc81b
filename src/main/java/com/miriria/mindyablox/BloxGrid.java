package com.miriria.mindyablox;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the grid of blox a user can manipulate in a game. It is
 * basically a grid of states
 */
public class BloxGrid {
    /**
     * The first index is x and the second is y, as getBloxAt shows; the other methods call the
     * first index "line" and the second "col".
     */
    private Blox[][] grid;

    private int size; // the size of the grid

    private boolean withBorder = true; // true to have a surrounding up blox
                                        // border

    private List lastPermutedBlox; // saves the last permuted blox

    private List previewedPermutedBlox; // saves the last previewed blox

    /**
     * Creates a blox grid of the given size
     *
     * @param size
     *            the size of one side of the grid
     * @param withBorder
     *            true to have a surrounding up blox border
     */
    public BloxGrid(int size, boolean withBorder) {
        grid = new Blox[size][size];
        this.size = size;
        this.withBorder = withBorder;
        // The array starts as all nulls, so initGrid must run here to create every Blox before any
        // getter is used.
        initGrid();
    }

    /**
     * Creates a blox grid of the given size with a border
     *
     * @param size
     *            the size of one side of the grid
     */
    public BloxGrid(int size) {
        this(size, true);
    }

    /**
     * Creates a blox grid as a copy of the given one
     *
     * @param sourceGrid
     *            the ref to clone
     */
    public BloxGrid(BloxGrid sourceGrid) {
        this.size = sourceGrid.size;
        this.withBorder = sourceGrid.withBorder;
        // Fresh Blox objects that copy only the up state, so flipping either grid never changes
        // the other. The last permuted and previewed lists are not copied and start as null.
        grid = new Blox[size][size];
        for (int line = 0; line < size; line++) {
            for (int col = 0; col < size; col++) {
                Blox bloxToInsert = new Blox();
                bloxToInsert.setUp(sourceGrid.getBloxAt(line, col).isUp());
                grid[line][col] = bloxToInsert;
            }
        }
    }

    /**
     * Returns the blox at the given coords.
     *
     * @param x
     *            the x coord
     * @param y
     *            the y coord
     * @return the blox at this position or null if outside the grid
     */
    public Blox getBloxAt(int x, int y) {
        // Returns null outside the grid rather than throwing. applyPermutationOnList relies on
        // this to drop offsets that fall off the edge.
        if (x < 0 || x >= size || y < 0 || y >= size)
            return null;
        return grid[x][y];
    }

    /**
     * Gets the whole blox grid.
     *
     * @return the complete grid
     */
    public Blox[][] getCompleteGrid() {
        return grid;
    }

    /**
     * Gets the size of one side of the grid.
     *
     * @return the size of one side of the grid.
     */
    public int getSideSize() {
        return size;
    }

    /**
     * Says if a border exists for the grid
     *
     * @return true if yes
     */
    public boolean isWithBorder() {
        return withBorder;
    }

    /**
     * Sets the border (true for creating a border, false for removing it)
     *
     * @param withBorder
     *            true for creating a border, false for removing it
     */
    public void setWithBorder(boolean withBorder) {
        this.withBorder = withBorder;
    }

    /**
     * Initializes the whole grid : all blox are down and border are set if the
     * withBorder flag is set
     */
    public void initGrid() {
        for (int lineIndex = 0; lineIndex < size; lineIndex++) {
            // With size 1, the only line is both first and last.
            initBloxLine(grid[lineIndex], lineIndex == 0 || lineIndex == size - 1);
        }
    }

    /**
     * Initializes the blox line
     *
     * @param line the blox line to init
     * @param isFirstOrLastLine is this line the first or the last one ?
     */
    private void initBloxLine(Blox[] line, boolean isFirstOrLastLine) {
        for (int i = 0; i < line.length; i++) {
            // Only missing blox are created, so a re-init keeps the existing Blox instances and
            // resets their state in place.
            if (line[i] == null) {
                line[i] = new Blox();
            }
            // With withBorder, the outer ring is up and the inside is down. Without it, every blox
            // is down.
            if (withBorder && (isFirstOrLastLine || i == 0 || i == line.length - 1)) {
                line[i].setUp(true);
            } else {
                line[i].setUp(false);
            }
        }
    }

    /**
     * Computes a permutation around the given blox and applies it unless it is
     * a preview.
     *
     * @param permutationsList the list receiving the coords of the permuted blox
     * @param permutation
     *            the permutation to compute and apply
     * @param onBloxX
     *            the x-coord of the blox where the permutation is applying
     * @param onBloxY
     *            the y-coord of the blox where the permutation is applying
     * @param isPreview
     *            true to only compute the permuted positions without changing the blox
     */
    private void applyPermutationOnList(List permutationsList, Permutation permutation, int onBloxX, int onBloxY,
            boolean isPreview) {
        RelativeBloxPosition[] positionsToPermute = permutation.getBloxPositionsToPermute();
        for (int i = 0; i < positionsToPermute.length; i++) {
            // Positions are offsets from the anchor blox. For example, anchor (2,3) with offset
            // (-1,0) targets (1,3).
            Blox bloxToPermute = getBloxAt(onBloxX + positionsToPermute[i].getX(), onBloxY + positionsToPermute[i].getY());
            if (bloxToPermute != null) {
                // A preview records the same coordinates as a real move but leaves every state
                // unchanged.
                if (!isPreview) {
                    bloxToPermute.setUp(!bloxToPermute.isUp());
                }
                // Stored as {x, y}; PreviewDrawer reads coords[0] and coords[1] in that order. An
                // offset listed twice flips the blox twice, which leaves it unchanged, and is
                // recorded twice.
                permutationsList.add(new int[] { onBloxX + positionsToPermute[i].getX(),
                        onBloxY + positionsToPermute[i].getY() });
            }
        }
    }

    /**
     * Computes a permutation around the given blox to preview
     *
     * @param permutation
     *            the permutation to compute and apply
     * @param onBloxX
     *            the x-coord of the blox where the permutation is applying
     * @param onBloxY
     *            the y-coord of the blox where the permutation is applying
     */
    public void computePermutationPreview(Permutation permutation, int onBloxX, int onBloxY) {
        // A new list on each call, so a list returned earlier by getPreviewedPermutedBlox is not
        // changed afterwards.
        previewedPermutedBlox = new ArrayList();
        applyPermutationOnList(previewedPermutedBlox, permutation, onBloxX, onBloxY, true);
    }

    /**
     * Applies a permutation around the given blox.
     *
     * @param permutation
     *            the permutation to compute and apply
     * @param onBloxX
     *            the x-coord of the blox where the permutation is applying
     * @param onBloxY
     *            the y-coord of the blox where the permutation is applying
     */
    public void applyPermutation(Permutation permutation, int onBloxX, int onBloxY) {
        // A new list on each call; it stays null until the first applyPermutation.
        lastPermutedBlox = new ArrayList();
        applyPermutationOnList(lastPermutedBlox, permutation, onBloxX, onBloxY, false);
    }

    /**
     * Applies a noise model, ie for each blox in the grid, the model can decide
     * to override the blox with another one, in an up or down state
     *
     * @param noiseModel
     *            the model to apply
     */
    public void applyNoiseModel(GridNoiseModel noiseModel) {
        // The margin skips the border ring, so noise never replaces border blox.
        int margin = withBorder ? 1 : 0;
        for (int line = margin; line < size - margin; line++) {
            for (int col = margin; col < size - margin; col++) {
                // Null means keep the current blox. A non-null result is stored as the given
                // object, not as a copy.
                Blox blox = noiseModel.noiseOnBlox(line, col);
                if (blox != null) {
                    grid[line][col] = blox;
                }
            }
        }
    }

    /**
     * Gets the last permuted blox
     *
     * @return the last permuted blox
     */
    public List getLastPermutedBlox() {
        return lastPermutedBlox;
    }

    /**
     * Gets the last previewed permuted blox
     *
     * @return the last previewed permuted blox
     */
    public List getPreviewedPermutedBlox() {
        return previewedPermutedBlox;
    }

    /**
     * Assess the equality with another blox grid object
     *
     * @param o
     *            the other object to assess the equality
     * @return true if and only if the passed object is equal, includes the
     *         size, the border flag and the grid content
     */
    public boolean equals(Object o) {
        // Only the size, the border flag and the up states count. The permuted and previewed lists
        // are ignored.
        if (!(o instanceof BloxGrid))
            return false;
        BloxGrid bgrid = (BloxGrid) o;
        if (bgrid.size != size || bgrid.withBorder != withBorder) {
            return false;
        }
        for (int line = 0; line < size; line++) {
            for (int col = 0; col < size; col++) {
                if (bgrid.getBloxAt(line, col).isUp() != this.getBloxAt(line, col).isUp()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Computes the hashcode.
     */
    public int hashCode() {
        int result = 17;
        // Uses exactly the fields equals compares, so equal grids give equal hashes.
        result = 37 * result + (withBorder ? 0 : 1); // 1 when there is no border
        result = 37 * result + size;
        for (int line = 0; line < size; line++) {
            for (int col = 0; col < size; col++) {
                result = 37 * result + (getBloxAt(line, col).isUp() ? 0 : 1); // 1 when down, 0 when up
            }
        }
        return result;
    }
}
