/*
 * Abstract base for script-backed widgets built from a JSON options object. The main constructor
 * stores the Rhino context, scope, session ID, entry ID and display size, then asks the subclass's
 * createRenderer for a child view and adds it with the width and height from the options. Because
 * this happens inside the superclass constructor, createRenderer runs before any subclass field
 * initializers or constructor body. The class also records the minimum height it is given, so
 * callers can read it back.
 */
package com.fr.android.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.ui.layout.core.CoreWarpperLayout;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Widget 含有布局
 * */
public abstract class IFLayoutWidget extends CoreWarpperLayout {
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;

    protected String label;

    protected int offset = 0;

    /** 客户端区分不同WIDGET布局时在服务端生成的ID */
    protected int entryInfoID = -1;

    protected String sessionID;

    /**
     * Stays 0 when either of the shorter constructors is used.
     */
    protected int showWidth = 0;

    protected int showHeight = 0;

    /**确定控件是否有设定的宽高 */
    protected boolean hasResized = false;

    /**确定控件是否需要手动布局 */
    protected boolean appRelayout = true;

    /** 控件的最小高度 */
    private int minHeight;

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject options, String sessionID, int entryInfoID, int showWidth, int showHeight) {
        super(context);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
        this.showWidth = showWidth;
        this.showHeight = showHeight;

        // Runs before the subclass is constructed, so createRenderer can rely only on the fields
        // assigned above.
        initView4WidgetWhenLoadEnd(context, options);

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject options, String sessionID) {
        this(context, jsCx, parentScope, options, sessionID, -1);
    }

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject options, String sessionID, int entryInfoID) {
        this(context, jsCx, parentScope, options, sessionID, entryInfoID, 0, 0);
    }

    protected void initView4WidgetWhenLoadEnd(android.content.Context context, JSONObject options){
        // With null options no child is added, and hasResized and appRelayout keep their defaults
        // of false and true.
        if(options == null) return;

        hasResized = options.optBoolean("hasResized");
        // When options are present, a missing key reads as false, so appRelayout is then false
        // unless the JSON sets it.
        appRelayout = options.optBoolean("appRelayout");

        // A missing width or height falls back to MATCH_PARENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(options.optInt("width", LinearLayout.LayoutParams.MATCH_PARENT), options.optInt("height", LinearLayout.LayoutParams.MATCH_PARENT));

        View child = createRenderer(context, jsCx, options);
        // A subclass may return null from createRenderer, and the widget is then left empty.
        if (child != null) {
            child.setLayoutParams(lp);
            this.addView(child);
        }
    }

    protected abstract View createRenderer(android.content.Context context, org.mozilla.javascript.Context jsCx, JSONObject options);

    public String getSessionID() {
        return sessionID;
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // The value is kept so that getWidgetMinimumHeight returns the last value set here; it
        // starts at 0.
        this.minHeight = minHeight;
    }

    public int getWidgetMinimumHeight(){
        return minHeight;
    }
}
