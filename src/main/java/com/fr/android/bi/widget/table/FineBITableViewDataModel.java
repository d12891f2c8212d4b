/*
 * Holds the table's header trees, content rows and width fractions, and answers the
 * FineBITableViewDataSource queries of the table view. setData is the entry point. It clears
 * everything through reset, which also asks the view to reload. It then assigns levels, collects
 * leaf columns and leaf dimensions in depth-first order, copies the corner titles and rows, and
 * turns raw per-slot sizes into fractions. Width queries multiply those fractions by the screen
 * width. The first leftCornerCount slots of levelItemsArray belong to the corner, and content
 * columns follow them. The view is held weakly.
 */
package com.fr.android.bi.widget.table;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FineBITableViewDataModel implements FineBITableViewDataSource {

    /**
     * Root nodes of the column headers; bottomEndColumns holds their leaves in left-to-right
     * order, and content column indexes refer to that order.
     */
    public List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> bottomEndColumns = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> dimensions = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> bottomEndDimensions = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> leftCornerArray = new ArrayList<FineBITableViewColumn>();
    public List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();
    /**
     * One fraction of the screen width per slot: corner slots first, then content columns, so
     * dimensionWidthAtLevel(i) reads slot i and contentWidthAt(c) reads slot leftCornerCount()+c.
     */
    public List<Float> levelItemsArray = new ArrayList<Float>();
    /**
     * Assigned from outside; linkItemAt uses its entries, by depth, as keys for column ancestor
     * titles.
     */
    public JSONArray yDimensionViewArray;
    public WeakReference<FineBITableView> tableViewRef;

    /**
     * Caps how many size entries are tried when fitting the screen: a 1080 px screen with a scale
     * of 3 gives 360 / 72 = 5 entries.
     */
    public final static int M_BOTTOM = 72;


    /**
     * Registering as the view's data source here means the view queries this model from
     * construction onward.
     */
    public FineBITableViewDataModel(FineBITableView tableView) {
        tableViewRef = new WeakReference<FineBITableView>(tableView);
        tableView.setDataSource(this);
    }

    public void reset() {
        columns.clear();
        rows.clear();
        bottomEndColumns.clear();
        dimensions.clear();
        bottomEndDimensions.clear();
        leftCornerArray.clear();
        levelItemsArray.clear();
        FineBITableView tableView = tableViewRef.get();
        if (tableView != null) {
            tableView.reloadData();
        }
    }

    public void addLeafDimensionsFrom(FineBITableViewColumn parentColumn) {
        // A node without children counts as its own leaf, so a childless root adds itself.
        if (parentColumn.subcolumns.size() == 0) {
            bottomEndDimensions.add(parentColumn);
        } else {
            for (FineBITableViewColumn column:parentColumn.subcolumns) {
                addLeafDimensionsFrom(column);
            }
        }
    }

    //递归添加所有末端columns
    public void addLeafColumnsFrom(FineBITableViewColumn parentColumn) {
        if (parentColumn.subcolumns.size() == 0) {
            bottomEndColumns.add(parentColumn);
        } else {
                for (FineBITableViewColumn column:parentColumn.subcolumns) {
                addLeafColumnsFrom(column);
            }
        }
    }

    //添加等级level到column
    public void calculateColumnsLevel(FineBITableViewColumn parentColumn) {
        // The level equals the number of ancestors found by walking parentColumnRef, so a root
        // gets 0 and its grandchildren get 2.
        int value = 0;
        FineBITableViewColumn column2Calculate = parentColumn;
        while(column2Calculate.parentColumnRef != null){
            value++;
            column2Calculate = column2Calculate.parentColumnRef.get();
        }
        parentColumn.level = value;

        if(parentColumn.subcolumns != null){
            for (FineBITableViewColumn column:parentColumn.subcolumns) {
                // The title-colour flag is pushed down from each parent, so a child's own
                // titleColor value from JSON is overwritten.
                column.setTitleColorAvailable(parentColumn.hasTitleColor());
                calculateColumnsLevel(column);
            }
        }
    }

    //设置数据源
    public void setData(List<FineBITableViewColumn> columns, List<FineBITableViewColumn> dimensions,
                        List<FineBITableViewColumn> leftCornerArray,
                        List<List<FineBITableViewColumn>> rows, List<Integer> levelItemArray) {
        // Clearing first keeps repeated setData calls from accumulating old entries.
        this.reset();
        if (columns != null) {
            for (FineBITableViewColumn columnInfo:columns) {
                //先添levels
                calculateColumnsLevel(columnInfo);

                this.columns.add(columnInfo);
                //加完level后，再把末端column加进去
                addLeafColumnsFrom(columnInfo);
            }
        }
        // Dimensions get the same level and leaf treatment, but their leaves go to
        // bottomEndDimensions.
        if (dimensions != null) {
            for (FineBITableViewColumn columnInfo:dimensions) {
                calculateColumnsLevel(columnInfo);
                this.dimensions.add(columnInfo);
                addLeafDimensionsFrom(columnInfo);
            }
        }
        // Unlike columns and dimensions, leftCornerArray, rows and levelItemArray are not
        // null-checked; a null here throws NullPointerException.
        this.leftCornerArray.addAll(leftCornerArray);
        this.rows.addAll(rows);
        dealWithLevelItemArray(levelItemArray);
    }

    /**
     * Normalises raw sizes so that the widest prefix that fits the screen spans it exactly.
     * Example: width 1080, sizes [400,500,300,200], cap 5. The running sums are 400, then 900,
     * then 1200, which reaches 1080 at i=2, so the end index drops to 1 and entries 0..1 are
     * re-summed to 900. The fractions become 0.44, 0.56, 0.33 and 0.22, so the totals can exceed
     * 1.
     */
    private void dealWithLevelItemArray(List<Integer> levelItemArray){
        int totalWordsSize = 0;
        int iteratorEndIndex = Math.min(levelItemArray.size(), Math.round(IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext())/FineBIDefines.scale)/M_BOTTOM);
        int width = IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext());
        for(int i = 0; i < iteratorEndIndex ;i++){
            totalWordsSize += levelItemArray.get(i);
            // The i > 0 check means the first entry alone never triggers the cut, even if it is
            // wider than the screen.
            if( totalWordsSize >=  width && i > 0 ){
                totalWordsSize = 0;
                // 可展现的最大文字量
                iteratorEndIndex = i - 1;
                break;
            }
        }
        // After a normal loop exit the sum covers entries 0..end-1 and is already nonzero; a zero
        // here means the cut happened, or that the summed entries were all zero, in which case the
        // float division below yields NaN or Infinity.
        if(totalWordsSize == 0){
            for(int i = 0; i <= iteratorEndIndex && i < levelItemArray.size() ;i++){
                totalWordsSize += levelItemArray.get(i);
            }
        }
        List<Float> newLevelArray = new ArrayList<Float>(levelItemArray.size());
        for(int i = 0; i < levelItemArray.size(); i++){
            newLevelArray.add((float)levelItemArray.get(i) / totalWordsSize);
        }
        levelItemsArray.addAll(newLevelArray);
    }

    /// 维度延展行数
    public int dimensionTopCount() {
        return dimensions.size();
    }

    public int columnTopCount() {
        return columns.size();
    }

    //// 维度第level项的宽度
    public int dimensionWidthAtLevel(int level) {
        // A level beyond the stored fractions gives width 0 instead of throwing.
        return levelItemsArray.size() <= level ? 0 : Math.round(levelItemsArray.get(level) * IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext()));
    }
    public FineBITableViewColumn topDimensionAt(int row) {
        return dimensions.get(row);
    }

    public FineBITableViewColumn topColumnAt(int rootRow){
        return columns.get(rootRow);
    }
    /**
     * Counts leaf dimensions that are the column itself or lie beneath it. For a summary-line
     * column the identity shortcut is skipped, so only the ancestor walk, using
     * IFComparatorUtils.equals, can count a leaf.
     */
    public int dimensionBottomChildrenSizeAt(FineBITableViewColumn column) {
        int value = 0;
        for (FineBITableViewColumn tempColumn:bottomEndDimensions) {
            //当前column的末端，或者本身
            if((tempColumn == column || (tempColumn.parentColumnRef != null && tempColumn.parentColumnRef.get() == column)) && !column.isSummaryLine()){
                value++;
                continue;
            }
            FineBITableViewColumn tmpColumn = tempColumn;
            //遍历找parent
            while (tmpColumn.parentColumnRef != null) {
                //equals result
                FineBITableViewColumn parentColumn = tmpColumn.parentColumnRef.get();
                if (IFComparatorUtils.equals(parentColumn,column)) {
                    value++;
                    break;
                }
                tmpColumn = tmpColumn.parentColumnRef.get();
            }
        }
        return value;
    }

    /**
     * Counts leaf columns at or under column by identity; a leaf column returns 1, which is
     * itself.
     */
    public int columnBottomChildrenSizeAt(FineBITableViewColumn column) {
        int value = 0;
        for (FineBITableViewColumn tempColumn:bottomEndColumns) {
            if(tempColumn == column || tempColumn.parentColumnRef != null && tempColumn.parentColumnRef.get() == column){
                value++;
                continue;
            }
            FineBITableViewColumn tmpColumn = tempColumn;
            //遍历找parent
            while (tmpColumn.parentColumnRef != null) {
                //equals result
                if (tmpColumn.parentColumnRef.get() == column) {
                    value++;
                    break;
                }
                tmpColumn = tmpColumn.parentColumnRef.get();
            }
        }
        return value;
    }

    /**
     * Finds the position of the first leaf at or under column, offsets it by leftCornerCount, and
     * sums as many fractions as the column has leaves. Example: 2 corner slots and leaves at
     * positions 3 and 4 give slots 5 and 6. If no leaf matches, the index stays 0 and the child
     * count is 0, so the slot leftCornerCount is read alone, without a bounds check.
     */
    public int columnsWidth(FineBITableViewColumn column) {
        int startIndex = leftCornerCount();
        int endCoumnIndex = 0;
        outer:
        for (int i = 0; i < bottomEndColumns.size(); i++) {
            FineBITableViewColumn tempColumn = bottomEndColumns.get(i);
            if(tempColumn == column || (tempColumn.parentColumnRef != null && tempColumn.parentColumnRef.get() == column)){
                endCoumnIndex = i;
                // This plain break leaves the for loop directly; the labelled break is needed only
                // inside the inner while.
                break;
            }
            FineBITableViewColumn tmpColumn = tempColumn;
            while (tmpColumn.parentColumnRef != null) {
                FineBITableViewColumn parentColumn = tmpColumn.parentColumnRef.get();
                if (parentColumn == column) {
                    endCoumnIndex = i;
                    break outer;
                }
                tmpColumn = tmpColumn.parentColumnRef.get();
            }
        }
        float value = 0;
        startIndex += endCoumnIndex;
        int columnChild = columnBottomChildrenSizeAt(column);
        if(columnChild == 0){
            value = levelItemsArray.get(startIndex);
        }else{
            for (int i = startIndex; i < startIndex + columnChild; i++) {
                // Slots missing from levelItemsArray are skipped, so the width comes out short
                // instead of the call throwing.
                if (levelItemsArray.size() > i) {
                    value += levelItemsArray.get(i);
                }
            }
        }
        return Math.round(IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext()) * value);
    }

    /// leftCorner项数
    public int leftCornerCount() {
        return leftCornerArray.size();
    }

    /// leftCorner高度
    public int leftCornerHeight() {
        // The height is the deepest leaf's depth, counting the leaf as 1 and each ancestor as 1
        // more, times the line height; for example, a leaf with two ancestors gives 3 lines.
        if (!bottomEndColumns.isEmpty()) {
            int value = 0;
            int tmpValue = 0;
            for (FineBITableViewColumn column:bottomEndColumns) {
                FineBITableViewColumn calclulate = column;
                //变parrent计算深度
                tmpValue = 1;
                while (calclulate.parentColumnRef != null) {
                    calclulate = calclulate.parentColumnRef.get();
                    tmpValue++;
                }
                value = Math.max(value, tmpValue);
            }
            return value * FineBIDefines.tableEachLineHeight;
        } else {
            return 0;
        }
    }

    /// leftCornerAt
    public FineBITableViewColumn leftCornerAt(int index) {
        return leftCornerArray.get(index);
    }

    /// 行数
    public int contentRowsCount() {
        return rows.size();
    }

    /// 列数
    public int contentColumnCount() {
        // The column count comes from the first row, so rows are expected to have equal length.
        return rows.isEmpty() ? 0 : rows.get(0).size();
    }

    /// 点击链接
    public Map<String, Object> linkItemAt(int row, int column) {
        String targetTitle = bottomEndColumns.get(column).title;
        FineBITableViewColumn dimensionColumn = bottomEndDimensions.get(row);
        List<FineBITableViewColumn> columnArray = new ArrayList<FineBITableViewColumn>();
        columnArray.add(dimensionColumn);
        while(dimensionColumn.parentColumnRef != null){
            dimensionColumn = dimensionColumn.parentColumnRef.get();
            columnArray.add(dimensionColumn);
        }
        JSONArray valueArray = new JSONArray();
        //获取顶层维度
        for (int i = columnArray.size()-1; i >= 0; i--) {
            // The index counts depth from the root, so skipping summary lines does not shift the
            // keys of later levels.
            int idx = columnArray.size()-1-i;
            if(!columnArray.get(i).isSummaryLine()){
                JSONObject ob = new JSONObject();
                try {
                    ob.put(leftCornerArray.get(idx).title, columnArray.get(i).title);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                valueArray.put(ob);
            }
        }
        // Only the column leaf's ancestors are collected; the leaf's own title is already reported
        // as name.
        columnArray.clear();
        FineBITableViewColumn viewColumn = bottomEndColumns.get(column);
        while(viewColumn.parentColumnRef != null){
            viewColumn = viewColumn.parentColumnRef.get();
            columnArray.add(viewColumn);
        }
        //获取顶层指标
        for (int i = columnArray.size()-1; i >= 0; i--) {
            int idx = columnArray.size()-1-i;
            JSONObject ob = new JSONObject();
            try {
                ob.put(yDimensionViewArray.optString(idx), columnArray.get(i).title);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            valueArray.put(ob);
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name",targetTitle);
        item.put("value",valueArray);
        return item;
    }

    /// 内容
    public FineBITableViewColumn contentAt(int row, int column) {
        // Throws IndexOutOfBoundsException for positions outside rows.
        return  rows.get(row).get(column);
    }
    public int contentWidthAt(int column){
        int startIndex =leftCornerCount();
        // Content slots start after the corner slots; an index past the end gives width 0.
        int value = startIndex + column;
        return value >= levelItemsArray.size() ? 0 : Math.round(levelItemsArray.get(value) * IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext()));
    }
}
