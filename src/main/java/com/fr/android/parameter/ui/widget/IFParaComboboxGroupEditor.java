/*
 * Single-select editor that shows a paged, searchable list of options in a CoreComboBoxEditor. Its
 * loading, paging, caching and offline paths follow the same flow as the checkbox group editor.
 * Here the selection is one string parsed from the options, and the list gets an empty delimiter.
 * The choose listener is passed through to the inner editor when one is set.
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

public class IFParaComboboxGroupEditor extends IFParaBaseEditor {

    private CoreComboBoxEditor editor;
    private boolean noRepeat;

    private int startIndex;
    private int limitIndex;

    //用于判断是否已经开始更新adapter的数据了还是为了传递数据给view
    private boolean firstLoad;
    private String defaultValue;
    private String selectedItem;
    private String host;
    private boolean inWrite;

    public IFParaComboboxGroupEditor(Context context, org.mozilla.javascript.Context jcontext, Scriptable parentScope, JSONObject optionObject,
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
        if(editor == null)
            editor = new CoreComboBoxEditor(context, this, false, true);
        return editor;
    }

    private void initParameter(Context context, JSONObject optionObject){
        firstLoad = true;

        type = optionObject.optString("type");

        noRepeat = optionObject.optBoolean("norepeat");

        this.startIndex = optionObject.optInt("startIndex");
        this.limitIndex = optionObject.optInt("limitIndex", 500);

        // readValueFromOption joins a multi-element value array with the delimiter, so this single
        // string may still hold several delimited values.
        selectedItem = readValueFromOption(optionObject);
        defaultValue = selectedItem;
        inWrite = false;
    }

    public void getAllData(JSONArray dateArray){
        IFParaDataList dataList = listTrans(dateArray, noRepeat);
        dataList.setParams(false, false);
        // An empty delimiter matches the single-value selection, unlike the group editor, which
        // joins several values.
        dataList.setDelimiter("");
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
        dataList.setParams(false, false);
        dataList.setDelimiter("");
        // The first page replaces the list, sets the selection and is cached; later pages are
        // appended, and startIndex advances by the kept unit count.
        if(firstLoad){
            this.saveWidgetData2DB(dateArray);
            editor.setData(dataList, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(dataList);
        }

        startIndex += dataList.getSize();
        editor.refreshList();
    }

    public JSONObject load(){
        return new JSONObject();
    }

    public String getValue(){
        return editor.getValue();
    }

    public String getRealValue(){
        return editor.getRealValue();
    }

    public void getFocus(){
        if(editor != null)
            editor.getFocus();
    }

    public void setText(String text){
        // setText and setValue both select by the given string and change only the inner editor,
        // not selectedItem.
        editor.setSelectedItem(text);
    }

    public void setValue(String value){
        editor.setSelectedItem(value);
    }

    public String getText(){
        // Returns selectedItem, which is changed only by initParameter and doSaveValue, so it can
        // differ from what the inner editor currently shows.
        return selectedItem;
    }

    public void reset(){
        editor.setSelectedItem(defaultValue);
    }

    public void clean(){
        editor.setSelectedItem("");
    }

    public void doLoadData() {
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

    public void setNetworkPara(String host, String encodeSession){
        this.host = host;
        this.sessionID = encodeSession;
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
        // Offline or from a temporary page, cached data replaces the network request and passes
        // through getData, with any parse failure logged and the database closed afterwards.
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

    public void doSaveValue(String value){
        // Replaces the single selection; the group editor adds to a list instead.
        selectedItem = value;
    }

    @Override
    public void setChooseListener(ChooseListener listener){
        super.setChooseListener(listener);
        // The listener is forwarded only when it is non-null, so passing null keeps whatever
        // listener the inner editor already has.
        if(chooseListener != null){
            editor.setChooseListener(this.chooseListener);
        }
    }

}
