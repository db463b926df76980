/*
 * Sends GET and POST requests through one shared OkHttp client and brings each outcome back to the
 * main thread. exec enqueues the call and decides on the background thread whether the answer is a
 * refusal. It then posts to end, which closes any loading dialog and calls exactly one of the
 * callback's two methods. Transport errors, non-2xx codes, unparseable bodies and an explicit
 * Success of false all take the failure path with a toast.
 */
package com.lantator.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.view.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls to the app server. Answers come back on the main thread; the server refuses a call with
 * {"Success":false,"Message":...}, which is toasted and handed to onFailure.
 */
public class BasicHttp {
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface IMyCallBack {
        void onResponse(String resonseData);

        void onFailure(String resonseData);
    }

    /**
     * @return whether the request went out
     */
    public static boolean postExec(Context context, String url, RequestBody requestBody, IMyCallBack callBack) {
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed address, so the error
            // is toasted here and the callback never runs.
            request = new Request.Builder().url(url).post(requestBody).build();
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "网络地址错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        exec(context, request, callBack);
        return true;
    }

    /**
     * @param showLoading true where a user waits: BaseActivity's loading dialog shows until the answer
     */
    public static void getExec(Context context, String url, IMyCallBack callBack, boolean showLoading) {
        if (showLoading && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog(false);
        }
        exec(context, new Request.Builder().url(url).build(), callBack);
    }

    private static void exec(final Context context, Request request, final IMyCallBack callBack) {
        // OkHttp runs its callbacks on a background thread; this handler moves them to the main
        // thread, where toasts and UI callbacks belong.
        final Handler handler = new Handler(Looper.getMainLooper());
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        end(context, "网络连接失败", e.toString(), callBack);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body is network I/O, so it happens here on the background thread
                // before anything is posted.
                final String body = response.body().string();
                // A 500 answer becomes "服务器错误：500" without its body being checked; only 2xx bodies
                // are examined for a refusal.
                final String refusal = response.isSuccessful() ? refusal(body) : "服务器错误：" + response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        end(context, refusal, body, callBack);
                    }
                });
            }
        });
    }

    /**
     * The server's message when the answer is a refusal, else null.
     */
    private static String refusal(String body) {
        try {
            JSONObject jsonObject = JSON.parseObject(body);
            // Only an explicit false counts as a refusal: a body without Success, or with true, is
            // an answer.
            if (jsonObject != null && Boolean.FALSE.equals(jsonObject.getBoolean("Success"))) {
                return jsonObject.getString("Message");
            }
            return null;
        } catch (RuntimeException e) {
            // A body fastjson cannot parse as an object takes the failure path with a format
            // message.
            return "数据格式错误";
        }
    }

    private static void end(Context context, String refusal, String data, IMyCallBack callBack) {
        // The dialog is closed for every outcome, including postExec calls, which never opened
        // one.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoadingDialog();
        }
        if (refusal == null) {
            callBack.onResponse(data);
        } else {
            Toast.makeText(context, refusal, Toast.LENGTH_SHORT).show();
            callBack.onFailure(data);
        }
    }
}
