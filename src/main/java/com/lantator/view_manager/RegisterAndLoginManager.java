/*
 * Wraps the account endpoints: verification code, registration, third-party binding, login, a
 * third-party login check, password reset and the order-status list. Calls that change data post a
 * form body from AppConfig with an Args field. Lookups use GET and put Args and a Timestamp in the
 * query string. Every call hands the server reply to its callback. Only getValidateCode returns a
 * value, the result of postExec.
 */
package com.lantator.view_manager;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;

import okhttp3.RequestBody;

public class RegisterAndLoginManager {

    /**
     * Description : 获取验证码
     */
    public static boolean getValidateCode(Context context, String phoneNo, BasicHttp.IMyCallBack callback) {

        // Args is built by string joining rather than through a JSONObject, so the phone number
        // goes in exactly as passed, without quotes.
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", "{MobileNo:"+phoneNo+"}").build();
        return BasicHttp.postExec(context, Constants.server_domain + "MembershipCard/GetVerifyCode", requestBodyPost,callback);
    }

    /**
     * Description : 注册
     */
    public static void register(Context context, String phoneNo, String password, String WxNo, String WxQr, String HeadPic, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        // The phone number fills both the name and the mobile fields.
        jsonObject.put("Name", phoneNo);
        jsonObject.put("MobileNo", phoneNo);
        // The brand id is a fixed "1" for every registration.
        jsonObject.put("BrandId", "1");
        jsonObject.put("PassWord", password);
        jsonObject.put("WxNo", WxNo);
        jsonObject.put("WxQr", WxQr);
        jsonObject.put("HeadPic", HeadPic);
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "MembershipCard/Resiger", requestBodyPost, callback);
    }

    /**
     * Description : 未绑定手机,则产生绑定
     */
    public static void bindPhoneAndWxNo(Context context, String phoneNo, String password, String WxNo, String name,String HeadPic, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", name);
        jsonObject.put("MobileNo", phoneNo);
        jsonObject.put("PassWord", password);
        // The WeChat number passed in is sent under the WxLoginId key.
        jsonObject.put("WxLoginId", WxNo);
        jsonObject.put("HeadPic", HeadPic);
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "User/BindThirdParty", requestBodyPost, callback);
    }

    /**
     * Description : 登录
     */
    public static void login(Context context, String phoneNo, String password, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserCode", phoneNo);
        jsonObject.put("UserPwd", password);
        // Args is URI-encoded so the braces and quotes of the JSON survive in the query string.
        BasicHttp.getExec(context, Constants.server_domain + "User/Login?Args=" +  Uri.encode(jsonObject.toJSONString()) + "&Timestamp=" + AppConfig.getTimeStamp(), callback,true);
    }

    /**
     * Description : 判断是否微信已经绑定过手机，如果绑定过，返回用户信息
     */
    public static void isAlreadyBindPhone(Context context, String wxNo, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("wxloginid", wxNo);
        // Unlike login, Args is appended here without Uri.encode, so the JSON text goes into the
        // address as is.
        BasicHttp.getExec(context, Constants.server_domain + "user/LoginThirdParty?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callback, true);
    }

    /**
     * Description : 修改密码
     */
    public static void modifyPwd(Context context, String phoneNo, String password,String verifyCode, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("MobileNo", phoneNo);
        jsonObject.put("NewUserPwd", password);
        jsonObject.put("VerifyCode", verifyCode);
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "user/resetpwd", requestBodyPost, callback);
    }

    /**
     * Description : 获取订单信息
     */
    public static void getOrderData(Context context, int vipId, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AppUserId", vipId);
        // This GET passes false as its last argument, where the other GETs here pass true;
        // BasicHttp decides what that flag does.
        BasicHttp.getExec(context, Constants.server_domain + "vip/MyCommonStatusList?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(), callback, false);
    }


}
