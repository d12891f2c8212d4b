/*
 * Places the preview image in a left column and stacks the order-button strip and the field list
 * in a right column. It reuses every widget created by IFReportSettingUI's initWidget, replacing
 * only the preview's layout params. initLayout is overridden without calling super, so each view
 * is added to exactly one parent.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFReportSettingUIHorizontal extends IFReportSettingUI {
    /**
     * The preview's share of the weight sum of 100 set in initLayout; the right column takes 100 -
     * 40 = 60.
     */
    public static final int PREVIEW_WEIGHT = 40;

    public IFReportSettingUIHorizontal(Context context, JSONObject options) {
        super(context, options);
    }

    @Override
    protected void initWidget(Context context) {
        super.initWidget(context);
        if (previewImage != null) {
            // A zero width with a weight lets this horizontal LinearLayout split the width by
            // weight. The RelativeLayout params set by super are replaced because the image is now
            // a direct child of this layout.
            previewImage.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, PREVIEW_WEIGHT));
        }
    }

    @Override
    protected void initLayout(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOrientation(HORIZONTAL);
        setWeightSum(100);
        setBackgroundColor(Color.WHITE);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100 - PREVIEW_WEIGHT));
        rightLayout.setOrientation(VERTICAL);
        // 图形预览布局
        RelativeLayout headView = new RelativeLayout(context);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 104)));
        int leftRight = IFHelper.dip2px(context, 13);
        int topBottom = IFHelper.dip2px(context, 8);
        headView.setPadding(leftRight, topBottom, leftRight, topBottom);
        // Repeats the icon setup from the superclass layout, since that method is not called here.
        orderButton.addView(orderIcon);
        orderButton.addView(orderingIcon);
        // Added first, so it becomes the left column; headView then holds only the order button,
        // at the bottom right of a 104dp strip above the list.
        this.addView(previewImage);
        headView.addView(orderButton);
        rightLayout.addView(headView);
        rightLayout.addView(fieldView);
        this.addView(rightLayout);
    }
}
