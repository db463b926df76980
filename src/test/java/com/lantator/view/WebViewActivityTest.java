/*
 * Checks WebViewActivity and the WeChat pay path. The first test loads a page and checks three
 * things: the JavaScript bridge registered as "android", the loading animation, and where the
 * loading overlay is hidden. The second test calls the bridge's pay as page script would, then
 * plays WeChat's two possible replies into WXPayEntryActivity. It ends by walking
 * PaySucceedActivity's three buttons. start builds each screen with an intent aimed at its class,
 * so extras can be passed without naming the component by hand.
 */
package com.lantator.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.view.purchase.PaySucceedActivity;
import com.lantator.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTest {

    @Test
    public void pageLoadsWithBridgeAndHidesOverlayPast30() {
        // A hash route on the site domain, passed with barType "1".
        String url = Constants.domain + "#/goods?id=11";
        Activity activity = start(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("barType", "1"));
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof ProductJsManager);
        // While the page loads, the loading image holds an AnimationDrawable that is already
        // running.
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.img_loading)).getDrawable()).isRunning());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // At progress 30 the overlay rel_hide stays visible, and at 31 it goes. The cut-off is
        // therefore progress above 30.
        chrome.onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_hide).getVisibility());
        chrome.onProgressChanged(webView, 31);
        assertEquals(View.GONE, activity.findViewById(R.id.rel_hide).getVisibility());
    }

    @Test
    public void wechatPayFromPageToPaySucceed() {
        Activity page = start(WebViewActivity.class, new Intent().putExtra("url", Constants.domain + "#/order"));
        ProductJsManager bridge = (ProductJsManager) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
        // With an empty PrepayId no pay request is sent, so nothing is logged under WXAPI.
        bridge.pay("{\"PrepayId\":\"\"}");
        assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
        bridge.pay("{\"PrepayId\":\"wx-prepay-1\",\"PartnerId\":\"p1\",\"NonceStr\":\"n\",\"TimeStamp\":\"1\",\"Sign\":\"s\"}");
        // With a full order, a type 5 request carrying the prepay id is sent. get(0) is that
        // request, since the empty call logged nothing.
        assertEquals("sendReq type=5 prepayId=wx-prepay-1", ShadowLog.getLogsForTag("WXAPI").get(0).msg);

        // WeChat answers: cancelled toasts, paid opens PaySucceedActivity.
        Activity cancelled = start(WXPayEntryActivity.class, new Intent().putExtra("type", 5).putExtra("errCode", -2));
        // errCode -2 toasts the cancel text and finishes without opening anything.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        Activity paid = start(WXPayEntryActivity.class, new Intent().putExtra("type", 5).putExtra("errCode", 0));
        assertTrue(paid.isFinishing());
        // errCode 0 finishes the entry activity and opens PaySucceedActivity from it.
        assertEquals(PaySucceedActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        Activity succeed = start(PaySucceedActivity.class, new Intent());
        succeed.findViewById(R.id.txt_left).performClick();
        assertTrue(succeed.isFinishing());
        // A fresh screen is needed, because txt_left finished the previous one.
        succeed = start(PaySucceedActivity.class, new Intent());
        succeed.findViewById(R.id.img_right).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(succeed).getNextStartedActivity().getComponent().getClassName());
        // btn_ok opens the orders page with orderstatus=2 and finishes the success screen.
        succeed.findViewById(R.id.btn_ok).performClick();
        Intent orders = shadowOf(succeed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(Constants.domain + "#/myorder?orderstatus=2", orders.getStringExtra("url"));
        assertTrue(succeed.isFinishing());
    }

    /**
     * The given extras are merged into an intent aimed at type. setup runs the activity through
     * create, start and resume before the instance is returned.
     */
    static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
