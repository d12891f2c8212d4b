package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutAdapter;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.Locale;

/**
 * Fit layout of a phone in portrait: the widgets one under another in a list, each as wide as the
 * screen. A tap on a widget with an editor opens the editor; a tap on a chart or report widget
 * expands it (its chosen state) and folds the one expanded before.
 */
public class IFFitLayout4Phone extends IFFitLayout implements IFWidgetTouchListener {
    private static final int GAP = 5;

    private ListView listView;
    private CoreFitLayoutAdapter adapter;
    private String chosenWidgetName;
    private int lastFirstVisible;

    public IFFitLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                             int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addItems(context, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(adapter.getWidgetName4Index(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reports the direction only when the first visible row changes.
                if (layoutScrollListener != null && firstVisibleItem != lastFirstVisible) {
                    if (firstVisibleItem > lastFirstVisible) {
                        layoutScrollListener.onScrollUp();
                    } else {
                        layoutScrollListener.onScrollDown();
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    /**
     * Each item is the widget itself, its "el" wrapper, or a title layout whose second entry is the
     * widget. The widgets are made at once, in form order, so that their indexes in IFLinkManager
     * are the request codes of getResult.
     */
    private void addItems(Context context, JSONObject options) throws JSONException {
        JSONArray items = options.optJSONArray("items");
        int width = getShowWidth(context) - IFHelper.dip2px(context, GAP) * 2;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject value = item.has("el") ? item.optJSONObject("el") : item;
            if (value != null && value.has("items")) {
                value = optionsConverterTitle(value);
            }
            if (value == null) {
                continue;
            }
            value.put("width", width);
            // A report or chart starts folded at the inactive height; an editor keeps its own.
            boolean foldable = IFWidgetFactory.canFullScreen(value.optString("type").toLowerCase(Locale.ROOT));
            value.put("height", !foldable && value.has("height") ? IFHelper.pcPix2MobilePix(context, value.optInt("height"))
                    : IFUIHelper.getFormWidgetNoActiveHeight(context));
            adapter.addItemJSON(value);
            IFLinkManager.addDependence(value, sessionID);
            valueDependenceHelper.addDependence(value);
            optionsDependenceHelper.addDependence(value);
            adapter.getWidget(value.optString("widgetName"));
        }
    }

    private int getShowWidth(Context context) {
        if (showWidth > 0) {
            return showWidth;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Expands the named widget and folds the one expanded before.
     */
    private void choose(String widgetName) {
        if (widgetName.equals(chosenWidgetName)) {
            return;
        }
        if (chosenWidgetName != null) {
            adapter.cancelChoose(getContext(), chosenWidgetName, adapter.getWidget(chosenWidgetName), listView);
        }
        IFWidget widget = adapter.getWidget(widgetName);
        if (widget != null && widget.isSupportChosenState()) {
            adapter.choose(getContext(), widgetName, listView);
            chosenWidgetName = widgetName;
        } else {
            chosenWidgetName = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickEvent(IFWidget widget, JSONObject options) {
        object = options;
        clickOperation(widget, options);
    }

    @Override
    public void jump2Widget(String widgetName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (widgetName != null && widgetName.equalsIgnoreCase(adapter.getWidgetName4Index(i))) {
                listView.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void refreshLayout(String widgetName) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (listView == null) {
            listView = new ListView(context);
            listView.setDivider(null);
            listView.setDividerHeight(IFHelper.dip2px(context, GAP));
            listView.setSelector(android.R.color.transparent);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);
            adapter = new CoreFitLayoutAdapter(context, jsCx, parentScope, sessionID, entryInfoID, showWidth, showHeight, this);
        }
        return listView;
    }
}
