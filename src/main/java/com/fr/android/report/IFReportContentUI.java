/*
 * Drives a report screen: it fetches report JSON from the server, from cached page data or from
 * offline storage, and hands each page to the subclass's loadReportComplete for drawing. Entry
 * requests come back through this object's own load and loadFail, since it is the Callback. load
 * records the session, the submit and unload flags and the sheet names, then either opens the
 * parameter UI or moves on to page loading through loadJSON. Page numbers are kept as a total
 * index across all sheets and converted to a sheet plus an in-sheet page with sheetTotalPageList,
 * so sheets, currentPageIndex, reportSheetIndex and totalPages must be set before paging starts.
 * Cell edits, row insertion and deletion, database commits and the toolbar buttons are all passed
 * to reportUI after a null check.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFEntryNode;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because it implements Callback<JSONObject>, it is passed as the callback for the entry request
 * in preLoad4Url, preLoad4FSID and reload, so their replies run through load and loadFail.
 */
public abstract class IFReportContentUI extends IFBaseContentUI implements Callback<JSONObject>,
		IFHyperLinkDynamicHandler,IFSwipeListener {
	/**
	 * Margin in dp on each side of the report, converted with dip2px and doubled in getShowWidth
	 * and getShowHeight.
	 */
	private static final int PRE_GAP = 2;

	/**
	 * Pixel height used in place of the action bar when the activity has none; it is subtracted as
	 * is, with no dp conversion.
	 */
	private static final int DEFAULT_ACTION_HEIGHT = 100;
    public static final int START_PAGE_INDEX = 1;

    private static final int RESERVED_REQUEST_NUM = 10;
	
	/**
	 * Key that loadFromRefresh writes into the refreshed entry JSON; loadJSON reads it to reload
	 * the page the user was on instead of page 1.
	 */
	protected static final String REFRESH_TOTAL_INDEX = "refreshTotalIndex";
	
	/**
	 * pull2RefreshLayout: the pull-to-refresh container that changeLayoutState tells to leave its
	 * refreshing state; root and reportUI hold the root layout and the report view.
	 */
	protected IFPull2RefreshLayout pull2RefreshLayout;
	protected LinearLayout root;
	protected IFReportUI reportUI;
	
	/**
	 * Request parameters for the entry request; if they already hold a "sessionID" key, both
	 * preLoad methods go to loadJSONWhenDynamic, which also adds a "pn" entry to this map.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();
	
	//保存之前编报的页数
	protected int previousPage = 0;
	
	/**
	 * Page count outside sheet mode: load first sets it to the number of sheets, then each page
	 * reply overwrites it with sheetTotalPage in WRITE mode or reportTotalPage otherwise, with 1
	 * as the default.
	 */
	protected int totalPages = 0;

	/**
	 * One-based page number inside the current sheet; getReportTotalIndex combines it with
	 * reportSheetIndex to get the index the server pages by.
	 */
	protected int currentPageIndex = START_PAGE_INDEX;
    protected int reportSheetIndex = 0;
	/**
	 * Page counts per sheet, indexed by zero-based sheet number; loadJSONWithoutParaBySheet stores
	 * each sheet's sheetTotalPage as that sheet is loaded, so getTotalPages can only count sheets
	 * that have been seen.
	 */
	protected DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);
	
	/**
	 * Cleared while the parameter UI covers the report and set again by toShowActionBar;
	 * showActionBar leaves the bar hidden while it is false.
	 */
	protected boolean canShowActionBar = true;
	
	/**
	 * Set only by enableAppearRefresh; doWhenResume then recreates the whole activity.
	 */
	protected boolean isAppearRefresh = false;
	
	/**
	 * Zoom passed with the last jump; gotoPage always passes 0, and row insertion or deletion
	 * passes the report's current scale.
	 */
	protected float currentScale = 0;
	
	/**
	 * Sheet names from the "sheets" array; a non-empty array combined with WRITE mode switches on
	 * sheet mode (isUseToShowSheetName).
	 */
	protected String[] sheets;

	/**
	 * Refreshed by load and by putFitConfigFormReportToPage, which also writes it into pages that
	 * arrive without one.
	 */
	protected JSONObject fitConfig;
	/**
	 * True only in WRITE mode when reportAttr does not turn it off; it decides whether the save
	 * and submit buttons are kept.
	 */
	protected boolean hasSubmitButton;
	/**
	 * Read from reportAttr with a default of true; when a reply has no reportAttr the earlier
	 * value is kept.
	 */
	protected boolean unloadCheck;

	/**
	 * Pending entries; needSubmit reports true while either sList or vList is non-empty, as long
	 * as reportUI exists.
	 */
	protected List<IFWriteDataNode> sList = new ArrayList<IFWriteDataNode>();
	protected List<IFWriteDataNode> vList = new ArrayList<IFWriteDataNode>();
	protected List<IFWriteDataNode> cacheEveryCellValueList = new ArrayList<IFWriteDataNode>();
	
	/**
	 * Gives every instance the same fixed view id.
	 */
	public IFReportContentUI(Context context, String url, IFBaseViewCacheValue cache) {
        super(context, url, cache);
        setId(999);
    }

    /**
     * Builds the view without a cached base view value.
     */
    public IFReportContentUI(Context context, String url) {
        this(context, url, null);
    }

    protected String writeData;
	
	/**
     * 设置可写数据，来自临时缓存页面的填报报表会同步给reportUI
     *
     * @param writeData writeData
     */
    public void setWriteData(String writeData) {
        // The value is always stored, but it reaches reportUI only for a temporary cache page in
        // WRITE mode when reportUI already exists and the string is not empty.
        this.writeData = writeData;
        if(IFContextManager.isFromTempPage()) {
            if (reportUI != null) {
                if (IFReportShowType.WRITE == getShowType()) {
                    if(IFStringUtils.isNotEmpty(writeData)) {
                    	reportUI.setWriteData(writeData);
                    }
                }
            }
        }
    }
	
	//for report JSContentPane
	public void initReportListeners() {
		// contentListeners is filled from reportAttr in load, so this has to run after both load
		// and the creation of reportUI to have any effect.
		if(reportUI != null && contentListeners != null) {
			reportUI.setReportListeners(contentListeners);
		}
	}
  //for JS add report button
	public boolean needSubmit() {
		// False whenever reportUI is null, even if sList or vList still hold entries.
		return reportUI != null && (reportUI.needSubmit() || !sList.isEmpty() || !vList.isEmpty());
	}
	
	protected void initJSContentPane() {
		if(contentPaneObject != null){
			// The JS pane gets the report grid only in WRITE mode; it is linked back to this view
			// in every case.
			if(IFComparatorUtils.equals(getShowType(), IFReportShowType.WRITE) && reportUI != null){
				contentPaneObject.curLGP.setGrid(reportUI);
			}
			contentPaneObject.setReportContentUI(this);
		}
	}

    @Override
    public void doRefreshPage() {
        // Releases the old session first, then sets the refresh flag so that changeLayoutState,
        // called on success or failure, can close the pull-to-refresh animation.
        refreshChangeStateAndReleaseSessionID();
        IFContextManager.setDoingRefresh(true);
        IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "fs_main", "entry_report", parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject obj) {
                // Goes through loadFromRefresh rather than load, so the page and sheet being shown
                // are kept.
                loadFromRefresh(obj);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        });
    }
	
	/**
	 * Screen width minus the margin on both sides; if the screen is 1080 px wide and the doubled
	 * margin converts to 8 px, the result is 1072.
	 */
	protected int getShowWidth() {
		int showWidth;
		int gap = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
		if (IFDeviceUtils.isPortrait(getContext())) {
			showWidth = IFDeviceUtils.getScreenWidth(getContext()) - gap;
		} else {
			showWidth = IFDeviceUtils.getScreenWidth(getContext()) - gap;
		}
		return showWidth;
	}

	/**
	 * Needs an Activity context, because it casts getContext() and reads the window's visible
	 * frame, whose top is the space taken above the content.
	 */
	protected int getShowHeight() {
		int showHeight;
		Rect frame = new Rect();     
		Activity activity = (Activity)(getContext()); 
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int gap = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
		if (IFDeviceUtils.isPortrait(getContext())) {
			ActionBar actionBar = ((Activity)getContext()).getActionBar();
			int actionBarHeight = actionBar == null ? DEFAULT_ACTION_HEIGHT : actionBar.getHeight();
			// Portrait also removes a 50 dp filter bar and the action bar; with a 1920 px screen,
			// an 8 px margin, a filter bar of 100 px, a frame top of 50 and an action bar of 112,
			// the height is 1920 - 8 - 100 - 50 - 112 = 1650.
			showHeight = IFDeviceUtils.getScreenHeight(getContext()) - gap - IFHelper.dip2px(getContext(), 50) - frame.top - actionBarHeight;	//有filter栏
		} else {
			// Landscape removes only the frame top and the margin; on a pad the action bar height
			// from IFContextManager is removed as well.
			showHeight = IFDeviceUtils.getScreenHeight(getContext()) - frame.top - gap;
			if(IFContextManager.isPad()) {
				int actionBarHeight = IFContextManager.getActionBarHeight(getContext());
				showHeight = showHeight - actionBarHeight;
			}
		}
		return showHeight;
	}

	/**
	 * Picks one of three routes: an existing sessionID goes through the dynamic two-step request,
	 * cached page data is drawn at once unless the parameter or page UI is active, and otherwise
	 * the URL is requested with empty op and cmd and the reply goes to load.
	 */
	protected void preLoad4Url() {
		if (parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else if (getCachePageShowData() != null  && !isNowPrameterOrPageUI) {
			loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
		} else {
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
		}
	}
	
	protected void changeLayoutState(boolean isSuccess) {
		// Acts only while a pull refresh is running and clears the flag at once, so later page
		// loads do not call exitRefresh a second time.
		if(IFContextManager.isDoingRefresh()) {
			if(pull2RefreshLayout != null) {
				pull2RefreshLayout.exitRefresh(isSuccess);
			}
			IFContextManager.setDoingRefresh(false);
		}
	}
	
	protected void loadFromRefresh(JSONObject result) {
		// A null reply, or one carrying an "exception" key, counts as a failed refresh.
		if(result == null || result.has("exception")) {
			changeLayoutState(false);
		} else {
			int totalIndex = getReportTotalIndex(reportSheetIndex, currentPageIndex);
			// Stores the total index of the page being shown so that loadJSON reloads that page;
			// the string "true" under fromrefresh is read by optBoolean in startToLoadParameterUI,
			// which treats it as true. If a put fails, the error is ignored and the reload falls
			// back to page 1.
			try { result.put(REFRESH_TOTAL_INDEX, totalIndex);
			result.put("fromrefresh", "true"); } catch (Exception e) { }
			load(result);
		}
	}
	
	/**
	 * Like preLoad4Url, but online requests go to fs_main and entry_report, and cached page data
	 * also publishes its session to IFContextManager and the JS side before drawing.
	 */
	protected void preLoad4FSID() {
		if (parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else if (getCachePageShowData() != null  && !isNowPrameterOrPageUI) {
			sessionID = getCachePageShowData().optString("sessionID");
			IFContextManager.setCurrentSessionid(sessionID);
			initJSSessionID(sessionID);
			loadReportComplete(getCachePageShowData(), sessionID);
		} else if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
			IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "fs_main", "entry_report", parameters, this);
		}else {
			JSONObject jsonData = getCacheContentData();
			if(jsonData != null) {
				if(IFContextManager.isFromTempPage()) { //临时缓存的页面
					doWhenFromTempPage("" + getEntryID(), jsonData);
				}else {
					load(jsonData);
				}
			} else {
				// No stored content in offline mode: only a toast is shown and nothing loads.
				String temp = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_no_offline_data")); 
				IFUIMessager.toast(myContext, temp, 1000);
			}
		}
	}

    private void loadWhenGetSessionid(JSONObject jsonData) {
        load(jsonData);
    }

    /**
     * Gets an offline write session for the template id and stores it under "sessionid", the key
     * load reads, before passing the cached content on; a parse error or a failed lookup shows the
     * offline error in red and nothing is loaded.
     */
    private void doWhenFromTempPage(String templateID, final JSONObject cacheContent) {
    	final String offlineError = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_offline_error")); 
        IFTempStorageDataHelper.doGetOfflineWriteSession(templateID, new Callback<String>(){

			@Override
			public void load(String jsonData) {
				try {
				    String sessionID = IFTempStorageDataHelper.getSessionFromString(jsonData);
				    cacheContent.put("sessionid", sessionID);
                    //根据session发起正式请求
				    loadWhenGetSessionid(cacheContent);
				} catch (Exception e){
				    IFUITopMessager.topInfo(myContext, offlineError, IFUIConstants.TEXT_COLOR_RED);
				}
			}

			@Override
			public void loadFail() {
				IFUITopMessager.topInfo(myContext, offlineError, IFUIConstants.TEXT_COLOR_RED);
			}
        });
    }
	
	/**
	 * Reads the page cached under total index num; the page count comes from sheetTotalPage in
	 * WRITE mode and reportTotalPage otherwise, and num is turned into the page inside its sheet.
	 * Does nothing when node is null.
	 */
	protected void loadReportPageOffLine(int num) {
		if(node != null) {
			JSONObject json = IFLoginInfo.getReportPageNumberJSON(getEntryID(), num);
			if(json != null) {
				if(getShowType() == IFReportShowType.WRITE) {
					totalPages = json.optInt("sheetTotalPage", 1);
				} else {
					totalPages = json.optInt("reportTotalPage", 1);
				}
				currentPageIndex = getPageIndexInSheet(num);
				changeLayoutState(true);
				loadReportComplete(json, sessionID);
			} else {
				// No cached page for this index: a red top message is shown and the current page
				// stays.
				String temp2 = IFInternationalUtil.getString(getContext(), "fr_no_data_next_page");
				IFUITopMessager.topInfo(getContext(), temp2, IFUIConstants.TEXT_COLOR_RED);
			}
		}
	}
	
	/**
	 * Offline mode and temporary pages read from the page cache; online, page num is requested
	 * with the current session through the op and cmd that match the show type.
	 */
	protected void loadJSONWithoutPara(final int num) {
		if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			loadReportPageOffLine(num);
		} else {
			Map<String, String> parameter = new HashMap<String, String>();
	        parameter.put("sessionID", sessionID);
	        parameter.put("pn", num + "");
	        
	        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), parameter, new Callback<JSONObject>(){
				@Override
				public void load(JSONObject json) {
					try {
						if(getShowType() == IFReportShowType.WRITE) {
							totalPages = json.optInt("sheetTotalPage", 1);
						} else {
							totalPages = json.optInt("reportTotalPage", 1);
						}
						// Overwrites reportTotalPage with getTotalPages(), which in sheet mode is
						// the count over sheets and not the server's value.
						json.put("reportTotalPage", getTotalPages());
					} catch (Exception e) {
						IFLogger.error(e.getMessage());
					}
					changeLayoutState(true);
					// Cached under entry id and page number so that offline or temporary-page
					// visits can find this page again.
					IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), num, json);
					loadReportComplete(json, sessionID);
				}

				@Override
				public void loadFail() {
					changeLayoutState(false);
				}
	        	
	        }, getContext());
		}
	}
	
	/**
	 * A two-step request: the parameters are first posted to fr_dialog and parameters_d, the text
	 * reply is ignored, then page 1 is requested with the same map, which now also holds pn.
	 * Failures at either step are silent.
	 */
	protected void loadJSONWhenDynamic() {
		IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>(){
			@Override
			public void load(String test) {
				parameters.put("pn", 1 + "");
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), parameters, new Callback<JSONObject>(){	//再去请求
					public void load(JSONObject json) {
						loadReportComplete(json, parameters.get("sessionID"));
					}

					@Override
					public void loadFail() { }

				}, getContext());
			}

			@Override
			public void loadFail() { }
		});
	}
	
	//超链二次操作的实现
	@Override
	public void doHyperLinkDynamic(String arg) {
		// This local map hides the field of the same name, so a hyperlink request never changes
		// the stored entry parameters.
		final Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("sessionID", sessionID);
		parameters.put("__parameters__", arg); 
		//进行二次请求
		IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>(){
			
			@Override
			public void load(String test) {
				parameters.put("pn", 1 + "");
				//再去请求
				IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), getLoadOp(), getLoadCmd(), parameters, new Callback<JSONObject>(){
					public void load(JSONObject json) {
						loadReportComplete(json, parameters.get("sessionID"));
					}

					@Override
					public void loadFail() { }
				});
			}

			@Override
			public void loadFail() { }
		});
	}
	
	/**
	 * Works in both directions: a page that carries fitConfig updates the field, and a page
	 * without it receives the stored one. When the field is null, put adds no key.
	 */
	protected void putFitConfigFormReportToPage(JSONObject pageData) {
		if(pageData != null) {
			try {
				if(pageData.has("fitConfig")) {
					fitConfig = pageData.optJSONObject("fitConfig");
				} else {
					pageData.put("fitConfig", fitConfig);
				}
			} catch (Exception e) {}
		}
	}

    protected abstract void initReportUI(JSONObject json);
	
	/**
	 * Pages without a nodeType are marked as CPT; JSON errors are only logged.
	 */
	protected void checkPageDataNodeType(JSONObject json) {
		if(json != null && !json.has("nodeType")) {
			try {
				json.put("nodeType", IFNodeType.CPT.toInt());
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}
	}
	
	protected String getBaseUrl() {
		return IFBaseFSConfig.getCurrentUrl();
	}
	
	/**
	 * Returns the part of url before '?', so "path?a=1" gives "path"; a url with no '?', or one
	 * starting with '?', falls back to the base server URL.
	 */
	protected String getBaseUrlFromURL() {
		if(IFStringUtils.isNotEmpty(url)) {
			int index = url.indexOf("?");
			if(index > 0) {
				return url.substring(0, index);
			}
		}
		return IFBaseFSConfig.getBaseServerURL();
	}
	
	protected abstract void initRootPaneAndTitleActionBar(Context context);

    public abstract void removeReportUI();

    protected abstract void loadReportComplete(JSONObject pageData, String sessionID);
	
	/**
	 * Main callback for the entry request; the order matters because the session must be recorded
	 * before any page or parameter request that sends it.
	 */
	@Override
	public void load(JSONObject json) {
		cacheContentData(json);
		// Starts true only in WRITE mode and is then ANDed with reportAttr's hasSubmitButton, so
		// reportAttr can turn the button off but never on.
		hasSubmitButton = (getShowType() == IFReportShowType.WRITE);
		
		sessionID = json.optString("sessionid");
		//add SessionID To Online
		IFOnlineManager.getInstance().addSession(sessionID);
		IFContextManager.setCurrentSessionid(sessionID);
        //保存当前的sessionID
        initJSSessionID(sessionID);

		JSONObject attr = json.optJSONObject("reportAttr");
		if(attr != null) {
			unloadCheck = attr.optBoolean("unloadCheck", true);
			hasSubmitButton &= attr.optBoolean("hasSubmitButton", true);
			contentListeners = attr.optJSONArray("listeners");
		}
		
		fitConfig = json.optJSONObject("fitConfig");
		
		
		JSONArray sheetsJson = json.optJSONArray("sheets");
		if(sheetsJson!= null && sheetsJson.length() > 0) {
			// Sets totalPages and sheets only for a non-empty array; otherwise both keep their
			// earlier values.
			totalPages = sheetsJson.length();
			sheets = getSheetsByJsonArray(sheetsJson);
		}
		
		JSONArray para = json.optJSONArray("parameter");
		// The parameter page is used only when "parameter" is a non-empty array and isShowWindow
		// is true; a missing key or an empty array turns it off.
		hasParameterPage = json.has("parameter");
		if(para == null || para.length() == 0) {
			hasParameterPage = false;
		}
		hasParameterPage = hasParameterPage && json.optBoolean("isShowWindow");
		if(hasParameterPage) { //加载参数展示界面时的相应操作
			startToLoadParameterUI(json);
		} else {
			loadJSON(json, sheetsJson);
		}
		
		// Stores the three flags so that resetWithBaseCacheVaue can restore the buttons without
		// this JSON.
		cacheBaseViewCaches(unloadCheck, hasParameterPage, hasSubmitButton);
	}

	@Override
	public void loadFail() {
		changeLayoutState(false);
		// The dialog is shown only while the activity is running; its button dismisses the dialog
		// and finishes the activity.
		if(IFContextHelper.isActivityRunning(getContext())) {	//生命周期结束时，不进行弹出的显示
			String temp = getErrorInfo();
			IFUIMessager.operation(getContext(), temp, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					IFUIMessager.dismiss();
					((Activity) getContext()).finish();
				}
			});
		}
	}
	
	protected String getErrorInfo() {
		String str1 = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_unable_connect_internet_offline_mode"));
		String str2 = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_check_connection_settings"));
        // Picks the connection-settings message when the app is used from outside, and the
        // offline-mode message otherwise.
        return IFWelcome.isOutAppUsing ? str2 : str1;
	}
	
	protected void loadJSON(JSONObject json, JSONArray sheetsArray) {
		// Starts at page 1 unless a refresh stored the page that was on screen.
		int totalIndex = json.optInt(REFRESH_TOTAL_INDEX, START_PAGE_INDEX);
		if(sheetsArray != null && sheetsArray.length() > 0 && getShowType() == IFReportShowType.WRITE) {
            loadJSONWithoutParaBySheet(totalIndex);
		} else {
            loadJSONWithoutPara(totalIndex);
		}
	}

	//显示参数界面
	@Override
	protected void showParaEditView() {
		// Removing the view before adding it brings it to the top, and it avoids adding a view
		// that already has a parent, which Android rejects.
		if(parameterUI != null) {
			removeView(parameterUI);
			addView(parameterUI);
		}
		isNowPrameterOrPageUI = true;
	}

	//参数界面取消：还没有报表时退出，否则回到报表
	@Override
	protected void doWhenParameterUICancel() {
		// With no report loaded yet, cancelling finishes the activity; otherwise the report and
		// its action bar come back.
		removeView(parameterUI);
		if(reportUI == null) {
			((Activity) getContext()).finish();
		} else {
			toShowActionBar();
			isNowPrameterOrPageUI = false;
		}
	}

	@Override
	protected void onFragParaReturn(int widgetIndex, String value, String realValue) {
		if(parameterUI != null) {
			parameterUI.getEditorResult(widgetIndex, value, realValue);
		}
	}

	//参数界面再init中显示或隐藏
	public void startToLoadParameterUI(JSONObject json) {
		boolean fromRefresh = json.optBoolean("fromrefresh");
		if(!fromRefresh) {
			hideActionBar();
		}
		cacheParaJSON(json);
    	if(fromRefresh && parameterUI != null) {
			parameterUI.setReportRefreshIndex(reportSheetIndex, currentPageIndex);
			parameterUI.doSelectOK();
    	} else {
            justInitParameterUI(json);
			toshowParameter(json);
    	}
    	initGlobalobjectParameterUI();
    	if(parameterUI != null){
    		parameterUI.doAfterInitial();
    	}
    }
	
	//for report function with parameterPane
	protected void toshowParameter(JSONObject json) {
		// A delayed parameter page stays on screen for the user; otherwise it submits at once, and
		// is shown first only when its current values do not pass isValid. The non-delay branch
		// needs parameterUI to be set, which justInitParameterUI does not do here.
		boolean isDelay = json.optBoolean("delay");
		if(isDelay) {
			addView(parameterUI);
			//更改状态
			isNowPrameterOrPageUI = true;
   			canShowActionBar = false;
		} else {
			if(!parameterUI.isValid()) {
				addView(parameterUI);
				isNowPrameterOrPageUI = true;
	   			canShowActionBar = false;
			}
			parameterUI.doSelectOK();
		}
	}
	
	protected void hideActionBar() {
		if(((Activity) getContext()).getActionBar() != null) {
			((Activity) getContext()).getActionBar().hide();
		}
	}
	
	//显示ActionToolBar
	protected void showActionBar() {
		// Shows the bar only in portrait and only while canShowActionBar allows it.
		Configuration cf = getResources().getConfiguration();
		boolean portrait = cf.orientation != Configuration.ORIENTATION_LANDSCAPE;
		if(portrait && ((Activity) getContext()).getActionBar() != null && canShowActionBar) {
			((Activity) getContext()).getActionBar().show();
		}
	}
	
	/**
	 * Same page request as loadJSONWithoutPara but does not touch totalPages or the refresh state,
	 * and ignores failures; a page missing from the offline cache is skipped silently.
	 */
	protected void reloadJSONWithoutPara(final int num) {
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			JSONObject json = IFLoginInfo.getReportPageNumberJSON(getEntryID(), num);
			if (json != null) {
				loadReportComplete(json, sessionID);
			}
		} else {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("sessionID", sessionID);
			parameter.put("pn", num + "");

			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), parameter, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject json) {
					IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), num, json);
					loadReportComplete(json, sessionID);
				}

				@Override
				public void loadFail() {
				}

			}, getContext());
		}
	}
	
	//点击cell后，提交后的结果的传返
	@Override
	public void doBackContentFromEdit(int requestCode, int resultCode, Intent data) {
		// RESULT_OK returns from a cell or parameter editor, RESULT_FIRST_USER with request 21
		// returns from the page gallery started by toShowPage, and RESULT_CANCELED restores the
		// cell.
		if (resultCode == Activity.RESULT_OK) {
        	doSubmitWhenCellEditEnd(requestCode, resultCode, data);
        } else if(resultCode == Activity.RESULT_FIRST_USER && requestCode == 21) {  	//跳页的回调
        	reloadJSONWithResult(requestCode, resultCode, data);
        } else if(resultCode == Activity.RESULT_CANCELED) {
        	doEditCancelWhenCellEditCancelBack(requestCode, resultCode, data);
        }
	}
	
	//单元格编辑结束后的结果处理
	public void doSubmitWhenCellEditEnd(int requestCode, int resultCode, Intent data) {
		int resR = 0;
		int resC = 0;
		String real = "";
		String type = "";
        if(data != null) {
        	real = data.getStringExtra("realValue");
        	String res = data.getStringExtra("value");
        	type = data.getStringExtra("type");
        	resR = data.getIntExtra("row", -1);
        	resC = data.getIntExtra("col", -1);
        	//Report的Index
            int reportindex = data.getIntExtra("reportIndex", 1);
        	// Request codes of 100 and up come from report cells and go to reportUI; lower codes
        	// go to the parameter UI. Missing row and col read as -1, and a missing reportIndex
        	// reads as 1.
        	if(requestCode >= 100) { 
        		getSubmitResult(reportindex, resR, resC, res, real, type);
        	} else {
        		getResult(requestCode, res, real);
        	}
        }
	}
	
	public void doEditCancelWhenCellEditCancelBack(int requestCode, int resultCode, Intent data) {
		int resR = 0;
		int resC = 0;
        if(data != null) {
        	resR = data.getIntExtra("row", -1);
        	resC = data.getIntExtra("col", -1);
        	restoreNormalEdit(resR, resC);
        }
	}
	
	//根据返回的参数重新获取Report数据
	public void reloadJSONWithResult(int requestCode, int resultCode, Intent data) {
		int resR = 0;
        if(data != null) {
        	// A missing newPage extra gives page 0.
        	resR = data.getIntExtra("newPage", 0);
        	gotoPage(resR);
        }
	}
	
	//报表块，插入行
	@Override
	public void appendReportRow(String location, int reportIndex, int count) {
		doAppendDelete("append", location, reportIndex, count);
	}
	
	//报表块，删除一行
	@Override
	public void deleteReportRow(String location, int reportIndex) {
		doAppendDelete("delete", location, reportIndex, 1);
	}
	
	//请求，并且重绘，一起统一了
	private void doAppendDelete(String type, String location, int reportIndex, int count) {
 		// The location string is split into row and column for the server; the current page and
 		// the report XML are sent so the server works on the page as edited on the device.
 		Map<String, String> parameter = new HashMap<String,String>();
		parameter.put("crow", IFColumnRow.rowFromString(location) + "");
		parameter.put("ccolumn", IFColumnRow.colFromString(location) + "");
		parameter.put("reportIndex", reportIndex + "");
		parameter.put("pn", currentPageIndex + "");
		parameter.put("count", count + "");
		parameter.put("tableId", "tableId");
		parameter.put("beforePoint", "false");
		parameter.put("sessionID", sessionID);      	
		if(reportUI != null) {
			parameter.put("reportXML", reportUI.generateReportXML());
		}
		IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_write", type + "_w_data", parameter, new Callback<JSONObject>(){	
			
			@Override
			public void load(JSONObject json) {
				// On success the same page is reloaded through gotoPageWithScale with the report's
				// zoom kept; a null reply does nothing.
				if (json != null) {
                    float scale = reportUI == null ? 0 : reportUI.getCurrentScale();
                    if(sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE) {
                    	gotoPageWithScale(getReportTotalIndex(reportIndex, currentPageIndex), scale);
                    } else {
                    	gotoPageWithScale(getReportTotalIndex(reportIndex, currentPageIndex), scale);
                    }
                }
			}

			@Override
			public void loadFail() {
				IFUIMessager.toast(IFContextManager.getDeviceContext(), "", 300);
			}
		});
	}
	
	public void getResult(int requestCode, String res, String real) {
		if(parameterUI != null) {
			parameterUI.getResult(requestCode, res, real);
		}
	}
	
	//提交单元格编辑的结果
	public void getSubmitResult(int reportIndex, int row, int column, String res, String real, String type) {
		showActionBar();
		if(reportUI != null) {
			reportUI.getSubmitResult(reportIndex, row, column, res, real, type);
		}
	}


    @Override
	public void onFragWriteReturn(int reportIndex, int column, int row, String type, String DisplayValue, String realValue) {
		showActionBar();
		if(reportUI != null) {
			reportUI.onFragReturn(reportIndex, column, row, type, DisplayValue, realValue);
		}
	}

	//恢复普通编辑状态
	public void restoreNormalEdit(int row, int col) {
		if(reportUI != null) {
			reportUI.restoreNormalEdit(row, col);
		}
	}
	
	/**
	 * Connects the report's toolbar buttons to this class: filter hides the action bar and opens
	 * the parameter UI, collect toggles the favourite, and the page buttons open the gallery or
	 * step one page.
	 */
	protected void initOperator() {
		if(reportUI != null) {
			reportUI.setOperator(new Operator() { 

				//fr_tooltip_filter
				@Override
				public void doFilter() {
					hideActionBar();
					filter();
				}
				
				//fr_tooltip_collect
				@Override
				public void doCollection() {
					collectAction(node);
				}
				
				//fr_tooltip_page_number
				@Override
				public void showPages() {
					toShowPage();
				}
				
				//fr_tooltip_previous_page
				@Override
				public void doLastPage() {
					toLastPage();
				}
				
				//fr_tooltip_next_page
				@Override
				public void doNextPage(int totalPages) {
					toNextPage(totalPages);
				}
			});
		}
	}

    /**
     * Takes a one-based total index and looks up its zero-based sheet with getValueIndex(total -
     * 1); outside sheet mode the sheet is always 0.
     */
    protected int getReportSheetIndex(int totalPageIndex) {
        return isUseToShowSheetName() ? sheetTotalPageList.getValueIndex(totalPageIndex - 1) : 0;
    }
	
	/**
	 * 求得真正的来自于服务器之间method的pageIndex
	 * @param reportIndex
	 * @param currentPageIndex
	 * @return 之前出结果都是电子表格，通过index表示sheet,所有的都叠加到了同一个分页。
	 * 这样分页就超多了，找个问题取得真实的分页和真实的sheet。
	 */
	protected int getReportTotalIndex(int reportIndex, int currentPageIndex){
		if(isUseToShowSheetName()){		//适用于能够使用sheetNameArray的地方
			final int v = sheetTotalPageList.getRangeValue(0, reportIndex);
			return v + currentPageIndex;
		}else{
			return currentPageIndex;
		}
	}

	
	/**
	 * 总页码在当前sheet中的页码
	 * @param totalPageIndex
	 * @return
	 */
	protected int getPageIndexInSheet(int totalPageIndex){
		if(isUseToShowSheetName()){
			int reportIndex = getReportSheetIndex(totalPageIndex);
			int value = sheetTotalPageList.getRangeValue(0, reportIndex);
			return totalPageIndex - value;
		}else{
			return totalPageIndex;
		}
	}

    /**
     * Total index num is split into a sheet and an in-sheet page; the server gets reportIndex and
     * pn, while both caches and the reply's currentPageIndex use the total index.
     */
    public void loadJSONWithoutParaBySheet(final int num) {
        int reportIndex = getReportSheetIndex(num);
        /**
         * 这个页面通过reportIndex和pageIndex标记取得真实分页的pn
         */
        final String noNextData = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_no_data_next_page"));
        int pn = getPageIndexInSheet(num);

        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            JSONObject json = IFLoginInfo.getReportPageNumberJSON(getEntryID(), num);
            try {
                if (json != null) {
                    if (sheets != null && sheets.length > 0) {
                        // The loaded sheet's page count is stored, which can change
                        // getTotalPages(); it is read afterwards so reportTotalPage includes it.
                        final int sheetPageNumber = json.optInt("sheetTotalPage", 1);
                        sheetTotalPageList.set(reportIndex, sheetPageNumber);
                    }
                    json.put("currentPageIndex", num);
                    json.put("reportTotalPage", getTotalPages());
                    changeLayoutState(true);
                    loadReportComplete(json, sessionID);
                } else {
                    IFUITopMessager.topInfo(getContext(), noNextData, IFUIConstants.TEXT_COLOR_RED);
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        } else {
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("sessionID", sessionID);
            parameter.put("reportIndex", reportIndex + "");
            parameter.put("pn", pn + "");
            // This copy hides the field for use in the callback; the field reportSheetIndex is not
            // updated here.
            final int reportSheetIndex = reportIndex;
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), getLoadOp(), getLoadCmd(), parameter, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject json) {
                    try {
                        if (sheets != null && sheets.length > 0) {
                            final int sheetPageNumber = json.optInt("sheetTotalPage", 1);
                            sheetTotalPageList.set(reportSheetIndex, sheetPageNumber);
                        }
                        json.put("currentPageIndex", num);
                        json.put("reportTotalPage", getTotalPages());
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    changeLayoutState(true);
                    IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), num, json);
                    loadReportComplete(json, sessionID);
                }

                @Override
                public void loadFail() {
                    changeLayoutState(false);
                }
            }, getContext());
        }
    }
	
	//Parameter参数中，已经拿到了控件需要的信息
	public void justInitParameterUI(JSONObject json) { }
	
	//总页数统一放到这个方法中，随用随取。
	protected int getTotalPages() {
		// Sheet mode counts from sheetTotalPageList over all sheets; otherwise the last totalPages
		// value is returned.
		return isUseToShowSheetName() ? sheetTotalPageList.getRangeValue(0, sheets.length) : totalPages;
	}
	
	/**
	 * Copies the node's title, type and id into the page JSON; with no node the JSON is left
	 * unchanged.
	 */
	protected void setNodeInfo(JSONObject json, IFEntryNode node) {
		if(node != null) {
			try {
				json.put("nodeTitle", node.getText());
				json.put("nodeType", node.getType());
				json.put("entryId", "" + node.getId());
			} catch (JSONException e) {
				IFLogger.error("Error in loadReport");
			}
		}
	}
	
	protected void collectAction(IFEntryNode node) {
		if(node != null && reportUI != null) {
			try {
				// Toggles the favourite: a node already in the local favourites is removed, any
				// other node is added.
				if (IFLocalHistory.getFavourite().contains(node)) {
	                node.setFavorite(false, getContext(), reportUI.getBottomPhoneBar());
	            } else {
	                node.setFavorite(true, getContext(), reportUI.getBottomPhoneBar());
	            }
			} catch (IOException e) {
				IFLogger.error(e.getMessage());
			}
		}
	}

	/**
	 * Each entry is converted with optString; a null or empty array gives an empty array, never
	 * null.
	 */
	protected String[] getSheetsByJsonArray(JSONArray array) {
		if(array == null || array.length() == 0) {
			return new String[0];
		}
		String[] res = null;
		int length = array.length();
		res = new String[length];
		for(int i = 0; i < length; i++) {
			res[i] = array.optString(i);
		}
		return res;
	}

    /**
     * The filter button is hidden or shown to match the argument.
     */
    protected void doShowOrHideFilterButton(boolean show) {
        if(reportUI != null && reportUI.getBottomPhoneBar() != null) {
            reportUI.getBottomPhoneBar().hideFilter(!show);
        }
    }

    /**
     * Can only hide: passing true leaves the button as it is. The title UI is cast to the pad
     * toolbar or the phone action bar depending on isPad.
     */
    protected void doShowOrHideSubmitButton(boolean show) {
        if(reportUI != null && !show && reportUI.getTitleUI() != null) {
            if(IFContextManager.isPad()) {
                ((IFToolBar4Pad)reportUI.getTitleUI()).hideSubmit();
            } else {
                ((IFTopActionViewBar)reportUI.getTitleUI()).removeBtnWithTag(308317);
            }
        }
    }

    protected void doShowOrHideSaveButton(boolean show) {
        if(reportUI != null && !show && reportUI.getTitleUI() != null) {
            if(IFContextManager.isPad()) {
                ((IFToolBar4Pad)reportUI.getTitleUI()).hideSave();
            } else {
                ((IFTopActionViewBar)reportUI.getTitleUI()).removeBtnWithTag(3473);
            }
        }
    }

    /**
     * The collect button is hidden for reports opened from outside the app or from a plain url.
     */
    protected void doShowOrHideCollectButton(String url) {
        if(isFromOutUrl(url) && reportUI != null && reportUI.getBottomPhoneBar() != null) {
            reportUI.getBottomPhoneBar().hideCollect();
        }
    }
	
	/**
	 * Restores the flags and buttons from the cached base view value rather than from JSON, and
	 * rebuilds the parameter UI when the cache says there was one.
	 */
	public void resetWithBaseCacheVaue() {
		if (baseViewCacheValue != null) {
			hasParameterPage = baseViewCacheValue.isHasParameterUI();
            doShowOrHideFilterButton(hasParameterPage);
            doShowOrHideSaveButton(baseViewCacheValue.isHasSubmitButton() && getShowType() == IFReportShowType.WRITE && node != null);
            doShowOrHideSubmitButton(baseViewCacheValue.isHasSubmitButton() && getShowType() == IFReportShowType.WRITE);
            if(reportUI != null) {
                reportUI.setSubmitParas(baseViewCacheValue.isUnloadCheck(), baseViewCacheValue.isHasSubmitButton());
            }
			if (baseViewCacheValue.isHasParameterUI()) {
				justInitParameterUI(baseViewCacheValue.getParaJSON());
				initGlobalobjectParameterUI();
			}
		}
	}

    protected void doToolBarHideOrShowSomeButton() {
        if(reportUI != null) {
            if(isUseToShowSheetName()) {
            	// The sheet name is set only when the computed index is within the sheets array.
            	final int index = getReportSheetIndex(reportUI.getCurPageIndex());
            	if(index < sheets.length && index >= 0){
            		reportUI.setSheetName(sheets[index]);
            	}
            }
            reportUI.setCellReportId();
            doShowOrHideFilterButton(hasParameterPage);
            doShowOrHideCollectButton(url);
            doShowOrHideSaveButton(hasSubmitButton && getShowType() == IFReportShowType.WRITE && node != null);
            doShowOrHideSubmitButton(hasSubmitButton && getShowType() == IFReportShowType.WRITE);
        }
    }

    /**
     * WRITE mode reads pages through fr_write and read_by_json; every other mode uses page_content
     * and json.
     */
    protected String getLoadOp() {
        return getShowType() == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    protected String getLoadCmd() {
        return getShowType() == IFReportShowType.WRITE ? "read_by_json" : "json";
    }
	
	//fr_tooltip_filter
	protected void filter() {
		if(parameterUI != null) {
			addView(parameterUI);
			start(Effectstype.SlideBottom);
		}
	}
	
	/**
	 * Runs the chosen animation on parameterUI for 500 ms.
	 */
	protected void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(parameterUI);    
    }
	
	//fr_tooltip_previous_page
	protected void toLastPage() {
		// Needs a non-null reportUI; the view is cached before moving, and on page 1 nothing is
		// loaded.
		reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
    	int temp = reportUI.getCurPageIndex() - 1;
    	if(temp > 0) {
    		reloadJSONWithoutPara(temp);
    	} 
	}
	
	//fr_tooltip_next_page
	protected void toNextPage(int totalPages) {
		reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
		// Only moves when the next page is within totalPages, the count passed in by the toolbar.
		int temp = reportUI.getCurPageIndex() + 1;
		if(temp <= totalPages) {
			reloadJSONWithoutPara(temp);
		} 
	}
	
	//fr_tooltip_page_number
	protected void toShowPage() {
		if(reportUI != null) {
			reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
		}
		Intent intent = new Intent();
		// Phones in portrait get the vertical gallery; pads and landscape get the horizontal one.
		if(!IFContextManager.isPad() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			intent.setClass(getContext(), IFGalleryActivity.class);
		} else {
			intent.setClass(getContext(), IFGalleryActivityHorizontal.class);
		}
		//此处设置 intent 参数  for  sheet name
		toSheetArrays(intent);
		// Request code 21 is the code doBackContentFromEdit expects back from the gallery.
		intent.putExtra("totalPageIndex", getReportTotalIndex(reportSheetIndex, currentPageIndex));
		intent.putExtra("totalPages", getTotalPages());
		intent.putExtra("reportID", getReportOnlyOneID4CacheImage());
		((Activity) getContext()).startActivityForResult(intent, 21);
	}

    protected boolean isUseToShowSheetName() {
        // Sheet mode: sheet names exist and the report is shown in WRITE mode; the page-index
        // conversions depend on it.
        return sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE;
    }
	
	//基于sheetName更改时的适配
	private void toSheetArrays(Intent intent) {
		// Adds the sheet names and each sheet's page count only in sheet mode.
		if(isUseToShowSheetName()){
			intent.putExtra("sheets", sheets);
			final int sheetSize = sheets.length;
			final int[] sheetsPageNumbers = new int[sheetSize];
			if(sheetSize > 0){
				for(int i = 0; i<sheetSize;i++){
					sheetsPageNumbers[i] = sheetTotalPageList.get(i);
				}
				intent.putExtra("sheetsPageNumbers", sheetsPageNumbers);
			}
		}	
	}
	
	//用于缓存页面图片的ID
	protected String getReportOnlyOneID4CacheImage() {
		// Cached page images are keyed by node id, or by url when there is no node.
		return node == null ? url : ("" + node.getId());
	}
	
	//显示出来他
	public void toShowActionBar() {
		Configuration cf = getResources().getConfiguration();
		boolean portrait = cf.orientation != Configuration.ORIENTATION_LANDSCAPE;
		// In landscape neither the bar nor the flag changes.
		if (portrait) {
            ActionBar ab = ((Activity) getContext()).getActionBar();
            if(ab != null && !ab.isShowing()) {
                ab.show();
            }
			canShowActionBar = true;
		}
	}
	
	public boolean canShowActionBar() {
		return canShowActionBar;
	}
	
	protected IFReportShowType getShowType() {
		// Reports opened without a node are always treated as VIEW.
		return node != null ? node.getShowType() : IFReportShowType.VIEW;
	}
	
	public void doWhenResume() {
		if(isAppearRefresh) {
			((Activity) getContext()).recreate();
		}
	}

	public void doWhenDestroy() {
		IFOnlineManager.getInstance().removeSession(sessionID);
	}


	@Override
	public void dbCommit(final Object o) {
		// Offline only shows a notice; online the report is checked and written first, and the
		// commit is sent after that.
		if(IFAppConfig.isOffLine) {
			IFUIMessager.info(getContext(), IFInternationalUtil.getString(getContext(), "fr_not_available_offline_state"));
				
		} else {
			if(reportUI != null) {
				reportUI.verifyAndWrite(new Callback<String>() {

					@Override
					public void load(String t) {
						doCommitCallback(o, t);
					} 
					
					@Override
					public void loadFail() { 
						IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
					}
				});
			}
		}
	}
	
	
	private void doCommitCallback(Object nativeObject, String data) {
		// The commit is sent only when the write result equals "success" ignoring case; any other
		// result is only logged.
		if (IFComparatorUtils.equalsNoCap("success", data)) {
			Map<String, String> parameters = new HashMap<String, String>();
            JSONObject para = new JSONObject();
			try {
				// The commit payload is the native object turned into JSON plus the current JS
				// cell, the sheet number and the session, sent as one __parameters__ string.
				IFMozillaJSUtils.initNativeObject2JSON(nativeObject, para);
				para.put("location", reportUI.getCurrentJSCell());
				para.put("sheetNum", reportSheetIndex + "");
				para.put("sessionID", sessionID);
			} catch (Exception e) { IFLogger.error("error in 2 json"); }

            parameters.put("__parameters__", para.toString());
            //此处需要特别处理 Action的结果
            IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "dbcommit", "", parameters, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject o) {
                    doSubmitCallBack(o);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
                }
            });
		} else {
			IFLogger.error("Error in backout error");
		}
	}
	
	private void doSubmitCallBack(JSONObject json) {
		if(json != null) {
			// The server's callback string is run as a report action.
			reportUI.fireAction(json.optString("callback"));
		}
	}
	
	public IFReportUI getReportUI() {
		return reportUI;
	}
	
	public void enableAppearRefresh() {
		isAppearRefresh = true;
	}
	
	//连续编报时跳转的接口
	public void gotoPreviousPage() {
		// previousPage is the page recorded by the last gotoPageWithScale, so calling this twice
		// in a row swaps between two pages.
		gotoPage(previousPage);
	}

	//跳转到下一页
	@Override
	public void gotoNextPage() {
		// Stays on the last page; reportUI decides the bounds.
		if(reportUI != null && reportUI.getCurPageIndex() < reportUI.getTotalPages()) {
			gotoPage(reportUI.getCurPageIndex() + 1);
		}
	}
	
	//跳转到首页的interface
	public void gotoFirstPage() {
		// Page 1 is the first total index.
		gotoPage(1);
	}
	
	//跳转到上一页的调用接口
	@Override
	public void gotoLastPage() {
		if(reportUI != null && reportUI.getCurPageIndex() > 1) {
			gotoPage(reportUI.getCurPageIndex() - 1);
		}
	}
	
	//连续填报中跳转到指定的页面
	public void gotoPage(int page) {
		// Jumps with scale 0.
		gotoPageWithScale(page, 0);
	}
	
	//进行带缩放的跳转
	private void gotoPageWithScale(int page, float scale) {
		// Does nothing without reportUI; the current page image and previousPage are saved and the
		// sheet for the target is found before the load starts.
		if(reportUI != null) {
			reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
			previousPage = reportUI.getCurPageIndex();
			currentScale = scale;
			reportSheetIndex = getReportSheetIndex(page);
			
            if(sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE) {
                loadJSONWithoutParaBySheet(page);
            } else {
                loadJSONWithoutPara(page);
            }
		}
	}
	
	public IFBaseWidget getWidgetByCell(String line) {
		// The cell location string is split into column and row; without reportUI it returns null.
		return reportUI != null ? reportUI.getWidgetByCell(IFColumnRow.colFromString(line), IFColumnRow.rowFromString(line)) : null;
	}
	
	public IFBaseWidget getWidgetByName(String name) {
		return reportUI != null ? reportUI.getWidgetByName(name) : null;
	}
	
	public IFBaseWidget[] getWidgetsByName(String name) {
		// Returns an empty array rather than null when no report is loaded.
		return reportUI != null ? reportUI.getWidgetsByName(name) : new IFBaseWidget[0];
	}
	
	public void verifyReport() {
		if(reportUI != null) {
			reportUI.verifyReport();
		}
	}
	
	public void writeReport() {
		if(reportUI != null) {
			reportUI.writeReport();
		}
	}
	
	public void verifyAndWrite() {
		if(reportUI != null) {
			reportUI.verifyAndSubmitReport();
		}
	}
	
	protected boolean isFromOutUrl(String url) {
		// Outside use, or a url with no node, counts as coming from outside the app.
		return IFWelcome.isOutAppUsing || (IFStringUtils.isNotEmpty(url) && node == null);
	}

	@Override
	public void leave() {
		// Unregisters the session before finishing the activity.
		IFOnlineManager.getInstance().removeSession(sessionID);
		if(myContext != null) {
			((Activity) myContext).finish();
		}
	}

	@Override
	public void reload() {
		// Temporary pages keep their session; other reports release it before reloading.
		if(!IFContextManager.isFromTempPage()) {
			IFAppManager.releaseSessionID(sessionID);
			IFOnlineManager.getInstance().removeSession(sessionID);
		}
				
		// Offline and temporary pages only show a notice; online, a node goes through fs_main and
		// entry_report, and a plain url is requested with a wait dialog, both replying to load.
		if(IFAppConfig.isOffLine) {
			IFUIHelper.showNoOffLine(getContext());
		} else if(IFContextManager.isFromTempPage()) {
			String reloadInfo = IFInternationalUtil.getString(getContext(), "fr_reload_not_supported");
			IFUIMessager.toast(getContext(), reloadInfo, 1000);
		}else if(node != null) {
			IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "fs_main", "entry_report", parameters, this);
		} else {
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
		}
	}

	public void release() {
		// Clears the views and references; reportUI is released before it is set to null, and the
		// session is given up last, so myContext-based calls cannot be used after this.
		this.removeAllViews();
		parameterUI = null;
		if(reportUI != null) {
			reportUI.release();
		}
		reportUI = null;
		root = null;
		pull2RefreshLayout = null;
		parentScope = null;
		jsCx = null;
		myContext = null;
		IFAppManager.releaseSessionID(sessionID);
		IFOnlineManager.getInstance().removeSession(sessionID);
	}
	
	@Override
	public void doJSWrite() {
		//有需要提交的内容时进行提交
		if(reportUI != null && reportUI.needSubmit()) {
			reportUI.doSubmit();
		}
	}
}
