/*
 * Settings screen whose rows each lead somewhere else. One opens PersonalInfo, five open
 * WebViewActivity on a page under Constants.domain, and one shows the version text from AppConfig.
 * The share row opens a bottom dialog that hands off to WeChatManager. The logout button asks for
 * confirmation, then clears the user from three places: the LantaTorPref store, the static
 * Constants.userInfo and the first web view's JavaScript side. After that the activity closes.
 * setEvent must run in onCreate after mContext is assigned.
 */
package com.lantator.view.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.LantaTorPref;
import com.lantator.util.Constants;
import com.lantator.view.BaseActivity;
import com.lantator.view.ProductJsManager;
import com.lantator.view.WebViewActivity;
import com.lantator.view_manager.WeChatManager;

public class PersonalSetting extends BaseActivity {
    /**
     * Context used by every listener and dialog in this class; it is assigned in onCreate and read
     * from here rather than from the base class.
     */
    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_personal_setting);
        // Assigned before setEvent and the AppConfig lookup, since both rely on it being set.
        mContext = this;
        setEvent();
        setBarTitle("个人设置");
        ((TextView) findViewById(R.id.txt_version)).setText(AppConfig.getAppInfo(mContext));
    }

    /**
     * Builds a fresh share dialog on each call, so repeated taps create separate dialogs rather
     * than reusing one.
     */
    private void makeShareShow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_popwindow_view, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);

        dialog.show();
        Window window = dialog.getWindow();
        // Full-width dialog anchored to the bottom of the screen
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window is widened to match the screen and pinned to the bottom after show(), giving
        // a bottom-sheet layout.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        view.findViewById(R.id.lin_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend row passes 1 as the second argument to wechatShare and the other row
                // passes 0; both dismiss the dialog once the share call returns.
                WeChatManager.wechatShare(mContext, 1, "啤气", "http://www.sharelink.example");
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.lin_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatManager.wechatShare(mContext, 0, "啤气", "http://www.sharelink.example");
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires every row of the settings layout. Each click either shows a toast, starts another
     * activity or opens a dialog.
     */
    private void setEvent() {
        findViewById(R.id.lin_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "缓存已清空", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.rel_personal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalInfo.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.lin_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeShareShow();
            }
        });
        findViewById(R.id.rel_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web rows differ only in the path after Constants.domain; each also passes
                // barType "1" to WebViewActivity.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "/setview/about.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.rel_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "/setview/exchange.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.rel_common_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "/setview/problem.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.rel_deliver_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "/setview/dispatch.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.rel_enterprise_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("barType", "1");
                intent.putExtra("url", Constants.domain + "/setview/business.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTitle is called twice on the builder. The later call replaces the earlier
                // one, so the dialog's title is the logout question.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout order: the stored user is overwritten with an empty string,
                            // the static copy is nulled, and the web view's user data is cleared
                            // through ProductJsManager. The screen then finishes, so later screens
                            // read no user from any of these.
                            LantaTorPref.getInstance(getApplicationContext()).setUserInfo("");
                            Constants.userInfo = null;
                            ProductJsManager.clearUserInfo(Constants.firstWebView);
                            finish();
                        }
                    })
                    .setTitle("你确定要退出登录吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog and leaves all user state untouched.
                            dialog.dismiss();
                        }
                    });
                builder.show();
            }
        });
    }
}
