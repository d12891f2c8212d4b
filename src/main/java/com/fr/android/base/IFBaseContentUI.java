/*
 * Base for full-screen report content views. It builds a Rhino JavaScript scope with Java bridge
 * objects and listens for a per-context broadcast whose "back_type" extra picks which return hook
 * handles values coming back from edit fragments. It also creates an IFBaseViewCacheValue on first
 * use to hold page, content, parameter and offline show-value JSON. Subclasses supply the abstract
 * hooks for loading, refresh, parameter editing and database commit. fireEvent matches the
 * contentListeners entries by event name and runs their actions as JavaScript in the shared scope.
 */
package com.fr.android.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.script.IFJSTimer;
import com.fr.android.script.object.IFJSContentPane;
import com.fr.android.script.object.IFJSCurLGP;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.script.object.IFJSGlobalObject;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class IFBaseContentUI extends FrameLayout {
    protected final static String FROM_REFRESH = "fromrefresh";
    protected IFBaseViewCacheValue baseViewCacheValue;
    protected IFParameterUI parameterUI;
    protected boolean hasParameterPage = false;
    /**
     * Only read through isNowPrameterOrPageUI here; nothing in this class sets it.
     */
    protected boolean isNowPrameterOrPageUI = false;
    protected String url;

    protected android.content.Context myContext;

    /**
     * Entered in initScriptScope; parentScope is evaluated with this same context by before.js and
     * by fireAction.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    protected String uiTitle;
    protected IFEntryNode node;
    protected String sessionID;

    protected IFJSGlobalObject globalObject = new IFJSGlobalObject();
    protected IFJSOptions optionsObject = new IFJSOptions();
    protected IFJSForm formObject = new IFJSForm();
    protected IFJSContentPane contentPaneObject = new IFJSContentPane();
    protected IFJSCurLGP curLGPObject = new IFJSCurLGP();

    /**
     * Each entry is read for "eventName" and "action" strings; null means no listeners.
     */
    protected JSONArray contentListeners;

    public IFBaseContentUI(android.content.Context context, String uiTitle, IFBaseViewCacheValue cacheValue) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.myContext = context;
        this.baseViewCacheValue = cacheValue;
        this.uiTitle = uiTitle;
        // The action name includes the context's toString, so this receiver is registered only
        // under the channel for its own host context.
        IFBroadCastManager.register(context, "back_to_content_ui" + getContext().toString(), new IFBroadcastReceiver(){
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if(intent != null) {
                    String type = intent.getStringExtra("back_type");
                    // Only "back_to_main", "back_to_para" and "back_to_write" are handled; a
                    // missing or other back_type does nothing.
                    if(IFComparatorUtils.equals(type, "back_to_main")) {
                        backToMainContentWhenEndEidt(intent);
                    } else if(IFComparatorUtils.equals(type, "back_to_para")) {
                        backToParaContentWhenEndEdit(intent);
                    } else if(IFComparatorUtils.equals(type, "back_to_write")) {
                        backToWriteContentWhenEndEdit(intent);
                    }
                }
            }
        });
        IFContextManager.registerDeviceContext(context);

        // When a cache is passed in and its page JSON exists, JS timers for the sessionID saved
        // there are released before the new scope is built.
        if (cacheValue != null && getCachePageShowData() != null) {
            releaseSessionIDWhenChangeView(getCachePageShowData().optString("sessionID"));
        }

        initScriptScope(context);
    }

    public IFBaseContentUI(android.content.Context context, String uiTitle) {
        this(context, uiTitle, null);
    }

    private void releaseSessionIDWhenChangeView(String cacheSessionID) {
        // Locks on this view, so two release calls on the same view never run at once.
        synchronized (this) {
            IFJSTimer.releaseSessionTimers(cacheSessionID);
        }
    }

    private void backToMainContentWhenEndEidt(Intent intent) {
        if(intent != null) {
            String fragTag = intent.getStringExtra("fragTag");
            onFragmentReturn(fragTag);
        }
    }

    public void onFragmentReturn(String frag) {

    }

    private void backToParaContentWhenEndEdit(Intent intent) {
        if(intent != null) {
            // Missing int extras default to 0, so a broadcast without widgetIndex is treated as
            // widget 0.
            int widgetIndex = intent.getIntExtra("widgetIndex", 0);
            String value = intent.getStringExtra("value");
            String realValue = intent.getStringExtra("realValue");
            onFragParaReturn(widgetIndex, value, realValue);
        }
    }

    private void backToWriteContentWhenEndEdit(Intent intent) {
        if(intent != null) {
            int reportIndex = intent.getIntExtra("reportIndex", 0);
            int col = intent.getIntExtra("col", 0);
            int row = intent.getIntExtra("row", 0);
            String type = intent.getStringExtra("type");
            String value = intent.getStringExtra("value");
            String realValue = intent.getStringExtra("realValue");
            onFragWriteReturn(reportIndex, col, row, type, value, realValue);
        }
    }

    protected void onFragWriteReturn(int reportIndex, int col, int row, String type, String value, String realValue) {

    }

    private void initScriptScope(android.content.Context context) {
        // Context.enter binds the Rhino context to the current thread; optimization level -1 makes
        // Rhino interpret scripts rather than generate JVM bytecode, which Android cannot load.
        jsCx = Context.enter();
        jsCx.setOptimizationLevel(-1);
        parentScope = jsCx.initStandardObjects();

        // The Java context, the Rhino context and the class loader are exposed before before.js
        // runs, so that script can use them.
        IFMozillaJSUtils.putProperty(parentScope, "javaContext", IFMozillaJSUtils.javaToJS(context, parentScope));
        IFMozillaJSUtils.putProperty(parentScope, "jsContext", IFMozillaJSUtils.javaToJS(jsCx, parentScope));
        if (context != null) {
            IFMozillaJSUtils.putProperty(parentScope, "javaLoader", IFMozillaJSUtils.javaToJS(context.getClassLoader(), parentScope));
        }
        try {
            // A failure in before.js is only logged; setup goes on with whatever the scope already
            // holds.
            jsCx.evaluateString(parentScope, IFStableUtils.readFromAsserts(myContext, "before.js"), "prepare", 0, null);
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        }

        IFMozillaJSUtils.putProperty(parentScope, "globalObject", globalObject);
        // One formObject is wired into both options and curLGP, and curLGP into contentPane, so
        // scripts reach the same form through either path.
        optionsObject.setForm(formObject);
        curLGPObject.setForm(formObject);
        contentPaneObject.setCurLGP(curLGPObject);
        IFMozillaJSUtils.putProperty(parentScope, "options", IFMozillaJSUtils.javaToJS(optionsObject, parentScope));
        IFMozillaJSUtils.putProperty(parentScope, "contentPane", IFMozillaJSUtils.javaToJS(contentPaneObject, parentScope));

        IFContextManager.setJsCx(jsCx, parentScope);
        // Gives scripts the browser-style globals location, self and window; self and window refer
        // back to the scope itself.
        IFMozillaJSUtils.putProperty(parentScope, "location", this);
        IFMozillaJSUtils.putProperty(parentScope, "self", parentScope);
        IFMozillaJSUtils.putProperty(parentScope, "window", parentScope);

        formObject.init4DBCommit(this);
        // jssessionid starts as an empty string until initJSSessionID is called again with a real
        // ID.
        initJSSessionID("");
        globalObject.setReportContentUI(this);
    }

    protected void initJSSessionID(String sessionID) {
        IFMozillaJSUtils.putProperty(parentScope, "jssessionid", sessionID);
    }

    /**
     * Passes the current parameterUI to the global and form objects; if parameterUI has not been
     * assigned yet, null is passed on.
     */
    protected void initGlobalobjectParameterUI() {
        if(globalObject != null) {
            globalObject.setParameterUI(parameterUI);
        }

        if(formObject != null) {
            formObject.setParameterUI(parameterUI);
        }
    }

    public String getEntryID() {
        // "-1" marks a view with no entry node.
        return node == null ? "-1" : node.getId();
    }

    public String getSessionID() {
        return sessionID;
    }

    public IFBaseViewCacheValue getBaseViewCacheValue() {
        return baseViewCacheValue;
    }

    /**
     * The cache is created on first use, so this returns whatever page JSON it holds, possibly
     * null.
     */
    public JSONObject getCachePageShowData() {
        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null : baseViewCacheValue.getPageJSON();
    }

    public void appendReportRow(String location, int reportIndex, int count) {

    }

    public void deleteReportRow(String location, int reportIndex) {

    }

    public JSONObject getCacheContentData() {
        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null : baseViewCacheValue.getContentJSON();
    }

    /**
     * Creates the cache once: keyed by the node id when node is set, otherwise with no id. A cache
     * made before node is set stays unkeyed.
     */
    private void initBaseViewCacheValue() {
        if (baseViewCacheValue == null) {
            if (node != null) {
                baseViewCacheValue = new IFBaseViewCacheValue(node.getId());
            } else {
                baseViewCacheValue = new IFBaseViewCacheValue();
            }
        }
    }

    public JSONObject getShowValueJSON2OffLine() {
        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null: baseViewCacheValue.getShowValueJSON2OffLine();
    }

    public void cacheContentData(JSONObject contentData){
        initBaseViewCacheValue();
        baseViewCacheValue.setContentJSON(contentData);
    }

    public void cachePageData(JSONObject pageData){
        initBaseViewCacheValue();
        baseViewCacheValue.setPageJSON(pageData);
    }

    public void cacheShowValueData(JSONObject showValueJSON) {
        initBaseViewCacheValue();
        baseViewCacheValue.setShowValueJSON2OffLine(showValueJSON);
    }

    /**
     * Stores three flags in one call; the argument order differs from the setter call order, so
     * unloadCheck comes first here.
     */
    public void cacheBaseViewCaches(boolean unloadCheck, boolean hasParameterPage, boolean hasSubmitButton) {
        initBaseViewCacheValue();
        baseViewCacheValue.setHasParameterUI(hasParameterPage);
        baseViewCacheValue.setHasSubmitButton(hasSubmitButton);
        baseViewCacheValue.setUnloadCheck(unloadCheck);
    }

    public void setHasParameterUI(boolean hasParameterUI) {
        initBaseViewCacheValue();
        baseViewCacheValue.setHasParameterUI(hasParameterUI);
    }

    public void cacheParaJSON(JSONObject paraJSON) {
        initBaseViewCacheValue();
        baseViewCacheValue.setParaJSON(paraJSON);
    }

    public abstract void dbCommit(Object data);

    protected abstract void showParaEditView();

    protected abstract void doWhenParameterUICancel();

    public abstract void reload();

    public abstract void doRefreshPage();

    public void doJSWrite() {

    }

    protected abstract void showContentPaneView();

    protected abstract void doBackContentFromEdit(int requestCode, int resultCode, Intent data);

    protected abstract void onFragParaReturn(int widgetIndex, String value, String realValue);

    public boolean isNowPrameterOrPageUI() {
        return isNowPrameterOrPageUI;
    }

    public void refreshChangeStateAndReleaseSessionID() {
        IFContextManager.setDoingRefresh(true);
        // Flags the refresh in IFContextManager before releasing timers for this view's sessionID.
        releaseSessionIDWhenChangeView(sessionID);
    }

    protected void fireEvent(final String fireEventName) {
        // A null array gives zero iterations; every matching listener runs in array order, so
        // duplicate entries fire more than once.
        int len = contentListeners == null ? 0 : contentListeners.length();
        for (int i = 0; i < len; i++) {
            JSONObject event = contentListeners.optJSONObject(i);
            String eventName = event.optString("eventName");
            if (IFComparatorUtils.equals(fireEventName, eventName)) {
                String action = event.optString("action");
                fireAction(action);
            }
        }
    }

    public void fireAction(String action) {
        if (!IFStringUtils.isEmpty(action)) {
            // The action is wrapped as a function expression and called at once, e.g.
            // "function(){a()}" becomes "(function(){a()})()".
            String js = "(" + action + ")()";
            try {
                jsCx.evaluateString(parentScope, js, "new", 0, null);
            } catch (Exception e) {
                // Script errors are logged by message only and are not passed to the caller.
                IFLogger.error(e.getMessage());
            }
        }
    }
}
