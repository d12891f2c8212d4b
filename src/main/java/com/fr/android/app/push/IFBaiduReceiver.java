/*
 * Handles callbacks from the Baidu push service. On bind it tags the device with IFPushManager's
 * current user string, and on unbind it deletes that tag. Incoming messages are parsed as JSON and
 * passed to IFNotificationManager.makeNotification. The tag result callbacks and the notification
 * callbacks only log, and onListTags does nothing.
 */
package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IFBaiduReceiver extends IFBaiduMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // errorCode is not read, so the tag request is sent whatever the bind result was; the list
        // holds a single entry, the current user string.
        IFLogger.info("on bind success");
        List<String> tags = new ArrayList<String>();
        tags.add(IFPushManager.getCurrentUserStr());
        IFPushManager.setBaiduTags(context, tags);

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        IFLogger.info("unbind success");
        List<String> tags = new ArrayList<String>();
        tags.add(IFPushManager.getCurrentUserStr());
        // Deletes the user string current at unbind time, so if setCurrentUserStr ran after bind,
        // a different tag from the one set is deleted.
        IFPushManager.deleBaiduTags(context, tags);
    }


    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,
                          String requestId) {
        IFLogger.info("set tags success");
    }


    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,
                          String requestId) {
        IFLogger.info("del tags success");
    }


    @Override
    public void onListTags(Context context, int arg1, List<String> tags,
                           String requestId) {
    }


    /**
     * If parsing fails, the error is logged and messageJSON stays null, so alert becomes "" and
     * makeNotification gets a null payload, which leaves both of its branches doing nothing.
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        if (IFStringUtils.isNotEmpty(message)) {
            // The notification title always comes from the localized fr_data_analysis string,
            // never from the payload.
            String dataAnalysis = context.getString(IFResourceUtil.getStringId(context, "fr_data_analysis"));
            JSONObject messageJSON = null;
            try {
                messageJSON = new JSONObject(message);
            } catch (JSONException je) {
                IFLogger.error(je.getMessage());
            }
            // optString returns "" when the payload has no "alert" key.
            String alert = messageJSON == null ? "" : messageJSON.optString("alert");
            IFNotificationManager.makeNotification(context, dataAnalysis, alert, messageJSON);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String notifyString, String customContentString) {
        IFLogger.info("receiver onNotificationClicked");
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String content, String customContentString) {
        IFLogger.info("receiver onNotificationArrived");
    }
}
