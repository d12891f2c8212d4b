/*
 * Builds an action bar with a 1-unit grey divider across the top and, below it, a white row of
 * filter, collect and share icons that share the width by weight. The constructor must call
 * initLayout before initButton, because the icons are added to the row that initLayout creates.
 * All three icons start visible. Callers attach a listener to each icon and can hide filter or
 * collect through the shared toolbar interface.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFToolbarCenter extends LinearLayout implements IFToolBar {

    private LinearLayout btnLayout;
    private ImageView collect;
    private ImageView share;
    private ImageView filter;

    public IFToolbarCenter(Context context) {
        super(context);
        initLayout();
        initButton(context);
    }

    private void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
        this.addView(line);

        btnLayout = new LinearLayout(getContext());
        btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        btnLayout.setBackgroundColor(Color.WHITE);
        // The icons get 12 units of padding above and below, and the row has no side padding.
        btnLayout.setPadding(0, IFHelper.dip2px(getContext(), 12), 0, IFHelper.dip2px(getContext(), 12));
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(btnLayout);
    }

    private void initButton(Context context) {
        filter = new ImageView(context);
        // Each of the three icons has weight 1, so leftover width is split equally among them.
        filter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        int id_filter = IFResourceUtil.getDrawableId(context, "icon_screen_normal");
        filter.setImageResource(id_filter);
        btnLayout.addView(filter);
        // The filter and collect tags are the same strings the tablet toolbar uses, so a tag
        // lookup finds the matching icon in either bar.
        filter.setTag("filter_image_view");

        collect = new ImageView(context);
        collect.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        int id_collect = IFResourceUtil.getDrawableId(context, "icon_collect_normal");
        collect.setImageResource(id_collect);
        btnLayout.addView(collect);
        collect.setTag("collection_image_view");

        share = new ImageView(context);
        share.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        int id_share = IFResourceUtil.getDrawableId(context, "icon_at_normal");
        share.setImageResource(id_share);
        btnLayout.addView(share);
        share.setTag("share_image_view");
    }

    public void setOnFilterListener(OnClickListener onFilterListener) {
        filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        share.setOnClickListener(onShareListener);
    }
    
    @Override
	public void setCollectIcon(int resid) {
		collect.setImageResource(resid);
	}

    @Override
    public void hideFilter(boolean hide) {
        if (hide) {
            filter.setVisibility(View.GONE);
        } else {
            filter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This bar has no save or submit icons, so there is nothing to hide.
     */
    @Override
    public void hideSubmit() {

    }

    @Override
    public void hideCollect() {
        // Only a VISIBLE icon is changed; an INVISIBLE one stays INVISIBLE rather than becoming
        // GONE.
        if(collect != null && collect.getVisibility() == View.VISIBLE){
        	collect.setVisibility(View.GONE);
        }
    }

}
