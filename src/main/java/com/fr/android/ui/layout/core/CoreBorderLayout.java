package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Border layout on a phone screen, which is too narrow for side columns: the regions are shown
 * one under another, north, west, center, east, then south, each child at its own size and
 * centred across the width. Children of one region keep the order they were added in.
 */
public class CoreBorderLayout extends ViewGroup {
    public static final String NORTH = "north";
    public static final String SOUTH = "south";
    public static final String WEST = "west";
    public static final String EAST = "east";
    public static final String CENTER = "center";
    private static final String[] ORDER = {NORTH, WEST, CENTER, EAST, SOUTH};

    public CoreBorderLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int w = params.width < 0 || params.width > width ? width : params.width;
            int h = params.height;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            total += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, Math.max(total, MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = 0;
        for (String region : ORDER) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (region.equals(regionOf(child))) {
                    int left = (width - child.getMeasuredWidth()) / 2;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    top += child.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * A child without border params, or with an unknown region, goes to the center.
     */
    private static String regionOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        String region = params instanceof LayoutParams ? ((LayoutParams) params).region : CENTER;
        for (String known : ORDER) {
            if (known.equals(region)) {
                return region;
            }
        }
        return CENTER;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(CENTER, p.width, p.height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(CENTER, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        private String region;

        /**
         * The region is compared without case, e.g. "North" is the north.
         */
        public LayoutParams(String region, int width, int height) {
            super(width, height);
            this.region = region == null ? CENTER : region.toLowerCase();
        }
    }
}
