/*
 * Builds the shared screen frame. onCreate inflates activity_base, applies statusBarType and wires
 * the back arrow to finish. Subclasses then call setMainContentView to put their layout into
 * fl_content and use the setters to fill the top bar. The class also owns the loading dialog that
 * BasicHttp shows and dismisses around requests, with at most one showing at a time.
 */
package com.lantator.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.R;
import com.lantator.view.dialog.LoadingDialog;

/**
 * Every screen's frame: a status bar strip, the top bar (back arrow, title, left and right words,
 * right image) and the content area that setMainContentView fills.
 */
public class BaseActivity extends Activity {
    /**
     * Kept so inner listeners and callbacks can reach the activity as a Context.
     */
    protected Context mContext;
    // Read in onCreate: 1 shows the coloured status bar above the top bar, 0 leaves it out.
    protected int statusBarType = 0;
    private LoadingDialog mLoadingDialog;

    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base);
        // statusBarType is read only here, so subclasses must assign it before calling
        // super.onCreate, as ModifyHeadImageActivity and ServicesActivity do; setting it later has
        // no effect.
        findViewById(R.id.v_status_bar).setVisibility(statusBarType == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_back).setOnClickListener(mFinishListener);
    }

    public void setMainContentView(int layoutResID) {
        // Inflating with fl_content as root attaches the layout there; a second call appends
        // another layout beside the first.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.fl_content));
    }

    public void hideTopBar() {
        findViewById(R.id.rel_top_bar).setVisibility(View.GONE);
    }

    public void setBarTitle(String title) {
        ((TextView) findViewById(R.id.txt_title)).setText(title);
    }

    /**
     * A word in place of the back arrow; it closes the screen too.
     */
    public void setLeftTitle(String title) {
        findViewById(R.id.img_back).setVisibility(View.GONE);
        showText(R.id.txt_left, title, mFinishListener);
    }

    public void setRightTitle(String title) {
        // Without a listener, the right word also closes the screen.
        setRightTitle(title, mFinishListener);
    }

    public void setRightTitle(String title, View.OnClickListener listener) {
        showText(R.id.txt_right, title, listener);
    }

    public void setRightImage(int resId, View.OnClickListener listener) {
        ImageView imageView = (ImageView) findViewById(R.id.img_right);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(listener);
    }

    private void showText(int id, String text, View.OnClickListener listener) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog(boolean isCancelable) {
        // A dialog that is already showing is reused, so back-to-back requests open only one;
        // isCancelable then has no effect.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(this, isCancelable);
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog is showing, which BasicHttp relies on, since it calls this
        // after every answer.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
