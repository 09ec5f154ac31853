/*
 * Collects a phone number for registration and asks the login logic to send a verification code
 * for it. The next-step button is enabled only while the field passes checkMobileNum. A click
 * stores the number in phone, calls phoneRegister and shows a progress dialog. The reply comes
 * back through onLogicEventUI for the event ids registered in addInterestedThing: event 24 opens
 * PhoneCheckActivity with the number, and the other ids show a message.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.util.ArrayList;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {
	
	/**
	 * Set only when a valid number is submitted, so the success branch forwards the number that
	 * was sent, not whatever the field holds later.
	 */
	private String phone = "";
	private int RESULT_CODE = 0;
	private EditText phoneNum;
	private TextView nextStep;

	@Override
	protected void addInterestedThing() {
		// Keep these ids in step with the branches in onLogicEventUI, which handles exactly these
		// four.
		LogicMgr.getLoginLogic().addListener(this, 24, 30, 25, 31);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}// 检测11位手机号

	/**
	 * matches() covers the whole string, and length 11 leaves room for exactly one digit from 3-8
	 * after the leading 1. For example "13812345678" passes, while "12812345678" fails because its
	 * second digit is 2.
	 */
	public boolean checkMobileNum(String mobiles) {
		return mobiles.matches("^[1][3-8]+\\d{9}")&&mobiles.length()==11;
	}

	LorvenixDialog dialog;

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent.setText("免费注册");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.register_phone_num);
		phoneNum.addTextChangedListener(this);
		nextStep = (TextView) findViewById(R.id.next_step);
		// Starts disabled; onTextChanged enables it once the typed text passes checkMobileNum.
		nextStep.setFocusable(false);
		nextStep.setEnabled(false);
		nextStep.setOnClickListener(this);
		findViewById(R.id.text_phone).setVisibility(View.GONE);
	}

	@Override
	public void doInit() {
		AndroidUtil.showSoftInput(this);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_phone_register;
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View view) {
		if (view == nextStep) {
			String num = phoneNum.getText().toString();
			// toString() does not return null here, so only the empty case matters. The button is
			// disabled until the number is valid, so the checkMobileNum branch below acts as a
			// second guard.
			if (num != null && num.equals("")) {
				toast("请输入手机号。");
			} else {
				if (checkMobileNum(num)) {
					AndroidUtil.hideSoftInputFromWindow(this, view);
					// Saved before the request so onLogicEventUI can pass the same number on after
					// success.
					phone = num;
					LogicMgr.getLoginLogic().phoneRegister(phone);
					showProgressDialog("正在获取验证码...");
				} else
					toast("请输入正确的11位手机号码。");
			}
		} else if (view == mTitleLeftButton) {
			AndroidUtil.hideSoftInputFromWindow(this, view);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId,
			Object[] messageParams) {
		// Runs before the id checks, so the progress dialog from onClick closes whatever the
		// outcome.
		closeProgressDialog();
		if (eventId == 24) {
			Intent intent = new Intent(this,PhoneCheckActivity.class);
			// "phonenum" is the same key PhoneSettingPWDActivity reads from its own intent.
			intent.putExtra("phonenum", phone);
			startActivity(intent);
			// Finishing removes this screen, so going back does not return to the number entry.
			finish();
			toast("获取验证码成功");
		}else if(eventId == 30){
			toast("该手机号已经注册，请登录或找回密码");
		}else if(eventId == 31){
			toast("短信验证码发送次数过多，请修改手机号后重试");
		}else if(eventId == 25){
			toast("验证码获取失败，请重新获取");
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (checkMobileNum(s.toString())) {
			nextStep.setFocusable(true);
			nextStep.setEnabled(true);
		} else {
			nextStep.setFocusable(false);
			nextStep.setEnabled(false);
		}
	}

	public void showDialog() {
		// Dismisses a dialog left open from an earlier call so only one is shown at a time.
		if (dialog != null)
			dialog.dismiss();
		
		
		ArrayList<String> texts = new ArrayList<String>();
		texts.add("验证码已发送，请注意查收");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.widget_area_select, null, false);
		ListView areaList = (ListView) layout.findViewById(R.id.area);
		TextListAdapter adapter = new TextListAdapter(this);
		adapter.setmTexts(texts);
		areaList.setAdapter(adapter);
		// Item clicks reach onItemClick, which does nothing; the dialog closes only through its
		// button.
		areaList.setOnItemClickListener(this);
		
		dialog = new LorvenixDialog(this);
		dialog.setInfo(layout);
		dialog.setTitle("提示");
		dialog.setButton1("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
