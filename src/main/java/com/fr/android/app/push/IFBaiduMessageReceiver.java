/*
 * Sends each broadcast to one abstract callback, chosen by its action. Message and notification
 * broadcasts pass their extras straight on. Result broadcasts go through dealResult, which picks
 * the callback by the method extra. An intent whose action matches none of the four, or a result
 * whose method matches none of the five, is dropped without any callback. A subclass only
 * implements the callbacks and never reads intents itself.
 */
package com.fr.android.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Baidu push receiver. The push service posts its messages, notification events and
 * the results of bind, unbind and the tag calls as broadcasts; this receiver reads them and hands
 * each to the matching method. A result broadcast (ACTION_RECEIVE) names its call in EXTRA_METHOD.
 */
public abstract class IFBaiduMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_listtags";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which equals none of the constants, so nothing runs.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            // Extras missing from the intent reach the callback as null strings.
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            // Only here is the method extra read; the other actions ignore it.
            dealResult(context, intent);
        }
    }

    private void dealResult(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        // A missing error code reads as 0, so a callback cannot tell it apart from an explicit 0.
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        // Each comparison is called on the constant, so a null or unknown method is not an error
        // and calls no callback.
        if (METHOD_BIND.equals(method)) {
            // The app, user and channel ids are read only for a bind result; each is null when its
            // extra is absent.
            onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            // Both lists come through getTags, so onSetTags and onDelTags never get a null list.
            onSetTags(context, errorCode, getTags(intent, EXTRA_SUCCESS_TAGS), getTags(intent, EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, getTags(intent, EXTRA_SUCCESS_TAGS), getTags(intent, EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            // A list result passes only the success tags; the fail tags extra is not read here.
            onListTags(context, errorCode, getTags(intent, EXTRA_SUCCESS_TAGS), requestId);
        }
    }

    /**
     * A missing list reads as an empty one.
     */
    private List<String> getTags(Intent intent, String name) {
        ArrayList<String> tags = intent.getStringArrayListExtra(name);
        // When the extra is absent, each call makes a new empty list.
        return tags == null ? new ArrayList<String>() : tags;
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /**
     * sucessTags and failTags are never null, though either may be empty.
     */
    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    /**
     * tags holds the success_tags extra, or an empty list.
     */
    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    /**
     * message and customContentString are null when their extras are absent.
     */
    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String notifyString, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String content, String customContentString);
}
