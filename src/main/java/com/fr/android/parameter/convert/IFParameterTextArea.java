package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Text area parameter: the value keeps its line breaks; the one-line label of the parameter list
 * shows the lines separated by a space.
 */
public class IFParameterTextArea extends IFParameter {

    public IFParameterTextArea(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String label,
                               JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);
    }

    @Override
    protected void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            mobileLabel = toLabel(value);
        }
    }

    @Override
    protected void checkDataValues() {
        super.checkDataValues();
        mobileLabel = toLabel(value);
    }

    private static String toLabel(String value) {
        return value == null ? null : value.replaceAll("\\r?\\n", " ");
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_text_normal");
    }
}
