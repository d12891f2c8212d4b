/*
 * Wraps a chart painter view so it can sit in a form as a widget. The constructors pass their
 * setup to the widget base. createRenderer then builds one painter, choosing a pad or phone
 * version, and later calls forward sizing, selection, zoom, tip, linkage and refresh requests to
 * it. The chosen-state flag is set by setDimension, changeDimenInvalidate, makeChosenState and
 * cancelChosenState, and it gates touch handling. Methods that forward to chartView do nothing
 * while no painter exists.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.chart.IFChartPainter;
import com.fr.android.chart.IFChartPainter4Pad;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 图表控件
 */
public class IFChart extends IFWidget {
    /**
     * Painter shared with subclasses; null until createRenderer assigns it, and reused once
     * assigned.
     */
    protected IFChartPainter chartView;
    /**
     * Taken from the "plotType" key; it stays empty when json is null, and optString also yields
     * an empty string when the key is absent.
     */
    private String plotType = "";

    // 报表块管理 当前图表控件是否是被选中状态
    private boolean isChosenState = false;

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, IFBIWidgetDataModel biDataModel, String sessionID, int entryinfoid, boolean appRelayout) {
        super(context, jsCx, parentScope, json, biDataModel, sessionID, entryinfoid, appRelayout);

        // The minimum height is set only when a non-empty session ID is given.
        if (IFStringUtils.isNotEmpty(sessionID)) {
            setMinimumHeight(IFUIHelper.getFormWidgetNoActiveHeight(getContext()));
        }

        // The hardware layer is requested unless IFDeviceUtils.isLeTv reports true for this
        // device.
        if (!IFDeviceUtils.isLeTv()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        if (json != null) {
            this.plotType = json.optString("plotType");
        }
    }

    /**
     * Convenience constructor with no script context or parent scope.
     */
    public IFChart(Context context, JSONObject json, IFBIWidgetDataModel biDataModel, String sessionID, int entryInfoID, boolean appRelayout) {
        this(context, null, null, json, biDataModel, sessionID, entryInfoID, appRelayout);
    }

    /**
     * No BI model, no session ID and no relayout.
     */
    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, int entryinfoid) {
        this(context, jsCx, parentScope, json, null, null, entryinfoid, false);
    }

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, String sessionID, int entryinfoid, boolean appRelayout) {
        this(context, jsCx, parentScope, json, null, sessionID, entryinfoid, appRelayout);
    }

    @Override
    public boolean needsWhiteBackground() {
        return IFComparatorUtils.equals(plotType, "GisMapPlot");
    }

    @Override
    public boolean isBaiduGisMap(JSONObject json) {
        // Returns true at the first item whose simpleIconType contains "Gis", e.g. "PointGis"; a
        // missing "items" key or no matching item gives false.
        if (json.has("items")) {
            JSONArray chartCollection = json.optJSONArray("items");
            int len = chartCollection.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = chartCollection.optJSONObject(i);
                if (item.has("simpleIconType") && item.optString("simpleIconType").indexOf("Gis") != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject json) {
        // The current painter is detached before being returned, so the caller can add it again.
        // An existing painter is reused, so the json passed on a later call is not applied.
        removeView(chartView);
        if (chartView == null) {
            if (usePadLayoutView()) {
                chartView = new IFChartPainter4Pad(context, jsCx, parentScope, json, getSessionID(), this, entryInfoID);
            } else {
                chartView = new IFChartPainter(context, jsCx, parentScope, json, getSessionID(), this, entryInfoID);
            }
        }

        return chartView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch is consumed only while the widget is chosen, a painter exists and the painter
        // itself consumes it.
        return isChosenState && chartView != null && chartView.onTouchEvent(ev);
    }
    @Override
    public void setText(String text) {
    }

    @Override
    public String getWidgetName() {
        return chartView == null ? "" : chartView.getWidgetName();
    }

    @Override
    public void setValue(String value) {
        if (chartView != null) {
            chartView.refreshPara(value);
        }
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setDimension(int w, int h, boolean selected, boolean isSingleSelected) {
        super.setDimension(w, h, selected, isSingleSelected);
        isChosenState = selected;
        if (chartView != null) {
            // The chart gets the height left after the title and two vertical gaps: if dip2px
            // returns 70 and getvGap returns 10, h=400 gives 400-70-20=310.
            int titleHeight = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), 35) : 0;
            chartView.setDimension(w, h - titleHeight - getvGap() * 2, selected);
        }
    }

    @Override
    public void changeDimenInvalidate(int w, int h, boolean selected, boolean isSingleSelected) {
        super.changeDimenInvalidate(w, h, selected, isSingleSelected);
        isChosenState = selected;
        if (chartView != null) {
            // Same size arithmetic as setDimension, so the two paths must be changed together.
            int titleHeight = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), 35) : 0;
            chartView.changeDimenInvalidate(w, h - titleHeight - getvGap() * 2, selected);
        }
    }

    // 支持选中态
    @Override
    public boolean isSupportChosenState() {
        return true;
    }

    @Override
    public void cancelChosenState() {
        // The flag and the painter are updated together so that touch gating and the painter's own
        // state agree.
        isChosenState = false;
        if (chartView != null) {
            chartView.cancelChosenState();
        }
    }

    @Override
    public void makeChosenState() {
        isChosenState = true;
        if (chartView != null) {
            chartView.makeChosenState();
        }
    }

    @Override
    public boolean isChosenState() {
        return isChosenState;
    }

    /**
     * Called before a painter exists, this has no effect and the setting is not remembered;
     * setShowDataTip and setPageScale behave the same way.
     */
    public void setSupportZoom(boolean supportZoom) {
    	if (chartView != null) {
    		chartView.setSupportZoom(supportZoom);
    	}
    }

    public void setShowDataTip(boolean show) {
    	if (chartView != null) {
    		chartView.setShowDataTip(show);
    	}
    }

    @Override
    public void doHyperLinkDynamic(String analyValue) {
        // The title is updated first; the painter then receives the value together with the
        // session ID.
        doHyperlinkDynamicWithTitle(analyValue);

        if (chartView != null) {
            chartView.doHyperLinkDynamic(analyValue, sessionID);
        }
    }

    @Override
    public void makeChartNoShowTip() {
        // Suppressing tips goes through setShowDataTip(false), so it likewise has no effect before
        // a painter exists.
        setShowDataTip(false);
    }

    public void setPageScale(float pageScale) {
        if (chartView != null) {
            chartView.setPageScale(pageScale);
        }
    }

    @Override
    protected boolean canHasTitle() {
        return true;
    }

    @Override
    public void dataRefresh() {
        // A data refresh is handed to the painter's autoRefresh.
        if (chartView != null) {
            chartView.autoRefresh();
        }
    }

    @Override
    public boolean isChart() {
        return true;
    }
}
