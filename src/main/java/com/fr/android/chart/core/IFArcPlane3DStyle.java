package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 饼图3D风格: the slice is lit from the pie's centre, darkening towards the rim of the outer arc,
 * and the rim is drawn in a darker tint of the color.
 */
public class IFArcPlane3DStyle extends IFChartStyle {
    private static final int LIGHT_ALPHA = 110;
    private static final int RIM_ALPHA = 70;
    private static final float RIM_WIDTH = 2f;
    private IFChartArc2D arc;
    private IFChartArc2D outerArc;

    public IFArcPlane3DStyle(int color, IFChartArc2D arc, IFChartArc2D outerArc, boolean isVertical) {
        super(color, isVertical, false);
        this.arc = arc;
        this.outerArc = outerArc;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        if (arc == null || outerArc == null || outerArc.getWidth() <= 0) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(new RadialGradient((float) outerArc.getCenterX(), (float) outerArc.getCenterY(), (float) (outerArc.getWidth() / 2),
                Color.argb(LIGHT_ALPHA, 255, 255, 255), Color.TRANSPARENT, Shader.TileMode.CLAMP));
        arc.paint(canvas, paint);
        paint.setShader(null);
        drawOutline(canvas, paint, outerArc, Color.argb(RIM_ALPHA, 0, 0, 0), RIM_WIDTH);
    }
}
