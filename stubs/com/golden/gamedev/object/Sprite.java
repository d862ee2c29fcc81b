/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.object;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An image at a position on the screen.
 */
public class Sprite
{
    private BufferedImage image;
    private double x;
    private double y;
    private boolean active = true;

    public Sprite(BufferedImage image)
    {
        this(image, 0, 0);
    }

    public Sprite(BufferedImage image, double x, double y)
    {
        this.image = image;
        this.x = x;
        this.y = y;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public void setY(double y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return getImage().getWidth();
    }

    public int getHeight()
    {
        return getImage().getHeight();
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void update(long elapsedTime)
    {
    }

    /**
     * Moves toward the point at speed pixels a millisecond, landing on it exactly.
     *
     * @return true once the sprite is on the point
     */
    public boolean moveTo(long elapsedTime, double toX, double toY, double speed)
    {
        double dx = toX - x;
        double dy = toY - y;
        double distance = Math.sqrt(dx * dx + dy * dy);
        double step = speed * elapsedTime;
        if (step >= distance)
        {
            x = toX;
            y = toY;
            return true;
        }
        x += dx * step / distance;
        y += dy * step / distance;
        return false;
    }

    public void render(Graphics2D g)
    {
        render(g, (int) x, (int) y);
    }

    public void render(Graphics2D g, int x, int y)
    {
        g.drawImage(getImage(), x, y, null);
    }
}
