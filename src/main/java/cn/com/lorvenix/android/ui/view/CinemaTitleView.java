/*
 * Lays out a title text view followed by up to three icon image views in one row, looking the
 * children up by id once inflation finishes, so the inflated layout must contain all four ids.
 * onMeasure takes the width offered by the parent and subtracts the intrinsic drawable width of
 * each visible icon. It caps the title at half the screen width and at that leftover width, then
 * sizes the group to the title's measured height. onLayout places the title at x = 0 and each
 * visible icon directly after the previous one. The three boolean setters switch icons between
 * VISIBLE and GONE, which changes what both passes reserve.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * 组合view 1.标题(TextView) 2.共谱层标识(ImageView) 3.组合层标识(ImageView) 4.私人影院标识(ImageView)
 */
public class CinemaTitleView extends ViewGroup {

	// 标题
	private TextView title;

	private ImageView conpuIcon;
	private ImageView teamIcon;
	private ImageView cinemaOwnIcon;

	private int padding = AndroidUtil.dip2px(getContext(), 15.0F); // padding边距

	/**
	 * Read once when the view is constructed; field initializers run after the ViewGroup
	 * constructor, so getContext() is already set here. A later rotation does not update
	 * screenWidth.
	 */
	WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	int screenWidth = windowManager.getDefaultDisplay().getWidth();

	public CinemaTitleView(Context context) {
		super(context);
	}

	public CinemaTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CinemaTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children only exist after inflation completes, so the lookups happen here rather than in
		// the constructors.
		title = (TextView) findViewById(R.id.text_title);
		conpuIcon = (ImageView) findViewById(R.id.conpu_icon);
		teamIcon = (ImageView) findViewById(R.id.team_icon);
		cinemaOwnIcon = (ImageView) findViewById(R.id.cinema_own_icon);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The title fills the view's full height, and viewLow tracks the x position where the next
		// visible child starts.
		title.layout(0, 0, title.getMeasuredWidth(), bottom - top);
		int viewLow = title.getMeasuredWidth();

		// Only VISIBLE icons are placed and advance viewLow, so a hidden icon leaves no gap and
		// later icons shift left.
		if (conpuIcon.getVisibility() == View.VISIBLE) {
			conpuIcon.layout(viewLow, 0, viewLow + conpuIcon.getMeasuredWidth(), bottom - top);
			viewLow += conpuIcon.getMeasuredWidth();
		}

		if (teamIcon.getVisibility() == View.VISIBLE) {
			teamIcon.layout(viewLow, 0, viewLow + teamIcon.getMeasuredWidth(), bottom - top);
			viewLow += teamIcon.getMeasuredWidth();
		}
		if (cinemaOwnIcon.getVisibility() == View.VISIBLE) {
			// viewLow is not advanced after the last icon because nothing is placed after it.
			cinemaOwnIcon.layout(viewLow, 0, viewLow + cinemaOwnIcon.getMeasuredWidth(), bottom - top);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The title width is computed from the raw text with the title's paint plus its horizontal
		// padding, not from the title's own measurement.
		String txt = title.getText().toString();
		// 计算出来的标题文字宽度
		int titleWith = (int) title.getPaint().measureText(txt) + title.getPaddingLeft() + title.getPaddingRight();

		// wrap is the width left for the title after the visible icons. For example, 600 offered
		// with two visible 40-pixel icons leaves 520.
		int wrap = MeasureSpec.getSize(widthMeasureSpec);

		if (conpuIcon.getVisibility() == View.VISIBLE) {
			wrap -= conpuIcon.getDrawable().getIntrinsicWidth();
		}
		// Each icon is measured at its drawable's intrinsic size whatever its visibility; only
		// visible icons are subtracted from wrap. Each icon needs a non-null drawable here.
		measureChild(conpuIcon, conpuIcon.getDrawable().getIntrinsicWidth(), MeasureSpec.makeMeasureSpec(conpuIcon
				.getDrawable().getIntrinsicHeight(), MeasureSpec.AT_MOST));

		if (teamIcon.getVisibility() == View.VISIBLE) {
			wrap -= teamIcon.getDrawable().getIntrinsicWidth();
		}
		measureChild(teamIcon, teamIcon.getDrawable().getIntrinsicWidth(), MeasureSpec.makeMeasureSpec(teamIcon
				.getDrawable().getIntrinsicHeight(), MeasureSpec.AT_MOST));

		if (cinemaOwnIcon.getVisibility() == View.VISIBLE) {
			wrap -= cinemaOwnIcon.getDrawable().getIntrinsicWidth();
		}
		measureChild(cinemaOwnIcon, cinemaOwnIcon.getDrawable().getIntrinsicWidth(), MeasureSpec.makeMeasureSpec(cinemaOwnIcon.getDrawable().getIntrinsicHeight(), MeasureSpec.AT_MOST));

		// 标题最大长度不能大于屏幕宽度的一半
		if (titleWith > (screenWidth / 2)) {
			// Example: with a 1080-pixel screen, a 700-pixel title is cut to 540.
			titleWith = screenWidth / 2;
		}

		int widthSpec = 0;
		// The title gets the smaller of its capped width and wrap. With wrap 520, a 540 title is
		// forced to exactly 520 and a 300 title stays exactly 300.
		if (titleWith > wrap) {
			widthSpec = MeasureSpec.makeMeasureSpec(wrap, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(titleWith, MeasureSpec.EXACTLY);
		}

		measureChild(title, widthSpec, heightMeasureSpec);
		// The group height is forced to the title's height. The width spec is passed through
		// unchanged, so with EXACTLY or AT_MOST the group takes the full offered width.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(title.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * 显示私人影院标识
	 * 
	 * @param visibility
	 */
	public void setCinemaOwn(boolean visibility) {
		// GONE rather than INVISIBLE, so onMeasure stops subtracting this icon's width and
		// onLayout closes the gap; the same holds for the other two setters.
		cinemaOwnIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示共谱标识
	 * 
	 * @param visibility
	 */
	public void setConpuIcon(boolean visibility) {
		conpuIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示组合
	 * 
	 * @param visibility
	 */
	public void setTeam(boolean visibility) {
		teamIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		// The next onMeasure derives the title width from this text.
		this.title.setText(title);
	}
}
