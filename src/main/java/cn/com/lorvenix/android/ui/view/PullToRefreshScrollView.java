/*
 * Supplies PullToRefreshBase with a plain ScrollView built from the same Context and attributes.
 * It reports that a pull may begin only while that ScrollView is scrolled to its very top.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView，内容由调用方加到 getRefreshableView() 里。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		// At any scrollY above 0 the content is mid-scroll, so the gesture is left to the
		// ScrollView.
		return mRefreshableView.getScrollY() == 0;
	}
}
