package com.fr.android.utils;

import android.content.BroadcastReceiver;

/**
 * 应用内广播的接收者, 经 IFBroadCastManager 按动作名注册
 */
public abstract class IFBroadcastReceiver extends BroadcastReceiver {
}
