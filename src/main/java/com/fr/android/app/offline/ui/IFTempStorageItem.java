/*
 * Builds a grid tile sized from the screen width: four columns on tablets and two on phones, with
 * height three quarters of the width. The FrameLayout stacks four layers in order: the image on a
 * dark translucent panel, an error mark at the top right, a selection dot at the top left, and a
 * single-line title along the bottom. The dot and the error mark start hidden. setInEdit shows the
 * dot, setChoosen switches it between the selected and unselected drawables, and setError toggles
 * the mark.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.offline.widget.IFNoticeIcon;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

public class IFTempStorageItem extends FrameLayout {

    /**
     * Spacing in dp; three such gaps are taken from the screen width before it is divided among
     * the columns.
     */
    public static final int PADDING = 10;

    public static final int FOUR = 4;

    /**
     * Text size used for the title.
     */
    public static final int SIZE = 15;

    public static final int INTTHREE = 3;

    private int itemWidth;

    private int itemHeight;

    private ImageView dot;

    private int dotSize;

    private TextView text;

    private ImageView itemImg;

    private IFNoticeIcon errorMark;

    /**
     * Alpha 80 of 255 gives a translucent dark panel behind the image.
     */
    public static final int BACKGROUND_COLOR = Color.argb(80, 30, 30, 30);

    public static final int TEXT_SIZE = 20;

    public static final int ERROR_SIZE = 45;

    public static final int DOT_SIZE = 20;

    public IFTempStorageItem(Context context) {
        super(context);
        initParas(context);
        initLayout(context);
    }

    private void initParas(Context context) {
        if (IFContextManager.isPad()) {
            // On a 1080px screen where dip2px(10) is 30px, (1080-90)/4 gives 247 on a pad and
            // (1080-90)/2 gives 495 on a phone; integer division drops the remainder.
            itemWidth = (IFDeviceUtils.getScreenWidth(context) - IFHelper.dip2px(context, PADDING)
                    * INTTHREE) / FOUR; //两边//item间距3个
        } else {
            itemWidth = (IFDeviceUtils.getScreenWidth(context) - IFHelper.dip2px(context, PADDING)
                    * INTTHREE) / 2; //两边//item间距3个
        }
        // Multiplies before dividing to keep precision; a width of 495 gives 1485/4 = 371.
        itemHeight = itemWidth * 3 / FOUR;
        dotSize = IFHelper.dip2px(context, DOT_SIZE);
    }

    private void initLayout(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        // Half-dot padding on the top, left and right places the panel's corner under the centre
        // of the dot, which sits at the tile's top left.
        content.setPadding(dotSize >> 1, dotSize >> 1, dotSize >> 1, 0);

        FrameLayout tempStorageItem = new FrameLayout(context);
        tempStorageItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bottom padding equals one dot size, which is 20dp, the same as the title strip's
        // height, so the image stops where the title begins.
        tempStorageItem.setPadding(dotSize >> 2, dotSize >> 2, dotSize >> 2, dotSize);
        tempStorageItem.setBackgroundColor(BACKGROUND_COLOR);

        itemImg = new ImageView(context);
        itemImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tempStorageItem.addView(itemImg);

        content.addView(tempStorageItem);
        addView(content);

        //将错误信息添加上

        LinearLayout iconlayout = new LinearLayout(context);
        // The same size as the tile, so right gravity puts the mark at the tile's top-right
        // corner, half a dot in from the edges.
        iconlayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        iconlayout.setGravity(Gravity.TOP | Gravity.RIGHT); //右上角显示
        iconlayout.setPadding(0, dotSize >> 1, dotSize >> 1, 0);

        errorMark = new IFNoticeIcon(context);
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, ERROR_SIZE), IFHelper.dip2px(context, ERROR_SIZE)));
        errorMark.setVisibility(View.GONE);
        iconlayout.addView(errorMark);
        addView(iconlayout);

        dot = new ImageView(context);
        dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
        dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pic_unselected"));
        dot.setVisibility(View.GONE);
        addView(dot);

        LinearLayout layout = new LinearLayout(context);
        // As tall as the tile with bottom gravity, so the title lies along the bottom edge over
        // the panel padding.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        layout.setGravity(Gravity.BOTTOM);

        text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 20)));
        text.setTextColor(Color.WHITE);
        text.setTextSize(SIZE);
        text.setPadding(dotSize >> 1, 0, dotSize >> 1, 0);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        addView(layout);
    }

    public void setInEdit(boolean inEdit) {
        if (dot != null) {
            if (inEdit) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the dot's drawable; the dot stays hidden unless setInEdit(true) has been
     * called.
     */
    public void setChoosen(boolean isChoosen) {
        if (dot != null) {
            if (isChoosen)
                dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pic_selected"));
            else
                dot.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pic_unselected"));
        }
    }

    public void setText(String s) {
        if (text != null) {
            text.setText(s);
        }
    }

    /**
     * Sets the image as the view's background, so it is stretched to fill the panel instead of
     * being scaled as ImageView content.
     */
    public void setItemImg(int res) {
        if (itemImg != null) {
            itemImg.setBackgroundResource(res);
        }
    }

    public void setItemImg(Drawable res) {
        if (itemImg != null) {
            itemImg.setBackgroundDrawable(res);
        }
    }

    /**
     * Uses IFNoticeIcon's own show and hide methods; the mark starts GONE from initLayout.
     */
    public void setError(boolean show) {

        if (errorMark != null) {
            if (show)
                errorMark.setVisible();
            else
                errorMark.setInvisible();
        }
    }
}
