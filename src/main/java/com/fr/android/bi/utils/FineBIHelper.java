/*
 * Tracks the FineBI server the user is logged into and fetches report trees from a server as JSON
 * nodes. logInto builds a FineBIServerConfig, runs its blocking login, and only on success stores
 * it in one static field and copies the credentials into the WebView cookie store. logout asks
 * that config to end the session and clears the field. The two tree methods return JSON containers
 * at once and fill them from network callbacks. Their contents therefore depend on when, and
 * whether, the load callback runs.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.utils.FineBIServerConfig.FineBILoginStatus;
import com.fr.android.ifbase.IFBase64;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FineBIHelper {

	public static final int FINE_BI_ROOT_NODE_TYPE_FAVORITE = 3;
	public static final int FINE_BI_ROOT_NODE_TYPE_MY_REPORTS = 1;
	public static final int FINE_BI_ROOT_NODE_TYPE_NORMAL = 0;
	public static final int FINE_BI_ROOT_NODE_TYPE_SHARE_TO_ME = 2;
	public static final int FINE_BI_SUB_NODE_TYPE_BI = 7;
	public static final int FINE_BI_SUB_NODE_TYPE_FR = 2;
	public static final int FINE_BI_SUB_NODE_TYPE_URL = 3;
	/**
	 * ID_VAL is the id given to the synthetic root node built by getMyBIReportByServerUrl.
	 */
	public static final int ID_VAL = -101123;
	public static final int ID_VAL1 = -101124;
	public static final int ID_VAL2 = -101125;

	/**
	 * Shared by all methods: set only by a successful logInto and reset to null by logout, so it
	 * is null whenever no login is active.
	 */
	private static FineBIServerConfig currentServerInfor;
	
	private FineBIHelper(){}
	
	/**
	 * Does nothing when no login is stored; otherwise it starts the server logout and drops the
	 * config without waiting for the request's result.
	 */
	public final static  void logout(Context context){
		if(currentServerInfor != null){
			currentServerInfor.logout(context);
			currentServerInfor = null;
		}
	}
	
	public final static FineBIServerConfig currentServerInfor(){
		return currentServerInfor;
	}
	
	/**
	 * Must run only after a successful logInto, because it dereferences currentServerInfor without
	 * a null check. It writes username, password and remember-me cookies for the server URL into
	 * the WebView cookie store.
	 */
	public final static void addCookie(Context context){
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String username = "username=" + IFCodeUtils.cjkEncode(currentServerInfor.username);
		// 密码前加两位随机数字后再做Base64编码
		String password = "password=" + IFBase64.encode((String.valueOf(Math.random()).substring(2, 4)
				+ currentServerInfor.password).getBytes());
		
	    String isremember = "fsremember=true";

	    String url = currentServerInfor.serverUrl;
		cookieManager.setCookie(url, username);
		cookieManager.setCookie(url, password);
		cookieManager.setCookie(url, isremember);
		// Syncing pushes the new cookies into the CookieManager store so WebView requests to the
		// server URL can send them.
		CookieSyncManager.getInstance().sync();
     
	}
	public final static FineBILoginStatus logInto(String serverUrl, String username, String password,Context context) {
		FineBIServerConfig serverConfig = FineBIServerConfig.initWithServerUrl(serverUrl,context);
		serverConfig.username = username;
		serverConfig.password = password;
		// Stays NetworkError if login throws; the exception is only logged and never reaches the
		// caller.
		FineBILoginStatus status = FineBILoginStatus.FineBIloginstatusNetworkError;
		try {
			status = serverConfig.login(context);
			if(status == FineBILoginStatus.FineBILoginStatusSuccessful){
				// Only a successful status replaces the stored config, so a failed attempt leaves
				// any earlier login in place.
				currentServerInfor = serverConfig;
				addCookie(context);
			}
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return status;
	}
	
	public final static String appendUrlToCurrentServerUrl(String extraUrl) {
		// The prefix comes from IFBaseFSConfig, not from the serverUrl of currentServerInfor.
		return IFBaseFSConfig.getBaseServerURL() + extraUrl;
	}

	public final static JSONArray getTreeReportByServerUrl(String serverUrl) {
		// The same array is returned and appended to later by the callback, so it is empty at
		// return time and stays empty if loadFail is called.
		final JSONArray resultArray = new JSONArray();
		String op = "fs_main";
		String cmd = "module_getrootreports";
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", "-1");

		IFNetworkHelper.loadJSONArrayAsync(serverUrl, op, cmd, parameters, new Callback<JSONArray>() {

			@Override
			public void load(JSONArray data) {
				for(int i = 0 ; i < data.length(); i++){
					try {
						JSONObject node = data.getJSONObject(i);
						// Root nodes without ChildNodes are dropped; for the rest, cleanReports
						// copies the kept children into a new array, which replaces the original
						// list before the node is tagged NORMAL.
						if(node.has("ChildNodes")){
							JSONArray modifiedArray = new JSONArray();
							FineBIUtils.cleanReports(node.getJSONArray("ChildNodes"), modifiedArray);
							node.put("ChildNodes", modifiedArray);
							node.put("type", FINE_BI_ROOT_NODE_TYPE_NORMAL);
							resultArray.put(node);
						}
					} catch (JSONException e) {
						// A malformed node is skipped and the loop goes on with the next index.
						IFLogger.error(e.getMessage());
					}
				}
			}

			@Override
			public void loadFail() {
			}
		});
		return resultArray;
	}
	
	/**
	 * Builds a "my reports" root node whose text comes from the fr_I_create string resource. It
	 * returns the node before its children arrive, and each saved BI report from the server is
	 * later added as a BI sub-node.
	 */
	public final static JSONObject getMyBIReportByServerUrl(String serverUrl,
			final Context context) throws JSONException {
		String op = "fr_bi_dezi";
		String cmd = "my_bi_saved";
		JSONObject mutable = new JSONObject();
		String ICreate = context.getString(IFResourceUtil.getStringId(context,
				"fr_I_create"));
		mutable.put("text", ICreate);
		mutable.put("id", ID_VAL);
		mutable.put("hasChildren", true);
		mutable.put("type", FINE_BI_ROOT_NODE_TYPE_MY_REPORTS);

		final JSONArray result = new JSONArray();
		// The child array is attached now and filled in place by the callback, so the ChildNodes
		// of the returned node grow after this method returns.
		mutable.put("ChildNodes", result);
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("isMobile", "yes");
		IFNetworkHelper.loadJSONArrayAsync(serverUrl, op, cmd, null, new Callback<JSONArray>() {
			
			@Override
			public void load(JSONArray data) {
				for (int i = 0; i < data.length(); i++) {
					try {
						JSONObject jo = data.getJSONObject(i);
						// Both keys only need to be present; each kept entry is rebuilt with the
						// url, icon, text, type, id and lastModify keys that tree consumers read.
						if (jo.has("buildurl") && jo.has("available")) {
							JSONObject mobile = new JSONObject();
							mobile.put("url", jo.getString("buildurl"));
							mobile.put("nodeicon", "bi");
							mobile.put("text", jo.getString("text"));
							mobile.put("type", FINE_BI_SUB_NODE_TYPE_BI);
							mobile.put("id", jo.getInt("id"));
							mobile.put("lastModify", jo.getLong("lastModify"));
							result.put(mobile);
						}
					} catch (Exception e) {
						// Any failure, such as a missing text, id or lastModify, skips only that
						// entry.
						IFLogger.error(e.getMessage());
					}
				}
			}
			
			@Override
			public void loadFail() {
			}
		});
		return mutable;
	}
}
