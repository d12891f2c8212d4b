/*
 * Wraps a date-time attacher, pad or phone variant, built once by createRenderer with its hint
 * from "watermark". initValue turns the options' "value" into text formatted with the options'
 * "format". A JSON object supplies epoch milliseconds; otherwise a non-empty string is parsed as a
 * date. After that, values pass to and from the attacher as plain strings, and setText and
 * setValue mark the widget for refresh.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFValueConverter;

import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/*
 * 移动填报表单 - 日期控件
 */
public class IFDateTimePicker extends IFTriggerEditor  {

    /**
     * Null until createRenderer runs; the accessors dereference it without a check.
     */
    private IFAbsFormParaWidgetAttacher dateTimeEditor;

    public IFDateTimePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID,boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID,appRelayout);
    }
    @Override
    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if(dateTimeEditor == null) {
            if (usePadLayoutView()) {
                dateTimeEditor = new IFFormParaDateTimeAttacher4Pad(context);
            } else {
                dateTimeEditor = new IFFormParaDateTimeAttacher(context);
            }
            dateTimeEditor.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dateTimeEditor.setHint(options.optString("watermark"));
            // Runs after the attacher exists because it writes the formatted value into it.
            initValue(options);
        }
        return dateTimeEditor;
    }

    private void initValue(JSONObject options){
        // optJSONObject gives null when "value" is absent or not an object, which sends control to
        // the string branch.
        JSONObject value = options.optJSONObject("value");
        String format = options.optString("format");
        if (value != null){
            // If the object has no "date_milliseconds", optLong yields 0 and that instant is
            // formatted.
            long timeInMs = value.optLong("date_milliseconds");
            dateTimeEditor.setValue(IFValueConverter.long2Time(timeInMs, format));
        }else{
            String paraValueString = options.optString("value");
            // An empty or absent value leaves the editor blank.
            if(IFStringUtils.isNotEmpty(paraValueString)){
                try{
                    // Parse errors are swallowed, so an unparseable string also leaves the editor
                    // blank instead of failing the render.
                    Date date = IFDateUtils.string2Date(paraValueString,true);
                    if(date != null) {
                        dateTimeEditor.setValue(IFValueConverter.long2Time(date.getTime(), format));
                    }
                }catch (Exception e){
                }
            }
        }
    }

    public void setText(String text) {
        setNeedRefresh(true);
        // The text is stored as given, with no parsing or reformatting.
        dateTimeEditor.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        dateTimeEditor.setValue(value);
    }

    @Override
    public String getValue() {
        return dateTimeEditor.getValue();
    }

    @Override
    public void reset() {
        dateTimeEditor.setValue("");
    }

    @Override
    public String getText() {
        return dateTimeEditor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        dateTimeEditor.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return dateTimeEditor.getVisibility() == VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        dateTimeEditor.setEnabled(enable);
    }
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }
    @Override
    public boolean isEnable() {
        return dateTimeEditor.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
