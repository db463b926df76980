package com.lantator.view.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence labeSequence);

    public abstract void setLoadingDrawable(Drawable drawable);

    /**
     * Sets the typeface all of the labels in the Loading Layout.
     *
     * @param tf - Typeface to use.
     */
    public abstract void setTextTypeface(Typeface tf);
}
