package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;

/**
 * 下拉刷新容器：头部在上，可刷新的视图（T）在下。内容滚到顶部后继续下拉，头部按手指移动距离的一半露出；
 * 露出整个头部后松开即进入刷新状态并回调 OnRefreshListener，onRefreshComplete 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	/** 手指移动距离与头部露出高度之比 */
	static final int FRICTION = 2;

	protected T mRefreshableView;
	private View mHeader;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private boolean mPullEnabled = true;
	private boolean mDragging;
	private float mStartY;
	private int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = inflateHeader(context);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// The inner view gets the same attributes (list styling), but not the id, which stays on
		// this container only.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addHeader(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * Inflates the pull header and measures it; the header starts collapsed.
	 */
	static View inflateHeader(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.view_pull_refresh_header, null);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		showHeader(header, 0, header.getMeasuredHeight());
		return header;
	}

	/**
	 * Shows the top visible pixels of the header: a negative top padding hides the rest, 0 hides it all.
	 */
	static void showHeader(View header, int visible, int headerHeight) {
		header.setPadding(header.getPaddingLeft(), visible - headerHeight, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	/**
	 * 按状态切换头部的箭头、进度条和提示文字
	 */
	static void showState(View header, int state) {
		ImageView arrow = (ImageView) header.findViewById(R.id.pull_refresh_arrow);
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setImageResource(state == RELEASE_TO_REFRESH ? android.R.drawable.arrow_up_float
				: android.R.drawable.arrow_down_float);
		header.findViewById(R.id.pull_refresh_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		((TextView) header.findViewById(R.id.pull_refresh_text)).setText(state == REFRESHING ? R.string.pull_refresh_refreshing
				: state == RELEASE_TO_REFRESH ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the content is at its top, so a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * Puts the header above the refreshable view; lists override this to make it their first row.
	 */
	protected void addHeader(View header) {
		addView(header);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		mPullEnabled = enable;
	}

	/**
	 * Shows the refreshing header without calling the listener.
	 */
	public void setRefreshing() {
		setRefreshingInternal(true);
	}

	/**
	 * @param doScroll also bring the header into view (lists scroll back to the top)
	 */
	public void setRefreshingInternal(boolean doScroll) {
		setState(REFRESHING);
		showHeader(mHeader, mHeaderHeight, mHeaderHeight);
	}

	public void onRefreshComplete() {
		setState(PULL_TO_REFRESH);
		showHeader(mHeader, 0, mHeaderHeight);
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			showState(mHeader, state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullEnabled || mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is taken from the child once it moves down past the touch slop at the top.
			if (ev.getY() - mStartY > mTouchSlop && isReadyForPull()) {
				mStartY = ev.getY();
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			if (!mPullEnabled || mState == REFRESHING) {
				return false;
			}
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// No child took the down (e.g. an empty view), so keep the gesture for a later pull.
				return true;
			}
			if (ev.getAction() != MotionEvent.ACTION_MOVE || ev.getY() - mStartY <= mTouchSlop || !isReadyForPull()) {
				return false;
			}
			mStartY = ev.getY();
			mDragging = true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pull = Math.max(0, (int) (ev.getY() - mStartY) / FRICTION);
			showHeader(mHeader, pull, mHeaderHeight);
			setState(pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mState == RELEASE_TO_REFRESH) {
				setRefreshingInternal(false);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				showHeader(mHeader, 0, mHeaderHeight);
			}
			break;
		}
		return true;
	}
}
