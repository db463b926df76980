/*
 * Adapts the image picker's loader interface to Glide.
 */
package com.lantator.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Draws the image picker's pictures with Glide.
 */
public class MyImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide sizes the file to the view itself, so width and height go unused.
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
