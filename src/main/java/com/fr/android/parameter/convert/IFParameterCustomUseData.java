/*
 * Overrides findValueFromMap so each key in the list is replaced by its mapped text, or kept as it
 * is when no non-empty text is mapped.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCustomUseData extends IFParameterUseData {
    public IFParameterCustomUseData(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    protected List<String> findValueFromMap(List<String> list, String valuesString, Map<String, String> m, List<String> selectedList) {
        List<String> ends = new ArrayList<String>();

        for(int i = 0; i < list.size(); ++i) {
            String text = m.get(list.get(i));
            if(IFStringUtils.isNotEmpty(text)) {
                if(noRepeat) {
                    if(!ends.contains(text)) {
                        ends.add(text);
                    }
                } else {
                    ends.add(text);
                }
            } else if(noRepeat) {
                if(!ends.contains(list.get(i))) {
                    ends.add(list.get(i));
                }
            } else {
                ends.add(list.get(i));
            }
        }

        return ends;
    }
}
