package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Report view opened from a URL. A "sessionID" parameter means the report is loaded from an
 * existing session.
 */
public class IFReportContentUI4PhoneWithPath extends IFReportContentUI4Phone{
	
	public IFReportContentUI4PhoneWithPath(Context context, String url, String name, Map<String, String> parameters) {
		super(context, url, name, parameters);
	}

	public IFReportContentUI4PhoneWithPath(Context context, String url, String name, Map<String, String> parameters,
										   IFBaseViewCacheValue cache) {
		super(context, url, name, parameters, cache);
	}
	
	@Override
	protected void preLoad4Url(){
		if(parameters != null && parameters.containsKey("sessionID")){
			loadJSONWhenDynamic();
		} else {
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, this.getContext());
		}
	}
	
	@Override
	protected void preLoad4FSID(){
		if(parameters != null && parameters.containsKey("sessionID")){
			loadJSONWhenDynamic();
		} else {
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, this.getContext());
		}
	}
	
	@Override
	public void doRefreshPage(){
		// Releases the old session before requesting the report again.
		refreshChangeStateAndReleaseSessionID();
		
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null,
				parameters,
				new Callback<JSONObject>() {
					
					@Override
					public void load(JSONObject data) {
						loadFromRefresh(data);
					}

					@Override
					public void loadFail() {
                        // A failed reload only restores the layout state; the old report stays.
                        changeLayoutState(false);
					}
        	
        }, this.getContext());
	}
	
	@Override
	protected IFReportShowType getShowType(){
		// Matches "op=write" anywhere in url, and this takes precedence over the "op" parameter.
		if(IFStringUtils.isNotEmpty(url) && url.contains("op=write")){
			return IFReportShowType.WRITE;
		}
		if(parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE){
			return IFReportShowType.WRITE;
		} else {
			return IFReportShowType.VIEW;
		}
	}
	
	@Override
	protected String getBaseUrl(){
		return getBaseUrlFromURL();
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
					initOperator();
					removeView(parameterUI);
					toShowActionBar();
					root.addView(reportUI);
					// Here submit settings are applied after the view is attached.
					reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
					
					if(reportUI.getBottomPhoneBar()!=null){
						// The filter button is hidden when the report has no parameter page.
						reportUI.getBottomPhoneBar().hideFilter(hasParameterPage?false:true);
					}
				}
			}

			// Cancelling the form closes the whole Activity, so the context must be an Activity.
			@Override
			public void onCancel() {
				((Activity)getContext()).finish();
			}
		});
	}
	
	
}
