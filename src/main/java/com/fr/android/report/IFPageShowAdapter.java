/*
 * List adapter in which each item view renders one page segment. dispatchDraw paints the cached
 * cells on a canvas scaled by the ratio of the current scale to the initial scale, and onLayout
 * scales the chart and HTML child views by the same ratio. Touches go to the scale handler, the
 * double-tap detector or the cell under the finger. Item views are created once per position and
 * kept in a SparseArray, so getView ignores convertView. resetCurrentScale and addChartInPageView
 * change state that the views read on their next getView or creation.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fr.android.chart.IFChartPainter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * IFPageShowView 的适配器：每一项是一段页面（IFPageItemCaches），画出其中单元格的背景、内容和边框，
 * 放上图表和以HTML显示的单元格，并把点击交给单元格、把双击和两指缩放交给 IFDoubleTapListener。
 * 单元格按初始比例建好，当前比例与初始比例不同时整项按比例缩放。
 */
public class IFPageShowAdapter extends BaseAdapter {

    /**
     * Largest finger travel in pixels, on each axis, between press and lift for a touch to still
     * count as a click on a cell.
     */
    private static final float CLICK_MOVE_LIMIT = 20;

    private Context context;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    private List<IFPageItemCaches> pageItemCachesList;
    private IFDoubleTapListener doubleTapListener;
    /**
     * 0 表示使用每一项自己的初始比例
     */
    private float currentScale = 0;
    /**
     * 按整个网格定位的图表（浮动元素），放在第一项中
     */
    private List<JSONObject> pageCharts = new ArrayList<JSONObject>();
    /**
     * Views cached by position. Only the first entry is ever removed, and only when a chart is
     * added.
     */
    private SparseArray<PageItemView> itemViews = new SparseArray<PageItemView>();

    public IFPageShowAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
                             List<IFPageItemCaches> pageItemCachesList, IFDoubleTapListener doubleTapListener) {
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        // A null list is replaced by an empty one, so getCount and getItem work without null
        // checks.
        this.pageItemCachesList = pageItemCachesList == null ? new ArrayList<IFPageItemCaches>() : pageItemCachesList;
        this.doubleTapListener = doubleTapListener;
    }

    @Override
    public int getCount() {
        return pageItemCachesList.size();
    }

    @Override
    public Object getItem(int position) {
        return pageItemCachesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cached view for this position is returned instead of convertView, so each page keeps
        // its charts and web views while scrolling.
        PageItemView view = itemViews.get(position);
        if (view == null) {
            view = new PageItemView(context, pageItemCachesList.get(position), position == 0);
            itemViews.put(position, view);
        }
        // Layout params are set on every call, so a scale change resizes the cached view. For
        // example, a 400 px item at initial scale 1 and current scale 1.5 becomes 600 px.
        view.setLayoutParams(new AbsListView.LayoutParams(view.getScaledWidth(), view.getScaledHeight()));
        return view;
    }

    public void resetCurrentScale(float currentScale) {
        this.currentScale = currentScale;
        // notifyDataSetChanged makes the list call getView again, which applies the new size.
        notifyDataSetChanged();
    }

    public void addChartInPageView(JSONObject values) {
        if (values != null) {
            // Charts accumulate here, and every rebuild of the first item adds all of them. The
            // first item is rebuilt only when getView next asks for position 0.
            pageCharts.add(values);
            // 第一项已经建好时，重建它以放上新图表
            itemViews.remove(0);
        }
    }

    /**
     * One page segment: the view draws the cells itself and hosts charts and web views as children
     * laid out at the initial scale.
     */
    private class PageItemView extends FrameLayout {

        private IFPageItemCaches itemCaches;
        private Paint paint = new Paint();
        private GestureDetector gestureDetector;
        private float downX;
        private float downY;

        PageItemView(Context context, IFPageItemCaches itemCaches, boolean isFirst) {
            super(context);
            this.itemCaches = itemCaches;
            setWillNotDraw(false);
            // The detector acts only on double taps; single-tap clicks are detected separately in
            // onTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (doubleTapListener != null) {
                        doubleTapListener.doDoubleTap(e);
                    }
                    return true;
                }
            });
            for (JSONObject chart : itemCaches.getChartOptions()) {
                addChart(context, chart);
            }
            // Grid-positioned charts go only into the first item, in addition to that item's own
            // charts.
            if (isFirst) {
                for (JSONObject chart : pageCharts) {
                    addChart(context, chart);
                }
            }
            for (IFCell4WebViewCache html : itemCaches.getCellWebView4Html()) {
                addHtml(context, html);
            }
        }

        private void addChart(Context context, JSONObject chart) {
            // A missing size or position key becomes 0 through optInt.
            int width = chart.optInt("chartWidth");
            int height = chart.optInt("chartHeight");
            // The painter stands at the cell; its charts start at the painter's own origin.
            IFChartPainter painter = new IFChartPainter(context, jsCx, scope, atOrigin(chart), chart.optString("sessionid"),
                    null, itemCaches.getEntryinfoid());
            // The chart is placed using margins taken from startX and startY, while the painter
            // gets a copy with both set to zero, so the offset is applied only once.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = chart.optInt("startX");
            params.topMargin = chart.optInt("startY");
            addView(painter, params);
        }

        private JSONObject atOrigin(JSONObject chart) {
            try {
                // The copy is made through the string form, so the caller's JSON keeps its startX
                // and startY. On a parse error the original is used unchanged, offsets included.
                return new JSONObject(chart.toString()).put("startX", 0).put("startY", 0);
            } catch (JSONException e) {
                return chart;
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void addHtml(Context context, IFCell4WebViewCache html) {
            Rect rect = html.getCellRect();
            WebView webView = new WebView(context);
            // JavaScript is enabled for the cell's HTML, and the background is made transparent
            // (colour 0), so the cell background painted in dispatchDraw shows through.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(0);
            // The HTML comes from the "text" key of the cell JSON and is loaded without a base
            // URL.
            webView.loadDataWithBaseURL(null, html.getCellJson().optString("text"), "text/html", "utf-8", null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            addView(webView, params);
        }

        private float getRatio() {
            float init = itemCaches.getInitScale();
            // Ratio of the current scale to the initial scale, falling back to 1 when either is 0.
            // An initial scale of 0.5 with a current scale of 1.0 gives 2.
            return currentScale == 0 || init == 0 ? 1 : currentScale / init;
        }

        int getScaledWidth() {
            return (int) (itemCaches.getItemWidth() * getRatio());
        }

        int getScaledHeight() {
            return (int) (itemCaches.getItemHeight() * getRatio());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured at the unscaled item size, so charts and web views keep
            // initial-scale pixel sizes; the view itself then reports the scaled size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(itemCaches.getItemWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemCaches.getItemHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(getScaledWidth(), getScaledHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // 图表和HTML按比例缩放，以这一项的原点为中心，画出和点中的都在缩放后的位置
            float ratio = getRatio();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The pivot is the parent's origin expressed in the child's coordinates, so
                // scaling also moves the child's position. A child at left 100 with ratio 2 is
                // drawn from 200.
                child.setPivotX(-child.getLeft());
                child.setPivotY(-child.getTop());
                child.setScaleX(ratio);
                child.setScaleY(ratio);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            float ratio = getRatio();
            canvas.save();
            // Cells are stored at the initial scale, so the canvas is scaled instead of the cells.
            canvas.scale(ratio, ratio);
            IFCell[] cells = itemCaches.getCells();
            // 先画全部背景，再画内容和边框，边框不会被相邻单元格的背景盖住
            for (IFCell cell : cells) {
                if (cell != null) {
                    cell.drawCellBackground(canvas, paint);
                }
            }
            for (IFCell cell : cells) {
                if (cell != null) {
                    cell.drawCellContentAndBroder(canvas, paint);
                }
            }
            // The canvas is restored before super.dispatchDraw, so children are not scaled twice;
            // they already carry their own scale from onLayout.
            canvas.restore();
            super.dispatchDraw(canvas);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A move that the scale handler consumes stops here and never reaches the double-tap
            // detector or the click tracking. Down and up events still pass on even when scale
            // returns true.
            if (doubleTapListener != null && doubleTapListener.scale(event)
                    && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (action == MotionEvent.ACTION_UP && event.getPointerCount() == 1
                    && Math.abs(event.getX() - downX) < CLICK_MOVE_LIMIT && Math.abs(event.getY() - downY) < CLICK_MOVE_LIMIT) {
                // A click needs a single pointer at lift and less than 20 px of travel on each
                // axis from the press point.
                clickCell(event);
            }
            // Returning true for every event keeps this view receiving the rest of each gesture.
            return true;
        }

        /**
         * 点中的单元格处理点击；坐标换回单元格所在的初始比例
         */
        private void clickCell(MotionEvent event) {
            float ratio = getRatio();
            // A copy of the event is moved into initial-scale coordinates, so a touch at (300,
            // 150) with ratio 1.5 becomes (200, 100). The copy is recycled afterwards, and the
            // caller's event is left unchanged.
            MotionEvent cellEvent = MotionEvent.obtain(event);
            cellEvent.setLocation(event.getX() / ratio, event.getY() / ratio);
            int x = (int) cellEvent.getX();
            int y = (int) cellEvent.getY();
            for (IFCell cell : itemCaches.getCells()) {
                Rect rect = cell == null ? null : cell.getRect();
                // Only the first cell whose rect contains the point handles the click, and the
                // view is then redrawn so any change the click made is shown.
                if (rect != null && rect.contains(x, y)) {
                    cell.clickHandler(cellEvent);
                    invalidate();
                    break;
                }
            }
            cellEvent.recycle();
        }
    }
}
