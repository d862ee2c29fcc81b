package com.miriria.mindyablox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for drawing the segments of the permutations' preview
 */
public class PreviewDrawer {
    private Color drawingColor;
    private int squareSizeInPixels;
    private int originX;
    private int originY;
    private int margin;
    private static final Stroke DEFAULT_STROKE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private List segments = new ArrayList();

    /**
     * Creates a preview drawer
     * @param drawingColor the color of the segments
     * @param squareSizeInPixels size of the blox side
     * @param originX x coord of the origin
     * @param originY y coord of the origin
     * @param margin number of pixels between blox
     */
    public PreviewDrawer(Color drawingColor, int squareSizeInPixels, int originX, int originY, int margin) {
        this.drawingColor = drawingColor;
        this.squareSizeInPixels = squareSizeInPixels;
        this.originX = originX;
        this.originY = originY;
        this.margin = margin;
    }

    /**
     * Updates the active segments list with the given list of blox
     *
     * @param previewedPermutedBlox the list of coordinates in the grid of the blox to show the preview
     */
    public void updateSegments(List previewedPermutedBlox) {
        // Cleared first, so only the latest preview is drawn.
        segments.clear();
        for (int i = 0; i < previewedPermutedBlox.size(); i++) {
            int[] coords = (int[]) previewedPermutedBlox.get(i);
            add4Segments(coords);
        }
    }

    /**
     * Adds the 4 segments for the blox at the given coordinates
     *
     * @param coords x,y coordinates of the blox in the grid
     */
    private void add4Segments(int[] coords) {
        // Top-left corner in pixels is origin + index * (square + margin). For example, square 20,
        // margin 2, origin (10,10) and coords (3,1) give (76,32), and the opposite corner is
        // (96,52).
        Point point1 = new Point(originX + coords[0] * (squareSizeInPixels + margin), originY + coords[1]
                * (squareSizeInPixels + margin));
        Point point2 = new Point(originX + coords[0] * (squareSizeInPixels + margin) + squareSizeInPixels, originY + coords[1]
                * (squareSizeInPixels + margin));
        Point point3 = new Point(originX + coords[0] * (squareSizeInPixels + margin) + squareSizeInPixels, originY + coords[1]
                * (squareSizeInPixels + margin) + squareSizeInPixels);
        Point point4 = new Point(originX + coords[0] * (squareSizeInPixels + margin), originY + coords[1]
                * (squareSizeInPixels + margin) + squareSizeInPixels);
        // The corners are walked around the square, so an edge shared with a neighbouring blox is
        // the same line traced in the opposite direction.
        addLine(segments, new PreviewLine(point1, point2));
        addLine(segments, new PreviewLine(point2, point3));
        addLine(segments, new PreviewLine(point3, point4));
        addLine(segments, new PreviewLine(point4, point1));

    }

    /**
     * Adds a segment to the list if it not already exists; otherwise, removes it (because inverse segments don't have to be shown)
     *
     * @param segments the current segments
     * @param line the segment to add
     */
    private void addLine(Collection segments, PreviewLine line) {
        // Toggling means an edge shared by two previewed blox is added then removed, leaving only
        // the outline of the group. An edge seen an odd number of times stays, and a blox listed
        // twice cancels all four of its edges.
        if (!segments.contains(line)) {
            segments.add(line);
        } else {
            segments.remove(line);
        }
    }

    /**
     * Displays the list of segments
     */
    public void display(Graphics g) {
        // The Graphics must be a Graphics2D. Its color and stroke remain changed after this
        // returns.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(drawingColor);
        g2d.setStroke(DEFAULT_STROKE);
        Iterator ite = segments.iterator();
        while (ite.hasNext()) {
            PreviewLine line = (PreviewLine) ite.next();
            // The double coordinates are truncated to int pixels.
            g2d.drawLine((int) line.x1, (int) line.y1, (int) line.x2, (int) line.y2);
        }
    }
}
