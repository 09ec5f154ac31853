/*
 * Collects feedback text and an optional contact, and submits them through the update logic.
 * onClick checks the trimmed text, then shows a progress dialog and sends one semicolon-joined
 * string. onLogicEventUI treats event 5 as success and any other event as failure. The unsent text
 * is saved to this activity's preferences on every pause and put back on resume.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener, LorveNixDialogInterface.WarningDialogListener {

	private EditText mContent;
	private EditText mContact;
	private final static String KEY_FEEDBACK_CONTENT="feedbackContent";
	
	private void alert(String msg) {
		// Warning dialog with this activity as its listener; its callbacks arrive in the
		// onWarningDialog methods below.
		Dialog dialog = DialogUtil.createWarningDialog(this, 0,
				msg, getString(R.string.common_gotit), null, this);

		dialog.show();
	}

	@Override
	protected void addInterestedThing() {
		// Events 5 and 6 are registered; onLogicEventUI checks only for 5.
		LogicMgr.getUpdateLogic().addListener(this, 5, 6);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getUpdateLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mContent = (EditText) findViewById(R.id.edittext_feedback_content);
		mContact = (EditText) findViewById(R.id.feedback_contact);
	}

	@Override
	public void doInit() {
		mTitleRightButton.setText("提交");
		mTitleRightButton.setBackgroundResource(R.drawable.btn_save);
		mTitleRightButton.setOnClickListener(this);
		mTitleContent.setText(R.string.feedback_title);
		mTitleLeftButton.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.right_title_button) {
			String feedbackContent = mContent.getText().toString().trim();
			// Text that is empty after trimming clears the field, which removes spaces-only input.
			// Text under five characters, such as "abc" (3), is rejected and the field is reset to
			// the trimmed text.
			if (feedbackContent == null || feedbackContent.length() == 0) {
				toast(R.string.feedback_content_is_empty);
				mContent.setText("");
				return;
			} else if (feedbackContent.length() < 5) {
				toast(R.string.feedback_content_is_too_short);
				mContent.setText(feedbackContent);
				return;
			}else {
				showProgressDialog("正在努力提交中...");
				hideInputMode(view);
				// The contact is added as a third field only when non-empty, for example
				// title;内容很好;13812345678. Otherwise only two fields are sent.
				if(mContact.getText()!=null&&!mContact.getText().toString().equals(""))
					LogicMgr.getUpdateLogic().feedback(Utility.getFeedbackTitle() + ";" + feedbackContent+";"+mContact.getText());
				else
					LogicMgr.getUpdateLogic().feedback(Utility.getFeedbackTitle() + ";" + feedbackContent);
				
			}
		} else if (view == mTitleLeftButton) {
			hideInputMode(view);
			back();
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventID, Object[] params) {
		// The progress dialog closes on any event, whether success or failure.
		closeProgressDialog();
		if (eventID == 5) {
			toast(R.string.feedback_submit_success);
			// Clearing before back() means the next onPause saves an empty draft, so a sent text
			// is not restored later.
			mContent.setText("");
			back();
		} else {
			toast("反馈失败了...");
		}

	}

	@Override
	public void onWarningDialogCancel(int id) {
	}

	@Override
	public void onWarningDialogMiddle(int id) {
	}

	@Override
	public void onWarningDialogOK(int id) {
		// Only id 1 acts; other ids leave the page unchanged.
		if (id == 1) {
			mContent.setText("");
			// hide input method
			View view = getCurrentFocus();
			hideInputMode(view);
			back();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// getPreferences keeps a file private to this activity; commit writes it before returning.
		SharedPreferences sp=this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(KEY_FEEDBACK_CONTENT, mContent.getText().toString());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp=this.getPreferences(MODE_PRIVATE);
		// null means nothing was saved yet. A saved empty string still replaces the text, and the
		// cursor is moved to the end.
		String str=sp.getString(KEY_FEEDBACK_CONTENT,null);
		if(str!=null)
		{
			mContent.setText(str,TextView.BufferType.EDITABLE);
			mContent.setSelection(mContent.length());
		}
	}

}
