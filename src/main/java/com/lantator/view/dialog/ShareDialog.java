/*
 * A full-screen dialog that shows the inflated share layout under the app theme. It also has a
 * static helper that reports the default display's size in pixels, independent of any dialog
 * instance.
 */
package com.lantator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lantator.R;

/*
* 分享弹出页面
* */
public class ShareDialog extends Dialog{
    private View mSharePopWindowView;

    public ShareDialog(Context context) {
        super(context, R.style.AppTheme);
        setCustomView(context);
    }

    public void setCustomView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout params are dropped and the
        // MATCH_PARENT params passed below apply instead.
        mSharePopWindowView = mInflater.inflate(R.layout.share_popwindow_view, null);
        super.setContentView(mSharePopWindowView,new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    /*
* 获取设备分辨率
* */
    public static int[] getDeviceWH(Context context) {
        int [] wh = new int[2];

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Index 0 holds widthPixels and index 1 heightPixels, so a 1080 by 1920 screen yields
        // {1080, 1920}.
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        wh[0] = w;
        wh[1] = h;

        return wh;
    }

}
