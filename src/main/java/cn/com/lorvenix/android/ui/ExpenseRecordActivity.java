/*
 * Shows a pull-to-refresh list of expense records for one card. doInit reads the phone, bank card
 * number, card type and a point-or-count flag from the intent, takes the user id from getUser_2,
 * and asks the card logic for records. Pulling the list and onRefresh repeat that same call. Event
 * 15 delivers a list that is kept in recordInfoList. On events 16, 18 and 17, the last list, if
 * there is one, stays on screen with a toast; otherwise an empty-state message is shown.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ExpenseRecordAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.ExpenseRecordInfo;

import java.util.ArrayList;

public class ExpenseRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private ExpenseRecordAdapter recordAdapter;
	private PullToRefreshListView2 recordList;
	private String phone, bankCardNum, cardType, userId;
	private ArrayList<ExpenseRecordInfo> recordInfoList;

	/**
	 * Fields start as empty strings; any that doInit's try block does not reach before an
	 * exception keep that value.
	 */
	public ExpenseRecordActivity() {
		this.phone = "";
		this.bankCardNum = "";
		this.cardType = "";
		this.userId = "";
		this.recordInfoList = null;
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getCardLogic().addListener(this, 15, 16, 18, 17);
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
		recordList = (PullToRefreshListView2) findViewById(R.id.record_list);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("消费记录");
		mTitleLeftButton.setOnClickListener(this);

		try {
			phone = getIntent().getStringExtra("phone");
			bankCardNum = getIntent().getStringExtra("bankCardNum");
			cardType = getIntent().getStringExtra("cardType");
			String isPointOrCount = getIntent().getStringExtra("isPointOrCount");
			recordAdapter = new ExpenseRecordAdapter(this, isPointOrCount);
			// If an exception is thrown, the fields read after it keep their earlier values and
			// the stack trace is printed.
			userId = getUser_2().getmId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		recordList.setAdapter(recordAdapter);
		recordList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling the list sends the same request as the first load, with the four values
				// read in doInit.
				LogicMgr.getCardLogic().getExpenseRecord(userId, phone, bankCardNum, cardType);
			}
		});
		switchLayout(Layout.LOADING);
		LogicMgr.getCardLogic().getExpenseRecord(userId, phone, bankCardNum, cardType);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_expense_record;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] param) {
		// Runs before the id checks, so the pull indicator stops on success and failure alike.
		// Events are matched by id only; the listener is registered only on the card logic.
		recordList.onRefreshComplete();
		if (eventId == 15) {
			switchLayout(Layout.NORMAL);
			// This list is also what stays visible when a later refresh fails.
			recordInfoList = (ArrayList<ExpenseRecordInfo>) param[0];
			recordAdapter.setRecordList(recordInfoList);
		} else if (eventId == 16) {
			if (recordInfoList != null ) {
				switchLayout(Layout.NORMAL);
				recordAdapter.setRecordList(recordInfoList);
				toast("获取数据失败");
			} else {
				// With no earlier list, the failure message replaces the list as an empty state.
				switchLayout(Layout.EMPTY, "获取数据失败", true);
			}
		} else if (eventId == 18) {
			if (recordInfoList != null) {
				switchLayout(Layout.NORMAL);
				recordAdapter.setRecordList(recordInfoList);
				toast("网络连接失败");
			} else {
				switchLayout(Layout.EMPTY, "网络连接失败", true);
			}
		} else if (eventId == 17) {
			if (recordInfoList != null) {
				switchLayout(Layout.NORMAL);
				recordAdapter.setRecordList(recordInfoList);
				toast("获取数据失败");
			} else {
				// With no earlier list, event 17 shows a no-data message and, unlike the other
				// empty states, passes no third argument.
				switchLayout(Layout.EMPTY, "暂无数据");
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Same request as the first load and the pull gesture.
		LogicMgr.getCardLogic().getExpenseRecord(userId, phone, bankCardNum, cardType);
	}
}
