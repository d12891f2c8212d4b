/*
 * Write-mode version of the pad report view. It reports itself as a write type, builds its content
 * with initAllTypeGrid instead of block widgets, and adds a submit button to the toolbar.
 * Filtering asks for confirmation while data is still unsubmitted. initActionBar calls
 * initActions, so the submit wiring is in place once the toolbar has been found.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4PadWrite extends IFReportUI4Pad {

	public IFReportUI4PadWrite(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, String uiTitle,
			JSONObject options, String sessionID,
			IFReportShowType showType,
			IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
		// Goes through the parent's short constructor, so isFavourite is false.
		super(context, jsCx, parentScope, uiTitle, options, sessionID, showType, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
	}

	public IFReportUI4PadWrite(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, String uiTitle,
			JSONObject options, String sessionID,
			IFReportShowType showType, boolean isFavourite,
			IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
	    super(context, jsCx, parentScope, uiTitle, options, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
	}

	@Override
	protected boolean isWriteType() {
		return true;
	}

	@Override
	protected void initWidget(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, String sessionID,
			IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		// pageContent is passed for two separate parameters of initAllTypeGrid.
		initAllTypeGrid(context, jsCx, parentScope, pageContent, pageContent, sessionID, hyperLinkDynamicHandler);
	}

	/**
	 * Does the same filter, collect and share wiring as the parent and adds submit. showSubmit is
	 * called only here, so the submit button appears only in this write variant.
	 */
	@Override
	protected void initActions(Context context) {
		initFilter();
		toolbarRight.setOnCollectListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (operator != null) {
					operator.doCollection();
				}
			}
		});
		toolbarRight.setOnShareListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mainBasePage != null) {
					// The bitmap uses 2 bytes per pixel; its height depends on the toolbar height
					// measured at click time.
					final Bitmap b = Bitmap.createBitmap(
							                   IFUIHelper.getShareWidth(context, 0),
							                   IFUIHelper.getShareHeight(context, toolbarRight.getHeight()),
							                   Bitmap.Config.ARGB_4444);
					Canvas c = new Canvas(b);
					mainBasePage.draw(c);
					IFFileDealer.createSharePicture(context, b);
					b.recycle();
					Intent intent = new Intent();
					intent.setClass(context, IFShareActivityHorizontal.class);
					context.startActivity(intent);
				}
			}
		});
		// Every submit click calls doSubmit directly, with no confirmation step.
		toolbarRight.setOnSubmitListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doSubmit();
			}
		});
        toolbarRight.showSubmit();
	}

	@Override
	protected void initActionBar(Context context) {
		// The context must be an Activity for this cast. With no matching custom view,
		// toolbarRight stays null and no buttons are wired.
		actionBar4Report = ((Activity) context).getActionBar();
		if (actionBar4Report != null && actionBar4Report.getCustomView() instanceof IFToolBar4Pad) {
			toolbarRight = (IFToolBar4Pad) actionBar4Report.getCustomView();
			toolbarRight.showShare();
			if (isFavourite) {
				toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_like_press"));
			}
			toolbarRight.setOnBackListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					doBack();
				}
			});

			toolbarRight.setOnSaveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSaveTempData(getContext());
				}
			});

			toolbarRight.setPageStatus(curPageIndex, totalPages);
			toolbarRight.setOnPageChooserListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					operator.showPages();
				}
			});
			if (IFContextManager.isNoShowCollectButton()) {
				toolbarRight.hideCollect();
			}
			// Runs last, after the back, save and page listeners, so that every listener is in
			// place before the action bar is shown.
			initActions(context);
			actionBar4Report.show();
		}
	}

	@Override
	protected void initFilter() {
		toolbarRight.setOnFilterListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (operator != null) {
					if (needSubmit()) {
						IFUIMessager.operation(getContext(), IFInternationalUtil.getString(getContext(),
								"fr_data_not_committed_leave"), new OnClickListener() {

							@Override
							public void onClick(View view) {
								IFUIMessager.dismiss();
								operator.doFilter();
							}
						});
					} else {
						operator.doFilter();
					}
				}

			}
		});
	}
}
