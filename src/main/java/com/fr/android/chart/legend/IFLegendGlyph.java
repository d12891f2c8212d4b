/*
 * Lays out a chart legend along one edge of the chart area, draws its items, and lets the user
 * scroll the items by dragging when they overflow. layoutLegendAndRefreshChartBounds runs layout
 * in a fixed order: it measures and places the whole legend, places each item inside it, then
 * shrinks the caller's chart rectangle in place to exclude the legend. The measuring pass stores
 * widths, heights and the isEnough flag in fields that the item pass, draw and the drag handlers
 * read later. Dragging runs onDragStart, doOnMove, onDragEnd: doOnMove sets a clamped live offset,
 * onDragEnd adds it into the committed offset, and draw applies both.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFLegendGlyph extends IFRectangleGlyph implements IFChartHandler {
    /**
     * Copy of the chart rectangle taken before the legend carves its space out of it.
     */
    private transient IFChartRect legendZeroBounds;

    /**
     * Inset from the legend's left and top edges to where the first item starts.
     */
    private static final int PADDING_GAP = 4;
    /**
     * Spacing added after each item when measuring, and between items when they are packed rather
     * than spread proportionally.
     */
    private static final int ROW_COL_GAP = 8;
    /**
     * Gap left between a side legend and the chart; HEIGHT_GAP plays the same role for TOP and
     * BOTTOM legends.
     */
    private static double WIDTH_GAP = 8;
    private static double HEIGHT_GAP = 8;//图表之间的间距

    /**
     * Applied to the chart width for every position other than TOP and BOTTOM, so a 500-wide chart
     * allows at most 90.
     */
    private static final double MAX_LEFT_WIDTH = 0.18;//图例最大宽度占比

    /**
     * Set by initMaxLegendWidth: the full chart width for TOP and BOTTOM legends, 18% of it
     * otherwise; it is also the visible length that bounds horizontal scrolling.
     */
    private transient double maxLegendWidth = 0; //最大宽度
    /**
     * Visible height for side legends, set to the chart height; a column shorter than this does
     * not scroll.
     */
    private transient double maxLegendHeight = 0; //最大高度
    /**
     * Item widths without gaps, used as the denominator when TOP and BOTTOM items share the row
     * proportionally.
     */
    private transient double allItemWidth = 0; //所有图例计算宽度之和
    /**
     * Item widths plus one ROW_COL_GAP each; compared against maxLegendWidth to decide whether a
     * TOP or BOTTOM legend scrolls.
     */
    private transient double allLegendWidth = 0; //图例所有宽度
    /**
     * Item heights plus one ROW_COL_GAP each, not capped at the visible height.
     */
    private transient double allLegendHeight = 0; //图例所有高度
    /**
     * True when the measured row fits within maxLegendWidth, so items are spread proportionally
     * instead of packed and scrolled.
     */
    private transient boolean isEnough = true; //宽度是否足够
    /**
     * Offset of the drag in progress, along x for TOP and BOTTOM legends and along y otherwise.
     */
    private transient double translateXY = 0;   //当前图例偏移的距离量
    /**
     * doOnMove clamps so that this value plus translateXY stays between (visible length minus
     * total length) and 0.
     */
    private transient double hasTranslateX = 0; //已经偏移的距离量
    private transient double hasTranslateY = 0; //已经偏移的距离量
    private float pageScale = 1;

    protected IFFont font;
    protected IFPosition position;
    private IFLegendItem[] items;

    /**
     * Defaults to a right-side legend in landscape and a bottom legend otherwise.
     */
    public IFLegendGlyph() {
        super();
        font = new IFFont();

        if (IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext())) {
            position = IFPosition.RIGHT;
        } else {
            position = IFPosition.BOTTOM;
        }
    }

    /**
     * A missing or NULL position gets the same orientation-based default as the no-argument
     * constructor, and each parsed item's series index is its array position.
     */
    public IFLegendGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            font = new IFFont(jo.optJSONObject("font"));
            position = IFPosition.parse(jo.optInt("position", IFPosition.NULL.toInt()));

            if (position == IFPosition.NULL) {
                if (IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext())) {
                    position = IFPosition.RIGHT;
                } else {
                    position = IFPosition.BOTTOM;
                }
            }

            JSONArray itemsArray = jo.optJSONArray("items");
            if (itemsArray != null) {
                this.items = new IFLegendItem[itemsArray.length()];
                for (int i = 0; i < itemsArray.length(); i++) {
                    IFLegendItem legendItem = new IFLegendItem(this, itemsArray.optJSONObject(i));
                    this.items[i] = legendItem;
                    legendItem.setSeriesIndex(i);
                }
            }
            // Forces full opacity (255) after parsing, whatever alpha was set before.
            getGeneralInfo().setAlpha(255);
        }
    }

    /**
     * Drops the item at the series' index and shifts later items one place toward the front, so
     * index 1 of [a,b,c] gives [a,c]; an index outside the array leaves items unchanged.
     */
    public void removeSeries(IFDataSeries dataSeries) {
        int index = dataSeries.getSeriesIndex();
        if (index >= 0 && index < this.items.length) {
            IFLegendItem[] nitems = new IFLegendItem[this.items.length - 1];
            System.arraycopy(this.items, 0, nitems, 0, index);
            // Skipped when the last item is removed, since nothing follows it.
            if (index < this.items.length - 1) {
                System.arraycopy(this.items, index + 1, nitems, index, this.items.length - index - 1);
            }
            this.items = nitems;
        }
    }

    /**
     * Pairs items with plot series by position and copies each series name into its item's label;
     * slots where either side is null are skipped.
     */
    public void change4SeriesName(IFPlotGlyph plotGlyph) {
        for (int i = 0; this.items != null && i < this.items.length; i++) {
            IFLegendItem item = this.items[i];
            IFDataSeries ds = plotGlyph.getSeries(i);
            if (item == null || ds == null) {
                continue;
            }

            item.setLabel(ds.getSeriesName());
        }
    }

    /**
     * Builds seriesSize fill colours and gives item i colour i and series index i; items must hold
     * at least seriesSize entries.
     */
    public void synchronizeLegendColorWithSeries(IFChartAttrFillStyle fillStyle, int seriesSize) { //newValue：图表属性设置的颜色
        int[] newValueArray = IFChartUtils.createFillColorArray(fillStyle, seriesSize);
        for (int i = 0; i < seriesSize; i++) {
            IFLegendItem item = this.items[i];
            if (item != null) {
                item.setSeriesIndex(i);
                item.synchronizeLegendColorWithSeries(newValueArray[i]);
            }
        }

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A hidden legend, or one without bounds yet, draws nothing.
        if (!visible || bounds == null) {
            return;
        }
        canvas.save();

        super.draw(canvas, paint);

        // Clipping comes after the parent draw, so only the items are confined to the legend
        // bounds and those scrolled outside it are hidden.
        canvas.clipRect(bounds.getRect());

        // The scroll axis gets committed plus live offset: hasTranslateX -40 during a drag of -20
        // shifts items 60 to the left.
        float TranslateX = (float) hasTranslateX;
        float TranslateY = (float) hasTranslateY;
        if (isInTopAndBottom()) {
            TranslateX += (float) (translateXY);
        } else {
            TranslateY += (float) (translateXY);
        }

        //平移坐标系，把每个比列item的xy当作0计算
        canvas.translate(TranslateX, TranslateY);

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].draw(canvas, paint, font);
            }
        }
        canvas.translate(-TranslateX, -TranslateY);

        canvas.restore();
    }

    public IFLegendItem[] getItems() {
        return items;
    }

    public void setItems(IFLegendItem[] items) {
        this.items = items;
    }

    public void setFont(IFFont font) {
        this.font = font;
    }

    public IFFont getFont() {
        return font;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }


    /**
     * @param graphics  画笔
     * @param newBounds 图表边界（初始为绘图区边界，图表边界减去文字等标签，剩余绘图区空间，图表部分组建已经计算完成，主要是标题）
     * @Description:设置图例的大小以及位置，最后将已经剩余的绘图区返回（计算完成后不包含图例等，图表那么宽度），图例是整体大小（用于计算和调整整体图）
     * 此时，寻找合适的新坐标系，方变每个item填充，防止item计算时，移动或者旋转导致坐标偏移
     */
    public void layoutLegendAndRefreshChartBounds(Paint graphics, IFChartRect newBounds) {

        // Cloned before newBounds is shrunk below, so it keeps the full chart area.
        this.legendZeroBounds = newBounds.clone();

        IFChartRect newLegendBounds = layoutLegendBounds(graphics, newBounds);//比例整体的大小
        // Must follow layoutLegendBounds, which sets isEnough, allItemWidth and maxLegendWidth
        // that the item pass reads.
        refreshItemBoundsWithLegendBounds(graphics, newLegendBounds);//每个item的大小
        refreshChartBoundsWithLegendBounds(newBounds, newLegendBounds);//改变了newBounds
        setBounds(IFBaseChartUtils.rectangle2RoundRectangle(newLegendBounds, isRoundBorder()));
    }

    /**
     * Sizes the legend from its items, then places it with getLegendX and getLegendY; an empty
     * item list gives a zero-size rectangle.
     */
    private IFChartRect layoutLegendBounds(Paint graphics, IFChartRect newBounds) {
        Rect prefferedSize = prefferedLegendSizeWithChartBounds(graphics, newBounds);
        int tempWidth = prefferedSize.width();
        int tempHeight = prefferedSize.height();


        int tempX = (int) getLegendX(newBounds, tempWidth);
        int tempY = (int) getLegendY(newBounds, tempHeight);

        return new IFChartRect(tempX, tempY, tempWidth, tempHeight);
    }

    /**
     * 根据图例bounds改变剩余图表部分bounds
     *
     * @param newBounds       当前图表的剩余部分（预留给图表，出去图例，标题，坐标轴坐标分等等）
     * @param newLegendBounds 图例整体的bounds
     * @Description: 图例是确定的bounds，减少剩余图表部分的bounds，返回此剩余部分的bounds
     */
    private void refreshChartBoundsWithLegendBounds(IFChartRect newBounds, IFChartRect newLegendBounds) {
        // Example: chart (0,0,400,300) with a 28-high BOTTOM legend becomes (0,0,400,264); with a
        // 90-wide LEFT legend it becomes (98,0,302,300).
        int tempX = (int) refreshChartBoundsXWithLegendBounds(newBounds, newLegendBounds);
        int tempY = (int) refreshChartBoundsYWithLegendBounds(newBounds, newLegendBounds);
        int tempWidth = (int) refreshChartBoundsWidthWithLegendBounds(newBounds, newLegendBounds);
        int tempHeight = (int) refreshChartBoundsHeightWithLegendBounds(newBounds, newLegendBounds);

        newBounds.setRect(tempX, tempY, tempWidth, tempHeight);
    }


    private double refreshChartBoundsXWithLegendBounds(IFChartRect newBounds, IFChartRect newLegendBounds) {
        // Only a LEFT legend moves the chart right; RIGHT and RIGHT_TOP legends only narrow it
        // through the width method.
        return getPosition() == IFPosition.LEFT ? newBounds.getX() + newLegendBounds.getWidth() + WIDTH_GAP : newBounds.getX();
    }

    private double refreshChartBoundsYWithLegendBounds(IFChartRect newBounds, IFChartRect newLegendBounds) {
        // Only a TOP legend moves the chart down; a BOTTOM legend only shortens it.
        return getPosition() == IFPosition.TOP ? newBounds.getY() + newLegendBounds.getHeight() + HEIGHT_GAP : newBounds.getY();
    }

    private double refreshChartBoundsWidthWithLegendBounds(IFChartRect newBounds, IFChartRect newLegendBounds) {
        // Every position other than TOP and BOTTOM, including RIGHT_TOP, takes the legend width
        // plus WIDTH_GAP off the chart.
        return (getPosition() == IFPosition.BOTTOM || getPosition() == IFPosition.TOP) ? newBounds.getWidth() : newBounds.getWidth() - newLegendBounds.getWidth() - WIDTH_GAP;
    }

    private double refreshChartBoundsHeightWithLegendBounds(IFChartRect newBounds, IFChartRect newLegendBounds) {
        return (getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM) ? newBounds.getHeight() - newLegendBounds.getHeight() - HEIGHT_GAP : newBounds.getHeight();
    }

    /**
     * For chart x 0, width 400 and a 100-wide legend: LEFT gives 0, RIGHT and RIGHT_TOP give 300,
     * any other position centers at 150.
     */
    private double getLegendX(IFChartRect newBounds, double legendWidth) {
        if (getPosition() == IFPosition.LEFT) {
            return newBounds.getX();
        } else if (getPosition() == IFPosition.RIGHT || getPosition() == IFPosition.RIGHT_TOP) {
            return newBounds.getX() + newBounds.getWidth() - legendWidth;
        } else {
            return newBounds.getX() + (newBounds.getWidth() - legendWidth) / 2;
        }
    }

    private double getLegendY(IFChartRect newBounds, double legendHeight) {
        // TOP and RIGHT_TOP sit at the top edge, BOTTOM at the bottom edge, every other position
        // is centered vertically.
        return getPosition() == IFPosition.TOP ? newBounds.getY() : (getPosition() == IFPosition.BOTTOM ? newBounds.getY() + newBounds.getHeight() - legendHeight : (getPosition() == IFPosition.RIGHT_TOP ? newBounds.getY()
                : newBounds.getY() + (newBounds.getHeight() - legendHeight) / 2));
    }

    private Rect prefferedLegendSizeWithChartBounds(Paint graphics, IFChartRect newBounds) {
        return IFArrayUtils.isEmpty(getItems()) ? new Rect() : (isInTopAndBottom() ? preLegendDim4TopAndBottom(graphics, newBounds) : preLegendDim4LeftAndRight(graphics, newBounds));
    }

    /**
     * @param graphics   图像
     * @param suggestion 参考的区域，图例与suggestion
     * @Description: 计算每个item 的宽度
     */
    private void refreshItemBoundsWithLegendBounds(Paint graphics, IFChartRect suggestion) {
        if (!IFArrayUtils.isEmpty(getItems())) {
            if (isInTopAndBottom()) {
                refreshItem4TopAndBottom(graphics, suggestion);
            } else {
                refreshItem4LeftAndRight(graphics, suggestion);
            }
        }
    }

    /**
     * Places TOP and BOTTOM items in one row. When the row fits, each item gets a slice of
     * maxLegendWidth proportional to its width and is centered in it: widths 50, 60 and 70 in 400
     * give slices of about 111, 133 and 156. Otherwise items are packed ROW_COL_GAP apart and the
     * overflow is reached by scrolling.
     */
    private void refreshItem4TopAndBottom(Paint graphics, IFChartRect suggestion) {
        // Starting one gap early cancels the gap added before the first packed item, so it still
        // lands at x plus PADDING_GAP.
        double startX = suggestion.getX() + PADDING_GAP - (isEnough ? 0 : ROW_COL_GAP);

        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension preferredSize = getItems()[i].preferredSize(graphics, font);
            if (isEnough) {
                //根据所占比例计算宽度
                double width = preferredSize.getWidth() / allItemWidth * maxLegendWidth;
                double refreshX = width / 2 + startX - preferredSize.getWidth() / 2;//居中显示
                refresItemBounds(i, refreshX, suggestion.getY() + PADDING_GAP, preferredSize);
                startX += width;
            } else {
                refresItemBounds(i, startX + ROW_COL_GAP, suggestion.getY() + PADDING_GAP, preferredSize);
                startX += preferredSize.getWidth() + ROW_COL_GAP;
            }
        }
    }

    /**
     * Measures one row: the returned width is always maxLegendWidth and the height is the tallest
     * item plus ROW_COL_GAP. Widths 50, 60, 70 with height 20 give allItemWidth 180,
     * allLegendWidth 204 and height 28; with 400 available isEnough is true.
     */
    private Rect preLegendDim4TopAndBottom(Paint graphics, IFChartRect newBounds) {
        initMaxLegendWidth(newBounds);
        double totalWidth = 0;
        double maxHeight = 0;
        allItemWidth = 0;
        double preMaxHeight = 0;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension preferredSize = getItems()[i].preferredSize(graphics, font);
            preMaxHeight = Math.max(preMaxHeight, preferredSize.getHeight());
            maxHeight = preMaxHeight + ROW_COL_GAP;
            totalWidth += preferredSize.getWidth() + ROW_COL_GAP;
            allItemWidth += preferredSize.getWidth();

        }
        allLegendWidth = totalWidth;
        isEnough = (totalWidth <= maxLegendWidth);//初始为true，每个都占据，等比计算宽度

        return new Rect(0, 0, (int) maxLegendWidth, (int) maxHeight);
    }

    /**
     * Measures one column: the width is the widest item plus ROW_COL_GAP, capped at
     * maxLegendWidth, and the height is the summed heights plus gaps, capped at the chart height,
     * while the uncapped sum stays in allLegendHeight for scrolling. A widest item of 70 in a
     * 500-wide chart gives min(90, 78) = 78.
     */
    private Rect preLegendDim4LeftAndRight(Paint graphics, IFChartRect newBounds) {
        initMaxLegendWidth(newBounds);
        double maxWidth = 0;
        double totalHeight = 0;
        double preMaxWidth = 0;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension preferredSize = getItems()[i].preferredSize(graphics, font);
            preMaxWidth = Math.max(preMaxWidth, preferredSize.getWidth());
            maxWidth = preMaxWidth + ROW_COL_GAP;
            totalHeight += preferredSize.getHeight() + ROW_COL_GAP;
        }

        allLegendHeight = totalHeight;
        maxLegendHeight = newBounds.getHeight();
        totalHeight = Math.min(totalHeight, maxLegendHeight);

        double totalWidth = Math.min(maxLegendWidth, maxWidth);
        return new Rect(0, 0, (int) totalWidth, (int) totalHeight);
    }

    /**
     * A null rectangle leaves the previous maxLegendWidth in place.
     */
    private void initMaxLegendWidth(IFChartRect newBounds) {
        if (newBounds == null) {
            return;
        }

        if (isInTopAndBottom()) {
            maxLegendWidth = newBounds.getWidth();
        } else {
            maxLegendWidth = newBounds.getWidth() * MAX_LEFT_WIDTH;
        }
    }

    /**
     * Stacks items from PADDING_GAP inside the legend, one ROW_COL_GAP apart, limiting each width
     * to the legend width; startY begins one gap early because every placement adds it back.
     */
    private void refreshItem4LeftAndRight(Paint graphics, IFChartRect newBounds) {
        double startX = newBounds.getX() + PADDING_GAP;
        double startY = newBounds.getY() + PADDING_GAP - ROW_COL_GAP;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension preferredSize = getItems()[i].preferredSize(graphics, font);
            if (preferredSize.getWidth() > newBounds.getWidth()) {
                preferredSize.setWidth(newBounds.getWidth());
            }
            refresItemBounds(i, startX, startY + ROW_COL_GAP, preferredSize);
            startY += preferredSize.getHeight() + ROW_COL_GAP;
        }
    }

    /**
     * Null slots are skipped, and x and y are truncated to ints.
     */
    private void refresItemBounds(int i, double x, double y, IFChartDimension prefferedLegendDim) {
        if (getItems()[i] != null) {
            getItems()[i].setBounds(new IFChartRect((int) x, (int) y, prefferedLegendDim.getWidth(), prefferedLegendDim.getHeight()));
        }
    }

    /**
     * RIGHT_TOP is not counted here, so it is measured, laid out and scrolled like a side legend.
     */
    private boolean isInTopAndBottom() {
        return getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM;
    }

    /**
     * Hit-tests items first, then the legend itself. The pointer is shifted by the committed
     * offset on the scroll axis so it lines up with where items are drawn. The first item that
     * marks chartGlyph as found ends the search; the legend is reported only if no item matched
     * and its unshifted bounds contain the point.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph chartGlyph) {
        if (bounds != null) {//鼠标移动到当前图表上时，寻找到
            double x = 0;
            double y = 0;
            if (isInTopAndBottom()) {
                x = hasTranslateX;
            } else {
                y = hasTranslateY;
            }
            IFPoint2D tempPoint = new IFPoint2D(mousePos.getX() - x, mousePos.getY() - y);
            //此处要减去已经移动的size，否则findWithGlyph寻找图例比例的是不对的
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    IFLegendItem item = items[i];
                    item.findOnMoveGlyph(tempPoint, chartGlyph);
                    if (chartGlyph.isHasFound()) {
                        return;
                    }
                }
            }
            if (bounds.isContains(mousePos)) {
                chartGlyph.findWithGlyph(this);
            }
        }
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph chartGlyph) {

    }

    @Override
    //移动时
    public void doOnMove(IFPoint2D beginPoint, IFPoint2D nowPoint, IFChartGlyph chartGlyph) {
        if (nowPoint == null || beginPoint == null || chartGlyph == null) {
            return;
        }
        //当前可偏移的最大量
        double currentTranslate;

        if (position == IFPosition.TOP || position == IFPosition.BOTTOM) {
            // A row shorter than the visible width returns before setDisTouchMove, so nothing
            // scrolls.
            if (allLegendWidth < maxLegendWidth) {
                return;
            }
            chartGlyph.setDisTouchMove(true);

            // Clamps committed plus live offset to [maxLegendWidth - allLegendWidth, 0]: with 400
            // visible, 520 total and hasTranslateX -100, a -50 drag becomes -20 and a +150 drag
            // becomes +100.
            translateXY = nowPoint.getX() - beginPoint.getX();
            currentTranslate = (maxLegendWidth - allLegendWidth);
            if (hasTranslateX + translateXY < currentTranslate) {
                translateXY = currentTranslate - hasTranslateX;
            }

            if (hasTranslateX + translateXY > 0) {
                translateXY = -hasTranslateX;
            }

        } else {
            //计算滑动距离，如果没有超出高度就不做任何处理
            if (allLegendHeight < maxLegendHeight) {
                return;
            }
            //disTouch事件
            chartGlyph.setDisTouchMove(true);
            //计算整体需要偏移的
            translateXY = nowPoint.getY() - beginPoint.getY();
            // hasTranslate 是已经偏移的,大于此值时
            currentTranslate = (maxLegendHeight - allLegendHeight);
            //向上滑动时，受限于当前需要整体偏移的
            if (hasTranslateY + translateXY < currentTranslate) {
                translateXY = currentTranslate - hasTranslateY;
            }

            if (hasTranslateY + translateXY > 0) {
                translateXY = -hasTranslateY;
            }
        }
        // 不进行重新布局和坐标轴变换，布局不变,坐标轴不变
        chartGlyph.refreshNoLayoutNoChangeAxis();
    }


    @Override
    public void onDragEnd(IFPoint2D beginPoint, IFPoint2D nowPoint, IFChartGlyph chartGlyph) {
        // Commits the live offset on the scroll axis and clears it, so the next drag starts from
        // the new position.
        if (isInTopAndBottom()) {
            hasTranslateX += translateXY;
        } else {
            hasTranslateY += translateXY;
        }
        translateXY = 0;
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph chartGlyph) {
        // A long press and a plain drag both make the legend the drag target; doOnMove decides
        // whether it actually scrolls.
        chartGlyph.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph chartGlyph) {
        chartGlyph.setDragTarget(this);
    }

    @Override
    public void onDragStart(final IFPoint2D beginPoint, IFChartGlyph chartGlyph) {
        // Each drag starts with no live offset, so doOnMove measures only from this drag's begin
        // point.
        translateXY = 0;
    }


    @Override
    public void longDragStart(IFPoint2D beginPoint, IFChartGlyph chartGlyph) {

    }

    @Override
    public void onRotateStart(final IFPoint2D beginPoint, IFChartGlyph chartGlyph) {

    }

    @Override
    public void onRotateEnd(final IFPoint2D store, final IFPoint2D point, IFChartGlyph chartGlyph) {

    }

    /**
     * Uses strictly greater, so content that exactly fills the visible space is not draggable.
     */
    @Override
    public boolean isDragEnable() {
        // Compares widths for top and bottom legends, heights for side legends.
        return isInTopAndBottom() ? allLegendWidth > maxLegendWidth : allLegendHeight > maxLegendHeight;
    }


    public IFChartRect getLegendZeroBounds() {
        return legendZeroBounds;
    }

    public void setLegendZeroBounds(IFChartRect legendZeroBounds) {
        this.legendZeroBounds = legendZeroBounds;
    }

    public void initLegendItems(IFDataSeries ds) {

    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }


}
