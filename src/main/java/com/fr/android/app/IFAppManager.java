/*
 * Keeps process-wide session bookkeeping and moves the app's global login, server and OEM settings
 * in and out of an activity state Bundle. release tears down timers, chart painters, the main
 * activity and link state. releaseSessionID does the same for one session and records the id so
 * hasRelease can report it later. saveInstanceState writes history, favourites, login info, server
 * URLs and then the OEM flags, and restoreInstanceState reads them back under the same keys, OEM
 * flags first. A static guard lets restore run only once per process.
 */
package com.fr.android.app;

import android.content.Context;
import android.os.Bundle;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.chart.IFChartManager;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFCustomCreateItem;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.script.IFJSTimer;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFLocalHistory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class IFAppManager {
    /**
     * Session ids already released. releaseSessionID adds to it without checking for duplicates,
     * and release clears it.
     */
    private static List<String> hasReleaseSessionID = new ArrayList<String>();
    public static void release(){
        IFJSTimer.releaseAllTimers();
        IFChartPainterManager.clearAllMaps();
        IFContextManager.closeMainActivity();
        IFLinkManager.clears();
        // Once the list is cleared, hasRelease answers false again for old non-empty ids.
        hasReleaseSessionID.clear();
    }

    /**
     * Set on the first restore and never reset in this class, so any later restore is ignored,
     * even one with a different Bundle.
     */
    private static boolean hasRestore = false;

    /**
     * 要去掉SessionID的执行
     */
    public static void releaseSessionID(String sessionid){
        // Empty ids are neither recorded nor released. A non-empty id is recorded before its
        // timers, charts and layouts are freed.
        if(!IFStringUtils.isEmpty(sessionid)) {
            hasReleaseSessionID.add(sessionid);
            IFJSTimer.releaseSessionTimers(sessionid);
            IFChartManager.releaseAllChartsWithSessionID(sessionid);
            IFLinkManager.releaseSessionIDLayout(sessionid);
        }
    }

    public static boolean hasRelease(String jssessionid) {
        // Also true for any id IFStringUtils.isEmpty accepts, so callers treat a missing id as
        // already released.
        return hasReleaseSessionID.contains(jssessionid) || IFStringUtils.isEmpty(jssessionid);
    }

    /**
     * 先保存非OEM中的变量再保存OEM中的变量
     *
     * @param context       ， 上下文
     * @param outState  ,要保存到的状态
     */
    public static void saveInstanceState(Context context, Bundle outState) {
        // Copies into a fresh ArrayList because putParcelableArrayList requires an ArrayList,
        // whatever type getRootData returns.
        ArrayList<IFEntryNode> saveList = new ArrayList<IFEntryNode>();
        saveList.addAll(IFLocalHistory.getRootData());
        outState.putParcelableArrayList("locallist", saveList);
        ArrayList<IFEntryNode> favouriteList = new ArrayList<IFEntryNode>();
        favouriteList.addAll(IFLocalHistory.getFavourite());
        outState.putParcelableArrayList("favouriteList", favouriteList);

        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        outState.putString("name", loginInfo.getUsername());
        outState.putString("pass", loginInfo.getPassword());
        outState.putString("serverurl", loginInfo.getServerUrl());
        outState.putString("servername", loginInfo.getServerName());
        outState.putString("static", IFBaseFSConfig.getStaticServerUrl());
        outState.putString("currenturl", IFBaseFSConfig.getCurrentUrl());
        outState.putString("baseserverurl", IFBaseFSConfig.getBaseServerURL());
        outState.putBoolean("isOffLine", IFAppConfig.isOffLine);
        outState.putInt("cacheServerID", loginInfo.getCacheServerID());
        outState.putBundle("frextra", loginInfo.getFrextra());
        // OEM values are written last into the same Bundle, so their keys must not clash with the
        // ones above.
        saveOEMInstanceState(context, outState);
    }

    /**
     * @param loginInfo 上下文
     * @param savedInstanceState 已保存状态
     */
    public static void restoreInstanceState(Context loginInfo, Bundle savedInstanceState) {
        if (hasRestore) {
            return;
        }
        hasRestore = true;

        // OEM flags, together with the rebuild of the custom settings, are restored before history
        // and login info.
        restoreOEMInstanceState(loginInfo, savedInstanceState);
        ArrayList<IFEntryNode> list = savedInstanceState.getParcelableArrayList("locallist");
        IFLocalHistory.setRootData(list);

        ArrayList<IFEntryNode> favouriteList = savedInstanceState.getParcelableArrayList("favouriteList");
        // A Bundle without favouriteList gives null here and adds nothing. Entries go in one by
        // one through addFavourite, not wholesale like the root data.
        int size = favouriteList == null ? 0 : favouriteList.size();
        for (int i = 0; i < size; i++ ){
            IFLocalHistory.addFavourite(favouriteList.get(i));
        }

        IFLoginInfo loginInfoBeRestore = IFLoginInfo.getInstance(loginInfo);
        loginInfoBeRestore.setServerName(savedInstanceState.getString("servername"));
        loginInfoBeRestore.setServerUrl(savedInstanceState.getString("serverurl"));
        loginInfoBeRestore.setUsername(savedInstanceState.getString("name"));
        loginInfoBeRestore.setPassword(savedInstanceState.getString("pass"));
        loginInfoBeRestore.setFrextra(savedInstanceState.getBundle("frextra"));
        // getInt falls back to 0 when the key is absent, and getBoolean below falls back to false.
        loginInfoBeRestore.setCacheServerID(savedInstanceState.getInt("cacheServerID"));
        IFAppConfig.isOffLine = savedInstanceState.getBoolean("isOffLine");
        IFBaseFSConfig.setCurrentUrl(savedInstanceState.getString("currenturl"));
        IFBaseFSConfig.setStaticServerUrl(savedInstanceState.getString("static"));
        IFBaseFSConfig.setBaseServerURL(savedInstanceState.getString("baseserverurl"));
        // Called only after every login and URL field has been set; the online timer is reset
        // last.
        loginInfoBeRestore.refreshLoginInfos(loginInfo);

        IFOnlineManager.getInstance().resetTimer(loginInfo);
    }

    /**
     * 保存OEM中的变量
     *
     * @param context       ，上下文
     * @param outState  ，状态
     */
    private static void saveOEMInstanceState(Context context, Bundle outState) {
        // restoreOEMInstanceState reads back each key written here; if a key is renamed on one
        // side only, the restore gives false or null.
        outState.putBoolean("allowUpdate", IFVersionHelper.allowUpdate);
        outState.putBoolean("customOptions", IFOptionsHelper.isUseCustomOptions());
        outState.putBoolean("hideExtraItems", IFContextManager.isHideExtraItems());
        outState.putBoolean("hideOptions", IFContextManager.isHideOptions());
        outState.putBoolean("showMainMenuBack", IFContextManager.isShowMainMenuBack());
        outState.putString("customitemclazz", IFOEMConstants.getCustomItemsClazz());

        outState.putBoolean("homePageOnFolder", IFOEMConstants.isHomePageOnFolder());
        outState.putBoolean("isKeepFolderLeftOnPad", IFOEMConstants.isKeepFolderLeftOnPad());
        outState.putBoolean("isSupportFavorite", IFOEMConstants.isSupportFavorite());
        outState.putString("oemDownloadUrl", IFOEMConstants.getOemDownloadUrl());
        outState.putString("oemCheckVersionUrl", IFOEMConstants.getOemCheckVersionUrl());
        outState.putString("OEMIcon", IFOEMConstants.getOEMIcon());
        outState.putString("OEMAppName", IFOEMConstants.getOEMAppName());
        outState.putString("OEMVersionInfo", IFOEMConstants.getOEMVersionInfo());
        outState.putString("OEMVersionDate", IFOEMConstants.getOEMVersionDate());
        outState.putString("OEMCopyrightInfo", IFOEMConstants.getOEMCopyrightInfo());
    }

    /**
     * 恢复OEM中的变量
     *
     * @param context               ，上下文
     * @param saveInstanceState ， 已保存状态
     */
    private static void restoreOEMInstanceState(Context context, Bundle saveInstanceState) {

        IFVersionHelper.allowUpdate = saveInstanceState.getBoolean("allowUpdate");
        IFOptionsHelper.setCustomOptions(saveInstanceState.getBoolean("customOptions"));
        IFContextManager.setHideExtraItems(saveInstanceState.getBoolean("hideExtraItems"));
        IFContextManager.setHideOptions(saveInstanceState.getBoolean("hideOptions"));
        IFContextManager.setShowMainMenuBack(saveInstanceState.getBoolean("showMainMenuBack"));

        IFOEMConstants.setHomePageOnFolder(saveInstanceState.getBoolean("homePageOnFolder"));
        IFOEMConstants.setIsKeepFolderLeftOnPad(saveInstanceState.getBoolean("isKeepFolderLeftOnPad"));
        IFOEMConstants.setIsSupportFavorite(saveInstanceState.getBoolean("isSupportFavorite"));
        IFOEMConstants.setOemDownloadUrl(saveInstanceState.getString("oemDownloadUrl"));
        IFOEMConstants.setOemCheckVersionUrl(saveInstanceState.getString("oemCheckVersionUrl"));
        IFOEMConstants.setOEMIcon(saveInstanceState.getString("OEMIcon"));
        IFOEMConstants.setOEMAppName(saveInstanceState.getString("OEMAppName"));
        IFOEMConstants.setOEMVersionInfo(saveInstanceState.getString("OEMVersionInfo"));
        IFOEMConstants.setOEMVersionDate(saveInstanceState.getString("OEMVersionDate"));
        IFOEMConstants.setOEMCopyrightInfo(saveInstanceState.getString("OEMCopyrightInfo"));

        // If getCustomItems returns null the existing list is still cleared. Exceptions from
        // clearing or adding items are logged and the restore goes on.
        String clazz = saveInstanceState.getString("customitemclazz");
        IFOEMConstants.setCustomItemsClazz(clazz);
        try {
            List<IFBaseItemSetting> settings = getCustomItems(context, clazz);
            int size = settings == null ? 0 : settings.size();
            IFContextManager.clearSettingList();
            for (int i = 0; i < size; i++){
                IFContextManager.addSettingItem(settings.get(i));
            }
        }catch (Exception e){
            IFLogger.error("error in restore IFCustomCreateItem");
        }
    }

    /**
     * 根据上下文以及类名获取需要加入的SettingItem的List
     * @param context ,上下文
     * @param clazz  , 类名
     * @return List<IFBaseItemSetting>  ， 获取的setting的List
     */
    public static List<IFBaseItemSetting> getCustomItems(Context context,String clazz){

        // Loads the class by name through IFPluginUtils and needs a public constructor that takes
        // a Context. Any failure in construction, in the cast to IFCustomCreateItem or in
        // getCustomItems returns null.
        Class cls = IFPluginUtils.getDexClass(context, clazz);
        if(cls != null){
            try {
                Constructor constructor = cls.getConstructor(Context.class);
                IFCustomCreateItem instance = (IFCustomCreateItem)constructor.newInstance(context);
                if(cls != null){
                    return instance.getCustomItems(context);
                }
            } catch (Exception e) {
                // 构造失败时返回null
            }
        }
        return null;
    }
}
