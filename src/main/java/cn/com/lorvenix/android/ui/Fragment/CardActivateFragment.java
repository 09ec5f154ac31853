/*
 * Lists the current user's cards awaiting activation for the current city, with loading, empty and
 * error states over the list. doInit shows a progress panel and sends the first request to the
 * card logic; results come back as events 4 to 7 through onNotify, which runs onLogicEventUI on
 * the main thread. Success replaces the list, while a failure keeps any earlier list with a toast
 * or otherwise shows an error panel whose retry button calls refresh. Tapping a row opens
 * ConfirmActivateCardActivity for a result, and result code 100 finishes the host activity.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CardLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ConfirmActivateCardActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.ActivateCardAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.CardInfo;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * 激活的票券页面
 */
public class CardActivateFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private LinearLayout mError;
    private View mRefesh;
    private LinearLayout mProgress;
    private TextView mMsg;
    private PullToRefreshListView2 cardList;
    private ActivateCardAdapter cardActivateAdapter;
    private TextView percent;
	/**
	 * Also the sender compared in onLogicEventUI, so events from other logic objects are ignored.
	 */
	private CardLogic cardLogic = LogicMgr.getCardLogic();
	/**
	 * Last list delivered by event 4; later failure events redisplay it, and onItemClick indexes
	 * into it.
	 */
	private ArrayList<CardInfo> CardInfoList;
	/**
	 * Read once in doInit and reused for retries and pull-to-refresh.
	 */
	private String currentCity = "";
	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] args) {
		if (sender == cardLogic) {
			// Every card-logic event stops the pull-to-refresh animation, whatever its id.
			cardList.onRefreshComplete();
			 // Event 4 carries the list in args[1]; a null or empty list shows the empty message
			 // instead.
			 if (eventId == 4) {
				 normal();
				 CardInfoList = (ArrayList<CardInfo>) args[1];
				if (CardInfoList != null
						&& CardInfoList.size() != 0) {
					cardActivateAdapter.setList(CardInfoList);
				} else {
					empty("暂无数据");
				}
			} else if (eventId == 5) {
				// Event 5 with data already loaded keeps the old list and toasts; with nothing
				// loaded the error panel with retry appears. Event 7 follows the same rule with a
				// network message, and event 6 shows the old list or the empty message without a
				// toast.
				if (CardInfoList != null
						&& CardInfoList.size() != 0) {
					normal();
					cardActivateAdapter.setList(CardInfoList);
					toast("获取数据失败");
				} else {
					error("获取数据失败");
				}
			} else if (eventId == 6) {
				if (CardInfoList != null && CardInfoList.size() != 0) {
					normal();
					cardActivateAdapter.setList(CardInfoList);
				} else {
					empty("暂无数据");
				}
			} else if (eventId == 7) {
				if (CardInfoList != null && CardInfoList.size() != 0) {
					normal();
					cardActivateAdapter.setList(CardInfoList);
					toast("网络连接失败");
				} else {
					error("网络连接失败");
				}
			}

		}

	}
    
    @Override
	protected void addInterestedThing() {
		// Subscribes to exactly the four ids that onLogicEventUI handles.
		cardLogic
				.addListener(
						this,
						new int[] {
								4,
								5,
								6,
								7 });
	}
	
	@Override
	protected void deleteInterestedThing() {
		cardLogic.removeListener(this);
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_card_activate;
	}

	@Override
	public void doFindView() {
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.reget);
		mMsg = (TextView) findViewById(R.id.msg);
		percent = (TextView) findViewById(R.id.percent);
	}
	public void loading() {
		removeError();
		// Starts at 10%, the same value the animation thread in unLoading starts from.
		percent.setText("10%");
		mProgress.setVisibility(View.VISIBLE);
	}
	public void empty(String msg) {
		// Unlike error, the message is shown and the retry view hidden, so an empty result offers
		// no retry.
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
		mMsg.setText(msg);
	}
	
	public void error(String message) {
        unLoading();
        mMsg.setVisibility(View.GONE);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
        // The retry view calls refresh through onClick; the message argument is not displayed.
        mRefesh.setOnClickListener(this);
    }
	public void refresh() {
		loading();
		cardLogic.getCardOrderList(getUser().getmId(), getUser()
				.getmUserPhone(),currentCity);
	}
    public void removeError() {
        mError.setVisibility(View.GONE);
    }

    public void normal() {
        unLoading();
        removeError();
    }
    /**
     * When the panel is visible, a background thread wakes every 20 ms and posts a random 0 to 9
     * step to the main thread until pc reaches 100, then hides the panel; from 10 at an average
     * step of 4.5 that is about 20 ticks, roughly 400 ms. Any runnable that lands after 100 just
     * clamps to 100 again.
     */
    public void unLoading() {
        if (mProgress.getVisibility() == View.VISIBLE) {
            // animate the percentage up to 100% before hiding the progress view
            new Thread(){
                int pc = 10;
                boolean flag = true;
                @Override
                public void run() {
                    while (flag) {
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int dis = new Random().nextInt(10);
                                pc += dis;
                                if(pc>=100){
                                    pc = 100;
                                    flag = false;
                                }
                                percent.setText(pc+"%");
                                if(pc>=100){
                                    mProgress.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }.start();
        }else{
            // Panel already hidden: clear the error view and hide the progress panel at once.
            removeError();
            mProgress.setVisibility(View.GONE);
        }
    }
    
	@Override
	public void doInit() {
		// Because events reach onLogicEventUI through a post to the main looper, cardList and the
		// adapter below are assigned before any result is handled.
		loading();
		currentCity = HomeActivity.getCurrentCity();
		cardLogic.getCardOrderList(getUser().getmId(), getUser()
				.getmUserPhone(),currentCity);
		mRefesh.setOnClickListener(this);
		cardList = (PullToRefreshListView2) findViewById(R.id.cardlist);
		cardActivateAdapter = new ActivateCardAdapter(getActivity(), cardList);
		cardList.setAdapter(cardActivateAdapter);
		cardList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh skips loading(), so the progress panel stays hidden during these
				// requests.
				cardLogic.getCardOrderList(getUser().getmId(), getUser()
						.getmUserPhone(), currentCity);
			}
		});
		cardList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
        if(v==mRefesh){
            refresh();     
        }
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves this screen as it is.
		if (resultCode == 100) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the pull-to-refresh header
		CardInfo info = CardInfoList.get(position - 1);
		// The selected card is copied into a TicketInfo and sent with its code and a flag marking
		// the list origin; request code 100 pairs with onActivityResult.
		if (info != null) {
			TicketInfo ticketInfo = new TicketInfo();
			ticketInfo.setMobileNo(info.getmOrderPhone());
			ticketInfo.setCardType(info.getmCardTypeName());
			ticketInfo.setTicketKindName(info.getmCardName());
			ticketInfo.setPoints(info.getmTotal());
			ticketInfo.setMobileNo(info.getmOrderPhone());
			Intent intent = new Intent(getActivity(),
					ConfirmActivateCardActivity.class);
			intent.putExtra("cardInfo", ticketInfo);
			intent.putExtra("cardCode", info.getmCodeValue());
			intent.putExtra("fromActivateList", true);
			startActivityForResult(intent, 100);
		}
	}
}
