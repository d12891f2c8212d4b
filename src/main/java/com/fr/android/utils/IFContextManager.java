/*
 * Holds app-wide static state shared by pages: the main activity, activities opened by drilling,
 * setting items, an HTTP response handler, the script context, the current session id, and boolean
 * switches with plain getters and setters. isPad and isPadForAll choose pad or phone layout from,
 * in order, setPad, the PAD_PROPERTY system property, then screen size. Other helpers derive the
 * share of the screen left for content, a server address from a URL, and the time offline data was
 * last refreshed.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.mozilla.javascript.Scriptable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 全局状态: 设备上下文, 当前主页面, 钻取打开的页面, 设备类型以及各页面共用的开关
 */
public class IFContextManager {

    /**
     * System property that chooses the layout: "true" for the pad layout, "false" for the phone
     * layout. Without it (and without setPad) the screen size decides.
     */
    public static final String PAD_PROPERTY = "fr.android.pad";

    private static final int NUM_160 = 160;
    private static final int MIN_PAD_SCREEN_SIZE = 6;

    /**
     * BI的会话ID, 由BI页面加载后写入
     */
    public static String bisessionID = "";

    /**
     * Explicit layout choice from setPad; null means none, so the PAD_PROPERTY system property is
     * read and, without that, the screen decides.
     */
    private static Boolean padSetting = null;
    private static Activity mainActivity;
    /**
     * Activities opened by drilling, in the order they were added, each held at most once.
     */
    private static List<Activity> drilledActivities = new ArrayList<Activity>();
    private static List<IFBaseItemSetting> settingList = new ArrayList<IFBaseItemSetting>();
    private static AsyncHttpResponseHandler responseHandler;
    private static org.mozilla.javascript.Context jsCx;
    private static String currentSessionid = "";

    private static boolean fromTempPage = false;
    private static boolean doingRefresh = false;
    private static boolean inParaUI = false;
    private static boolean uesGestureLock = false;
    private static boolean useVPN = false;
    /**
     * 集成到其他应用中时默认隐藏服务器选项, IFOEMUtils.showServerOptions 显示
     */
    private static boolean hideOptions = true;
    private static boolean hideExtraItems = false;
    private static boolean showMainMenuBack = false;
    private static boolean showAbout = true;

    public static Context getDeviceContext() {
        // The device context is held by IFContextHelper, not by this class; registerDeviceContext
        // stores it there.
        return IFContextHelper.getDeviceContext();
    }

    public static void registerDeviceContext(Context context) {
        IFContextHelper.registerDeviceContext(context);
    }

    /**
     * 是否使用平板布局: setPad 或系统属性 PAD_PROPERTY 给定时以其为准, 否则按设备上下文的屏幕尺寸
     */
    public static boolean isPad() {
        Boolean setting = getPadSetting();
        // An explicit setting wins over the screen, e.g. setPad(false) gives the phone layout even
        // on a large tablet.
        return setting != null ? setting : IFDeviceUtils.isPad();
    }

    /**
     * 同 isPad, 但屏幕尺寸按给定的上下文计算
     */
    public static boolean isPadForAll(Context context) {
        Boolean setting = getPadSetting();
        if (setting != null) {
            return setting;
        }
        if (context == null) {
            // Without a context nothing can be measured here, so the device context is used
            // through isPad.
            return isPad();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double screenInches = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        // The pixel diagonal divided by density times 160, the pixels per inch at that density,
        // gives inches. E.g. 1080 by 1920 at density 3 is about 2203 / 480 = 4.6, a phone, while
        // 1600 by 2560 at density 2 is about 3019 / 320 = 9.4, above 6, a pad.
        return screenInches / (dm.density * NUM_160) > MIN_PAD_SCREEN_SIZE;
    }

    /**
     * @param pad true 平板布局, false 手机布局, null 恢复按屏幕尺寸判断
     */
    public static void setPad(Boolean pad) {
        padSetting = pad;
    }

    private static Boolean getPadSetting() {
        if (padSetting != null) {
            return padSetting;
        }
        String property = System.getProperty(PAD_PROPERTY);
        // Boolean.valueOf gives true only for "true" in any case; any other set value, e.g. "yes",
        // gives false rather than null, so the screen size is not consulted.
        return property == null ? null : Boolean.valueOf(property.trim());
    }

    public static boolean isInEmulator(Context context) {
        // True when any of these build strings starts with or contains a marker of a known
        // emulator image.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static int getActionBarHeight(Context context) {
        return IFDeviceUtils.getActionBarHeight(context);
    }

    /**
     * 手机自适应布局中展开的组件占屏幕高度的比例: 除去状态栏和标题栏后的展示区
     */
    public static float coefficient() {
        Context context = getDeviceContext();
        int screenHeight = IFDeviceUtils.getScreenHeight(context);
        // A screen height of zero or less falls back to the full ratio 1, so the division below
        // never uses it.
        if (screenHeight <= 0) {
            return 1f;
        }
        int showHeight = screenHeight - IFUIHelper.getStatusHeight(context) - getActionBarHeight(context);
        // E.g. a 1920 pixel screen with a 72 pixel status bar and a 168 pixel action bar gives
        // 1680 / 1920 = 0.875; bars as tall as the screen give 1.
        return showHeight <= 0 ? 1f : (float) showHeight / screenHeight;
    }

    /**
     * 组件自身排版所用的高度比例, 即展开后的展示区比例
     */
    public static float uncoefficient() {
        // Returns exactly the value of coefficient.
        return coefficient();
    }

    /**
     * 由带参数的地址得到服务器地址, 如 http://host/WebReport/ReportServer?reportlet=a.cpt 得到
     * http://host/WebReport/ReportServer
     */
    public static String getServerFromString(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("?");
        // Only a "?" after the first character cuts the address; with no "?", or one at the very
        // start, the URL is returned unchanged.
        return index > 0 ? url.substring(0, index) : url;
    }

    /**
     * 离线数据上次刷新的时间, 未刷新过时为空串
     */
    public static String getRefreshHint(Context context) {
        if (context == null) {
            return "";
        }
        // The preference file name joins the current server and user, so each pair keeps its own
        // time; mode 0 keeps the file private to the app.
        SharedPreferences sp = context.getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), 0);
        long lastTimeInMs = sp == null ? 0 : sp.getLong("refreshTime", 0);
        // A missing or non-positive time means the data was never refreshed.
        if (lastTimeInMs <= 0) {
            return "";
        }
        // Formatted to the minute in the device's default locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(lastTimeInMs));
    }

    public static void registerMain(Activity activity) {
        // Only one main activity is held; a later call replaces the reference without finishing
        // the earlier one.
        mainActivity = activity;
    }

    public static void closeMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
            // Clearing the reference makes a second call do nothing instead of finishing the same
            // activity again.
            mainActivity = null;
        }
    }

    public static void addDrilledActivity(Activity activity) {
        // Adding an activity that is already listed changes nothing.
        if (!drilledActivities.contains(activity)) {
            drilledActivities.add(activity);
        }
    }

    public static void removeDrilledActivity(Activity activity) {
        drilledActivities.remove(activity);
    }

    /**
     * 关闭所有钻取打开的页面
     */
    public static void cleanDrilledActivity() {
        // The list is copied and emptied before any activity finishes, so the loop runs over a
        // fixed copy that removeDrilledActivity calls cannot change.
        List<Activity> activities = new ArrayList<Activity>(drilledActivities);
        drilledActivities.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public static int getDrilledNum() {
        return drilledActivities.size();
    }

    public static void addSettingItem(IFBaseItemSetting item) {
        // Items are appended in order and duplicates are kept.
        settingList.add(item);
    }

    public static List<IFBaseItemSetting> getSettingItem() {
        // Returns the stored list itself, so changes made by the caller change the shared
        // settings.
        return settingList;
    }

    public static void clearSettingList() {
        settingList.clear();
    }

    public static void setResponseHandler(AsyncHttpResponseHandler handler) {
        responseHandler = handler;
    }

    public static AsyncHttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * 记下当前页面的脚本上下文, 供定时执行的脚本使用
     *
     * @param cx    脚本上下文
     * @param scope 页面的顶层作用域; 定时脚本各自带着作用域执行, 这里不保存
     */
    public static void setJsCx(org.mozilla.javascript.Context cx, Scriptable scope) {
        jsCx = cx;
    }

    public static org.mozilla.javascript.Context getJsCx() {
        return jsCx;
    }

    public static String getCurrentSessionid() {
        return currentSessionid;
    }

    public static void setCurrentSessionid(String sessionid) {
        currentSessionid = sessionid;
    }

    public static boolean isFromTempPage() {
        return fromTempPage;
    }

    public static void setFromTempPage(boolean fromTemp) {
        fromTempPage = fromTemp;
    }

    public static boolean isDoingRefresh() {
        return doingRefresh;
    }

    public static void setDoingRefresh(boolean refresh) {
        doingRefresh = refresh;
    }

    public static boolean isInParaUI() {
        return inParaUI;
    }

    public static void setInParaUI(boolean inPara) {
        inParaUI = inPara;
    }

    public static boolean isUesGestureLock() {
        return uesGestureLock;
    }

    public static void setUesGestureLock(boolean use) {
        uesGestureLock = use;
    }

    public static boolean isUseVPN() {
        return useVPN;
    }

    public static void setUseVPN(boolean use) {
        useVPN = use;
    }

    public static boolean isHideOptions() {
        return hideOptions;
    }

    public static void setHideOptions(boolean hide) {
        hideOptions = hide;
    }

    public static boolean isHideExtraItems() {
        return hideExtraItems;
    }

    public static void setHideExtraItems(boolean hide) {
        hideExtraItems = hide;
    }

    public static boolean isShowMainMenuBack() {
        return showMainMenuBack;
    }

    public static void setShowMainMenuBack(boolean show) {
        showMainMenuBack = show;
    }

    public static boolean isShowAbout() {
        return showAbout;
    }

    public static void setShowAbout(boolean show) {
        showAbout = show;
    }

    /**
     * 不支持收藏(IFOEMUtils.supportFavorite(false))时不显示收藏按钮
     */
    public static boolean isNoShowCollectButton() {
        // The answer comes from IFOEMConstants, so no setter in this class affects it.
        return IFOEMConstants.isNotSupportFavorite();
    }
}
