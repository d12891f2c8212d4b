/*
 * Shows a report in a right-hand panel on a tablet. It loads only from a URL, sizes the report to
 * a fraction of the screen width, and uses no action bar toolbar. Confirming the parameter panel
 * rebuilds the report directly instead of going through loadReportComplete, and cancelling slides
 * the panel out. A refresh with "fromrefresh" resubmits the existing panel instead of building a
 * new one. Page navigation and leave do nothing here.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.effects.Effectstype;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONObject;

public class IFReportContentUI4PadRightView extends IFReportContentUI4Pad {

	/**
	 * Share of the screen width given to the report; for example, a 1200 px wide screen gives
	 * (int)(5/6f × 1200) = 1000 px.
	 */
	public final static float WIDTH_RATIO = 5/6f;
	
	
	
	
	public IFReportContentUI4PadRightView(Context context, String url,Map<String, String> parameters) {
		// The display name is always the empty string.
		super(context, url, "", parameters);
	}
	
	@Override
	protected void preLoad4Url() {
		// Records the server part of the URL as the current URL before the async load, which
		// reports back to this object.
		IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url,
				null,
				null,
				parameters, this, this.getContext());

	}
	
	@Override
	protected String getBaseUrl(){
		return getBaseUrlFromURL();
	}
	
	@Override
	protected int getShowWidth() {
		return (int) (WIDTH_RATIO * IFDeviceUtils.getScreenWidth(getContext()));
	}

	@Override
	protected void initRootPaneAndTitleActionBar(final Context context) {
		// Same structure as the parent, but without an action bar toolbar, and the refresh view is
		// added with a background.
		final String str=context.getString(IFResourceUtil.getStringId(context, "fr_data_not_committed_refresh"));
		root = new LinearLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		pull2RefreshLayout = new IFPull2RefreshLayout(context);
		pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pull2RefreshLayout.addRefreshViewWithBackground(root);
		pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
			@Override
			public void doRefresh() {
				if(reportUI != null && reportUI.needSubmit()){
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
	 * Only shows a blue top message saying that loading was cancelled; it changes no state.
	 */
	public void loadCancel(){
		String cancel = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_cancel_loading"));
		IFUITopMessager.topInfo(myContext, cancel, IFUIConstants.TEXT_COLOR_BLUE);
	}
	
	@Override
	public void justInitParameterUI(JSONObject pageData) {
		parameterUI = new IFParameterUI4Pad(this.getContext(), jsCx,
				parentScope , pageData, this.getBaseUrl(), this.getShowType(), this
						.getEntryID());

		parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parameterUI.setSelectListener(new SelectListener() {

			@Override
			public void onOK(JSONObject pageData) {
				// The old view is removed before initReportUI replaces the field. setSubmitParas
				// must run after initReportUI because it works on the new view. The view is
				// attached last, once listeners, toolbar and operator are ready.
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
					
					removeReportUI();
					setNodeInfo(pageData, node);
					initReportUI(pageData);
					
					initReportListeners();
					doToolBarHideOrShowSomeButton();
					reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
					initOperator();
					removeView(parameterUI);
					root.addView(reportUI);
					
					
				}

			}

			@Override
			public void onCancel() {
				// Plays the slide-out effect before the panel is detached.
				start(Effectstype.OutRight);
				removeView(parameterUI);
			}
		});

	}
	
	/**
	 * Left empty so that no action bar margin is added, since this panel has no action bar.
	 */
	@Override
	protected void initReportUIParagms() {
		
	}
	
	@Override
	protected void doWhenParameterUICancel() {
		String cancel = null;
		// A null report view means no report was ever shown. Cancelling that first parameter step
		// only shows a message; otherwise the existing report returns.
		if (reportUI == null) {
			//第一次加载参数且点击取消参数时出现toast
			cancel = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_cancel_loading"));
			IFUITopMessager.topInfo(myContext, cancel, IFUIConstants.TEXT_COLOR_BLUE);
		} else {
			showContentPaneView();
		}
	}
	
	
	@Override
	public void startToLoadParameterUI(JSONObject pageData){
		cacheParaJSON(pageData);
		// With "fromrefresh" and an existing panel, that panel is given the current sheet and page
		// and resubmitted at once. Otherwise a new panel is built and shown.
		boolean fromRefresh = pageData.optBoolean("fromrefresh");
		if(fromRefresh && parameterUI != null){
			parameterUI.setReportRefreshIndex(reportSheetIndex, currentPageIndex);
			parameterUI.doSelectOK();
		} else {
			justInitParameterUI(pageData);
			toshowParameter(pageData);
		}
		// Global objects are set up in both cases; doAfterInitial runs only when a panel exists.
		initGlobalobjectParameterUI();
		if(parameterUI != null){
			parameterUI.doAfterInitial();
		}
		
	}

	/**
	 * Page navigation is disabled in this panel; both moves do nothing.
	 */
	@Override
	public void gotoNextPage() {
		
	}

	@Override
	public void gotoLastPage() {
		
	}

	@Override
	public void leave() {
	}
	
	

}
