/*
 * Shows the signed-in user's profile from the shared Constants.userInfo: name, an avatar loaded by
 * Glide, a gender radio button and a partly hidden phone number. A row opens the
 * address-management web page in WebViewActivity. All views are filled once in onCreate.
 * statusBarType is assigned before super.onCreate so it is already set when the base class runs
 * its own setup.
 */
package com.lantator.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.Constants;
import com.lantator.util.StringUtil;
import com.lantator.view.BaseActivity;
import com.lantator.view.WebViewActivity;
import com.bumptech.glide.Glide;

public class PersonalInfo extends BaseActivity {
    ImageView mImageView;

    protected void onCreate(Bundle savedInstanceState) {
        statusBarType = 1;
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_personal_info);

        // Constants.userInfo is a static shared with other screens and is dereferenced right away,
        // so it must be non-null when this screen opens; PersonalSetting's logout sets it to null.
        UserInfo userInfo = Constants.userInfo;

        mImageView = (ImageView) findViewById(R.id.img_head_pic);
        setBarTitle("个人信息");
        TextView userNameTV = (TextView) findViewById(R.id.txt_name);
        userNameTV.setText(userInfo.getUserName());

        Glide.with(this).load(userInfo.getHeadPic()).into(mImageView);
        setEvent();

        // Only a sex value of exactly 1 checks the man button; any other value, 0 included, checks
        // the woman button.
        if (userInfo.getSex() == 1) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.rb_man);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = (RadioButton) findViewById(R.id.rb_woman);
            radioButton.setChecked(true);
        }

        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        String phoneNo = userInfo.getPhoneNo();
        // With an 11-digit number such as 13812345678, characters 0–2 and 7–10 are kept, which
        // shows 138****5678.
        if (!StringUtil.isEmpty(phoneNo)) {
            // Mask the middle digits of the phone number
            ((TextView) findViewById(R.id.txt_phone_number)).setText(phoneNo.substring(0, 3) +
                "****" + phoneNo.substring(7, 11));
        }
    }

    private void setEvent() {
        // The address page is a route appended to Constants.domain and shown in WebViewActivity
        // with no barType extra.
        findViewById(R.id.rel_address_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.domain + "/#/mangeraddress");
                startActivity(intent);
            }
        });
    }
}
