/*
 * Loads a form entry from the server or from offline caches, optionally shows a parameter panel
 * first, and then builds a device- and orientation-specific form view inside root. The instance
 * itself is the callback for the entry request, so load leads to loadFormViewSuccess, which either
 * starts the parameter panel or goes straight to loadFormContent and loadFormContentSuccess.
 * Confirming the panel posts its values to the session and reloads the content with them. The load
 * steps share sessionID, paraJSON, parameterUI, formUI, hasParameterPage and
 * isNowPrameterOrPageUI. They also update process-wide state in IFContextManager (current session
 * id, refresh flag) and the online session registry.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseContentUI;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.report.event.IFFormOperator;
import com.fr.android.script.IFJSWebUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFFormContentUI extends IFBaseContentUI implements CallbackWithCancel<JSONObject> {
    // param.selectOK 参数信息
    protected JSONObject paraJSON;
    /**
     * Not read here; release only drops the reference.
     */
    protected IFViewFlipper viewFlipper;
    //from = refresh时的paras
    protected Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Reset to -1 by preLoad4FSID on each entry load.
     */
    protected int index = -1;
    /**
     * The form view currently shown; it stays null until the first content load succeeds, and
     * several handlers treat null as nothing loaded yet.
     */
    protected IFForm formUI;
    /**
     * Length handed to the panel animation's setDuration in start.
     */
    private static final int DURATION = 500;
    /**
     * Passed to formUI.doMakeNotificationBubble after each content build, so setting it before a
     * load decides which bubbles the new form gets.
     */
    protected List<String> lastWidgets;
    /**
     * Single-child container that showContentPaneView and showParaEditView swap between the form
     * and the parameter panel. It is used without null checks, so it must be assigned before any
     * load step runs.
     */
    protected LinearLayout root;

    public IFFormContentUI(Context context, String uiTitle, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        // Every instance gets the same fixed view id.
        setId(999);
    }

    public IFFormContentUI(Context context, String uiTitle) {
        this(context, uiTitle, null);
    }

    protected void preLoad4Url() {
        // The server part of url becomes the global current URL, so later getBaseUrl calls point
        // at the same server as this URL.
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        // Empty op and cmd with this as callback: the response goes to load, or to loadFail and
        // loadCancel.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
    }

    protected void preLoad4FSID() {
        index = -1;
        // The order of checks decides the source: first a sessionID passed in the parameters, then
        // a cached page (only when the content, not the panel, was last on screen), then offline
        // cache, and finally the network.
        if(parameters != null && parameters.containsKey("sessionID")){
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            // The cached page stores its session under "sessionID", set by the content loaders.
            // Restoring it globally and in the JS layer before rebuilding keeps later requests on
            // that session.
            sessionID = getCachePageShowData().optString("sessionID");
            IFContextManager.setCurrentSessionid(sessionID);
            initJSSessionID(sessionID);
            loadFormContentSuccess(getCachePageShowData());
        } else if (IFAppConfig.isOffLine) {
            JSONObject data = getCacheContentData();
            if (data != null) {
                changeLayoutState(true);
                loadFormViewSuccess(data);
            } else {
                IFUIHelper.showNoOffLine(getContext());
            }
        } else {
            // Fresh entry request; on success load caches the data and takes the normal
            // parameter-or-content path.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getCurrentUrl(),
                    "fs_main", "entry_report" , parameters, this, getContext());
        }
    }

    protected void loadJSONWhenDynamic() {
        // Session-bound entry loads are not performed here; a red top message is shown instead.
        String notLoad = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_not_load") );
        IFUITopMessager.topInfo(myContext, notLoad, Color.RED);
    }

    public void doHyperLinkDynamic(final String paras){
        // The parameters go to the fr_dialog/parameters_d endpoint on the existing session first.
        // The content is fetched with them only after that call succeeds, and a failure is
        // silently ignored.
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("sessionID", sessionID);
        paraMap.put("__parameters__", paras);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog",
                "parameters_d", paraMap, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        loadFormContentWithParas(paras);
                    }
                    @Override
                    public void loadFail() {
                    }
                });
    }

    @Override
    public void doRefreshPage(){
        // The old session is released before asking for a new entry, so the refresh runs on a
        // fresh session.
        refreshChangeStateAndReleaseSessionID();
        IFNetworkHelper.loadJSONDataAsync(getBaseUrl(),
                "fs_main", "entry_report", parameters,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        loadFromRefresh(data);
                    }

                    @Override
                    public void loadFail() {
                        changeLayoutState(false);
                    }
                });
    }

    protected void loadFromRefresh(JSONObject data) {
        // A response carrying an "exception" key counts as a failure, the same as null.
        if (data != null && !data.has("exception")){
            try {
                // The marker makes startToLoadParameterUI reuse an existing parameter panel and
                // just call doSelectOK, so user selections survive the refresh. A failure to add
                // it is ignored.
                data.put("fromrefresh", "true");
            } catch (Exception e) {

            }
            // make selectOK
            load(data);
        } else {
            changeLayoutState(false);
        }
    }

    @Override
    public void loadCancel() {
        ((Activity) getContext()).finish();
    }

    protected String getBaseUrl(){
        return IFBaseFSConfig.getCurrentUrl();
    }

    /**
     * Strips the query from url. For example "a/b?c=1" gives "a/b". An empty url, a url without
     * "?", or one starting with "?" (index 0) falls back to the global base server URL.
     */
    protected String getBaseUrlFromURL(){
        if(IFStringUtils.isNotEmpty(url)){
            int index = url.indexOf("?");
            if(index > 0){
                return url.substring(0, index);
            }
        }
        return IFBaseFSConfig.getBaseServerURL();
    }


    @Override
    public void load(JSONObject data) {
        // Caching comes before the view logic, so offline mode and preLoad4FSID can replay this
        // response later. data is dereferenced unconditionally at the end, so it must not be null.
        cacheContentData(data);
        changeLayoutState(true);
        loadFormViewSuccess(data);
        // Reads the lower-case "sessionid" key, the same one loadFormViewSuccess uses.
        IFOnlineManager.getInstance().addSession(data.optString("sessionid"));
    }

    @Override
    public void loadFail() {
        changeLayoutState(false);
        // Entry load failed: the message offers only a button that closes the activity.
        loadFormViewFailToFinish();
    }

    protected void loadFormViewFailToFinish() {
        final String useOfflineMode = getContext().getString(IFResourceUtil.getStringId(getContext(),"fr_unable_connect_internet_offline_mode"));
        final String checkConnectionSettings = getContext().getString(IFResourceUtil.getStringId(getContext(),"fr_check_connection_settings"));
        if (IFContextHelper.isActivityRunning(getContext())) {
            // Users inside the app are offered offline mode; those marked as using it from outside
            // only get a hint to check their connection.
            String s = IFWelcome.isOutAppUsing ? checkConnectionSettings : useOfflineMode;
            IFUIMessager.operation(getContext(), s, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity)getContext()).finish();
                }
            });
        }
    }

    /**
     * Same failure message as loadFormViewFailToFinish, but the button only dismisses it and the
     * activity stays open.
     */
    protected void loadFormViewFailNofinish() {
        if (IFContextHelper.isActivityRunning(getContext())) {
            final String tips = getContext().getString(IFResourceUtil.getStringId(getContext(),"fr_unable_connect_internet_offline_mode"));
            final String checkConnectionSettings = getContext().getString(IFResourceUtil.getStringId(getContext(),"fr_check_connection_settings"));
            String s = IFWelcome.isOutAppUsing ? checkConnectionSettings : tips;
            IFUIMessager.operation(getContext(), s, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
        }
    }

    protected void changeLayoutState(boolean isSuccess) {
        // Only acts while a pull-to-refresh is running. The flag is cleared after the first call,
        // so later success or failure calls in the same chain do nothing here.
        if(IFContextManager.isDoingRefresh()) {
            if(formUI != null) {
                formUI.notifyRefreshEnd(isSuccess);
            }
            IFContextManager.setDoingRefresh(false);
        }
    }

    protected void loadFormViewSuccess(JSONObject data){
        if(data != null){
            paraJSON = data;
            sessionID = data.optString("sessionid");
            IFContextManager.setCurrentSessionid(sessionID);
            initJSSessionID(sessionID);
            // A parameter page is used only when the response has a "parameter" key and
            // "isShowWindow" is true; either one alone is not enough.
            hasParameterPage = data.has("parameter") && data.optBoolean("isShowWindow");
            setHasParameterUI(hasParameterPage);
            if (hasParameterPage) {
                // 先缓存在加载参数UI
                cacheParaJSON(paraJSON);
                // With a parameter page, the content is not loaded here; it follows the panel's
                // selectOK or OK button.
                startToLoadParameterUI(data);
            } else {
                loadFormContent();
            }
        }
    }

    protected void startToLoadParameterUI(JSONObject data){
        // 先缓存在加载参数UI
        cacheParaJSON(data);
        boolean dorefresh = data.optBoolean("fromrefresh");
        // 刷新且参数面板已存在时直接 selectOK，否则重新初始化参数面板
        if(!(dorefresh && parameterUI != null)){
            justInitParameterUI(data);
            toshowParameter(data);
        } else {
            parameterUI.doSelectOK();
        }
        // Global object setup and doAfterInitial run in both branches, after the panel exists.
        initGlobalobjectParameterUI();
        if(parameterUI != null) {
            parameterUI.doAfterInitial();
        }
    }



    protected void toshowParameter(JSONObject data){
        // When "delay" is true, the panel is shown and the content waits for the user's OK.
        // Otherwise doSelectOK is triggered right away, and invalid values also bring the panel to
        // the front first. parameterUI must already be built.
        boolean delay = data.optBoolean("delay");
        if(!delay){
            // 参数不合法时显示参数面板
            if(!parameterUI.checkValid()){
                showParaEditView();
            }
            parameterUI.doSelectOK();
        } else {
            showParaEditView();
        }
    }

    protected void justInitParameterUI(JSONObject data) {
        if (IFContextManager.isPad()) {
            // Pads and phones get different panel classes with the same arguments; the choice
            // comes from IFContextManager.isPad.
            parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope, data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(getContext(), jsCx, parentScope, data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        }
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, OK skips validation and the server, and shows cached content through
                // doWhenOffline.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    if (IFContextManager.isPad()) {
                        // On pads the global in-parameter-UI flag is cleared as soon as OK is
                        // pressed, even if validation then fails.
                        IFContextManager.setInParaUI(false);
                    }
                    // Invalid values show an error with the panel's message and send no request.
                    if (parameterUI.checkValid()) {
                        doLoadWithPara();
                    } else {
                        String incorrectParas = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_incorrect"));
                        IFUIMessager.error(getContext(), incorrectParas, parameterUI.getErrorMsg());
                    }
                }
            }
        });
        parameterUI.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenParameterUICancel();
            }
        });
        // Only clears root; the panel is added later by showParaEditView.
        root.removeAllViews();
    }


    protected void start(Effectstype effectstype) {
        // Animates the parameter panel with the chosen effect; parameterUI must be non-null.
        BaseEffects effect = effectstype.getAnimator();
        effect.setDuration(DURATION);
        effect.start(parameterUI);
    }

    // 加载Form中内容数据
    protected void loadFormContent() {
        // Offline uses the cached show-value JSON; when none is cached the refresh is ended as
        // failed and a no-offline notice is shown.
        if (IFAppConfig.isOffLine) {
            JSONObject data = getShowValueJSON2OffLine();
            if (data != null) {
                changeLayoutState(true);
                loadFormContentSuccess(data);
            } else {
                changeLayoutState(false);
                IFUIHelper.showNoOffLine(getContext());
            }
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(),
                    getFormMap(), new CallbackWithCancel<JSONObject>() {

                        @Override
                        public void load(JSONObject data) {
                            try {
                                // The response is stamped with the current session under
                                // "sessionID" before caching, which lets preLoad4FSID later
                                // restore the session from the cached page.
                                data.put("sessionID", sessionID);
                            } catch (JSONException e) {
                            }
                            cacheShowValueData(data);
                            changeLayoutState(true);
                            loadFormContentSuccess(data);
                        }

                        @Override
                        public void loadFail() {
                            changeLayoutState(false);
                        }

                        @Override
                        public void loadCancel() {
                        }
                    }, getContext());

        }
    }

    /**
     * 加载展示Form内容成功
     *
     * @param data 服务器返回结果
     */
    protected void loadFormContentSuccess(JSONObject data) {
        // Caches get the data before the copy below, so the form views receive a freshly parsed
        // copy, not the cached instance. If parsing fails, the original object is used.
        cachePageData(data);
        initContentListeners(data);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);
        try {
            data = new JSONObject(data.toString());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        int showWidth = getShowWidth();
        int showHeight = getShowHeight();
        // The entry id is converted to a string to look up its row id in the entry-info table.
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable("" + getEntryID());

        // The form class is chosen by device and, on phones, by current orientation: pad gives
        // IFForm4Pad, phone landscape gives IFForm4PhoneHorizontal, and phone portrait gives
        // IFForm4Phone. In each case the flag after sessionID is true only when node is in the
        // favourites.
        if (IFContextManager.isPad()) {
            if(node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Pad(getContext(), jsCx, parentScope, uiTitle, data, sessionID, true, entryinfoid, showWidth, showHeight);
            } else {
                formUI = new IFForm4Pad(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, entryinfoid, showWidth, showHeight);
            }
            formUI.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Only the landscape phone form receives hasParameterPage, plus a fixed false flag.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4PhoneHorizontal(getContext(), jsCx, parentScope, uiTitle, data, sessionID, true, hasParameterPage, false, entryinfoid, showWidth, showHeight);
                } else {
                    formUI = new IFForm4PhoneHorizontal(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, hasParameterPage, false, entryinfoid, showWidth, showHeight);
                }
            } else {
                if(node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4Phone(getContext(), jsCx, parentScope, uiTitle, data, sessionID, true, entryinfoid, showWidth, showHeight);
                } else {
                    formUI = new IFForm4Phone(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, entryinfoid, showWidth, showHeight);
                }
            }
        }
        // The filter button is hidden exactly when there is no parameter page.
        formUI.getBottomBar().hideFilter(!hasParameterPage);
        IFJSWebUtils.setCurrentJSForm(formUI);
        // The form must be attached and registered before listeners, the operator and the
        // "afterinit" event run, so scripts fired by that event see the new form.
        showContentPaneView();
        if(formObject != null){
            formObject.setForm(formUI);
        }

        if(lastWidgets != null) {
            formUI.doMakeNotificationBubble(lastWidgets);
        }
        checkPull2Refresh();
        initOperator();
        fireEvent("afterinit");
    }

    /**
     * Each item with an "el" object overwrites contentListeners, so the last such item wins. For
     * example, items [{el:{listeners:A}}, {}, {el:{listeners:B}}] leave B. An "el" without
     * "listeners" sets null, and no items leave the previous value unchanged.
     */
    protected void initContentListeners(JSONObject data){
        // 获取contentvalue的listeners
        JSONArray items = data.optJSONArray("items");
        int length = items == null ? 0 : items.length();

        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject el = item.optJSONObject("el");
            if (el == null) {
                continue;
            }
            contentListeners = el.optJSONArray("listeners");
        }
    }

    protected void initOperator() {
        if(formUI != null){
            // Connects the form's bottom bar buttons: the filter button opens the parameter panel
            // and the collection button toggles the favourite.
            formUI.setOperator(new IFFormOperator() {

                @Override
                public void doFilter() {
                    IFFormContentUI.this.doShowParameter();
                }

                @Override
                public void doCollection() {
                    IFFormContentUI.this.doShowCollection();
                }
            });
        }
    }

    /**
     * 显示参数面板
     */
    protected void doShowParameter() {

        // The panel is built lazily from the stored paraJSON the first time the filter is used,
        // for example after a cached page was restored without one.
        if(hasParameterPage) {
            if (parameterUI == null) {
                initParaEditView(paraJSON);
            }
            showParaEditView();
        } else {
            String tips = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_no_parameter_interface"));
            // Without a parameter page, only a short toast is shown.
            IFUIMessager.toast(myContext, tips, 1000);
        }
    }

    /**
     * Form模式下内容显示
     */
    @Override
    protected void showContentPaneView() {
        if(formUI != null){
            root.removeAllViews();
            root.addView(formUI);
        }
        // preLoad4FSID reads this flag and only reuses the cached page when the content, not the
        // panel, was on screen.
        isNowPrameterOrPageUI = false;
    }

    /**
     * 显示参数面板
     */
    @Override
    protected void showParaEditView() {
        if(parameterUI != null){
            root.removeAllViews();
            root.addView(parameterUI);
        }
        // Set even when no panel exists yet, in which case root keeps its current child.
        isNowPrameterOrPageUI = true;
    }

    /**
     * Same construction and listeners as justInitParameterUI, but it also sets up the global
     * parameter object itself, because doShowParameter calls it outside startToLoadParameterUI.
     */
    protected void initParaEditView(JSONObject data) {
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope, data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(getContext(), jsCx, parentScope, data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        }
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IFAppConfig.isOffLine) {
                   doWhenOffline();
                } else {
                    if (IFContextManager.isPad()) {
                        IFContextManager.setInParaUI(false);
                    }
                    if (parameterUI.checkValid()) {
                        doLoadWithPara();
                    } else {
                        String incorrectParas = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_incorrect"));
                        IFUIMessager.error(getContext(), incorrectParas, parameterUI.getErrorMsg());
                    }
                }

            }
        });
        parameterUI.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenParameterUICancel();
            }
        });
        root.removeAllViews();
        initGlobalobjectParameterUI();
    }

    public void doShowCollection() {
        // Without a node entry or a loaded form there is nothing to toggle.
        if (node == null || formUI == null) {
            return;
        }
        try {
            // Flips the current favourite state and passes the bottom bar so it can reflect the
            // change. IO errors are only logged.
            if (IFLocalHistory.getFavourite().contains(node)) {
                node.setFavorite(false, myContext, formUI.getBottomBar());
            } else {
                node.setFavorite(true, myContext, formUI.getBottomBar());
            }
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     *  通过缓存的数据还原参数面板状态
     *
     */
    public void resetWithBaseCacheVaue(){
        // Restores the parameter state from the view cache without rebuilding the panel. The panel
        // is created later, on demand, by doShowParameter from the restored paraJSON.
        if(baseViewCacheValue != null) {
            hasParameterPage = baseViewCacheValue.isHasParameterUI();
            if (hasParameterPage) {
                paraJSON = baseViewCacheValue.getParaJSON();
                initGlobalobjectParameterUI();
            }
            doShowOrHideFilterButton(hasParameterPage);
        }
    }

    protected void doShowOrHideFilterButton(boolean hasFilter){
        if(formUI != null && formUI.getBottomBar() != null){
            formUI.getBottomBar().hideFilter(!hasFilter);
        }
    }

    protected int getShowWidth() {
        // 得把两边的margin也考虑上
        int margin = IFHelper.dip2px(getContext(), 2) * 2;
        return IFDeviceUtils.getScreenWidth(getContext()) - margin;
    }

    protected int getShowHeight() {
        return IFUIHelper.getFormShowHeight(getContext());
    }

    /**
     * Empty hook called after each form build; subclasses can override it to set up
     * pull-to-refresh.
     */
    protected void checkPull2Refresh(){

    }

    protected void doWhenOffline(){
        // Reuses the cached show-value JSON so the panel's OK still shows content without a
        // connection.
        JSONObject data = getShowValueJSON2OffLine();
        if (data != null) {
            changeLayoutState(true);
            loadFormContentWithParasSuccess(data);
        } else {
            changeLayoutState(false);
            IFUIHelper.showNoOffLine(getContext());
        }
    }

    @Override
    public void onFragmentReturn(String fragTag) {
        if (formUI != null) {
            formUI.onFragReturn(fragTag);
        }
    }

    @Override
    protected void onFragParaReturn(int index, String result, String realValue){
        // Results from a separate parameter editor are ignored once the panel is gone.
        if(parameterUI != null){
            parameterUI.getEditorResult(index, result, realValue);
        }
    }

    @Override
    protected void doBackContentFromEdit(int requestCode, int resultCode, Intent data) {
        // Request code 20 carries the result of a parameter screen. Any other code is a widget
        // editor result, whose "value" and "realValue" extras go to the form, and a null intent is
        // ignored.
        if (requestCode != 20) {
            if (data == null) {
                return;
            }
            formUI.getResult(requestCode, data.getStringExtra("value"), data.getStringExtra("realValue"));
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // The "result" extra is used as the parameter string for a new content load.
                loadFormContentWithParas(data.getStringExtra("result"));
            } else {
                // On phones, a cancelled parameter screen closes the activity; on pads it stays
                // open.
                if (!IFContextManager.isPad()) {
                    if(myContext != null) {
                        ((Activity) myContext).finish();
                    }
                }
                IFLogger.info("Result been cancelled");
            }
        }
    }

    /**
     * Common end point of the parameter, offline and cancel paths, and a hook for subclasses to
     * change what happens with parameter-driven content.
     */
    protected void loadFormContentWithParasSuccess(JSONObject data) {
        loadFormContentSuccess(data);
    }

    @Override
    protected void doWhenParameterUICancel() {
        // Cancelling before any form exists leaves nothing to return to, so the activity is
        // closed.
        if (formUI == null) {
            ((Activity) myContext).finish();
        } else {
            final int orientation = getResources().getConfiguration().orientation;
            // If the device was rotated while the panel was open, the form is rebuilt from the
            // cached page JSON so loadFormContentSuccess picks the layout for the new orientation.
            // Otherwise the existing form is just swapped back in. Orientations other than
            // portrait or landscape always take the swap.
            if (orientation == Configuration.ORIENTATION_PORTRAIT ) {
                if(!formUI.isOrientationPortrait()) {
                    loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                    return;
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(formUI.isOrientationPortrait()){
                    loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                    return;
                }
            }
            showContentPaneView();
        }
    }

    private void doLoadWithPara() {
        // A local map that shadows the parameters field, so panel values never change the entry
        // parameters used by refresh and reload.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", parameterUI.getResultObject().toString());
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {

            @Override
            public void load(String data) {
                // After the parameters are stored on the session, the content is fetched with the
                // same serialized values.
                changeLayoutState(true);
                loadFormContentWithParas(parameterUI.getResultObject().toString());
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        });
    }

    /**
     * Same request as loadFormContent but with the parameters included. This response is not
     * passed to cacheShowValueData, and there is no cancel handler.
     */
    protected void loadFormContentWithParas(String data) {
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(),
                getFormMapWithParas(data), new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {
                        try {
                            // Stamped with the session under "sessionID", as in loadFormContent.
                            data.put("sessionID", sessionID);
                        } catch (JSONException e) {
                        }
                        loadFormContentWithParasSuccess(data);
                    }

                    @Override
                    public void loadFail() {
                        changeLayoutState(false);
                    }
                }, getContext());
    }

    /**
     * 获取加载view的req
     *
     * @return view
     */
    protected String getFormContentOp() {
        // Subclasses can override the op and cmd to load content from another endpoint with the
        // same flow.
        return "fr_form";
    }

    protected String getFormContentCmd() {
        return "load_content";
    }

    /**
     * Content requests are keyed only by the current session.
     */
    protected Map<String, String> getFormMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        return map;
    }

    protected Map<String, String> getFormMapWithParas(String data) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("__parameters__", data);
        return paras;
    }

    public List<String> getLastWidgets() {
        return lastWidgets;
    }

    /**
     * Stores the caller's list itself, so release later clears that same list.
     */
    public void setLastWidgets(List<String> lastWidgets) {
        this.lastWidgets = lastWidgets;
    }

    @Override
    public void reload(){
        // The old session is dropped first; the response arrives at load, which registers the new
        // one.
        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);

        if(IFAppConfig.isOffLine){
            IFUIHelper.showNoOffLine(getContext());
        }else if(node != null){
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getCurrentUrl(),"fs_main", "entry_report" ,
                    parameters, this, getContext());
        } else {
            IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
        }
    }

    @Override
    public void dbCommit(Object data){
        if(IFAppConfig.isOffLine){
            final String info = IFInternationalUtil.getString(getContext(), "fr_not_available_offline_state");
            IFUIMessager.info(getContext(), info);
        } else {
            if (formUI != null) {
                Map<String, String> parameters = new HashMap<String, String>();
                JSONObject para = new JSONObject();
                try {
                    // Converts the script-side object into JSON and adds the session. If the
                    // conversion throws, only an error is logged and whatever was filled in so far
                    // is still sent.
                    IFMozillaJSUtils.initNativeObject2JSON(data, para);
                    para.put("sessionID", sessionID);
                } catch (Exception e) {
                    IFLogger.error("error in 2 json");
                }
                parameters.put("__parameters__", para.toString());
                IFNetworkHelper.loadJSONDataAsync(getBaseUrl(),
                        "dbcommit", "", parameters, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data != null) {
                                    // The server returns script text under "callback", which is
                                    // then run through fireAction.
                                    String callBackJS = data.optString("callback");
                                    fireAction(callBackJS);
                                }
                            }

                            @Override
                            public void loadFail() {
                                IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
                            }
                        });
            }
        }
    }

    public void release(){
        removeAllViews();
        parameterUI = null;
        // The form is released before its reference is dropped. The session is released last and
        // sessionID is not cleared, so it can still be read afterward.
        if (formUI != null) {
            formUI.release();
        }
        formUI = null;
        root = null;
        viewFlipper = null;
        if (parameters != null) {
            parameters.clear();
        }
        if (lastWidgets != null) {
            lastWidgets.clear();
        }
        myContext = null;
        jsCx = null;
        parentScope = null;
        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);
    }

    public void doWhenDestroy() {
        // Only unregisters the session from the online manager; unlike release, the server session
        // is not released and the views are kept.
        IFOnlineManager.getInstance().removeSession(sessionID);
    }
}
