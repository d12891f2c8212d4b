package com.fr.android.chart.legend.marker;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 数据点标记的样式, named as in the chart JSON (e.g. "CircleFilledMarker"). Each gives the shape
 * of a marker of a size (its half width) around a centre; the filled ones are filled with the
 * marker background, the others outlined.
 */
public enum IFMarkerType {
    NULL("NullMarker"),
    CIRCLE("CircleMarker"),
    CIRCLE_FILLED("CircleFilledMarker"),
    SQUARE("SquareMarker"),
    SQUARE_FILLED("SquareFilledMarker"),
    DIAMOND("DiamondMarker"),
    DIAMOND_FILLED("DiamondFilledMarker"),
    TRIANGLE("TriangleMarker"),
    TRIANGLE_FILLED("TriangleFilledMarker");

    private static final double FULL_ANGLE = 360;
    private String name;

    private IFMarkerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Unknown names give CIRCLE_FILLED; an empty name too.
     */
    public static IFMarkerType parse(String name) {
        for (IFMarkerType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return CIRCLE_FILLED;
    }

    public boolean isFilled() {
        return this == CIRCLE_FILLED || this == SQUARE_FILLED || this == DIAMOND_FILLED || this == TRIANGLE_FILLED;
    }

    /**
     * The outline of this marker around (x, y); null for NULL.
     */
    public IFShape createShape(double x, double y, double size) {
        switch (this) {
            case NULL:
                return null;
            case SQUARE:
            case SQUARE_FILLED:
                return new IFChartRect(x - size, y - size, size * 2, size * 2);
            case DIAMOND:
            case DIAMOND_FILLED: {
                IFChartGeneralPath path = new IFChartGeneralPath();
                path.moveTo((float) x, (float) (y - size));
                path.lineTo((float) (x + size), (float) y);
                path.lineTo((float) x, (float) (y + size));
                path.lineTo((float) (x - size), (float) y);
                path.closePath();
                return path;
            }
            case TRIANGLE:
            case TRIANGLE_FILLED: {
                IFChartGeneralPath path = new IFChartGeneralPath();
                path.moveTo((float) x, (float) (y - size));
                path.lineTo((float) (x + size), (float) (y + size));
                path.lineTo((float) (x - size), (float) (y + size));
                path.closePath();
                return path;
            }
            default:
                return new IFChartArc2D(x, y, size, 0, FULL_ANGLE, true);
        }
    }
}
