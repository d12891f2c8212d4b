/*
 * Builds the title bar shown above a page: a left group holding a home icon, a return label and a
 * close label, and a centered single-line title. The constructor first calls initButtons to create
 * and style the child views, then lays them out. setOnToMainClickListener wires one listener to
 * both the icon and the return label, and setHomeMode hides the two labels. The close label is
 * shown only once IFContextManager reports at least two drilled pages, and tapping it asks that
 * manager to clean them up.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFHomePageUITitle extends RelativeLayout {

    /** 具体的标题 */
    private TextView title;

    private ImageView toMain;

    private TextView back;

    private TextView close;

    public IFHomePageUITitle(Context context) {
        super(context);
        // This call must come first, because the layout code below uses toMain, title, back and
        // close, which only initButtons creates.
        initButtons(context);
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(CENTER_VERTICAL);

        // The left group gets a fixed 150 by 40 box, pinned left and vertically centered. The
        // title gets a fixed 500 by 50 box in the middle, so a long title is cut with the ellipsis
        // set below rather than widening the bar.
        LayoutParams leftPara = new LayoutParams(IFHelper.dip2px(context, 150), IFHelper.dip2px(context, 40));
        LayoutParams centerPara = new LayoutParams(IFHelper.dip2px(context, 500), IFHelper.dip2px(context, 50));
        leftPara.addRule(ALIGN_PARENT_LEFT, TRUE);
        centerPara.addRule(CENTER_IN_PARENT, TRUE);
        leftPara.addRule(CENTER_VERTICAL, TRUE);
        toMain.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 25), LayoutParams.MATCH_PARENT));
        toMain.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), 0, IFHelper.dip2px(context, 7));
        backLayout.setLayoutParams(leftPara);
        title.setLayoutParams(centerPara);

        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);

        backLayout.addView(toMain);
        backLayout.addView(back);
        backLayout.addView(close);
        this.addView(backLayout);
        this.addView(title);
    }

    private void initButtons(Context context) {
        toMain = new ImageView(context);
        title = new TextView(context);
        back = new TextView(context);
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(IFHelper.dip2px(context, 7),0,0,0);
        String returnStr = context.getString(IFResourceUtil.getStringId(context, "fr_return"));
        back.setText(returnStr);
        back.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        close = new TextView(context);
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setPadding(IFHelper.dip2px(context, 7),0,0,0);
        String closeStr = context.getString(IFResourceUtil.getStringId(context, "fr_close"));
        close.setText(closeStr);
        // Example: with a drilled count of 1 the close label is GONE; at 2 or more it stays
        // visible.
        if(IFContextManager.getDrilledNum() < 2){
            close.setVisibility(GONE);
        }
        close.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IFContextManager.cleanDrilledActivity();
            }
        });
    }

    protected void setText(String text) {
        title.setText(text);
    }

    /**
     * The icon and the return label share this listener, so tapping either does the same thing.
     * setToMainPerformClick fires it through the icon alone.
     */
    protected void setOnToMainClickListener(OnClickListener listener) {
        toMain.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }

    protected void setToMainPerformClick() {
        toMain.performClick();
    }

    protected void setLeftResource(int id) {
        toMain.setImageResource(id);
    }

    /**
     * Hides both labels and leaves only the icon and the title. This also overrides a close label
     * that the drilled count had made visible.
     */
    public void setHomeMode(){
        back.setVisibility(GONE);
        close.setVisibility(GONE);
    }
}
