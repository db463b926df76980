/*
 * Shows the agreement layout full screen, with status bar type 0 and the top bar hidden.
 */
package com.lantator.view.me;

import android.os.Bundle;

import com.lantator.R;
import com.lantator.view.BaseActivity;

public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarType = 0;
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_agreement);
		hideTopBar();
	}
}
