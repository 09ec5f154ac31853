/*
 * Groups the callback interfaces that dialog code invokes on its owner: warning, text input,
 * verification code, checkbox, list and custom-view dialogs. Every callback receives nAction, the
 * dialog identifier, so one listener can tell apart several dialogs it handles. Checkbox callbacks
 * pass the checked state on both OK and cancel, list callbacks pass the adapter along with the
 * chosen position, and custom-dialog callbacks pass the Dialog and the View it holds.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * @ClassName: LorveNixDialogInterface
 * @Description: 关影Dilaog定义的Listener
 *
 */
public interface LorveNixDialogInterface {
	// 通用错误提示框
	public interface WarningDialogListener {
		public void onWarningDialogOK(int nAction);
		public void onWarningDialogMiddle(int nAction);
		public void onWarningDialogCancel(int nAction);
	}
	// 文本输入框
	public interface InputDialogListener {
		public boolean onInputDialogOK(int nAction, String strText, TextView txtView);
		public void onInputDialogCancel(int nAction);
	}	
	// 通用验证码输入框
	public interface VerifyCodeDialogListener {
		public void onVerifyCodeDialogOK(int nAction, String strValue);
		public void onVerifyCodeDialogCancel(int nAction);
	}
	// 支持复选框的对话框
	public interface CheckBoxDialogListener {
		public void onCheckBoxDialogOK(int nAction, boolean bChecked);
		public void onCheckBoxDialogCancel(int nAction, boolean bChecked);
	}
	
	// List对话框
	public interface ListDialogListener {
		public void onListDialogOK(int nAction, ListAdapter adapter, int nPosition);
		public void onListDialogCancel(int nAction, ListAdapter adapter);
	}
	
	// 自定义Dialog
	public interface CustomDialogListener {
		public void onDialogInit(int nAction, Dialog cusDialog, View view);
		/**
		 * @param nAction,对话框标识
		 * @param cusDialog,自定义Dialog实例
		 * @param view,Dialog中持有的View实例
		 */
		public boolean onPositiveButtonClick(int nAction, Dialog cusDialog, View view);
		
		public void onNegativeButtonClick(int nAction, Dialog cusDialog, View view);
	}
}
