/*
 * Shows one membership-card order and lets the user start activating each of its codes. doInit
 * reads the "orderId" extra, asks the order logic for that order and shows the loading layout. The
 * answer arrives in onLogicEventUI, where event 26 fills the list header through updatePage and
 * builds one row per ticket through initCode, and any other event shows an error layout.
 * Pull-to-refresh and onRefresh repeat the same request with the stored id, and doInit uses views
 * that doFindView looks up, so doFindView must run first.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.LorveNixBulletinAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

/**
 * 会员卡激活页面
 */
public class ActivateCardActivity extends BaseActivity implements View.OnClickListener {

	private View activateHeader;
	private PullToRefreshListView2 activateList;
	private TextView orderId;
	private TextView cardType;
	private TextView goodsName;
	private TextView cardNum;
	private TextView totalPrice;
	private LinearLayout activateCodeLayout;
	private LorveNixBulletinAdapter lorvenixBulletinAdapter;
	private String cardOrderId;
	/**
	 * Order from the latest event 26; the activation buttons read this field when clicked, so they
	 * pass the most recently loaded order.
	 */
	TicketInfo cardInfo;

	@Override
	protected int getContentView() {
		return R.layout.activity_activate_card;
	}

	@Override
	protected void addInterestedThing() {
		// Only events 26 and 27 reach onLogicEventUI; 26 carries the order and its tickets, and
		// every other event is handled as a failure.
		LogicMgr.getOrderLogic().addListener(this, 26, 27);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		activateList = (PullToRefreshListView2) findViewById(R.id.activate_listview);
		initHeader();
		// The header is added before doInit calls setAdapter, the order older ListView versions
		// require for header views.
		activateList.addHeaderView(activateHeader);
		activateList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {

			@Override
			public void onRefresh() {
				LogicMgr.getOrderLogic().getOrderInfo(cardOrderId);
			}
		});
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
	}

	private void initHeader() {
		activateHeader = inflater.inflate(R.layout.item_activate_card_head, null);
		orderId = (TextView) activateHeader.findViewById(R.id.order_id);
		cardType = (TextView) activateHeader.findViewById(R.id.card_type);
		goodsName = (TextView) activateHeader.findViewById(R.id.card_name);
		cardNum = (TextView) activateHeader.findViewById(R.id.card_num);
		totalPrice = (TextView) activateHeader.findViewById(R.id.card_total_price);
		activateCodeLayout = (LinearLayout) activateHeader.findViewById(R.id.activate_code_layout);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("会员卡激活");
		mTitleLeftButton.setOnClickListener(this);
		cardOrderId = getIntent().getStringExtra("orderId");
		// Without the extra nothing is requested here, and the loading layout set below stays
		// until an event arrives.
		if (cardOrderId != null) {
			LogicMgr.getOrderLogic().getOrderInfo(cardOrderId);
		}
		lorvenixBulletinAdapter = new LorveNixBulletinAdapter(this, activateList);
		activateList.setAdapter(lorvenixBulletinAdapter);
		switchLayout(Layout.LOADING);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		// Ends the refresh animation for every event, success or failure, so the list never stays
		// in its refreshing state.
		activateList.onRefreshComplete();
		if (eventId == 26) {
			switchLayout(Layout.NORMAL);
			cardInfo = (TicketInfo) args[0];
			@SuppressWarnings("unchecked")
			ArrayList<TicketInfo.Ticket> tickets = (ArrayList<TicketInfo.Ticket>) args[1];
			if (cardInfo != null) {
				updatePage(cardInfo);
				if (tickets != null) {
					initCode(tickets);
				}
			} else {
				switchLayout(Layout.EMPTY, "订单不存在", true);
			}

		} else {
			switchLayout(Layout.EMPTY, "无法获取该订单的详细信息，请联系客服。", true);
		}
	}

	private void updatePage(TicketInfo cardInfo) {
		orderId.setText(cardInfo.getId());
		cardType.setText(cardInfo.getCardType());
		goodsName.setText(cardInfo.getTicketKindName());
		String buyCount = cardInfo.getBuyCount();
		// A missing or blank count becomes "0", so the header reads "0张" rather than the unit
		// alone.
		if(buyCount == null || buyCount.equals("")){
			buyCount = "0";
		}
		cardNum.setText(buyCount + "张");
		String price = cardInfo.getTotalPrice();
		if(price == null || price.equals("")){
			price = "0";
		}
		totalPrice.setText("¥" + price);
	}

	private void initCode(ArrayList<TicketInfo.Ticket> tickets) {
		// Clearing first keeps a refresh from appending a second set of code rows.
		activateCodeLayout.removeAllViews();
		int size = tickets.size();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.view_activate_code, null);
			TextView code = (TextView) view.findViewById(R.id.activate_code);
			TextView btn = (TextView) view.findViewById(R.id.activate_btn);
			final TicketInfo.Ticket ticket = tickets.get(i);
			String codeText = ticket.code;
			// A ticket without a code gets a disabled button and placeholder text, so only rows
			// with a code can open the confirmation screen.
			if (codeText != null && !codeText.equals("")) {
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LorveNixApplication.getApplictionContext(), ConfirmActivateCardActivity.class);
						intent.putExtra("cardInfo", cardInfo);
						// ticket is a new final variable on each loop pass, so each button sends
						// its own row's code.
						intent.putExtra("cardCode", ticket.code);
						startActivity(intent);
					}
				});
			} else {
				btn.setEnabled(false);
				codeText = "无";
			}
			code.setText(codeText);
			activateCodeLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	protected void onRefresh() {
		// Same request as the pull-to-refresh listener, reusing the id read in doInit.
		LogicMgr.getOrderLogic().getOrderInfo(cardOrderId);
	}
}
