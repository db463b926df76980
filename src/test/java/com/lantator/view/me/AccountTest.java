/*
 * Covers the account screens against the test server: password login, registration, password
 * reset, binding a WeChat user to a phone, and the rules for SMS codes. getCode is the shared
 * first step. It asks for a code, idles the looper until the 59s countdown shows, then reads the
 * code straight from the server's "codes" table. logIn types a password and waits for
 * Constants.userInfo to be set. user(index) reads a seeded or newly added user back from the
 * server data to prove a write. The data starts with three users; user 1 has phone 13800000002 and
 * app user id 124.
 */
package com.lantator.view.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view.BindPhoneActivity;
import com.lantator.view.MainActivity;
import com.lantator.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void logIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.edit_phone_number, "13800000001");
        type(activity, R.id.edit_password, "7654321");
        activity.findViewById(R.id.btn_login).performClick();
        // A failed login clears the password field. Waiting for that shows the reply came back
        // before the toast is read.
        waitUntil(() -> text(activity, R.id.edit_password).isEmpty());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Constants.userInfo);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The phone typed above stays in place, so only the password changes.
        logIn(activity, "1234567");
        assertEquals("小麦", Constants.userInfo.getUserName());
        // The logged-in user is also saved as JSON in preferences.
        assertTrue(LantaTorPref.getInstance(activity).getUserInfo().contains("123"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void register() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.txt_agreement).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens the agreement page in WebViewActivity.
        assertEquals(Constants.domain + "views/agreement.html", agreement.getStringExtra("url"));

        // Nothing listens on port 1: the request fails, and the button can be tapped again.
        Button button = activity.findViewById(R.id.btn_getValiCode);
        Constants.server_domain = "http://localhost:1/";
        type(activity, R.id.edit_phone_number, "13900000009");
        button.performClick();
        waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());
        // server_domain is a shared static, so it is pointed back at the test server before the
        // next requests.
        Constants.server_domain = server.baseUrl();

        String code = getCode(activity, "13900000009");
        // The countdown starts at 59s. After 58 more seconds of looper time the button is still
        // disabled; after 3 more (61 in all) it shows "获取验证码" again and can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        type(activity, R.id.edit_validate_code, code);
        type(activity, R.id.edit_password, "abcdefg");
        activity.findViewById(R.id.btn_register).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The three seeded users become four, and the new one sits at index 3.
        assertEquals(4, server.data().getJSONArray("users").size());
        assertEquals("13900000009/abcdefg", user(3).getString("MobileNo") + "/" + user(3).getString("PassWord"));
    }

    @Test
    public void resetPassword() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // 13800000002 is user(1) in the server data.
        String code = getCode(activity, "13800000002");
        type(activity, R.id.edit_validate_code, code);
        type(activity, R.id.edit_password, "hops&malt7");
        type(activity, R.id.edit_confirm_password, "hops&malt7");
        activity.findViewById(R.id.btn_ok).performClick();
        waitUntil(activity::isFinishing);
        // The server's record now holds the new password.
        assertEquals("hops&malt7", user(1).getString("PassWord"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Built from the intent the reset screen started, so the login screen gets whatever extras
        // it was sent with.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(loginActivity, R.id.edit_phone_number, "13800000002");
        logIn(loginActivity, "hops&malt7");
        assertEquals(124, Constants.userInfo.getAppUserId());
    }

    @Test
    public void bindPhone() throws Exception {
        // USERINFO carries the WeChat user as JSON, with wxNo, userName and headPic, as the WeChat
        // branch passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("USERINFO", "{\"wxNo\":\"oWx-new\",\"userName\":\"新朋友\",\"headPic\":\"\"}");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(activity, R.id.edit_validate_code, getCode(activity, "13800000002"));
        type(activity, R.id.edit_password, "7654321");
        activity.findViewById(R.id.btn_ok).performClick();
        waitUntil(activity::isFinishing);
        // Binding writes the WeChat id into WxLoginId of the existing user with that phone and
        // logs in as that user (id 124).
        assertEquals("oWx-new", user(1).getString("WxLoginId"));
        assertEquals(124, Constants.userInfo.getAppUserId());
        assertTrue(LantaTorPref.getInstance(activity).getUserInfo().contains("13800000002"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The code rules: for this phone (the server checks), not older than 5 minutes; a phone registers once.
     * ValidateManager reads System.currentTimeMillis, which Robolectric moves with the looper's clock only in
     * classes it instruments: hence the package below.
     */
    @Test
    @Config(instrumentedPackages = "com.lantator.view_manager")
    public void codeRules() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone_number, "13800000001");
        type(register, R.id.edit_password, "abcdefg");
        type(register, R.id.edit_validate_code, getCode(register, "13800000001"));
        register.findViewById(R.id.btn_register).performClick();
        // Registering a phone that already exists toasts and adds no user: the count stays at 3.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.data().getJSONArray("users").size());

        ModifyPasswordActivity reset = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        String code = getCode(reset, "13800000002");
        type(reset, R.id.edit_password, "newpass1");
        type(reset, R.id.edit_confirm_password, "newpass1");
        type(reset, R.id.edit_phone_number, "13800000001");
        type(reset, R.id.edit_validate_code, code);
        reset.findViewById(R.id.btn_ok).performClick();
        // The code was issued for 13800000002 but sent with 13800000001, so it is refused.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Moves the clock 5 minutes and 1 second past the code. The phone is set back so only the
        // age is wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        type(reset, R.id.edit_phone_number, "13800000002");
        reset.findViewById(R.id.btn_ok).performClick();
        // The toast is read straight after the click with no wait, so the expiry is caught in the
        // app itself.
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        // The failed reset left user 1's password and the screen as they were.
        assertEquals("7654321", user(1).getString("PassWord"));
        assertFalse(reset.isFinishing());
    }

    /** Gets a code: the button counts down from 59s once the server's code is in. */
    private String getCode(Activity activity, String phone) throws Exception {
        // Works on any screen that has the phone field and the get-code button under these ids.
        Button button = activity.findViewById(R.id.btn_getValiCode);
        type(activity, R.id.edit_phone_number, phone);
        button.performClick();
        // Each poll idles 100ms of main-looper time so posted callbacks run, until the label
        // leaves "获取验证码".
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !button.getText().toString().equals("获取验证码");
        });
        // The first label after the code arrives is 59s, and the button stays disabled during the
        // count.
        assertEquals("59s", button.getText().toString());
        assertFalse(button.isEnabled());
        // No SMS is sent in tests, so the code is read from the server's codes, keyed by phone.
        return server.data().getJSONObject("codes").getString(phone);
    }

    private JSONObject user(int index) {
        return server.data().getJSONArray("users").getJSONObject(index);
    }

    /**
     * The phone must already be typed, since only the password is set here.
     */
    private void logIn(LoginActivity activity, String password) throws Exception {
        type(activity, R.id.edit_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> Constants.userInfo != null);
    }
}
