/*
 * Base activity for report views. createView registers the activity, reads the "node" entry from
 * the intent, sets orientation, decides whether to join the drill stack and asks the subclass to
 * build its content. It keeps the previous and current server URLs so finish can restore the
 * earlier server. finish also closes the server session and unregisters every receiver registered
 * through this activity. A configuration change releases the session and rebuilds the content, and
 * state restore first closes the saved session on the server, then recreates the view.
 */
package com.fr.android.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.IFMainPageAbstract;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.test.IFTestHelper;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFReportManager;
import com.fr.android.utils.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IFBaseViewActivity extends IFDialogActivity implements IFHyperLinkDynamicHandler{

    protected IFEntryNode node;
    protected String lastServerUrl;
    protected String currentServerUrl;
    protected Map<String, String> parameters;

    /**
     * Filled by registerReceiver and emptied in finish after each entry is unregistered through
     * IFBroadCastManager.
     */
    private List<BroadcastReceiver> usesReceiver =  new ArrayList<BroadcastReceiver>();

    protected abstract String getSessionID();

    protected abstract String getTestViewName();

    protected abstract void initViewContentUI();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state, createView is left to onRestoreInstanceState, which runs it after
        // handling the saved session.
        if (savedInstanceState == null) {
            createView();
        }
    }

    private void createView() {
        IFReportManager.addReport(this);
        IFContextManager.registerDeviceContext(this);

        node = getIntent().getParcelableExtra("node");

        IFTestHelper.startTotal(getTestViewName());
        initActivityOrientation();
        addDrilledToManager();
        IFContextManager.setInParaUI(false);
        initViewContentUI();

        // The new-version check runs only when the intent asks for it and a home page URL is
        // known.
        boolean toCheckVertion = getIntent().getBooleanExtra("toCheckVertion", false);
        if (toCheckVertion && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            IFMainPageAbstract.dealNewVersion(this);
        }
    }

    public String getEntryID() {
        return node == null ? "-1" : node.getId();
    }

    protected void initActivityOrientation() {
        // Pads are locked to landscape; other devices keep their orientation, while the
        // translucent window format applies to all.
        if(IFContextManager.isPad()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pops one fragment back-stack entry, releases the current session, then asks the subclass
        // to rebuild its content for the new configuration.
        restoreViewWhenConfigChange();

        IFAppManager.releaseSessionID(getSessionID());
        initViewContentUI();
    }

    /**
     * 切换横竖屏时弹出fragment回退栈
     */
    private void restoreViewWhenConfigChange() {
        try {
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    protected void initActivityServerUrl() {
        // With no current URL yet, the base server URL becomes the last one, so on a first call
        // both fields end up as the base URL.
        lastServerUrl = IFStringUtils.isEmpty(currentServerUrl) ? IFBaseFSConfig.getBaseServerURL() : currentServerUrl;
        //初始化后,url为中的server为当前url
        currentServerUrl = IFBaseFSConfig.getBaseServerURL();
    }

    protected void initActivityServerUrlWithPath(String url) {
        lastServerUrl = IFStringUtils.isEmpty(currentServerUrl) ? IFBaseFSConfig.getBaseServerURL() : currentServerUrl;
        //初始化后,url为中的server为当前url
        currentServerUrl = IFContextManager.getServerFromString(url);
        IFBaseFSConfig.setCurrentUrl(currentServerUrl);
    }

    protected void addDrilledToManager() {

    }

    protected void addDrilledToManager4Path() {
        String url = getIntent().getStringExtra("url");
        boolean addDrill = true;
        // Any of three signals keeps this activity off the drill stack: a url containing
        // "__replaceview__=true", a __replaceview__ hyperlink parameter that parses as true, or a
        // launch from the main menu.
        if (url != null && url.contains("__replaceview__=true")) {
            addDrill = false;
        }

        String value = getParametersFromHyperlinkIntent().get("__replaceview__");
        // Boolean.valueOf ignores case, so "TRUE" counts while "yes" does not.
        if (IFStringUtils.isNotEmpty(value) && Boolean.valueOf(value)) {
            addDrill = false;
        }

        boolean fromMainMenu = getIntent().getBooleanExtra("fromMainMenu", false);
        if(fromMainMenu) {
            addDrill = false;
        }

        if(addDrill) {
            IFContextManager.addDrilledActivity(this);
        }
    }

    protected abstract Map<String, String> getParametersFromHyperlinkIntent();

    private void closeSessionid() {
        String sessionID = getSessionID();
        if (!IFStringUtils.isEmpty(sessionID)) {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("sessionID", sessionID);
            // Fire-and-forget "closesessionid" request with no callback; an empty sessionID sends
            // nothing.
            IFNetworkHelper.getStringData(IFBaseFSConfig.getBaseServerURL(), "closesessionid", "", paraMaps, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The soft keyboard is hidden only after the superclass has handled the back press.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void doHyperLinkDynamic(String paras) {

    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(usesReceiver != null) {
            // Each receiver is recorded before delegating, so finish can unregister it.
            usesReceiver.add(receiver);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        IFContextManager.removeDrilledActivity(this);
        IFReportManager.removeReport(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Order in finish: cancel this activity's HTTP requests, close the session, restore the
        // previous server URL, unregister receivers, then call the superclass finish.
        HttpUtil.cancelRequests(this);
        closeSessionid();
        if (node != null) {
        }

        if (IFStringUtils.isNotEmpty(lastServerUrl)) {
            currentServerUrl = lastServerUrl;
            IFBaseFSConfig.setCurrentUrl(lastServerUrl);
        }

        if(usesReceiver != null) {
            for(BroadcastReceiver receiver : usesReceiver) {
                IFBroadCastManager.unregister(this, receiver);
            }
            usesReceiver.clear();
        }
        super.finish();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        IFAppManager.restoreInstanceState(this, savedInstanceState);
        final Intent intent = new Intent();
        // The saved bundle becomes the intent, so extras saved in onSaveInstanceState, such as
        // "node", are back in place for createView.
        intent.putExtras(savedInstanceState);
        setIntent(intent);
        String sessionID = savedInstanceState.getString("sessionID");
        if(IFStringUtils.isEmpty(sessionID)) {
            createView();
        } else {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("sessionID", sessionID);
            // createView runs from both callbacks, so the view is rebuilt whether the close
            // succeeds or fails, but only after the request finishes.
            IFNetworkHelper.getStringData(IFBaseFSConfig.getBaseServerURL(), "closesessionid", "", paraMaps, new Callback<String>(){
                @Override
                public void load(final String data) {
                    createView();
                }

                @Override
                public void loadFail() {
                    createView();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IFAppManager.saveInstanceState(this, outState);
        //保存sessionID
        outState.putString("sessionID", getSessionID());
        // Intent extras are copied after the sessionID, so a "sessionID" extra in the intent
        // replaces the saved value.
        outState.putAll(getIntent().getExtras());
    }
}
