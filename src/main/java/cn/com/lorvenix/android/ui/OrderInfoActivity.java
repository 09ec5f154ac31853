/*
 * Shows one order's details and lets the user pay for it or delete it. doInit fills the fields
 * from the Intent extras, then asks the order logic for the order by id. When event 26 arrives,
 * onLogicEventUI replaces the fields and sets the state label, the e-ticket code list and the pay
 * button's visibility, all from the returned TicketInfo. Deleting goes through a confirmation
 * dialog and a progress dialog, then waits for reply 29 or 30 for this order id. Paying hands the
 * order's fields to PayActivity and closes this page, so toPay depends on mOrder having been set
 * by event 26.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

/**
 * 订单详情：订单信息和电子票消费码，待支付的订单可以去支付，也可以删除订单。
 * The extras it was opened with ("mId" is the order id) are shown at once; the order-logic
 * details replace them when event 26 arrives with the order and its e-ticket codes.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts as the "mId" extra and is replaced by the received order's own id on event 26; both
	 * the delete request and the filter on delete replies use it.
	 */
	private String mOrderId;
	/** 订单详情，event 26 之后才有值 */
	private TicketInfo mOrder;

	/**
	 * Filled by show(), from the extras first and from the order once it arrives.
	 */
	private TextView mKindName, mState, mCinemaName, mPartner, mPrice, mBuyCount, mTotalPrice, mMobile,
			mValidity, mDesc;
	/**
	 * Rebuilt by showCodes on each event 26.
	 */
	private LinearLayout mCodes;
	private View mPay;

	@Override
	protected void addInterestedThing() {
		// 26/27: order detail, 29/30: delete order
		LogicMgr.getOrderLogic().addListener(this, 26, 27, 29, 30);
	}

	@Override
	protected void deleteInterestedThing() {
		// Drops every event this screen registered for in addInterestedThing.
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		// The title bar views are not declared here; they come from BaseActivity.
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mKindName = (TextView) findViewById(R.id.order_info_kind_name);
		mState = (TextView) findViewById(R.id.order_info_state);
		mCinemaName = (TextView) findViewById(R.id.order_info_cinema_name);
		mPartner = (TextView) findViewById(R.id.order_info_partner);
		mPrice = (TextView) findViewById(R.id.order_info_price);
		mBuyCount = (TextView) findViewById(R.id.order_info_buy_count);
		mTotalPrice = (TextView) findViewById(R.id.order_info_total_price);
		mMobile = (TextView) findViewById(R.id.order_info_mobile);
		mValidity = (TextView) findViewById(R.id.order_info_validity);
		mDesc = (TextView) findViewById(R.id.order_info_desc);
		mCodes = (LinearLayout) findViewById(R.id.order_info_codes);
		mPay = findViewById(R.id.order_info_pay);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("订单详情");
		mTitleRightButton.setText("删除");
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		mPay.setOnClickListener(this);

		Intent intent = getIntent();
		// If the extra is missing this is null, and null is what the detail request receives.
		mOrderId = intent.getStringExtra("mId");
		// 会员卡订单没有影院
		if (intent.getBooleanExtra("fromCard", false)) {
			mCinemaName.setVisibility(View.GONE);
		}
		// Fills the page from the extras while the detail request is still running. The phone
		// number is read under the key "mmobile" exactly as written.
		show(intent.getStringExtra("kindName"), intent.getStringExtra("cinemaName"), intent.getStringExtra("partner"),
				intent.getStringExtra("price"), intent.getStringExtra("buyCount"), intent.getStringExtra("totalPrice"),
				intent.getStringExtra("mmobile"), intent.getStringExtra("failTime"), intent.getStringExtra("desc"));
		// The answer comes back in onLogicEventUI as event 26 on success or event 27 on failure.
		LogicMgr.getOrderLogic().getOrderInfo(mOrderId);
	}

	/**
	 * Only the plain text fields are set here; the state label, the codes and the pay button are
	 * set only on event 26.
	 */
	private void show(String kindName, String cinemaName, String partner, String price, String buyCount,
			String totalPrice, String mobile, String validity, String desc) {
		mKindName.setText(AndroidUtil.null2empty(kindName));
		mCinemaName.setText("影院：" + AndroidUtil.null2empty(cinemaName));
		mPartner.setText("商家：" + AndroidUtil.null2empty(partner));
		mPrice.setText("单价：￥" + AndroidUtil.null2zero(price));
		mBuyCount.setText("数量：" + AndroidUtil.null2zero(buyCount) + "张");
		mTotalPrice.setText("总价：￥" + AndroidUtil.null2zero(totalPrice));
		mMobile.setText("手机号：" + AndroidUtil.null2empty(mobile));
		mValidity.setText("有效期：" + AndroidUtil.null2empty(validity));
		mDesc.setText(AndroidUtil.null2empty(desc));
	}

	/**
	 * Labels as in the order list; an unknown state is shown as it came.
	 */
	private String stateText(String state) {
		// Several raw states share one label: "payed" and "paying" both show 正在处理, and "refund"
		// shows 交易成功 while "refunded" shows 已退款. A null state matches none of these and comes back
		// through null2empty.
		if ("timeout".equals(state)) {
			return "已过期";
		} else if ("canceled".equals(state) || "pending".equals(state)) {
			return "未支付";
		} else if ("processing".equals(state) || "payed".equals(state) || "paying".equals(state)) {
			return "正在处理";
		} else if ("used".equals(state) || "success".equals(state) || "refund".equals(state)) {
			return "交易成功";
		} else if ("refunded".equals(state)) {
			return "已退款";
		}
		return AndroidUtil.null2empty(state);
	}

	/**
	 * Each ticket becomes one TextView. For example, code "A1" with stutas "used" and an empty
	 * date gives 消费码：A1（已使用） on a single line.
	 */
	private void showCodes(ArrayList<TicketInfo.Ticket> codes) {
		// Clears the old rows first, so a second event 26 does not list the same codes twice.
		mCodes.removeAllViews();
		for (TicketInfo.Ticket ticket : codes) {
			TextView code = new TextView(this);
			String text = "消费码：" + ticket.code;
			if ("used".equals(ticket.stutas)) {
				text += "（已使用）";
			}
			if (ticket.date != null && ticket.date.length() > 0) {
				text += "\n有效期至：" + ticket.date;
			}
			code.setText(text);
			mCodes.addView(code);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		if (eventId == 26) {
			// params[0] is the order and params[1] is its ticket list; the cast on params[1] is
			// unchecked.
			mOrder = (TicketInfo) params[0];
			// Later deletes and reply filtering use the id the server returned.
			mOrderId = mOrder.getId();
			show(mOrder.getTicketKindName(), mOrder.getCinemaName(), mOrder.getPartner(), mOrder.getTicketPrice(),
					mOrder.getBuyCount(), mOrder.getTotalPrice(), mOrder.getMobileNo(), mOrder.getValidity(),
					mOrder.getTicketDesc());
			mState.setText(stateText(mOrder.getOrderState()));
			showCodes((ArrayList<TicketInfo.Ticket>) params[1]);
			// 只有待支付的订单可以去支付
			mPay.setVisibility("pending".equals(mOrder.getOrderState()) ? View.VISIBLE : View.GONE);
		} else if (eventId == 27) {
			toast("获取订单详情失败");
		} else if (eventId == 29 || eventId == 30) {
			// Both carry the order id; a reply for another order is not ours.
			if (!String.valueOf(params[0]).equals(mOrderId)) {
				return;
			}
			// The progress dialog is closed only for a reply about this order, so it stays up
			// until that reply arrives.
			closeProgressDialog();
			if (eventId == 29) {
				toast("订单已删除");
				// The deleted order cannot be shown any longer, so the page closes.
				finish();
			} else {
				toast("删除订单失败");
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_info;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the three views this screen listens on.
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == mTitleRightButton) {
			confirmDelete();
		} else if (v == mPay) {
			toPay();
		}
	}

	private void confirmDelete() {
		// LorvenixDialog buttons only call their listeners, so each listener below dismisses the
		// dialog itself.
		final LorvenixDialog dialog = new LorvenixDialog(this);
		dialog.setTitle("删除订单");
		dialog.setInfo("删除后订单不再显示，确定删除？");
		dialog.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Stays up until reply 29 or 30 arrives for this order id.
				showProgressDialog("正在删除...");
				// The single order id is passed to delOrderList.
				LogicMgr.getOrderLogic().delOrderList(mOrderId);
			}
		});
		dialog.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens PayActivity for this pending order: "orderInfo" makes it pay the existing order, and
	 * min = max = the ordered count keeps the count fixed.
	 */
	private void toPay() {
		// Every value comes from mOrder, which is set only by event 26.
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("orderId", mOrder.getId());
		intent.putExtra("orderInfo", AndroidUtil.null2empty(mOrder.getGoodsInfo()));
		intent.putExtra("fromOrderList", true);
		intent.putExtra("cinemaId", mOrder.getCinemaId());
		intent.putExtra("cinemaName", mOrder.getCinemaName());
		intent.putExtra("price", mOrder.getTicketPrice());
		intent.putExtra("kindId", mOrder.getTicketKind());
		intent.putExtra("coupId", mOrder.getCoupId());
		intent.putExtra("kindName", mOrder.getTicketKindName());
		intent.putExtra("partner", mOrder.getPartner());
		intent.putExtra("max", mOrder.getBuyCount());
		intent.putExtra("min", mOrder.getBuyCount());
		intent.putExtra("orderType", mOrder.getOrderType());
		intent.putExtra("title", mOrder.getTitle());
		intent.putExtra("buyCount", mOrder.getBuyCount());
		intent.putExtra("mobileNo", mOrder.getMobileNo());
		intent.putExtra("serviceCharge", mOrder.getServiceCharge());
		intent.putExtra("refundable", mOrder.getRefundable());
		intent.putExtra("totalPrice", mOrder.getTotalPrice());
		intent.putExtra("tips", mOrder.getTips());
		intent.putExtra("ticketDesc", mOrder.getTicketDesc());
		intent.putExtra("voucherable", mOrder.getVoucherable());
		intent.putExtra("validity", mOrder.getValidity());
		intent.putExtra("voucherCode", mOrder.getVouchercode());
		intent.putExtra("voucherAmount", mOrder.getVoucherAmount());
		startActivity(intent);
		// Closes this page once PayActivity has started, so going back from payment does not
		// return to this screen.
		finish();
	}
}
