/*
 * Builds a bottom report toolbar: a one-dip grey divider above a white horizontal row holding a
 * page indicator, a filter button, a collect button and an annotate button. The constructor adds
 * the cells in that fixed order. Each cell has width 0 and weight 1, so visible cells share the
 * row equally. When a report UI is given, each button's click goes to the report's operator or to
 * the report itself, and the public setters can later replace those listeners. The page indicator
 * shows the current and total page numbers taken from the report and shortens any number at or
 * above MAX_PAGE.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFReportToolbar extends LinearLayout implements IFToolBar{
	
	private LinearLayout root;
	private LinearLayout pageBaseLayout;
	private LinearLayout pageClickLayout;
	private LinearLayout collectLayout;
	private LinearLayout filterLayout;
	/**
	 * Numbers at or above this limit are shortened by getShowNumber to their first digit plus
	 * "..". For example, 100 becomes "1.." and 2345 becomes "2..".
	 */
	public static final int MAX_PAGE = 100;
	private TextView curPage;
	private TextView totalPage;
	private ImageView collect;
	private ImageView filter;
	private ImageView annotate;
	
	
	public IFReportToolbar(Context context) {
		// With a null report no click listeners are installed, and setPageInfo leaves both page
		// texts empty.
		this(context, null);
	}
	
	public IFReportToolbar(Context context, final IFReportUI reportUI) {
		super(context);
		// initLine must run first because it creates root, and every later init method appends its
		// cell to root. The call order here is therefore the left-to-right order of the cells.
		initLine();
		initPage(context, reportUI);
		initFilter(context, reportUI);
		initCollect(context, reportUI);
		initShare(context, reportUI);
	}
	
	private void initLine() {
		this.setOrientation(VERTICAL);
		ImageView line = new ImageView(this.getContext());
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
		this.addView(line);
		root = new LinearLayout(this.getContext());
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(Color.WHITE);
		// This padding is 3 raw pixels, not converted from dip like the other sizes in this class.
		root.setPadding(3, 0, 3, 0);
		root.setOrientation(HORIZONTAL);
		this.addView(root);
	}
	
	/**
	 * Creates the two page-number views, each 20 dip wide, and fills them from the report. They
	 * must exist before setPageInfo runs because it writes to both without null checks. The total
	 * is anchored bottom-left with 3 dip of bottom padding, so it sits lower than the centred
	 * current page.
	 */
	private void initCurrentTotalPage(Context context, final IFReportUI reportUI) {
		final int textWidth = IFHelper.dip2px(context, 20);
		curPage = new TextView(context);
		curPage.setLayoutParams(new ViewGroup.LayoutParams(textWidth, LayoutParams.MATCH_PARENT));
		curPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		curPage.setTextSize(11);
		curPage.setBackgroundColor(Color.TRANSPARENT);
		curPage.setGravity(Gravity.CENTER);
		curPage.setSingleLine();
		curPage.setEllipsize(TextUtils.TruncateAt.END);
       
		totalPage = new TextView(context);
		totalPage.setLayoutParams(new ViewGroup.LayoutParams(textWidth, LayoutParams.MATCH_PARENT));
		totalPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		totalPage.setTextSize(11);
		totalPage.setPadding(0, 0, 0, IFHelper.dip2px(context, 3));
		totalPage.setBackgroundColor(Color.TRANSPARENT);
		totalPage.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		totalPage.setSingleLine();
		totalPage.setEllipsize(TextUtils.TruncateAt.END);

        setPageInfo(reportUI);
	}
	
	/**
	 * Wraps the two numbers in a 35 by 30 dip box with the page background, then puts that box
	 * inside a clickable wrapper that fills the cell's height.
	 */
	private void initPage(Context context, final IFReportUI reportUI) {
		initCurrentTotalPage(context, reportUI);
		LinearLayout pageInfo = new LinearLayout(context);
		pageInfo.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 35), IFHelper.dip2px(context, 30)));
		pageInfo.setOrientation(HORIZONTAL);
		pageInfo.setGravity(Gravity.FILL_HORIZONTAL);
		pageInfo.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_icon_page"));
		pageInfo.addView(curPage);
		pageInfo.addView(totalPage);
		
		pageClickLayout = new LinearLayout(context);
		pageClickLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		pageClickLayout.setGravity(Gravity.CENTER);
		pageClickLayout.addView(pageInfo);

		// The operator is checked at click time rather than here, because it may still be null
		// when the toolbar is built.
		if (reportUI != null) {
			pageClickLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (reportUI.getOperator() != null) {
						reportUI.getOperator().showPages();
					}
				}
			});
		}
		pageClickLayout.setTag("page_linearLayout");
		pageBaseLayout = new LinearLayout(context);
		addPageInLineLayout(context);
	}
	
	/**
	 * filterLayout is kept as a field so hideFilter can hide the whole cell, not just the icon.
	 */
	private void initFilter(final Context context, final IFReportUI reportUI) {
	    filterLayout = new LinearLayout(context);
	    // The warning text is resolved once, at construction, even when no report is given.
	    final String dataNotCommittedLeave = context.getString(IFResourceUtil.getStringId(context, "fr_data_not_committed_leave"));
	    filter = new ImageView(context);
        addImageViewInLineLayout(filterLayout, context, filter, "icon_screen_normal");
        this.filter.setTag("filter_image_view");
        if (reportUI != null) {
            this.filter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportUI.getOperator() != null) {
                    	// When the report has unsubmitted data, the filter runs only after the
                    	// user confirms the warning. The message is dismissed before filtering
                    	// starts.
                    	if (reportUI.needSubmit()) {
        					IFUIMessager.operation(context, dataNotCommittedLeave, new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										IFUIMessager.dismiss();
										reportUI.getOperator().doFilter();
									}
								});
                    	} else {
                    		reportUI.getOperator().doFilter();
                    	}
                    }
                }
            });
        }
	}
	
	private void initCollect(final Context context, final IFReportUI reportUI) {
		collectLayout = new LinearLayout(context);
		collect = new ImageView(context);
        addImageViewInLineLayout(collectLayout, context, collect, "icon_collect_normal");
        // A GONE cell takes no space, so the remaining weighted cells spread across the freed
        // width.
        if (IFContextManager.isNoShowCollectButton()) {
            this.hideCollect();
        }
        if (reportUI != null) {
			collect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reportUI.getOperator() != null) {
						reportUI.getOperator().doCollection();
					}
				}
			});
		}
        this.collect.setTag("collection_image_view");
	}
	
	/**
	 * The annotate cell's layout is a local variable, so unlike the filter and collect cells it
	 * cannot be hidden as a whole later.
	 */
	private void initShare(final Context context, final IFReportUI reportUI) {
		annotate = new ImageView(context);
		LinearLayout lineLayout = new LinearLayout(context);
        addImageViewInLineLayout(lineLayout, context, annotate, "icon_at_normal");
        if (reportUI != null) {
        	annotate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This null check always passes, since the listener is only installed when
					// reportUI is non-null.
					if (reportUI != null) {
						reportUI.doAnnotate(context);
					}
				}
			});
        }
        annotate.setTag("share_image_view");
	}
	
	
	private void addPageInLineLayout(Context context) {
		pageBaseLayout = new LinearLayout(context);
		pageBaseLayout.setOrientation(HORIZONTAL);
		pageBaseLayout.setGravity(Gravity.CENTER);
		pageBaseLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		pageBaseLayout.addView(pageClickLayout);
		root.addView(pageBaseLayout);
	}
	
	/**
	 * Appends a new weighted cell to root, so root must already exist and the call order decides
	 * the cell's position. Each side gets horizontal padding of half the drawable's minimum width.
	 * For example, a 48 px wide icon gets 24 px on each side, for a 96 px touch area. A null
	 * drawable gives no padding.
	 */
	private void addImageViewInLineLayout(LinearLayout lineLayout, Context context, ImageView imageView, String imageSrc) {
		lineLayout.setOrientation(HORIZONTAL);
		lineLayout.setGravity(Gravity.CENTER);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		lineLayout.addView(imageView);
		Drawable drawable = IFResourceUtil.getDrawableById(context, imageSrc);
		imageView.setImageDrawable(drawable);
		android.widget.LinearLayout.LayoutParams imageViewPara = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageViewPara);
		int i = drawable == null ? 0 : drawable.getMinimumWidth() / 2;
		imageView.setPadding(i, 0, i, 0);
		root.addView(lineLayout);
	}

	/**
	 * Takes the decimal text and, from MAX_PAGE up, keeps only the first character. For example, 7
	 * gives "7", 99 gives "99" and 12345 gives "1..".
	 */
	private String getShowNumber(int num) {
		String showNum = "" + num;
		if (num >= MAX_PAGE) {
			showNum = showNum.substring(0, 1) + "..";
		}
		return showNum;
	}
	/**
	 * These setters replace the listener installed by the constructor, since a view holds only one
	 * click listener.
	 */
	public void setOnPageListener(OnClickListener pageListener) {
		this.pageClickLayout.setOnClickListener(pageListener);
	}
	
	public void setOnFilterListener(OnClickListener filterListener) {
		this.filter.setOnClickListener(filterListener);
	}
	public void setOnCollectListener(OnClickListener onCollectListener) {
		this.collect.setOnClickListener(onCollectListener);
	}
	
	public void setOnShareListener(OnClickListener onShareListener) {
		this.annotate.setOnClickListener(onShareListener);
	}
	
	/**
	 * A null report leaves the current texts unchanged. In cut-page mode the total is shown as
	 * "..." instead of a number.
	 */
	public void setPageInfo(IFReportUI reportUI) {
		if (reportUI != null) {
			this.curPage.setText(getShowNumber(reportUI.getCurPageIndex()));
			if (reportUI.isCutpage()) {
			    this.totalPage.setText("...");
			} else {
				this.totalPage.setText(getShowNumber(reportUI.getTotalPages()));
			}
		}
	}
	
	public void hidePage() {
		pageBaseLayout.setVisibility(GONE);
	}
	
	public void showPage() {
		if (pageBaseLayout != null) {
			pageBaseLayout.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * This toolbar has no submit control, so there is nothing to hide.
	 */
	@Override
	public void hideSubmit() {

	}
	
	@Override
	public void setCollectIcon(int resid){
		if(collect != null){
			collect.setImageResource(resid);
		}
	}
	
	@Override
	public void hideFilter(boolean hide) {
		if (hide) {
	        filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void hideCollect() {
        collectLayout.setVisibility(View.GONE);
    }

    public void showCollect() {
        collectLayout.setVisibility(View.VISIBLE);
    }
	
}
