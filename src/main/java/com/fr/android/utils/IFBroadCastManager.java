package com.fr.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fr.android.stable.IFLogger;

/**
 * 应用内广播: 按动作名注册接收者, 发送广播, 注销接收者
 */
public class IFBroadCastManager {

    public static void register(Context context, String action, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * 注销接收者, 未注册或已注销的接收者忽略
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            IFLogger.debug("receiver not registered: " + e.getMessage());
        }
    }

    public static void sendBroadCast(Context context, String action) {
        sendBroadCast(context, new Intent(), action);
    }

    public static void sendBroadCast(Context context, Intent intent, String action) {
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
