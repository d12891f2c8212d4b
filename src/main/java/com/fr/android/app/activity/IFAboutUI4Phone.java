/*
 * Phone version of the about screen. It builds the same white body with the inherited centre and
 * bottom blocks, but its top is an IFTopActionViewBar titled with the localised "about" string.
 * setOnCloseClick passes the caller's listener on as that bar's back action.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.report.IFTopActionViewBar;

public class IFAboutUI4Phone extends IFAboutUI {
    private IFTopActionViewBar topActionViewBar;

    public IFAboutUI4Phone(Context context) {
        super(context);
        RelativeLayout bodylayout = new RelativeLayout(context);
        LayoutParams boParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodylayout.setLayoutParams(boParams);
        bodylayout.setBackgroundColor(Color.WHITE);
        addView(bodylayout);
        //顶部的条
        createTopLine(bodylayout, context);
        //中间部分
        createCenterView(bodylayout, context);
        //底部部分
        createBottom(bodylayout, context);
    }

    private void createTopLine(RelativeLayout mainView, Context context) {

        topActionViewBar = new IFTopActionViewBar(context, IFInternationalUtil.getString(context, "fr_about"));
        topActionViewBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainView.addView(topActionViewBar);
    }

    public void setOnCloseClick(View.OnClickListener onClickListener) {
        // The bar is created in the constructor, so this can be called any time after
        // construction.
        topActionViewBar.setOnBackListener(onClickListener);
    }

}
