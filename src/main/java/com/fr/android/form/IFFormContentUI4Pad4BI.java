/*
 * Pad content UI for BI forms. It fetches form data for an entry node and, whenever the response
 * carries no message, shows a BI parameter panel. Confirming that panel builds an IFForm4Pad4BI
 * content view. preLoad4FSID picks where the data comes from, and loadFormViewSuccess stores the
 * parameter JSON and session id before the panel loads. The panel's OK listener validates and
 * calls loadFormContent, and loadFormContentSuccess caches the data and builds the form.
 */
package com.fr.android.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI4Pad4BI;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.script.IFJSWebUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFFormContentUI4Pad4BI extends IFFormContentUI4Pad {
    
    public IFFormContentUI4Pad4BI(final Context context, final IFEntryNode node, String uiTitle, Map<String, String> po) {
        super(context, node, uiTitle, po);
    }
    
    @Override
    protected void loadFormViewSuccess(JSONObject data) {
        if (data != null){
            // A response with a message is only shown as info, and nothing else loads.
            if(data.has("message")){
                IFUIMessager.info(getContext(), data.optString("message"));
            }else{
                paraJSON = data;
                // optString returns an empty string when sessionID is absent, and that value is
                // still pushed to the JS layer and the context manager.
                sessionID = data.optString("sessionID");
                initJSSessionID(sessionID);
                IFContextManager.setCurrentSessionid(sessionID);
                hasParameterPage = true;
                setHasParameterUI(hasParameterPage);

                //有参数界面才启动参数界面进行展示;
                if (hasParameterPage) {
                    startToLoadParameterUI(paraJSON);
                } else {
                    loadFormContent();
                }
            }
        }
    }

    /**
     * Builds the BI parameter panel, wires OK and cancel, and then empties root, including the
     * flipper the constructor added.
     */
    @Override
    protected void justInitParameterUI(JSONObject paraData) {
        parameterUI  = new IFParameterUI4Pad4BI(getContext(), jsCx, parentScope, paraData, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, OK goes straight to doWhenOffline without validating.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    //当参数确定以后，我们可以正式认为面板切换了, 可以标识了;
                    if (IFContextManager.isPad()) {
                        IFContextManager.setInParaUI(false);
                    }

                    // Invalid input shows the localized error title with the panel's message, and
                    // the form content is not loaded.
                    if (!parameterUI.checkValid()) {
                        String infoBriefStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_incorrect"));
                        IFUIMessager.error(getContext(), infoBriefStr, parameterUI.getErrorMsg());
                    } else {
                        loadFormContent();
                    }
                }
            }
        });
        parameterUI.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenParameterUICancel();
            }
        });
        root.removeAllViews();
    }
    
    /**
     * 有sessionID参数时动态加载；否则优先使用缓存，离线时取离线数据，其余情况按节点url加载表单数据
     */
    @Override
    protected void preLoad4FSID() {
       index = -1;
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {//有缓存还是直接使用吧
            sessionID = getCachePageShowData().optString("sessionID");
            loadFormContentSuccess(getCachePageShowData());
        } else if (IFAppConfig.isOffLine) {//离线状态
            JSONObject data = getCacheContentData();
            if (data != null) {//加载离线数据成功
                changeLayoutState(true);
                loadFormViewSuccess(data);
            } else {//没有离线数据
                IFUIHelper.showNoOffLine(getContext());
            }
        } else {
            // Stays a single space when there is no node, the node JSON is empty or fails to
            // parse, or it has no url.
            String url = " ";
            if(node != null){

                String nodeJSON = node.getNodeJSON();
                if(IFStringUtils.isNotEmpty(nodeJSON)) {
                    try {
                        url = new JSONObject(nodeJSON).optString("url", " ");
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }else{
                if(IFStringUtils.isEmpty(url)){

                    return;
                }
            }

            String encodeURLs = caseURL(url);
            // Loads asynchronously behind a wait dialog, with this UI passed as the receiver.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(encodeURLs, null, null, null, this, getContext());
        }
    }


    /**
     * URLs starting with http are kept. Otherwise, with current base B, a value such as view?op=x
     * becomes B?op=x, and op=x also becomes B?op=x. Every # is removed in all cases.
     */
    private String caseURL(String urlString) {
        String builder = urlString;
        if (!builder.startsWith("http")) {
            String baseURL = IFBaseFSConfig.getCurrentUrl();

            if (builder.contains("?")) {

                // Anything before the ? is dropped and only the query is kept.
                builder = baseURL + builder.subSequence(builder.indexOf("?"), builder.length());
            } else {

                builder = baseURL + "?" + builder;
            }
        }
        return builder.replace("#", "");
    }


    @Override
    protected void loadFormContentSuccess(JSONObject data) {
        // The raw data is cached and stored as the entry's show value before it is copied.
        cachePageData(data);

        initContentListeners(data);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);

        //复制一次表单UI的Data
        try {
            // The form gets a copy parsed from the string form, so its changes do not touch the
            // cached object; if copying fails, the original is used.
            data = new JSONObject(data.toString());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        int showWidth = getShowWidth();
        int showHeight = getShowHeight();
        // The entry id is looked up as a string.
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID() + "");
        formUI = new IFForm4Pad4BI(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, entryinfoid, showWidth, showHeight);
        formUI.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The filter button is hidden only when there is no parameter page.
        formUI.getBottomBar().hideFilter(!hasParameterPage);

        // Registered as the current JS form before the content pane is shown.
        IFJSWebUtils.setCurrentJSForm(formUI);
        showContentPaneView();
        if (formObject != null) {
            formObject.setForm(formUI);
        }

        checkPull2Refresh();

        initOperator();
    }

}
