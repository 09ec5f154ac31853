package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging can be held off by a child that scrolls sideways itself (a gallery calls
 * setIntercepte(false) on touch down and setIntercepte(true) on release).
 */
public class GyViewPager extends ViewPager implements ViewFlow.InterceptView {

	private boolean mIntercept = true;

	public GyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercepte(boolean intercept) {
		mIntercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While held off, the pager does not even track the gesture, so it never starts a drag.
		return mIntercept && super.onInterceptTouchEvent(ev);
	}
}
