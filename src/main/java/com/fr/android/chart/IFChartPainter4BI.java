package com.fr.android.chart;

import android.content.Context;

import com.fr.android.ui.IFChart4BI;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.lang.ref.SoftReference;

/**
 * Chart painter of a BI dashboard widget: every chart it holds reports taps and choices to the
 * chart delegate, and linkage from other widgets reloads the widget with the drill values.
 */
public class IFChartPainter4BI extends IFChartPainter {
    private IFChartDelegate chartDelegate;
    private String sessionID;

    public IFChartPainter4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                             JSONObject options, String sessionID, IFChart4BI chartWidget, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, chartWidget, entryinfoid);
        this.sessionID = sessionID;
    }

    @Override
    public void setChartDelegate(IFChartDelegate ifChartDelegate) {
        this.chartDelegate = ifChartDelegate;
        for (SoftReference<IFChartGlyph> chart : charts) {
            IFChartGlyph chartGlyph = chart.get();
            if (chartGlyph != null) {
                chartGlyph.setChartDelegate(ifChartDelegate);
            }
        }
    }

    @Override
    protected void addChartGlyph(IFChartGlyph chart, int currenti) {
        super.addChartGlyph(chart, currenti);
        if (chartDelegate != null) {
            chart.setChartDelegate(chartDelegate);
        }
    }

    /**
     * Loads the widget again with the given linkage parameters (a JSON array).
     */
    @Override
    public void reloadWidgetWith(String param) {
        doHyperLinkDynamic(param, sessionID);
    }
}
