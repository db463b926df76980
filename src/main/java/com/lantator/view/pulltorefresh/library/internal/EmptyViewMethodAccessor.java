/*
 * Declares two methods, each taking a View to set as an empty view.
 */
package com.lantator.view.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyViewInternal);
}
