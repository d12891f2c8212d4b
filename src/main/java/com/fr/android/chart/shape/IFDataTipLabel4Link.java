/*
 * Opens the hyperlink of the plot's chosen data point when the link text in its tip is clicked;
 * with no event, plot or chosen point the click does nothing.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * 选中数据点提示中的超链: 点它打开选中数据点的超链
 */
public class IFDataTipLabel4Link extends IFDataTipLabel {

    @Override
    public void onClick(IFPoint2D p, IFChartGlyph event) {
        IFPlotGlyph plot = event == null ? null : event.getPlotGlyph();
        IFDataPoint dataPoint = plot == null ? null : plot.getChooseDataPoint();
        if (dataPoint != null) {
            event.getClickAttr(dataPoint.getHyperlink());
            dataPoint.doOnLink(event);
        }
    }
}
