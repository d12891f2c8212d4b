/*
 * Holds the background that fills a series. It can be passed in directly, set later, or built by
 * IFBackgroundFactory from the "seriesBackground" object.
 */
package com.fr.android.chart;

import com.fr.android.base.IFBackgroundFactory;

import org.json.JSONObject;

/**
 * 系列背景属性: the background (color, gradient, image, ...) that fills a series.
 */
public class IFChartAttrBackground implements IFDataSeriesCondition {
    private IFBackground seriesBackground;

    /**
     * Leaves the background null until setSeriesBackground is called.
     */
    public IFChartAttrBackground() {
    }

    public IFChartAttrBackground(IFBackground seriesBackground) {
        this.seriesBackground = seriesBackground;
    }

    public IFChartAttrBackground(JSONObject options) {
        if (options != null) {
            // A missing key passes null to the factory, and whatever the factory returns replaces
            // the field.
            this.seriesBackground = IFBackgroundFactory.createBackground(options.optJSONObject("seriesBackground"));
        }
    }

    public IFBackground getSeriesBackground() {
        return seriesBackground;
    }

    public void setSeriesBackground(IFBackground seriesBackground) {
        this.seriesBackground = seriesBackground;
    }
}
