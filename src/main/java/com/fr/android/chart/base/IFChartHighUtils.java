/*
 * Draws the dashed blue border that marks a series or point as a drop target while another series
 * is dragged onto it. The shape draws itself through drawDragBorder, and the paint is handed to it
 * already set up.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;

/**
 * 图表交互(拖动合并系列)时的高亮绘制
 */
public class IFChartHighUtils {
    private static final int DRAG_BORDER_COLOR = 0xff2f8fe0;
    private static final float DRAG_BORDER_WIDTH = 2f;
    private static final float[] DASH = new float[]{6f, 4f};

    /**
     * 给系列(或数据点)图形画一圈虚线边框, 表示拖动的系列可以合并到这里
     */
    public static void drawSeriesDragBorder(Canvas canvas, Paint paint, IFGlyph glyph) {
        if (glyph == null) {
            return;
        }
        IFShape shape = glyph.getShape();
        if (shape == null) {
            return;
        }
        // Colour and stroke width are saved and put back afterwards, so callers can go on with
        // their own paint. The path effect is reset to null rather than to any earlier value.
        int color = paint.getColor();
        float width = paint.getStrokeWidth();
        paint.setColor(DRAG_BORDER_COLOR);
        paint.setStrokeWidth(DRAG_BORDER_WIDTH);
        paint.setPathEffect(new DashPathEffect(DASH, 0));
        shape.drawDragBorder(canvas, paint);
        paint.setPathEffect(null);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }
}
