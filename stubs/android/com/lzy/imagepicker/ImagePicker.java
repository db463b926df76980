// Stand-in for the image-picker library's settings holder.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    private static ImagePicker sInstance = new ImagePicker();

    private ImageLoader mImageLoader;
    private int mSelectLimit = 1;
    private boolean mShowCamera;
    private boolean mCrop;
    private boolean mSaveRectangle;
    private CropImageView.Style mStyle;
    private int mFocusWidth;
    private int mFocusHeight;
    private int mOutPutX;
    private int mOutPutY;

    public static ImagePicker getInstance() {
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        mSaveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        mStyle = style;
    }

    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        mOutPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        mOutPutY = outPutY;
    }
}
