package com.miriria.mindyablox;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This class represents a preview line.
 * 
 */
public class PreviewLine extends Line2D.Double {

    /**
     * @param x1 first x coord
     * @param y1 first y coord
     * @param x2 second x coord
     * @param y2 second y coord
     */
    public PreviewLine(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    /**
     * @param point1 first point
     * @param point2 second point
     */
    public PreviewLine(Point2D point1, Point2D point2) {
        super(point1, point2);
    }

    /**
     * @param o the other preview line
     * @return true if this line equals the other one
     */
    public boolean equals(Object o) {
        // Endpoints are compared as truncated ints in either order, so a reversed segment is
        // equal. PreviewDrawer.addLine needs this for contains and remove.
        if (this == o)
            return true;
        if (!(o instanceof PreviewLine))
            return false;
        PreviewLine otherLine = (PreviewLine) o;
        return (((int) x1 == (int) otherLine.x1) && ((int) y1 == (int) otherLine.y1) && ((int) x2 == (int) otherLine.x2) && ((int) y2 == (int) otherLine.y2))
                || (((int) x1 == (int) otherLine.x2) && ((int) y1 == (int) otherLine.y2) && ((int) x2 == (int) otherLine.x1) && ((int) y2 == (int) otherLine.y1));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // independent of the points order, as equals is
        int hash1 = ((int) x1 * 31) + (int) y1;
        int hash2 = ((int) x2 * 31) + (int) y2;
        // Uses the same int truncation as equals and sums both endpoints, so swapping them keeps
        // the hash. For example, (1,2)-(3,4) gives 31 + 33 + 97 = 161 either way.
        return 31 + hash1 + hash2;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer().append("x1:").append(x1).append(", y1:").append(y1).append(", x2:").append(x2).append(", y2:").append(y2).toString();
    }

}
