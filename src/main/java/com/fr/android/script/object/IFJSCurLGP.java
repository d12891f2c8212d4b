/*
 * Gives scripts a view of the report block on screen. It holds the main grid and up to three
 * frozen-pane grids taken from an IFReportUI. Writes are copied to each non-null grid so every
 * pane shows the same value. Reads use only the main grid and return "" when it is absent. Until
 * setGrid runs with a report UI, all grids are null, writes do nothing and reads return "".
 */
package com.fr.android.script.object;

import com.fr.android.report.IFAbstractGrid;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.script.IFJSHelper;

public class IFJSCurLGP {
    public IFJSForm form;
    public IFGrid grid;
    public IFAbstractGrid frozenGrid;
    public IFAbstractGrid frozenGrid4Col;
    public IFAbstractGrid frozenGrid4Row;

    public void setForm(IFJSForm ifjsForm) {
        this.form = ifjsForm;
    }

    /**
     * A null reportUI leaves the earlier grids in place.
     */
    public void setGrid(IFReportUI reportUI) {
        if(reportUI != null) {
            grid = reportUI.getGrid();
            frozenGrid4Col = reportUI.getFrozenGridCol();
            frozenGrid = reportUI.getFrozenGrid();
            frozenGrid4Row = reportUI.getFrozenGridRow();
        }
    }

    /**
     * Pushes the value to all four panes and skips any that are missing. The int overload below
     * does the same, only in a different pane order.
     */
    public void setCellValue(String column, String row, String value) {
        if(grid != null) {
            grid.setCellValue(column, row, value);
        }
        if(frozenGrid4Col != null) {
            frozenGrid4Col.setCellValue(column, row, value);
        }
        if(frozenGrid != null) {
            frozenGrid.setCellValue(column, row, value);
        }
        if(frozenGrid4Row != null) {
            frozenGrid4Row.setCellValue(column, row, value);
        }
    }

    public void setCellValue(int col, int row, String value) {
        if(grid != null) {
            grid.setCellValue(col, row, value);
        }
        if(frozenGrid != null) {
            frozenGrid.setCellValue(col, row, value);
        }
        if(frozenGrid4Col != null) {
            frozenGrid4Col.setCellValue(col, row, value);
        }
        if(frozenGrid4Row != null) {
            frozenGrid4Row.setCellValue(col, row, value);
        }
    }

    public String getCellValue(String cell) {
        String value = "";
        if(grid != null) {
            value = grid.getCellValue(cell);
        }
        return value;
    }

    /**
     * Frozen panes are not read. For example, with no main grid, getCellValue(0, 0) returns "".
     */
    public String getCellValue(int col, int row) {
        String value =  "";
        if(grid != null) {
            value = grid.getCellValue(col, row);
        }
        return value;
    }

    public String _get$TDCell(int column, int row) {
        IFJSHelper.showNoSupportInfo("_get$TDCell");
        return "";
    }

    public String _get$TDCell(String column) {
        IFJSHelper.showNoSupportInfo("_get$TDCell");
        return "";
    }

    /**
     * Only the main grid runs the linkage, not the frozen panes.
     */
    public void doSomeLinkAfterCellValueChangeInJS(int col,int row, String value) {
        if(grid != null){
            grid.doSomeLinkAfterCellValueChangeInJS(col,row, value);
        }
    }
}
