package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutHorizontal;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Fit layout of a phone in landscape: one widget per page, a full screen each, paged by a swipe.
 */
public class IFFitLayout4PhoneHorizontal extends IFFitLayout {
    private CoreFitLayoutHorizontal layout;
    private List<String> pageNames;

    public IFFitLayout4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                                       int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageNames = new ArrayList<String>();
        addItems(context, options);
    }

    /**
     * Each item is the widget itself, its "el" wrapper, or a title layout whose second entry is the
     * widget. A widget that cannot be made gets no page.
     */
    private void addItems(Context context, JSONObject options) throws JSONException {
        JSONArray items = options.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject value = item.has("el") ? item.optJSONObject("el") : item;
            if (value != null && value.has("items")) {
                value = optionsConverterTitle(value);
            }
            if (value == null) {
                continue;
            }
            // The page decides the size, so the widget's content fills the widget.
            value.put("width", ViewGroup.LayoutParams.MATCH_PARENT);
            value.put("height", ViewGroup.LayoutParams.MATCH_PARENT);
            IFWidget widget = createWidget(context, value);
            if (widget != null) {
                initWidget(widget, value);
                widget.setLayoutParams(new CoreFitLayoutHorizontal.LayoutParams(value.optString("type"),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                widget.fireEvent("afterinit");
                widget.loadWithDefaultParaInWidget();
                layout.addView(widget);
                pageNames.add(widget.getWidgetName());
            }
        }
    }

    protected IFWidget createWidget(Context context, JSONObject value) throws JSONException {
        return IFWidgetFactory.createWidget(context, jsCx, parentScope, value, sessionID, entryInfoID, true);
    }

    @Override
    protected void clickOperation(IFWidget widget, JSONObject finalValue) {
        object = finalValue;
        super.clickOperation(widget, finalValue);
    }

    /**
     * The height the pages take, when the form shows bars above or below them; 0 is the screen.
     */
    public void setAbsHeight(int absHeight) {
        layout.setAbsHeight(absHeight);
        layout.requestLayout();
    }

    @Override
    public void jump2Widget(String widgetName) {
        for (int i = 0; i < pageNames.size(); i++) {
            if (pageNames.get(i) != null && pageNames.get(i).equalsIgnoreCase(widgetName)) {
                layout.changePage(i);
                break;
            }
        }
    }

    @Override
    public void refreshLayout(String widgetName) {
        layout.requestLayout();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayoutHorizontal(context);
        }
        return layout;
    }
}
