/*
 * Wraps one report cell. The constructor reads row and column, the hyperlink and the style from
 * the cell's JSON, builds the border and background from that style, and then asks
 * IFCellContentFactory for the content object that draws the cell and handles its input. Drawing
 * is split between drawCellBackground and drawCellContentAndBroder, and each one skips a cell
 * whose rect is null or empty. A click goes to the hyperlink first and then to the content. Most
 * other public methods forward to the content and return a neutral value when no content was
 * created.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.write.IFWriteDataNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCell {

    private String reportWidgetName;
    private Context context;

    private boolean showAsHTML = false;
    private String sessionid;

    private IFCellContent singleCell;
    private IFCellHyperlink cellHyperlink;
    private IFChartTextAttr textAttr = new IFChartTextAttr();

    private int row, column;
    private Rect rect, realRect;

    private IFCellBackground cellBackground;
    private IFCellBorder cellBorder;

    public IFCell(Context context,
                  org.mozilla.javascript.Context jsCx,
                  Scriptable parentScope,
                  JSONObject options,
                  Rect scrollRect,
                  String sessionid,
                  float scale,
                  IFHyperLinkDynamicHandler dynamicHandler) {
        this.context = context;
        // With null options, every field except context stays unset. rect stays null, so both draw
        // methods return at once, and the forwarding methods give their defaults.
        if (options == null) {
            return;
        }
        // Row and column must be read before dealWithRect, which uses them to decide the inset.
        this.column = options.optInt("col");
        this.row = options.optInt("row");
        // dealWithRect changes scrollRect in place, so rect and realRect are the same object. The
        // content built below also gets the 1-pixel inset.
        this.rect = dealWithRect(scrollRect);
        this.realRect = scrollRect;
        this.sessionid = sessionid;

        /* 初始化超链 */
        this.cellHyperlink = new IFCellHyperlink(context, jsCx, parentScope, sessionid, options, dynamicHandler);
        // Only the presence of the "showAsHtml" key counts; its value is never read.
        this.showAsHTML = options.has("showAsHtml");

        /* style 样式 */
        JSONObject cellStyle = options.optJSONObject("style");
        // initStyle needs rect from above. It must also run before createSingleCell, because
        // dealContentRectOutBorder reads cellBorder to narrow the content area. Swapping the steps
        // would give the content the full cell width.
        initStyle(cellStyle);

        /* 创建真正的单元格 */
        createSingleCell(context, jsCx, parentScope, options, scrollRect, sessionid, scale);
    }

    protected void createSingleCell(Context context,
                                    org.mozilla.javascript.Context jsCx,
                                    Scriptable parentScope,
                                    JSONObject options, Rect scrollRect,
                                    String sessionid, float scale) {
        this.singleCell = IFCellContentFactory.createCellDraw(context, jsCx, parentScope, options,
                dealContentRectOutBorder(scrollRect), sessionid);
        // The factory returns null for unmapped types or failed construction. In that case scale
        // and hyperlink are never applied, and the cell can still draw its border and background.
        if (singleCell != null) {
            singleCell.changeWithScaleAndHyperlink(scale, cellHyperlink);
        }
    }

    /**
     * 去掉左右边框宽度后的内容区域
     */
    private Rect dealContentRectOutBorder(Rect scrollRect) {
        // With no border, the input rect itself is returned, not a copy. Example: left 10, right
        // 110, left border 2, right border 1 gives a content area from 12 to 109. Border widths
        // are truncated by the int cast.
        Rect tempRect = scrollRect;
        if (cellBorder != null) {
            tempRect = new Rect(scrollRect.left, scrollRect.top, scrollRect.right, scrollRect.bottom);
            tempRect.left = scrollRect.left + (int) cellBorder.getLeftBorderWidth();
            tempRect.right = scrollRect.right - (int) cellBorder.getRightBorderWidth();
        }
        return tempRect;
    }

    /**
     * A null style leaves cellBorder null and clears the background. With a style, a border object
     * is always made, even when "border" is absent. IFCellBorder then draws nothing and reports
     * widths of 0.
     */
    private void initStyle(JSONObject cellStyle) {
        if (cellStyle != null) {
            /* 初始化边框 */
            this.cellBorder = new IFCellBorder(cellStyle.optJSONObject("border"), rect);

            /* 初始化背景颜色 */
            JSONObject bg = cellStyle.optJSONObject("background");
            this.cellBackground = bg == null ? null : new IFCellBackground(cellStyle.optJSONObject("background"), rect);
        } else {
            this.cellBackground = null;
        }
    }

    public boolean isShowAsHTML() {
        return this.showAsHTML;
    }

    public void setSheetName(String sheetName) {
        if (singleCell != null) {
            this.singleCell.setSheetName(sheetName);
        }
    }

    public void setReportId(String tpl_id, int entryInfoId) {
        if (singleCell != null) {
            this.singleCell.setReportletId(tpl_id, entryInfoId);
        }
    }

    public void setReportUI(IFReportUI reportUI) {
        if (singleCell != null) {
            this.singleCell.setReportUI(reportUI);
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Rect getRect() {
        // Once content exists, its rect is reported instead of this one. When there is a border,
        // that is the border-narrowed copy.
        return this.singleCell == null ? rect : this.singleCell.getRect();
    }

    /**
     * Only the rect used by the empty-size checks changes. Border, background and content keep the
     * rects they were given at construction.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void drawCellContentAndBroder(Canvas canvas, Paint paint) {
        // This tests rect, not content, so a cell whose content failed to build still draws its
        // border.
        if (isNoSpaceToDrawStyle()) return;
        if (paint == null) {
            paint = new Paint();
        }
        // The caller's paint is reset here, so settings from the previous cell do not carry over.
        paint.reset();
        // HTML cells skip their own content, except image cells. The border is drawn after the
        // content so it lies on top.
        if (!isShowAsHTML() || singleCell instanceof IFImageTypeCell) {
            drawCellContent(canvas, paint);
        }
        if (cellBorder != null) {
            cellBorder.drawBorder(canvas, paint);
        }

    }

    public void drawCellBackground(Canvas canvas, Paint paint) {
        if (isNoSpaceToDrawStyle()) return;
        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();
        if (cellBackground != null) {
            cellBackground.drawBackground(canvas, paint);
        }

    }

    /**
     * Unlike isNoSpaceToDrawStyle, this also requires a content object.
     */
    private boolean isNoToDrawContent() {
        return singleCell == null || rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    private boolean isNoSpaceToDrawStyle() {
        return rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    private void drawCellContent(Canvas canvas, Paint paint) {
        if (isNoToDrawContent()) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();
        singleCell.drawContent(canvas, paint, textAttr);
        // realRect is overwritten after every draw with the content's real rect; the base
        // IFCellContent returns its own rect.
        realRect = singleCell.getRealRect();
    }

    public void clickHandler(MotionEvent event) {
        final String fr_not_available_offline_state = IFInternationalUtil.
                getString("fr_not_available_offline_state");
        // When offline or on a temporary page, a cell with a hyperlink only shows the red notice
        // and returns, so the content's doClick is skipped too. Without a hyperlink, doHyperlink
        // is still called.
        if (this.cellHyperlink != null) {
            if (this.cellHyperlink.hasHyperlink() && (IFAppConfig.isOffLine || IFContextManager.isFromTempPage())) {
                IFUITopMessager.topInfo(IFContextManager.getDeviceContext(),
                        fr_not_available_offline_state, IFUIConstants.TEXT_COLOR_RED);
                return;
            }
            cellHyperlink.doHyperlink(context);
            // Related actions run only after setCurrentReportWidgetName has given a non-empty
            // name.
            if (IFStringUtils.isNotEmpty(reportWidgetName)) {
                IFLinkManager.dealRelateAction4Phone(reportWidgetName, cellHyperlink.getRelatedList(), sessionid);
            }
        }
        if (singleCell != null) {
            this.singleCell.doClick(event);
        }
    }

    /**
     * 函数 测试模块拿来 进行单元格单击处理的
     */
    public void doOneClick4Test() {
        // Same flow as clickHandler, but it ends with the content's doOneClick4Test, so no
        // MotionEvent is needed.
        final String fr_not_available_offline_state = IFInternationalUtil.
                getString("fr_not_available_offline_state");
        if (this.cellHyperlink != null) {
            if (this.cellHyperlink.hasHyperlink() && (IFAppConfig.isOffLine || IFContextManager.isFromTempPage())) {
                IFUITopMessager.topInfo(IFContextManager.getDeviceContext(),
                        fr_not_available_offline_state, IFUIConstants.TEXT_COLOR_RED);
                return;
            }
            cellHyperlink.doHyperlink(context);
            if (IFStringUtils.isNotEmpty(reportWidgetName)) {
                IFLinkManager.dealRelateAction4Phone(reportWidgetName, cellHyperlink.getRelatedList(), sessionid);
            }
        }
        if (singleCell != null) {
            this.singleCell.doOneClick4Test();
        }
    }

    public String getErrorMsg() {
        return singleCell != null ? singleCell.getErrorMsg() : null;
    }

    /**
     * 函数 代表这一个单元格的信息了
     */
    public JSONObject getJSON() {
        // Gives an empty object rather than null when there is no content, unlike getWidgetJSON.
        return singleCell != null ? singleCell.getJSON() : new JSONObject();
    }

    public JSONObject getWidgetJSON() {
        return singleCell != null ? singleCell.getWidgetJSON() : null;
    }

    public void setCurrentReportWidgetName(String reportWidgetName) {
        this.reportWidgetName = reportWidgetName;
    }

    public List<String> getDependence() {
        // The empty list only covers missing content. The content's own result is passed through,
        // and the base IFCellContent returns null.
        if (singleCell == null) return new ArrayList<String>();
        return singleCell.getDependence();
    }

    public void checkSubmitData(List<IFWriteDataNode> sList) {
        if (singleCell != null) {
            this.singleCell.checkSubmitData(sList);
        }
    }

    public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
        if (singleCell == null) return false;
        return singleCell.getSubmitResult(requestCode, value, realValue, grid);
    }

    public void getSubmitResult(String value, String realValue, IFGrid grid) {
        if (singleCell != null) {
            this.singleCell.getSubmitResult(value, realValue, grid);
        }
    }

    public boolean hasLastStatus() {
        // A cell without content counts as having its last status.
        return singleCell == null || this.singleCell.hasLastStatus();
    }

    public void restoreNormalEdit() {
        if (singleCell != null) {
            this.singleCell.restoreNormalEdit();
        }
    }

    public void setData(String val) {
        if (singleCell != null) {
            this.singleCell.setData(val);
        }
    }

    public void setRed() {
        if (singleCell != null) {
            this.singleCell.setError();
        }
    }

    public void setWidgetData(String val) {
        if (singleCell != null) {
            this.singleCell.setWidgetData(val);
        }
    }

    public String getCellValue() {
        // Gives "" only when there is no content. The base content's getValue returns null, which
        // passes through unchanged.
        return singleCell == null ? "" : singleCell.getValue();
    }

    public IFBaseWidget getWidget() {
        return singleCell == null ? null : singleCell.getWidget();
    }

    public String getWidgetName() {
        return singleCell == null ? "" : singleCell.getWidgetName();
    }

    /**
     * 第0行或第0列的单元格向内偏移1像素
     */
    private Rect dealWithRect(Rect input) {
        // Example: row 0, column 3 and rect (10,0,50,20) become (10,1,50,20). Row 0 and column 0
        // move both left and top by 1. The input object itself is changed.
        if (input == null) return null;
        if (row != 0 && column != 0) {
            return input;
        }
        int xoff = (column == 0 ? 1 : 0);
        int yoff = (row == 0 ? 1 : 0);
        input.set(input.left + xoff, input.top + yoff, input.right, input.bottom);
        return input;
    }

    public void setReportIndex(int index) {
        if (singleCell != null) {
            this.singleCell.setReportIndex(index);
        }
    }

    public void updateHyperLink(JSONObject paras) {
        if (cellHyperlink != null) {
            this.cellHyperlink.updateHyperlinkParas(paras);
        }
    }

    public String getExternalChangedValue() {
        return singleCell != null ? singleCell.getExternalChangedValue() : "";
    }

    public String getType() {
        return singleCell != null ? singleCell.getType() : "";
    }

    public float getBottomBorderWidth() {
        // Without a border object both widths are 0.
        return cellBorder == null ? 0 : cellBorder.getBottomBorderWidth();
    }

    public float getRightBorderWidth() {
        return cellBorder == null ? 0 : cellBorder.getRightBorderWidth();
    }
}
