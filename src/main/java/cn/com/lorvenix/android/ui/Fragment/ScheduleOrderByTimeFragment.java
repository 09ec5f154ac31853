/*
 * Shows one cinema's schedule for a single day, sorted by start time, and opens a popup with
 * details of the film whose row is tapped. doInit asks CinemaLogic for the schedule of the date
 * that AndroidUtil.todyAfter gives for the day offset. onLogicEventUI takes the reply, and
 * orderTimeLine flattens it into one list of showings on a worker thread, then posts the list to
 * the adapter on the main thread. A row tap builds the popup in a loading state and fills it from
 * the MovieListLogic cache or from a later event. pop_movieDetails is shared state: event handling
 * only touches it once a popup has been created.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CinemaLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.CinemaScheduleAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase.OnRefreshListener;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo.MPlayInfo;
import cn.com.lorvenix.javacore.v11.models.FilmPlayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleOrderByTimeFragment extends BaseFragment implements
        OnItemClickListener {

    private PullToRefreshListView listView;
    private CinemaScheduleAdapter cinemaScheduleAdapter;
    private TextView errorMsg;
    /**
     * Day offset handed to AndroidUtil.todyAfter; it both picks the date to request and filters
     * replies. When it is 0, orderTimeLine also drops showings that have already ended.
     */
    private int day;
    /**
     * Root view of the most recently created popup; stays null until the first row tap, and the
     * movie-detail events are ignored while it is null.
     */
    private View pop_movieDetails;
    private CinemaLogic cinameLogic = LogicMgr.getCinemaLogic();
    /**
     * Parent fragment whose unRefresh is called on every CinemaLogic event and whose refresh is
     * called on pull; it must be set through setCinemaScheduleFragment before either happens.
     */
    private CinemaScheduleFragment cinemaScheduleFragment;

    @Override
    public int getContentView() {
        return R.layout.activity_cinema_play_details;
    }

    @Override
    public void doFindView() {
        listView = (PullToRefreshListView) findViewById(R.id.cinema_play_listView);
        errorMsg = (TextView) findViewById(R.id.error_msg);
        errorMsg.setVisibility(View.GONE);
    }

    public void addListenner() {
        // Subscribes this fragment to CinemaLogic events 12 and 11 and MovieListLogic events 20
        // and 21, the four event types onLogicEventUI handles.
        cinameLogic.addListener(this, 12, 11);
        LogicMgr.getMovieListLogic().addListener(this, 20, 21);
    }

    /**
     * Unsubscribes from both logic objects so neither keeps delivering events to this fragment.
     */
    protected void deleteListenner() {
        cinameLogic.removeListener(this);
        LogicMgr.getMovieListLogic().removeListener(this);
    }

    @Override
    public void doInit() {
        final String cinemaId = getIntent().getStringExtra("cinemaId");
        cinemaScheduleAdapter = new CinemaScheduleAdapter(getActivity());
        listView.setAdapter(cinemaScheduleAdapter);
        // A pull both starts the parent's refresh and re-requests the same cinema and date as the
        // initial load, but passes false as the last argument where doInit passes true.
        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                cinemaScheduleFragment.refresh();
                cinameLogic.getCinemaMoviePlayingInfo(cinemaId, "", "",
                        AndroidUtil.todyAfter(null, day),
                        HomeActivity.getCurrentCity(), false);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(this);
        cinameLogic.getCinemaMoviePlayingInfo(cinemaId, "", "",
                AndroidUtil.todyAfter(null, day), HomeActivity.getCurrentCity(),
                true);
    }

    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] params) {
        // Events can arrive after the view is gone; without this check the list and popup updates
        // would touch views that are no longer there.
        if (rootView == null) {
            return;
        }
        // 电影排期
        if (sender == cinameLogic) {
            // Any CinemaLogic event, success or failure, ends the parent's refresh indicator.
            cinemaScheduleFragment.unRefresh();
            if (eventType == 12) {
                final FilmPlayInfo mfilmInfo = (FilmPlayInfo) params[0];
                String day_ = (String) params[1];
                // The reply carries its date string; a reply for another date is dropped, so this
                // fragment only ever renders its own day.
                if (day_.equals(AndroidUtil.todyAfter(null, day))) {
                    if (mfilmInfo.mFilmInfo == null
                            || mfilmInfo.mFilmInfo.size() == 0) {
                        TextView empty = new TextView(getActivity());
                        empty.setText("暂无排期");
                        listView.setEmptyView(empty);
                    } else {
                        // Sorting and time parsing run off the main thread; orderTimeLine posts
                        // its result back to the main looper itself.
                        new Thread() {
                            @Override
                            public void run() {
                                orderTimeLine(mfilmInfo.mFilmInfo);
                            }
                        }.start();
                    }
                }
            } else if (eventType == 11) {
                TextView empty = new TextView(getActivity());
                empty.setText("暂无排期");
                listView.setEmptyView(empty);
            }
        }

        // 电影详情
        else if (sender == LogicMgr.getMovieListLogic() && pop_movieDetails != null) {
            if (eventType == 20) {
                if (params[0] != null) {
                    updatePopMovieDetails((FilmInfo) params[0]);
                }

            } else if (eventType == 21) {
                updatePopMovieDetailsError();
            }
        }
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setCinemaScheduleFragment(
            CinemaScheduleFragment cinemaScheduleFragment) {
        this.cinemaScheduleFragment = cinemaScheduleFragment;
    }

    /**
     * The null checks let the parent call refresh and unRefresh before doFindView has bound the
     * list.
     */
    public void refresh() {
        if (listView != null) {
            listView.setRefreshing();
        }
    }

    public void unRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {
        // The clicked position is one ahead of the adapter index, so one is subtracted to get the
        // tapped showing.
        MPlayInfo pInfo = cinemaScheduleAdapter.getItem(position - 1);
        this.showPopMovieDetails();
        // A cached film fills the popup at once; otherwise a fetch starts and the popup stays in
        // its loading state until event 20 or 21.
        FilmInfo fInfo = LogicMgr.getMovieListLogic().getMovieById(
                pInfo.movieId);
        if (fInfo == null) {
            LogicMgr.getMovieListLogic().getSingleMovieInfo(pInfo.movieId);
        } else {
            this.updatePopMovieDetails(fInfo);
        }

    }

    public void showPopMovieDetails() {
        // Each call inflates a new popup view and starts it in the loading state: details and
        // error panels hidden, loading panel shown.
        pop_movieDetails = inflater.inflate(R.layout.pop_movie_details, null);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details)))
                .setVisibility(View.GONE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_loading)))
                .setVisibility(View.VISIBLE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_error)))
                .setVisibility(View.GONE);
        // The division runs first on integers, so the width is 19/20 of the window, rounded down
        // to a multiple of 19; for example 1080 / 20 = 54, and 54 * 19 = 1026 pixels.
        int width = (getActivity().getWindow().getDecorView().getWidth() / 20) * 19;
        final PopupWindow mPopupWin = new PopupWindow(pop_movieDetails, width,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWin.setAnimationStyle(R.style.PopupAnimation);
        mPopupWin.setFocusable(true);
        // A PopupWindow needs a background drawable for touches outside it to dismiss it.
        mPopupWin.setBackgroundDrawable(new BitmapDrawable());
        mPopupWin.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        View layout = pop_movieDetails
                .findViewById(R.id.LinearLayout_movie_details);

        // One listener on both the popup root and the details layout, so a tap on either closes
        // the popup.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWin.dismiss();
            }
        };

        pop_movieDetails.setOnClickListener(onClickListener);
        layout.setOnClickListener(onClickListener);

    }

    /**
     * Switches the popup from loading or error to the details panel and fills every field from
     * filmInfo.
     */
    public void updatePopMovieDetails(FilmInfo filmInfo) {
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details)))
                .setVisibility(View.VISIBLE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_loading)))
                .setVisibility(View.GONE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_error)))
                .setVisibility(View.GONE);
        TextView pop_movie_name = (TextView) pop_movieDetails
                .findViewById(R.id.pop_movie_name);
        TextView pop_score_text = (TextView) pop_movieDetails
                .findViewById(R.id.pop_score_text);
        TextView pop_grade_number = (TextView) pop_movieDetails
                .findViewById(R.id.pop_grade_number);
        TextView pop_playing_date = (TextView) pop_movieDetails
                .findViewById(R.id.pop_playing_date);
        TextView pop_movie_type = (TextView) pop_movieDetails
                .findViewById(R.id.pop_movie_type);
        TextView pop_director = (TextView) pop_movieDetails
                .findViewById(R.id.pop_director);
        TextView pop_super_star = (TextView) pop_movieDetails
                .findViewById(R.id.pop_super_star);
        TextView pop_movie_info = (TextView) pop_movieDetails
                .findViewById(R.id.pop_movie_info);
        RatingBar pop_movie_ratingBar = (RatingBar) pop_movieDetails
                .findViewById(R.id.pop_movie_ratingBar);
        pop_movie_ratingBar.setVisibility(View.GONE);

        pop_movie_name.setText(filmInfo.getmTitle());

        float f = AndroidUtil.string2float(filmInfo.getmScore());

        // A missing rating count counts as "0"; then the score shows as "--". Otherwise the score
        // is halved for the rating bar, so a score of 8.4 gives 4.2 stars, although the bar itself
        // stays hidden.
        if ("0".equals(AndroidUtil.null2zero(filmInfo.getmScoreTimes()))) {
            pop_score_text.setText("--分");
        } else {
            pop_movie_ratingBar.setRating(f / 2);
            pop_score_text.setText(f + "分");
        }

        pop_grade_number
                .setText("(" + filmInfo.getmScoreTimes() + "人评分)");
        pop_playing_date.setText(filmInfo.getmPlayTime());
        pop_movie_type.setText(filmInfo.getmLongTime() + "分钟－" + AndroidUtil.movieDetailsFormat(filmInfo.getmType()));

        pop_director.setText(getActivity().getString(
                R.string.movie_list_director,
                AndroidUtil.deleteEnglishStarting(filmInfo.getmDirector())));
        pop_super_star
                .setText(getActivity().getString(
                        R.string.movie_list_starring,
                        AndroidUtil.deleteEnglishStarting(filmInfo
                                .getmStarring())));

        // A null or blank introduction gets a fixed apology text. Otherwise each literal
        // backslash-n sequence in the text becomes a real line break followed by an eight-space
        // indent, and the first paragraph gets the same indent.
        if (AndroidUtil.null2empty(filmInfo.getmIntroduce()).trim()
                .equals("")) {
            pop_movie_info.setText("抱歉，此影片无介绍数据。");
        } else {
            pop_movie_info.setText("        "
                    + AndroidUtil.null2empty(filmInfo.getmIntroduce()).replace(
                            "\\n", "\n        "));
            pop_movie_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows only the error panel, for when the detail fetch fails.
     */
    private void updatePopMovieDetailsError() {
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details)))
                .setVisibility(View.GONE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_loading)))
                .setVisibility(View.GONE);
        ((LinearLayout) (pop_movieDetails
                .findViewById(R.id.linearLayout_pop_movie_details_error)))
                .setVisibility(View.VISIBLE);
        TextView pop_movie_details_error = (TextView) (pop_movieDetails
                .findViewById(R.id.pop_movie_details_error));
        pop_movie_details_error.setText("获取数据失败");
    }


    /**
     * 对加载下来的排期信息进行排序
     */
    public ArrayList<MPlayInfo> orderTimeLine(
            ArrayList<FilmInfo> filmInfo) {
        // Flattens every film's showings into one list and fills each showing's movie name, id,
        // length and score from its film. The instances are modified in place. The sorted list
        // goes to the adapter on the main thread, and the same list is also returned.
        final ArrayList<MPlayInfo> playinfos = new ArrayList<MPlayInfo>();
        int size = filmInfo.size();
        MPlayInfo pInfo = null;
        FilmInfo finfo = null;
        // 100 marks "no in-progress showing picked yet"; real candidates always have exp of zero
        // or below, so 100 can't collide with one.
        long time = 100;
        for (int i = 0; i < size; ++i) {
            finfo = filmInfo.get(i);
            List<MPlayInfo> mInfos = finfo.getmAvailableDate();
            int len = mInfos.size();
            for (int k = 0; k < len; ++k) {
                MPlayInfo mPInfo = mInfos.get(k);
                mPInfo.movieName = finfo.getmTitle();
                mPInfo.movieId = finfo.getmId();
                mPInfo.howLong = finfo.getmLongTime();
                mPInfo.movieInfo = finfo.getmScore();
                // For today (day 0) a showing is kept if it starts in the future, or, among those
                // still running, only the one that started most recently; other days keep every
                // showing.
                if (day == 0) {
                    int playing = AndroidUtil.parseInt(mPInfo.howLong);
                    // 影片时间转换成毫秒
                    long playTime = playing * 60 * 1000;
                    long showTime = AndroidUtil.parseDateHHmm(mPInfo.time);
                    long currentTime = System.currentTimeMillis();
                    // Showings that have not started yet are always kept.
                    if (showTime - currentTime > 0) {
                        playinfos.add(mInfos.get(k));
                        continue;
                    }
                    // 影片开始时间－当前时间
                    long exp = showTime - currentTime;
                    // Started but not finished, because the start lies less than one film length
                    // in the past. At 14:00 a 120-minute film from 13:30 has exp = -1,800,000 and
                    // exp + playTime = 5,400,000 > 0.
                    if (exp + playTime > 0) {
                        if (time == 100) {
                            time = exp;
                            pInfo = mPInfo;
                            continue;
                        }
                        // The larger exp is the later start, so a 13:50 showing (exp = -600,000)
                        // replaces the 13:30 one.
                        if (exp > time) {
                            time = exp;
                            pInfo = mPInfo;
                        }
                    }
                } else {
                    playinfos.add(mPInfo);
                }
            }
        }
        // The chosen in-progress showing is added at index 0, but the sort that follows moves it
        // to its place by start time.
        if (pInfo != null) {
            playinfos.add(0, pInfo);
        }
        Collections.sort(playinfos, comp);
        // Adapter and view updates must happen on the main thread; the empty case also shows
        // errorMsg, and in both cases the adapter gets the list.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (playinfos != null && playinfos.size() > 0) {
                            errorMsg.setVisibility(View.GONE);
                            cinemaScheduleAdapter.setmList(playinfos, day);
                            cinemaScheduleAdapter.notifyDataSetChanged();

                        } else {
                            errorMsg.setVisibility(View.VISIBLE);
                            cinemaScheduleAdapter.setmList(playinfos, day);
                            cinemaScheduleAdapter.notifyDataSetChanged();
                        }
                    }
                });

        return playinfos;
    }

    /**
     * Orders showings by ascending start time, parsed from their HH:mm strings by
     * AndroidUtil.parseDateHHmm.
     */
    Comparator<MPlayInfo> comp = new Comparator<MPlayInfo>() {
        @Override
        public int compare(MPlayInfo o1, MPlayInfo o2) {
            long m1 = AndroidUtil
                    .parseDateHHmm(o1.time);
            long m2 = AndroidUtil
                    .parseDateHHmm(o2.time);
            return m1 > m2 ? 1 : (m1 == m2 ? 0 : -1);
        }
    };
}
