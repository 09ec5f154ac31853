/*
 * Builds the inner ListView from the container's attributes and makes the pull header its first
 * row. The header is placed through addHeader, which the base constructor calls, so it scrolls
 * with the rows. refresh shows the refreshing header and jumps to the top, while a pull released
 * by the user does not scroll.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。下拉头部是列表的第一个 header（不可点击），所以 onItemClick 的 position
 * 比适配器下标大 1。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeader(View header) {
		mRefreshableView.addHeaderView(header, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/**
	 * 滚回顶部并显示刷新中，不回调 OnRefreshListener
	 */
	public void refresh() {
		setRefreshing();
	}

	@Override
	public void setRefreshingInternal(boolean doScroll) {
		super.setRefreshingInternal(doScroll);
		if (doScroll) {
			// Row 0 is the pull header, so selecting it brings the header into view.
			mRefreshableView.setSelection(0);
		}
	}
}
