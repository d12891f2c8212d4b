/*
 * Holds login and server state in static fields, so every caller in the process shares one copy:
 * login code sets the values and later requests read them. Most members are plain getters and
 * setters. The URL methods cut off any query string so the base address ends before the first '?',
 * and the encoding setter falls back to GBK when given an empty value.
 */
package com.fr.android;

import com.fr.android.ifbase.IFStringUtils;

public class IFBaseFSConfig {
    /**
     * Unlike DEFAULT_ENCODE, this can change at runtime through setNetServerEncoding; it starts
     * with the same value.
     */
    public static String SERVER_ENCODE = "GBK";
    public static final String DEFAULT_ENCODE = "GBK";

    private static String authType;
    private static boolean isAdmin;
    private static String projectName = "";
    private static String currentUrl;
    private static String staticServerUrl;
    private static String currentServer;
    private static String currentUser;
    private static String currentServerMac;
    private static boolean isTableDateUser;
    /**
     * Starts as an empty string rather than null, so getLicMac returns "" until setLicMac is
     * called.
     */
    private static String licMac = "";
    private static String companyName = "";


    /**
     * When IFStringUtils.isNotEmpty rejects the name, SERVER_ENCODE goes back to GBK instead of
     * keeping its previous value.
     */
    public static void setNetServerEncoding(String serverEncoding){
        if (IFStringUtils.isNotEmpty(serverEncoding)) {
            SERVER_ENCODE = serverEncoding;
        } else {
            SERVER_ENCODE = DEFAULT_ENCODE;
        }
    }

    public static String getLicMac(){
        return licMac;
    }

    public static void setLicMac(String licMacStr){
        licMac = licMacStr;
    }

    public static String getCompanyName(){
        return companyName;
    }

    public static void setCompanyName(String companyNameStr){
        companyName = companyNameStr;
    }

    /**
     * 设置权限认证类型
     */
    public static void setAuthType(String authTypes) {
        authType = authTypes;
    }

    public static boolean isAdmin(){
        return isAdmin;
    }

    public static void setAdmin(boolean _is_admin){
        isAdmin = _is_admin;
    }

    public static boolean isTableDateUser() {
        return isTableDateUser;
    }

    public static void setTableDateUser(boolean tableDateUser) {
        isTableDateUser = tableDateUser;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        IFBaseFSConfig.currentUrl = currentUrl;
    }


    public static void setStaticServerUrl(String staticServerUrl) {
        IFBaseFSConfig.staticServerUrl = staticServerUrl;
    }

    public static String getStaticServerUrl() {
        return staticServerUrl;
    }

    public static void setBaseServerURL(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                currentUrl = url.substring(0, index);
            } else {
                currentUrl = url;
            }
        }
    }

    /**
     * Returns currentUrl with the query part cut off by the same rule as setBaseServerURL, without
     * changing the stored value; an empty or null url is returned as it is.
     */
    public static String getBaseServerURL() {
        String url = IFStringUtils.isNotEmpty(currentUrl) ? currentUrl : getCurrentUrl();
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    public static String getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(String currentServer) {
        IFBaseFSConfig.currentServer = currentServer;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String currentUser) {
        IFBaseFSConfig.currentUser = currentUser;
    }

    public static void setCurrentServerMac(String currentServerMac) {
        IFBaseFSConfig.currentServerMac = currentServerMac;
    }

}
