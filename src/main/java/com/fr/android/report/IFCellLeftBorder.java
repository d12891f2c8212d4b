/*
 * The left variant of IFCellEachBorder: its line runs down cellRect.left from top to bottom, and
 * its flag names the left entry.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * 单元格的left边框，读 border 中 "left" 的 w（宽）、s（线型）、c（颜色）
 */
public class IFCellLeftBorder extends IFCellEachBorder {

    public IFCellLeftBorder(JSONObject cellOptions, Rect cRect) {
        super(cellOptions, cRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        // Both ends share x = cellRect.left, so the line is vertical.
        canvas.drawLine(cellRect.left, cellRect.top, cellRect.left, cellRect.bottom, paint);
    }

    @Override
    protected String getBorderFlag() {
        // This key must match the border JSON's entry name for this edge.
        return "left";
    }
}
