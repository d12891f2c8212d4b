package com.fr.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.push.IFBaiduMessageReceiver;
import com.fr.android.app.push.IFNotificationHandler;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.report.IFBaseReportViewActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Push messages: the user logs in (the main page registers with both push services), the app goes
 * to the background, and a message to the XG receiver, then one to the Baidu receiver, becomes a
 * notification; opening it opens the report it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends AppJob {

    @Test
    public void messagesBecomeNotificationsThatOpenTheirReports() throws Exception {
        startApp();
        // The main page asks the server which entries were updated.
        IFPushManager.setUpdates(null);
        run.server.on("fs_main", "updatedentry", r -> new JSONArray().put("15"));
        addServerAndLogin("alice", "alice123");
        at(IFMainPage.class);
        skipUpdate();
        assertTrue(IFPushManager.isRegistered());
        waitFor("the updated entries", () -> IFPushManager.getUpdates().contains("15"));

        toBackground();
        Intent xg = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        xg.setPackage(run.app.getPackageName());
        xg.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "Monthly sales were updated");
        xg.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, new JSONObject().put("entryid", "15").toString());
        run.app.sendBroadcast(xg);
        run.settle();
        openNotification("Monthly sales were updated");
        assertTrue(run.texts().toString(), run.texts().contains("Monthly sales (scheduled)"));

        run.current.onBackPressed();
        run.settle();
        at(IFMainPage.class);
        toBackground();
        Intent baidu = new Intent(IFBaiduMessageReceiver.ACTION_MESSAGE);
        baidu.setPackage(run.app.getPackageName());
        baidu.putExtra(IFBaiduMessageReceiver.EXTRA_MESSAGE,
                new JSONObject().put("alert", "The budget was updated").put("entryid", "23").toString());
        run.app.sendBroadcast(baidu);
        run.settle();
        openNotification("The budget was updated");
        assertTrue(run.texts().toString(), run.texts().contains("Budget (scheduled)"));
    }

    /** The user leaves the app: its process is no longer the one in front. */
    private void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = run.app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The notification shows the message; tapping it sends its intent, and the app comes to the front. */
    private void openNotification(String message) {
        NotificationManager manager = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(message, String.valueOf(notification.tickerText));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IFNotificationHandler.class.getName(), open.getComponent().getClassName());
        manager.cancelAll();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = run.app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The system starts the notification's activity: no activity of the app is its caller.
        Robolectric.buildActivity(IFNotificationHandler.class, open).setup();
        waitFor("the report", () -> run.current instanceof IFBaseReportViewActivity);
    }
}
