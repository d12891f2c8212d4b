/*
 * Builds one cell of a picture grid: a picture ImageView filling the FrameLayout, and a second,
 * smaller ImageView over its top-right corner for the selection mark. Both are made once in the
 * constructor and handed out by the getters; this class sets no image on either.
 */
package com.fr.android.write;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fr.android.stable.IFHelper;

/**
 * 选图网格的一格：图片铺满，右上角是选中标记
 */
public class PictureGridItem extends FrameLayout {

    /**
     * Sizes are in dp and are turned into pixels for the context's screen density when the cell is
     * built.
     */
    private static final int MARK_SIZE = 24;
    private static final int MARK_MARGIN = 4;

    private ImageView imageView;
    private ImageView isSelectedView;

    public PictureGridItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole cell and crops the overflow, so pictures of any shape keep
        // every cell the same.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        isSelectedView = new ImageView(context);
        int size = IFHelper.dip2px(context, MARK_SIZE);
        LayoutParams markParams = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        markParams.topMargin = IFHelper.dip2px(context, MARK_MARGIN);
        markParams.rightMargin = IFHelper.dip2px(context, MARK_MARGIN);
        // The mark is added after the picture, so it is drawn on top of it.
        addView(isSelectedView, markParams);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getIsSelectedView() {
        return isSelectedView;
    }
}
