/*
 * A vertical index bar that draws a column of letters and reports the letter under the finger.
 * dispatchTouchEvent turns the touch y into an index into the shared indexLetters array, stores it
 * in choose and sets showBkg. onDraw reads both to highlight the chosen letter and to draw a
 * background while the bar is touched. Each new selection is passed to the listener set through
 * setOnTouchingLetterChangedListener.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

public class MyLetterView extends View
{
	/**
	 * Index of the highlighted letter, or -1 when nothing is pressed.
	 */
	int choose = -1;// 选中
	Paint paint = new Paint();

	private boolean showBkg = false;

	public MyLetterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
		
	}

	public MyLetterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
		
	}

	public MyLetterView(Context context)
	{
		super(context);
		init(context);
		
	}

	private Context mContext;
	private void init(Context context)
	{
		mContext = context;
		mColorLetterNormal = context.getResources().getColor(R.color.gray_333333);
		mColorLetterPressed = context.getResources().getColor(R.color.rapid_index_view_latter_pressed);
		mScrollerBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.icon_scroller_bg);
		mRectScrollerBg = new Rect();
	}

	/**
	 * 重写这个方法
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 获取焦点改变背景颜色.
		if (showBkg)
		{
			// While the bar is touched, the nine-patch background is stretched over the whole view
			// before the letters are drawn on top.
			mRectScrollerBg.set(0, 0, getWidth(), getHeight());
			mScrollerBg.setBounds(mRectScrollerBg);
			mScrollerBg.draw(canvas);
			invalidate(mRectScrollerBg);
			paint.setColor(mColorLetterPressed);
		}
		else
		{
			paint.setColor(mColorLetterNormal);
		}
		
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// Each letter gets an equal slot; because this is integer division, leftover pixels
		// collect at the bottom, and indexLetters must not be empty or this divides by zero.
		int singleHeight = height / indexLetters.length;// 获取每一个字母的高度

		for (int i = 0; i < indexLetters.length; i++)
		{
			// The style is set again for every letter because paint.reset() at the end of the loop
			// clears it, which also keeps the selected colour from carrying over to later letters.
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			paint.setAntiAlias(true); // 设置抗锯齿
			paint.setTextSize(AndroidUtil.dip2px(mContext, 13)); // 设置字体大小
			paint.setColor(showBkg ? mColorLetterPressed : mColorLetterNormal); // 设置颜色
			if (i == choose)
			{
				paint.setColor(Color.parseColor("#3399ff"));// 设置选中颜色
				paint.setFakeBoldText(true);
			}
			// 获取x坐标
			float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
			// Each letter is drawn with its baseline at the bottom of slot i and centred
			// horizontally by its measured width; with height 560 and 28 letters the slot is 20
			// high, so letter 5 sits on y 120.
			float yPos = singleHeight * i + singleHeight; // 获取y坐标
			canvas.drawText(indexLetters[i], xPos, yPos, paint); // 绘制文字
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Maps the touch y to a slot index: y 100 over height 560 with 28 letters gives 100/560*28
		// = 5, which is D. Touches above or below the view give out-of-range values that the cases
		// below ignore.
		final int c = (int) (y / getHeight() * indexLetters.length);
		
		switch (action)
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				showBkg = false;
				choose = -1;// 离开屏幕的时候重置选中的index.
				invalidate();
				break;
	
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				// The selection only changes when it differs from the last one and a listener
				// exists, so the listener fires once per new letter, not once per move event.
				if (oldChoose != c && listener != null)
				{
					if (c > -1 && c < indexLetters.length)
					{
						listener.onTouchingLetterChanged(indexLetters[c]);
						choose = c; // 把新选中的index传过去
						invalidate();
					}
				}
				
				break;
	
			case MotionEvent.ACTION_MOVE:
				if (oldChoose != c && listener != null)
				{
					if (c > -1 && c < indexLetters.length)
					{
						listener.onTouchingLetterChanged(indexLetters[c]);
						choose = c; // 把新选中的index传过去
						invalidate();
					}
				}
				break;
		}
		
		// Always consumes the event, so this view keeps getting the move and up events of the
		// gesture.
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	// 设置监听
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener2)
	{
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener2;
	}

	// 触摸事件的回调接口
	public interface OnTouchingLetterChangedListener
	{
		public void onTouchingLetterChanged(String s);
	}
		
	/**
	 * Public and static, so every instance shares and draws the same letters.
	 */
	public static String[] indexLetters = {"#", "热", "A", "B", "C", "D", "E", "F", "G", 
		"H", "I", "J", "K", "L", "M", "N", "O", 
		"P", "Q", "R", "S", "T", 
		"U", "V", "W", "X", "Y", "Z"};
	
	private NinePatchDrawable mScrollerBg;
	private Rect mRectScrollerBg;
	private int mColorLetterNormal, mColorLetterPressed;
}
