/*
 * Runs a new user through the app's pad screens under Robolectric. A system property puts the app
 * in pad mode before it starts, and the @After method clears it afterwards. The pad pages are
 * driven by reaching private view fields by name through field(), often through a nested content
 * object, rather than by resource ids. After each click the test settles or waits until the
 * expected activity is current before it asserts, and dialogCount() is read just before an action
 * and passed to dialogTexts() when checking that action's message.
 */
package com.fr.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.fr.android.app.activity.IFAboutActivity4Pad;
import com.fr.android.app.activity.IFChangePasswordActivity4Pad;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFDeviceActivity4Pad;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.contents.IFMainPageTitleUI4Pad;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings on the pad, as a new user goes there: IFAPPEntry, add the server and log in on the pad
 * server page, the gear of the main page's action bar: about with the version, the device binding
 * list, clear the cache (cancelled once, then confirmed), modify the password (a mismatched
 * confirmation first), log off.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPadJobTest extends AppJob {

    @After
    public void phoneAgain() {
        // Runs after the test even when it fails, so the pad setting made at its start does not
        // carry over to later tests in the same JVM.
        System.clearProperty(IFContextManager.PAD_PROPERTY);
    }

    @Test
    public void settingsOnThePad() throws Exception {
        // Set before startApp() so that the app opens its pad server page, which the next line
        // requires.
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        startApp();
        IFServerPage4Pad serverPage = at(IFServerPage4Pad.class);
        // The pad server page keeps its form in this content object; the addServer button sits one
        // level deeper, in leftRelayout.
        Object content = field(serverPage, "contentUI4Pad");
        ((View) field(field(content, "leftRelayout"), "addServer")).performClick();
        run.settle();
        // Clicking addServer made a new activity current; its fields are read from that activity.
        Object add = run.current;
        ((EditText) field(add, "serverName")).setText("Stand-in");
        ((EditText) field(add, "serverUrl")).setText(run.server.url());
        ((View) field(add, "submit")).performClick();
        // Submitting the form must return to the very same server page instance, so identity
        // rather than type is compared.
        waitFor("the server to be added", () -> run.current == serverPage);
        ((EditText) field(content, "username")).setText("alice");
        ((EditText) field(content, "password")).setText("alice123");
        ((View) field(content, "login")).performClick();
        waitFor("the main page", () -> run.current instanceof IFMainPage4Pad);
        skipUpdate();

        // The pad main page has no settings gear of its own; the options button is on the action
        // bar's custom title view.
        IFMainPageTitleUI4Pad title = (IFMainPageTitleUI4Pad) run.current.getActionBar().getCustomView();
        title.getOptions().performClick();
        run.settle();
        at(IFConfigActivity4Pad.class);

        tap(text("fr_about"));
        at(IFAboutActivity4Pad.class);
        assertTrue(run.texts().contains(IFVersionInfo.getVersionInfo()));
        run.current.onBackPressed();
        run.settle();
        at(IFConfigActivity4Pad.class);

        tap(text("fr_device_binding"));
        at(IFDeviceActivity4Pad.class);
        waitFor("the device list", () -> run.texts().stream().anyMatch(t -> t.startsWith("MAC: ")));
        run.current.onBackPressed();
        run.settle();
        at(IFConfigActivity4Pad.class);

        int dialogs = dialogCount();
        tap(text("fr_clear_cache_data"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_sure_clear")));
        tap(text("fr_cancel"));
        tap(text("fr_clear_cache_data"));
        tap(text("fr_confirm"));
        // The default of -1 tells a missing key apart from a refresh time that was reset to 0.
        assertEquals(0, run.app.getSharedPreferences(
                com.fr.android.IFBaseFSConfig.getCurrentServer() + com.fr.android.IFBaseFSConfig.getCurrentUser(), 0).getLong("refreshTime", -1));

        // Modify the password: the confirmation differs at first (refused on the device), then
        // the new password logs in.
        tap(text("fr_modify_password"));
        IFChangePasswordActivity4Pad change = at(IFChangePasswordActivity4Pad.class);
        ((EditText) field(change, "curPasswd")).setText("alice123");
        ((EditText) field(change, "newPasswd")).setText("alice456");
        ((EditText) field(change, "confirmPasswd")).setText("alice465");
        dialogs = dialogCount();
        tap(text("fr_confirm_sure"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_passwords_mismatch")));
        ((EditText) field(change, "confirmPasswd")).setText("alice456");
        tap(text("fr_confirm_sure"));
        waitFor("the server page", () -> run.current instanceof IFServerPage4Pad);
        // A successful change lands on the server page again; only the password is re-entered
        // before logging in.
        Object login = field(run.current, "contentUI4Pad");
        ((EditText) field(login, "password")).setText("alice456");
        ((View) field(login, "login")).performClick();
        waitFor("the main page", () -> run.current instanceof IFMainPage4Pad);

        ((IFMainPageTitleUI4Pad) run.current.getActionBar().getCustomView()).getOptions().performClick();
        run.settle();
        // Log off is reached from the action bar's options button, which opens the settings page.
        tap(text("fr_logoff"));
        waitFor("the server page", () -> run.current instanceof IFServerPage4Pad);
    }
}
