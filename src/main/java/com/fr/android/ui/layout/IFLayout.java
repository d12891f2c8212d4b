package com.fr.android.ui.layout;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.ui.IFLayoutWidget;
import com.fr.android.ui.IFWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the form body layouts. The form calls these hooks; a layout without linkage (absolute,
 * border, auto) keeps the defaults, which do nothing. The fit layouts join a tap on a widget to
 * its editor themselves; joinEditors does it for the absolute and the border layout.
 */
public abstract class IFLayout extends IFLayoutWidget {
    protected LayoutScrollListener layoutScrollListener;

    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID,
                    int showWidth, int showHeight) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
    }

    /**
     * A layout that adds its widgets straight into itself has no renderer.
     */
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        return null;
    }

    /**
     * The form that receives the linkage of this layout's widgets.
     */
    public void setHandler(IFWidgetLinkHandler handler) {
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        this.layoutScrollListener = listener;
    }

    /**
     * An activity result (e.g. a scan) for the widget at requestCode - 21.
     */
    public void getResult(int requestCode, String value, String realValue) {
    }

    /**
     * The editor of the named widget was closed.
     */
    public void onFragReturn(String widgetName) {
    }

    public void refreshLayout(String widgetName) {
    }

    /**
     * Brings the named widget into view.
     */
    public void jump2Widget(String widgetName) {
    }

    /**
     * Joins a tap on each enabled widget with an editor that the layout placed in its renderer
     * (its first child) to the widget's editor page over the form, as IFFitLayout.clickOperation
     * opens it; the page gives the widget the value edited.
     *
     * @param options the layout's options: its items, their "el" and its items hold the widgets'
     * @return this layout
     */
    public IFLayout joinEditors(JSONObject options) {
        View renderer = getChildCount() > 0 ? getChildAt(0) : null;
        for (int i = 0; renderer instanceof ViewGroup && i < ((ViewGroup) renderer).getChildCount(); i++) {
            View child = ((ViewGroup) renderer).getChildAt(i);
            final IFWidget widget = child instanceof IFWidget && ((IFWidget) child).hasEditor() ? (IFWidget) child : null;
            final JSONObject widgetOptions = widget == null ? null : find(options.optJSONArray("items"), widget.getWidgetName());
            if (widgetOptions != null && !widgetOptions.optBoolean("disabled")) {
                widget.setOnClickListener(new View.OnClickListener() {
                    private IFEditorFragment fragment;

                    @Override
                    public void onClick(View view) {
                        if (fragment == null) {
                            fragment = new IFEditorFragment();
                            Bundle args = new Bundle();
                            args.putString("widgetJson", widgetOptions.toString());
                            args.putString("sessionID", sessionID);
                            args.putString("widgetName", widget.getWidgetName());
                            fragment.setArguments(args);
                            fragment.setWidget(widget);
                        }
                        FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
                        transaction.replace(999, fragment, widget.getWidgetName());
                        transaction.addToBackStack(widget.getWidgetName());
                        transaction.commitAllowingStateLoss();
                    }
                });
            }
        }
        return this;
    }

    /** The options of the named widget among the items, looked for in their "el" and its items too. */
    private static JSONObject find(JSONArray items, String name) {
        for (int i = 0; items != null && name != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject el = item != null && item.has("el") ? item.optJSONObject("el") : item;
            if (el != null && name.equals(el.optString("widgetName"))) {
                return el;
            }
            JSONObject found = el == null ? null : find(el.optJSONArray("items"), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
