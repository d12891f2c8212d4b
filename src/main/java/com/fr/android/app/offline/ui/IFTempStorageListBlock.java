/*
 * A vertical layout that shows one temporary-storage group: a title row taken from "reportlet" and
 * a list of stored entries taken from "data", drawn by an IFTempStorageGridAdapter. Tapping an
 * entry opens IFReportActivity in write mode and passes that entry's JSON along. Edit mode and
 * selection state live in the adapter. The block forwards edit toggles and select-all to it, reads
 * the selected indices back, and turns each chosen entry into its own JSON string that carries
 * this block's reportlet and entryid. The constructor must run initData before the view setup
 * because initTitle and initGrid read title, id and dataArray.
 */
package com.fr.android.app.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFReportActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageListBlock extends LinearLayout {
    /**
     * Both sizes are in dp and go through IFHelper.dip2px before use, so 35 gives the title row a
     * 35dp height.
     */
    private static final int TEXT_HEIGHT = 35;
    private static final int PADDING = 15;
    private ListView itemsList;
    protected TextView titleText;
    protected IFTempStorageGridAdapter gridAdapter;
    protected boolean isInEdit = false;
    protected String title;
    protected String id;
    /**
     * The adapter receives this same array, and the positions in its selected list are indices
     * into this array.
     */
    protected JSONArray dataArray;

    public IFTempStorageListBlock(Context context, JSONObject data) {
        super(context);
        this.setOrientation(VERTICAL);
        // Must come first: initTitle shows title, and initGrid hands id and dataArray to the
        // adapter.
        initData(data);
        initTitle(context);
        initGrid(context);
    }

    /**
     * 初始化数据
     */
    private void initData(JSONObject data){
        if(data!=null){
            title = data.optString("reportlet");
            id = data.optString("entryid");
            // optJSONArray returns null when "data" is absent or is not an array, so dataArray can
            // be null here; gotoReportlet and getAllInfo check for that.
            dataArray = data.optJSONArray("data");
        } else {
            // 传参错误，使该block不可显示
            dataArray = new JSONArray();
        }
    }

    /**
     * 显示title
     * */
    private void initTitle(Context context){
        titleText = new TextView(context);
        titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TEXT_HEIGHT)));
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // The right inset is twice the left one (30dp against 15dp), which leaves room at the end
        // of the single, ellipsized line.
        titleText.setPadding(IFHelper.dip2px(context, PADDING),0,IFHelper.dip2px(context, PADDING*2),0);
        titleText.setTextSize(17);
        titleText.setText(title);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.BOTTOM);
        addView(titleText);
    }

    /**
     * 显示临时存储的条目
     */
    protected void initGrid(Context context) {
        itemsList = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // AT_MOST with a very large size makes the ListView measure every row and report
                // its full height, so the list can sit inside an outer scrolling container without
                // scrolling on its own. The value is shifted right by 2 because a MeasureSpec
                // keeps its mode in the top two bits.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
        // The override passes each selection change inside the adapter up to this block's
        // notifyParentSelectedStatusChanged hook, after the adapter's own handling.
        gridAdapter = new IFTempStorageGridAdapter(context, dataArray) {
            @Override
            public void notifyParentStatusChanged() {
                super.notifyParentStatusChanged();
                IFTempStorageListBlock.this.notifyParentSelectedStatusChanged();
            }
        };
        gridAdapter.setId(id);
        itemsList.setAdapter(gridAdapter);
        // 去掉分割线
        itemsList.setDividerHeight(0);
        // 关闭过度滚动
        itemsList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as the index into dataArray.
                gotoReportlet(position);
            }
        });
        addView(itemsList);
    }

    /**
     * 点击跳转到报表
     */
    protected void gotoReportlet(int index) {
        if (dataArray != null && dataArray.length() != 0) {
            // Only the one tapped entry is serialized; it travels as the "writeData" extra.
            String data = dataArray.optJSONObject(index).toString();
            IFEntryNode node = new IFEntryNode();
            node.setText(title);
            try {
                // A failure here is only logged; the node is still built and the report still
                // opens.
                node.setId(id);
            } catch (Exception e) {
                IFLogger.error("error while setting id to node in IFTempStorageListBlock.gotoReportlet(): " + e.getMessage());
            }
            node.setType(IFNodeType.CPT.toInt());
            node.setShowType(IFReportShowType.WRITE);
            Intent intent = new Intent(getContext(), IFReportActivity.class);
            intent.putExtra("node", node);
            intent.putExtra("pageTitle", title);
            intent.putExtra("writeData", data);
            // The next statement turns off the transition animation; it casts the context, so the
            // block must be hosted by an Activity.
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        if(gridAdapter!=null){
            gridAdapter.setInEdit(isInEdit);
            // Any change of edit mode also clears the current selection.
            gridAdapter.removeSelected();
        }
    }

    public void refreshBlock() {
        if(gridAdapter!=null){
            gridAdapter.notifyDataSetChanged();
        }
    }

    public String getReportName() {
        return title;
    }

    public ArrayList<Integer> getSelectedIndex(){
        // Without an adapter the result is an empty list rather than null.
        return gridAdapter!=null? gridAdapter.getSelectedList() : new ArrayList<Integer>();
    }
    public void setSelectAll(boolean selectAll){
        if(gridAdapter!=null){
            gridAdapter.setSelectedAll(selectAll);
        }
    }

    public List<String> getSelectedInfo(){
        List<String> selectedInfo;
        if(gridAdapter!=null){
            List<Integer>  selectedIndex = gridAdapter.getSelectedList();
            selectedInfo = new ArrayList<String>();
            if(!selectedIndex.isEmpty()){
                // Each selected position produces a separate string; for example, selected indices
                // [0, 2] give two JSON strings whose "data" arrays each hold one entry.
                for(int selectedPosition: selectedIndex){
                    JSONObject targetObj = new JSONObject();
                    try{
                        targetObj.put("reportlet", title);
                        targetObj.put("entryid", id);
                        JSONArray dataArray = new JSONArray();
                        dataArray.put(this.dataArray.optJSONObject(selectedPosition));
                        targetObj.put("data", dataArray);
                    } catch (JSONException e){
                        IFLogger.error(e.getMessage());
                    }
                    selectedInfo.add(targetObj.toString());
                }
            }
        } else{
            selectedInfo = new ArrayList<String>();
        }
        return selectedInfo;
    }

    public List<String> getAllInfo(){
        List<String> allInfo = new ArrayList<String>();
        // A null dataArray counts as size 0, so the result is an empty list.
        for(int i = 0, size = dataArray != null ? dataArray.length() : 0;i<size; i++){
            JSONObject targetObj = new JSONObject();
            try{
                targetObj.put("reportlet", title);
                targetObj.put("entryid", id);
                JSONArray dataArr = new JSONArray();
                dataArr.put(dataArray.optJSONObject(i));
                targetObj.put("data", dataArr);
            } catch (JSONException e){
                IFLogger.error(e.getMessage());
            }
            allInfo.add(targetObj.toString());
        }
        return allInfo;
    }

    /**
     * 刷新数据
     * @param newData 新全部数据
     * */
    public void refreshData(JSONObject newData){
        // The id is kept as it is; only the title and the entries are replaced.
        if(newData!=null){
            title = newData.optString("reportlet");
            dataArray = newData.optJSONArray("data");
        } else {
            // 传参错误，使该block不可显示
            dataArray = new JSONArray();
        }
        if(gridAdapter!=null){
            // The selection is cleared before the new data goes in, so old indices are not carried
            // over onto the new entries.
            gridAdapter.removeSelected();
            gridAdapter.setData(dataArray);
        }
    }

    /**
     * 是否全选
     */
    public boolean isAllItemsSelected(){
        // This calls the adapter directly, with no null check like the one in setInEdit.
        return gridAdapter.isAllItemsSelected();
    }

    /**
     * 是否有选中的
     */
    public boolean hasSomeSelected(){
        // True as soon as the adapter's selected-index list holds at least one position.
        return !gridAdapter.getSelectedList().isEmpty();
    }

    /**
     * 选中状态改变时调用，供子类重写
     */
    public void notifyParentSelectedStatusChanged() {
    }
}
