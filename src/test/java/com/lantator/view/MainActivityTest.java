/*
 * Starts MainActivity with a saved user and the alarm flag off. It checks that start restores the
 * user into Constants.userInfo and writes the display width into AppConfig, and that the three tab
 * fragments are shown one at a time. It also checks that the AlarmActivity started for a result
 * either sets the flag or makes the app finish. Acceptance and refusal are tried on two separate
 * AlarmActivity instances built from the same intent.
 */
package com.lantator.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.AppConfig;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startRestoresUserSwitchesTabsAndAsksTheAlarm() {
        LantaTorPref pref = LantaTorPref.getInstance(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setAppUserId(123);
        pref.setUserInfo(JSON.toJSONString(user));
        pref.setIsShowAlarm(false);
        // Zeroed first, so the later assertion proves that start wrote the width.
        AppConfig.devicePixelsWidth = 0;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(123, Constants.userInfo.getAppUserId());
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, AppConfig.devicePixelsWidth);

        // Only the current tab shows; hiding the shop tab hides its back-to-top row.
        List<Fragment> tabs = main.getFragmentManager().getFragments();
        // Fragment order in the manager, as the taps show: shop, friends, me.
        assertHidden(tabs, false, true, true);
        main.findViewById(R.id.lin_back_to_top).setVisibility(View.VISIBLE);
        tap(main, R.id.txt_tab_friends);
        assertHidden(tabs, true, false, true);
        assertEquals(View.GONE, main.findViewById(R.id.lin_back_to_top).getVisibility());
        tap(main, R.id.txt_tab_me);
        assertHidden(tabs, true, true, false);

        // img1 accepts the alarm; img2 declines: result 1, and the app closes.
        ShadowActivity.IntentForResult alarm = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlarmActivity.class.getName(), alarm.intent.getComponent().getClassName());
        Activity accepted = Robolectric.buildActivity(AlarmActivity.class, alarm.intent).setup().get();
        accepted.findViewById(R.id.img1).performClick();
        assertTrue(accepted.isFinishing());
        assertTrue(pref.isShowAlarm());
        Activity declined = Robolectric.buildActivity(AlarmActivity.class, alarm.intent).setup().get();
        declined.findViewById(R.id.img2).performClick();
        assertTrue(declined.isFinishing());
        assertEquals(1, shadowOf(declined).getResultCode());
        assertFalse(main.isFinishing());
        // Delivering result code 1, the code the refusing screen set, is what makes main finish.
        shadowOf(main).receiveResult(alarm.intent, 1, null);
        assertTrue(main.isFinishing());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertHidden(List<Fragment> tabs, boolean... hidden) {
        // Only as many fragments as flags given are checked, and a failure message names the tab
        // index.
        for (int i = 0; i < hidden.length; i++) {
            assertEquals("tab " + i, hidden[i], tabs.get(i).isHidden());
        }
    }
}
