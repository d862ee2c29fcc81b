/*
 * Base class for a pattern of grid cells, given as offsets from a centre cell, which each subclass
 * lists together with a complexity value. The constructor calls initSprites, which asks the
 * subclass for its offsets and paints two small pictures from them: an off frame and an on frame,
 * held in one sprite. This runs inside the superclass constructor, so subclass overrides of
 * getBloxPositionsToPermute run before any subclass fields are set and must not rely on them.
 */
package com.miriria.mindyablox;

import com.miriria.mindyablox.resources.ResourceLoader;
import com.golden.gamedev.object.sprite.AdvanceSprite;
import com.golden.gamedev.util.ImageUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public abstract class Permutation
{
    private static int IMGSIZE = 54;
    private static Color BGCOLOR = new Color(247, 241, 237);

    private AdvanceSprite sprite;

    /**
     * Field initialisers load these four images before the constructor body runs, so they are
     * ready when initSprites draws with them.
     */
    public BufferedImage redBloxImg = ImageUtil
            .getImage(ResourceLoader.load("lilredpatternblox.jpg"));
    public BufferedImage pinkBloxImg = ImageUtil
            .getImage(ResourceLoader.load("lilcrosspatternblox.jpg"));
    public BufferedImage grayBloxImg = ImageUtil
            .getImage(ResourceLoader.load("lilgraypatternblox.jpg"));
    public BufferedImage lightGrayBloxImg = ImageUtil
            .getImage(ResourceLoader.load("lilgraycrosspatternblox.jpg"));

    public abstract int getComplexity();

    public abstract RelativeBloxPosition[] getBloxPositionsToPermute();

    public Permutation()
    {
        initSprites();
    }

    public void initSprites()
    {
        RelativeBloxPosition[] bloxPositions = getBloxPositionsToPermute();
        sprite = buildAdvanceSprite(bloxPositions);
    }

    private AdvanceSprite buildAdvanceSprite(RelativeBloxPosition[] bloxPositions)
    {
        // Each frame is a square canvas of IMGSIZE pixels filled with the background colour;
        // offsets of -1, 0 and 1 cover a three-by-three block of cells.
        BufferedImage bufferedOffImg = new BufferedImage(IMGSIZE, IMGSIZE, BufferedImage.TYPE_INT_RGB);
        BufferedImage bufferedOnImg = new BufferedImage(IMGSIZE, IMGSIZE, BufferedImage.TYPE_INT_RGB);

        Graphics onG = bufferedOnImg.getGraphics();
        Graphics offG = bufferedOffImg.getGraphics();

        onG.setColor(BGCOLOR);
        onG.fillRect(0, 0, IMGSIZE, IMGSIZE);

        offG.setColor(BGCOLOR);
        offG.fillRect(0, 0, IMGSIZE, IMGSIZE);

        for (int i = 0; i < bloxPositions.length; i++)
        {
            RelativeBloxPosition position = bloxPositions[i];

            Image onImg = null;
            Image offImg = null;

            // The centre offset gets its own pair of images so it stands apart from the
            // surrounding cells.
            if (position.getX() == 0 && position.getY() == 0)
            {
                onImg = pinkBloxImg;
                offImg = lightGrayBloxImg;
            }
            else
            {
                onImg = redBloxImg;
                offImg = grayBloxImg;
            }

            // shift by one blox so the relative position (0,0) is drawn in the middle cell
            int x = onImg.getWidth(null) + position.getX() * onImg.getWidth(null);
            // For a cell height h, a y offset of 1 gives h + h = 2h, the bottom row, and -1 gives
            // 0, the top row.
            int y = onImg.getHeight(null) + position.getY() * onImg.getHeight(null);

            onG.drawImage(onImg, x, y, null);
            offG.drawImage(offImg, x, y, null);
        }

        // Frame 0 is the off picture and frame 1 the on picture.
        return new AdvanceSprite(new BufferedImage[] { bufferedOffImg, bufferedOnImg });
    }

    public AdvanceSprite getAdvanceSprite()
    {
        return sprite;
    }

}
