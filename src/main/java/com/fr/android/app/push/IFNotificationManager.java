/*
 * Turns a parsed push payload into something the user sees. makeNotification records a monitor
 * event and then branches on whether the app is in the foreground. In the foreground it acts on
 * the payload directly, giving entryid priority over url and url over text. In the background it
 * posts a system notification whose tap starts IFNotificationHandler with the same fields. Both
 * paths do nothing when the JSON is null.
 */
package com.fr.android.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFReportManager;

import org.json.JSONObject;

public class IFNotificationManager {
    public static void makeNotification(Context context, String title, String msg, JSONObject massageJSON) {
        IFMonitor.addMonitor("Pushmessages", "pushmessages");
        if (IFAppUtils.isAppOnForeground(context)) {
            whenAppOnForeground(context, title, msg, massageJSON);
        } else {
            whenAppOnBackground(context, title, msg, massageJSON);
        }
    }

    private static void whenAppOnBackground(Context context, String title, String msg, JSONObject massageJSON) {

        // With a null payload no notification is posted, even when msg has text.
        if (massageJSON != null) {
            String id = massageJSON.optString("entryid");
            String text = massageJSON.optString("text");
            String url = massageJSON.optString("url");
            String _title = massageJSON.optString("title");

            String notifyText;
            // The body is msg when entryid is present, otherwise the payload's text; for example,
            // {"text":"hi"} with msg "New data" gives the body "hi".
            if (IFStringUtils.isEmpty(id)) {
                notifyText = text;
            } else {
                notifyText = msg;
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(IFResourceUtil.getDrawableId(context, "app_icon"),
                    notifyText, System.currentTimeMillis());

            // 设置通知到达时，手机震动/LED灯闪烁
            notification.defaults = Notification.DEFAULT_ALL;
            // 点击后自动取消通知
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // All four fields go into the intent, and IFNotificationHandler chooses which one to
            // act on when the notification is tapped.
            Intent intent = new Intent(context, IFNotificationHandler.class);
            intent.putExtra("targetID", id);
            intent.putExtra("text", text);
            intent.putExtra("url", url);
            intent.putExtra("title", _title);

            // FLAG_CANCEL_CURRENT with the fixed request code 0 cancels the previous
            // PendingIntent, so a tap always carries the latest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,  0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(context, title, notifyText, pendingIntent);

            // With the fixed id 0, each new push replaces the shown notification instead of adding
            // another one.
            nm.notify(0, notification);
        }
    }

    /**
     * Follows the same priority as IFNotificationHandler but without its isRunning checks; url
     * uses the payload title, and text shows a message whose click only dismisses it.
     */
    private static void whenAppOnForeground(Context context, String title, String msg, JSONObject massageJSON) {
        if (massageJSON != null) {
            String id = massageJSON.optString("entryid");
            String text = massageJSON.optString("text");
            String url = massageJSON.optString("url");
            String _title = massageJSON.optString("title");
            if (IFStringUtils.isNotEmpty(id)) {
                IFAppUtils.setTargetID(id);
                IFPushManager.addUpdates(id);
                IFBroadCastManager.sendBroadCast(IFContextHelper.getDeviceContext(), "refresh_root");
                // The same steps as the handler's running branch: destroy the current report, then
                // broadcast "update".
                IFReportManager.destroyReport();
                IFBroadCastManager.sendBroadCast(IFContextHelper.getDeviceContext(), "update");
            } else if (IFStringUtils.isNotEmpty(url)) {
                IFAppUtils.openUrlInApp(url, _title, "", IFContextHelper.getDeviceContext());
            } else if (IFStringUtils.isNotEmpty(text)) {
                IFUIMessager.operation(IFContextHelper.getDeviceContext(), text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
            }
        }
    }
}
