/*
 * Password-reset screen: the user enters a new password twice, the phone number and a verification
 * code handled by ValidateManager, which is bound to this activity in onCreate. Pressing OK runs
 * the checks in sequence and returns at the first failure, then calls
 * RegisterAndLoginManager.modifyPwd. Success opens LoginActivity and closes this screen; the
 * failure callback does nothing.
 */
package com.lantator.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantator.R;
import com.lantator.util.BasicHttp;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view_manager.RegisterAndLoginManager;
import com.lantator.view_manager.ValidateManager;

public class ModifyPasswordActivity extends BaseActivity {
	private ValidateManager mValidateManager;
	private TextView txtPassword;
	private TextView txtConfirmPassword;
	private TextView txtPhoneNo;
	private TextView txtValidate_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 0;
		super.onCreate(savedInstanceState);
		hideTopBar();
		setMainContentView(R.layout.activity_modify_password);
		// The manager is created and bound before the click handler is wired, because that handler
		// calls checkValidateCode on this field.
		mValidateManager = new ValidateManager(this);
		mValidateManager.bind();
		txtPassword = (TextView)findViewById(R.id.edit_password);
		txtConfirmPassword = (TextView)findViewById(R.id.edit_confirm_password);
		txtPhoneNo = (TextView)findViewById(R.id.edit_phone_number);
		txtValidate_code = (TextView)findViewById(R.id.edit_validate_code);
		setEvent();
	}
	
	private void setEvent() {
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = txtPassword.getText().toString();
				if (StringUtil.isEmpty(password)) {
					showToast("密码不能为空");
					return;
				}
				String confirmPassword = txtConfirmPassword.getText().toString();
				if (StringUtil.isEmpty(confirmPassword)) {
					showToast("确认密码不能为空");
					return;
				}
				
				if (!password.equals(confirmPassword)) {
					showToast("密码和确认密码不一致");
					return;
				}
				
				// This length check runs only after the two fields are known to match, so it
				// covers both. The minimum is 7 characters; for example, a 6-character password is
				// refused here.
				if (confirmPassword.length() < 7) {
					showToast("密码位数要大于6位");
					return;
				}
				
				String phoneNo = txtPhoneNo.getText().toString();
				if (StringUtil.isEmpty(phoneNo)) {
					showToast("手机号码不能为空");
					return;
				}
				
				final String valideateCode = txtValidate_code.getText().toString();
				if (StringUtil.isEmpty(valideateCode)) {
					showToast("验证码不能为空");
					return;
				}
				// When checkValidateCode returns false the handler stops without a toast of its
				// own; any message comes from ValidateManager.
				if (!mValidateManager.checkValidateCode(valideateCode)) {
					return;
				}
				
				RegisterAndLoginManager.modifyPwd(mContext, phoneNo, confirmPassword, valideateCode,new BasicHttp.IMyCallBack() {
					public void onResponse(String resonseData) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
						finish();
					};
					public void onFailure(String resonseData) {
					};
				});
			}
		});
	}
}
