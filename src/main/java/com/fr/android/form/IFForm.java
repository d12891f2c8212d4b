/*
 * Base view for a form screen, holding the JavaScript context, scope, session ID and display size
 * that each layout built through IFLayoutFactory receives. Construction registers a link helper
 * for this form under the session ID, and widgets are later looked up by name in that session
 * through IFLinkManager. Subclasses create main and drawArea. Result callbacks and fragment
 * returns go to newLayout, toolbar actions go to the optional operator, and release drops the
 * views.
 */
package com.fr.android.form;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.report.event.IFFormOperator;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFLayoutFactory;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class IFForm extends FrameLayout implements IFWidgetLinkHandler {

    //错误类型：没有数据
    protected static final int ERROR_DATA_EMPTY = 1;
    //错误类型 低版本不支持展现
    protected static final int ERROR_OLD_VERSION = 2;

    /**
     * Rhino context and scope handed unchanged to every layout the factory builds.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    protected String sessionID;
    protected int entryinfoid;
    protected String uiTitle;
    protected boolean isFavourite;

    protected IFFormLinkHelper formLinkHelper;
    protected java.util.List<String> bubbleLinkWidgets;

    protected LinearLayout main;

    /**
     * Set by subclasses or oldFromCompat to the layout created last; getResult and onFragReturn
     * delegate to it, so it must be non-null when they run.
     */
    protected IFLayout newLayout;
    protected LinearLayout drawArea;


    protected TextView bubble;

    //refresh layer
    protected IFPull2RefreshLayout pull2RefreshLayout;

    /**
     * Optional delegate for filter and collect; with none set those actions do nothing.
     */
    protected IFFormOperator operator;

    protected int showWidth;
    protected int showHeight;
    /**
     * 构造函数
     *
     * @param context
     * @param jsContext          js上下文的context
     * @param parentScope        上一个context的scope
     * @param uiTitle            标题
     * @param sessionID          "reportSessionID"
     * @param isFavourite        是否已收藏
     * @param entryinfoid        入口id
     * @param showWidth          展现宽度
     * @param showHeight         展现高度
     */
    public IFForm(android.content.Context context, Context jsContext, Scriptable parentScope, String uiTitle, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context);
        this.jsCx = jsContext;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.entryinfoid = entryinfoid;
        this.uiTitle = uiTitle;
        this.isFavourite = isFavourite;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        this.setBackgroundColor(Color.WHITE);
        // The helper is keyed by sessionID, the same key used later to look widgets up by name.
        IFLinkManager.addHelper(sessionID, new IFFormLinkHelper(this));
        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Form", "Form"));
    }

    public void getResult(int requestCode,String value,String realValue){
        newLayout.getResult(requestCode, value, realValue);
    }

    protected void initRefreshLayout() {
        pull2RefreshLayout = new IFPull2RefreshLayout(getContext());
        pull2RefreshLayout.setSmallHintHeight();
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                // Pulling triggers a reload only when the view sits in an IFFormActivity; in any
                // other context this default listener does nothing.
                if (getContext() instanceof IFFormActivity) {
                    ((IFFormActivity) getContext()).doRefresh();
                }
            }
        });
    }

    protected JSONObject getWidgetBackground(JSONArray items) {
        JSONObject backGround = null;
        JSONObject el;
        // Scans items in order for the first element whose widgetName is "BODY" and returns its
        // widgetBackground, or null. The scan stops at the first item without "el", so a BODY
        // element after such an item is never found.
        for (int i = 0; i < items.length(); i++) {
            el = items.optJSONObject(i).optJSONObject("el");
            if(el == null){
                break;
            }
            if (IFComparatorUtils.equals(el.optString("widgetName"), "BODY")) {
                backGround = el.optJSONObject("widgetBackground");
                break;
            }
        }
        return backGround;
    }

    /**
     * Replaces the listener that initRefreshLayout installed; before the refresh layout exists the
     * call has no effect.
     */
    public void setRefreshListener(IFPull2RefreshListener refreshListener) {
        if (pull2RefreshLayout != null) {
            pull2RefreshLayout.setRefreshListener(refreshListener);
        }
    }

    public void notifyRefreshEnd(boolean success) {
        if (pull2RefreshLayout != null) {
            pull2RefreshLayout.exitRefresh(success);
        }
    }

    public IFToolBar getBottomBar() {
        return null;
    }

    public void onFragReturn(String data){
        newLayout.onFragReturn(data);
    }

    /**
     * 刷新受影响的控件
     *
     * @param paraPair      param
     * @param linkedWidgets string
     */
    @Override
    public void doRefreshLinkedWidget(Map<String, String> paraPair, List<String> linkedWidgets) {
        if (linkedWidgets != null) {
            IFWidget widget;
            // Each named widget found in this session is reset, given the new dependent parameters
            // and flagged for refresh; names with no widget are skipped and a null list does
            // nothing.
            for (String widgetName : linkedWidgets) {
                widget = IFLinkManager.getWidget(widgetName, sessionID);
                if (widget != null) {
                    widget.reset();
                    widget.setDepParaMap(paraPair);
                    widget.setNeedRefresh(true);
                }
            }
        }
    }

    protected void oldFromCompat(JSONObject items) {
        newLayout = IFLayoutFactory.createLayout(getContext(), jsCx, parentScope, items, sessionID, entryinfoid, showWidth, showHeight);
        // Inside a FrameLayout subclass LayoutParams resolves to FrameLayout.LayoutParams; main
        // must already exist, since the new layout is added to it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (newLayout != null) {
            newLayout.setLayoutParams(layoutParams);
            main.addView(newLayout);
        }
    }

    /**
     * 展示错误提示信息
     *
     * @param errorType IFForm.ERROR_DATA_EMPTY
     */
    protected void showErrorMessage(int errorType) {
        android.content.Context context = getContext();
        // Empty data shows a toast with duration 1000, an unsupported form shows an info message,
        // and any other errorType shows nothing.
        switch (errorType) {
            case ERROR_DATA_EMPTY:
                // 没有数据
                String noResult = context.getString(IFResourceUtil.getStringId(context, "fr_no_data"));
                IFUIMessager.toast(context, noResult, 1000);
                break;
            case ERROR_OLD_VERSION:
                String errorString = getContext().getString(IFResourceUtil.getStringId(context, "fr_earlier_form_not_supported"));
                IFUIMessager.info(context, errorString);
        }
    }

    public IFWidget getWidgetByName(String widgetName) {
        return IFLinkManager.getWidget(widgetName, sessionID);
    }


    public String getValueByName(String widgetName) {
        IFWidget widget = getWidgetByName(widgetName);
        if (widget != null) {
            return widget.getValue();
        }
        // Empty string when no widget of that name is registered for this session.
        return "";
    }

    public void setPullRefreshEnable(boolean enabled) {
        if(pull2RefreshLayout != null) {
            pull2RefreshLayout.setEnabled(enabled);
        }
    }

    public void setOperator(IFFormOperator operator) {
        this.operator = operator;
    }

    public IFFormOperator getOperator() {
        return operator;
    }

    public void doFilter() {
        if (operator != null) {
            operator.doFilter();
        }
    }

    public void doCollection() {
        if (operator != null) {
            operator.doCollection();
        }
    }


    protected abstract boolean isOrientationPortrait();

    public void doShare(){
        if(operator != null) {
        }
    }

    public void checkToolBarVisible(boolean visible) {
    }

    public void release(){
        // After release the view references are null, so getResult and onFragReturn must not be
        // called on this form again.
        this.removeAllViews();
        main = null;
        drawArea = null;
        newLayout = null;
        pull2RefreshLayout = null;
    }
}
