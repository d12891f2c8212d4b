package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Pull-to-refresh over a ScrollView, which holds the one view added to this one. The content
 * fills at least the view's height.
 */
public class IFPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public IFPullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }

    /**
     * Turns pulling on or off, e.g. off while a list is being edited.
     */
    public void setEnableRefresh(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    /**
     * Removes the content, so that another view can be added.
     */
    public void removeRefreshView() {
        getRefreshableView().removeAllViews();
    }
}
