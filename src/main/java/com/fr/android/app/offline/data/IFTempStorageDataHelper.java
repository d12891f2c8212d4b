/*
 * Reads, merges, sends and deletes offline-write records for the current server URL and user.
 * getData loads the cached JSON strings and merges every record that shares an entryid into one
 * object, so each report reaches the server as a single entry. The do* methods build request
 * parameters for the session, import, verify and submit calls, and the results come back through
 * callbacks. Records that have been submitted are deleted from the cache by entryid and title.
 */
package com.fr.android.app.offline.data;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageDataHelper {

    private static final int MIN_INDEX_RIGHT = 10; //保证 { } 在正确位置， 前面至少有10个字符

    //截取字符串中的 JSON 部分再转换，取出 sessionID
    public static String getSessionFromString(String jsonTempData) {
        // Text outside the first brace pair is discarded before parsing.
        String jsonStr = getJSONStr(jsonTempData);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (jsonObject != null) {
            // optString gives an empty string when sessionID is absent.
            jsonStr = jsonObject.optString("sessionID");
        }
        // When parsing fails, the extracted substring itself, possibly empty, is returned in place
        // of a session id.
        return jsonStr;
    }

    /**
     * Cuts from the first '{' to the first '}', so a nested object is cut at its inner closing
     * brace. A 10-character input whose only '}' is at index 9 yields an empty string, because the
     * closing brace must lie past index 10.
     */
    private static String getJSONStr(String jsonTempData) {
        String jsonStr = "";
        int leftIndex = jsonTempData.indexOf("{");
        int rightIndex = jsonTempData.indexOf("}");
        if (leftIndex >= 0 && rightIndex > MIN_INDEX_RIGHT) {
            jsonStr = jsonTempData.substring(leftIndex, rightIndex + 1);
        }
        return jsonStr;
    }

    /**
     * 从缓存中获取离线数据
     * @param context 环境
     * @return  离线数据
     */
    public static JSONArray getData(Context context) {
        // The database is closed before the merge, since only the returned strings are needed.
        IFCacheManager manager = new IFCacheManager(context);
        List<String> strList = manager.getTempStorageInfo(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser());
        manager.closeDB();
        return constructData(strList);
    }

    /**
     * 获取离线编辑会话
     * @param sessionID 数字时为条目 id，否则为报表路径
     * @param callback 回调
     */
    public static void doGetOfflineWriteSession(String sessionID, Callback<String> callback) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("isWriteOfflinePage", "true");
        // A numeric id goes to the fs_main/entry_report action; any other value is sent as a
        // reportlet path with op=write and no action.
        if(IFStringUtils.isNumber(sessionID)) {
            paras.put("id", sessionID);
            IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", paras, callback);
        }else {
            paras.put("reportlet", sessionID);
            paras.put("op", "write");
            IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), null, null, paras, callback);
        }
    }

    /**
     * 导入暂存的数据
     * @param sessionID 会话id
     * @param dataObject 离线数据
     * @param callback 回调
     */
    public static void doImportData(String sessionID, JSONObject dataObject, Callback<String> callback) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("cutPage", "false");
        // optString yields an empty string when dataObject has no dataClip.
        paras.put("dataClip", dataObject.optString("dataClip"));
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_off_write", "write_offline_import", paras, callback);
    }

    /**
     * 校验离线数据
     * @param paras 参数
     * @param callback 回调
     */
    public static void doVerifyData(Map<String, String> paras, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write", "write_verify", paras, callback);
    }

    /**
     * 提交离线数据
     * @param paras 参数
     * @param callback 回调
     */
    public static void doSubmitData(Map<String, String> paras, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write", "submit_w_report", paras, callback);
    }

    public static void cleanTempStorageData(Context context) {
        IFCacheManager manager = new IFCacheManager(context);
        manager.deleteTempStorage(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), "", "");
        manager.closeDB();
    }

    /**
     * 移除已经被提交的离线数据
     * @param context 环境
     * @param tempStorageDataStrList 缓存数据
     */
    public static void removeTempStorageData(Context context, List<String> tempStorageDataStrList) {
        if (tempStorageDataStrList == null) {
            return;
        }
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject dataObject;
        // Each string is parsed on its own, so a malformed record is logged and skipped without
        // stopping the loop or the final closeDB.
        for (String dataStr : tempStorageDataStrList) {
            try {
                dataObject = new JSONObject(dataStr);
                JSONArray dataArray = dataObject.optJSONArray("data");
                // Records with a missing or empty data array are left in the cache.
                if (dataArray != null && dataArray.length() > 0) {
                    // The title used as the delete key comes from the first element of the data
                    // array only.
                    JSONObject object = dataArray.optJSONObject(0);
                    manager.deleteTempStorage(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), dataObject.optString("entryid"), object.optString("title"));
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        manager.closeDB();
    }

    /**
     * 合并数据
     * @param cacheStrList 从缓存中获得离线数据
     * @return JSONArray
     */
    private static JSONArray constructData(List<String> cacheStrList) {
        // Returns an empty array, never null, for null or empty input.
        JSONArray sendDataArray = new JSONArray();
        if (cacheStrList != null && !cacheStrList.isEmpty()) {
            //收拾收拾数据， 把相同entryid的都添加到objects对应位置中

            ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
            JSONObject dataObject;
            for (String dataStr : cacheStrList) {
                dataObject = null;
                try {
                    dataObject = new JSONObject(dataStr);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                // Strings that fail to parse are logged and dropped.
                if (dataObject != null)
                    add2Objects(dataObject, objects);
            }
            for (JSONObject object: objects) {
                sendDataArray.put(object);
            }
        }
        return sendDataArray;
    }

    /**
     * 合并数据entryid相同的合并为一条数据（同一个报表的修改合并为同一条数据传给后台）
     * @param object 源数据
     * @param objects 目标数据
     */
    private static void add2Objects(JSONObject object, List<JSONObject> objects) {
        boolean hasValue = false; //标记是否与obejcts中的JSONObject合并
        int index = 0;
        if (object == null || objects == null)
            return;
        String entryId = object.optString("entryid");
        // Records without an entryid are dropped rather than passed through.
        if (IFStringUtils.isEmpty(entryId)) {
            return;
        }
        JSONObject obj = null;
        // Searches from the end, so the most recently placed object with this entryid is found
        // first.
        for (int i = objects.size() - 1; i >= 0; i--) {
            obj = objects.get(i);
            if (obj == null) {
                continue;
            }
            if (IFComparatorUtils.equals(entryId, obj.optString("entryid"))) {
                hasValue = true;
                index = i;
                obj = mergeData(obj, object);
                break;
            }
        }
        // A merged object is moved to the end of the list. For records A, B, A the result is [B,
        // A], with both A records' data combined.
        if (!hasValue) {
            objects.add(object);
        } else {
            objects.remove(index);
            objects.add(obj);
        }
    }

    /**
     * Appends objB's data elements to objA's array in reverse order and changes objA in place; A
     * data [a1] and B data [b1, b2] give [a1, b2, b1].
     */
    private static JSONObject mergeData(JSONObject objA, JSONObject objB) {

        // If either side is null, a new empty object is returned and the other side's data is not
        // kept.
        if (objA == null || objB == null) {
            objA = new JSONObject();
            return objA;
        }

        JSONArray dataA = objA.optJSONArray("data");
        // A data array created here is stored on objA only when objB has data to add.
        if (dataA == null) {
            dataA = new JSONArray();
        }
        JSONArray dataB = objB.optJSONArray("data");

        if (dataB != null) {
            for (int i = dataB.length() - 1; i >= 0; i--) {
                dataA.put(dataB.optJSONObject(i));
            }
            try {
                objA.put("data", dataA);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return objA;
    }
}
