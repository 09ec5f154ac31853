package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直进度条. A SeekBar turned a quarter left, so the minimum is at the bottom and the maximum
 * at the top. Changes go to its own OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar bar);

		void onStopTrackingTouch(VerticalSeekBar bar);
	}

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽高互换后测量
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * The progress follows the finger's height: the bottom edge is 0, the top edge is the max.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mListener != null) {
					mListener.onStartTrackingTouch(this);
				}
				// fall through: the down already moves the thumb
			case MotionEvent.ACTION_MOVE:
				int progress = (int) (getMax() * (getHeight() - event.getY()) / getHeight());
				progress = Math.max(0, Math.min(getMax(), progress));
				if (progress != getProgress()) {
					setProgress(progress);
					// setProgress places the thumb along the view's real width; laying the
					// drawables out again along the height puts it right.
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					if (mListener != null) {
						mListener.onProgressChanged(this, progress, true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
		}
		return true;
	}
}
