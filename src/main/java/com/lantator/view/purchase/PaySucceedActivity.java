/*
 * Shows a confirmation screen after an order is placed, with two ways out. An image button on the
 * right of the bar opens ServicesActivity and leaves this screen on the stack. The OK button opens
 * WebViewActivity on the web order page, then closes this screen.
 */
package com.lantator.view.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lantator.R;
import com.lantator.util.Constants;
import com.lantator.view.BaseActivity;
import com.lantator.view.ServicesActivity;
import com.lantator.view.WebViewActivity;

public class PaySucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_pay_succeed);
        setBarTitle("下单成功");
        setLeftTitle("关闭");
        ImageView imageRight = (ImageView) findViewById(R.id.img_right);
        imageRight.setVisibility(View.VISIBLE);
        // The right-hand image is switched on and given its drawable here, so layouts that hide it
        // by default still show it on this screen.
        imageRight.setImageDrawable(getResources().getDrawable(R.drawable.services));
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ServicesActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The address is the configured domain plus a hash route with orderstatus=2, so
                // the web page picks the view from its client-side route.
                intent.putExtra("url", Constants.domain+"#/myorder?orderstatus=2");
                intent.putExtra("barType","1");
                startActivity(intent);
                // Finishing after the start means Back from the web page skips this confirmation.
                finish();
            }
        });
    }
}
