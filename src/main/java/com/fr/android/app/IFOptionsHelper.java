/*
 * Routes the options button either to a host-supplied listener or to the built-in settings screen,
 * using static state shared across the app.
 */
package com.fr.android.app;

import android.content.Context;
import android.content.Intent;

import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.base.IFSingleTabListener;
import com.fr.android.utils.IFContextManager;

// 选项按钮帮助类
public class IFOptionsHelper {
    /**
     * When true, doOptionsClick calls singleTabListener instead of opening settings; with no
     * listener set the click does nothing.
     */
    private static boolean customOptions = false;

    public static void setCustomOptions(boolean customOptions) {
        IFOptionsHelper.customOptions = customOptions;
    }

    private static IFSingleTabListener singleTabListener;

    public static void setSingleTabListener(IFSingleTabListener listener) {
        IFOptionsHelper.singleTabListener = listener;
    }

    public static boolean isUseCustomOptions() {
        return customOptions;
    }

    /**
     * 打开系统设置
     */
    public static void doOptionsClick(Context context) {
        if (customOptions) {
            if (singleTabListener != null) {
                singleTabListener.singleTab();
            }
        } else {
            // A null context opens nothing; pads get the pad variant of the settings activity.
            if (context != null) {
                if (IFContextManager.isPad()) {
                    Intent intent = new Intent(context, IFConfigActivity4Pad.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, IFConfigActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }
}
