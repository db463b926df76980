/*
 * Posts a product review. The fields go into a JSON object, sent as the Args form field on the
 * common body to Porduct/AddProdComment, and the callback receives the reply.
 */
package com.lantator.view_manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;

import okhttp3.RequestBody;

public class EvaluateManager {

    /**
     * 发表评论
     * Description :  ComtContent, ComtScore, ItemId, ComtPics, VipId, ComtOrderId, ComtOrderNo
     */
    public static void postEvaluate(Context context, String code, String comtContent, int comtScore, int productId, String comtPics, int userId, BasicHttp.IMyCallBack callback) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ComtContent", comtContent);
        jsonObject.put("ComtScore", comtScore);
        jsonObject.put("ItemId", productId);
        // Holds the uploaded picture URL, or an empty string when no image was attached.
        jsonObject.put("ComtPics", comtPics);
        jsonObject.put("VipId", userId);
        // The order id is always 0; the order is identified only by the number passed as code.
        jsonObject.put("ComtOrderId", 0);
        jsonObject.put("ComtOrderNo", code);

        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "Porduct/AddProdComment", requestBodyPost, callback);
    }
}
