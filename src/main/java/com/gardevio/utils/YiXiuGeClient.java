/*
 * Sends HTTP requests through one shared asynchronous client, joining each relative url onto a
 * servlet root. That root is read from the gardevio.server system property at call time. The fixed
 * address constants are built from literals and do not follow that property.
 */
package com.gardevio.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/** 异步网络请求 */
public class YiXiuGeClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    /** System property naming the server's root, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_SETTING = "gardevio.server";

    /** APP与微信Servlet地址 */
    public static final String SERVLET_URL = "https://www.repair-service.example/wechat/web/customerApp/";
    /** APP微信支付回调地址 */
    public static final String WXPAY_URL = YiXiuGeClient.SERVLET_URL + "wxpaySuccess";
    /** APP预付款回调地址 */
    public static final String PAY_URL = YiXiuGeClient.SERVLET_URL + "paySuccess";
    /** 登陆地址 */
    public static final String LOGIN_URL = "https://www.repair-service.example/wechat/web/mobileLogin/";

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // The timeout is set on the shared client, so it also holds for every later request,
        // including those sent through post.
        client.setTimeout(50000);
        client.post(getServletUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(getServletUrl(url), params, responseHandler);
    }

    private static String getServletUrl(String url) {
		return getServletRoot() + url;
    }

    /** The servlet's address, from the server setting as it is now. */
    public static String getServletRoot() {
		// The property is read on every call, so changing it affects the next request. With the
		// property unset, url "login" goes to the built-in default root followed by
		// /wechat/web/customerApp/login.
		return System.getProperty(SERVER_SETTING, "https://www.repair-service.example") + "/wechat/web/customerApp/";
    }
}
