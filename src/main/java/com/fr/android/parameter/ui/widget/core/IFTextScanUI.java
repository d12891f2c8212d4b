/*
 * Builds a scan screen in code: a 40dp white title bar with a back arrow and a centred title, a
 * SurfaceView filling the space below it, and a ViewfinderTextView layered over the surface. The
 * constructor builds the bar first because the surface's BELOW rule points at the bar's id.
 * Callers take the surface and the viewfinder through the getters, and attach their own back
 * action through registerBackListener.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.qrscan.view.ViewfinderTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFTextScanUI extends RelativeLayout {

    /**
     * Id given to the title bar so that sibling layout rules can refer to it; the surface and
     * viewfinder set no ids, so the value 1 does not clash among these children.
     */
    private static final int TITLE_ID = 1;

    private ImageView back;
    private RelativeLayout topBar;
    private SurfaceView surfaceView;
    private ViewfinderTextView viewfinderView;

    public IFTextScanUI(Context context) {
        super(context);
        addTopBar(context);
        surfaceView = new SurfaceView(context);
        // Full width and height, but placed BELOW the title bar, so the surface starts 40dp down
        // instead of sitting under the bar.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(BELOW, TITLE_ID);
        surfaceView.setLayoutParams(params);

        viewfinderView = new ViewfinderTextView(context, null);
        // Wrap-content with no positioning rule, so the viewfinder sits at the layout's top-left;
        // it is added last, so it is drawn above the surface.
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewfinderView.setLayoutParams(params2);

        addView(surfaceView);
        addView(viewfinderView);
    }

    /**
     * Builds the bar and adds it to this layout before the constructor adds the other views, which
     * makes the bar the first child.
     */
    private void addTopBar(Context context) {
        topBar = new RelativeLayout(context);
        topBar.setId(TITLE_ID);
        topBar.setBackgroundColor(Color.WHITE);
        back = new ImageView(context);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        // A 50x40dp touch area that matches the 40dp bar height; the 9dp top and bottom padding
        // leave about 22dp of height for the icon.
        LayoutParams bParams = new LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        bParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        bParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        back.setLayoutParams(bParams);

        topBar.addView(back);

        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        topParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topBar.setLayoutParams(topParams);
        TextView t = new TextView(context);
        String QRBarCode = context.getString(IFResourceUtil.getStringId(context, "fr_QR_Bar_code"));
        t.setText(QRBarCode);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine();
        // Single line with an end ellipsis, so a long title cannot wrap beyond the 40dp bar.
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        t.setTextSize(18);

        LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 40));
        tParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        t.setLayoutParams(tParams);
        topBar.addView(t);
        addView(topBar);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ViewfinderTextView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * back is created in the constructor, so it is normally set by the time this runs; a later
     * call replaces the earlier listener.
     */
    public void registerBackListener(View.OnClickListener onClickListener) {
        if (back != null) {
            back.setOnClickListener(onClickListener);
        }
    }
}
