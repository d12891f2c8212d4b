/*
 * Serves as the script facade for the report content area. Setters store the page index, total
 * page count, the current grid block (IFJSCurLGP) and the IFReportContentUI, and the other methods
 * forward to these. Calls that go to reportContentUI are skipped while it is null, and the getters
 * then return null or an empty array. Cell writes go through curLGP, which must be set first.
 * Several methods only show a notice through IFJSHelper.showNoSupportInfo and ignore their
 * arguments.
 */
package com.fr.android.script.object;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.script.IFJSHelper;

public class IFJSContentPane {
    public int currentPageIndex;  //当前展示的内容是第几页(sheet)
    public int reportTotalPage;  // 报表总页数
    public IFJSCurLGP curLGP;  //当前显示的curLage报表块LargeGridPane
    private IFReportContentUI reportContentUI;
    public void setCurLGP(IFJSCurLGP curLGP) {
        this.curLGP = curLGP;
    }

    public void setReportContentUI(IFReportContentUI reportContentUI) {
        this.reportContentUI = reportContentUI;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setReportTotalPage(int reportTotalPage) {
        this.reportTotalPage = reportTotalPage;
    }

    public void setCellValue(int sheetNumber, int col, int row) {
        IFJSHelper.showNoSupportInfo("sheetNumber para");
    }

    public void deleteReportRC(int begin, int endRow) {
        IFJSHelper.showNoSupportInfo("deleteReportRC");
    }

    public void appendRows(int num) {
        IFJSHelper.showNoSupportInfo("appendRows");
    }

    /**
     * After the notice it returns an empty string, whatever the arguments.
     */
    public String getCellValue(int sheetNumber, int col, int row) {
        IFJSHelper.showNoSupportInfo("contentPane.getCellValue");
        return "";
    }

    /**
     * Parses the cell reference strings with IFColumnRow, then delegates to the int overload.
     */
    public void setCellValue(String column, String row, String value) {
        setCellValue(IFColumnRow.colFromString(column), IFColumnRow.rowFromString(column), value);
    }

    public void makeHighLight(String para0, String para1) {

    }

    /**
     * Writes through curLGP to every grid pane it holds, then lets the main grid run its follow-up
     * linkage for the change. curLGP must be set beforehand.
     */
    public void setCellValue(int col, int row, String value) {
        curLGP.setCellValue(col, row, value);
        curLGP.doSomeLinkAfterCellValueChangeInJS(col,row,value);
    }

    public void setAppearRefresh() {
        if(reportContentUI != null) {
            reportContentUI.enableAppearRefresh();
        }
    }

    public void verifyReport() {
        if(reportContentUI != null) {
            reportContentUI.verifyReport();
        }
    }


    public void writeReport() {
        if(reportContentUI != null) {
            reportContentUI.writeReport();
        }
    }

    public void verifyAndWriteReport() {
        if(reportContentUI != null) {
            reportContentUI.verifyAndWrite();
        }
    }

    public IFBaseWidget getWidgetByCell(String cell) {
        IFBaseWidget baseWidget = null;
        if(reportContentUI != null) {
            baseWidget = reportContentUI.getWidgetByCell(cell);
        }
        return baseWidget;
    }

    public IFBaseWidget getWidgetByName(String widgetName) {
        IFBaseWidget baseWidget = null;
        if(reportContentUI != null) {
            baseWidget = reportContentUI.getWidgetByName(widgetName);
        }
        return baseWidget;
    }

    public IFBaseWidget[] getWidgetsByName(String widgetName) {
        // Starts as an empty array so callers never get null when no UI is attached. Whatever
        // reportContentUI returns is passed through unchanged.
        IFBaseWidget[] baseWidgets = new IFBaseWidget[0];
        if(reportContentUI != null) {
            baseWidgets = reportContentUI.getWidgetsByName(widgetName);
        }
        return baseWidgets;
    }

    public void gotoFirstPage() {
        if(reportContentUI != null) {
            reportContentUI.gotoFirstPage();
        }
    }

    public void gotoPreviousPage() {
        if(reportContentUI != null) {
            reportContentUI.gotoPreviousPage();
        }
    }

    public void gotoNextPage() {
        if(reportContentUI != null) {
            reportContentUI.gotoNextPage();
        }
    }

    public void gotoLastPage() {
        if(reportContentUI != null) {
            reportContentUI.gotoLastPage();
        }
    }

    /**
     * The page number is passed unchanged to reportContentUI.
     */
    public void gotoPage(int page) {
        if(reportContentUI != null) {
            reportContentUI.gotoPage(page);
        }
    }
}
