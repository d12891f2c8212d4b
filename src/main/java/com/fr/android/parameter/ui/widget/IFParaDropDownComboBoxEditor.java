/*
 * Drives a single-choice drop-down parameter whose options arrive in pages from a server or, when
 * offline or opened from a temporary page, from a local cache. initParameter reads the options and
 * initial value, and createRenderer builds the CoreComboBoxEditor once, handing it this object to
 * call back. setNetworkPara or setSubmitNetworkPara must run first to store the host and session
 * that doLoadData and doSearchData send. The submit variant also switches to the cell-addressed
 * loaders. getData shows the first page with the selection, appends later pages and moves
 * startIndex forward.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreComboBoxEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDropDownComboBoxEditor extends IFParaBaseEditor {
    private CoreComboBoxEditor editor;
    
    /**
     * The initial value from the JSON, restored by reset.
     */
    private String defaultValue;
    
    private boolean noRepeat, customData;
    private int startIndex, limitIndex;

    /**
     * The selection passed to the editor when data is set and returned by getText. Only
     * initParameter and doSaveValue change it; setText and setValue do not.
     */
    private String selectedItem;

    private String host;
    private boolean firstLoad;

    private boolean inWrite;
    
    public IFParaDropDownComboBoxEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject jo, String sessionID, IFParaEditListener listener) {
        super(context, cx, scope, jo, sessionID, listener);
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context c, org.mozilla.javascript.Context cx,
            JSONObject jo) {
        this.initParameter(c, jo);
        if(null == editor){
            editor = new CoreComboBoxEditor(c, this, customData, false);
        }
        return editor;
    }

    private void initParameter(Context c, JSONObject jo) {
        firstLoad = true;

        type = jo.optString("type");
        noRepeat = jo.optBoolean("norepeat");
        customData = jo.optBoolean("customData");
        startIndex = jo.optInt("startIndex");
        limitIndex = jo.optInt("limitIndex", 500);
        selectedItem = readValueFromOption(jo);
        defaultValue = selectedItem;
        inWrite = false;
    }
    
    @Override
    public void getAllData(JSONArray ja) {
        IFParaDataList list = listTrans(ja, noRepeat);
        list.setParams(customData, false);
        editor.setData(list, selectedItem);
    }

    @Override
    public void getFilteredData(JSONArray ja){
        // Always passes false here, where getData passes noRepeat.
        IFParaDataList list = listTrans(ja, false);
        editor.filterData(list);
    }

    @Override
    public void getData(JSONArray ja) {
        IFParaDataList list = listTrans(ja, noRepeat);
        list.setParams(customData, false);
        // Only the first page is saved to the cache and shown with the selection; later pages are
        // appended.
        if (firstLoad) {
            saveWidgetData2DB(ja);
            editor.setData(list, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(list);
        }

        // After a first page of 120 items, startIndex goes from 0 to 120, so the next request
        // starts at item 120.
        startIndex += list.getSize();
        editor.refreshList();
    }

    public JSONObject load() {
        // Always returns a new empty object.
        return new JSONObject();

    }

    public String getValue() {
        return editor.getValue();
    }

    public String getRealValue() {
        return editor.getRealValue();
    }
    
    @Override
    public void getFocus(){
        if(editor != null){
             editor.getFocus();
        }
    }
    
    public void setText(String text){
        // Changes only the editor's selection, so getText keeps returning selectedItem.
        editor.setSelectedItem(text);
    }
    
    @Override
    public void setValue(String value) {
        editor.setSelectedItem(value);
    }
    
    public String getText(){
        return selectedItem;
    }
    
    @Override
    public void reset(){
        editor.setSelectedItem(defaultValue);
    }
    
    @Override
    public void clean(){
        // Clears with an empty string; reset restores defaultValue instead.
        editor.setSelectedItem("");
    }
    
    @Override
    public void doLoadData(){
        if(inWrite){
            IFParaDataLoader.loadSubmitData(getContext(),host, sessionID, getDepPara(), startIndex, limitIndex,
                    col, row, index, this);
        } else {
            IFParaDataLoader.loadData(getContext(), widgetName, startIndex, limitIndex, host, sessionID, getDepPara(),
                    this);
        }
    }
    
    @Override
    public void doSearchData(String searchKey){
        if(inWrite){
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, searchKey, getDepPara(),
                    col, row, index, this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, searchKey, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
         this.host = host;
         this.sessionID = sessionID;
         this.doLoadData();
    }
    
    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.sessionID = sessionID;
        this.col =  col;
        this.row = row;
        this.index = index;
        inWrite = true;
        // Offline or from a temporary page, the cached options for this cell, keyed by entryInfoID
        // and the coordinates, go through getData like a first page. A JSONException while parsing
        // is only logged, and the database is closed afterwards either way.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
            IFCacheManager cacheManager =  new IFCacheManager(getContext());
            String savedString = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                JSONArray data = new JSONArray(savedString);
                getData(data);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            cacheManager.closeDB();
        } else {
            this.doLoadData();
        }
    }

    @Override
    public void doSaveValue(String value){
        // Replaces the single stored selection without changing what the editor shows.
        this.selectedItem = value;
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar){
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener listener){
        super.setChooseListener(listener);
        // Forwards the listener only when the base class holds a non-null one, so passing null
        // leaves the editor's previous listener in place.
        if(chooseListener != null){
            editor.setChooseListener(chooseListener);
        }
    }

}
