/*
 * Holds one chart series: its ordered data points, its trend lines, an optional series-level shape
 * (drawImpl) with its style, and the touch state for long-press dragging. The plot draws it in
 * separate passes (shapes, style, labels, trend lines); each pass is skipped unless
 * IFChartPaintStateType.isDraw accepts paintState. A series drag begins in longDragStart, which
 * sets isLongDraging and switches paintState to TRANSPARENT. doOnMove then forwards each move to
 * the plot, drawSeriesWhenDrag paints the offset copy, and onDragEnd hands the end to the points
 * and the plot; resetEvent clears the flags afterwards. Touches outside a long drag are forwarded
 * to the plot's rotation handlers.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBaseDataSeries;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartHighUtils;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Gantt;
import com.fr.android.chart.plot.datapoint.IFDataPointFactory;
import com.fr.android.chart.shape.IFTrendLineGlyph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示图表的数据系列对象 , 具体的DataPoint通过此对象管理 . <br>
 */

public class IFDataSeries extends IFSpecialGlyph implements IFChartHandler, IFBaseDataSeries {

    //用于标识数据系列的绘制顺序
    private int seriesIndex;

    private String seriesName;
    /**
     * Series-level shape drawn before the points. It is null until set and again after
     * clearShapes. getShape tolerates null, but the animation accessors require it to be set.
     */
    protected IFGlyph drawImpl;
    protected IFChartStyle dataSeriesStyle;
    /*
     * 数据点列表
     * */
    private List<IFDataPoint> points = new ArrayList<IFDataPoint>();
    /*
         * 趋势线集合
         */
    private List<IFTrendLineGlyph> trendLineGlyphList = new ArrayList<IFTrendLineGlyph>();

    /**
     * 是否允许拖拽系列
     */
    private boolean seriesDragEnable = false;

    /**
     * Gates every draw pass. makeSure4Drag switches it to TRANSPARENT, and resetEvent leaves it as
     * it is, so only setPaintState changes it back.
     */
    protected IFChartPaintStateType paintState = IFChartPaintStateType.ENABLE;
    /**
     * 是否处于长按拖拽中
     */
    protected boolean isLongDraging = false;
    /**
     * 横坐标平移的值
     */
    protected float translateX = 0f;
    /**
     * 纵坐标平移的值
     */
    protected float translateY = 0f;
    /**
     * 是否要绘制边框
     */
    protected boolean isDragCombiTo = false;
    private boolean hasLastShape = false;
    //拖拽时绘制的透明度
    private static final int DRAG_ALPHA = 127;
    protected int dragAlpha = -1;
    /**
     * Set by findLongPressDragTargetGlyph and cleared by resetEvent. isDragEnable reports it, so a
     * series counts as draggable only after a long press has picked it, whatever seriesDragEnable
     * says.
     */
    private boolean hasLongPress = false;

    public IFDataSeries() {
    }

    /**
     * Copies index, name and drag permission, but shares the same points list object, so a point
     * added through either series appears in both. Trend lines, shapes, style and drag state start
     * fresh.
     */
    public IFDataSeries(IFDataSeries dataSeries) {
        if (dataSeries != null) {
            this.seriesIndex = dataSeries.seriesIndex;
            this.seriesName = dataSeries.seriesName;
            this.seriesDragEnable = dataSeries.seriesDragEnable;
            this.points = dataSeries.points;
        }
    }

    /**
     * Missing keys fall back to the opt defaults: 0, an empty string and false. Every dataPoints
     * entry is built with the single dataPointType given for the whole series, in array order, so
     * a point's list position is its category index.
     */
    public IFDataSeries(JSONObject options) {
        if (options != null) {
            this.seriesIndex = options.optInt("seriesIndex");
            this.seriesName = options.optString("seriesName");
            this.seriesDragEnable = options.optBoolean("seriesDragEnable");
            JSONArray dataPoints = options.optJSONArray("dataPoints");
            if (dataPoints != null) {
                String dataPointType = options.optString("dataPointType");
                int len = dataPoints.length();
                for (int i = 0; i < len; i++) {
                    this.points.add(IFDataPointFactory.createDataPoint(dataPoints.optJSONObject(i), dataPointType));
                }
            }
        }
    }

    /*添加数据点
    * */
    public void addDataPoint(IFDataPoint _dataPoint) {
        points.add(_dataPoint);
    }

    /**
     * Merges another series point by point: point i of this series absorbs point i of the other.
     * If the other series is shorter, getDataPoint hands over a blank point; its points beyond
     * this series' size are ignored. Names are joined with '&', so "A" and "B" become "A&B".
     */
    public void addDataSeries(IFDataSeries series) {
        for (int i = 0; i < this.points.size(); i++) {
            IFDataPoint p = this.points.get(i);
            if (p != null) {
                p.addDataPoint(series.getDataPoint(i));
            }
        }
        seriesName += "&" + (series.seriesName);
    }

    /**
     * 创建高亮的tooltip
     *
     * @param style tooltip的样式
     */
    public void createHotTooltip(IFChartAttrContents style) {

        int len = getDataPointCount();
        for (int i = 0; i < len; i++) {
            IFDataPoint point = getDataPoint(i);
            if (point != null) {
                point.createHotTooltip(style);
            }
        }
    }

    public int getDataPointCount() {
        return this.points == null ? 0 : this.points.size();
    }

    /*返回列索引为categoryIndex的点
     * */
    public IFDataPoint getDataPoint(int categoryIndex) {
        // An index outside 0..count-1, including any index on an empty series, yields a new blank
        // IFDataPoint that is never stored in the list. Callers can therefore call methods on the
        // result without a null check.
        return categoryIndex >= 0 && categoryIndex <= this.getDataPointCount() - 1 ? points.get(categoryIndex) : new IFDataPoint();
    }

    @Override
    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    public void setSeriesIndex(int _seriesIndex) {
        this.seriesIndex = _seriesIndex;
    }

    public void setSeriesName(String _seriesName) {
        this.seriesName = _seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setDrawImpl(IFGlyph drawImpl) {
        this.drawImpl = drawImpl;
    }

    public IFGlyph getDrawImpl() {
        return drawImpl;
    }

    public IFChartPaintStateType getPaintState() {
        return paintState;
    }

    public void setPaintState(IFChartPaintStateType paintState) {
        this.paintState = paintState;
    }

    /**
     * While a long drag is active, the shapes are left to drawSeriesWhenDrag, and only the
     * drop-target borders can appear here. paint.reset clears state left by earlier glyphs, and
     * save/restore keeps canvas changes made by child draws inside this call.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {

        if (IFChartPaintStateType.isDraw(this.paintState)) {
            canvas.save();
            paint.reset();

            if (!isLongDraging) {
                if (drawImpl != null) {
                    drawImpl.draw(canvas, paint);
                }

                int len = getDataPointCount();
                for (int i = 0; i < len; i++) {
                    getDataPoint(i).draw(canvas, paint);
                }
            }
            // Border that marks this series as the drop target of another series' drag. It is
            // drawn around the series shape and around each point's shape.
            if (isDragCombiTo) {
                if (drawImpl != null) {
                    IFChartHighUtils.drawSeriesDragBorder(canvas, paint, drawImpl);
                }

                int len = getDataPointCount();
                for (int i = 0; i < len; i++) {
                    IFChartHighUtils.drawSeriesDragBorder(canvas, paint, getDataPoint(i).getDrawImpl());
                }
            }
            canvas.restore();
        }
    }

    //长按 drag时的绘制
    public void drawSeriesWhenDrag(Canvas canvas, Paint paint) {
        // Paints the dragged copy shifted by translateX/translateY with alpha DRAG_ALPHA, which is
        // 127 of 255, about half opacity. It runs only during a long drag, which is exactly when
        // draw skips the shapes, so the two never paint the same series twice.
        if (IFChartPaintStateType.isDraw(this.paintState) && isLongDraging) {
            canvas.save();
            paint.reset();
            canvas.translate(translateX, translateY);

            if (drawImpl != null) {
                drawImpl.draw(canvas, paint, DRAG_ALPHA);
            }

            int len = getDataPointCount();
            for (int i = 0; i < len; i++) {
                getDataPoint(i).draw(canvas, paint, DRAG_ALPHA);
            }

            canvas.translate(-translateX, -translateY);
            canvas.restore();
        }
    }

    public void drawChartStyle(Canvas canvas, Paint paint) {

        if (IFChartPaintStateType.isDraw(this.paintState) && dataSeriesStyle != null) {
            this.dataSeriesStyle.paintStyle(canvas, paint);
        }
    }

    public void setDataSeriesStyle(IFChartStyle _dataSeriesStyle) {
        dataSeriesStyle = _dataSeriesStyle;
    }

    public IFChartStyle getDataSeriesStyle() {
        return dataSeriesStyle;
    }

    public void drawLabel(Canvas canvas, Paint paint) {

        if (IFChartPaintStateType.isDraw(this.paintState)) {
            int len = getDataPointCount();
            for (int i = 0; i < len; i++) {
                getDataPoint(i).drawLabel(canvas, paint);
            }
        }
    }

    public void drawTrendLine(Canvas canvas, Paint paint) {

        if (IFChartPaintStateType.isDraw(this.paintState)) {

            int len = getTrendLineGlyphSize();
            for (int i = 0; i < len; i++) {
                getTrendLineGlyph(i).draw(canvas, paint);
            }
        }

    }

    public IFTrendLineGlyph getTrendLineGlyph(int i) {
        // Unlike getDataPoint, this returns null for an out-of-range index, so callers must check
        // the result.
        return i >= 0 && i <= this.getTrendLineGlyphSize() - 1 ? this.trendLineGlyphList.get(i) : null;
    }

    public int getTrendLineGlyphSize() {
        return this.trendLineGlyphList == null ? 0 : this.trendLineGlyphList.size();
    }

    public void addTrendLineGlyph(IFTrendLineGlyph point) {
        this.trendLineGlyphList.add(point);
    }

    public void clearTrendLineGlyph() {
        this.trendLineGlyphList.clear();
    }

    /**
     * 清除形状
     */
    public void clearShapes() {
        // Drops the series shape and every point's shape but keeps the points. Until shapes are
        // set again, findOnMoveGlyph hits nothing and the drag borders have no shapes to outline.
        drawImpl = null;
        int count = this.getDataPointCount();
        for (int i = 0; i < count; i++) {
            IFDataPoint point = this.getDataPoint(i);
            if (point != null) {
                point.setDrawImpl(null);
            }
        }
    }

    @Override
    public IFShape getShape() {
        return drawImpl == null ? null : drawImpl.getShape();
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        // This and the next two accessors need drawImpl to be set; on a series without its own
        // shape they throw NullPointerException.
        drawImpl.setAnimationType(type);
    }

    @Override
    public IFAnimationType getAnimationType() {
        return drawImpl.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return drawImpl.getAnimationObject();
    }

    /**
     * 判断甘特图系列是否全是null，也就是说是否是空的
     * 如果是就不绘制了
     *
     * @return 系列在该取值类型下是否全为空
     */
    public boolean isSeriesNullType4Gantt(int valueType) {
        // Every point is cast to IFDataPoint4Gantt, so the series must hold Gantt points. A value
        // counts as present when it is 0 or more, and the loop stops at the first point that has
        // it. For example, with valueType 3 and realEnd values -1, -1, 5, the third point sets
        // isNull to false and the method returns false. Types 0 and 1 both require planStart and
        // planEnd to be present. A valueType outside 0 to 4 returns true, and so does an empty
        // series.
        boolean isNull = true;
        for (int i = 0; i < this.getDataPointCount(); i++) {
            IFDataPoint4Gantt point = (IFDataPoint4Gantt) this.getDataPoint(i);
            // 只要一个系列里面有一个数据点不为null就要绘制
            if (valueType == 0) {
                if (point.getPlanStart() >= 0 && point.getPlanEnd() >= 0) {
                    isNull = false;
                } else {
                    isNull = true;
                }
            } else if (valueType == 1) {
                if (point.getPlanEnd() >= 0 && point.getPlanStart() >= 0) {
                    isNull = false;
                } else {
                    isNull = true;
                }
            } else if (valueType == 2) {
                if (point.getRealStart() >= 0) {
                    isNull = false;
                } else {
                    isNull = true;
                }
            } else if (valueType == 3) {
                if (point.getRealEnd() >= 0) {
                    isNull = false;
                } else {
                    isNull = true;
                }
            } else if (valueType == 4) {
                if (point.getProgress() >= 0) {
                    isNull = false;
                } else {
                    isNull = true;
                }
            }

            if (isNull == false) {
                break;
            }
        }
        return isNull;
    }

    /**
     * 查找OnMove的图形
     *
     * @param mousePos 事件点
     * @param event    查找的需要保存的容器
     * @return 找到的图表图形，没有为null
     */
    public IFChartHandler findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The series shape is tested first; on a hit, the series registers itself with event and
        // returns itself. Otherwise the points are tried in order, and the first one after which
        // event reports a find is returned, so earlier points win overlaps. Null means nothing was
        // hit.
        if (drawImpl != null && drawImpl.getShape() != null && drawImpl.getShape().isContains(mousePos)) {
            event.findWithGlyph(this);
        } else {
            int len = this.getDataPointCount();
            for (int i = 0; i < len; i++) {
                IFDataPoint point = this.getDataPoint(i);
                if (point != null) {
                    point.findOnMoveGlyph(mousePos, event);
                    if (event.isHasFound()) {
                        return point;
                    }
                }
            }
            return null;
        }
        return this;
    }

    public void makeSure4Drag(float x, float y) {
        // longDragStart calls this with (0, 0), so the dragged copy starts exactly over the
        // original.
        this.translateX = x;
        this.translateY = y;

        this.paintState = IFChartPaintStateType.TRANSPARENT;
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // During a long drag, the plot moves the series and the chart repaints without new layout
        // or axis changes. Any other move rotates the plot.
        if (isLongDraging) {
            event.getPlotGlyph().onSeriesDrag(mouseStart, mouseNow, this);
            event.refreshNoLayoutNoChangeAxis();
            event.setDisTouchMove(true);
        } else {
            event.getPlotGlyph().onRotate(mouseStart, mouseNow, event);
        }
    }

    @Override
    public void onDragEnd(IFPoint2D down, IFPoint2D cur, IFChartGlyph event) {
        // Ignored unless dragging is allowed and a long drag is in progress. Each point gets the
        // end event before the plot finishes the series drag, and the plot receives only the final
        // position cur.
        if (seriesDragEnable && isLongDraging) {
            int len = getDataPointCount();
            for (int i = 0; i < len; i++) {
                IFDataPoint point = this.getDataPoint(i);
                if (point != null) {
                    point.onDragEnd(down, cur, event);
                }
            }
            //单系列拖拽只需要刷新的单系列即可
            if (event.getPlotGlyph() != null) {
                event.getPlotGlyph().onSeriesDragEnd(this, cur, event);
            }
        }
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // Makes this series the drag target and turns on isDragEnable until resetEvent.
        event.setDragTarget(this);
        hasLongPress = true;
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // Plain drags let the plot choose the target instead of this series.
        event.getPlotGlyph().findDragTargetGlyph(event);

    }

    /**
     * 恢复默认 （长按后包括要绘制的恢复成原样）
     */
    public void resetEvent() {
        // Clears offsets and drag flags so draw paints the shapes normally again. paintState is
        // left as it is.
        this.isDragCombiTo = false;
        this.translateX = 0f;
        this.translateY = 0f;
        this.isLongDraging = false;
        hasLongPress = false;
    }

    public void resetDragTo() {
        this.isDragCombiTo = false;
    }


    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }


    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // With seriesDragEnable false, a long press starts no drag, and doOnMove keeps rotating
        // the plot.
        if (seriesDragEnable) {
            isLongDraging = true;
            //make sure for drag function
            makeSure4Drag(0, 0);
            event.refreshNoLayoutNoChangeAxis();
        }
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
        event.getPlotGlyph().onRotateStart(mousePos, event);
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        event.getPlotGlyph().onRotateEnd(mouseStart, mouseNow, event);
    }

    @Override
    public boolean isDragEnable() {
        return hasLongPress;
    }

    public void makeSureDragTo() {
        // draw adds drop-target borders from now until resetDragTo or resetEvent clears this flag.
        this.isDragCombiTo = true;
    }

    public void setHasLastShape(boolean hasLastShape) {
        this.hasLastShape = hasLastShape;
    }

    public boolean hasLastShape() {
        return this.hasLastShape;
    }

}
