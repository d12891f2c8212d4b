/*
 * Normalises URLs against the current server address and gathers device details. getMac tries the
 * wlan0 sysfs address, then eth0, then WifiManager, and formats the first non-null result.
 * getLocalMacAddress prefers a value saved in shared preferences and falls back to getMac.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * 处理url的相关
 */
public class IFUrlHelper {

    public static String dealUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Each source is tried only when the previous one returned null, so an empty first line from
     * wlan0 counts as found. "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC-DD-EE-FF", and no result gives
     * "".
     */
    public static String getMac(Context context) {
        String macSerial = getMacByWlan0();
        if (macSerial == null) {
            macSerial = getMacByEth0();
        }
        if (macSerial == null) {
            macSerial = getMacByChangeWifiEnable(context);
        }

        return macSerial == null ? "" : macSerial.replaceAll(":", "-").toUpperCase();
    }

    /**
     * The computed fallback is not saved here, so it is recomputed on every call while the
     * preference stays empty.
     */
    public static String getLocalMacAddress(Context context) {
        String localMac = IFSharedPreferencesHelper.getMacAddress(context);
        if (!IFStringUtils.isNotEmpty(localMac)) {
            localMac = getMac(context);
        }
        return localMac;
    }

    public static String getMacByWlan0() {
        String macSerial = null;
        String line = "";
        try {
            // Runs cat as a child process and keeps only the first output line, trimmed. No output
            // or an IOException yields null.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            try {
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        macSerial = line.trim();
                        break;
                    }
                }
            } finally {
                // The process is destroyed and the reader closed whether or not a line was read.
                pp.destroy();
                input.close();
            }
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }

        return macSerial;
    }

    public static String getMacByEth0() {
        String macSerial = null;
        String line = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            try {
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        macSerial = line.trim();
                        break;
                    }
                }
            } finally {
                pp.destroy();
                input.close();
            }
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }

        return macSerial;
    }

    /**
     * Wi-Fi is switched on only if it was off, and switched back off after getConnectionInfo. This
     * restores the user's state, and the method returns whatever getMacAddress reports.
     */
    public static String getMacByChangeWifiEnable(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnable = wifiMan.isWifiEnabled();
        if (!wifiEnable) {
            wifiMan.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        if (!wifiEnable) {
            wifiMan.setWifiEnabled(false);
        }
        return macAddress;
    }

    /**
     * For example, a PRODUCT of "abc_def" gives "abc def".
     */
    public static String getDeviceName() {
        return Build.PRODUCT.replaceAll("_", " ");
    }

    public static String dealWithUrlBySpecialChart(String url) {
        if (IFStringUtils.isNotEmpty(url) && !url.startsWith("http")) {
            int index = url.indexOf("?"); // 原始地址含有参数，则只取出参数，参数加到`服务端url前`后面
            if (index != -1) {
                url = IFBaseFSConfig.getCurrentUrl() + url.substring(index);
            }
        }
        return url;
    }

    /**
     * Blank input returns a single space. Spaces become %20 only when the first space is past
     * index 0, so " a b" is returned unchanged.
     */
    public static String getStandardUrl(String src) {
        return IFStringUtils.isBlank(src) ? " " : (src.indexOf(" ") > 0 ? src.replaceAll(" ", "%20") : src);
    }
}
