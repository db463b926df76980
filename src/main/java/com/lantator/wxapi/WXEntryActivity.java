/*
 * Receives callbacks from the WeChat open SDK. onCreate hands the launching intent to the shared
 * API object, which calls back onResp. A successful SendAuth response passes its authorization
 * code to WeChatManager.getTokenByCode, and every other result is only logged. The activity
 * finishes after every response.
 */
package com.lantator.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lantator.util.Constants;
import com.lantator.view_manager.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Constants.getWXAPI(this.getApplicationContext()).handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                // Only SendAuth responses carry a code; other successful response types just
                // finish.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;

                    String code = newResp.code;
                    WeChatManager.getTokenByCode(this, code);
                    Log.i("WXTest", "onResp code = " + code);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                break;
            default:
                Log.i("WXTest", "onResp default errCode " + resp.errCode);
                break;
        }

        finish();
    }
}
