/*
 * Holds the bounds of labels already placed. isInteract checks a new bound against each of them in
 * turn, and clearBounds empties the list for the next layout pass. Null bounds are never stored
 * and never count as overlapping.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.shape.IFChartRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下已经放好的标签位置, 以便后来的标签避开它们
 */
public class IFBoundsManager {
    private List<IFChartRect> boundsList = new ArrayList<IFChartRect>();

    public void addBounds(IFChartRect bounds) {
        if (bounds != null) {
            boundsList.add(bounds);
        }
    }

    /**
     * 给定位置与已放好的某个位置相交(只有边重合的不算)
     */
    public boolean isInteract(IFChartRect bounds) {
        if (bounds == null) {
            return false;
        }
        // A linear scan that stops at the first overlap.
        for (int i = 0, len = boundsList.size(); i < len; i++) {
            if (IFBaseChartUtils.rectangleOverlapped(boundsList.get(i), bounds)) {
                return true;
            }
        }
        return false;
    }

    public void clearBounds() {
        boundsList.clear();
    }
}
