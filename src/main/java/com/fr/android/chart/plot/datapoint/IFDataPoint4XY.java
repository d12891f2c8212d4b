/*
 * Scatter-chart data point that keeps its own x value, read from the option's "x" key.
 */
package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * 散点图的点: 除了值(y)以外还有自己的x值
 */
public class IFDataPoint4XY extends IFDataPoint {
    private double x;

    public IFDataPoint4XY() {
        super();
    }

    /**
     * "x"给出点的x值
     */
    public IFDataPoint4XY(JSONObject option) {
        super(option);
        if (option != null) {
            // optDouble yields NaN when "x" is absent; the no-argument constructor leaves x at 0.
            this.x = option.optDouble("x");
        }
    }

    @Override
    public double getX() {
        return x;
    }
}
