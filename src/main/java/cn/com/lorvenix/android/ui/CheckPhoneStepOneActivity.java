/*
 * Collects a phone number to bind and checks it against the same 11-digit rule used in password
 * recovery. A valid number goes to the order logic with a progress dialog. Event 18 opens step two
 * with the number and closes this screen. Event 22 clears the stored phone on the current user and
 * saves the user, and the remaining events show a toast.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;

/**
 * <p>
 * 输入手机号，准备验证绑定
 * </p>
 * <p>
 * 第一步
 * </p>
 */
public class CheckPhoneStepOneActivity extends BaseActivity implements
		View.OnClickListener {

	private Button unbing;
	private TextView bind_phonenum;
	private EditText phonenum;
	private Button next;
	private LinearLayout linearLayout_checking;
	private LinearLayout linearLayout_checked;
	private String phone = "";

	@Override
	protected int getContentView() {
		return R.layout.activity_check_phone_step_one;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		next = (Button) findViewById(R.id.check_phone_next);
		next.setOnClickListener(this);
		bind_phonenum = (TextView) findViewById(R.id.checked_phonenum);
		phonenum = (EditText) findViewById(R.id.check_phone_phonenum);
		linearLayout_checking = (LinearLayout) findViewById(R.id.linearLayout_checking);
		linearLayout_checked = (LinearLayout) findViewById(R.id.linearLayout_checked);
		if (getIntent() != null) {
			AndroidUtil.showSoftInput(this);
		}
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("验证手机");

	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getOrderLogic().addListener(this,
				19,
				18,
				22,
				23,
				31,
				32);

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id rather than by reference.
		if (v.getId() == R.id.left_title_button) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			this.finish();
		} else if (v.getId() == R.id.check_phone_next) {
			String phoneNum = phonenum.getText().toString();
			if (phoneNum != null && phoneNum.equals("")) {
				toast("请输入手机号。");
			} else {
				if (checkMobileNum(phoneNum)) {
					AndroidUtil.hideSoftInputFromWindow(this, v);
					phone = phoneNum;
					// The raw text already passed the whole-string 11-digit match, so it contains
					// no spaces and the trimmed value equals the stored phone.
					LogicMgr.getOrderLogic().bundMobile(
							phonenum.getText().toString().trim());
					showProgressDialog("正在获取验证码...");
				} else {
					toast("手机号码输入有误。");
				}
			}

		} else if (v.getId() == R.id.check_phone_unbind) {
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		switch (eventId) {
		case 18: {// 验证码已发出，进入第二步
			closeProgressDialog();
			Intent it = new Intent(CheckPhoneStepOneActivity.this,
					CheckPhoneStepTwoActivity.class);
			it.putExtra("phonenum", phone);
			startActivity(it);

			// Finishing here means going back from step two does not return to this screen.
			finish();
			toast("获取验证码成功");
			break;
		}
		case 19:// 失败验证
			closeProgressDialog();
			toast("手机验证失败了...");
			break;
		case 22:// 解绑成功
			getUser_2().setmUserPhone("");
			// The user object is changed first and then saved, so the stored copy also loses the
			// phone.
			DataControler.getInstance().updateUserInfo(getUser_2());
			toast("解除绑定成功...");
			break;
		case 23:// 解绑失败
			toast("解除绑定失败...");
			break;
		case 31:
			closeProgressDialog();
			toast("手机号已经被绑定");
			break;
		case 32:
			closeProgressDialog();
			toast("短信验证码发送次数过多，请修改手机号后重试");
			break;
		default:
			break;
		}
	}

	/**
	 * Same rule as the recovery screen: 11 characters, a leading 1, then a digit 3–8, then nine
	 * digits.
	 */
	public boolean checkMobileNum(String phone) {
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
}
