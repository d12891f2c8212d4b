/*
 * Shared base for parameters whose choices come from a data array of options with value and text.
 * Setting a value runs checkDataValues. It splits the value, given as a JSON array or a
 * delimiter-joined string, and maps each entry to the option's display text for value and
 * mobileLabel. It also maps each entry to the option value for realValue, and drops entries that
 * match no option. When results are posted, addServerResultToJSON sends realValue either as a JSON
 * array or as a plain string, depending on isReturnArray, which subclasses choose.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 含有data，delimiter的控件
 *
 */
public abstract class IFParameterUseData extends IFParameter {

    // 控件list数据
    protected JSONArray data;

    /**
     * Defaults to "," and is used both to split and to join values, as literal text.
     */
    protected String delimiter;
    /**
     * When true, findValueFromMap keeps only the first occurrence of each resolved entry.
     */
    protected boolean noRepeat;

    public IFParameterUseData(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String label,
                              JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);

    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            delimiter = initOptions.optString("delimiter", ",");
            noRepeat = initOptions.optBoolean("noRepeat");
            // A missing controlAttr or data leaves data null. The readers then only split and
            // re-join the value without matching it against options.
            JSONObject controlAttr = initOptions.optJSONObject("controlAttr");
            if (controlAttr != null) {
                data = controlAttr.optJSONArray("data");
            }
        }
    }

    @Override
    public void setValue(String value) {
        // The raw value has to be stored first, because checkDataValues reads this.value as its
        // input.
        this.value = value;
        checkDataValues();
    }

    @Override
    public void setData(JSONArray data) {
        // Replaces the options without re-running checkDataValues, so value and realValue keep
        // their old mapping until the next setValue.
        this.data = data;
    }

    @Override
    protected void checkDataValues() {
        this.value = readValueFromOption(value);
        // realValue is derived from the freshly mapped display text, not from the raw input.
        // Example with data [{value:1,text:One}]: setValue(1) gives value One and then realValue
        // 1. setValue(One) also resolves to One and 1. setValue(x) yields no entries for either.
        this.realValue = readRealValueFromOption(value);
        this.mobileLabel = value;
    }

    @Override
    public void addServerResultToJSON(JSONObject json) {
        if (json != null) {
            try {
                // isReturnArray chooses the shape. Any exception while building or putting the
                // value is only logged, and the widget's entry is not written.
                if (isReturnArray()) {
                    json.put(widgetName, getServerUseJSONArray());
                } else {
                    json.put(widgetName, getserverUseString());
                }
            } catch (Exception e) {
                IFLogger.error("Error in addServerResultToJSON");
            }
        }
    }

    /**
     * 以数组形式返回给服务器的值
     */
    protected JSONArray getServerUseJSONArray() {
        JSONArray array = new JSONArray();
        if (IFStringUtils.isNotEmpty(realValue)) {
            // data为null时不进行匹配
            if (data == null) {
                List<String> valueList = createValueList(realValue);
                addListToJSONArray(array, valueList);
            } else {
                // With data, the text-to-value map turns a display text into its option value. An
                // entry that already is an option value is kept, and anything else is dropped.
                Map<String, String> showValueMap = getDataMap4RealValue(data);
                List<String> realValueList = createValueList(realValue);
                List<String> valueList = findValueFromMap(realValueList, delimiter, showValueMap, getOptionValueList(data));
                addListToJSONArray(array, valueList);
            }

        }
        return array;
    }

    /**
     * return realValue 若为数组覆盖此方法
     */
    protected String getserverUseString() {
        return realValue;
    }

    /**
     * Appends in list order; a null array or null list leaves the array unchanged.
     */
    protected void addListToJSONArray(JSONArray array, List valueList) {
        if (array != null && valueList != null) {
            for (int i = 0; i < valueList.size(); i++) {
                array.put(valueList.get(i));
            }
        }
    }

    /**
     * 读取当前值的显示值,可能是array 从data中读取,根据原值 首先判断当前值在data中是否有对应的显示,如果不对应的则过滤掉
     *
     * @param value
     * @return
     */
    public String readValueFromOption(String value) {
        String values = value;
        if (data == null) {
            // Without data, the value is only split and re-joined with the delimiter, with no
            // filtering.
            values = getValueFromOption(value);
        } else {
            // Option values are mapped to their text, and entries already equal to some option
            // text are kept. A value given in either form therefore ends up as display text.
            Map<String, String> showValueMap = getDataMap4ShowValue(data);
            List<String> realValueList = createValueList(value);
            List<String> valueList = findValueFromMap(realValueList, delimiter, showValueMap, getOptionTextList(data));
            values = IFStringUtils.join(delimiter, valueList);
        }
        return values;
    }

    /**
     * 将JSON数组或按delimiter分隔的字符串拆成列表
     *
     * @param value
     * @return
     */
    protected List<String> createValueList(String value) {
        List<String> valueList = new ArrayList<>();
        try {
            // JSON array syntax is tried first. Anything that will not parse, such as a or a,b, is
            // split on the delimiter as literal text, so a delimiter like | is not read as a
            // regex.
            JSONArray valueArray = new JSONArray(value);
            int size = valueArray == null ? 0 : valueArray.length();
            for (int i = 0; i < size; i++) {
                valueList.add(valueArray.optString(i));
            }
        } catch (Exception e) {
            // An empty value yields an empty list. String.split drops trailing empty pieces, so
            // a,b, gives two entries. Inner empty pieces stay in the list, and findValueFromMap
            // drops them later.
            if (IFStringUtils.isNotEmpty(value)) {
                String[] valueStrList = value.split(Pattern.quote(delimiter));
                int length = valueStrList == null ? 0 : valueStrList.length;
                for (int i = 0; i < length; i++) {
                    valueList.add(valueStrList[i]);
                }
            }
        }
        return valueList;
    }

    /**
     * 读取当前值的真实值,可能是array 从data中读取,根据显示值
     *
     * @return
     */
    public String readRealValueFromOption(String value) {
        String values = value;
        if (data == null) {
            values = getValueFromOption(value);
        } else {
            Map<String, String> showValueMap = getDataMap4RealValue(data);
            List<String> realValueList = createValueList(value);
            List<String> valueList = findValueFromMap(realValueList, delimiter, showValueMap, getOptionValueList(data));
            values = IFStringUtils.join(delimiter, valueList);
        }
        return values;
    }

    /**
     * 完成delimiter分隔的string
     *
     * @return
     */
    protected String getValueFromOption(String value) {
        List<String> valueList = createValueList(value);
        return IFStringUtils.join(delimiter, valueList);
    }

    /**
     * 根据data获取到一个{(value-text)...}的map
     *
     * @param data
     * @return
     */
    protected Map<String, String> getDataMap4ShowValue(JSONArray data) {
        // Keyed by option value. A later option with the same value overwrites the earlier text,
        // and elements that are not objects are skipped.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) {
                continue;
            }
            map.put(object.optString("value"), object.optString("text"));
        }
        return map;
    }

    /**
     * 根据data获取到一个{(text-value)...}的map
     *
     * @param data
     * @return
     */
    protected Map<String, String> getDataMap4RealValue(JSONArray data) {
        // Keyed by display text, so two options that share a text resolve to the later option's
        // value.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) {
                continue;
            }
            map.put(object.optString("text"), object.optString("value"));
        }
        return map;
    }

    /**
     * 读取一个原data中的text的ArrayList
     *
     * @param data
     * @return
     */
    protected List<String> getOptionTextList(JSONArray data) {
        // Keeps data order and duplicates, and skips elements that are not objects.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) {
                continue;
            }
            list.add(object.optString("text"));
        }
        return list;
    }

    /**
     * 读取一个原data中的value的ArrayList
     *
     * @param data
     * @return
     */
    protected List<String> getOptionValueList(JSONArray data) {
        // Keeps data order and duplicates, and skips elements that are not objects.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) {
                continue;
            }
            list.add(object.optString("value"));
        }
        return list;
    }

    /**
     * 从map中取到所有我们想要传给前台的值
     *
     * @param realValueList
     * @param delimiter2
     * @param map
     * @param optionShowValueList
     * @return
     */
    protected List<String> findValueFromMap(List<String> realValueList, String delimiter2, Map<String, String> map,
                                            List<String> optionShowValueList) {
        // Each entry is looked up in the map first. If the mapped result is empty, the entry is
        // kept only when it appears verbatim in the option list, and entries that are still empty
        // are dropped. Example: map {1:One}, options [One] and entries [1, One, x] give [One,
        // One], or [One] with noRepeat.
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < realValueList.size(); i++) {
            String value = map.get(realValueList.get(i));
            String showValue = "";
            if (IFStringUtils.isNotEmpty(value)) {
                showValue = value;
            } else if (optionShowValueList.contains(realValueList.get(i))) {
                showValue = realValueList.get(i);
            }
            if (IFStringUtils.isNotEmpty(showValue)) {
                if (noRepeat) {
                    if (!values.contains(showValue)) {
                        values.add(showValue);
                    }
                } else {
                    values.add(showValue);
                }
            }
        }
        return values;
    }
}
