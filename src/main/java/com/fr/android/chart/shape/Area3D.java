/*
 * Draws a filled area series as an extruded 3D shape on an Android Canvas. Callers build one
 * outline with moveTo, lineTo and closePath, which append matching entries to point_list and
 * type_list. The first topSize points form the top edge, and the points after them run back along
 * the axis in reverse order. draw can scale the top edge toward the axis by factor, and it turns
 * each top segment into a quad between depth z and z - deep. It then paints the sides, the flat,
 * rising and falling faces, an optional bottom and the front face, and finally puts the top-edge Y
 * values back. Every face except the front is skipped when the color info has no nonzero color.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.FloatMath;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.ifbase.IFComparatorUtils;

import java.util.ArrayList;
import java.util.List;

public class Area3D extends IFSpecialGlyph implements IFAnimationSetter {
    /**
     * Tags kept in type_list, one per point, that mark whether the point starts a subpath or
     * continues it.
     */
    private static String MOVE_TO = "moveTo";
    private static String LINE_TO = "lineTo";
    //如果需要动画，给动画算法服务
    private float factor = 1;
    
    /**
     * Depth of the front face; the back edge of every quad is projected at z - deep.
     */
    private float z = 0;
    /**
     * Extrusion depth; it stays 60 when the no-arg constructor is used.
     */
    private float deep = 60;
    
    private IFProjection projection = new IFProjection();
    /**
     * Outline points in call order. type_list must keep the same length, because index i of one
     * list describes index i of the other.
     */
    private List<IFPoint2D> point_list = new ArrayList<IFPoint2D>();
    /**
     * Copies of the top-edge points taken on the first draw, used to undo the animation scaling
     * after painting.
     */
    private List<IFPoint2D> restore = new ArrayList<IFPoint2D>();
    private List type_list = new ArrayList();
    private IFColorInfo colorInfo = new IFColorInfo();
    /**
     * Number of leading points in point_list that form the top edge. The point at index
     * topSize*2-1-i is taken as the axis point under top point i.
     */
    private int topSize = 0;
    /**
     * When true, draw also paints the bottom face.
     */
    private boolean isFirst = false;


    // 每一段直线分别用不同梯度
    private ArrayList<ArrayList<IFChartGeneralPath>> flatPathArray = new ArrayList<ArrayList<IFChartGeneralPath>>();
    /**
     * Quads of top segments whose end lies higher on screen (smaller y) than their start. The
     * unprojected start and end points are kept at the same index in the two lists below, for the
     * gradient.
     */
    private ArrayList<IFChartGeneralPath> positivePaths = new ArrayList<IFChartGeneralPath>();
    private ArrayList<IFPoint2D> positiveStartPoint = new ArrayList<IFPoint2D>();
    private ArrayList<IFPoint2D> positiveEndPoint = new ArrayList<IFPoint2D>();
    /**
     * Quads of top segments that drop toward the next point, with matching start and end points
     * for the radial gradient.
     */
    private ArrayList<IFChartGeneralPath> backPaths = new ArrayList<IFChartGeneralPath>();
    private ArrayList<IFPoint2D> backStartPoint = new ArrayList<IFPoint2D>();
    private ArrayList<IFPoint2D> backEndPoint = new ArrayList<IFPoint2D>();

    public Area3D() {
    }

    public Area3D(double z, double deep) {
        this.setZ((float) z);
        this.setDeep((float) deep);
    }

    public Area3D(float z, float deep) {
        this.setZ(z);
        this.setDeep(deep);
    }

    public void moveTo(float x, float y) {
        this.getType_list().add(MOVE_TO);
        this.getPoint_list().add(new IFPoint2D(x, y));
    }

    public void lineTo(float x, float y) {
        this.getType_list().add(LINE_TO);
        this.getPoint_list().add(new IFPoint2D(x, y));
    }

    public void setTopSize(int size) {
        this.topSize = size;
    }
    
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Scans back past the trailing LINE_TO entries to the last entry of another kind, then appends
     * a line back to that same point object. For types [M, L, L] the scan stops at 0 and point 0
     * is appended again. If every entry is LINE_TO or the list is empty, index ends at -1 and
     * nothing is added. Because the object is shared, later Y changes to the start point also move
     * the closing point.
     */
    public void closePath() {
        int index = getType_list().size() - 1;
        for (; index >= 0; index--) {
            if (!IFComparatorUtils.equals(getType_list().get(index), LINE_TO)) {
                break;
            }
        }
        if (index >= 0) {
            this.getType_list().add(LINE_TO);
            this.getPoint_list().add(getPoint_list().get(index));
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // 保存顶边各点的原始位置
        if (restore.isEmpty()) {
            for (int i = 0; i < topSize; i++) {
                IFPoint2D point2D = (IFPoint2D)getPoint_list().get(i);
                restore.add(new IFPoint2D(point2D.getX(), point2D.getY()));
            }
        }
        // 按动画比例缩放顶边各点到轴的高度
        if (this.factor != 1) {
            // Each top point is placed at its axis point's Y minus the scaled height. A top y of
            // 100 over an axis y of 300 gives a height of 200, and factor 0.5 moves the point to y
            // 200.
            double height;
            for (int i = 0; i < topSize; i++) {
                IFPoint2D point2D = (IFPoint2D)getPoint_list().get(i);
                height = getAreaHeight(i);
                double actionHeight = height * factor;
                IFPoint2D axisPoint = point_list.get(topSize * 2 - i - 1);
                point2D.setY(axisPoint.getY() - actionHeight);
            }
        }
        // calculatePaths must run before the painters, since the flat, positive and back painters
        // read the lists it fills; each later call paints over what the earlier ones drew.
        calculatePaths();
        paintLeftRight(canvas, paint);
        paintFlat(canvas, paint);
        paintPositive(canvas, paint);
        paintBack(canvas, paint);
        if (isFirst) {
            paintBottom(canvas, paint);
        }
        paintFront(canvas, paint);
        // Puts every top point back at its saved Y, so the scaling does not build up across draws.
        for (int i = 0; i < topSize; i++) {
            IFPoint2D res = restore.get(i);
            IFPoint2D point2D = (IFPoint2D)getPoint_list().get(i);
            point2D.setY(res.getY());
        }
    }
    
    /**
     * Vertical distance from top point index to its axis point; it is positive when the top lies
     * above the axis in screen coordinates.
     */
    private double getAreaHeight(int index) {
        return point_list.get(topSize * 2 - 1 - index).getY() - point_list.get(index).getY();
    }

    /**
     * Bottom face. When the outline was closed, the second-to-last point is the last axis point
     * and index topSize is the first one, so the quad spans the axis line between them, extruded
     * from z to z - deep, in the plain series color.
     */
    private void paintBottom(Canvas canvas, Paint paint) {
        canvas.save();
        int color = getColorInfoColor();
        
        if (color != 0) {
            double x1 = point_list.get(point_list.size() - 2).getX();
            double y1 = point_list.get(point_list.size() - 2).getY();
            double x2 = point_list.get(topSize).getX();
            double y2 = point_list.get(topSize).getY();
            IFPoint2D p_1 = projection.projectee(x1, y1, z);
            IFPoint2D p_2 = projection.projectee(x2, y2, z);
            IFPoint2D p_3 = projection.projectee(x2, y2, z - deep);
            IFPoint2D p_4 = projection.projectee(x1, y1, z - deep);
            
            IFChartGeneralPath area = new IFChartGeneralPath();
            area.moveTo((float) p_1.getX(), (float) p_1.getY());
            area.lineTo((float) p_2.getX(), (float) p_2.getY());
            area.lineTo((float) p_3.getX(), (float) p_3.getY());
            area.lineTo((float) p_4.getX(), (float) p_4.getY());
            area.closePath();
            
            paint.setColor(color);
            area.paint(canvas, paint);
        }
        canvas.restore();
    }
    
    /**
     * Returns 0 when there is no color info or its color is 0; the painters treat 0 as nothing to
     * draw.
     */
    private int getColorInfoColor() {
        int color = 0;
        if (this.getColorInfo() != null && this.getColorInfo().getColor() != 0) {
            color = this.getColorInfo().getColor();
        }
        return color;
    }

    /**
     * 绘制背面
     */
    private void paintBack(Canvas canvas, Paint paint) {
        canvas.save();
        int color = getColorInfoColor();

        if (color != 0) {
            int startColor = IFBaseChartUtils.getColorFromBaseColor(color, 0.00d, -0.05d, 0.1d);
            int endColor = IFBaseChartUtils.getColorFromBaseColor(color, 0.00d, -0.2d, 0.25d);

            for (int i = 0, len = backPaths.size(); i < len; i++) {
                IFChartGeneralPath path = backPaths.get(i);
                float[] dist = {0.0f, 1.0f};
                int[] colors = new int[]{startColor, endColor};
                float centerX = (float) backStartPoint.get(i).getX();
                float centerY = (float) backStartPoint.get(i).getY();
                float drawRadius = getDistance(backStartPoint.get(i), backEndPoint.get(i));
                RadialGradient rad = new RadialGradient(centerX, centerY, drawRadius, colors, dist, Shader.TileMode.CLAMP);
                paint.setShader(rad);
                path.paint(canvas, paint);
            }
            paint.setShader(null);
        }
        canvas.restore();
    }

    /**
     * Euclidean distance between two points, computed in float.
     */
    public float getDistance(IFPoint2D x1, IFPoint2D x2) {
        float dx = (float)(x1.getX() - x2.getX());
        float dy = (float)(x1.getY() - x2.getY());

        return FloatMath.sqrt(dx*dx + dy*dy);
    }

    /**
     * 绘制正面
     */
    private void paintPositive(Canvas canvas, Paint paint) {
        canvas.save();
        int color = getColorInfoColor();

        if (color != 0) {
            int endColor = IFBaseChartUtils.getColorFromBaseColor(color, 0.00d, -0.2d, 0.35d);

            for (int i = 0, len = positivePaths.size(); i < len; i++) {
                IFChartGeneralPath path = positivePaths.get(i);
                float[] dist = {0.0f, 1.0f};
                int[] colors = new int[]{color, endColor};
                float sx = (float) positiveStartPoint.get(i).getX();
                float sy = (float) positiveStartPoint.get(i).getY();
                float ex = (float) positiveEndPoint.get(i).getX();
                float ey = (float) positiveEndPoint.get(i).getY();
                LinearGradient grd = new LinearGradient(sx, sy, ex, ey, colors, dist, Shader.TileMode.CLAMP);
                paint.setShader(grd);
                path.paint(canvas, paint);
            }
            paint.setShader(null);
        }
        canvas.restore();
    }

    /**
     * 绘制平面
     */
    public void paintFlat(Canvas canvas, Paint paint) {
        canvas.save();
        int color = getColorInfoColor();

        if (color != 0) {
            for (int i = 0, len = flatPathArray.size(); i < len; i++) {
                ArrayList<IFChartGeneralPath> flatPaths = flatPathArray.get(i);
                paint.setColor(color);
                getLineShape(flatPaths).paint(canvas, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Concatenates the given paths into one new path.
     */
    private IFChartGeneralPath getLineShape(ArrayList<IFChartGeneralPath> paths) {
        IFChartGeneralPath path = new IFChartGeneralPath();

        for (int i = 0, len = paths.size(); i < len; i++) {
            path.append(paths.get(i), false);
        }
        return path;
    }

    /**
     * 绘制左右两个侧面
     */
    private void paintLeftRight(Canvas canvas, Paint paint) {
        canvas.save();
        int color = getColorInfoColor();

        if (color != 0) {
            IFChartGeneralPath[] allPaths = getGeneralPaths();
            IFChartGeneralPath leftPath = allPaths[allPaths.length - 1];
            IFChartGeneralPath rightPath = allPaths[topSize - 1];

            int paintColor = IFBaseChartUtils.getColorFromBaseColor(color, 0.00d, 0.1d, -0.1d);
            paint.setColor(paintColor);
            leftPath.paint(canvas, paint);
            rightPath.paint(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * Swaps the series color for a brighter one while the color info fills the front outline, then
     * restores the original, so the stored color is unchanged after draw. When the color is 0, no
     * swap or restore happens.
     */
    protected void paintFront(Canvas canvas, Paint paint) {
        int oldColor = 0;
        if(this.getColorInfo() != null && this.getColorInfo().getColor() != 0) {
            oldColor = this.getColorInfo().getColor();
            this.getColorInfo().getSeriesAttrColor().setSeriesColor(IFBaseChartUtils.brighter(oldColor));
        }
        this.getColorInfo().paint(canvas, paint, this.getFrontArea());
        if (oldColor != 0) {
            this.getColorInfo().getSeriesAttrColor().setSeriesColor(oldColor);
        }
    }


    /**
     * Rebuilds the face lists from the top edge only (indices below topSize), skipping any segment
     * whose next point starts a new subpath. Consecutive flat segments are grouped, and lastIndex
     * holds the last flat index seen. Flat at i=0,1, rising at 2 and flat at 3 gives two groups,
     * [0,1] and [3].
     */
    private void calculatePaths() {
        // 计算所有的正面，背面的面
        flatPathArray.clear();
        positivePaths.clear();
        positiveStartPoint.clear();
        positiveEndPoint.clear();
        backPaths.clear();
        backStartPoint.clear();
        backEndPoint.clear();
        ArrayList<IFChartGeneralPath> flatPath = new ArrayList<IFChartGeneralPath>();
        int lastIndex = -1;
        for (int i = 0; i < topSize - 1; i++) {
            if (!IFComparatorUtils.equals(this.getType_list().get(i + 1), MOVE_TO)) {
                double x1 = ((IFPoint2D) this.getPoint_list().get(i)).getX();
                double y1 = ((IFPoint2D) this.getPoint_list().get(i)).getY();
                double x2 = ((IFPoint2D) this.getPoint_list().get(i + 1)).getX();
                double y2 = ((IFPoint2D) this.getPoint_list().get(i + 1)).getY();
                IFPoint2D p_1 = this.getProjection().projectee(x1, y1, this.getZ());
                IFPoint2D p_2 = this.getProjection().projectee(x2, y2, this.getZ());
                IFPoint2D p_3 = this.getProjection().projectee(x2, y2, this.getZ() - this.getDeep());
                IFPoint2D p_4 = this.getProjection().projectee(x1, y1, this.getZ() - this.getDeep());
                IFChartGeneralPath area = new IFChartGeneralPath();
                area.moveTo((float) p_1.getX(), (float) p_1.getY());
                area.lineTo((float) p_2.getX(), (float) p_2.getY());
                area.lineTo((float) p_3.getX(), (float) p_3.getY());
                area.lineTo((float) p_4.getX(), (float) p_4.getY());
                area.closePath();

                // Screen coordinates grow downward, so y1 > y2 means the next point is higher.
                if (y1 > y2) {
                    positivePaths.add(area);
                    positiveStartPoint.add((IFPoint2D) this.getPoint_list().get(i));
                    positiveEndPoint.add((IFPoint2D) this.getPoint_list().get(i + 1));
                } else if (y1 < y2) {
                    backPaths.add(area);
                    backStartPoint.add((IFPoint2D) this.getPoint_list().get(i));
                    backEndPoint.add((IFPoint2D) this.getPoint_list().get(i + 1));
                } else {
                    // A flat segment right after the previous flat one, or at i=0, extends the
                    // current group; at the last top segment the group is stored at once.
                    if (lastIndex == i - 1) {
                        flatPath.add(area);
                        if ((i) == (topSize - 2)) {
                            flatPathArray.add(flatPath);
                            flatPath = new ArrayList<IFChartGeneralPath>();
                        }
                    } else if (lastIndex == -1) {
                        flatPath.add(area);
                    } else {
                        flatPathArray.add(flatPath);
                        flatPath = new ArrayList<IFChartGeneralPath>();
                        flatPath.add(area);
                    }
                    lastIndex = i;
                }

            }

        }
        // Stores a group still open when the loop ends.
        if (!flatPath.isEmpty()) {
            flatPathArray.add(flatPath);
        }
    }

    /**
     * Combines the front outline with every segment quad into one shape.
     */
    public IFShape getShape() {
        IFChartGeneralPath frontArea = this.getFrontArea();
        frontArea.append(getLineShape(), false);
        return frontArea;
    }

    public void setAnimationType(IFAnimationType type) {

    }

    public IFAnimationType getAnimationType() {
        return null;
    }

    public IFAnimationSetter getAnimationObject() {
        return null;
    }

    /**
     * Concatenates the quads of all drawn segments, including the axis and closing ones.
     */
    public IFShape getLineShape() {
        IFChartGeneralPath generalPath = new IFChartGeneralPath();
        IFChartGeneralPath[] generalPaths = this.getGeneralPaths();
        for (int i = 0; i < generalPaths.length; i++) {
            generalPath.append(generalPaths[i], false);
        }
        return generalPath;
    }
    
    /**
     * Builds one quad for each segment of the whole outline whose end point is not a MOVE_TO,
     * joining the segment at depth z to its copy at z - deep. The array index therefore counts
     * kept segments, not points.
     */
    private IFChartGeneralPath[] getGeneralPaths() {
        List pathList = new ArrayList();
        for (int i = 0; i < this.getPoint_list().size() - 1; i++) {
            if (!IFComparatorUtils.equals(this.getType_list().get(i + 1), MOVE_TO)) {
                double x1 = ((IFPoint2D) this.getPoint_list().get(i)).getX();
                double y1 = ((IFPoint2D) this.getPoint_list().get(i)).getY();
                double x2 = ((IFPoint2D) this.getPoint_list().get(i + 1)).getX();
                double y2 = ((IFPoint2D) this.getPoint_list().get(i + 1)).getY();
                IFPoint2D p_1 = this.getProjection().projectee(x1, y1, this.getZ());
                IFPoint2D p_2 = this.getProjection().projectee(x2, y2, this.getZ());
                IFPoint2D p_3 = this.getProjection().projectee(x2, y2, this.getZ() - this.getDeep());
                IFPoint2D p_4 = this.getProjection().projectee(x1, y1, this.getZ() - this.getDeep());
                IFChartGeneralPath area = new IFChartGeneralPath();
                area.moveTo((float) p_1.getX(), (float) p_1.getY());
                area.lineTo((float) p_2.getX(), (float) p_2.getY());
                area.lineTo((float) p_3.getX(), (float) p_3.getY());
                area.lineTo((float) p_4.getX(), (float) p_4.getY());
                area.closePath();

                pathList.add(area);
            }
        }
        return (IFChartGeneralPath[]) pathList.toArray(new IFChartGeneralPath[pathList.size()]);
    }

    // 封闭区域图形成面积正面
    private IFChartGeneralPath getFrontArea() {
        // Projects every point at depth z and joins them in list order, ignoring the type tags, so
        // a MOVE_TO after the first point still gets a line drawn to it.
        IFChartGeneralPath areaPaths = new IFChartGeneralPath();

        for (int i = 0; i < this.getPoint_list().size(); i++) {
            IFPoint2D p = this.getProjection().projectee(((IFPoint2D) this.getPoint_list().get(i)).getX(),
                    ((IFPoint2D) this.getPoint_list().get(i)).getY(), this.getZ());
            if (i == 0) {
                areaPaths.moveTo((float) p.getX(), (float) p.getY());
            } else {
                areaPaths.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        areaPaths.closePath();
        return areaPaths;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    public void setProjection(IFProjection projection) {
        this.projection = projection;
    }

    public IFProjection getProjection() {
        return projection;
    }

    public void setDeep(float deep) {
        this.deep = deep;
    }

    public float getDeep() {
        return deep;
    }

    /**
     * Replaces the whole list; type_list must be replaced to match, so that both keep equal
     * length.
     */
    public void setPoint_list(List point_list) {
        this.point_list = point_list;
    }

    /**
     * Returns the live list; moveTo, lineTo, closePath and draw change it in place.
     */
    public List getPoint_list() {
        return point_list;
    }

    public void setType_list(List type_list) {
        this.type_list = type_list;
    }

    public List getType_list() {
        return type_list;
    }

    public void setColorInfo(IFColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Animation ratio applied to the top-edge heights on the next draw; 1 leaves the points
     * unscaled.
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

}
