/*
 * Line glyph that draws an IFChartGeneralPath using its line style. When its type is CHOSEN or
 * CHOSEN_STACK it overdraws the path brighter and thicker, and a second draw variant paints it in
 * the series color at a chosen alpha. The animation type is passed on to the path, and the path
 * also serves as both the shape and the animation object.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.base.IFBaseChartUtils;

/**
 * 折线图元: 一条路径和画它的线型
 */
public class IFChartFoldLine implements IFGlyph {
    /**
     * Extra stroke width added on top of the styled width while chosen.
     */
    private static final float CHOSEN_WIDTH = 2f;

    private IFChartGeneralPath generalPath;
    private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();
    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    public IFChartFoldLine(IFChartGeneralPath generalPath) {
        this.generalPath = generalPath;
    }

    public IFChartGeneralPath getGeneralPath() {
        return generalPath;
    }

    public void setGeneralPath(IFChartGeneralPath generalPath) {
        this.generalPath = generalPath;
    }

    public IFLineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }

    public void setLineStyleInfo(IFLineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    /**
     * 选中时线加粗、颜色变亮
     */
    public void draw(Canvas canvas, Paint paint) {
        if (generalPath == null || lineStyleInfo == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The style paints first; the chosen overlay then uses whatever color and width the style
        // left on the paint, brightens the color and widens the stroke by 2.
        lineStyleInfo.paint(canvas, paint, generalPath);
        if (animationType == IFAnimationType.CHOSEN || animationType == IFAnimationType.CHOSEN_STACK) {
            paint.setColor(IFBaseChartUtils.getChosenColor(paint.getColor()));
            paint.setStrokeWidth(paint.getStrokeWidth() + CHOSEN_WIDTH);
            generalPath.draw(canvas, paint);
        }
    }

    /**
     * 拖动时以线的颜色和给定的透明度画
     */
    public void draw(Canvas canvas, Paint paint, int alpha) {
        if (generalPath == null || lineStyleInfo == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Alpha is set after the color because setColor also replaces the alpha.
        paint.setColor(getBackgroundColor());
        paint.setAlpha(alpha);
        // Without a line style the stroke keeps whatever width the paint already had.
        if (lineStyleInfo.getAttrLineStyle() != null) {
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyleInfo.getAttrLineStyle().getLineStyle()));
        }
        generalPath.draw(canvas, paint);
    }

    public IFShape getShape() {
        return generalPath;
    }

    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
        // Keeps the path's animation type in step with the glyph's.
        if (generalPath != null) {
            generalPath.setAnimationType(type);
        }
    }

    public IFAnimationType getAnimationType() {
        return animationType;
    }

    public IFAnimationSetter getAnimationObject() {
        // Animation is driven through the path; this is null when there is no path.
        return generalPath;
    }

    /**
     * 折线的颜色
     */
    public int getBackgroundColor() {
        if (lineStyleInfo == null || lineStyleInfo.getAttrLineColor() == null) {
            // Falls back to 0 (fully transparent) when no line color is set.
            return 0;
        }
        return lineStyleInfo.getAttrLineColor().getSeriesColor();
    }
}
