/*
 * Takes the phone number for password recovery and enables the next button only while the text
 * passes checkMobileNum. A click sends the number to the login logic for checking and shows a
 * progress dialog. Event 24 opens step 2 with the number under request code RESULT_CODE, and the
 * other subscribed events show a toast. When step 2 returns flag "ok", this screen passes the same
 * result to its own caller and finishes.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * <p>更改密码第一步，输入绑定过的手机号</p>
 */
public class ChangePasswordStep1Activity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private EditText phoneNum;
	private TextView nextStep;
	/**
	 * Captured at submit time, so step 2 receives the number that was checked rather than any
	 * later edit.
	 */
	private String phone = "";

	/**
	 * Used both as the request code for step 2 and as the result code this screen expects back and
	 * returns.
	 */
	public static int RESULT_CODE = 1;

	@Override
	protected int getContentView() {
		return R.layout.fragment_phone_register;
	}

	@Override
	public void doFindView() {
		mTitleContent.setText("找回密码");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);

		phoneNum = (EditText) findViewById(R.id.register_phone_num);
		phoneNum.addTextChangedListener(this);

		nextStep = (TextView) findViewById(R.id.next_step);
		nextStep.setFocusable(false);
		nextStep.setEnabled(false);
		nextStep.setOnClickListener(this);

		findViewById(R.id.img).setVisibility(View.GONE);

	}

	@Override
	public void doInit() {
		AndroidUtil.showSoftInput(this);
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(
				this,
				24,
				30,
				25,
				31,
				32);

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] params) {
		// Closed for every event, including ones the switch ignores.
		closeProgressDialog();

		switch (eventId) {
		case 24:
			Intent it = new Intent(ChangePasswordStep1Activity.this,
					ChangePasswordStep2Activity.class);
			it.putExtra("phonenum", phone);
			startActivityForResult(it, RESULT_CODE);
			break;
		case 30:
			toast("该手机号已经注册，请直接登录");
			break;
		case 31:
			toast("短信验证码发送次数过多，请修改手机号后重试");
			break;
		case 25:
			toast("验证码获取失败，请重新获取");
			break;
		case 32:
			toast("手机未注册，请修改手机号后重试");
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Re-evaluated on every edit, so the button follows the current text.
		boolean b = checkMobileNum(s.toString());

		if (b) {
			nextStep.setFocusable(true);
			nextStep.setEnabled(true);
		} else {
			nextStep.setFocusable(false);
			nextStep.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public boolean checkMobileNum(String phone) {

		// A leading 1, then digits 3–8, then nine digits, with matches() requiring the whole
		// string; together with the length-11 check, "13812345678" passes and "12812345678" fails
		// on its second digit.
		Pattern pattern = Pattern.compile("^[1][3-8]+\\d{9}");
		Matcher matcher = pattern.matcher(phone);
		boolean b = false;
		if (phone.length() == 11 && matcher.matches()) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		if (v == nextStep) {
			String phoneNumText = phoneNum.getText().toString();
			if (phoneNumText != null && phoneNumText.equals("")) {
				toast("请输入手机号。");
			} else {
				if (checkMobileNum(phoneNumText)) {
					AndroidUtil.hideSoftInputFromWindow(this, v);
					phone = phoneNumText;
					LogicMgr.getLoginLogic().phoneCheckForPw(phone);
					showProgressDialog("正在提交...");

				} else {
					toast("手机号码输入有误。");
				}
			}

		} else if (v.equals(mTitleLeftButton)) {
			hideInputMode(v);
			this.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only "ok" is forwarded; step 2 returns "noOk" when the user backs out, which leaves this
		// screen open.
		if (resultCode == RESULT_CODE
				&& data.getStringExtra("flag") != null
				&& data.getStringExtra("flag").equals("ok")) {
			Intent intent = new Intent();
			intent.putExtra("flag", "ok");
			this.setResult(RESULT_CODE, intent);
			this.finish();
		}
	}

}
