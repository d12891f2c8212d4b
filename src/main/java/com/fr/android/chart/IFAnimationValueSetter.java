package com.fr.android.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Target of the chart's ObjectAnimator: its "factor" property runs from 0 to 100, and each shape
 * added here gets it as a factor from 0 to 1.
 */
public class IFAnimationValueSetter {
    private static final float FULL = 100f;
    private List<IFAnimationSetter> shapes = new ArrayList<IFAnimationSetter>();
    private float factor = FULL;

    public void clearShapes() {
        shapes.clear();
    }

    public void addShapes(IFAnimationSetter shape) {
        if (shape != null) {
            shapes.add(shape);
        }
    }

    public float getFactor() {
        return factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).setFactor(factor / FULL);
        }
    }
}
