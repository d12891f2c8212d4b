/*
 * Data tip for pie charts, drawn as a filled downward triangle above the pie. Its PointerButton
 * places the tip r plus a small gap above the button's center and hit-tests against the triangle's
 * bounding box. Radar charts reuse the same button.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFHelper;

/**
 * 饼图的数据提示: 饼的正上方一个朝下的尖角, 转动饼时尖角下的扇形被选中
 */
public class IFDataTip4Pie extends IFButtonDataTip {

    public IFDataTip4Pie() {
        super(new PointerButton());
    }

    /**
     * 圆心上方r处(再隔一点)朝下的尖角
     */
    static class PointerButton extends IFDataTipButton {
        private static final float SIZE = 8;
        private static final float GAP = 4;
        /**
         * Stays 0 until setR is called, so the tip then sits just above the center.
         */
        private float r;

        @Override
        public void setR(float r) {
            this.r = r;
        }

        private Path createPath() {
            float size = IFHelper.calculateSize(SIZE);
            float x = (float) getCenterX();
            // Scaled size s and gap g put the tip at centerY - r - g, with the base 1.5 s higher
            // and s to each side.
            float tipY = (float) getCenterY() - r - IFHelper.calculateSize(GAP);
            Path p = new Path();
            p.moveTo(x, tipY);
            p.lineTo(x - size, tipY - size * 1.5f);
            p.lineTo(x + size, tipY - size * 1.5f);
            p.close();
            return p;
        }

        @Override
        public void paint(Canvas canvas, Paint paint) {
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // Fills with the button's inherited color, then restores the caller's color and style.
            paint.setColor(color);
            canvas.drawPath(createPath(), paint);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
        }

        @Override
        public boolean isContains(IFPoint2D p) {
            // A touch anywhere in the triangle's bounding box counts, not only inside the
            // triangle.
            return getBounds2D().isContains(p);
        }

        @Override
        public IFChartRect getBounds2D() {
            float size = IFHelper.calculateSize(SIZE);
            float tipY = (float) getCenterY() - r - IFHelper.calculateSize(GAP);
            // Spans exactly the triangle: 2 s wide, reaching from its base down to the tip.
            return new IFChartRect(getCenterX() - size, tipY - size * 1.5f, size * 2, size * 1.5f);
        }
    }
}
