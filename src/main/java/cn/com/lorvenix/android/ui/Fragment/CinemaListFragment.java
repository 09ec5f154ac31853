/*
 * Lists the cinemas showing one movie in a pull-to-refresh list and drives its loading, empty and
 * error states from cinema-logic events. doInit wires the adapter, the tap-to-load-more footer and
 * the pull listener, and loadData sends the first request once. Every request carries cimemasIds,
 * the comma-joined ids of cinemas already received, which addIds grows after each page.
 * onLogicEventUI hides the progress view on each handled code and fills the list on code 1. On -1
 * or 18 it shows an error only if nothing is listed, and on 17 it drops the footer and shows the
 * empty message if nothing is listed.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.CinemaListingAdapter;
import cn.com.lorvenix.android.ui.view.ListScrollTopPicView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

/**
 * 影院列表界面
 */
public class CinemaListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ListScrollTopPicView.ScrollTopFragment{
    
    private LinearLayout mProgress;
    private LinearLayout mError;
    private TextView mMsg;
    private View mRefesh;
    private PullToRefreshListView2 mPriceList;
    private CinemaListingAdapter mPriceAdapter;
    /**
     * Comma-joined ids of every cinema received so far, sent with each follow-up request; the
     * empty string means none yet, and only onRefresh resets it.
     */
    private String cimemasIds="";
    private String mMovieId;
    /**
     * Set by the first loadData call so later calls send no request.
     */
    private boolean isLoad = false;
    LinearLayout mMore;
    private RelativeLayout mRefreshView;
    
    @Override
    public int getContentView() {
        return R.layout.activity_cinema_list2;
    }

    @Override
    public void doFindView() {
        mPriceList = (PullToRefreshListView2) findViewById(R.id.pricelist);
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh =  findViewById(R.id.refresh);
        mMsg =(TextView)findViewById(R.id.msg);
        // Loading footer shown while a load-more request runs; it is inflated without a parent,
        // and onItemClick ignores taps on it.
        mRefreshView = (RelativeLayout)inflater.inflate(R.layout.view_loading, null);
    }
    @Override
    public void doInit() {
        loading();
        mRefesh.setOnClickListener(this);
        mPriceAdapter = new CinemaListingAdapter(getActivity(),0);
        mPriceList.setAdapter(mPriceAdapter);
        mPriceList.setOnItemClickListener(this);
        // Arguments holding a movieId must be set before doInit runs, since getArguments() is
        // dereferenced directly.
        mMovieId=getArguments().getString("movieId");
      //更多
        mMore =(LinearLayout)((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_more_bottom,null);
        // The load-more footer is not attached here; it appears only after a page arrives in
        // onLogicEventUI.
        mMore.setOnClickListener(this);
        mPriceList.setCanRefresh(true);
        mPriceList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the accumulated cimemasIds as they are, unlike the retry
                // button's onRefresh, which clears them first.
                LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,cimemasIds,HomeActivity.getCurrentCity(),AndroidUtil.todyAfter(null,0),true);
            }
        });
    }
    
    @Override
    protected void addInterestedThing() {
        // Registers for events 1, -1, 17 and 18; keep these codes in step with the cases in
        // onLogicEventUI.
        LogicMgr.getCinemaLogic().addListener(this, 1, -1, 17, 18);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getCinemaLogic().removeListener(this);
    }
    
    @Override
    public void onClick(View v) { 
        if (v.getId() == R.id.refresh) {
            onRefresh();
        } else if (v == mMore) {
            // Swapping mMore for the loading view removes the tappable footer, so it cannot be
            // clicked again until the next page re-adds it.
            setFooter(mRefreshView);
            LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,cimemasIds,HomeActivity.getCurrentCity(),AndroidUtil.todyAfter(null, 0),true);//排期超过一页获取更多列表
        }
    }
    
     protected void onRefresh() {
        loading();
        removeError();
        // Clearing the ids makes this a fresh first-page request.
        cimemasIds="";
        LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,"",HomeActivity.getCurrentCity(),AndroidUtil.todyAfter(null,0),true);
    }
     
    private void loading() {
        removeError();
        mProgress.setVisibility(View.VISIBLE);
    }
    
    private void unLoading() {
        mProgress.setVisibility(View.GONE);
    }
    
    /**
     * 设置正在加载图片位置
     * 
     * @param l
     *            left
     * @param t
     *            top
     */
    @Override
    public void setLoadingWH(int l, int t) {
        // Moves the first child of the progress layout by setting its margins; the cast holds
        // because children of a LinearLayout carry LinearLayout.LayoutParams. Nothing happens when
        // the layout has no children.
        View v = mProgress.getChildAt(0);
        if (null != v) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            layoutParams.leftMargin = l;
            layoutParams.topMargin = t;
        }
    }
    
    private void removeError() {
        mError.setVisibility(View.GONE);
    }
    
    private void empty() {
        mError.setVisibility(View.VISIBLE);
        mMsg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        mMsg.setText("还没有影院放映,稍候再来");
        Drawable img = getResources().getDrawable(R.drawable.jiong);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum dimensions first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mMsg.setCompoundDrawables(img, null, null, null);
    }
    
    private void error() {
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        // Drops the icon that empty() may have attached to the same TextView.
        mMsg.setCompoundDrawables(null, null, null, null);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }
    private void removeFooter() {
        // Removes whichever footer is present; removing a view that is not a footer returns false
        // and changes nothing.
        mPriceList.removeFooterView(mMore);
        mPriceList.removeFooterView(mRefreshView);
    }
    private void setFooter(View view) {
        // Clearing both first keeps at most one footer attached.
        removeFooter();
        mPriceList.addFooterView(view);
    }

    /**
     * Appends each cinema's id to cimemasIds: starting from "" with ids A and B gives "A,B", and a
     * later page with C gives "A,B,C".
     */
    private void addIds(ArrayList<CinemaInfo> cinemas) {
        int len = cinemas.size();
        for (int i = 0; i < len; i++) {
            if("".equals(cimemasIds)){
                cimemasIds=cinemas.get(i).getmId();
            }else{
                cimemasIds=cimemasIds+","+cinemas.get(i).getmId();
            }
        }
    }
    @Override
    public void onLogicEventUI(Object caller, int what, Object[] args) {
        // Events from any other caller are ignored.
        if (caller == LogicMgr.getCinemaLogic()) {
            switch (what) {
                case 1://获取电影排期列表
                    unLoading();
                    // A null or missing result leaves the list as it is and shows the empty
                    // message only when nothing is listed.
                    if (args.length == 0 || args[0] == null) {
                        if (mPriceAdapter.getmCinemas().size() == 0) {
                            empty();
                        }
                    } else {
                        ArrayList<CinemaInfo> cinemas =(ArrayList<CinemaInfo>) args[0];
                        addIds(cinemas);
                        mPriceAdapter.setmCinemas(cinemas);
                        mPriceAdapter.notifyDataSetChanged();
                        mPriceList.onRefreshComplete();
                        // Re-adding mMore also removes the loading footer put up by a load-more
                        // tap.
                        setFooter(mMore);
                    }
                break;
                case -1:
                    unLoading();
                    mPriceList.onRefreshComplete();
                    // A failure keeps already listed cinemas visible; the error view appears only
                    // when the list is null or empty.
                    if (mPriceAdapter.getmCinemas() == null || mPriceAdapter.getmCinemas().size() == 0) {
                        error();
                    }
                    break;
                case 17:
                    unLoading();
                    if(mPriceAdapter.getmCinemas().size() == 0){
                        empty();
                    }
                    // The footer goes away entirely here, so no further load-more taps are
                    // possible until code 1 re-adds it.
                    removeFooter();
                    mPriceList.onRefreshComplete();
                    break;
                case 18:
                    unLoading();
                    mPriceList.onRefreshComplete();
                    if (mPriceAdapter.getmCinemas() == null || mPriceAdapter.getmCinemas().size() == 0) {
                        error();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if (view == mRefreshView) {
            return;
        }
        TraceLog.saveTraceLog("102,101010,选择影院");
        // The adapter index is the list position minus one, so list position 1 maps to item 0.
        CinemaInfo cinema = mPriceAdapter.getItem(position-1);
        // Cinemas without an id open nothing.
        if(!"".equals(AndroidUtil.null2empty(cinema.getmId()))){
            Intent intent=new Intent(getActivity(),CinemaPlayDetailsActivity2.class);
            intent.putExtra("cinemaId", cinema.getmId());
            intent.putExtra("movieId", mMovieId);
            intent.putExtra("movieTitle", cinema.getmName());
            intent.putExtra("gyprice",AndroidUtil.string2float(cinema.getmLowPrice()));  
            startActivity(intent);
        }
    }

    @Override
    public void loadData() {
        if(!isLoad){
            isLoad =true;
            LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,cimemasIds,HomeActivity.getCurrentCity(),AndroidUtil.todyAfter(null,0),true);
        }
        
    }

    @Override
    public PullToRefreshListView2 getPullList() {
        // Exposes the list to ListScrollTopPicView.ScrollTopFragment callers.
        return mPriceList;
    }
}
