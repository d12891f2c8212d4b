/*
 * A serializable record of one FineBI server: its address, credentials, display settings and
 * session ids. Instances come only from initWithServerUrl; login then authenticates with a
 * blocking form POST, fills jsessionId and stores the credentials in SharedPreferences. Each
 * server gets a cache folder named after the hash of its URL, created on first request. Logo and
 * background images, node and template subfolders and the serialized record written by save live
 * in that folder, and remove deletes it. Every cache method needs serverUrl to be non-null.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.example.test_fr.R;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FineBIServerConfig implements Serializable {

	/**
	 * Keep this value unchanged, or records written earlier by save can no longer be deserialized.
	 */
	private static final long serialVersionUID = 7518469419133682779L;

	public static final String DEMO_SERVER_URL = "http://203.0.113.10:8889/demo3/ReportServer";
	public static final String DEMO_SERVER_USER_NAME = "demo_user";
	public static final String DEMO_SERVER_USER_PASSWORD = "DEMO_PASSWORD_PLACEHOLDER";
	
	private static final String SERVER_INFO_FILENAME = "serverInfo.plist";
	private static final String SERVER_BACKGROUND_IMAGE = "background.png";
	private static final String SERVER_LOGO_FILE_NAME = "logo.png";
	/**
	 * The only HTTP status login treats as a readable reply; any other status leaves the result as
	 * NetworkError.
	 */
	public static final int STATUS_CODE = 200;

	/**
	 * Login outcomes returned by login; NetworkError is also the value kept when no usable reply
	 * arrives.
	 */
	public static enum FineBILoginStatus {
		FineBILoginStatusUnsupported, FineBILoginStatusPasswordFalse, FineBIloginstatusNetworkError, FineBILoginStatusSuccessful
	};

	public String serverUrl;
	public String serverName;
	public String username;
	public String password;
	public int backgroundColor;
	public String homeUrl;
	public boolean isDark;
	public String biSessinId;
	/**
	 * Null until a successful login finds a JSESSIONID cookie in the response.
	 */
	public String jsessionId;
	
	private FineBIServerConfig() {
	}

	/**
	 * Produces, for example, "JSESSIONID=abc; fsusername=u; fspassword=p;". StringBuffer writes a
	 * null field as "null", so before login the session part reads JSESSIONID=null.
	 */
	public String getCookie(){
		StringBuffer sb = new StringBuffer();
		sb.append("JSESSIONID=").append(jsessionId).append("; ");
		sb.append("fsusername=").append(username).append("; ");
		sb.append("fspassword=").append(password).append(";");
		return sb.toString();
	}
	
	/**
	 * Sends the fbi/logout request asynchronously; both outcomes are only logged, and no field of
	 * this config is cleared.
	 */
	public void logout(final Context context) {
		IFNetworkHelper.loadTextString(serverUrl, "fbi", "logout", null, new Callback<String>() {

			@Override
			public void load(String result) {
				String logoff = context.getString(IFResourceUtil.getStringId(context, "fr_logoff"));
				IFLogger.info(logoff + serverUrl);
			}

			@Override
			public void loadFail() {
				IFLogger.info("注销失败" + serverUrl);
			}
		});
	}

	/**
	 * Returns null when serverUrl is null or no background.png is cached. As a side effect, asking
	 * for the cache path creates the server folder.
	 */
	public Drawable getBackgroundImage(Context context) {
		Drawable background = null;
		if (serverUrl != null) {
			String docDirectory = getCacheRootDirectory();
			String logoImagePath = docDirectory + "/" + SERVER_BACKGROUND_IMAGE;
			File logoImageFile = new File(logoImagePath);
			if (logoImageFile.exists()) {
				background = BitmapDrawable.createFromPath(logoImagePath);
			}
		}
		return background;

	}

	/**
	 * 获取缓存的服务器logo，没有缓存时返回默认图片
	 */
	public Drawable getLogoImage(Context context) {
		Drawable icon;
		// With no server address there is no cache folder, so the bundled drawable is used.
		if (serverUrl == null) {
			icon = context.getResources().getDrawable(R.drawable.list_nobackground_selector);
		} else {
			String docDirectory = getCacheRootDirectory();
			String logoImagePath = docDirectory + "/" + SERVER_LOGO_FILE_NAME;
			File logoImageFile = new File(logoImagePath);
			if (logoImageFile.exists()) {
				icon = BitmapDrawable.createFromPath(logoImagePath);
			} else {
				icon = context.getResources().getDrawable(R.drawable.list_nobackground_selector);
			}
		}
		return icon;
	}

	/**
	 * The constructor is private, so this is the only way to get an instance; password, isDark,
	 * biSessinId and jsessionId keep their defaults until set elsewhere.
	 */
	public static FineBIServerConfig initWithServerUrl(String url,Context context) {
		FineBIServerConfig configServer = new FineBIServerConfig();
		configServer.serverUrl = url;
		configServer.serverName = "FineBI";
		configServer.backgroundColor = Color.rgb(33, 168, 178);
		configServer.homeUrl = "";
		configServer.username = "";
		return configServer;
	}

	public void remove() {
		String docPath = getCacheRootDirectory();
		// The folder is emptied first because File.delete removes only empty directories;
		// getCacheRootDirectory has just created the folder if it was missing, so the path exists.
		FineBIUtils.emptyDirectory(docPath);
		File docDir = new File(docPath);
		if (docDir.exists()) {
			docDir.delete();
		}
	}

	public FineBILoginStatus login(Context context) throws Exception {
		// A config pointing at the demo server always logs in with the demo account, overwriting
		// any username and password set by the caller.
		if (IFComparatorUtils.equals(serverUrl, DEMO_SERVER_URL)) {
			this.username = DEMO_SERVER_USER_NAME;
			this.password = DEMO_SERVER_USER_PASSWORD;
		}
		FineBILoginStatus status = FineBILoginStatus.FineBIloginstatusNetworkError;
		String loadUrl = this.serverUrl;
		IFLogger.info("Login to " + loadUrl);

		Map<String, String> data = new HashMap<String, String>();
		data.put("fsusername", this.username);
		data.put("fspassword", this.password);

		// The operation and command travel in the query string, while the credentials go in the
		// form body.
		HttpPost request = new HttpPost(loadUrl + "?op=fs_load&cmd=login&__mobileapp__=true");
		request.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Values are cjkEncoded first and then URL-encoded as UTF-8 by UrlEncodedFormEntity.
		params.add(new BasicNameValuePair("username", IFCodeUtils.cjkEncode(this.username)));
		params.add(new BasicNameValuePair("password", IFCodeUtils.cjkEncode(this.password)));

		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// Sets the timeout in milliseconds until a connection is established
		// and socket timeout in milliseconds which is the timeout for waiting
		// for data

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// Set the default socket timeout (SO_TIMEOUT)
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		// Connecting and waiting for data each time out after 10000 ms; a timeout, like any I/O or
		// JSON error, is thrown out of login to the caller.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == STATUS_CODE) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jo = new JSONObject(result);
				// "fail" is checked before "devunsupport", so a reply containing both counts as a
				// wrong password.
				if (jo.has("fail")) {
					status = FineBILoginStatus.FineBILoginStatusPasswordFalse;
				} else {
					if (jo.has("devunsupport")) {
						status = FineBILoginStatus.FineBILoginStatusUnsupported;
					} else {
						status = FineBILoginStatus.FineBILoginStatusSuccessful;
						// The cast holds because DefaultHttpClient extends AbstractHttpClient; the
						// loop keeps the first cookie named JSESSIONID and leaves jsessionId
						// unchanged if none exists.
						List<Cookie> cookies = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();
						for(int i = 0 ; i < cookies.size(); i++){
							if(IFComparatorUtils.equals("JSESSIONID", cookies.get(i).getName())){
								jsessionId = cookies.get(i).getValue();
								break;
							}
						}
						// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the
						// values are on disk when login returns.
						SharedPreferences settings = context.getSharedPreferences("finebi", 0);
						// 存入数据
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("fr_username", this.username);
						editor.putString("fr_password", this.password);
						editor.putString("fr_serverName", this.serverName);
						editor.putString("fr_serverUrl", this.serverUrl);
						editor.commit();
					}
				}
			}
		} finally {
			// Runs on every path, including thrown exceptions, and closes the client's
			// connections, so each login uses a fresh client.
			httpclient.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * 将当前服务器信息写到缓存中
	 */
	public void save() {

		String docPath = getCacheRootDirectory();
		// The record is stored as serverInfo.plist inside this server's cache folder, and that
		// folder is created if needed.
		String serverInfoFilePath = docPath + "/" + SERVER_INFO_FILENAME;
		try {
			FileOutputStream fos = new FileOutputStream(serverInfoFilePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Java serialization writes every instance field, including username and password, so
			// renaming or retyping fields affects reading old files.
			oos.writeObject(this);
			oos.close();
		} catch (IOException e) {
			IFLogger.error(e.getMessage());
		}

	}

	/**
	 * 获取文档目录下当前服务器的缓存根目录，不存在时创建
	 */
	public String getCacheRootDirectory() {
		String path = FineBIUtils.getDocPath();
		// The folder name is the decimal String.hashCode of the URL; for example, a serverUrl of
		// "ab" hashes to 97 * 31 + 98 = 3105 and maps to <docPath>/3105, and negative hashes give
		// names starting with "-".
		path = path + "/" + String.valueOf(serverUrl.hashCode());
		File fileRoot = new File(path);
		if (!fileRoot.exists()) {
			// mkdir creates only the last level, so the directory returned by getDocPath must
			// already exist.
			fileRoot.mkdir();
		}
		return path;
	}

	/**
	 * Returns <cache root>/fr_icons, creating the cache root and then this folder if either is
	 * missing.
	 */
	public String getCacheNodesIconDirectory() {
		String rootCachDirPath = getCacheRootDirectory();
		String path = rootCachDirPath + "/fr_icons";
		File fileRoot = new File(path);
		if (!fileRoot.exists()) {
			fileRoot.mkdir();
		}
		return path;
	}

	/**
	 * nodeName is used directly as one path segment under the cache root; the folder is created if
	 * it is missing.
	 */
	public String getNodeCacheDirectoryByName(String nodeName) {
		String rootCachDirPath = getCacheRootDirectory();
		String nodeCachDirPath = rootCachDirPath + "/" + nodeName;
		File fileRoot = new File(nodeCachDirPath);
		if (!fileRoot.exists()) {
			fileRoot.mkdir();
		}
		return nodeCachDirPath;
	}

	/**
	 * 返回当前节点下当前模板缓存文件路径
	 */
	public String getTemplateCachDirectoryByNodeName(String nodeName, String templateName) {
		// Creates the folders in order: cache root, node folder, then template folder, so the
		// returned path exists on return.
		String nodePath = getNodeCacheDirectoryByName(nodeName);
		String templateCacheDir = nodePath + "/" + templateName;
		File fileRoot = new File(templateCacheDir);
		if (!fileRoot.exists()) {
			fileRoot.mkdir();
		}
		return templateCacheDir;
	}

}
