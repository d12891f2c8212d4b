/*
 * Handles a click on the category name in the chosen data point's tip. It takes the tip's series
 * and category numbers from the plot and passes them to onTipClick, which subclasses override.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.IFPlotGlyph;

/**
 * 选中数据点提示中的分类名: 点它换到下一个分类
 */
public class IFDataTipLabel4Category extends IFDataTipLabel {

    @Override
    public void onClick(IFPoint2D p, IFChartGlyph event) {
        IFPlotGlyph plot = event == null ? null : event.getPlotGlyph();
        if (plot == null || plot.getDataTip() == null) {
            return;
        }
        // The chart is put into animated drawing before the plot switches, so the switch is drawn
        // with animation.
        event.setActionModel(IFChartActionModel.ANIMATE);
        event.setNeedAnimateDraw(true);
        onTipClick(plot, plot.getDataTip().getSeriesNum(), plot.getDataTip().getCategoryNum(), event);
    }

    /**
     * 提示被点后, 由图换到下一个分类
     */
    protected void onTipClick(IFPlotGlyph plot, int seriesNum, int categoryNum, IFChartGlyph event) {
        plot.onDataTipCategoryClick(seriesNum, categoryNum, event);
    }
}
