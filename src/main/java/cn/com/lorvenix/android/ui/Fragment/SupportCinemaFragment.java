/*
 * Shows the cinemas that accept one ticket in a pull-to-refresh list below the host activity's
 * header. doInit reads the ticket from the intent, shows a progress panel as the list's only row
 * and asks the order logic for the cinemas. The reply comes back through onLogicEventUI, after
 * addInterestedThing has subscribed to events 12 and 13. A non-empty list brings back the cinema
 * adapter, an empty one shows a message panel and any other event shows an error panel with a
 * refresh button. Each panel is shown by putting it into the one-row SingleViewAdapter and handing
 * that adapter to the list.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CardInfoActivity;
import cn.com.lorvenix.android.ui.adapter.SupportCinemasAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class SupportCinemaFragment extends BaseFragment implements View.OnClickListener {

    private TicketInfo cardInfo;
    private PullToRefreshListView2 mMain;
    private boolean mNeedGoodid;
    private String mKindId;
    private String mType;
    private View loadingLayout;
    private LinearLayout mProgress;
    private LinearLayout mError;
    private TextView mMsg;
    /**
     * One-row adapter that stands in for the cinema adapter while a progress, empty or error panel
     * is shown.
     */
    private SingleViewAdapter singleViewAdapter;
    private View mRefesh;
    private SupportCinemasAdapter adapter;
    private TextView percent;
    private View headView;
    private LinearLayout headViewLayout;

    protected void onRefresh() {
    }

    /**
     * Always reports exactly one row and returns the same currentView for it, so setCurrentView
     * must be called before this adapter is given to the list.
     */
    public class SingleViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getItem(int position) {
            return currentView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // -1 is MATCH_PARENT, so the panel fills the list's width and height below the header
            // row.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -1);
            currentView.setLayoutParams(layoutParams);
            return currentView;
        }

        private View currentView;

        public View getCurrentView() {
            return currentView;
        }

        public void setCurrentView(View currentView) {
            this.currentView = currentView;
        }
    }

    /**
     * Message panel without the refresh button. The icon gets explicit bounds because
     * setCompoundDrawables draws a drawable using its own bounds, and none are set after loading.
     */
    private void empty(String msg) {
        mMsg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mMsg.setText(msg);
        Drawable nomal = getResources().getDrawable(R.drawable.jiong);
        nomal.setBounds(0, 0, nomal.getMinimumWidth(), nomal.getMinimumHeight());
        mMsg.setCompoundDrawables(nomal, null, null, null);
        // Putting the panel into the one-row adapter and setting that adapter on the list replaces
        // any cinema rows shown before.
        singleViewAdapter.setCurrentView(mError);
        mMain.setAdapter(singleViewAdapter);
        singleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike empty, this clears the icon and shows the refresh button, then shows a toast as well.
     */
    private void error() {
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        mMsg.setCompoundDrawables(null, null, null, null);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
        singleViewAdapter.setCurrentView(mError);
        mMain.setAdapter(singleViewAdapter);
        singleViewAdapter.notifyDataSetChanged();
        toast("网络异常");
    }

    /**
     * Hides the error panel first, so a retry does not show both panels, and restarts the counter
     * at 10%.
     */
    private void loading() {
        removeError();
        mProgress.setVisibility(View.VISIBLE);
        percent.setText("10%");
        singleViewAdapter.setCurrentView(mProgress);
        mMain.setAdapter(singleViewAdapter);
        singleViewAdapter.notifyDataSetChanged();
    }

    private void removeError() {
        mError.setVisibility(View.GONE);
    }

    /**
     * Finishes the progress panel by raising the counter from 10% to 100% in random steps, then
     * hides it; if the panel is already hidden, nothing runs. A worker thread wakes every 5 ms and
     * posts one step to the main thread, where pc and flag are changed. Steps that the worker
     * posts after 100 is reached only clamp pc back to 100.
     */
    private void unLoading() {
        if (mProgress.getVisibility() == View.VISIBLE) {
            Thread thread = new Thread() {
                boolean flag = true;
                int pc = 10;

                @Override
                public void run() {
                    while (flag) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                // nextInt(10) gives 0 to 9, so a step can add nothing; for example
                                // 10, 17, 17, 25 and so on, about 20 steps on average to reach
                                // 100.
                                pc += new Random().nextInt(10);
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
            };
            thread.start();
        }

    }

    @Override
    public void doFindView() {
        // The cast means this fragment has to be hosted by CardInfoActivity.
        headView = ((CardInfoActivity) getActivity()).getHeadView();
        mMain = (PullToRefreshListView2) findViewById(R.id.cinema_list);
        loadingLayout = inflater.inflate(R.layout.item_support_cinema_loading_layout, null);
        mProgress = (LinearLayout) loadingLayout.findViewById(R.id.progress);
        mError = (LinearLayout) loadingLayout.findViewById(R.id.error);
        mRefesh = loadingLayout.findViewById(R.id.refresh);
        mMsg = (TextView) loadingLayout.findViewById(R.id.msg);
        percent = (TextView) loadingLayout.findViewById(R.id.percent_text);
        // The wrapper header is added even when the activity has no head view, so the list always
        // has one header row.
        headViewLayout = new LinearLayout(getActivity());
        mMain.addHeaderView(headViewLayout);
        if (headView != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            headViewLayout.addView(headView, -1, -2);
        }
    }

    @Override
    public void doInit() {
        // The lines below read cardInfo without a check, so the intent is expected to carry a
        // TicketInfo under "cardInfo".
        Serializable sc = getIntent().getSerializableExtra("cardInfo");
        if (sc != null) {
            cardInfo = (TicketInfo) sc;
        }
        mKindId = cardInfo.getId();
        mType = cardInfo.getTicketKind();
        mNeedGoodid = getIntent().getBooleanExtra("needGoodid", false);
        singleViewAdapter = new SingleViewAdapter();
        adapter = new SupportCinemasAdapter(getActivity());
        // The cinema adapter is set first, and loading() then replaces it with the progress panel
        // until the reply arrives.
        mMain.setAdapter(adapter);
        mMain.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        loading();
        // The result arrives later through onLogicEventUI, not as a return value.
        LogicMgr.getOrderLogic().getTicketCinema(mKindId, mType, mNeedGoodid, cardInfo.getPartner());
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_support_cinemas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                break;

            default:
                break;
        }
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getOrderLogic().removeListener(this);
    }

    @Override
    protected void addInterestedThing() {
        // Events 12 and 13 are the ones onLogicEventUI handles; removeListener in
        // deleteInterestedThing undoes this.
        LogicMgr.getOrderLogic().addListener(this, 12, 13);
    }

    @Override
    public void onLogicEventUI(Object sender, int bizId, Object[] obj) {
        if (LogicMgr.getOrderLogic() == sender) {
            // Runs for every order-logic event: it ends any pull-to-refresh and finishes the
            // progress counter before the outcome is shown.
            mMain.onRefreshComplete();
            unLoading();
            if (bizId == 12) {
                ArrayList list = (ArrayList) obj[0];
                if (list == null || list.size() == 0) {
                    empty("暂无数据");
                } else {
                    // The cinema adapter is set again because a status panel may have replaced it;
                    // setIsDetail is called before setList so the rows are built in detail mode.
                    mMain.setAdapter(adapter);
                    adapter.setIsDetail(true);// 设置详情控制更多显示
                    adapter.notifyDataSetChanged();
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                error();
            }
        }
    }

}
