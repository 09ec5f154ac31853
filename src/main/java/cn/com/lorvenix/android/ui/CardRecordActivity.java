/*
 * Shows a card's cached number, phone and balance above a list of its records, which is filled one
 * page at a time through the card logic. doInit asks for the first page at offset 0. The scroll
 * listener asks for the next page, starting at the current list size, once the last row is visible
 * and hasMore is set. onLogicEventUI appends each page, recomputes hasMore and removes the footer
 * when no further page is expected. loading() shows the progress panel and unLoading() animates it
 * to 100% before hiding it, while error() and noValue() share the mError panel and differ only in
 * whether the retry view is shown.
 */
package cn.com.lorvenix.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CardLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CardRecordAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.CardRecordInfo;

import java.util.ArrayList;
import java.util.Random;

public class CardRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView cardNumber;
	private TextView phoneNumber;
	private TextView cardBalance;
	private PullToRefreshListView2 cardRecordListView;

	private CardRecordAdapter cardRecordAdapter;
	/**
	 * Holds every row loaded so far; its size is the offset for the next page request, so rows
	 * must only ever be appended here.
	 */
	private ArrayList<CardRecordInfo> mCardRecordList = new ArrayList<CardRecordInfo>();

	private String userId;

	/**
	 * Page size, used both as the request count and as the threshold that decides whether another
	 * page may exist.
	 */
	private int limit = 10;
	/**
	 * Set only after a successful page and cleared just before each load-more request, so repeated
	 * onScroll calls at the bottom cannot send a second request while one is pending.
	 */
	private boolean hasMore = false;
	private ProgressBar pProgress = null;// 加载更多的ProgressBar
	private TextView pLoadText = null;// 加载更多的text

	private View mPLoading;
	private LinearLayout mProgress;
	private TextView mMsg;
	private TextView percent;
	private View mRefesh;

	private LinearLayout mError;// 出错的layout

	@Override
	protected int getContentView() {
		return R.layout.activity_card_record;
	}

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("淘影一卡通");
		mTitleContent.setVisibility(View.VISIBLE);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		percent = (TextView) findViewById(R.id.percent_text);
		cardNumber = (TextView) findViewById(R.id.card_number);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		cardBalance = (TextView) findViewById(R.id.card_balance);
		cardRecordListView = (PullToRefreshListView2) findViewById(R.id.card_record_list);

		// Runs here so that mPLoading already exists when doInit adds it as the list footer.
		initFind();

	}

	@Override
	public void doInit() {
		mRefesh.setOnClickListener(this);

		cardRecordAdapter = new CardRecordAdapter(this);
		cardRecordListView.setAdapter(cardRecordAdapter);

		// The cached card may be null; the three header fields then keep their layout text.
		CardRecordInfo crin = LogicMgr.getCardLogic().getCardInfoForCatch();
		if (crin != null) {
			cardNumber.setText(crin.getCardNumber());
			phoneNumber.setText(crin.getPhoneNumber());
			cardBalance.setText(crin.getPoint() + "点");
		}

		// This id is passed with every record request, including load-more and retry.
		userId = getUser_2().getmId();
		cardRecordListView.addFooterView(mPLoading);

		cardRecordListView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (null != cardRecordAdapter.getCardRecordInfo()
						&& cardRecordAdapter.getCardRecordInfo().size() > 0) {

				} else {
					cardRecordListView.computeScroll();
				}
			}
		});

		cardRecordListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen, e.g. first=5, visible=6, total=11.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// Stops a short list that fits on one screen from asking for more.
					if (totalItemCount > visibleItemCount) {
						if (hasMore) {
							hasMore = !hasMore;
							LogicMgr.getCardLogic().getCardRecord(userId, mCardRecordList.size(), limit);
						}
					}
				}
			}
		});
		loading();
		LogicMgr.getCardLogic().getCardRecord(userId, 0, limit);
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getCardLogic().addListener(this, CardLogic.EVENT_GET_CARD_RECORD_SUCCESS, CardLogic.EVENT_GET_CARD_RECORD_ERROR,
				CardLogic.EVENT_GET_CARD_RECORD_NO_VALUE, CardLogic.EVENT_GET_CARD_RECORD_NO_NET);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCardLogic().removeListener(this);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		if (eventId == CardLogic.EVENT_GET_CARD_RECORD_SUCCESS) {
			// The success event is expected to carry the new page as an ArrayList in params[0].
			ArrayList<CardRecordInfo> page = (ArrayList<CardRecordInfo>) params[0];
			mCardRecordList.addAll(page);
			cardRecordAdapter.setCardRecordList(mCardRecordList);
			// A full page implies more may follow: 10 rows with limit 10 gives true, while 7 rows
			// gives false and the footer is removed below.
			hasMore = page.size() >= limit;
			unLoading();
		} else if (eventId == CardLogic.EVENT_GET_CARD_RECORD_NO_VALUE && mCardRecordList.size() == 0) {
			noValue();
		} else if (eventId != CardLogic.EVENT_GET_CARD_RECORD_NO_VALUE) {
			error();
		}
		// Since hasMore is cleared before each load-more request, a failed or empty later page
		// also lands here and removes the footer.
		if (!hasMore) {
			cardRecordListView.removeFooterView(mPLoading);
		}
	}

	private void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);
		// Starts at 10%, the same value unLoading's counter begins from.
		percent.setText("10%");
	}

	private void error() {
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * Only acts while the panel is visible; a background thread raises the shown percentage by a
	 * random 0–9 roughly every 5 ms, and the panel is hidden once it reaches 100.
	 */
	private void unLoading() {
		if (mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {
				boolean flag = true;
				int pc = 10;

				@Override
				public void run() {
					while (flag) {
						try {
							this.sleep(5);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						// Views may only be touched on the main thread, so each step is posted to
						// the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								pc = pc + (new Random().nextInt(10));
								if (pc >= 100) {
									pc = 100;
									flag = false;
								}
								percent.setText(pc + "%");
								if (pc >= 100) {
									mProgress.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * loading() already hides the error layout; this resets the panel and asks again from the
	 * records already listed.
	 */
	private void refresh() {
		loading();
		removeError();
		// With 20 rows listed, the retry asks for offset 20, limit 10.
		LogicMgr.getCardLogic().getCardRecord(userId, mCardRecordList.size(), limit);
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	// 初始化加载更多的线条脚
	public void initFind() {
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old,
				null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	public void noValue() {
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("暂无数据");
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleLeftButton) {
			finish();
		} else if (view == mRefesh) {
			refresh();
		}
	}

}
