/*
 * Prepares a WebView for the app's pages, with scripts and local storage enabled.
 */
package com.lantator.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    /**
     * JavaScript and DOM storage on; links open inside the view.
     */
    public static void initWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
