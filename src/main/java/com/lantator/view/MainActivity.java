/*
 * Starts the app. It records the display metrics into AppConfig, restores the stored login into
 * Constants.userInfo, and adds all three tab fragments at once with only the current one visible.
 * It also asks AlarmActivity for acceptance while that has not been given. Tab clicks swap which
 * fragment is shown, and a decline from AlarmActivity closes the activity.
 */
package com.lantator.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantator.R;
import com.lantator.model.UserInfo;
import com.lantator.util.AppConfig;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.util.StringUtil;

/**
 * The launcher: the shop, 啤气 and me tabs, shown and hidden so their onHiddenChanged runs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ALARM = 1;
    /**
     * Index i names the tab for mFragments[i], so both arrays must keep the same order.
     */
    private static final int[] TAB_IDS = {R.id.txt_tab_shop, R.id.txt_tab_friends, R.id.txt_tab_me};
    private Fragment[] mFragments;
    private int mCurrentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTopBar();
        setMainContentView(R.layout.activity_main);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast truncates, so a density of 2.75 is stored as 2.
        AppConfig.deviceDensity = (int) dm.density;
        AppConfig.devicePixelsWidth = dm.widthPixels;

        String userInfo = LantaTorPref.getInstance(this).getUserInfo();
        // An empty stored value means logged out, leaving Constants.userInfo null.
        if (!StringUtil.isEmpty(userInfo)) {
            Constants.userInfo = JSON.parseObject(userInfo, UserInfo.class);
        }

        mFragments = new Fragment[]{new FirstFragment(), new ThiridFragment(), new ForthFragment()};
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            transaction.add(R.id.fl_main, mFragments[i]);
            // Fragments are hidden rather than left out, so they keep their views and state
            // between tab switches.
            if (i != mCurrentTab) {
                transaction.hide(mFragments[i]);
            }
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        transaction.commit();
        findViewById(TAB_IDS[mCurrentTab]).setSelected(true);

        // The alarm screen opens on each launch while the stored flag is still false.
        if (!LantaTorPref.getInstance(this).isShowAlarm()) {
            startActivityForResult(new Intent(this, AlarmActivity.class), REQUEST_ALARM);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A click on the tab already showing changes nothing.
            if (TAB_IDS[i] == v.getId() && i != mCurrentTab) {
                getFragmentManager().beginTransaction().hide(mFragments[mCurrentTab]).show(mFragments[i]).commit();
                findViewById(TAB_IDS[mCurrentTab]).setSelected(false);
                v.setSelected(true);
                mCurrentTab = i;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AlarmActivity answers 1 when the user declines: the app closes.
        if (requestCode == REQUEST_ALARM && resultCode == 1) {
            finish();
        }
    }
}
