/*
 * Draws a cell's border either as one black rectangle, when the style has a "b1" key, or as four
 * separate edges, each read from its own JSON key. It also reports edge widths, which IFCell uses
 * to narrow the content area. Every width for "b1" comes from a 1-unit default converted by px2dip
 * and cached on first use.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

public class IFCellBorder {

    private static final float DEFAULT_BORDER_WIDTH = 1;

    private IFCellEachBorder topBorder;
    private IFCellEachBorder bottomBorder;
    private IFCellEachBorder leftBorder;
    private IFCellEachBorder rightBorder;

    // 边框
    private boolean hasB1 = false;
    /**
     * -1 means the value has not been computed yet. Because the field is an int, the px2dip result
     * is held as a whole number.
     */
    private int defaultWidth = -1;


    /**
     * 构造函数
     */
    public IFCellBorder(JSONObject cellOptions, Rect cellRect) {
        // With null options, hasB1 stays false and all edges stay null, so nothing is drawn and
        // every width is 0.
        if (cellOptions == null) {
            return;
        }
        this.cellRect = cellRect;
        hasB1 = cellOptions.has("b1");
        // With "b1", the four edge objects are never built, and every width getter returns the
        // default.
        if (!hasB1) {
            topBorder = new IFCellTopBorder(cellOptions, cellRect);
            bottomBorder = new IFCellBottomBorder(cellOptions, cellRect);
            rightBorder = new IFCellRightBorder(cellOptions, cellRect);
            leftBorder = new IFCellLeftBorder(cellOptions, cellRect);
        }

    }

    private Rect cellRect;

    public void drawBorder(Canvas canvas, Paint paint) {
        paint.setShader(null);
        paint.clearShadowLayer();
        // The paint is shared with content drawing, so leftover shader, shadow and style are
        // cleared before the edges apply their own settings.
        paint.reset();
        if (hasB1) {
            /* B1 是 所有边框 */
            drawHasB1(canvas, paint);
        } else {
            // Edges are drawn top, bottom, right, left, so at the corners the later edges cover
            // the earlier ones.
            if (topBorder != null) {
                topBorder.drawEachBorder(canvas, paint);
            }
            if (bottomBorder != null) {
                bottomBorder.drawEachBorder(canvas, paint);
            }
            if (rightBorder != null) {
                rightBorder.drawEachBorder(canvas, paint);
            }
            if (leftBorder != null) {

                leftBorder.drawEachBorder(canvas, paint);
            }
        }
    }


    private void drawHasB1(Canvas canvas, Paint paint) {
        // The stroke is centred on the rect's edges, so half its width falls outside the cell.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getDefaultBorderWidth());
        paint.setColor(Color.BLACK);
        if (cellRect != null) {
            canvas.drawRect(cellRect.left, cellRect.top, cellRect.right, cellRect.bottom, paint);
        }

    }

    public float getBottomBorderWidth() {
        return hasB1 ? getDefaultBorderWidth() : (bottomBorder == null ? 0 : bottomBorder.getBorderWith());
    }


    public float getRightBorderWidth() {
        return hasB1 ? getDefaultBorderWidth() : (rightBorder == null ? 0 : rightBorder.getBorderWith());
    }

    private float getDefaultBorderWidth() {
        if (defaultWidth == -1) {
            defaultWidth = IFHelper.px2dip(IFContextManager.getDeviceContext(), DEFAULT_BORDER_WIDTH);
        }
        return defaultWidth;
    }

    public float getLeftBorderWidth() {
        return hasB1 ? getDefaultBorderWidth() : (leftBorder == null ? 0 : leftBorder.getBorderWith());
    }
}
