/*
 * Lets a caller ask whether vertical scrolling has reached either edge.
 */
package com.fr.android.report;

/**
 * 纵向滚动是否已到顶部或底部
 */
public interface IFVerticalScrollStatusListener {

    boolean isScroll2Start();

    boolean isScroll2End();
}
