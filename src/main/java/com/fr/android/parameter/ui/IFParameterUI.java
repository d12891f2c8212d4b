/*
 * Abstract base layout for a report parameter panel, whose subclasses build the widgets and
 * produce the result JSON. The constructor takes the session id and the sheet count from the
 * initial JSON. On confirm, doParameterOK either loads the page straight away (offline or temp
 * page) or first posts the parameters to the server. loadPageContentBySheet then fetches the
 * stored sheet and page and hands the JSON to the SelectListener. setReportRefreshIndex chooses a
 * sheet and page other than sheet 0, page 1, and the network load resets that choice whether it
 * succeeds or fails.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParameterUI extends LinearLayout {
    protected Context context;
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable scope;

    protected String entryid = "-1";
    /**
     * Size of the "sheets" array from the initial data, 0 when it is absent; used as the fallback
     * "reportTotalPage".
     */
    protected int totalpages = 0;

    protected IFReportShowType showType;

    protected IFParameterToolbar toolbar;

    protected boolean isValid;
    protected SelectListener listener;

    protected String sessionID;

    protected String url;
    protected static final int START_PAGE_NUMBER = 1;
    /**
     * Sent as the "reportIndex" and "pn" request parameters; pages count from 1.
     */
    protected int reportSheetIndex = 0;
    protected int currentPageIndex = START_PAGE_NUMBER;
    protected boolean fromRefresh = false;

    public IFParameterUI(Context context, Scriptable scope, org.mozilla.javascript.Context jsCx,
                         JSONObject data, String url, IFReportShowType showType, String entryid) {
        super(context);
        this.context = context;
        this.scope = scope;
        this.jsCx = jsCx;
        this.showType = showType;
        this.entryid = entryid;
        this.url = url;

        // With null data, sessionID stays null and totalpages stays 0.
        if (data != null) {
            this.sessionID = data.optString("sessionid");
            // A "sheets" key that is not an array leaves totalpages at 0.
            if(data.has("sheets") && data.optJSONArray("sheets") != null) {
                this.totalpages = data.optJSONArray("sheets").length();
            }
        }
        setBackgroundColor(Color.WHITE);
    }

    public SelectListener getListener() {
        return listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void getResult(int id, String objectName, String value) {

    }

    public void getEditorResult(int id, String objectName, String value) {

    }

    /**
     * Does nothing until a subclass has created the toolbar.
     */
    public void doSelectOK() {
        if(toolbar != null) {
            toolbar.doOk();
        }
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * 设置参数确定事件的监听
     *
     * @param l 监听器
     */
    public void setOnOKListener(View.OnClickListener l) {
        // The listener is dropped if no toolbar exists yet, so call this after the toolbar is
        // built.
        if(toolbar != null) {
            toolbar.setOnOkListener(l);
        }
    }

    /**
     * 设置参数取消事件的监听
     *
     * @param l 监听器
     */
    public void setOnCancelListener(View.OnClickListener l) {
        if(toolbar != null) {
            toolbar.setOnCancelListener(l);
        }
    }

    /**
     * Default accepts every state; subclasses override it to validate their widgets.
     */
    public boolean checkValid(){
        return true;
    }

    /**
     * For a container type the factory accepts, returns the first child item that has an editor or
     * needs none, otherwise the object itself. For example, items [unsupported, supported] return
     * the second item, and a container with no matching child returns itself.
     */
    public JSONObject handleAbsolute(JSONObject widgetObj){
        String type = widgetObj.optString("type");
        if(IFParaWidgetEditorFactory.compatChildElement(type)){
            JSONArray items = widgetObj.optJSONArray("items");
            for(int j = 0; items != null && j < items.length(); j++){
                JSONObject item = items.optJSONObject(j);
                if(item != null){
                    String itemType = item.optString("type");
                    if(IFParaWidgetEditorFactory.checkSupport(itemType) || IFParaWidgetEditorFactory.hasNoEditor(itemType)){
                        return item;
                    }
                }
            }
        }
        return widgetObj;
    }

    /**
     * 按名称获取控件.
     */
    public abstract IFBaseWidget getWidgetByName(String name);

    /**
     * A null widget adds nothing to dest.
     */
    public static void addWidgetResultToJSON(JSONObject dest, IFParameter widget) {
        if(widget != null) {
            widget.addServerResultToJSON(dest);
        }
    }

    /**
     * UI相关操作完成之后的逻辑
     */
    public abstract void doAfterInitial();

    /**
     * 生成返回给服务器的JSON
     */
    public abstract JSONObject getResultObject();

    /**
     * 取得参数窗口不合法时候的错误信息
     */
    public abstract String getErrorMsg();


    /**
     * Clears the in-parameter-UI flag and ends refresh mode, unless the refresh was requested
     * through setReportRefreshIndex.
     */
    protected void doParameterOK() {
        IFContextManager.setInParaUI(false);
        if (IFContextManager.isDoingRefresh() && !fromRefresh) {
            IFContextManager.setDoingRefresh(false);
        }
        // Offline or temp pages skip the server submission and load the page from cached entry
        // info.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            loadPageContentBySheet();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("__parameters__", this.getResultObject().toString());
        params.put("sessionID", sessionID);

        // The page loads only after the server accepts the parameters; on failure a toast is shown
        // and no page is loaded.
        IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d", params, new Callback<String>() {
            @Override
            public void load(String data) {
                loadPageContentBySheet();
            }

            @Override
            public void loadFail() {
                String s = context.getString(IFResourceUtil.getStringId(context, "fr_parameter_query_failed"));
                IFUIMessager.toast(context, s, 300);
            }
        });
    }

    /**
     * Marks the panel invalid and shows an error dialog with a localized title and the given
     * content.
     */
    protected void doParameterError(String content) {
        isValid = false;
        String errorFirst = context.getString(IFResourceUtil.getStringId(context, "fr_parameter_incorrect"));
        IFUIMessager.error(context, errorFirst, content);
    }

    /**
     * Write mode asks the server for a different op and cmd pair than view mode.
     */
    private String getLoadOp() {
        return this.showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }
    private String getLoadCmd() {
        return this.showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    /**
     * Call this before confirming to reload a given sheet and page; fromRefresh also keeps the
     * refresh flag alive through doParameterOK.
     */
    public void setReportRefreshIndex(int reportSheetIndex, int currentPageIndex) {
        this.reportSheetIndex = reportSheetIndex;
        this.currentPageIndex = currentPageIndex;
        fromRefresh = true;
    }

    private void resetRefreshValues(){
        reportSheetIndex = 0;
        currentPageIndex = START_PAGE_NUMBER;
        fromRefresh = false;
    }

    protected void loadPageContentBySheet() {
        // Offline path: looks up the cached value for entryid and fills in reportTotalPage when it
        // is missing. The listener is called without a null check, so setSelectListener must have
        // run first, and a missing entry passes null.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            JSONObject value = IFLoginInfo.getEntryInfoShowValue(entryid + "");
            if (value != null) {
                try {
                    if (!value.has("reportTotalPage")) value.put("reportTotalPage", this.totalpages);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }
            listener.onOK(value);
        } else {
            // Prefers the current global server URL over the one given at construction.
            String url = IFBaseFSConfig.getCurrentUrl() == null ? this.url : IFBaseFSConfig.getCurrentUrl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionID", this.sessionID);
            params.put("reportIndex", reportSheetIndex + "");
            params.put("pn", currentPageIndex + "");

            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, getLoadOp(), getLoadCmd(), params, new Callback<JSONObject>() {

                @Override
                public void load(JSONObject data) {
                    // A null response goes to the listener unchanged.
                    if (data != null) {
                        try {
                            if (!data.has("reportTotalPage")) {
                                data.put("reportTotalPage", totalpages);
                            }
                            // Records the requested page in the response; this has to happen
                            // before resetRefreshValues, which would change it back to 1.
                            data.put("currentPageIndex", currentPageIndex);
                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                    }

                    // Resetting before notifying makes the next confirm default to sheet 0, page
                    // 1.
                    resetRefreshValues();
                    if (listener != null) {
                        listener.onOK(data);
                    }
                }

                @Override
                public void loadFail() {
                    // Failure resets the indices too, so a failed refresh does not stick.
                    resetRefreshValues();
                    String s = context.getString(IFResourceUtil.getStringId(context, "fr_page_loading_failed"));
                    IFUIMessager.toast(context, s, 300);

                }
            }, getContext());
        }
    }

    /**
     * Returns an empty string when no widget has that name.
     */
    public String getValueByName(String eleID){
        IFBaseWidget widget = this.getWidgetByName(eleID);
        return widget == null ? "" : widget.getValue();
    }
}
