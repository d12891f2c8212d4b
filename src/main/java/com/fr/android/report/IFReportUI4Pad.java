/*
 * Landscape pad version of the report view that uses the activity's action bar custom view as its
 * toolbar. When options are given, the constructor reads them, wires the toolbar's back, save,
 * page, filter, collect and share buttons to the report, and then builds the layout and widgets if
 * page content exists. When the toolbar is shown, a timer polls the attached view until it has a
 * non-zero height, then fixes the main page to that height. Share draws the main page into a
 * bitmap, saves it as a picture and opens the share screen.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4Pad extends IFReportUI {

	/**
	 * Stays null when the activity has no action bar or its custom view is not an IFToolBar4Pad.
	 * In that case no toolbar wiring happens, and both getters return null.
	 */
	protected IFToolBar4Pad toolbarRight;
	protected boolean isFavourite;
	/**
	 * measureHandler is set only when the toolbar is shown; measured becomes true once a height is
	 * applied, and measureTimer is non-null only while polling.
	 */
	private Handler measureHandler;
	private Timer measureTimer;
	private boolean measured;

	public IFReportUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
	            String uiTitle, JSONObject options, String sessionID,
	            IFReportShowType showType,
	            IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
	    // Delegates with isFavourite set to false, so the collect icon keeps its default image.
	    this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
	}

	public IFReportUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
	                      String uiTitle, JSONObject options, String sessionID,
	                      IFReportShowType showType, boolean isFavourite,
	                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
		super(context, jsCx, parentScope, sessionID, uiTitle, entryinfoid, showWidth, showHeight);
		// With null options only the superclass setup runs: no toolbar wiring, no layout and no
		// widgets.
		if (options != null) {
			this.showType = showType;
			this.isFavourite = isFavourite;
			this.sessionID = sessionID;
			initCanNotCountTotal(options);
			initParas(options);
			// initActionBar passes curPageIndex and totalPages to the toolbar, so their values at
			// this point are the page status it shows.
			initActionBar(context);
			if (pageContent != null) {
				initLayout(context);
				initWidget(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
				setReportIndex4Grid();
			}
		}
	}

	protected void initLayout(Context context) {
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		sub = new LinearLayout(context);
		frozenColLayout = new LinearLayout(context);
		mainBasePage = new IFReportMainBasePage(context);
		// The 2 dip padding is converted to pixels once and applied on all four sides.
		int padding = IFHelper.dip2px(context, 2);
		mainBasePage.setPadding(padding, padding, padding, padding);
		if (showToolbar) {
			// poll until the view has been measured, then size the page to it. Polling runs only
			// while the view is attached.
			// A no-argument Handler runs on the looper of the thread that creates it. The timer
			// thread therefore only posts messages, and getHeight is read on that thread.
			measureHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 1 is the only message this handler acts on; the timer task always sends it.
					if (msg.what == 1) {
						pageHeight = getHeight();
						pageWidth = getWidth();
						// A zero height means the view has not been laid out yet, so the timer
						// keeps polling. The first non-zero height is applied once and polling
						// stops.
						if (pageHeight != 0) {
							refreshLayoutParams();
							measured = true;
							stopMeasureTimer();
						}
					}
				}
			};
		} else {
			mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
		sub.setOrientation(VERTICAL);
		frozenColLayout.setOrientation(VERTICAL);
		frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
		mainBasePage.setGravity(Gravity.TOP | Gravity.LEFT);
		mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		horizontalScrollView = new IFHorizontalScrollView(context);
		horizontalScrollView.setFillViewport(true);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
    protected void initWidget(Context context, org.mozilla.javascript.Context jsCx,
            Scriptable parentScope, String sessionID,
            IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        initAllWidgetWithBlock(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
    }

	/**
	 * Gives the main page the measured height and full width. For example, a measured height of
	 * 900 px gives MATCH_PARENT by 900.
	 */
	protected void refreshLayoutParams() {
		if (mainBasePage != null) {
			mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					pageHeight));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Polling starts only when there is a handler, no height has been applied yet and no timer
		// is running, which prevents a second timer on re-attach.
		if (measureHandler != null && !measured && measureTimer == null) {
			startMeasureTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping before detaching keeps ticks from reaching the handler after the view leaves
		// the window. A later attach restarts polling if the height was never seen.
		stopMeasureTimer();
		super.onDetachedFromWindow();
	}

	private void startMeasureTimer() {
		// A fresh Timer is created for each run because a cancelled Timer cannot schedule again.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				measureHandler.sendMessage(message);
			}
		};
		// First tick after 10ms, then every 100ms. The timer is cancelled once a non-zero
		// height is seen or the view is detached.
		timer.schedule(task, 10, 100);
		measureTimer = timer;
	}

	private void stopMeasureTimer() {
		if (measureTimer != null) {
			// cancel stops future ticks, and removeMessages drops any tick already queued, so
			// nothing is handled after this returns. It is safe to call repeatedly.
			measureTimer.cancel();
			measureTimer = null;
		}
		if (measureHandler != null) {
			measureHandler.removeMessages(1);
		}
	}

	/**
	 * The operator is read at click time, so it can be set after the toolbar is wired.
	 */
	protected void initFilter() {
		toolbarRight.setOnFilterListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (operator != null) {
				    operator.doFilter();
				}
			}
		});
	}

	@Override
	public IFToolBar getBottomPhoneBar() {
		return toolbarRight;
	}

	@Override
	protected void initActionBar(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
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

			// The page status is set only here, from the values current at construction.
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

			initActions(context);
			actionBar4Report.show();
		}
	}

	/**
	 * Wires filter, collect and share. Subclasses override this to add buttons, and it is called
	 * from initActionBar only after toolbarRight is set.
	 */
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
					// The bitmap size comes from IFUIHelper, with the height depending on the
					// toolbar's height. ARGB_4444 stores 2 bytes per pixel, so 1024 by 768 takes
					// about 1.5 MB.
					final Bitmap b = Bitmap.createBitmap(
							IFUIHelper.getShareWidth(context, 0),
							IFUIHelper.getShareHeight(context, toolbarRight.getHeight()),
							Bitmap.Config.ARGB_4444);
					Canvas c = new Canvas(b);
					mainBasePage.draw(c);
					IFFileDealer.createSharePicture(context, b);
					// The pixels are freed right after createSharePicture returns, so the bitmap
					// must not be used after this line.
					b.recycle();
					Intent intent = new Intent();
					intent.setClass(context, IFShareActivityHorizontal.class);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public View getTitleUI() {
		return toolbarRight;
	}

	/**
	 * The pad layout is always treated as landscape.
	 */
	@Override
	protected boolean isOrientationPortrait() {
		return false;
	}

}
