/*
 * Callback through which a report page passes on double taps and scale gestures.
 */
package com.fr.android.report;

import android.view.MotionEvent;

/**
 * 报表页面上的双击与缩放手势
 */
public interface IFDoubleTapListener {

    void doDoubleTap(MotionEvent e);

    /**
     * @return 手势是否被缩放处理掉
     */
    boolean scale(MotionEvent e);
}
