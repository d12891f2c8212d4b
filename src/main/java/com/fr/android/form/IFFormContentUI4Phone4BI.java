/*
 * BI variant of the phone form. preLoad4FSID picks a data source: a dynamic sessionID parameter,
 * cached page data, offline cached content, or a request to the url from the node's JSON.
 * loadFormViewSuccess keeps the session, filters the popConfig widgets into widgetOptions, then
 * shows either the parameter UI or the form. widgetOptions is the state the filtering step shares
 * with justInitParameterUI. loadFormContentSuccess caches the data and builds a landscape or
 * portrait form depending on orientation and whether the node is a favourite.
 */
package com.fr.android.form;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI4Phone4BI;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.script.IFJSWebUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFFormContentUI4Phone4BI extends IFFormContentUI4Phone {
    /**
     * Holds "widgetList" only when the last response had at least one supported widget; read when
     * building the parameter UI.
     */
    private JSONObject widgetOptions = new JSONObject();

    public IFFormContentUI4Phone4BI(Context context, IFEntryNode node, String title, Map<String, String> parameters) {
        super(context, node, title, parameters);
    }

    public IFFormContentUI4Phone4BI(Context context, IFEntryNode node, String title, Map<String, String> parameters, IFBaseViewCacheValue vc) {
        super(context, node, title, parameters, vc);
    }


    /**
     * 响应成功
     */
    @Override
    protected void loadFormViewSuccess(JSONObject json) {
        if (json != null) {
            // A "message" key means the server sent a notice instead of data; it is shown and
            // nothing is loaded.
            if (json.has("message")) {
                IFUIMessager.info(getContext(), json.optString("message"));
            } else {
                this.paraJSON = json;
                sessionID = json.optString("sessionID");
                JSONObject popConfig = json.optJSONObject("popConfig");
                // Published as the current session before any widget or form is built.
                IFContextManager.setCurrentSessionid(sessionID);
                initParaWidgetData(popConfig.optJSONObject("widgets"));
                hasParameterPage = false;
                // True only when initParaWidgetData stored a non-empty list.
                if (widgetOptions.has("widgetList")) {
                    hasParameterPage = true;
                }
                setHasParameterUI(hasParameterPage);
                if (hasParameterPage) {
                    startToLoadParameterUI(paraJSON);
                } else {
                    // The form is built from the popConfig object, not the whole response.
                    this.loadFormContentSuccess(json.optJSONObject("popConfig"));
                }
            }
        }
    }

    /**
     * 初始化参数控件数据
     *
     * @param widgetData
     */
    private void initParaWidgetData(JSONObject widgetData) {
        // Removed first so the list from an earlier load cannot survive a response with no
        // supported widgets.
        widgetOptions.remove("widgetList");
        // A null widgetData yields an empty iterator, so the loop is skipped.
        Iterator widgetIDs = widgetData == null ? new JSONObject().keys() : widgetData.keys();
        JSONArray widgetList = new JSONArray();
        while (widgetIDs.hasNext()) {
            JSONObject widget = widgetData.optJSONObject((String) widgetIDs.next());
            // Keeps only widgets whose type the editor factory supports. Example: a supported
            // widget a and an unsupported widget b give [a] and a parameter page. If neither is
            // supported, no list is stored and the form shows directly.
            if (IFParaWidgetEditorFactory.checkSupport(widget.optString("type"))) {
                widgetList.put(widget);
            }
        }
        // An empty list is not stored, so has("widgetList") stays false.
        if (widgetList.length() > 0) {
            try {
                widgetOptions.put("widgetList", widgetList);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    @Override
    protected void justInitParameterUI(JSONObject json) {
        // Built from the filtered widgetOptions, not the json argument.
        parameterUI = new IFParameterUI4Phone4BI(getContext(), jsCx, parentScope, widgetOptions, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parameterUI.setOnOKListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Offline mode hands control to doWhenOffline and skips validation.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    if (IFContextManager.isPad()) {
                        IFContextManager.setInParaUI(false);
                    }

                    // Invalid input shows the parameter error with the UI's own message.
                    if (!parameterUI.checkValid()) {
                        String incorrect = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_incorrect"));
                        IFUIMessager.error(getContext(), incorrect, parameterUI.getErrorMsg());
                    }
                }
            }
        });

        parameterUI.setOnCancelListener(new View.OnClickListener() {
            public void onClick(View view) {
                doWhenParameterUICancel();
            }
        });
        // Clears every child of root, including the flipper.
        root.removeAllViews();
    }

    @Override
    protected void toshowParameter(JSONObject paraJSON) {
        boolean hasWidget = true;

        if (!hasWidget) {
            if (!parameterUI.checkValid()) {
                showParaEditView();
            }
            parameterUI.doSelectOK();
        } else {
            showParaEditView();
        }
    }


    /**
     * 根据sessionID获取到popconfig数据
     */
    @Override
    protected void preLoad4FSID() {

        index = -1;

        // A sessionID in the parameters marks a dynamic load, which takes priority over all
        // caches.
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            sessionID = getCachePageShowData().optString("sessionID");
            loadFormContentSuccess(getCachePageShowData());
        } else if (IFAppConfig.isOffLine) {
            JSONObject jsonCache = getCacheContentData();
            if (jsonCache != null) {
                changeLayoutState(true);
                loadFormViewSuccess(jsonCache);
            } else {
                IFUIHelper.showNoOffLine(getContext());
            }
        } else {
            // Defaults to a single space, which is also the fallback when the node JSON lacks
            // "url" or fails to parse.
            String urlParam = " ";

            if (node != null) {
                String nodeJSONString = node.getNodeJSON();
                if (IFStringUtils.isNotEmpty(nodeJSONString)) {
                    try {
                        JSONObject nodeJSON = new JSONObject(nodeJSONString);
                        urlParam = nodeJSON.optString("url", " ");
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            } else {
                if (IFStringUtils.isEmpty(urlParam)) {
                    return;
                }
            }

            String url = caseURL(urlParam);
            // Unlike the url-based loads, no parameters are sent; the query string built by
            // caseURL carries them.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, getContext());
        }
    }

    /**
     * 4FS 权限树地址 和 当前服务器地址 结合  得到实际请求popconfig的url
     *
     * @param url4FS
     */
    private String caseURL(String url4FS) {
        // Joins a permission-tree url with the current server. Urls starting with "http" are kept
        // as they are. Otherwise the current url is followed by the part from "?" on, or by "?"
        // and the whole string: with current url C, "x?op=a" and "op=a" both give C + "?op=a". All
        // '#' are then removed.
        String url = url4FS;
        if (!url4FS.startsWith("http")) {
            String currentURL = IFBaseFSConfig.getCurrentUrl();
            if (url4FS.contains("?")) {
                url = currentURL + url4FS.subSequence(url4FS.indexOf("?"), url4FS.length());
            } else {
                url = currentURL + "?" + url4FS;
            }
        }
        return url.replace("#", "");
    }

    @Override
    protected void loadFormContentSuccess(JSONObject formJSON) {
        // The page and entry caches get the object as it was received.
        cachePageData(formJSON);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), formJSON);
        try {
            // Parsing from the string gives a separate copy for the form. If parsing fails, the
            // original is used.
            formJSON = new JSONObject(formJSON.toString());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

        int width = getShowWidth();
        int height = getShowHeight();


        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID() + "");

        // Landscape builds the horizontal form, which also needs hasParameterPage; portrait builds
        // the vertical one. Either way the favourite flag is true only when the node is in local
        // favourites.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4PhoneHorizontal4BI(getContext(), jsCx, parentScope, uiTitle, formJSON, sessionID, true, hasParameterPage, false, entryinfoid, width, height);
            } else {
                formUI = new IFForm4PhoneHorizontal4BI(getContext(), jsCx, parentScope, uiTitle, formJSON, sessionID, false, hasParameterPage, false, entryinfoid, width, height);
            }
        } else {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Phone4BI(getContext(), jsCx, parentScope, uiTitle, formJSON, sessionID, true, entryinfoid, width, height);
            } else {
                formUI = new IFForm4Phone4BI(getContext(), jsCx, parentScope, uiTitle, formJSON, sessionID, false, entryinfoid, width, height);
            }
        }

        // The filter button is hidden when there is no parameter page.
        formUI.getBottomBar().hideFilter(!hasParameterPage);
        // Registers this form as the current one for script calls.
        IFJSWebUtils.setCurrentJSForm(formUI);

        showContentPaneView();

        if (formObject != null) {
            formObject.setForm(formUI);
        }
        checkPull2Refresh();
        initOperator();
    }

}
