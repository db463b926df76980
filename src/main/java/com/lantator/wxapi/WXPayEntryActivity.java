/*
 * Receives payment results from the WeChat open SDK. The intent that starts this activity, or is
 * redelivered to it, goes to handleIntent, which calls back onResp. For pay responses the result
 * is stored in the static baseRsp. Success opens PaySucceedActivity, a user cancel shows a toast,
 * and the activity then finishes. Responses of other types are only logged.
 */
package com.lantator.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lantator.util.Constants;
import com.lantator.util.LogX;
import com.lantator.view.BaseActivity;
import com.lantator.view.purchase.PaySucceedActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

	/**
	 * Last pay response, kept static so it can still be read after this activity finishes; null
	 * until the first pay result.
	 */
	public static BaseResp baseRsp =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
		LogX.trace(TAG,"onCreate");

        api = Constants.getWXAPI(this);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the new intent. The SDK must see it too, since a
		// reused instance does not run onCreate again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogX.trace(TAG,"onReq");
	}

	@Override
    public void onResp(BaseResp resp) {
		LogX.trace(TAG,"resp="+resp.errCode);
		// 5: 微信支付结果
		if(resp.getType()==5){
			baseRsp = resp;
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent = new Intent(this, PaySucceedActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast("取消支付");
                    break;
            }
			finish();
		}
    }


}
