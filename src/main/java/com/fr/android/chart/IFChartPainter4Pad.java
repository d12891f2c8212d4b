package com.fr.android.chart;

import android.content.Context;

import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Chart painter of the pad layout. It loads and paints its charts as the phone painter does.
 */
public class IFChartPainter4Pad extends IFChartPainter {

    public IFChartPainter4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                              JSONObject options, String sessionID, IFChart chartWidget, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, chartWidget, entryinfoid);
    }
}
