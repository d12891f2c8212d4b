/*
 * Supplies shared state and defaults for drawable glyphs: an IFGeneralInfo for background, border
 * and alpha, plus an animation type. The getters return neutral values (null, 0, IFLine.NONE,
 * false) when generalInfo is null. The three-argument draw wraps the subclass's draw in a
 * translucent layer.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.stable.IFLine;

/**
 * Base of the glyphs that carry their own background, border and alpha (an IFGeneralInfo):
 * title, legend, plot and the 3D shapes. Subclasses draw themselves; hit-test shape, animation
 * state and factor are empty here and overridden where a glyph has them.
 */
public abstract class IFGeneralGlyph implements IFGlyph, IFAnimationSetter {
    /**
     * setBackground needs this to be non-null; the getters below tolerate null.
     */
    protected IFGeneralInfo generalInfo = new IFGeneralInfo();
    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    @Override
    public abstract void draw(Canvas canvas, Paint paint);

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        // A layer with null bounds covers the whole canvas, and the alpha is applied to everything
        // drawn into it when restore composites it back.
        canvas.saveLayerAlpha(null, alpha);
        draw(canvas, paint);
        canvas.restore();
    }

    public IFGeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(IFGeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }

    public IFBackground getBackground() {
        return generalInfo == null ? null : generalInfo.getBackground();
    }

    public void setBackground(IFBackground background) {
        generalInfo.setBackground(background);
    }

    @Override
    public int getBackgroundColor() {
        return generalInfo == null ? 0 : generalInfo.getBackgroundColor();
    }

    public IFLine getBorderStyle() {
        return generalInfo == null ? IFLine.NONE : generalInfo.getBorderStyle();
    }

    public int getBorderColor() {
        return generalInfo == null ? 0 : generalInfo.getBorderColor();
    }

    public boolean isRoundBorder() {
        return generalInfo != null && generalInfo.isRoundBorder();
    }

    @Override
    public IFShape getShape() {
        // No hit-test shape by default.
        return null;
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        // The glyph animates itself. setFactor does nothing here, so subclasses that animate
        // override it.
        return this;
    }

    @Override
    public void setFactor(float factor) {
    }
}
