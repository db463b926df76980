/*
 * Runs a verification code flow for a bound activity. bind() looks up the get-code button and
 * phone field and wires the click. A click checks the number and requests a code. The response
 * callback stores the code and its arrival time, then starts a one-second countdown on the
 * handler. The handler counts mSecond down from 60, keeping the button disabled until zero.
 * checkValidateCode compares the user's input with the stored code. bind() must run before any
 * click or callback, since both use the button it finds.
 */
package com.lantator.view_manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.BasicHttp;
import com.lantator.util.LogX;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;

public class ValidateManager {

    private static final int MSG_START_TIMEOUT = 0x01;

    private static final int REREQUEST_AUTH_CODE_DURATION = 60;// 限制重新请求验证码时间;

    private Button btn_getValiCode;

    private TextView txtPhoneNo;// 手机号

    /**
     * Seconds left before a new code may be requested; set to 60 on each accepted click and
     * lowered by one per handler tick.
     */
    private int mSecond;

    private BaseActivity bindActivity;

    /**
     * Code read from the last successful response; null until one arrives, in which case
     * checkValidateCode asks the user to fetch a code.
     */
    private String latestValidateCode;

    /**
     * Time in ms when the latest code arrived; the five-minute expiry in checkValidateCode is
     * measured from here.
     */
    private long currentTime;

    /**
     * @description : 获取验证码的回调
     */
    BasicHttp.IMyCallBack mIMyCallBack = new BasicHttp.IMyCallBack() {

        @Override
        public void onResponse(String resonseData) {
            // The response is parsed as a JSON object and the code is taken from its Result key.
            JSONObject jsonObject = JSON.parseObject(resonseData);
            latestValidateCode = jsonObject.getString("Result");
            LogX.d("ccc", "validate code received");

            // 记录当前时间
            currentTime = System.currentTimeMillis();
            // 开始倒计时
            Message message = handler.obtainMessage(MSG_START_TIMEOUT);
            // The first tick fires one second after the response, so the button shows "59s" at
            // that point.
            handler.sendMessageDelayed(message, 1000);
        }

        @Override
        public void onFailure(String resonseData) {
            // The click disabled the button; on failure no countdown starts, so it is re-enabled
            // here.
            btn_getValiCode.setEnabled(true);
        }

    };

    /**
     *
     * @description : MSG_START_TIMEOUT:开始计时
     */
    Handler handler = new Handler() {

        // Example: on the first tick mSecond is 60, so the button is disabled, then it drops to 59
        // and shows "59s"; after 59 more ticks it reaches 0, and the label and enabled state are
        // restored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_TIMEOUT:
                    if (mSecond == REREQUEST_AUTH_CODE_DURATION) {// 刚开始，禁用按钮
                        btn_getValiCode.setEnabled(false);
                    }

                    mSecond--;
                    btn_getValiCode.setText(mSecond + "s");

                    // Each tick schedules the next; at zero nothing is scheduled, so the chain
                    // stops.
                    if (mSecond > 0) {// 继续倒计时
                        Message message = handler.obtainMessage(MSG_START_TIMEOUT);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        btn_getValiCode.setText("获取验证码");
                        btn_getValiCode.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public ValidateManager(BaseActivity activity) {
        bindActivity = activity;
    }

    /**
     * Returns true only when the input is non-empty, a code has been received, at most 300000 ms
     * (five minutes) have passed since it arrived, and the strings match exactly. Empty input
     * returns false with no toast; each other failure shows a toast naming the cause.
     */
    public boolean checkValidateCode(String validateCode) {
        boolean result = false;

        if (!StringUtil.isEmpty(validateCode)) {

            if (StringUtil.isEmpty(latestValidateCode)) {
                bindActivity.showToast("请获取验证码");
                return false;
            }

            long timeDiff = System.currentTimeMillis() - currentTime ;

            if ( timeDiff > 300000) {
                bindActivity.showToast("验证码已过期，请重新获取");
                return false;
            }

            if(validateCode.equals(latestValidateCode)) {
                result =true;
            }
            else {
                bindActivity.showToast("验证码不正确，请重新输入");
            }
        }

        return result;
    }

    /**
     * 暴露给外部使用相关视图绑定
     */
    public void bind() {

        btn_getValiCode = (Button) bindActivity.findViewById(R.id.btn_getValiCode);
        txtPhoneNo = (TextView) bindActivity.findViewById(R.id.edit_phone_number);

        btn_getValiCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNo = txtPhoneNo.getText().toString();
                if (StringUtil.isEmpty(phoneNo)) {
                    bindActivity.showToast("手机号码不能为空");
                } else if (phoneNo.length() != 11) {
                    // Only the length is checked, so any 11-character text is sent on.
                    bindActivity.showToast("手机号码格式不正确");
                } else {
                    btn_getValiCode.setEnabled(false);
                    // Set before the request so the first handler tick sees 60 and disables the
                    // button.
                    mSecond = REREQUEST_AUTH_CODE_DURATION;

                    boolean isGetIdentifyCode = RegisterAndLoginManager.getValidateCode(bindActivity, phoneNo, mIMyCallBack);

                    // When getValidateCode returns false the button is re-enabled here, because
                    // the countdown only starts from a successful response.
                    if (!isGetIdentifyCode) {
                        btn_getValiCode.setEnabled(true);
                    }

                }
            }
        });
    }

}
