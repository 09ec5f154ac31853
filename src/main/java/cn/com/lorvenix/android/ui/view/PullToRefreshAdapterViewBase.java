/*
 * Adds the list-specific parts to PullToRefreshBase: the test for when a pull may start,
 * forwarding of scroll listeners to the inner list, and an empty view. The empty view is added to
 * this vertical container below the list, sharing the leftover height by weight, and is registered
 * with the list so the list switches between the two.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.com.lorvenix.android.ui.view.internal.EmptyViewMethodAccessor;

/**
 * 列表类的下拉刷新容器：第一项在顶部时可下拉，空数据提示放在列表下方由列表控制显隐。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the previous empty view. The list shows it instead of itself while its adapter is
	 * empty.
	 */
	public void setEmptyView(View newEmptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			addView(newEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
		// Kept so that the next call can remove it from this container. Passing null only removes
		// the old view.
		mEmptyView = newEmptyView;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPull() {
		View first = mRefreshableView.getChildAt(0);
		// Ready when the list has no rows, or when row 0 is shown with its top not above the
		// list's top padding. A list scrolled down by even one pixel does not start a pull.
		return first == null
				|| (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
	}
}
