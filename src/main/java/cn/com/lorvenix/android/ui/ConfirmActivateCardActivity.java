/*
 * Binds a card passed in by the launching intent to a phone number and a bank card number typed by
 * the user. doInit fills the phone field from the card's own mobile number, the stored "buymobile"
 * value or the current user's phone. onClick checks the input and then does one of three things:
 * it activates at once, logs in first on a worker thread, or registers the number first and then
 * asks the user to confirm. Every activation goes through the card logic. Its outcome comes back
 * as events 19 to 25 in onLogicEventUI, which closes the progress dialog and either moves on to
 * the order list or shows a toast.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

public class ConfirmActivateCardActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView cardName;
	private TextView cardType;
	private TextView cardPrice;
	private EditText phone;
	private EditText cardNum;
	private Button btnConfirm;

	private TicketInfo cardInfo;
	private boolean isOffLineActivate = false;
	private String cardCodeStr = "";
	/**
	 * Stays null until registerByMobile succeeds. While null, an unrecognised phone number opens
	 * the register prompt; after that it opens the confirmation dialog instead.
	 */
	private String fastUserId = null;
	/**
	 * Set only in the online branch of doInit, so in offline mode it keeps its initial empty
	 * string.
	 */
	private String phoneStr = "";
	private String oldPhone = "";
	private boolean isFromActivateList = false;

	/**
	 * 更新会员卡信息
	 */
	private void updatePage(TicketInfo info) {
		cardType.setText(info.getCardType());
		cardName.setText(info.getTicketKindName());
		cardPrice.setText(info.getPoints());
	}

	@Override
	protected void addInterestedThing() {
		// Registers for the same card events that onLogicEventUI handles, 19 to 25.
		LogicMgr.getCardLogic().addListener(this, 19, 20, 22, 24, 21, 23, 25);
	}

	/**
	 * 检测手机号是否合法
	 * 
	 * @param mobileNum
	 *            手机号
	 */
	public boolean checkMobileNum(String mobileNum) {
		// matches() tests the whole string: a 1, then one digit from 3 to 8, then nine
		// digits. For example, "13812345678" passes and "12812345678" fails.
		String exp = "^[1][3-8]\\d{9}";
		return mobileNum.matches(exp);

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCardLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);

		cardName = (TextView) findViewById(R.id.card_name);
		cardType = (TextView) findViewById(R.id.card_type);
		cardPrice = (TextView) findViewById(R.id.card_price);
		phone = (EditText) findViewById(R.id.phone);
		cardNum = (EditText) findViewById(R.id.bank_card);
		btnConfirm = (Button) findViewById(R.id.btn_confirm_activate);

	}

	@Override
	public void doInit() {
		mTitleContent.setText("绑定银行卡");
		mTitleLeftButton.setOnClickListener(this);

		btnConfirm.setOnClickListener(this);

		cardInfo = (TicketInfo) getIntent().getSerializableExtra("cardInfo");
		if (cardInfo != null) {
			updatePage(cardInfo);
		}

		isFromActivateList = getIntent().getBooleanExtra("fromActivateList",
				false);

		cardCodeStr = getIntent().getStringExtra("cardCode");
		isOffLineActivate = getIntent().getBooleanExtra("isOffLine", false);

		// Uses "0" as the default, which the checks below treat as "no stored number".
		oldPhone = LocalConfig.getString("buymobile", "0");

		// Offline order: the user's phone if it has more than 4 characters, otherwise the stored
		// number unless it is "0". For example, a user phone "1234" is too short, so a stored
		// "13812345678" is used.
		if (isOffLineActivate) {
			if (TextUtils.isEmpty(getUser_2().getmUserPhone())
					|| getUser_2().getmUserPhone().length() <= 4) {
				if (!"0".equals(AndroidUtil.null2zero(oldPhone))) {
					phone.setText(oldPhone);

				}
			} else {
				phone.setText(getUser_2().getmUserPhone());

			}

		} else {

			// Online order: the card's mobile number if it has more than 4 characters, then the
			// stored number, then the user's phone.
			phoneStr = cardInfo.getMobileNo();

			if (phoneStr == null || phoneStr.equals("")
					|| phoneStr.length() <= 4) {

				if ("0".equals(AndroidUtil.null2zero(oldPhone))) {

					if (TextUtils.isEmpty(getUser_2().getmUserPhone())
							|| getUser_2().getmUserPhone().length() <= 4) {

					} else {

						phone.setText(getUser_2().getmUserPhone());
					}

				} else {

					phone.setText(oldPhone);
				}

			} else {
				phone.setText(phoneStr);
			}
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_confirm_activate_card;
	}

	/**
	 * 登陆再激活
	 * 
	 */
	public void loginAndActivate(final String phone, final String bankCardNo) {
		showProgressDialog("正在绑定 ，请稍后。。。");

		// The login call runs on a new thread. Each callback posts back to the main looper because
		// it touches dialogs and toasts.
		Thread thread = new Thread() {
			@Override
			public void run() {
				LogicMgr.getLoginLogic().asycLogin(new LoginLogic.LoginCallBack() {

					@Override
					public void error(Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								toast("绑定失败");
							}
						});
					}

					@Override
					public void success(Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								// No dialog is closed here. The progress dialog stays open until
								// the card event reaches onLogicEventUI.
								LogicMgr.getCardLogic().activateCard(
										getUser_2().getmId(), phone, bankCardNo,
										cardCodeStr);
							}
						});
					}
				}, getUser_2().getmId(), getUser_2().getUserAccount(), getUser_2()
						.getmUserPass());

			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == btnConfirm) {

			String phoneNum = phone.getText().toString();

			boolean mobileNo = checkMobileNum(phoneNum);

			String bankCardNo = cardNum.getText().toString().trim();

			if (!mobileNo) {
				toast("手机号码输入有误。");
			} else if (bankCardNo == null || bankCardNo.equals("")) {
				toast("请输入银行卡号");
			} else {
				if (LogicMgr.getLoginLogic().hasAccount()) {

					if (LogicMgr.getLoginLogic().hasLoginNow()) {

						// A number that matches any known phone (the card's, the stored one or the
						// user's) is activated directly. Any other number goes through
						// registration first.
						if (phoneNum.equals(phoneStr)
								|| phoneNum.equals(oldPhone)
								|| phoneNum.equals(getUser_2().getmUserPhone())) {

							showProgressDialog("正在绑定 ，请稍后。。。");
							LogicMgr.getCardLogic().activateCard(
									getUser_2().getmId(), phoneNum, bankCardNo,
									cardCodeStr);
						} else {

							if (fastUserId == null) {

								showRegisterDialog(phoneNum, bankCardNo);
							} else {

								showPop();
							}
						}

					} else {

						loginAndActivate(phoneNum, bankCardNo);
					}
				} else {
					if (fastUserId == null) {

						showRegisterDialog(phoneNum, bankCardNo);
					} else {

						showPop();
					}
				}
			}

		}
	}

	@Override
	protected void onLogicEventUI(Object caller, int eventType, Object[] param) {

		if (caller == LogicMgr.getCardLogic()) {
			// The progress dialog is closed for every card event, before the event type is
			// checked.
			closeProgressDialog();

			if (eventType == 19) {
				try {
					// Warns the user when the bound number differs from the card's own number.
					// Offline, phoneStr is empty, so any non-empty phone shows this toast.
					if (!phone.getText().toString().equals(phoneStr)) {

						Toast.makeText(
								ConfirmActivateCardActivity.this,
								"此会员卡已绑定到" + phone.getText().toString()
										+ "的账号上", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}

				Intent intent = new Intent(this, CardOrderListActivity.class);

				// When opened from the activation list, this screen returns result 100 and closes
				// only itself. Otherwise it asks LorveNixActivityManager to finish its activated
				// activities.
				if (isFromActivateList) {

					startActivity(intent);
					ConfirmActivateCardActivity.this.setResult(100);
					finish();

				} else {

					startActivity(intent);
					LorveNixActivityManager.getInstance()
							.finishActivatedActivity();

				}

			} else if (eventType == 20) {
				toast("绑定银行卡失败");
			} else if (eventType == 22) {
				toast("网络连接失败");
			} else if (eventType == 23) {
				toast("银行卡号错误");
			} else if (eventType == 21) {
				toast("会员卡已使用");
			} else if (eventType == 24) {
				toast("激活码错误");
			} else if (eventType == 25) {

				Toast.makeText(this, "请输入此手机号已绑定的银行卡号",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 注册会员
	 * 
	 */
	public void registerByMobile(final String mobile, final String cardNumber) {

		// Uses a new LoginLogic instance rather than the shared one from LogicMgr.
		final LoginLogic loginLogic = new LoginLogic();
		showProgressDialog("正在注册...");

		Thread thread = new Thread() {

			@Override
			public void run() {
				loginLogic.registerByMobile(new LoginLogic.LoginCallBack() {

					@Override
					public void error(Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								// A failed registration is taken to mean the number already
								// exists, so the flow still continues to the confirmation dialog.
								toast("此手机号已注册可直接绑卡");
								showPop();
							}
						});
					}

					@Override
					public void success(final Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								// Keeping the returned id means the next confirm goes straight to
								// showPop instead of prompting to register again.
								fastUserId = obj.toString();
								showPop();
							}
						});
					}
				}, "", phone.getText().toString(), "");
			}
		};
		thread.start();

	}

	/**
	 * 确认绑定手机号
	 * 
	 */
	public void showPop() {

		final LorvenixDialog gyDialog = new LorvenixDialog(this);
		gyDialog.setTitle("请确认你的手机号和银行卡");

		View view = inflater.inflate(R.layout.dialog_confirm_bind_num, null);

		// Reads both fields when the dialog is built, so the values shown are the ones that get
		// activated.
		final String phoneText = AndroidUtil.null2empty(phone.getText()
				.toString());
		final String bankCardNo = cardNum.getText().toString()
				.trim();

		((TextView) view.findViewById(R.id.phone)).setText("手机号：" + phoneText);
		((TextView) view.findViewById(R.id.bankNum)).setText("银行卡：" + bankCardNo);

		gyDialog.setView(view);

		gyDialog.setButton1("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDialog.dismiss();

				LogicMgr.getCardLogic().activateCard(getUser_2().getmId(),
						phoneText, bankCardNo, cardCodeStr);
			}
		});
		gyDialog.setButton2("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDialog.dismiss();
			}
		});
		gyDialog.show();

	}

	/**
	 * 注册提示
	 * 
	 */
	public void showRegisterDialog(final String phoneStr, final String cardNum) {

		final LorvenixDialog gyDialog = new LorvenixDialog(this);
		gyDialog.setTitle("提示");
		gyDialog.setInfo(
				"*  请确认您的手机号:"
						+ phoneStr.toString()
						+ "确保消费码能够准确的发送到该手机。\n\n*  支付完成后，系统会自动帮您注册，随机密码将通过短信发送到您的手机，记得去修改密码哦。",
				AndroidUtil.dip2px(this, 9f));
		gyDialog.setButton1("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDialog.dismiss();
				// On confirm, the typed values are passed on to registration.
				registerByMobile(phoneStr, cardNum);
			}
		});
		gyDialog.setButton2("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDialog.dismiss();
			}
		});
		gyDialog.show();
	}

}
