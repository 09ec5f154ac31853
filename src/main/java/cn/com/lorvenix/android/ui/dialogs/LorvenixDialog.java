/*
 * A dialog on layout dialog_lorvenix with a title, an info text or custom content, and up to three
 * buttons. The views are looked up in the constructor, so every setter can be called before
 * show(). Setting the title or icon makes the title visible, and setting any button makes that
 * button and the button bar visible. Nothing here hides them again, and a touch outside the dialog
 * cancels it.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * 通用对话框：标题、提示文字或自定义内容，以及最多三个按钮。
 * The title, the button bar and each button stay hidden until they are set. A button click only
 * calls its listener; the listener dismisses the dialog when it wants to.
 */
public class LorvenixDialog extends Dialog {

	private TextView mTitle;
	private LinearLayout mContent;
	private TextView mInfo;
	private View mButtons;
	private TextView mButton1;
	private TextView mButton2;
	private TextView mButton3;

	public LorvenixDialog(Context context) {
		// The layout is set in the constructor, so findViewById below already finds its views.
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_lorvenix);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.lorvenix_dialog_title);
		mContent = (LinearLayout) findViewById(R.id.lorvenix_dialog_content);
		mInfo = (TextView) findViewById(R.id.lorvenix_dialog_info);
		mButtons = findViewById(R.id.lorvenix_dialog_buttons);
		mButton1 = (TextView) findViewById(R.id.lorvenix_dialog_button1);
		mButton2 = (TextView) findViewById(R.id.lorvenix_dialog_button2);
		mButton3 = (TextView) findViewById(R.id.lorvenix_dialog_button3);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// Writes to the layout's own title view, not the platform dialog title.
		mTitle.setVisibility(View.VISIBLE);
	}

	/** 标题左侧的图标 */
	public void setIcon(int resId) {
		// Zeros leave the other three sides without an icon.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setInfo(String info) {
		// Changes only the text; the content area is left as it is.
		mInfo.setText(info);
	}

	public void setInfo(int resId) {
		mInfo.setText(resId);
	}

	/**
	 * padding is in pixels and goes round the info text.
	 */
	public void setInfo(String info, int padding) {
		mInfo.setText(info);
		mInfo.setPadding(padding, padding, padding, padding);
	}

	/** 提示文字左侧的图标 */
	public void setInfoIcon(int resId) {
		mInfo.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * Replaces the info text, and any view set before, with the given view.
	 */
	public void setInfo(View view) {
		mContent.removeAllViews();
		// The added view fills the content width and wraps its height.
		mContent.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public void setView(View view) {
		// The same as setInfo(View).
		setInfo(view);
	}

	/**
	 * Padding of the content area, in dp.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		Context c = getContext();
		// Pads the whole content area, converting each value from dp through dip2px;
		// setInfo(String, int) pads only the text, in pixels.
		mContent.setPadding(AndroidUtil.dip2px(c, left), AndroidUtil.dip2px(c, top), AndroidUtil.dip2px(c, right),
				AndroidUtil.dip2px(c, bottom));
	}

	public void setButton1(CharSequence text, View.OnClickListener listener) {
		setButton(mButton1, text, listener);
	}

	public void setButton1(int resId, View.OnClickListener listener) {
		// The resource id is turned into its string with the dialog's context.
		setButton(mButton1, getContext().getString(resId), listener);
	}

	public void setButton1Enabled(boolean enabled) {
		// Changes only whether the button is enabled, not whether it is shown.
		mButton1.setEnabled(enabled);
	}

	public void setButton2(CharSequence text, View.OnClickListener listener) {
		setButton(mButton2, text, listener);
	}

	public void setButton2(int resId, View.OnClickListener listener) {
		setButton(mButton2, getContext().getString(resId), listener);
	}

	public void setButton3(CharSequence text, View.OnClickListener listener) {
		setButton(mButton3, text, listener);
	}

	/**
	 * Shared by every button setter. A new listener replaces the old one, and the button does not
	 * dismiss the dialog itself.
	 */
	private void setButton(TextView button, CharSequence text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		// Once any button is set, the bar stays visible.
		mButtons.setVisibility(View.VISIBLE);
	}
}
