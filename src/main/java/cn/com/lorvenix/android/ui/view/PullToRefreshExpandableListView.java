/*
 * Supplies the inner list for the pull container as a PinnedExpandableListView built from the
 * container's attributes and given this container through setEmptyLayout. The inherited addHeader
 * keeps the pull header above the list, outside its rows.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的分组列表，内部是 PinnedExpandableListView（适配器须实现 PinnedExpandableListViewAdapter）。
 * 下拉头部在列表上方而不是列表的 header，列表行里只有分组和子项。
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedExpandableListView list = new PinnedExpandableListView(context, attrs);
		list.setEmptyLayout(this);
		return list;
	}
}
