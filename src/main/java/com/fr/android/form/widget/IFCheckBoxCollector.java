/*
 * Wraps a checkbox-group attacher and translates between the real values scripts use and the
 * display texts the group shows. setValue maps real values to display texts through the inherited
 * realValue2Show map and writes them comma-joined into the group. getValue reads the group's texts
 * back and maps them through show2RealValue. Both directions accept a JSON array or a
 * comma-separated string and drop entries that have no mapping. setValue fires "statechange" only
 * when the real value actually changed, and not on a temp page or offline.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBoxCollector extends IFWidgetCollector {

    /**
     * Created once by createRenderer; every method except reset dereferences it without a null
     * check.
     */
    private IFAbsFormParaWidgetAttacher checkGroup;

    public IFCheckBoxCollector(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID,boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID,appRelayout);
    }

    @Override
    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if(checkGroup == null ) {
            if (usePadLayoutView()) {
                checkGroup = new IFFormParaCheckbocGroupAttacher4Pad(context);
            } else {
                checkGroup = new IFFormParaCheckbocGroupAttacher(context);
            }
            // Falls back to a comma when the options carry no "delimiter".
            checkGroup.setDelimiter(options.optString("delimiter", ","));//传入标准分隔符
            checkGroup.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The initial display value and the option list both come from inherited helpers that
            // read the same options object.
            checkGroup.setValue(valueInShow(options));
            checkGroup.setItems(getSeveralItems(options));
        }
        return checkGroup;
    }

    /**
     * Writes display text straight into the group, bypassing the real-to-display mapping and
     * firing no event.
     */
    public void setText(String text) {
        setNeedRefresh(true);
        checkGroup.setValue(text);
    }

    /**
     * 根据真实值，找到用来显示对应的文本值
     */
    private List<String> getReal2ShowValueList(String realValue) {
        // Keeps input order and skips unknown values. Example: with realValue2Show
        // {"1"→"A","2"→"B"}, input ["1","3"] yields ["A"] because "3" has no mapping. Input "1,2"
        // is not a JSON array, so the constructor throws and the comma branch yields ["A","B"].
        List<String> endList = new ArrayList<String>();
        try {
            JSONArray realArray = new JSONArray(realValue);
            int size = realArray == null ? 0 : realArray.length();
            for (int i = 0; i < size; i++) {
                String tmp = realArray.optString(i);
                if (realValue2Show.containsKey(tmp)) {
                    endList.add(realValue2Show.get(tmp));
                }
            }
        } catch (Exception e) {
            //可能出现realValue初始是非 json 数组的情况,而是以逗号隔开。
            if (IFStringUtils.isNotEmpty(realValue)) {
                // Splits on a comma, the same separator that setValue and getValue join with.
                String[] values = realValue.split(",");
                int size = values == null ? 0 : values.length;
                for (int i = 0; i < size; i++) {
                    String tmp = values[i];
                    if (realValue2Show.containsKey(tmp)) {
                        endList.add(realValue2Show.get(tmp));
                    }
                }
            }
        }
        return endList;
    }

    /**
     * 根据显示值，找到对应的用来真实的
     */
    private List<String> getShow2RealValueList(String text) {
        // Mirror of the real-to-display lookup, keyed by show2RealValue. Example: with
        // {"A"→"1","B"→"2"}, display "A,B" is not a JSON array, so it falls to the comma branch
        // and yields ["1","2"].
        List<String> endList = new ArrayList<String>();
        try {
            JSONArray textArray = new JSONArray(text);
            int size = textArray == null ? 0 : textArray.length();
            for (int i = 0; i < size; i++) {
                String tmp = textArray.optString(i);
                if (show2RealValue.containsKey(tmp)) {
                    endList.add(show2RealValue.get(tmp));
                }
            }
        } catch (Exception e) {
            //可能出现text初始是非 json 数组的情况,而是以逗号隔开。
            if (IFStringUtils.isNotEmpty(text)) {
                String[] values = text.split(",");
                int size = values == null ? 0 : values.length;
                for (int i = 0; i < size; i++) {
                    String tmp = values[i];
                    if (show2RealValue.containsKey(tmp)) {
                        endList.add(show2RealValue.get(tmp));
                    }
                }
            }
        }
        return endList;

    }

    public void setValue(String value) {
        // Captured before the write so the change test compares real values rather than display
        // texts.
        String lastValue = getValue();
        setNeedRefresh(true);
        List<String> ends = getReal2ShowValueList(value);
        // Trace: value "1,2" becomes ["A","B"], so the group's value is "A,B"; getValue maps that
        // back to "1,2". A value with no known entries maps to an empty list, which clears the
        // group.
        checkGroup.setValue(IFStringUtils.join(",", ends));
        String newValue = getValue();
        // Setting the same value again produces equal strings before and after, so no event fires.
        if (!IFComparatorUtils.equals(lastValue, newValue)) {
            // In a blocked context the group's value has already changed; only the event is
            // replaced by the disabled toast.
            if (IFContextManager.isFromTempPage() || IFAppConfig.isOffLine) {
                IFUIMessager.toast(getContext(),
                        IFInternationalUtil.getString(getContext(),"fr_widget_disabled"),
                        300);
            } else {
                fireEventWithThisChange("statechange");
            }
        }
    }

    public String getValue() {
        String editValue = checkGroup.getValue() ;
        return IFStringUtils.join(",", getShow2RealValueList(editValue));
    }

    public String getText() {
        // Returns the display texts unmapped, unlike getValue.
        return checkGroup.getValue();
    }

    public void setVisible(boolean visible) {
        checkGroup.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean isVisible() {
        return checkGroup.getVisibility() == VISIBLE;
    }

    public void setEnable(boolean enable) {
        checkGroup.setEnabled(enable);
    }

    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    public boolean hasEditor() {
        return true;
    }

    public boolean isEnable() {
        return checkGroup.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }

    public void reset() {
        setNeedRefresh(true);
        // The only method here that checks for a missing renderer, so reset can be called before
        // createRenderer.
        if (checkGroup != null) {
            checkGroup.setValue("");
            checkGroup.setItems(new ArrayList<String>());
        }
    }

}
