/*
 * Gathers app-wide helpers: the display size MainActivity records, the timestamp field each form
 * POST starts with, downscaling a picture until its longer side is at most 1000 pixels before
 * Base64 encoding, and the version label.
 */
package com.lantator.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantator.view_manager.CommonManager;

import okhttp3.FormBody;

public class AppConfig {
    private static final int MAX_IMAGE_SIDE = 1000;

    // Set by MainActivity from the display.
    public static int deviceDensity;
    public static int devicePixelsWidth;

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * What every POST carries besides its own "Args".
     */
    public static FormBody.Builder getBasicRequestBody(Context context) {
        return new FormBody.Builder().add("Timestamp", getTimeStamp());
    }

    public static Bitmap compressBySampleSize(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture scaled down until its longer side is at most 1000 pixels, as Base64.
     */
    public static String compressImageReturnBase64(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits. A 3000 by 2000 picture gives 3000,
        // then 1500, then 750, so sampleSize ends at 4. Integer division lets a 2001-pixel side
        // stop at 2.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        return CommonManager.bitmap2StrByBase64(compressBySampleSize(path, sampleSize), path);
    }

    public static String getAppInfo(Context context) {
        try {
            return "当前版本：V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty label.
            return "";
        }
    }
}
