/*
 * Holds a mutable x, y pair of doubles and measures the distance between two such points.
 */
package com.fr.android.chart;

/**
 * A point of the chart in double precision.
 */
public class IFPoint2D {
    private double x;
    private double y;

    public IFPoint2D() {
        this(0, 0);
    }

    public IFPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Straight-line distance to the given point.
     */
    public double distance(IFPoint2D point) {
        // Euclidean distance: from (0, 0) to (3, 4), dx is 3 and dy is 4, giving sqrt(9 + 16) = 5.
        double dx = point.getX() - x;
        double dy = point.getY() - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        // Prints as IFPoint2D[x, y], for example IFPoint2D[1.5, 2.0].
        return "IFPoint2D[" + x + ", " + y + "]";
    }
}
