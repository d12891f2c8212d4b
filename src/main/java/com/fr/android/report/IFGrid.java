/*
 * Builds a report grid view from cell JSON and acts as the lookup point for its editable cells.
 * The constructors hand the JSON to the base class and build the page view. In single-block mode
 * they also add float charts whose positions are scaled to mobile pixels. The overridden size
 * hooks give frozen rows and columns zero size in the scrolling size lists, total the rest, and
 * write item sizes into IFPageItemCaches. Most public methods scan allCellsTmp for the first cell
 * at a column and row, then submit values, restore editing, read widgets, or collect data and
 * errors for the report UI.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.write.IFWriteDataNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 报表网格绘制类
 * 直接从父类AbstractGrid继承，包含创建报表网格JSON到View的实现。
 */
public class IFGrid extends IFAbstractGrid {

    /**
     * Debounce timer for value changes made from JS. It is created on the first change and then
     * cancelled and restarted on each later change.
     */
    private CountDownTimer sortTimer;

    /**
     * Padding in dip added below the summed row heights. The width gets a fixed 2 dip instead.
     */
    private static int PADDING_GAP = 10;

    public IFGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                  JSONObject cellElementCase, String sessionID, IFReportShowType reportShowType,
                  IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI iReportUI,
                  int wrapViewWidth, int wrapViewHeight, float initScale, boolean polyBlockShowInOne) {

        super(context, reportShowType, cellElementCase, iReportUI, wrapViewWidth, wrapViewHeight, initScale, polyBlockShowInOne);

        JSONObject cellData;
        // optJSONObject yields null when the case has no cellData key.
        cellData = cellElementCase.optJSONObject("cellData");
        createPageShowViewWithJSON(context, jsCx, parentScope, cellData, sessionID, hyperLinkDynamicHandler);
        // Charts are added after the page view is built, because the chart step adds each one to
        // pageView.
        createChartOptions4BlockOneShow(polyBlockShowInOne, cellElementCase);
    }

    public IFGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                  JSONArray cellElementCase, String sessionID, IFReportShowType reportShowType,
                  IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI iReportUI,
                  int wrapViewWidth, int wrapViewHeight, float initScale) {

        super(context, cellElementCase, iReportUI, wrapViewWidth, wrapViewHeight, initScale);
        // The array form passes the whole array as cell data and adds no float charts.
        createPageShowViewWithJSON(context, jsCx, parentScope, cellElementCase, sessionID, hyperLinkDynamicHandler);
    }

    /**
     * 多区域展示 查看单个区域内容 这里通过json的数据来生成内容
     *
     * @param polyBlockShowInOne
     * @param cellElementCase
     */
    private void createChartOptions4BlockOneShow(boolean polyBlockShowInOne, JSONObject cellElementCase) {
        // Runs only in single-block mode. Floats that are not objects, or that have no chart
        // entry, are skipped.
        if (polyBlockShowInOne && cellElementCase != null) {
            JSONArray floats = cellElementCase.optJSONArray("floats");
            int fLen = floats == null ? 0 : floats.length();
            for (int i = 0; i < fLen; i++) {
                JSONObject flObj = floats.optJSONObject(i);
                if (flObj == null) {
                    continue;
                }
                JSONObject chartObj = flObj.optJSONObject("chart");
                if (chartObj == null) {
                    continue;
                }
                int startX = flObj.optInt("left");
                int startY = flObj.optInt("top");
                int w = flObj.optInt("width");
                int h = flObj.optInt("height");
                // Each position and size is converted from PC pixels to mobile pixels and then
                // multiplied by initScale. For example, with initScale 0.5 a converted left of 200
                // becomes startX 100. A failed put is ignored, and the chart is still added.
                try {
                    chartObj.put("startX", IFHelper.pcPix2MobilePix(getContext(), startX) * initScale);
                    chartObj.put("startY", IFHelper.pcPix2MobilePix(getContext(), startY) * initScale);
                    chartObj.put("chartWidth", IFHelper.pcPix2MobilePix(getContext(), w) * initScale);
                    chartObj.put("chartHeight", IFHelper.pcPix2MobilePix(getContext(), h) * initScale);
                } catch (Exception ignore) {

                }

                if (pageView != null) {
                    pageView.addChartInPageView(chartObj);
                }

            }

            // The adapter is notified once, after all charts are added, rather than once per
            // chart.
            if (pageView != null) {
                ((IFPageShowAdapter) pageView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 保存行列的信息
     *
     * @param colWidthList 列宽列表
     * @param rHeightList  行高列表
     */
    @Override
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {

        // frozenWidth and frozenHeight are rebuilt from zero on each call.
        frozenWidth = 0;
        frozenHeight = 0;

        // Frozen columns are stored with width 0, and their real widths are summed into
        // frozenWidth. For example, frozenCol 1 with widths 50, 80, 60 stores 0, 80, 60, sets
        // frozenWidth to 50 and adds 140 to gridWidth.
        for (int i = 0; i < colWidthList.size(); i++) {
            // 如果在冻结格范围里面 就为0
            if (i < frozenCol) {
                columnWidthList.set(i, 0);
                frozenWidth += colWidthList.get(i);
            } else {
                columnWidthList.set(i, colWidthList.get(i));
            }

            gridWidth += columnWidthList.get(i);
        }

        // Adds a 2 dip margin after the summed column widths.
        gridWidth += IFHelper.dip2px(getContext(), 2);


        // Rows follow the same rule: frozen rows get height 0 here, and their heights go into
        // frozenHeight.
        for (int i = 0, len = rHeightList.size(); i < len; i++) {
            if (i < frozenRow) {
                rowHeightList.set(i, 0);
                frozenHeight += rHeightList.get(i);
            } else {
                rowHeightList.set(i, rHeightList.get(i));
            }

            gridHeight += rowHeightList.get(i);
        }

        gridHeight += IFHelper.dip2px(getContext(), PADDING_GAP);

        // In single-block mode the grid grows to the total extent of the float objects when that
        // is larger.
        if (polyBlockShowInOne) {
            gridWidth = Math.max(gridWidth, (int) sumFloatWidth);
            gridHeight = Math.max(gridHeight, (int) sumFloatHeight);
        }
    }

    /**
     * 多行展示时初始化缓存的行高高度的时候用到
     * 因为多行展示的行高可能是不固定的，所以就需要进行设置了
     *
     * @param pageJSON
     * @param itemCaches
     */
    @Override
    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches, boolean isEndItem) {

        // An empty page leaves the cached item size unchanged.
        if (pageJSON.isEmpty()) {
            return;
        }
        //有条目可能只有第一条是空的 所以要从 第一条从头开始取值 但是存在为空
        int firstRow = pageJSON.get(0).optInt("row");
        // endRow is one past the last entry's row, so the range runs from the first row to the
        // last row inclusive. For example, entries from row 3 to row 7 give the range 3 to 8.
        int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;

        int height = rowHeightList.getRangeValue(firstRow, endRow);

        // A zero range height falls back to the full gridHeight. Only the last item adds
        // frozenHeight and bottomBorderOffset on top.
        if (isEndItem) {
            if (height == 0) {
                height = gridHeight;
            }
            itemCaches.setItemHeight(height + frozenHeight + bottomBorderOffset);
        } else {
            if (height == 0) {
                height = gridHeight;
            }
            itemCaches.setItemHeight(height);
        }

        // Every item uses the full grid width plus the right border offset.
        itemCaches.setItemWidth(gridWidth + rightBorderOffset);

    }

    /**
     * 获取拿取数据的初始化角标位置
     *
     * @return
     */
    @Override
    protected int getStartRow() {
        // Data reading starts at the first row after the frozen rows, which have zero height in
        // rowHeightList.
        return frozenRow;
    }

    /**
     * 获取数据的截止角标位置
     *
     * @param rows
     * @return
     */
    @Override
    protected int getEndRow(JSONArray rows) {
        // Reading runs through every row of the array.
        return rows.length();
    }

    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        int row = singleCellData.optInt("row");
        int rowSpan = singleCellData.optInt("rowSpan");
        int col = singleCellData.optInt("col");
        int colSpan = singleCellData.optInt("colSpan");

        // A cell is outside the grid when its row plus rowSpan is below frozenRow, or its column
        // plus colSpan is below frozenCol. For example, frozenRow 2 with row 0 and rowSpan 1 gives
        // 1 < 2, so the cell is outside.
        return row + rowSpan < frozenRow || col + colSpan < frozenCol;
    }

    @Override
    public boolean isCellInGrid(int col, int row) {
        // 只判断是否在冻结区域之外
        return col >= frozenCol && row >= frozenRow;
    }

    /**
     * 提交结果
     *
     * @param humanValue
     */
    public void getSubmitResult(int col, int row, String humanValue, String computeValue) {
        // Passes the submitted values to the first cell at the position, with this grid so the
        // cell can refresh it. A position with no cell is ignored.
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.getSubmitResult(humanValue, computeValue, this);
                break;
            }
        }
    }

    /**
     * 获取最后提交状态
     *
     * @param col 列
     * @param row 行
     * @return 上次提交状态
     */
    public boolean getSubmitStatus(int col, int row) {
        // Returns true when no cell sits at the position.
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                return cell.hasLastStatus();
            }
        }

        return true;
    }

    /**
     * 获取单元格json
     *
     * @param col 列
     * @param row 行
     * @return json
     */
    public JSONObject getCellJSON(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                return cell.getJSON();
            }
        }
        // Returns a new empty object, not null, when nothing matches.
        return new JSONObject();
    }


    /**
     * 获取可写可的Widget的json
     *
     * @return JSONArray 可写单元格可写信息
     */
    public JSONArray getWidgetsJSON() {
        JSONArray widgets = new JSONArray();
        // Cells whose widget JSON is null add nothing, so the array can be shorter than the cell
        // list.
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                JSONObject widgetObject = cell.getWidgetJSON();
                if (widgetObject != null) {
                    widgets.put(widgetObject);
                }
            }
        }
        return widgets;
    }

    /**
     * The argument order here is row then column, unlike the other position lookups in this class.
     */
    public void restoreNormalEdit(int row, int col) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.restoreNormalEdit();
                break;
            }
        }
    }

    /**
     * 所有的单元格都恢复
     */
    public void allRestoreNormalEdit() {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.restoreNormalEdit();
            }
        }
    }

    /**
     * 设置单元格数据
     *
     * @param col  列
     * @param row  行
     * @param data 数据
     */
    public void setWidgetData(int col, int row, String data) {
        // Sets both the cell's data and its widget's data on the first match only.
        if (allCellsTmp == null || allCellsTmp.isEmpty()) {
            return;
        }
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.setData(data);
                cell.setWidgetData(data);
                break;
            }
        }
    }

    /**
     * Reports the change to the report UI at once. It then restarts a one-second timer, so
     * writeCell4JS runs a single time, one second after the last change in a burst.
     */
    public void doSomeLinkAfterCellValueChangeInJS(int col, int row, String value) {
        reportUI.cellValueChangeInJs(col, row, "text", value);
        if (sortTimer == null) {
            sortTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    reportUI.writeCell4JS();
                }
            };
        } else {
            sortTimer.cancel();
        }
        sortTimer.start();
    }

    /**
     * 在服务器校验后如果有错误信息，将该cell显示为红色
     *
     * @param colRow col和row拼在一起的字符串，表示当前cell的位置
     */
    public void setCellRed(String colRow) {

        // colRow is split into column and row by IFColumnRow. The UI refreshes even when no cell
        // matches.
        int col = IFColumnRow.colFromString(colRow);
        int row = IFColumnRow.rowFromString(colRow);

        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.setRed();
                break;
            }
        }
        refreshUI();

    }

    /**
     * Clears the data of each cell whose dependence list names the given position. refreshUI runs
     * after each cell that has a non-empty dependence list is checked.
     */
    public void checkDependence(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                List<String> list = cell.getDependence();
                if (list == null || list.isEmpty()) {
                    continue;
                }
                for (int i = 0, count = list.size(); i < count; i++) {
                    String dependence = list.get(i);
                    if (IFColumnRow.colFromString(dependence) == col && IFColumnRow.rowFromString(dependence) == row) {
                        cell.setData("");
                        break;
                    }
                }
                refreshUI();
            }
        }
    }

    public void checkSubmitData(List<IFWriteDataNode> sList) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                // Each cell checks itself against the submitted nodes.
                cell.checkSubmitData(sList);
            }
        }
    }

    /**
     * 联动写回时cell切换时候，如果有数据变化则走提交方法回调
     */
    public void syncData() {
        String str;
        String type;
        // Only cells with a non-blank externally changed value and a non-empty type are
        // resubmitted. The call passes the page index minus one, then row before column, the raw
        // value, its server form and the type.
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                str = cell.getExternalChangedValue();

                if (IFStringUtils.isNotBlank(str)) {
                    type = cell.getType();
                    if (IFStringUtils.isNotEmpty(type)) {
                        reportUI.getSubmitResult(reportUI.getCurPageIndex() - 1, cell.getRow(), cell.getColumn(), str, reportUI.convert2ServerValue(str, cell.getJSON()), type);
                    }
                }
            }
        }
    }

    /**
     * Messages are joined with no separator. An empty string means no cell has an error.
     */
    public String getErrorMsg() {
        String toastStr = "";
        String cellMsg;
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cellMsg = cell.getErrorMsg();
                if (IFStringUtils.isNotBlank(cellMsg)) {
                    toastStr += cellMsg;
                }
            }
        }

        return toastStr;
    }

    /**
     * Returns an empty array when no cell has an error. Otherwise element 0 holds reportIndex,
     * local, columnrows and message, and element 1 holds fr_verifyinfo, with success false and one
     * info entry per failing cell.
     */
    public JSONArray getErrorJSON() throws JSONException {
        String toastStr = "";
        String cellMsg;
        JSONArray jService = new JSONArray();
        JSONObject result = new JSONObject();
        result.put("reportIndex", (reportUI.getCurPageIndex()) - 1);
        JSONArray info = new JSONArray();
        String name = "";
        JSONArray colRow = new JSONArray();
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cellMsg = cell.getErrorMsg();
                if (IFStringUtils.isNotBlank(cellMsg)) {
                    toastStr += cellMsg;
                    name = IFColumnRow.getStringWithColRow(cell.getColumn(), cell.getRow());
                    colRow.put(name);
                    // Each info entry is the cell name followed by its message, with newlines
                    // turned into colons.
                    info.put(name + cellMsg.replace("\n", ":"));
                }
            }
        }
        if (IFStringUtils.isEmpty(toastStr)) {
            jService = new JSONArray();
        } else {
            result.put("local", true);
            result.put("columnrows", colRow);
            result.put("message", toastStr);
            jService.put(result);
            JSONObject jInfo = new JSONObject();
            jInfo.put("success", false);
            jInfo.put("info", info);
            JSONObject verify = new JSONObject();
            verify.put("fr_verifyinfo", jInfo);
            jService.put(1, verify);
        }

        return jService;
    }

    /**
     * Returns the widget of the first match, or null when no cell sits there.
     */
    public IFBaseWidget getWidgetByCell(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                return cell.getWidget();
            }
        }

        return null;
    }

    public IFBaseWidget getWidgetByName(String name) {

        for (IFCell cell : allCellsTmp) {
            // Names are compared with IFComparatorUtils.equalsNoCap, and only the first matching
            // cell is used.
            if (cell != null && IFComparatorUtils.equalsNoCap(cell.getWidgetName(), name)) {
                return cell.getWidget();
            }
        }
        return null;
    }

    public IFBaseWidget[] getWidgetsByName(String name) {
        ArrayList<IFBaseWidget> widgetList = new ArrayList<IFBaseWidget>();
        for (IFCell cell : allCellsTmp) {
            // Collects the widgets of every cell whose name matches. The result is an empty array
            // when none match.
            if (cell != null && IFComparatorUtils.equalsNoCap(cell.getWidgetName(), name)) {
                widgetList.add(cell.getWidget());
            }
        }
        return widgetList.toArray(new IFBaseWidget[widgetList.size()]);
    }

    public void setReportIndex(int reportIndex) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.setReportIndex(reportIndex);
            }
        }
    }

    /**
     * 获取所有Cell的值
     *
     * @return 所有Cell的值
     */
    public JSONObject getAllCellData() {
        // Keys are column-row strings from IFColumnRow.getStringWithColRow, each mapped to an
        // object holding value. A JSONException is logged and that cell is left out.
        JSONObject resultCells = new JSONObject();

        for (IFCell cell : allCellsTmp) {

            if (cell != null) {
                JSONObject value = new JSONObject();
                try {
                    value.put("value", cell.getCellValue());
                    resultCells.put(IFColumnRow.getStringWithColRow(cell.getColumn(), cell.getRow()), value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }

        return resultCells;
    }

    /**
     * 获得所有的列坐标
     *
     * @return 列坐标
     */
    public JSONArray getColArray() {
        int colNum = -1;
        JSONArray colArray = new JSONArray();
        for (IFCell cell : allCellsTmp) {

            if (cell != null) {
                // A column is added only when it exceeds the largest column seen so far, so the
                // array is strictly increasing and depends on cell order. For example, columns 0,
                // 2, 1, 3 yield 0, 2, 3.
                if (cell.getColumn() > colNum) {
                    colNum = cell.getColumn();
                    colArray.put(colNum);
                }
            }
        }
        return colArray;
    }

    /**
     * 获得所有的行坐标
     *
     * @return 行坐标
     */
    public JSONArray getRowArray() {
        int rowNum = -1;
        JSONArray rowArray = new JSONArray();
        for (IFCell cell : allCellsTmp) {

            if (cell != null) {
                // Rows use the same rule: a row is added only when it exceeds the largest seen so
                // far.
                if (cell.getRow() > rowNum) {
                    rowNum = cell.getRow();
                    rowArray.put(rowNum);
                }
            }
        }
        return rowArray;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing is left entirely to the base class.
        super.onDraw(canvas);
    }
}
