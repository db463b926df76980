package com.lantator.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lantator.view.me.LoginActivity;
import com.lantator.view.purchase.PostEvaluateActivity;
import com.lantator.view_manager.PayManager;

/**
 * The "android" bridge of every web page: the app calls the page's functions, and the page asks
 * the app through the @JavascriptInterface methods.
 */
public class ProductJsManager {
    private final Activity mActivity;
    private View mLin_back_to_top;

    // The page calls back through this object; the web view itself is not needed.
    public ProductJsManager(Activity activity, WebView webView) {
        mActivity = activity;
    }

    public void setLin_back_to_top(View lin_back_to_top) {
        mLin_back_to_top = lin_back_to_top;
    }

    public static void setUserInfo(WebView webView, int userId) {
        call(webView, "setUserInfo(" + userId + ")");
    }

    public static void clearUserInfo(WebView webView) {
        call(webView, "clearUserInfo()");
    }

    /**
     * The page answers with alert("1") when it is scrolled down far enough for the back-to-top row.
     */
    public static void isShowBackToTop(WebView webView) {
        call(webView, "isShowBackToTop()");
    }

    // The shop's first page does not exist until the shop tab was shown.
    private static void call(WebView webView, String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    @JavascriptInterface
    public void openPage(String url) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("barType", "1");
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void login() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /**
     * @param orderJson the order's WeChat pay fields (PrepayId, PartnerId, NonceStr, TimeStamp, Sign)
     */
    @JavascriptInterface
    public void pay(String orderJson) {
        PayManager.doStartWechatPay(mActivity, JSON.parseObject(orderJson));
    }

    @JavascriptInterface
    public void evaluate(int itemId, String imgUrl, String code) {
        Intent intent = new Intent(mActivity, PostEvaluateActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("code", code);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void showBackToTop(final boolean show) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLin_back_to_top != null) {
                    mLin_back_to_top.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
