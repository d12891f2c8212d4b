/*
 * Builds a date-time parameter widget whose initial value, display format and allowed start and
 * end bounds come from the widget JSON and can later be narrowed by a server request.
 * createRenderer runs initParameter and creates the CoreDateTimeEditor once with those values. The
 * constructor then hands the editor the edit listener, so the editor must already exist when super
 * returns. setNetworkPara fetches new bounds for dependent widgets, stores them in startDate and
 * endDate and pushes them into the editor. updateOptions4EditorValue copies the stored bounds back
 * into an options object.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.core.CoreDateTimeEditor;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDateTimePickerEditor extends IFParaBaseEditor {
    private CoreDateTimeEditor editor;
    private boolean returnDate;
    private String startDate;
    private String endDate;
    private String format;
    private long value;

    public IFParaDateTimePickerEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject jo, String sessionID, IFParaEditListener listener) {
        super(context, cx, scope, jo, sessionID, listener);
        // Throws NullPointerException unless the editor was created during super(...).
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context c, org.mozilla.javascript.Context cx, JSONObject jo) {
        this.initParameter(c, jo);
        if (editor == null) {
            editor = new CoreDateTimeEditor(c, format, value, startDate, endDate);
        }
        return editor;
    }

    private void initParameter(Context c, JSONObject jo) {
        // Defaults to the current time, so a missing or unparseable value shows the moment the
        // widget was read.
        value = System.currentTimeMillis();
        type = jo.optString("type");
        returnDate = jo.optBoolean("returnDate");
        startDate = jo.optString("startDate");
        endDate = jo.optString("endDate");
        format = jo.optString("format");

        JSONArray optionDependence = jo.optJSONArray("optionDependence");
        int length = 0;
        if (optionDependence != null) {
            length = optionDependence.length();
        }
        // Each dependence entry overwrites both bounds with dates reformatted to the widget's
        // format, so only the last non-null entry takes effect. An entry without those keys passes
        // empty strings to IFDateUtils.
        for(int i = 0; i < length; i++){
            JSONObject jsonObj = optionDependence.optJSONObject(i);
            if (jsonObj != null) {
                startDate = IFDateUtils.convertToFormatDateString(jsonObj.optString("startDate"), format);
                endDate =  IFDateUtils.convertToFormatDateString(jsonObj.optString("endDate"), format);
            }
        }

        // An object value supplies epoch milliseconds under "date_milliseconds", or 0 if that key
        // is absent. Otherwise the string is parsed with the widget's format first and then with
        // IFUIHelper's format-free parse; if both return null, the current time stays.
        if(jo.optJSONObject("value")!=null){
            value = jo.optJSONObject("value").optLong("date_milliseconds");
        }else{
            String valueStr = jo.optString("value");
            if (IFStringUtils.isNotEmpty(valueStr)) {
                Date date = IFUIHelper.parseDate(valueStr, format);
                if (date == null) {
                    date = IFUIHelper.parseDate(valueStr);
                }
                if (date != null) {
                    value = date.getTime();
                }
            }
        }
    }

    public void setNetworkPara(String host, String sessionID) {
        // Without dependence entries no request is sent, and the bounds from the JSON stay in
        // effect.
        if (depMap == null || depMap.isEmpty()) {
            return;
        }

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("sessionID", sessionID);
        paraMap.put("widgetname", widgetName);
        String depPara = getDepPara();
        paraMap.put("dependence", depPara);
        // The request runs asynchronously with a wait dialog, so startDate and endDate change when
        // the callback fires, after this method has returned.
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata", paraMap,
                new Callback<JSONArray>() {

                    @Override
                    public void loadFail() {

                    }

                    @Override
                    public void load(JSONArray jsonArray) {
                        // Only the first array element is read. Both bounds are stored as well as
                        // pushed to the editor, so updateOptions4EditorValue reports the range the
                        // editor shows.
                        if (jsonArray != null) {
                            JSONObject valueJson = jsonArray.optJSONObject(0);
                            if (valueJson != null && editor!=null) {
                                startDate = valueJson.optString("startDate");
                                endDate = valueJson.optString("endDate");
                                editor.initMinMaxDateValue(valueJson.optString("startDate"),valueJson.optString("endDate"));
                            }
                        }
                    }
                }, getContext());
    }

    @Override
    public void updateOptions4EditorValue(JSONObject jo){
        if(jo != null){
            try {
                jo.put("startDate", startDate);
                jo.put("endDate", endDate);
            } catch(Exception e){

            }
        }
    }


    public String getRealValue() {
        return getValue();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    public void setValue(long dateTime) {
        editor.setValue(dateTime);
    }

    public String getValue() {
        return editor.getValue();
    }

    public void reset() {
        editor.reset();
    }

    @Override
    public void clean() {
        editor.reset();
    }
}
