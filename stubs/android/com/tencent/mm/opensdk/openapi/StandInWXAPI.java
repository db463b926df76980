// Stand-in for WeChat's open SDK service: logs requests, answers from the intent's extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {

    private String mAppId;

    StandInWXAPI(String appId) {
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        String line = "sendReq type=" + req.getType();
        if (req instanceof SendAuth.Req) {
            line += " scope=" + ((SendAuth.Req) req).scope;
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            line += " scene=" + share.scene;
            if (share.message != null) {
                line += " title=" + share.message.title;
                if (share.message.mediaObject != null) {
                    line += " url=" + share.message.mediaObject.webpageUrl;
                }
            }
        } else if (req instanceof PayReq) {
            line += " prepayId=" + ((PayReq) req).prepayId;
        }
        Log.i("WXAPI", line);
        // Only logs and always returns false; the SDK passes the request to the WeChat app and
        // reports whether it went.
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Answers from plain extras, always via onResp; the SDK decodes WeChat's own reply.
        final int type = intent.getIntExtra("type", 1);
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("code");
            auth.state = intent.getStringExtra("state");
            resp = auth;
        } else if (type == 5) {
            resp = new PayResp();
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
