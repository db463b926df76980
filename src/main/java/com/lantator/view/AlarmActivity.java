/*
 * Shows a translucent alarm screen with two image buttons. The first records in preferences that
 * the alarm has been shown and then closes; the second closes with result code 1 for the starting
 * activity.
 */
package com.lantator.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lantator.R;
import com.lantator.util.LantaTorPref;

public class AlarmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Alpha 0.7 is applied to the window before super.onCreate and the layout, so the screen
        // opens already translucent.
        WindowManager.LayoutParams windowLP = getWindow().getAttributes();
        windowLP.alpha = 0.7f; // 设置透明度参数，从最小值0到最大值1
        getWindow().setAttributes(windowLP);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        findViewById(R.id.img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LantaTorPref.getInstance(AlarmActivity.this).setIsShowAlarm(true);
                finish();
            }
        });

        findViewById(R.id.img2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1);
                finish();
            }
        });
    }
}
