/*
 * Lets the logged-in user pick one picture and upload it as the new avatar. The picked image is
 * compressed, Base64 encoded and sent with the user id through CommonManager. On success, the
 * returned HeadPic URL updates both Constants.userInfo and the stored copy before the screen
 * closes.
 */
package com.lantator.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view_manager.AddImageManager;
import com.lantator.view_manager.CommonManager;
import com.lzy.imagepicker.bean.ImageItem;

/**
 * The me tab's avatar: one picture, sent as the user's new head picture.
 */
public class ModifyHeadImageActivity extends BaseActivity {
    private AddImageManager mAddImageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads it.
        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_modify_head_image);
        setBarTitle("修改头像");

        mAddImageManager = new AddImageManager(this, 1);
        // Emptying the list first makes the screen open with no picture chosen.
        mAddImageManager.getImages().clear();
        mAddImageManager.bind();

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddImageManager.getImages().size() == 0) {
                    showToast("请选择头像图片");
                    return;
                }
                ImageItem imageItem = mAddImageManager.getImages().get(0);
                showLoadingDialog(false);
                // Constants.userInfo must be non-null here, so this screen assumes a logged-in
                // user.
                CommonManager.modifyImage(mContext, imageItem.name, AppConfig.compressImageReturnBase64(imageItem.path),
                        Constants.userInfo.getAppUserId(), new BasicHttp.IMyCallBack() {
                    @Override
                    public void onResponse(String resonseData) {
                        JSONObject result = JSON.parseObject(resonseData).getJSONObject("Result");
                        Constants.userInfo.setHeadPic(result.getString("HeadPic"));
                        // Saving the updated user keeps the new avatar after a restart, when
                        // MainActivity reads it back.
                        LantaTorPref.getInstance(mContext).setUserInfo(JSON.toJSONString(Constants.userInfo));
                        showToast("头像修改成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String resonseData) {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager's view is refreshed each time the screen comes back to the front.
        mAddImageManager.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the manager can take in pictures returned to this screen.
        mAddImageManager.onActivityResult(requestCode, resultCode, data);
    }
}
