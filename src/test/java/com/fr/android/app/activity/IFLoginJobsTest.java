/*
 * Drives the app's login jobs through IFAppRun. Each test starts the app fresh, adds the run's
 * local report server, and begins on that server's login form. The tests cover a refused wrong
 * password followed by a good login, logging out, remembering the password, and changing it. One
 * more test uses the H5 login page, whose WebView calls the app through its JavaScript interface.
 * After each test the H5 setting is set back and the run is stopped; stopping fails the test if
 * the app tried any address other than the local server.
 */
package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;
import com.fr.android.form.Taps;
import com.fr.android.ifbase.IFLoginInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in (a wrong password refused), log out, remember the password, change the password: each from the start. */
@RunWith(RobolectricTestRunner.class)
public class IFLoginJobsTest {

    private IFAppRun run;
    @Rule
    public final TestName test = new TestName();

    /**
     * The H5 switch is keyed on the test's method name, so only tests named from h5 get the H5
     * login page, and it is set before start() launches the app.
     */
    @Before
    public void start() throws Exception {
        // a host app that asks for the H5 login page does so before the start
        IFOEMUtils.setUseH5LoginUI(test.getMethodName().startsWith("h5"));
        run = new IFAppRun().start();
        // Adding the server through the add page leaves the app on the server page, showing that
        // server's login fields.
        run.addServer("Stand-in", run.server.url());
    }

    @After
    public void stop() {
        // The setting goes through a static call, so it is put back to false for the tests that
        // follow.
        IFOEMUtils.setUseH5LoginUI(false);
        run.stop();
    }

    @Test
    public void refusesAWrongPasswordAndLogsIn() {
        // The app stays on the server page and shows the mismatch text; the second attempt then
        // reaches the main page.
        run.login("demo", "wrong");
        run.at(IFServerPage.class);
        assertTrue(run.texts().contains(run.string("fr_username_password_not_match")));
        run.login("demo", "demo");
        run.at(IFMainPage.class);
        assertTrue(run.texts().contains("Sales"));
    }

    @Test
    public void logsOut() {
        run.login("alice", "alice123").at(IFMainPage.class);
        logOut();
        run.at(IFServerPage.class);
        // After logging out, the same server stays chosen, and its password field is empty because
        // saving was not turned on.
        assertEquals("Stand-in", ((TextView) run.view("server_msg")).getText().toString());
        assertEquals("", ((TextView) run.view("login_password")).getText().toString());
    }

    @Test
    public void remembersThePassword() {
        // Saving is switched on before logging in, so after logging out the field is filled again.
        run.click("fr_login_save_password");
        run.login("alice", "alice123").at(IFMainPage.class);
        logOut();
        assertEquals("alice123", ((TextView) run.view("login_password")).getText().toString());
    }

    @Test
    public void changesThePassword() {
        run.login("alice", "alice123").at(IFMainPage.class);
        options();
        run.clickText(run.string("fr_modify_password")).at(IFChangePasswordActivity.class);
        // The change page's fields have no ids, so they are taken in screen order: old password,
        // new password, and the new password again.
        run.typeField(0, "alice123").typeField(1, "alice456").typeField(2, "alice456");
        run.clickText(run.string("fr_confirm_sure"));
        // After the change the app returns to the server page, where the old password is refused
        // and only the new one logs in.
        run.at(IFServerPage.class);
        run.login("alice", "alice123");
        assertTrue(run.texts().contains(run.string("fr_username_password_not_match")));
        run.login("alice", "alice456").at(IFMainPage.class);
    }

    /** The H5 login page: the server added, its page opens with the server's user data; the page logs in. */
    @Test
    public void h5LoginPageRefusesAWrongPasswordAndLogsIn() throws Exception {
        WebView web = Taps.all(run.at(IFLoginPage.class).getWindow().getDecorView(), WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The login page is loaded from the app's packaged assets.
        assertEquals("file:///android_asset/login/login.html", url);
        // Reads the packaged page to check both ends of the bridge used below: the getUserInfo
        // function the app calls, and the JavaScriptInterface.login call the page makes.
        String page = new java.util.Scanner(run.app.getAssets().open("login/login.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("function getUserInfo(info)") && page.contains("JavaScriptInterface.login("));

        // The page has loaded: the app hands it the server's user data.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Finishing the load makes the app run javascript:getUserInfo(...) on the WebView, with a
        // JSON string literal as its argument.
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:getUserInfo("));
        String quoted = call.substring("javascript:getUserInfo(".length(), call.length() - 1);
        // Wrapping the quoted argument as a JSON field value unquotes it, and the resulting string
        // is then parsed as the user-data object.
        JSONObject info = new JSONObject(new JSONObject("{\"info\":" + quoted + "}").getString("info"));
        assertEquals("Stand-in", info.getString("serverMsg"));

        // Page script calls the app on the WebView's own thread.
        IFLoginInterface app = (IFLoginInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        fromPage(() -> app.login("demo", "wrong", false, false));
        run.settle();
        run.at(IFLoginPage.class);
        assertTrue(run.texts().contains(run.string("fr_username_password_not_match")));
        // Deleting the server asks first; cancelled, the page stays.
        fromPage(() -> app.deleteItem(0));
        run.settle();
        // Deleting a server asks through an alert dialog; the negative button cancels it.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(run.string("fr_sure_delete_server"), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.settle();
        run.at(IFLoginPage.class);
        fromPage(() -> app.login("demo", "demo", false, false));
        run.settle();
        run.at(IFMainPage.class);
        assertTrue(run.texts().contains("Sales"));
    }

    /**
     * Runs the call on a new thread and joins it, so the call has returned before the test goes on
     * to settle.
     */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    /**
     * Logging out is an entry on the options screen.
     */
    private void logOut() {
        options();
        run.clickText(run.string("fr_logoff"));
    }

    /** Taps the options button of the main page's title. */
    private void options() {
        // The options icon has no id, so it is clicked through the title view's options field, and
        // the click must open IFConfigActivity.
        run.clickHeld(IFMainPageTitleUI4Phone.class, "options").at(IFConfigActivity.class);
    }
}
