/*
 * Sends and receives broadcasts inside the app. register wraps each receiver once, and the wrapper
 * passes on the context given at its first registration. sendBroadCast limits intents to this
 * app's package. unregister drops the wrapper.
 */
package com.fr.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fr.android.stable.IFLogger;

import java.util.Map;
import java.util.HashMap;

/**
 * 应用内广播: 按动作名注册接收者, 发送广播, 注销接收者
 */
public class IFBroadCastManager {

    /**
     * 接收者 -> 注册到系统的转交者: 接收者的 onReceive 拿到的是注册时的上下文, 调用方按它(如 toString)找回自己的界面
     */
    private static final Map<BroadcastReceiver, BroadcastReceiver> DELIVERIES = new HashMap<BroadcastReceiver, BroadcastReceiver>();

    public static void register(final Context context, String action, final BroadcastReceiver receiver) {
        // A receiver registered again, even for another action, reuses its first wrapper and that
        // wrapper's context.
        BroadcastReceiver delivery = DELIVERIES.get(receiver);
        if (delivery == null) {
            delivery = new BroadcastReceiver() {
                @Override
                public void onReceive(Context received, Intent intent) {
                    receiver.onReceive(context, intent);
                }
            };
            DELIVERIES.put(receiver, delivery);
        }
        // Each call adds the action's filter to the same wrapper, so one unregister removes every
        // action of that receiver.
        context.registerReceiver(delivery, new IntentFilter(action));
    }

    /**
     * 注销接收者, 未注册或已注销的接收者忽略
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            BroadcastReceiver delivery = DELIVERIES.remove(receiver);
            // Without a stored wrapper the receiver itself is unregistered; if it was never
            // registered the system throws and the error is only logged.
            context.unregisterReceiver(delivery != null ? delivery : receiver);
        } catch (IllegalArgumentException e) {
            IFLogger.debug("receiver not registered: " + e.getMessage());
        }
    }

    public static void sendBroadCast(Context context, String action) {
        sendBroadCast(context, new Intent(), action);
    }

    public static void sendBroadCast(Context context, Intent intent, String action) {
        intent.setAction(action);
        // Setting the package keeps the broadcast from reaching receivers of other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
