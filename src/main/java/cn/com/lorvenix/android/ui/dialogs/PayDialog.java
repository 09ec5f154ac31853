/*
 * Lets the user pick one of six payment rows and confirm the choice. Tapping a row turns its check
 * box on and every other box off, and stores the row's view id as the pay type. The first button
 * passes that id to the registered PayListener and closes the dialog; the second button only
 * closes it. The card row is shown and preselected only when the constructor flag is true;
 * otherwise it is hidden and the weixin row is preselected.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {
	private View contentView;
	private PayListener mClickListener;
	/**
	 * Holds the view id of the selected row, such as R.id.pay_qq, rather than a position; this id
	 * is what onPayChannleClick receives.
	 */
	private int mPayType;
	private TextView title;

	private LinearLayout alipayClient;

	private LinearLayout alipayWeb;

	private LinearLayout qqPay;

	private LinearLayout bankPay;

	private LinearLayout taoyingCard;

	private Context context;
	private LinearLayout weixin;

	public PayDialog(Context context , boolean showTaoyingCard) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(R.layout.pay_dialog);
		getWindow().setFlags(33280, 33280);
		this.setCanceledOnTouchOutside(true);
		contentView = (RelativeLayout) findViewById(R.id.relativelayout_dialog_view);
		title = (TextView) findViewById(R.id.dialog_title);
		init(showTaoyingCard);
	}

	/**
	 * Each option row must contain a child with id check_box_text, because initCheckBox and
	 * setCheckView look it up in every row.
	 */
	private void init(boolean showTaoyingCard) {
		alipayClient = (LinearLayout) findViewById(R.id.pay_client);

		alipayWeb = (LinearLayout) findViewById(R.id.pay_ali_web);

		qqPay = (LinearLayout) findViewById(R.id.pay_qq);

		bankPay = (LinearLayout) findViewById(R.id.pay_upcom);

		taoyingCard = (LinearLayout) findViewById(R.id.pay_taoying_card);
		
		weixin = (LinearLayout) findViewById(R.id.pay_weixin);

		alipayClient.setOnClickListener(this);

		alipayWeb.setOnClickListener(this);

		qqPay.setOnClickListener(this);

		bankPay.setOnClickListener(this);

		taoyingCard.setOnClickListener(this);
		
		weixin.setOnClickListener(this);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		// Runs only after all rows are found, since setCheckView clears the check box of every
		// row.
		if(showTaoyingCard){
			taoyingCard.setVisibility(View.VISIBLE);
			setCheckView(taoyingCard);
		}else{
			taoyingCard.setVisibility(View.GONE);
			setCheckView(weixin);
		}

	}

	private void initCheckBox() {
		taoyingCard.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
		alipayClient.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
		alipayWeb.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
		qqPay.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
		bankPay.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
		weixin.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_off);
	}

	/**
	 * Clears all six boxes before turning on the chosen one, so exactly one stays marked.
	 */
	private void setCheckView(View v) {
		mPayType = v.getId();
		initCheckBox();
		v.findViewById(R.id.check_box_text).setBackgroundResource(R.drawable.check_on);
	}

	public View getContentView() {
		return contentView;
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_client) {
			setCheckView(v);
		} else if (v.getId() == R.id.pay_ali_web) {
			setCheckView(v);
		} else if (v.getId() == R.id.pay_qq) {
			setCheckView(v);
		} else if (v.getId() == R.id.pay_upcom) {
			setCheckView(v);
		} else if (v.getId() == R.id.pay_taoying_card) {
			setCheckView(v);
		} else if (v.getId() == R.id.pay_weixin) {
			setCheckView(v);
		} else if (v.getId() == R.id.button1) {
			// Requires a listener set through setClickListener before the user confirms.
			mClickListener.onPayChannleClick(mPayType);
			this.dismiss();
		} else if (v.getId() == R.id.button2) {
			this.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (contentView != null) {
			setContentView(contentView);
		}

	}

	public void setClickListener(PayListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	/**
	 * Callback for the confirm button; payType is the view id of the row checked at that moment.
	 */
	public interface PayListener {
		public void onPayChannleClick(int payType);

	}
	
	public void setTitle(String titleStr){
		title.setText(titleStr);
	}

}
