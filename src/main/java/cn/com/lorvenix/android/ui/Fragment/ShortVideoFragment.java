/*
 * Loads the short-video list for a movie and shows it in a grid. While it waits, it shows a
 * progress panel with a percentage, and on failure or an empty result it shows a message panel.
 * doInit reads movieId from the fragment arguments and asks MovieListLogic for the list.
 * onLogicEventUI then handles the data event (28) or the failure event (29). The retry button
 * calls onRefresh, which runs the same request again. unLoading plays the percentage up to 100%
 * before it hides the progress panel.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.ShortVedioAdapter;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;

import java.util.ArrayList;
import java.util.Random;

public class ShortVideoFragment extends BaseFragment implements OnClickListener {

    private LinearLayout mProgress;
    private LinearLayout mError;
    private GridView mGridView;
    private TextView mMsg;
    private View mRefesh;
    private ShortVedioAdapter mShortVedioAdapter;
    private String mMovieId;
    private TextView percent;
    private MovieListLogic movieListLogic = LogicMgr.getMovieListLogic();
    /**
     * Passed to the adapter along with the videos; it must be set before the data event arrives to
     * be included.
     */
    public String movieName;

    /**
     * Holds the videos currently shown. It is replaced only by a non-empty reply, so an empty
     * reply after a successful one leaves the grid as it was.
     */
    ArrayList<ShortVideo> list = new ArrayList<ShortVideo>();

    /**
     * Failure state: clears any icon that noValue left on the message, and shows the retry button.
     */
    private void error() {
        unLoading();
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("获取数据失败");
        mMsg.setCompoundDrawables(null, null, null, null);
        mRefesh.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addInterestedThing() {
        movieListLogic.addListener(this, 29, 28);
    }

    @Override
    protected void deleteInterestedThing() {
        movieListLogic.removeListener(this);
    }

    @Override
    public void doFindView() {
        mGridView = (GridView) findViewById(R.id.picture_list);
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mMsg = (TextView) findViewById(R.id.msg);
        mRefesh = findViewById(R.id.reget);
        percent = (TextView) findViewById(R.id.percent_text);

    }

    @Override
    public void doInit() {
        loading();
        mRefesh.setOnClickListener(this);
        Bundle bundle = this.getArguments();
        // Assumes arguments were set with a "movieId" entry; the same id is reused for every
        // retry.
        mMovieId = bundle.getString("movieId");
        mShortVedioAdapter = new ShortVedioAdapter(ShortVideoFragment.this
                .getActivity());
        mGridView.setAdapter(mShortVedioAdapter);
        movieListLogic.getShortVideoList(mMovieId);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_shortvideo;
    }

    private void loading() {
        removeError();
        mProgress.setVisibility(View.VISIBLE);
        // Progress always restarts from 10%, which is where unLoading's counter begins.
        percent.setText("10%");
    }

    /**
     * Empty-result state: the message gets an icon sized to its minimum bounds, because
     * setCompoundDrawables draws nothing for a drawable without bounds. The retry button is
     * hidden.
     */
    public void noValue() {
        unLoading();
        mMsg.setVisibility(View.VISIBLE);
        mMsg.setText("还没有预告，稍候再来");
        Drawable nodata_drawable = getResources().getDrawable(R.drawable.jiong);
        nodata_drawable.setBounds(0, 0, nodata_drawable.getMinimumWidth(),
                nodata_drawable.getMinimumHeight());
        mMsg.setCompoundDrawables(nodata_drawable, null, null, null);
        mRefesh.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reget) {
            this.onRefresh();
        }
    }

    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] params) {
        if (sender == movieListLogic) {
            if (eventType == 28) {
                this.unLoading();
                ArrayList<ShortVideo> shortVideos = (ArrayList<ShortVideo>) params[0];
                // A non-empty reply replaces the shown list. An empty or null reply shows the
                // no-data state only when nothing was shown before.
                if (shortVideos != null && shortVideos.size() > 0) {
                    this.list.clear();
                    this.list.addAll(shortVideos);
                    mShortVedioAdapter.setVedioList(this.movieName, this.list);
                    mShortVedioAdapter.notifyDataSetChanged();
                } else if (this.list == null || this.list.size() == 0) {
                    this.noValue();
                }

            } else if (eventType == 29) {
                this.error();
            }
        }
    }

    /**
     * Restarts the progress display and repeats the original request for the same movie id.
     */
    protected void onRefresh() {
        loading();
        removeError();
        movieListLogic.getShortVideoList(mMovieId);
    }

    private void removeError() {
        mError.setVisibility(View.GONE);
    }

    private void unLoading() {
        // The animation runs only while the progress panel is visible, so repeated calls after it
        // is hidden start no new thread.
        if (mProgress.getVisibility() == View.VISIBLE) {
            // 进度条逐步走到100%后隐藏
            new Thread() {
                // pc and flag are changed by the posted runnables on the main thread and read by
                // the worker loop, which stops once flag turns false.
                private int pc = 10;
                private boolean flag = true;

                @Override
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
                                // Each tick adds 0 to 9 percent, so climbing from 10 to 100 takes
                                // about twenty ticks of roughly 5 ms each. The value is clamped at
                                // 100.
                                int t = new Random().nextInt(10);
                                pc += t;
                                if (pc >= 100) {
                                    pc = 100;
                                    flag = false;
                                }
                                percent.setText(pc + "%");
                                // The panel is hidden only when the clamped value reaches 100,
                                // after the text already reads "100%".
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

}
