/*
 * BI variant of the chart widget that always builds an IFChartPainter4BI and always shows a title
 * bar above a 2-pixel gap line and the chart. Choosing a data point asks the BI data model which
 * widgets to update, and each widget whose name matches receives doHyperLinkDynamic with its drill
 * value. Incoming linkage reloads the painter from a JSON array string and marks the title as
 * linked and not visited; making the chart chosen reverses both marks. titleBar exists only after
 * initTitleLayout, and chartView only after createRenderer, so methods using them depend on those
 * having run.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.IFBIFormTitleBar;
import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.chart.IFChartDelegate;
import com.fr.android.chart.IFChartPainter4BI;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChart4BI extends IFChart {

    /**
     * Created in initTitleLayout; null until then.
     */
    private IFBIFormTitleBar titleBar;

    public IFChart4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, IFBIWidgetDataModel biDataModel, String sessionID, int entryInfoID, boolean appRelayout) {
        // appRelayout is always passed as false, whatever the caller gives.
        super(context, jsCx, parentScope, json, biDataModel, sessionID, entryInfoID, false);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject json) {
        // Unlike the parent, the painter is not removed from its parent before being returned.
        if (chartView == null) {
            chartView = new IFChartPainter4BI(context, jsCx, parentScope, json, getSessionID(), this, entryInfoID);
        }

        return chartView;
    }

    @Override
    public void initLinkage4Chart(final List<IFWidget> widgets) {
        // chartView must already exist here. Of the three callbacks, only oneChooseDataPoint acts;
        // single taps and long presses are ignored.
        chartView.setChartDelegate(new IFChartDelegate() {
            @Override
            public void singleTap(IFDataPoint point) {

            }

            @Override
            public void onLongPress(IFDataPoint point) {

            }

            @Override
            public void oneChooseDataPoint(IFDataPoint point) {
                List<IFBIWidgetDataModel> widgetDataModels = biDataModel.doLinkage4Chart(point);
                if (widgetDataModels != null) {
                    for (IFBIWidgetDataModel dataModel : widgetDataModels) {
                        // The inner loop stops at the first widget whose name matches, so when two
                        // widgets share a name only the first one is updated.
                        for (IFWidget widget : widgets) {
                            if (IFComparatorUtils.equals(widget.getWidgetName(), dataModel.getWidgetName())) {
                                // The drill value is passed as a string; an IFChart4BI target
                                // parses it as a JSON array.
                                widget.doHyperLinkDynamic(dataModel.getDrillValue().toString());
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public void setChartDelegate(IFChartDelegate chartDelegate) {
        chartView.setChartDelegate(chartDelegate);
    }

    @Override
    protected void initTitleLayout(Context context, View renderView, JSONObject json) {
        // Builds a vertical stack: a row holding the title bar, the gap line, and then the chart
        // view.
        LinearLayout mainLine = new LinearLayout(context);
        mainLine.setOrientation(LinearLayout.VERTICAL);
        mainLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));

        LinearLayout titleLine = new LinearLayout(context);
        titleLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        mainLine.addView(titleLine);

        titleBar = new IFBIFormTitleBar(context, biDataModel, widgetName);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleLine.addView(titleBar);

        LinearLayout gapLine = new LinearLayout(context);
        // The gap line is fixed at 2 pixels high and fills the width.
        gapLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)));
        gapLine.setBackgroundColor(IFUIConstants.COLOR_GAP_LINE);
        mainLine.addView(gapLine);

        mainLine.addView(renderView);

        addView(mainLine);
    }

    @Override
    protected boolean shouldShowTitleLayout() {
        // Always true, so the parent's sizing subtracts the title height from the chart height.
        return true;
    }

    @Override
    public void makeChosenState() {
        super.makeChosenState();
        // Choosing the chart marks the title visited and clears the linkage marker set by
        // doHyperLinkDynamic.
        titleBar.setVisited(true);
        titleBar.setHasLinkage(false);
    }

    //图表联动
    @Override
    public void doHyperLinkDynamic(String analyValue) {
        try {
            // The value is parsed to check it is a JSON array. Input that is not an array is
            // logged and leaves both the painter and the title unchanged.
            JSONArray array = new JSONArray(analyValue);
            chartView.reloadWidgetWith(array.toString());
            titleBar.setVisited(false);
            titleBar.setHasLinkage(true);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }
}
