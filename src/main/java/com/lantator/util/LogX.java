/*
 * Thin forwarders to Android's Log at debug and verbose levels.
 */
package com.lantator.util;

import android.util.Log;

public class LogX {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }
}
