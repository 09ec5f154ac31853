/*
 * Draws a row of outlined circles, one per item of the attached ViewFlow or three when none is
 * attached, plus a filled circle over the current item. The radius and both colors come from
 * styled attributes, with defaults of radius 4 and one shared color. Circle centers sit 3 * radius
 * apart, and the measured width fits exactly that row. The ViewFlow hooks in through setViewFlow,
 * then calls onScrolled with the current index, which redraws the view and requests layout again.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.lorvenix.R;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	/**
	 * Used directly as the circle radius in pixels and as the unit for spacing between circles.
	 */
	private int radius = 4;
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
	/**
	 * Used as an item index: the filled circle is drawn at circle number currentScroll.
	 */
	private int currentScroll = 0;
	/**
	 * Only compared with zero; while it is zero, the filled circle stays on the first circle.
	 */
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors(0xfffe4545, 0xfffe4545);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index: 0 is the fill color, 1 is the stroke color, 2 is the
		// radius.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int fillColor = typedArray.getColor(0, 0xfffe4545);
		int strokeColor = typedArray.getColor(1, 0xfffe4545);
		radius = typedArray.getInt(2, 4);
		typedArray.recycle();
		initColors(fillColor, strokeColor);
	}

	/**
	 * 设置颜色样式和画笔类型
	 * 
	 * @param fillColor
	 * @param strokeColor
	 */
	private void initColors(int fillColor, int strokeColor) {
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(strokeColor);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(fillColor);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// One circle's diameter plus vertical padding and 1 pixel. With radius 4 and no
			// padding this gives 9.
			result = 2 * radius + getPaddingTop() + getPaddingBottom() + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * 设置控件宽度
	 * 
	 * @param measureSpec
	 * @return
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getSize();
			}
			// Example: 5 items, radius 4, no padding gives 5*8 + 4*4 + 1 = 57. The last circle's
			// right edge is at 4 + 12*4 + 4 = 56.
			result = count * 2 * radius + getPaddingLeft() + getPaddingRight() + (count - 1) * radius + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (viewFlow != null) {
			count = viewFlow.getSize();
		}
		for (int i = 0; i < count; i++) {
			// The center of circle i is paddingLeft + radius + 3*radius*i. For example, i = 2 with
			// radius 4 gives 28.
			canvas.drawCircle(getPaddingLeft() + radius + (2 * radius + radius) * i, getPaddingTop() + radius, radius, mPaintStroke);
		}
		float cx = 0;
		if (flowWidth != 0) {
			// currentScroll 2 with radius 4 moves the fill 24 pixels, onto the third outlined
			// circle.
			cx = currentScroll * (2 * radius + radius);
		}

		canvas.drawCircle(getPaddingLeft() + radius + cx, getPaddingTop() + radius, radius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// viewFlow must already be set, since it is dereferenced here. requestLayout lets the
		// width be re-measured if the item count changed.
		currentScroll = h;
		flowWidth = viewFlow.getWidth();

		invalidate();
		requestLayout();
	}

	/**
	 * 设置滑动图标颜色
	 * 
	 * @param color
	 */
	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	/**
	 * 设置不滑动图标颜色
	 * 
	 * @param color
	 */
	public void setStrokeColor(int color) {
		mPaintStroke.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// If the flow has not been laid out yet, its width is 0 and the fill stays on the first
		// circle until onScrolled runs.
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

}
