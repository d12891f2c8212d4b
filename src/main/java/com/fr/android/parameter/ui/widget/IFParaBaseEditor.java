/*
 * Base class for the parameter editor widgets. It supplies empty or neutral defaults for the
 * value, data-callback and tree hooks that concrete editors override, plus shared helpers. The
 * helpers parse a widget's initial value from its option JSON, turn JSON arrays into list data or
 * tree nodes, and serialise the dependency map for data requests. Widget data is cached in the
 * local database under entryInfoID and the cell coordinates. setSubmitReportlet, and the subclass
 * code that sets col, row and index, must run before saveWidgetData2DB, or the cache row is keyed
 * by unset values.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.ui.IFWidget;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParaBaseEditor extends IFWidget implements IFParaDataHandler {
    /**
     * Filled by subclasses from the "type" option; getType returns null until that happens.
     */
    protected String type;
    
    //提交用变量
    protected String reportlet;
    /**
     * Together with entryInfoID these locate the widget's cached row in saveWidgetData2DB and are
     * sent with submit-mode requests; they stay 0 until a subclass sets them.
     */
    protected int col;
    protected int row;
    protected int index;

    protected ChooseListener chooseListener;
    protected IFParaEditListener listener;

    public IFParaBaseEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                            String sessionID, IFParaEditListener editlistener){
        super(context, jsCx, parentScope, options, sessionID, false);
        this.listener = editlistener;
    }

    public String getType(){
        return type;
    }

    public void setText(String text){}
    public void setValue(String value){}

    public String getText(){
        return null;
    }

    public String getValue(){
        return null;
    }
    public void setDefaultValue(String defaultValue){}
    public void reset(){}
    public void clean(){}

    //传递titlebar
    public void setTitleBar(IFParaTitle titleBar) {
    }

    //传递网络参数
    public void setNetworkPara(String host, String session){};

    public void setSubmitNetworkPara(String host, String session, int col, int row, int index){};

    //回调传输数据
    public void getData(JSONArray dataArray){
    }

    public void getAllData(JSONArray dataArray){
    }

    public void getFilteredData(JSONArray dataArray){
    }

    //控件实现的特殊校验
    public boolean validate(String widgetValue){
        return true;
    }

    //IFParaDataHandler的实现
    public void doLoadData(){};
    public void doSearchData(String keyword){};
    public void doSaveValue(String value){};
    public void doLoadRoot(){};

    /**
     * A non-empty "value" array takes precedence over the scalar value. Otherwise the scalar is
     * read from "controlAttr" when present, else from the option itself, and wrapping symbols are
     * then stripped. Example: startSymbol "[", endSymbol "]" and value "[x]" give "x".
     */
    public String readValueFromOption(JSONObject optionObject) {
        JSONObject controlObject = optionObject.optJSONObject("controlAttr");
        JSONArray value_array = optionObject.optJSONArray("value");
        String value;
        if(value_array != null && value_array.length() > 0){
            value = "";
            String delimiter = getDelimiter(optionObject);
            // Elements are joined with the delimiter and none is added after the last, so
            // ["a","b","c"] with "," becomes "a,b,c"; a one-element array is returned as its
            // single string.
            if(value_array.length() > 1){
                for(int i = 0; i < value_array.length(); i++){
                    value = value + value_array.optString(i);
                    if(i < value_array.length() - 1)
                        value = value + delimiter;
                }
            }else{
                value = value_array.optString(0);
            }
        }else {
            String valueForParse;

            if (controlObject == null) {
                //取对象属性
                valueForParse = handleDataBinding(optionObject.optString("value"));
            } else {
                //取对象属性
                valueForParse = handleDataBinding(controlObject.optString("value"));
            }

            String startSymbol = optionObject.optString("startSymbol");
            String endSymbol = optionObject.optString("endSymbol");
            int startNum = IFStringUtils.getLength(startSymbol);
            int endNum = IFStringUtils.getLength(endSymbol);
            // This length guard keeps both substring calls in range: a value shorter than the two
            // symbols together is returned unchanged instead of throwing.
            boolean fitValueLength = IFStringUtils.getLength(valueForParse) >= startNum + endNum;
            // When returnArray is set the value is kept whole, symbols included.
            if (fitValueLength && !optionObject.optBoolean("returnArray")) {
                // Both the prefix and the suffix must match before anything is removed; if only
                // one matches, the value is returned as it is.
                value = valueForParse.substring(0, startNum).equals(startSymbol) && valueForParse.substring(valueForParse.length() - endNum).equals(endSymbol) ? valueForParse.substring(startNum, valueForParse.length() - endNum): valueForParse;
            } else {
                value = valueForParse;
            }
        }
        return value;
    }

    //tree专用的接口
    public void doRefreshSelectedNode(){

    }

    public void exitSearch(){

    }
    public void doSearchNode(String keyword){

    }

    public void doLoadAllChild2Leaf(IFParaTreeNode node){

    }
    public void doLoadNode(IFParaTreeNode node){

    }

    public boolean useMobileSize(){
        return false;
    }

    public String getRealValue(){
        return null;
    }
    public String getDelimiter(JSONObject optionObject){
        // Falls back to a comma when the option has no "delimiter" key.
        return optionObject.optString("delimiter", ",");
    }

    //trans json data to IFParaDataList
    public IFParaDataList listTrans(JSONArray dateArray, boolean norepeat){
        // Each JSON element becomes one unit of its "text" and "value" strings, in array order; a
        // null array yields an empty list.
        IFParaDataList dataList = new IFParaDataList();
        if(dateArray != null){
            for(int i = 0; i < dateArray.length(); i++){
                JSONObject json = dateArray.optJSONObject(i);
                IFParaDataUnit unit = new IFParaDataUnit(json.optString("text"), json.optString("value"));
                // With norepeat set, a unit the list already contains, as decided by the list's
                // contains check, is dropped, so the first occurrence wins.
                if(!norepeat || !dataList.contains(unit))
                    dataList.addUnit(unit);
            }
        }
        return dataList;
    }

    public IFParaTreeNode initNode(JSONArray dataArray, int i){
        JSONObject json = dataArray.optJSONObject(i);
        return initNode(json);
    }
    public IFParaTreeNode initNode4BI(JSONArray dataArray, int i) {
        JSONObject json = dataArray.optJSONObject(i);
        return initNode4BI(json);
    }

    public IFParaTreeNode initNode(JSONObject json){
        String path = json.optString("id");
        String label = json.optString("text");
        String value = json.optString("value");
        // A node counts as a leaf unless "hasChildren" is true, so a missing key also produces a
        // leaf; every node starts collapsed.
        boolean leaf = !json.optBoolean("hasChildren");
        IFParaTreeNode node = new IFParaTreeNode(path, label, value);
        node.setLeaf(leaf);
        node.setExpanded(false);
        return node;
    }

    public IFParaTreeNode initNode4BI(JSONObject json){
        String path = json.optString("id");
        String label = json.optString("name");
        boolean leaf = !json.optBoolean("isParent");
        boolean halfChecked = json.optBoolean("halfCheck");
        boolean checked = json.optBoolean("checked");
        // This variant reads "name" and uses it as both label and value, and it carries the
        // checked and half-checked flags from the JSON into the node.
        IFParaTreeNode node = new IFParaTreeNode(path, label, label, checked, halfChecked);
        node.setLeaf(leaf);
        node.setExpanded(false);
        return node;
    }

    public void setNoWatermark(){
    };
    public abstract void getFocus();

    //设置联动字段
    public void setDepMap(Map<String, String> dependence){
        this.depMap = dependence;
    }
    public String getDepPara(){
        // The dependency map set through setDepMap is serialised as a JSON object string that the
        // loaders receive as the dependency parameter.
        JSONObject depPara = new JSONObject(depMap);
        return depPara.toString();
    }

    public void hideKeyboard(){

    }

    public void setChooseListener(ChooseListener listener){
        this.chooseListener = listener;
    }

    public void setItemClickedListener(ItemClickListener clickListener){

    }

    public void updateOptions4EditorValue(JSONObject optionObject){

    }

    public void setSubmitReportlet(String reportlet, int entryID){
        // entryInfoID is the first part of the cache key used by saveWidgetData2DB and by the
        // subclasses' offline reads.
        this.reportlet = reportlet;
        this.entryInfoID = entryID;
    }

    protected void saveWidgetData2DB(JSONArray data){
        IFCacheManager cacheManager = new IFCacheManager(getContext());
        // The existing row is looked up first so that a second save overwrites the data instead of
        // adding a duplicate row for the same entry and cell.
        String result = cacheManager.getWidgetData(this.getContext(), entryInfoID, col, row, index);
        if(IFStringUtils.isEmpty(result)){
            cacheManager.insertWidgetData(this.getContext(), entryInfoID, col, row, index, data.toString());
        } else {
            //更新
            cacheManager.updateWidgetData(this.getContext(), entryInfoID, col, row, index, data.toString());
        }
        // Each call opens its own cache manager and closes it here, so no database handle outlives
        // the call.
        cacheManager.closeDB();
    }

}
