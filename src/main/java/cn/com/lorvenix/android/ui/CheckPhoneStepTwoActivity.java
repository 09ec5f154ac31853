/*
 * This is the second step of phone verification. It shows the number passed in the "phonenum"
 * extra and lets the user either submit the typed code or request a new one, both through the
 * order logic. The resend button stays disabled during a 60-second countdown. A java.util.Timer
 * ticks every second, and each tick posts to the main thread to update the button and decrement
 * leftTime. The click handler, the timer task and onLogicEventUI all share leftTime and time, and
 * time is cancelled when leaving the screen or on the failure events that re-enable resending.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPhoneStepTwoActivity extends BaseActivity implements
		View.OnClickListener, LorveNixDialogInterface.WarningDialogListener {
	/**
	 * Seconds left in the countdown; it is reset to 60 whenever a countdown starts and is changed
	 * only inside the main-thread runnable.
	 */
	int leftTime;
	private static final int RESEND_CODE = 1;
	private TextView phonenum;
	private TextView check_code;
	private Button resend_message;
	private Button ok;
	private String phone = "";
	/**
	 * The timer for the most recent countdown; each resend replaces it, and all cancel calls act
	 * on whichever instance is current.
	 */
	Timer time;

	@Override
	protected void addInterestedThing() {
		// Registers for event codes 21, 20, 19, 18, 32 and 43; onLogicEventUI switches on these
		// values.
		LogicMgr.getOrderLogic().addListener(this, 21, 20, 19, 18, 32, 43);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		phonenum = (TextView) findViewById(R.id.check_phone_two_phonenum);
		check_code = (TextView) findViewById(R.id.check_code);
		resend_message = (Button) findViewById(R.id.resend_message);

		ok = (Button) findViewById(R.id.check_phone_ok);
		resend_message.setOnClickListener(this);
		ok.setOnClickListener(this);

		Intent it = getIntent();
		if (it != null) {
			phone = it.getStringExtra("phonenum");
			phonenum.append(phone);
		}
	}

	@Override
	public void doInit() {
		mTitleContent.setText("验证手机");
		
		AndroidUtil.showSoftInput(this);
		
		// 倒计时
		leftTime = 60;
		time = new Timer();
		// A zero delay makes the first tick show "(60)" at once; after that it ticks every 1000
		// ms.
		time.schedule(new MyTimeTask(), 0, 1000);

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_check_phone_step_two;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.left_title_button) {
			AndroidUtil.hideSoftInputFromWindow(this, view);
			time.cancel();
			finish();
		} else if (view.getId() == R.id.check_phone_ok) {// 确认
			
			AndroidUtil.hideSoftInputFromWindow(this, view);
			
			// A result of -1 means no network, so a toast is shown and no progress dialog is
			// opened; otherwise the dialog stays up until onLogicEventUI closes it.
			int code = LogicMgr.getOrderLogic().submitCode(
					check_code.getText().toString().trim(), phone);
			if (code == -1) {
				toast("网络未连接");
				return;
			}
			showProgressDialog("正在绑定手机号...");
		} else if (view.getId() == R.id.resend_message) {// 重新获取验证码

			AndroidUtil.hideSoftInputFromWindow(this, view);
			int code = LogicMgr.getOrderLogic().bundMobile(phone);
			if (code == -1) {
				toast("网络未连接");
				return;
			}
			showProgressDialog("正在获取验证码...");

			// The button is disabled here as well as in the tick, so it is already inert before
			// the first posted tick runs.
			resend_message.setClickable(false);
			resend_message
					.setBackgroundResource(R.drawable.btn_default_pressed);
			leftTime = 60;
			time = new Timer();
			time.schedule(new MyTimeTask(), 0, 1000);
		}

	}

	class MyTimeTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask.run executes on the Timer's own thread, so every view update is posted to
			// the main Looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {

					resend_message.setClickable(false);
					resend_message.setText("(" + leftTime + ")重新获取");
					resend_message
							.setBackgroundResource(R.drawable.btn_default_pressed);
					// Example: the first tick shows "(60)" and leaves 59; the sixtieth tick shows
					// "(1)" and leaves 0, so the timer is cancelled and the button is restored.
					leftTime--;
					if (leftTime == 0) {
						time.cancel();
						resend_message.setClickable(true);
						resend_message
								.setBackgroundResource(R.drawable.button_background);
						resend_message.setText(R.string.resend_message_info);
					}
				}

			});
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case RESEND_CODE:
			// This dialog has a single OK button, and the listener callbacks below are empty, so
			// dismissing it triggers nothing further.
			dialog = DialogUtil.createWarningDialog(this, RESEND_CODE,
					"验证码已发送，请注意查收", getString(R.string.ok), null, this);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onWarningDialogOK(int id) {
	}

	@Override
	public void onWarningDialogMiddle(int id) {
	}

	@Override
	public void onWarningDialogCancel(int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The countdown is stopped before finishing, and returning true consumes the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			time.cancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] args) {
		// Every event closes the progress dialog first, whichever request opened it.
		closeProgressDialog();
		switch (what) {
		// Case 20 leaves the screen, and 18 keeps resend disabled; 19 and 32 stop the countdown
		// and restore the resend button, while 21 and 43 only show a toast.
		case 20:
			toast("手机绑定成功了...");
			finish();
			break;
		case 21:
			toast("手机绑定失败了...");
			break;
		case 18:
			toast("手机验证成功了...");
			resend_message.setClickable(false);
			resend_message
					.setBackgroundResource(R.drawable.btn_default_pressed);
			break;
		case 19:
			time.cancel();
			resend_message.setClickable(true);
			resend_message
					.setBackgroundResource(R.drawable.button_background);
			resend_message.setText(R.string.resend_message_info);
			toast("手机验证失败了...");
			break;
		case 32:
			time.cancel();
			resend_message.setClickable(true);
			resend_message
					.setBackgroundResource(R.drawable.button_background);
			resend_message.setText(R.string.resend_message_info);
			toast("短信验证码发送次数过多，请修改手机号后重试");
			break;
		case 43:
			toast("验证码有误");
			break;

		default:
			break;
		}
	}

}
