/*
 * Lets other views ask whether horizontal scrolling has reached either edge.
 */
package com.fr.android.report;

/**
 * 横向滚动是否已到最左或最右
 */
public interface IFHorizontalScrollStatusListener {

    boolean isScroll2Start();

    boolean isScroll2End();
}
