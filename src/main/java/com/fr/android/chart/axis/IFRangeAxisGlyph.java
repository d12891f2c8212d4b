/*
 * Draws a horizontal value axis laid across the middle of its bounds. init sets the bounds, an
 * origin at mid-height, the axis length and the grid length. drawAxisGrid then shifts the canvas
 * to the bounds' top-left, lets the superclass draw the grid, and fills the axis band with a
 * horizontal gradient. Grid lines and labels are placed from getPoint2D. Labels are set above the
 * value point, and one that would overlap an earlier label is skipped unless a label count is set.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFRangeAxisGlyph extends IFValueAxisGlyph {
    //画值坐标轴
    private int leftColor = Color.rgb(215, 214, 214);
    private int rightColor = Color.rgb(240, 239, 239);


    public IFRangeAxisGlyph() {
        super(IFPosition.BOTTOM);
    }

     public IFRangeAxisGlyph(JSONObject json) {
        super(json);
        // optString gives an empty string when the key is absent; the result overrides lineColor
        // after the superclass has read the same JSON.
        lineColor = IFHelper.rgb2Color(json.optString("lineColor"));
     }

    public void init(IFChartRect plotBounds, double axisLength){
        setBounds(plotBounds);
        // The origin sits at half the plot height, so the axis runs through the vertical middle of
        // the bounds; for example, a 60-high plot puts it at y 30.
        setOrigin(new IFPoint2D(0, plotBounds.getHeight() / 2));
        setAxisLength(plotBounds.getWidth());
        setAxisGridLength(axisLength);
    }

    /**
     * The plot bounds are left unchanged here; only the alert label width is handled.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        dealAlertLabelWidth();
    }

    public void drawAxisGrid(Canvas canvas, Paint p) {
        // Grid and band are drawn in coordinates local to the bounds, and the matching negative
        // translate at the end restores the canvas for later drawing, so the two translates must
        // stay paired.
        canvas.translate((float) getBounds().getX(), (float) getBounds().getY());
        super.drawAxisGrid(canvas, p);
        drawAxisGround(canvas, p);
        canvas.translate(-(float) getBounds().getX(), -(float) getBounds().getY());
    }

    private void drawAxisGround(Canvas canvas, Paint p){
        IFPoint2D leftTop = new IFPoint2D(0, getBounds().getHeight() / 2);
        IFPoint2D rightBottom = new IFPoint2D(axisLength, getBounds().getHeight() / 2);
        // The gradient runs horizontally along the mid-height line, with REPEAT tiling past
        // axisLength.
        LinearGradient linearGradient = new LinearGradient((int) leftTop.getX(), (int) leftTop.getY(), (int) rightBottom.getX(),
                (int) rightBottom.getY(), leftColor, rightColor, Shader.TileMode.REPEAT);
        p.setShader(linearGradient);
        IFChartRect groundBounds = new IFChartRect(0,0, axisLength,getBounds().getHeight());
        groundBounds.paint(canvas, p);
    }

    /**
     * Returns a single vertical line at the value's x. Its y ends are offset by -bounds.y because
     * drawing happens after translating by the bounds, so the line spans plotZeroBounds' full
     * height in plot coordinates.
     */
    public IFChartLine2D[] getGridLine(double val) {
        IFPoint2D centerP = getPoint2D(val);
        IFChartLine2D line = new IFChartLine2D(centerP.getX(), 0 - bounds.getY(), centerP.getX(),
                (plotZeroBounds.getHeight() - bounds.getY()));
        return new IFChartLine2D[]{line};
    }

    protected void drawLabel(Canvas canvas, Paint p, double x, double y, String strValue, IFBoundsManager baseBoundsList) {
        if(isShowAxisLabel()) {
            // The label is placed at the sum x + y on the axis.
            IFPoint2D centerP = getPoint2D(x + y);
            IFChartTextAttr textAttr = getTextAttr();
            if (textAttr == null){
                textAttr = new IFChartTextAttr();
            }

            IFChartDimension labelDimension = IFGlyphUtils.calculateTextDimensionWithRotation(strValue, textAttr);
            // The label is centered on the value point, and its bottom sits half the band height
            // plus the 5 gap plus 12 above the point. For example, point y 20, band height 40 and
            // label height 10 give a top of 20-20-10-5-12 = -27.
            IFChartRect labelBounds = new IFChartRect(centerP.getX() - labelDimension.getWidth() / 2, centerP.getY() - getBounds().getHeight() / 2 - labelDimension.getHeight() - IFChartConstants.AXIS_LINE_LABEL_GAP - 12.0,
                    labelDimension.getWidth(), labelDimension.getHeight());
            // With a nonzero label count every label is drawn. Otherwise a label is drawn only if
            // it does not intersect bounds already recorded in baseBoundsList, and it is then
            // recorded so later labels avoid it.
            if(getLabelNumber() != 0){
                IFGlyphUtils.drawStrings(canvas, p, strValue, textAttr, labelBounds);
            } else if (!baseBoundsList.isInteract(labelBounds)){
                baseBoundsList.addBounds(labelBounds);
                IFGlyphUtils.drawStrings(canvas, p, strValue, textAttr, labelBounds);
            }
        }
    }

    /**
     * The title box is pinned to y 0 of the axis bounds, with x chosen by getTopBottomX for the
     * given position.
     */
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition), 0, titleDim.getWidth(), titleDim.getHeight());
    }
}
