/*
 * Implementers decide what a page move or leaving means; the interface holds no state.
 */
package com.fr.android.report;

/**
 * 左右滑动翻页，侧滑离开
 */
public interface IFSwipeListener {

    void gotoNextPage();

    void gotoLastPage();

    void leave();
}
