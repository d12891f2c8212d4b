package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Landscape phone fit layout of a BI dashboard: one BI widget per page, each made from its config
 * and a data model of it.
 */
public class IFFitLayout4PhoneHorizontal4BI extends IFFitLayout4PhoneHorizontal {

    public IFFitLayout4PhoneHorizontal4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                                          int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
    }

    /**
     * The options are the widget's config, with its "view" and "bounds", from which its data
     * model is made.
     */
    @Override
    protected IFWidget createWidget(Context context, JSONObject value) throws JSONException {
        return IFWidgetFactory.createWidget4BI(context, jsCx, parentScope, IFFitLayout4Phone4BI.biOptions(value), new IFBIWidgetDataModel(value),
                sessionID, entryInfoID, true);
    }

    /**
     * BI widgets open no editor and are linked through their data models, not through the form's
     * widget names.
     */
    @Override
    protected void initWidget(IFWidget widget, JSONObject value) {
    }
}
