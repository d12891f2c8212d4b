package com.fr.android.chart;

import com.fr.android.chart.base.IFChartConstants;

import org.json.JSONObject;

/**
 * 透明度属性. The JSON gives "alpha" from 0 (clear) to 1 (opaque); getAlpha gives it as a paint
 * alpha from 0 to 255.
 */
public class IFChartAttrAlpha implements IFDataSeriesCondition {
    private int alpha = IFChartConstants.ALPHA_MAX;

    public IFChartAttrAlpha() {
    }

    public IFChartAttrAlpha(JSONObject options) {
        if (options != null) {
            this.alpha = (int) Math.round(options.optDouble("alpha", 1) * IFChartConstants.ALPHA_MAX);
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
