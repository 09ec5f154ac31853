/*
 * Shows a pull-to-refresh list of TicketInfo cards loaded through the card logic, over a progress
 * panel and an error panel. doInit shows the progress panel and requests the list. onLogicEventUI
 * then either replaces the list (event 0) or, on events 1 to 3, keeps the rows already shown. If
 * nothing has been loaded yet, those events open the error or empty panel instead. unLoading
 * counts the progress text up in random steps on the main thread before hiding the panel. Tapping
 * a row opens CardInfoActivity with that card.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CardListAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;
import java.util.Random;

public class CardListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView percent;
    
    private Button btnActivate;
    private PullToRefreshListView2 cardList;
    
    private LinearLayout mProgress;
    private LinearLayout mError;
    private TextView mMsg;
    private View mRefesh;
    
    /**
     * Owned copy of the last delivered list; events 1 to 3 hand it back to the adapter so rows
     * already shown stay after a failed refresh.
     */
    private ArrayList<TicketInfo> mTicketList = new ArrayList<TicketInfo>();
    private CardListAdapter cardListAdapter;
    /**
     * Read once in doInit and used only as the "url" extra in toActivateWeb.
     */
    private String cardUrl = "";
    
    /**
     * Request code passed to startActivityForResult in toActivateWeb.
     */
    private final int ACTIVITY_REQUEST_ACTIVATE_CARD = 100;
    
    @Override
    protected void addInterestedThing() {
        // Subscribes to card-logic events 0 to 3, the ids handled in onLogicEventUI;
        // deleteInterestedThing undoes this.
        LogicMgr.getCardLogic().addListener(this, 1, 3, 2, 0);
        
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
        btnActivate = (Button) findViewById(R.id.btn_activate);
        cardList = (PullToRefreshListView2) findViewById(R.id.cardlist);
        mProgress = (LinearLayout)findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mMsg = (TextView) findViewById(R.id.msg);
        mRefesh = findViewById(R.id.reget);
        percent = (TextView)findViewById(R.id.percent_text);
    }

    @Override
    public void doInit() {
        mTitleContent.setText("会员特权");
        mTitleLeftButton.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
      
        cardListAdapter = new CardListAdapter(this);
        cardList.setAdapter(cardListAdapter);
        cardList.setOnItemClickListener(this);
        mRefesh.setOnClickListener(this);
        
        // The pull gesture asks again with false, while the first load passes true; unlike
        // onRefresh it does not show the progress panel.
        cardList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                LogicMgr.getCardLogic().getCardLists(HomeActivity.getCurrentCity(), false);
            }
        });
        
        cardUrl = LorveNixApplication.getApplictionContext().getValue("");
        // The panel must be visible before the first event arrives, because unLoading only
        // animates and hides it when it is visible.
        loading();
        LogicMgr.getCardLogic().getCardLists(HomeActivity.getCurrentCity(), true);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onClick(View v) {
        if (v == btnActivate) {

        } else if (v == mTitleLeftButton) {
            finish();
        } else if (v == mRefesh) {
            // The retry view on the error panel goes through onRefresh, which shows the progress
            // panel again.
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header
        Intent intent = new Intent(this, CardInfoActivity.class);
        // Subtracting one skips the header, so tapping the first card (position 1) passes adapter
        // item 0.
        intent.putExtra("cardInfo", cardListAdapter.getItem(position - 1));
        startActivity(intent);
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
        // Runs for every event, so the refresh header is reset on success and failure alike.
        cardList.onRefreshComplete();
        if (sender == LogicMgr.getCardLogic()) {
            switch (eventId) {
            case 0:
                unLoading();
                // params[0] is cast without checking; its contents are copied into mTicketList, so
                // the adapter keeps this activity's own list.
                ArrayList<TicketInfo> cinemaList = (ArrayList<TicketInfo>) params[0];
                mTicketList.clear();
                mTicketList.addAll(cinemaList);
                cardListAdapter.setCardList(mTicketList);

                break;
            case 2:
                // With rows already showing, the old list is kept; only a screen with no rows
                // shows the empty panel.
                if (cardListAdapter.getCount() > 0) {
                    unLoading();
                    cardListAdapter.setCardList(mTicketList);
                } else {
                    noValue();
                }
                break;
            case 3:
                if (cardListAdapter.getCount() > 0) {
                    unLoading();
                    cardListAdapter.setCardList(mTicketList);
                } else {
                    error();
                }
                break;
            case 1:

                if (cardListAdapter.getCount() > 0) {
                    unLoading();
                    cardListAdapter.setCardList(mTicketList);
                } else {
                    error();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Shows the panel and resets the text to 10% before asking for the list again.
        loading();
        removeError();
        LogicMgr.getCardLogic().getCardLists(HomeActivity.getCurrentCity(), false);
    }

    /**
     * Error panel with the retry view visible; noValue is the same panel with retry hidden.
     */
    private void error() {
        unLoading();
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }

    private void loading() {
        removeError();
        mProgress.setVisibility(View.VISIBLE);
        // Starts at 10, the same value the counter in unLoading starts from.
        percent.setText("10%");
    }
    
    private void removeError() {
        mError.setVisibility(View.GONE);
    }
    
    /** Animates the percentage up to 100 on the UI thread, then hides the progress view. */
    private void unLoading() {
        // Animates only when the panel is visible, so an event arriving after it was hidden starts
        // no thread.
        if (mProgress.getVisibility() == View.VISIBLE) {
            // The thread sleeps 5 ms per loop and posts one step to the main looper each time; pc
            // and flag are changed only inside those posted steps.
            new Thread() {
                boolean flag = true;
                int pc = 10;

                public void run() {
                    while (flag) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                Random random = new Random();
                                // Each step adds 0 to 9; from 10, steps of 4, 9 and 0 give 14, 23
                                // and 23. Reaching 100 clamps the value, clears flag to end the
                                // loop and hides the panel.
                                int addPercent = random.nextInt(10);
                                pc += addPercent;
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
                };

            }.start();

        }
    }


    /**
     * Empty panel without the retry view, shown for event 2 when no rows exist.
     */
    public void noValue() {
        unLoading();
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("暂无数据");
        mRefesh.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }

    /**
     * Opens WebViewActivity on cardUrl with "canBack" false and waits for a result under
     * ACTIVITY_REQUEST_ACTIVATE_CARD.
     */
    public void toActivateWeb() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "新卡激活");
        intent.putExtra("url", cardUrl);
        intent.putExtra("canBack", false);
        startActivityForResult(intent, ACTIVITY_REQUEST_ACTIVATE_CARD);
    }

}
