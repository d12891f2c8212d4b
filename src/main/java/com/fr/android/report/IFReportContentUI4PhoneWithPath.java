/*
 * Shows a phone report opened by a plain url with parameters, loading its JSON page data straight
 * from that url. Opening by url and by FSID take the same path: with a session among the
 * parameters the page goes through loadJSONWhenDynamic, otherwise the data is fetched with a wait
 * dialog and this object as the callback. Refresh releases the session and fetches again, and
 * write or view mode follows the url or the "op" parameter.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONObject;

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
		// The sessionID key alone decides the branch; its value is not read here.
		if(parameters != null && parameters.containsKey("sessionID")){
			loadJSONWhenDynamic();
		} else {
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, this.getContext());
		}
	}
	
	@Override
	protected void preLoad4FSID(){
		preLoad4Url();
	}
	
	@Override
	public void doRefreshPage(){
		// The session is released before the new request; a result goes to loadFromRefresh and a
		// failure to changeLayoutState(false).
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
                        changeLayoutState(false);
					}
        	
        }, this.getContext());
	}
	
	@Override
	protected IFReportShowType getShowType(){
		// The url is checked first, so "op=write" anywhere in it gives WRITE. Otherwise a missing
		// map, or an "op" that does not parse to WRITE, gives VIEW.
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
	
	/**
	 * Builds the report in place and applies its submit settings after the view is attached.
	 */
	@Override
	protected void showQueriedReport(JSONObject pageData) {
		removeReportUI();
		setNodeInfo(pageData, node);
		initReportUI(pageData);
		initReportListeners();
		doToolBarHideOrShowSomeButton();
		initOperator();
		removeView(parameterUI);
		toShowActionBar();
		root.addView(reportUI);
		reportUI.setSubmitParas(unloadCheck, hasSubmitButton);

		if(reportUI.getBottomPhoneBar()!=null){
			// The filter button is shown only when the report has a parameter page.
			reportUI.getBottomPhoneBar().hideFilter(hasParameterPage?false:true);
		}
	}

	/**
	 * Cancelling the parameter page closes the whole Activity, so the context must be an Activity.
	 */
	@Override
	protected void cancelParameterUI() {
		((Activity)getContext()).finish();
	}
}
