/*
 * Builds a date-selection parameter widget whose picker mode, display format, initial date and
 * field labels all depend on the "type" code in the widget JSON. createRenderer reads the JSON
 * through initParameter. On its first call with a "type" key it creates the CoreDateEditor4BI,
 * applies the mode and format from the two static tables, and fills in the initial date and the
 * labels. Type "48" is handled as a range with a start and an end date, while every other code
 * sets only the first date. getValue and getRealValue both return the editor's JSON value as a
 * string.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.core.CoreDateEditor4BI;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDatePicker4BIEditor extends IFParaBaseEditor {
    private CoreDateEditor4BI editor;
    /**
     * Both tables are keyed by the widget's "type" string, and a code missing from them makes get
     * return null.
     */
    private final static Map<String, Integer> mapType2Mode = new HashMap<String, Integer>();
    private final static Map<String, String> mapType2Format = new HashMap<String, String>();
    private boolean returnDate;
    private JSONObject value;

    public IFParaDatePicker4BIEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject jo, String sessionID, IFParaEditListener listener) {
        super(context, cx, scope, jo, sessionID, listener);
    }

    static {
        // Codes 16, 51 and 52 share mode 0 and differ only in format; 48 gets mode 1, and 50 gets
        // mode 2 with an empty format.
        mapType2Mode.put("16", 0);
        mapType2Mode.put("50", 2);
        mapType2Mode.put("51", 0);
        mapType2Mode.put("48", 1);
        mapType2Mode.put("52", 0);

        mapType2Format.put("16", "yyyy");
        mapType2Format.put("50", "");
        mapType2Format.put("51", "yyyy-MM");
        mapType2Format.put("48", "yyyy-MM-dd");
        mapType2Format.put("52", "yyyy-MM-dd");
    }

    @Override
    protected View createRenderer(Context c, org.mozilla.javascript.Context cx, JSONObject jo) {
        this.initParameter(c, jo);
        // The editor is built only once, so later calls re-read the parameters but keep the
        // existing view and its state. Without a "type" key no editor is built, and null is
        // returned while none exists.
        if (editor == null && jo.has("type")) {
            editor = new CoreDateEditor4BI(c, mapType2Mode.get(type));
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setFormat(mapType2Format.get(type));
            initEditorValue();
            initEditorLabel();
        }
        return editor;
    }

    private void initParameter(Context c, JSONObject jo) {
        type = jo.optString("type");
        returnDate = jo.optBoolean("returnDate");
        // optString gives an empty string, not null, for a missing key, so this block runs on
        // every call.
        if (jo.optString("value") != null) {
            try {
                // A JSON object string with fields such as "year" and "month" parses here. A plain
                // number string such as "12345", or an empty string, throws and falls through to
                // the millisecond wrapper below.
                value = new JSONObject(jo.optString("value"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            // Only reached while value is still null, so a later call whose parse fails keeps the
            // earlier object. "12345" becomes {"value":12345}, and a non-numeric or empty value
            // becomes {"value":0} because optLong falls back to 0.
            if (value == null) {
                try {
                    value = new JSONObject();
                    value.put("value", jo.optLong("value"));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    private void initEditorValue() {
        if (editor != null) {
            // For the range type, "start" and "end" each carry year, month, day and quarter
            // fields; optInt gives 0 for any absent field, and a missing side leaves that half of
            // the editor unset.
            if (IFComparatorUtils.equals(type, "48")) {
                if (value != null) {
                    JSONObject start = value.optJSONObject("start");
                    JSONObject end = value.optJSONObject("end");
                    if (start != null) {
                        editor.setFirstDateValue(start.optInt("year"), start.optInt("month"), start.optInt("day"),
                                start.optInt("quarter"));
                    }
                    if (end != null) {
                        editor.setSecondDateValue(end.optInt("year"), end.optInt("month"), end.optInt("day"),
                                end.optInt("quarter"));
                    }
                }
            } else if (value.has("year")) {
                editor.setFirstDateValue(value.optInt("year"), value.optInt("month"), value.optInt("day"),
                        value.optInt("quarter"));
            } else if (value.has("value")) {
                editor.setFirstDateValue(value.optLong("value"));
            }
        }
    }

    private void initEditorLabel() {
        if (editor != null) {
            // Each type code looks up its label strings by resource name through IFResourceUtil. A
            // code outside the five listed ones leaves the editor without a label.
            if (IFComparatorUtils.equals(type, "48")) {
                String startingTime = getContext().getString(
                        IFResourceUtil.getStringId(getContext(), "fr_starting_time"));
                String endingTime = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_ending_time"));
                editor.setFirstEditorName(startingTime);
                editor.setSecondEditorLabel(endingTime);
            } else if (IFComparatorUtils.equals(type, "16")) {
                String selectYear = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_select_year"));
                editor.setFirstEditorName(selectYear);
            } else if (IFComparatorUtils.equals(type, "50")) {
                String selectQuarter = getContext().getString(
                        IFResourceUtil.getStringId(getContext(), "fr_select_quarter"));
                editor.setFirstEditorName(selectQuarter);
            } else if (IFComparatorUtils.equals(type, "51")) {
                String selectMonth = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_select_month"));
                editor.setFirstEditorName(selectMonth);
            } else if (IFComparatorUtils.equals(type, "52")) {
                String selectDay = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_select_day"));
                editor.setFirstEditorName(selectDay);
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
        editor.setFirstDateValue(dateTime);
    }

    /**
     * Requires createRenderer to have built the editor, as do setValue, reset and clean.
     */
    public String getValue() {
        return editor.getValueJSON().toString();
    }

    public void reset() {
        editor.reset();
    }

    @Override
    public void clean() {
        editor.reset();
    }
}
