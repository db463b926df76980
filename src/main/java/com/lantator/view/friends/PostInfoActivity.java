/*
 * Publishes a post made of text and a picture. Tapping post checks both, shows the loading dialog
 * and compresses the first picture to base64 on a worker thread. Message 1 to the main-thread
 * handler then uploads it with CommonManager.uploadImage, and the returned FileFullUrl goes to
 * FriendsManager.postInfo with the current text. On success a toast appears and message 0, sent
 * one second later, closes the screen. AddImageManager holds the picked pictures; it is refreshed
 * in onResume and receives picker results through onActivityResult.
 */
package com.lantator.view.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view_manager.AddImageManager;
import com.lantator.view_manager.CommonManager;

public class PostInfoActivity extends BaseActivity {

    AddImageManager mAddImageManager;
    private TextView mTxtContent;
    /**
     * Written by the worker thread and read by the handler after message 1, which is sent only
     * once the write is done.
     */
    private String base64String = "";


    /**
     * Created on the activity's thread, so both branches run there. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                PostInfoActivity.this.finish();
            } else if (msg.what == 1) {
                // Only the first picked image is uploaded. The text is read again when the upload
                // returns, so edits made while it uploads are included.
                CommonManager.uploadImage(mContext, mAddImageManager.getImages().get(0).path, base64String,new BasicHttp.IMyCallBack(){
                    @Override
                    public void onResponse(String resonseData) {
                        JSONObject jsonObject = JSONObject.parseObject(resonseData);
                        // Requires the upload response to hold Result.FileFullUrl.
                        postInfo(mTxtContent.getText().toString(),jsonObject.getJSONObject("Result").getString("FileFullUrl"));
                    }
                    @Override
                    public void onFailure(String resonseData) {

                    }
                });
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar mode 0 is set before the base class's onCreate is called.
        statusBarType = 0;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_post_info);

        hideTopBar();

        mTxtContent = (TextView) findViewById(R.id.txt_content);
        mAddImageManager = new AddImageManager(this);
        // Empties the picked-image list before binding, so each visit starts with no pictures.
        mAddImageManager.getImages().clear();
        mAddImageManager.bind();

        setEvent();
    }

    private void setEvent() {
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostInfoActivity.this.finish();
            }
        });
        findViewById(R.id.txt_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mTxtContent.getText().toString();
                // Text is checked first; with text but no picture, the second toast is shown
                // instead.
                if (StringUtil.isEmpty(content)) {
                    showToast("啤气内容不能为空");
                } else if (mAddImageManager.getImages().size() > 0) {
                    showLoadingDialog(false);
                    // compress the image off the main thread, then upload it from the handler
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String path = mAddImageManager.getImages().get(0).path;
                            base64String = AppConfig.compressImageReturnBase64(path);
                            Message message = Message.obtain();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }).start();

                } else {
                    showToast("啤气图片不能为空");
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the picture grid whenever the screen returns to the foreground, picking up
        // changes made while another screen was on top.
        mAddImageManager.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are forwarded to AddImageManager after the base class has seen them.
        mAddImageManager.onActivityResult(requestCode, resultCode, data);
    }

    private void postInfo(String Desc, String Pics) {
        // The logged-in user's AppUserId is sent as the post's VipId.
        FriendsManager.postInfo(mContext, Constants.userInfo.getAppUserId(), Desc, Pics, new BasicHttp.IMyCallBack() {
            @Override
            public void onResponse(String resonseData) {
                showToast("发布成功！");
                // Closing is delayed by one second so the success toast is seen before the screen
                // finishes.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onFailure(String resonseData) {

            }
        });
    }
}
