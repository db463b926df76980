/*
 * Sends two image requests and converts bitmaps to Base64. Each request puts its fields into a
 * JSON object, adds it as the Args form field to the common body from AppConfig, and posts it to a
 * path under the server domain. The callback receives the reply.
 */
package com.lantator.view_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;

import java.io.ByteArrayOutputStream;

import okhttp3.RequestBody;

public class CommonManager {

    /**
     * 上传文件
     * {
     * "FileName":"filename.jpg",
     * "FileContent":"FileContent"
     * }
     */
    public static void uploadImage(Context context, String fileName, String fileContent, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FileName", fileName);
        jsonObject.put("FileContent", fileContent);
        // The file travels as a Base64 string inside the Args JSON, not as a multipart part.
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "Vip/UpLoadPic", requestBodyPost, callback);
    }

    /**
     * 修改头像
     *  {
     *      "VipId":8126,
     *      "WxHeadImgBase64":"64位转换",
     *      "FileName":"修改这个"
     *  }
     */
    public static void modifyImage(Context context, String fileName,String fileContentBase64, int vipId, BasicHttp.IMyCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VipId", vipId);
        jsonObject.put("WxHeadImgBase64", fileContentBase64);
        jsonObject.put("FileName", fileName);
        RequestBody requestBodyPost = AppConfig.getBasicRequestBody(context).add("Args", jsonObject.toJSONString()).build();
        BasicHttp.postExec(context, Constants.server_domain + "Vip/MofifyUserHeadImg", requestBodyPost, callback);
    }

    public static String bitmap2StrByBase64(Bitmap bit,String filename) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Any name containing ".png" anywhere, such as "a.png.jpg", is encoded as PNG; every other
        // name is encoded as JPEG.
        if (filename.lastIndexOf(".png") > -1)
            bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
        else
            bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // NO_WRAP keeps the result on one line with no line breaks, so it fits in a JSON string
        // value as is.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
