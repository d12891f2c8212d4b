package com.fr.android.app.contents;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.stable.IFResourceUtil;

/**
 * Body of the tablet main page: the container in which IFMainPage4Pad shows its tab fragments.
 */
public class IFMainPageUI4Pad extends FrameLayout {
    /**
     * The container id that IFMainPage4Pad passes to switchFragment.
     */
    public static final int CONTENT_ID = 810;

    public IFMainPageUI4Pad(Context context) {
        super(context);
        setId(CONTENT_ID);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "fr_body_background_pad"));
    }
}
