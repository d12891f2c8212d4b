package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.IFLayoutWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the form body layouts. The form calls these hooks; a layout without editors or linkage
 * (absolute, border, auto) keeps the defaults, which do nothing.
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
}
