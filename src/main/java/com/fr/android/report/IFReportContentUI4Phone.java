/*
 * Builds a phone report screen from a URL or an entry node, loads its page, and switches between
 * the parameter page and the report. The two constructors that take a cache build root and
 * pull2RefreshLayout before starting the preload, so both exist before any page data arrives.
 * loadReportComplete is the main step: it settles the page counts between pagedata and the fields
 * held here, rebuilds reportUI through initReportUI, and adds it to root. A query on the parameter
 * page reaches the same step through showQueriedReport; pull-to-refresh leads to doRefreshPage,
 * and cancelling the parameter page leads to doWhenParameterUICancel.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone version of the report content view: the action bar carries an IFTopActionViewBar, the
 * report is wrapped in a pull-to-refresh layout, and the report view follows the orientation
 * (portrait with a bottom toolbar, landscape in a horizontal container).
 */
public class IFReportContentUI4Phone extends IFReportContentUI {

	/**
	 * Custom action-bar view built from uiTitle when the action bar is set up.
	 */
	protected IFTopActionViewBar titleUI4Phone;

	/**
	 * Delegates with no cache value.
	 */
	public IFReportContentUI4Phone(Context context, String url, String name, Map<String, String> parameters) {
		this(context, url, name, parameters, null);
	}

	public IFReportContentUI4Phone(Context context, String url, String name, Map<String, String> parameters,
								   IFBaseViewCacheValue cache) {
		super(context, name, cache);
		this.url = url;
		// parameters is set before the load starts because getShowType reads its "op" entry when
		// node is null.
		this.parameters = parameters;
		initRootPaneAndTitleActionBar(context);
		preLoad4Url();
	}

	public IFReportContentUI4Phone(Context context, IFEntryNode node, String name, Map<String, String> parameters) {
		this(context, node, name, parameters, null);
	}

	/**
	 * With a cache value from the view built before a rotation, the cached page is shown again
	 * without a new request.
	 */
	public IFReportContentUI4Phone(Context context, IFEntryNode node, String name, Map<String, String> parameters,
								   IFBaseViewCacheValue cache) {
		super(context, name, cache);
		// node is set before preLoad4FSID, since getShowType and the favourite check in
		// initReportUI read it.
		this.node = node;
		this.parameters = parameters;
		initRootPaneAndTitleActionBar(context);
		preLoad4FSID();
	}

	// 初始化界面
	@Override
	protected void initRootPaneAndTitleActionBar(final Context context) {
		// Read once here and captured by the refresh listener for its confirmation dialog.
		final String str = context.getString(IFResourceUtil.getStringId(context, "fr_data_not_committed_refresh"));
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity) context;

		ActionBar actionBar = activity.getActionBar();
		// With no action bar, no title bar is created and titleUI4Phone stays null.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			titleUI4Phone = new IFTopActionViewBar(context, uiTitle);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(titleUI4Phone, layout);
			actionBar.show();
		}

		// root holds the report view and is the refreshable content of the pull layout, which is
		// the view added to this one.
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		pull2RefreshLayout = new IFPull2RefreshLayout(context);
		pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pull2RefreshLayout.addRefreshViewNoBackground(root);
		pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
			@Override
			public void doRefresh() {
				// Unsaved write data needs confirmation before a refresh discards it.
				if (reportUI != null && reportUI.needSubmit()) {
					String sure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
					String tip = context.getString(IFResourceUtil.getStringId(context, "fr_prompt"));
					IFUIMessager.operation(context, tip,
							str, sure,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Confirming reloads the page and closes the dialog.
									doRefreshPage();
									IFUIMessager.dismiss();
								}
							},
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Declining ends the pull without reloading, so the unsaved
									// data stays.
									pull2RefreshLayout.cancelRefresh();
									IFUIMessager.dismiss();
								}
							});
					return;
				}
				doRefreshPage();
			}
		});

		addView(pull2RefreshLayout);
	}

	/**
	 * Any orientation other than landscape, including an undefined one, counts as portrait.
	 */
	protected boolean isPortrait() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void initReportUI(JSONObject pagedata) {
		// The sheet index is put into the JS scope before the report UI is built.
		IFMozillaJSUtils.putProperty(parentScope, "reportIndex", reportSheetIndex);
		this.putFitConfigFormReportToPage(pagedata);
		this.checkPageDataNodeType(pagedata);
		int entryID = IFLoginInfo.getEntryInfoIdInTable(this.getEntryID());
		int isWidth = this.getShowWidth();
		int isHeight = this.getShowHeight();
		// Only an entry-node report found in the local favourites counts; a URL report, with node
		// null, is never a favourite.
		boolean isFavourite = node != null && IFLocalHistory.getFavourite().contains(node);
		boolean isWrite = getShowType() == IFReportShowType.WRITE;
		// Portrait keeps the action bar title and a bottom toolbar; landscape uses the horizontal
		// container with its own bars.
		if (isPortrait()) {
			// The four report classes cover orientation times write mode, e.g. a landscape write
			// report gets IFReportUI4PhoneHorizontalWrite.
			if (isWrite) {
				reportUI = new IFReportUI4PhoneWrite(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID,
						getShowType(), isFavourite, this, entryID, isWidth, isHeight, currentScale);
			} else {
				reportUI = new IFReportUI4Phone(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID,
						getShowType(), isFavourite, this, entryID, isWidth, isHeight, currentScale);
			}
		} else {
			if (isWrite) {
				reportUI = new IFReportUI4PhoneHorizontalWrite(this.getContext(), jsCx, parentScope, uiTitle, pagedata,
						sessionID, getShowType(), isFavourite, this, entryID, isWidth, isHeight, currentScale);
			} else {
				reportUI = new IFReportUI4PhoneHorizontal(this.getContext(), jsCx, parentScope, uiTitle, pagedata,
						sessionID, getShowType(), isFavourite, this, entryID, isWidth, isHeight, currentScale);
			}
		}
		reportUI.setSwipeListener(this);
		reportUI.setList(sList, vList, cacheEveryCellValueList);
		// Write data held here goes only to a write report, and only when it is not empty.
		if (isWrite && IFStringUtils.isNotEmpty(writeData)) {
			reportUI.setWriteData(writeData);
		}
		// Reattached on every rebuild because reportUI is a new object each time.
		pull2RefreshLayout.setVerticalScrollStatusListener(reportUI.getVerticalScrollStatusListener());

		//初始化 js内容区
		initJSContentPane();
	}

	@Override
	protected void loadReportComplete(JSONObject pagedata, String sessionID) {

		putFitConfigFormReportToPage(pagedata);
		this.sessionID = sessionID;
		// The session id is also recorded in IFContextManager.
		IFContextManager.setCurrentSessionid(sessionID);

		// With null pagedata the failure is only logged and the current report view stays in
		// place.
		if (pagedata == null) {
			IFLogger.error("Load PageData Failed!");
		} else {
			removeReportUI();
			// Example: reportTotalPage 5 and currentPageIndex 3 without sheets set totalPages to 5
			// and currentPageIndex to getPageIndexInSheet(3); with sheets, sheetTotalPage goes
			// into this sheet's slot instead.
			int total = pagedata.optInt("reportTotalPage", 0);
			// Without a total in pagedata the counts held here are written into it; otherwise
			// pagedata's counts update the local state.
			if (total == 0) {
				try {
					pagedata.put("reportTotalPage", getTotalPages());
					pagedata.put("currentPageIndex", getReportTotalIndex(reportSheetIndex, currentPageIndex));
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			} else {
				currentPageIndex = getPageIndexInSheet(pagedata.optInt("currentPageIndex", 1));
				if (sheets != null && sheets.length > 0) {
					int sheetPageCount = pagedata.optInt("sheetTotalPage", 1);
					sheetTotalPageList.set(reportSheetIndex, sheetPageCount);
				} else {
					totalPages = total;
				}
			}

			// The content pane object gets the reconciled index and total.
			contentPaneObject.setCurrentPageIndex(currentPageIndex);
			contentPaneObject.setReportTotalPage(getTotalPages());

			setNodeInfo(pagedata, node);
			if (reportUI != null) {
				root.removeView(reportUI);
			}
			initReportUI(pagedata);
			initOperator();
			initReportListeners();

			// Toolbar buttons are adjusted once the new reportUI and its listeners exist, before
			// the view is added.
			doToolBarHideOrShowSomeButton();

			root.addView(reportUI);

			// The report is now the visible page; "afterload" fires only after it is added.
			isNowPrameterOrPageUI = false;
			fireEvent("afterload");
		}
	}

	/*
	 * 初始化参数界面
	 */
	@Override
	public void justInitParameterUI(JSONObject pageData) {
		parameterUI = new IFParameterUI4Phone(
				getContext(),
				jsCx,
				parentScope, pageData,
				this.getBaseUrl(),
				this.getShowType(),
				this.getEntryID());
		parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		parameterUI.setSelectListener(new SelectListener() {

			@Override
			public void onOK(JSONObject pageData) {
				if (pageData != null) {
					// During a refresh only the layout state changes; a new query drops the cached
					// page images and resets the pull layout's status.
					if (IFContextManager.isDoingRefresh()) {
						changeLayoutState(true);
					} else {
						//如果点击查询按钮需要清除缓存
						IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
						if (pull2RefreshLayout != null) {
							pull2RefreshLayout.clearStatus();
						}
					}

					// The page data is cached before the report is shown.
					cachePageData(pageData);
					cacheShowValueData(pageData);
					showQueriedReport(pageData);
				}
			}

			@Override
			public void onCancel() {
				cancelParameterUI();
			}
		});
	}

	/**
	 * The parameter page was queried: swaps it for the report of pageData.
	 */
	protected void showQueriedReport(JSONObject pageData) {
		removeView(parameterUI);
		// The parameter page hid the action bar; the report shows it again.
		toShowActionBar();
		loadReportComplete(pageData, sessionID);
	}

	/**
	 * The parameter page was cancelled.
	 */
	protected void cancelParameterUI() {
		doWhenParameterUICancel();
	}

	@Override
	protected void showContentPaneView() {
		// 显示报表展示界面
		if (reportUI != null) {
			// root is emptied before the parameter page is taken off this view and the report is
			// put back.
			root.removeAllViews();
			removeView(parameterUI);
			root.addView(reportUI);
		}
		isNowPrameterOrPageUI = false;
	}

	@Override
	public void removeReportUI() {
		if (reportUI != null) {
			root.removeView(reportUI);
		}
	}

	@Override
	protected IFReportShowType getShowType() {
		// Example: a URL report whose "op" parameter parses as WRITE opens in write mode; missing
		// parameters or any other op give VIEW.
		if (node == null) {
			if (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE) {
				return IFReportShowType.WRITE;
			} else {
				return IFReportShowType.VIEW;
			}
		} else {
			// An entry-node report takes its show type from the node.
			return node.getShowType();
		}
	}
}
