/*
 * Turns a chart's JSON options into info, title, legend and plot glyphs, lays them out through
 * IFChartGlyphLayout and paints them on a custom Android View, with the first frame running an 800
 * ms linear animation on the plot's animation shapes. Touch events enter onTouchEvent and go to
 * hit testing, where findLastOverGlyph fills lastHover and draggingTarget. They then become drags,
 * two-finger zooms, rotations, short-tap clicks that may run hyperlinks, or vertical movement
 * handed to a nested scrolling parent. Server replies from timed auto refresh, linked-chart
 * requests and BI configs arrive as JSON and go to changeData on this chart or on charts looked up
 * by id, which rebuilds the glyphs, keeps the current area and animates again. Child glyphs write
 * hover, drag, link and refresh flags back into this view through callbacks during a gesture, and
 * this view acts on them afterwards.
 */
package com.fr.android.chart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChangeChartButton4Pad;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFChartRestoreButton;
import com.fr.android.chart.shape.IFRoundChartRect;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The view is also an IFChartHandler: when no child glyph claims a touch, the hit test makes the
 * chart itself the hover and drag target. This lets horizontal swipes switch between the charts of
 * one painter when chartCount is above one.
 */
public class IFChartGlyph extends View implements GestureDetector.OnGestureListener, IFChartHandler, IFHyperLinkDynamicHandler, NestedScrollingChild {
    /**
     * Animation kind used on the first draw when phone chart animation is enabled, and by clicks
     * that ask for an animated redraw.
     */
    protected IFChartActionModel actionModel;
    /**
     * Chart area after padding, replaced by a round-cornered rect when info asks for round
     * borders. It stays null until initDimension runs, and touch handling and changeData both read
     * it, so initDimension must come first.
     */
    private IFChartRect bounds = null;
    /**
     * Padded position and size last given to initDimension. draw skips everything while either
     * size is at or below the padding, and the server requests send width and height as text.
     */
    private double width = 0, height = 0, x = 0, y = 0;
    protected Paint paint = null;
    protected IFGeneralInfo info;
    protected IFLegendGlyph legendGlyph;
    protected IFChartTitleGlyph titleGlyph;
    protected IFPlotGlyph plotGlyph;
    /**
     * Zero here, so initDimension and changeData leave the geometry as given; subclasses may
     * return another value from getDefaultPadding.
     */
    protected static final int DEFAULT_PADDING = 0;//图表的间距(用于图表的外围)
    /**
     * The animator drives the plot setter's factor property from START_VALUE to END_VALUE, that is
     * 0 to 100, over ANIMATE_TIME milliseconds.
     */
    private static final int END_VALUE = 100;
    private static final long ANIMATE_TIME = 800L;
    private static final int START_VALUE = 0;
    protected boolean isUseChangeChart = false;
    /**
     * When isImage is true and chartImage is set, frames after the first scale this bitmap into
     * the chart rectangle instead of painting the glyphs.
     */
    private boolean isImage = false;
    private Bitmap chartImage = null;
    /**
     * Set to this and never reassigned in this class; click, hit-test and network callbacks write
     * shared state through it.
     */
    private IFChartGlyph self = this;
    private int sheetIndex = 0;
    /**
     * Handler found under the finger at touch down. It receives the click, moves and rotate end
     * for the gesture, and is null until a hit test runs.
     */
    protected IFChartHandler lastHover = null;
    boolean isMouseDown = false;
    protected int chartCount;
    /**
     * Touch-down point in view coordinates, kept for the whole gesture as the start point for
     * moves, drag end, rotation, long press and swipe checks.
     */
    protected IFPoint2D downPosition = null;
    private IFChangeChartButton4Pad changeButton;
    private IFChartRestoreButton chartRestorebutton;
    private static final int HY_LENGTH = 6;
    /**
     * Set true by findWithGlyph during a hit test; each later child search is skipped once it is
     * true, so the first match wins.
     */
    boolean isFound = false;
    private GestureDetector gestureDetector;
    /**
     * Handler that receives drag start, moves and drag end. It is set through setDragTarget by the
     * hovered glyph or by a long-pressed series, and cleared at drag end and at each new hit test.
     */
    private IFChartHandler draggingTarget = null;
    private boolean isDragging = false;
    /**
     * While true, MOVE events during a zoom or drag report handled. A pinch move sets it, and
     * pointer up and touch end clear it.
     */
    private boolean disTouchMove = false;
    /**
     * Both flags are cleared before each click. The hovered glyph's onClick may set them to ask
     * for a full relayout or an animated redraw once the click is processed.
     */
    private boolean needRefreshNoAnimate = false;
    /**
     * JSON array text that a clicked glyph passes in through getClickAttr; null or empty means the
     * tap has no link.
     */
    private String hyperlink = "";
    /**
     * When true, a clicked link only updates related modules and no link popup is shown.
     */
    private boolean doRelateOnly = false;
    /**
     * Pinch state: isZooming is set only when both pointers start inside the plot, and firstDown
     * and secondDown hold the two starting pointer positions used for every scale computed until
     * pointer up.
     */
    private boolean isZooming = false;
    private IFPoint2D firstDown = null;
    private IFPoint2D secondDown = null;
    /**
     * Timer for the 3-second restore of axis labels and data tips; both fields are created
     * together in startCountTime.
     */
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;
    /**
     * Auto-refresh schedule kept so it can be cancelled on detach, re-posted on attach and
     * replaced by a new dealAuto call; autoDelay is the period in milliseconds.
     */
    private Handler autoHandler = null;
    private Runnable autoRunnable = null;
    private long autoDelay = 0L;
    /**
     * Set true at construction when the x axis shows its labels. It enables the timer after touch
     * up that shows the labels again and resets the data tip.
     */
    private boolean isDataTipDisappear = false;
    private boolean needAnimateDraw = false;
    /**
     * Animators still running. startAnimation ends and clears them before starting a new one, and
     * each animator removes itself when it ends.
     */
    private List<ObjectAnimator> animationMananger = new ArrayList<ObjectAnimator>();
    /**
     * Factor applied to bounds only when testing whether a touch down lands in the chart; at 1 the
     * bounds are used unchanged.
     */
    private transient float pageScale = 1.0f;
    /**
     * Font-size multiplier for report charts, passed to initChartJSON again by changeData.
     */
    private double reportInitScale = DEFAULT_REPORT_INIT_SCALE;
    /**
     * The first draw only lays out and starts the animation, and this flag makes later draws
     * paint.
     */
    private boolean isFirstDraw = true;
    // 默认字号
    public static final int FORM_DEFAULT_FONT_SIZE = 13;
    private static final int FOUR = 4;
    protected ArrayList<IFWidget> widgets;
    /**
     * Out arrays filled by the nested scrolling helper: index 1 of mScrollConsumed is the vertical
     * distance the parent consumed before the child, and index 1 of mScrollOffset is how far this
     * view moved in its window.
     */
    private int[] mScrollOffset = new int[2];
    private int[] mScrollConsumed = new int[2];
    /**
     * mLastY is the previous touch y corrected by window movement, and mNestedOffsetY is the total
     * window movement in this gesture, added back to each incoming event.
     */
    private int mLastY;
    private int mNestedOffsetY;
    private int mLastX;

    private String sessionID;

    protected String widgetName;
    /**
     * Script context and scope passed on to hyperlink creation so link scripts run in the report's
     * scope.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    /**
     * chartPainterID names the painter that holds this chart among several switchable ones, and
     * chartID identifies the chart in server requests.
     */
    private String chartPainterID;
    private String chartID;
    /**
     * Created only when options are given; every nested scrolling method below returns false or
     * does nothing while it is null.
     */
    private NestedScrollingChildHelper mNestedScrollingChildHelper;

    /**
     * Builds an empty chart with default info, legend and title but no plot or bounds; nested
     * scrolling stays disabled because no helper is created.
     */
    public IFChartGlyph(android.content.Context context) {
        super(context);
        initOptions4BI();
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setIsLongpressEnabled(true);//打开长按listener
        this.setLongClickable(true);
    }

    /**
     * Passes null options on, so the full constructor skips its whole options branch: glyphs,
     * gesture detector and scrolling helper all stay null. doHyperlink4Gis builds a chart this way
     * to pass to hyperlink creation.
     */
    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, String sessionID, String widgetName) {
        this(context, jsCx, parentScope, null, sessionID, widgetName);
    }

    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, String widgetName) {
        this(context, jsCx, parentScope, options, DEFAULT_REPORT_INIT_SCALE, sessionID, widgetName);
    }

    /**
     * Keeps the script context, widget name and session, then with options sets up nested
     * scrolling, parses the glyphs and enables long-press detection.
     */
    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options, double reportInitScale, String sessionID, String widgetName) {
        super(context);
        this.widgetName = widgetName;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        // Without options nothing below runs, leaving info, all glyphs, gestureDetector and the
        // nested scrolling helper null.
        if (options != null) {
            //加入跟手势滑动相关的
            mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);
            mNestedScrollingChildHelper.setNestedScrollingEnabled(true);

            // initChartJSON gets the default scale 1 here, so report fonts are not scaled during
            // construction, while reportInitScale is kept for later changeData calls.
            this.reportInitScale = reportInitScale;
            // This is the same object that initChartJSON then edits in place, so restore later
            // reloads the already adjusted font sizes.
            this.restoreOptions = options;
            this.initChartJSON(options, DEFAULT_REPORT_INIT_SCALE);
            this.gestureDetector = new GestureDetector(context, this);
            this.gestureDetector.setIsLongpressEnabled(true);//打开长按listener
            this.setLongClickable(true);
            //判断是否展示动态数据点——是的话隐藏坐标轴的时间标签
            if (getPlotGlyph() != null && getPlotGlyph().getxAxisGlyph() != null) {
                // Example: labels shown gives isDataTipDisappear true, so each touch up later arms
                // the 3-second restore. Labels hidden calls setShowLabel(false) and no timer is
                // used.
                if (getPlotGlyph().getxAxisGlyph().isShowAxisLabel()) {
                    //只是隐藏label，genral类型的chart需要用该标志将其显示
                    isDataTipDisappear = true;
                } else {
                    getPlotGlyph().getxAxisGlyph().setShowLabel(false);
                }
            }
            // SVG map plots build their legend items from the plot, but only when a legend exists,
            // is visible and has a real position.
            if(plotGlyph != null && plotGlyph.isSvgMap() && !noShowLegend()) {
                initLegentItem();
            }

        }
    }

    /**
     * True when there is no legend, it is hidden, or its position is null or IFPosition.NULL.
     */
    private boolean noShowLegend() {
        return legendGlyph == null || !legendGlyph.isVisible() || legendGlyph.getPosition() == null || legendGlyph.getPosition() == IFPosition.NULL;
    }

    /**
     * Only frames after the first look at this flag; the first frame never paints.
     */
    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public void setChartImage(Bitmap image) {
        this.chartImage = image;
    }

    /**
     * Defaults for the options-less constructor; plotGlyph stays null, so touches and drawing act
     * on an empty chart.
     */
    private void initOptions4BI() {
        this.info = new IFGeneralInfo();
        this.legendGlyph = new IFLegendGlyph();
        this.titleGlyph = new IFChartTitleGlyph();
    }

    private JSONObject restoreOptions;//还原

    /**
     * Rebuilds from a fresh copy made through a text round trip, so changeData can parse and edit
     * fonts without touching the kept options. Does nothing for a chart built without options.
     */
    public void restore() {
        if (restoreOptions != null) {
            try {
                changeData(new JSONObject(restoreOptions.toString()), IFChartActionModel.NOANIMATE);
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Routes each masked action. DOWN inside the scaled bounds starts a gesture. MOVE zooms, drags
     * or rotates, or else passes vertical movement to a nested scrolling parent. A second pointer
     * going down or up starts or finishes a pinch, and UP ends the gesture and may click.
     * Returning false on DOWN outside the bounds means the view gets no further events of that
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean rs = true;
        int action = MotionEventCompat.getActionMasked(e);
        // Raw coordinates are read before the nested offset is applied; mLastY is tracked with
        // these unshifted values.
        final int y = (int) e.getY();
        final int x = (int) e.getX();
        // Shifts the event by the total distance this view has moved in the window during this
        // gesture, so all positions stay in one frame.
        e.offsetLocation(0, mNestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // currentPageBounds scales the bounds by pageScale; for example bounds
                // (10,10,200,100) at pageScale 2 are tested as (20,20,400,200).
                boolean isEventContain = currentPageBounds().isContains(e.getX(), e.getY());
                if (!isEventContain) {
                    rs = false;
                    break;
                }
                this.touchStart(e);
                this.stopCountTime();//手指一接触 关闭倒数计时的定时器
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(e);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.touchMove(e);
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(e);
                }
                // A hovered handler that can be dragged asks all ancestors not to intercept, so an
                // enclosing scroll container does not take over the move.
                if (lastHover != null && lastHover.isDragEnable()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                /*
                 * 如果EnableZoom和PieRotation都特为不支持的情况下，正常处理上下滑动事件，
                 * 留给ListView或者ScrollView处理上下滑动事件
                 */
                if (!isZooming && !isDragging) {
                    // deltaY is positive when the finger moves up; for example mLastY 300 and y
                    // 280 give 20.
                    int deltaY = mLastY - y;

                    final int oldY = getScrollY();
                    // The parent may consume part of the movement first. What it consumed is
                    // subtracted, and the event and offset are shifted by how far the view moved.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                        deltaY -= mScrollConsumed[1];
                        e.offsetLocation(0, -mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                    }

                    // The remaining movement goes to View's own handling, whose result becomes
                    // this method's return value.
                    rs = super.onTouchEvent(e);

                    //处理剩下的事情
                    mLastY = y - mScrollOffset[1];

                    // Only downward finger movement, a negative deltaY, is offered to the parent
                    // after default handling. With a scroll offset of 0, oldY 0 and deltaY -15
                    // give newScrollY 0 and dyConsumed 0, so all -15 is passed as unconsumed.
                    if(deltaY < 0){
                        final int newScrollY = Math.max(0, oldY + deltaY);
                        final int dyConsumed = newScrollY - oldY;
                        deltaY -= dyConsumed;
                        if (dispatchNestedScroll(0, dyConsumed, 0, deltaY, mScrollOffset)) {
                            e.offsetLocation(0, mScrollOffset[1]);
                            mNestedOffsetY += mScrollOffset[1];
                            mLastY -= mScrollOffset[1];
                        }
                    }
                    // Each MOVE starts and stops its own nested scroll instead of keeping one open
                    // for the gesture.
                    stopNestedScroll();
                } else {
                    // While zooming or dragging, the event counts as handled only if other moves
                    // are blocked, the drag can switch to a neighbouring chart, or the plot is
                    // rotating.
                    rs = disTouchMove
                            || (isDragging && canDrag(e))
                            || (plotGlyph != null && plotGlyph.isRotating());
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.touchZoomDown(e);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                this.touchZoomUp(e);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.touchEnd(e);
                this.startCountTime();//手指一离开就开启倒数计时的定时器
                break;
            }
            // CANCEL resets the nested scroll state and falls through to default, so it returns
            // false and touchEnd is not called.
            case MotionEvent.ACTION_CANCEL:
                this.mLastY = 0;
                this.mNestedOffsetY = 0;
                stopNestedScroll();
            default:
                rs = false;
                break;
        }
        return rs;
    }

    /**
     * changeButton exists only after initChangeButtons ran with a painter id and more than one
     * chart.
     */
    protected void setSelectIndex(int index) {
        this.changeButton.setShowIndex(index);
    }

    /**
     * Records the down position for nested scrolling before the hit test runs.
     */
    private void touchStart(MotionEvent event) {
        if (event != null) {
            // 触摸屏幕时刻
            mLastY = (int) event.getY();
            mLastX = (int) event.getX();

            mouseDownHandler(event);
        }
    }

    /**
     * Order matters: the hit test fills lastHover, the hovered glyph then names a drag target, and
     * only then can dragStartHandler begin a drag.
     */
    private void mouseDownHandler(MotionEvent event) {
        downPosition = this.fixedPosition(event);
        isMouseDown = true;
        this.findLastOverGlyph(downPosition);
        if (lastHover != null) {
            lastHover.findDragTargetGlyph(this);
        }
        this.dragStartHandler(downPosition);
    }

    /**
     * Finishes a drag only if one started, then clears the press and move-block flags and resets
     * plot event state.
     */
    private void mouseUpHandler(MotionEvent event) {
        if (isDragging) {
            this.dragEndHandler(event);
        }
        isMouseDown = false;
        disTouchMove = false;
        clearWhenMouseUp();
    }

	/* 数据点Highlight需要在每一次ACTION_UP的时候，恢复到PO状态，避免刷新前在PI状态。
     * PlotGlyph中有些状态需要设置为默认状态，主要和动画相关。
	 */

    private void clearWhenMouseUp() {
        if(plotGlyph != null) {
            plotGlyph.resetEvent();
        }
    }

    // 拖动开始
    private void dragStartHandler(IFPoint2D mousePos) {
        // A drag starts only on a press that found a hover target whose named drag target allows
        // dragging.
        if (isMouseDown && lastHover != null && draggingTarget != null && draggingTarget.isDragEnable()) {
            isDragging = true;
            draggingTarget.onDragStart(mousePos, this);
        }
    }

    // 拖动结束
    private void dragEndHandler(MotionEvent event) {
        // Hands the down and up points to the target. When the chart itself is the target,
        // onDragEnd switches charts for a swipe longer than a quarter of the width.
        IFPoint2D pos = this.fixedPosition(event);

        if (downPosition != null && draggingTarget != null) {
            draggingTarget.onDragEnd(downPosition, pos, self);
        }
        isDragging = false;
        draggingTarget = null;
    }

    /**
     * Order: end any drag and reset state, treat a press shorter than 200 ms as a click, then give
     * the hovered glyph rotate end for the pie restore animation.
     */
    private void touchEnd(MotionEvent event) {
        this.mLastY = 0;
        this.mNestedOffsetY = 0;
        mouseUpHandler(event);
        long clickTime = event.getEventTime() - event.getDownTime();
        // Measured from down to up; for example down at 1000 ms and up at 1150 ms is 150 ms and
        // clicks, while up at 1250 ms does not.
        if (clickTime < 200) {
            clickHandler(event);
        }
        if (lastHover != null) {
            lastHover.onRotateEnd(downPosition, this.fixedPosition(event), self);//饼图的还原动画
        }
    }

    /**
     * A pinch starts only when the plot supports zoom, exactly two pointers are down and both lie
     * inside the plot bounds; their positions are kept as the start points.
     */
    private void touchZoomDown(MotionEvent event) {
        if (plotGlyph == null || !plotGlyph.isSupportZoom() || event.getPointerCount() != 2) {
            return;
        }
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        if (!plotGlyph.getBounds().isContains(x1, y1) || !plotGlyph.getBounds().isContains(x2, y2) ) {
            return;
        }
        isZooming = true;
        firstDown = new IFPoint2D(x1, y1);
        secondDown = new IFPoint2D(x2, y2);
    }

    /**
     * The scale is the current finger distance over the start distance; for example 100 px apart
     * at the start and 150 px now gives 1.5. The start points' angle picks the axis: up to 30
     * degrees scales x only, 60 to 120 scales y only, and anything else scales both.
     */
    private void touchZoomingWhenMove(MotionEvent event) {
        if (plotGlyph == null || !isZooming) {
            return;
        }

        float dx = (float) (firstDown.getX() - secondDown.getX());
        float dy = (float) (firstDown.getY() - secondDown.getY());
        float oldLength = FloatMath.sqrt(dx * dx + dy * dy);
        float newLength = IFMotionEventHelper.get2PointerDistance(event);
        float scaleX = 1;//缩放比例
        float scaleY = 1;
        // getZoomAngle returns 0 to 90, so the modulo leaves it unchanged. Start points (0,0) and
        // (100,20) give about 11.3 degrees, so only scaleX changes; (0,0) and (20,100) give about
        // 78.7, so only scaleY changes.
        double angle = getZoomAngle() % ANGLE360;
        if (isInHorizon(angle)) {
            scaleX = newLength / oldLength;
        } else if (isInVertical(angle)) {
            scaleY = newLength / oldLength;
        } else {
            scaleX = newLength / oldLength;
            scaleY = newLength / oldLength;
        }
        //首先重新计算坐标轴的范围
        this.reInitAxisMinMax();
        //清空shapes
        plotGlyph.getAnimationsShapes().clearShapes();
        plotGlyph.changePlotBoundsWhenScale(scaleX, scaleY);
        //重新进行布局
        plotGlyph.layoutAxisGlyph();
        plotGlyph.layoutDataSeriesGlyph();
        //进行重绘
        refreshChartView();
        //禁止其他移动操作
        setDisTouchMove(true);
    }

    /**
     * Bounds are inclusive; angles strictly between 30 and 60 match neither test and scale both
     * axes.
     */
    private boolean isInVertical(double angle) {
        return angle >= 60 && angle <= ANGLE120;
    }

    private boolean isInHorizon(double angle) {
        return (angle >= 0 && angle <= ANGLE30) || (angle >= (ANGLE180 - ANGLE30) && angle <= ANGLE180);
    }

    private static final int ANGLE30 = 30;
    private static final int ANGLE45 = 45;
    private static final int ANGLE90 = 90;
    private static final int ANGLE120 = 120;
    private static final int ANGLE180 = 180;
    private static final int ANGLE360 = 360;

    /**
     * 获取两点line与X轴的锐角
     *
     * @return double
     */
    private double getZoomAngle() {
        // Uses 45 degrees, which scales both axes, when a start point is missing. Points with
        // equal x are treated as exactly 90 degrees instead of computing the slope.
        double angle;
        if ((null == firstDown) || (null == secondDown)) {
            angle = ANGLE45;
        } else {

            double x1 = firstDown.getX();
            double y1 = firstDown.getY();

            double x2 = secondDown.getX();
            double y2 = secondDown.getY();
            if (x1 == x2) {
                angle = ANGLE90;
            } else {
                // The arctangent of the slope, converted to degrees and made positive, gives an
                // acute angle from 0 to 90.
                angle = Math.abs((Math.atan((y1 - y2) / ((x1 - x2))) * ANGLE180) / Math.PI);
            }
        }
        return angle;
    }

    /**
     * 清空所有的值
     *
     * @param event 事件对象
     */
    private void touchZoomUp(MotionEvent event) {
        // Uses the same distance ratio and angle rule as the move step, stores the final scale in
        // the plot through changeHasScale and runs a full relayout. All pinch state is then
        // cleared whether or not a pinch was active.
        if (isZooming && firstDown != null && secondDown != null) {
            float dx = (float) (firstDown.getX() - secondDown.getX());
            float dy = (float) (firstDown.getY() - secondDown.getY());
            float oldLength = FloatMath.sqrt(dx * dx + dy * dy);
            float newLength = IFMotionEventHelper.get2PointerDistance(event);
            float scaleX = 1;
            float scaleY = 1;
            double angle = getZoomAngle() % ANGLE360;
            if (isInHorizon(angle)) {
                scaleX = newLength / oldLength;
            } else if (isInVertical(angle)) {
                scaleY = newLength / oldLength;
            } else {
                scaleX = newLength / oldLength;
                scaleY = newLength / oldLength;
            }

            this.plotGlyph.changeHasScale(scaleX, scaleY);
            this.refreshLayoutAndChangeAxis();
        }
        isZooming = false;
        firstDown = null;
        secondDown = null;
        disTouchMove = false;
    }


    /**
     * Clears the refresh flags and the link first, so only what the hovered glyph's onClick sets
     * for this tap is acted on. The link runs next, then a relayout and/or an animation if onClick
     * asked for them.
     */
    private void clickHandler(MotionEvent event) {
        self.needRefreshNoAnimate = false;
        self.needAnimateDraw = false;
        self.hyperlink = null;

        if (lastHover != null) {
            IFPoint2D mousePos = fixedPosition(event);
            lastHover.onClick(mousePos, self);
            doHyperlink(event);
            if (needRefreshNoAnimate) {
                this.refreshLayoutAndChangeAxis();
            }
            if (needAnimateDraw) {
                this.startAnimation(actionModel);
            }
        }
    }

    /**
     * Offline mode or a temporary page shows a red top message instead. Otherwise the text is
     * parsed as a JSON array: related-module entries update linked reports and forms, and the
     * other entries pop up unless doRelateOnly is set. Parse errors are only logged.
     */
    private void doHyperlink(MotionEvent event) {
        if (IFStringUtils.isNotEmpty(this.hyperlink)) {
            if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                IFUITopMessager.topInfo(getContext(), IFInternationalUtil.getString(getContext(), "fr_not_available_offline_state"), IFUIConstants.TEXT_COLOR_RED);
                return;
            }
            try {
                JSONArray arrays = new JSONArray(this.hyperlink);
                dealRelateModule(arrays, widgetName, sessionID);
                if (!this.doRelateOnly) {
                    this.dealHyperlink(this.hyperlink);
                }

            } catch (Exception e) {
                IFLogger.error("Error in new JSONArray Hyperlink");
            }
        }

    }

    /**
     * Keeps, in order, the entries whose type is not a related module. On an error it stops and
     * returns what it has collected so far.
     */
    private JSONArray getHyperLinkWithoutWidgetRelate(JSONArray array) {
        JSONArray result = new JSONArray();
        JSONObject obj;
        try {
            for (int i = 0, size = array.length(); i < size; i++) {
                obj = array.getJSONObject(i);
                if (!IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                    result.put(obj);
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }

        return result;
    }

    /**
     * For each related-module entry, it passes the parameters to the form chart manager and to the
     * linked report, and collects the lowercased target name. On a phone with a widget name, the
     * collected names then go to dealRelateAction4Phone.
     */
    public static final void dealRelateModule(JSONArray array, String widgetName, String sessionID) {
        JSONObject obj;
        ArrayList<String> dep = new ArrayList<String>();

        for (int i = 0; i < array.length(); i++) {
            obj = array.optJSONObject(i);
            if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                dep.add(obj.optString("related").toLowerCase());
                IFChartManager.changeParameter4Form(obj.optString("related"), obj.optString("parameters"));
                IFLinkManager.dealRelateReport(obj.optString("related"), obj.optString("parameters"), sessionID);
            }
        }
        if (!IFContextManager.isPad() && IFStringUtils.isNotEmpty(widgetName)) {
            IFLinkManager.dealRelateAction4Phone(widgetName.toLowerCase(), dep, sessionID);
        }
    }

    /**
     * Runs the same relate step, then pops up the array as given, using a chart built without
     * options as the handler for the links.
     */
    public static void doHyperlink4Gis(android.content.Context context, Context jsCx, Scriptable parentScope, String sessionID, JSONArray arrays, String widgetName) {
        dealRelateModule(arrays, widgetName, sessionID);
        IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, arrays, new IFChartGlyph(context, jsCx, parentScope, sessionID, widgetName));
        IFHyperlinkPopUI.popHyperlink(context, hyperlinks);
    }


    /**
     * Public entry that pops up only the non-relate entries, with this view as the handler for the
     * created links.
     */
    public void dealHyperlink(String hyperlink) {
        try {
            JSONArray arrays = getHyperLinkWithoutWidgetRelate(new JSONArray(hyperlink));
            IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(this.getContext(), jsCx, parentScope, sessionID, arrays, this);
            IFHyperlinkPopUI.popHyperlink(this.getContext(), hyperlinks);

        } catch (JSONException e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }

    }

    /**
     * During a pinch, moves only rescale; otherwise they go to drag or rotation handling.
     */
    private void touchMove(MotionEvent event) {
        if (isZooming) {
            this.touchZoomingWhenMove(event);
        } else {
            mouseMoveHandler(event);
        }
    }

    /**
     * During a drag the target gets the move first and the hovered glyph second; otherwise moves
     * reach the hover only while the plot rotates. Moves with neither are ignored.
     */
    private void mouseMoveHandler(MotionEvent event) {
        IFPoint2D mousePos = this.fixedPosition(event);
        if (draggingTarget != null && isDragging) {
            draggingTarget.doOnMove(downPosition, mousePos, this);
            if (lastHover != null) {
                lastHover.doOnMove(downPosition, mousePos, this);
            }
        } else if (plotGlyph != null && plotGlyph.isRotating() && lastHover != null) {
            lastHover.doOnMove(downPosition, mousePos, this);
        }
    }

    /**
     * Only invalidates, reusing the current layout and axis ranges.
     */
    public void refreshNoLayoutNoChangeAxis() {
        this.refreshChartView();
    }

    /**
     * Full rebuild in this order: refresh axis ranges, clear animation and plot shapes, reset plot
     * bounds at scale 1, lay out axes and then series, and invalidate.
     */
    public void refreshLayoutAndChangeAxis() {
        this.reInitAxisMinMax();
        if (plotGlyph != null) {
            plotGlyph.getAnimationsShapes().clearShapes();
            plotGlyph.clearShapes();
            plotGlyph.changePlotBoundsWhenScale(1, 1);
            this.plotGlyph.layoutAxisGlyph();
            this.plotGlyph.layoutDataSeriesGlyph();
        }
        this.refreshChartView();
    }

    private void reInitAxisMinMax() {
        // zoom的话需要改变坐标轴的内容(因为现在做的是改变xAxis的实际值的放缩)
        if (this.plotGlyph != null) {
            this.plotGlyph.refreshAxisGlyph();
        }
    }

    /**
     * When plot and legend hold the same number of series, the dragged series is removed from
     * both, and indexes and names are renumbered. Colours are then synced and the whole chart laid
     * out again. For example, 3 series with 3 items drops to 2; 3 series with 2 items removes
     * nothing and only refreshes colours and layout.
     */
    public void refreshLegendLabelAfterSeriesDrag(IFDataSeries dataSeries) {
        if (legendGlyph != null && plotGlyph != null && legendGlyph.getItems() != null) {
            if (plotGlyph.getSeriesSize() == legendGlyph.getItems().length) {
                plotGlyph.removeSeries(dataSeries);
                legendGlyph.removeSeries(dataSeries);
                plotGlyph.change4SeriesIndex();
                legendGlyph.change4SeriesName(plotGlyph);
            }
            legendGlyph.synchronizeLegendColorWithSeries(plotGlyph.getPlotFillStyle(), plotGlyph.getSeriesSize());
            IFChartGlyphLayout.doLayout(paint, this);
        }
    }

    public boolean isHasFound() {
        return isFound;
    }

    /**
     * Hit-test order is restore button, plot, then legend. The first to call findWithGlyph sets
     * isFound and later searches are skipped. If none claims the point, the chart itself becomes
     * lastHover.
     */
    private void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        if (this.chartRestorebutton != null && !event.isFound) {
            this.chartRestorebutton.findOnMoveGlyph(mousePos, event);
        }
        if (this.plotGlyph != null && !event.isFound) {
            this.plotGlyph.findOnMoveGlyph(mousePos, event);
        }
        if (this.legendGlyph != null && !event.isFound) {
            this.legendGlyph.findOnMoveGlyph(mousePos, event);
        }
        if (!event.isFound) {
            this.findWithGlyph(this);
        }
    }

    /**
     * Resets hover, drag target, found flag and click flags before searching, so nothing from the
     * previous gesture carries over.
     */
    protected void findLastOverGlyph(IFPoint2D point2D) {
        this.self.isFound = false;
        this.self.lastHover = null;
        this.self.draggingTarget = null;
        this.self.isMouseDown = isMouseDown;
        this.self.needRefreshNoAnimate = false;
        this.self.needAnimateDraw = false;
        this.findOnMoveGlyph(point2D, self);
        this.lastHover = self.lastHover;
        this.isFound = self.isFound;
    }

    /**
     * Protected so subclasses can map positions; here it copies the event's view coordinates.
     */
    protected IFPoint2D fixedPosition(MotionEvent event) {
        return new IFPoint2D(event.getX(), event.getY());
    }

    /**
     * Callback that glyphs use during a hit test to claim the point.
     */
    public void findWithGlyph(IFChartHandler glyph) {
        isFound = true;
        lastHover = glyph;
    }

    /**
     * Stores the link JSON a clicked glyph provides; doHyperlink reads it right after onClick
     * returns.
     */
    public void getClickAttr(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setDragTarget(IFChartHandler series) {
        draggingTarget = series;
    }

    protected int getDefaultPadding() {
        return DEFAULT_PADDING;
    }

    /**
     * Shrinks the size by the padding and moves the origin by half of it; padding 10 on
     * (0,0,400,300) gives (5,5,390,290). bounds get int sizes while the fields keep doubles, and
     * the method ends with a full layout, creating the paint if needed.
     */
    public void initDimension(double x, double y, double w, double h) {
        w = w - this.getDefaultPadding();
        h = h - this.getDefaultPadding();
        // Integer halving, so an odd padding such as 5 moves the origin by 2.
        x = x + this.getDefaultPadding() / 2;
        y = y + this.getDefaultPadding() / 2;

        this.bounds = new IFChartRect(x, y, (int) w, (int) h);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        if (this.info != null) {
            markeSureBounds();
        }
        if (this.paint == null) {
            paint = new Paint();
        }
        IFChartGlyphLayout.doLayout(paint, this);

    }

    /**
     * Allocates a scaled copy on each call when pageScale is not 1; bounds must already be set.
     */
    private IFChartRect currentPageBounds() {
        return pageScale == 1 ? this.bounds : new IFChartRect(this.bounds.getX() * pageScale, this.bounds.getY() * pageScale, this.bounds.getWidth() * pageScale, this.bounds.getHeight() * pageScale);
    }

    public IFChartRect getBounds() {
        return this.bounds;
    }

    /**
     * Swaps in a round-cornered rect with the same unrounded size when info asks for round
     * borders.
     */
    private void markeSureBounds() {
        if (info.isRoundBorder()) {
            this.bounds = new IFRoundChartRect(x, y, width, height);
        }
    }

    public IFLine getBorderStyle() {
        return this.info == null ? IFLine.NONE : this.info.getBorderStyle();
    }

    public boolean isUseChangeChart() {
        return isUseChangeChart;
    }

    public void setUseChangeChart(boolean isUseChangeChart) {
        this.isUseChangeChart = isUseChangeChart;
    }

    private static final double DEFAULT_REPORT_INIT_SCALE = 1d;

    /**
     * Rewrites the option fonts first: form widgets, with a non-empty widget name, use the fixed
     * default size, and reports are scaled. Each glyph is then built from its sub-object. A
     * non-empty plotType with no plot drops the legend and shows an error, and meter plots drop
     * the legend too. The static IFChartUtils.preStyle, shared by every chart, is set from
     * currentStyle or cleared.
     */
    protected void initChartJSON(JSONObject attrs, double reportInitScale) {
        if (IFStringUtils.isNotEmpty(widgetName)) {
            dealFormFontSize(attrs);
        } else {
            dealReportInitScale4FontSize(attrs, reportInitScale);

        }

        this.info = new IFGeneralInfo(attrs.optJSONObject("info"));
        this.legendGlyph = new IFLegendGlyph(attrs.optJSONObject("legendGlyph"));
        this.titleGlyph = new IFChartTitleGlyph(attrs.optJSONObject("titleGlyph"));

        this.plotGlyph = IFChartPlotFactory.createPlotGlyph(attrs.optJSONObject("plotGlyph"), attrs.optString("plotType"), this);

        if (plotGlyph == null && IFStringUtils.isNotEmpty(attrs.optString("plotType"))) {
            this.legendGlyph = null;
            int resId = IFResourceUtil.getStringId(getContext(), "fr_chart_type_not_supported");
            String chartTypeNotSupported = getContext().getString(resId);
            IFUIMessager.error(getContext(), chartTypeNotSupported + attrs.optString("plotType"));
        }

        checkShowLegendGlyph(attrs.optString("plotType"));
        this.isUseChangeChart = attrs.optBoolean("isUseChangeChart");

        JSONObject currentStyle = attrs.optJSONObject("currentStyle");
        if (currentStyle != null) {
            IFChartUtils.preStyle = new IFChartAttrFillStyle(currentStyle);
        } else {
            IFChartUtils.preStyle = null;
        }
    }

    /**
     * 表单控件大小
     *
     * @param options
     */
    protected void dealFormFontSize(JSONObject options) {
        //titleGlyph
        JSONObject titleGlyph = options.optJSONObject("titleGlyph");
        // Passes scale 0, which dealReportInitScale4Font treats as a request for
        // FORM_DEFAULT_FONT_SIZE; every positive font size reached in the title, legend, axes,
        // condition attributes and data labels becomes 13.
        if (titleGlyph != null) {
            //textAttr
            dealReportInitScale4TextAttr(titleGlyph.optJSONObject("textAttr"), 0);
        }
        //legendGlyph
        JSONObject legendGlyph = options.optJSONObject("legendGlyph");
        if (legendGlyph != null) {
            //font
            dealReportInitScale4Font(legendGlyph.optJSONObject("font"), 0);
        }
        //plotGlyph
        JSONObject plotGlyph = options.optJSONObject("plotGlyph");
        if (plotGlyph != null) {
            //xAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("xAxisGlyph"), 0);
            //yAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("yAxisGlyph"), 0);
            //secondAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("secondAxisGlyph"), 0);
            //条件属性
            dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("conditionCollection"), 0);
            //图表仪表盘
            dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("customTypeCondition"), 0);
            //seriesList
            JSONArray seriesList = plotGlyph.optJSONArray("seriesList");
            JSONObject series;
            if (seriesList != null) {
                for (int i = 0; i < seriesList.length(); i++) {
                    series = seriesList.optJSONObject(i);
                    dealReportInitScale4Series(series, 0);
                }
            }
        }
    }

    /**
     * 处理缩放比例，初始化字号
     *
     * @param options
     * @param reportInitScale
     */
    protected void dealReportInitScale4FontSize(JSONObject options, double reportInitScale) {
        //缩放比例为1时不处理
        if (reportInitScale == DEFAULT_REPORT_INIT_SCALE) {
            // A scale of exactly 1 leaves all sizes as they are.
            return;
        }
        //titleGlyph
        JSONObject titleGlyph = options.optJSONObject("titleGlyph");
        // Walks the same paths as dealFormFontSize but multiplies; for example size 12 at scale
        // 1.5 becomes 18.0.
        if (titleGlyph != null) {
            dealReportInitScale4TextAttr(titleGlyph.optJSONObject("textAttr"), reportInitScale);
        }
        //legendGlyph
        JSONObject legendGlyph = options.optJSONObject("legendGlyph");
        if (legendGlyph != null) {
            dealReportInitScale4Font(legendGlyph.optJSONObject("font"), reportInitScale);
        }
        //plotGlyph
        JSONObject plotGlyph = options.optJSONObject("plotGlyph");
        if (plotGlyph != null) {
            //xAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("xAxisGlyph"), reportInitScale);
            //yAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("yAxisGlyph"), reportInitScale);
            //secondAxis
            dealReportInitScale4Axis(plotGlyph.optJSONObject("secondAxisGlyph"), reportInitScale);
            //条件属性
            dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("conditionCollection"), reportInitScale);
            //图表仪表盘
            dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("customTypeCondition"), reportInitScale);
            //seriesList
            JSONArray seriesList = plotGlyph.optJSONArray("seriesList");
            JSONObject series;
            if (seriesList != null) {
                for (int i = 0; i < seriesList.length(); i++) {
                    series = seriesList.optJSONObject(i);
                    dealReportInitScale4Series(series, reportInitScale);
                }
            }
        }
    }

    /**
     * Only the data labels of each data point are touched; a missing dataPoints array counts as
     * length 0.
     */
    private void dealReportInitScale4Series(JSONObject series, double reportInitScale) {
        if (series == null) {
            return;
        }
        //dataPoints
        JSONArray dataPoints = series.optJSONArray("dataPoints");
        int dataPointslength = dataPoints == null ? 0 : dataPoints.length();
        JSONObject dataPoint;
        for (int i = 0; i < dataPointslength; i++) {
            dataPoint = dataPoints.optJSONObject(i);
            if (dataPoint != null) {
                dealReportInitScale4Label(dataPoint.optJSONObject("dataLabel"), reportInitScale);
            }
        }

    }

    private void dealReportInitScale4Label(JSONObject label, double reportInitScale) {
        if (label != null) {
            dealReportInitScale4TextAttr(label.optJSONObject("textAttr"), reportInitScale);
        }
    }

    /**
     * Handles the default attribute's attrList and conditionAttrList with the same routine.
     */
    private void dealReportInitScale4ConditionCollection(JSONObject conditionCollection, double reportInitScale) {
        if (conditionCollection == null) {
            return;
        }
        JSONObject defaultAttr = conditionCollection.optJSONObject("defaultAttr");
        if (defaultAttr != null) {
            //defaultAttr.attrList
            dealReportInitScale4AttrList(defaultAttr.optJSONArray("attrList"), reportInitScale);
        }
        //conditionAttrList
        dealReportInitScale4AttrList(conditionCollection.optJSONArray("conditionAttrList"), reportInitScale);
    }

    /**
     * Two levels: each entry holds its own attrList, and only inner entries whose attrType is
     * AttrContents have the font in attr.textAttr changed.
     */
    private void dealReportInitScale4AttrList(JSONArray conditionAttrList, double reportInitScale) {
        if (conditionAttrList == null) {
            return;
        }
        JSONObject conditionAttr;
        JSONArray attrList;
        JSONObject tmp;
        JSONObject attr;
        for (int i = 0, length = conditionAttrList.length(); i < length; i++) {
            conditionAttr = conditionAttrList.optJSONObject(i);
            if (conditionAttr != null) {
                //attrList
                attrList = conditionAttr.optJSONArray("attrList");
                if (attrList != null) {
                    for (int index = 0; index < attrList.length(); index++) {
                        tmp = attrList.optJSONObject(index);
                        if (tmp != null && IFComparatorUtils.equals("AttrContents", tmp.optString("attrType"))) {
                            attr = tmp.optJSONObject("attr");
                            if (attr != null) {
                                //attr
                                dealReportInitScale4TextAttr(attr.optJSONObject("textAttr"), reportInitScale);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles both the axis label text and the axis title text.
     */
    private void dealReportInitScale4Axis(JSONObject axis, double reportInitScale) {
        if (axis == null) {
            return;
        }
        //textAttr
        dealReportInitScale4TextAttr(axis.optJSONObject("textAttr"), reportInitScale);
        //titleGlyph.textAttr
        JSONObject titleGlyph = axis.optJSONObject("titleGlyph");
        if (titleGlyph != null) {
            dealReportInitScale4TextAttr(titleGlyph.optJSONObject("textAttr"), reportInitScale);
        }
    }


    private void dealReportInitScale4TextAttr(JSONObject textAttr, double reportInitScale) {
        if (textAttr != null) {
            dealReportInitScale4Font(textAttr.optJSONObject("font"), reportInitScale);
        }
    }

    /**
     * optDouble returns NaN for a missing or non-numeric size, and NaN > 0 is false, so those
     * fonts and zero or negative sizes stay unchanged. A non-zero scale multiplies the size, and
     * zero writes FORM_DEFAULT_FONT_SIZE. Fonts are edited in the passed object.
     */
    private void dealReportInitScale4Font(JSONObject font, double reportInitScale) {
        if (font != null) {
            //font.size
            double fontSize = font.optDouble("size");
            if (fontSize > 0) {
                if (reportInitScale != 0) {
                    //字号乘以缩放系数
                    try {
                        font.put("size", fontSize * reportInitScale);
                    } catch (JSONException e) {
                        IFLogger.error(e.getLocalizedMessage());
                    }
                } else {
                    try {
                        font.put("size", FORM_DEFAULT_FONT_SIZE);
                    } catch (JSONException e) {
                        IFLogger.error(e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Meter plots never keep a legend, whatever the options say.
     */
    protected void checkShowLegendGlyph(String plotType) {
        if (IFComparatorUtils.equals("MeterPlotGlyph", plotType)) {
            this.legendGlyph = null;
        }
    }

    /**
     * With no plot or NOANIMATE it only invalidates. Otherwise it ends running animators so an
     * earlier run finishes at its final value, clears the list, and starts one animator that
     * drives factor linearly from 0 to 100 over 800 ms, invalidating on every frame.
     */
    public void startAnimation(IFChartActionModel actionModel) {
        if (plotGlyph == null || actionModel == IFChartActionModel.NOANIMATE) {
            //画一个空图表
            this.refreshChartView();
            return;
        }
        for (int i = 0; i < animationMananger.size(); i++) {
            animationMananger.get(i).end();
        }
        animationMananger.clear();

        final IFAnimationValueSetter setter = plotGlyph.getAnimationsShapes();
        // ObjectAnimator sets the value through a setFactor method it finds on the setter by
        // reflection.
        final ObjectAnimator chartGlyphAnimator = ObjectAnimator.ofFloat(setter, "factor", START_VALUE, END_VALUE);
        animationMananger.add(chartGlyphAnimator);
        chartGlyphAnimator.setDuration(ANIMATE_TIME);
        chartGlyphAnimator.setInterpolator(new LinearInterpolator());
        chartGlyphAnimator.setTarget(setter);
        chartGlyphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                refreshChartView();
            }
        });
        chartGlyphAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing on end keeps the list to animators still running.
                animationMananger.remove(chartGlyphAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        chartGlyphAnimator.start();

    }

    public void refreshChartView() {
        invalidate();
    }


    /**
     * Overrides draw without calling super, so View's own background and onDraw are not painted.
     * The first frame only lays out and starts the animation, which triggers the next frame. Later
     * frames paint the bitmap or the glyphs with anti-aliasing and log the time taken.
     */
    @Override
    public void draw(Canvas canvas) {
        // A chart with no size yet, before initDimension, draws nothing.
        if (height <= getDefaultPadding() || width <= getDefaultPadding()) {
            return;
        }
        long start = System.currentTimeMillis();
        if (this.paint == null) {
            this.paint = new Paint();
        }
        // Reset each frame so settings left by a glyph do not carry into the next frame.
        this.paint.reset();
        if (isFirstDraw) {
            isFirstDraw = false;

            this.refreshLayoutAndChangeAxis();
            // Animation runs only when the OEM switch allows phone chart animation. A null
            // actionModel is not NOANIMATE, so it also animates.
            startAnimation(IFOEMConstants.isUsePhoneChartAnimate() ? actionModel : IFChartActionModel.NOANIMATE);
        } else {
            paint.setAntiAlias(true);

            if (this.isImage && this.chartImage != null) {
                Rect rect = new Rect();
                rect.left = (int) x;
                rect.top = (int) y;
                rect.right = (int) (x + width);
                rect.bottom = (int) (y + height);
                canvas.drawBitmap(chartImage, null, rect, this.paint);
            } else {
                drawChartGlyph(canvas, this.paint);
            }
            long end = System.currentTimeMillis();
            IFLogger.testRx("图表时间消耗: ---> " + (end - start));
        }
    }

    /**
     * Layers in order: info background and border, the plot clipped to its zero bounds grown by 15
     * px, legend and title without that clip, the change and restore buttons, data tips, and the
     * dragged-series shape clipped to the chart bounds. Each save and restore pair keeps one
     * layer's clip from reaching the next.
     */
    protected void drawChartGlyph(Canvas canvas, Paint paint) {
        if (this.bounds == null) {
            return;
        }
        canvas.save();

        if (this.info != null) {
            this.info.draw(canvas, paint, this.bounds);
        }
        if (this.plotGlyph != null) {
            IFChartRect rect = plotGlyph.getPlotZeroBounds();
            if (rect != null) {
                // For example zero bounds (50,40,300,200) clip to the area from (35,25) to
                // (365,255).
                int padding = 15;
                canvas.clipRect((int) (rect.getX() - padding), (int) (rect.getY() - padding), (int) (rect.getX() + rect.getWidth() + padding), (int) (rect.getY() + rect.getHeight() + padding));
            }
            drawGlyph(this.plotGlyph, canvas, paint);
        }
        canvas.restore();
        canvas.save();
        drawGlyph(this.legendGlyph, canvas, paint);
        drawGlyph(this.titleGlyph, canvas, paint);
        canvas.restore();
        if (this.changeButton != null) {
            canvas.save();
            this.changeButton.paint(canvas, paint);
            canvas.restore();
        }
        if (this.chartRestorebutton != null) {
            canvas.save();
            this.chartRestorebutton.paint(canvas, paint);
            canvas.restore();
        }

        if (this.plotGlyph != null) {
            if (this.plotGlyph.isSupportDataTip()) {
                this.plotGlyph.drawChooseDataTips(canvas, paint);
            }
            canvas.save();
            canvas.clipRect(bounds.getRect());
            this.plotGlyph.drawShape4SeriesWhenDrag(canvas, paint);
            canvas.restore();
        }

    }


    /**
     * Null glyphs, such as a dropped legend, are skipped.
     */
    private void drawGlyph(IFGeneralGlyph glyph, Canvas canvas, Paint paint) {
        if (glyph != null) {
            glyph.draw(canvas, paint);
        }
    }


    public IFChartTitleGlyph getTitleGlyph() {
        return this.titleGlyph;
    }

    public IFPlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void setPlotGlyph(IFPlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    public IFLegendGlyph getLegendGlyph() {
        return legendGlyph;
    }

    public void setLegendGlyph(IFLegendGlyph legendGlyph) {
        this.legendGlyph = legendGlyph;
    }

    public void setNeedRefreshNoAnimate(boolean needRefreshNoAnimate) {
        this.needRefreshNoAnimate = needRefreshNoAnimate;
    }

    /**
     * Intervals under 2 seconds are ignored. Any earlier schedule is removed, then a runnable is
     * posted that calls autoAjax and reposts itself; refreshTime 5 gives a request every 5000 ms.
     * The new Handler runs on the looper of the thread that called this method.
     */
    public void dealAuto(final long refreshTime) {
        if (refreshTime < MIN_AUTO_SECOND) {
            return;
        }
        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
        }
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            public void run() {
                autoAjax();
                handler.postDelayed(this, refreshTime * SECOND_TIME);
            }
        };
        autoHandler = handler;
        autoRunnable = runnable;
        autoDelay = refreshTime * SECOND_TIME;

        // refreshTime 以秒为单位
        handler.postDelayed(runnable, refreshTime * SECOND_TIME);
    }

    /**
     * Re-posts the auto refresh with a full delay when the view is attached again; any pending
     * post is removed first so two never run together.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
            autoHandler.postDelayed(autoRunnable, autoDelay);
        }
    }

    /**
     * Stops the auto refresh while the view is detached; onAttachedToWindow starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
        }
        super.onDetachedFromWindow();
    }

    private static final int MIN_AUTO_SECOND = 2;
    private static final long SECOND_TIME = 1000L;

    /**
     * Sends session, chart id, size and sheet index as text, for example chartWidth "400.0", to
     * the chart_auto_refresh command. A non-null reply's relateChartList goes to chartRelated, and
     * failures are ignored.
     */
    public void autoAjax() {
        double width = this.width;
        double height = this.height;

        int sheetIndex = this.sheetIndex;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");
        maps.put("sheetIndex", sheetIndex + "");

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto", "chart_auto_refresh",
                maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            IFChartGlyph.this.self.chartRelated(data.optJSONArray("relateChartList"));
                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                });

    }

    /**
     * @param para:"{\"para_1\":\"赣州市\",\"para_2\":\"赣县\"}"
     */
    public void dealChartAjax(String para) {
        // Builds the same base request as autoAjax, then copies every key of para as a string, so
        // a key with the same name as a base key replaces it. Bad JSON is logged and the request
        // is still sent without the extra parameters.
        double width = this.width;
        double height = this.height;

        int sheetIndex = this.sheetIndex;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");
        maps.put("sheetIndex", sheetIndex + "");
        if (IFStringUtils.isNotEmpty(para)) {
            try {
                JSONObject ob = new JSONObject(para);
                for (Iterator it = ob.keys(); it.hasNext(); ) {
                    Object key = it.next();
                    maps.put(key.toString(), ob.optString(key.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error("Error in chart relate");
            }
        }
        String url = IFBaseFSConfig.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data",
                maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            IFChartGlyph.this.self.chartRelated(data.optJSONArray("relateChartList"));
                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                });

    }

    public void dealChartAjax4Form(String para) {
        // Same request as dealChartAjax but without a sheet index.
        double width = this.width;
        double height = this.height;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");
        if (IFStringUtils.isNotEmpty(para)) {
            try {
                JSONObject ob = new JSONObject(para);
                for (Iterator it = ob.keys(); it.hasNext(); ) {
                    Object key = it.next();
                    maps.put(key.toString(), ob.optString(key.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error("Error in chart relate");
            }
        }
        String url = IFBaseFSConfig.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data",
                maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            IFChartGlyph.this.self.chartRelated(data.optJSONArray("relateChartList"));

                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                });

    }

    /**
     * 桥接用
     *
     * @param config : 示例：{"items": [{"url": "/obcharts?op=chart&cmd=writer_out_html&op=picture&id=TestBIChart4&sessionID=fsdfsf&param={}"}]}
     */
    public void dealChartAjax4BI(JSONObject config) {
        // Loads the url of the first item, relative to the current server url, and replaces this
        // chart's data with the reply's chartAttr.
        if (config != null) {
            String url = config.optJSONArray("items").optJSONObject(0).optString("url");
            if (!IFStringUtils.isEmpty(url)) {
                IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart",
                        "writer_out_html", null, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data != null) {
                                    IFChartGlyph.this.self.chartRelated4BI(data);
                                }
                            }

                            @Override
                            public void loadFail() {
                            }
                        });
            }
        }
    }

    /**
     * Each entry names a chart id. Ids not registered with IFChartManager are skipped, and the
     * others get the entry's chartAttr with its action model.
     */
    public void chartRelated(JSONArray attrList) {
        if (attrList != null && attrList.length() > 0) {
            int size = attrList.length();

            JSONObject json;
            IFChartGlyph chartSet;
            for (int i = 0; i < size; i++) {
                json = attrList.optJSONObject(i);
                chartSet = IFChartManager.getChartGlyph(json.optString("id"));
                if (chartSet != null) {
                    chartSet.changeData(json.optJSONObject("chartAttr"), IFChartActionModel.parse(json.optInt("actionModel")));
                }
            }
        }
    }

    private void chartRelated4BI(JSONObject data) {
        if (data != null) {
            changeData(data.optJSONObject("chartAttr"), IFChartActionModel.parse(data.optInt("actionModel")));
        }
    }


    /**
     * 改变图表数据，会有相应的动画效果
     *
     * @param options     图表数据
     * @param actionModel 动画类型
     */
    public void changeData(JSONObject options, IFChartActionModel actionModel) {
        //图表配置中不包含按钮的位置信息，无法确认还原按钮的位置
        this.chartRestorebutton = null;
        // Drops the restore button, rebuilds the glyphs, then grows bounds back by the padding so
        // that initDimension, which shrinks them again, ends with the same area. With padding 10,
        // (5,5,390,290) becomes (0,0,400,300) and then (5,5,390,290) again. The animation starts
        // before the full relayout.
        this.initChartJSON(options, this.reportInitScale);
        int padding = getDefaultPadding();
        IFChartRect chartRect = new IFChartRect(this.bounds.getX() - padding / 2, this.bounds.getY() - padding / 2, this.bounds.getWidth() + padding, this.bounds.getHeight() + padding);
        this.initDimension(chartRect.getX(), chartRect.getY(), chartRect.getWidth(), chartRect.getHeight());
        this.startAnimation(actionModel);
        this.refreshLayoutAndChangeAxis();
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    public String getChartPainterID() {
        return chartPainterID;
    }

    public void setChartPainterID(String chartPainterID) {
        this.chartPainterID = chartPainterID;
    }

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    /**
     * Needs a painter id and at least two charts. It centres the switcher horizontally at the
     * bottom of the given rect and shrinks that rect in place by the switcher height. For rect
     * (0,0,400,300) and height h, the button is centred at (200, 300 - h/2) and the rect height
     * becomes 300 - h.
     */
    public void initChangeButtons(IFChartRect chartBounds) {
        if (IFStringUtils.isEmpty(getChartPainterID()) || this.chartCount <= 1) {
            return;
        }
        IFChartRect rect = chartBounds;
        double centerX = rect.getX() + rect.getWidth() / 2;
        double centerY = rect.getY() + rect.getHeight() - IFChangeChartButton4Pad.getHeight() / 2;
        IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(getChartPainterID());
        int defaultIndex = painter.getDefaultShowIndex();
        this.changeButton = new IFChangeChartButton4Pad(defaultIndex, this.chartCount, (int) centerX, (int) centerY);
        //给chart留出了下方IFChangeChartButton4Pad的空间
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - IFChangeChartButton4Pad.getHeight());
    }

    public void setActionModel(IFChartActionModel actionModel) {
        this.actionModel = actionModel;
    }

    public IFChartActionModel getActionModel() {
        return actionModel;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Each scroll reported by the gesture detector tells the hovered glyph that a rotation may
     * start at the down point.
     */
    @Override
    public boolean onScroll(MotionEvent mousePos, MotionEvent event, float distanceX, float distanceY) {
        if (this.lastHover != null && this.downPosition != null) {
            lastHover.onRotateStart(this.downPosition, self);//饼图的旋转开始
        }
        return true;
    }

    /**
     * Searches the plot for a series at the down point, and a long drag begins if it names a
     * draggable target. With a delegate, a second plot hit test reports any data point found to
     * it, and lastHover is then put back. isFound is saved and restored so these searches do not
     * change the gesture's state.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        boolean oldFound = this.isFound;
        this.isFound = false;
        if (this.plotGlyph != null && this.isMouseDown) {
            IFDataSeries longPressSeries = plotGlyph.findLongPressOnGlyph(this.downPosition, this);
            if (longPressSeries != null) {
                longPressSeries.findLongPressDragTargetGlyph(this);
                if (draggingTarget != null && draggingTarget.isDragEnable()) {
                    isDragging = true;
                    draggingTarget.longDragStart(this.downPosition, this);
                }
            }

            if (getChartDelegate() != null) {
                IFChartHandler tmp = this.lastHover;
                plotGlyph.findOnMoveGlyph(this.downPosition, this);
                if (lastHover instanceof IFDataPoint) {
                    getChartDelegate().onLongPress((IFDataPoint) lastHover);
                }
                this.lastHover = tmp;
            }
        }
        this.isFound = oldFound;

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    //图表从选中进入到默认状态的停留时间
    private final static long DISAPPEAR_COUNT_TIME = 3000;

    /**
     * 起一个定时器开始倒数
     */
    private void startCountTime() {
        // Runs only when axis labels are to be restored. The handler and runnable are created once
        // and reused; after 3 seconds the labels are shown again, the data tip is reset and the
        // chart is rebuilt.
        if (!isDataTipDisappear) {
            //如果不需要隐藏坐标轴标签，则不需要倒数
            return;
        }
        if (timeHandler == null) {
            timeHandler = new Handler();
        }
        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    //隐藏数据点
                    IFPlotGlyph plotGlyph = getPlotGlyph();
                    if (plotGlyph != null) {
                        if (plotGlyph.getxAxisGlyph() != null) {
                            plotGlyph.getxAxisGlyph().setShowAxisLabel(true);
                        }
                        plotGlyph.resetDataTip();
                    }
                    refreshLayoutAndChangeAxis();
                    //停止计时器
                    stopCountTime();
                }
            };
        }
        //开启计时器
        timeHandler.postDelayed(timeRunnable, DISAPPEAR_COUNT_TIME);
    }

    /**
     * timeHandler is always set when timeRunnable is, since startCountTime creates the handler
     * first; removeCallbacks drops every pending post of the runnable.
     */
    private void stopCountTime() {
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
    }


    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;

    }

    public String getWidgetName() {
        return this.widgetName;
    }

    public void relate() {
    }

    public void setNeedAnimateDraw(boolean needAnimateDraw) {
        this.needAnimateDraw = needAnimateDraw;
    }

    /**
     * Empty, so a tap that lands on the chart itself does nothing beyond its hyperlink handling.
     */
    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
    }

    /**
     * 如果拖动，这里会执行到
     *
     * @param mouseStart
     * @param mouseNow
     * @param event
     */
    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }


    /**
     * A swipe counts only beyond a quarter of the chart width; width 400 needs more than 100 px. A
     * right swipe shows the painter's previous index and a left swipe the next. Nothing happens
     * with no plot, a single chart, a rotation in progress or a missing point.
     */
    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        if (plotGlyph == null || chartCount <= 1 || plotGlyph.isRotating() || mouseNow == null || mouseStart == null) {
            return;
        }
        if (mouseNow.getX() > mouseStart.getX() + this.getBounds().getWidth() / FOUR) {
            //向右滑动
            IFLogger.info("向右滑动");
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                painter.showChartGlyphByIndex(painter.getDefaultShowIndex() - 1);
            }
        } else if (mouseNow.getX() < mouseStart.getX() - this.getBounds().getWidth() / FOUR) {
            //向左滑动
            IFLogger.info("向左滑动");
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                painter.showChartGlyphByIndex(painter.getDefaultShowIndex() + 1);
            }
        }
    }

    /**
     * The chart names itself as the drag target, so a swipe reaches its onDragEnd.
     */
    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        if (this.plotGlyph != null) {
            this.plotGlyph.onRotateEnd(mouseStart, mouseNow, event);
        }
    }

    /**
     * Dragging the chart itself only makes sense when there are charts to switch to.
     */
    @Override
    public boolean isDragEnable() {
        return chartCount > 1;
    }

    /**
     * Asks the painter whether the neighbouring index in the swipe direction can be shown, based
     * on its current default index. No horizontal movement, a target that is not a chart, or a
     * missing painter gives false.
     */
    private boolean canDrag(MotionEvent event) {
        if (!(draggingTarget instanceof IFChartGlyph) || chartCount <= 1 || event == null || downPosition == null) {
            return false;
        }
        double mouseNow = event.getX();
        double mouseStart = downPosition.getX();
        if (mouseNow > mouseStart) {
            //向右滑动
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                return painter.canChangeChart(painter.getDefaultShowIndex() - 1);
            }
        } else if (mouseNow < mouseStart) {
            //向左滑动
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                return painter.canChangeChart(painter.getDefaultShowIndex() + 1);
            }

        }
        return false;
    }

    // 当前是否在一个翻过的状态
    private boolean onChooseState = true;

    public boolean isOnChooseState() {
        return onChooseState;
    }

    public void setOnChooseState(boolean chooseState) {
        this.onChooseState = chooseState;
    }

    public void setDisTouchMove(boolean disTouchMove) {
        this.disTouchMove = disTouchMove;
    }

    /**
     * Created at most once, and only for charts built with options; changeData clears it.
     */
    public void initChartRestoreButton(int x, int y) {
        if (this.chartRestorebutton == null && restoreOptions != null) {
            this.chartRestorebutton = new IFChartRestoreButton(x, y);
        }
    }

    private IFChartDelegate chartDelegate;

    public IFChartDelegate getChartDelegate() {
        return this.chartDelegate;
    }

    public void setChartDelegate(IFChartDelegate chartDelegate) {
        this.chartDelegate = chartDelegate;
    }

    /**
     * Shows tips only when the plot has tooltip info, then lays out again so the tips get space.
     */
    public void makeChosenState() {
        setShowDataTip(hasTooltipInfo());
        setShowDataTipInfo(hasTooltipInfo());
        IFChartGlyphLayout.doLayout(paint, this);
    }

    /**
     * Hides the tips, and shows the axis labels again when the timed restore is enabled; no
     * relayout is done here.
     */
    public void cancelChosenState() {
        setShowDataTip(false);
        setShowDataTipInfo(false);
        if (isDataTipDisappear) {
            //显示坐标轴的数据点
            getPlotGlyph().getxAxisGlyph().setShowAxisLabel(true);
        }
    }

    public void setShowDataTip(boolean needShowDataTip) {
        if (plotGlyph != null) {
            plotGlyph.setShowDataTip(needShowDataTip);
        }
    }

    public void setSupportZoom(boolean isSupportZoom) {
        if (this.plotGlyph != null) {
            plotGlyph.setSupportZoom(isSupportZoom);
        }
    }

    /**
     * Creates an empty legend if there is none, so the plot can fill its items.
     */
    public void initLegentItem() {
        if (this.legendGlyph == null) {
            this.legendGlyph = new IFLegendGlyph();
        }
        if (this.plotGlyph != null) {
            this.plotGlyph.initLegendItems(this.legendGlyph);
        }
    }

    public void initLegendColors() {
        if(this.plotGlyph != null) {
            this.plotGlyph.initLegendItemColors(this.legendGlyph);
        }
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        if (plotGlyph != null) {
            plotGlyph.setShowDataTipInfo(showDataTipInfo);
        }
    }

    public boolean hasTooltipInfo() {
        return this.plotGlyph != null ? this.plotGlyph.hasTooltipInfo() : false;
    }

    public void setDoRelateOnly(boolean doRelateOnly) {
        this.doRelateOnly = doRelateOnly;
    }

    public void setDataTipDisappear(boolean isDataTipDisappear) {
        this.isDataTipDisappear = isDataTipDisappear;
    }

    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Passes to the hosting activity. A context that is not an IFBaseViewActivity throws a
     * ClassCastException, which is caught and logged.
     */
    @Override
    public void doHyperLinkDynamic(String paras) {
        try {
            ((IFBaseViewActivity) this.getContext()).doHyperLinkDynamic(paras);
        } catch (Exception e) {
            IFLogger.error("Error in chart dynamic para");
        }

    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }
    //跟手势滑动相关的Begin

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (mNestedScrollingChildHelper != null) {
            mNestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    /**
     * With no nested scrolling parent, the support helper returns false here and from the dispatch
     * calls, so onTouchEvent leaves the whole movement to View's own handling.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (mNestedScrollingChildHelper != null) {
            mNestedScrollingChildHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mNestedScrollingChildHelper == null ? false : mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
//跟手势滑动相关的End
