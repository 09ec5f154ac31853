/*
 * Shows one cinema's schedule for a single day, arranged by film: a gallery of film posters on top
 * and, below it, the showtime rows of the selected film. doInit requests the cinema's playing info
 * for the day given by setDay. Results come back through onLogicEventUI, are cached per day in
 * map, and then either rebuild the gallery through updateMovieList or, under the "one" flag,
 * redraw only the current film's showtime rows. The parent CinemaScheduleFragment must be set
 * before doInit, because its loading, empty, error and refresh state methods are called
 * throughout. Tapping the film name opens a details popup, and tapping a showtime opens a share
 * dialog.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.GalleryAdapter;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.android.ui.view.GalleryFlow;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshScrollView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo.MPlayInfo;
import cn.com.lorvenix.javacore.v11.models.FilmPlayInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 排期页面-按影片排期实现
 */
public class ScheduleOrderByMovieFragment extends BaseFragment implements View.OnClickListener
		 ,AdapterView.OnItemSelectedListener, ShareListDialog.OnShareToWeiXinListener {

	/**
	 * EMPTY and SMALLLOADING are the two states updateStatePlayInfo can draw; any other value
	 * leaves the play area as it is.
	 */
	private final static int EMPTY = 2;
	private final static int SMALLLOADING = 4;
	private CinemaInfo mCinema;
	/**
	 * Film id taken from the intent, used only by updateMovieList to pick the first gallery
	 * position; movieId below tracks the film currently selected.
	 */
	private String mMovieId;
	private LinearLayout mCinemaPlayView;
	private GalleryAdapter mGalleryAdapter;
	private GalleryFlow mMoviePic;
	private TextView mMovieName;
	private RelativeLayout mRefreshView;
	private TextView mRatingBar;
	private PullToRefreshScrollView scrollView;
	private FilmInfo mFilm;
	private String movieId;
	/**
	 * Keyed by the day offset as a string ("0", "1", ...), holding the film list last received for
	 * that day; event 13 stores an empty list for a day with no schedule.
	 */
	HashMap<String, ArrayList<FilmInfo>> map = new HashMap<>();

	private CinemaScheduleFragment cinemaScheduleFragment;
	/**
	 * Share text built in onClick for the last tapped showtime, read by both Weixin send
	 * callbacks.
	 */
	String weixin = "";
	private View pop_movieDetails;
	/**
	 * Day offset from today set by setDay; it feeds AndroidUtil.todyAfter for requests and date
	 * filtering, and past showtimes are hidden only when it is 0.
	 */
	private int day;

	public CinemaScheduleFragment getCinemaScheduleFragment() {
		return cinemaScheduleFragment;
	}

	public void setCinemaScheduleFragment(CinemaScheduleFragment cinemaScheduleFragment) {
		this.cinemaScheduleFragment = cinemaScheduleFragment;
	}
	
	private LinearLayout contentLayout;

	protected void addListenner() {
		// Among these ids, cinema events 11, 12 and 13 and movie list events 20 and 21 are handled
		// in onLogicEventUI; deleteListenner unregisters this fragment from both logics.
		LogicMgr.getCinemaLogic().addListener(this, 11, 12, 13, 9, 19);
		LogicMgr.getMovieListLogic().addListener(this, 20, 21);
	}

	protected void deleteListenner() {
		LogicMgr.getCinemaLogic().removeListener(this);
		LogicMgr.getMovieListLogic().removeListener(this);
	}

	public void doFindView() {
		mMoviePic = (GalleryFlow) findViewById(R.id.moviePic);
		mMovieName = (TextView) findViewById(R.id.movieName);
		mRatingBar = (TextView) findViewById(R.id.movie_time_lenght);
		mCinemaPlayView = (LinearLayout) findViewById(R.id.linearLayout_cinema_play_view);
		// Inflated without a parent so that updateStatePlayInfo can add it to the play area for
		// the SMALLLOADING state.
		mRefreshView = (RelativeLayout) inflater.inflate(R.layout.view_loading, null, false);
		contentLayout = (LinearLayout)findViewById(R.id.order_movie_content_layout);
		findViewById(R.id.movie_name_layout).setOnClickListener(this);
	}

	public void doInit() {
		scrollView = new PullToRefreshScrollView(getActivity());
		// Moves contentLayout into a pull-to-refresh scroll view that takes its old place in the
		// parent; it must be removed from the parent first, because Android refuses to add a view
		// that still has a parent.
		ViewGroup parent = (ViewGroup) contentLayout.getParent();
		parent.removeView(contentLayout);
		parent.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.getRefreshableView().addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						TraceLog.saveTraceLog("102,102006,刷新影院排期");
						// Unlike doInit and onRefresh, a pull refresh passes false as the last
						// argument and does not call loading on the parent.
						cinemaScheduleFragment.refresh();
						LogicMgr.getCinemaLogic().getCinemaMoviePlayingInfo(mCinema.getmId(), "", "",
								AndroidUtil.todyAfter(null, day), HomeActivity.getCurrentCity(), false);
					}
				});
		// The host activity must be CinemaPlayDetailsActivity2, or this cast throws; the gallery
		// gets the activity's ViewPager through setIntercepte.
		CinemaPlayDetailsActivity2 ac = (CinemaPlayDetailsActivity2)getActivity();
		mMoviePic.setIntercepte(ac.getViewPager());
		mMovieId = getIntent().getStringExtra("movieId");
		mGalleryAdapter = new GalleryAdapter(getActivity(), mMoviePic);
		mMoviePic.setAdapter(mGalleryAdapter);
		mMoviePic.setOnItemSelectedListener(this);
		String cinemaId = getIntent().getStringExtra("cinemaId");
		// getCinemaById must return a cinema here, since mCinema is dereferenced on the next line
		// and in most later methods.
		mCinema = LogicMgr.getCinemaLogic().getCinemaById(cinemaId);
		LogicMgr.getCinemaLogic().getCinemaMoviePlayingInfo(mCinema.getmId(), "", "",
				AndroidUtil.todyAfter(null, day), HomeActivity.getCurrentCity(), true);
		// The parent shows loading until a cinema event arrives, and onLogicEventUI then calls
		// unRefresh on it.
		cinemaScheduleFragment.loading();
	}

	/**
	 * Also used as the retry action of the parent's error view; it shows loading again and repeats
	 * the request for the current day.
	 */
	public void onRefresh() {
		TraceLog.saveTraceLog("102,102006,刷新影院排期");
		cinemaScheduleFragment.loading();
		LogicMgr.getCinemaLogic().getCinemaMoviePlayingInfo(mCinema.getmId(), "", "",
				AndroidUtil.todyAfter(null, day), HomeActivity.getCurrentCity(), true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.movie_name_layout) {
			TraceLog.saveTraceLog("102,102010,排期影片详情");
			// A popup is opened only when none exists or the last one is no longer shown, so
			// repeated taps do not stack popups; details come from the cache or arrive later as
			// event 20 or 21.
			if (pop_movieDetails == null || !pop_movieDetails.isShown()) {
				showPopMovieDetails(v);
				FilmInfo info = LogicMgr.getMovieListLogic().getMovieById(movieId);
				if (info == null) {
					LogicMgr.getMovieListLogic().getSingleMovieInfo(movieId);
				} else {
					updatePopMovieDetails(info);
				}
			}

		} else if (v.getId() == R.id.play_info) {
			TraceLog.saveTraceLog("102,102011,分享排期");
			// getPlayView tags the row layout with the FilmInfo and the play_info view with the
			// MPlayInfo, so this cast relies on play_info being a direct child of that row.
			ViewGroup schedule = (ViewGroup) v.getParent();
			FilmInfo info = (FilmInfo) schedule.getTag();
			MPlayInfo mplayInfo = (MPlayInfo) v.getTag();
			// Past showtimes of today start no share, but the same showtime on a later day does;
			// rows can stay on screen after their time has passed.
			if (!AndroidUtil.isExpired(mplayInfo.time) || day !=0) {
				weixin = "《" + mFilm.getmTitle().trim() + "》，" + AndroidUtil.todyAfter1(null, day) + " " + mplayInfo.time + "在"
						+ mCinema.getmName() + "有放映，去看看吧 ";
				// The price comes from the "gyprice" extra, defaulting to -1, and it is left out
				// when it is not positive or the cinema's ticket count is empty or "0"; for
				// example 35.0 with ticket count "12" shows the price, and -1 does not.
				float price = getIntent().getFloatExtra("gyprice", -1);
				boolean noPrice = price <= 0 || TextUtils.isEmpty(mCinema.getTicketCount()) || mCinema.getTicketCount().equals("0");
				if (noPrice) {
					msg = "我在@淘影电影 看到#" + info.getmTitle().trim() + "#，" + AndroidUtil.todyAfter1(null, day)
							+ " " + mplayInfo.time + "在" + mCinema.getmName() + "有放映，祝您观影愉快！";
				} else {
					msg = "我在@淘影电影 看到#" + info.getmTitle().trim() + "#，" + AndroidUtil.todyAfter1(null, day) + "  "
							+ mplayInfo.time + "在" + mCinema.getmName() + "有放映，价格为￥" + price + "。觉得很划算，去看看吧 ";
				}
				// The SMS text makes the same noPrice choice, while msg holds the general share
				// text.
				AndroidUtil.showShareDialog(getActivity(), info.getmTitle(), info.getmFrontCover(), info.getmId(), msg, this, false)
						.setSmsMsg("我在“淘影电影”看到《" + info.getmTitle().trim() + "》，" + AndroidUtil.todyAfter1(null, day) + "  "
						+ mplayInfo.time + "在" + mCinema.getmName()
						+ (noPrice ? "有放映，祝您观影愉快！" : "有放映，价格为￥" + price + "。觉得很划算，去看看吧 "));
			}
		}
	}

	private void updatePlayingInfo(FilmInfo film) {
		if (film != null) {
			// Builds the header as title, four spaces, then the score; for title "X" and score
			// "8.5" this gives "X    8.5分", with only "8.5分" recoloured and shrunk to 0.8 size,
			// since the spans start at the length measured after the padding.
			SpannableStringBuilder name = new SpannableStringBuilder(AndroidUtil.null2empty(film.getmTitle()));
			name.append("    ");
			int start = name.length();
			name.append(AndroidUtil.string2float(film.getmScore()) + "分");
			name.setSpan(
					new ForegroundColorSpan(LorveNixApplication.getApplictionContext().getResources().getColor(R.color.gray_fe4545)),
					start, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			name.setSpan(new RelativeSizeSpan(0.8f), start, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mMovieName.setText(name);
			mRatingBar.setText("片长：" + film.getmLongTime() + "分钟");
			String num = film.getmScoreTimes();
			if (num != null && "".equals(num)) {
			}
			// The film's available dates must be a non-null ArrayList, because size() is called on
			// it.
			ArrayList<MPlayInfo> mPlayInfoList = (ArrayList<MPlayInfo>) film.getmAvailableDate();
			mCinemaPlayView.removeAllViews();
			mCinemaPlayView.setGravity(Gravity.TOP);
			for (int twoloop = 0; twoloop < mPlayInfoList.size(); twoloop++) {
				MPlayInfo curMplayInfo = mPlayInfoList.get(twoloop);
				// Entries with an empty time are skipped, and getPlayView also returns null for
				// today's past showtimes.
				if (!"".equals(curMplayInfo.time)) {
					View v = getPlayView(film, curMplayInfo, film.getmTitle());
					if ( v!= null)
						mCinemaPlayView.addView(v);
				}
			}
			// When entries exist but no row was added, for example when every showtime today is
			// past, a single "all shown" notice is added; an empty list leaves the area blank.
			if (mPlayInfoList.size() != 0 && mCinemaPlayView.getChildCount() == 0) {
				mCinemaPlayView.addView(getNullMovieView());
			}
		}
	}

	String msg;

	private View getPlayView(FilmInfo info, MPlayInfo mPlayInfo, String cinemaName) {
		// Only today's past showtimes are dropped; for other days every entry gets a row.
		if (AndroidUtil.isExpired(mPlayInfo.time)&& day == 0)
			return null;
		LinearLayout viewPlay = (LinearLayout) inflater.inflate(R.layout.item_playinfo, null);
		TextView time = (TextView) viewPlay.findViewById(R.id.schedule_time);
		TextView version = (TextView) viewPlay.findViewById(R.id.schedule_version);
		TextView hall = (TextView) viewPlay.findViewById(R.id.schedule_hall);
		TextView price = (TextView) viewPlay.findViewById(R.id.schedule_price);
		time.setText(mPlayInfo.time);
		viewPlay.findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
		int color = 0xff313131;

		version.setTextColor(color);
		hall.setTextColor(color);
		price.setTextColor(color);
		version.setText(mPlayInfo.type);
		hall.setText(TextUtils.isEmpty(mPlayInfo.hall) ? "    " : mPlayInfo.hall);

		// An empty price or "0" leaves the price view with its inflated text.
		if (TextUtils.isEmpty(mPlayInfo.price)
				|| mPlayInfo.price.equals("0")) {
		} else {
			SpannableString priceSS = new SpannableString("￥" + mPlayInfo.price);
			price.setText(priceSS);
		}
		// These tags are read back in onClick to build the share message.
		viewPlay.setTag(info);
		View play_info = viewPlay.findViewById(R.id.play_info);
		play_info.setTag(mPlayInfo);
		play_info.setOnClickListener(this);
		return viewPlay;
	}

	private View getNullMovieView() {
		TextView view = (TextView) inflater.inflate(R.layout.item_text, null);
		view.setText("今日场次已映完");
		return view;
	}

	@Override
	public void onSendToWeiXin() {
		// The title falls back to an empty string, and the icon URL is the configured
		// "shareShowtimelineUrl" value with the cinema id appended; the final false sends to a
		// chat, and the timeline variant passes true.
		String mtitle = mFilm.getmTitle();
		String shareIconUrl = LorveNixApplication.getApplictionContext().getValue("shareShowtimelineUrl")
				+mCinema.getmId();
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), mtitle == null ? "" : mtitle, weixin, shareIconUrl, "", false);
	}

	@Override
	public void onSendToWeiXinTimeLine() {
		String mtitle = mFilm.getmTitle();
		String shareIconUrl = LorveNixApplication.getApplictionContext().getValue("shareShowtimelineUrl")
				+mCinema.getmId();
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), mtitle == null ? "" : mtitle, weixin, shareIconUrl, "", true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		isSelected = true;
		// The position is remembered separately for days 0, 1 and 2 so that updateMovieList can
		// restore it; other day values are not remembered.
		if( day ==0 )
			today = position;
		else if (day == 1) {
			tomorrow  = position;
		}else if( day ==2 ){
			afterTomorrow = position ;
		}
		mFilm = mGalleryAdapter.getItem(position);
		movieId = AndroidUtil.null2empty(mFilm.getmId());
		// Debounces fast scrolling: each selection cancels the pending redraw, so flinging past
		// three films within 200 ms redraws only the last one.
		if( tempRunnable != null){
			handler.removeCallbacks(tempRunnable);
		}
		tempRunnable = new Runnable() {	
			@Override
			public void run() {
				updatePlayingInfo(mFilm);
				// Clears the reference once run, so the next selection has nothing to cancel.
				tempRunnable = null;
			}
		};
		handler.postDelayed(tempRunnable, 200);
	}

	private Runnable tempRunnable ;
	/**
	 * Bound to the main looper, so the delayed redraw touches views on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setDay(int position) {
		this.day = position;
	}

	private boolean isSelected = false ;
	private int today = 0 ;	
	private int tomorrow = 0 ;
	private int afterTomorrow = 0 ;
	private void updateMovieList(ArrayList<FilmInfo> list) {
		// The parent is switched to normal content and marked as having data before the selection
		// is chosen.
		cinemaScheduleFragment.nomal();
		mGalleryAdapter.setMovies(list);
		mGalleryAdapter.notifyDataSetChanged();
		cinemaScheduleFragment.setData(true);
		int position =0 ;
		// After any user selection, the remembered position for the current day is used, and days
		// outside 0 to 2 fall back to 0; otherwise the first film whose id equals mMovieId is
		// chosen.
		if( isSelected){
			if( day ==0 )
			  position = today;
			else if( day == 1 ){
			  position = tomorrow ;
			}else if( day ==2 ){
				position = afterTomorrow ;
			}
		}else if (! "".equals(mMovieId)) {
			FilmInfo info = null;
			int loop;
			for (loop = 0; loop < list.size(); loop++) {
				info = list.get(loop);
				if (mMovieId.equals(info.getmId())) {
					break;
				}
			}
			position = loop ;
			// The found index also seeds the positions for tomorrow and the day after; today is
			// not updated here.
			tomorrow = position ;
			afterTomorrow = position;
		}

		mMoviePic.setSelection(position);
		mFilm = mGalleryAdapter.getItem(position);
		movieId = AndroidUtil.null2empty(mFilm.getmId());
		// Redraws the showtimes right away, without the 200 ms delay used by onItemSelected.
		updatePlayingInfo(mFilm);
	}

	/**
	 * Returns the film in the cached list for that day whose id, with null read as empty, equals
	 * movieId; it returns null when the day is not cached or the film is absent, for example after
	 * event 13 stored an empty list.
	 */
	private FilmInfo getFilmByDay(int day) {
		ArrayList<FilmInfo> list = map.get(""+day);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				FilmInfo info = list.get(i);
				if(AndroidUtil.null2empty(info.getmId()).equals(movieId)){
					return info;
				}
			}
		}
		return null;
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_schedule_orderbymovie;
	}

	/**
	 * 有数据的情况下为他true，否则为false
	 */
	public boolean hasData() {
		if (mGalleryAdapter != null && mGalleryAdapter.getCount() > 0)
			return true;
		return false;
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] args) {
		// Events are dropped while rootView is null, since the views they would update do not
		// exist.
		if (rootView == null) {
			return;
		}
		if (sender == LogicMgr.getCinemaLogic()) {
			cinemaScheduleFragment.unRefresh();
			if (eventId == 13) {
				// 当日没有排期数据
				String date = (String) args[0];
				String flag = (String) args[1];
				// Replies for a date other than the current day are ignored, for example a late
				// reply for day 0 that arrives after switching to day 1.
				if (!(date.equals(AndroidUtil.todyAfter(null, day)))) {
					return;
				}

				map.put(""+day, new ArrayList<FilmInfo>());
				// With "one", only the play area shows the empty notice and the gallery is kept;
				// otherwise the whole parent shows its empty state.
				if ("one".equals(flag)) {
					updateStatePlayInfo(EMPTY);
				} else {
					cinemaScheduleFragment.empty("今日影讯还未公布");
				}
			} else if (eventId == 12) {
				// 排期数据获取成功
				FilmPlayInfo info = (FilmPlayInfo) args[0];
				String flag = (String) args[2];
				String date= (String) args[1];
				updatePlayInfo(info, flag, date);
			} else if (eventId == 11) {
				// 排期数据获取失败
				String date = (String) args[0];
				String flag = (String) args[1];
				if (!(date.equals(AndroidUtil.todyAfter(null, day)))) {
					return;
				}
				if ("one".equals(flag)) {
					updateStatePlayInfo(EMPTY);
				} else {
					cinemaScheduleFragment.error(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onRefresh();
						}
					});
				}
			}
		}else if (sender == LogicMgr.getMovieListLogic()) {
			if (eventId == 20) {
				// Details are applied only when args[1] matches the current movieId, so a late
				// reply for a previously viewed film is ignored.
				if (args[0] != null && movieId.equals(args[1].toString())) {
					FilmInfo info = (FilmInfo) args[0];
					updatePopMovieDetails(info);
				}
			} else if (eventId == 21) {
				// Assumes pop_movieDetails was already created by showPopMovieDetails.
				updatePopMovieDetailsError();
			}
		}
	}

	public void updatePlayInfo(FilmPlayInfo info, String flag, String date) {
		// The cinema details are copied before the date check, so they are applied even from a
		// reply for another day.
		mCinema.setCarPark(info.park);
		mCinema.setDiscount(info.discount);
		mCinema.setTicketCount(info.ticketCount);
		mCinema.setRoute(info.route);
		if (!(date.equals(AndroidUtil.todyAfter(null, day)))) {
			return;
		}

		map.put(""+day, info.mFilmInfo);
		// "one" keeps the gallery and redraws only the current film's rows from the new day's
		// list, or shows EMPTY when that film does not play that day; any other flag rebuilds the
		// gallery.
		if ("one".equals(flag)) {
			FilmInfo mfilm = getFilmByDay(day);
			if (mfilm == null) {
				updateStatePlayInfo(EMPTY);
			} else if(AndroidUtil.null2empty(mfilm.getmId()).equals(movieId)){
				updatePlayingInfo(mfilm);
			}
		} else {
			updateMovieList(info.mFilmInfo);
		}
	}

	/** 更新播放信息区域的状态显示（空数据或加载中） */
	private void updateStatePlayInfo(int intFlag) {
		// Both states clear the play area and centre it; updatePlayingInfo sets gravity back to
		// TOP when it draws rows.
		if (intFlag == EMPTY) {
			mCinemaPlayView.removeAllViews();
			TextView empty = new TextView(getActivity());
			empty.setText("当日影讯还未更新");
			empty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			empty.setGravity(Gravity.CENTER);
			mCinemaPlayView.addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCinemaPlayView.setGravity(Gravity.CENTER);
		} else if (intFlag == SMALLLOADING) {
			mCinemaPlayView.removeAllViews();
			mCinemaPlayView.addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCinemaPlayView.setGravity(Gravity.CENTER);
		}
	}

	/** 显示电影详情弹窗。 */
	public void showPopMovieDetails(View v) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		pop_movieDetails = inflater.inflate(R.layout.pop_movie_details, null);
		LinearLayout contentSV = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details);
		contentSV.setVisibility(View.GONE);
		LinearLayout loading = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_loading);
		loading.setVisibility(View.VISIBLE);
		LinearLayout error = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_error);
		error.setVisibility(View.GONE);
		// Integer division comes first, so a 1080-pixel-wide window gives 1080 / 20 = 54, times 19
		// = 1026.
		int width = getActivity().getWindow().getDecorView().getWidth() / 20 * 19;
		final PopupWindow mPopupWin = new PopupWindow(pop_movieDetails, width, LayoutParams.WRAP_CONTENT, true);
		mPopupWin.setAnimationStyle(R.style.PopupAnimation);
		mPopupWin.setFocusable(true);
		// The popup is given a background drawable along with focus so that it can be closed by
		// the back key or an outside touch.
		mPopupWin.setBackgroundDrawable(new BitmapDrawable());
		mPopupWin.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// A tap inside the details layout closes the popup.
		pop_movieDetails.findViewById(R.id.LinearLayout_movie_details).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWin.dismiss();
			}
		});
	}

	/** 更新获取单部影片详情失败界面信息。 */
	private void updatePopMovieDetailsError() {
		// Exactly one of the three panels (content, loading, error) is visible at a time, here the
		// error panel.
		LinearLayout contentSV = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details);
		contentSV.setVisibility(View.GONE);
		LinearLayout loading = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_loading);
		loading.setVisibility(View.GONE);
		LinearLayout error = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_error);
		error.setVisibility(View.VISIBLE);
		TextView error_text = (TextView) pop_movieDetails.findViewById(R.id.pop_movie_details_error);
		error_text.setText("获取数据失败");
	}

	public void updatePopMovieDetails(FilmInfo info) {
		LinearLayout contentSV = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details);
		contentSV.setVisibility(View.VISIBLE);
		LinearLayout loading = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_loading);
		loading.setVisibility(View.GONE);
		LinearLayout error = (LinearLayout) pop_movieDetails.findViewById(R.id.linearLayout_pop_movie_details_error);
		error.setVisibility(View.GONE);
		TextView movie_name = (TextView) pop_movieDetails.findViewById(R.id.pop_movie_name);
		TextView score_text = (TextView) pop_movieDetails.findViewById(R.id.pop_score_text);
		TextView grade_number = (TextView) pop_movieDetails.findViewById(R.id.pop_grade_number);
		TextView playing_date = (TextView) pop_movieDetails.findViewById(R.id.pop_playing_date);
		TextView movie_type = (TextView) pop_movieDetails.findViewById(R.id.pop_movie_type);
		TextView director = (TextView) pop_movieDetails.findViewById(R.id.pop_director);
		TextView starring = (TextView) pop_movieDetails.findViewById(R.id.pop_super_star);
		TextView movie_info = (TextView) pop_movieDetails.findViewById(R.id.pop_movie_info);
		RatingBar bar = (RatingBar) pop_movieDetails.findViewById(R.id.pop_movie_ratingBar);
		bar.setVisibility(View.GONE);
		movie_name.setText(info.getmTitle());
		float score = AndroidUtil.string2float(info.getmScore());
		// The score appears to be on a ten-point scale and the stars on five, so 8.4 becomes 4.2.
		bar.setRating(score / 2f);
		score_text.setText(score + "分");
		
		grade_number.setText("(" + info.getmScoreTimes() + "人评分)");
		playing_date.setText(info.getmPlayTime());
		movie_type.setText(info.getmLongTime() + "分钟－" + AndroidUtil.movieDetailsFormat(info.getmType()));
		director.setText(getActivity().getString(R.string.movie_list_director,
				AndroidUtil.deleteEnglishStarting(info.getmDirector())));
		starring.setText(getActivity().getString(R.string.movie_list_starring,
				AndroidUtil.deleteEnglishStarting(info.getmStarring())));
		if (AndroidUtil.null2empty(info.getmIntroduce()).trim().equals("")) {
			movie_info.setText("抱歉，此影片无介绍数据。");
		} else {
			// Literal backslash-n sequences in the introduction become real line breaks followed
			// by the same eight-space indent that starts the first paragraph.
			movie_info.setText("        " + AndroidUtil.null2empty(info.getmIntroduce()).replace("\\n", "\n        "));
			movie_info.setVisibility(View.VISIBLE);
		}
	}


	public void refresh() {
		// refresh and unRefresh do nothing before doInit has created the scroll view.
		if( scrollView !=null )
		scrollView.setRefreshing();
	}

	public void unRefresh() {
		if( scrollView!=null )
		scrollView.onRefreshComplete();
	}
	
}
