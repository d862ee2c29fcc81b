/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.engine;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard and mouse of the game's window. Keys and buttons pressed or released are gathered
 * as they come, and each update hands the ones gathered since the last update to the game.
 */
public class BaseInput
{
    private List pendingKeys = new ArrayList(), keys = new ArrayList();
    private List pendingPressedButtons = new ArrayList(), pressedButtons = new ArrayList();
    private List pendingReleasedButtons = new ArrayList(), releasedButtons = new ArrayList();
    private int mouseX = -1, mouseY = -1;

    public BaseInput(Component component)
    {
        component.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                add(pendingKeys, e.getKeyCode());
            }
        });
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                add(pendingPressedButtons, e.getButton());
            }

            public void mouseReleased(MouseEvent e)
            {
                add(pendingReleasedButtons, e.getButton());
            }

            public void mouseMoved(MouseEvent e)
            {
                mouseX = e.getX();
                mouseY = e.getY();
            }

            public void mouseDragged(MouseEvent e)
            {
                mouseMoved(e);
            }
        };
        component.addMouseListener(mouse);
        component.addMouseMotionListener(mouse);
    }

    private synchronized void add(List list, int code)
    {
        list.add(Integer.valueOf(code));
    }

    /**
     * Hands the keys and buttons gathered since the last update to the game.
     */
    public synchronized void update(long elapsedTime)
    {
        keys = pendingKeys;
        pressedButtons = pendingPressedButtons;
        releasedButtons = pendingReleasedButtons;
        pendingKeys = new ArrayList();
        pendingPressedButtons = new ArrayList();
        pendingReleasedButtons = new ArrayList();
    }

    /**
     * Forgets every key and button gathered so far.
     */
    public synchronized void refresh()
    {
        update(0);
        update(0);
    }

    public synchronized boolean isKeyPressed(int keyCode)
    {
        return keys.contains(Integer.valueOf(keyCode));
    }

    /**
     * @return the first key pressed before the last update, or Integer.MIN_VALUE
     */
    public synchronized int getKeyPressed()
    {
        return keys.isEmpty() ? Integer.MIN_VALUE : ((Integer) keys.get(0)).intValue();
    }

    /**
     * @return the first mouse button pressed before the last update, or Integer.MIN_VALUE
     */
    public synchronized int getMousePressed()
    {
        return pressedButtons.isEmpty() ? Integer.MIN_VALUE : ((Integer) pressedButtons.get(0)).intValue();
    }

    public synchronized boolean isMouseReleased(int button)
    {
        return releasedButtons.contains(Integer.valueOf(button));
    }

    public int getMouseX()
    {
        return mouseX;
    }

    public int getMouseY()
    {
        return mouseY;
    }
}
