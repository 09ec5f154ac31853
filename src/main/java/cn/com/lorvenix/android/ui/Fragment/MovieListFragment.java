/*
 * Shows the list of films now showing, with pull-to-refresh, a loading overlay with a percentage
 * and an error or empty panel. doInit shows the overlay, wires the adapter and refresh listener,
 * then asks the movie-list logic for the cached list and then the current city's list. Results
 * come back through onLogicEventUI for the event types registered in addInterestedThing: 24
 * reloads for a new city, 0 reports a failure, and 1 delivers a list. Every outcome ends in nomal,
 * error or empty, which finish any pull-refresh and hide the overlay.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.adapter.MovieItemAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * 正在上映的影片列表
 */
public class MovieListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView2 mMovieList;
    /**
     * mError holds both mMsg and the mRefesh retry button; error shows the button, empty hides it.
     */
    private LinearLayout mProgress, mError;
    private View mRefesh;
    private TextView mMsg, percent;
    private MovieItemAdapter mMovieAdapter;

    /**
     * Shows msg with an icon and no retry button. nomal runs first so a pending pull-refresh and
     * the overlay are finished before the panel appears.
     */
    private void empty(String msg){
        nomal();

        mError.setVisibility(View.VISIBLE);
        mMsg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        mMsg.setText(msg);

        // setCompoundDrawables draws a drawable only within its bounds, so they are set to its own
        // minimum size.
        Drawable drawable = getResources().getDrawable(R.drawable.jiong);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMsg.setCompoundDrawables(drawable, null, null, null);
    }

    private void error(){
        nomal();

        // mMsg is shared with empty, so the icon empty may have set is cleared here.
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        mMsg.setCompoundDrawables(null, null, null, null);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }

    private void loading(){
        removeError();

        mProgress.setVisibility(View.VISIBLE);
        // 10% matches the starting value pc in unLoading.
        percent.setText("10%");
    }

    private void removeError() {
        mError.setVisibility(View.GONE);
    }

    public void nomal(){
        if (this.mMovieList!=null){
            mMovieList.onRefreshComplete();
        }
        unLoading();
        removeError();
    }

    /**
     * Does nothing if the overlay is already hidden. Otherwise, every 5 ms a step is posted to the
     * main thread that adds a random 0 to 9 to pc; at 100 it clamps, stops the loop and hides the
     * overlay. From 10, steps averaging 4.5 reach 100 after about 20 posts.
     */
    private void unLoading(){

        if (mProgress.getVisibility() == View.VISIBLE){
            Thread prThread = new Thread() {
                boolean flag = true;
                int pc = 10;
                public void run() {
                    while (flag) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // percent and mProgress are views, so they are changed only on the main
                        // looper, never on this thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Random random = new Random();
                                pc = pc + random.nextInt(10);
                                if (pc >= 100) {
                                    pc = 100;
                                    flag = false;
                                }
                                percent.setText(pc + "%");
                                if(pc >= 100){
                                    mProgress.setVisibility(View.GONE);
                                }

                            }

                        });
                    }
                }
            };
            prThread.start();
        }

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_movie_list;
    }

    @Override
    protected void addInterestedThing() {
        // These are the event types handled in onLogicEventUI; the listener is dropped again in
        // deleteInterestedThing.
        LogicMgr.getMovieListLogic().addListener(this, 24, 0, 1);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getMovieListLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        mMovieList = (PullToRefreshListView2) findViewById(R.id.pricelist);
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh = findViewById(R.id.refresh);
        mMsg = (TextView) findViewById(R.id.msg);
        percent = (TextView) findViewById(R.id.percent_text);
    }

    @Override
    public void doInit() {
        loading();
        mRefesh.setOnClickListener(this);
        mMovieAdapter = new MovieItemAdapter(getActivity(), mMovieList);
        mMovieList.setAdapter(mMovieAdapter);
        mMovieList.setOnItemClickListener(this);
        mMovieList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TraceLog.saveTraceLog("101,101012,正在上映刷新");
                LogicMgr.getMovieListLogic().getMovieList(HomeActivity.getCurrentCity());
            }
        });
        // The cache is read first, so a stored list can fill the screen through event 1 before the
        // network result replaces it.
        LogicMgr.getMovieListLogic().getMovieListFromCache();
        LogicMgr.getMovieListLogic().getMovieList(HomeActivity.getCurrentCity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                onRefresh();
                break;
        }
    }

    /**
     * Used by the retry button; it shows the overlay again before the request.
     */
    public void onRefresh() {
        loading();
        removeError();
        LogicMgr.getMovieListLogic().getMovieList(HomeActivity.getCurrentCity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            FilmInfo info = (FilmInfo) adapterView.getAdapter().getItem(i);
            // Rows whose id is "-999" open nothing, and any exception while reading the row is
            // only printed.
            if (info != null && !"-999".equals(info.getmId())) {
                Intent inten = new Intent(getActivity(),
                        MovieDetailsActivity2.class);
                inten.putExtra("movieId", info.getmId());
                inten.putExtra("imgUrl", info.getmFrontCover());
                inten.putExtra("movieTitle", info.getmTitle());
                inten.putExtra("movieState", 1);
                inten.putExtra("index", i);
                startActivity(inten);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] args) {
        switch (eventType) {
            // args[0] is the city to load; the old list is cleared first so stale films are not
            // shown during the reload.
            case 24:
                loading();
                mMovieAdapter.setmMovieList(new ArrayList<FilmInfo>());
                mMovieAdapter.notifyDataSetChanged();
                LogicMgr.getMovieListLogic().getMovieList((String) args[0]);
                break;
            case 0:
                // The error panel appears only when nothing is listed; with films already shown
                // they stay, and a toast reports the failure.
                if (mMovieAdapter.getCount() <= 0) {
                    error();
                } else {
                    if (mMovieList != null) {
                        toast("获取数据失败");
                        mMovieList.onRefreshComplete();
                    }
                }
                break;
            case 1:

                ArrayList<FilmInfo> mlList = (ArrayList<FilmInfo>) args[0];
                if (mlList != null && mlList.size() > 0) {
                    nomal();
                    // Only a four-argument result calls refresh on the list view.
                    if(args.length==4){
                        mMovieList.refresh();
                    }
                    mMovieAdapter.setmMovieList(mlList);
                    mMovieAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list shows the empty panel instead of keeping the old rows.
                    empty("暂无数据");
                }
                break;

        }
    }

}
