/*
 * Base view for one BI widget. initWithWidget picks the chart or table subclass from
 * widget.isChart(). The base keeps paging counters and two overlay text views that it creates only
 * when first needed. loadData shows the server's error text in the centre, or hides it when there
 * is none. showFilterInforView puts a joined filter line at the bottom, and reset hides that line
 * again while zeroing both page counters. Subclasses supply the actual content and share the
 * public and protected fields below.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * BI 组件的视图: 图表和表格两种, 由 initWithWidget 按组件类型创建. 记着分页, 显示错误和过滤信息.
 */
public abstract class BIStatisticsWidgetClient extends RelativeLayout {

    /**
     * Held weakly so this view does not keep the widget alive; get() can return null once the
     * widget has been collected.
     */
    public WeakReference<BIStatisticsWidget> widgetRef;
    /**
     * 要请求的页, 和已经显示的页.
     */
    public int page;
    public int currentPage;
    public int maxPage;
    protected boolean onScrolling;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, normally
     * the UI thread.
     */
    protected Handler handler = new Handler();
    protected Animation showAnimation;
    protected Animation hideAnimation;

    private TextView messageView;
    private TextView filterView;

    public BIStatisticsWidgetClient(Context context, BIStatisticsWidget widget) {
        super(context);
        widgetRef = new WeakReference<BIStatisticsWidget>(widget);
    }

    /**
     * 图表组件得图表视图, 表格和明细表得表格视图.
     */
    public static BIStatisticsWidgetClient initWithWidget(Context context, BIStatisticsWidget widget) {
        if (widget.isChart()) {
            return new BIStatisticsWidgetChartViewClient(context, widget);
        }
        return new BIStatisticsWidgetTableViewClient(context, widget);
    }

    /**
     * 服务器的回复带 error 时显示它, 否则收起提示.
     */
    public void loadData(JSONObject json) {
        // A null reply counts as no error; opt gives null for a missing "error" key, so the
        // message is just hidden.
        Object error = json == null ? null : json.opt("error");
        if (error == null) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            return;
        }
        // The message view is built and added on the first error only; later errors reuse it and
        // change only text and visibility.
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(Color.DKGRAY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(messageView, lp);
        }
        messageView.setText(error.toString());
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * 用已有的数据重新显示, 如屏幕旋转后.
     */
    public void reloadData() {
    }

    /**
     * 回到第一页, 清掉过滤信息.
     */
    public void reset() {
        // Both counters go back to 0, so the next request starts from the first page.
        page = 0;
        currentPage = 0;
        if (filterView != null) {
            filterView.setVisibility(View.GONE);
        }
    }

    /**
     * 在底部显示钻取和联动带来的过滤值.
     */
    public void showFilterInforView(JSONArray items) {
        // The filter bar is added once, at the bottom centre, and reused on later calls.
        if (filterView == null) {
            filterView = new TextView(getContext());
            filterView.setTextColor(Color.WHITE);
            filterView.setBackgroundColor(Color.argb(160, 0, 0, 0));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(filterView, lp);
        }
        StringBuilder text = new StringBuilder();
        // Items are joined with ", ": ["A","B"] gives "A, B". An empty array leaves the bar
        // visible with no text.
        for (int i = 0; i < items.length(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(items.opt(i));
        }
        filterView.setText(text);
        filterView.setVisibility(View.VISIBLE);
        // Views that subclasses add after the bar would otherwise draw over it.
        filterView.bringToFront();
    }

    public void setOnScrolling(boolean onScrolling) {
        this.onScrolling = onScrolling;
    }
}
