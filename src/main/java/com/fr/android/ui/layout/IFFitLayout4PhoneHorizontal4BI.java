package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Landscape phone fit layout of a BI dashboard: one BI widget per page. Each widget is made from
 * its own options as its data model.
 */
public class IFFitLayout4PhoneHorizontal4BI extends IFFitLayout4PhoneHorizontal {

    public IFFitLayout4PhoneHorizontal4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                                          int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
    }

    @Override
    protected IFWidget createWidget(Context context, JSONObject value) {
        return IFWidgetFactory.createWidget4BI(context, jsCx, parentScope, value, new IFBIWidgetDataModel(value), sessionID, entryInfoID, true);
    }
}
