/*
 * Builds the phone title bar as a RelativeLayout 50dp tall. It holds a left back group with an
 * arrow and a text label, both hidden at first; a centred single-line title; an options button on
 * the right; and a 1dp white line at the bottom. Callers show or hide the back group and options,
 * attach click listeners and set the title text.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI4Phone extends RelativeLayout {

    private ImageView options;
    private ImageView line;

    private TextView title;
    private ImageView back;
    private TextView backText;

    public IFMainPageTitleUI4Phone(Context context) {
        super(context);
        // The bar sets its own params to full width by 50dp; a parent that adds it with other
        // params overrides these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        initLeftBackButton(context);
        initCenterTitle(context);
        initRightOptionsButton(context);
        initLine();

    }

    private void initRightOptionsButton(Context context) {

        options = new ImageView(context);
        options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
        RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        options.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        // A rule value of -1 equals RelativeLayout.TRUE.
        optionParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        options.setLayoutParams(optionParams);
        // This uses INVISIBLE rather than GONE, so the options slot keeps its place on the right.
        // hideOptions acts only on VISIBLE, so it leaves this state as it is.
        if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()){
            options.setVisibility(View.INVISIBLE);
        }
        addView(options);

    }

    private void initCenterTitle(Context context) {
        // The title is a fixed 150dp wide and ellipsized at the end, so a long title is cut rather
        // than overlapping the buttons.
        LayoutParams titleParams = new LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
        title = new TextView(context);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        addView(title);
    }

    private void initLine() {
        line = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.WHITE);
        addView(line);

    }

    /**
     * The arrow and the label sit in one horizontal LinearLayout pinned left. Both start GONE, so
     * the group takes up only its 15dp left padding until showBack is called.
     */
    private void initLeftBackButton(Context context) {
        back = new ImageView(context);
        backText = new TextView(context);
        back.setVisibility(View.GONE);
        backText.setVisibility(View.GONE);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER);
        backLayout.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        back.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 40)));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setLayoutParams(backParams);
        backLayout.addView(back);
        backText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 43), LayoutParams.MATCH_PARENT));
        backText.setGravity(Gravity.CENTER);
        backText.setTextSize(14);
        backText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        backText.setText(IFInternationalUtil.getString(context, "fr_return"));
        backLayout.addView(backText);
        addView(backLayout);
    }

    /**
     * INVISIBLE keeps the label's 43dp slot, so the arrow keeps its position. hideBack, by
     * contrast, uses GONE and removes both.
     */
    public void backTextInvisible() {
    	if (backText!=null) {
        	backText.setVisibility(View.INVISIBLE);	
		}
    }

    public void hideOptions() {
        if (options != null && options.getVisibility() == View.VISIBLE) {
            options.setVisibility(View.GONE);
        }

    }

    public void hideBack() {
        if (back != null) {
            back.setVisibility(View.GONE);
        }
        if (backText != null) {
            backText.setVisibility(View.GONE);
        }
    }

    public void showBack() {
        if (back != null) {
            back.setVisibility(View.VISIBLE);
        }
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
        }
    }

    public void setOnOptionsClickListener(OnClickListener l) {
        if (options != null) {
            options.setOnClickListener(l);
        }

    }

    /**
     * The same listener goes on both the arrow and the label, so a tap on either one triggers it.
     */
    public void setOnBackClickListener(OnClickListener l) {
        if (back != null) {
            back.setOnClickListener(l);
            backText.setOnClickListener(l);
        }
    }

    /**
     * Null or empty text is ignored and the previous title stays on screen.
     */
    public void setViewTitle(String text) {
        if(IFStringUtils.isNotEmpty(text) && title != null){
            title.setText(text);
        }

    }
}
