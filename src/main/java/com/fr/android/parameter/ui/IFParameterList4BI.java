/*
 * Builds the parameter list from a "widgetList" array, turning each entry into widget options
 * before the shared factory creates the parameter. It keeps the base class's adapter and result
 * handling. Nothing is registered for linkage, value dependence or options dependence, and
 * preLinkage never runs.
 */
package com.fr.android.parameter.ui;

import android.content.Context;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterList4BI extends IFParameterList {

    public IFParameterList4BI(Context context, org.mozilla.javascript.Context jsx, Scriptable softScope, JSONObject originOptions, String host) {
        super(context, jsx, softScope,originOptions);
    }

    @Override
    protected void initUI(Context context, org.mozilla.javascript.Context jsx, Scriptable softScope, JSONObject originOptions) {                
        // Runs from the superclass constructor; this class declares no fields, so none of its own
        // state is missing at this point.
        parameters=new ArrayList<IFParameter>();
        JSONArray paraWidgetList = originOptions.optJSONArray("widgetList");
        String sessionID = originOptions.optString("sessionID");
        for (int i = 0; i < paraWidgetList.length(); i++) {
            JSONObject tempJSON = paraWidgetList.optJSONObject(i);
            JSONObject widgetOptions = getWidgetOptions(tempJSON);

            IFParameter parameter = IFParameterFactory.createParameter(this.getContext(), jsx, softScope, tempJSON.optString("label"),
                    widgetOptions, sessionID);
            parameters.add(parameter);           
        }        
        adapter = new IFParaListAdapter(context, jsx, softScope, sessionID, parameters);
        setAdapter(adapter);        
        adapter.setParaListUI(this);
    }
    
    /**
     * Copies six keys, renaming name to widgetName and config to field; keys missing from the
     * entry become empty strings through optString. A null entry gives null.
     */
    private JSONObject getWidgetOptions(JSONObject options){
        JSONObject widgetOptions = new JSONObject();
        if (options == null) {
            widgetOptions = null;
        } else {
            try{
                widgetOptions.put("type", options.optString("type"));
                widgetOptions.put("value", options.optString("value"));
                widgetOptions.put("field", options.optString("config"));
                widgetOptions.put("foreignTable", options.optString("foreignTable"));
                widgetOptions.put("rank", options.optString("rank"));
                widgetOptions.put("widgetName", options.optString("name"));               
           } catch (JSONException e) {
               IFLogger.error(e.getMessage());
           }              
        }
        return widgetOptions;
    }
    
}
