/*
 * Base for dashboard widgets drawn inside a light-grey padded frame. When the parent IFWidget asks
 * for a renderer, it runs the subclass's initData, then builds the shared vertical container, then
 * runs the subclass's initView, and returns that container. Subclasses fill container in initView
 * and may change its size, padding and listeners. setText ignores its input and getText returns
 * null.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class BIBaseWidget extends IFWidget{

    protected static final int MIN_HEIGHT=140;
    protected static final int MAX_HEIGHT=350;
    public static final int PADDING=5;
    protected LinearLayout container;

    public BIBaseWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, IFBIWidgetDataModel dataModel, String sessionID, int entryInfoID, boolean appRelayout) {
        super(context, cx, scope, options, dataModel, sessionID, entryInfoID, appRelayout);
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * The widget gets the grey background and PADDING dp of inset, which shows as a border around
     * the container's dialog-drawable background.
     */
    private void initContainer() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(Color.LTGRAY);
        int dp2 = IFHelper.dip2px(getContext(), PADDING);
        this.setPadding(dp2, dp2, dp2, dp2);
        container = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "dialog"));
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        // The order matters: options must be read before views use them, and container must exist
        // before initView adds children to it.
        this.initData();
        this.initContainer();
        this.initView();
        return container;
    }

    /**
     * Removes the grey border by whitening the container and zeroing the outer padding. It does
     * nothing until createRenderer has built the container.
     */
    public void hidePadding() {
        if(container!=null) {
            container.setBackgroundColor(Color.WHITE);
            this.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public String getText() {
        return null;
    }
}
