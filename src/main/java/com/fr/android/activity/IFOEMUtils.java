/*
 * Gives an embedding app one static entry point for customizing branding, update checks, the
 * folder tree, the settings screen and chart animation. Nearly every method only forwards a value
 * to a global setter on IFContextManager, IFOEMConstants, IFVersionHelper, IFOptionsHelper,
 * HttpUtil or IFAppConstants, so the effect lasts for the process and applies to screens opened
 * afterwards. IFAppManager saves many of these flags into an instance-state Bundle and restores
 * them later. oemTitleFont, the H5 login flag, the HTTP hook and the added folder nodes are not
 * among the values it writes.
 */
package com.fr.android.activity;

import android.graphics.Typeface;
import android.view.View;

import com.fr.android.app.IFOptionsHelper;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFHttpOEM;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.base.IFSingleTabListener;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFCustomCreateItem;
import com.fr.android.ifbase.IFFont;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

public class IFOEMUtils {
    /**
     * Title font built by setTitleFont; it stays null until that call and is held only in this
     * static field.
     */
    public static IFFont oemTitleFont = null;

    /*查看服务器选项*/
    public static void showServerOptions() {
        IFContextManager.setHideOptions(false);
    }

    /*设置是否展示首页的返回按钮*/
    public static void showMainMenuLeftBackButton(boolean showBack) {
        IFContextManager.setShowMainMenuBack(showBack);
    }

    /*自定义H5登入界面文件路径*/
    public static String setH5File(String h5Url) {
        if (h5Url == null) {
            return "file:///android_asset/login/login.html";
        } else {
            return h5Url;
        }
    }

    /*是否使用H5登入界面*/
    public static void setUseH5LoginUI(boolean useH5) {
        IFAppConstants.USE_H5_LOGINUI = useH5;
    }

    /*关于项屏蔽*/
    public static void removeAbout() {
        IFContextManager.setShowAbout(false);
    }

    /*自定义app应用名称*/
    public static void setAppName(String appName) {
        IFOEMConstants.setOEMAppName(appName);
    }

    /*自定义应用图标*/
    public static void setAppIcon(String imageName) {
        IFOEMConstants.setOEMIcon(imageName);
    }

    /*app 版本号*/
    public static void setAppVersion(String versionInfo) {
        IFOEMConstants.setOEMVersionInfo(versionInfo);
    }

    /*app 版本生成日期*/
    public static void setAppDate(String versionDate) {
        IFOEMConstants.setOEMVersionDate(versionDate);
    }

    /*版权信息*/
    public static void setCopyrightInfo(String copyrightInfo) {
        IFOEMConstants.setOEMCopyrightInfo(copyrightInfo);
    }

    /*更新屏蔽*/
    public static void disableUpdate() {
        IFVersionHelper.setAllowUpdate(false);
    }

    /*更新放开*/
    public static void enableUpdate() {
        IFVersionHelper.setAllowUpdate(true);
    }

    /*自定义http*/
    public static void setHttpOEM(IFHttpOEM oem) {
        HttpUtil.setHttpOEM(oem);
    }

    /*自定义标题样式*/
    public static void setTitleFont(int color, int typeSize, Typeface typeface) {
        // A fresh IFFont is built on each call and swapped in whole, so a later call replaces
        // color, size and typeface together.
        IFFont font = new IFFont();
        font.setColor(color);
        font.setSize(typeSize);
        font.setTypeface(typeface);
        oemTitleFont = font;
    }

    /*平板上保持目录在左侧*/
    public static void keepFolderLeftOnPad() {
        IFOEMConstants.setIsKeepFolderLeftOnPad(true);
    }

    /*显示首页*/
    public static void putHomePageOnFolder() {
        IFOEMConstants.setHomePageOnFolder(true);
    }

    /*是否支持收藏*/
    public static void supportFavorite(boolean supportFavo) {
        IFOEMConstants.setIsSupportFavorite(supportFavo);
    }

    /*增加目录节点*/
    public static void addNodeOnFolder(String name, String path, String id, String displayUrl) {
        // displayUrl goes in as the first argument, ahead of the node built from name, path and
        // id.
        IFOEMConstants.addNodeOnFolder(displayUrl, IFEntryNode.createCustomNodeToShowRight(name, path, id));
    }

    /*清空目录节点*/
    public static void clearNodeOnFolder() {
        IFOEMConstants.clearNodeOnFolder();
    }

    /*自定义"选项"监听事件*/
    public static void setOptionCustomEvent(IFSingleTabListener listener) {
        // The custom flag is turned on before the listener is set; useDefaultSettingView turns the
        // flag off again without touching the listener.
        IFOptionsHelper.setCustomOptions(true);
        IFOptionsHelper.setSingleTabListener(listener);
    }

    /*手动更新app地址*/
    public static void setOEMCheckVersionUrl(String checkUrl) {
        IFOEMConstants.setOemCheckVersionUrl(checkUrl);
    }

    public static void openPhoneAnimateChart() {
        IFOEMConstants.setUsePhoneChartAnimate(true);
    }

    public static void closePhoneAnimateChart() {
        IFOEMConstants.setUsePhoneChartAnimate(false);
    }

    /**
     * 设置使用默认选项
     */
    public static void useDefaultSettingView() {
        IFOptionsHelper.setCustomOptions(false);
    }

    /**
     * 移除多余的部分
     */
    public static void hideFRExtraItems() {
        IFContextManager.setHideExtraItems(true);
    }

    /**
     * 自定义添加settings
     */
    public static void addCustomSettingItem(String text, View.OnClickListener listener) {
        // Adding any custom item also calls setHideExtraItems(true), so a custom item always comes
        // with the extra built-in items hidden.
        hideFRExtraItems();
        IFContextManager.addSettingItem(new IFBaseItemSetting(text, listener));
    }

    /**
     * 注册其他设置项
     */
    public static void registerCustomClass(Class<? extends IFCustomCreateItem> cls) {
        // A null class is ignored entirely and leaves the extra items visible. Otherwise only the
        // class name is stored, and IFAppManager.getCustomItems later loads it by name through a
        // constructor that takes a Context.
        if (cls != null) {// 标志使用自定义构造class
            hideFRExtraItems();
            IFOEMConstants.setCustomItemsClazz(cls.getName());
        }
    }

    public static void clearSettingItem() {
        // Empties the setting list filled by addCustomSettingItem; the hide-extra flag keeps
        // whatever value it had.
        IFContextManager.clearSettingList();
    }

}
