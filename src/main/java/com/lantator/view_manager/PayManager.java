/*
 * Starts a WeChat payment from a server reply. When PrepayId is present, the partner id, nonce,
 * timestamp and signature from the reply are copied into a PayReq with the configured app id and
 * sent through the WeChat API. An empty PrepayId sends nothing.
 */
package com.lantator.view_manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayManager {

    public static void doStartWechatPay(Context context, JSONObject jr) {
        String payId = jr.getString("PrepayId");
        if (!StringUtil.isEmpty(payId)) {
            PayReq request = new PayReq();

            request.appId = Constants.wx_appId;
            request.partnerId = jr.getString("PartnerId");
            request.prepayId = payId;
            // A fixed package value is sent, not one read from the server reply.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = jr.getString("NonceStr");
            request.timeStamp = jr.getString("TimeStamp");
            request.sign = jr.getString("Sign");
            Constants.getWXAPI(context).sendReq(request);

        }
    }
}
