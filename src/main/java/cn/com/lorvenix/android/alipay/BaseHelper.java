/*
 * Static helpers for the payment screens. One shows a dialog whose only button, labelled 确定, just
 * closes it because no listener is attached. The other shows a progress dialog and returns it, so
 * the caller can dismiss it later.
 */
package cn.com.lorvenix.android.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	/**
	 * 显示一个只有“确定”按钮的提示框
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 显示并返回进度框
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
