/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.engine;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * The game's window: a frame holding a canvas, and the back buffer the game draws each frame on.
 */
public class BaseGraphics
{
    private final Dimension size;
    private final JFrame frame = new JFrame();
    private final BufferedImage backBuffer;
    private Graphics2D backGraphics;
    private final Canvas canvas = new Canvas()
    {
        public void paint(Graphics g)
        {
            g.drawImage(backBuffer, 0, 0, null);
        }

        public void update(Graphics g)
        {
            paint(g);
        }
    };

    public BaseGraphics(Dimension size)
    {
        this.size = size;
        backBuffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        canvas.setPreferredSize(size);
        canvas.setFocusTraversalKeysEnabled(false);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        frame.add(canvas);
    }

    public void setWindowTitle(String title)
    {
        frame.setTitle(title);
    }

    public void setWindowIcon(Image icon)
    {
        frame.setIconImage(icon);
    }

    public void show()
    {
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        canvas.requestFocus();
    }

    public Canvas getComponent()
    {
        return canvas;
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setCursorVisible(boolean visible)
    {
        canvas.setCursor(visible ? Cursor.getDefaultCursor() : Toolkit.getDefaultToolkit().createCustomCursor(
                new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "none"));
    }

    public synchronized Graphics2D getBackBuffer()
    {
        if (backGraphics == null)
            backGraphics = backBuffer.createGraphics();
        return backGraphics;
    }

    /**
     * Shows the back buffer in the window.
     *
     * @return true once the frame is shown
     */
    public synchronized boolean flip()
    {
        if (backGraphics != null)
            backGraphics.dispose();
        backGraphics = null;
        Graphics g = canvas.getGraphics();
        if (g != null)
        {
            g.drawImage(backBuffer, 0, 0, null);
            g.dispose();
            Toolkit.getDefaultToolkit().sync();
        }
        return true;
    }

    public BufferedImage copyBackBuffer()
    {
        BufferedImage copy = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(backBuffer, 0, 0, null);
        return copy;
    }
}
