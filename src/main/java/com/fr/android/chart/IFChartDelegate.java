package com.fr.android.chart;

import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Told by a chart when the user taps, chooses or long-presses a data point (BI widgets use it
 * to drill and link).
 */
public interface IFChartDelegate {

    public void singleTap(IFDataPoint dataPoint);

    public void oneChooseDataPoint(IFDataPoint dataPoint);

    public void onLongPress(IFDataPoint dataPoint);
}
