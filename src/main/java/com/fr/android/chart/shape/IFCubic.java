/*
 * Models a 3D bar as an axis-aligned box in chart space and draws it by projecting its eight
 * corners to screen points. init fills the points array from x, y, z, width, height and deep
 * through the IFProjection. Every face path is built from whichever corners init last wrote, so
 * init must run before a face is built. draw first rescales the box by the animation factor, then
 * fills the front, right and top faces with linear gradients. covers selects the faces used by the
 * outline, base, background and border helpers. The projection must be set before any method that
 * calls init.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Shader;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.IFGeneralGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.stable.IFLine;

/**
 * 立方体形状的三维图形
 */
public class IFCubic extends IFGeneralGlyph implements IFShape {

    //顶部
    public final static byte TOP = 0;

    //底部
    public final static byte BOTTOM = 1;

    //左边
    public final static byte LEFT = 2;

    //右边
    public final static byte RIGHT = 3;

    //前面
    public final static byte FRONT = 4;

    //后面
    public final static byte BACK = 5;

    private final static int ZERO = 0;

    private final static int ONE = 1;

    private final static int TWO = 2;

    private final static int THREE = 3;

    private final static int FOUR = 4;

    private final static int FIVE = 5;

    private final static int SIX = 6;

    private final static int SEVEN = 7;

    /**
     * Origin corner of the box in chart space before projection; the front face spans x to x +
     * width and y to y + height at depth z.
     */
    private float x = 0;

    private float y = 0;

    //z轴坐标
    private float z = 0;

    private float width = 0;

    private float height;

    /**
     * Chooses the dimension the animation stretches in draw: width when true, height when false.
     */
    private boolean isHorizontal = false;

    //True if the value is negative.
    private boolean isNegativeValue = false;

    /**
     * Compared with isNegativeValue in draw to decide which edge stays fixed while the bar grows.
     */
    private boolean axisReversed = false;

    //动画进度因子
    private float factor = 1;


    /**
     * Extent of the box along z; the back corners sit at z - deep, so the default of 60 puts the
     * back face 60 units behind the front face.
     */
    private float deep = 60;

    /**
     * 需要绘制的面
     */
    private byte[] covers;

    //长方体的八个顶点
    private IFPoint2D[] points;

    /**
     * Maps a chart-space (x, y, z) triple to a screen point; it must be set before init runs,
     * because init calls it for each of the eight corners.
     */
    private IFProjection projection;

    public IFCubic() {
        // By default the TOP, RIGHT and FRONT faces are used; RIGHT is written here with its
        // numeric value 3 and FRONT with 4.
        covers = new byte[]{TOP, THREE, FOUR};
        // The slots start empty and are filled by init; the face paths read them as they are.
        points = new IFPoint2D[8];
    }

    public IFCubic(double x, double y, double width, double height) {
        this();
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
    }

    /**
     * 设置立方体的covers
     *
     * @param covers byte[]
     */
    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

    /**
     * 设置宽和高
     *
     * @param width  Double
     * @param height Double
     */
    public void setCubicWidthHeight(double width, double height) {
        this.width = (float) width;
        this.height = (float) height;
    }

    /**
     * 获取图形得高度
     *
     * @return double
     */
    public double getHeight() {
        return height;
    }

    /**
     * 获取图形得宽度
     *
     * @return double
     */
    public double getWidth() {
        return width;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setCubicPosition(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    //获取顶部X方向间距
    public double getGapWidth() {
        // Screen x offset between the front and back top-left corners, which is how far the depth
        // shifts the box sideways after projection; getPoints re-runs init with the full,
        // unanimated size first.
        IFPoint2D[] points = this.getPoints();
        return Math.abs(points[4].getX() - points[0].getX());
    }

    //获取顶部Y方向的间距
    public double getGapHeight() {
        IFPoint2D[] points = this.getPoints();
        return Math.abs(points[0].getY() - points[4].getY());
    }

    public IFPoint2D[] getPoints() {
        // Recomputes the corners from the full box size, overwriting any animated corners that
        // draw left behind.
        this.init();
        return points;
    }

    /**
     * Corner 4 is the back top-left vertex at (x, y, z - deep).
     */
    public IFPoint2D getBasePoint() {
        return this.getPoints()[4];
    }


    public void setCubic(double x, double y, double z, double width, double height, double deep) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.width = (float) width;
        this.height = (float) height;
        this.deep = (float) deep;
    }

    public double getDeep() {
        return deep;
    }

    public void setDeep(double deep) {
        this.deep = (float) deep;
    }

    public IFProjection getProjection() {
        return projection;
    }

    public void setProjection(IFProjection projection) {
        this.projection = projection;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (isHorizontal) {
            // Horizontal bars grow along x: with x 100, width 50 and factor 0.4, actionW is 20.
            float actionW = width * factor;
            float actionX = x;
            // When exactly one of negative value and reversed axis holds, the right edge x + width
            // stays fixed; in the example actionX is 100 - 20 + 50 = 130, so the bar spans 130 to
            // 150. Otherwise the bar grows rightward from x.
            if (isNegativeValue != axisReversed) {
                actionX = x - actionW + width;
            }

            // These corners hold only for this frame; a later getPoints or init call restores the
            // full size.
            init(actionX, y, actionW, height);

        } else {
            // Vertical bars grow along y; when both flags agree, the edge y + height stays fixed.
            // With y 200, height 100 and factor 0.25, actionH is 25 and actionY is 275, so the bar
            // spans 275 to 300; otherwise it grows from y.
            float actionH = height * factor;
            float actionY = y;
            if (isNegativeValue == axisReversed) {
                actionY = y + height - actionH;
            }

            init(x, actionY, width, actionH);
        }


        int baseColor = getBackgroundColor();
        // A background colour of 0 skips all filling, and only the paint reset below runs.
        if (baseColor != 0) {
            //画背景, 前、右、顶三个面分别用线性渐变色
            //front 的渐变
            int basecolor = baseColor;
            int backcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, -0.3, 0.35);

            int topcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, -0.1, 0.1);

            // Stops 0, 0.2 and 1.0 place the base colour at the start edge, the top colour a fifth
            // of the way along, and the back colour at the far edge.
            float[] align = new float[]{0, (float) 0.2, (float) 1.0};
            int[] colors = new int[]{basecolor, topcolor, backcolor};
            LinearGradient linearGradient;

            //判断是垂直的还是水平的

            if (isHorizontal) {
                // Horizontal bars run the front gradient along the bottom front edge, from corner
                // 2 to corner 3; vertical bars run it up the left front edge, from corner 2 to
                // corner 0.
                linearGradient = new LinearGradient((float) points[2].getX(), (float) points[2].getY(),
                        (float) points[3].getX(), (float) points[3].getY(), colors, align, Shader.TileMode.REPEAT);
            } else {
                linearGradient = new LinearGradient((float) points[2].getX(), (float) points[2].getY(),
                        (float) points[0].getX(), (float) points[0].getY(), colors, align, Shader.TileMode.REPEAT);
            }

            paint.setShader(linearGradient);
            // Faces are filled in the order front, right, top, whatever covers holds.
            front().paint(canvas, paint);


            //right 的渐变
            backcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, 0.1, -0.1);
            topcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, -0.05, 0.2);
            basecolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, 0.05, 0.1);
            align = new float[]{0, (float) 0.7, (float) 1.0};
            colors = new int[]{backcolor, topcolor, basecolor};


            // The right face gradient runs from the front-bottom-right corner 3 to the
            // back-top-right corner 5, with stops at 0, 0.7 and 1.0.
            linearGradient = new LinearGradient((float) points[3].getX(), (float) points[3].getY(),
                    (float) points[5].getX(), (float) points[5].getY(), colors, align, Shader.TileMode.REPEAT);

            paint.setShader(linearGradient);
            right().paint(canvas, paint);


            //top 的渐变
            backcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, -0.05, 0.05);
            topcolor = IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, -0.2, 0.3);

            // The top face gradient is vertical only: both ends share corner 0's x, and it runs
            // from corner 0's y to corner 5's y, from the front edge to the back edge on screen.
            linearGradient = new LinearGradient((float) points[0].getX(), (float) points[0].getY(),
                    (float) points[0].getX(), (float) points[5].getY(), backcolor, topcolor, Shader.TileMode.REPEAT);

            paint.setShader(linearGradient);
            top().paint(canvas, paint);
        }
        // Reset clears the shader and every other setting on the caller's paint, so callers must
        // set colour and style again after draw.
        paint.reset();
    }

    /**
     * Fills a light grey floor or wall from the full-size corners, chosen by the first entry of
     * covers. BOTTOM fills the bottom face with a gradient from corner 2's y to corner 6's y, and
     * LEFT fills the left face with a gradient from corner 0's x to corner 4's x. Any other first
     * entry draws nothing, and covers must be non-null and non-empty.
     */
    public void draw3DBase(Canvas canvas, Paint paint) {
        this.init();
        int backcolor = Color.rgb(212, 212, 212);
        int topcolor = Color.rgb(247, 247, 247);
        LinearGradient linearGradient;
        if (covers[0] == 1) {
            linearGradient = new LinearGradient((float) points[2].getX(), (float) points[2].getY(),
                    (float) points[2].getX(), (float) points[6].getY(), backcolor, topcolor, Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
            bottom().paint(canvas, paint);
        } else if (covers[0] == 2) {
            linearGradient = new LinearGradient((float) points[0].getX(), (float) points[4].getY(),
                    (float) points[4].getX(), (float) points[4].getY(), backcolor, topcolor, Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
            left().paint(canvas, paint);
        }
        paint.reset();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     * @param paint
     */
    private void paintBackground(Canvas canvas, Paint paint) {
        // Each covered face gets its own background: TOP and BOTTOM the brighter one, LEFT and
        // RIGHT the darker one, FRONT and BACK the plain one. A zero colour or null covers paints
        // nothing, and a duplicate entry paints its face twice.
        if (getBackgroundColor() != 0) {
            IFBackground brighterBackground = getBrighterBackground();
            IFBackground darkerBackground = getDarkerBackground();
            if (covers != null) {
                for (int i = 0; i < covers.length; i++) {
                    switch (covers[i]) {
                        case TOP: {
                            brighterBackground.paint(canvas, paint, this.top());
                            break;
                        }
                        case BOTTOM: {
                            brighterBackground.paint(canvas, paint, this.bottom());
                            break;
                        }
                        case LEFT: {
                            darkerBackground.paint(canvas, paint, this.left());
                            break;
                        }
                        case RIGHT: {
                            darkerBackground.paint(canvas, paint, this.right());
                            break;
                        }
                        case FRONT: {
                            getBackground().paint(canvas, paint, front());
                            break;
                        }
                        case BACK: {
                            getBackground().paint(canvas, paint, back());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制轮廓线
     *
     * @param canvas
     * @param paint
     */
    private void paintLine(Canvas canvas, Paint paint) {
        IFLine lineStyle = getBorderStyle();
        // Outlines are skipped when the line style is NONE or the border colour is transparent;
        // otherwise each covered face is stroked with the same width and colour, and the paint is
        // not reset afterwards.
        if (lineStyle != IFLine.NONE && getBorderColor() != Color.TRANSPARENT) {
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
            paint.setColor(getBorderColor());
            if (covers != null) {
                for (int i = 0; i < covers.length; i++) {
                    switch (covers[i]) {
                        case TOP: {
                            top().draw(canvas, paint);
                            break;
                        }
                        case BOTTOM: {
                            bottom().draw(canvas, paint);
                            break;
                        }
                        case LEFT: {
                            left().draw(canvas, paint);
                            break;
                        }
                        case RIGHT: {
                            right().draw(canvas, paint);
                            break;
                        }
                        case FRONT: {
                            front().draw(canvas, paint);
                            break;
                        }
                        case BACK: {
                            back().draw(canvas, paint);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取widget层定义的背景，用于绘制3D lighter
     *
     * @return IFBackground
     */
    private IFBackground getBrighterBackground() {
        IFBackground background = this.getBackground();
        // A non-transparent colour background is swapped for the instance that
        // IFColorBackground.getInstance returns for that colour; any other background is returned
        // as it is.
        if (background instanceof IFColorBackground && background.getColor() != Color.TRANSPARENT) {
            background = IFColorBackground.getInstance(background.getColor());
        }
        return background;
    }

    /**
     * 获取widget层定义的背景，用于绘制3D darker
     *
     * @return IFBackground
     */
    private IFBackground getDarkerBackground() {
        IFBackground background = this.getBackground();
        // Applies the same test and replacement as getBrighterBackground.
        if (background instanceof IFColorBackground && background.getColor() != Color.TRANSPARENT) {
            background = IFColorBackground.getInstance(background.getColor());
        }
        return background;
    }

    private void init() {
        // Corners 0 to 3 form the front face at depth z, in the order top-left, top-right,
        // bottom-left, bottom-right; corners 4 to 7 repeat them at z - deep.
        points[0] = projection.projectee(x, y, z);
        points[1] = projection.projectee(x + width, y, z);
        points[2] = projection.projectee(x, y + height, z);
        points[3] = projection.projectee(x + width, y + height, z);
        points[4] = projection.projectee(x, y, z - deep);
        points[5] = projection.projectee(x + width, y, z - deep);
        points[6] = projection.projectee(x, y + height, z - deep);
        points[7] = projection.projectee(x + width, y + height, z - deep);
    }

    /**
     * 初始化
     */
    private void init(float x, float y, float withactor, float heightactor) {

        // Same corner layout as init(), but with the width and height computed by draw's
        // animation, so the faces shrink with the factor.
        points[0] = projection.projectee(x, y, z);
        points[1] = projection.projectee(x + withactor, y, z);
        points[2] = projection.projectee(x, y + heightactor, z);
        points[3] = projection.projectee(x + withactor, y + heightactor, z);
        points[4] = projection.projectee(x, y, z - deep);
        points[5] = projection.projectee(x + withactor, y, z - deep);
        points[6] = projection.projectee(x, y + heightactor, z - deep);
        points[7] = projection.projectee(x + withactor, y + heightactor, z - deep);

    }

    /**
     * 顶面
     *
     * @return IFChartGeneralPath
     */
    private IFChartGeneralPath top() {

        // Joins the two y edges at the front and back depths through corners 0, 1, 5, 4.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[0].getX(), (float) points[0].getY());
        path.lineTo((float) points[1].getX(), (float) points[1].getY());
        path.lineTo((float) points[5].getX(), (float) points[5].getY());
        path.lineTo((float) points[4].getX(), (float) points[4].getY());
        path.closePath();

        return path;
    }

    /**
     * 底面
     *
     * @return IFChartGeneralPath
     */
    private IFChartGeneralPath bottom() {

        // Joins the two y + height edges through corners 2, 3, 7, 6.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[2].getX(), (float) points[2].getY());
        path.lineTo((float) points[3].getX(), (float) points[3].getY());
        path.lineTo((float) points[7].getX(), (float) points[7].getY());
        path.lineTo((float) points[6].getX(), (float) points[6].getY());
        path.closePath();

        return path;
    }

    /**
     * 右面
     *
     * @return IFChartGeneralPath
     */
    private IFChartGeneralPath right() {

        // Joins the two x + width edges through corners 1, 3, 7, 5.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[1].getX(), (float) points[1].getY());
        path.lineTo((float) points[3].getX(), (float) points[3].getY());
        path.lineTo((float) points[7].getX(), (float) points[7].getY());
        path.lineTo((float) points[5].getX(), (float) points[5].getY());
        path.closePath();

        return path;
    }

    /**
     * 左面
     *
     * @return IFChartGeneralPath
     */
    private IFChartGeneralPath left() {

        // Joins the two x edges through corners 0, 2, 6, 4.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[0].getX(), (float) points[0].getY());
        path.lineTo((float) points[2].getX(), (float) points[2].getY());
        path.lineTo((float) points[6].getX(), (float) points[6].getY());
        path.lineTo((float) points[4].getX(), (float) points[4].getY());
        path.closePath();

        return path;
    }

    /**
     * 前面
     *
     * @return IFChartGeneralPath
     */
    private IFChartGeneralPath front() {

        // Front rectangle at depth z, traced 0, 1, 3, 2 so that the outline goes around the face
        // instead of crossing itself.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[0].getX(), (float) points[0].getY());
        path.lineTo((float) points[1].getX(), (float) points[1].getY());
        path.lineTo((float) points[3].getX(), (float) points[3].getY());
        path.lineTo((float) points[2].getX(), (float) points[2].getY());
        path.closePath();

        return path;
    }

    /**
     * 后面
     *
     * @return IFChartGeneralPath
     */
    public IFChartGeneralPath back() {

        // Back rectangle at z - deep; like the other face builders it does not call init, so it
        // uses whatever corners were last computed.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) points[4].getX(), (float) points[4].getY());
        path.lineTo((float) points[5].getX(), (float) points[5].getY());
        path.lineTo((float) points[7].getX(), (float) points[7].getY());
        path.lineTo((float) points[6].getX(), (float) points[6].getY());
        path.closePath();

        return path;
    }

    public IFShape getFrontShape() {
        // init runs first, so the returned front face has the full, unanimated size.
        this.init();
        return this.front();
    }

    /**
     * 该图柱区域的外围轮廓
     *
     * @return IFShape
     */
    public IFShape getOutline4Fill() {

        // Each covered face is appended as a separate subpath with connect false; null covers give
        // an empty path, and values outside TOP to BACK are ignored.
        this.init();
        IFChartGeneralPath cubicGeneralPath = new IFChartGeneralPath();
        if (covers != null) {
            for (int i = 0; i < covers.length; i++) {
                switch (covers[i]) {

                    case TOP: {
                        cubicGeneralPath.append(top(), false);
                        break;
                    }
                    case BOTTOM: {
                        cubicGeneralPath.append(bottom(), false);
                        break;
                    }
                    case LEFT: {
                        cubicGeneralPath.append(left(), false);
                        break;
                    }
                    case RIGHT: {
                        cubicGeneralPath.append(right(), false);
                        break;
                    }
                    case FRONT: {
                        cubicGeneralPath.append(front(), false);
                        break;
                    }
                    case BACK: {
                        cubicGeneralPath.append(back(), false);
                        break;
                    }
                }
            }
        }

        return cubicGeneralPath;
    }

    public IFShape getShape() {
        this.init();
        return this.front();
    }

    public void paint(Canvas canvas, Paint paint) {
    }

    public boolean isContains(IFPoint2D p2) {
        // Hit testing uses only the front face and the corners last computed. The path is clipped
        // to a 0 to 10000 square, so points outside that square are never contained, and the
        // point's coordinates are truncated to int. p2 must not be null.
        Region region = new Region();
        region.setPath(this.front().getPath(), new Region(0, 0, 10000, 10000));
        return region.contains((int) p2.getX(), (int) p2.getY());
    }

    public IFChartRect getBounds2D() {
        // Bounds come from the unprojected x, y, width and height, not from the projected corners,
        // so they ignore depth and the animation factor.
        return new IFChartRect(x, y, width, height);
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
    }

    public void setAnimationType(IFAnimationType animationType) {
    }

    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }


    @Override
    public IFAnimationSetter getAnimationObject() {
        // The cube serves as its own animation setter, so calling setFactor on the returned object
        // changes what draw produces.
        return this;
    }


    @Override
    public void setFactor(float factor) {
        // A factor of 1 draws the full bar; smaller values shrink the growing dimension
        // proportionally in draw.
        this.factor = factor;
    }

    public void setNegativeValue(boolean isNegativeValue) {
        this.isNegativeValue = isNegativeValue;
    }


    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

}
