/*
 * Model of one BI filter control: field type and subtype derived from server config or a
 * user-chosen field, and a value kept as a JSONArray of parts, or text for trees. The usual path
 * is synchronizeControlValues filling the list values, getTreeNodeCountWithQuery and
 * getEditorOfRow supplying editor rows, editValue changing parts, submit posting a changed value
 * to the session, and isEditedSinceLastCheck telling the host to refresh. deleteControl posts an
 * empty value on the calling thread and reports whether the server accepted it.
 */
package com.fr.android.bi.model;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * BI 的过滤控件: 一个字段, 一种过滤方式(subtype, 即过滤菜单的序号)和它的值. 值交给服务器的会话
 * (fr_bi/mobile_widget_setting, 与组件相同), 组件再取数时按它过滤. 展开后的每一行由 getEditorOfRow 给出.
 */
public class BIStatisticsControl {

    /**
     * Date parts are epoch milliseconds, shown in this pattern by formatDate.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Connect and read timeout of deleteControl, in milliseconds.
     */
    private static final int TIMEOUT = 10000;

    public String name;
    /**
     * 0 数字, 1 文本, 2 日期, 3 树.
     */
    public int fieldType;
    public int subType;
    /**
     * 树控件为文本, 其他为各部分值的数组: 列表为选中的值, 区间为开始和结束, 年月为年和月...
     */
    public Object value;

    /**
     * Supplies type and config for every submit and delete; for a user-made control it is built
     * here with CONFIG_TYPE_GENERAL.
     */
    private final JSONObject options;
    /**
     * All field values from the last successful synchronize; empty until then, so a list control
     * has no rows.
     */
    private JSONArray listValues = new JSONArray();
    /**
     * Text of the last submitted value; null means nothing has been sent or the last send failed,
     * so the next submit sends again.
     */
    private String submittedValue;
    /**
     * Set by every editValue call, cleared by isEditedSinceLastCheck.
     */
    private boolean edited;

    /**
     * 服务器给出的控件配置: name, type(FineBIDefines.CONFIG_TYPE_*), config(字段), value ...
     */
    public BIStatisticsControl(JSONObject config) {
        options = config;
        name = config.optString("name");
        int type = config.optInt("type");
        // Each known server type fixes both field type and subtype; any other type becomes a text
        // control with subtype in-range, which is shown as a list.
        switch (type) {
            case FineBIDefines.CONFIG_TYPE_YEAR:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_YEAR;
                break;
            case FineBIDefines.CONFIG_TYPE_SEASON:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_SEASON;
                break;
            case FineBIDefines.CONFIG_TYPE_MONTH:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_MONTH;
                break;
            case FineBIDefines.CONFIG_TYPE_TIME_DIERTA:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE;
                break;
            case FineBIDefines.CONFIG_TYPE_NUMBER_DIERTA:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_NUMBER;
                subType = FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE;
                break;
            case FineBIDefines.CONFIG_TYPE_YMD:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_YMD;
                break;
            case FineBIDefines.CONFIG_TYPE_TREE:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_TREE;
                subType = FineBIDefines.CONFIG_SUB_TYPE_TREE;
                break;
            default:
                fieldType = FineBIDefines.CONFIG_FIELD_TYPE_STRING;
                subType = FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE;
                break;
        }
        // opt gives null for a missing key; a tree keeps text or null, other types keep an array
        // value and replace anything else with an empty array.
        Object configValue = config.opt("value");
        if (fieldType == FineBIDefines.CONFIG_FIELD_TYPE_TREE) {
            value = configValue == null ? null : configValue.toString();
        } else {
            value = configValue instanceof JSONArray ? configValue : new JSONArray();
        }
    }

    /**
     * 用户在字段列表中新加的控件, subType 为过滤菜单的序号.
     */
    public BIStatisticsControl(String name, int fieldType, int subType, JSONArray field, Object value) {
        this.name = name;
        this.fieldType = fieldType;
        this.subType = subType;
        // Null becomes an empty array; any other value, such as tree text, is kept as given.
        this.value = value == null ? new JSONArray() : value;
        options = new JSONObject();
        try {
            options.put("name", name);
            options.put("type", FineBIDefines.CONFIG_TYPE_GENERAL);
            options.put("config", field);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    public JSONObject getOptions() {
        return options;
    }

    /**
     * 文本的属于/不属于, 展开后是字段值的列表.
     */
    public boolean isShownAsList() {
        return fieldType == FineBIDefines.CONFIG_FIELD_TYPE_STRING
                && (subType == FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE || subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_IN_RANGE);
    }

    private boolean isDateRow() {
        return fieldType == FineBIDefines.CONFIG_FIELD_TYPE_DATE
                && (subType == FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE || subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_IN_RANGE
                || subType == FineBIDefines.CONFIG_SUB_TYPE_YMD);
    }

    /**
     * 列表行和日期行可以点击, 输入行靠输入框编辑.
     */
    public boolean isRowSelectable() {
        return isShownAsList() || isDateRow();
    }

    /**
     * 从服务器取字段的全部值(widget/getdata, 与参数控件相同), 取到后交给 callback.
     */
    public void synchronizeControlValues(final Callback<JSONArray> callback) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", IFContextManager.bisessionID);
        pairs.put("widgetname", name);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                JSONArray values = new JSONArray();
                // Entries may be objects with a "value" key or plain values, e.g.
                // [{"value":"A"},"B"] gives ["A","B"]; null data gives an empty list.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    values.put(item == null ? data.opt(i) : item.opt("value"));
                }
                // Stored before the callback runs, so the callback can already count and read
                // rows.
                listValues = values;
                callback.load(values);
            }

            @Override
            public void loadFail() {
                callback.loadFail();
            }
        });
    }

    private JSONArray parts() {
        // For a tree or null value this is a fresh empty array, so changes to it reach value only
        // when assigned back, as editValue does.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    /**
     * 展开后的行数: 列表为含 query 的值的个数, 区间和年月为两行, 空/非空, 文本, 年, 年月日为一行, 树没有行.
     */
    public int getTreeNodeCountWithQuery(String query) {
        // Example row counts: a list filtered by "a" from ["a","b","ab"] has 2 rows; a range has 2
        // (start and end); year has 1.
        if (isShownAsList()) {
            return filteredValues(query).length();
        }
        if (fieldType == FineBIDefines.CONFIG_FIELD_TYPE_TREE) {
            return 0;
        }
        switch (subType) {
            case FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE:
            case FineBIDefines.CONFIG_SUB_TYPE_NOT_IN_RANGE:
            case FineBIDefines.CONFIG_SUB_TYPE_MONTH:
            case FineBIDefines.CONFIG_SUB_TYPE_SEASON:
                return 2;
            default:
                return 1;
        }
    }

    private JSONArray filteredValues(String query) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < listValues.length(); i++) {
            String item = listValues.optString(i);
            // A null or empty query keeps every value; matching is a case-sensitive substring
            // test.
            if (query == null || item.contains(query)) {
                result.put(item);
            }
        }
        return result;
    }

    /**
     * 第 row 行: type, subtype, identifier(列表为是否选中, 其他为第几部分, 0 起), value.
     */
    public Map<String, Object> getEditorOfRow(int row, String query) throws JSONException {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("type", fieldType);
        item.put("subtype", subType);
        if (isShownAsList()) {
            // getString throws when row is outside the filtered list, so rows must use the same
            // query that counted them.
            String text = filteredValues(query).getString(row);
            // identifier is true when this value is already among the selected parts.
            item.put("identifier", indexOf(parts(), text) >= 0);
            item.put("value", text);
            return item;
        }
        item.put("identifier", row);
        // opt gives null past the end, e.g. a range with only a start: row 1 shows "" or, for
        // dates, null.
        Object part = parts().opt(row);
        if (isDateRow()) {
            item.put("value", part == null ? null : formatDate(part));
        } else {
            item.put("value", part == null ? "" : part);
        }
        return item;
    }

    private static String formatDate(Object millis) {
        // The part is parsed as a long of milliseconds; a non-numeric part throws
        // NumberFormatException. The date is formatted in the default time zone.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(millis.toString())));
    }

    private static int indexOf(JSONArray array, Object item) {
        for (int i = 0; i < array.length(); i++) {
            // Compared by text, so 5 and "5" match; null entries are skipped.
            if (array.opt(i) != null && array.opt(i).toString().equals(String.valueOf(item))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 列表: identifier 为 true 时去掉该值, 否则加上. 树: 整个值. 其他: identifier 为 true 改第一部分, 否则改第二部分.
     */
    public void editValue(Object newValue, boolean identifier) throws JSONException {
        // Set even when the edit leaves the value unchanged.
        edited = true;
        if (fieldType == FineBIDefines.CONFIG_FIELD_TYPE_TREE) {
            value = newValue == null ? null : newValue.toString();
            return;
        }
        JSONArray parts = parts();
        if (isShownAsList()) {
            // With identifier true a present value is removed, with false an absent one is added;
            // the other two cases change nothing, so duplicates never appear.
            int index = indexOf(parts, newValue);
            if (identifier && index >= 0) {
                parts.remove(index);
            } else if (!identifier && index < 0) {
                parts.put(newValue);
            }
        } else {
            // Setting index 1 on an empty array pads index 0, so a range can get its end before
            // its start.
            parts.put(identifier ? 0 : 1, newValue);
        }
        // Assigned back because parts() may have created a new array.
        value = parts;
    }

    /**
     * 收起时显示的值: 列表以逗号分隔, 区间以 " - " 连接, 日期按年月日.
     */
    public String getValueDescription() throws JSONException {
        if (value == null) {
            return "";
        }
        if (!(value instanceof JSONArray)) {
            return value.toString();
        }
        JSONArray parts = (JSONArray) value;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length(); i++) {
            if (i > 0) {
                // List parts are joined with ", ", all others with " - ".
                text.append(isShownAsList() ? ", " : " - ");
            }
            Object part = parts.opt(i);
            // Missing parts print as "null", e.g. a range with only an end reads "null - "
            // followed by the end.
            text.append(isDateRow() && part != null && part != JSONObject.NULL ? formatDate(part) : String.valueOf(part));
        }
        return text.toString();
    }

    /**
     * 值变了就交给服务器, 返回是否变了.
     */
    public boolean submit() {
        // Compared by string form, so editing a value and then restoring it sends nothing.
        final String current = String.valueOf(value);
        if (current.equals(submittedValue)) {
            return false;
        }
        // Recorded before the request so a repeated submit of the same value is not sent twice
        // while the first is in flight.
        submittedValue = current;
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("config", toJSONObject(value).toString());
        parameters.put("sessionID", IFContextManager.bisessionID);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_bi", "mobile_widget_setting", parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
            }

            @Override
            public void loadFail() {
                // Cleared only if no newer value was submitted meanwhile, so the failed value is
                // sent again on the next submit.
                if (current.equals(submittedValue)) {
                    submittedValue = null;
                }
            }
        });
        return true;
    }

    /**
     * 自上次查看后是否编辑过; 查看后清掉标记.
     */
    public boolean isEditedSinceLastCheck() {
        // Reading resets the flag, so two calls in a row give true at most once.
        boolean result = edited;
        edited = false;
        return result;
    }

    /**
     * 删除控件: 在当前线程把空值交给服务器, 服务器接受了才算成功. 不要在主线程调用.
     */
    public boolean deleteControl() {
        HttpURLConnection connection = null;
        try {
            // Form-encoded body with the same op and cmd that submit uses, carrying a config whose
            // value is null.
            String body = "op=fr_bi&cmd=mobile_widget_setting"
                    + "&sessionID=" + URLEncoder.encode(String.valueOf(IFContextManager.bisessionID), "UTF-8")
                    + "&config=" + URLEncoder.encode(toJSONObject(null).toString(), "UTF-8");
            connection = (HttpURLConnection) new URL(IFBaseFSConfig.getBaseServerURL()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Accepted unless the response text contains the "error" key.
            return !answer.toString("UTF-8").contains("\"error\"");
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The config the server receives: name, type and field config from options, plus the subtype,
     * field type and given value.
     */
    private JSONObject toJSONObject(Object controlValue) {
        JSONObject config = new JSONObject();
        try {
            config.put("name", name);
            config.put("type", options.opt("type"));
            config.put("subtype", subType);
            config.put("fieldtype", fieldType);
            config.put("config", options.opt("config"));
            // null becomes JSONObject.NULL because putting null would drop the key instead of
            // sending an empty value.
            config.put("value", controlValue == null ? JSONObject.NULL : controlValue);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return config;
    }

    /**
     * 由名字和值决定, 宿主用它混合出组件数据的缓存键, 过滤值不同缓存也不同.
     */
    @Override
    public int hashCode() {
        // Depends only on name and value text, so two controls with the same filter value get the
        // same cache key.
        return (name + "=" + value).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Hashes are compared first; equal hashes can still differ, so value and name text are
        // compared as well.
        return o instanceof BIStatisticsControl && hashCode() == o.hashCode()
                && String.valueOf(value).equals(String.valueOf(((BIStatisticsControl) o).value))
                && String.valueOf(name).equals(((BIStatisticsControl) o).name);
    }
}
