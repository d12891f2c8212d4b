/*
 * Tablet version of the about screen. It fills itself with a white body and builds its own 40 dp
 * top bar. The bar has a back arrow and a localised "return" label on the left, a centred "about"
 * title and a 1 dp divider along its bottom edge. The inherited centre and bottom blocks are then
 * added. setOnCloseClick hands one listener to both the arrow and the label, so either closes the
 * screen in whatever way the caller decides.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFDividingLine;

public class IFAboutUI4Pad extends IFAboutUI {
    private ImageView close;
    private TextView back;

    public IFAboutUI4Pad(Context context) {
        super(context);
        // All parts go into this body rather than directly into this view, so the base builders
        // receive it as their parent.
        RelativeLayout bodylayout = new RelativeLayout(context);
        LayoutParams boParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodylayout.setLayoutParams(boParams);
        bodylayout.setBackgroundColor(Color.WHITE);
        // Later children draw above earlier ones where they overlap; centre and bottom place
        // themselves by their own layout rules.
        addView(bodylayout);
        //顶部的条
        createTopLine(bodylayout, context);
        //中间部分
        createCenterView(bodylayout, context);
        //底部部分
        createBottom(bodylayout, context);
    }

    private void createTopLine(RelativeLayout mainView, Context context) {
        RelativeLayout topLine = new RelativeLayout(context);
        // dip2px converts dp to pixels, so the bar is 40 dp tall at any screen density.
        topLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        mainView.addView(topLine);
        close = new ImageView(context);
        // The arrow box is 25 × 40 dp; the 9 dp top and bottom padding leaves 40 − 18 = 22 dp of
        // height for the image.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        close.setLayoutParams(closeParams);
        close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        close.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        back = new TextView(context);
        back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40)));
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER);
        back.setTextSize(16);
        String returnStr = context.getString(IFResourceUtil.getStringId(context, "fr_return"));
        back.setText(returnStr);

        // A LinearLayout defaults to horizontal orientation, so the arrow and label sit side by
        // side at the bar's left edge.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(close);
        layout.addView(back);
        topLine.addView(layout);

        // getContext() returns the context given to the constructor, the same one passed in as
        // context.
        IFDividingLine dividingLine = new IFDividingLine(getContext());
        LayoutParams dividingLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        dividingLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividingLine.setLayoutParams(dividingLineParams);
        topLine.addView(dividingLine);

        TextView textView = new TextView(context);
        String abouStrt = context.getString(IFResourceUtil.getStringId(context, "fr_about"));
        textView.setText(abouStrt);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // The title fills the whole bar and centres its text, so it stays centred across the full
        // width whatever the button row's size. It is added last and draws above the button row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView.setLayoutParams(params);
        topLine.addView(textView);
    }

    /**
     * Both close and back are created in the constructor, so this is ready to call once the view
     * exists.
     */
    public void setOnCloseClick(View.OnClickListener onClickListener) {
        close.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
    }
}
