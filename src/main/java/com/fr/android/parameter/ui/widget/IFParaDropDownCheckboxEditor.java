/*
 * Drives a multi-select drop-down parameter whose options arrive in pages from a server or, when
 * offline or opened from a temporary page, from a local cache. initParameter reads the options and
 * splits the stored value into the initial selection, and createRenderer then builds the
 * CoreCheckboxEditor, which is given this object to call back. setNetworkPara or
 * setSubmitNetworkPara must run first, since they store the host and session that doLoadData and
 * doSearchData send. The submit variant also switches both loaders to the cell-addressed versions.
 * getData shows the first page with the current selection and appends later ones, advancing
 * startIndex for the next request.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreCheckboxEditor;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDropDownCheckboxEditor extends IFParaBaseEditor {
    private CoreCheckboxEditor editor;

    private ArrayList<String> defaultValue;
    
    private boolean noRepeat, customData, chooseAll;
    /**
     * startIndex is the offset of the next page to request, and limitIndex is the page size, 500
     * unless the JSON sets it.
     */
    private int startIndex, limitIndex;

    private String delimiter;
    private boolean returnArray;
    private String startSymbol;
    private String endSymbol;
    /**
     * The selection handed to the editor when data is set; doSaveValue appends to it.
     */
    private ArrayList<String> selectedItem;

    private String host;
    /**
     * True until the first page arrives; it decides between setData and appendData in getData.
     */
    private boolean firstLoad;

    /**
     * Set only by setSubmitNetworkPara; it selects the cell-addressed loaders in doLoadData and
     * doSearchData.
     */
    private boolean inWrite;

    public IFParaDropDownCheckboxEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject jo, String sessionID, IFParaEditListener listener) {
        super(context, cx, scope, jo, sessionID, listener);
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context c, org.mozilla.javascript.Context cx, JSONObject jo) {
        this.initParameter(c, jo);
        if(null == editor){
            editor = new CoreCheckboxEditor(c, this, customData, false, chooseAll);
            editor.setReturnArray(returnArray);
        }
        return editor;
    }

    private void initParameter(Context c, JSONObject jo) {
        firstLoad = true;

        type = jo.optString("type");
        noRepeat = jo.optBoolean("norepeat");
        // chooseAll defaults to true, while the other boolean options default to false.
        chooseAll = jo.optBoolean("chooseAll", true);
        returnArray = jo.optBoolean("returnArray");
        startSymbol = jo.optString("startSymbol");
        endSymbol = jo.optString("endSymbol");
        customData = jo.optBoolean("customData");
        startIndex = jo.optInt("startIndex");
        limitIndex = jo.optInt("limitIndex", 500);
        delimiter = getDelimiter(jo);
        selectedItem = new ArrayList<String>();
        String readValueFromOption = readValueFromOption(jo); 
        // The delimiter is quoted, so split matches it as literal text. An empty stored value
        // gives one empty item, because "".split(",") returns [""].
        String[] selectedValueSplitArray = readValueFromOption.split(Pattern.quote(delimiter));
        selectedItem.addAll(Arrays.asList(selectedValueSplitArray));
        // defaultValue is a copy of selectedItem. Items added later by doSaveValue
        // therefore do not show up in what reset restores.
        defaultValue = new ArrayList<String>(selectedItem);
        inWrite = false;
    }
    
    @Override
    public void getAllData(JSONArray ja) {
        IFParaDataList list = listTrans(ja, noRepeat);
        list.setParams(customData, true);
        list.setDelimiter(delimiter);
        editor.setData(list, selectedItem);
    }
    
    @Override
    public void getFilteredData(JSONArray ja){
        IFParaDataList list = listTrans(ja, noRepeat);
        editor.filterData(list);
    }

    @Override
    public void getData(JSONArray ja) {
        IFParaDataList list = listTrans(ja, noRepeat);
        list.setParams(customData, true);
        list.setDelimiter(delimiter);
        // Only the first page is saved to the cache and shown with the selection; later pages are
        // appended.
        if (firstLoad) {
            saveWidgetData2DB(ja);
            editor.setData(list, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(list);
        }

        // Advances the paging offset by the number of items received, for example from 0 to 500
        // after a full first page, so the next doLoadData asks for the following page.
        startIndex += list.getSize();
        editor.refreshList();
    }
    
    @Override
    public void setValue(String value) {
       super.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }

    public String getRealValue() {
        // With returnArray the editor's value is wrapped in brackets, so "a,b" becomes "[a,b]".
        // Otherwise it is enclosed in startSymbol and endSymbol, which are empty when the JSON
        // lacks them, leaving "a,b" as it is.
        return returnArray ? "[" + editor.getRealValue() + "]" : startSymbol + editor.getRealValue() + endSymbol;
    }
    
    @Override
    public void getFocus(){
        if(editor != null){
             editor.getFocus();
        }
    }

    @Override
    public void reset(){
        editor.setSelectedItem(defaultValue);
    }
    
    @Override
    public void clean(){
        // Clears the selection by passing null, whereas reset passes the saved default list.
        editor.setSelectedItem(null);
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
    public void doSaveValue(String value){
        // Appends without a duplicate check, so saving the same value twice adds it twice.
        selectedItem.add(value);
    }
    
    @Override
    public void setTitleBar(IFParaTitle titleBar){
        editor.setTitleBar(titleBar);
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
        // Offline or from a temporary page, the options come from the cache entry keyed by
        // entryInfoID and the cell coordinates, and they go through getData like a first network
        // page. A JSONException while parsing is only logged.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
            IFCacheManager cacheManager =  new IFCacheManager(getContext());
            String savedString = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                JSONArray data = new JSONArray(savedString);
                getData(data);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            // Runs after the parse attempt whether it succeeded or raised JSONException.
            cacheManager.closeDB();
        } else {
            this.doLoadData();
        }
    }
    
    public void setItemClickedListener(ItemClickListener itemClickListener){
        if(editor != null){
            editor.setItemClickListener(itemClickListener);
        }
    }
}
