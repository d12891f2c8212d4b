/*
 * Single-choice collector shown through a combobox-group attacher. It translates between the text
 * the attacher shows and the real value through the inherited show2RealValue map, whose keys are
 * shown texts and whose values are real values. getValue looks up the attacher's shown text in the
 * map, and setValue searches the map's entries in reverse to find the shown text for a real value.
 * When the real value changes, setValue either fires a "statechange" event or shows a toast,
 * depending on the page and offline state.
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
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFRadioCollector extends IFWidgetCollector {

    private IFAbsFormParaWidgetAttacher radioGroup;

    public IFRadioCollector(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        if (radioGroup == null) {
            if( usePadLayoutView()){
                radioGroup = new IFFormParaComboboxGroupAttacher4Pad(context);
            }else{
                radioGroup = new IFFormParaComboboxGroupAttacher(context);
            }
            // The delimiter defaults to a comma when the model has none.
            radioGroup.setDelimiter(model.optString("delimiter", ","));
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The shown value is set before the items list is given to the attacher.
            radioGroup.setValue(valueInShow(model));
            radioGroup.setItems(getSeveralItems(model));
        }
        return radioGroup;
    }


    @Override
    public void setText(String text) {
        this.setNeedRefresh(true);
         // Writes the text as given, with no map lookup and no change event.
         radioGroup.setValue(text);
    }


    @Override
    public void setValue(String value) {
        // Captures the real value before the change, so the event fires only when it actually
        // differs.
        String oldRealValue = getValue();
        this.setNeedRefresh(true);

        String realValue = value;
        if(show2RealValue != null) {
            Iterator<Map.Entry<String, String>> it = show2RealValue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // The first entry whose real value equals the argument wins. For a map of "Male"
                // to "1", setValue("1") writes "Male" to the attacher. When no entry matches, the
                // argument is written unchanged.
                if (IFComparatorUtils.equals(entry.getValue(), value)) {
                    realValue = entry.getKey();
                    break;
                }
            }
        }

        radioGroup.setValue(realValue);
        String currentRealValue = getValue();
        // Setting the value that is already selected fires nothing and shows no toast.
        if(!IFComparatorUtils.equals(oldRealValue,currentRealValue)) {
            // The event fires only when the page is not a temporary page and the app is not
            // offline. Otherwise the fr_widget_disabled message is shown as a toast.
            if (!IFContextManager.isFromTempPage() && !IFAppConfig.isOffLine) {
                this.fireEventWithThisChange("statechange");
            }
            else{
                IFUIMessager.toast(this.getContext(),IFInternationalUtil.getString(this.getContext(),"fr_widget_disabled"), 300);
            }
        }
    }

    @Override
    public String getValue() {
        // Maps the shown text to its real value. An unmapped text, or one mapped to an empty
        // string, falls back to the shown text itself.
        return (show2RealValue != null && IFStringUtils.isNotEmpty(show2RealValue.get(this.radioGroup.getValue()))) ? show2RealValue.get(this.radioGroup.getValue()) : this.radioGroup.getValue();
    }

    @Override
    public String getText() {
        // Returns the shown text, which can differ from getValue when the map applies.
        return radioGroup.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        radioGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return radioGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean isEnable) {
        radioGroup.setEnabled(isEnable);
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }


    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return radioGroup.isEnabled();
    }


    @Override
    public boolean concretHeight() {
        return true;
    }

    @Override
    public void reset() {
        //属性清理干净
        setNeedRefresh(true);
        // The refresh flag is set even before the attacher exists. Once it does, both the
        // selection and the item list are emptied.
        if(radioGroup != null) {
            radioGroup.setValue("");
            radioGroup.setItems(new ArrayList<>());
        }
    }
}
