package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Border layout: "north" and "south" children span the full width at the top and the bottom,
 * "west" and "east" take their width at the sides of the band between them, and "center" fills
 * what is left. Children of the same region are stacked in the order they were added.
 */
public class CoreBorderLayout extends ViewGroup {
    public static final String NORTH = "north";
    public static final String SOUTH = "south";
    public static final String WEST = "west";
    public static final String EAST = "east";
    public static final String CENTER = "center";

    public CoreBorderLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int north = sumHeight(NORTH), south = sumHeight(SOUTH);
        int west = sumWidth(WEST), east = sumWidth(EAST);
        int band = Math.max(0, height - north - south);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String region = regionOf(child);
            int w, h;
            if (NORTH.equals(region) || SOUTH.equals(region)) {
                w = width;
                h = child.getLayoutParams().height;
            } else if (WEST.equals(region) || EAST.equals(region)) {
                w = child.getLayoutParams().width;
                h = band;
            } else {
                w = Math.max(0, width - west - east);
                h = band;
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int north = sumHeight(NORTH), south = sumHeight(SOUTH);
        int west = sumWidth(WEST), east = sumWidth(EAST);
        int northTop = 0, southTop = height - south, westLeft = 0, eastLeft = width - east;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String region = regionOf(child);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (NORTH.equals(region)) {
                child.layout(0, northTop, w, northTop + h);
                northTop += h;
            } else if (SOUTH.equals(region)) {
                child.layout(0, southTop, w, southTop + h);
                southTop += h;
            } else if (WEST.equals(region)) {
                child.layout(westLeft, north, westLeft + w, north + h);
                westLeft += w;
            } else if (EAST.equals(region)) {
                child.layout(eastLeft, north, eastLeft + w, north + h);
                eastLeft += w;
            } else {
                child.layout(west, north, west + w, north + h);
            }
        }
    }

    private int sumHeight(String region) {
        int sum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (region.equals(regionOf(getChildAt(i)))) {
                sum += getChildAt(i).getLayoutParams().height;
            }
        }
        return sum;
    }

    private int sumWidth(String region) {
        int sum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (region.equals(regionOf(getChildAt(i)))) {
                sum += getChildAt(i).getLayoutParams().width;
            }
        }
        return sum;
    }

    /**
     * A child without border params, or with an unknown region, goes to the center.
     */
    private static String regionOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams ? ((LayoutParams) params).region : CENTER;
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
        return new LayoutParams(CENTER, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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

        public String getRegion() {
            return region;
        }
    }
}
