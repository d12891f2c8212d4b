/*
 * Shows a popup list of image folders and reports the folder the user taps. Each row is built in
 * code with a thumbnail of the folder's first image, the folder name, and its image count followed
 * by a localized label. initViews creates the ListView and its adapter over mDatas, and initEvents
 * attaches the click handler to that same ListView, so initViews must run first. A tap hands the
 * matching ImageFolder to the listener registered through setOnImageDirSelected.
 */
package com.fr.android.ui.imageupload;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.imageupload.bean.ImageFolder;
import com.fr.android.ui.imageupload.utils.BasePopupWindowForListView;
import com.fr.android.ui.imageupload.utils.CommonAdapter;
import com.fr.android.ui.imageupload.utils.ImageViewHolder;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFolder>
{

	/**
	 * Created in initViews and used by initEvents to attach the click handler.
	 */
	private ListView mListDir;
	/**
	 * May be null, in which case taps on rows are ignored.
	 */
	private OnImageDirSelected mImageDirSelected;



	public ListImageDirPopupWindow(int width, int height, List<ImageFolder> datas, View convertView)
	{
		// The base constructor receives the anchor view first, then the size, a flag, and the
		// folder list that becomes mDatas.
		super(convertView, width, height, true, datas);
	}

	@Override
	public void initViews()
	{
		mListDir = new ListView(context);
		mListDir.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        mListDir.setDividerHeight(2);
		mListDir.setDivider(new ColorDrawable(Color.parseColor("#EEE3D9")));
		// The adapter reads the same mDatas list the click handler indexes, so a row position maps
		// directly to its folder.
		mListDir.setAdapter(new CommonAdapter<ImageFolder>(context, mDatas) {

            // A new view tree is built on every call and stored in holder.mConvertView, with no
            // reuse of an earlier row view.
            @Override
            public void convert(ImageViewHolder holder, ImageFolder imageFolder) {

                RelativeLayout rela = new RelativeLayout(context);
                rela.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams .MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                rela.setPadding(IFHelper.dip2px(context,5),IFHelper.dip2px(context,5),
                        IFHelper.dip2px(context,5),IFHelper.dip2px(context,5));
                rela.setBackgroundColor(Color.WHITE);

                final ImageView item_image = new ImageView(context);
                // The thumbnail is a fixed 100dp square, vertically centred at the row's left
                // edge.
                final RelativeLayout.LayoutParams byl = new RelativeLayout.LayoutParams(IFHelper.dip2px(context,100), IFHelper.dip2px(context,100));
                byl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                byl.addRule(RelativeLayout.CENTER_VERTICAL);
                item_image.setLayoutParams(byl);
                item_image.setBackgroundResource(IFResourceUtil.getDrawableId(mContext,"fr_pic_dir"));
                // These padding values are raw pixels, unlike the dp-converted sizes elsewhere in
                // the row.
                item_image.setPadding(24,18,24,34);
                item_image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The fixed id lets the text column's RIGHT_OF rule refer to the image. Each row's
                // ids are scoped to its own RelativeLayout, so every row can reuse the same value.
                item_image.setId(23);
                rela.addView(item_image);

                LinearLayout linear = new LinearLayout(context);
                final RelativeLayout.LayoutParams byp = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                byp.addRule(RelativeLayout.RIGHT_OF, item_image.getId());
                byp.addRule(RelativeLayout.CENTER_VERTICAL);
                // A 15dp left margin separates the text column from the thumbnail.
                byp.setMargins(IFHelper.dip2px(context,15), 0, 0, 0);
                linear.setLayoutParams(byp);
                linear.setOrientation(LinearLayout.VERTICAL);
                rela.addView(linear);

                TextView item_file_name = new TextView(context);
                item_file_name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                item_file_name.setText(imageFolder.getName());
                linear.addView(item_file_name);

                TextView item_file_num = new TextView(context);
                item_file_num.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The count and the localized label are joined with no separator, so a count of 12
                // is followed directly by the label text.
                item_file_num.setText(imageFolder.getCount() + IFInternationalUtil.getString(context, "fr_photos"));
                linear.addView(item_file_num);

                holder.mConvertView = rela;
                // Tagging the new root with its holder keeps the holder reachable from the view
                // the adapter returns.
                holder.mConvertView.setTag(holder);

                // Loads the folder's first image path into the thumbnail created above.
                holder.setImageByUrl(item_image, imageFolder.getFirstImagePath());
            }
        });
		setContentView(mListDir);

	}


	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
	{
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	public void initEvents()
	{
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id)
			{
				if (mImageDirSelected != null)
				{
					// Uses the tapped position directly as an index into mDatas.
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	/**
	 * No extra setup is needed here, so this override and the parameter hook below are empty.
	 */
	@Override
	public void init()
	{

	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params)
	{

	}

	/**
	 * Callback that receives the ImageFolder of the tapped row.
	 */
	public interface OnImageDirSelected
	{
		void selected(ImageFolder floder);
	}

}
