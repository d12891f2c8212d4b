/*
 * Defines the kinds of path segments and turns typed points into a chart path. Quadratic and cubic
 * points are collected in a separate curve path instead of the output path. The next move or line
 * point first flushes that buffer into the output through IFBaseChartUtils.curveTo and then clears
 * it. A CLOSE point leaves both paths unchanged.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.base.IFBaseChartUtils;

public enum IFPathMoveType {
    MOVE_TO(0),
    LINE_TO(1),
    QUAD_TO(2),
    CURVE_TO(3),
    CLOSE(4);

    private static IFPathMoveType[] arrayOfValues = null;
    private int type;

    IFPathMoveType(int type) {
        this.type = type;
    }

    /**
     * Returns the constant whose code matches, caching values() on first use. Any code not in 0 to
     * 4 falls back to MOVE_TO; for example, parse(7) gives MOVE_TO.
     */
    public static IFPathMoveType parse(int type) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }

        IFPathMoveType[] values = arrayOfValues;
        int length = values.length;

        for (int i = 0; i < length; ++i) {
            IFPathMoveType c = values[i];
            if (c.type == type) {
                return c;
            }
        }

        return MOVE_TO;
    }

    /**
     * 根据IFPathMoveType类型以及点的位置构建path
     *
     * @param path      输出path
     * @param curvePath 暂存曲线点的path
     * @param pathType  path元素的类型
     * @param x         点的x值
     * @param y         点的y值
     */
    public static void dealPathType(IFChartGeneralPath path, IFChartGeneralPath curvePath, IFPathMoveType pathType, float x, float y) {
        // Any buffered curve points are written out before the new subpath starts, so they stay
        // attached to the previous subpath.
        if (pathType == MOVE_TO) {
            IFBaseChartUtils.curveTo(path, curvePath);
            curvePath.reset();
            path.moveTo(x, y);
        } else if (pathType == LINE_TO) {
            IFBaseChartUtils.curveTo(path, curvePath);
            // 这里曲线已经保存到path，所以需要把输入的curvePath清空
            curvePath.reset();
            path.lineTo(x, y);
        } else if (pathType == QUAD_TO) {
            // Starts an empty curve buffer at the output path's last point, so the curve continues
            // from where the path ends. This needs the output path to already hold at least one
            // point.
            if (curvePath.getX().isEmpty()) {
                curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.getY().size() - 1));
            }
            curvePath.lineTo(x, y);
        } else if (pathType == CURVE_TO) {
            if (curvePath.getX().isEmpty()) {
                curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.getY().size() - 1));
            }
            curvePath.lineTo(x, y);
        }
    }
}
