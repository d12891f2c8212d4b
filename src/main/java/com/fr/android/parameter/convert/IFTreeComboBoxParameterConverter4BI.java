/*
 * Builds the label by walking the selection object depth first and collecting the key of each node
 * that has no children. The string overload parses the real value, or the shown value when the
 * real one is empty, and hands the object to the JSON overload.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tree of a BI dashboard: the selection is a JSON object of nested keys, one key per selected
 * node, e.g. {"a":{"b":{},"c":{}}}. The label names the selected leaves, e.g. "b、c".
 */
public class IFTreeComboBoxParameterConverter4BI extends IFAbstractParameterConverter implements IFParameterConverter4MultiEditor {

    @Override
    public String convertValue4Label(JSONObject value) {
        List<String> leaves = new ArrayList<String>();
        addLeaves(value, leaves);
        return IFStableUtils.join(leaves, "、");
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        // An empty selection gives "" before any parsing, so no parse error is logged for it.
        String selection = IFStringUtils.isNotEmpty(realValue) ? realValue : value;
        if (IFStringUtils.isEmpty(selection)) {
            return "";
        }
        try {
            return convertValue4Label(new JSONObject(selection));
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            // Text that is not a JSON object is labelled by the shown value as it stands, and the
            // error is logged.
            return value;
        }
    }

    private void addLeaves(JSONObject node, List<String> leaves) {
        if (node == null) {
            return;
        }
        Iterator keys = node.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            JSONObject child = node.optJSONObject(key);
            // A key whose value is not an object, or is an empty object, counts as a leaf. For
            // example, {"a":{"b":{},"c":1}} adds "b" and "c", but not "a".
            if (child == null || child.length() == 0) {
                leaves.add(key);
            } else {
                addLeaves(child, leaves);
            }
        }
    }
}
