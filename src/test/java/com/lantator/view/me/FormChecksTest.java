/*
 * Table-drives the in-app form checks of the login, register, reset-password and bind-phone
 * screens. check types each row into the listed fields, taps the button and compares the latest
 * toast. getCode fetches a real code, then points Constants.server_domain at "no-server/". After
 * that, any request that gets past the checks toasts a network-address error instead of the
 * expected message. Each row breaks one rule, so each message is tied to the rule that shows it.
 */
package com.lantator.view.me;

import android.app.Activity;
import android.os.Looper;

import com.lantator.AppTest;
import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.view.BindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Form checks of jobs 4, 5, 6, 8: each failing check toasts its message and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class FormChecksTest extends AppTest {
    /**
     * P has 11 digits. SHORT is the same digits minus the last, 10 in all, so it fails only the
     * format check.
     */
    private static final String P = "13900000009";
    private static final String SHORT = "1390000000";
    /**
     * The order of these ids is the column order of the rows that use them.
     */
    private static final int[] PHONE_CODE_PASSWORD = {R.id.edit_phone_number, R.id.edit_validate_code, R.id.edit_password};

    /** Each row: the texts for the fields, then the toast a click on the button must show. */
    private static void check(Activity a, int button, int[] fields, String[][] rows) {
        // Each row needs fields.length texts followed by the expected toast, since
        // row[fields.length] is the message.
        for (String[] row : rows) {
            for (int i = 0; i < fields.length; i++) {
                type(a, fields[i], row[i]);
            }
            a.findViewById(button).performClick();
            assertEquals(row[fields.length], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Gets a code with the get-code button (the countdown starts once the app has it), then points
     * the app at no server: a request that gets out from here toasts 网络地址错误 at once.
     */
    private String getCode(Activity a, String phone) throws InterruptedException {
        type(a, R.id.edit_phone_number, phone);
        a.findViewById(R.id.btn_getValiCode).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each poll idles one second of looper time. A label ending in "s" is the countdown,
            // showing the app has the code.
            return text(a, R.id.btn_getValiCode).endsWith("s");
        });
        Constants.server_domain = "no-server/";
        return server.data().getJSONObject("codes").getString(phone);
    }

    @Test
    public void logInChecks() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        check(a, R.id.btn_login, new int[]{R.id.edit_phone_number, R.id.edit_password}, new String[][]{
                {"", "1234567", "手机号码不能为空"},
                {SHORT, "1234567", "手机号码格式不正确"},
                {P, "", "密码不能为空"}});
        assertNull(ShadowDialog.getLatestDialog()); // a request shows the loading dialog
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void registerChecks() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        check(a, R.id.btn_getValiCode, new int[]{R.id.edit_phone_number}, new String[][]{
                {"", "手机号码不能为空"},
                {SHORT, "手机号码格式不正确"}});
        // The failed checks leave the button enabled, and the server holds no codes, so no code
        // was requested.
        assertTrue(a.findViewById(R.id.btn_getValiCode).isEnabled());
        assertTrue(server.data().getJSONObject("codes").isEmpty());
        // Before any code is fetched, register refuses with "请获取验证码" even with a code typed.
        check(a, R.id.btn_register, PHONE_CODE_PASSWORD, new String[][]{{P, "123456", "1234567", "请获取验证码"}});

        String code = getCode(a, P);
        check(a, R.id.btn_register, PHONE_CODE_PASSWORD, new String[][]{
                {"", code, "1234567", "手机号码不能为空"},
                {SHORT, code, "1234567", "手机号码格式不正确"},
                {P, "", "1234567", "验证码不能为空"},
                {P, code, "", "密码不能为空"},
                {P, code, "123456", "密码位数要大于6位"},
                {P, code + "0", "1234567", "验证码不正确，请重新输入"}});
    }

    @Test
    public void resetPasswordChecks() throws Exception {
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        String code = getCode(a, P);
        // The reset screen's columns run password, confirm, phone, code, matching the field list
        // here.
        check(a, R.id.btn_ok, new int[]{R.id.edit_password, R.id.edit_confirm_password, R.id.edit_phone_number,
                R.id.edit_validate_code}, new String[][]{
                {"", "7777777", P, code, "密码不能为空"},
                {"7777777", "", P, code, "确认密码不能为空"},
                {"7777777", "7777778", P, code, "密码和确认密码不一致"},
                {"777777", "777777", P, code, "密码位数要大于6位"},
                {"7777777", "7777777", "", code, "手机号码不能为空"},
                {"7777777", "7777777", P, "", "验证码不能为空"},
                {"7777777", "7777777", P, code + "0", "验证码不正确，请重新输入"}});
    }

    @Test
    public void bindPhoneChecks() throws Exception {
        // Opened without the WeChat user (USERINFO): even a full, right form sends nothing.
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        String code = getCode(a, P);
        check(a, R.id.btn_ok, PHONE_CODE_PASSWORD, new String[][]{
                {"", code, "1234567", "手机号码不能为空"},
                {SHORT, code, "1234567", "手机号码格式不正确"},
                {P, "", "1234567", "验证码不能为空"},
                {P, code, "", "密码不能为空"},
                {P, code, "123456", "密码位数要大于6位"},
                {P, code + "0", "1234567", "验证码不正确，请重新输入"}});
        // Counting toasts shows the tap below shows none at all, not just no new message.
        int toasts = ShadowToast.shownToastCount();
        type(a, R.id.edit_validate_code, code);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
    }
}
