/*
 * Lets the user choose and confirm a password for the phone number passed in the "phonenum" extra,
 * then submits it together with the current user's id through the login logic. The register button
 * is enabled once both fields hold non-blank text. On click, isRightPassWord checks the password
 * and it is compared with the confirmation before phoneSetPWD is called. The button stays
 * unclickable until event 28 or 29 arrives in onLogicEventUI: 28 opens SettingActivity and 29
 * shows the reported error.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;

public class PhoneSettingPWDActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText mPWD;
	private EditText mNewPWD;
	private Button mRegister;
	private String mTempId;
	private String mPhone;
	private int RESULT_CODE = 0;

	/**
	 * Accepts 6 to 16 characters and rejects text that Utility.isHanzi flags. For example "abc12"
	 * (5 characters) fails with a toast, a 17-character string fails with no toast here, and
	 * "abc123" passes. onClick also shows a toast on false, so a short password produces two
	 * messages.
	 */
	private boolean isRightPassWord(CharSequence c) {
		if (c == null || c.length() < 6) {
			toast("密码长度大于6位");
			return false;
		}
		if (c.length() > 16) {
			return false;
		}else if(Utility.isHanzi(c.toString())){
			toast("密码不能输入汉字");
			return false;
		}
		return true;
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 28, 29);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mPWD = (EditText) findViewById(R.id.phone_password);
		mPWD.addTextChangedListener(this);
		mNewPWD = (EditText) findViewById(R.id.new_phone_password);
		mNewPWD.addTextChangedListener(this);
		mRegister = (Button) findViewById(R.id.register_ok);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("免费注册");
		mRegister.setOnClickListener(this);
		AndroidUtil.showSoftInput(this);
		// This id is sent along with the phone and password in phoneSetPWD.
		mTempId = getUser_2().getmId();
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null if there is no intent or the extra is missing.
			mPhone = intent.getStringExtra("phonenum");
		}
		mRegister.setFocusable(false);
		mRegister.setEnabled(false);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_phone_setting_pwd;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			finish();
		} else if (v == mRegister) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			String pwd = mPWD.getText().toString();
			String newPwd = mNewPWD.getText().toString();
			if (isRightPassWord(pwd)) {
				// Exact, case-sensitive comparison of the confirmation with the password that has
				// just passed the check.
				if (AndroidUtil.null2empty(newPwd).equals(pwd)) {
					LogicMgr.getLoginLogic().phoneSetPWD(mTempId, mPhone, pwd);
					// Blocks repeat submits until event 28 or 29 makes the button clickable again.
					mRegister.setClickable(false);
					showProgressDialog("正在注册...");
				} else {
					toast("两次输入密码不一致。");
				}
			} else
				toast("输入密码不合法，请重试。");
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId,
			Object[] messageParams) {
		if (eventId == 28) {
			mRegister.setClickable(true);
			closeProgressDialog();
			// If no user is available, the dialog closes but the screen stays with no message.
			if(getUser_2()!=null){
				toast("注册成功");
				Intent intent = new Intent(this, SettingActivity.class);
				Bundle bundle = new Bundle();
				// Sends an explicit null under "userHead", along with flag "register", to
				// SettingActivity.
				bundle.putParcelable("userHead", null);
				intent.putExtras(bundle);
				intent.putExtra("flag", "register");
				startActivity(intent);
				finish();
			}
		} else if (eventId == 29) {
			mRegister.setClickable(true);
			closeProgressDialog();
			// An empty array gets a generic network message; otherwise the first element is cast
			// to String and shown.
			if (messageParams.length == 0){
				toast("网络异常请重试。");
			}else{
				toast((String)messageParams[0]);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only checks that both fields are non-blank; the length, character and match rules are
		// applied on click.
		if (mPWD.getText().toString().trim().length()>0&&mNewPWD.getText().toString().trim().length()>0) {
			mRegister.setFocusable(true);
			mRegister.setEnabled(true);
		} else {
			mRegister.setFocusable(false);
			mRegister.setEnabled(false);
		}
	}

}
