package com.fr.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.activity.IFIntegrationUtils;
import com.fr.android.activity.IFOEMUtils;
import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.activity.LoadAppFromWelcomeActivity;
import com.fr.android.app.activity.IFAboutActivity4Phone;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The integration calls as a host app makes them, from its own activity, against the stand-in
 * server: IFIntegrationUtils, LoadAppFromURLActivity, LoadAppFromWelcomeActivity and IFOEMUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrationJobTest extends AppJob {

    /** The host app's own screen, from which it calls into the report app; it registers itself first, as LoadAppFromWelcomeActivity does. */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IFContextManager.registerDeviceContext(this);
        }
    }

    @After
    public void restoreHostSettings() {
        IFWelcome.isOutAppUsing = false;
        IFOEMUtils.useDefaultSettingView();
        IFOEMUtils.clearSettingItem();
        IFContextManager.setHideExtraItems(false);
    }

    private Host openHost() throws Exception {
        newRun();
        run.open(new Intent(run.app, Host.class));
        run.settle();
        return at(Host.class);
    }

    @Test
    public void integrationUtilsAgainstTheStandIn() throws Exception {
        Host host = openHost();
        String url = run.server.url();

        // Servers: added after the server's check; the same name again is refused; added without a
        // check, and removed by name and address or by name; the built-in demo server removed.
        IFIntegrationUtils.addServerWithCheck(host, "Stand-in", url, "alice", "alice123", true);
        waitFor("the server to be checked", () -> IFDatabaseDealer.isServerExists(host, "Stand-in"));
        String standIn = IFDatabaseDealer.getServerId(host, "Stand-in", url);
        assertEquals("alice", IFDatabaseDealer.getServerInfo(host, standIn).getUsername());
        IFIntegrationUtils.addServerWithCheck(host, "Stand-in", url, true);
        waitFor("the refusal", () -> text("fr_same_server_exists").equals(latestToast()));
        IFIntegrationUtils.addServerWithName(host, "Second", url, "alice", "alice123");
        assertTrue(IFDatabaseDealer.isServerExists(host, "Second"));
        IFIntegrationUtils.removeServer(host, "Second", url);
        assertFalse(IFDatabaseDealer.isServerExists(host, "Second"));
        IFIntegrationUtils.addServerWithName(host, "Third", url, false);
        assertTrue(IFDatabaseDealer.isServerExists(host, "Third"));
        IFIntegrationUtils.removeServer(host, "Third");
        assertFalse(IFDatabaseDealer.isServerExists(host, "Third"));
        assertTrue(IFDatabaseDealer.isServerExists(host, IFAppConstants.DEMO_SERVER_NAME));
        IFIntegrationUtils.removeDemoServer(host);
        assertFalse(IFDatabaseDealer.isServerExists(host, IFAppConstants.DEMO_SERVER_NAME));

        // Log in: a wrong password fails, the right one answers with the server's data.
        Result<JSONObject> login = new Result<JSONObject>();
        IFIntegrationUtils.logInto(host, url, "alice", "wrong", login);
        waitFor("the refused login", login::done);
        assertTrue(login.failed);
        login = new Result<JSONObject>();
        IFIntegrationUtils.logInto(host, url, "alice", "alice123", login);
        waitFor("the login", login::done);
        assertEquals("8.0.0", login.value.get().optString("version"));
        // The same server by its address without "http://".
        IFIntegrationUtils.cacheServerInfo(host, "Stand-in", url.replaceFirst("^http://", ""), "alice", "alice123");
        assertEquals(standIn, IFBaseFSConfig.getCurrentServer());
        IFIntegrationUtils.cacheServerInfo(host, "Stand-in", url, "alice", "alice123");

        Result<List<IFEntryNode>> tree = new Result<List<IFEntryNode>>();
        IFIntegrationUtils.loadReportTree(host, tree);
        waitFor("the report tree", tree::done);
        List<String> folders = new ArrayList<String>();
        IFEntryNode monthly = null;
        for (IFEntryNode node : tree.value.get()) {
            folders.add(node.getText());
            for (IFEntryNode child : node.getChildNodes() == null ? new ArrayList<IFEntryNode>() : node.getChildNodes()) {
                monthly = "Monthly sales".equals(child.getText()) ? child : monthly;
            }
        }
        assertTrue(folders.toString(), folders.contains("Sales") && folders.contains("Finance"));
        Result<List<IFEntryNode>> favourites = new Result<List<IFEntryNode>>();
        IFIntegrationUtils.loadFavorites(favourites);
        waitFor("the favourites", favourites::done);
        assertTrue(favourites.value.get().isEmpty());

        assertNotNull(monthly);
        IFIntegrationUtils.loadEntryView(host, monthly);
        run.settle();
        assertTrue(run.texts().contains("Monthly sales"));
        at(IFBaseReportViewActivity.class).onBackPressed();
        run.settle();

        // The offline cache of a fill-in report: once, then twice more under other names; then the
        // host shows the cache page. On a mobile network each download asks first; Confirm closes
        // the question.
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AtomicReference<List<String>> errors = new AtomicReference<List<String>>();
        IFIntegrationUtils.downloadAndCacheReport(host, "finance/expense.cpt", null, "Expenses", errors::set);
        run.settle();
        Dialog question = ShadowDialog.getLatestDialog();
        tap(text("fr_confirm"));
        waitFor("the download", () -> errors.get() != null);
        assertTrue(errors.get().toString(), errors.get().isEmpty());
        assertFalse(question.isShowing());
        errors.set(null);
        int dialogs = dialogCount();
        IFIntegrationUtils.downloadAndCacheReports(host, new JSONArray()
                .put(new JSONObject().put("reportPath", "finance/expense.cpt").put("cacheName", "Expenses March"))
                .put(new JSONObject().put("reportPath", "finance/expense.cpt").put("cacheName", "Expenses April")), errors::set);
        run.settle();
        assertTrue(dialogTexts(dialogs).contains(text("fr_continue_download")));
        tap(text("fr_confirm"));
        waitFor("the downloads", () -> errors.get() != null);
        assertTrue(errors.get().toString(), errors.get().isEmpty());
        IFIntegrationUtils.loadCacheReportView(host);
        run.settle();
        at(IFTempStoragePage.class);
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.Arrays.asList("Expenses", "Expenses March", "Expenses April")));
        // All three submitted while the server cannot be reached: the page does not say they went in.
        int port = run.server.port();
        run.server.stop();
        Object bar = field(run.current, "bottomActionBars");
        ((android.view.View) field(bar, "checkLayout")).performClick();
        dialogs = dialogCount();
        ((android.view.View) field(bar, "mainButton")).performClick();
        waitFor("the submission", () -> !((android.view.View) field(run.current, "progressBar")).isShown());
        assertEquals(java.util.Collections.singletonList(text("fr_error_submission_certain_data")), dialogTexts(dialogs));
        run.server.start(port);
        run.current.onBackPressed();
        run.settle();

        // The password: a wrong old one is refused, the right one changes it.
        Result<String> refused = new Result<String>();
        Result<String> changed = new Result<String>();
        IFIntegrationUtils.changePasswd(host, "wrong", "alice456", changed, refused);
        waitFor("the refusal", refused::done);
        assertFalse(changed.done());
        IFIntegrationUtils.changePasswd(host, "alice123", "alice456", changed, refused);
        waitFor("the change", changed::done);
        IFIntegrationUtils.logout();

        // Straight into the app, without the welcome page, with the new password.
        IFIntegrationUtils.loginWithoutWelcome(host, url, "alice", "alice456", "Reports");
        waitFor("the main page", () -> run.current instanceof IFMainPage);
        IFIntegrationUtils.logout();
    }

    @Test
    public void loadAppActivitiesAndOemSettings() throws Exception {
        Host host = openHost();
        String url = run.server.url();

        // A report by its address; an address of a kind the app does not open is refused.
        Intent wrong = new Intent(host, LoadAppFromURLActivity.class).putExtra("url", url + "?page=sales/monthly.cpt");
        int dialogs = dialogCount();
        run.open(wrong);
        run.settle();
        assertTrue(dialogTexts(dialogs).contains(text("fr_report_type_incorrect")));
        run.open(new Intent(host, LoadAppFromURLActivity.class)
                .putExtra("url", url + "?reportlet=sales/monthly.cpt").putExtra("title", "Monthly sales"));
        waitFor("the report", () -> run.current instanceof IFReportActivityWithPath);
        run.current.onBackPressed();
        run.settle();

        // The app under the host's name and version, opened with a user: the welcome page logs in
        // and shows the main page; the settings' about shows the host's name and version.
        IFOEMUtils.setAppName("Host reports");
        IFOEMUtils.setAppVersion("2.1.0");
        IFOEMUtils.setCopyrightInfo("Host Corp");
        IFOEMUtils.showServerOptions();
        run.open(new Intent(host, LoadAppFromWelcomeActivity.class).putExtra("username", "alice")
                .putExtra("password", "alice123").putExtra("serverIp", url).putExtra("serverName", "Stand-in"));
        waitFor("the main page", () -> run.current instanceof IFMainPage);
        assertTrue(IFWelcome.isOutAppUsing);
        openSettings();
        tap(text("fr_about"));
        at(IFAboutActivity4Phone.class);
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.Arrays.asList("Host reports", "2.1.0", "Host Corp")));
        run.current.onBackPressed();
        run.settle();
        run.current.onBackPressed();
        run.settle();

        // The host's own settings item in place of the app's extra rows.
        boolean[] helpShown = {false};
        IFOEMUtils.addCustomSettingItem("Host help", v -> helpShown[0] = true);
        openSettings();
        at(IFConfigActivity.class);
        assertFalse(run.texts().contains(text("fr_logoff")));
        tap("Host help");
        assertTrue(helpShown[0]);
    }

    private static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** What a Callback was given. */
    private static class Result<T> implements Callback<T> {
        final AtomicReference<T> value = new AtomicReference<T>();
        volatile boolean failed;
        volatile boolean called;

        @Override
        public void load(T data) {
            value.set(data);
            called = true;
        }

        @Override
        public void loadFail() {
            failed = true;
            called = true;
        }

        boolean done() {
            return called;
        }
    }
}
