package com.fr.android.chart;

/**
 * A data point as the chart sees it: its category and series index.
 */
public interface IFBaseDataPoint {

    public int getCategoryIndex();

    public int getSeriesIndex();
}
