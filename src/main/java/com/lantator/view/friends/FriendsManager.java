/*
 * Static request builders for the friends feed ("MySight") server calls under
 * Constants.server_domain. Each method packs its arguments into a fastjson object. Writes go
 * through BasicHttp.postExec, with the JSON string added as the "Args" form field to AppConfig's
 * basic request body. Reads go through BasicHttp.getExec, with the JSON placed after "Args=" in
 * the query string plus a fresh timestamp. Results reach the caller only through the callback
 * passed in, and no state is kept between calls.
 */
package com.lantator.view.friends;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;

import okhttp3.RequestBody;

/*
* 好友morel
* */
public class FriendsManager {
    /*
   * 发布
   * */
    public static void postInfo(Context context, int VipId, String Desc, String Pics, BasicHttp.IMyCallBack callback) {
        // Keys are the server's field names and their case must match. Pics is sent as given, for
        // example an uploaded file URL.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VipId", VipId);
        jsonObject.put("Desc", Desc);
        jsonObject.put("Pics", Pics);
        // The shared base body comes from AppConfig; Args is the only field added here before
        // build.
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context)
                .add("Args", jsonObject.toJSONString())
                .build();
        BasicHttp.postExec(context, Constants.server_domain + "Vip/AddMySight", requestBodyPost, callback);
    }

    /*
    * 好友内容
    * */
    public static void getFriendContentById(Context context,int VipId,int AppUserId,int PageIndex,int PageSize,int SightType,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VipId", VipId);
        jsonObject.put("AppUserId", AppUserId);
        jsonObject.put("PageIndex", PageIndex);
        jsonObject.put("PageSize", PageSize);
        jsonObject.put("SightType", SightType);
        // The JSON text goes into the URL as is, and the timestamp is read anew on every call.
        BasicHttp.getExec(context,Constants.server_domain + "Vip/MySightList?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callBack,true);
    }

    /*
* 获取推荐好友
* */
    public static void getSuggestFriend(Context context,int AppUserId,int SightType,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AppUserId", AppUserId);
        // BrandId is always sent as the string "1", not as a number.
        jsonObject.put("BrandId", "1");
        jsonObject.put("SightType", SightType);
        BasicHttp.getExec(context,Constants.server_domain + "Vip/MySightReCommentList?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callBack,true);
    }

    /*
     * 点赞
     * */
    public static void like(Context context,int AppUserId,int SightId,int VoteType ,BasicHttp.IMyCallBack callback) {
        // A SightId of 0 sends no request, and the callback is then never invoked.
        if (SightId!=0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AppUserId",AppUserId);
            jsonObject.put("SightId", SightId);
            jsonObject.put("VoteType", VoteType);
            RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context)
                    .add("Args", jsonObject.toJSONString())
                    .build();
            BasicHttp.postExec(context, Constants.server_domain + "Vip/AddMySightVote", requestBodyPost, callback);
        }
    }

    /**
     *  发表评论
     */
    public static void postComt(Context context,int VipId,int ComtReplyUserId,String CommentContent,int SightId,BasicHttp.IMyCallBack callback) {
        // A VipId of 0 sends nothing and leaves the callback uncalled, just as like does for a
        // zero SightId.
        if (VipId!=0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("VipId", VipId);
            jsonObject.put("ComtReplyUserId", ComtReplyUserId);
            // Reply content, reply pictures and reply time go as empty strings; only the comment
            // text, target user and sight are filled.
            jsonObject.put("ComtReplyContent", "");
            jsonObject.put("ComtPics", "");
            jsonObject.put("CommentContent", CommentContent);
            jsonObject.put("ReplyTime", "");
            jsonObject.put("SightId", SightId);
            RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context)
                    .add("Args", jsonObject.toJSONString())
                    .build();
            BasicHttp.postExec(context, Constants.server_domain + "Vip/AddMySightComment", requestBodyPost, callback);
        }
    }

    /**
     * 删除
     */

    public static void deleteContent(Context context,int VipId,int SightId,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VipId",VipId);
        jsonObject.put("SightId",SightId);
        // Deletion is sent as a GET with the ids in the query, while the other changes here use
        // POST.
        BasicHttp.getExec(context, Constants.server_domain + "Vip/DeleteMySight?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callBack,true);
    }

    /**
     * 关注和取消关注
     */
    public static void focusFriends(Context context,int VipId,int FollowVipId,int IsFocus,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VipId",VipId);
        jsonObject.put("FollowVipId",FollowVipId);
        jsonObject.put("IsFocus",IsFocus);
        // FocusType is fixed at 1, and IsFocus from the caller selects follow or unfollow.
        jsonObject.put("FocusType",1);
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context)
                .add("Args", jsonObject.toJSONString())
                .build();
        BasicHttp.postExec(context, Constants.server_domain + "Vip/MySightFocusOpt", requestBodyPost,callBack);
    }

    /*
    * 获取我的关注
    *
    * */
    public static void getMyFavouriteAndLikes(Context context,int AppUserId,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AppUserId",AppUserId);
        // These two relation lookups pass false as the last getExec argument, where the feed,
        // suggestion and delete calls pass true.
        BasicHttp.getExec(context,Constants.server_domain + "Vip/MySightRelationList?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callBack,false);
    }

    /*
    * 个人中心--》点击我的收藏，个人中心--》点击我的点赞
    * */
    public static void getMyFavouriteSight(Context context,int AppUserId,BasicHttp.IMyCallBack callBack){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AppUserId",AppUserId);
        // Requests a single page of up to 1000 items, so anything past 1000 is not returned.
        jsonObject.put("PageIndex",1);
        jsonObject.put("PageSize",1000);
        BasicHttp.getExec(context,Constants.server_domain + "vip/MySightLikeList?Args=" + jsonObject.toJSONString() + "&Timestamp=" + AppConfig.getTimeStamp(),callBack,false);
    }
}
