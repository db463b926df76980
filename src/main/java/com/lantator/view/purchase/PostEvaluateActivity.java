/*
 * Lets the user rate an item, write a review, optionally attach an image and post it. Three rating
 * rows, or the checkboxes inside them, pick a score taken from the row's tag. On OK with no image,
 * the review is posted at once with an empty picture URL. With an image, a background thread
 * compresses the first image to Base64 and sends message 1 to mHandler. On the main thread the
 * handler uploads it, then posts the review with the returned URL. A successful post shows a
 * toast, and message 0 closes the screen two seconds later.
 */
package com.lantator.view.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.BasicHttp;
import com.lantator.util.Constants;
import com.lantator.view.BaseActivity;
import com.lantator.view_manager.AddImageManager;
import com.lantator.view_manager.CommonManager;
import com.lantator.view_manager.EvaluateManager;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

public class PostEvaluateActivity extends BaseActivity {

    private LinearLayout lin_good_evalute;
    private LinearLayout lin_bad_evalute;
    private LinearLayout lin_normal_evalute;
    /**
     * Sent as the score; starts at 1 and is replaced by the tag of whichever row was last
     * selected.
     */
    private int mSelectEvaluteValue = 1;
    /**
     * Stays -1 when the launching intent has no itemId extra.
     */
    int mProductId = -1;
    /**
     * Written by the compress thread before it sends message 1, and read by the handler when it
     * uploads.
     */
    private String base64String = "";
    /**
     * When checked, -1 is sent as the user id instead of the signed-in user's id.
     */
    private CheckBox mChNoName;

    /**
     * Created while the activity is built on the main thread, so the upload call and finish run
     * there even though message 1 comes from a worker thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) {
                finish();
            } else if (msg.what == 1) {
                // Only the first image is uploaded, under its picker name; any further images in
                // the list are ignored.
                CommonManager.uploadImage(mContext, mAddImageManager.getImages().get(0).name, base64String, new BasicHttp.IMyCallBack() {
                    @Override
                    public void onResponse(String resonseData) {
                        JSONObject jsonObject = JSONObject.parseObject(resonseData);
                        // The URL is read from Result.FileFullUrl in the upload reply, and that
                        // reply then triggers the review post.
                        postEvaluate(jsonObject.getJSONObject("Result").getString("FileFullUrl"), mChNoName.isChecked() ? -1 : Constants.userInfo.getAppUserId());
                    }

                    @Override
                    public void onFailure(String resonseData) {
                    }
                });
            }

            // Returning false lets the Handler's own handleMessage run too, which does nothing by
            // default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_post_evaluate);
        setBarTitle("编辑评价");
        setRightTitle("关闭");
        mChNoName = (CheckBox) findViewById(R.id.ch_no_name);
        // The score is posted against this id, which is -1 if no itemId was passed.
        mProductId = getIntent().getIntExtra("itemId", -1);
        Glide.with(mContext).load(getIntent().getStringExtra("imgUrl")).into((ImageView) findViewById(R.id.img_product_icon));
        initView();

        // A limit of 1 also overwrites the limit shared by every AddImageManager, because it is
        // held in a static field.
        mAddImageManager = new AddImageManager(this, 1);
        // The image list is static and outlives earlier screens, so it is cleared to drop images
        // picked on a previous review.
        mAddImageManager.getImages().clear();
        // Must come after setMainContentView, because bind looks up the grid view in this
        // activity's layout.
        mAddImageManager.bind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker, so the grid redraws from the
        // shared list.
        mAddImageManager.refresh();
    }

    private void initView() {
        lin_good_evalute = (LinearLayout) findViewById(R.id.lin_good_evalute);
        lin_bad_evalute = (LinearLayout) findViewById(R.id.lin_bad_evalute);
        lin_normal_evalute = (LinearLayout) findViewById(R.id.lin_normal_evalute);
        lin_good_evalute.setOnClickListener(mOnClickListener);
        lin_bad_evalute.setOnClickListener(mOnClickListener);
        lin_normal_evalute.setOnClickListener(mOnClickListener);
        // Checkbox clicks go to a listener that selects the checkbox's parent row, so tapping a
        // box or its row gives the same result.
        findViewById(R.id.ch_normal_evalute).setOnClickListener(mChOnClickListener);
        findViewById(R.id.ch_good_evalute).setOnClickListener(mChOnClickListener);
        findViewById(R.id.ch_bad_evalute).setOnClickListener(mChOnClickListener);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An attached image forces the slow path: compress, upload, then post. Without one
                // the review is posted straight away.
                if (mAddImageManager.getImages().size() > 0) {

                    showLoadingDialog(false);

                    // Compression runs off the main thread; its result comes back only through
                    // base64String and message 1.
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
                    // An empty string is sent as the picture URL when no image is attached.
                    postEvaluate("", mChNoName.isChecked() ? -1 : Constants.userInfo.getAppUserId());
                }
            }
        });
    }

    View.OnClickListener mChOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing all three rows first leaves exactly one row highlighted after the click.
            resetView();
            viewSelect((View) v.getParent());
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetView();
            viewSelect(v);
        }
    };

    AddImageManager mAddImageManager;

    private void postEvaluate(String imgUrl, int userId) {

        // The intent's code extra is sent as the order number, and the review text is read from
        // the edit box when the call is made.
        EvaluateManager.postEvaluate(mContext,
                getIntent().getStringExtra("code"),
                ((EditText) findViewById(R.id.edit_content)).getText().toString(),
                mSelectEvaluteValue,
                mProductId,
                imgUrl,
                userId,
                new BasicHttp.IMyCallBack() {
                    @Override
                    public void onResponse(String resonseData) {
                        showToast("评价成功！");
                        // The two-second delay leaves time to read the toast before message 0
                        // finishes the activity.
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }

                    @Override
                    public void onFailure(String resonseData) {
                    }
                });
    }

    /**
     * 重置View属性，设置文本颜色和图片颜色
     */
    private void resetView() {
        ((TextView) lin_good_evalute.findViewWithTag("txt")).setTextColor(getResources().getColor(R.color.black));
        ((TextView) lin_normal_evalute.findViewWithTag("txt")).setTextColor(getResources().getColor(R.color.black));
        ((TextView) lin_bad_evalute.findViewWithTag("txt")).setTextColor(getResources().getColor(R.color.black));
        ((Checkable)lin_good_evalute.findViewWithTag("img")).setChecked(false);
        ((Checkable)lin_normal_evalute.findViewWithTag("img")).setChecked(false);
        ((Checkable)lin_bad_evalute.findViewWithTag("img")).setChecked(false);
    }

    /**
     * 设置选中View属性，设置文本颜色和图片颜色
     */
    private void viewSelect(View view) {
        // Each row's tag must be an integer string; for example, a tag of "3" sets the score to 3.
        // A tag that is not numeric throws NumberFormatException.
        mSelectEvaluteValue = Integer.parseInt(view.getTag().toString());
        ((TextView) view.findViewWithTag("txt")).setTextColor(0xffaa8217);
        ((Checkable) view.findViewWithTag("img")).setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required so the picker's result reaches the image manager and the picked
        // images join the list.
        mAddImageManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
