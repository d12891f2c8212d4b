package com.fr.android.chart;

/**
 * A data series as the chart sees it: its index among the plot's series.
 */
public interface IFBaseDataSeries {

    public int getSeriesIndex();
}
