package com.fr.android.base;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

/**
 * Projects the 3D charts onto the screen. The screen plane is z = 0; depth goes into the screen as
 * z falls, and is drawn towards the upper right, shortened by half, at "rotation" degrees from
 * the x axis (oblique projection). A horizontal circle is seen from "elevation" degrees above,
 * so it shows as an ellipse of height 2r * sin(elevation).
 */
public class IFProjection {
    private static final double DEFAULT_ROTATION = 45;
    private static final double DEFAULT_ELEVATION = 30;
    private static final double DEPTH_SCALE = 0.5;

    private double rotation = DEFAULT_ROTATION;
    private double elevation = DEFAULT_ELEVATION;

    public IFProjection() {
    }

    public IFProjection(JSONObject options) {
        if (options != null) {
            this.rotation = options.optDouble("rotation", DEFAULT_ROTATION);
            this.elevation = options.optDouble("elevation", DEFAULT_ELEVATION);
        }
    }

    public IFPoint2D projectee(double x, double y, double z) {
        double radian = Math.toRadians(rotation);
        double depth = -z * DEPTH_SCALE;
        return new IFPoint2D(x + depth * Math.cos(radian), y - depth * Math.sin(radian));
    }

    public IFPoint2D projectee(float x, float y, float z) {
        return projectee((double) x, (double) y, (double) z);
    }

    /**
     * The x of the back corner, depth deep behind (x, y) on the screen plane.
     */
    public double projecteeRX(double x, double y, int deep) {
        return projectee(x, y, (double) -deep).getX();
    }

    /**
     * The y of the back corner, depth deep behind (x, y) on the screen plane.
     */
    public double projecteeRY(double x, double y, int deep) {
        return projectee(x, y, (double) -deep).getY();
    }

    /**
     * The depth of a 3D plot whose depth base (a share of the plot height) is given: the base
     * itself, which the projection then draws at half length.
     */
    public int projecteeDeep(int deepBase) {
        return deepBase;
    }

    /**
     * The pie arc of the given radius on the horizontal plane at height y, centred on x = 0, as
     * seen from the elevation: an ellipse 2r wide and 2r * sin(elevation) high.
     */
    public IFChartArc2D projecteeArc(int y, double radius, double startAngle, double angleExtent) {
        double height = 2 * radius * Math.sin(Math.toRadians(elevation));
        return new IFChartArc2D(-radius, y - height / 2, radius * 2, height, startAngle, startAngle + angleExtent, true);
    }

    public double getRotation() {
        return rotation;
    }

    public double getElevation() {
        return elevation;
    }
}
