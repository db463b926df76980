/*
 * Drives WeChat sign-in end to end: a tap on the WeChat icon sends an auth request, seen through
 * the "WXAPI" log tag, and answer plays WeChat's reply into WXEntryActivity. The two codes take
 * the two branches. An unbound WeChat account opens BindPhoneActivity with the user as JSON and
 * leaves Constants.userInfo null. A bound one fills Constants.userInfo and opens MainActivity. The
 * order matters: the second wait only proves something because userInfo is still null after the
 * first answer.
 */
package com.lantator.view;

import android.content.Intent;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.view.me.LoginActivity;
import com.lantator.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends AppTest {

    @Test
    public void weChatLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_wechat).performClick();
        // get(0) reads the first request logged under the tag, which is the auth request this
        // click sent.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.startsWith("sendReq type=1 scope=snsapi_userinfo"));

        answer("wx-code-new");
        // The answer starts server work off the main thread, so the test waits. peek leaves the
        // intent queued, so the getNextStartedActivity below returns that same intent.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("USERINFO").contains("oWx-new"));
        assertNull(Constants.userInfo);

        answer("wx-code-bound");
        waitUntil(() -> Constants.userInfo != null);
        // 125 is the app user id of the account that wx-code-bound maps to in the test server's
        // data.
        assertEquals(125, Constants.userInfo.getAppUserId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** WeChat answering the sign-in request with an auth code. */
    private static void answer(String code) {
        // These extras stand for a WeChat response: type 1 with errCode 0 (success) and the auth
        // code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("type", 1).putExtra("errCode", 0).putExtra("code", code);
        // The entry activity must finish itself as soon as it has handed the code on, which is
        // checked right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }
}
