/*
 * Answers questions about the running device and its screen, reading either a Context passed in or
 * the app-wide one from IFContextHelper.getDeviceContext(). The methods that read the app-wide
 * context return a fallback (false, an empty string or UNKNOWN_ORI) when it is null instead of
 * failing. Tablet detection drives both getDeviceType and the landscape branch of
 * getScreenShowHeight. The action-bar and content-height methods cast their Context to Activity.
 */
package com.fr.android.stable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;

import java.lang.reflect.Method;

public class IFDeviceUtils {

    private static final String DEVICE_TYPE_PHONE = "android";
    private static final String DEVICE_TYPE_PAD = "androidPad";
    private static final int NUM_160 = 160;
    private static final int MIN_PAD_SCREEN_SIZE = 6;
    /**
     * Sentinel returned by getCurrentOrientation when there is no device context; it lies outside
     * the Configuration orientation constants, so callers can tell it apart.
     */
    private static final int UNKNOWN_ORI = 797;
    /**
     * Fixed height that getScreenShowHeight subtracts in portrait when the Activity has no action
     * bar.
     */
    public static final int MEIZU_BAR_HEIGHT = 100;


    public static boolean isMeizu() {
        return IFComparatorUtils.equals(android.os.Build.MANUFACTURER, "Meizu");
    }


    public static boolean isHasSmartBar() {
        return isMeizu() && hasSmartBar();
    }

    /**
     * Calls a static no-argument hasSmartBar method on android.os.Build through reflection. If the
     * lookup or the call throws, it falls back to Build.DEVICE, where only "mx2" yields true.
     */
    private static boolean hasSmartBar() {
        try {
            Method m = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return (boolean) m.invoke(null);
        } catch (Exception e) {

            if (IFComparatorUtils.equals(android.os.Build.DEVICE, "mx2")) {
                return true;
            } else if (IFComparatorUtils.equals(android.os.Build.DEVICE, "mx") || IFComparatorUtils.equals(android.os.Build.DEVICE, "m9")) {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否为乐视
     */
    public static boolean isLeTv() {
        return getLocaldeviceId().contains("Letv");
    }

    /**
     * Returns the telephony device id in upper case. A null or blank id is replaced by the current
     * time in milliseconds, so that value differs from call to call. No context, no
     * TelephonyManager or any exception gives an empty string.
     */
    public static String getLocaldeviceId() {
        Context con = IFContextHelper.getDeviceContext();
        if (con != null) {
            try {
                TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String deviceId = tm.getDeviceId();
                    if (deviceId != null && deviceId.trim().length() != 0) {
                        deviceId = deviceId.toUpperCase();
                    } else {
                        deviceId = String.valueOf(System.currentTimeMillis());
                    }
                    return deviceId;
                }
            } catch (Exception e) {
                IFLogger.error("Error in IFMonitor");
            }
        }
        return "";
    }


    /**
     * Example: manufacturer "maker" and model "M1" give "Maker M1". If the model already starts
     * with the manufacturer text (case-sensitive), only the model is capitalized, so the name is
     * not repeated.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);

        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Input that IFStringUtils reports as empty yields ""; otherwise only the first character is
     * upper-cased.
     */
    private static String capitalize(String s) {
        if (IFStringUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * 是否为平板
     */
    public static boolean isPad() {
        // Divides the diagonal in pixels by density × 160, an approximate dots-per-inch, to get
        // inches. Example: 1080×1920 at density 3 gives about 2203 / 480 ≈ 4.6, a phone; 1600×2560
        // at density 2 gives about 3019 / 320 ≈ 9.4, a pad. With no device context the result is
        // false.
        boolean isPad = false;
        if (IFContextHelper.getDeviceContext() != null) {
            DisplayMetrics dm = IFContextHelper.getDeviceContext().getResources().getDisplayMetrics();

            double x = Math.pow(dm.widthPixels, 2);
            double y = Math.pow(dm.heightPixels, 2);
            // 屏幕尺寸
            double screenInches = Math.sqrt(x + y);

            // 大于6尺寸则为Pad
            double result = screenInches / (dm.density * NUM_160);

            if (result > MIN_PAD_SCREEN_SIZE) {
                isPad = true;
            }
        }

        return isPad;

    }

    /**
     * 是否为手机
     */
    public static boolean isPhone() {
        return !isPad();
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType() {
        String deviceType;
        if (isPad()) {
            deviceType = DEVICE_TYPE_PAD;
        } else {
            deviceType = DEVICE_TYPE_PHONE;
        }
        return deviceType;
    }


    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Both orientation checks return false for a null context and for any orientation other than
     * the one tested.
     */
    public static boolean isLandScape(Context context) {
        return context != null && (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isPortrait(Context context) {
        return context != null && (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Returns a Configuration.ORIENTATION_* value from the app-wide context, or UNKNOWN_ORI if
     * there is none.
     */
    public static int getCurrentOrientation() {
        if (IFContextHelper.getDeviceContext() != null) {
            return IFContextHelper.getDeviceContext().getResources().getConfiguration().orientation;
        }
        return UNKNOWN_ORI;
    }


    /**
     * Computes the usable content height as screen height minus the status bar height, taken from
     * the top of the visible window frame. The context must be an Activity, or the cast throws.
     */
    public static int getScreenShowHeight(Context context) {
        Rect frame = new Rect();

        ((Activity) context).getWindow().getDecorView()

                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentTop = 0;
        // Portrait always subtracts an action bar height, using the live bar or the fixed
        // fallback. Landscape subtracts one only on pads, and takes it from the theme's
        // actionBarSize rather than from a live bar.
        if (isPortrait(context)) {
            ActionBar actionBar = ((Activity) context).getActionBar();
            //魅族手机的actionBar为null,所以调用getHeight()先返回null的getHeight(),强写死
            int actionBarHeight = 0;
            if (actionBar == null) {
                actionBarHeight = MEIZU_BAR_HEIGHT;
            } else {
                actionBarHeight = actionBar.getHeight();
            }
            contentTop = getScreenHeight(context) - statusBarHeight
                    - actionBarHeight;
        } else {
            contentTop = getScreenHeight(context) - statusBarHeight;
            if (isPad()) {
                contentTop -= getActionBarHeight(context);
            }
        }
        return contentTop;
    }


    /**
     * Reads the theme attribute actionBarSize as a pixel dimension. A null context returns 0, and
     * a non-Activity context or any other exception is logged and also returns 0.
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        try {
            int[] actionbarSizeAttr = new int[]{android.R.attr.actionBarSize};

            TypedArray a = null;
            if (context != null) {
                a = ((Activity) context).obtainStyledAttributes(actionbarSizeAttr);
                actionBarHeight = (int) a.getDimension(0, 0);
                // The TypedArray must be recycled after reading so the framework can reuse it.
                a.recycle();
            }
        } catch (Exception e) {
            IFLogger.error("Error in getting size of actionBar: " + e.getMessage());
        }
        return actionBarHeight;
    }
}
