/*
 * Lays out a bubble chart on two value axes. Each point's x and y values are mapped through the
 * axes to a centre, and its size value, scaled against the largest size among laid-out series,
 * gives the bubble's extent. refreshAxisGlyph pads both axis ranges by a margin that grows with
 * the maximum bubble pixel size, and layoutDataSeriesGlyph turns each eligible point into an
 * IFBubble through those axes. When a point's series is vanishing, it instead gets an
 * IFBubbleDisappear built from the shape stored on the point at the previous layout. Labels and
 * the data tip are refreshed once, after every point is placed.
 */
package com.fr.android.chart.plot;

import android.graphics.Color;

import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.shape.IFBubble;
import com.fr.android.chart.shape.IFBubbleDisappear;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Bubble;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 用于气泡图的IFRectanglePlotGlyph
 */
public class IFBubblePlotGlyph extends IFRectanglePlotGlyph {

    // Bubble图点标记只能是圆形，故无论标记大小应用最大像素值标识，默认为30
    private double maxBubblePixel = 30;
    // 气泡大小的计算方式，8-按宽度，其他-按面积
    private int seriesEqualsBubbleInWidthOrArea = 8;
    // 是否展示负值的气泡
    private boolean isShowNegativeBubble = true;

    /**
     * Both axes are value axes, x at the bottom and y on the left, because bubbles are placed by
     * two numbers rather than by category; the three settings are reset to the same values the
     * field initializers give.
     */
    public IFBubblePlotGlyph() {
        super();
        setxAxisGlyph(new IFValueAxisGlyph(IFPosition.BOTTOM));
        setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
        this.maxBubblePixel = 30;
        this.seriesEqualsBubbleInWidthOrArea = 8;
        this.isShowNegativeBubble = true;
    }

    /**
     * Reads the three bubble settings from the JSON, falling back to 30 pixels, mode 8 and showing
     * negatives; a null object keeps the field defaults.
     */
    public IFBubblePlotGlyph(JSONObject o, IFChartGlyph parent) {
        super(o);
        if( o == null) {
            return;
        }
        this.maxBubblePixel = o.optDouble("maxBubblePixel", 30);
        this.seriesEqualsBubbleInWidthOrArea = o.optInt("seriesEqualsBubbleInWidthOrArea", 8);
        this.isShowNegativeBubble = o.optBoolean("isShowNegativeBubble", true);
    }


    public void setMaxBubblePixel(double maxBubblePixel){
        this.maxBubblePixel = maxBubblePixel;
    }

    public void setShowNegativeBubble(boolean showNegativeBubble){
        this.isShowNegativeBubble = showNegativeBubble;
    }

    /**
     * The value 8 selects width scaling in getRadius, and any other value selects area scaling.
     */
    public void setSeriesEqualsBubbleType(int type){
        this.seriesEqualsBubbleInWidthOrArea = type;
    }

    /**
     * 布局所有的数据点图元
     */
    @Override
    public void layoutDataSeriesGlyph() {
        // Series that are null or UNENABLE get no shapes at all.
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null || dataSeries.getPaintState() == IFChartPaintStateType.UNENABLE) {
                continue;
            }
            //动画效果需要不用每个点去计算是否消失中
            boolean isDisappear = IFChartPaintStateType.isDisappear(dataSeries.getPaintState());
            // The disappearing check is made once per series, and the series is marked
            // DISAPPEARING, so every point in it takes the fade-out branch of
            // dealWithEveryDataPoint.
            if (isDisappear) {
                dataSeries.setPaintState(IFChartPaintStateType.DISAPPEARING);
            }

            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble)dataSeries.getDataPoint(j);
                // A point is skipped when its value is null, or when its size is negative and
                // negative bubbles are hidden; a NaN size passes, because the comparison is
                // negated.
                if (!dataPoint.isValueIsNull() && (!(dataPoint.getSizeValue() < 0) || isShowNegativeBubble)) {
                    dealWithEveryDataPoint(dataPoint, isDisappear);
                }
            }
        }
        // Label bounds and the data tip are handled once after the loop, not per point.
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    @Override
    protected void dealDataTipLabelSingle() {
        // Bubble charts always mark the data tip label as single, whatever the data.
        isDataTipLableSingle = true;
    }

    /**
     * 处理每个数据点，生成对应于数据点的图元
     * @param dataPoint 数据点
     * @param isDisappear 该数据点是否是消失中
     */
    private void dealWithEveryDataPoint(IFDataPoint4Bubble dataPoint, boolean isDisappear){
        // The centre comes from the x value through the x axis and the y value through getStartY;
        // getMaxSize is recomputed for every point, and the computed length is halved before it is
        // passed to IFBubble.
        double value = dataPoint.getSizeValue();
        double x =  this.getxAxisGlyph().getPoint2D(dataPoint.getX()).getX();
        double y =  getStartY(dataPoint);
        double radius =  getRadius(value, getMaxSize());
        IFBubble bubble = new IFBubble(x, y, radius / 2);
        bubble.setLastShape(dataPoint.getLastShape());
        // While fading, the new bubble is not drawn: the fade starts from the shape stored at the
        // previous layout, and lastShape is then cleared, so a second layout in this state finds
        // nothing and sets no draw implementation.
        if (isDisappear) {
            //消失中bubble为空就不去draw了
            if (bubble.getLastShape() == null) {
                dataPoint.setDrawImpl(null);
            } else {
                IFBubbleDisappear bubbleDisappear = new IFBubbleDisappear(bubble.getLastShape());
                bubbleDisappear.getColorInfo().dealCondition(this.getConditionCollection(), dataPoint, this.createColors4Series());
                dataPoint.setDrawImpl(bubbleDisappear);
                getAnimationsShapes().addShapes(bubbleDisappear);
                dataPoint.setLastShape(null);
            }
        } else {
            // A visible bubble becomes both the draw implementation and the stored last shape,
            // which a later disappearing pass fades out from.
            getAnimationsShapes().addShapes(bubble);
            bubble.getColorInfo().dealCondition(this.getConditionCollection(), dataPoint, this.createColors4Series());
            dataPoint.setDrawImpl(bubble);
            dataPoint.setLastShape(bubble);
        }
        // Negative sizes are drawn gray; this runs after dealCondition, so it replaces the
        // conditional series color.
        if(isShowNegativeBubble && value < 0) {
            bubble.getColorInfo().setSeriesAttrColor(new IFChartAttrColor(Color.GRAY));
        }
        dealDataPointLabel(dataPoint);
    }

    protected double getStartY(IFDataPoint dataPoint) {
        IFAxisGlyph yAxisGlyph = this.getyAxisGlyph();
        // Without a y axis the bubble sits at the top edge of the plot bounds; otherwise the
        // point's value is mapped to a pixel y.
        return yAxisGlyph == null ? getBounds().getY() : yAxisGlyph.getPoint2D(dataPoint.getValue()).getY();
    }


    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition pos){
        // The label is centred horizontally on the bubble. For a bubble rect at y 100 and height
        // 20 with a label 10 high, OUTSIDE puts the label top at 100 - 10 - 3 = 87, just above the
        // bubble, and any other position centres it at 100 + 10 - 5 = 105.
        double labelStartX = dataPointRect.getX() + dataPointRect.getWidth() / 2 - labelPreDim.getWidth() / 2;
        double labelStartY = 0;
        double bubbleGap4Label = 3; //气泡和标签之间的间隙
        if(pos == IFPosition.OUTSIDE) {
            labelStartY = dataPointRect.getY() - labelPreDim.getHeight() - bubbleGap4Label;
        } else {
            labelStartY = dataPointRect.getY() + dataPointRect.getHeight() / 2 - labelPreDim.getHeight() / 2;
        }
        return new IFChartRect(labelStartX, labelStartY, labelPreDim.getWidth(), labelPreDim.getHeight());
    }


    /**
     * 确定坐标轴元素需要展现的内容，不同绘图元素所需绘制的坐标轴元素不同
     */
    @Override
    public void refreshAxisGlyph() {
        refreshAxisGlyph4XY();
    }

    protected void refreshAxisGlyph4XY(){
        //先横坐标
        getxAxisGlyph().resetOldMinMax();
        double _min = getMinValue4XValue(getxAxisGlyph().isLog());
        double _max = getMaxValue4XValue();
        // The axis range is widened on both sides so edge bubbles are not clipped, except that a
        // log axis minimum is not moved to zero or below. For x from 0 to
        // 100 with a marker size of 30, the padding is 6, giving -6 to 106.
        double _move = (_max - _min) * getMarkerSize() / 500D;
        _max += _move;
        if (!getxAxisGlyph().isLog() || _min - _move > 0) {
            _min -= _move;
        }
        getxAxisGlyph().initMinMaxValue(_min, _max);

        //横坐标再纵坐标
        getyAxisGlyph().resetOldMinMax();
        // The y axis pads with divisor 300 rather than 500: for y from 0 to 60 with marker size 30
        // the move is 6, giving -6 to 66.
        _min = getMinValueFromData(getyAxisGlyph().isLog(), IFChartAxisPosition.AXIS_LEFT);
        _max = getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT);
        _move = (_max - _min) * getMarkerSize() / 300D;
        _max += _move;
        if (!getyAxisGlyph().isLog() || _min - _move > 0) {
            _min -= _move;
        }
        getyAxisGlyph().initMinMaxValue(_min, _max);
    }

    @Override
    public double getMarkerSize(){
        // The axis padding in refreshAxisGlyph4XY therefore scales with the largest bubble pixel
        // size.
        return maxBubblePixel;
    }

    private double getMinValue4XValue(boolean isLog){
        // On a linear axis the minimum starts at 0, so the range always includes zero. On a log
        // axis it starts at Double.MAX_VALUE and only positive x values count, with 1 used when
        // there are none. Each included series is read at every category index, so each must hold
        // at least getCategoryCount points.
        double min = 0;
        if(isLog){
            min = Double.MAX_VALUE;
        }
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                // The double negation reduces to skipping series for which notCalculateLayout is
                // true.
                if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                    continue;
                }
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble)dataSeries.getDataPoint(i);
                double value = dataPoint.getX();
                if(isLog){
                    if(value > 0 && value < min){
                        min = value;
                    }
                }else {
                    // Written as not-less-than, so a value equal to min, or NaN, also replaces
                    // min.
                    if(!(min < value)){
                        min = value;
                    }
                }
            }
        }
        if(isLog && min == Double.MAX_VALUE){
            min = 1;
        }
        return min;
    }

    private double getMaxValue4XValue(){
        // Starting at 0 keeps zero inside the range when every x value is negative.
        double max = 0;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                    continue;
                }
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble)dataSeries.getDataPoint(i);
                max = Math.max(max, dataPoint.getX());
            }
        }
        return max;
    }

    private double getMaxSize(){
        // With negatives shown, magnitudes compete, so a size of -80 beats 50. With negatives
        // hidden, a negative size never raises the maximum above its starting 0.
        double max = 0D;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                continue;
            }
            for (int j = 0; dataSeries != null && j < dataSeries.getDataPointCount(); j++){
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble)dataSeries.getDataPoint(j);
                double value = dataPoint.getSizeValue();
                if(isShowNegativeBubble){
                    value = Math.abs(value);
                    max = Math.max(max, value);
                }else{
                    max = Math.max(max, value);
                }
            }
        }
        return max;
    }


    private double getRadius(double value, double maxSize){
        // A maximum of zero or below gives radius 0 instead of dividing by zero.
        if(maxSize <= 0){
            return 0D;
        }
        // With maxBubblePixel 30 and maxSize 50, a size of 25 gives 30*25/50 = 15 in width mode,
        // and sqrt(900*25/50) ≈ 21.2 in area mode, where area rather than width follows the size;
        // the largest size gives 30 in both.
        if(this.seriesEqualsBubbleInWidthOrArea == 8){
            return maxBubblePixel * Math.abs(value) / maxSize;
        }else{
            return Math.sqrt(maxBubblePixel * maxBubblePixel * Math.abs(value) / maxSize);
        }
    }

    @Override
    public void createDataTip() {
        dataTip = new IFDataTip4Bubble();
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tip support here depends only on the showDataTip flag.
        return showDataTip;
    }

    public IFPoint2D getPointByIndex(int seriesNum, int categoryNum){
        // Returns the centre of the bounds of the shape attached to the point, or null when the
        // category index is past the series' points or no shape or bounds exist.
        IFPoint2D point2D = null;
        IFDataSeries dataSeries = getSeries(seriesNum);
        int count = dataSeries.getDataPointCount();
        if(count > categoryNum){
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryNum);
            if(dataPoint.getShape() != null){
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if(rect != null){
                    point2D = new IFPoint2D(rect.getCenterX(), rect.getCenterY());
                }
            }
        }
        return point2D;
    }
}
