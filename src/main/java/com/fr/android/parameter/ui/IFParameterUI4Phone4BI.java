/*
 * Phone parameter screen that keeps the parent's toolbar and forwarding, but builds an
 * IFParameterList4BI, which also receives the template ID.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Phone4BI extends IFParameterUI4Phone {

    public IFParameterUI4Phone4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject options, String templateID, IFReportShowType showType, String sessionID) {
        super(context, jsCx, parentScope, options, templateID, showType, sessionID);
    }

    @Override
    protected void initList(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject options, String templateID) {
        // This runs from the parent constructor, so it can only use its arguments, not any fields
        // of this class.
        paraList = new IFParameterList4BI(context, jsCx, parentScope, options, templateID);
        paraList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(paraList);
    }
}
