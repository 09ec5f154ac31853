/*
 * Second step of phone sign-up: the user enters the SMS code sent to the number passed in the
 * "phonenum" extra. A 60-second countdown on the title's right button keeps resending disabled
 * until it runs out; a Timer drives it and posts each tick to the main thread. Login-logic events
 * 24 to 31 report send and check results. A passed check opens PhoneSettingPWDActivity with the
 * number and closes this screen, while send failures stop the countdown and re-enable resending.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机获取验证码界面
 * 
 */
public class PhoneCheckActivity extends BaseActivity implements
		View.OnClickListener, LorveNixDialogInterface.WarningDialogListener, TextWatcher {
	/**
	 * Dialog id that onCreateDialog maps to the code-sent warning.
	 */
	private final static int RESEND_CODE = 1;
	private EditText mCheckNum;
	private String mPhone;
	private TextView resend_message;

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mCheckNum = (EditText) findViewById(R.id.check_phone_num);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mCheckNum.addTextChangedListener(this);
		mTitleRightButton.setOnClickListener(this);
		resend_message = (TextView) findViewById(R.id.resend_message);
		resend_message.setText("提交验证码");
		resend_message.setOnClickListener(this);
		// The submit view starts disabled; onTextChanged enables it once non-blank text is typed.
		changeBtn(false);
		Intent intent = getIntent();
		if (intent != null) {
			mPhone = intent.getStringExtra("phonenum");
		}
	}

	private void changeBtn(boolean flag) {
		if (flag) {
			resend_message.setFocusable(true);
			resend_message.setEnabled(true);
		} else {
			resend_message.setFocusable(false);
			resend_message.setEnabled(false);
		}
	}

	@Override
	public void doInit() {
		mTitleContent.setText("免费注册");
		mTitleLeftButton.setOnClickListener(this);
		AndroidUtil.showSoftInput(this);
		// Starts the countdown on entry; the delay of 0 makes the first tick run at once.
		leftTime = 60;
		time = new Timer();
		time.schedule(new MyTimeTask(), 0, 1000);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_phone_check;
	}

	@Override
	protected void addInterestedThing() {
		// Registers for exactly the six codes handled in onLogicEventUI.
		LogicMgr.getLoginLogic().addListener(this, 24, 30, 25, 31, 26, 27);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	/**
	 * Seconds left. Only the posted tick runnable and the resend path write it, both on the main
	 * thread.
	 */
	int leftTime;
	/**
	 * Current countdown timer. A cancelled Timer cannot be rescheduled, so each restart creates a
	 * new one.
	 */
	Timer time;

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from posting UI updates after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] args) {
		if (sender == LogicMgr.getLoginLogic()) {
			if (what == 30) {// 手机号已注册
				closeProgressDialog();
				toast("该手机号已经注册，请直接登录");
				this.time.cancel();
				setCodeText("重获验证码");
			} else if (what == 31) {// 验证码发送次数过多
				closeProgressDialog();
				toast("短信验证码发送次数过多，请修改手机号后重试");
				this.time.cancel();
				setCodeText("重获验证码");
			} else if (what == 26) {// 验证通过
				toast("完成验证");
				Intent intent = new Intent(this, PhoneSettingPWDActivity.class);
				intent.putExtra("phonenum", mPhone);
				startActivity(intent);
				finish();
			} else if (what == 24) {// 获取验证码成功
				closeProgressDialog();
				toast("获取验证码成功");
			} else if (what == 27) {// 验证失败
				toast("验证输入错误！");
			} else if (what == 25) {// 获取验证码失败
				closeProgressDialog();
				toast("获取验证码失败");
				this.time.cancel();
				setCodeText("重获验证码");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			time.cancel();
			finish();
		} else if (v == mTitleRightButton) {// 重新获取验证码
			AndroidUtil.hideSoftInputFromWindow(this, v);
			// The label check means this acts only after the countdown has ended or a send has
			// failed, the two paths that set this text.
			if ("重获验证码".equals(mTitleRightButton.getText())) {
				int code = LogicMgr.getLoginLogic().phoneRegister(mPhone);
				// A return of -1 from phoneRegister means no request went out, so the countdown is
				// not restarted.
				if (code == -1) {
					toast("网络未连接");
				} else {
					showProgressDialog("正在获取验证码...");
					resend_message.setFocusable(false);
					resend_message.setEnabled(false);
					leftTime = 60;
					time = new Timer();
					time.schedule(new MyTimeTask(), 0, 1000);
				}
			}
		} else if (v.getId() == R.id.resend_message) { // 提交验证码
			AndroidUtil.hideSoftInputFromWindow(this, v);
			// The result comes back as event 26 or 27.
			LogicMgr.getLoginLogic().phoneCheck(mPhone,
					mCheckNum.getText().toString());
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogType) {

		Dialog dialog = null;
		switch (dialogType) {
		case RESEND_CODE:
			dialog = DialogUtil.createWarningDialog(this, dialogType,
					"验证码已发送，请注意查收", getString(R.string.ok), null, this);
			break;
		default:
			dialog = super.onCreateDialog(dialogType);
		}

		return dialog;
	}

	@Override
	public void onWarningDialogOK(int dialogType) {

	}

	@Override
	public void onWarningDialogCancel(int dialogType) {

	}

	@Override
	public void onWarningDialogMiddle(int dialogType) {

	}

	class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					// Shows the value, then decrements. The first tick shows (60), and the 60th
					// shows (1) and drops leftTime to 0. That cancels the timer and restores the
					// resend label about a minute after scheduling.
					setCodeText("(" + leftTime + ")重新获取");
					leftTime--;
					if (leftTime == 0) {
						time.cancel();
						setCodeText("重获验证码");
						changeBtn(true);
					}
				}
			});
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 根据输入内容切换提交按钮状态
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming keeps whitespace-only input from enabling submit.
		if (mCheckNum.getText().toString().trim().length() > 0) {
			changeBtn(true);
		} else {
			changeBtn(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/*
	 * 用来动态改变按钮中文字
	 */
	public void setCodeText(String text) {
		mTitleRightButton.setText(text);
		// Only the resend label enables the button, so every countdown text leaves it disabled.
		if ("重获验证码".equals(text)) {
			mTitleRightButton.setFocusable(true);
			mTitleRightButton.setEnabled(true);
		} else {
			mTitleRightButton.setFocusable(false);
			mTitleRightButton.setEnabled(false);
		}
	}
}
