/*
 * Builds the header strip of a widget: a hidden link icon and the title on the left, and a
 * settings icon on the right. The constructor runs four steps in order. initWidget creates the
 * views and the settings fragment, and initLayout attaches them. initListener wires the settings
 * click. initClickArgs stores the model's dimensions-and-targets text as the fragment's arguments.
 * Tapping settings swaps that fragment into the container with id 999 and adds it to the back
 * stack under the current title. The link icon shows only when linkage is flagged and the bar has
 * not been visited.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.bi.contents.IFReportSettingFragment;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * IFBIFormTitleBar.java
 * 模块用标题栏
 */
public class IFBIFormTitleBar extends RelativeLayout {
    private LinearLayout leftContainer;
    private ImageView linkIcon;
    private TextView titleView;
    private ImageView dimensionSettingButton;
    /**
     * Starts true, so the link icon stays hidden until setVisited(false) is called.
     */
    private boolean visited = true;
    private boolean hasLinkage = false;
    private Context context;
    private IFBIWidgetDataModel dataModel;
    private String titleText;
    private IFReportSettingFragment fragment;

    public IFBIFormTitleBar(Context context, IFBIWidgetDataModel dataModel, String title) {
        super(context);
        this.context = context;
        this.titleText = title;
        this.dataModel = dataModel;
        // The later steps depend on this order: initLayout needs the views from initWidget, and
        // initClickArgs needs the fragment it creates. initClickArgs reads dataModel with no null
        // check, so dataModel must be non-null here.
        this.initWidget(context);
        this.initLayout(context);
        this.initListener();
        this.initClickArgs();
    }

    private void initWidget(Context context) {
        // This 24dp height is shared by the left container, the title and the square settings
        // button, so they stay vertically aligned.
        int titleHeight = IFHelper.dip2px(context, 24);
        fragment = new IFReportSettingFragment();
        leftContainer = new LinearLayout(context);
        // The container spans the full width, and the settings button is added after it, so the
        // button is drawn over its right end.
        RelativeLayout.LayoutParams leftContainerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        leftContainerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftContainer.setLayoutParams(leftContainerParam);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(RelativeLayout.CENTER_VERTICAL);
        linkIcon = new ImageView(context);
        linkIcon.setImageDrawable(IFResourceUtil.getDrawableById(context, "fr_icon_link_hint"));
        linkIcon.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // GONE removes the icon from the layout, so the title sits flush left until linkage is
        // shown.
        linkIcon.setVisibility(View.GONE);
        titleView = new TextView(context);
        titleView.setText(titleText);
        titleView.setTextSize(12);
        titleView.setTextColor(IFUIConstants.COLOR_WIDGET_TITLE_TEXT);
        titleView.setGravity(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        dimensionSettingButton = new ImageView(context);
        dimensionSettingButton.setImageDrawable(IFResourceUtil.getDrawableById(context, "fr_icon_setting"));
        RelativeLayout.LayoutParams rightButtonLayoutParam = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
        rightButtonLayoutParam.setMargins(0, 0, IFHelper.dip2px(context, 13), 0);
        rightButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dimensionSettingButton.setLayoutParams(rightButtonLayoutParam);
    }

    private void initListener() {
        dimensionSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dataModel != null){
                    // The cast requires the context passed to the constructor to be an Activity.
                    FragmentManager fragmentManager = ((Activity)context).getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The title is used as the fragment tag and the back-stack name, so pressing
                    // back returns to the previous screen.
                    fragmentTransaction.replace(999, fragment, titleText);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(titleText);
                    // This commit is still accepted after the activity has saved its state, though
                    // the change may then be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });
    }

    private void initLayout(Context context){
        leftContainer.addView(linkIcon);
        leftContainer.addView(titleView);
        addView(leftContainer);
        addView(dimensionSettingButton);
    }

    private void initClickArgs(){
        Bundle bundle = new Bundle();
        bundle.putString("JSONStr", dataModel.getDimensionsAndTargets().toString());
        fragment.setArguments(bundle);
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * 记录是否被访问过，有联动且未访问时显示联动图标
     * @param visited   是否被访问过
     */
    public void setVisited(boolean visited) {
        this.visited = visited;
        // The icon shows only when both flags agree; for example, hasLinkage true with visited
        // false makes it VISIBLE. setHasLinkage must therefore be called before this to take
        // effect.
        setLinkIconVisible(hasLinkage && !visited);
    }

    public void setHasLinkage(boolean hasLinkage) {
        // The icon is not refreshed here; it changes only on the next setVisited call.
        this.hasLinkage = hasLinkage;
    }

    private void setLinkIconVisible(boolean show) {
        if(show) {
            this.linkIcon.setVisibility(View.VISIBLE);
        }else {
            this.linkIcon.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        // The stored title is updated too, so later settings taps use the new title as tag and
        // back-stack name.
        this.titleText = title;
        this.titleView.setText(title);
    }
}
