/*
 * Second step of password recovery, taking the phone number from the "phonenum" extra and showing
 * it with its middle digits masked. After checking the code, the password rules and that both
 * entries match, it sends a change request and shows a progress dialog. Event 28 then logs in with
 * the phone and the MD5 of the new password. Event 17 returns flag "ok" to the caller under result
 * code 1, while the title button and the back key return "noOk".
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;

/** 
 * <p>更改密码第二步，输入验证码等信息</p>
 */
public class ChangePasswordStep2Activity extends BaseActivity implements
		View.OnClickListener {
	private Button mRegister;
	private EditText mPWD;
	private EditText mNewPWD;
	private EditText mCheckNum;
	private String mTempId;
	private String mPhone;
	private TextView title;

	/**
	 * Must equal the code step 1 checks in onActivityResult, which is 1.
	 */
	private int RESULT_CODE = 1;

	@Override
	protected int getContentView() {
		return R.layout.activity_setting_pwd_by_phone;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mPWD = (EditText) findViewById(R.id.phone_password);
		mNewPWD = (EditText) findViewById(R.id.new_phone_password);
		mCheckNum = (EditText) findViewById(R.id.phone_check);

		mRegister = (Button) findViewById(R.id.register_ok);
		title = (TextView) findViewById(R.id.phone_set_title);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("找回密码");
		mRegister.setOnClickListener(this);
		mRegister.setClickable(true);

		AndroidUtil.showSoftInput(this);
		mTempId = getUser_2().getmId();
		// 获取电话号码
		Intent it = this.getIntent();
		if (it != null) {
			mPhone = it.getStringExtra("phonenum");
		}
		// 中间四位以星号遮住
		String phone = mPhone.substring(0, 3) + "****"
				+ mPhone.substring(7);
		// The masked text keeps the first three digits and everything from index 7 on, e.g.
		// "13812345678" becomes "138****5678".
		title.setText(String.format(getString(R.string.setting_phone_title), phone));
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic()
				.addListener(
						this,
						28,
						29,
						17,
						18);

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		switch (eventId) {
		case 28: {
			closeProgressDialog();
			// The password is read again from the field at event time and used for the automatic
			// login.
			String psw = mPWD.getText().toString();
			LogicMgr.getLoginLogic().loginIn("", mPhone,
					AndroidUtil.md5(psw));
			break;
		}
		case 29:
			closeProgressDialog();
			// An empty params array gets a generic network message; otherwise params[0] is the
			// message shown.
			if (params.length == 0) {
				toast("网络异常请重试。");
			} else {
				toast((String) params[0]);
			}
			break;
		case 17: {
			closeProgressDialog();
			Intent intent = new Intent();
			intent.putExtra("flag", "ok");
			this.setResult(RESULT_CODE, intent);
			this.finish();
		}
			break;
		case 18:
			closeProgressDialog();
			toast("登录失败。");
			break;

		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			Intent intent = new Intent();
			intent.putExtra("flag", "noOk");
			this.setResult(RESULT_CODE, intent);
			this.finish();
		} else if (v == mRegister) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			String pwd = mPWD.getText().toString();
			String newPwd = mNewPWD.getText().toString();
			String checkNum = mCheckNum.getText().toString();

			// Checks run in order: code present, password rules, then both entries equal.
			if (TextUtils.isEmpty(checkNum)) {
				toast("验证码不能为空！");
			} else if (isRightPassWord(pwd)) {
				if (AndroidUtil.null2empty(newPwd).equals(pwd)) {
					LogicMgr.getLoginLogic().changPasswordByPhone(mPhone,
							checkNum, pwd);
					showProgressDialog("正在提交...");
				} else {
					toast("两次输入密码不一致。");
				}
			} else {
				toast("输入密码不合法，请重试。");
			}
		}
	}

	// 判断密码
	private boolean isRightPassWord(CharSequence password) {
		// Accepts 6 to 16 characters without Chinese characters. Short or Chinese input shows its
		// own toast here, and the caller then shows its generic toast as well.
		if (password == null || password.length() < 6) {
			toast("密码长度大于6位");
			return false;
		} else if (password.length() > 16) {
			return false;
		} else if (Utility.isHanzi(password.toString())) {
			toast("密码不能输入汉字");
			return false;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives the same "noOk" result as the title button, so step 1 stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flag", "noOk");
			this.setResult(RESULT_CODE, intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
