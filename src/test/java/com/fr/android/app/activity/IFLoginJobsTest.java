package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in (a wrong password refused), log out, remember the password, change the password: each from the start. */
@RunWith(RobolectricTestRunner.class)
public class IFLoginJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = new IFAppRun().start();
        run.addServer("Stand-in", run.server.url());
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void refusesAWrongPasswordAndLogsIn() {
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
        assertEquals("Stand-in", ((TextView) run.view("server_msg")).getText().toString());
        assertEquals("", ((TextView) run.view("login_password")).getText().toString());
    }

    @Test
    public void remembersThePassword() {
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
        run.typeField(0, "alice123").typeField(1, "alice456").typeField(2, "alice456");
        run.clickText(run.string("fr_confirm_sure"));
        run.at(IFServerPage.class);
        run.login("alice", "alice123");
        assertTrue(run.texts().contains(run.string("fr_username_password_not_match")));
        run.login("alice", "alice456").at(IFMainPage.class);
    }

    private void logOut() {
        options();
        run.clickText(run.string("fr_logoff"));
    }

    /** Taps the options button of the main page's title. */
    private void options() {
        run.clickHeld(IFMainPageTitleUI4Phone.class, "options").at(IFConfigActivity.class);
    }
}
