/*
 * Renders a statistics widget's JSON result as a scrollable table. The constructor embeds a
 * full-size table view and a data model bound to it. loadData turns one result into four inputs
 * for the model: the top-left corner cells, the row-header dimension tree, the column-header tree
 * and the body rows. Detail widgets and single-dimension results walk the "c" children with
 * setRows, while results with both X and Y dimensions read the "l" subtree with setCrossRows.
 * Every builder measures its text into one shared list of per-column maximum widths, so the column
 * index each builder measures at must line up with the others. Cell taps reach the owning widget's
 * link handling through the table delegate.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.table.FineBITableView;
import com.fr.android.bi.widget.table.FineBITableViewColumn;
import com.fr.android.bi.widget.table.FineBITableViewDataModel;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIStatisticsWidgetTableViewClient extends BIStatisticsWidgetClient implements FineBITableView.FineBITableViewDelegate {

    private FineBITableViewDataModel dataModel;

    private FineBITableView tableView;

    /**
     * Last body row built by setCrossRows; a later leaf block whose rowIndex matches this row is
     * appended to its list instead of starting a new row.
     */
    private transient FineBIRowItem row;

    /**
     * Logical row counter for one cross build. It is raised by named nodes and before summary
     * subtrees, and reset to 0 in loadData before each build.
     */
    private transient int rowIndex;

    /**
     * Positions in the targets view (X targets, or Y targets when X is empty) whose names are link
     * targets; body cells at these positions get "titleColor".
     */
    private ArrayList<Integer> linkList;

    /**
     * Last result that had no "error" key, replayed by reloadData; a null result also clears it.
     */
    private JSONObject tmpData = null;

    public BIStatisticsWidgetTableViewClient(Context context, BIStatisticsWidget _widget) {
        super(context, _widget);
        // The delegate must be set so that taps reach onCellClicked, and the data model is created
        // after the view because it is bound to it.
        tableView = new FineBITableView(context);
        tableView.delegate = this;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tableView, lp);

        dataModel = new FineBITableViewDataModel(tableView);
    }

    @Override
    public void reset() {
        super.reset();
        if (dataModel != null) {
            dataModel.reset();
        }
    }

    @Override
    public void loadData(JSONObject object) {
        super.loadData(object);
        // An error result returns here after the superclass call, so the previous tmpData and
        // table stay as they were and currentPage is not updated.
        Object t = object == null ? null : object.opt("error");
        if (t == null) {
            tmpData = object;
        } else {
            return;
        }
        // A null result clears tmpData, copies currentPage back into page and leaves the table
        // unchanged.
        if (object == null) {
            page = currentPage;
            return;
        }
        // Shared by every builder below: entry k holds the widest measured text for column slot k,
        // and it starts empty so each load measures afresh.
        final List<Integer> levelItemsArray = new ArrayList<Integer>();
        BIStatisticsWidget widget = widgetRef.get();
        try {
            // The corner is built first, so its cells claim the low width slots before the headers
            // and rows measure after them.
            List<FineBITableViewColumn> leftCornerArray = getLeftCornerArray(levelItemsArray);
            JSONObject realData = null;
            // Without both X and Y dimensions the whole result is the row tree. With both, the row
            // tree is under "l" and the column tree under "t", which getColumns reads from the
            // full object.
            if (widget.yDimensionsView == null || widget.yDimensionsView.length() <= 0 || widget.xDimensionsView.length() <= 0) {
                /**
                 * 对单维度进行处理
                 */
                realData = object;
            } else {
                /**
                 * 对交叉表进行处理
                 */
                realData = object.optJSONObject("l");
            }

            // This must run before any rows are built, because buildRowCellList reads linkList to
            // colour linked cells.
            generateLinkList();

            List<FineBITableViewColumn> dimensions = getDimensions(realData, 0, levelItemsArray);
            // Column headers are measured from leftCornerSize onward, so their widths follow the
            // corner slots.
            List<FineBITableViewColumn> columns = getColumns(object, leftCornerArray.size(), levelItemsArray);
            List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();
            if (widgetRef.get().mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
                if (columns != null && leftCornerArray != null) {
                    setRows(realData, columns.size(), leftCornerArray.size(), rows, levelItemsArray);
                }
            } else {
                if (widgetRef.get().yDimensionsView == null || widgetRef.get().yDimensionsView.length() == 0 || widgetRef.get().xDimensionsView.length() == 0) {
                    if (columns != null && leftCornerArray != null) {
                        setRows(realData, columns.size(), leftCornerArray.size(), rows, levelItemsArray);
                    }
                } else {

                    // Clearing the row state is needed because setCrossRows joins blocks by
                    // rowIndex; a row left over from the previous load could otherwise take the
                    // first leaf's cells.
                    row = null;
                    rowIndex = 0;
                    // count is the number of X targets, which is the number of values each leaf
                    // block reads from its "s" array.
                    setCrossRows(realData, widget.xTargetsView.length(), leftCornerArray.size(), rows, levelItemsArray, false);
                }
            }
            dataModel.yDimensionViewArray = widget.yDimensionsView;
            dataModel.setData(columns, dimensions, leftCornerArray, rows, levelItemsArray);
            tableView.reloadData();
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        // This is reached only for a non-null result without an error, including one whose parsing
        // threw a JSONException.
        currentPage = page;
    }

    @Override
    public void reloadData() {
        if (tmpData != null) {
            loadData(tmpData);
        }
    }

    /**
     * 顺序列表添加添加主键哪些列用来做跳转链接
     */
    private void generateLinkList() {
        linkList = new ArrayList<Integer>();
        BIStatisticsWidget widget = widgetRef.get();
        List<String> linkTargetArray = widget.getLinkTargetNames();

        JSONArray value = null;
        if (widget.xTargetsView != null && widget.xTargetsView.length() > 0) {
            value = widget.xTargetsView;
        } else {
            value = widget.yTargetsView;
        }

        // Example: with targets ["a","b","c"] and link names ["c"], linkList becomes [2].
        for (int i = 0; value != null && i < value.length(); i++) {
            String ob = value.optString(i);
            if (linkTargetArray.contains(ob)) {
                linkList.add(i);
            }
        }
    }

    /**
     * Pairs one table row's growing cell list with its rowIndex. The same list object is added to
     * the rows array, so later appends to it also appear in the table.
     */
    private class FineBIRowItem {
        public List<FineBITableViewColumn> list = new ArrayList<FineBITableViewColumn>();
        public int rowIndex;
    }

    /**
     * Walks the cross row tree depth first. A node with "c" children recurses into each child;
     * when it has more than one child and a summary object with its own "c", it also recurses into
     * that summary with isSummaryRow true. A leaf whose "s" is an object recurses into each entry
     * of s.c. Any other leaf builds one block of count cells, and blocks that share a rowIndex are
     * joined into one table row.
     */
    private void setCrossRows(JSONObject data, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemsArray, boolean isSummaryRow) {
        JSONArray child = data.optJSONArray("c");
        if (child != null && child.length() != 0) {
            // A named node raises rowIndex before its children, so its first leaf block cannot
            // join the previous row.
            if (data.optString("n", null) != null) {
                rowIndex++;
            }
            for (int i = 0; i < child.length(); i++) {
                JSONObject info = child.optJSONObject(i);
                this.setCrossRows(info, count, dimensionSize, array, levelItemsArray, isSummaryRow);
            }

            JSONObject summaryJObject = data.optJSONObject("s");
            int rowCount = data.optJSONArray("c").length();
            // A summary is added only for more than one child, which matches the "collect" header
            // that getDimensions adds under the same condition.
            if (summaryJObject != null && summaryJObject.optJSONArray("c") != null && rowCount > 1) {
                rowIndex++;
                this.setCrossRows(summaryJObject, count, dimensionSize, array, levelItemsArray, true);
            }
        } else {
            Object sumaryOb = data.opt("s");
            if (sumaryOb instanceof JSONObject) {
                if (data.optString("n", null) != null) {
                    rowIndex++;
                }
                // 汇总行
                sumaryOb = (JSONObject) sumaryOb;
                JSONArray cd = ((JSONObject) sumaryOb).optJSONArray("c");
                if (cd != null) {
                    for (int i = 0; i < cd.length(); i++) {
                        JSONObject a = cd.optJSONObject(i);
                        setCrossRows(a, count, dimensionSize, array, levelItemsArray, isSummaryRow);
                    }
                }


            } else {
                // The width offset is the cells already in this row plus the dimension columns.
                // Example: with dimensionSize 1 and count 2, the first block measures slots 1 and
                // 2; the next block in the same row gets 2+1=3 and measures slots 3 and 4.
                int currentRowLen = 0;
                if (this.row != null && this.row.rowIndex == rowIndex) {
                    currentRowLen = this.row.list.size();
                }
                currentRowLen += dimensionSize;
                List<FineBITableViewColumn> list = this.buildRowCellList(data, count, currentRowLen, levelItemsArray, isSummaryRow);
                if (this.row != null && this.row.rowIndex == rowIndex) {
                    this.row.list.addAll(list);
                } else {
                    this.row = new FineBIRowItem();
                    this.row.list.addAll(list);
                    this.row.rowIndex = rowIndex;
                    array.add(this.row.list);
                }
            }
        }

    }

    /**
     * In detail mode "c" is an array of value arrays, and each one with more than one element
     * becomes a row. In other modes "c" is a tree: each leaf becomes one row from its "s" values,
     * and a node with more than one child also gets a trailing summary row built from its own "s".
     */
    private void setRows(JSONObject data, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemsArray) {
        JSONArray child = data.optJSONArray("c");

        if (widgetRef.get().mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {

            for (int i = 0; i < child.length(); i++) {
                JSONArray line = child.optJSONArray(i);
                if (line != null && line.length() > 1) {
                    List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
                    // The loop starts at 1 because element 0 is the row's dimension value, which
                    // getDimensions shows as the row header. Width slot j lines up with that
                    // because slot 0 is the corner.
                    for (int j = 1; j < line.length(); j++) {
                        Object ob = line.opt(j);
                        this.dealWithStringSizeItem(ob, j, levelItemsArray);
                        cells.add(new FineBITableViewColumn(ob.toString()));
                    }
                    array.add(cells);
                }
            }
        } else {
            // 要处理有汇总行没有明细行的情况
            if (child == null || child.length() == 0) {
                // A node with no children becomes a single row. This includes a root that has only
                // a summary.
                array.add(this.buildRowCellList(data, count, dimensionSize, levelItemsArray, false));
            } else {
                for (int i = 0; i < child.length(); i++) {
                    JSONObject info = child.optJSONObject(i);
                    this.setRows(info, count, dimensionSize, array, levelItemsArray);
                }
                JSONArray summaryValue = data.optJSONArray("s");

                if (summaryValue != null && child.length() > 1) {
                    array.add(this.buildRowCellList(data, count, dimensionSize, levelItemsArray, true));
                }
            }
        }
    }

    /**
     * Builds count cells from the "s" array of data, one per target in view order. Each cell is a
     * JSON object holding the parsed title, the summary flag, "titleColor" when its index is in
     * linkList, and the icon type and sub-type for targets with a nonzero icon type. Widths are
     * measured at dimensionSize + i; for example, dimensionSize 2 puts the first cell in slot 2.
     */
    private List<FineBITableViewColumn> buildRowCellList(JSONObject data, int count, int dimensionSize, List<Integer> levelItemsArray, boolean isSummaryLine) {
        List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
        JSONArray summaryValue = data.optJSONArray("s");
        for (int i = 0; i < count; i++) {
            Object ob = summaryValue.opt(i);
            String value = null;
            int iconType = 0;
            BIStatisticsTarget target = widgetRef.get().getTargetAtViewIndex(i, 2);
            value = target.parseValue(ob);
            iconType = target.getIconType();
            JSONObject columnInfor = new JSONObject();
            try {
                columnInfor.put("title", value);
                columnInfor.put("summaryline", isSummaryLine);
                if (linkList != null && linkList.contains(i)) {
                    columnInfor.put("titleColor", true);
                }

                if (iconType != 0) {
                    columnInfor.put("icon", iconType);
                    // The icon sub-type comes from the raw value's string form, not from the
                    // parsed title.
                    columnInfor.put("iconSubType", target.getValueIconSubType(ob.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            this.dealWithStringSizeItem(value, dimensionSize + i, levelItemsArray);
            cells.add(new FineBITableViewColumn(columnInfor));
        }
        return cells;
    }

    /**
     * In detail mode only the first X dimension goes in the corner, at slot 0. Other modes list
     * every X dimension prefixed with "X", then every Y dimension prefixed with "Y". Both loops
     * measure from slot 0, so X and Y entries share slots and each slot keeps the wider text; for
     * example, X ["a","b"] and Y ["c"] give cells Xa, Xb, Yc, and Yc is measured at slot 0.
     */
    private List<FineBITableViewColumn> getLeftCornerArray(List<Integer> levelItemsArray) {
        BIStatisticsWidget widget = widgetRef.get();
        List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();

        if (widget.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
            if (widget.xDimensionsView.length() > 0) {
                /*取第一个元素为主维度*/
                String value = widget.xDimensionsView.optString(0);
                dealWithStringSizeItem(value, 0, levelItemsArray);
                columns.add(new FineBITableViewColumn(value));
            }
        } else {
            if (widget.xDimensionsView.length() > 0) {
                JSONArray valueX = widget.xDimensionsView;
                for (int i = 0; i < valueX.length(); i++) {
                    Object ob = valueX.optString(i);
                    String valueOb = "X" + ob;
                    dealWithStringSizeItem(valueOb, i, levelItemsArray);
                    columns.add(new FineBITableViewColumn(valueOb));
                }
            }
            if (widget.yDimensionsView.length() > 0) {
                JSONArray valueY = widget.yDimensionsView;
                for (int i = 0; i < valueY.length(); i++) {
                    Object ob = valueY.optString(i);
                    String valueOb = "Y" + ob;
                    dealWithStringSizeItem(valueOb, i, levelItemsArray);
                    columns.add(new FineBITableViewColumn(valueOb));
                }
            }
        }
        return columns;
    }

    /**
     * Measures the text with the shared fontPaint and keeps the largest width per index. A new
     * width is appended at the end, so it lands at index only if the list already holds exactly
     * index entries. Example: for [40,60], width 50 at index 1 leaves the list as it is, and width
     * 30 at index 2 gives [40,60,30].
     */
    private void dealWithStringSizeItem(Object ob, int index, List<Integer> levelItemsArray) {
        String valueString = ob.toString();
        Rect rect = new Rect();
        FineBIDefines.fontPaint.getTextBounds(valueString, 0, valueString.length(), rect);
        int stringWidth = rect.width();
        if (levelItemsArray.size() <= index) {
            levelItemsArray.add(stringWidth);
        } else {
            int oldMaxLength = levelItemsArray.get(index);
            if (oldMaxLength < stringWidth) {
                levelItemsArray.set(index, stringWidth);
            }
        }
    }

    /**
     * Returns null when data has no "c" children. In detail mode the first element of each row
     * array becomes a row header at slot 0. Otherwise each named child becomes a header at this
     * level, with its own subtree under "subcolumns". The first unnamed child marks the summary
     * and ends the loop, and more than one header adds a localized "collect" summary header. The
     * level also serves as the width slot.
     */
    private List<FineBITableViewColumn> getDimensions(JSONObject data, int level, List<Integer> levelItemsArray) throws JSONException {
        List<FineBITableViewColumn> dimensions = null;

        JSONArray child = data.optJSONArray("c");
        if (child != null && child.length() != 0) {
            dimensions = new ArrayList<FineBITableViewColumn>();
            BIStatisticsWidget widget = widgetRef.get();
            if (widget.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
                for (int i = 0; i < child.length(); i++) {
                    JSONArray array = child.optJSONArray(i);
                    if (array != null && array.length() > 0) {
                        Object ob = array.opt(0);
                        this.dealWithStringSizeItem(ob, 0, levelItemsArray);
                        dimensions.add(new FineBITableViewColumn(ob.toString()));
                    }
                }
                return dimensions;
            } else {
                for (int i = 0; i < child.length(); i++) {
                    JSONObject info = child.optJSONObject(i);
                    String title = info.optString("n", null);
                    if (title != null) {
                        JSONObject columnInfor = this.buildDimensionCellJSON(title, false, level, levelItemsArray);
                        List<FineBITableViewColumn> subArray = this.getDimensions(info, level + 1, levelItemsArray);
                        if (subArray != null && !subArray.isEmpty()) {
                            columnInfor.put("subcolumns", subArray);
                        }
                        dimensions.add(new FineBITableViewColumn(columnInfor));
                    } else {
                        // 到达汇总行
                        break;
                    }
                }
                if (dimensions.size() > 1) {
                    dimensions.add(new FineBITableViewColumn(this.buildDimensionCellJSON(IFInternationalUtil.getString(this.getContext(), "collect"), true, level, levelItemsArray)));
                }
                return dimensions;
            }
        }

        return null;
    }

    private JSONObject buildDimensionCellJSON(String title, boolean isSummaryLine, int level, List<Integer> levelItemsArray) throws JSONException {
        JSONObject columInfor = new JSONObject();
        columInfor.put("title", title);
        columInfor.put("summaryline", isSummaryLine);
        if (isSummaryLine) {
            // "deep" uses the slot count before this title is measured. Example: with 3 slots and
            // level 1, deep is 2.
            columInfor.put("deep", levelItemsArray.size() - level);
        }
        this.dealWithStringSizeItem(title, level, levelItemsArray);
        return columInfor;
    }

    /**
     * In detail mode the X dimensions after the first become headers, measured from leftCornerSize
     * (i - 1 puts the first one right after the corner); fewer than two X dimensions give null. A
     * single-dimension result uses the target names as headers. A cross result builds nested
     * headers from the tree at "t"."c".
     */
    private List<FineBITableViewColumn> getColumns(JSONObject data, int leftCornerSize, List<Integer> levelItemsArray) throws JSONException {
        List<FineBITableViewColumn> list = null;
        BIStatisticsWidget widget = widgetRef.get();
        if (widget.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
            // 第一个维度显示在左上角，其余维度作为表头
            if (widget.xDimensionsView.length() > 1) {
                list = new ArrayList<FineBITableViewColumn>();
                for (int i = 1; i < widget.xDimensionsView.length(); i++) {
                    String title = widget.xDimensionsView.optString(i);
                    this.dealWithStringSizeItem(title, leftCornerSize + i - 1, levelItemsArray);
                    list.add(new FineBITableViewColumn(title));
                }
            }
        } else {
            List<String> linkTargetArray = widget.getLinkTargetNames();
            if (widget.yDimensionsView.length() == 0 || widget.xDimensionsView.length() == 0) {
                JSONArray targetsView = null;
                if (widget.xTargetsView.length() > 0) {
                    targetsView = widget.xTargetsView;
                } else {
                    targetsView = widget.yTargetsView;
                }
                list = new ArrayList<FineBITableViewColumn>(targetsView.length());
                for (int i = 0; i < targetsView.length(); i++) {
                    String ob = targetsView.optString(i);
                    JSONObject dic = new JSONObject();
                    dic.put("title", ob);
                    this.dealWithStringSizeItem(ob, leftCornerSize + i, levelItemsArray);
                    list.add(new FineBITableViewColumn(dic));
                }
                return list;
            }
            JSONArray topArray = data.optJSONObject("t").optJSONArray("c");
            list = new ArrayList<FineBITableViewColumn>(topArray.length());
            // The AtomicInteger works as a mutable counter shared by all recursive calls. It
            // advances once per leaf, so leaf headers take consecutive slots after the corner
            // across every branch.
            AtomicInteger integer = new AtomicInteger(leftCornerSize);
            for (int i = 0; i < topArray.length(); i++) {
                JSONObject info = topArray.optJSONObject(i);
                list.add(new FineBITableViewColumn(recurseAndCreateColumnInfor(info, linkTargetArray, integer, levelItemsArray)));
            }
        }
        return list;
    }

    /**
     * Builds one header JSON object. A node with children gets a "subcolumns" array. Only leaves
     * are measured and can get "titleColor", which keeps width slots lined up with the body cells.
     */
    private JSONObject recurseAndCreateColumnInfor(JSONObject infor, List<String> linkTargetArray, AtomicInteger index, List<Integer> levelItemsArray) throws JSONException {
        JSONObject dic = new JSONObject();
        String name = infor.optString("n");
        dic.put("title", name);
        JSONArray children = infor.optJSONArray("c");
        if (children != null && children.length() > 0) {
            JSONArray sub = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject c = children.optJSONObject(i);
                sub.put(this.recurseAndCreateColumnInfor(c, linkTargetArray, index, levelItemsArray));
            }
            dic.put("subcolumns", sub);
        } else {
            if (linkTargetArray.contains(name)) {
                dic.put("titleColor", true);
            }
            this.dealWithStringSizeItem(name, index.get(), levelItemsArray);
            index.incrementAndGet();
        }
        return dic;
    }

    @Override
    public void onCellClicked(String name, JSONArray value) {
        // A tap without a name or a value does nothing.
        if (name == null || value == null) {
            return;
        }
        BIStatisticsWidget w = widgetRef.get();
        // The widgets linked by this cell's name and value are passed to the widget delegate,
        // together with the owning widget.
        List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(name, value);
        w.widgetDelegate.widgetLink(w, digResult);
    }

}
