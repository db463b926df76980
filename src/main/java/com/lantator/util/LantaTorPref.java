package com.lantator.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store: the logged-in user (as JSON, "" when logged out) and
 * whether the alarm screen was accepted.
 */
public class LantaTorPref {
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_IS_SHOW_ALARM = "is_show_alarm";
    private final SharedPreferences mPref;

    private LantaTorPref(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences("lantator", Context.MODE_PRIVATE);
    }

    // The framework caches the SharedPreferences, so a new wrapper per call costs nothing.
    public static LantaTorPref getInstance(Context context) {
        return new LantaTorPref(context);
    }

    public void setUserInfo(String userInfo) {
        mPref.edit().putString(KEY_USER_INFO, userInfo).apply();
    }

    public String getUserInfo() {
        return mPref.getString(KEY_USER_INFO, "");
    }

    public void setIsShowAlarm(boolean isShowAlarm) {
        mPref.edit().putBoolean(KEY_IS_SHOW_ALARM, isShowAlarm).apply();
    }

    public boolean isShowAlarm() {
        return mPref.getBoolean(KEY_IS_SHOW_ALARM, false);
    }
}
