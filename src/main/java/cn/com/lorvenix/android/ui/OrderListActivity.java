/*
 * Shows a pull-to-refresh list of ticket orders and opens a detail screen for a tapped order.
 * Every list request goes through LogicMgr.getOrderLogic().getOrderList(): the first load, a
 * pull-down, the base-class onRefresh, and a return from the detail screen. The answer arrives
 * later in onLogicEventUI. That method ends the pull animation, then either shows the new orders
 * or falls back to the orders kept in payList. The progress and error panels are toggled by
 * loading, unLoading, error, empty and removeError.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.OrderListAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView2 listView;
	private OrderListAdapter ticketAdapter;
	/**
	 * Holds a copy of the last successful order list, so that a later failure event can still show
	 * those orders.
	 */
	ArrayList<TicketInfo> payList = new ArrayList<TicketInfo>();
	/**
	 * The value 0 is used both as the request code for the detail screen and as the result code
	 * that triggers a reload.
	 */
	private int RESULT_CODE_PAID = 0;

	private LinearLayout mProgress;
	private LinearLayout mError;
	private View mRefesh;
	private TextView mMsg;
	private TextView percent;

	@Override
	protected void addInterestedThing() {
		// Events 0, 1 and 28 are the ones handled in onLogicEventUI; the listener is removed again
		// in deleteInterestedThing.
		LogicMgr.getOrderLogic().addListener(this, 0, 1, 28);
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

		listView = (PullToRefreshListView2) findViewById(R.id.ticket_list_view);
		listView.setVerticalScrollBarEnabled(true);

		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.reget);
		mRefesh.setOnClickListener(this);
		mMsg = (TextView) findViewById(R.id.msg);
		percent = (TextView) findViewById(R.id.load_percent);
	}

	@Override
	public void doInit() {
		// The loading layout stays up until the first order event switches the layout.
		switchLayout(Layout.LOADING);
		mTitleContent.setText("我的电影票");
		mTitleLeftButton.setOnClickListener(this);
		
		ticketAdapter = new OrderListAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(ticketAdapter);
		
		listView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			public void onRefresh() {
				LogicMgr.getOrderLogic().getOrderList();
			}
		});

		// This is the initial request; its result comes back asynchronously as an order event.
		LogicMgr.getOrderLogic().getOrderList();
	}

	/**
	 * Shows the message text but hides the retry view, so the user has nothing to retry from this
	 * panel.
	 */
	public void empty(String msg) {
		mMsg.setVisibility(View.VISIBLE);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
		mMsg.setText(msg);
	}

	/**
	 * Hides the progress and message views and shows the retry view, whose click is routed to
	 * onClick.
	 */
	public void error() {
		unLoading();
		mMsg.setVisibility(View.GONE);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取布局
	 */
	protected int getContentView() {
		return R.layout.fragment_order_list;
	}

	public void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list whenever the detail screen returns result code 0, the value held in
		// RESULT_CODE_PAID.
		if (resultCode == RESULT_CODE_PAID) {
			LogicMgr.getOrderLogic().getOrderList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_button) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is one less than the list position; for example, tapping the row at
		// position 1 reads adapter item 0. Only a non-null item opens the detail screen.
		TicketInfo info = ticketAdapter.getItem(position - 1);
		if (info != null) {
			Intent intent = new Intent(this, OrderInfoActivity.class);
			intent.putExtra("mId", info.getId());
			intent.putExtra("mmobile", info.getMobileNo());
			intent.putExtra("cinemaId", info.getCinemaId());
			intent.putExtra("price", info.getTicketPrice());
			intent.putExtra("kind", info.getTicketKind());
			intent.putExtra("coupId", info.getCoupId());
			intent.putExtra("kindName", info.getTicketKindName());
			intent.putExtra("buyCount", info.getBuyCount());
			intent.putExtra("failTime", info.getValidity());
			intent.putExtra("desc", info.getTicketDesc());
			intent.putExtra("totalPrice", info.getTotalPrice());
			intent.putExtra("partner", info.getPartner());
			intent.putExtra("cinemaName", info.getCinemaName());
			// The flag extra is always "paid"; fromCard is added only when the order type is
			// "card".
			intent.putExtra("flag", "paid");
			if("card".equals(info.getOrderType())){
				intent.putExtra("fromCard", true);
			}
			startActivityForResult(intent, RESULT_CODE_PAID);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		// Runs first, so the pull animation stops on every event, including ids this method does
		// not handle.
		listView.onRefreshComplete();

		if (eventId == 0) {
			switchLayout(Layout.NORMAL);
			// Event 0 carries the orders in args[0]; they are copied into payList rather than
			// keeping the caller's list.
			ArrayList<TicketInfo> orderList = (ArrayList<TicketInfo>) args[0];
			payList.clear();
			payList.addAll(orderList);
			setOrderList(payList);
		} else if (eventId == 1 || eventId == 28) {
			// On event 1 or 28 with no kept orders, shows the empty layout with a failure text and
			// true as the extra flag. Otherwise it redisplays the kept orders.
			if (payList == null || payList.size() == 0) {
				switchLayout(Layout.EMPTY, "获取数据失败", true);
			} else {
				switchLayout(Layout.NORMAL);
				setOrderList(payList);
			}
		}
	}

	@Override
	protected void onRefresh() {
		LogicMgr.getOrderLogic().getOrderList();
	}

	public void removeError() {
		mError.setVisibility(View.GONE);
	}

	public void setOrderList(ArrayList<TicketInfo> list) {
		unLoading();
		switchLayout(Layout.NORMAL);
		// A null or zero-size list replaces the NORMAL layout set just above with the empty layout
		// and the no-order string.
		if (list == null || list.size() == 0) {// 返回为空
			switchLayout(Layout.EMPTY, getResources().getString(R.string.no_order), false);
		} else {
			// The adapter receives payList itself, so later changes to payList are picked up on
			// the next notify.
			ticketAdapter.setTicketList(list);
			ticketAdapter.notifyDataSetChanged();
		}
	}

	public void unLoading() {
		mProgress.setVisibility(View.GONE);
	}

}
