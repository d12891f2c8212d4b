package com.fr.android.chart;

/**
 * One attribute that a condition can set on a series or data point (color, alpha, label contents,
 * line style, ...). A condition list holds at most one attribute of each class; isContains finds
 * it by the class of the attribute asked for.
 */
public interface IFDataSeriesCondition {
}
