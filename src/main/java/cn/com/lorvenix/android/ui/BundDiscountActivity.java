/*
 * Lets a logged-in user claim a discount by sending a bank card number and a mobile number through
 * DiscountLogic. doInit fills both fields from locally stored values and shows the first saved
 * card masked in place of the card input. The submit handler validates the input, shows a progress
 * dialog and calls bundDiscount. The answer comes back through onLogicEventUI as event 14 or 15.
 * On success a card not yet saved is stored, and a dialog is shown whose confirm or cancel
 * finishes the activity with result 1.
 */
package cn.com.lorvenix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.DiscountLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;

public class BundDiscountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Source of events 14 and 15; onLogicEventUI ignores events from any other sender.
	 */
	private DiscountLogic discountLogic = new DiscountLogic();

	private EditText bankCard;

	private TextView bankCardHint;

	private EditText mobileNo;

	private Button bundCard;

	/**
	 * The card number to submit. It is a saved card chosen from the list or, when the card input
	 * is visible, the typed text read at submit time.
	 */
	private String bankCardStr;

	private String mobile;

	private String discountId;

	private String shopId;

	/**
	 * Saved card numbers split from the u_card_num setting; the card list dialog maps its
	 * positions into this array.
	 */
	private String[] card;

	@Override
	protected void addInterestedThing() {
		// 14：领取成功，15：领取失败
		discountLogic.addListener(this, 14, 15);
	}

	@Override
	protected void deleteInterestedThing() {
		discountLogic.removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_bund_discount;
	}

	@Override
	public void doFindView() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setText("免费领取");
		mTitleLeftButton.setOnClickListener(this);

		bankCard = (EditText) findViewById(R.id.card_num);
		bankCardHint = (TextView) findViewById(R.id.card_num_hint);
		bankCardHint.setOnClickListener(this);
		mobileNo = (EditText) findViewById(R.id.mobile_num);
		bundCard = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	public void doInit() {
		switchLayout(Layout.NORMAL);
		bundCard.setOnClickListener(this);
		discountId = getIntent().getStringExtra("discountId");
		shopId = getIntent().getStringExtra("shopId");
		String tips = getIntent().getStringExtra("tips");
		TextView discount_tips = (TextView) findViewById(R.id.discount_tips);
		discount_tips.setText(tips);
		card = AndroidUtil.spiltCards(LocalConfig.getString("u_card_num", ""));
		mobile = LocalConfig.getString("u_mobile", "");
		// A non-empty first saved card hides the input and preselects that card; otherwise the
		// user has to type a number.
		if (card != null && card.length > 0 && !"".equals(card[0])) {
			bankCard.setVisibility(View.GONE);
			bankCardHint.setVisibility(View.VISIBLE);
			bankCardHint.setText(AndroidUtil.hiddenMiddleNum(card[0]));
			bankCardStr = card[0];
		} else {
			bankCard.setVisibility(View.VISIBLE);
			bankCardHint.setVisibility(View.GONE);
		}
		// A stored mobile is used first. Otherwise the user's phone is taken, but it is shown only
		// when it is longer than 4 characters.
		if (!"".equals(mobile)) {
			mobileNo.setText(mobile);
		} else {
			UserInfo user = getUser_2();
			if (user != null) {
				mobile = user.getmUserPhone();
				if (!TextUtils.isEmpty(mobile) && mobile.length() > 4) {
					mobileNo.setText(mobile);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleLeftButton) {
			this.finish();
		} else if (view == bundCard) {
			// Without login, submitting opens the login screen and sends nothing.
			if (LogicMgr.getLoginLogic().hasLogined()) {
				if (bankCard.getVisibility() == View.VISIBLE) {
					bankCardStr = bankCard.getText().toString();
				}
				String mobileStr = mobileNo.getText().toString();
				// The typed mobile is stored before validation, so it is prefilled next time even
				// when the check below fails.
				LocalConfig.putString("u_mobile", mobileStr);
				if (validity(bankCardStr, mobileStr)) {
					showProgressDialog("正在领取优惠...");
					discountLogic.bundDiscount(getUser_2().getmId(), discountId, shopId, bankCardStr, mobileStr);
				}
			} else {
				Intent toLogin = new Intent(this, NewLoginActivity.class);
				startActivity(toLogin);
			}
		} else if (view == bankCardHint) {
			showCards();
		}
	}

	protected void onLogicEventUI(Object sender, int what, Object[] params) {
		// Every event from discountLogic first closes the progress dialog. On 14, params[0] holds
		// the tips text for the success dialog, and the submitted card is saved only if the array
		// does not already hold it. On 15, a single param opens an error dialog, two params toast
		// the first one, and anything else, including null, toasts a generic message.
		if (sender == discountLogic) {
			closeProgressDialog();
			if (what == 14) {// 领取成功，显示dialog
				boolean aready_card = false;
				if (card != null) {
					for (int i = 0; i < card.length; i++) {
						if (card[i].equals(bankCardStr)) {
							aready_card = true;
							break;
						}
					}
					if (!aready_card) {
						AndroidUtil.saveCards(bankCardStr);
					}
				} else {
					AndroidUtil.saveCards(bankCardStr);
				}

				showSuccessDialog(bankCardStr, (String) params[0]);
			} else if (what == 15) {// 领取失败，提示
				if (params != null && params.length == 1) {
					showErrorDialog((String) params[0]);
				} else if (params != null && params.length == 2) {
					toast((String) params[0]);
				} else {
					toast("领取优惠失败！");
				}
			}

		}
	}

	private boolean validity(String bankCard, String phoneStr) {
		// Checks run in order and stop at the first failure, each with its own toast. The whole
		// mobile string must be 1, then a digit from 3 to 8, then nine digits, eleven in all. For
		// example, 13812345678 passes, while 12812345678 and 1381234567 fail.
		boolean validity = true;
		if ("".equals(bankCard)) {
			toast("银行卡号不能为空。");
			validity = false;
		} else if ("".equals(phoneStr)) {
			toast("手机号码不能为空。");
			validity = false;
		} else if (!phoneStr.matches("^[1][3-8]\\d{9}")) {
			toast("手机号码输入不正确。");
			validity = false;
		}
		return validity;
	}

	private void showErrorDialog(String errorInfo) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(null).setTitle("领取优惠失败")
				.setMessage(errorInfo).create();

		alertDialog.setButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}

	private void showSuccessDialog(String cardNum, String tipsStr) {
		// Confirm and cancel both set result 1 and finish, so the caller sees the same code
		// however the dialog closes.
		final LorvenixDialog gydialog = new LorvenixDialog(this);

		gydialog.setIcon(R.drawable.refund_yes);
		gydialog.setTitle("领取优惠成功");
		gydialog.setInfo(tipsStr);
		gydialog.setView(contentView(cardNum, tipsStr));

		gydialog.setButton1("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(1);
				BundDiscountActivity.this.finish();
				gydialog.dismiss();
			}

		});
		// 设置dialog 宽度铺满屏幕
		Display display = getWindowManager().getDefaultDisplay();
		// The window attributes are read, widened to the display width and written back.
		WindowManager.LayoutParams lay = gydialog.getWindow().getAttributes();
		lay.width = display.getWidth();
		gydialog.getWindow().setAttributes(lay);

		// Touching outside is blocked, but a back press still cancels the dialog and runs the
		// listener below.
		gydialog.setCanceledOnTouchOutside(false);
		gydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				setResult(1);
				BundDiscountActivity.this.finish();
			}
		});
		gydialog.show();
	}

	private LinearLayout contentView(String cardNum, String tipsStr) {
		// Builds the success body: the masked card on a row at least 40dp high, then the tips with
		// a 10dp top margin. The values -1 and -2 mean match-parent width and wrap-content height.
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);

		TextView discountCard = new TextView(this);
		discountCard.setMinHeight(AndroidUtil.dip2px(this, 40));
		discountCard.setBackgroundResource(R.drawable.table_single);
		discountCard.setTextSize(16);
		discountCard.setTextColor(0xff666666);
		discountCard.setGravity(Gravity.CENTER);
		discountCard.setText("银行卡号：" + AndroidUtil.hiddenMiddleNum(cardNum));
		contentView.addView(discountCard, -1, -2);

		TextView tips = new TextView(this);
		tips.setTextSize(16);
		tips.setTextColor(0xff666666);
		tips.setText(tipsStr);
		LinearLayout.LayoutParams tipsLayout = new LinearLayout.LayoutParams(-1, -2);
		tipsLayout.topMargin = AndroidUtil.dip2px(this, 10);
		contentView.addView(tips, tipsLayout);

		return contentView;
	}

	private void showCards() {
		// Lists each saved card in masked form, skipping any whose masked text is empty, then
		// appends the add-new-card entry last.
		ArrayList<String> dates = new ArrayList<String>();

		for (int i = 0; i < card.length; i++) {
			String bankCard = AndroidUtil.hiddenMiddleNum(card[i]);
			if (!bankCard.equals("")) {
				dates.add(bankCard);
			}
		}
		dates.add("添加新银行卡");
		showDialog(dates);
	}

	public void showDialog(ArrayList<String> dates) {
		final LorvenixDialog dialog = new LorvenixDialog(this);

		View view = getLayoutInflater().inflate(R.layout.widget_area_select, null, false);
		ListView areas = (ListView) view.findViewById(R.id.area);
		TextListAdapter listAdapter = new TextListAdapter(this);
		listAdapter.setmTexts(dates);
		areas.setAdapter(listAdapter);

		areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions other than card.length select card[position] directly. card.length
				// selects the add-new entry, which brings back the text input, focuses it and
				// opens the keyboard.
				if (position != card.length) {
					bankCardHint.setText(AndroidUtil.hiddenMiddleNum(card[position]));
					bankCardStr = card[position];
					dialog.dismiss();
				} else {
					bankCard.setVisibility(View.VISIBLE);
					bankCardHint.setVisibility(View.GONE);
					bankCard.requestFocus();
					AndroidUtil.showSoftInput(BundDiscountActivity.this);
					dialog.dismiss();
				}
			}
		});

		dialog.setInfo(view);
		dialog.setPadding(6, 0, 7, 13);
		dialog.setTitle("选择银行卡");
		dialog.show();
	}
}
