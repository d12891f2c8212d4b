/*
 * Lays out and draws an alert line for a value axis: one line segment across the plot at a
 * configured value, plus a text label. The JSON constructor reads the value, colour, alpha, line
 * style, font and label text. dealWithAlertLine turns the value into a screen point and builds the
 * segment in lines and the label rectangle in labelBounds. It then checks that rectangle against a
 * shared IFBoundsManager, so it must run before draw. draw then paints the segment and the wrapped
 * label. The layout and draw methods need an axis set through setValueAxisGlyph first; the
 * constructor uses its own axis argument only to format the label value.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFChartAlertValueGlyph {
    private IFNumberAxisGlyph axisGlyph;
    private String alertValueFormula = "";
    private IFChartAttrColor alertLineColor = new IFChartAttrColor(Color.RED);
    private IFChartAttrLineStyle alertLineStyle = new IFChartAttrLineStyle(IFLine.THIN);
    private int alertLineAlpha = 255;
    private String alertContent = "";
    private IFFont alertFont = new IFFont();
    private IFPosition alertPosition = IFPosition.RIGHT;
    private String alertNameInPaneSelect = "";
    private int index = 0;
    /**
     * Holds one segment, which dealWithAlertLine fills in; its entries stay null until that method
     * runs with a point it could resolve.
     */
    private IFChartLine2D[] lines = new IFChartLine2D[1];
    /**
     * Label area in screen coordinates. It is null until layout runs, and set back to null when it
     * overlaps bounds already held by the manager; drawText then draws nothing.
     */
    private IFChartRect labelBounds;
    private static final int PRE_GAP_ALERT = 20;
    private static final int ALERT_LABEL_LINE_GAP = 2;
    /**
     * Gap in pixels between the label and the line end, axis labels or axis title. The left label
     * on a left axis uses it twice.
     */
    public static final double OFFSET = 4.0;
    /**
     * Fraction of the plot width that a label beside a left or right axis may take before
     * wrapping; a 500-pixel plot gives 60 pixels.
     */
    public static final double ALERT_LABEL_MAX_WIDTH_PERCENT = 0.12;
    IFChartTextAttr textAttr;
    private double indexValue;
    private IFChartGeneralPath alertLabelPaths;

    public IFChartAlertValueGlyph() {

    }

    public IFChartAlertValueGlyph(JSONObject option, IFAxisGlyph axisGlyph) {
        alertValueFormula = option.optString("formula");
        // Strips one pair of surrounding brackets, so "[75]" becomes "75", which draw and layout
        // can then parse as a number.
        if (alertValueFormula.startsWith("[") && alertValueFormula.endsWith("]")){
            alertValueFormula = alertValueFormula.substring(1, alertValueFormula.length() - 1);
        }
        int color = IFHelper.rgb2Color(option.optJSONObject("attrLineColor").optString("seriesColor"));
        alertLineColor.setSeriesColor(color);
        alertPosition = IFPosition.parse(option.optInt("alertPosition"));
        // The option is a 0 to 1 fraction scaled to a paint alpha and truncated by the cast, so
        // 0.5 gives 127.
        alertLineAlpha = (int)(option.optDouble("alertLineAlpha") * 255);
        alertLineStyle.setLineStyle(IFLine.parse(option.optJSONObject("attrLineStyle").optInt("lineStyle")));
        alertContent = option.optString("alertContent");
        // Appends the axis-formatted value in parentheses, so the label reads like "Limit(75)",
        // with the number shown as the axis formats it.
        alertContent = alertContent + "(" + axisGlyph.value2String(IFStringUtils.string2Double(alertValueFormula)) + ")";
        alertFont = new IFFont(option.optJSONObject("alertFont"));
        textAttr = new IFChartTextAttr(alertFont);
    }

    public void setIndexValue(double indexValue) {
        this.indexValue = indexValue;
    }

    public void setAlertLabelPaths(IFChartGeneralPath generalPath) {
        this.alertLabelPaths = generalPath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValueAxisGlyph(IFNumberAxisGlyph axisGlyph) {
        this.axisGlyph = axisGlyph;
    }

    public IFNumberAxisGlyph getValueAxisGlyph() {
        return this.axisGlyph;
    }

    public void setAlertValueFormula(String alerFormula) {
        this.alertValueFormula = alerFormula;
    }

    public String getAlertValueFormula() {
        return this.alertValueFormula;
    }

    public void setAlertPosition(IFPosition alertPosition) {
        this.alertPosition = alertPosition;
    }

    public IFPosition getAlertPosition() {
        return this.alertPosition;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    public String getAlertContent() {
        return this.alertContent;
    }

    public void setLineColor(IFChartAttrColor lineColor) {
        this.alertLineColor = lineColor;
    }

    public IFChartAttrColor getLineColor() {
        return this.alertLineColor;
    }

    public void setLineStyle(IFChartAttrLineStyle lineStyle) {
        this.alertLineStyle = lineStyle;
    }

    public IFChartAttrLineStyle getLineStyle() {
        return this.alertLineStyle;
    }

    public void setAlertFont(IFFont alertFont) {
        this.alertFont = alertFont;
    }

    public IFFont getAlertFont() {
        return this.alertFont;
    }

    public void setAlertLineAlpha(int alertLineAlpha) {
        this.alertLineAlpha = alertLineAlpha;
    }

    public float getAlertLineAlpha() {
        return this.alertLineAlpha;
    }

    public void setAlertPaneSelectName(String alertNameInPaneSelect) {
        this.alertNameInPaneSelect = alertNameInPaneSelect;
    }

    public String getAlertPaneSelectName() {
        return this.alertNameInPaneSelect;
    }

    public IFChartRect getLabelBounds() {
        return labelBounds;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (!IFStringUtils.isBlank(alertValueFormula)) {
            // Double.valueOf throws NumberFormatException on text that is not a number. The range
            // check that follows includes both limits, so a value equal to the axis max is still
            // drawn.
            double value = Double.valueOf(alertValueFormula);
            if ((value > axisGlyph.getMaxValue()) || (value < axisGlyph.getMinValue())) {
                return;
            }
            drawAlertLine(canvas, paint);
            drawAlertValueLabel(canvas, paint);
        }
    }

    public void drawAlertLine(Canvas canvas, Paint paint) {
        // The colour is set before the alpha because Paint.setColor also replaces the alpha with
        // the colour's own.
        paint.setColor(alertLineColor.getSeriesColor());
        paint.setAlpha(alertLineAlpha);
        paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(alertLineStyle.getLineStyle()));
        for (int i = 0; i < lines.length; i++) {
            lines[i].draw(canvas, paint);
        }
    }

    public void drawAlertValueLabel(Canvas canvas, Paint paint) {
        // Reset clears the stroke width and alpha left by drawAlertLine before the label, in the
        // line's colour, is drawn.
        paint.reset();
        textAttr.setFontColor(alertLineColor.getSeriesColor());
        drawText(canvas, paint, alertContent, textAttr, labelBounds);
    }

    protected void drawText(Canvas canvas, Paint paint, String text, IFChartTextAttr textAttr, IFChartRect gapBounds) {
        if (gapBounds != null) {
            // Rows are wrapped to the width of the label area, then split on newlines.
            String titleText = dealStringAutoWrap(text, textAttr, gapBounds.getWidth());
            String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(titleText);
            String[] al = relineNormalResult.split("\n");
            for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
                double labelX = gapBounds.getX();
                // Each row is placed below the one above it by its own height times its index.
                // With 12-pixel rows in a 30-pixel area, rows sit at offsets 0, 12 and 24, and the
                // third row, which would end at 36, becomes the ellipsis.
                double labelY = gapBounds.getY() + dim.getHeight() * relineIndex;
                IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
                // The first wrapped row that would end below the label area is drawn as an ellipsis
                // at its own row position, and the rows after it are not drawn.
                if (dim.getHeight() + labelY <= gapBounds.getY() + gapBounds.getHeight()) {
                    IFGlyphUtils.drawStrings(canvas, paint, al[relineIndex], textAttr, bound);
                } else {
                    IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
                    break;
                }
            }
        }
    }

    /**
     * Wraps greedily: add one character, measure the text, and when it grows wider than maxWidth,
     * end the row before that character, which then starts the next row. With 8-pixel characters
     * and maxWidth 30, "ABCDE" overflows at "ABCD" (32), which gives "ABC\nDE".
     */
    private String dealStringAutoWrap(String labelString, IFChartTextAttr textAttr, double maxWidth) {
        StringBuffer splitString = new StringBuffer();
        StringBuffer tmpString = new StringBuffer();
        int length = labelString.length();
        for (int i = 0; i < length; i++) {
            char letter = labelString.charAt(i);
            tmpString.append(letter);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpString.toString(), textAttr);
            if (dim.getWidth() > maxWidth) {
                // A backslash that causes the overflow is not moved to the next row; it stays on
                // the current one.
                if (letter != '\\') {
                    splitString.append(tmpString.substring(0, tmpString.length() - 1) + "\n");
                    tmpString.delete(0, tmpString.length() - 1);
                }
            }
        }
        splitString.append(tmpString);
        return splitString.toString();
    }

    /**
     * 处理警戒线的位置，当指定数太大太小或者标签显示区域太小
     *
     * @param boundsManager 绘制区域管理器
     */
    public void dealWithAlertLine(IFBoundsManager boundsManager) {
        if (!IFStringUtils.isBlank(alertValueFormula)) {
            // The axis maps the numeric value to the screen point where the line starts; a null
            // point skips layout for that segment.
            IFPoint2D centerP = axisGlyph.getPoint2D(Double.valueOf(alertValueFormula));
            for (int i = 0; i < lines.length; i++) {
                String text ;

                // Only labels beside a vertical axis are wrapped, to 12 percent of the plot width.
                // Labels for top and bottom axes are measured unwrapped.
                if (axisGlyph.getPosition() == IFPosition.LEFT || axisGlyph.getPosition() == IFPosition.RIGHT) {
                    text = dealStringAutoWrap(alertContent, textAttr,getValueAxisGlyph().getPlotZeroBounds().getWidth() * ALERT_LABEL_MAX_WIDTH_PERCENT);
                } else {
                    text = alertContent;
                }
                IFChartDimension dimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, new IFChartTextAttr(alertFont));
                if (centerP != null && dimension != null) {
                    dealAlertLineWithPosition(i, centerP, dimension, boundsManager);
                }
            }
        }
    }

    private void dealAlertLineWithPosition(int i, IFPoint2D centerP, IFChartDimension dimension, IFBoundsManager boundsManager) {
        if (centerP != null && dimension != null) {
            IFPosition position = axisGlyph.getPosition();
            if (position == IFPosition.BOTTOM || position == IFPosition.TOP) {
                dealAlertLineTopBottom(i, centerP, dimension, position, boundsManager);
            } else {
                dealAlertLineLeftRight(i, centerP, dimension, position, boundsManager);
            }
        }
    }

    /**
     * 左右轴，计算警戒线和文本标签的位置
     *
     * @param i            index
     * @param centerP      线的起始位置
     * @param dimension    标签文本尺寸
     * @param position     坐标轴位置
     * @param boundsManager 绘制区域管理器
     */
    private void dealAlertLineLeftRight(int i, IFPoint2D centerP, IFChartDimension dimension,
                                        IFPosition position, IFBoundsManager boundsManager) {
        IFChartRect bounds = axisGlyph.getPlotZeroBounds();
        // Centres the label on the line vertically and clamps it to the plot top. With the line at
        // y=100 and a 20-pixel label, y is 90.
        double y = centerP.getY() - dimension.getHeight() / 2;
        if (y < bounds.getY()) {
            y = bounds.getY();
        }
        //标签高度不超出绘图区域
        double height = dimension.getHeight();
        // Trims the label height so it ends at the plot bottom. With the plot at 0 to 200 and
        // y=185, height drops from 20 to 15.
        if ((y + height) < (bounds.getY() + bounds.getHeight())) {
        } else {
            height = (bounds.getY() + bounds.getHeight() - y);
        }
        //左边
        if (position == IFPosition.LEFT) {
            // On a left axis the line runs rightward from the axis point for the grid length.
            lines[i] = new IFChartLine2D(centerP.getX(), centerP.getY(), centerP.getX() + axisGlyph.getAxisGridLength(), centerP.getY());
            if(getAlertPosition() == IFPosition.LEFT){
                // The left label sits outside the axis. Its right edge is moved left past the axis
                // width, the axis title width and two offsets.
                labelBounds = new IFChartRect(centerP.getX() - dimension.getWidth() - axisGlyph.getBounds().getWidth() - axisGlyph.getTitleDim().getWidth() - 2 * OFFSET, y, dimension.getWidth(),height);
            }else {
                // The right label is placed from the plot width, less getMaxRightAlert and the
                // distance between the last and zero plot bounds, plus one offset.
                labelBounds = new IFChartRect(centerP.getX() + axisGlyph.getPlotZeroBounds().getWidth() - axisGlyph.getMaxRightAlert() - (axisGlyph.getPlotLastBounds().getX() - axisGlyph.getPlotZeroBounds().getX()) + OFFSET, y, dimension.getWidth(),height);
            }
        }
        //右边
        if (position == IFPosition.RIGHT) {
            // On a right axis the line runs leftward for the grid length and ends at the axis
            // point.
            lines[i] = new IFChartLine2D(centerP.getX() - axisGlyph.getAxisGridLength(), centerP.getY(), centerP.getX(), centerP.getY());
            if(getAlertPosition() == IFPosition.LEFT){
                // A left label ends near getMaxLeftAlert plus the offset; a right label starts
                // beyond the axis width and title.
                labelBounds = new IFChartRect(axisGlyph.getMaxLeftAlert() - dimension.getWidth() + OFFSET, y, dimension.getWidth(),height);
            }else {
                labelBounds = new IFChartRect(centerP.getX() + axisGlyph.getBounds().getWidth() + axisGlyph.getTitleDim().getWidth() + OFFSET, y, dimension.getWidth(),height);
            }
        }
        // An overlapping label is dropped, but its line is still drawn. Otherwise its area is
        // reserved so later labels added to the same manager avoid it.
        if (boundsManager.isInteract(labelBounds)) {
            labelBounds = null;
        } else {
            boundsManager.addBounds(labelBounds);
        }
    }

    private void dealAlertLineTopBottom(int i, IFPoint2D centerP, IFChartDimension dimension,
                                        IFPosition position, IFBoundsManager boundsManager) {
        IFChartRect bounds = axisGlyph.getPlotZeroBounds();
        // Centres the label on the vertical line, clamps it to the plot's left edge, and trims its
        // width at the right edge. The height is kept as measured.
        double x = centerP.getX() - dimension.getWidth() / 2;
        if (x < bounds.getX()) {
            x = bounds.getX();
        }
        double width = dimension.getWidth();
        if ((x + width) < (bounds.getX() + bounds.getWidth())) {
        } else {
            width = (bounds.getX() + bounds.getWidth() - x);
        }
        if (position == IFPosition.TOP) {
            // On a top axis the line runs downward, with y increasing, for the grid length.
            lines[i] = new IFChartLine2D(centerP.getX(), centerP.getY(), centerP.getX(), centerP.getY() + axisGlyph.getAxisGridLength());
            if(getAlertPosition() == IFPosition.RIGHT) {
                // A RIGHT position puts the label above the axis, past the axis height and title
                // height; any other position puts it just below the line end.
                labelBounds = new IFChartRect(x, centerP.getY() - axisGlyph.getBounds().getHeight() - dimension.getHeight() - axisGlyph.getTitleDim().getHeight() - OFFSET, width,
                        dimension.getHeight());
            }else {
                labelBounds = new IFChartRect(x, centerP.getY() + axisGlyph.getAxisGridLength() + OFFSET, width,
                        dimension.getHeight());
            }
        }
        if (position == IFPosition.BOTTOM) {
            // On a bottom axis the line runs upward. A RIGHT position puts the label above the
            // line's top end; any other position puts it below the axis title and labels.
            lines[i] = new IFChartLine2D(centerP.getX(), centerP.getY(), centerP.getX(), centerP.getY() - axisGlyph.getAxisGridLength());
            if(getAlertPosition() == IFPosition.RIGHT){
                labelBounds = new IFChartRect(x, centerP.getY() - axisGlyph.getAxisGridLength() - OFFSET - dimension.getHeight(), width,
                        dimension.getHeight());
            }else {
                labelBounds = new IFChartRect(x, centerP.getY() + axisGlyph.getTitleDim().getHeight() + axisGlyph.getAxisLabelWidth() + OFFSET, width,
                        dimension.getHeight());
            }
        }
        // The overlap check works as for side axes: the label is dropped or its area is reserved,
        // and the line is kept either way.
        if (boundsManager.isInteract(labelBounds)) {
            labelBounds = null;
        } else {
            boundsManager.addBounds(labelBounds);
        }
    }

}
