/*
 * Wraps one shape, an optional fold line and an optional series style as a drawable chart element.
 * Drawing goes through the inherited generalInfo, which paints the shape, and then through the
 * fold line; the alpha variant paints with a temporary alpha and adds the style on top. Animation
 * calls are passed on to the shape and the line, and when the shape can animate itself it becomes
 * the animation target instead of this glyph.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFGeneralGlyph;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFBubble;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 一个形状的图元: 用背景填充形状, 再画边框和折线(有的话)
 */
public class IFShapeGlyph extends IFGeneralGlyph {
    private IFShape shape;
    private IFChartFoldLine foldLine;
    private IFChartStyle style;

    public IFShapeGlyph() {
    }

    public IFShapeGlyph(IFShape shape) {
        this.shape = shape;
    }

    @Override
    public IFShape getShape() {
        return shape;
    }

    public void setShape(IFShape shape) {
        this.shape = shape;
    }

    public void setFoldLine(IFChartFoldLine foldLine) {
        this.foldLine = foldLine;
    }

    public void setStyle(IFChartStyle style) {
        this.style = style;
    }

    public void setAlpha(int alpha) {
        generalInfo.setAlpha(alpha);
    }

    /**
     * 背景、边框、透明度取自对数据点起作用的条件属性
     */
    public void dealCondition(IFConditionCollection cc, IFDataPoint dataPoint, int[] colors) {
        generalInfo.dealCondition(cc, dataPoint, colors);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Without a shape, only the fold line is drawn.
        if (shape != null) {
            generalInfo.draw(canvas, paint, shape);
        }
        if (foldLine != null) {
            foldLine.draw(canvas, paint);
        }
    }

    /**
     * 拖动时画的副本: 以给定的透明度画, 系列风格(正常时由系列另画)也画在上面
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        // The previous alpha is restored after drawing, so a later normal draw is not left at the
        // drag alpha.
        int old = generalInfo.getAlpha();
        generalInfo.setAlpha(alpha);
        draw(canvas, paint);
        generalInfo.setAlpha(old);
        if (style != null) {
            style.paintStyle(canvas, paint);
        }
    }

    /**
     * 动画状态交给形状, 形状按它来画
     */
    @Override
    public void setAnimationType(IFAnimationType type) {
        super.setAnimationType(type);
        // Each shape class is cast separately because setAnimationType is called on the concrete
        // types; any other shape type only gets the state kept by the superclass.
        if (shape instanceof IFChartRect) {
            ((IFChartRect) shape).setAnimationType(type);
        } else if (shape instanceof IFChartArc2D) {
            ((IFChartArc2D) shape).setAnimationType(type);
        } else if (shape instanceof IFChartGeneralPath) {
            ((IFChartGeneralPath) shape).setAnimationType(type);
        } else if (shape instanceof IFBubble) {
            ((IFBubble) shape).setAnimationType(type);
        }
        if (foldLine != null) {
            foldLine.setAnimationType(type);
        }
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        // When the shape implements IFAnimationSetter the animator drives it directly; otherwise
        // this glyph is returned and setFactor below does nothing.
        return shape instanceof IFAnimationSetter ? (IFAnimationSetter) shape : this;
    }

    @Override
    public void setFactor(float factor) {
        // Shapes that are not IFAnimationSetter ignore the factor.
        if (shape instanceof IFAnimationSetter) {
            ((IFAnimationSetter) shape).setFactor(factor);
        }
    }
}
