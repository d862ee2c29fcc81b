/*
 * Checks three side jobs, each in isolation: the credits ticker drawn into an offscreen image, the
 * module player started on a file and on a missing path, and an animation strip cut into frames,
 * plus reading a text resource. The ticker test sleeps between renders and compares the leftmost
 * red pixel over time. The player test captures standard output and error and counts live threads
 * running the player's inner classes, restoring both streams at the end.
 */
package com.miriria.mindyablox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miriria.mindyablox.image.PngAnimLoader;
import com.miriria.mindyablox.resources.ResourceLoader;
import com.miriria.mindyablox.sound.SimpleModPlayer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The credits ticker, the module player and the animation strips, each from its own start.
 */
public class SideJobsTest
{
    @Test
    public void creditsTickerScrollsFromRightToLeft() throws Exception
    {
        CreditsTicker ticker = new CreditsTicker(20, 1, new Color(0xCC, 0, 0));
        BufferedImage window = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // After 40 renders about 25 ms apart the text has had time to enter the 200-pixel window
        // from the right.
        for (int i = 0; i < 40; i++)
            renderTicker(ticker, window);
        int before = leftmostRed(window);
        for (int i = 0; i < 5; i++)
            renderTicker(ticker, window);
        int after = leftmostRed(window);
        // before < 200 means some red was drawn, since leftmostRed returns the width when none is;
        // a smaller value five renders later shows movement to the left.
        assertTrue(before + " then " + after, before < 200 && after < before);
    }

    private static void renderTicker(CreditsTicker ticker, BufferedImage window) throws InterruptedException
    {
        Thread.sleep(25);
        Graphics g = window.getGraphics();
        g.clearRect(0, 0, 200, 100);
        // Renders into the top-left 200x100 area of the image.
        ticker.render(g, 0, 0, 200, 100, null);
    }

    private static int leftmostRed(BufferedImage image)
    {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) >> 16 & 255) > 100)
                    return x;
        return image.getWidth();
    }

    @Test
    public void modulePlayerPlaysOnItsOwnThreadAndStopsOnAMissingFile() throws Exception
    {
        File module = File.createTempFile("song", ".mod");
        module.deleteOnExit();
        // The module is 200000 zero bytes, which keeps the player busy long enough to be counted
        // as still playing a second later.
        Files.write(module.toPath(), new byte[200000]);
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try
        {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(printed, true));
            SimpleModPlayer.play(module.getPath());
            Thread.sleep(1000);
            // Starting the player must print its info line once and nothing else on either stream.
            assertEquals(SimpleModPlayer.INFO + System.lineSeparator(), printed.toString());
            assertTrue("playing", playerThreads() == 1);

            // A missing file must print a NoSuchFileException; the loop waits up to 10 seconds for
            // it.
            SimpleModPlayer.play(module.getPath() + ".missing");
            for (long end = System.currentTimeMillis() + 10000; !printed.toString().contains("NoSuchFileException")
                    && System.currentTimeMillis() < end;)
                Thread.sleep(50);
            // The extra half second lets the failed player's thread end before the threads are
            // counted.
            Thread.sleep(500);
            assertTrue(printed.toString(), printed.toString().contains("NoSuchFileException"));
            // Only the thread of the first, still playing, module may remain.
            assertEquals("only the first still plays: " + printed, 1, playerThreads());
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
    }

    private static long playerThreads()
    {
        // Counts threads with any stack frame in a nested or anonymous class of the player, whose
        // names hold a dollar sign after the outer class name.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(SimpleModPlayer.class.getName() + "$")))
                .count();
    }

    @Test
    public void animationStripIsCutIntoItsFrames() throws Exception
    {
        int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF };
        BufferedImage strip = new BufferedImage(12, 5, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 12; x++)
            for (int y = 0; y < 5; y++)
                strip.setRGB(x, y, colours[x / 4]);
        File file = File.createTempFile("strip", ".png");
        file.deleteOnExit();
        ImageIO.write(strip, "png", file);

        // Cutting the 12-pixel strip into 3 frames gives frames 4 pixels wide and as tall as the
        // strip.
        BufferedImage[] frames = PngAnimLoader.getAnimPngImages(file.getPath(), 3);
        assertEquals(3, frames.length);
        for (int i = 0; i < 3; i++)
        {
            assertEquals(4, frames[i].getWidth());
            assertEquals(5, frames[i].getHeight());
            // Opposite corners of each frame must hold its band's colour; the mask drops the alpha
            // byte.
            assertEquals(colours[i], frames[i].getRGB(0, 0) & 0xFFFFFF);
            assertEquals(colours[i], frames[i].getRGB(3, 4) & 0xFFFFFF);
        }
    }

    @Test
    public void resourceTextIsReadWholeAndAMissingOneIsNull() throws Exception
    {
        // The whole text is returned, its trailing newline included, and a missing resource gives
        // null instead of throwing.
        assertEquals("swap moves\n", ResourceLoader.loadString("loadString.txt"));
        assertNull(ResourceLoader.loadString("missing.txt"));
    }
}
