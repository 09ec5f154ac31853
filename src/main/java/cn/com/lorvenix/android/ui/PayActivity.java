/*
 * Runs checkout for one ticket, coupon or card order: doInit copies the launching intent's extras
 * into mTicket, then resetUi or resetUiFromOrder fills the quantity, price, voucher and phone
 * views. Pressing next step opens a PayDialog, whose channel choice reaches onPayChannleClick and
 * then submitOrder. submitOrder logs in or registers the user first if needed, then asks the order
 * logic to create the order. The order logic's reply arrives in onLogicEventUI; if its submit time
 * matches, the activity starts the chosen payment channel. Channel results come back through the
 * handler, onActivityResult or further logic events, and paySuccess then routes the user onward by
 * order type.
 */
package cn.com.lorvenix.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.alipay.BaseHelper;
import cn.com.lorvenix.android.alipay.MobileSecurePayHelper;
import cn.com.lorvenix.android.alipay.MobileSecurePayer;
import cn.com.lorvenix.android.alipay.PartnerConfig;
import cn.com.lorvenix.android.alipay.ResultChecker;
import cn.com.lorvenix.android.alipay.Rsa;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.dialogs.PayDialog;
import cn.com.lorvenix.android.weixinpay.WeixinPayHelper;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.OrderForm;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;
import cn.com.lorvenix.javacore.v11.models.Voucher;

import com.tenpay.android.service.TenpayServiceHelper;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Registered as the PayDialog listener, the click listener for its own views and the text watcher
 * on the phone field, so clicks, channel choices and edits all go through the methods below.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		PayDialog.PayListener, TextWatcher {

	/**
	 * Ticket quantity currently shown, kept between min and max by the add and remove buttons.
	 */
	private int mNum;
	/**
	 * View id of the payment channel picked in the PayDialog; doSubmitOrder and onLogicEventUI
	 * turn it into a channel.
	 */
	private int mPayType;
	private float mPrice;
	/**
	 * Quantity times unit price plus quantity times service charge, before any voucher is taken
	 * off.
	 */
	private float mSum;
	private float sumPoint;
	private float singlePoint;
	/**
	 * Amount to pay after the voucher; it only differs from mSum when a voucher is set and mSum
	 * reaches its allowPrice.
	 */
	private float real;
	private TextView mPartner, mSinglePrice, mServicePrice, mSumPrice, mCount,
			mTitleText, mRefundText, mBuyCount, mCouponsTitle, mRealPrice;
	private EditText mPhoneNum;
	private View mSingle, detailView, mCouponsLayout, cinemaView, realMoney, totalPrice, parterLayout;
	private TextView inputPhoneText, inputPhoneAttenText, textCinemaInfo;
	private Button mAdd, mRemove;
	/**
	 * True when the intent carried an "orderInfo" extra, meaning the order already exists;
	 * quantity is then fixed and submitOrder leaves the ticket fields as they are.
	 */
	private boolean isMakeOrder = false;
	private float serviceCharge;
	private TicketInfo mTicket = new TicketInfo();
	/**
	 * Set in doInit when the intent supplied a non-empty "point" value; price labels then add a
	 * "/N点" suffix.
	 */
	private boolean hasPoint = false;
	private boolean isTaoYingTicket = false;
	/**
	 * Voucher currently applied; it is set only after onActivityResult checks the voucher, or in
	 * doInit from intent extras.
	 */
	private Voucher mVoucher;

	/**
	 * True only for orderType "card"; it changes the default quantity, the cinema-list screen and
	 * how the phone field is filled.
	 */
	private boolean fromCard;
	static final int ACTIVITY_REQUEST_ALIPAY = 100;
	static final int ACTIVITY_REQUEST_USEVOUCHER = 300;
	static final int ACTIVITY_REQUEST_TAOYING_CARD = 400;

	static final int ACTIVITY_REQUEST_UNCOMPPAY = 200;

	static final int MESSAGE_TEN_PAY = 10011;

	/**
	 * Quantity limits from the ticket; doInit turns 0 into 10, caps max at 99 and raises min to at
	 * least 1.
	 */
	private int max;
	private int min;

	/**
	 * Phone number read from LocalConfig key "buymobile"; "0" means nothing is stored.
	 */
	private String oldPhone = "";
	/**
	 * Set by afterTextChanged; next step logs an extra trace entry when the user has edited the
	 * phone field.
	 */
	private boolean isInputPhonenum = false;

	private String toUrl;
	/**
	 * Time stamp of the latest submit; onLogicEventUI compares it with the one returned on event
	 * 16, so replies to older submissions are ignored.
	 */
	long submitTime;
	boolean checkMobile = false;
	/**
	 * User id returned by registerByMobile; once set, later submits in this activity go straight
	 * to doSubmitOrder without showing the register dialog again.
	 */
	private String fastUserId = null;
	/**
	 * Dialog shown while an external payment is running; the alipay and tenpay paths open it and
	 * closeProgress dismisses it.
	 */
	private ProgressDialog mProgress = null;

	/**
	 * Receives payment results on the main thread: what 1 is passed to MobileSecurePayer.pay by
	 * sendAlipay, and MESSAGE_TEN_PAY is passed to the tenpay helper by sendQQpay. msg.obj is a
	 * String in both cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					// Close the "正在支付" dialog before showing any result.
					closeProgress();
					// 处理交易结果
					try {
						int imemoStart = strRet.indexOf("memo=");
						strRet.substring(imemoStart + "memo=".length(),
								strRet.indexOf(";result="));
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(
								strRet);
						// 验签失败
						if (!resultChecker.isPayOk()) {
							BaseHelper.showDialog(
									PayActivity.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							toast("支付宝支付成功");
							showProgressDialog("正在努力提交订单信息...");
							// Reports the payment to the order logic with this order's id and
							// total; its reply comes back through onLogicEventUI.
							LogicMgr.getOrderLogic().paySuccess(
									mTicket.getId(),
									mTicket.getTotalPrice());
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(
								PayActivity.this,
								"提示",
								getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					}
				}
					break;
				case MESSAGE_TEN_PAY:
					closeProgress();

					// statusCode stays null if the string is not valid JSON or has no "statusCode"
					// key, and then falls into the failure dialog below.
					String statusCode = null;
					try {
						JSONObject obj = new JSONObject((String)msg.obj);
						if (obj != null) {
							statusCode = obj.getString("statusCode");
							obj.getString("info");
							obj.getString("result");
						}
						
					} catch (JSONException e) {
							e.printStackTrace();
					}
					// Only a status code of "0" counts as success; any other value, or none, shows
					// the check-failed dialog.
					if ("0".equals(statusCode)){
						toast("财付通支付成功");
						showProgressDialog("正在努力提交订单信息...");
						LogicMgr.getOrderLogic().paySuccess(
								mTicket.getId(),
								mTicket.getTotalPrice());
					} else {
						BaseHelper.showDialog(
								PayActivity.this,
								"提示",
								getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					}
					break;
				}
				// The outer catch also covers a non-String msg.obj, whose cast would throw
				// ClassCastException, so a bad message only prints a stack trace.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 关闭进度条
	 */
	void closeProgress() {
		// Idempotent: after dismissing, the field is cleared so a second call does nothing; errors
		// from dismiss are only printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires only after doInit attaches the watcher, so text that resetUi fills in beforehand
		// does not set the flag.
		isInputPhonenum = true;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// Signs the order string with PartnerConfig's RSA key; the signType argument has no effect
		// on the result.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the char set we use. 获取字符集
	 * 
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	String getOutTradeNo() {
		// Builds a key from ten date digits (month, day, hour, minute, second) plus the decimal
		// digits of a random int, then keeps the first 15 characters, so the random part supplies
		// five characters, including a minus sign if the int is negative.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the order info. 构造支付订单参数列表
	 * 
	 * @param totalFee
	 * @return 支付订单参数信息
	 */
	String getOrderInfo(String totalFee) {
		// Builds the payment parameter string as key="value" pairs joined by "&". out_trade_no is
		// the order id the server returned, not getOutTradeNo. sendAlipay then appends the
		// signature and sign_type.
		String strOrderInfo = "partner" + "=" + "\"" + PartnerConfig.PARTNER
				+ "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller" + "=" + "\"" + PartnerConfig.SELLER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no" + "=" + "\"" + mTicket.getId() + "\""; // 订单号
		strOrderInfo += "&";
		strOrderInfo += "subject" + "=" + "\"" + mTicket.getTicketKindName()
				+ "\""; // 名称
		strOrderInfo += "&";
		strOrderInfo += "body"
				+ "="
				+ "\""
				+ (mTicket.getPartner() + mTicket.getTicketKindName() + mTicket
						.getCinemaName()) + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee" + "=" + "\"" + totalFee + "\"";
		strOrderInfo += "&";

		// The notify URL is read from the application's configuration under "alipaynotify".
		strOrderInfo += "notify_url"
				+ "="
				+ "\"" + ((LorveNixApplication) getApplication()).getValue("alipaynotify")
				+ "\"";

		FLog.d( "支付宝：" + strOrderInfo);
		return strOrderInfo;
	}

	/**
	 * Entry point after a channel is chosen. It validates the phone, stamps submitTime, then goes
	 * one of four ways: a logged-in account submits at once; an account that is not logged in logs
	 * in first; with no account it either reuses fastUserId or asks to register.
	 */
	public void submitOrder() {
		String mobile = mPhoneNum.getText().toString();
		if (checkMobileNum(mobile)) {

			// For an existing order (isMakeOrder) the mobile, count and charge already on mTicket
			// are kept.
			if (!isMakeOrder) {
				mTicket.setMobileNo(mobile);
				mTicket.setBuyCount("" + mNum);
				// The total service charge is quantity times the per-ticket charge, for example 2
				// × 1.5 = 3.0.
				float sc = AndroidUtil.mul(mNum, serviceCharge);
				mTicket.setServiceCharge("" + sc);
				mTicket.setmScore("0");
			}

			// A new stamp on every submit, so only the reply to this latest attempt is acted on in
			// onLogicEventUI.
			submitTime = System.currentTimeMillis();

			if (LogicMgr.getLoginLogic().hasAccount()) {
				if (LogicMgr.getLoginLogic().hasLoginNow()) {
					doSubmitOrder(mTicket, getUser_2().getmId(), submitTime);
				} else {
					loginAndSubmit(mTicket, submitTime);
				}
			} else {
				if (fastUserId == null) {
					showRegisterDialog();
				} else {
					doSubmitOrder(mTicket, fastUserId, submitTime);
				}
			}

		} else {
			toast("手机号码输入有误。");
		}
	}

	/**
	 * Accepts exactly 11 digits with a leading 1 and a second digit from 3 to 8; the ^ anchor and
	 * the match against the whole string reject anything longer or with spaces.
	 */
	public boolean checkMobileNum(String mobileNum) {
		String regex = "^[1][3-8]\\d{9}";
		return mobileNum.matches(regex);
	}

	/**
	 * Maps the chosen channel to the payType string the server expects and submits; it reads
	 * mTicket and submitTime from the fields rather than from its parameters.
	 */
	public void doSubmitOrder(TicketInfo ticket, String userid, long time) {
		String payType = "";
		// Default for pay_client, pay_ali_web and any id not listed below.
		payType = "alipay";
		if (mPayType == R.id.pay_qq) {
			payType = "tenpay";
		} else if (mPayType == R.id.pay_upcom) {
			payType = "unionpay";
		} else if (mPayType == R.id.pay_taoying_card) {
			payType = "hypay";
		} else if (mPayType == R.id.pay_weixin) {
			payType = "wxpayapp";
		}

		mTicket.setPayType(payType);
		// An empty voucher code is sent when no voucher is applied.
		int result = LogicMgr.getOrderLogic().submitOrder(mTicket, userid,
				mVoucher == null?"":mVoucher.voucherCode, submitTime);
		// -1 means the request was not sent; otherwise the progress dialog stays up until event 16
		// or 17 arrives.
		if (result == -1) {
			toast("无可用网络");
		}else{
			showProgressDialog("正在努力提交订单信息...");
		}
	}

	/**
	 * Logs in on a background thread with the stored account and password, then goes back to the
	 * main looper, because doSubmitOrder and the toasts touch views.
	 */
	public void loginAndSubmit(final TicketInfo ticket, final long time) {
		showProgressDialog("正在努力提交订单信息...");
		new Thread() {
			public void run() {
				LogicMgr.getLoginLogic().asycLogin(new LoginLogic.LoginCallBack() {

					@Override
					public void success(final Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								// On success the user id is read again from getUser_2, after the
								// login has run.
								doSubmitOrder(mTicket, getUser_2().getmId(), submitTime);
							}
						});

					};

					@Override
					public void error(final Object data) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								toast("订单提交失败，请返回重新提交。");
							}
						});

					};
				}, getUser_2().getmId(), getUser_2().getUserAccount(),
						getUser_2().getmUserPass());
			};
		}.start();
	}

	/**
	 * Registers the entered mobile on a background thread with a new LoginLogic; the callbacks
	 * post back to the main looper before touching UI.
	 */
	public void registerByMobile(final TicketInfo ticket, final long time) {
		final LoginLogic loginLogic = new LoginLogic();
		showProgressDialog("正在注册...");
		new Thread() {
			public void run() {
				loginLogic.registerByMobile(new LoginLogic.LoginCallBack() {

					@Override
					public void success(final Object obj) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								// Keeps the new user id so that any retry from submitOrder skips
								// registration.
								fastUserId = obj.toString();
								doSubmitOrder(mTicket, fastUserId, submitTime);
							}
						});

					};

					@Override
					public void error(final Object data) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								// On failure the number is treated as already registered: the
								// login screen opens with the phone prefilled, and no order is
								// submitted.
								closeProgressDialog();
								toast("该手机已注册，请使用手机号登录");
								Intent intent = new Intent(PayActivity.this,
										NewLoginActivity.class);
								intent.putExtra("phone", mPhoneNum.getText()
										.toString().trim());
								startActivity(intent);
							}
						});

					};
				}, "", ticket.getMobileNo(), "");
			};
		}.start();
	}

	@Override
	public void onPayChannleClick(int id) {
		// Remember the channel first, because doSubmitOrder and onLogicEventUI read mPayType
		// later.
		mPayType = id;
		submitOrder();
	}

	@Override
	public void onClick(View v) {

		// Validates the phone before the channel dialog opens; submitOrder checks it again because
		// the field can change in between.
		if (v.getId() == R.id.next_step) {
			if (checkMobileNum(mPhoneNum.getText().toString())) {

				if (isInputPhonenum == true) {
					TraceLog.saveTraceLog("104,104007,输入手机号");
				}
				TraceLog.saveTraceLog("104,104008,确认并支付");

				String cardList = AndroidUtil.getCardListUrl();
				boolean hasTaoYingConfig = false;
				// The card option in the PayDialog appears only when a card-list URL is configured
				// and isTaoYingTicket is true.
				if (cardList != null && !cardList.equals("")
						&& isTaoYingTicket == true) {
					hasTaoYingConfig = true;
				}
				PayDialog dialog = new PayDialog(this, hasTaoYingConfig);
				dialog.setClickListener(this);
				dialog.show();
			} else {
				toast("手机号码输入有误。");
			}

		} else if (v.getId() == R.id.left_title_button) {
			AndroidUtil.hideSoftInputFromWindow(PayActivity.this, mPhoneNum);
			finish();
		} else if (v.getId() == R.id.add) {
			TraceLog.saveTraceLog("104,104005,增加数量");

			// Reads the count back from the label rather than mNum, then caps it at max. For
			// example, with max 10 and the label at 10, the count stays 10.
			mNum = AndroidUtil.parseInt(mCount.getText().toString()) + 1;

			if (mNum > max) {
				mNum = max;
			}
			mCount.setText("" + mNum);
			mSum = AndroidUtil.mul(mNum, mPrice);
			String point = "";

			// Worked example: 3 tickets at 30 with a 2 charge gives mSum = 90 + 6 = 96.
			mSum += AndroidUtil.mul(mNum, serviceCharge);

			if (hasPoint) {
				singlePoint = AndroidUtil.string2float(mTicket.getPoints());
				sumPoint = AndroidUtil.mul(mNum, singlePoint);
				point = "/" + AndroidUtil.delZero("" + sumPoint) + "点";
			}
			real = mSum;
			// The voucher amount is taken off only when the total reaches allowPrice. For example,
			// with mSum 96, allowPrice 50 and amount 10, real is 86; with mSum 40 the voucher is
			// silently not deducted.
			if (mVoucher != null) {
				float disc = AndroidUtil.string2float(mVoucher.allowPrice);
				if (real >= disc) {
					real = AndroidUtil.subtract(real,
							AndroidUtil.string2float(mVoucher.amount));
				}
			}

			mServicePrice.setText("￥"
					+ AndroidUtil.delZero(""
							+ AndroidUtil.mul(mNum, serviceCharge)));
			// The ticket total stores the price before the voucher; the voucher is sent separately
			// by doSubmitOrder.
			mTicket.setTotalPrice("" + mSum);
			mSumPrice.setText("￥" + AndroidUtil.delZero("" + mSum) + point);
			mRealPrice
					.setText("￥" + AndroidUtil.delZero("" + real));

		} else if (v.getId() == R.id.remove) {
			TraceLog.saveTraceLog("104,104004,减少数量");

			// Before decrementing it checks the total one ticket lower, including any voucher. For
			// example, with count 2, price 8, charge 0 and voucher 10, the result 8 - 10 is not
			// above 0, so the tap is refused.
			int count = AndroidUtil.parseInt(mCount.getText().toString());
			float realprice = AndroidUtil.mul(count - 1, mPrice)
					+ AndroidUtil.mul(count - 1, serviceCharge);
			if (mVoucher != null) {
				realprice = realprice
						- AndroidUtil.string2float(mVoucher.amount);
			}

			if (realprice <= 0) {
				toast("订单金额不能为零！");
				return;
			}

			// The pre-decrement keeps count at or above min; the later check against max covers a
			// label that was above max.
			if ((--count) >= min) {
				mCount.setText("" + count);
			} else {
				count = min;
				mCount.setText("" + min);
			}
			mNum = count;
			if (mNum > max) {
				mNum = max;
			}
			mCount.setText("" + mNum);

			mSum = AndroidUtil.mul(mNum, mPrice);
			String point = "";

			mSum += AndroidUtil.mul(mNum, serviceCharge);

			if (hasPoint) {
				singlePoint = AndroidUtil.string2float(mTicket.getPoints());
				sumPoint = AndroidUtil.mul(mNum, singlePoint);
				point = "/" + AndroidUtil.delZero("" + sumPoint) + "点";
			}

			mServicePrice.setText("￥"
					+ AndroidUtil.delZero(""
							+ AndroidUtil.mul(mNum, serviceCharge)));

			mTicket.setTotalPrice("" + mSum);
			mSumPrice.setText("￥" + AndroidUtil.delZero("" + mSum) + point);

			real = mSum;
			if (mVoucher != null) {
				float disc = AndroidUtil.string2float(mVoucher.allowPrice);
				if (real >= disc) {
					real = AndroidUtil.subtract(real,
							AndroidUtil.string2float(mVoucher.amount));
				}
			}
			mRealPrice
					.setText("￥" + AndroidUtil.delZero("" + real));
		} else if (v.getId() == R.id.ticket_cinema) {
			TraceLog.saveTraceLog("104,104003,提交订单查看支持影院");

			toOtherCinema();
		} else if (v.getId() == R.id.layout_coupons) { // 优惠券
			// A voucher can be picked only once; after one is applied, tapping the row does
			// nothing.
			if (mVoucher == null) {
				Intent in = new Intent();
				in.setClass(PayActivity.this, UseVoucherActivity.class);
				in.putExtra("partner", mTicket.getPartner());
				in.putExtra("orderType", mTicket.getOrderType());
				// Passes the pre-voucher total so the voucher screen can offer suitable vouchers.
				in.putExtra("totalprice", mTicket.getTotalPrice());
				startActivityForResult(in, ACTIVITY_REQUEST_USEVOUCHER);
			}

		} else if (v.getId() == R.id.ticket_detail) {
			TraceLog.saveTraceLog("104,104002,购票须知");

			// Both "price" and "oprice" carry the ticket price, and the max and min passed on are
			// the raw strings from the ticket, not the adjusted fields.
			Intent intent = new Intent(this, PayConfirmActivity.class);
			intent.putExtra("cinemaId", mTicket.getCinemaId());
			intent.putExtra("cinemaName", mTicket.getCinemaName());
			intent.putExtra("price", mTicket.getPrice());
			intent.putExtra("oprice", mTicket.getPrice());
			intent.putExtra("title", mTicket.getTitle());
			intent.putExtra("refundable", mTicket.getRefundable());
			intent.putExtra("partner", mTicket.getPartner());
			intent.putExtra("buyCount", mTicket.getBuyCount());
			intent.putExtra("kindName", mTicket.getTicketKindName());
			intent.putExtra("ticketDesc", mTicket.getTicketDesc());
			intent.putExtra("kindId", mTicket.getTicketKind());
			intent.putExtra("coupId", mTicket.getCoupId());
			intent.putExtra("tips", mTicket.getTips());
			intent.putExtra("orderType", mTicket.getOrderType());
			intent.putExtra("serviceCharge", mTicket.getServiceCharge());
			intent.putExtra("max", mTicket.getMaxNum());
			intent.putExtra("min", mTicket.getMinNum());
			intent.putExtra("INTENT_KEY_URL", toUrl);
			intent.putExtra("fromCardList", fromCard);
			startActivity(intent);
		}
	}

	private void toOtherCinema() {
		// Card orders open the cinema-and-shop list with counts; other orders open the
		// supported-cinema list keyed by coupId.
		if (fromCard) {
			Intent intent = new Intent(this, SupCinemaShopActivity.class);
			intent.putExtra("tabFlag", "cinema");
			intent.putExtra("fromCard", true);
			intent.putExtra("cinemaNum", mTicket.getCinemaCount());
			intent.putExtra("storeNum", mTicket.getmShopCount());
			intent.putExtra("ticketKind", mTicket.getTicketKind());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SupportCinemasActivity.class);
			intent.putExtra("kind", mTicket.getCoupId());
			intent.putExtra("needGoodid", true);
			intent.putExtra("type", mTicket.getOrderType());
			intent.putExtra("parter", mTicket.getPartner());
			startActivity(intent);
		}
	}

	/**
	 * Opens the web payment page for this order id and waits for its result under
	 * ACTIVITY_REQUEST_ALIPAY; "canBack" false is passed to WebViewActivity.
	 */
	public void sendAliPayWeb(String outTradeNo) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "支付宝支付");
		intent.putExtra("url", getValue("webalipay") + "?tradeNo=" + outTradeNo);
		intent.putExtra("orderId", outTradeNo);
		intent.putExtra("canBack", false);
		startActivityForResult(intent, ACTIVITY_REQUEST_ALIPAY);
	}

	public void sendAlipay(String outTradeNo, String total) {

		// Payment goes ahead only if detectMobile_sp reports the pay component present; otherwise
		// nothing more happens here.
		boolean isInstalled = new MobileSecurePayHelper(PayActivity.this)
				.detectMobile_sp("alipay_plugin223_0309.apk",
						"com.alipay.android.app", true);

		if (isInstalled) {
			if (!checkInfo()) {
				BaseHelper
						.showDialog(
								PayActivity.this,
								"提示",
								"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
								R.drawable.infoicon);
				return;
			}
			try {
				String info = getOrderInfo(total);
				String strsign = sign(getSignType(), info);
				// The Base64 signature may contain characters such as + and /, so it is
				// URL-encoded before going inside the quoted sign value.
				strsign = URLEncoder.encode(strsign);
				info += "&sign=" + "\"" + strsign + "\"" + "&"
						+ getSignType();
				MobileSecurePayer msp = new MobileSecurePayer();
				// The result arrives later on handler with what 1; a true return only means the
				// request was started, so the progress dialog replaces any earlier one.
				boolean bRet = msp.pay(info, handler, 1,
						PayActivity.this);
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(PayActivity.this,
							null, "正在支付", false, true);
				}
			} catch (Exception ex) {
				Toast.makeText(PayActivity.this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void sendQQpay(final OrderForm orderForm) {
		boolean isInstalled = new MobileSecurePayHelper(PayActivity.this)
				.detectMobile_sp("TenpayService.apk",
						"com.tenpay.android.service");
		if (isInstalled) {
			try {
				String token = orderForm.token;
				// A missing token, or one shorter than 32 characters, is rejected with the "订单错误"
				// toast before the payment service is called.
				if (null != token && token.length() >= 32) {
					HashMap<String, String> paramsMap = new HashMap<String, String>();

					TenpayServiceHelper tenpayServiceHelper = new TenpayServiceHelper(PayActivity.this);

					tenpayServiceHelper.setLogEnabled(true);

					paramsMap.put("token_id", token);

					paramsMap
							.put("bargainor_id", "YOUR_BARGAINOR_ID");
					paramsMap.put("caller", "cn.com.lorvenix");

					// The result comes back on handler as MESSAGE_TEN_PAY, with a JSON string
					// holding statusCode.
					boolean bRet = tenpayServiceHelper.pay(paramsMap,
							handler, MESSAGE_TEN_PAY);

					if (bRet) {
						closeProgress();
						mProgress = BaseHelper.showProgress(PayActivity.this,
								null, "正在支付", false, true);
					}
				} else {
					Toast.makeText(PayActivity.this, "订单错误",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(PayActivity.this, R.string.remote_call_failed,	Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * check the account info. 检测partner、seller是否为空。
	 */
	private boolean checkInfo() {
		// Returns false if either PartnerConfig value is null or empty; sendAlipay then shows a
		// dialog instead of paying.
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two web payment screens report success with result code 200; any other code leaves
		// the user on this screen with no message.
		if (requestCode == ACTIVITY_REQUEST_ALIPAY) {
			if (resultCode == 200) {
				paySuccess();
			}
		} else if (requestCode == ACTIVITY_REQUEST_TAOYING_CARD) {
			if (resultCode == 200) {
				paySuccess();
			}
		} else if (requestCode == ACTIVITY_REQUEST_USEVOUCHER) {
			if (data != null) {
				Voucher voucher = (Voucher) data.getSerializableExtra("voucher");
				if (voucher != null) {
					real = mSum;
					if (voucher != null) {
						float disc = AndroidUtil
								.string2float(voucher.allowPrice);
						if (real >= disc) {
							real = AndroidUtil.subtract(real,
									AndroidUtil.string2float(voucher.amount));
						} else {
							toast("订单金额不满足优惠券使用条件！");
							return;
						}
					}

					if (real <= 0) {
						toast("订单金额不能为零！");
						return;
					}

					mVoucher = voucher;
					mCouponsTitle.setGravity(Gravity.LEFT);
					mCouponsTitle.setText(("-￥" + mVoucher.amount));
					mRealPrice.setText("￥"
							+ AndroidUtil.delZero("" + real));

				}
			}
		} else {

			// Every other request code, such as ACTIVITY_REQUEST_UNCOMPPAY, is taken as the
			// unionpay result, whose extras hold the reply XML under "xml".
			if (data != null) {
				byte[] xml = data.getExtras().getByteArray("xml");
				if (getResult(xml)) {
					toast("银联支付成功");
					showProgressDialog("正在努力提交订单信息...");
					LogicMgr.getOrderLogic().paySuccess(mTicket.getId(),
							mTicket.getTotalPrice());
				} else {
					BaseHelper.showDialog(
							PayActivity.this,
							"提示",
							getResources().getString(R.string.check_sign_failed),
							android.R.drawable.ic_dialog_alert);
				}
			} else {
				BaseHelper.showDialog(
						PayActivity.this,
						"提示",
						getResources().getString(R.string.check_sign_failed),
						android.R.drawable.ic_dialog_alert);
			}
		}
	}

	/**
	 * Walks the XML with a pull parser and returns as soon as the first respCode element is found:
	 * true only if its text is "0000". A document without respCode, or a parse error, returns
	 * false.
	 */
	private boolean getResult(byte[] doc) {
		boolean res = false;
		try {
			ByteArrayInputStream inp = new ByteArrayInputStream(doc);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inp, "utf-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equals("respCode")) {
						res = "0000".equals(parser.nextText());
						return res;
					}
					break;
				}

				evtType = parser.next();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return res;
	}

	@Override
	protected void addInterestedThing() {
		// onLogicEventUI acts only on order-logic events 8, 9, 16, 17, 44 and 45;
		// deleteInterestedThing removes all three registrations.
		LogicMgr.getOrderLogic().addListener(this, 9, 8, 20, 18, 19, 16, 17,
				22, 44, 45);

		LogicMgr.getScoreLogic().addListener(this, 4, 5, 7, 6);

		LogicMgr.getLoginLogic().addListener(this, 17);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
		LogicMgr.getScoreLogic().removeListener(this);
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_pay;
	}

	@Override
	protected void onRestart() {
		if (mScrollView != null) {
			// Scrolls the form close to the top when the user returns to this screen.
			mScrollView.scrollTo(10, 10);
		}
		super.onRestart();
	}

	@Override
	protected void onLogicEventUI(Object source, int what, Object[] a) {
		// Runs on the UI thread for events from the order logic. Event 16 carries the created
		// OrderForm and its submit time; event 17 carries an optional error code and the number of
		// tickets left.
		if (source == LogicMgr.getOrderLogic()) {
			if (what == 16) {
				long subtime = (Long) a[1];
				if (submitTime == subtime) {
					closeProgressDialog();
					OrderForm orderForm = ((OrderForm) a[0]);

					mTicket.setId(orderForm.orderId);
					// An empty payType from the server is treated as alipay. The client or web
					// variant is then chosen from mPayType; any other id starts nothing.
					if("alipay".equals(orderForm.payType) || TextUtils.isEmpty(orderForm.payType)){
						if (mPayType == R.id.pay_client) {
							TraceLog.saveTraceLog("105,105002,支付宝客户端");
							sendAlipay(orderForm.orderId, orderForm.totalPrice);
						} else if (mPayType == R.id.pay_ali_web) {
							TraceLog.saveTraceLog("105,105003,支付宝网页");
							sendAliPayWeb(orderForm.orderId);
						}
					} else if ("tenpay".equals(orderForm.payType)) {
						TraceLog.saveTraceLog("105,105005,财付通支付");
						sendQQpay(orderForm);
					} else if ("unionpay".equals(orderForm.payType)) {
						sendUniconPay(orderForm);
					} else if ("hypay".equals(orderForm.payType)) {
						sendTaoYingCard(orderForm.orderId);
					} else if ("wxpayapp".equals(orderForm.payType)) {
						TraceLog.saveTraceLog("105,105001,微信支付");
						sendWeixinPay(orderForm.orderId,orderForm.totalPrice);
					}
				}
			} else if (what == 17) {
				closeProgressDialog();
				String errorMs = "订单提交失败，请返回重新提交。";
				// The error code and tickets left are read only when exactly two values come with
				// the event; otherwise the generic failure toast is shown.
				if (a != null && a.length == 2) {
					int left = (Integer) a[1];
					int err = (Integer) a[0];
					// 票数不足
					if (err == 30009) {
						LorvenixDialog gyDialog = new LorvenixDialog(this);
						if (left == 0) {
							gyDialog.setInfo("抱歉，你下手晚啦！本次团购电影票已经卖光了，去看看其他电影票吧～");
						} else {
							gyDialog.setInfo("抱歉，本次团购电影票还剩" + left + "张");
						}
						gyDialog.setButton1("确定",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										gyDialog.dismiss();
									}
								});
						gyDialog.setCancelable(false);
						gyDialog.show();
					} else {
						toast(errorMs);
					}
				} else {
					toast(errorMs);
				}
			} else if (what == 8 || what == 9) {
				// Events 8 and 9 finish the flow: the progress dialog closes and paySuccess routes
				// the user onward.
				closeProgressDialog();
				paySuccess();
			} else if (what == 45) {
				BaseHelper.showDialog(PayActivity.this, "提示", getResources()
						.getString(R.string.check_sign_failed),
						android.R.drawable.ic_dialog_alert);
			} else if (what == 44) {
				toast("微信支付成功");
				showProgressDialog("正在努力提交订单信息...");
				LogicMgr.getOrderLogic().paySuccess(mTicket.getId(),
						mTicket.getTotalPrice());
			}

		}
	}

	/**
	 * Same web page and URL key as sendAliPayWeb, but the result arrives under
	 * ACTIVITY_REQUEST_TAOYING_CARD.
	 */
	public void sendTaoYingCard(String tradeno) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "淘影一卡通支付");
		intent.putExtra("url", getValue("webalipay") + "?tradeNo=" + tradeno);
		intent.putExtra("orderId", tradeno);
		intent.putExtra("canBack", false);
		startActivityForResult(intent, ACTIVITY_REQUEST_TAOYING_CARD);
	}

	public void sendWeixinPay(String tradeno,String totalprice){
		// The request is sent only when the app is installed and its reported API level is at
		// least the constant below; the success reply comes back as event 44.
		if(!AndroidUtil.isWeixinInstalled(LorveNixApplication.getApplictionContext().getWxApi())){
			toast("您没有安装微信");
		} else if(LorveNixApplication.getApplictionContext().getWxApi().getWXAppSupportAPI()<0x22000001){
			toast("您的微信版本不支持支付");
		} else {
			WeixinPayHelper.sendPayReq();
		}
	}

	/**
	 * Routes the user by order type: coupon types go straight to the order details, "card" goes to
	 * card activation after a dialog, and everything else goes to the order details after a
	 * dialog. The dialogs cannot be cancelled, so the user has to press the button to leave.
	 */
	private void paySuccess() {
		if ("coupon".equals(mTicket.getOrderType())
				|| "wrcoupon".equals(mTicket.getOrderType())) {
			toast("短信将在10分钟之内下发到您的手机");
			Intent intent = new Intent(this, OrderInfoActivity.class);
			// Starts from the extras this activity was launched with, so the details screen sees
			// the original ticket data, then overrides the order id, count and totals.
			intent.putExtras(getIntent().getExtras());
			intent.putExtra("mId", mTicket.getId());
			intent.putExtra("buyCount", mTicket.getBuyCount());
			intent.putExtra("failTime", mTicket.getValidity());
			intent.putExtra("desc", mTicket.getTicketDesc());
			intent.putExtra("totalPrice", mTicket.getTotalPrice());
			intent.putExtra("totalPrice", mTicket.getTotalPrice());
			intent.putExtra("mmobile", mTicket.getMobileNo());
			intent.putExtra("from", "pay");
			startActivity(intent);
			finish();
		} else if ("card".equals(mTicket.getOrderType())) {// card
			final LorvenixDialog dialog = new LorvenixDialog(this);
			dialog.setInfo("会员卡激活码将在10分钟之内下发到您的手机，请注意查收。");

			dialog.setButton1("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PayActivity.this,
							ActivateCardActivity.class);
					intent.putExtra("orderId", mTicket.getId());
					startActivity(intent);
					finish();
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		} else {
			final LorvenixDialog dialog = new LorvenixDialog(this);
			dialog.setInfo("正在为您出票，请耐心等待，出票成功后将给您发送消费码，请注意查收。");
			dialog.setButton1("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PayActivity.this,
							OrderInfoActivity.class);
					intent.putExtras(getIntent().getExtras());
					intent.putExtra("mId", mTicket.getId());
					intent.putExtra("buyCount", mTicket.getBuyCount());
					intent.putExtra("failTime", mTicket.getValidity());
					intent.putExtra("desc", mTicket.getTicketDesc());
					intent.putExtra("totalPrice", mTicket.getTotalPrice());
					intent.putExtra("totalPrice", mTicket.getTotalPrice());
					intent.putExtra("mmobile", mTicket.getMobileNo());
					intent.putExtra("from", "pay");
					startActivity(intent);
					finish();
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Sets up quantity and prices for a new order. Example: min 1, max 10, not a card order, gives
	 * mNum = 2; a card order with the same limits gives 1; a non-card order with max 1 gives 1.
	 */
	public void resetUi() {
		if (fromCard) {
			mNum = min <= 1 ? 1 : min;
			mNum = max < mNum ? max : mNum;
		} else {
			mNum = min <= 2 ? 2 : min;
			mNum = max < mNum ? max : mNum;
		}

		mCount.setText(mNum + "");
		mPrice = AndroidUtil.string2float(mTicket.getTicketPrice());

		mSum = AndroidUtil.mul(mNum, mPrice);
		String singlePoint = "";
		String point = "";

		mSum += AndroidUtil.mul(mNum, serviceCharge);

		mServicePrice.setText("￥"
				+ AndroidUtil.delZero(""
						+ AndroidUtil.mul(mNum, serviceCharge)));

		if (hasPoint) {
			// The unit label gets a bare "/点" suffix, while the total shows the point sum, for
			// example "/6点" for 3 tickets at 2 points.
			singlePoint = "/" + "" + "点";
			this.singlePoint = AndroidUtil.string2float(mTicket.getPoints());
			sumPoint = AndroidUtil.mul(mNum, this.singlePoint);
			point = "/" + AndroidUtil.delZero("" + sumPoint) + "点";
		}

		mSumPrice.setText("￥" + AndroidUtil.delZero("" + mSum) + point);
		mSinglePrice.setText("￥" + AndroidUtil.delZero("" + mPrice)
				+ singlePoint);
		// Keeps mTicket's total and count in step with what is shown, because submitOrder and the
		// voucher screen read them from the ticket.
		mTicket.setTotalPrice("" + mSum);
		mTicket.setBuyCount("" + mNum);

		// A stored purchase phone wins; otherwise the account phone is used when it is longer than
		// four characters; otherwise the field stays empty.
		oldPhone = LocalConfig.getString("buymobile", "0");
		if (!"0".equals(AndroidUtil.null2zero(oldPhone))) {
			mPhoneNum.setText((oldPhone));
		} else {
			if (!TextUtils.isEmpty(getUser_2().getmUserPhone())
					&& getUser_2().getmUserPhone().length() > 4) {
				mPhoneNum.setText(getUser_2().getmUserPhone());
			}
		}

		// When vouchers are not allowed, the coupon row is hidden and the total row takes the tail
		// background, so the table still ends on a closed row.
		if ("Y".equals(mTicket.getVoucherable())) {
			mCouponsLayout.setVisibility(View.VISIBLE);
			totalPrice.setBackgroundResource(R.drawable.table_body);
			totalPrice.setPadding(AndroidUtil.dip2px(this, 10), 0,0,0);
			totalPrice.setMinimumHeight(AndroidUtil.dip2px(this, 45));
		} else {
			mCouponsLayout.setVisibility(View.GONE);
			totalPrice.setBackgroundResource(R.drawable.table_tail);
			totalPrice.setPadding(AndroidUtil.dip2px(this, 10), 0,0,0);
			totalPrice.setMinimumHeight(AndroidUtil.dip2px(this, 45));
		}

		real = mSum;

		// A voucher can already be present here only from intent extras, with allowPrice "0", so
		// it is always deducted.
		if (mVoucher != null) {
			float disc = AndroidUtil.string2float(mVoucher.allowPrice);
			if (real >= disc) {
				real = real - AndroidUtil.string2float(mVoucher.amount);
			}
		}
		mRealPrice.setText("￥"
				+ AndroidUtil.delZero("" + real));

		TextView times = (TextView) findViewById(R.id.ticket_cinema_date);
		if (TextUtils.isEmpty(mTicket.getValidityDate())) {
			times.setVisibility(View.GONE);
		} else {
			times.setVisibility(View.VISIBLE);
			times.setText(mTicket.getValidityDate());
		}

	}

	/**
	 * Sets up the screen for an order that already exists: quantity is fixed at min with no add or
	 * remove buttons, and for non-card orders the phone is locked to the order's mobile number.
	 */
	public void resetUiFromOrder() {
		mAdd.setVisibility(View.GONE);
		mRemove.setVisibility(View.GONE);

		mNum = min;
		mCount.setText(mNum + "");
		mCount.setBackgroundDrawable(null);
		mPrice = AndroidUtil.string2float(mTicket.getTicketPrice());

		mSum = AndroidUtil.mul(mNum, mPrice);
		String singlePoint = "";
		String point = "";

		mSum += AndroidUtil.mul(mNum, serviceCharge);

		mServicePrice.setText("￥"
				+ AndroidUtil.delZero(""
						+ AndroidUtil.mul(mNum, serviceCharge)));

		if (hasPoint) {
			singlePoint = "/" + "" + "点";
			this.singlePoint = AndroidUtil.string2float(mTicket.getPoints());
			sumPoint = AndroidUtil.mul(mNum, this.singlePoint);
			point = "/" + AndroidUtil.delZero("" + sumPoint) + "点";
		}

		mSumPrice.setText("￥" + AndroidUtil.delZero("" + mSum) + point);
		mSinglePrice.setText("￥" + AndroidUtil.delZero("" + mPrice)
				+ singlePoint);
		mTicket.setTotalPrice("" + mSum);
		mTicket.setBuyCount("" + mNum);

		if (!fromCard) {
			String phone = AndroidUtil.null2empty(mTicket.getMobileNo());
			mPhoneNum.setText((phone));
			mPhoneNum.setEnabled(false);
		} else {
			oldPhone = LocalConfig.getString("buymobile", "0");
			if (!"0".equals(AndroidUtil.null2zero(oldPhone))) {
				mPhoneNum.setText((oldPhone));
			} else {
				if (!TextUtils.isEmpty(getUser_2().getmUserPhone())
						&& getUser_2().getmUserPhone().length() > 4) {
					mPhoneNum.setText(getUser_2().getmUserPhone());
				}
			}
		}

		real = mSum;

		if ("Y".equals(mTicket.getVoucherable())) {
			mCouponsLayout.setVisibility(View.VISIBLE);
			totalPrice.setBackgroundResource(R.drawable.table_body);
			totalPrice.setPadding(AndroidUtil.dip2px(this, 10), 0,0,0);
			totalPrice.setMinimumHeight(AndroidUtil.dip2px(this, 45));
		} else {
			mCouponsLayout.setVisibility(View.GONE);
			totalPrice.setBackgroundResource(R.drawable.table_tail);
			totalPrice.setPadding(AndroidUtil.dip2px(this, 10), 0,0,0);
			totalPrice.setMinimumHeight(AndroidUtil.dip2px(this, 45));
		}

		// Unlike resetUi, this also shows the voucher amount in the coupon row, because the
		// voucher came with the existing order.
		if (mVoucher != null) {
			float disc = AndroidUtil.string2float(mVoucher.allowPrice);
			if (real >= disc) {
				real = AndroidUtil.subtract(real,
						AndroidUtil.string2float(mVoucher.amount));
			}

			mCouponsTitle.setGravity(Gravity.LEFT);
			mCouponsTitle.setText(("-￥" + mVoucher.amount));
		}

		mRealPrice.setText("￥"
				+ AndroidUtil.delZero("" + real));

		TextView times = (TextView) findViewById(R.id.ticket_cinema_date);
		if (TextUtils.isEmpty(mTicket.getValidityDate())) {
			times.setVisibility(View.GONE);
		} else {
			times.setVisibility(View.VISIBLE);
			times.setText(mTicket.getValidityDate());
		}

	}

	/**
	 * Hands the unionpay XML from the server to the payment starter; the reply arrives in
	 * onActivityResult's fallback branch.
	 */
	private void sendUniconPay(OrderForm orderForm) {
		closeProgress();

		AndroidUtil.start_upomp_pay(PayActivity.this, orderForm.popXml);
	}

	/**
	 * Shown only when there is no account and no fastUserId; confirming registers the entered
	 * mobile, and cancelling just closes the dialog without submitting.
	 */
	public void showRegisterDialog() {
		final LorvenixDialog gyDialog = new LorvenixDialog(this);
		gyDialog.setTitle("提示");

		String info = "*  请确认您的手机号:"
				+ mPhoneNum.getText().toString()
				+ "确保消费码能够准确的发送到该手机。\n\n*  支付完成后，系统会自动帮您注册，随机密码将通过短信发送到您的手机，记得去修改密码哦。";
		gyDialog.setInfo(info, AndroidUtil.dip2px(this, 9));

		gyDialog.setButton1("确定", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gyDialog.dismiss();
				registerByMobile(mTicket, submitTime);
			}
		});
		gyDialog.setButton2("取消", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gyDialog.dismiss();
			}
		});
		gyDialog.show();
	}

	@Override
	public UserInfo getUser_2() {
		UserInfo user2 = ((LorveNixApplication) getApplication()).getUser_2();
		if (user2 == null) {
			user2 = new UserInfo();
		}
		return user2;
	}

	@Override
	public void doInit() {
		// Depends on doFindView having assigned the view fields, since it uses them throughout.
		this.getWindow().setBackgroundDrawableResource(R.drawable.global_special);
		Intent intent = getIntent();
		boolean fromOrderList = intent.getBooleanExtra("fromOrderList", false);
		mTicket.setId(intent.getStringExtra("orderId"));
		// Only the presence of "orderInfo" matters; its value is not read.
		if (intent.getStringExtra("orderInfo") != null) {
			isMakeOrder = true;
		}
		mTicket.setCinemaId(intent.getStringExtra("cinemaId"));
		mTicket.setTicketPrice(intent.getStringExtra("price"));
		mTicket.setTicketKind(intent.getStringExtra("kindId"));
		mTicket.setCoupId(intent.getStringExtra("coupId"));
		mTicket.setTicketKindName(intent.getStringExtra("kindName"));
		mTicket.setPartner(intent.getStringExtra("partner"));
		mTicket.setCinemaName(intent.getStringExtra("cinemaName"));
		mTicket.setMaxNum(intent.getStringExtra("max"));
		mTicket.setMinNum(intent.getStringExtra("min"));
		mTicket.setOrderType(intent.getStringExtra("orderType"));
		mTicket.setTitle(intent.getStringExtra("title"));
		mTicket.setBuyCount(intent.getStringExtra("buyCount"));
		mTicket.setMobileNo(intent.getStringExtra("mobileNo"));
		mTicket.setServiceCharge(intent.getStringExtra("serviceCharge"));
		mTicket.setRefundable(intent.getStringExtra("refundable"));
		mTicket.setTotalPrice(intent.getStringExtra("totalPrice"));
		mTicket.setTips(intent.getStringExtra("tips"));
		mTicket.setTicketDesc(intent.getStringExtra("ticketDesc"));
		mTicket.setVoucherable(intent.getStringExtra("voucherable"));
		mTicket.setValidityDate(intent.getStringExtra("validity"));
		mTicket.setPoints(intent.getStringExtra("point"));

		mTicket.setCinemaCount(intent.getStringExtra("cinemaCount"));
		mTicket.setmShopCount(intent.getStringExtra("shopCount"));

		String voucherCode = intent.getStringExtra("voucherCode");
		String voucherAmount = intent.getStringExtra("voucherAmount");

		// An order that came with a voucher code gets a Voucher whose allowPrice is "0", so the
		// discount applies at any total.
		if(!TextUtils.isEmpty(voucherCode)) {
			mVoucher = new Voucher();
			mVoucher.allowPrice = "0";
			mVoucher.amount = voucherAmount;
			mVoucher.voucherCode = voucherCode;
		}

		String points = mTicket.getPoints();
		if (points != null && !points.equals("")) {
			hasPoint = true;
		}

		String type = mTicket.getOrderType();

		if (!"hyticket".equals(type)) {
			if ("card".equals(type)) {
				fromCard = true;
			}
		}

		// A missing or unparsable charge comes out as 0 if string2float returns 0 for it, and the
		// row below is then hidden.
		serviceCharge = AndroidUtil.string2float(mTicket.getServiceCharge());

		toUrl = intent.getStringExtra("INTENT_KEY_URL");

		mSingle.setVisibility(View.VISIBLE);

		if (serviceCharge > 0) {
			((ViewGroup) mServicePrice.getParent()).setVisibility(View.VISIBLE);
		} else {
			((ViewGroup) mServicePrice.getParent()).setVisibility(View.GONE);
		}

		max = AndroidUtil.parseInt(mTicket.getMaxNum());
		min = AndroidUtil.parseInt(mTicket.getMinNum());
		// A missing max parses to 0 and becomes 10. For example, max "150" becomes 99, and min "0"
		// becomes 1.
		if (max == 0) {
			max = 10;
		}
		
		if (max > 99) {
			max = 99;
		}				
		if (min <= 0) {
			min = 1;
		}

		mTitleLeftButton.setOnClickListener(this);
		findViewById(R.id.next_step).setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mRemove.setOnClickListener(this);

		mTitleContent.setText("提交订单");

		mPartner.setText(mTicket.getPartner());

		// null2zero maps a missing count to "0", which selects the empty buyer icon.
		String buyCount = AndroidUtil.null2zero(mTicket.getBuyCount());
		if ("0".equals(buyCount)) {
			mBuyCount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.buy_num_0, 0, 0, 0);
		} else {
			mBuyCount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.buy_num, 0, 0, 0);
		}
		mBuyCount.setText(AndroidUtil.null2zero(buyCount) + "人");

		if ("Y".equals(mTicket.getRefundable())) {
			mRefundText.setText("支持退款");
			mRefundText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.refund_yes, 0, 0, 0);
		} else {
			mRefundText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.refund_no, 0, 0, 0);
			mRefundText.setText("不支持退款");
		}

		// The ticket title line is hidden for orders opened from the order list or for card
		// orders, and otherwise only when the title is empty.
		if (fromOrderList || fromCard) {
			mTitleText.setVisibility(View.GONE);
		} else {
			String prompt = AndroidUtil.null2empty(mTicket.getTitle());
			if ("".equals(prompt)) {
				mTitleText.setVisibility(View.GONE);
			} else {
				mTitleText.setVisibility(View.VISIBLE);
				mTitleText.setText(prompt);
			}
		}

		// Must run after max, min, serviceCharge and hasPoint are set above, because both reset
		// methods compute prices from them.
		if (isMakeOrder) {
			resetUiFromOrder();
		} else {
			resetUi();
		}

		if (fromCard) {
			textCinemaInfo.setText("查看支持影院和商户");
		} else {
			textCinemaInfo.setText("查看支持影院");
		}

		// Attached last so that text set during setup does not mark the phone as typed by the
		// user.
		mPhoneNum.addTextChangedListener(this);

	}

	@Override
	public void doFindView() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mPartner = (TextView) findViewById(R.id.partner);
		mSinglePrice = (TextView) findViewById(R.id.single_price);
		mServicePrice = (TextView) findViewById(R.id.service_charge);
		mSumPrice = (TextView) findViewById(R.id.sum_price);
		mAdd = (Button) findViewById(R.id.add);
		mRemove = (Button) findViewById(R.id.remove);
		mCount = (TextView) findViewById(R.id.num);
		mPhoneNum = (EditText) findViewById(R.id.phone_number);
		mSingle = findViewById(R.id.single_price_layout);
		detailView = findViewById(R.id.ticket_detail);
		detailView.setOnClickListener(this);

		mCouponsLayout = findViewById(R.id.layout_coupons);
		mCouponsTitle = (TextView) findViewById(R.id.use_coupons);
		mCouponsLayout.setOnClickListener(this);

		mRealPrice = (TextView) findViewById(R.id.real_price);
		// The real-price label is wired to onClick, which has no branch for its id, so taps on it
		// do nothing.
		mRealPrice.setOnClickListener(this);
		cinemaView = findViewById(R.id.ticket_cinema);
		cinemaView.setOnClickListener(this);

		mTitleText = (TextView) findViewById(R.id.kind_desc);
		mRefundText = (TextView) findViewById(R.id.refund);
		mBuyCount = (TextView) findViewById(R.id.buy_count);
		totalPrice = findViewById(R.id.total_price);
		realMoney = findViewById(R.id.real_money);

		inputPhoneText = (TextView) findViewById(R.id.input_phone_text);
		inputPhoneAttenText = (TextView) findViewById(R.id.input_phone_atten_text);
		textCinemaInfo = (TextView) findViewById(R.id.ticket_cinema_text);

		parterLayout = findViewById(R.id.parter_layout);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
	}

	/**
	 * Used by onRestart; null if the layout has no view with id scroll.
	 */
	private ScrollView mScrollView;

}
