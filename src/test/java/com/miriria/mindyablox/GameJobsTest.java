/*
 * Runs the whole game in a 640x480 window on a background thread and plays it by sending key and
 * mouse events to its canvas, then checks what it draws by sampling screenshots for colours in
 * given areas. Every test starts a fresh game through startGame, which waits for the title page
 * before anything else is sent. Levels are won with their own stored solution and lost with a move
 * found by trying the one swap on a copy of the grid. The score file in the user's home is shared
 * with the game, so tests that depend on its content write or delete it before starting. Each wait
 * polls with a timeout and fails the test with "timed out" when it runs out.
 */
package com.miriria.mindyablox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.golden.gamedev.GameLoader;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The game's jobs, run as GameMain.main runs them, in a real window driven by keys and clicks.
 */
public class GameJobsTest
{
    /**
     * The file the game reads its best scores from and writes them to, as the title-page and
     * game-over tests rely on.
     */
    private static final String SCORES = System.getProperty("user.home") + File.separator + ".mybScores_a";

    private GameMain game;
    private Canvas canvas;

    @Test
    public void startShowsTheTitlePage() throws Exception
    {
        // A board of the game's own version holding one score, so the best-scores area of the
        // title page must show red text.
        saveBoardOfVersion("1.2.2");
        startGame();

        Frame window = (Frame) SwingUtilities.getWindowAncestor(canvas);
        assertEquals("MindYaBlox", window.getTitle());
        assertNotNull(window.getIconImage());
        // Each call waits until some pixel in the box from (x1,y1) to (x2,y2) matches the colour,
        // the comment naming what is drawn there.
        waitForColour(10, 165, 175, 215, 204, 0, 0); // press enter, press 'H'
        waitForColour(190, 135, 290, 160, 241, 5, 9); // version
        waitForColour(280, 340, 600, 362, 204, 0, 0); // best scores
        waitForColour(400, 290, 600, 327, 115, 212, 100); // credits ticker
    }

    @Test
    public void playWinsALevelThenLosesALifeAndRetries() throws Exception
    {
        startGame();
        BloxLevel second = winFirstLevel();
        BloxGrid start = new BloxGrid(second.getLevelBloxGrid());
        Point wrong = wrongMove(second);
        // Cells are 70 pixels wide from an origin at 35, and +30 lands near a cell's centre: cell
        // (1,2) is clicked at (135, 205).
        click(35 + wrong.x * 70 + 30, 35 + wrong.y * 70 + 30);
        // The grey mark at the lower right shows that a life was lost, and the level must stay
        // unsolved.
        waitForColour(620, 358, 640, 378, 120, 120, 120); // a life lost
        assertFalse(second.isCompleted());

        key(KeyEvent.VK_ENTER);
        // Enter retries the same level: its one swap gets its use back and the grid returns to how
        // it started.
        waitFor(() -> second.getAllowedPermutationsTimes(permutationOf(second)) == 1, 5000);
        assertEquals(start, second.getLevelBloxGrid());
        assertTrue(second == game.getCurrentLevel());
    }

    @Test
    public void gameOverStoresTheNamedScore() throws Exception
    {
        // Deleting the file first makes the score saved below the board's only one.
        new File(SCORES).delete();
        startGame();
        BloxLevel second = winFirstLevel();
        // Three lives, each lost by a wrong move; from the second on, Enter first restarts the
        // level and its swap must be usable again.
        for (int life = 3; life > 0; life--)
        {
            if (life < 3)
            {
                key(KeyEvent.VK_ENTER);
                waitFor(() -> second.getAllowedPermutationsTimes(permutationOf(second)) == 1, 5000);
            }
            moveTo(wrongMove(second));
            key(KeyEvent.VK_ENTER);
            waitFor(() -> second.getAllowedPermutationsTimes(permutationOf(second)) == 0, 5000);
        }
        // The first click turns the red "will send" mark on and the second turns it off, so the
        // score is only stored locally.
        click(250, 355);
        waitForColour(247, 352, 253, 358, 204, 0, 0); // will send
        click(250, 355);
        waitFor(() -> !hasColour(game.takeScreenShot(), 247, 352, 253, 358, 204, 0, 0), 5000);
        // One backspace per character of the default name, plus one more, empties the name field.
        for (int i = 0; i < "unknown user".length() + 1; i++)
            key(KeyEvent.VK_BACK_SPACE);
        key(KeyEvent.VK_A);
        // F1 is not a letter or digit, so it adds nothing and the name becomes AB1.
        key(KeyEvent.VK_F1);
        key(KeyEvent.VK_B);
        key(KeyEvent.VK_1);
        key(KeyEvent.VK_ENTER);
        waitFor(this::isTitlePage, 5000);

        ScoreBoard saved = ScoreBoard.load(SCORES);
        assertEquals(1, saved.getScoreCount());
        Score score = (Score) saved.getScoresIterator().next();
        assertEquals("AB1", score.getUserPseudo());
        // The player won only the first level before losing all three lives on the second.
        assertEquals(1, score.getNbCompletedLevels());
        waitForColour(280, 340, 600, 362, 204, 0, 0);
    }

    @Test
    public void boardOfAnotherVersionIsReset() throws Exception
    {
        saveBoardOfVersion("1.1");
        startGame();
        waitForColour(400, 290, 600, 327, 115, 212, 100);
        // A board saved by another version must not show its score: the credits ticker is awaited
        // first so the page is drawn before the best-scores area is checked.
        assertFalse(hasColour(game.takeScreenShot(), 280, 340, 600, 362, 204, 0, 0));
    }

    @Test
    public void helpShowsCaptionsAndSolvesTheFirstDemoLevel() throws Exception
    {
        startGame();
        key(KeyEvent.VK_H);
        waitFor(() -> game.getHelpCaption() != null, 5000);
        waitForColour(505, 275, 515, 285, 255, 255, 255); // caption window
        // The caption window grows downward to fit its wrapped text, so its last line is drawn
        // below the height it was given.
        waitForColour(220, 292, 500, 302, 204, 0, 0); // its last line, below the 190 px it was given
        BloxLevel demo = game.getCurrentLevel();
        // Enter is pressed on each poll, up to 60 seconds, until the demo level is solved.
        waitFor(() -> {
            key(KeyEvent.VK_ENTER);
            return demo.isCompleted();
        }, 60000);
        key(KeyEvent.VK_ESCAPE);
        waitFor(this::isTitlePage, 5000);
        // Leaving help with Escape must clear the caption.
        assertEquals(null, game.getHelpCaption());
    }

    private static void saveBoardOfVersion(String version) throws Exception
    {
        ScoreBoard board = new ScoreBoard("unknown user", "FR", version);
        board.addScore(new Score(3, 60000, new Date(), "ZOE", "FR", version));
        board.save(SCORES);
    }

    /** Enter on the title page, the first level solved, Enter again: returns the second level. */
    private BloxLevel winFirstLevel() throws Exception
    {
        key(KeyEvent.VK_ENTER);
        waitFor(() -> game.getCurrentLevel() != null, 5000);
        BloxLevel first = game.getCurrentLevel();
        solve(first);
        waitFor(first::isCompleted, 5000);
        // Waits for the green win picture so the following Enter moves on to the next level.
        waitForColour(20, 20, 120, 95, 0, 170, 0); // win picture
        key(KeyEvent.VK_ENTER);
        waitFor(() -> game.getCurrentLevel() != first, 5000);
        return game.getCurrentLevel();
    }

    private void startGame() throws Exception
    {
        game = new GameMain();
        GameLoader loader = new GameLoader();
        // The false argument asks the loader for a window rather than full screen.
        loader.setup(game, new Dimension(640, 480), false);
        Thread loop = new Thread(loader::start);
        // A daemon thread, so the running game loop does not keep the test JVM alive.
        loop.setDaemon(true);
        loop.start();
        canvas = game.bsGraphics.getComponent();
        // Space is pressed on each poll until the title page's colour fills the top-left corner,
        // within 20 seconds.
        waitFor(() -> {
            key(KeyEvent.VK_SPACE);
            return isTitlePage();
        }, 20000);
    }

    private boolean isTitlePage()
    {
        // The title page is recognised by its background colour in the 4x4 pixels at the top-left.
        return hasColour(game.takeScreenShot(), 0, 0, 4, 4, 230, 220, 200);
    }

    /** Plays the level's own solution with the arrow keys and Enter, last move first. */
    private void solve(BloxLevel level)
    {
        Point[] moves = level.getMovesSolution();
        for (int i = moves.length - 1; i >= 0; i--)
        {
            // Each target is reached with arrow keys from wherever the pointer is, then Enter
            // applies the swap there.
            moveTo(moves[i]);
            key(KeyEvent.VK_ENTER);
        }
    }

    private void moveTo(Point target)
    {
        // Steps one cell per key press and reads the pointer back after each, horizontally first,
        // then vertically.
        while (game.getCurrentPointerPos().x < target.x)
            key(KeyEvent.VK_RIGHT);
        while (game.getCurrentPointerPos().x > target.x)
            key(KeyEvent.VK_LEFT);
        while (game.getCurrentPointerPos().y < target.y)
            key(KeyEvent.VK_DOWN);
        while (game.getCurrentPointerPos().y > target.y)
            key(KeyEvent.VK_UP);
    }

    private static Permutation permutationOf(BloxLevel level)
    {
        // Meant for levels with a single swap kind, as the level lost in these tests has.
        return (Permutation) level.getAllowedPermutations().keySet().iterator().next();
    }

    /** A blox on which the level's one swap does not build the pattern. */
    private static Point wrongMove(BloxLevel level)
    {
        // The index x walks the cells row by row: on a size-4 grid x = 6 is cell (2,1); the first
        // cell where the swap does not give the reference grid is returned.
        for (int x = 0; ; x++)
        {
            // A fresh copy for each cell keeps the level's own grid untouched.
            BloxGrid grid = new BloxGrid(level.getLevelBloxGrid());
            grid.applyPermutation(permutationOf(level), x % level.getSize(), x / level.getSize());
            if (!grid.equals(level.getRefBloxGrid()))
                return new Point(x % level.getSize(), x / level.getSize());
        }
    }

    private void key(int keyCode)
    {
        dispatch(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private void click(int x, int y)
    {
        dispatch(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
        dispatch(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
        dispatch(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Hands the event to the window, then leaves the game a few frames to take it. */
    private void dispatch(java.awt.AWTEvent event)
    {
        try
        {
            // The event goes through the event dispatch thread, and the 150 ms pause gives the
            // game loop time to take it before the next one.
            SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(event));
            Thread.sleep(150);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition, long timeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean())
        {
            // The condition is always tested before the deadline is, so a condition already true
            // passes even with no time left.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private void waitForColour(int x1, int y1, int x2, int y2, int r, int g, int b) throws InterruptedException
    {
        waitFor(() -> hasColour(game.takeScreenShot(), x1, y1, x2, y2, r, g, b), 10000);
    }

    /** Says if a pixel within the area is of the colour, give or take a little. */
    private static boolean hasColour(BufferedImage image, int x1, int y1, int x2, int y2, int r, int g, int b)
    {
        // The end coordinates are exclusive, and each channel may differ by up to 11 from the
        // wanted value: the red byte is bits 16 to 23 of the pixel.
        for (int x = x1; x < x2; x++)
            for (int y = y1; y < y2; y++)
            {
                int rgb = image.getRGB(x, y);
                if (Math.abs((rgb >> 16 & 255) - r) < 12 && Math.abs((rgb >> 8 & 255) - g) < 12 && Math.abs((rgb & 255) - b) < 12)
                    return true;
            }
        return false;
    }
}
