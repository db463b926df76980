/*
 * Handles WeChat sharing and WeChat sign-in. getTokenByCode chains two GETs to WeChat's service:
 * the code is exchanged for an access token and openid, and the token then fetches the profile.
 * Each GET is wrapped in WeChatCallBack, so an errcode answer stops the chain with a toast.
 * loginOrBind then asks the app server whether the openid has an account. A found account becomes
 * the logged-in user, is stored and is pushed to the shop page; an unknown one is sent with its
 * profile to BindPhoneActivity.
 */
package com.lantator.view_manager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.model.UserInfo;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view.BindPhoneActivity;
import com.lantator.view.MainActivity;
import com.lantator.view.ProductJsManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WeChatManager {

    /**
     * Sends a web page to a WeChat chat (flag 0) or to the timeline (flag 1).
     */
    public static void wechatShare(Context context, int flag, String title, String url) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        // The title doubles as the description shown in the card.
        message.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Any flag other than 0 goes to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // A fresh API object is created and registered for every share.
        Constants.getWXAPI(context).sendReq(req);
    }

    /**
     * Exchanges WeChat's auth code for the WeChat user; a user whose WeChat id is bound to a phone
     * account logs in, any other goes on to bind a phone.
     */
    public static void getTokenByCode(final Context context, String code) {
        BasicHttp.getExec(context, Constants.wx_api_domain + "sns/oauth2/access_token?appid=" + Constants.wx_appId
                + "&code=" + code + "&grant_type=authorization_code", new WeChatCallBack(context) {
            @Override
            void onAnswer(JSONObject token) {
                // Runs only after the first answer had no errcode; its token and openid address
                // the profile request.
                BasicHttp.getExec(context, Constants.wx_api_domain + "sns/userinfo?access_token=" + token.getString("access_token")
                        + "&openid=" + token.getString("openid"), new WeChatCallBack(context) {
                    @Override
                    void onAnswer(JSONObject wxUser) {
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setWxNo(wxUser.getString("openid"));
                        userInfo.setUserName(wxUser.getString("nickname"));
                        userInfo.setHeadPic(wxUser.getString("headimgurl"));
                        loginOrBind(context, userInfo);
                    }
                }, false);
            }
        }, false);
    }

    private static void loginOrBind(final Context context, final UserInfo wxUser) {
        RegisterAndLoginManager.isAlreadyBindPhone(context, wxUser.getWxNo(), new BasicHttp.IMyCallBack() {
            @Override
            public void onResponse(String resonseData) {
                JSONObject account = JSON.parseObject(resonseData).getJSONObject("Result");
                if (account == null) {
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    // The WeChat profile, with the openid as wxNo, travels as JSON to the binding
                    // screen.
                    intent.putExtra("USERINFO", JSON.toJSONString(wxUser));
                    context.startActivity(intent);
                } else {
                    // parseUserinfo reads the server's keys, so the stored user carries no wxNo.
                    Constants.userInfo = UserInfo.parseUserinfo(account.toJSONString());
                    LantaTorPref.getInstance(context).setUserInfo(JSON.toJSONString(Constants.userInfo));
                    // Does nothing while the shop's first page does not exist yet.
                    ProductJsManager.setUserInfo(Constants.firstWebView, Constants.userInfo.getAppUserId());
                    context.startActivity(new Intent(context, MainActivity.class));
                }
            }

            @Override
            public void onFailure(String resonseData) {
            }
        });
    }

    /**
     * WeChat's service answers in its own shape: an "errcode" tells a refusal.
     */
    private abstract static class WeChatCallBack implements BasicHttp.IMyCallBack {
        private final Context mContext;

        WeChatCallBack(Context context) {
            mContext = context;
        }

        abstract void onAnswer(JSONObject answer);

        @Override
        public void onResponse(String resonseData) {
            JSONObject answer = JSON.parseObject(resonseData);
            // BasicHttp passes these answers on as successes because they carry no Success field;
            // any errcode key, whatever its value, counts as a failure here.
            if (answer.containsKey("errcode")) {
                Toast.makeText(mContext, "微信登录失败", Toast.LENGTH_SHORT).show();
            } else {
                onAnswer(answer);
            }
        }

        @Override
        public void onFailure(String resonseData) {
        }
    }
}
