/*
 * Lets the user type a voucher code and check it against the current order through the order
 * logic, returning the accepted voucher to the calling screen. The order type, partner and total
 * price come in as intent extras and are passed unchanged to each check. If the check returns -1,
 * a failure dialog appears at once; any other result shows a progress dialog that stays open until
 * event 33 or 34 arrives in onLogicEventUI.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;

import java.io.Serializable;

public class UseVoucherActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText voucherCode;
	private View btn;
	private TextView voucherTips;
	private String orderType;
	private String partner;
	private String totalprice;

	@Override
	protected int getContentView() {
		return R.layout.activity_usevoucher;
	}

	@Override
	protected void addInterestedThing() {
		// Registers for events 33 and 34, the two outcomes onLogicEventUI handles;
		// deleteInterestedThing removes the listener again.
		LogicMgr.getOrderLogic().addListener(this, 33, 34);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		voucherCode = (EditText) findViewById(R.id.voucher_code);
		btn = findViewById(R.id.voucher_btn);
		btn.setOnClickListener(this);
		voucherTips=(TextView) findViewById(R.id.voucher_tips);
	
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setText("使用代金券");
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);

	}

	@Override
	public void doInit() {
		// Read once here and reused for every check; a missing extra leaves the field null and it
		// is passed on as is.
		orderType = getIntent().getStringExtra("orderType");
		partner = getIntent().getStringExtra("partner");
		totalprice = getIntent().getStringExtra("totalprice");
		voucherTips.setText(LorveNixApplication.getApplictionContext()
				.getValue("voucherTips"));
		AndroidUtil.showSoftInput(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.voucher_btn) {

			if (TextUtils.isEmpty(voucherCode.getText())) {
				toast("请输入代金券编码");
			} else if (voucherCode.getText().length() >= 4) {
				int result = LogicMgr.getOrderLogic().checkVhoucher(
						voucherCode.getText().toString(), orderType, partner,
						totalprice);
				// A -1 return counts as an immediate failure, so no progress dialog is shown and
				// no event is awaited.
				if (result == -1) {
					final LorvenixDialog dialog = new LorvenixDialog(this);
					dialog.setTitle("温馨提示");
					dialog.setInfo("代金券验证失败");
					dialog.setInfoIcon(R.drawable.taoying_send_error);
					dialog.setButton1Enabled(true);
					dialog.setButton1(R.string.queding,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else {
					showProgressDialog("正在验证，请稍后...");
				}

			}

		} else if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] params) {
		if (source == LogicMgr.getOrderLogic()) {
			// Closed for any order-logic event before the event id is examined.
			closeProgressDialog();
			if (eventId == 33) {
				TraceLog.saveTraceLog("104,104006,使用代金券");
				Intent intent = new Intent();
				// params[0] must be Serializable to go into the result intent; the caller receives
				// it with result code 200.
				intent.putExtra("voucher", (Serializable) params[0]);
				setResult(200, intent);
				finish();
				AndroidUtil.hideSoftInputFromWindow(this, voucherCode);
			} else if (eventId == 34) {
				final LorvenixDialog dialog = new LorvenixDialog(this);
				dialog.setTitle("温馨提示");
				dialog.setInfo((String) params[0]);
				dialog.setInfoIcon(R.drawable.taoying_send_error);
				dialog.setButton1Enabled(true);
				dialog.setButton1("重新输入", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Cleared so the user retypes the code after reading the message taken from
				// params[0].
				voucherCode.setText("");
			}
		}

	}
}
