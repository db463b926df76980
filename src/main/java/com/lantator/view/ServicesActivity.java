/*
 * Shows the customer service layout in the base frame, with the status bar strip and the 客服中心
 * title.
 */
package com.lantator.view;

import android.os.Bundle;

import com.lantator.R;

/**
 * Customer service, opened by the services icons.
 */
public class ServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_services);
        setBarTitle("客服中心");
    }
}
