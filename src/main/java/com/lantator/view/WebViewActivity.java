/*
 * Shows a web page whose address comes from the "url" intent extra, with a JavaScript bridge named
 * "android" backed by ProductJsManager and an animated loading image covering the page. onCreate
 * picks the status bar mode before calling the base class, then initView sets up and loads the
 * WebView. A cover view is hidden once load progress passes 30.
 */
package com.lantator.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lantator.R;
import com.lantator.util.LogX;
import com.lantator.util.WebViewUtil;

/*
* 产品详情
* */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private View mViewHide;
    protected void onCreate(Bundle savedInstanceState) {
        // Only the exact string "1" sets statusBarType to 1. Any other value, or a missing extra,
        // leaves it unchanged; it is assigned before super.onCreate is called.
        String barType = getIntent().getStringExtra("barType");
        if ("1".equals(barType)) {
            statusBarType = 1;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initView();
        ImageView img_loading = (ImageView) findViewById(R.id.img_loading);
        // The cast requires the image's drawable to be an AnimationDrawable. It starts after
        // initView, so the spinner runs while the page loads.
        AnimationDrawable animationDrawable = (AnimationDrawable) img_loading.getDrawable();
        animationDrawable.start();
    }

    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        WebViewUtil.initWebView(this, mWebView);
        ProductJsManager productJsManager = new ProductJsManager(this, mWebView);
        // Page scripts reach productJsManager through the global name "android". It is registered
        // before loadUrl so the first page load already sees it.
        mWebView.addJavascriptInterface(productJsManager, "android");
        String url = getIntent().getStringExtra("url");
        LogX.d("WebViewActivity", url);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        mViewHide = findViewById(R.id.rel_hide);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The cover goes at the first report above 30 (for
                // example 31), not at completion; later reports just set GONE again.
                if(newProgress > 30){
                    mViewHide.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

}
