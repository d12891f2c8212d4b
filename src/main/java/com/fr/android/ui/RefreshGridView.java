package com.fr.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

/**
 * Grid that shows all of its rows at once, so it can be placed inside a scrolling parent such as
 * the pull-to-refresh scroll view.
 */
public class RefreshGridView extends GridView {

    public RefreshGridView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in RefreshListView: AT_MOST with a huge height makes the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
