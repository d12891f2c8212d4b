/*
 * Grid adapter for the images of one directory, drawing each tile with a check mark and a dark
 * overlay when the image is selected. Selections are kept as full paths, the directory path plus
 * "/" plus the item name, in a static list shared by every instance. Each constructor clears that
 * list, then fills it from the comma-separated hasUpNames and from tmpSelectImages. A tap toggles
 * an image in or out of the list. Multi-select mode caps the list at IMAGE_MAX_NUM, and
 * single-select mode replaces the previous choice. After a toggle the optional SelectHandler is
 * told to resync its count.
 */
package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends CommonAdapter<String> {

    private String mDirPath;
    private Context mContext;
    private SelectHandler handler;
    /**
     * Static, so the list outlives any one adapter and is shared by all of them, and creating a
     * new adapter resets it.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * The tile most recently drawn or chosen as selected, which single-select mode unmarks when
     * another image is picked.
     */
    private ImageView previousChoice;
    private ImageView previousImage;

    private int imageHeight;
    private boolean singleChoose = false;

    public ImageGridAdapter(Context context, List<String> mDatas, String dirPath,
                            String hasUpNames, List<String> tmpSelectImages) {
        super(context, mDatas);
        mDirPath = dirPath;
        mContext = context;
        // Every tile image is 120dp tall and fills the cell's width.
        imageHeight = IFHelper.dip2px(context, 120);
        mSelectedImage.clear();
        if (IFStringUtils.isNotEmpty(hasUpNames)) {
            // Entries are not trimmed, so "a, b" yields "a" and " b". Duplicates within hasUpNames
            // are kept, while the loop below skips entries already present.
            String[] values = hasUpNames.split(",");
            for (int i = 0; i < values.length; i++) {
                mSelectedImage.add(values[i]);
            }
        }

        // A null tmpSelectImages is treated as empty.
        int size = tmpSelectImages == null ? 0 : tmpSelectImages.size();
        for (int i = 0; i < size; i++) {
            if (!mSelectedImage.contains(tmpSelectImages.get(i))) {
                mSelectedImage.add(tmpSelectImages.get(i));
            }
        }
    }

    public void clearSelected() {
        mSelectedImage.clear();
    }

    /**
     * Builds a fresh tile each call: a centre-cropped image with a 26dp check icon pinned to its
     * top-right corner.
     */
    @Override
    public void convert(ImageViewHolder holder, final String item) {
        RelativeLayout rela = new RelativeLayout(mContext);
        rela.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        final ImageView mImageView = new ImageView(mContext);
        final RelativeLayout.LayoutParams byl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                imageHeight);
        mImageView.setLayoutParams(byl);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_empty"));
        rela.addView(mImageView);

        final ImageView mSelect = new ImageView(mContext);

        final RelativeLayout.LayoutParams bys = new RelativeLayout.LayoutParams(IFHelper.dip2px(mContext, 26),
                IFHelper.dip2px(mContext, 26));

        bys.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bys.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mSelect.setLayoutParams(bys);
        mSelect.setBackgroundDrawable(null);
        mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
        rela.addView(mSelect);

        holder.mConvertView = rela;

        holder.mConvertView.setTag(holder);

        // The image loads from the full path, the same key used for selection lookups.
        holder.setImageByUrl(mImageView, mDirPath + "/" + item);

        // Clears any overlay before the selection check below decides whether to redraw it.
        mImageView.setColorFilter(null);
        mImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clickAction(mSelect, mImageView, item);
            }
        });

        // A selected entry matches only if it is stored as the full path. When more than one
        // visible tile is selected, the last one drawn becomes the single-select "previous" tile.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_selected"));
            mImageView.setColorFilter(Color.parseColor("#77000000"));
            previousChoice = mSelect;
            previousImage = mImageView;
        }

    }

    /**
     * Removing an already-selected image always succeeds. In multi-select mode, adding fails once
     * the list holds IMAGE_MAX_NUM entries: the tap only shows a toast and returns before the
     * handler is notified.
     */
    private void clickAction(ImageView mSelect, ImageView mImageView, String item) {

        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelectedImage.remove(mDirPath + "/" + item);
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
            mImageView.setColorFilter(null);
        } else {
            if (singleChoose) {
                // Unmarks the previously chosen tile's views directly, since that tile is not
                // redrawn until the refresh below.
                if (previousChoice != null && previousImage != null) {
                    previousChoice.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
                    previousImage.clearColorFilter();
                }
                previousChoice = mSelect;
                previousImage = mImageView;
                // Clearing before the add leaves exactly one entry in single-select mode.
                mSelectedImage.clear();
            } else if (mSelectedImage.size() >= IFConstants.IMAGE_MAX_NUM) {
                // at most eight photos may be selected
                String mostEightPhotos = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_most_eight_photos"));
                IFUIMessager.toast(mContext, mostEightPhotos, 300);
                return;
            }
            mSelectedImage.add(mDirPath + "/" + item);
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_selected"));
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        if (singleChoose) {
            // In single-select mode every tile is redrawn from the list, so no stale check mark
            // survives.
            notifyDataSetChanged();
        }
        if (handler != null) {
            // The handler runs after every toggle that changed the list, so a displayed count
            // stays equal to mSelectedImage.size().
            handler.syncSelectedNum();
        }
    }

    public List<String> getSelected() {
        // Returns the shared static list itself, so later taps or a new adapter change what the
        // caller holds.
        return mSelectedImage;
    }

    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    public void setSelectHandler(SelectHandler handler) {
        this.handler = handler;
    }
}
