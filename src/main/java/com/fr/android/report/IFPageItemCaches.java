/*
 * Holds what one page item needs in order to draw: its cells, chart options, HTML web view caches,
 * pixel size, scale bounds and a frozen-row flag. A grid sets the size through setItemWidth and
 * setItemHeight and adds cells and charts. The getters return arrays, and an empty array when a
 * list is empty. The report UI, sheet name and report widget name setters pass their value only to
 * the non-null cells present at that moment, so they must run after the cells are added.
 */
package com.fr.android.report;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 存放cell的缓存中间类，为了实现item布局的多样性，cell的根部是pageItem
 * <p/>
 * 用来存储做缓存
 */
public class IFPageItemCaches {

    private int itemWidth;    // item宽度
    private int itemHeight;    // item高度

    private List<IFCell> cells = new ArrayList<IFCell>();
    private List<JSONObject> chartOptions = new ArrayList<JSONObject>();

    //对Html的网页的数据缓存
    private List<IFCell4WebViewCache> cellWebView4Html = new ArrayList<IFCell4WebViewCache>();

    //是否为frozen row 针对于multiRow 而言
    private boolean isFrozenRow = false;


    /**
     * Stays at -1 until it is set.
     */
    private int entryinfoid = -1;

    /**
     * All three scales start at 1.
     */
    private float initScale = 1;
    private float minScale = 1;
    private float maxScale = 1;


    public IFPageItemCaches(boolean isFrozen) {
        this.isFrozenRow = isFrozen;
    }

    public IFCell[] getCells() {
        // Returns a new array on each call, so changing the array does not change the list.
        return cells == null || cells.isEmpty() ? new IFCell[0] : cells.toArray(new IFCell[cells.size()]);
    }

    public void initScale(float initScale, float minScale, float maxScale) {
        this.initScale = initScale;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public boolean isToScaleLarger() {
        // True when the initial scale is at or below the minimum. For example, init 0.8 with min
        // 0.8 gives true, and so do the defaults of 1.
        return initScale <= minScale;
    }

    public float getInitScale() {
        return initScale;
    }

    /**
     * 设置reportUI
     *
     * @param reportUI
     */
    public void setWithReportUI(IFReportUI reportUI) {

        if (cells != null && !cells.isEmpty()) {
            for (int i = 0, len = cells.size(); i < len; i++) {
                IFCell cell = cells.get(i);
                if (cell != null) {
                    cell.setReportUI(reportUI);
                }
            }
        }
    }

    /**
     * 设置sheetName
     *
     * @param sheetName
     */
    public void setSheetName(String sheetName) {
        if (cells != null && !cells.isEmpty()) {
            for (int i = 0, len = cells.size(); i < len; i++) {
                IFCell cell = cells.get(i);
                if (cell != null) {
                    cell.setSheetName(sheetName);
                }
            }
        }
    }

    /**
     * 设置当前报表Widget的名字，可作为唯一标志符
     *
     * @param reportWidgetName
     */
    public void setReportWidgetName(String reportWidgetName) {
        if (cells != null && !cells.isEmpty()) {
            for (int i = 0, len = cells.size(); i < len; i++) {
                IFCell cell = cells.get(i);
                if (cell != null) {
                    cell.setCurrentReportWidgetName(reportWidgetName);
                }
            }
        }
    }

    public void addCell(IFCell cell) {
        // Null cells are accepted, and the propagating setters skip them.
        this.cells.add(cell);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public JSONObject[] getChartOptions() {
        return chartOptions == null || chartOptions.isEmpty() ? new JSONObject[0] :
                chartOptions.toArray(new JSONObject[chartOptions.size()]);
    }

    public void addChartOption(JSONObject option) {
        if (chartOptions == null) {
            return;
        }

        // Options are kept in the order they are added, and getChartOptions returns them in that
        // order.
        this.chartOptions.add(option);
    }

    public IFCell4WebViewCache[] getCellWebView4Html() {
        return cellWebView4Html == null || cellWebView4Html.isEmpty() ? new IFCell4WebViewCache[0] :
                cellWebView4Html.toArray(new IFCell4WebViewCache[cellWebView4Html.size()]);
    }

    public void addCellWebView4Html(IFCell4WebViewCache cellWebView) {
        if (cellWebView4Html == null) {
            return;
        }
        // Caches are kept in the order they are added, and getCellWebView4Html returns them in
        // that order.
        cellWebView4Html.add(cellWebView);
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    public void setEntryinfoid(int entryinfoid) {
        this.entryinfoid = entryinfoid;
    }

    public boolean isFrozenRow() {
        return isFrozenRow;
    }

    public void setIsFrozen(boolean isFrozen) {
        this.isFrozenRow = isFrozen;
    }
}
