/*
 * Submit-type parameter that copies its location from initOptions and its report index from the
 * parent scope into options, once at construction and again before each event it fires.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFParameter4Submit extends IFParameter {

    public IFParameter4Submit(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
        makeSureUseCurrentCellJS();
    }

    @Override
    public int getImageID(Context context) {
        return 0;
    }

    @Override
    public void fireEvent(String eventName) {
        // Refreshed first so the superclass fires the event with the latest location and report
        // index.
        makeSureUseCurrentCellJS();
        super.fireEvent(eventName);
    }

    //根据传输内容重新赋值
    public void makeSureUseCurrentCellJS() {
        if (initOptions != null) {
            options.setLocation(initOptions.optString("location"));
            try {
                // Any failure, such as the parent scope not being a NativeObject or reportIndex
                // not being an Integer, falls back to index 0.
                options.setReportIndex((Integer) (((NativeObject) parentScope).get("reportIndex")));
            } catch (Exception e) {
                options.setReportIndex(0);
            }
        }
    }
}
