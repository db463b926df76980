/*
 * Login screen that checks a phone number and password locally, then passes them to
 * RegisterAndLoginManager.login. On success the response's Result object becomes the shared
 * Constants.userInfo. It is also saved as JSON in LantaTorPref and sent to Constants.firstWebView
 * through ProductJsManager, then MainActivity opens and this screen finishes. The other links open
 * registration or the password-reset screen, and the WeChat icon sends an authorization request
 * through the API object from Constants.getWXAPI.
 */
package com.lantator.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.BasicHttp;
import com.lantator.util.LantaTorPref;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view.MainActivity;
import com.lantator.view.ProductJsManager;
import com.lantator.view_manager.RegisterAndLoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginActivity extends BaseActivity{
	private EditText mEditTextPhoneNo;
	
	private Button btn_Login;
	
	private EditText mEditTextPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 0;
		super.onCreate(savedInstanceState);
		hideTopBar();
		setMainContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mEditTextPhoneNo = (EditText)findViewById(R.id.edit_phone_number);
		btn_Login = (Button)findViewById(R.id.btn_login);
		mEditTextPassword = (EditText)findViewById(R.id.edit_password);
		
		
		btn_Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phoneNo = mEditTextPhoneNo.getText().toString();
				String password = mEditTextPassword.getText().toString();
				// Checks run in order and stop at the first failure: empty phone, then a length
				// other than exactly 11 characters, then empty password. Only the length is
				// tested, so any 11 characters pass the phone check.
				if(StringUtil.isEmpty(phoneNo)) {
					showToast("手机号码不能为空");
				} else if(phoneNo.length() != 11) {
					showToast("手机号码格式不正确");
				}  else if(StringUtil.isEmpty(password)) {
					showToast("密码不能为空");
				} else {
					
					RegisterAndLoginManager.login(mContext, phoneNo,password, new BasicHttp.IMyCallBack() {
						public void onResponse(String resonseData) {
							// MainActivity is started before the user data is parsed. The parse
							// expects a top-level Result object in the response JSON, and the app
							// user id read from it is passed to the first WebView.
							Intent intent = new Intent(mContext, MainActivity.class);
							startActivity(intent);
							Constants.userInfo = UserInfo.parseUserinfo(JSON.parseObject(resonseData).getJSONObject("Result").toJSONString());
							LantaTorPref.getInstance(mContext).setUserInfo(JSONObject.toJSONString(Constants.userInfo));
							ProductJsManager.setUserInfo(Constants.firstWebView,Constants.userInfo.getAppUserId());
							finish();
						};
						public void onFailure(String resonseData) {
							// On failure only the password field is cleared, so the phone number
							// stays for another try.
							mEditTextPassword.setText("");
						};
					});
				}
			}
		});
		
		findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.txt_forget_password).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.img_wechat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a WeChat SDK authorization request with the snsapi_userinfo scope. No
				// code in this class receives the reply.
				SendAuth.Req req = new SendAuth.Req();
			    req.scope = "snsapi_userinfo";
			    req.state = "wechat_sdk_微信登录，分享demo_test";
			    Constants.getWXAPI(mContext).sendReq(req);
			}
		});
	}
	
}
