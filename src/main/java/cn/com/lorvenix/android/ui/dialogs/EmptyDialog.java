/*
 * Shows a dialog built from the rating layout that closes when touched outside. Its title text can
 * be set, and its root view is returned by getContentView.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;

/**
 * 评分的dialog
 * 
 */
public class EmptyDialog extends Dialog implements Window.Callback {
	// 评分控件
	private LinearLayout mDialogView;

	private TextView title;

	public EmptyDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.widget_rating);
		getWindow().setFlags(33280, 33280);
		this.setCanceledOnTouchOutside(true);
		mDialogView = (LinearLayout) findViewById(R.id.root_layout);
		title = (TextView) findViewById(R.id.show_score_text);
	}

	public View getContentView() {
		return mDialogView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sets the saved root layout as content again on each focus change, but only if it was
		// found in the layout.
		if (mDialogView != null)
			setContentView(mDialogView);
	}

	public void setTitle(String str) {
		title.setText(str);
	}

}
