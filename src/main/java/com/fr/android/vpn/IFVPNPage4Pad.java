/*
 * Lays out the VPN page for tablets. The phone page's body becomes a fixed-size white panel
 * centred on a translucent dark layer that fills the window, and its title becomes a plain bar
 * with a close text and a centred title. Login, status and back handling come unchanged from
 * IFVPNPage.
 */
package com.fr.android.vpn;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Tablet VPN page: the same body in a 540x620 dp white panel centred over a translucent dark
 * backdrop, with a close text on the left of its 44 dp top bar.
 */
public class IFVPNPage4Pad extends IFVPNPage {
    /**
     * Alpha 160 of 255, about 63% opaque, over a dark grey.
     */
    private static final int BACKGROUND_COLOR = Color.argb(160, 30, 30, 30);

    @Override
    protected void initLayout(LinearLayout body) {
        // Replaces the drawable that onCreate set on the body before calling initLayout.
        body.setBackgroundColor(Color.WHITE);
        // Sizes are in dp converted to pixels. The params are LinearLayout ones because the dark
        // layer is a LinearLayout.
        body.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), IFHelper.dip2px(this, 620)));
        LinearLayout darkLayout = new LinearLayout(this);
        darkLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Centre gravity keeps the panel in the middle of the screen at any window size.
        darkLayout.setGravity(Gravity.CENTER);
        darkLayout.setBackgroundColor(BACKGROUND_COLOR);
        darkLayout.addView(body);
        setContentView(darkLayout);
    }

    @Override
    protected View createTitle() {
        RelativeLayout topTool = new RelativeLayout(this);
        topTool.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 44)));

        TextView close = new TextView(this);
        close.setText(IFInternationalUtil.getString(this, "fr_close"));
        close.setGravity(Gravity.CENTER);
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The 15 dp inset matches the page's side padding.
        closeParams.setMargins(IFHelper.dip2px(this, 15), 0, 0, 0);
        close.setLayoutParams(closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so a connected VPN is still recorded as in
                // use.
                onBackPressed();
            }
        });

        TextView title = new TextView(this);
        title.setText(IFInternationalUtil.getString(this, "fr_sangfor_vpn"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Centred in the whole bar rather than the space right of close, so the title stays
        // centred whatever the width of the close text.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);

        topTool.addView(close);
        topTool.addView(title);
        return topTool;
    }
}
