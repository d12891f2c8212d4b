/*
 * Holds app-wide customisation settings in static fields that any code can read or change at
 * runtime. They cover home-page and favourites switches, OEM download and version-check addresses,
 * branding strings, a custom items class name, a phone chart animation switch, and extra entry
 * nodes registered per server. Values are held only in memory, so the defaults below apply until a
 * setter runs. addNodeOnFolder fills the per-server node lists, addNodeToRoot copies them by
 * reference to the front of a root list, and clearNodeOnFolder drops them for every server.
 */
package com.fr.android.base;

import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户定制属性
 */
public class IFOEMConstants {
    /**
     * Stored flag only; reads through isHomePageOnFolder also require a tablet.
     */
    private static boolean homePageOnFolder = false;


    // 是否在ipad上保持文件夹在左侧
    private static boolean isKeepFolderLeftOnPad = false;

    //增加一个map来配置每一个服务器自己定制的界面
    private static Map<String, List<IFEntryNode>> customNodes4Server = new HashMap<String, List<IFEntryNode>>();
    
    // 是否支持首页收藏夹
    private static boolean isSupportFavorite = true;

    /**
     * OEM项目版本下载地址
     */
    private static String oemDownloadUrl = "";
    
    /**
     * OEM项目版本更新检查地址
     */
    private static String oemCheckVersionUrl = "";

    /**
     * OEM项目图标资源名
     */
    private static String OEMIcon = "app_icon";

    /**
     * OEM项目名
     */
    private static String OEMAppName = "";

    /**
     * OEM个性化版本定制信息
     */
    private static String OEMVersionInfo = "";

    /**
     * OEM项目版本发布日期
     */
    private static String OEMVersionDate = "";

    /**
     * OEM项目版权信息
     */
    private static String OEMCopyrightInfo = "";
    
    /**
     * 自定制项目类名
     */
    private static String customItemsClazz = "";
    
    /**
     * 是否在手机上使用图表动画，默认使用
     */
    private static boolean usePhoneChartAnimate = true;

    public static boolean isHomePageOnFolder() {
        // Returns false on a phone whatever was set, so the stored value matters only when
        // IFContextManager reports a tablet.
        return homePageOnFolder && IFContextManager.isPad();
    }

    public static void setHomePageOnFolder(boolean homePageOnFolder) {
        IFOEMConstants.homePageOnFolder = homePageOnFolder;
    }


    /**
     * 是否在ipad上保持文件夹在左侧
     *
     * @return 布尔值
     */
    public static boolean isKeepFolderLeftOnPad() {
        return isKeepFolderLeftOnPad;
    }

    /**
     * 是否在ipad上保持文件夹在左侧
     *
     * @param isKeepFolderLeftOnPad 布尔值
     */
    public static void setIsKeepFolderLeftOnPad(boolean isKeepFolderLeftOnPad) {
        IFOEMConstants.isKeepFolderLeftOnPad = isKeepFolderLeftOnPad;
    }

    /**
     * 为某个服务器的首页添加其认为是有用的信息
     *
     * @param serverUrl 服务器
     * @param entryNode 入口节点
     */
    public static void addNodeOnFolder(String serverUrl, IFEntryNode entryNode) {
        if (customNodes4Server == null) {
            customNodes4Server = new HashMap<String, List<IFEntryNode>>();
        }

        // 添加同服务器下的对象
        List<IFEntryNode> nodeList = customNodes4Server.get(serverUrl);
        if (nodeList == null) {
            nodeList = new ArrayList<IFEntryNode>();
            customNodes4Server.put(serverUrl, nodeList);
        }

        nodeList.add(entryNode);
    }

    /**
     * 清空所有服务器下自定义的 nodes
     */
    public static void clearNodeOnFolder() {
        // Empties the lists of every server at once; this class has no removal for a single
        // server.
        if (customNodes4Server != null) {
            customNodes4Server.clear();
        }
    }

    /**
     * 把oem刷新添加的nodes添加到主界面的根节点下
     *
     * @param serverUrl      服务器地址
     * @param rootNodes      根节点list
     */
    public static void addNodeToRoot(String serverUrl, List<IFEntryNode> rootNodes) {
        // A null root list, or a server with no registered nodes, leaves rootNodes untouched.
        if (rootNodes == null) {
            return;
        }

        List<IFEntryNode> customNodeList = customNodes4Server.get(serverUrl);
        int nodeLength = customNodeList == null ? 0 : customNodeList.size();
        if (nodeLength == 0) {
            return;
        }

        // Walking backwards while inserting at index 0 puts the custom nodes at the front in their
        // registration order. Example: custom [A, B, C] and root [X] become [C, X], then [B, C,
        // X], then [A, B, C, X].
        for (int i = nodeLength - 1; i >= 0; i--) {
            IFEntryNode customNode = customNodeList.get(i);

            // The same node objects are inserted, and calling this again adds them a second time;
            // rootNodes must support insertion at an index.
            rootNodes.add(0, customNode);
        }
    }
    
    /**
     * 是否支持首页收藏夹
     * @return 布尔值
     */
    public static boolean isSupportFavorite() {
        return isSupportFavorite;
    }
    
    
    /**
     * 取是否支持首页收藏夹反值
     * @return 布尔值
     */
    public static boolean isNotSupportFavorite() {
        return !isSupportFavorite;
    }

    /**
     * 设置是否支持首页收藏夹
     * @param isSupportFavorite 布尔值
     */
    public static void setIsSupportFavorite(boolean isSupportFavorite) {
        IFOEMConstants.isSupportFavorite = isSupportFavorite;
    }

    /**
     * 获得OEM版下载地址
     * @return String 下载地址
     */
    public static String getOemDownloadUrl() {
        return oemDownloadUrl;
    }

    /**
     * 设置OEM项目版本下载地址
     */
    public static void setOemDownloadUrl(String oemDownloadUrl) {
        // The setters store the value as given, including null, which the getters then return in
        // place of the empty default.
        IFOEMConstants.oemDownloadUrl = oemDownloadUrl;
    }
    
    /**
     * 获得OEM检查最新版本地址
     * @return String 地址
     */
    public static String getOemCheckVersionUrl() {
        return oemCheckVersionUrl;
    }

    /**
     * 设置OEM项目版本更新检查地址
     */
    public static void setOemCheckVersionUrl(String oemCheckVersionUrl) {
        IFOEMConstants.oemCheckVersionUrl = oemCheckVersionUrl;
    }

    /**
     * 获得OEM客户端图标名
     * @return String 图标名
     */
    public static String getOEMIcon() {
        // This class only stores the resource name and does not check that such a resource exists.
        return OEMIcon;
    }

    /**
     * 设置OEM项目图标
     */
    public static void setOEMIcon(String oemIcon) {
        OEMIcon = oemIcon;
    }

    /**
     * 获得OEM客户端名称
     * @return String 名称
     */
    public static String getOEMAppName() {
        return OEMAppName;
    }

    /**
     * 设置OEM项目名
     */
    public static void setOEMAppName(String oemAppName) {
        OEMAppName = oemAppName;
    }

    /**
     * 获得OEM客户端个性化定制的版本信息
     * @return String 版本信息
     */
    public static String getOEMVersionInfo() {
        return OEMVersionInfo;
    }

    /**
     * 设置OEM客户端个性化定制的版本信息。
     */
    public static void setOEMVersionInfo(String oemVersionInfo) {
        OEMVersionInfo = oemVersionInfo;
    }

    /**
     * 获得OEM项目版本的发布日期
     * @return String 发布日期
     */
    public static String getOEMVersionDate() {
        return OEMVersionDate;
    }

    /**
     * 设置OEM项目版本发布日期
     */
    public static void setOEMVersionDate(String oemVersionDate) {
        OEMVersionDate = oemVersionDate;
    }

    /**
     * 获得OEM项目的版权信息
     * @return String 版权信息
     */
    public static String getOEMCopyrightInfo() {
        return OEMCopyrightInfo;
    }

    /**
     * 设置OEM项目的版权信息
     * @param OEMCopyrightInfo 版权信息
     */
    public static void setOEMCopyrightInfo(String OEMCopyrightInfo) {
        IFOEMConstants.OEMCopyrightInfo = OEMCopyrightInfo;
    }

    /**
     * 获得OEM用的自定义项目类名
     * @return String 类名
     */
    public static String getCustomItemsClazz() {
        return customItemsClazz;
    }

    /**
     * 设置OEM自定义项目类名
     * @param customItemsClazz 类名
     */
    public static void setCustomItemsClazz(String customItemsClazz) {
        IFOEMConstants.customItemsClazz = customItemsClazz;
    }

    /**
     * 是否在手机上使用图表动画
     * @return true:使用，false：不使用
     */
    public static boolean isUsePhoneChartAnimate() {
        return usePhoneChartAnimate;
    }

    /**
     * 设置是否在手机上使用图表动画
     * @param usePhoneChartAnimate true：使用，false：不使用
     */
    public static void setUsePhoneChartAnimate(boolean usePhoneChartAnimate) {
        IFOEMConstants.usePhoneChartAnimate = usePhoneChartAnimate;
    }

}
