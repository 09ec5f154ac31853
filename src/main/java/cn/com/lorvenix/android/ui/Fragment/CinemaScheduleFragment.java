/*
 * Shows one cinema's schedule for a chosen day by hosting one of two child fragments in
 * R.id.show_content, ordered either by movie or by time, and owns the shared progress, error and
 * empty views. doInit looks up the cinema from the intent's cinemaId and shows the by-movie child
 * for day 0. refresh, unRefresh and deleteInterestedThing forward to the by-time child when
 * scheduleOrderByTimeFragment is non-null and otherwise to the by-movie child, so that field alone
 * marks which child is current. unLoading runs a percentage up to 100 from a worker thread that
 * posts each step to the main thread, and loadingSeq lets a newer loading() call stop it.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.Random;

/**
 * 影院排期
 */
public class CinemaScheduleFragment extends BaseFragment implements View.OnClickListener{
    
    private Button tody;
    private Button tomorrow;
    private Button afterTomorrow;
    private LinearLayout dayLayout;
    
    /**
     * Created in showByMovie and kept while the by-time child is shown; the forwarding methods
     * fall back to it, so it must exist before any of them run, which doInit ensures.
     */
    private ScheduleOrderByMovieFragment scheduleOrderByMovieFragment;
    /** 按时间排期，显示时不为空 */
    private ScheduleOrderByTimeFragment scheduleOrderByTimeFragment;
    
    /**
     * Day offset passed to children and requests: 0 today, 1 tomorrow, 2 the day after, as set by
     * the three buttons.
     */
    private int day=0;
    
    @Override
    public int getContentView() {
        return R.layout.fragment_cinema_schedule;
    }

    @Override
    public void doFindView() {
        
        mProgress =(LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh =  findViewById(R.id.reget);
        mMsg = (TextView) findViewById(R.id.msg);
        percent =(TextView) findViewById(R.id.percent);
        
        tody = (Button)findViewById(R.id.tody);
        tomorrow =(Button) findViewById(R.id.tomorrow);
        afterTomorrow = (Button)findViewById(R.id.after_tomorrow);
        // The day buttons share this parent, which stays hidden until nomal() shows it.
        dayLayout =(LinearLayout) tody.getParent();
        dayLayout.setVisibility(View.GONE);
        
        tody.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        afterTomorrow.setOnClickListener(this);
        findViewById(R.id.order_by).setOnClickListener(this);
    }

    @Override
    public void doInit() {
        String cinemaId=getIntent().getStringExtra("cinemaId"); 
        mCinema=LogicMgr.getCinemaLogic().getCinemaById(cinemaId);
        // The first display has no fade animation.
        showByMovie(false);
    }

    /** 换上按影片排期的子页面，取 day 当天的排期；其监听在 deleteInterestedThing 中移除 */
    private void showByMovie(boolean ani){
        scheduleOrderByMovieFragment =new ScheduleOrderByMovieFragment();
        scheduleOrderByMovieFragment.addListenner();
        scheduleOrderByMovieFragment.setCinemaScheduleFragment(this);
        scheduleOrderByMovieFragment.setDay(day);
        replaceFragment(scheduleOrderByMovieFragment,ani);
    }

    /** 换上按时间排期的子页面，由它取 day 当天的排期；它不用本页的加载框 */
    private void showByTime(){
        // Detaches the listener of whichever child is current before it is replaced: the by-movie
        // one when switching modes, or the previous by-time one when the day changes.
        deleteInterestedThing();
        unLoading();
        scheduleOrderByTimeFragment =new ScheduleOrderByTimeFragment();
        scheduleOrderByTimeFragment.addListenner();
        scheduleOrderByTimeFragment.setCinemaScheduleFragment(this);
        scheduleOrderByTimeFragment.setDay(day);
        replaceFragment(scheduleOrderByTimeFragment,true);
    }

    /**
     * No events are handled at this level; each child registers its own listener through
     * addListenner.
     */
    @Override
    public void onLogicEventUI(Object caller, int what, Object[] args) {
        
    }
    
    
    /**
     * Forwards to the by-time child when present, otherwise to the by-movie one; refresh below
     * follows the same rule.
     */
    public void unRefresh(){
        if(scheduleOrderByTimeFragment!=null){
            scheduleOrderByTimeFragment.unRefresh();
        }else{
            scheduleOrderByMovieFragment.unRefresh();
        }
    }
    public void refresh(){
        if(scheduleOrderByTimeFragment!=null){
            scheduleOrderByTimeFragment.refresh();
        }else{
            scheduleOrderByMovieFragment.refresh();
        }
    }
    
    @Override
    protected void deleteInterestedThing() {
        if(scheduleOrderByTimeFragment!=null){
            scheduleOrderByTimeFragment.deleteListenner();
        }else{
            scheduleOrderByMovieFragment.deleteListenner();
        }
    }
    
    private void getPlayMovieByDate(int d){
        // Tapping the already selected day sends no request.
        if(day!=d){
            day=d;
            // 按时间排期时换一页新的，它从空列表起取这一天的排期
            if(scheduleOrderByTimeFragment!=null){
                showByTime();
                // Returns before touching the by-movie child, which is not on screen in this mode.
                return;
            }
            scheduleOrderByMovieFragment.setDay(d);
            // A return code of -2 leaves the progress view as it is; any other code shows it.
            int rc=LogicMgr.getCinemaLogic().getCinemaMoviePlayingInfo(mCinema.getmId(), "","",AndroidUtil.todyAfter(null,day),HomeActivity.getCurrentCity(),true);
            if(rc!=-2){
                loading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==tody){
            TraceLog.saveTraceLog("102,102007,今天排期");
            setDayBtnSelect(v); 
            getPlayMovieByDate(0);
        }else if(v==tomorrow){
            TraceLog.saveTraceLog("102,102008,明天排期"); 
            setDayBtnSelect(v);
            getPlayMovieByDate(1);
        }else if(v==afterTomorrow){
            TraceLog.saveTraceLog("102,102009,后天排期"); 
            setDayBtnSelect(v);
            getPlayMovieByDate(2);
        }else if(v.getId()==R.id.order_by){
            // Toggles the mode. Going back to by-movie detaches the by-time listener and nulls the
            // field so that forwarding reaches the by-movie child, then shows a fresh by-movie
            // child for the current day.
            if(scheduleOrderByTimeFragment==null){
                showByTime();
            }else{
                deleteInterestedThing();
                scheduleOrderByTimeFragment=null;
                showByMovie(true);
            }
        }
    }
    
    private void setDayBtnSelect(View v){
        tody.setBackgroundResource(R.drawable.day_bg);
        tomorrow.setBackgroundResource(R.drawable.day_bg);
        afterTomorrow.setBackgroundResource(R.drawable.day_bg);
        // Applied last so the tapped button keeps the pressed background after all three are
        // reset.
        v.setBackgroundResource(R.drawable.day_bg_press);
    }
    
    public void replaceFragment(Fragment fragment,boolean ani) {
        try {
            FragmentManager mFragmentMgr = getFragmentManager();
            FragmentTransaction transaction = mFragmentMgr.beginTransaction();
            if(ani){
                transaction.setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            }
            transaction.replace(R.id.show_content, fragment);
            // Any exception from the transaction, such as committing after state is saved, is
            // dropped and leaves the previous child in place.
            transaction.commit();
        } catch (Exception e) {
            // ignore
        }
    }
    
    private LinearLayout mProgress; //加载中视图
    private LinearLayout mError; //加载错误视图
    private TextView mMsg;
    private View mRefesh;
    private TextView percent;
    private CinemaInfo mCinema;
    /** 每次 loading() 加一，旧的隐藏动画见到不同的值即停止 */
    private int loadingSeq;
    
    /**
     * Shows the retry button wired to the caller's listener and hides the message text.
     */
    public void error(View.OnClickListener listener) {
        unLoading();
        mMsg.setVisibility(View.GONE);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
        mRefesh.setOnClickListener(listener);
    }
    
    /**
     * Shows only the given message, without a retry button.
     */
    public void empty(String err) {
        unLoading();
        mMsg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mMsg.setText(err);
    }
    
    public void loading() {
        // Bumping the sequence stops any hide animation still running, so it cannot hide this new
        // progress view; the counter restarts at 10%.
        loadingSeq++;
        removeError();
        percent.setText("10%");
        mProgress.setVisibility(View.VISIBLE);
    }
    
    public void removeError() {
        mError.setVisibility(View.GONE);
    }
    
    public void nomal() {
        // Reveals the day buttons, which start hidden.
        dayLayout.setVisibility(View.VISIBLE);
        unLoading();
        removeError();
    }
    
    /**
     * 动画隐藏加载中控件
     */
    public void unLoading() { 
        // Animates only when progress is visible; otherwise it hides the error and progress views
        // at once.
        if(mProgress.getVisibility() == View.VISIBLE){
            final int seq = loadingSeq;
            Thread resumeThread = new Thread(){
                boolean flag = true; 
                int pc = 10;
                public void run() { 
                    // Every 20 ms the worker posts one step that adds 0 to 9 to pc. Starting from
                    // 10, pc needs at least ten steps, about 200 ms, to reach 100, after which it
                    // is clamped and the view hidden.
                    while(flag){
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } 
                        Handler handler = new Handler(Looper.getMainLooper());  
                        handler.post(new Runnable(){  
                            @Override  
                            public void run() {
                                // A newer loading() call has changed the sequence, so this
                                // animation stops without hiding the view.
                                if(seq != loadingSeq){
                                    flag = false;
                                    return;
                                }
                                pc += new Random().nextInt(10);
                                if(pc >= 100){
                                    pc = 100;
                                    flag = false;
                                } 
                                percent.setText(pc+"%"); 
                                if(pc >= 100){
                                    mProgress.setVisibility(View.GONE);
                                } 
                            }
                        });
                    } 
                }
            };
            resumeThread.start();
        }else{
            removeError();
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the host activity; the cast requires this fragment to sit in a
     * CinemaPlayDetailsActivity2.
     */
    public void setData(boolean isGet) {
        ((CinemaPlayDetailsActivity2)getActivity()).setData(isGet);
        
        
    }
}
