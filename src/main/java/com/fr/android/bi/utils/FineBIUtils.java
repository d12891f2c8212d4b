/*
 * Static helpers for BI screens. They convert dp to pixels with the density held in
 * FineBIDefines.scale and check number text that may use thousands separators. Other helpers
 * create app directories under getFilesDir on demand, empty a directory recursively, and flatten a
 * report tree into its leaf nodes.
 */
package com.fr.android.bi.utils;

import android.content.Context;

import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.regex.Pattern;

/**
 * BI 工具方法: 尺寸换算, 数字文本, 缓存目录和报表树的整理.
 */
public class FineBIUtils {

    /**
     * The integer part is either plain digits or a 1 to 3 digit head followed by groups of three.
     * So "1,234" and "1234" match but "12,34" does not. An optional fraction and exponent may
     * follow, as in "-1,234.5e3".
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d+)?([eE][-+]?\\d+)?");

    /**
     * dp 换算成像素, 按 FineBIDefines.init 记下的屏幕密度.
     */
    public static int convertDip2Px(float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // scale 1.5 gives 4.5 + 0.5, cast to 5.
        return (int) (dip * FineBIDefines.scale + 0.5f);
    }

    /**
     * 数字文本, 千分位的逗号也算, 如 "1,234.5".
     */
    public static boolean isNumber(String text) {
        // Surrounding spaces are trimmed before matching, so " 12 " counts as a number.
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /**
     * 去掉千分位的逗号, "1,234.5" 得 "1234.5".
     */
    public static String wipeThousandSeparator(String text) {
        return text == null ? null : text.replace(",", "").trim();
    }

    /**
     * 应用目录下的 BI 文档目录, 不存在时创建.
     */
    public static String getDocPath() {
        return makeDir("fine_bi");
    }

    /**
     * 分享图片的目录, 不存在时创建.
     */
    public static String getSharePicPath() {
        return makeDir("fine_bi_share");
    }

    private static String makeDir(String name) {
        Context context = IFContextManager.getDeviceContext();
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除目录下的所有文件和子目录, 目录本身保留.
     */
    public static void emptyDirectory(String path) {
        // listFiles returns null when the path is missing or is not a directory; nothing is
        // deleted then.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each subdirectory is emptied first because File.delete removes a directory only
                // when it is empty.
                emptyDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 把目录树里的报表(没有 ChildNodes 的节点)按顺序放进 result, 目录本身不放.
     */
    public static void cleanReports(JSONArray nodes, JSONArray result) throws JSONException {
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            // Any node with a ChildNodes key counts as a folder. If that value is not an array,
            // optJSONArray gives null and the recursive call returns at once, adding nothing.
            if (node.has("ChildNodes")) {
                cleanReports(node.optJSONArray("ChildNodes"), result);
            } else {
                result.put(node);
            }
        }
    }
}
