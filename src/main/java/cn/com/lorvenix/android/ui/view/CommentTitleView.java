package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * 组合view 1.昵称(TextView) 2.精华标识(TextView) 3.地址(TextView) 4.时间(TextView). The nickname
 * and the mark are packed from the left, the address and the time against the right edge; the
 * nickname is cut to the width the others leave.
 */
public class CommentTitleView extends ViewGroup {

	private TextView title;
	private TextView jing;
	private TextView address;
	private TextView time;

	private int space = AndroidUtil.dip2px(getContext(), 5.0F); // 子view间距

	public CommentTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_comment_title, this);
		title = (TextView) findViewById(R.id.comment_title_name);
		jing = (TextView) findViewById(R.id.comment_title_jing);
		address = (TextView) findViewById(R.id.comment_title_address);
		time = (TextView) findViewById(R.id.comment_title_time);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(time, widthMeasureSpec, heightMeasureSpec);
		measureChild(address, widthMeasureSpec, heightMeasureSpec);
		measureChild(jing, widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int left = width - time.getMeasuredWidth() - address.getMeasuredWidth() - 2 * space;
		if (jing.getVisibility() == View.VISIBLE) {
			left -= jing.getMeasuredWidth() + space;
		}
		measureChild(title, MeasureSpec.makeMeasureSpec(Math.max(left, 0), MeasureSpec.AT_MOST), heightMeasureSpec);

		int height = Math.max(Math.max(title.getMeasuredHeight(), jing.getMeasuredHeight()),
				Math.max(address.getMeasuredHeight(), time.getMeasuredHeight()));
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = layoutChild(title, 0) + space;
		if (jing.getVisibility() == View.VISIBLE) {
			layoutChild(jing, x);
		}
		x = getMeasuredWidth() - time.getMeasuredWidth();
		layoutChild(time, x);
		layoutChild(address, x - space - address.getMeasuredWidth());
	}

	/**
	 * Places child at left, centred vertically, and returns its right edge.
	 */
	private int layoutChild(View child, int left) {
		int top = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		return left + child.getMeasuredWidth();
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * 显示精华标识
	 */
	public void setJing(boolean visibility) {
		jing.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public void setTime(String time) {
		this.time.setText(time);
	}

	public void setAddress(String address) {
		this.address.setText(address);
	}

	/**
	 * A tap on the nickname is passed on with this view, whose tag names the comment.
	 */
	public void setMOnClickListener(final OnClickListener listener) {
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(CommentTitleView.this);
			}
		});
	}
}
