/*
 * Shows one movie's detail screen: it fills two header views from a FilmInfo, lets the user mark
 * the movie as wanted, rate it, open related screens and share it. doFindView inflates the headers
 * into pull_scroll_layout and binds their views, and doInit then depends on those bindings to wire
 * listeners. doInit looks up the movie by the "movieId" extra and either fills the views at once
 * or shows loading and requests the movie. It also puts in a CommentListFragment whose head view
 * is the second header. Request results come back through onLogicEventUI and update the shared
 * fields mMovie, mMovieId and rating.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.CommentListFragment;
import cn.com.lorvenix.android.ui.adapter.CommentAdapter;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

public class MovieDetailsActivity2 extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener,
		CommentAdapter.CommentItemClickListener, ShareListDialog.OnShareToWeiXinListener {
	/**
	 * Starts as the "movieId" intent extra and is replaced by the loaded movie's id on event 20.
	 * It keys the like, score and share-url lookups.
	 */
	private String						mMovieId;
	private CommentListFragment			movieDetailCommentFragment;
	private ImageView					mMovieImage;
	private TextView					mMovieTitle;
	private TextView					mMovieStarring;
	private TextView					mMovieType;
	private TextView					mMoviePlayDate;
	private TextView					mMyScore;
	private TextView					mScroeText;
	private TextView					mScoreTimes;
	private TextView					mVideoText;
	private TextView					mWantSeeNum;
	private LinearLayout				mShortVideo;
	private LinearLayout				mWantSeeBtn;
	private TextView					mCinemas;
	private TextView					mPhotos;
	private TextView					mMovieDesc;
	private TextView					mCommentNum;
	/**
	 * Null until the cached lookup in doInit or event 20 supplies it. initView, enjoy and the
	 * WeiXin callbacks read it without a null check.
	 */
	private FilmInfo					mMovie;
	private RatingBar					mScoreRatingBar;
	private View						mInfoState;
	/**
	 * Whether the description is currently expanded; showMoreMovieInfo flips it.
	 */
	private boolean						mIsShowMore	= false;
	/**
	 * The user's own score string as last returned by the logic. Null means no score is known yet,
	 * which event 12 uses to raise the shown rater count only once.
	 */
	private String						rating;
	private View						doScoreLayout;
	private View						buttonWhite;

	@Override
	protected void addInterestedThing() {
		// Every event id tested in the movie-list branch of onLogicEventUI must be registered
		// here, or that branch never runs.
		LogicMgr.getMovieListLogic().addListener(this, 30, 14, 13, 12, 8, 2, 3, 20, 21);

		// Login event 17 makes onLogicEventUI fetch the user's own score again.
		LogicMgr.getLoginLogic().addListener(this, 17);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
		LogicMgr.getLoginLogic().removeListener(this);
	}

	/**
	 * Fills every header view from mMovie, so mMovie must be non-null. It runs from doInit after
	 * the click listeners are attached, which matters because the zero-count branches below clear
	 * those listeners and would otherwise be overwritten.
	 */
	private void initView() {
		// 上映影院 以及价钱
		String cinemaNum = AndroidUtil.null2zero(mMovie.getmPlayingCinemaNum());
		// With no cinemas the whole parent row is hidden, not just the text.
		if ("0".equals(cinemaNum)) {
			((View) mCinemas.getParent()).setVisibility(View.GONE);
		} else {
			// A positive low price shows the buy button and a price text with the price part in
			// red. Otherwise only the cinema count is shown and piao_pref replaces the buy button.
			if (AndroidUtil.string2float(mMovie.getmLowPrice()) > 0) {
				mCinemas.setVisibility(View.VISIBLE);
				String lowPrice = "￥" + AndroidUtil.null2zero(mMovie.getmLowPrice());
				String cinema_price = cinemaNum + "家影院上映,最低" + lowPrice;
				SpannableStringBuilder stylePrice = new SpannableStringBuilder(cinema_price);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
				int indexStart = cinemaNum.length();
				int indexEnd = (cinema_price).length();
				// The red span starts after the count plus the fixed text and runs to the end, so
				// only the price is coloured. For cinemaNum "12" and price "35", the text
				// "12家影院上映,最低￥35" has length 13 and the span covers 10..13, the "￥35".
				int indexStart_1 = "家影院上映,最低".length() + indexStart;
				int indexEnd_1 = indexEnd;
				stylePrice.setSpan(foregroundColorSpan, indexStart_1, indexEnd_1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mCinemas.setText(stylePrice);

				findViewById(R.id.tobuy_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.piao_pref).setVisibility(View.GONE);

			} else {
				((TextView) findViewById(R.id.tobuy_btn)).setVisibility(View.INVISIBLE);
				findViewById(R.id.piao_pref).setVisibility(View.VISIBLE);
				mCinemas.setText(cinemaNum + "家影院上映");
			}
		}

		String shortVideoNum = AndroidUtil.null2zero(mMovie.getmShortVedioNum());
		// A zero trailer count removes the listener that doInit attached, so the label still shows
		// "(0)" but does nothing when tapped.
		if ("0".equals(shortVideoNum)) {
			mVideoText.setOnClickListener(null);
		}
		mVideoText.setText("观看预告片(" + shortVideoNum + ")");

		String stagePhotoNum = AndroidUtil.null2zero(mMovie.getmStagePhotoNum());
		if ("0".equals(stagePhotoNum)) {
			mPhotos.setOnClickListener(null);

		}
		mPhotos.setText("欣赏剧照(" + stagePhotoNum + ")");

		// The starring line becomes clickable only when there are actors; nothing removes the
		// listener otherwise.
		if (!"0".equals(AndroidUtil.null2zero(mMovie.getmActorNum()))) {
			mMovieStarring.setOnClickListener(this);
		}

		String commentNum = AndroidUtil.null2zero(mMovie.getmCommentNum());
		mCommentNum.setText("影迷评论(" + commentNum + ")");

		mMovieTitle.setText(getString(R.string.movie_list_director, AndroidUtil.deleteEnglishStarting(mMovie.getmDirector())));
		mMovieStarring.setText(getString(R.string.movie_list_starring, AndroidUtil.deleteEnglishStarting(mMovie.getmStarring())));
		mWantSeeNum.setText(AndroidUtil.null2zero(mMovie.getmFans()) + "人想看");
		mMovieDesc.setText("    " + mMovie.getmIntroduce());

		mTitleContent.setText(mMovie.getmTitle());
		String time = mMovie.getmPlayTime();
		if (!TextUtils.isEmpty(time)) {
			mMoviePlayDate.setText(time);
		}

		String longTime = mMovie.getmLongTime();
		String type = mMovie.getmType();
		mMovieType.setText(longTime + "分钟－" + AndroidUtil.movieDetailsFormat(type));

		float score = AndroidUtil.string2float(mMovie.getmScore());
		String mScoreTimesStr = AndroidUtil.null2zero(mMovie.getmScoreTimes());
		// A score that parses to zero is shown as a fixed 6.0, and zero raters as a fixed 10.
		// Event 12 uses the same 10 as its base when it adds the user's rating.
		if (score == 0.0F) {
			mScroeText.setText("6.0分");
		} else {
			mScroeText.setText(score + "分");
		}
		if ("0".equals(mScoreTimesStr)) {
			mScoreTimes.setText("(10人评分)");
		} else {
			mScoreTimes.setText("(" + mScoreTimesStr + "人评分)");
		}
		// A cached cover is used at once. Otherwise a placeholder is shown and the download
		// callback replaces it only when a bitmap actually arrives.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(mMovie.getmFrontCover());
		if (bitmap == null) {
			mMovieImage.setBackgroundResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(mMovie.getmFrontCover(), new OnImageDownLoad() {

				@Override
				public void onImageDownLoad(String image_url, Bitmap bitmap) {
					if (bitmap != null) {
						mMovieImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		} else {
			mMovieImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		// The heart icon reflects whether the logic already has this movie liked.
		if (LogicMgr.getMovieListLogic().isLike(mMovieId)) {
			mWantSeeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart, 0, 0, 0);
		} else {
			mWantSeeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noheart, 0, 0, 0);
		}
	}

	/**
	 * Turns a 0–5 star score into a 10-point integer plus a label. For example, 3.5 gives point 7,
	 * and since 3.5 ≤ 4 the result is "7分，推荐". Anything above 5 falls through to the fixed
	 * "0分，很烂".
	 */
	private String level(float score) {
		int point = (int) (score * 2);
		if (score <= 1) {
			return point + "分，很烂";
		} else if (score <= 2) {
			return point + "分，较差";
		} else if (score <= 3) {
			return point + "分，一般";
		} else if (score <= 4) {
			return point + "分，推荐";
		} else if (score <= 5) {
			return point + "分，很赞";
		}
		return "0分，很烂";
	}

	/**
	 * 根据评分 更新我的评分显示
	 * 
	 * @param rating
	 */
	private void updateScore(String rating) {
		// The rating string is on the 10-point scale. The integer cast truncates before halving:
		// "7.6" becomes 7, then 3.5 stars, then "7分，推荐".
		float r = AndroidUtil.string2float(rating);
		float index = (int) r / 2.0F;
		String level = level(index);

		mMyScore.setText("看过，" + level);

		mShortVideo.setBackgroundResource(R.drawable.havescore);
	}

	@Override
	public void doFindView() {
		// Both headers are added to pull_scroll_layout so that findViewById can reach their
		// children. getHeadView2 later detaches detail2 so it can be handed to the comment
		// fragment.
		detail = inflater.inflate(R.layout.movie_details_head1, null);
		((LinearLayout) findViewById(R.id.pull_scroll_layout)).addView(detail, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		detail2 = inflater.inflate(R.layout.movie_details_head2, null);
		((LinearLayout) findViewById(R.id.pull_scroll_layout)).addView(detail2, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mMovieTitle = (TextView) findViewById(R.id.movie_title);
		mMovieStarring = (TextView) findViewById(R.id.movie_starring);
		mMovieType = (TextView) findViewById(R.id.movie_type);
		mMoviePlayDate = (TextView) findViewById(R.id.movie_playdate);
		mMovieImage = (ImageView) findViewById(R.id.movie_image);
		mMyScore = (TextView) findViewById(R.id.my_score);
		mScroeText = (TextView) findViewById(R.id.score_text);
		mShortVideo = (LinearLayout) findViewById(R.id.short_video);
		mShortVideo.setOnClickListener(this);
		mWantSeeBtn = (LinearLayout) findViewById(R.id.want_see_btn);
		mWantSeeBtn.setOnClickListener(this);
		mWantSeeNum = (TextView) findViewById(R.id.want_see_num);
		mScoreTimes = (TextView) findViewById(R.id.grade_number);
		mCinemas = (TextView) findViewById(R.id.cinema_click);
		mVideoText = (TextView) findViewById(R.id.shortvideo_click);
		mPhotos = (TextView) findViewById(R.id.photo_click);
		mCommentNum = (TextView) findViewById(R.id.comment_num_text);
		mMovieDesc = (TextView) findViewById(R.id.desc_info);
		mInfoState = findViewById(R.id.info_bs);
		doScoreLayout = findViewById(R.id.doscore_layout);
		buttonWhite = findViewById(R.id.button_white);
		mScoreRatingBar = (RatingBar) findViewById(R.id.doscore_ratingBar);
	}

	/**
	 * Checks the network, then hasMnav, then the login state. A logged-out user is sent to the
	 * login screen instead. iLike returning true means the like was newly added, and false means
	 * the movie was already collected.
	 */
	public void enjoy(View v) {
		if (!NetUtil.isConnected()) {
			Toast.makeText(AndroidUtil.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (LogicMgr.getLoginLogic().hasMnav()) {
			if (LogicMgr.getLoginLogic().hasLogined()) {
				boolean like = LogicMgr.getMovieListLogic().iLike(mMovieId, "like");
				if (like) {

					// Shows the "+1" 40 pixels above the tapped view's on-screen position.
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					showAlert(loc[0], loc[1] - 40, "+1");

					// Raises the local fan count right away. For example, "41" becomes "42人想看".
					// Event 14 later rewrites the same text from mMovie.
					mMovie.setmFans("" + (AndroidUtil.parseInt(mMovie.getmFans()) + 1));
					mWantSeeNum.setText(mMovie.getmFans() + "人想看");

					mWantSeeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart, 0, 0, 0);
				} else {
					toast("该影片已经收藏过了喽~");
				}
			} else {
				Intent intent = new Intent(MovieDetailsActivity2.this, NewLoginActivity.class);
				startActivity(intent);
			}
		} else {
			toast("登录后才能操作");
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.view_buttom_click;
	}

	@Override
	public void doInit() {
		findViewById(R.id.desc_info_layout).setOnClickListener(this);
		findViewById(R.id.cinema_click_layout).setOnClickListener(this);
		mVideoText.setOnClickListener(this);
		mPhotos.setOnClickListener(this);
		mMovieDesc.setOnClickListener(this);
		mScoreRatingBar.setOnRatingBarChangeListener(this);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText(getIntent().getStringExtra("movieTitle"));

		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);

		mTitleRightButton.setVisibility(View.VISIBLE);// 分享
		mTitleRightButton.setBackgroundResource(R.drawable.titleshare);
		mTitleRightButton.setOnClickListener(this);
		findViewById(R.id.tobuy_btn).setVisibility(View.GONE);

		// The scoring panel starts collapsed.
		showScoreDialog(false);

		mMovieId = getIntent().getStringExtra("movieId");
		// A cache hit fills the screen immediately. A miss shows loading, and the request's reply
		// arrives as event 20 on success or event 21 on failure.
		FilmInfo fi = LogicMgr.getMovieListLogic().getMovieById(mMovieId);
		if (fi == null) {
			switchLayout(Layout.LOADING);
			LogicMgr.getMovieListLogic().getSingleMovieInfo(mMovieId);
		} else {
			mMovie = fi;
			this.mTitleContent.setText(mMovie.getmTitle());
			initView();
		}
		
		// The user's own score is requested only when the user has an id; the reply arrives as
		// event 30.
		if(!"".equals(AndroidUtil.null2empty(getUser_2().getmId()))){
			LogicMgr.getMovieListLogic().getScoreByMovie(mMovieId);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		// The fragment receives the activity's extras. The second header must be detached first,
		// because an Android view with a parent cannot be added to another parent.
		movieDetailCommentFragment = (CommentListFragment) Fragment.instantiate(this, CommentListFragment.class.getName(),
				getIntent().getExtras());
		movieDetailCommentFragment.setHeadView(getHeadView2());
		trans.replace(R.id.pull_scroll_layout, movieDetailCommentFragment);
		trans.commit();

		// When the movie is still loading, the fragment's initView is called from event 20
		// instead.
		if (fi != null) {
			movieDetailCommentFragment.initView(mMovie.getmPlayingCinemaNum(), mMovie.getmLowPrice());
		}
	}

	private View	detail;
	private View	detail2;

	/**
	 * Must be called while the view is still attached, because a second call would find no parent
	 * to remove it from.
	 */
	public View getHeadView() {
		((ViewGroup) detail.getParent()).removeView(detail);
		return detail;
	}

	public View getHeadView2() {
		((ViewGroup) detail2.getParent()).removeView(detail2);
		return detail2;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.short_video) {
			// Toggles the scoring panel from its current on-screen visibility.
			showScoreDialog(!doScoreLayout.isShown());
			TraceLog.saveTraceLog("101,102001,我要评分");
		} else if (v.getId() == R.id.want_see_btn) {
			TraceLog.saveTraceLog("101,102002,想看（导航）");
			enjoy(v);
		} else if (v.getId() == R.id.cinema_click_layout) {
			TraceLog.saveTraceLog("101,102003,影讯页--购票");
			Intent intent = new Intent(MovieDetailsActivity2.this, CinemaListActivity.class);
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
		} else if (v.getId() == R.id.shortvideo_click) {
			TraceLog.saveTraceLog("101,102004,预告片");
			Intent intent = new Intent(MovieDetailsActivity2.this, ShortVideoActivity.class);
			intent.putExtra("movieTitle", mMovie.getmTitle());
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
		} else if (v.getId() == R.id.photo_click) {
			TraceLog.saveTraceLog("101,102005,欣赏剧照");
			Intent intent = new Intent(MovieDetailsActivity2.this, StagePhotoActivity.class);
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
		} else if (v == mMovieStarring) {
			Intent intent = new Intent(MovieDetailsActivity2.this, ActorListActivity.class);
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
		} else if (v.getId() == R.id.desc_info || v.getId() == R.id.desc_info_layout) {
			showMoreMovieInfo();
		} else if (v == mTitleLeftButton) {
			// The back arrow opens MainGroupActivity without finishing when the app is offline,
			// and otherwise just finishes. The hardware back key in onKeyDown finishes in both
			// cases.
			boolean offline = LorveNixApplication.getApplictionContext().isOnline() == false;
			if (offline) {
				System.out.println("isoffline" + offline);
				startActivity(new Intent(MovieDetailsActivity2.this, MainGroupActivity.class));
			} else {
				this.finish();
			}
		} else if (v == mTitleRightButton) {
			TraceLog.saveTraceLog("101,102012,影片详情页分享");
			// Sharing does nothing until the movie has loaded. The displayed play date, if any, is
			// added after a comma. This activity is passed as the WeiXin listener, so the dialog
			// calls onSendToWeiXin or onSendToWeiXinTimeLine.
			if (mMovie != null) {
				String time = AndroidUtil.null2empty((String) mMoviePlayDate.getText());
				if (!"".equals(time)) {
					time = "，" + time;
				}
				String content = "我在@观片宝 看到#" + mMovie.getmTitle() + "#还不错" + time + "。" + mMovie.getmShortComment() + "，以电影之名偷浮生之闲，一块儿看看去 ";
				String smsContent = "我在“观片宝”看到《" + mMovie.getmTitle() + "》还不错" + time + "；" + mMovie.getmShortComment()
						+ "，以电影之名偷浮生之闲，一块儿看看去 ";
				AndroidUtil.showShareDialog(MovieDetailsActivity2.this, mMovie.getmTitle(), mMovie.getmFrontCover(),
						mMovie.getmId(), content, MovieDetailsActivity2.this, false).setSmsMsg(smsContent);
				FLog.e(smsContent);
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] params) {
		if (sender == LogicMgr.getMovieListLogic()) {
			if (event == 14) {
				String movieId = null;
				// For event 14, params[0] carries the movie id and params[2] the action type; only
				// "like" is acted on.
				movieId = (String) params[0];
				String type = params[2].toString();
				if ("like".equals(type)) {
					toast("影片收藏成功。");
					updateWantSee(movieId);
				}
			} else if (event == 12) {
				String score = LogicMgr.getMovieListLogic().getScore(mMovieId);
				// 之前未评过分时评分人数加一
				if (rating == null) {
					int scoretimes = AndroidUtil.parseInt(mMovie.getmScoreTimes());
					if(scoretimes==0){
						scoretimes=10;
					}
					scoretimes++;
					mMovie.setmScoreTimes(""+ scoretimes);
					mScoreTimes.setText("(" + AndroidUtil.null2zero(mMovie.getmScoreTimes()) + "人评分)");
				}
				rating = score;
				if (score != null) {
					toast("评分成功！");
				}
				updateScore(score);
			} else if (event == 13) {
				toast("影片评分失败。");
			} else if (event == 3) {
				toast("影片收藏失败。");
			} else if (event == 20) {
				// For event 20, params[1] is the requested id and params[0] the FilmInfo. Results
				// for other movies, or a null movie, leave the screen as it is.
				Object mId = params[1];
				if (mId.toString().equals(mMovieId)) {
					if (params[0] != null) {
						this.switchLayout(Layout.NORMAL);
						mMovie = (FilmInfo) params[0];
						mTitleContent.setText(mMovie.getmTitle());
						mMovieId = mMovie.getmId();
						initView();
						movieDetailCommentFragment.initView(mMovie.getmPlayingCinemaNum(), mMovie.getmLowPrice());
					}
				}
			} else if (event == 21) {
				// The empty state replaces only the loading screen, so a failed refresh never
				// hides content that is already shown.
				if (getCurrentLayout() == Layout.LOADING) {
					this.switchLayout(Layout.EMPTY, "点击刷新按钮", true);
				}

			} else if (event == 30) {
				// The rating bar counts 0–5 stars, so the 10-point score is halved; "8" shows 4
				// stars. The setRating call reaches onRatingChanged with fromUser false, so it
				// submits nothing.
				rating = LogicMgr.getMovieListLogic().getScore(mMovieId);
				if (rating != null) {
					updateScore(rating);
				}
				mScoreRatingBar.setRating(AndroidUtil.string2float(rating) / 2);
			}

		} else if (sender == LogicMgr.getLoginLogic()) {
			if (event == 17) {
				// After a login completes, the user's own score is requested again for this movie.
				if (!"".equals(AndroidUtil.null2empty(getUser_2().getmId()))) {
					LogicMgr.getMovieListLogic().getScoreByMovie(mMovieId);
				}
			}
		}
	}

	@Override
	public boolean onClickDown(View v) {
		return false;
	}

	@Override
	public boolean onClickUp(View v) {
		boolean isUped = false;
		// The tapped view's tag must hold the CommentInfo for that comment.
		CommentInfo ci = (CommentInfo) v.getTag();
		// requestUp returning true means this comment was already upvoted, and that is what the
		// method returns. Otherwise a "+1" is shown at the view.
		if (LogicMgr.getCommentLogic().requestUp(ci)) {
			toast("亲，您已经赞过啦~");
			isUped = true;
		} else {
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			showAlert(loc[0], loc[1], "+1");
		}
		return isUped;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Ratings below half a star are raised to 0.5, which keeps score above zero. Only
		// user-made changes are submitted, and submitting also collapses the panel.
		float score = rating;
		if (score < 0.5) {
			score = (float) 0.5;
		}
		if (score > 0 && fromUser) {
			LogicMgr.getMovieListLogic().doScore(mMovie.getmId(), score);
			showScoreDialog(false);
		}
		// Resetting the bar calls this listener again with fromUser false, so no second score is
		// sent.
		if (rating < 0.5) {
			ratingBar.setRating((float) 0.5);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes this screen, and when offline it first opens
		// MainGroupActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean offline = LorveNixApplication.getApplictionContext().isOnline() == false;
			if (offline) {
				startActivity(new Intent(MovieDetailsActivity2.this, MainGroupActivity.class));
			}
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRefresh() {
		// Refresh reloads only while no movie has been loaded. A status of -1 shows a network
		// toast, and otherwise the result comes back as event 20 or 21.
		if (mMovie == null) {
			TraceLog.saveTraceLog("101,102013,影讯详情页--刷新");
			int status = LogicMgr.getMovieListLogic().getSingleMovieInfo(mMovieId);
			if (status == -1) {
				this.toast("网络异常");
			}
		}
	}

	/**
	 * Switches between three lines and a practically unlimited line count, and swaps the expand
	 * and collapse icon to match.
	 */
	public void showMoreMovieInfo() {
		if (mIsShowMore) {
			mMovieDesc.setMaxLines(3);
			mIsShowMore = false;
			mInfoState.setBackgroundResource(R.drawable.info_zk);
		} else {
			mMovieDesc.setMaxLines(99999);
			mIsShowMore = true;
			mInfoState.setBackgroundResource(R.drawable.info_sq);
			TraceLog.saveTraceLog("101,102006,展开剧情");
		}
	}

	/**
	 * Shows either the scoring panel or buttonWhite, never both, and sets the matching arrow on
	 * mMyScore.
	 */
	public void showScoreDialog(boolean isshow) {
		if (isshow) {
			mMyScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hui_sq, 0);
			doScoreLayout.setVisibility(View.VISIBLE);
			buttonWhite.setVisibility(View.GONE);
		} else {
			mMyScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hui_zk, 0);
			doScoreLayout.setVisibility(View.GONE);
			buttonWhite.setVisibility(View.VISIBLE);
		}
	}

	// 收藏
	public void updateWantSee(String movieId) {
		// Acts only for the movie on screen. It reads the fan count that enjoy already raised.
		if (movieId != null) {
			if (movieId.equals(mMovieId)) {
				mWantSeeNum.setText(AndroidUtil.null2zero(mMovie.getmFans()) + "人想看");
				mWantSeeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart, 0, 0, 0);
			}
		}
	}

	@Override
	public void onSendToWeiXin() {
		String title = "《" + AndroidUtil.null2empty(mMovie.getmTitle()) + "》";
		float price = AndroidUtil.string2float(mMovie.getmLowPrice());
		String description = mMovie.getmPlayTime() + "\n\n" + mMovie.getmShortComment();
		String price_tip =  0 == price ? "" : "，最低票价才￥" + price ;
		if (!"".equals(price_tip)) {
			description += "\n\n" + price_tip;
		}
		String url = LorveNixApplication.getApplictionContext().getValue("weixinShareUrl") + mMovieId;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = getValue("img") + url;
		}
		// The image path is the temp directory plus /image/ plus the MD5 of the cover URL, with
		// .jpg added.
		String imageMd5 = AndroidUtil.md5(mMovie.getmFrontCover());
		String imagePath = AndroidFileUtils.getTempFilePath() + "/image/" + imageMd5 + ".jpg";
		FLog.e(imagePath + "aaa" + url);
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), title, description, url, imagePath, false);
	}
	
	@Override
	public void onSendToWeiXinTimeLine() {
		String title = "《" + AndroidUtil.null2empty(mMovie.getmTitle()) + "》";
		float price = AndroidUtil.string2float(mMovie.getmLowPrice());
		String description = mMovie.getmPlayTime() + "\n\n" + mMovie.getmShortComment();
		String price_tip =  0 == price ? "" : "，最低票价才￥" + price;
		if (!"".equals(price_tip)) {
			description += "\n\n" + price_tip;
		}
		String url = LorveNixApplication.getApplictionContext().getValue("weixinShareUrl") + mMovieId;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = getValue("img") + url;
		}
		String imageMd5 = AndroidUtil.md5(mMovie.getmFrontCover());
		String imagePath = AndroidFileUtils.getTempFilePath() + "/image/" + imageMd5 + ".jpg";
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), title, description, url, imagePath, true);
	}

	/**
	 * Opens the player with the preview URL, title and movie id, and marks the launch with the
	 * "shortView" extra.
	 */
	public void toPlayer() {
		Intent intent = new Intent(MovieDetailsActivity2.this, PlayerActivity.class);
		intent.putExtra("url", mMovie.getmPreViewUrl());
		intent.putExtra("movieTitle", mMovie.getmTitle());
		intent.putExtra("shortView", "shortView");
		intent.putExtra("movieId", mMovieId);
		startActivity(intent);
	}
}
