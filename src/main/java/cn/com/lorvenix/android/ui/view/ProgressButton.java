/*
 * Draws a horizontal bar for a loading progress. setProgress and setMaxPregress each store their
 * value and call invalidate, and onDraw then fills a rectangle from the left edge whose width is
 * the view width times the progress, capped at the max, divided by the max.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * 网页加载进度条. Fills its width from the left in proportion to progress / max; wrap content
 * is 3 dp high.
 */
public class ProgressButton extends View {

	private int mMax = 100;
	private int mProgress;
	private Paint mPaint = new Paint();

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFBC232A);
	}

	public void setMaxPregress(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the spec as offered (0 when unspecified). Height is 3 dp unless an
		// exact spec overrides it or an at-most spec is smaller.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize(AndroidUtil.dip2px(getContext(), 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Multiplying before dividing keeps integer precision. For width 300, progress 40 and max
		// 100, this gives 300 * 40 / 100 = 120 px. Any progress above the max fills the whole
		// width.
		canvas.drawRect(0, 0, getWidth() * Math.min(mProgress, mMax) / mMax, getHeight(), mPaint);
	}
}
