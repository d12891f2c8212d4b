/*
 * Static helper that forwards to IFChartArc2D.getArcPoint; a null arc throws NullPointerException.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 圆柱(饼)面上的几何计算
 */
public class IFCylinder {

    /**
     * 弧所在椭圆上角度为angle(度, 从3点钟方向起逆时针)的点
     */
    public static IFPoint2D getArcPoint(IFChartArc2D arc, double angle) {
        return arc.getArcPoint(angle);
    }
}
