/*
 * Sends report server requests through one shared asynchronous client, whose cookie store carries
 * the login session, and refreshes appCookie after each response. Before each get or post, an
 * optional OEM hook may adjust the client and parameters. Each request is tied to the device
 * context, so cancelRequests can drop requests by context. resetNewBasicCookieStore swaps the
 * store for a new session.
 */
package com.fr.android.utils.http;

import android.content.Context;

import com.fr.android.base.IFHttpOEM;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.utils.IFContextManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.List;

/**
 * 访问报表服务器: 所有请求共用一个客户端和一个cookie库, 以保持登录的会话.
 * 请求挂在设备上下文上, 可按上下文取消.
 */
public class HttpUtil {

    private static final String SESSION_COOKIE = "JSESSIONID";

    /**
     * 当前会话的cookie, 同步给网页用; 每个响应之后更新
     */
    public static Cookie appCookie;

    /**
     * Declared before client, so the store exists when the static initializer runs createClient.
     */
    private static CookieStore cookieStore = new BasicCookieStore();
    private static AsyncHttpClient client = createClient();
    private static IFHttpOEM httpOEM;

    private static AsyncHttpClient createClient() {
        // 客户端的所有请求本共用一个HttpContext, httpclient 4.5会从中取到另一请求已释放的连接而失败;
        // 每个请求用自己的子上下文(cookie库等仍从共用的取)
        AsyncHttpClient httpClient = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        httpClient.setCookieStore(cookieStore);
        ((DefaultHttpClient) httpClient.getHttpClient()).addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                // The interceptor reads the cookieStore field at each response, so it follows a
                // store set later by resetNewBasicCookieStore.
                updateAppCookie();
            }
        });
        return httpClient;
    }

    /**
     * 会话cookie优先, 没有时取最后一个
     */
    private static void updateAppCookie() {
        List<Cookie> cookies = cookieStore.getCookies();
        Cookie found = null;
        // Once a cookie named JSESSIONID is found it is kept, while any other cookie is replaced
        // by the next one. For [a, JSESSIONID, b] the result is JSESSIONID; for [a, b] it is b.
        for (Cookie cookie : cookies) {
            if (found == null || !IFComparatorUtils.equals(found.getName(), SESSION_COOKIE)) {
                found = cookie;
            }
        }
        // An empty store leaves appCookie unchanged.
        if (found != null) {
            appCookie = found;
        }
    }

    /**
     * 换用新的cookie库, 即开始新的会话(如重新登录时)
     */
    public static void resetNewBasicCookieStore(BasicCookieStore store) {
        cookieStore = store;
        // appCookie stays null until the first response under the new store.
        appCookie = null;
        // Both the field, read by the interceptor, and the client's own store must change for the
        // new session to take effect.
        client.setCookieStore(store);
    }

    public static void setHttpOEM(IFHttpOEM oem) {
        httpOEM = oem;
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        beforeRequest(url, params);
        client.post(IFContextManager.getDeviceContext(), url, params, responseHandler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        beforeRequest(url, params);
        client.get(IFContextManager.getDeviceContext(), url, params, responseHandler);
    }

    private static void beforeRequest(String url, RequestParams params) {
        if (httpOEM != null) {
            // With no OEM hook set, requests go out unchanged.
            httpOEM.beforeRequest(client, url, params);
        }
    }

    /**
     * 取消挂在该上下文上的所有请求
     */
    public static void cancelRequests(Context context) {
        // true allows interrupting requests that are already running.
        client.cancelRequests(context, true);
    }
}
