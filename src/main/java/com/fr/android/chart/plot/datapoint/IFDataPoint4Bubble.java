/*
 * A bubble-chart data point that adds a size value read from JSON and remembers the last bubble
 * drawn for it.
 */
package com.fr.android.chart.plot.datapoint;

import com.fr.android.chart.shape.IFBubble;

import org.json.JSONObject;

/**
 * 气泡图的点: x值、y值(value)和决定气泡大小的sizeValue
 */
public class IFDataPoint4Bubble extends IFDataPoint4XY {
    private double sizeValue;
    /**
     * 上次画出的气泡, 动画从它开始
     */
    private IFBubble lastShape;

    public IFDataPoint4Bubble() {
        super();
    }

    public IFDataPoint4Bubble(JSONObject option) {
        super(option);
        if (option != null) {
            // A missing sizeValue reads as NaN from optDouble; with no JSON object it stays 0.
            this.sizeValue = option.optDouble("sizeValue");
        }
    }

    @Override
    public double getSizeValue() {
        return sizeValue;
    }

    public IFBubble getLastShape() {
        return lastShape;
    }

    public void setLastShape(IFBubble lastShape) {
        this.lastShape = lastShape;
    }
}
