/*
 * Shows one of two explanation screens, chosen by the typee extra. A value of 1 sets the first
 * title and the pg image; any other value, 0 by default, sets the other title. Both show the val
 * extra after a fixed prefix, coloured and enlarged. Both also put a services button in the bar
 * that opens ServicesActivity.
 */
package com.lantator.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantator.R;
import com.lantator.view.BaseActivity;
import com.lantator.view.ServicesActivity;

public class OtherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 1;
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_other);
		ImageView img = (ImageView)findViewById(R.id.img);
		int typee = getIntent().getIntExtra("typee", 0);
		if (typee == 1) {
			setBarTitle("瓶盖规则");
			SpannableString spannableString = new SpannableString("当前瓶盖数：" + getIntent().getStringExtra("val"));
		    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffA87F19);//设置颜色
		    // The spans start at index 6, the length of the six-character prefix, so only the
		    // appended value is styled. For example, a val of 120 makes a 9-character string, and
		    // the spans cover indices 6 to 9. A missing extra is appended as the text null.
		    spannableString.setSpan(foregroundColorSpan, 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
		    // RelativeSizeSpan draws that value at 1.5 times the normal text size.
		    spannableString.setSpan(relativeSizeSpan, 6, spannableString.length(), Spanned.SPAN_COMPOSING);
			((TextView)findViewById(R.id.txt_val)).setText(spannableString);
			
			setRightImage(R.drawable.services, new View.OnClickListener() {
    			public void onClick(View view) {
    				Intent intent = new Intent(OtherActivity.this, ServicesActivity.class);
    				startActivity(intent);
    			};
    		});
			img.setImageDrawable(getResources().getDrawable(R.drawable.pg));
		} else {
			setBarTitle("用户等级说明");
			SpannableString spannableString = new SpannableString("您当前等级：" + getIntent().getStringExtra("val"));
		    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffA87F19);
		    spannableString.setSpan(foregroundColorSpan, 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
		    spannableString.setSpan(relativeSizeSpan, 6, spannableString.length(), Spanned.SPAN_COMPOSING);
			((TextView)findViewById(R.id.txt_val)).setText(spannableString);
			
			setRightImage(R.drawable.services, new View.OnClickListener() {
    			public void onClick(View view) {
    				Intent intent = new Intent(OtherActivity.this, ServicesActivity.class);
    				startActivity(intent);
    			};
    		});
		}
	}
}
