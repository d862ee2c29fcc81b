/*
 * Checks the rules behind the game-over page and scores: which keys may build a name, which scores
 * a board keeps after a save and load, and the query a score is sent with. The last test points
 * the score requester's static address at a local HTTP server that records each raw query, then
 * restores it. The name test and the board test need no window or network.
 */
package com.miriria.mindyablox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The rules the game-over page and the score board rest on.
 */
public class ScoreRulesTest
{
    @Test
    public void nameTakesLettersAndDigitsOnly()
    {
        // Letters come back as capitals and digits as text, whether typed on the main keys or the
        // numeric pad.
        assertEquals("Q", Input.getKeyText(KeyEvent.VK_Q));
        assertEquals("7", Input.getKeyText(KeyEvent.VK_7));
        assertEquals("3", Input.getKeyText(KeyEvent.VK_NUMPAD3));
        assertTrue(Input.isAllowedAlphaNumeric(KeyEvent.VK_Z));
        // Space, a function key, a modifier, punctuation and backspace all give null and are
        // refused.
        int[] others = { KeyEvent.VK_SPACE, KeyEvent.VK_F1, KeyEvent.VK_SHIFT, KeyEvent.VK_MINUS, KeyEvent.VK_BACK_SPACE };
        for (int i = 0; i < others.length; i++)
        {
            assertFalse(Input.isAllowedAlphaNumeric(others[i]));
            assertNull(Input.getKeyText(others[i]));
        }
    }

    @Test
    public void boardKeepsTheBestFiveFirstAcrossASave() throws Exception
    {
        ScoreBoard board = new ScoreBoard("ANN", "FR", "1.2.2");
        // Each pair is {completed levels, elapsed time}.
        long[][] scores = { { 2, 50 }, { 3, 90 }, { 2, 40 }, { 1, 10 }, { 4, 300 }, { 2, 45 }, { 1, 5 } };
        for (int i = 0; i < scores.length; i++)
            board.addScore(new Score((int) scores[i][0], scores[i][1], new Date(), "ANN", "FR", "1.2.2"));

        File file = File.createTempFile("scores", ".myb");
        file.deleteOnExit();
        board.save(file.getPath());
        ScoreBoard loaded = ScoreBoard.load(file.getPath());

        assertEquals("ANN", loaded.getUserPseudo());
        assertEquals("1.2.2", loaded.getVersion());
        // More levels rank first, and among equal levels the shorter time: the three 2-level
        // scores come as 40, 45, 50, while {1,10} and {1,5} are dropped as sixth and seventh
        // despite their short times.
        long[][] best = { { 4, 300 }, { 3, 90 }, { 2, 40 }, { 2, 45 }, { 2, 50 } };
        assertEquals(best.length, loaded.getScoreCount());
        Iterator it = loaded.getScoresIterator();
        for (int i = 0; i < best.length; i++)
        {
            Score score = (Score) it.next();
            assertEquals(best[i][0], score.getNbCompletedLevels());
            assertEquals(best[i][1], score.getElapsedTime());
        }
    }

    @Test
    public void scoreIsSentAsAnEncodedQuery() throws Exception
    {
        BlockingQueue queries = new LinkedBlockingQueue();
        // Port 0 lets the system pick a free port, read back from getAddress; the handler records
        // the raw query and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String address = InternetScoreRequester.SCRIPT_ADDRESS;
        try
        {
            // The static address is swapped for the local server and put back in the finally
            // block, so other code sees it unchanged.
            InternetScoreRequester.SCRIPT_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort() + "/insertscore.php?";
            Date date = new Date(0);
            InternetScoreRequester.launchRemoteScoreStoring(new Score(3, 65000, date, "Zoé B", "FR", "1.2.2"), false);
            // Waits up to 10 seconds for a request; if none comes, poll gives null and the
            // comparison fails.
            String query = (String) queries.poll(10, TimeUnit.SECONDS);
            // The expected date is formatted and encoded the same way, so the check does not
            // depend on the time zone.
            String sentDate = java.net.URLEncoder.encode(new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date), "UTF-8");
            // 65000 ms is one minute and five seconds, sent as 00:01:05 with each colon encoded as
            // %3A; the é of the name becomes its UTF-8 bytes %C3%A9 and the space a plus sign.
            assertEquals("nblevels=3&pseudo=Zo%C3%A9+B&country=FR&timespent=00%3A01%3A05&scoredate=" + sentDate
                    + "&validitycode=" + (5 + 2) * 3 * 4268 + "&version=1.2.2", query);
        }
        finally
        {
            InternetScoreRequester.SCRIPT_ADDRESS = address;
            server.stop(0);
        }
    }
}
