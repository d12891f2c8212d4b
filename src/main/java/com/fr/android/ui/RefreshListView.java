/*
 * List view with no overscroll, divider or selector highlight that measures to the full height of
 * its rows. It turns a rightward drag that starts at the screen's left edge into a back press on
 * the hosting Activity.
 */
package com.fr.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

public class RefreshListView extends ListView {
    public RefreshListView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // length, half the screen width, is the drag distance needed; width, 50dp, is the edge
        // band a touch must start in.
        length = IFDeviceUtils.getScreenWidth(context) / 2;
        width = IFHelper.dip2px(getContext(), 50);
    }

    /**
     * -1 means no edge swipe is being tracked.
     */
    private float startX = -1;
    private float length;
    private float width;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with a very large AT_MOST height lets the list take the height of all its rows
        // instead of the height offered by its parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Tracks the down position only inside the edge band and resets it on up or cancel; the list's
     * own interception result is always returned.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getRawX();
            if (startX > width) {
                startX = -1;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (startX > -1) {
                startX = -1;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * For example, with a screen 1080 px wide length is 540, so a drag that started at 30 px
     * triggers once rawX passes 570. The context must be an Activity for the cast to succeed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getRawX();
            float delta = curX - startX;
            if (startX > -1 && delta > length) {
                startX = -1;
                ((Activity) (getContext())).onBackPressed();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
