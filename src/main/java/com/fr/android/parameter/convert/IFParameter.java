/*
 * Models a single parameter widget. It holds its display value, real value and label string, its
 * enable and visible state, its JS event listeners and its dependence data, all taken from an
 * initial JSON options object. A click opens an editor fragment, either reusing the cached one or
 * building a new one. When a refresh is flagged, fresh widget data is first loaded from the server
 * and written into the options. fireEvent exposes this widget in the JS scope and runs the
 * registered actions. executeWidgets sends the real values of a list of parameters to the server
 * and rebinds this widget's data and value from the reply.
 */
package com.fr.android.parameter.convert;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentPara;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.script.IFMessage;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFParameter implements IFFeatureObserver, IFBaseWidget {
    protected boolean needSubmit;
    /**
     * Set by refreshDataBind and otherwise only changed through setUpdated.
     */
    private boolean updated = false;

    protected String widgetName;
    protected String label;
    protected String type;

    protected boolean enable;
    protected boolean visible;
    /**
     * value is what was set, realValue is what addServerResultToJSON sends, and mobileLabel is
     * what getValue4Label shows. The base class keeps all three equal after setValue.
     */
    protected String value;
    protected String realValue;

    protected String mobileLabel;
    protected IFParaLabel4Pad label4Pad;

    /**
     * Options given at construction. writeInitOption and refreshDataBind change them later, and
     * their JSON is passed to the editor fragment.
     */
    protected JSONObject initOptions;
    /**
     * Taken from the scope's "options" property, or a new empty instance when that lookup or cast
     * fails.
     */
    public IFJSOptions options;
    public JSONObject optionsDependenceValue; // 候选值依赖结果
    protected Context jsCx;
    protected Scriptable parentScope;
    protected String sessionID;
    private IFEditorFragmentPara fragment;
    protected View.OnClickListener enableListener;
    /**
     * Maps an event name to the actions registered for it, in registration order. It is created
     * lazily, so it stays null when there are no listeners.
     */
    protected Map<String, List<String>> listenersMap;
    protected Map<String, String> depMap = new HashMap<String, String>(); // 依赖map
    /**
     * When set, the next click reloads the widget data from the server before building a new
     * editor fragment.
     */
    protected boolean needRefresh = false;
    protected String waterMark;
    protected IFBIWidgetDataModel biDataModel;

    /**
     * With null initOptions the constructor stops early, so options stays null and enable and
     * visible stay false. initBaseAttr runs before initTypeAttr. Because initTypeAttr can be
     * overridden and is called from this constructor, an override runs before the subclass's field
     * initializers.
     */
    public IFParameter(android.content.Context context, Context cx, Scriptable parentScope,  String label, JSONObject initOptions, String sessionID) {
        this.label = label;
        this.jsCx = cx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;

        if (initOptions == null) {
            return;
        }
        this.initOptions = initOptions;
        try {
            options = (IFJSOptions) ((NativeObject) parentScope).get("options");
        } catch (Exception e) {
            options = new IFJSOptions();
        }

        IFMonitor.getInstance().addMonitorNode(feature());

        initBaseAttr();
        initTypeAttr();
    }

    private void initBaseAttr(){
        if(initOptions != null){
            // Enabled only if "enabled" is not false (default true) and "disabled" is not true.
            // For example, {"enabled":true, "disabled":true} gives false.
            this.enable = initOptions.optBoolean("enabled", true) && !initOptions.optBoolean("disabled", false);
            this.visible = !initOptions.optBoolean("invisible", false);

            if (initOptions.has("widgetName")) {
                widgetName = initOptions.optString("widgetName");
            }
            type = initOptions.optString("type");
            needSubmit = initOptions.optBoolean("needSubmit");

            // Each entry must hold "eventName" and "action". Several actions can share one event
            // name.
            JSONArray listeners = initOptions.optJSONArray("listeners");
            if (listeners != null) {
                for (int i = 0; i < listeners.length(); i++) {
                    JSONObject json = listeners.optJSONObject(i);
                    addListeners(json.optString("eventName"), json.optString("action"));
                }
            }
        }
    }

    protected void initTypeAttr(){
        if(initOptions != null){
            this.waterMark = initOptions.optString("watermark");
            // The three value fields start equal. A missing "value" gives an empty string for all
            // of them.
            String tmpStr = initOptions.optString("value");
            this.value = tmpStr;
            this.realValue = tmpStr;
            this.mobileLabel = tmpStr;
        }
    }

    /**
     * Called by setValue. Subclasses can override it to work out the real value and label
     * differently.
     */
    protected void checkDataValues() {
        this.realValue = this.value;
        mobileLabel = this.realValue;
    }

    private void addListeners(String eventName, String eventString) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }
        if (listenersMap.get(eventName) == null) {
            listenersMap.put(eventName, new ArrayList<String>());
        }
        listenersMap.get(eventName).add(eventString);
    }

    // 添加候选值依赖结果
    public void setOptionsDependenceValue(JSONObject optionsDependenceValue) {
        this.optionsDependenceValue = optionsDependenceValue;
    }

    public JSONObject getOptionsDependenceValue() {
        return optionsDependenceValue;
    }

    /**
     * Also returns null when initOptions exists but has no "valueDependence" array, because
     * optJSONArray returns null for a missing key.
     */
    public JSONArray getValueDependeceArray() {
        return initOptions == null ? new JSONArray() : initOptions.optJSONArray("valueDependence");
    }

    public JSONArray getOptionsDependenceArray() {
        return initOptions == null ? new JSONArray() : initOptions.optJSONArray("dependence");
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public void setWidgetName(String name) {
        widgetName = name;
    }

    @Override
    public boolean isEnabled() {
        return enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enable = enabled;
    }

    public String getType() {
        return type;
    }

    public String getMobileUITitleLabel() {
        return IFStringUtils.isEmpty(label) ? IFInternationalUtil.getString("fr_select_parameter_condition") : label;
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getRealValue() {
        return realValue;
    }

    public void addServerResultToJSON(JSONObject json) {
        if (json != null) {
            try {
                // Keyed by the widget name and sends realValue, not value. Any failure is logged
                // and the JSON is left as it was.
                json.put(widgetName, realValue);
            } catch (Exception ignore) {
                IFLogger.error("Error in addServerResultToJSON");
            }
        }
    }

    public String getValue4Label() {
        return mobileLabel;
    }

    public String getWatermark() {
        return waterMark;
    }

    @Override
    public void setValue(String s) {
        // checkDataValues runs after the assignment so that realValue and the label follow the new
        // value.
        value = s;
        checkDataValues();
    }

    @Override
    public void setRealValue(String s){
        // Changes only realValue. value and the label stay as they were.
        this.realValue = s;
    }

    public void setData(JSONArray datas) {

    }

    public void setWaterMark(String s) {
    	waterMark = s;
    }

    public JSONObject getOptions() {
        return initOptions;
    }

    public int getImageID(android.content.Context context) {
        return 0;
    }

    public void didClickItem(final android.content.Context context, final Context jsCx, final Scriptable parentScope,
                             final int tag, final String sessionID, IFParaLabel4Pad label) {
        this.label4Pad = label;
        // A fragment made before an orientation change is dropped so that a new one is built.
        if(this.fragment != null && this.fragment.hasChangeOrientation()){
            this.fragment = null;
        }
        if (this.fragment == null || this.needRefresh) {
            // The flag is cleared before the async load starts. The fragment is built in the
            // callback, with data on success and with null on failure.
            if(this.needRefresh) {
                this.needRefresh = false;
                Map<String, String> map = new HashMap<String, String>();

                map.put("sessionID", sessionID);
                map.put("widgetname",  this.widgetName.toLowerCase());
                map.put("dependence", optionsDependenceValue == null ? "" : optionsDependenceValue.toString());
                map.put("reload", "true");
                // The request asks for at most 500 entries of dependent widget data.
                map.put("limitIndex", "500");
                IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "widget",
                        "", map, new Callback<JSONArray>(){

                            @Override
                            public void load(JSONArray data) {
                                writeInitOption(data);
                                converterClickWithArgs(context, tag, data);
                            }

                            @Override
                            public void loadFail() {
                                converterClickWithArgs(context, tag, null);
                                IFLogger.error("error in parameter dependence");
                            }
                        });
            } else {
                converterClickWithArgs(context, tag, null);
            }
            needRefresh = false;
        } else {
            // A cached fragment is shown again without being rebuilt.
            this.didClickItem(context, tag);
        }
    }

    /**
     * 用依赖刷新返回的第一条数据的value更新初始值
     */
    protected void writeInitOption(JSONArray data) {
        if(data != null && data.length() > 0){
            JSONObject newData = data.optJSONObject(0);
            if(newData != null && newData.has("value")){
                try{
                    this.initOptions.put("value", newData.optString("value"));
                } catch (JSONException e){
                }

            }
        }
    }

    public void didClickItem(android.content.Context context, int tag){
        // The context must be an Activity. Nothing is shown if it is null or finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //这里的id是随意起的
            fragmentTransaction.replace(999, this.fragment, this.widgetName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(widgetName);
            // The fragment replaces container id 999 and is added to the back stack under the
            // widget name. commitAllowingStateLoss lets the commit run even after the activity's
            // state has been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Always builds a new fragment and stores it for reuse. "optionDependence" is added only when
     * server data was loaded.
     */
    private void converterClickWithArgs(final android.content.Context context, final int tag, JSONArray data) {
        this.fragment = new IFEditorFragmentPara();
        Bundle args = new Bundle();
        args.putString("widgetJson", initOptions.toString());
        args.putString("sessionID", sessionID);
        args.putString("widgetName", widgetName);
        if(data != null){
            args.putString("optionDependence", data.toString());
        }
        if(optionsDependenceValue != null){
            args.putString("optionsDep", optionsDependenceValue.toString());
        }
        args.putInt("index", tag);
        args.putString("depPara", this.getDepParaMapStr());
        fragment.setWidget(this);
        fragment.setArguments(args);
        this.didClickItem(context, tag);
    }

    @Override
    public IFFeature feature() {
        return IFFeature.createFeature("Widget", getClass().getSimpleName());
    }

    @Override
    public void reset(){
        // Restores enable and the watermark from the initial options. Visibility is not restored.
        if(this.initOptions != null){
            this.enable = initOptions.optBoolean("enabled", true) && !initOptions.optBoolean("disabled", false);
            this.waterMark = initOptions.optString("watermark");
        }
        // Clears the value through setValue, so in the base class realValue and the label are
        // cleared too.
        setValue("");
    }

    public boolean isReturnArray() {
        return false;
    }

    @Override
    public void fireEvent(String eventName) {
        if (listenersMap != null) {
            List<String> listene = listenersMap.get(eventName);
            if (listene != null && !listene.isEmpty()) {
                // 添加options属性
                try {
                    // Puts this widget, with the scope's options attached, into the scope as
                    // "widget" so the actions can reach it. A failure here is ignored, and the
                    // actions still run.
                    Scriptable obj = (Scriptable) IFMozillaJSUtils.javaToJS(this, parentScope);

                    IFMozillaJSUtils.putProperty(obj, "options", parentScope.get("options",parentScope));
                    IFMozillaJSUtils.putProperty(parentScope, "widget", obj);

                } catch (Exception e){
                    //这里可能没有options
                }

                IFMessage.setScopeInRun(parentScope);
                // Actions run in reverse order of registration. If A and then B are registered, B
                // runs first.
                for (int i = listene.size(); i > 0; i--) {
                    IFMozillaJSUtils.fireEventWithThisChange(jsCx, parentScope, listene.get(i - 1));
                }
            }

        }
    }

    public boolean isUpdated() {
        return this.updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void refreshDataBind(String returnValue) {
        try {
            // The reply is expected as JSON holding "data" and "value". If it does not parse, the
            // raw string becomes the value in the catch below.
            JSONObject dataValue = new JSONObject(returnValue);

            if (initOptions != null) {
                JSONObject controlAttr = initOptions.optJSONObject("controlAttr");
                // The initial options are changed only when they hold a controlAttr object.
                if (controlAttr != null) {
                    controlAttr.put("data", dataValue.optJSONArray("data"));
                    controlAttr.put("value", dataValue.optString("value"));
                    initOptions.put("value", dataValue.optString("value"));
                }

            }
            this.setData(dataValue.optJSONArray("data"));
            this.setValue(dataValue.optString("value"));
        } catch (Exception e) {
            this.setValue(returnValue);
        }

        // Set even when parsing fails.
        this.updated = true;
    }

    public void executeWidgets(final List<String> targetList, final List<IFParameter> collectionList,
                                final CallBackListener callBackListener) {
        Map<String, String> map = new HashMap<String, String>();
        // The current time in milliseconds is sent as the "_" parameter.
        map.put("_", new Date().getTime() + "");
        map.put("__parameters__", getCollectionValue(collectionList));
        map.put("sessionID", sessionID);
        map.put("__widgetname__", getTargetNameList(targetList));
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(),
                "fr_form", "form_getsource", map, new Callback<JSONObject>() {

                    @Override
                    public void load(final JSONObject loadData) {
                        if (loadData != null) {
                            // The reply is keyed by the upper-case widget name. An empty entry
                            // skips both the rebind and the callback.
                            final String returnValue = loadData.optString(IFParameter.this.getWidgetName().toUpperCase());
                            if (IFStringUtils.isNotEmpty(returnValue)) {
                                IFParameter.this.refreshDataBind(returnValue);
                                if (callBackListener != null) {
                                    callBackListener.callBack();
                                }
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                    }

                });
    }

    private String getTargetNameList(List<String> targetList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < targetList.size(); i++) {
            String widgetName = targetList.get(i);
            // Empty names are skipped, and the rest are upper-cased to match the reply keys.
            if (IFStringUtils.isNotEmpty(widgetName)) {
                array.put(widgetName.toUpperCase());
            }
        }
        return array.toString();
    }


    private String getCollectionValue(List<IFParameter> collectionList) {
        JSONObject json = new JSONObject();
        // A null list gives "{}". An editor whose entry fails to write is skipped.
        int length = collectionList == null ? 0 : collectionList.size();
        for (int i = 0; i < length; i++) {
            IFParameter pEditor = collectionList.get(i);
            try {
                pEditor.addServerResultToJSON(json);
            } catch (Exception e) {
            }
        }
        return json.toString();
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Unlike setEnabled, this also notifies the enable listener, passing a null view.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (this.enableListener != null) {
            this.enableListener.onClick(null);
        }
    }

    public void setEnableListener(View.OnClickListener listener) {
        this.enableListener = listener;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getDepParaMapStr() {
        // Uses Map.toString, so the text looks like "{a=1, b=2}".
        return this.depMap.toString();
    }

    @Override
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void doHyperLinkDynamic(String jsonValue) {
    }

    public Map<String, String> getDepParaMap() {
        return this.depMap;
    }

    public void setDepParaMap(Map<String, String> map) {
        // Merges into the existing map. Keys already present are overwritten and other entries are
        // kept.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            this.depMap.put(key, val);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
