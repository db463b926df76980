/*
 * Binds a phone number and password to a user handed over as JSON in the "USERINFO" extra. On the
 * OK button the inputs are checked in order (phone, code, password), and the first failure shows a
 * toast and stops. When every check passes, RegisterAndLoginManager.bindPhoneAndWxNo sends the
 * phone, the password and the passed user's wxNo, name and head picture. On success the server's
 * user replaces Constants.userInfo and the stored preference, page 0 of the product pages receives
 * its id, and MainActivity opens in place of this screen.
 */
package com.lantator.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.BasicHttp;
import com.lantator.util.LantaTorPref;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view_manager.RegisterAndLoginManager;
import com.lantator.view_manager.ValidateManager;

public class BindPhoneActivity extends BaseActivity {
    private EditText mEditTextPassword;
    private EditText mEditTextValidateCode;
    Button btnGetValidateCode;
    /**
     * Created and bound in onCreate, then used at click time to check the entered code.
     */
    private ValidateManager mValidateManager;
    private String mStrUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while BaseActivity's onCreate
        // runs.
        statusBarType = 0;
        super.onCreate(savedInstanceState);

        hideTopBar();
        setMainContentView(R.layout.activity_bind_phone);
        btnGetValidateCode = (Button) findViewById(R.id.btn_getValiCode);

        mEditTextValidateCode = (EditText) findViewById(R.id.edit_validate_code);
        mEditTextPassword = (EditText) findViewById(R.id.edit_password);
        mValidateManager = new ValidateManager(this);
        mValidateManager.bind();

        // May be null when the extra is missing; the click handler checks it before parsing.
        mStrUserInfo = getIntent().getStringExtra("USERINFO");
        setEvent();
    }

    private void setEvent() {
        final TextView txtPhoneNo = (TextView) findViewById(R.id.edit_phone_number);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = txtPhoneNo.getText().toString();
                if (StringUtil.isEmpty(phoneNo)) {
                    showToast("手机号码不能为空");
                } else {
                    // Only the length is checked. Exactly 11 characters passes, so a 10-digit
                    // entry gets the format toast while any 11 characters are accepted.
                    if (phoneNo.length() != 11) {
                        showToast("手机号码格式不正确");
                    } else {
                        String validateCode = mEditTextValidateCode.getText().toString();
                        if (StringUtil.isEmpty(validateCode)) {
                            showToast("验证码不能为空");
                        } else {
                            String password = mEditTextPassword.getText().toString();
                            if (StringUtil.isEmpty(password)) {
                                showToast("密码不能为空");
                            } else {
                                // Lengths below 7 are rejected, so the shortest accepted password
                                // has 7 characters, matching the "more than 6" message.
                                if (password.length() < 7) {
                                    showToast("密码位数要大于6位");
                                } else {
                                    // If the code check fails or no user JSON was passed, the
                                    // click ends here without a request.
                                    if (mValidateManager.checkValidateCode(validateCode)
                                            && !StringUtil.isEmpty(mStrUserInfo)) {
                                        UserInfo userInfo = JSONObject.parseObject(mStrUserInfo, UserInfo.class);
                                        RegisterAndLoginManager.bindPhoneAndWxNo(mContext, phoneNo, password, userInfo.getWxNo(),
                                                userInfo.getUserName(), userInfo.getHeadPic(), new BasicHttp.IMyCallBack() {
                                            @Override
                                            public void onResponse(String resonseData) {
                                                final Intent intent = new Intent(mContext, MainActivity.class);
                                                // The response's "Result" object supplies Id,
                                                // MobileNo, Name and HeadPic; the other UserInfo
                                                // fields stay at their defaults.
                                                JSONObject jsonObject = JSONObject.parseObject(resonseData).getJSONObject("Result");
                                                UserInfo userInfo = new UserInfo();
                                                userInfo.setAppUserId(jsonObject.getIntValue("Id"));
                                                userInfo.setPhoneNo(jsonObject.getString("MobileNo"));
                                                userInfo.setUserName(jsonObject.getString("Name"));
                                                userInfo.setHeadPic(jsonObject.getString("HeadPic"));
                                                // Constants.userInfo is set before
                                                // ProductJsManager.setUserInfo reads its id two
                                                // lines down. The same user is also stored as JSON
                                                // in preferences, which ForthFragment checks to
                                                // decide whether someone is logged in.
                                                Constants.userInfo = userInfo;
                                                LantaTorPref.getInstance(mContext).setUserInfo(JSONObject.toJSONString(userInfo));
                                                ProductJsManager.setUserInfo(Constants.firstWebView, Constants.userInfo.getAppUserId());
                                                startActivity(intent);
                                                finish();
                                            }

                                            // Failures are ignored, leaving the form as it is for
                                            // another try.
                                            @Override
                                            public void onFailure(String resonseData) {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
