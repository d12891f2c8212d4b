/*
 * Sends form-encoded requests to the report server and routes the JSON object, JSON array or text
 * reply to a caller's callback. Every request method builds the same parameters through
 * opCmdToRequestParams, sets the server charset on an async-http handler, registers that handler
 * with IFContextManager and then posts it (getStringData uses get). The WithWaitDialog variants
 * show a waiting dialog in onStart and hide it in onFinish through showWaitingDialog and
 * hideWaitingDialog. That dialog's click cancels whichever handler IFContextManager last stored.
 * Server errors that arrive inside a successful JSON reply go to dealException, which picks a
 * prompt from the message text, and loadBitmap reuses the op/cmd/extras encoding to build an image
 * URL.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.base.IFDialogListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.test.IFTestHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.CallbackWithCancelFailString;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.http.HttpUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class IFNetworkHelper {

    // Parameter name under which opCmdToRequestParams sends the device type on every request.
    private static final String DEVICE_MARK = "__device__";
    // Dialog last created by showWaitingDialog; each call that creates one reassigns this shared
    // field, and the dialog's click listener acts on whatever it holds when clicked.
    private static IFIOSWaitingDialog waitingDialog; //等待图标

    public static void loadJSONDataAsync(String url) {
        // Passes empty op and cmd, no extras and no callback, so the reply only reaches the logger
        // and the test hook.
        loadJSONDataAsync(url, "", "", null, null);
    }

    // Posts and hands the parsed JSONObject to callback.load, or signals loadFail on failure; a
    // null callback is allowed and only skips delivery.
    public static void loadJSONDataAsync(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {

                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable arg2, JSONObject errJson) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload receives the error body as raw text; on the concurrency-full
                // marker the user gets a prompt instead, and in that case the callback is not told
                // of the failure.
                super.onFailure(statusCode, headers, responseString, throwable);
                // This variant takes no context, so the device context from IFContextManager is
                // used; the button's Activity cast works only if that context is an Activity,
                // otherwise the ClassCastException is caught and only its message logged.
                final Context context = IFContextManager.getDeviceContext();

                     /*系统并发数已满*/
                if (responseString.contains("系统并发数已满")) {
                    String message = context.getString(IFResourceUtil.getStringId(context, "fr_system_concurrent_full"));
                    IFUIMessager.operation(context,message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Activity activity = (Activity) context;
                                activity.onBackPressed();
                            } catch (Exception e) {
                                IFLogger.error(e.getMessage());
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.loadFail();
                }
            }
        };
        // Charset and registration both happen before post, so the reply is decoded with the
        // server encoding and a waiting dialog's cancel click can reach this handler through
        // IFContextManager.getResponseHandler.
        responseHandler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(responseHandler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), responseHandler);
    }

    // Builds the body shared by every request method: the device type, __mobileapp__=true and
    // isMobile=yes, then op, cmd and extras; RequestParams.add appends rather than replaces, so an
    // extra named like one of these fields is sent twice.
    private static RequestParams opCmdToRequestParams(String op, String cmd, Map<String, String> others) {
        RequestParams params = new RequestParams();

        params.add(DEVICE_MARK, IFDeviceUtils.getDeviceType());
        params.add("__mobileapp__", "true");
        params.add("isMobile", "yes");
        return addOpCmdOthersToParams(params, op, cmd, others);
    }

    // Returns the dialog it showed, or null when the context is an IFDialogListener (which shows
    // its own indicator) or its activity is not running; hideWaitingDialog accepts that null.
    private static IFIOSWaitingDialog showWaitingDialog(Context context) {
        IFIOSWaitingDialog dialog = null;
        if (context instanceof IFDialogListener) {
            ((IFDialogListener) context).showWaitingDialog();
        } else if (IFContextHelper.isActivityRunning(context)) {
            // A click dismisses the dialog, asks the registered handler to cancel and cancels the
            // device context's requests in HttpUtil; sendCancelMessage makes the library call the
            // handler's onCancel, which in the dialog variants runs cancelRequest.
            waitingDialog = IFIOSWaitingDialog.createDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                        if (null != IFContextManager.getResponseHandler()) {
                            IFContextManager.getResponseHandler().sendCancelMessage();
                        }
                        HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                    }
                }
            });
            waitingDialog.show();
            dialog = waitingDialog;
        }
        return dialog;
    }

    // Mirrors showWaitingDialog: an IFDialogListener context hides its own indicator; otherwise
    // the dialog is dismissed only while isDialogUsing holds, so a null or already-closed dialog
    // is a no-op, and any exception from dismiss is dropped so onFinish still reaches
    // super.onFinish.
    private static void hideWaitingDialog(Context context, IFIOSWaitingDialog waitingDialog) {
        if (context instanceof IFDialogListener) {
            ((IFDialogListener) context).hideWaitingDialog();
        } else {
            try {
                if (isDialogUsing(waitingDialog)) {
                    waitingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    // True only for a non-null dialog that is still showing and still has a context.
    private static boolean isDialogUsing(IFIOSWaitingDialog waitingDialog) {
        return waitingDialog != null && waitingDialog.isShowing() && waitingDialog.getContext() != null;
    }

    // Posts with a waiting dialog for the life of the request; a reply with a non-empty
    // "exception" field is treated as a server error, so dealException prompts the user and
    // callback.load is not called.
    public static void loadJSONDataAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback, final Context context) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            // Per-request copy of the dialog returned in onStart, so onFinish hides the dialog
            // this request showed rather than the shared static one.
            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                if (response != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    dealException(context, response);
                } else if (callback != null) {
                    callback.load(response);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable arg2, JSONObject errJson) {
                // JSON error body: loadFail plus a debug log of the url.
                failureLoadAsyncWithJSONObject(context, url, callback, arg2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Raw-text error body goes through the concurrency-full check before loadFail.
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Reached after the dialog's cancel click triggers sendCancelMessage; loadCancel
                // runs only if the callback is a CallbackWithCancel.
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(responseHandler);
        responseHandler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), responseHandler);
    }

    // Picks a prompt from the reply's "message" text: text containing the checked marker, or
    // exactly "session", shows fr_exceed_limit with a button that finishes the activity; exactly
    // "Auth_error" shows fr_login_timeout_return with a button that logs out through
    // IFConfigActivity.doLogoutWithFinish; any other text, empty included, is shown as an error
    // unchanged.
    private static void dealException(final Context context, JSONObject response) {
        String messageWithException = response.optString("message");
        /*（1）功能点：服务器返回移动端注册码是否过期
          （2）功能点描述：判断服务器响应报文是否包括“注册码”，包括则按移动注册码过期处理，不包括则显示正确的应该响应信息
        */
        String message = context.getString(IFResourceUtil.getStringId(context, "fr_login_timeout_return"));
        String exceedLimit = context.getString(IFResourceUtil.getStringId(context, "fr_exceed_limit"));
        if (IFStringUtils.contains(messageWithException, "注册码") || IFComparatorUtils.equals("session", messageWithException)) {//注册码作废提醒
            IFUIMessager.operation(context, exceedLimit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            //移动登陆用户较多或移动端登陆过期提醒
        } else if (IFComparatorUtils.equals("Auth_error", messageWithException)) {
            IFUIMessager.operation(context, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    IFConfigActivity.doLogoutWithFinish(context);
                }
            });

        } else {
            IFUIMessager.error(context, messageWithException);
        }
    }

    // Same flow as the Callback overload, but the callback's static type selects the
    // CallbackWithCancelFailString overloads: failures reach loadFail(String) with no
    // concurrency-full check, and a cancel reaches loadCancel directly.
    public static void loadJSONDataAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final CallbackWithCancelFailString<JSONObject> callback, final Context context) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                if (response != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    dealException(context, response);
                } else if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable arg2, JSONObject errJson) {
                failureLoadAsyncWithString(context, url, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(responseHandler);
        responseHandler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), responseHandler);
    }

    // JSONArray counterpart of the dialog variant; only the array form of onSuccess is overridden,
    // so there is no "exception" check, and a JSONObject reply goes to the library's default
    // handling rather than to the callback.
    public static void loadJSONArrayAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONArray> callback, final Context context) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable arg2, JSONArray errJson) {
                failureLoadAsyncWithJSONObject(context, url, callback, arg2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(responseHandler);
        responseHandler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), responseHandler);
    }

    // Shared JSON-error path: loadFail, a debug log of the url, then the test hook.
    private static void failureLoadAsyncWithJSONObject(Context context, String url, Callback callback, Throwable arg2) {
        if (callback != null) {
            callback.loadFail();
        }
        IFLogger.debug("failure in url: " + url);
        IFTestHelper.showRx();
    }

    // Hands the raw failure text to loadFail(String) so the caller can show the server's message.
    private static void failureLoadAsyncWithString(final Context context, String responseString, CallbackWithCancelFailString callback) {
        if (callback != null) {
            callback.loadFail(responseString);
        }
        IFTestHelper.showRx();
    }

    // Raw-text failure for a plain Callback: on the concurrency-full marker the user sees
    // fr_system_concurrent_full and loadFail is skipped; its button presses back on the context,
    // and with a non-Activity context the click only logs the ClassCastException message.
    private static void failureLoadAsyncWithString(final Context context, String responseString, Callback callback) {
			/*系统并发数已满*/
        if (responseString.contains("系统并发数已满")) {
            String message = context.getString(IFResourceUtil.getStringId(context, "fr_system_concurrent_full"));
            IFUIMessager.operation(context,message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Activity activity = (Activity) context;
                        activity.onBackPressed();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            });
        } else if (callback != null) {
            callback.loadFail();
        }
        IFTestHelper.showRx();
    }

    // This callback type declares loadCancel, so any non-null callback is told of the cancel.
    private static void cancelRequest(Context context, String responseString, CallbackWithCancelFailString callback) {
        if (callback != null) {
            callback.loadCancel();
        }
        IFTestHelper.showRx();
    }

    // A plain Callback has no cancel hook, so only a CallbackWithCancel hears of the cancel; any
    // other callback gets just the debug log.
    private static void cancelRequest(Context context, String url, Callback callback) {
        if (callback instanceof CallbackWithCancel) {
            ((CallbackWithCancel) callback).loadCancel();
        }
        IFLogger.debug("fcancel request url: " + url);
        IFTestHelper.showRx();
    }

    /**
     * 返回JSONArray
     */
    @SuppressWarnings("deprecation")
    public static void loadJSONArrayAsync(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONArray> callback) {
        // An empty url is rejected with a log and no request, so the callback gets neither load
        // nor loadFail.
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {
                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An object reply instead of an array triggers loadFail only when it has a
                // non-empty "exception" field; an object without one reaches neither load nor
                // loadFail.
                if (callback != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    callback.loadFail();
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable arg2, JSONArray errJson) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish also follows success and failure, so showRx runs twice for each
                // completed request here.
                IFTestHelper.showRx();
            }
        };
        IFContextManager.setResponseHandler(responseHandler);
        responseHandler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), responseHandler);
    }


    /**
     * 检查网络连接, 是否可用
     */
    public static boolean isNetworkConnect() {
        // Uses the device context from IFContextManager, so callers need none.
        Context context = IFContextManager.getDeviceContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network is active, which counts as
        // disconnected here.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 加载String
     */
    @SuppressWarnings("deprecation")
    public static void loadTextString(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }

        // Text handler: the body goes to load as a plain string, with no JSON parsing and no
        // "exception" check.
        TextHttpResponseHandler ach = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        ach.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(ach);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), ach);
    }

    // Text request with the waiting dialog; onFinish hides it, then runs super and the test hook,
    // and a cancel reaches loadCancel only for a CallbackWithCancel.
    public static void loadTextStringWithWaitDailog(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler ach = new TextHttpResponseHandler() {

            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
                IFTestHelper.showRx();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        ach.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(ach);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), ach);
    }

    // No waiting dialog and no test hook; on failure FinishCallBack.loadFail gets both the body
    // text and the throwable, so the caller sees the server's error text.
    public static void loadTextStringWithAjax(final String url, String op, String cmd,
                                              Map<String, String> others, final FinishCallBack<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler ach = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail(responseString, throwable);
                }
            }
        };
        ach.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(ach);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), ach);
    }

    // Text request wired to the waiting dialog and cancel path like loadTextStringWithWaitDailog.
    public static void loadTextStringWithWaitingDailog(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler ach = new TextHttpResponseHandler() {

            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        ach.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(ach);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), ach);
    }


    /**
     * 以GET方式加载String
     */
    public static void getStringData(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback) {
        // Same parameters and empty-url rule as the POST text methods.
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }

        TextHttpResponseHandler ach = new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

        };
        ach.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        IFContextManager.setResponseHandler(ach);
        // Sent through HttpUtil.get instead of post.
        HttpUtil.get(url, opCmdToRequestParams(op, cmd, others), ach);
    }


    // Each call makes a new BitmapUtils with memory and disk caching and caps decoded size at 100
    // dp converted to pixels, the same value for width and height.
    public static <T extends View> void loadBitmap(T container, String uri, String op, String cmd, Map<String, String> others, BitmapLoadCallBack<T> callBack, Context context) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        int covnerSize = IFHelper.dip2px(context, 100.0F);
        bitmapUtils.configDefaultBitmapMaxSize(covnerSize, covnerSize);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        // Built from a fresh RequestParams, so the URL carries only op, cmd and encoded extras and
        // none of the three device fields; RequestParams.toString joins them as key=value pairs
        // with &, so op "a" and cmd "b" give a tail holding op=a and cmd=b.
        String endUrl = uri + "?" + addOpCmdOthersToParams(new RequestParams(), op, cmd, others).toString();
        bitmapUtils.display(container, endUrl, callBack);
    }

    // Adds op and cmd only when non-empty, unencoded, and passes the key and value of every extra
    // through IFCodeUtils.cjkEncode; it returns the same params object it was given.
    private static RequestParams addOpCmdOthersToParams(RequestParams params, String op, String cmd, Map<String, String> others) {
        if (IFStringUtils.isNotEmpty(op)) {
            params.add("op", op);
        }
        if (IFStringUtils.isNotEmpty(cmd)) {
            params.add("cmd", cmd);
        }
        if (others != null) {
            for (String pName : others.keySet()) {
                params.add(IFCodeUtils.cjkEncode(pName), IFCodeUtils.cjkEncode(others.get(pName)));
            }
        }
        return params;
    }

}
