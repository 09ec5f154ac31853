package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.util.Calendar;

/**
 * 签到日历. Draws the current month as a grid of seven columns, Sunday first, under a row of
 * weekday names; today's cell is filled and each check-in day is ringed. Each cell is a square a
 * seventh of the width.
 */
public class CandlerView extends View {

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTodayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCheckPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 本月已签到的日子 */
	private int[] mCheckDays = new int[0];
	/** 日一二三四五六 */
	private String mWeekDays;

	public CandlerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWeekDays = context.getString(R.string.candler_week_days);
		mTextPaint.setTextSize(AndroidUtil.dip2px(context, 14));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTodayPaint.setColor(0xFFBC232A);
		mCheckPaint.setColor(0xFF2E7D32);
		mCheckPaint.setStyle(Paint.Style.STROKE);
		mCheckPaint.setStrokeWidth(AndroidUtil.dip2px(context, 2));
	}

	/** 标出本月已签到的日子 */
	public void setCheckDays(int[] days) {
		mCheckDays = days;
		invalidate();
	}

	/**
	 * The height holds the weekday row and as many week rows as this month spans.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int rows = 1 + getWeekRows(Calendar.getInstance());
		setMeasuredDimension(width, resolveSize(width / 7 * rows, heightMeasureSpec));
	}

	/**
	 * The number of weeks the month of c touches; 28 days starting on Sunday give 4, 31 starting
	 * on Saturday give 6.
	 */
	private static int getWeekRows(Calendar c) {
		return (firstWeekday(c) + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
	}

	/**
	 * The column of the month's first day, 0 for Sunday.
	 */
	private static int firstWeekday(Calendar c) {
		Calendar first = (Calendar) c.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar today = Calendar.getInstance();
		float cell = getWidth() / 7f;
		int rows = 1 + getWeekRows(today);
		float rowHeight = (float) getHeight() / rows;
		// 文字基线相对格中心的偏移
		float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;

		mTextPaint.setColor(0xFF999999);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(String.valueOf(mWeekDays.charAt(i)), cell * (i + 0.5f), rowHeight / 2 + baseline, mTextPaint);
		}

		int offset = firstWeekday(today);
		int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = today.get(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			int index = offset + day - 1;
			float cx = cell * (index % 7 + 0.5f);
			float cy = rowHeight * (index / 7 + 1.5f);
			if (day == current) {
				canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) * 0.4f, mTodayPaint);
				mTextPaint.setColor(0xFFFFFFFF);
			} else {
				mTextPaint.setColor(0xFF333333);
			}
			for (int checked : mCheckDays) {
				if (checked == day) {
					canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) * 0.46f, mCheckPaint);
				}
			}
			canvas.drawText(String.valueOf(day), cx, cy + baseline, mTextPaint);
		}
	}
}
