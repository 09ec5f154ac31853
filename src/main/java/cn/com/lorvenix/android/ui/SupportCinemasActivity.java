/*
 * Shows the cinemas the order logic returns for the kind, type, goods-id flag and partner passed
 * in the launching intent. doFindView stores these extras and sends the first request while the
 * loading layout is shown, and doInit binds an adapter to the list. The result arrives later
 * through onLogicEventUI, which shows the list, an empty layout or a failure layout. The refresh
 * button and onRefresh send the same request again with the stored extras.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.SupportCinemasAdapter;

import java.util.ArrayList;

public class SupportCinemasActivity extends BaseActivity  implements View.OnClickListener {
	
	private ListView mMain;
	private SupportCinemasAdapter supportCinemasAdapter;
	/**
	 * These request parameters are read once from the intent and reused by every later request.
	 * mNeedGoodid is false when the extra is absent.
	 */
	private String mKindId;//kindid
	private String mType;
	private boolean mNeedGoodid;
	private String mParter;
	@Override
	protected void addInterestedThing() {
		// onLogicEventUI tells these two order-logic ids apart: 12 carries the cinema list, and
		// any other id is shown as a failure.
		LogicMgr.getOrderLogic().addListener(this, 12,13);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getOrderLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		switchLayout(Layout.LOADING);
		mKindId = getIntent().getStringExtra("kind");
		mType = getIntent().getStringExtra("type");
		mNeedGoodid = getIntent().getBooleanExtra("needGoodid", false);
		mParter = getIntent().getStringExtra("parter");
		LogicMgr.getOrderLogic().getTicketCinema(mKindId, mType,mNeedGoodid,mParter);
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mMain = (ListView) findViewById(R.id.cinema_list);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("支持影院");
		mTitleLeftButton.setOnClickListener(this);
		supportCinemasAdapter = new SupportCinemasAdapter(this);
		mMain.setAdapter(supportCinemasAdapter);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_supprot_cinemas;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v.getId() == R.id.refresh) { //刷新页面
			 switchLayout(Layout.LOADING);
			 // Clears the old cinemas so they are not kept while the new request is loading.
			 supportCinemasAdapter.setList(new ArrayList());
			 supportCinemasAdapter.notifyDataSetChanged();
			 LogicMgr.getOrderLogic().getTicketCinema(mKindId, mType,mNeedGoodid,mParter);
		 }
	}

	@Override
	protected void onLogicEventUI(Object observable, int eventId, Object[] args) {
		// Events from any other observable are ignored.
		if (LogicMgr.getOrderLogic() == observable) {
			if (eventId == 12) {
				ArrayList mCinemas = (ArrayList) args[0];
				// A null or empty list shows the empty layout without retry (false). A failure
				// event passes true, so that layout offers a retry.
				if (mCinemas == null || mCinemas.size() == 0) {
					switchLayout(Layout.EMPTY, "暂无数据", false);
				} else {
					switchLayout(Layout.NORMAL);
					supportCinemasAdapter.setList(mCinemas);
					supportCinemasAdapter.notifyDataSetChanged();
				}
			} else {
				switchLayout(Layout.EMPTY, "获取数据失败！", true);
			}
		}
	}
	@Override
	protected void onRefresh() {
		LogicMgr.getOrderLogic().getTicketCinema(mKindId, mType,mNeedGoodid,mParter);
	}
}
