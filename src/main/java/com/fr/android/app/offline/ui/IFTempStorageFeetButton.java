/*
 * Draws a full-width, 50dp-tall white text button for the bottom of the offline cache page; its
 * label, colour and clickability follow a three-value Status. The label is set only in setStatus,
 * so the button shows no text until the first call.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 离线缓存页面的底部提交按钮
 */
public class IFTempStorageFeetButton extends TextView {

    private Status currentStatus = Status.SUBMIT_ALL;

    public IFTempStorageFeetButton(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextSize(18);
        // Uses LinearLayout params, which fit a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
    }

    /**
     * Both titles are looked up on every call. DISABLED keeps the label from the previous status;
     * it only changes the colour to the light one and turns off clicks.
     */
    public void setStatus(Status specialStatus) {
        String submitAllTitle = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_commit_all"));
        String submitSelectedTitle = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_commit_selected"));
        currentStatus = specialStatus;
        switch (specialStatus) {
            case SUBMIT_ALL: {
                setText(submitAllTitle);
                setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                setClickable(true);
                break;
            }
            case SUBMIT_SELECTED: {
                setText(submitSelectedTitle);
                setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                setClickable(true);
                break;
            }
            case DISABLED: {
                setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
                setClickable(false);
                break;
            }
        }
    }

    public enum Status {
        SUBMIT_ALL, SUBMIT_SELECTED, DISABLED
    }
}
