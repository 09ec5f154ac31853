/*
 * A grid view that measures itself tall enough to show every row instead of scrolling.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView
{

	public MyGridView(Context context)
	{
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// 设置不滚动
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

	{

		// AT_MOST with a huge size lets the grid report its full content height; shifting right by
		// two keeps the value inside the size bits, since MeasureSpec keeps its mode in the top
		// two bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
