/*
 * Builds the scan screen's title bar: a back arrow pinned to the left and a centered single-line
 * title read from the "fr_QR_Bar_code" string resource. Tapping the title calls onBackPressed on
 * the hosting activity.
 */
package com.fr.android.parameter.ui.widget.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFTextScanTitle extends RelativeLayout {

    private ImageView back;
    private TextView title;

    /**
     * The context must be an Activity, because the title's click handler casts it.
     */
    public IFTextScanTitle(final Context context) {
        super(context);
        back = new ImageView(context);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        // A 50 by 40dp tap area with 9dp top and bottom padding, aligned left and centered
        // vertically.
        android.widget.RelativeLayout.LayoutParams backParams = new android.widget.RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        back.setLayoutParams(backParams);

        title = new TextView(context);
        String QRBarCode = context
                .getString(IFResourceUtil.getStringId(context,
                        "fr_QR_Bar_code"));
        title.setText(QRBarCode);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        // A title that is too long is cut with an ellipsis at the end.
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        // The title spans the full width and is added after the arrow, so it draws above the
        // arrow. Being clickable, it also receives taps over the arrow area.
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        titleParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);
        addView(back);
        addView(title);

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

}
