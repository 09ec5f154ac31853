package cn.com.lorvenix.android.ui.view.internal;

import android.view.View;

/**
 * Implemented by a list inside a PullToRefreshAdapterViewBase whose setEmptyView hands the empty
 * view to that container; the container then sets it on the list through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	/**
	 * Sets the empty view on the list itself (AdapterView.setEmptyView).
	 */
	public void setEmptyViewInternal(View emptyView);
}
