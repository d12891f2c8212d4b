package com.fr.android.base;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 集成方对访问报表服务器的请求的定制(如加请求头或参数), 经 IFOEMUtils.setHttpOEM 设置
 */
public interface IFHttpOEM {

    /**
     * 每个请求发出之前调用
     *
     * @param client 发请求的客户端
     * @param url    请求地址
     * @param params 请求参数
     */
    void beforeRequest(AsyncHttpClient client, String url, RequestParams params);
}
