package com.fr.android.chart;

import android.graphics.Paint;

import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFPosition;

/**
 * Lays out a chart in its bounds: the change-chart buttons take the bottom, the title the top
 * (aligned by its position), the legend its side, the data tip info a strip above the plot, and
 * the plot the rest; then the plot lays out its axes and series.
 */
public class IFChartGlyphLayout {

    public static void doLayout(Paint paint, IFChartGlyph chartGlyph) {
        if (chartGlyph == null || chartGlyph.getBounds() == null) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
        }
        IFChartRect bounds = chartGlyph.getBounds();
        IFChartRect rest = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        chartGlyph.initChangeButtons(rest);

        layoutTitle(chartGlyph.getTitleGlyph(), rest);

        IFLegendGlyph legendGlyph = chartGlyph.getLegendGlyph();
        if (legendGlyph != null) {
            if (legendGlyph.isVisible() && legendGlyph.getPosition() != null && legendGlyph.getPosition() != IFPosition.NULL
                    && legendGlyph.getItems() != null && legendGlyph.getItems().length > 0) {
                legendGlyph.layoutLegendAndRefreshChartBounds(paint, rest);
            } else {
                legendGlyph.setBounds(null);
            }
        }

        IFPlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        if (plotGlyph != null) {
            plotGlyph.dataTipInfoDoLayout(rest);
            plotGlyph.setPlotZeroBounds(rest);
            plotGlyph.setBounds(rest.clone());
            chartGlyph.refreshLayoutAndChangeAxis();
        }
    }

    /**
     * The title takes its preferred height at the top; a title without text takes no room and
     * has no bounds.
     */
    private static void layoutTitle(IFChartTitleGlyph titleGlyph, IFChartRect rest) {
        if (titleGlyph == null) {
            return;
        }
        if (!titleGlyph.isVisible() || IFStringUtils.isEmpty(titleGlyph.getText())) {
            titleGlyph.setBounds(null);
            return;
        }
        IFChartDimension dim = titleGlyph.preferredDimension(rest.getWidth(), rest.getHeight());
        double x = rest.getX() + (rest.getWidth() - dim.getWidth()) / 2;
        if (titleGlyph.getPosition() == IFPosition.LEFT) {
            x = rest.getX();
        } else if (titleGlyph.getPosition() == IFPosition.RIGHT) {
            x = rest.getX() + rest.getWidth() - dim.getWidth();
        }
        titleGlyph.setBounds(new IFChartRect(x, rest.getY(), dim.getWidth(), dim.getHeight()));
        rest.setRect(rest.getX(), rest.getY() + dim.getHeight(), rest.getWidth(), rest.getHeight() - dim.getHeight());
    }
}
