/*
 * ListView that draws a pinned header over its top and a pinned footer over its bottom. The pinned
 * views are not added as children: onMeasure measures them with the list's specs, onLayout places
 * them and configures them for the first and last visible positions, and dispatchDraw draws them
 * after the rows. Callers can call configureHeaderView and configureFooterView again as the list
 * scrolls. State, content and offset come from the adapter, used only when it implements
 * IFPinnedHeaderAdapter, and each call passes the current level.
 */
package com.fr.android.bi.contents.PinnedHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表顶部悬停当前一节的 header, 底部悬停下一节的 footer; 状态和内容由 IFPinnedHeaderAdapter 决定.
 */
public class IFPinnedHeaderListView extends ListView {

    /**
     * Null when the adapter does not implement IFPinnedHeaderAdapter; both configure methods then
     * return early and leave the visible flags as they were.
     */
    private IFPinnedHeaderAdapter pinnedAdapter;
    private View headerView;
    private View footerView;
    /**
     * Set by the configure methods and read in dispatchDraw, which draws a pinned view only while
     * its flag is true.
     */
    private boolean headerVisible;
    private boolean footerVisible;
    /**
     * Passed to every adapter call, so one adapter can answer differently per level.
     */
    private int level;

    public IFPinnedHeaderListView(Context context) {
        super(context);
    }

    public IFPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // requestLayout makes the new view get measured and placed on the next pass.
        requestLayout();
    }

    public void setPinnedFooterView(View view) {
        footerView = view;
        requestLayout();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is checked here because setAdapter is the only point where it changes.
        pinnedAdapter = adapter instanceof IFPinnedHeaderAdapter ? (IFPinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured after super so the list's own size is set first.
        measurePinned(headerView, widthMeasureSpec, heightMeasureSpec);
        measurePinned(footerView, widthMeasureSpec, heightMeasureSpec);
    }

    private void measurePinned(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (view != null) {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header rests at the top-left at its measured size; the adapter's offset then
            // moves it.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
        if (footerView != null) {
            int height = getHeight();
            // The footer is bottom-aligned with the list's current height.
            footerView.layout(0, height - footerView.getMeasuredHeight(), footerView.getMeasuredWidth(), height);
            configureFooterView(getLastVisiblePosition());
        }
    }

    /**
     * 按第一个可见的位置摆放顶部的 header: 停在顶部, 或随下一节的 header 上移.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || pinnedAdapter == null) {
            return;
        }
        int state = pinnedAdapter.getPinnedHeaderState(position, level);
        int initialTop = pinnedAdapter.getHeaderInitialTop(level);
        if (state == IFPinnedHeaderAdapter.PINNED_HEADER_VISIBLE) {
            // Content is bound before the offset is set, so the adapter can size it to the section
            // shown.
            pinnedAdapter.configurePinnedHeader(headerView, position, level);
            pinnedAdapter.setHeaderOffset(headerView, initialTop, initialTop, level);
            headerVisible = true;
        } else if (state == IFPinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            pinnedAdapter.configurePinnedHeader(headerView, position, level);
            View first = getChildAt(0);
            int offset = initialTop;
            // Example: header 40 high, first row bottom at 25, offset = 25 − 40 = −15, so the
            // header sits 15 px above the top; when the row bottom is at least the header height
            // the offset stays at initialTop.
            if (first != null && first.getBottom() < headerView.getHeight()) {
                offset = first.getBottom() - headerView.getHeight();
            }
            pinnedAdapter.setHeaderOffset(headerView, offset, initialTop, level);
            headerVisible = true;
        } else {
            headerVisible = false;
        }
        // Redraw so dispatchDraw picks up the new state and offset.
        invalidate();
    }

    /**
     * 按最后一个可见的位置摆放底部的 footer: 停在底部, 或随本节的 header 下移.
     */
    public void configureFooterView(int position) {
        if (footerView == null || pinnedAdapter == null) {
            return;
        }
        int state = pinnedAdapter.getPinnedFooterState(position, level);
        // The adapter gets the list height to compute where the footer rests.
        int initialBottom = pinnedAdapter.getFooterInitialBottom(level, getHeight());
        if (state == IFPinnedHeaderAdapter.PINNED_FOOTER_VISIBLE) {
            pinnedAdapter.configurePinnedFooter(footerView, position, level);
            // Resting footer: offset 0 from its initial bottom.
            pinnedAdapter.setFooterOffset(footerView, 0, initialBottom, level);
            footerVisible = true;
        } else if (state == IFPinnedHeaderAdapter.PINNED_FOOTER_PUSHED_DOWN) {
            pinnedAdapter.configurePinnedFooter(footerView, position, level);
            View last = getChildAt(getChildCount() - 1);
            int offset = 0;
            // Example: initialBottom 500 and footer 40 give a resting top of 460; a last row with
            // top 480 gives offset 20, pushing the footer 20 px down.
            if (last != null && last.getTop() > initialBottom - footerView.getHeight()) {
                offset = last.getTop() - (initialBottom - footerView.getHeight());
            }
            pinnedAdapter.setFooterOffset(footerView, offset, initialBottom, level);
            footerVisible = true;
        } else {
            footerVisible = false;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned views cover them.
        super.dispatchDraw(canvas);
        drawPinned(canvas, headerView, headerVisible);
        drawPinned(canvas, footerView, footerVisible);
    }

    private void drawPinned(Canvas canvas, View view, boolean visible) {
        if (view != null && visible) {
            // Drawn with the list's drawing time, like its own children.
            drawChild(canvas, view, getDrawingTime());
        }
    }
}
