/*
 * Checks the game's rules with no window: how a grid starts, how a swap flips the blox around its
 * target, how a level counts and refuses swaps and goes back to its start, and which levels the
 * level factory hands out in order. Each test builds its own grids, levels or factory, so no state
 * passes between tests. Swap uses are read from a level's map of allowed permutations, whose
 * values are Integer counts that the helper at the end adds up.
 */
package com.miriria.mindyablox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.miriria.mindyablox.permutations.CrossPermutation;
import com.miriria.mindyablox.permutations.FullPermutation;
import com.miriria.mindyablox.permutations.XPermutation;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The rules of the grid, the levels and the level lists that play rests on.
 */
public class BloxRulesTest
{
    @Test
    public void gridStartsWithItsBorderUpAndTheRestDown()
    {
        // A grid of size 4 has 16 blox: the 12 on row or column 0 or 3 must be up and the inner
        // 2x2 down.
        BloxGrid grid = new BloxGrid(4);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                assertEquals(x + "," + y, x == 0 || y == 0 || x == 3 || y == 3, grid.getBloxAt(x, y).isUp());
        // The false argument builds the grid with no border up, so even the corner starts down.
        assertFalse(new BloxGrid(4, false).getBloxAt(0, 0).isUp());
    }

    @Test
    public void swapFlipsExactlyItsBloxClippedAtTheEdges()
    {
        BloxGrid grid = new BloxGrid(4, false);
        // A cross on the corner (0,3) reaches only (0,3), (0,2) and (1,3); its arms at (-1,3) and
        // (0,4) fall off the grid, hence three permuted blox.
        grid.applyPermutation(new CrossPermutation(), 0, 3);
        assertEquals(3, grid.getLastPermutedBlox().size());
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                assertEquals(x + "," + y, (x == 0 && y >= 2) || (x == 1 && y == 3), grid.getBloxAt(x, y).isUp());
        // A second identical swap flips the same three blox back, so the grid equals a fresh empty
        // one again.
        grid.applyPermutation(new CrossPermutation(), 0, 3);
        assertEquals(new BloxGrid(4, false), grid);
    }

    @Test
    public void previewChangesNothingAndCopiesAreEqualButApart()
    {
        BloxGrid grid = new BloxGrid(5);
        grid.applyNoiseModel(new RandomNoiseModel());
        // The copy must equal the original and share its hash code, yet stay apart from it, as the
        // last assertion shows.
        BloxGrid copy = new BloxGrid(grid);
        assertEquals(grid, copy);
        assertEquals(grid.hashCode(), copy.hashCode());

        // A full swap centred at (2,2) covers the 3x3 square from (1,1) to (3,3), so the preview
        // lists nine blox while the grid itself stays equal to the copy.
        grid.computePermutationPreview(new FullPermutation(), 2, 2);
        assertEquals(9, grid.getPreviewedPermutedBlox().size());
        assertEquals(copy, grid);

        copy.applyPermutation(new FullPermutation(), 2, 2);
        assertNotEquals(copy, grid);
    }

    @Test
    public void levelIsCompletedByItsSolutionAndResetToItsStart()
    {
        Map permutations = new Hashtable();
        permutations.put(new FullPermutation(), Integer.valueOf(1));
        permutations.put(new XPermutation(), Integer.valueOf(1));
        // Two permutation kinds, one use each, so the level's solution holds two moves.
        BloxLevel level = new BloxLevel(5, permutations, new RandomNoiseModel(), true);
        BloxGrid start = new BloxGrid(level.getLevelBloxGrid());
        assertFalse(level.isCompleted());

        Point[] moves = level.getMovesSolution();
        // The solution is replayed from its last move to its first; each move takes the level's
        // next permutation and must be accepted.
        for (int i = moves.length - 1; i >= 0; i--)
            assertTrue(level.applyPermutationOnBlox(level.getNextPermutation(), moves[i].x, moves[i].y));
        assertTrue(level.isCompleted());
        assertFalse(level.hasPermutationsLeft());

        level.reset();
        assertEquals(start, level.getLevelBloxGrid());
        // After a reset both permutations are listed as left again, not only the grid.
        assertEquals(2, level.getOrderedPermutationsLeft().size());
        assertFalse(level.isCompleted());
    }

    @Test
    public void swapWithNoUseLeftIsRefused()
    {
        FullPermutation full = new FullPermutation();
        BloxLevel level = new BloxLevel(4, full, new EmptyNoiseModel(), true);
        assertTrue(level.applyPermutationOnBlox(full, 1, 1));
        BloxGrid after = new BloxGrid(level.getLevelBloxGrid());
        // The single use of the full swap is spent, so repeating it, with the same object or a new
        // one of the same class, is refused and leaves the grid as it was.
        assertFalse(level.applyPermutationOnBlox(full, 1, 1));
        assertFalse(level.applyPermutationOnBlox(new FullPermutation(), 1, 1));
        assertEquals(after, level.getLevelBloxGrid());
    }

    @Test
    public void gameLevelsGoOnWhenTheirLifeCyclesAreUsed()
    {
        LevelFactory factory = new LevelFactory();
        // The first 16 levels are all of size 4, with a border and one swap, and the first four
        // use the full swap; the 17th is the first without a border.
        for (int call = 1; call <= 16; call++)
        {
            BloxLevel level = factory.getNextLevel();
            assertEquals(4, level.getSize());
            assertTrue(level.getRefBloxGrid().isWithBorder());
            assertEquals(1, totalSwaps(level));
            if (call <= 4)
                assertTrue(level.getAllowedPermutations().keySet().iterator().next() instanceof FullPermutation);
        }
        assertFalse(factory.getNextLevel().getRefBloxGrid().isWithBorder());
    }

    @Test
    public void demoLevelsEndOnTheirLastOne()
    {
        LevelFactory factory = new LevelFactory();
        factory.setDemoLevels();
        // For each demo level i, sizes[i] is its grid size and swaps[i] the total uses of all its
        // swaps.
        int[] sizes = { 4, 4, 4, 4, 4, 5, 5 };
        int[] swaps = { 1, 1, 1, 2, 2, 3, 3 };
        for (int i = 0; i < sizes.length; i++)
        {
            BloxLevel level = factory.getNextLevel();
            assertEquals(sizes[i], level.getSize());
            assertEquals(swaps[i], totalSwaps(level));
        }
    }

    @Test
    public void differentSwapsAreOfDifferentClasses()
    {
        // Asking for three permutations drawn from three classes must give one of each class,
        // never two of the same.
        Map permutations = new LevelFactory().getManyDifferentPermutations(3,
                Arrays.asList(new Class[] { FullPermutation.class, CrossPermutation.class, XPermutation.class }));
        Set classes = new HashSet();
        for (Iterator it = permutations.keySet().iterator(); it.hasNext();)
            classes.add(it.next().getClass());
        assertEquals(3, classes.size());
    }

    /**
     * Adds up the use counts of all the level's allowed permutations, whatever their kinds.
     */
    private static int totalSwaps(BloxLevel level)
    {
        int total = 0;
        for (Iterator it = level.getAllowedPermutations().values().iterator(); it.hasNext();)
            total += ((Integer) it.next()).intValue();
        return total;
    }
}
