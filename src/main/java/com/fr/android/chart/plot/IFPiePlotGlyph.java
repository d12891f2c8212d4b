/*
 * Lays out and draws pie charts, one pie per category placed side by side across the plot bounds,
 * with each visible series becoming one slice. Layout runs per category: the radius, widest label
 * and quadrant buckets of slice mid-angles are computed first, then slices are built, styled and
 * given label bounds, and guide lines are added last once every label has its bounds. Angles are
 * in degrees, counted counterclockwise from the positive x axis with screen y flipped, so 90 is
 * the top of the pie. The selected series (the inherited seriesIndex and categoryIndex fields) is
 * always centred at START_ANGLE, and drag rotation picks whichever slice ends up covering the top.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFArcPlane3DStyle;
import com.fr.android.chart.core.IFArcTopDownShadeStyle;
import com.fr.android.chart.core.IFArcTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Pie;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饼图
 */
public class IFPiePlotGlyph extends IFPlotGlyph {
    /**
     * The top of the pie, because label and edge points use y = centreY - sin(angle) * R. The
     * selected slice is centred here.
     */
    public static final double START_ANGLE = 90D;
    /**
     * Half-width of the window around 90 and 270 degrees in which a slice counts as pointing
     * straight up or down for guide-line routing.
     */
    private static final double LABEL_ANGLE = 10D;

    private static final double MOVE_GAP = 0.1D;
    private static final double BASE_PERCENT = 1.31D;
    private static final double RADIO_PERCENT = 1.2D;
    /**
     * Distance a separated-out slice is pushed from the centre, as a fraction of the radius.
     */
    private static final double SEPARATEOUTPECENT = 0.05D;
    /**
     * Outside labels sit on a circle 1.3 times the pie radius; with a radius of 100 that circle
     * has radius 130.
     */
    protected static final double OUTSIDE_LABEL_RADIUS_COEFFICIENT = 1.3D;
    /**
     * Extra shrink applied to the pie diameter when more than one category shares the width.
     */
    private static final double WHEN_MORE_RAD = 0.8D;
    /**
     * Fraction of the radius at or above which an inside label is dropped instead of placed.
     */
    private static final double NO_BOUNDS = 0.9D;
    /**
     * Fraction of the plot height (or of a category's width) used as a small gap, for example the
     * length of a guide line's end stub.
     */
    private static final double MARGIN_WIDTH = 0.01D;
    /**
     * Share of the available square that the pie diameter fills.
     */
    private static final double BEST_RAD = 0.9D;
    /**
     * 象限内Series数达到五个时，标签采用堆叠显示，否则采用围绕圆形显示
     */
    private static final int MAX_SERIES_MODE = 5;
    /**
     * Quadrant boundaries in degrees; FOUTH_QUA (360) also turns a slice's share into its sweep.
     */
    private static final double FIRST_QUA = 90D;
    private static final double SECOND_QUA = 180D;
    private static final double THRID_QUA = 270D;
    private static final double FOUTH_QUA = 360D;
    /********Fields********/
    //饼图的半径
    protected transient double radius = 0;

    //标签的最大宽度
    private transient double maxLabelWidth = 0;

    /**
     * Drag rotation in degrees, applied to the canvas only while isRotating is true.
     */
    private double rotateAngle = 0;

    //四个象限的扇区中心角度列表
    private transient List leftUp = new ArrayList();
    /**
     * Each quadrant list holds the rounded mid-angles (Doubles) of the slices in that quadrant,
     * sorted ascending. Stacked label placement replaces an entry with Double.MAX_VALUE once it is
     * used, so the lists must be rebuilt for each category before labels are placed.
     */
    private transient List rightUp = new ArrayList();
    private transient List leftDown = new ArrayList();
    private transient List rightDown = new ArrayList();
    /**
     * Set only when the constructor's options have a "projection" key; it makes slices take their
     * series colour as a plain background.
     */
    private boolean is3D = false;

    /**
     * Pies never support zooming, whichever constructor is used.
     */
    public IFPiePlotGlyph() {
        supportZoom = false;
    }

    public IFPiePlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        supportZoom = false;
        if (options != null) {
            // Only the presence of the key matters; its value is never read.
            is3D = options.has("projection");
        }
    }

    /**
     * 获取相应Series的起始角度
     *
     * @param categoryIndex Category索引
     * @param seriesIndex   Series索引
     * @return 起始角度
     */
    protected double getSeriesStartAngle(int categoryIndex, int seriesIndex) {

        // The base angle puts the selected series (the field, not the parameter) centred on the
        // top. Each earlier visible series then adds its sweep, so the slices run counterclockwise
        // in series order. With shares 0.25, 0.5, 0.25 and series 1 selected, the base is -90, so
        // series 1 starts at 0, ends at 180 and has its middle at 90.
        double startAngle = adjustStartAngle(categoryIndex, this.seriesIndex);
        for (int i = 0; i < seriesIndex; i++) {
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                startAngle += this.getPercent(i, categoryIndex) * FOUTH_QUA;
            }
        }
        return startAngle;
    }

    /**
     * Returns the angle halfway through the slice, found by adding half its sweep to its start
     * angle.
     */
    protected double getHalfAngle(double seriesStartAngle, int seriesIndex, int categoryIndex) {
        return getPercent(seriesIndex, categoryIndex) * FOUTH_QUA / 2 + seriesStartAngle;
    }

    /**
     * 获取总值
     */
    protected double getTotalValue(int categoryIndex) {
        // Sums absolute values, so a negative point still gets a slice sized by its magnitude.
        // Series that notCalculateLayout excludes add nothing.
        double totalValue = 0;
        int seriesSize = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);

            if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);
                totalValue += Math.abs(dataPoint.getValue());
            }
        }
        return totalValue;
    }

    /**
     * Returns the slice's share of a full turn as |value| / total. Values 30, -10 and 60 give the
     * -10 point a share of 0.1, which is 36 degrees. Excluded series, and categories whose total
     * is zero, get 0.
     */
    protected double getPercent(int seriesIndex, int categoryIndex) {
        if (!IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState())) {

            double totalValue = getTotalValue(categoryIndex);
            if (totalValue <= 0) {
                return 0;
            }
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            return Math.abs(dataSeries.getDataPoint(categoryIndex).getValue()) / totalValue;
        }
        return 0D;
    }

    private void clearList() {
        leftUp.clear();
        leftDown.clear();
        rightUp.clear();
        rightDown.clear();
    }

    private void sortList() {
        Collections.sort(leftUp);
        Collections.sort(leftDown);
        Collections.sort(rightDown);
        Collections.sort(rightUp);
    }

    @Override
    public void layoutAxisGlyph() {
    }

    /**
     * Must run before dealWithDataSeries for the same category. It sets the shared radius field
     * (half the pie diameter) and maxLabelWidth, and it rebuilds the quadrant lists that label
     * placement reads and consumes.
     */
    protected void initLabelData(int categoryIndex) {
        radius = getPieDimension(categoryIndex) / 2.0;
        //获取最大标签的宽度
        maxLabelWidth = getMaxLabelWidth(categoryIndex);
        getSeriesCountWithQuadrant(categoryIndex);
    }

    @Override
    public void layoutDataSeriesGlyph() {

        // Sets up or refreshes the data tip first, which also fixes the selected series that the
        // angle calculations below depend on.
        refreshDataTip();
        for (int categoryIndex = 0; categoryIndex < getCategoryCount(); categoryIndex++) {
            initLabelData(categoryIndex);
            // 画每个分类的细节数据
            dealWithDataSeries(categoryIndex);
        }
        // Guide lines run after every category's label bounds are known, because a line is routed
        // toward its label's final rectangle.
        dealLabelBoundsInOrder();
        dealLeadLineSeries();
    }

    @Override
    protected void dealDataTipLabelSingle() {
        // Pie data-tip labels are always single.
        isDataTipLableSingle = true;
    }

    /**
     * Builds the slice glyph and label bounds for every drawable point of one category. All labels
     * of the category share one boundsPath, so each outside label placed later must avoid those
     * already placed.
     */
    protected void dealWithDataSeries(int categoryIndex) {
        int seriesSize = getSeriesSize();

        IFChartGeneralPath boundsPath = new IFChartGeneralPath();

        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            // An excluded series gets its draw implementation cleared, so a slice from an earlier
            // layout is not drawn again.
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                if (dataSeries != null) {
                    dataSeries.getDataPoint(categoryIndex).setDrawImpl(null);
                }
                /*跳过饼图属性中过滤的 data点*/
                continue;
            }
            IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);
            // Null values get no slice and no label, but unlike excluded series their earlier draw
            // implementation is left alone.
            if (dataPoint.isValueIsNull()) {
                continue;
            }
            IFShapeGlyph shapeGlyph = calculateShapeGlyph4DifferentSub(dataPoint);
            dataPoint.setDrawImpl(shapeGlyph);


            // getSubType returns 1 in this class, so the plot style is applied to every drawn
            // slice unless a subclass returns something else.
            if (getSubType() == 1) {
                dealPlotStyle(plotStyle, dataPoint);
            }
            dealLabelBounds(dataPoint, boundsPath);


        }
    }

    /**
     * Swaps in a visual style for the slice that matches the inherited plotStyle, coloured from
     * the slice background. Nothing is set when the background is null or the style matches no
     * branch. The 3D and outer styles also shrink the slice by RADIO_PERCENT and re-frame it at
     * the category centre; with a radius of 120 the frame becomes 200 by 200.
     */
    private void dealPlotStyle(IFPlotStyleType plotStyle, IFDataPoint4Pie dataPoint) {
        IFShapeGlyph shapeGlyph = (IFShapeGlyph) dataPoint.getDrawImpl();
        IFChartArc2D shape = (IFChartArc2D) dataPoint.getShape();
        if (shapeGlyph.getBackground() != null) {
            int seriesColor = shapeGlyph.getBackground().getColor();

            IFChartStyle dataPointStyle = null;

            if (plotStyle == IFPlotStyleType.STYLE_3D) {

                int categoryIndex = dataPoint.getCategoryIndex();
                int seriesIndex = dataPoint.getSeriesIndex();

                IFPoint2D centerPoint = getCenterPoint(seriesIndex, categoryIndex);
                dataPointStyle = new IFArcPlane3DStyle(seriesColor, shape, shape, true);

                double radius = this.radius / RADIO_PERCENT;

                shape.setFrame(centerPoint.getX(), centerPoint.getY(), radius * 2, radius * 2);


            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
                dataPointStyle = new IFArcTopDownShadeStyle(seriesColor, shape, shape, true);
                int categoryIndex = dataPoint.getCategoryIndex();
                int seriesIndex = dataPoint.getSeriesIndex();

                IFPoint2D centerPoint = getCenterPoint(seriesIndex, categoryIndex);

                double radius = this.radius / RADIO_PERCENT;
                shape.setFrame(centerPoint.getX(), centerPoint.getY(), radius * 2, radius * 2);
            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                dataPointStyle = new IFArcTopDownShadeStyle(seriesColor, shape, shape, true);

            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                dataPointStyle = new IFArcTransparentChartStyle(seriesColor, shape, true);

            }

            if (dataPointStyle != null) {
                dataPoint.setDataPointStyle(dataPointStyle);
            }
        }
    }

    /**
     * Builds a full circle of the given radius at the first category's centre.
     */
    private IFChartArc2D getArcWithRadius(double radius) {
        IFPoint2D centerPoint = getCenterPoint(0, 0);
        return new IFChartArc2D((float) centerPoint.getX(), (float) centerPoint.getY(), radius, 0, 360, true);
    }

    public int getSubType() {
        return 1;
    }

    /**
     * Creates the arc for a slice, registers it for animation, and records the point's current
     * shape as the arc's last shape so the animation starts from there. A separated-out slice is
     * shifted by 5% of the radius along its direction. The angle is negated because screen y grows
     * downward. With a radius of 100 and a direction of 90, the angle becomes 270, so x += 0 and y
     * += -5, and the slice moves 5 px up.
     */
    private IFShapeGlyph calculateShapeGlyph4DifferentSub(IFDataPoint dataPoint) {
        IFChartArc2D arc2D = (IFChartArc2D) getArc2D(dataPoint);
        getAnimationsShapes().addShapes(arc2D);
        arc2D.setLastShape(((IFChartArc2D) dataPoint.getShape()));
        if (((IFDataPoint4Pie) dataPoint).isSeparateOut()) {
            double angle = ((360 - arc2D.getAngleHalf()) % 360) * Math.PI / 180;
            double x = radius * SEPARATEOUTPECENT * Math.cos(angle);
            double y = radius * SEPARATEOUTPECENT * Math.sin(angle);
            arc2D.setFrame(arc2D.getCenterX() + x, arc2D.getCenterY() + y, arc2D.getBounds2D().getWidth(), arc2D.getBounds2D().getHeight());
        }
        IFShapeGlyph shapeGlyph = new IFShapeGlyph(arc2D);


        // Colours and other condition-driven attributes come from the condition collection. In 3D
        // mode the background is then replaced by the plain series colour.
        shapeGlyph.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
        if (is3D) {
            IFChartAttrColor attrColor = (IFChartAttrColor) getConditionCollection().getDataSeriesCondition(new IFChartAttrColor(), dataPoint, createColors4Series());
            shapeGlyph.getGeneralInfo().setBackground(new IFColorBackground(attrColor.getSeriesColor()));
        }
        return shapeGlyph;
    }

    /**
     * Splits the plot width evenly among categories and returns the middle of the given category's
     * slot, vertically centred. With a width of 600 and 3 categories, category 1 is centred at x =
     * bounds.x + 300.
     */
    protected IFPoint2D getCenterPoint(int seriesIndex, int categoryIndex) {
        double eachWidth = getBounds().getWidth() / getCategoryCount();
        double normalX = categoryIndex * eachWidth + eachWidth / 2 + getBounds().getX();
        return new IFPoint2D(normalX, getBounds().getY() + getBounds().getHeight() / 2);
    }

    protected IFShape getArc2D(IFDataPoint dataPoint) {
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        // Java's % keeps the sign, so a negative start angle stays negative here and is passed to
        // the arc as is.
        double seriesStartAngle = getSeriesStartAngle(categoryIndex, seriesIndex) % FOUTH_QUA;
        IFPoint2D centerPoint = getCenterPoint(seriesIndex, categoryIndex);
        return getDataPointShape(centerPoint, seriesStartAngle, radius, seriesIndex, categoryIndex);
    }

    /**
     * Second pass over every category and series: for each drawn arc, a guide line is built toward
     * the label, starting at the slice's mid-angle.
     */
    public void dealLeadLineSeries() {
        int categorySize = getCategoryCount();
        int seriesSize = getSeriesSize();
        for (int categoryIndex = 0; categoryIndex < categorySize; categoryIndex++) {
            for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
                IFDataSeries dataSeries = this.getSeries(seriesIndex);
                if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }

                IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);

                if (dataPoint.isValueIsNull()) {
                    continue;
                }

                IFShapeGlyph shapeGlyph = (IFShapeGlyph) dataPoint.getDrawImpl();
                double centerAngle = getHalfAngle(getSeriesStartAngle(categoryIndex, seriesIndex), seriesIndex, categoryIndex);
                if (shapeGlyph != null && shapeGlyph.getShape() != null && shapeGlyph.getShape() instanceof IFChartArc2D) {
                    dealLeadLine((IFChartArc2D) shapeGlyph.getShape(), dataPoint, centerAngle % FOUTH_QUA);
                }

            }
        }
    }

    /**
     * Returns a diameter, not a radius: the smaller of the category slot width and the plot
     * height, scaled by deal4BestRad. A 600 by 300 plot with one category gives 300 * 0.9 = 270.
     * With three categories the slot is 200, giving 200 * 0.9 * 0.8 = 144.
     */
    protected double getPieDimension(int categoryIndex) {
        IFChartRect plotBounds = getBounds();
        double resultD;
        double eachWidth = plotBounds.getWidth() / getCategoryCount();
        if (eachWidth > plotBounds.getHeight()) {
            resultD = plotBounds.getHeight();
        } else {
            resultD = eachWidth;
        }
        return deal4BestRad(resultD, categoryIndex);

    }

    protected double deal4BestRad(double resultD, int categoryIndex) {
        double resultRad = resultD * BEST_RAD;
        if (getCategoryCount() > 1) {
            resultRad *= WHEN_MORE_RAD;
        }
        return resultRad;
    }

    /**
     * The arc spans from the start angle to the start plus the slice's share of 360 degrees.
     */
    protected IFChartArc2D getDataPointShape(IFPoint2D centerPoint, double seriesStartAngle, double radius, int seriesIndex, int categoryIndex) {
        IFChartArc2D resultShape = new IFChartArc2D(centerPoint.getX(), centerPoint.getY(), radius, seriesStartAngle, seriesStartAngle + getPercent(seriesIndex, categoryIndex) * FOUTH_QUA, true);

        return resultShape;
    }

    /**
     * Fills the quadrant lists with each non-null slice's mid-angle, rounded to two decimals.
     * Using the US locale keeps '.' as the decimal separator so Double.valueOf can parse the text.
     * The same rounding is repeated in dealOutsideLabelBoundsWithLargeSeriesSize so that indexOf
     * finds these entries again. Any angle outside [90, 360], including a negative one, goes to
     * rightUp.
     */
    protected void getSeriesCountWithQuadrant(int categoryIndex) {
        clearList();
        for (int i = 0; i < getSeriesSize(); i++) {
            if (getSeries(i).getDataPoint(categoryIndex).isValueIsNull()) {
                continue;
            }
            double centerAngle = getHalfAngle(getSeriesStartAngle(categoryIndex, i), i, categoryIndex) % FOUTH_QUA;
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
            centerAngle = Double.valueOf(df.format(centerAngle));
            if (centerAngle >= FIRST_QUA && centerAngle <= SECOND_QUA) {
                leftUp.add(new Double(centerAngle));
            } else if (centerAngle > SECOND_QUA && centerAngle <= THRID_QUA) {
                leftDown.add(new Double(centerAngle));
            } else if (centerAngle > THRID_QUA && centerAngle <= FOUTH_QUA) {
                rightDown.add(new Double(centerAngle));
            } else {
                rightUp.add(new Double(centerAngle));
            }
        }
        sortList();

    }

    /**
     * Does nothing when the label's bounds overlap the arc's bounding box, because a label
     * touching the slice needs no line. Otherwise the line starts at the arc's edge point for the
     * mid-angle.
     */
    protected void dealLeadLine(IFChartArc2D arc2D, IFDataPoint4Pie dataPoint, double centerAngle) {
        if (isGuideLineShow(dataPoint)) {
            IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
            IFChartRect bounds = textGlyph.getBounds();
            if (arc2D.getBounds2D().getRectF().intersect(bounds.getRectF())) {
                return;
            }

            IFPoint2D startPoint = IFCylinder.getArcPoint(arc2D, centerAngle);
            double startX = startPoint.getX();
            double startY = startPoint.getY();
            setDataPointBoundsWithXYWH(dataPoint, centerAngle, bounds, startX, startY);
        }
    }

    /**
     * Picks a control point (zX, zY) and an end point on the label rectangle depending on where
     * the edge point lies. If it is left of the label, the line ends at the label's left middle;
     * if right, near its right middle. Otherwise slices within 10 degrees of straight up or down
     * go to the label's top or bottom centre, left-half slices (100..260) go to the right edge,
     * and the rest go inside the left edge. The parameter bounds hides the field, so this.bounds
     * is the plot.
     */
    private void setDataPointBoundsWithXYWH(IFDataPoint4Pie dataPoint, double centerAngle, IFChartRect bounds, double startX, double startY) {
        double endX = bounds.getX();
        double endY = bounds.getY();
        // The stub length is 1% of the plot height, for example 4 px on a 400 px plot.
        double tickLength = this.bounds.getHeight() * MARGIN_WIDTH;
        //扇形标签点和扇区引导线的坐标设置
        double zX;
        double zY;
        if (startX < endX - tickLength) {
            zX = bounds.getX() - tickLength;
            zY = bounds.getY() + bounds.getHeight() / 2;

            endX = bounds.getX();
            endY = bounds.getY() + bounds.getHeight() / 2;

        } else if (startX > bounds.getWidth() + endX + tickLength) {
            zX = bounds.getX() + bounds.getWidth();
            zY = bounds.getY() + bounds.getHeight() / 2;

            endX = bounds.getX() + bounds.getWidth() - tickLength;
            endY = bounds.getY() + bounds.getHeight() / 2;


        } else {

            if (isInTopAreaOrBottomArea(centerAngle)) {
                if (startY > bounds.getY() + bounds.getHeight()) {
                    zX = bounds.getX() + bounds.getWidth() / 2;
                    zY = bounds.getY() + bounds.getHeight() + tickLength;

                    endX = bounds.getX() + bounds.getWidth() / 2;
                    endY = bounds.getY() + bounds.getHeight();


                } else if (startY < bounds.getY()) {
                    zX = bounds.getX() + bounds.getWidth() / 2;
                    zY = bounds.getY() - tickLength;

                    endX = bounds.getX() + bounds.getWidth() / 2;
                    endY = bounds.getY();

                } else {
                    // An edge point level with a label that sits straight above or below it gets
                    // no guide line.
                    return;
                }
            } else if (centerAngle >= 100 && centerAngle <= 260) {
                zX = bounds.getX() + bounds.getWidth();
                zY = bounds.getY() + bounds.getHeight() / 2;

                endX = bounds.getX() + bounds.getWidth() - tickLength;
                endY = bounds.getY() + bounds.getHeight() / 2;

            } else {
                zX = bounds.getX() + tickLength;
                zY = bounds.getY() + bounds.getHeight() / 2;

                endX = bounds.getX() + 2 * tickLength;
                endY = bounds.getY() + bounds.getHeight() / 2;
            }

        }
        makeSureLeadLinePath(dataPoint, startX, startY, zX, zY, endX, endY);
    }

    private boolean isInTopAreaOrBottomArea(double centerAngle) {
        return centerAngle > FIRST_QUA - LABEL_ANGLE && centerAngle < FIRST_QUA + LABEL_ANGLE ||
                centerAngle > THRID_QUA - LABEL_ANGLE && centerAngle < THRID_QUA + LABEL_ANGLE;
    }

    /**
     * Draws a cubic Bézier from the edge point to the label, through the chosen control point and
     * the midpoint of start and end. The line uses the slice colour and a thin line style.
     */
    private void makeSureLeadLinePath(IFDataPoint4Pie dataPoint, double startX, double startY, double zX, double zY, double endX, double endY) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) startX, (float) startY);
        path.curveTo((float) zX, (float) zY, (float) (startX + endX) / 2, (float) (startY + endY) / 2, (float) endX, (float) endY);
        IFChartFoldLine foldLine = new IFChartFoldLine(path);
        foldLine.getLineStyleInfo().setAttrLineColor(new IFChartAttrColor(dataPoint.getBackgroundColor()));
        foldLine.getLineStyleInfo().setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THIN));
        dataPoint.setLeadLine(foldLine);
    }

    /**
     * True only when the point has a label glyph with non-null text and bounds, and its content
     * condition asks for guide lines.
     */
    protected boolean isGuideLineShow(IFDataPoint dataPoint) {
        boolean result = false;
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        if (textGlyph != null) {
            IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
            String pieLabel = textGlyph.getText();
            if (pieLabel != null && attrContents.isShowGuildLine() && textGlyph.getBounds() != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Moves the label around the pie until it no longer hits an already placed label. On success
     * it records a rectangle 2 px wider in the shared path and returns it. If no free spot is
     * found, the label is left at its starting position and null is returned.
     */
    private IFChartRect avoidCoverLabelBounds(IFChartGeneralPath path, IFChartRect bounds, double angle, double R, double mx, double my) {
        if (bounds != null) {
            double tmpAngle = angle;

            whileTmp(path, bounds, tmpAngle, mx, my, R);
            if (!path.intersect(bounds)) {
                IFChartRect groupRect = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
                path.append(groupRect.getPath());
                return groupRect;
            }
        }
        return null;
    }

    /**
     * Walks the label around the circle of radius R in 0.5 degree steps while it still overlaps
     * the path. The anchor corner depends on the angle, as in the initial placement. After a
     * little more than a full turn without success, it restores the original rectangle. Because
     * bounds is changed in place, the caller sees the final position without using the return
     * value.
     */
    private void whileTmp(IFChartGeneralPath path, IFChartRect bounds, double tmpAngle, double mx, double my, double R) {
        IFChartRect backup = new IFChartRect();
        backup.setRect(bounds);
        double tt = 0;
        //打开一扇扇区，慢慢旋转找空余位置
        double incAngle = 0.5;
        while (path.intersect(bounds)) {
            tmpAngle += incAngle;
            if (tt > FOUTH_QUA) {
                bounds.setRect(backup);
                break;
            }
            double rx = mx + Math.cos(Math.PI * tmpAngle / 180) * R;
            double ry = my - Math.sin(Math.PI * tmpAngle / 180) * R;
            double bottomAngle = 45;
            if (tmpAngle > FIRST_QUA && tmpAngle < SECOND_QUA + bottomAngle) {
                bounds.setRect(rx - bounds.getWidth(), ry - bounds.getHeight() / 2, bounds.getWidth(), bounds.getHeight());
            } else if (tmpAngle >= SECOND_QUA + bottomAngle && tmpAngle < THRID_QUA) {
                bounds.setRect(rx - bounds.getWidth(), ry - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
            } else if (tmpAngle >= THRID_QUA && tmpAngle < THRID_QUA + bottomAngle) {
                bounds.setRect(rx, ry - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
            } else {
                bounds.setRect(rx, ry - bounds.getHeight() / 2, bounds.getWidth(), bounds.getHeight());
            }
            tt += incAngle;
        }
    }

    /**
     * Returns the radius of the circle labels are placed on. Both outside and inside placement use
     * it.
     */
    protected double changeRadius(int categoryIndex, int seriesIndex) {
        //外部标签的计算
        double actualRadius = radius * OUTSIDE_LABEL_RADIUS_COEFFICIENT;
        return actualRadius;
    }

    protected void dealLabelBounds(IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        if (textGlyph != null) {
            String label = textGlyph.getText();
            if (label != null && label.length() > 0) {
                // Outside labels, or labels with guide lines, go around the pie; others go inside.
                if (isOutsideLabel(dataPoint.getSeriesIndex(), dataPoint.getCategoryIndex())) {
                    dealOutsideLabelBounds(dataPoint, boundsPath);
                } else {
                    dealInsideLabelBounds(dataPoint);
                }
            }

        }
    }

    /**
     * The condition is looked up with no data point, so the answer is the same for every slice.
     * Labels with guide lines are always placed outside.
     */
    protected boolean isOutsideLabel(int seriesIndex, int categoryIndex) {
        IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), null, null);
        return attrContents.getPosition() == IFPosition.OUTSIDE || attrContents.isShowGuildLine();
    }

    /**
     * Counts the slices in the same quadrant as this one. Five or more are stacked in a column
     * beside the pie; fewer are placed on the label circle and pushed around to avoid overlap. The
     * final position comes from labelBounds being changed in place.
     */
    private void dealOutsideLabelBounds(IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        IFChartRect labelBounds = new IFChartRect();
        int categoryIndex = dataPoint.getCategoryIndex();
        int seriesIndex = dataPoint.getSeriesIndex();
        double seriesStartAngle = getSeriesStartAngle(categoryIndex, seriesIndex) % FOUTH_QUA;

        double centerAngle = getHalfAngle(seriesStartAngle, seriesIndex, categoryIndex) % FOUTH_QUA;
        int count = 0;
        if (centerAngle >= FIRST_QUA && centerAngle < SECOND_QUA) {
            count = leftUp.size();
        } else if (centerAngle >= SECOND_QUA && centerAngle < THRID_QUA) {
            count = leftDown.size();
        } else if (centerAngle >= THRID_QUA && centerAngle < FOUTH_QUA) {
            count = rightDown.size();
        } else {
            count = rightUp.size();
        }

        if (count >= MAX_SERIES_MODE) {
            dealOutsideLabelBoundsWithLargeSeriesSize(labelBounds, centerAngle, dataPoint);
        } else {
            dealOutsideLabelBoundsWithLittleSeriesSize(labelBounds, centerAngle, dataPoint, boundsPath);
        }
        dataPoint.getDataLabel().setBounds(labelBounds);
    }

    /**
     * Tries to place the label inside the slice, starting halfway out along the mid-angle and
     * moving outward in steps of 0.1 of the label radius. A position is accepted as soon as the
     * label rectangle fits inside the bounding box of the slice drawn at the label radius.
     */
    protected void dealInsideLabelBounds(IFDataPoint dataPoint) {
        IFChartRect labelBounds = new IFChartRect();
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        IFPoint2D centerPoint = getCenterPoint(seriesIndex, categoryIndex);
        double tg_height = getLabelDim(dataPoint).getHeight();
        double tg_width = getLabelDim(dataPoint).getWidth();
        double radius = changeRadius(categoryIndex, seriesIndex);
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        double seriesStartAngle = getSeriesStartAngle(categoryIndex, seriesIndex) % FOUTH_QUA;

        double centerAngle = getHalfAngle(seriesStartAngle, seriesIndex, categoryIndex) % FOUTH_QUA;
        IFChartArc2D pie = getDataPointShape(centerPoint, seriesStartAngle, radius, seriesIndex, categoryIndex);
        double tmpX = radius * Math.cos(Math.PI * centerAngle / 180);
        double tmpY = radius * Math.sin(Math.PI * centerAngle / 180);
        double time;
        for (time = 0.5; time < 1; time += 0.1) {
            double rx = centerPoint.getX() + tmpX * time;
            double ry = centerPoint.getY() - tmpY * time;
            double centerLabelx = rx - tg_width / 2;
            double centerLabely = ry - tg_height / 2;
            labelBounds.setRect(centerLabelx, centerLabely, tg_width, tg_height);
            if (isNotNeedMoveChangeLabelRadius(pie, labelBounds)) {
                textGlyph.setBounds(labelBounds);
                break;
            }
        }
        // If the search ran out, or stopped at a fraction of NO_BOUNDS or more, the label bounds
        // are cleared so that no inside label is placed.
        if (time >= NO_BOUNDS) {
            textGlyph.setBounds(null);
        }
    }

    protected boolean isNotNeedMoveChangeLabelRadius(IFShape pie, IFChartRect labelBounds) {
        return pie != null && pie.getBounds2D().contains(labelBounds);
    }

    /**
     * Puts the label's anchor on the label circle at the slice's mid-angle. The anchor corner
     * depends on the angle so the text extends away from the pie: the left side (90..225) is
     * right-aligned, 225..270 is right-aligned above the anchor, 270..315 is left-aligned above
     * it, and the rest has its top-left at the anchor. Overlap with earlier labels is then
     * resolved.
     */
    private IFChartRect dealOutsideLabelBoundsWithLittleSeriesSize(IFChartRect labelBounds, double angle, IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        IFPoint2D centerPoint = getCenterPoint(seriesIndex, categoryIndex);
        IFChartDimension dim = getLabelDim(dataPoint);
        double tg_height = dim.getHeight();
        double tg_width = dim.getWidth();
        double mx = centerPoint.getX();
        double my = centerPoint.getY();
        double R = changeRadius(categoryIndex, seriesIndex);
        double rx = centerPoint.getX() + Math.cos(Math.PI * angle / 180) * R;
        double ry = centerPoint.getY() - Math.sin(Math.PI * angle / 180) * R;
        if (angle > FIRST_QUA && angle < SECOND_QUA + 45) {
            rx = rx - tg_width;
            ry = ry - tg_height / 2;
            labelBounds.setRect(rx, ry, tg_width, tg_height);
        } else if (angle >= SECOND_QUA + 45 && angle < THRID_QUA) {
            rx = rx - tg_width;
            ry = ry - tg_height;
            labelBounds.setRect(rx, ry, tg_width, tg_height);
        } else if (angle >= THRID_QUA && angle < THRID_QUA + 45) {
            ry = ry - tg_height;
            labelBounds.setRect(rx, ry, tg_width, tg_height);
        } else {
            labelBounds.setRect(rx, ry, tg_width, tg_height);
        }
        IFChartRect avoidBounds = avoidCoverLabelBounds(boundsPath, labelBounds, angle, R, mx, my);
        return avoidBounds;
    }

    /**
     * Splits half the plot height evenly into n + 1 gaps around n labels, never below zero. With a
     * height of 400, 5 labels and a label height of 20, the gap is (200 - 100) / 6 ≈ 16.7.
     */
    private double getLabelMargin(int seriesCount, double tg_height) {
        return Math.max((bounds.getHeight() / 2 - seriesCount * tg_height) / (seriesCount + 1), 0);
    }

    /**
     * Measures the label text with the point's condition text attributes, without rotation.
     */
    protected IFChartDimension getLabelDim(IFDataPoint dataPoint) {
        IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
        IFChartTextAttr textAttr = attrContents.getTextAttr();
        return IFGlyphUtils.calculateTextDimensionWithNoRotation(dataPoint.getDataLabel().getText(), textAttr);
    }

    /**
     * Stacks labels in columns beside the pie. Left quadrants are right-aligned in the free space
     * left of the pie and right quadrants start after it. Rows follow each quadrant list's sorted
     * order. leftUp stacks down from the top and leftDown from mid-height. rightDown stacks up
     * from the bottom and rightUp up from mid-height.
     */
    private IFChartRect dealOutsideLabelBoundsWithLargeSeriesSize(IFChartRect labelBounds, double centerAngle, IFDataPoint dataPoint) {
        double boundsX;
        double boundsY;

        int categoryIndex = dataPoint.getCategoryIndex();
        IFChartDimension dim = getLabelDim(dataPoint);
        double tg_height = dim.getHeight();
        double tg_width = dim.getWidth();
        double quadrantMargin;
        double eachWidth = getBounds().getWidth() / getCategoryCount();
        // tangent is the free width on each side of the pie, and margin centres the widest label
        // in it. With a slot of 600, a diameter of 270 and a widest label of 65, tangent = 165,
        // margin = 50, and right-side labels start at x = 485.
        double tangent = (eachWidth - getPieDimension(categoryIndex)) / 2;
        double margin = (tangent - maxLabelWidth) / 2;
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        double doubleValue = Double.valueOf(df.format(centerAngle));

        if (doubleValue <= SECOND_QUA && doubleValue >= FIRST_QUA) {
            quadrantMargin = getLabelMargin(leftUp.size(), tg_height);
            boundsX = (margin > 0 ? tangent - margin - tg_width : eachWidth * MARGIN_WIDTH) + categoryIndex * eachWidth;
            // A slot, once used, is replaced with MAX_VALUE, so a second slice with the same
            // rounded angle finds the next row instead. If indexOf finds nothing, it returns -1
            // and the guard skips the replacement.
            int tmp = leftUp.indexOf(new Double(doubleValue));
            boundsY = tmp * (quadrantMargin + tg_height) + quadrantMargin;
            if (tmp >= 0 && tmp < leftUp.size()) {
                leftUp.set(tmp, new Double(Double.MAX_VALUE));
            }
        } else if (doubleValue <= THRID_QUA && doubleValue > SECOND_QUA) {
            quadrantMargin = getLabelMargin(leftDown.size(), tg_height);
            boundsX = (margin > 0 ? tangent - margin - tg_width : eachWidth * MARGIN_WIDTH) + categoryIndex * eachWidth;
            //leftdown默认起始位置为leftup的middle
            int tmp = leftDown.indexOf(new Double(doubleValue));
            boundsY = tmp * (quadrantMargin + tg_height) + quadrantMargin + bounds.getHeight() / 2;
            if (tmp >= 0 && tmp < leftDown.size()) {
                leftDown.set(tmp, new Double(Double.MAX_VALUE));
            }

        } else if (doubleValue <= FOUTH_QUA && doubleValue > THRID_QUA) {
            quadrantMargin = getLabelMargin(rightDown.size(), tg_height);
            boundsX = (margin > 0 ? getPieDimension(categoryIndex) + tangent + margin : 0.99 * eachWidth - tg_width) + categoryIndex * eachWidth;
            int tmp = rightDown.indexOf(new Double(doubleValue));
            boundsY = bounds.getHeight() - tmp * (tg_height + quadrantMargin);
            if (tmp >= 0 && tmp < rightDown.size()) {
                rightDown.set(tmp, new Double(Double.MAX_VALUE));
            }

        } else {
            quadrantMargin = getLabelMargin(rightUp.size(), tg_height);
            boundsX = (margin > 0 ? getPieDimension(categoryIndex) + tangent + margin : 0.99 * eachWidth - tg_width) + categoryIndex * eachWidth;
            int tmp = rightUp.indexOf(new Double(doubleValue));
            boundsY = bounds.getHeight() / 2 - tmp * (tg_height + quadrantMargin);
            if (tmp >= 0 && tmp < rightUp.size()) {
                rightUp.set(tmp, new Double(Double.MAX_VALUE));
            }
        }
        labelBounds.setRect(boundsX, boundsY, tg_width, tg_height);
        return labelBounds;
    }

    /**
     * Returns the widest label text in the category. Points without a label or text attributes are
     * ignored, and 0 is returned when none qualify.
     */
    protected double getMaxLabelWidth(int categoryIndex) {
        double maxLabelWidth = 0;
        int seriesSize = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataPoint dataPoint = getSeries(seriesIndex).getDataPoint(categoryIndex);
            IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
            IFChartTextAttr textAttr = attrContents.getTextAttr();
            if (textAttr != null && dataPoint.getDataLabel() != null) {
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(dataPoint.getDataLabel().getText(), textAttr);
                maxLabelWidth = Math.max(maxLabelWidth, dim.getWidth());
            }
        }
        return maxLabelWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint(canvas, paint);
        if (isRotating) {
            // While the user is dragging, only the plot content is drawn rotated about the bounds
            // centre. The canvas is rotated back afterwards so the data tip below stays upright.
            canvas.rotate((float) rotateAngle, (float) getBounds().getCenterX(), (float) getBounds().getCenterY());
        }

        super.draw(canvas, paint);
        if (isRotating) {
            canvas.rotate((float) -rotateAngle, (float) getBounds().getCenterX(), (float) getBounds().getCenterY());
        }
        if (isSupportDataTip() && dataTip != null) {
            dataTip.draw(canvas, paint);
        }

    }

    /**
     * Re-centres the data-tip button, updates its choice rectangle, and sizes it to the currently
     * selected category's pie radius.
     */
    public void refreshDataTip() {
        if (dataTip == null) {
            initDataTip();
        }
        dataTip.getDataTipButton().setCenter(new IFPoint2D(getBounds().getCenterX(), getBounds().getCenterY()));
        setChooseTipRect();
        dataTip.getDataTipButton().setR((float) getPieDimension(categoryIndex) / 2);

    }

    /**
     * 初始化DataTip
     */
    private void initDataTip() {
        if (dataTip == null) {
            dataTip = new IFDataTip4Pie();
        }
        IFChartRect arc2D = getBounds();
        dataTip.getDataTipButton().setCenter(new IFPoint2D(arc2D.getCenterX(), arc2D.getCenterY()));
        //按第一个分类计算radius
        int categoryIndex = 0;
        if (categoryIndex < getCategoryCount()) {
            double r = getPieDimension(categoryIndex) / 2;
            dataTip.getDataTipButton().setR((float) r);
        }
        int seriesNum = 0;
        while (seriesNum < getSeriesSize()) {
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState())) {
                break;
            }
            seriesNum++;
        }
        dealDataTip(seriesNum, categoryIndex);
    }

    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        chooseDataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        this.seriesIndex = seriesNum;
        this.categoryIndex = categoryNum;

    }

    /**
     * Starts half the chosen slice before 90 degrees, then moves back by the sweep of every series
     * before it, so the chosen slice's middle lands exactly on 90.
     */
    private double adjustStartAngle(int categoryIndex, int seriesIndex) {
        double startAngle = START_ANGLE - getPercent(seriesIndex, categoryIndex) * FOUTH_QUA / 2;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            startAngle -= getPercent(i, categoryIndex) * FOUTH_QUA;
        }
        return startAngle;
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
        if (!isRotating) {
            IFChartArc2D arc = new IFChartArc2D(getBounds().getCenterX(), getBounds().getCenterY(), radius, 0, FOUTH_QUA, false);
            this.isRotating = arc.isContains(mousePos);
        }
    }

    @Override
    public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
        if (!isRotating || mouseStartPos == null || mousePos == null) {
            return;
        }
        double x = getBounds().getCenterX();
        double y = getBounds().getCenterY();

        // The drag angle is reduced with %, which keeps its sign, so it stays within (-360, 360).
        rotateAngle = IFBaseChartUtils.getRotateAngle(mouseStartPos.getX() - x, mouseStartPos.getY() - y, mousePos.getX() - x, mousePos.getY() - y);

        rotateAngle = rotateAngle % FOUTH_QUA;


        IFDataPoint currentChoosed = null;
        for (int j = 0; j < getSeriesSize(); j++) {
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(j).getPaintState())) {
                // Finds the slice covering the top (90) after rotation. The start is normalised to
                // [0, 360). A slice whose end passes 360 is tested against 450 instead. For
                // example, a start of 300 and an end of 460 contains 450.
                double start = (getSeriesStartAngle(categoryIndex, j) - rotateAngle) % FOUTH_QUA;
                double startAngle = FIRST_QUA;
                if (start < 0) {
                    start = start + FOUTH_QUA;
                }
                double end = start + getPercent(j, categoryIndex) * FOUTH_QUA;
                if (end > FOUTH_QUA) {
                    startAngle = startAngle + FOUTH_QUA;
                }
                if (start < startAngle && startAngle < end) {
                    currentChoosed = getSeries(j).getDataPoint(categoryIndex);
                    break;
                }
            }
        }
        if (event != null) {
            if (currentChoosed != null && !currentChoosed.isSelf(chooseDataPoint)) {
                // Related modules are triggered only when the slice under the top changes and it
                // carries a hyperlink that parses as a JSON array. A parse failure is only logged.
                if (IFStringUtils.isNotEmpty(currentChoosed.getHyperlink())) {
                    try {
                        JSONArray arrays = new JSONArray(currentChoosed.getHyperlink());
                        IFChartGlyph.dealRelateModule(arrays, event.getWidgetName(), event.getSessionID());
                    } catch (JSONException e) {
                        IFLogger.error("Error in new JSONArray Hyperlink");
                    }
                }
            }
            chooseDataPoint = currentChoosed;
            // Repaints without a new layout while dragging, and marks the touch as handled so
            // other touch-move handling is turned off.
            event.refreshNoLayoutNoChangeAxis();
            event.setDisTouchMove(true);
        }
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
        if (isRotating) {
            isRotating = false;
            // Uses the same top-of-pie test as onRotate, but commits the hit slice as the data-tip
            // selection. The full relayout then recomputes the slice angles, and because
            // isRotating is now false, draw stops applying rotateAngle.
            for (int j = 0; j < getSeriesSize(); j++) {
                if (!IFChartPaintStateType.notCalculateLayout(getSeries(j).getPaintState())) {
                    double start = (getSeriesStartAngle(categoryIndex, j) - rotateAngle) % FOUTH_QUA;
                    double startAngle = FIRST_QUA;
                    if (start < 0) {
                        start = start + FOUTH_QUA;
                    }
                    double end = start + getPercent(j, categoryIndex) * FOUTH_QUA;
                    if (end > FOUTH_QUA) {
                        startAngle = startAngle + FOUTH_QUA;
                    }
                    if (start < startAngle && startAngle < end) {
                        dealDataTip(j, categoryIndex);
                        break;
                    }
                }
            }
            event.refreshLayoutAndChangeAxis();
        }
    }

    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Counts the series that are not excluded; when none remain, the click is ignored.
        int size = getSeriesSize();
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                size--;
            }
        }
        if (size > 0) {
            // Moves cyclically to the next visible series. With 4 series, series 2 hidden and 1
            // current, it skips 2 and selects 3. The loop always ends because at least one series
            // is visible, and it wraps back to the current series if that is the only one.
            do {
                seriesNum = (seriesNum + 1) % getSeriesSize();
            } while (IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState()));
            dealDataTip(seriesNum, categoryNum, event);
            event.refreshLayoutAndChangeAxis();
        }
    }

    @Override
    public boolean isSupportDataTip() {
        return showDataTip;
    }

    @Override
    public boolean isSupportZoom() {
        return false;
    }

    /**
     * Returns the centre of the bounding box of the point's shape. It returns null when the
     * category index is beyond the series' points or when the point has no shape or bounds.
     */
    public IFPoint2D getPointByIndex(int seriesNum, int categoryNum) {
        IFPoint2D d = null;
        IFDataSeries dataSeries = getSeries(seriesNum);
        int pointCount = dataSeries.getDataPointCount();

        if (pointCount > categoryNum) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryNum);
            if (dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect != null) {
                    d = new IFPoint2D(rect.getCenterX(), rect.getCenterY());
                }
            }
        }
        return d;
    }

}
