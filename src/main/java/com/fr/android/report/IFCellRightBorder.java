/*
 * The right variant of IFCellEachBorder: its line runs down cellRect.right from top to bottom, and
 * its flag names the right entry.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * 单元格的right边框，读 border 中 "right" 的 w（宽）、s（线型）、c（颜色）
 */
public class IFCellRightBorder extends IFCellEachBorder {

    public IFCellRightBorder(JSONObject cellOptions, Rect cRect) {
        super(cellOptions, cRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        // Both ends share x = cellRect.right, so the line is vertical.
        canvas.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, paint);
    }

    @Override
    protected String getBorderFlag() {
        // This key must match the border JSON's entry name for this edge.
        return "right";
    }
}
