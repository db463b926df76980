package com.lantator.util;

import android.content.Context;
import android.webkit.WebView;

import com.lantator.model.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Constants {
    // Settings: the app server, its web pages and WeChat's sign-in service. They point at this
    // machine, where the server stand-in (stubs/server) answers; tests set them to its port.
    public static String server_domain = "http://localhost:8080/";
    public static String domain = "http://localhost:8080/h5/";
    public static String wx_api_domain = "http://localhost:8080/";

    public static String wx_appId = "wx00000000000000";

    // The logged-in user, null when logged out.
    public static UserInfo userInfo;

    // Page 0 of the shop tab, which gets the logged-in user id.
    public static WebView firstWebView;

    public static IWXAPI getWXAPI(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId, true);
        api.registerApp(wx_appId);
        return api;
    }
}
