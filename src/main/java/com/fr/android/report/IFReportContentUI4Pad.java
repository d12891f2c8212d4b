/*
 * Builds and drives the tablet report screen. A constructor stores either a URL or an entry node
 * together with the parameters, builds the view tree, and then starts loading.
 * initRootPaneAndTitleActionBar puts a custom toolbar into the action bar and wraps a LinearLayout
 * root in a pull-to-refresh layout. When page data arrives, loadReportComplete fixes the page
 * counters, rebuilds the report view through initReportUI and attaches it to root. The parameter
 * panel from justInitParameterUI feeds its result back into loadReportComplete. The show type
 * decides whether a write or a view report class is created.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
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

public class IFReportContentUI4Pad extends IFReportContentUI{
	
	/**
	 * Set as the action bar's custom view; it stays null when the activity has no action bar.
	 */
	protected IFToolBar4Pad titleUI4Pad;
	
	/**
	 * url and parameters must be assigned before preLoad4Url runs, because that load reads them;
	 * the view tree is built first so the loaded data has a root to go into.
	 */
	public IFReportContentUI4Pad(Context context, String url, String name, Map<String, String> parameters) {
		super(context, name);
		this.url=url;
		this.parameters=parameters;
		initRootPaneAndTitleActionBar(context);
		preLoad4Url();
	}
	
	/**
	 * Same order as the URL constructor, but the report is identified by the node and loaded
	 * through preLoad4FSID.
	 */
	public IFReportContentUI4Pad(Context context, IFEntryNode node, String name, Map<String, String> parameters) {
		super(context, name);
		this.node=node;
		this.parameters=parameters;
		initRootPaneAndTitleActionBar(context);
		preLoad4FSID();
	}
	
	// 初始化界面
	@Override
	protected void initRootPaneAndTitleActionBar(final Context context) {
        // Resolved once here and captured by the refresh listener for its confirmation dialog.
        final String str=context.getString(IFResourceUtil.getStringId(context, "fr_data_not_committed_refresh"));
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;

	    ActionBar actionBar = activity.getActionBar();
	    if (actionBar != null) {
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowCustomEnabled(true);
	        titleUI4Pad=new IFToolBar4Pad(context, uiTitle);
	        ActionBar.LayoutParams layout=new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        actionBar.setCustomView(titleUI4Pad, layout);
	        actionBar.show();
	    }
	    
		// root holds the report view; it is added to this view only through the pull layout, never
		// directly.
		root = new LinearLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		pull2RefreshLayout=new IFPull2RefreshLayout(context);
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(
	            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.addRefreshViewNoBackground(root);
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
			@Override
			public void doRefresh() {
				
				// If the report has unsubmitted data, the refresh waits for the user: confirm
				// reloads the page, and cancel stops the refresh. The early return keeps the page
				// from reloading before the user answers.
				if(reportUI !=null && reportUI.needSubmit()){
					String sure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
					String tip = context.getString(IFResourceUtil.getStringId(context, "fr_prompt"));
					IFUIMessager.operation(context, tip,
							str, sure,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									doRefreshPage();
									IFUIMessager.dismiss();

								}
							},
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Without cancelRefresh the pull layout would stay in its
									// refreshing state after the dialog closes.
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
	
	
	
	@Override
	protected void initReportUI(JSONObject pagedata) {
		// The JS scope gets the current sheet index before the report view is built, so scripts
		// see the right sheet.
		IFMozillaJSUtils.putProperty(parentScope, "reportIndex", reportSheetIndex);		
		this.putFitConfigFormReportToPage(pagedata);
		this.checkPageDataNodeType(pagedata);
		// Four constructor variants follow: the write or view class chosen by getShowType, each
		// with an extra true flag when the node is in the favourites list.
		int entryID=IFLoginInfo.getEntryInfoIdInTable(this.getEntryID());
		int isWidth = this.getShowWidth();
		int isHeight = this.getShowHeight();		
		if(getShowType() == IFReportShowType.WRITE){
			if(node !=null && IFLocalHistory.getFavourite().contains(node)){
				reportUI = new IFReportUI4PadWrite(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID , getShowType(), true, this, entryID, isWidth, isHeight);
			}else{
				reportUI = new IFReportUI4PadWrite(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID, getShowType(),this, entryID, isWidth, isHeight);
			}
		}else{
			if(node !=null && IFLocalHistory.getFavourite().contains(node)){
				reportUI = new IFReportUI4Pad(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID, getShowType(), true, this, entryID, isWidth, isHeight);
			}else{
				reportUI = new IFReportUI4Pad(this.getContext(), jsCx, parentScope, uiTitle, pagedata, sessionID, getShowType(), this, entryID, isWidth, isHeight);
			}
		}	
		if(reportUI != null) {
			reportUI.setSwipeListener(this);
			reportUI.setList(sList, vList, cacheEveryCellValueList);			
			// Saved write data is restored only in write mode and only when it is non-empty.
			if(IFReportShowType.WRITE == getShowType() && IFStringUtils.isNotEmpty(writeData)){
				reportUI.setWriteData(writeData);
			}	
			// Hands the report view's scroll-status listener to the pull layout, so pulling is
			// judged against the report's own scroll state.
			pull2RefreshLayout.setVerticalScrollStatusListener(reportUI.getVerticalScrollStatusListener());
		}
		
		//初始化 js内容区
		initJSContentPane();
		initReportUIParagms();
	}
	

	@Override
	protected void loadReportComplete(JSONObject pagedata, String sessionID) {

		// Runs before the null check, so fit settings are applied even to null data.
		putFitConfigFormReportToPage(pagedata);
		this.sessionID = sessionID;
		IFContextManager.setCurrentSessionid(sessionID);
		
		// On null data the failure is only logged; the current report view and the counters stay
		// as they are.
		if (pagedata == null) {
			IFLogger.error("Load PageData Failed!");
		} else {
			removeReportUI();
			// A missing or zero reportTotalPage is filled in from the locally known totals.
			// Otherwise the server's currentPageIndex, which counts across the whole report, is
			// turned into an index within the sheet. The sheet's page count is then stored at
			// reportSheetIndex, or totalPages is set when there are no sheets.
			int total = pagedata.optInt("reportTotalPage", 0);
			if(total == 0) {
				try {
					pagedata.put("reportTotalPage", getTotalPages());
					pagedata.put("currentPageIndex", getReportTotalIndex(reportSheetIndex, currentPageIndex));
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			} else {
				currentPageIndex = getPageIndexInSheet(pagedata.optInt("currentPageIndex", 1));
				if(sheets != null && sheets.length > 0){
					int sheetPageCount = pagedata.optInt("sheetTotalPage", 1);
					sheetTotalPageList.set(reportSheetIndex, sheetPageCount);
				} else {
					totalPages = total;
				}
			}
			
			contentPaneObject.setCurrentPageIndex(currentPageIndex);
			contentPaneObject.setReportTotalPage(getTotalPages());
			
			setNodeInfo(pagedata, node);		
			// The old view is detached before initReportUI replaces the reportUI field; once the
			// field is replaced, the old view could no longer be reached.
			if(reportUI != null) {
				root.removeView(reportUI);
			}
			initReportUI(pagedata);
			initOperator();
			initReportListeners();

			doToolBarHideOrShowSomeButton();

			// The new view is attached only after its listeners and toolbar buttons are set up.
			root.addView(reportUI);

			isNowPrameterOrPageUI = false;
			// The afterload event fires only after the view is in root and the parameter flag has
			// been cleared.
			fireEvent("afterload");

		}
	}
	
	/**
	 * Shifts the report view down by the action bar height with a top margin. The cast assumes the
	 * view holds LinearLayout params. Any exception, such as null or differently typed params, is
	 * swallowed, and the layout is left unchanged.
	 */
	protected void initReportUIParagms() {
		try{
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) reportUI.getLayoutParams();
			params.setMargins(0, IFContextManager.getActionBarHeight(this.getContext()), 0, 0);	
			reportUI.setLayoutParams(params);
		}catch(Exception e){
			
		}
}
	
	/*
	 * 初始化参数界面
	 */
	@Override
	public void justInitParameterUI(JSONObject pageData) {
		// The panel fills this view. On OK, a refresh in progress only changes the layout state;
		// otherwise the cached page images for this report are cleared and the pull status is
		// reset. The data is then cached, the panel removed, and the report rebuilt through
		// loadReportComplete with the existing session ID.
		parameterUI = new IFParameterUI4Pad(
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

					if(IFContextManager.isDoingRefresh()){
						changeLayoutState(true);
					} else {
						//如果点击查询按钮需要清除缓存
						IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
						if(pull2RefreshLayout != null){
							pull2RefreshLayout.clearStatus();
						}
					}
					
					cachePageData(pageData);
					cacheShowValueData(pageData);
					removeView(parameterUI);
					loadReportComplete(pageData, sessionID);
				}
			}

			@Override
			public void onCancel() {
				doWhenParameterUICancel();
			}
		});
	}

	/**
	 * root is cleared before the report view is re-added, so it never holds the view twice. The
	 * flag is cleared even when there is no report view.
	 */
	@Override
	protected void showContentPaneView() {
		// 显示报表展示界面
		if(reportUI != null){
			root.removeAllViews();
			removeView(parameterUI);
			root.addView(reportUI);
		}
		isNowPrameterOrPageUI = false;
	}
	
	@Override
	public void removeReportUI(){
		if(reportUI != null){
			root.removeView(reportUI);
		}
	}
	/**
	 * 
	 * @return 显示类型
	 */

	
	@Override
	protected IFReportShowType getShowType(){
		// A node's own show type wins. Without a node, the "op" parameter decides, and null
		// parameters give VIEW.
		if(node == null){
			if(parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE){
				return IFReportShowType.WRITE;
			} else {
				return IFReportShowType.VIEW;
			}
		} else {
			return node.getShowType();
		}
	}
	
}
