/*
 * Mutable width-and-height pair, defaulting to 0 by 0.
 */
package com.fr.android.chart.shape;

/**
 * 图表中的尺寸, 宽和高都以像素计
 */
public class IFChartDimension {
    private double width;
    private double height;

    public IFChartDimension() {
        this(0, 0);
    }

    public IFChartDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String toString() {
        return "IFChartDimension[width=" + width + ",height=" + height + "]";
    }
}
