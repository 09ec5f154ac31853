/*
 * Lets the user set a first password or change an existing one, based on the stored password from
 * LogicMgr.getSettingUserInfo(). doInit shows the set-password panel when the stored value is
 * empty or starts with "temp_", and the change panel otherwise. The confirm button repeats the
 * same test to choose which fields to check and which update call to make. The result arrives as
 * event 5 or 6 in onLogicEventUI, which reports it and closes the screen on 5.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLinearLayoutNewPWD;
	private LinearLayout mLinearLayoutPWD;
	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mReNewPassword;
	private EditText mPassword;
	private EditText mRePassword;
	private String mPassWord;

	@Override
	protected void addInterestedThing() {
		// Events 5 and 6 are the success and failure cases handled in onLogicEventUI.
		LogicMgr.getSettingUserInfo().addListener(this, 5, 6);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getSettingUserInfo().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mLinearLayoutPWD = (LinearLayout) findViewById(R.id.linearLayout_password);
		mPassword = (EditText) findViewById(R.id.password);
		mLinearLayoutNewPWD = (LinearLayout) findViewById(R.id.linearLayout_new_password);
		mOldPassword = (EditText) findViewById(R.id.old_password);
		mNewPassword = (EditText) findViewById(R.id.new_password);
		mReNewPassword = (EditText) findViewById(R.id.ok_new_password);
		mRePassword = (EditText) findViewById(R.id.re_password);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setText("确定");
		mTitleRightButton.setOnClickListener(this);
		AndroidUtil.showSoftInput(this);
		// The stored password is read once here and kept in mPassWord, which onClick reuses to
		// pick the mode.
		mPassWord = LogicMgr.getSettingUserInfo().getUser().getmUserPass();
		// In set mode, only the new-password and repeat fields are shown.
		if (mPassWord.equals("") || "temp_".equals(mPassWord.substring(0, 5))) {
			mTitleContent.setText("设置密码");
			mLinearLayoutPWD.setVisibility(View.VISIBLE);
			mLinearLayoutNewPWD.setVisibility(View.GONE);
		} else {
			mTitleContent.setText("修改密码");
			mLinearLayoutPWD.setVisibility(View.GONE);
			mLinearLayoutNewPWD.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_password;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			finish();
		} else if (v == mTitleRightButton) {
			if(mPassWord.equals("")||"temp_".equals(mPassWord.substring(0, 5))){
				String password = mPassword.getText().toString();
				String rePassword = mRePassword.getText().toString();
				// isRightPassWord shows its own reason toast before this general one appears.
				if (isRightPassWord(password)) {
					if (!AndroidUtil.null2empty(password).equals(rePassword)) {
						toast("两次输入密码不一致。");
					} else {
						// In set mode, the currently stored value is passed as the old password to
						// updateWeiboPassword.
						String oldpassword =  LogicMgr.getSettingUserInfo().getUser().getmUserPass();
						LogicMgr.getSettingUserInfo().updateWeiboPassword(oldpassword, password);
					}
				} else {
					toast("输入密码不合法，请重试。");
				}	
			}else{
				String oldpassword = mOldPassword.getText().toString();
				// The typed old password is compared against the stored value after passing it
				// through AndroidUtil.md5. A mismatch returns early, so the keyboard stays open.
				if(!LogicMgr.getSettingUserInfo().getUser().getmUserPass().equals(AndroidUtil.md5(oldpassword))){
					toast("原密码错误,请重新填写");
					return;
				}else{
					// The new password and its repeat must match before the length and character
					// checks run.
					if(mNewPassword.getText().toString().equals(mReNewPassword.getText().toString())){
						String password = mNewPassword.getText().toString();
						if(isRightPassWord(password)){
							LogicMgr.getSettingUserInfo().updateMPassword(oldpassword, password);
						}else{
							toast("密码不合法,请重新填写");
							return;
						}
					}else{
						toast("新密码不一致");
						return;
					}
				}
			}
			// In change mode this is reached only after an update call. In set mode it is also
			// reached after a failed check.
			AndroidUtil.hideSoftInputFromWindow(this, v);		
		}
	}
	
	/**
	 * Requires at least 6 characters, so 5 are rejected and 6 accepted. It also rejects text for
	 * which Utility.isHanzi reports true, and shows a toast giving the reason.
	 */
	private boolean isRightPassWord(CharSequence password){
		boolean isTrue = true;
		if (password == null || password.length() < 6) {
			isTrue = false;
			toast("密码长度大于6位");
		} else if (Utility.isHanzi(password.toString())) {
			isTrue = false;
			toast("密码不能输入汉字");
		}
		return isTrue;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		// On event 5 it shows the success toast and closes the screen; on event 6 it shows the
		// failure toast and stays open.
		if (sender == LogicMgr.getSettingUserInfo()) {
			switch (eventId) {
			case 5:
				toast("修改密码成功");
				finish();
				break;
			case 6:
				toast("修改密码失败了...");
				break;
			default:
				break;
			}
		}
	}
}
