/*
 * Registration screen. The button checks the inputs in a fixed order: phone number, verification
 * code, then password. The first failing check shows a toast and stops. After that the code is
 * checked by a ValidateManager bound to this activity. Only when it passes does
 * RegisterAndLoginManager.register run. On a successful response the user is sent to LoginActivity
 * and this activity finishes.
 */
package com.lantator.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantator.R;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view.WebViewActivity;
import com.lantator.view_manager.RegisterAndLoginManager;
import com.lantator.view_manager.ValidateManager;

public class RegisterActivity extends BaseActivity {
    private ValidateManager mValidateManager;
    private Button btnOk;
    private EditText mEditTextValidateCode;
    private EditText mEditTextPassword;

    protected void onCreate(Bundle savedInstanceState) {
        // Status bar type 0 and a hidden top bar give this screen a layout without the usual title
        // bar.
        statusBarType = 0;
        super.onCreate(savedInstanceState);
        hideTopBar();
        setMainContentView(R.layout.activity_register);
        btnOk = (Button) findViewById(R.id.btn_register);
        mEditTextValidateCode = (EditText) findViewById(R.id.edit_validate_code);
        mEditTextPassword = (EditText) findViewById(R.id.edit_password);
        // The manager is created with this activity and bound before setEvent. Later the click
        // handler calls checkValidateCode on this same instance.
        mValidateManager = new ValidateManager(this);
        mValidateManager.bind();
        setEvent();
    }

    private void setEvent() {
        findViewById(R.id.txt_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                String url = Constants.domain + "views/agreement.html";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Declared final so the anonymous click listener below can read the field each time it
        // fires.
        final TextView txtPhoneNo = findViewById(R.id.edit_phone_number);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = txtPhoneNo.getText().toString();
                // The phone number must be non-empty and exactly 11 characters. A 10-character
                // entry like 1381234567 gets the format toast.
                if (StringUtil.isEmpty(phoneNo)) {
                    showToast("手机号码不能为空");
                    return;
                } else if (phoneNo.length() != 11) {
                    showToast("手机号码格式不正确");
                    return;
                }

                String validateCode = mEditTextValidateCode.getText().toString();
                if (StringUtil.isEmpty(validateCode)) {
                    showToast("验证码不能为空");
                    return;
                }

                String password = mEditTextPassword.getText().toString();
                if (StringUtil.isEmpty(password)) {
                    showToast("密码不能为空");
                    return;
                } else if (password.length() < 7) {
                    showToast("密码位数要大于6位");
                    return;
                }

                // When checkValidateCode returns false, no request is sent. When it passes, three
                // empty strings fill the remaining register arguments.
                if (mValidateManager.checkValidateCode(validateCode)) {
                    RegisterAndLoginManager.register(mContext, phoneNo, password, "", "", "",
                        new BasicHttp.IMyCallBack() {
                            @Override
                            public void onResponse(String data) {
                                // After a successful registration the login screen opens, and
                                // finish() removes this screen from the back stack.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String errorInfo) {

                            }
                        });
                }
            }
        });
    }
}
