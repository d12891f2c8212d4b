/*
 * Handles the click like the category label, but hands the tip's numbers to the plot's series
 * switch instead of its category switch.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;

/**
 * 选中数据点提示中的系列名: 点它换到下一个系列
 */
public class IFDataTipLabel4Series extends IFDataTipLabel4Category {

    @Override
    protected void onTipClick(IFPlotGlyph plot, int seriesNum, int categoryNum, IFChartGlyph event) {
        plot.onDataTipSeriesClick(seriesNum, categoryNum, event);
    }
}
