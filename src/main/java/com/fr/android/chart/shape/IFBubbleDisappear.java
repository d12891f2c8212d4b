/*
 * Draws a bubble that shrinks away as the animation advances. Each draw builds a new bubble at the
 * stored bubble's center, with its radius scaled by 1 - factor and this object's color info. The
 * animation driver moves factor through setFactor. The object reports no shape and a NONE
 * animation type, but returns itself as the animation object so the factor can still be set.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFSpecialGlyph;

/**
 * 正在消失的气泡: 从上次画出的气泡起, 随动画缩小到没有
 */
public class IFBubbleDisappear extends IFSpecialGlyph implements IFAnimationSetter {
    private IFBubble bubble;
    private IFColorInfo colorInfo = new IFColorInfo();
    /**
     * Starts at 0, so the first draw shows the bubble at full size; from 1 upward nothing is
     * drawn.
     */
    private float factor = 0;

    public IFBubbleDisappear(IFBubble bubble) {
        this.bubble = bubble;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bubble == null || factor >= 1) {
            return;
        }
        // For example, radius 20 with factor 0.25 gives a radius of 15.
        IFBubble shrinking = new IFBubble(bubble.getCenterX(), bubble.getCenterY(), bubble.getRadius() * (1 - factor));
        shrinking.setColorInfo(colorInfo);
        shrinking.setAnimationType(IFAnimationType.NONE);
        shrinking.draw(canvas, paint);
    }

    /**
     * 消失中的气泡不能点选
     */
    @Override
    public IFShape getShape() {
        return null;
    }

    /**
     * Ignored, so getAnimationType keeps returning NONE.
     */
    @Override
    public void setAnimationType(IFAnimationType type) {
    }

    @Override
    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return this;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public int getBackgroundColor() {
        return colorInfo.getColor();
    }
}
