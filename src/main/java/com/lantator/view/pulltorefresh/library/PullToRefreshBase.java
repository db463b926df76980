/*
 * Stacks a single refreshable child, made by the subclass, filling the layout vertically.
 */
package com.lantator.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view. Nothing listens for a refresh, so the mode changes nothing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    private final T mRefreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // createRefreshableView runs inside this base constructor, before subclass fields are set,
        // so implementations must not use their own fields.
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Accepts either mode and keeps neither.
     */
    public void setMode(Mode mode) {
    }
}
