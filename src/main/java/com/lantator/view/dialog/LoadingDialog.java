/*
 * A centered dialog with a transparent window whose only content is an animated loading image,
 * sized in multiples of AppConfig.deviceDensity. Both constructors build the view through
 * setCustomView. By default neither back nor an outside tap cancels it, and
 * setDismissOnTouchOutside can switch both on together in a chained call.
 */
package com.lantator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantator.R;
import com.lantator.util.AppConfig;

/**
 * Loading对话框(全局)
 */
public class LoadingDialog extends Dialog {
    /**
     * Read inside setCustomView. The two-argument constructor assigns it before that call; the
     * one-argument constructor leaves it false.
     */
    private boolean isCancelable = false;


    public LoadingDialog(Context context) {
        super(context, R.style.lantator_dialog_no_dim);
        setCustomView(context);
    }

    public LoadingDialog(Context context, boolean isCancelable) {
        super(context, R.style.lantator_dialog_no_dim);
        this.isCancelable=isCancelable;
        setCustomView(context);
    }

    public void setCustomView(Context context) {
            ImageView mProgressIv = new ImageView(context);
                mProgressIv.setImageResource(R.drawable.dialog_loading);
            // The transparent window background means only the image shows, not the dialog theme's
            // frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);//这句代码很重要
            final AnimationDrawable playDrawable = (AnimationDrawable) mProgressIv.getDrawable();
            // Starting the animation is queued on the image view rather than called here, so it
            // runs after setContentView below has attached the view.
            mProgressIv.post(new Runnable() {
                @Override
                public void run() {
                    playDrawable.start();
                }
            });

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().setGravity(Gravity.CENTER);
            // Sizes scale with density: with deviceDensity 3 the image is 180 by 330 px inside a
            // 360 by 450 px window.
            mProgressIv.setLayoutParams(new LinearLayout.LayoutParams(60 * AppConfig.deviceDensity, 110 * AppConfig.deviceDensity));
            lp.width = 120 * AppConfig.deviceDensity;
            lp.height = 150 *AppConfig.deviceDensity;

            getWindow().setAttributes(lp);

        // Only back-press cancellation follows isCancelable. Outside taps stay disabled until
        // setDismissOnTouchOutside is called.
        super.setCancelable(isCancelable);
        super.setCanceledOnTouchOutside(false);
        super.setContentView(mProgressIv);
    }

    //点击加载框以外的区域
    public LoadingDialog setDismissOnTouchOutside(boolean cancelable) {
        // Sets outside-tap and back-press cancellation to the same value, overriding the
        // constructor's choice, and returns this for chaining.
        super.setCanceledOnTouchOutside(cancelable);
        super.setCancelable(cancelable);
        return this;
    }
}
