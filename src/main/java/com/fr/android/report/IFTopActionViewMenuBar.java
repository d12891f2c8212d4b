/*
 * A title bar built by the parent class, then given full width and a fixed height in
 * density-independent units for a LinearLayout parent.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * 放在页面自己布局中的顶部栏（不作为 ActionBar 的自定义View）：没有关闭按钮，占满宽度、高 50dp
 */
public class IFTopActionViewMenuBar extends IFTopActionViewBar {

    /**
     * Height in dp, not pixels; the constructor converts it.
     */
    private static final int BAR_HEIGHT = 50;

    public IFTopActionViewMenuBar(Context context, String titleString) {
        super(context, titleString, false);
        // dip2px turns 50 dp into pixels, so the bar keeps one physical height on screens of any
        // density.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, BAR_HEIGHT)));
    }
}
