package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自带下拉刷新头部的 ListView。列表的第一个 header 行（不可点击）由上到下是 getHeadEmptyLayout()
 * （调用方放内容或用 setEmptyHeight 留出空白）和下拉头部，所以 onItemClick 的 position 比适配器下标大 1。
 * 下拉只在 setonRefreshListener 或 setCanRefresh(true) 之后可用。
 */
public class PullToRefreshListView2 extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private LinearLayout mHeadEmptyLayout;
	private View mHeader;
	private int mHeaderHeight;
	private int mState = PullToRefreshBase.PULL_TO_REFRESH;
	private boolean mCanRefresh;
	/** 本次触摸已在列表顶部记下起点 */
	private boolean mPulling;
	private float mStartY;
	private OnRefreshListener mOnRefreshListener;
	private OnScrollListener mListScroll;
	private OnScrollListener mMovieScroll;
	private ListAdapter mAdapter;

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.VERTICAL);
		mHeadEmptyLayout = new LinearLayout(context);
		mHeadEmptyLayout.setOrientation(LinearLayout.VERTICAL);
		top.addView(mHeadEmptyLayout);
		mHeader = PullToRefreshBase.inflateHeader(context);
		mHeaderHeight = mHeader.getMeasuredHeight();
		top.addView(mHeader);
		addHeaderView(top, null, false);
		// The list listens to its own scrolling and forwards to setListScroll and
		// setMovieScrollListener.
		super.setOnScrollListener(this);
	}

	public LinearLayout getHeadEmptyLayout() {
		return mHeadEmptyLayout;
	}

	/**
	 * Fixes the height of the blank area above the pull header, e.g. the height of a panel drawn
	 * over the top of the list.
	 */
	public void setEmptyHeight(int height) {
		mHeadEmptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	/**
	 * The adapter last passed to setAdapter, not the header wrapper.
	 */
	public ListAdapter getCurrentAdapter() {
		return mAdapter;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
		mCanRefresh = true;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setListScroll(OnScrollListener listener) {
		mListScroll = listener;
	}

	public void setMovieScrollListener(OnScrollListener listener) {
		mMovieScroll = listener;
	}

	/**
	 * 显示刷新中的头部，不回调 OnRefreshListener
	 */
	public void refresh() {
		setState(PullToRefreshBase.REFRESHING);
		PullToRefreshBase.showHeader(mHeader, mHeaderHeight, mHeaderHeight);
	}

	public void onRefreshComplete() {
		setState(PullToRefreshBase.PULL_TO_REFRESH);
		PullToRefreshBase.showHeader(mHeader, 0, mHeaderHeight);
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			PullToRefreshBase.showState(mHeader, state);
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mState != PullToRefreshBase.REFRESHING) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mPulling = false;
			}
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				// The start point is taken when the list reaches its top, also in mid-gesture.
				if (!mPulling && isAtTop()) {
					mPulling = true;
					mStartY = ev.getY();
				}
				if (mPulling) {
					int pull = (int) (ev.getY() - mStartY) / PullToRefreshBase.FRICTION;
					PullToRefreshBase.showHeader(mHeader, Math.max(0, pull), mHeaderHeight);
					setState(pull >= mHeaderHeight ? PullToRefreshBase.RELEASE_TO_REFRESH : PullToRefreshBase.PULL_TO_REFRESH);
					if (pull > 0) {
						// 下拉时列表保持在顶部
						setSelection(0);
					} else if (pull < 0) {
						// Back above the start point: the list scrolls normally and the start
						// point is taken again at the top.
						mPulling = false;
					}
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPulling = false;
				if (mState == PullToRefreshBase.RELEASE_TO_REFRESH) {
					refresh();
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				} else {
					PullToRefreshBase.showHeader(mHeader, 0, mHeaderHeight);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListScroll != null) {
			mListScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mMovieScroll != null) {
			mMovieScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListScroll != null) {
			mListScroll.onScrollStateChanged(view, scrollState);
		}
		if (mMovieScroll != null) {
			mMovieScroll.onScrollStateChanged(view, scrollState);
		}
	}
}
