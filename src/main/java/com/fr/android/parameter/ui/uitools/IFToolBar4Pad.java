/*
 * Builds the tablet top toolbar as a 50-unit-high FrameLayout with three overlapping full-size
 * layers. The bottom layer is a title with a gray rule under it, the next is a back area on the
 * left, and the top one is a right-aligned row of icons: save, submit, page badge, filter, collect
 * and share. initUI fixes the build order: initLayout creates the title and back views before they
 * are attached, and initButton creates the icons before the row adds them. Save, submit, filter
 * and the page badge start hidden, and callers reveal them and attach listeners through the
 * show/hide and setOn...Listener methods. A close control is added only when more than one drilled
 * level is open.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFContextManager;

public class IFToolBar4Pad extends FrameLayout implements IFToolBar {
	private TextView titleTextView;
	private ImageView save;
	private ImageView submit;
	private ImageView collect;
	private ImageView share;
	private ImageView filter;
	/**
	 * This container holds the current/total page badge; it receives the page-chooser listener,
	 * and it is the view that setPageViewDisabled disables.
	 */
	private LinearLayout pageLayout;
	private LinearLayout backLayout;
	/**
	 * Created only when initCloseButton finds more than one drilled level, and null otherwise.
	 */
	private TextView close;
	private TextView totalPage;
	private TextView curPage;

	public IFToolBar4Pad(Context context, String titleString) {
		super(context);
		initUI(context, titleString);
	}

	private void initUI(Context context, String titleString) {
		// The toolbar takes dip2px(50) of height, which MATCH_PARENT children fill.
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		this.setBackgroundColor(Color.WHITE);
		initLayout(context, titleString);
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		// The title and a 1-unit gray rule are stacked vertically here as the frame's bottom
		// layer.
		titleLayout.setGravity(Gravity.BOTTOM);
		titleLayout.addView(titleTextView);
		ImageView line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
		line.setBackgroundColor(Color.GRAY);
		titleLayout.addView(line);
		this.addView(titleLayout);
		// backLayout already exists from initLayout; its arrow and optional close control are
		// added after it is attached.
		this.addView(backLayout);
		initBackTextView(context);
		initCloseButton();
		LinearLayout toolsLayout = new LinearLayout(context);
		toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolsLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Added last, so the icon row is drawn above the title and back layers.
		this.addView(toolsLayout);
		initButton(context);
		// Child order sets the left-to-right icon order, and GONE children take no room, so hidden
		// icons close up the row.
		toolsLayout.addView(save);
		toolsLayout.addView(submit);
		toolsLayout.addView(pageLayout);
		toolsLayout.addView(filter);
		toolsLayout.addView(collect);
		toolsLayout.addView(share);
	}

	private void initBackTextView(Context context) {
		ImageView backIcon = new ImageView(context);
		// The back icon is 30 wide by 40 high; 9 units of padding top and bottom leave 22 units
		// for the arrow image.
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 40));
		backIcon.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		backLayout.addView(backIcon, backParams);
	}

	private void initCloseButton() {
		// For example, getDrilledNum() of 2 adds a 10-unit spacer and the close text, while 1 or 0
		// leaves just the arrow in backLayout.
		boolean showCloseIcon = IFContextManager.getDrilledNum() > 1;
		if(showCloseIcon) {
			LinearLayout placeHolder = new LinearLayout(getContext());
			placeHolder.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 10), LayoutParams.MATCH_PARENT));
			backLayout.addView(placeHolder);
			// The tag lets the back area be found with findViewWithTag, and it is set only in the
			// drilled case.
			backLayout.setTag("page_back_linearLayout");

			close = new TextView(getContext());
			close.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			close.setTextSize(17);
			close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
			close.setGravity(Gravity.CENTER_VERTICAL);
			String closeStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_close"));
			close.setText(closeStr);
			// close has its own listener, so a tap on it runs this handler instead of backLayout's
			// back action; the handler clears the drilled activities and records a Drillclose
			// monitor node.
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IFContextManager.cleanDrilledActivity();
					IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Drillclose", "drillclose"));
				}
			});
			backLayout.addView(close);
			close.setVisibility(View.VISIBLE);
		}
	}

	private void initLayout(Context context, String titleString) {
		titleTextView = new TextView(context);
		titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		titleTextView.setTextSize(17);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setText(titleString);
		// When an OEM title font is configured, it overrides the colour and size set just above
		// and also sets the typeface.
		if (IFOEMUtils.oemTitleFont != null) {
			titleTextView.setTextColor(IFOEMUtils.oemTitleFont.getColor());
            titleTextView.setTextSize(IFOEMUtils.oemTitleFont.getSize());
            titleTextView.setTypeface(IFOEMUtils.oemTitleFont.getFont());
        }
		backLayout = new LinearLayout(context);
		backLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		// This is the default back action, which setOnBackListener replaces. The cast needs the
		// context to be an Activity and throws ClassCastException otherwise.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (context != null) {
					((Activity) context).onBackPressed();
				}
			}
		});
	}

	private void initButton(Context context) {
		save = new ImageView(context);
		save.setTag("page_save");
		// Every icon in the row is twice dip2px(30) wide and wrap-content high; save and submit
		// stay GONE until showSubmit is called.
		save.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		save.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15),
				IFHelper.dip2px(context, 5));
		save.setImageResource(IFResourceUtil.getDrawableId(context, "fr_save"));
		save.setVisibility(View.GONE);

		submit = new ImageView(context);
		submit.setTag("page_submit");
		submit.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		submit.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15),
				IFHelper.dip2px(context, 5));
		submit.setImageResource(IFResourceUtil.getDrawableId(context, "icon_only_press"));
		submit.setVisibility(View.GONE);

		// This creates pageLayout, which must exist before initUI adds it to the row.
		initPage(context);

		filter = new ImageView(context);
		filter.setTag("filter_image_view");
		filter.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		filter.setImageResource(IFResourceUtil.getDrawableId(context, "icon_screen_normal"));
		filter.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15),
				IFHelper.dip2px(context, 5));
		filter.setVisibility(View.GONE);

		// Unlike the other icons, collect and share are left visible by default.
		collect = new ImageView(context);
		collect.setTag("collection_image_view");
		collect.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		collect.setImageResource(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
		collect.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15),
				IFHelper.dip2px(context, 5));

		share = new ImageView(context);
		share.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		share.setImageResource(IFResourceUtil.getDrawableId(context, "icon_at_normal"));
		share.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 18),
				IFHelper.dip2px(context, 5));
	}

	private void initPage(Context context) {
		pageLayout = new LinearLayout(context);
		pageLayout.setTag("page_linearLayout");
		pageLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
		pageLayout.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context, 5), 0);
		pageLayout.setGravity(Gravity.FILL_HORIZONTAL);
		pageLayout.setClickable(false);
		// The badge is 40 units wide (2 × 20) and 30 high, split into two 20-wide halves: the
		// current page on the left and the total on the right, aligned bottom-left.
		int width = IFHelper.dip2px(context, 20);
		LinearLayout page = new LinearLayout(context);
		page.setLayoutParams(new ViewGroup.LayoutParams(width * 2, IFHelper.dip2px(context, 30)));
		page.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_icon_page"));
		page.setGravity(Gravity.CENTER);
		page.setOrientation(LinearLayout.HORIZONTAL);
		page.setGravity(Gravity.FILL_HORIZONTAL);
		curPage = new TextView(context);
		curPage.setLayoutParams(new ViewGroup.LayoutParams(width, LayoutParams.MATCH_PARENT));
		curPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		curPage.setTextSize(11);
		curPage.setBackgroundColor(Color.TRANSPARENT);
		curPage.setGravity(Gravity.CENTER);
		totalPage = new TextView(context);
		totalPage.setLayoutParams(new ViewGroup.LayoutParams(width, LayoutParams.MATCH_PARENT));
		totalPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		totalPage.setTextSize(11);
		totalPage.setBackgroundColor(Color.TRANSPARENT);
		totalPage.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		page.addView(curPage);
		page.addView(totalPage);
		pageLayout.addView(page);
		// The badge starts hidden until setPageStatus or showPage reveals it.
		hidePage();
	}

	/**
	 * Replaces the default onBackPressed listener set in initLayout.
	 */
	public void setOnBackListener(OnClickListener onBackListener) {
		backLayout.setOnClickListener(onBackListener);
	}

	public void setOnSaveListener(OnClickListener listener) {
		if (save != null) {
			save.setOnClickListener(listener);
		}
	}

	public void setOnSubmitListener(OnClickListener onSubmitListener) {
		submit.setOnClickListener(onSubmitListener);
	}

	/**
	 * Writes both numbers as text and then shows the badge only when there is more than one page.
	 * For example, (2, 5) shows "2" and "5", while (1, 1) or (0, 0) hides it. initPage sets
	 * curPage and totalPage together, so checking curPage alone covers both.
	 */
	public void setPageStatus(int currentPage, int pageNum) {
		if (curPage != null) {
			curPage.setText(currentPage + "");
			totalPage.setText(pageNum + "");
		}
		if (pageNum <= 1) {
			this.hidePage();
		} else {
			this.showPage();
		}
	}

	public void setOnPageChooserListener(OnClickListener onPageChooserListener) {
		pageLayout.setOnClickListener(onPageChooserListener);
	}

	public void setOnFilterListener(OnClickListener onFilterListener) {
		filter.setOnClickListener(onFilterListener);
	}

	public void setOnCollectListener(OnClickListener onCollectListener) {
		collect.setOnClickListener(onCollectListener);
	}

	public void setOnShareListener(OnClickListener onShareListener) {
		share.setOnClickListener(onShareListener);
	}

	/**
	 * Returns the live view, so any change the caller makes shows in the toolbar directly.
	 */
	public ImageView getCollect() {
		return collect;
	}

	@Override
	public void setCollectIcon(int resid) {
		collect.setImageResource(resid);
	}

	@Override
	public void hideFilter(boolean hide) {
		if (hide) {
			filter.setVisibility(View.GONE);
		} else {
			filter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideCollect() {
		collect.setVisibility(View.GONE);
	}

	public void hideBack() {
		backLayout.setVisibility(View.GONE);
	}

	public void hidePage() {
		pageLayout.setVisibility(View.GONE);
	}

	/**
	 * save and submit are shown or hidden as a pair, whereas hideSave hides save alone.
	 */
	public void showSubmit() {
		if (save == null || submit == null) {
			return;
		}
		save.setVisibility(View.VISIBLE);
		submit.setVisibility(View.VISIBLE);
	}

	public void showPage() {
		pageLayout.setVisibility(View.VISIBLE);
	}

	public void showShare() {
		share.setVisibility(View.VISIBLE);
	}

	public void showFilter() {
		filter.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSubmit() {
		if (save == null || submit == null) {
			return;
		}
		save.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
	}

	public void hideSave() {
		if (save != null) {
			save.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides every icon in the right row, including collect and share, which start visible; the
	 * back area and title are left as they are.
	 */
	public void hideToolIcons() {
		if (save != null) {
			save.setVisibility(View.GONE);
		}
		if (submit != null) {
			submit.setVisibility(View.GONE);
		}
		if (pageLayout != null) {
			pageLayout.setVisibility(View.GONE);
		}
		if (collect != null) {
			collect.setVisibility(View.GONE);
		}
		if (share != null) {
			share.setVisibility(View.GONE);
		}
		if (filter != null) {
			filter.setVisibility(View.GONE);
		}
	}

	public void showCollect() {
		if (collect == null) {
			return;
		}
		collect.setVisibility(View.VISIBLE);
	}

	/**
	 * A disabled view does not call its click listener, so the page-chooser listener stops firing
	 * while the badge stays visible.
	 */
	public void setPageViewDisabled() {
		pageLayout.setEnabled(false);
	}
}
