package com.fr.android.chart;

/**
 * A shape that the chart animation drives: factor runs from 0 (start) to 1 (final state).
 */
public interface IFAnimationSetter {

    public void setFactor(float factor);
}
