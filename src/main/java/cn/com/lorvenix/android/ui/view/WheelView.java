package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.com.lorvenix.android.ui.adapter.WheelAdapter;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.util.ArrayList;

/**
 * 滚轮选择器. Shows visibleItems rows of the adapter with the current item in the middle band.
 * Dragging or flinging moves the rows; when they stop, the nearest row snaps into the band.
 */
public class WheelView extends View {

	/** 吸附动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** 行相对当前项的偏移(像素), 向下为正, 始终小于一行高 */
	private int scrollingOffset;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(AndroidUtil.dip2px(context, 18));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFBC232A);
		linePaint.setStrokeWidth(AndroidUtil.dip2px(context, 1));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Indexes outside the adapter are ignored. Listeners are told even when the index is the
	 * current one, so a wheel linked to this one can fill itself from the first selection.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		return getHeight() / visibleItems;
	}

	/**
	 * Moves the rows by delta pixels. Each whole row passed changes the current item; the wheel
	 * stops at the first and last items.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int last = adapter.getItemsCount() - 1;
		if (pos < 0) {
			count = currentItem;
			pos = 0;
			scrollingOffset = count * itemHeight;
		} else if (pos > last) {
			count = currentItem - last;
			pos = last;
			scrollingOffset = count * itemHeight;
		}
		scrollingOffset -= count * itemHeight;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		invalidate();
	}

	/**
	 * Scrolls to the nearest whole row, so a row sits exactly in the middle band.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollingOffset;
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			delta += scrollingOffset > 0 ? itemHeight : -itemHeight;
		}
		if (delta != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * Wrap content is wide enough for the longest item and tall enough for visibleItems rows of
	 * twice the text size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textSize = (int) textPaint.getTextSize();
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (maxLength + 2) * textSize + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * textSize * 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		if (adapter != null) {
			// 文字基线相对行中心的偏移
			float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (index < 0 || index >= adapter.getItemsCount()) {
					continue;
				}
				int y = centerY + i * itemHeight + scrollingOffset;
				// Rows fade out toward the top and bottom edges.
				int alpha = 255 - 200 * Math.min(Math.abs(y - centerY), centerY) / Math.max(centerY, 1);
				textPaint.setColor(i == 0 ? Color.BLACK : 0xFF666666);
				textPaint.setAlpha(alpha);
				canvas.drawText(adapter.getItem(index), centerX, y + baseline, textPaint);
			}
		}
		// 中间选中区域的上下边线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
	}
}
