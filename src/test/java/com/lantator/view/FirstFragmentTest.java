/*
 * Checks the shop tab's ViewPager of five WebViews in MainActivity. It covers the URL each page
 * loads, that each row selects its page and asks it isShowBackToTop, how the page's alert reply
 * shows or hides lin_back_to_top, and that returning to the shop tab pushes the user id into page
 * 0. page and url read a pager child and the last URL Robolectric recorded for it.
 */
package com.lantator.view;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest extends AppTest {
    private MainActivity main;
    private ViewPager pager;

    @Test
    public void shopPagesRowsBackToTopAndUser() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        assertEquals(5, pager.getChildCount());
        assertEquals(2, pager.getCurrentItem());
        // Page 0 is the very WebView held in Constants.firstWebView. The pager opens on page 2,
        // whose last load is already the back-to-top query.
        assertSame(Constants.firstWebView, page(0));
        assertEquals(Constants.domain + "#/list", url(1));
        assertEquals(Constants.domain + "#/sales", url(4));
        assertEquals("javascript:isShowBackToTop()", url(2));

        // Each row selects its page, which is asked whether to show back-to-top.
        int[] rows = {R.id.lin_product, R.id.lin_country, R.id.lin_suggest, R.id.lin_package, R.id.lin_second_buy};
        for (int i = rows.length - 1; i >= 0; i--) {
            // Each tap must make page i current and leave isShowBackToTop as that page's last
            // loaded URL.
            main.findViewById(rows[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals("javascript:isShowBackToTop()", url(i));
        }

        // The page answers with an alert: "1" shows the row, anything else hides it.
        View backToTop = main.findViewById(R.id.lin_back_to_top);
        main.findViewById(R.id.lin_country).performClick();
        // The JsResult gets a no-op receiver. The alert being handled (returns true) and the
        // result being confirmed show the app answers the alert itself.
        JsResult result = new JsResult(r -> { });
        assertTrue(shadowOf(page(1)).getWebChromeClient().onJsAlert(page(1), url(1), "1", result));
        assertTrue(result.getResult());
        assertEquals(View.VISIBLE, backToTop.getVisibility());
        backToTop.performClick();
        assertEquals("javascript:icangotop()", url(1));
        // A reply of "0" hides the row again.
        shadowOf(page(1)).getWebChromeClient().onJsAlert(page(1), url(1), "0", result);
        assertEquals(View.GONE, backToTop.getVisibility());

        // Showing the shop tab again pushes the logged-in user into page 0.
        Constants.userInfo = new UserInfo();
        Constants.userInfo.setAppUserId(123);
        // tap idles the looper so each tab switch finishes. Leaving and re-showing the shop makes
        // page 0 load setUserInfo with id 123 and re-asks the current page 1.
        tap(R.id.txt_tab_friends);
        tap(R.id.txt_tab_shop);
        assertEquals("javascript:setUserInfo(123)", url(0));
        assertEquals("javascript:isShowBackToTop()", url(1));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView page(int index) {
        return (WebView) pager.getChildAt(index);
    }

    private String url(int index) {
        return shadowOf(page(index)).getLastLoadedUrl();
    }
}
