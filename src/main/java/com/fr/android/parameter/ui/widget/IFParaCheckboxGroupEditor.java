/*
 * Multi-select editor that shows a paged, searchable list of options in a CoreCheckboxEditor and
 * builds a delimited value. The options set the delimiter, paging, wrapping symbols and initial
 * selection. Data arrives through the loader callbacks getData, getAllData and getFilteredData. In
 * submit mode, offline or from a temporary page, cached data replaces the network request. The
 * first page received is written to the local cache, and each later page is appended.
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

public class IFParaCheckboxGroupEditor extends IFParaBaseEditor {

    private CoreCheckboxEditor editor;
    private String delimiter;
    private boolean  noRepeat;
    private boolean inWrite;

    private int startIndex;
    /**
     * Page size sent with each load request; 500 when the option is absent.
     */
    private int limitIndex;

    //用于判断是否已经开始更新adapter的数据了还是为了传递数据给view
    private boolean firstLoad;
    private ArrayList<String> defaultValue;
    private ArrayList<String> selectedItem;
    private String startSymbol;
    private String endSymbol;
    private boolean returnArray;
    private boolean chooseAll;
    private String host;
    

    public IFParaCheckboxGroupEditor(Context context, org.mozilla.javascript.Context jcontext, Scriptable parentScope, JSONObject optionObject,
                                     String sessionID, IFParaEditListener listener){
        super(context, jcontext, parentScope, optionObject, sessionID, listener);
        editor.setEditListener(this.listener);
    }

    //传递titlebar
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jcontext, JSONObject optionObject){
        initParameter(context, optionObject);
        if(editor == null){
            editor = new CoreCheckboxEditor(context, this, false, true, chooseAll);
            editor.setReturnArray(returnArray);
        }
        return editor;
    }

    @Override
    public void setItemClickedListener(ItemClickListener clickListener){
        if (editor != null) editor.setItemClickListener(clickListener);
    }
    private void initParameter(Context context, JSONObject optionObject){
        firstLoad = true;

        type = optionObject.optString("type");

        noRepeat = optionObject.optBoolean("norepeat");
        chooseAll = optionObject.optBoolean("chooseAll");
        returnArray = optionObject.optBoolean("returnArray");
        startSymbol = optionObject.optString("startSymbol");
        endSymbol = optionObject.optString("endSymbol");

        this.startIndex = optionObject.optInt("startIndex");
        this.limitIndex = optionObject.optInt("limitIndex", 500);

        delimiter = getDelimiter(optionObject);

        //checkboxgroup的value用分隔符隔开，需要切分
        selectedItem = new ArrayList<String>();
        // Pattern.quote makes the delimiter match literally, so "|" or "." are not read as regex.
        // Example: "a|b" with delimiter "|" gives ["a","b"], while an empty value gives a list
        // holding one empty string.
        String[] selecteditems = readValueFromOption(optionObject).split(Pattern.quote(delimiter));
        selectedItem.addAll(Arrays.asList(selecteditems) );
        defaultValue = selectedItem;

        inWrite = false;

    }

    public void getAllData(JSONArray dateArray){
        IFParaDataList dataList = listTrans(dateArray, noRepeat);
        dataList.setParams(false, true);
        dataList.setDelimiter(delimiter);
        editor.setData(dataList, selectedItem);
    }

    //搜索后更新数据
    public void getFilteredData(JSONArray dataArray){
        IFParaDataList dataList = listTrans(dataArray, noRepeat);
        editor.filterData(dataList);
    }

    public void getData(JSONArray dateArray){
        IFParaDataList dataList = listTrans(dateArray, noRepeat);
        //css属性
        dataList.setParams(false, true);
        dataList.setDelimiter(delimiter);
        // Only the first page replaces the list and seeds the selection, and it is also cached for
        // offline use; later pages are appended to what is already shown.
        if(firstLoad){
            this.saveWidgetData2DB(dateArray);
            editor.setData(dataList, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(dataList);
        }

        // The offset advances by the number of units actually kept, after norepeat filtering.
        // Example: startIndex 0 and 500 kept units lead the next doLoadData to ask from 500.
        startIndex += dataList.getSize();
        editor.refreshList();
    }

    public void setValue(String value){
        super.setValue(value);
    }

    public String getValue(){
        return editor.getValue();
    }

    public String getRealValue(){
        // Wraps the editor's joined value. With returnArray it gives "[a,b]"; otherwise
        // startSymbol "(" and endSymbol ")" give "(a,b)".
        return returnArray ? "[" + editor.getRealValue() + "]" : startSymbol + editor.getRealValue() + endSymbol;
    }

    public void getFocus(){
        if(editor != null)
            editor.getFocus();
    }

    public void reset(){
        editor.setSelectedItem(defaultValue);
    }

    public void clean(){
        editor.setSelectedItem(null);
    }

    public void doLoadData() {
        // inWrite, set only by setSubmitNetworkPara, chooses the submit loader, which is addressed
        // by col, row and index, over the one addressed by widgetName.
        if(inWrite){
            IFParaDataLoader.loadSubmitData(getContext(), host, sessionID, getDepPara(), startIndex, limitIndex, col ,row , index, this);
        } else {
            IFParaDataLoader.loadData(getContext(),widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), this);
        }
    }

    public void doSearchData(String keyword) {
        if(inWrite){
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, keyword, getDepPara(), col, row, index, this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, keyword, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void doSaveValue(String value){
        // Adds the value to the selection without replacing it, so repeated saves collect several
        // selected items.
        selectedItem.add(value);
    }

    public void setNetworkPara(String host, String session){
        this.host = host;
        this.sessionID = session;
        this.doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String session, int col, int row, int index){
        this.host = host;
        this.sessionID = session;
        this.col = col;
        this.row = row;
        this.index = index;
        this.inWrite = true;
        // When offline or opened from a temporary page, the widget's data comes from the cache row
        // saved by an earlier first load and is fed through getData, so firstLoad handling and
        // paging behave as they do for a network response. Unparsable cached text is only logged.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            IFCacheManager cacheManager = new IFCacheManager(this.getContext());
            String result = cacheManager.getWidgetData(this.getContext(), entryInfoID, col, row, index);
            try {
                JSONArray data = new JSONArray(result);
                this.getData(data);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            cacheManager.closeDB();
        } else this.doLoadData();
    }

}
