/*
 * Abstract base for what a cell shows. Subclasses must implement drawContent and doClick. The
 * other methods default to no-ops or neutral results such as true, "", null or an empty
 * JSONObject. IFCell holds one instance and forwards to it, passing report id, sheet name, report
 * UI and index through setters after construction. rect is the content area given at creation;
 * getRect and getRealRect both return it unless overridden.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.write.IFWriteDataNode;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 表格模块：各个单元格的data
 */
public abstract class IFCellContent {

    protected Context context;
    protected String type;

    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;

    public static final String ELLIPSIS = "...";

    protected String reportlet;
    protected int entryInfoId;
    protected String sheetName;

    protected boolean isError = false;
    protected boolean disable = false;
    protected boolean invisible = false;
    protected Rect rect;
    protected int reportIndex = 0;

    public IFCellContent(Context context,
                         org.mozilla.javascript.Context jsCx,
                         Scriptable parentScope,
                         JSONObject options,
                         Rect rect) {
        // options is not read here; parsing it is left to subclasses.
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.rect = rect;
    }

    public void setReportUI(IFReportUI reportUI) {

    }

    public void setReportletId(String reportlet, int entryInfoId) {
        this.reportlet = reportlet;
        this.entryInfoId = entryInfoId;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
        // By default no submit check fails, so any content that does not validate reports success.
        return true;
    }

    public void getSubmitResult(String value, String realValue, IFGrid grid) {

    }

    public boolean hasLastStatus() {
        // By default IFCell.hasLastStatus reports true for this content.
        return true;
    }

    public void restoreNormalEdit() {

    }


    public String getErrorMsg() {
        return "";
    }

    public JSONObject getJSON() {
        return new JSONObject();
    }

    public JSONObject getWidgetJSON(){
        return null;
    }

    public void changeWithScaleAndHyperlink(float scale, IFCellHyperlink cellHyperlink) {

    }

    /**
     * 函数 省略号的处理
     *
     * @param labelString
     * @param ctt
     * @return
     */
    protected String dealEllipsis(String labelString, IFChartTextAttr ctt) {
        //如果容不下，要看那个写不下..
        double w_ellipsis = IFGlyphUtils.calculateTextDimensionWithNoRotation("...", ctt).getWidth();
        // Looks for the shortest tail at least as wide as "...", then keeps n - i characters.
        // Example: for "abcdef" where "ef" (i = 2) is the first wide enough tail, the result is
        // "abcd...". If no tail is wide enough, i ends at n + 1 and only "..." is returned; an
        // empty label also gives "...".
        int n = labelString.length();
        int i = 1;
        for (; i <= n; i++) {
            // Tails grow one character at a time from the end and each is measured again with ctt,
            // so the cost grows with label length and depends on the font attributes passed.
            String temp = labelString.substring(n - i, n);
            if (IFGlyphUtils.calculateTextDimensionWithNoRotation(temp, ctt).getWidth() >= w_ellipsis) {
                break;
            }
        }
        labelString = labelString.substring(0, Math.max(0, labelString.length() - i)) + "...";
        return labelString;
    }


    public void setData(String val) {

    }

    public Rect getRealRect(){
        // The base real rect is the same object as getRect; subclasses that lay out differently
        // override it.
        return rect;
    }

    public String getValue() {
        return null;
    }

    public IFBaseWidget getWidget() {
        return null;
    }

    public String getWidgetName() {
        return null;
    }

    public List<String> getDependence(){
        // Returns null, not an empty list, and IFCell.getDependence passes this through to its
        // caller.
        return null;
    }


    public void checkSubmitData(List<IFWriteDataNode> list){

    }

    /**
     * 函数：得到每个单元格的rect---区域
     * @return
     */
    public Rect getRect(){
        return rect;
    }

    /**
     * 函数：绘画显示用
     * @param canvas     画布
     * @param p          画笔
     * @param ctt        字体属性
     */
    public abstract void drawContent(Canvas canvas, Paint p, IFChartTextAttr ctt);


    /**
     * 函数：点击应该做的事情
     * @param event       坐标值
     */
    public abstract void doClick(MotionEvent event);

    public void setError() {
        // This only sets the flag, and nothing in the base class clears it; subclasses decide how
        // an error shows.
        isError = true;
    }

    public void setWidgetData(String val) {

    }

    public void setReportIndex(int reportIndex){
        // Example: an index of 3 is stored as 2, and 0 would be stored as -1.
        this.reportIndex = reportIndex - 1;//这里的index是行号的意思 从1开始 需要-1
    }

    public String getExternalChangedValue(){
        return "";
    }

    public String getType(){
        return "";
    }

    public void doOneClick4Test(){

    }

}
