/*
 * Shows the user's activated bank cards in a pull-to-refresh list whose header holds a total
 * score. It requests the list from CardLogic in doInit, on a pull and from the retry view. Results
 * arrive as events 4 to 7 through onLogicEventUI, which switches between the progress, empty,
 * error and list states. Event 4 is the only one that stores a new list; events 5 to 7 reuse the
 * last stored list if there is one. Hiding progress runs a short animated percentage counter on a
 * background thread that posts to the main looper.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CardLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.ActivatedCardAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.BankCardInfo;

import java.util.ArrayList;
import java.util.Random;

public class CardActivatedFragment extends BaseFragment implements View.OnClickListener {
	private CardLogic cardLogic = LogicMgr.getCardLogic();
	/**
	 * Read once in doInit and reused by every later refresh, so a city change only takes effect
	 * when this fragment is initialised again.
	 */
	private String currentCity = "";
	private PullToRefreshListView2 cardList;
	private ActivatedCardAdapter cardActivatedAdapter;
	/**
	 * Set only by event 4 (from data[0]); the failure and no-data events fall back to it so that
	 * earlier results stay on screen.
	 */
	private ArrayList<BankCardInfo> bankCardList;
	private TextView scoreNum;
	private LinearLayout mError, mProgress;
	private View mRefesh;
	private TextView mMsg, percent;

	public CardActivatedFragment() {
	}

	private View initHead() {
		// The header is inflated without a parent; only the score view is kept so that events can
		// fill it later.
		View headView = inflater.inflate(
				R.layout.view_my_card_activated_head, null);
		scoreNum = (TextView) headView.findViewById(R.id.total_score);
		return headView;
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to exactly the event ids handled in onLogicEventUI; deleteInterestedThing
		// removes the subscription again.
		cardLogic.addListener(this, 4, 5, 6, 7);
	}

	@Override
	protected void deleteInterestedThing() {
		cardLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.reget);
		mMsg = (TextView) findViewById(R.id.msg);
		percent = (TextView) findViewById(R.id.percent);
	}

	@Override
	public void doInit() {
		// Progress must be visible before the request, because unLoading only animates the counter
		// when the progress view is showing.
		loading();
		currentCity = HomeActivity.getCurrentCity();
		cardLogic.getCardOrderList(this.getUser().getmId(), this.getUser()
				.getmUserPhone(), currentCity);
		mRefesh.setOnClickListener(this);
		cardList = (PullToRefreshListView2) findViewById(R.id.cardlist);
		cardActivatedAdapter = new ActivatedCardAdapter(getActivity(), cardList);
		// On older Android versions a header must be added before setAdapter, so this order
		// matters.
		cardList.addHeaderView(initHead());
		cardList.setAdapter(cardActivatedAdapter);
		cardList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				cardLogic.getCardOrderList(getUser().getmId(), getUser()
						.getmUserPhone(), currentCity);
			}
		});
	}

	public void empty(String message) {
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		// Empty state: the message is shown and the retry view is hidden.
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
		mMsg.setText(message);
	}

	public void error(String str) {
		unLoading();
		// Error state: only the retry view is shown, with no message text.
		mMsg.setVisibility(View.GONE);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
		mRefesh.setOnClickListener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_card_activate;
	}

	public void loading() {
		removeError();
		// Resets the text to the counter's start value used in unLoading.
		percent.setText("10%");
		mProgress.setVisibility(View.VISIBLE);
	}

	public void normal() {
		unLoading();
		removeError();
	}
	@Override
	public void onClick(View v) {
		if (v == mRefesh) {
			refresh();
		}
	}

	@Override
	public void onLogicEventUI(Object source, int eventId, Object[] data) {
		if (source == cardLogic) {
			// Called for every event so that the pull indicator always stops, whatever the
			// outcome.
			cardList.onRefreshComplete();
			if (eventId == 4) {
				normal();
				bankCardList = (ArrayList<BankCardInfo>) data[0];
				if (bankCardList == null || bankCardList.size() == 0) {
					empty("暂无数据");
				} else {
					cardActivatedAdapter.setList(bankCardList);
					scoreNum.setText(AndroidUtil.null2zero(bankCardList.get(0)
							.getmTotalScore()));
				}
			} else if (eventId == 5) {
				// Event 5: with no earlier list the error screen shows; otherwise the old list is
				// kept and only a toast reports the failure.
				if (bankCardList == null || bankCardList.size() == 0) {
					error("获取数据失败");
				} else {
					normal();
					cardActivatedAdapter.setList(bankCardList);
					scoreNum.setText(AndroidUtil.null2zero(bankCardList.get(0)
							.getmTotalScore()));
					toast("获取数据失败");
				}
			} else if (eventId == 6) {
				// Event 6 shows the empty message when no earlier list exists.
				if (bankCardList == null || bankCardList.size() == 0) {
					empty("暂无数据");
				} else {
					normal();
					cardActivatedAdapter.setList(bankCardList);
					scoreNum.setText(AndroidUtil.null2zero(bankCardList.get(0)
							.getmTotalScore()));
				}
			} else if (eventId == 7) {
				// Event 7 works like event 5 but with a network message.
				if (bankCardList == null || bankCardList.size() == 0) {
					error("网络连接失败");
				} else {
					normal();
					cardActivatedAdapter.setList(bankCardList);
					scoreNum.setText(AndroidUtil.null2zero(bankCardList.get(0)
							.getmTotalScore()));
					toast("网络连接失败");
				}
			}
		}
	}

	public void refresh() {
		loading();
		cardLogic.getCardOrderList(this.getUser().getmId(), this.getUser()
				.getmUserPhone(), currentCity);
	}

	public void removeError() {
		mError.setVisibility(View.GONE);
	}

	/**
	 * If progress is showing, a thread posts a step every 20 ms that adds a random 0 to 9 to pc,
	 * which starts at 10. At an average of 4.5 per step, about 20 steps (roughly 400 ms) reach
	 * 100, where pc is clamped and progress is hidden. pc and flag change only inside the posted
	 * runnable, on the main thread.
	 */
	public void unLoading() {
		if (mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {
				int pc = 10;
				boolean flag = true;

				public void run() {
					while (flag) {
						try {
							sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								pc += new Random().nextInt(10);
								if (pc >= 100) {
									flag = false;
									pc = 100;
								}
								percent.setText(pc + "%");
								if (pc >= 100) {
									mProgress.setVisibility(View.GONE);
								}
							}
						});
					}
				};
			}.start();
		} else {
			// Progress is already hidden, so the state is cleared at once without any animation.
			removeError();
			mProgress.setVisibility(View.GONE);
		}

	}

}
