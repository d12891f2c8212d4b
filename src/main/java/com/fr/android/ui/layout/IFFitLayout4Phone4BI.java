package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayout4Phone;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Portrait phone fit layout of one group of a BI dashboard: the BI widgets in one column, each
 * made from its options and its data model. A double tap expands a widget.
 */
public class IFFitLayout4Phone4BI extends IFFitLayout {
    private CoreFitLayout4Phone layout;
    private List<String> widgetNames;

    /**
     * @param options    the group: its "items" are the options of the widgets
     * @param dataModels the data models of the widgets, in the same order
     */
    public IFFitLayout4Phone4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                                List<IFBIWidgetDataModel> dataModels, String sessionID, int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
        widgetNames = new ArrayList<String>();
        JSONArray items = options.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject value = items.optJSONObject(i);
            IFBIWidgetDataModel dataModel = dataModels != null && i < dataModels.size() ? dataModels.get(i) : null;
            IFWidget widget = IFWidgetFactory.createWidget4BI(context, jsCx, parentScope, biOptions(value), dataModel, sessionID, entryInfoID, true);
            if (widget != null) {
                widget.setLayoutParams(new CoreFitLayoutParams(value.optString("type"), 0, i, showWidth, widget.getNoActiveHeight()));
                layout.addFitWidget(widget);
                widgetNames.add(widget.getWidgetName());
            }
        }
    }

    /**
     * The BI widgets are made by the numeric type of their view (e.g. 55 a text), while the config
     * of a chart names its type "chartwidget4bi"; a copy of the options gets the view's type.
     */
    static JSONObject biOptions(JSONObject value) throws JSONException {
        JSONObject view = value.optJSONObject("view");
        if (view == null) {
            return value;
        }
        JSONObject options = new JSONObject(value.toString());
        options.put("type", view.optInt("type"));
        return options;
    }

    @Override
    public void setLayoutScrollListener(LayoutScrollListener listener) {
        super.setLayoutScrollListener(listener);
        layout.setScrollListener(listener);
    }

    @Override
    public void jump2Widget(String widgetName) {
        for (int i = 0; i < widgetNames.size(); i++) {
            if (widgetNames.get(i) != null && widgetNames.get(i).equalsIgnoreCase(widgetName)) {
                layout.changeChosenID(i);
                break;
            }
        }
    }

    @Override
    public void refreshLayout(String widgetName) {
        layout.refreshDatas(widgetName);
        layout.requestLayout();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayout4Phone(context, layoutScrollListener);
        }
        return layout;
    }
}
