package com.fr.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.app.activity.IFAboutActivity4Phone;
import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.app.activity.IFChangePasswordActivity;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFDeviceActivity;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFUpdateService;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Settings on the phone, as a new user goes there: IFAPPEntry, add the server, log in, the
 * main page's gear. The update check at the main page, about, device binding, the gesture lock
 * (set, change, verify at the next start, with a wrong pattern each time), clear the cache,
 * modify the password (a wrong old one first), log off.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends AppJob {

    private static final int[] PATTERN = {1, 2, 3, 6, 9};
    private static final int[] NEW_PATTERN = {7, 4, 1, 2, 3};

    @Test
    public void settingsOnThePhone() throws Exception {
        startApp();
        addServerAndLogin("alice", "alice123");
        at(IFMainPage.class);

        // The main page checks for an update at the stand-in; the user takes it.
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        Intent service = shadowOf(run.app).getNextStartedService();
        assertEquals(IFUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(IFUpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(IFFileDealer.getUpdateDirPath(), "update.apk");
        waitFor("the update download", () -> apk.length() > 0);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("8.3.0"));

        openSettings();
        at(IFConfigActivity.class);

        tap(text("fr_about"));
        at(IFAboutActivity4Phone.class);
        assertTrue(run.texts().contains(IFVersionInfo.getVersionInfo()));
        run.current.onBackPressed();
        run.settle();

        tap(text("fr_device_binding"));
        at(IFDeviceActivity.class);
        waitFor("the device list", () -> run.texts().stream().anyMatch(t -> t.startsWith("MAC: ")));
        run.current.onBackPressed();
        run.settle();

        // The gesture lock: the login password first (a wrong one is refused), then the pattern twice.
        IFConfigActivity settings = at(IFConfigActivity.class);
        int dialogs = dialogCount();
        ((View) field(settings, "gestureSwitcher")).performClick();
        typeInDialog("not-alice");
        tap(text("fr_confirm_sure"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_wrong_password")));
        at(IFConfigActivity.class);
        ((View) field(settings, "gestureSwitcher")).performClick();
        typeInDialog("alice123");
        tap(text("fr_confirm_sure"));
        at(IFGestureLockActivity.class);
        draw(PATTERN);
        assertTrue(run.texts().contains(text("fr_draw_unlock_pattern_again")));
        dialogs = dialogCount();
        draw(PATTERN);
        assertTrue(dialogTexts(dialogs).contains(text("fr_successfully_set_gesture")));
        waitFor("the settings again", () -> run.current instanceof IFConfigActivity);
        assertEquals(View.VISIBLE, ((View) field(settings, "editGesture")).getVisibility());

        // Clear the cache, after the question.
        dialogs = dialogCount();
        tap(text("fr_clear_cache_data"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_sure_clear")));
        tap(text("fr_confirm"));
        assertEquals(0, run.app.getSharedPreferences(
                com.fr.android.IFBaseFSConfig.getCurrentServer() + com.fr.android.IFBaseFSConfig.getCurrentUser(), 0).getLong("refreshTime", -1));

        // Change the gesture on a new visit: the current pattern first (a wrong one is refused).
        run.current.onBackPressed();
        run.settle();
        openSettings();
        tap(text("fr_modify_gesture_password"));
        at(IFGestureLockActivity.class);
        dialogs = dialogCount();
        draw(NEW_PATTERN);
        assertTrue(dialogTexts(dialogs).contains(text("fr_wrong_password")));
        draw(PATTERN);
        draw(NEW_PATTERN);
        dialogs = dialogCount();
        draw(NEW_PATTERN);
        assertTrue(dialogTexts(dialogs).contains(text("fr_successfully_modify_gesture")));
        waitFor("the settings again", () -> run.current instanceof IFConfigActivity);
        run.current.onBackPressed();
        run.settle();

        // The next start asks for the pattern: a wrong one is refused, the new one lets the user in.
        run.open(new Intent(run.app, IFAPPEntry.class));
        run.settle();
        at(IFGestureLockActivity.class);
        // Its hint, in the app's dark text colour, reads on the page's background.
        int background = ((GradientDrawable) ((View) field(run.current, "root")).getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) field(run.current, "hintText")).getCurrentTextColor(), background) >= 4.5);
        dialogs = dialogCount();
        draw(PATTERN);
        assertTrue(dialogTexts(dialogs).contains(text("fr_wrong_password")));
        draw(NEW_PATTERN);
        waitFor("the main page", () -> run.current instanceof IFMainPage);

        // Modify the password: a wrong current password is refused; then the new one logs in.
        openSettings();
        tap(text("fr_modify_password"));
        IFChangePasswordActivity change = at(IFChangePasswordActivity.class);
        ((EditText) field(change, "curPasswd")).setText("wrong");
        ((EditText) field(change, "newPasswd")).setText("alice456");
        ((EditText) field(change, "confirmPasswd")).setText("alice456");
        dialogs = dialogCount();
        tap(text("fr_confirm_sure"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_current_password_incorrect")));
        ((EditText) field(change, "curPasswd")).setText("alice123");
        dialogs = dialogCount();
        tap(text("fr_confirm_sure"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_password_reset_succeeded")));
        waitFor("the server page", () -> run.current instanceof IFServerPage);
        login("alice", "alice456");
        waitFor("the main page", () -> run.current instanceof IFMainPage);

        // Log off.
        openSettings();
        tap(text("fr_logoff"));
        waitFor("the server page", () -> run.current instanceof IFServerPage);
    }
}
