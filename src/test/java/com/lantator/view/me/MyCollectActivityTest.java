/*
 * Checks the favourites screen for user 123. Page 0 of the pager is a WebView on the
 * collected-goods route. Page 1 is a pull-to-refresh list of liked sights, loaded from the test
 * server. Tapping a tab or changing the page moves the underline view v_tab_line; assertLineUnder
 * checks that it sits exactly under the current tab's label.
 */
package com.lantator.view.me;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;
import com.lantator.view.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest extends AppTest {

    @Test
    public void showsGoodsAndLikedSights() throws Exception {
        Constants.userInfo = UserInfo.parseUserinfo(server.data().getJSONArray("users").getString(0));
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
        assertEquals(Constants.domain + "#/collectgoods", shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());
        ListView sights = ((PullToRefreshListView) pager.getChildAt(1)).getRefreshableView();
        // The list gets its adapter only when the server's reply arrives, so the test waits for
        // it.
        waitUntil(() -> sights.getAdapter() != null);
        // User 123 likes sight 2 (by user 125) and, older, sight 1 (by 酒花).
        assertEquals(2, sights.getAdapter().getCount());
        View row = sights.getAdapter().getView(1, null, sights);
        assertEquals("酒花", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());

        View line = activity.findViewById(R.id.v_tab_line);
        activity.findViewById(R.id.lin_sights).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertLineUnder(line, (ViewGroup) activity.findViewById(R.id.lin_sights));
        // Setting the page directly checks that the line follows page changes, not only tab
        // clicks.
        pager.setCurrentItem(0);
        assertLineUnder(line, (ViewGroup) activity.findViewById(R.id.lin_goods));
    }

    private static void assertLineUnder(View line, ViewGroup tab) {
        View label = tab.getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
        // The margin is the tab's x plus the label's x inside it, cut to int. For example, a tab
        // at 180 with its label at 24 gives leftMargin 204.
        assertEquals((int) (tab.getX() + label.getX()), lp.leftMargin);
        // A zero width would let the width check below pass on an unmeasured layout.
        assertTrue(label.getWidth() > 0);
        assertEquals(label.getWidth(), lp.width);
    }
}
