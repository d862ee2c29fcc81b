/*
 * Draws one line of text that scrolls from right to left, for use as a credits ticker. Each render
 * call paints the text into a fresh image sized to the target area and copies that image onto the
 * caller's Graphics. The text moves left by scrollWidth pixels when more than timeBetweenFrames
 * milliseconds have passed since the last move. Once the text has fully left the left edge, it
 * starts again from the right edge. The firstPaint flag is shared between reset and render and
 * makes the next render restart the text at the right edge.
 */
package com.miriria.mindyablox;

import com.miriria.mindyablox.resources.ResourceLoader;
import com.golden.gamedev.util.FontUtil;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.JFrame;

/**
 * This class is responsible for displaying the credits ticker.
 */
public class CreditsTicker {
    private int posX;
    private int posY;
    /**
     * Starts at zero, so the first render sees a very large elapsed time and moves the text at
     * once.
     */
    private long timeElapsedSinceLastScroll;
    private long lastScrollTime;
    private long timeBetweenFrames;
    private int scrollWidth;
    private boolean firstPaint = true;
    private Color color;
    /**
     * -1 means the text has not been measured yet. It is measured once, on the first render,
     * because measuring needs a Graphics with the font set.
     */
    private int stringWidth = -1;
    /**
     * Plain text shown by the ticker. Dashes separate its sections.
     */
    private String creditsTxt = "Thanks to all of you MindYaBlox players! "
            + "This game has been created by the Brightleaf-Games ------ project leader and coding : Alex Morin ------ game graphics and testing : Sam Keller ------ ambient music ( Beautiful Day track ) : Tom Dalton ------ "
            + "Also big up to Lee Brandt for his Golden T Game Engine library, big up to the JLayer team for their mp3 lib and to Robin Hale "
            + "who is making possible having such nice png's alpha layers with java and his great png lib, big up to Max for his BareBonesBrowserLaunch "
            + "magic class ------ BRIGHTLEAF-GAMES 2005/2006 ------";
    private Font creditsFont;


    /**
     * Credits ticker. Scrolls smoothly every timeBetweenFrames milliseconds.
     *
     * @param timeBetweenFrames
     * @param scrollWidth
     */
    public CreditsTicker(long timeBetweenFrames, int scrollWidth, Color color) {
        this.color = color;
        this.timeBetweenFrames = timeBetweenFrames;
        this.scrollWidth = scrollWidth;
        creditsFont = FontUtil.createTrueTypeFont(ResourceLoader.load("mindyablox.ttf"), Font.PLAIN, 12f);
    }

    public void reset() {
        firstPaint = true;
    }

    public void render(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
        // A new transparent image is made on each call, so nothing from the previous frame
        // remains.
        Image img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        if (firstPaint) {
            posX = width;
            firstPaint = false;
        }
        // drawString takes the baseline as y, so the text sits just above the vertical middle.
        posY = height / 2;

        long thisTime = System.currentTimeMillis();
        timeElapsedSinceLastScroll = thisTime - lastScrollTime;
        if (timeElapsedSinceLastScroll > timeBetweenFrames) {
            lastScrollTime = thisTime;
            posX -= scrollWidth; // scrolls right to left
        }
        // For example, with a text width of 500, the text is fully off screen at posX -501 (-1 <
        // 0), so the next render starts again at the right edge.
        if (stringWidth + posX < 0) {
            firstPaint = true;
        }
        if (img != null) {
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setColor(color);
            g2.setFont(creditsFont);
            if (stringWidth == -1) {
                stringWidth = g2.getFontMetrics().stringWidth(creditsTxt);
            }
            g2.drawString(creditsTxt, posX, posY);
            g2.dispose();
            g.drawImage(img, x, y, width, height, observer);
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        // This demo moves the text one pixel whenever more than 20 ms have passed. The loop below
        // renders about every 10 ms.
        final CreditsTicker creditsTicker = new CreditsTicker(20, 1, new Color(0xCC, 0, 0));
        final Canvas canvas = new Canvas();
        frame.getContentPane().add(canvas, BorderLayout.CENTER);
        frame.setSize(200, 100);
        frame.show();
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {

                    }
                    canvas.repaint();
                    Graphics g = canvas.getGraphics();
                    creditsTicker.render(g, 0, 0, 200, 100, canvas);
                    g.dispose();
                }
            }
        }.start();
    }
}
