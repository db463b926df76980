/*
 * Covers settings, personal info and the order tabs. logIn puts a made-up user in two places:
 * Constants.userInfo and, as JSON, preferences; logout must clear both. opened pops the next
 * started activity and checks its class. settings walks through clearing the cache, sharing to two
 * WeChat scenes, five web pages and the two-step logout.
 */
package com.lantator.view.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 (settings), 17 (personal info) and 19 (my orders). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static void logIn() {
        UserInfo user = new UserInfo();
        user.setAppUserId(123);
        user.setUserName("小麦");
        user.setPhoneNo("13812345678");
        // Sex 1 shows as man on PersonalInfo.
        user.setSex(1);
        Constants.userInfo = user;
        LantaTorPref.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(JSON.toJSONString(user));
    }

    private static Intent opened(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settings() {
        logIn();
        PersonalSetting a = Robolectric.buildActivity(PersonalSetting.class).setup().get();
        assertEquals("当前版本：V1.0", text(a, R.id.txt_version));
        a.findViewById(R.id.lin_clear_cache).performClick();
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rel_personal_info).performClick();
        opened(a, PersonalInfo.class);

        // Scenes follow 1 - i: i=0 (friend) logs scene=1 and i=1 logs scene=0.
        int[] targets = {R.id.lin_share_wechat_friend, R.id.lin_share_wechat};
        for (int i = 0; i < targets.length; i++) {
            a.findViewById(R.id.lin_share_app).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(targets[i]).performClick();
            assertFalse(dialog.isShowing());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
            // Logs build up across the loop, so the last entry is the one this tap sent.
            assertTrue(logs.get(logs.size() - 1).msg.contains("scene=" + (1 - i) + " title=啤气"));
        }

        int[] rows = {R.id.rel_about_us, R.id.rel_return, R.id.rel_common_problem, R.id.rel_deliver_detail,
                R.id.rel_enterprise_server};
        String[] pages = {"about", "exchange", "problem", "dispatch", "business"};
        // rows[i] and pages[i] go together. Each opens WebViewActivity on domain +
        // "/setview/<page>.html" with barType "1".
        for (int i = 0; i < 5; i++) {
            a.findViewById(rows[i]).performClick();
            Intent intent = opened(a, WebViewActivity.class);
            assertEquals(Constants.domain + "/setview/" + pages[i] + ".html", intent.getStringExtra("url"));
            assertEquals("1", intent.getStringExtra("barType"));
        }

        // Log out only after the confirm: every copy of the user goes.
        Constants.firstWebView = new WebView(a);
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        // The negative button goes first, and the next pass asserts the user is still there. The
        // positive button then logs out. idle runs work the dialog posted.
        for (int button : buttons) {
            assertNotNull(Constants.userInfo);
            a.findViewById(R.id.btn_login_out).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Logout leaves an empty string in preferences and no user in Constants.
        assertEquals("", LantaTorPref.getInstance(a).getUserInfo());
        assertNull(Constants.userInfo);
        assertEquals("javascript:clearUserInfo()", shadowOf(Constants.firstWebView).getLastLoadedUrl());
        assertTrue(a.isFinishing());
    }

    @Test
    public void personalInfo() {
        logIn();
        PersonalInfo a = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        assertEquals("小麦", text(a, R.id.txt_name));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_man)).isChecked());
        // The middle four digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", text(a, R.id.txt_phone_number));
        a.findViewById(R.id.rel_address_manager).performClick();
        assertEquals(Constants.domain + "/#/mangeraddress", opened(a, WebViewActivity.class).getStringExtra("url"));

        Constants.userInfo.setSex(2); // any sex but 1 is a woman
        // The sex is read when the screen is set up, so a new screen is built after the change.
        a = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_woman)).isChecked());
    }

    @Test
    public void orderTabsSwitchPages() {
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        int[] tabs = {R.id.lin_all, R.id.lin_watting_pay, R.id.lin_watting_go, R.id.lin_watting_receiver,
                R.id.lin_watting_evaluate};
        ViewPager pager = (ViewPager) a.findViewById(R.id.id_viewpager);
        // Clicking from the last tab to the first makes every click change the page. Starting on
        // lin_all would hit page 0, which is already current.
        for (int i = tabs.length - 1; i >= 0; i--) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
    }
}
