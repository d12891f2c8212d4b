/*
 * Shows the "content" text at size 17 with end ellipsis, in a view whose height is the estimated
 * text height clamped to MIN_HEIGHT..MAX_HEIGHT dp. When the estimate exceeds the maximum, tapping
 * the short view swaps it for a scroll view holding the full text at nearly screen height. Tapping
 * the full text swaps back. initData measures the text before initView sizes the views from that
 * result.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class BITextWidget extends BIBaseWidget {

    private String text;
    private TextView briefTextView, totalTextView;
    private JSONObject style;
    private ScrollView scrollView;
    private int textHeight;

    public BITextWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, IFBIWidgetDataModel dataModel, String sessionID, int entryInfoID, boolean appRelayout) {
        super(context, cx, scope, options, dataModel, sessionID, entryInfoID, appRelayout);
    }

    @Override
    protected void initData() {
        text=widgetOptions.optString("content");
        // Estimated height in pixels for the text at 17 dp across the full screen width. initView
        // compares it with the dp limits converted to pixels.
        textHeight= IFUIHelper.getTextAreaHeight(IFDeviceUtils.getScreenWidth(getContext()), IFHelper.dip2px(getContext(), 17), text);
        style = widgetOptions.optJSONObject("style");

    }

    @Override
    protected void initView() {
        int dp5 = IFHelper.dip2px(getContext(), PADDING);

        briefTextView=new TextView(getContext());
        int minHeight= IFHelper.dip2px(getContext(), MIN_HEIGHT);
        int maxHeight=IFHelper.dip2px(getContext(),MAX_HEIGHT);
        // Clamp example with limits of 280 and 700 px: a 100 px text gets 280, a 500 px text gets
        // 500, and a 900 px text gets 700.
        int briefHeight=Math.max(textHeight, minHeight);
        briefHeight=Math.min(briefHeight,maxHeight);

        briefTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, briefHeight));
        briefTextView.setPadding(dp5, dp5, dp5, dp5);

        briefTextView.setText(text);
        briefTextView.setTextSize(17);
        briefTextView.setEllipsize(TextUtils.TruncateAt.END);
        applyStyles(briefTextView);
        container.addView(briefTextView);
        // Wrap-content height lets the container follow whichever child is currently shown.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only text taller than the maximum gets the expandable full view. Otherwise scrollView
        // stays null and no listener is attached.
        if (textHeight>maxHeight) {
            initTotalText();
            briefTextView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    container.removeView(briefTextView);
                    container.addView(scrollView);
                    // Each expansion starts the full text from the top.
                    scrollView.scrollTo(0,0);
                    container.invalidate();
                }
            });
        }
    }

    private void initTotalText() {
        // Subtracting the status bar and a 120 dp margin keeps the scroll view within the visible
        // screen.
        int height = IFDeviceUtils.getScreenHeight(getContext()) - IFUIHelper.getStatusHeight(getContext()) - IFHelper.dip2px(getContext(), 120);
        int dp5 = IFHelper.dip2px(getContext(), PADDING);

        scrollView=new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        totalTextView = new TextView(getContext());
        totalTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        totalTextView.setTextSize(17);
        totalTextView.setPadding(dp5, dp5, dp5, dp5);
        totalTextView.setEllipsize(TextUtils.TruncateAt.END);
        totalTextView.setText(text);
        applyStyles(totalTextView);
        totalTextView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reverses the swap, so only one of the two views is ever in the container.
                container.removeView(scrollView);
                container.addView(briefTextView);
                container.invalidate();
            }
        });
        scrollView.addView(totalTextView);
    }

    private void applyStyles(TextView textView) {
        if (style != null && style.length() == 0) {
        }
    }

}
