/*
 * Shows a paged, pull-to-refresh list of comments for the movie id passed in the fragment
 * arguments, plus a buy bar built from a cinema count and a price. doInit shows a progress row
 * through SingleViewAdapter and asks commentLogic for the first page. Results come back as
 * numbered events in onLogicEventUI, which replaces or appends to mComments and hands a copy to
 * initListView. initListView sorts that copy on a worker thread and then installs commentAdapter
 * on the main thread. Reaching the end of the list loads the next page, using mComments.size() as
 * the offset. The footer, the isLaoding gate and the scroll listener are switched on and off
 * together by the handler and the setFooterViewOrHeader methods.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CommentLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.CinemaListActivity;
import cn.com.lorvenix.android.ui.CommentActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.android.ui.ReplyActivity;
import cn.com.lorvenix.android.ui.adapter.CommentAdapter;
import cn.com.lorvenix.android.ui.adapter.CommentAdapter.CommentItemClickListener;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2.OnRefreshListener;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 影评列表页
 */
public class CommentListFragment extends BaseFragment implements OnItemClickListener,
		OnClickListener, CommentItemClickListener {

	/**
	 * Request code for ReplyActivity; onActivityResult only redraws the rows when this code comes
	 * back.
	 */
	public static final int COMMENT_REPLY_PAGE = 2;
	private LinearLayout mProgress;
	private LinearLayout mError;
	private TextView percent;
	private View mRefesh;
	private PullToRefreshListView2 mCommentList;
	private CommentAdapter commentAdapter;
	private LinearLayout mFooter;
	private RelativeLayout mLoading;
	private TextView mMoreText;
	private TextView mMsg;
	private SingleViewAdapter singleViewAdapter;
	private CommentLogic commentLogic = LogicMgr.getCommentLogic();
	private LinearLayout mSendComment;
	private String mfid;
	/**
	 * Cleared when a page comes back shorter than pageSize; setFooterViewOrHeaderFrist reads it to
	 * decide whether the load-more footer stays.
	 */
	private boolean hasMore = true;
	/**
	 * Page length sent with each request and used as the end-of-data test: ask for 20, receive 12,
	 * and paging stops.
	 */
	private int pageSize = 20;
	/**
	 * Comments received so far; its size is the offset for the next page, so after two full pages
	 * the next request starts at 40.
	 */
	private ArrayList<CommentInfo> mComments = new ArrayList<CommentInfo>();
	private View headView;
	/**
	 * Millisecond timestamp taken once when the fragment is built. It goes as the first argument
	 * of every getCommentList call and as the "uuid" extra to CommentActivity.
	 */
	private String time = "" + new Date().getTime();
	/**
	 * Gate for scroll-triggered loading: onScroll closes it before each request, and only
	 * setFooterViewOrHeader(true) or setFooterViewOrHeaderFrist with hasMore reopens it.
	 */
	private boolean isLaoding = true;
	private LinearLayout headViewLayout;
	private TextView mCinemas;
	/**
	 * Stored by initView(String, String); the value "0" hides the cinema row and keeps the buy bar
	 * hidden while scrolling.
	 */
	private String cinemaNum;
	private String price;
	private View buyView;
	/**
	 * Row shown at position 0 by SingleViewAdapter and also passed to commentAdapter; it is set
	 * from outside through setHeadView.
	 */
	private View headView2;

	@Override
	protected void addInterestedThing() {
		LogicMgr.getCommentLogic().addListener(this, 34);
		// Only the event numbers listed here reach onLogicEventUI, so a new case there also needs
		// its number added here.
		commentLogic.addListener(this, 5, 6, 1, 3, 2, 4, 23, 7, 8, 34, 14, 15, 9, 10, 17, 20, 21);
		LogicMgr.getSettingUserInfo().addListener(this, 7, 19);
	}

	@Override
	protected void deleteInterestedThing() {
		// Unregisters from the same logic objects registered in addInterestedThing.
		commentLogic.removeListener(this);
		LogicMgr.getSettingUserInfo().removeListener(this);
		LogicMgr.getCommentLogic().removeListener(this);
	}

	/**
	 * 空数据 显示界面
	 */
	private void empty() {
		mMsg.setVisibility(View.VISIBLE);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
		mMsg.setText("\u8fd8\u6ca1\u6709\u5f71\u8ff7\u8bc4\u4ef7\uff0c\u5feb\u6765\u62a2\u6c99\u53d1");
		Drawable drawable = getResources().getDrawable(R.drawable.jiong);
		// setCompoundDrawables draws nothing until the drawable has bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mMsg.setCompoundDrawables(drawable, null, null, null);
		// Replaces the comment adapter with the single-row adapter, so the list shows the head row
		// and this message instead of comments.
		singleViewAdapter.setCurrentView(mError);
		mCommentList.setAdapter(singleViewAdapter);
		singleViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载失败 显示界面
	 */
	private void error() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
		// mMsg is shared with empty(), so the drawable it may have set is cleared here.
		mMsg.setCompoundDrawables(null, null, null, null);
		// The refresh view is shown only in the error state; clicking it reaches onRefresh through
		// onClick.
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
		singleViewAdapter.setCurrentView(mError);
		mCommentList.setAdapter(singleViewAdapter);
		singleViewAdapter.notifyDataSetChanged();
		toast("\u7f51\u7edc\u5f02\u5e38");
	}

	@Override
	public void doFindView() {
		// The host activity must be MovieDetailsActivity2, or this cast throws.
		headView = ((MovieDetailsActivity2) this.getActivity()).getHeadView();
		headViewLayout = new LinearLayout(this.getActivity());
		// Making the wrapper clickable with a no-op listener lets it take taps on the header
		// itself.
		headViewLayout.setClickable(true);
		headViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		mCommentList = (PullToRefreshListView2) findViewById(R.id.comment_list);// 影评列表;
		// The wrapper is added as a list header even when headView is null, so the offset used in
		// onItemClick stays the same.
		mCommentList.addHeaderView(headViewLayout);
		mProgress = (LinearLayout) findViewById(R.id.progress);// 进度条;
		mError = (LinearLayout) findViewById(R.id.error);// 错误界面;

		mRefesh = findViewById(R.id.refresh);// 加载失败，点击加载;
		mMsg = (TextView) findViewById(R.id.msg);// 加载失败，或则没有数据提示
		percent = (TextView) findViewById(R.id.percent_text);
		((ViewGroup) mProgress.getParent()).removeView(mProgress);// 移走ViewGroup里面的mProgress;
		((ViewGroup) mError.getParent()).removeView(mError);

		mCinemas = (TextView) findViewById(R.id.cinema_click1);
		buyView = findViewById(R.id.cinema_click_layout1);
		buyView.setOnClickListener(this);
		if (headView != null) {
			headViewLayout.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void doInit() {
		mRefesh.setOnClickListener(this);

		mSendComment = (LinearLayout) findViewById(R.id.comment_list_send_comment);
		mSendComment.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		mFooter = (LinearLayout) inflater.inflate(R.layout.view_more_bottom_douban, null);
		mLoading = (RelativeLayout) mFooter.findViewById(R.id.view_loading);
		mLoading.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		mMoreText = (TextView) mFooter.findViewById(R.id.view_more);
		mMoreText.setOnClickListener(this);

		singleViewAdapter = new SingleViewAdapter();
		// Built now but attached to the list only when the first sorted data arrives in
		// initListView.
		commentAdapter = new CommentAdapter(this.getActivity(), 0, this);
		commentAdapter.setCommentItemClickListener(this);
		commentAdapter.setHeadView(headView2);
		mCommentList.setOnItemClickListener(this);
		Bundle bundle = this.getArguments();
		// The arguments bundle must exist and should hold "movieId"; every request and intent
		// below uses mfid.
		mfid = bundle.getString("movieId");
		mCommentList.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// When a comment is already shown, pull-to-refresh sends its id as the third
				// argument with offset 0. Otherwise it falls back to onRefresh, which sends an
				// empty string there.
				CommentInfo commentInfo = LogicMgr.getCommentLogic().getFirstComment(mComments);
				if (commentInfo != null) {
					commentLogic.getCommentList(time, mfid, AndroidUtil.null2empty(commentInfo.getId()),
							pageSize, 0, false);
				} else {
					CommentListFragment.this.onRefresh();
				}
			}
		});
		mCommentList.setMovieScrollListener(m_onScrollListener);
		// Must run before any footer call or loadMoreDataProgressBar, because those use
		// m_loadMoreData and its children without null checks.
		initLoadMore();
		loading();
		// This first request is the only one here that passes true as the last argument.
		commentLogic.getCommentList(time, mfid, "", pageSize, 0, true);
		// Applies a cinema count and price that initView(String, String) stored before the views
		// existed.
		initView();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_comment_list;
	}

	public PullToRefreshListView2 getPullList() {
		return mCommentList;
	}

	public void initListView(final ArrayList<CommentInfo> commentList) {
		// The copy is made on the calling thread, so the worker sorts a fixed list while later
		// events keep changing mComments.
		final ArrayList<CommentInfo> snapshot = new ArrayList<CommentInfo>(commentList);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<CommentInfo> list = CommentLogic.orderCommentByWeight(snapshot);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The first result replaces the placeholder adapter set by loading(),
						// empty() or error(); after that only the data is swapped.
						if (mCommentList.getCurrentAdapter() != commentAdapter) {
							mCommentList.setAdapter(commentAdapter);
						}
						commentAdapter.setmCommentList(list);
						commentAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	public void initLoadMore() {
		m_loadMoreData = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		m_loadOldProgress = (ProgressBar) m_loadMoreData.findViewById(R.id.layout_load_old_progressbar);
		m_loadOldText = (TextView) m_loadMoreData.findViewById(R.id.layout_load_old_text);
	}

	/**
	 * May be called by the host before doFindView; in that case mCinemas is still null, and doInit
	 * applies the values later.
	 */
	public void initView(String cinemaNum, String price) {
		this.cinemaNum = cinemaNum;
		this.price = price;
		if (mCinemas != null) {
			initView();
		}
	}

	private void initView() {
		// A count of "0" hides the whole parent row of mCinemas, not just the text.
		if ("0".equals(cinemaNum)) {
			((View) mCinemas.getParent()).setVisibility(View.GONE);
		} else {
			// With a positive price the text is the count, then the fixed phrase, then the
			// prefixed price. With count "12" and price "35", begin is 2 plus the phrase length
			// and end is the full length, so only the prefixed price turns red.
			if (AndroidUtil.string2float(price) > 0) {
				mCinemas.setVisibility(View.VISIBLE);
				price = "\uffe5" + AndroidUtil.null2zero(price);
				String cinema = cinemaNum + "\u5bb6\u5f71\u9662\u4e0a\u6620,\u6700\u4f4e" + price;
				SpannableStringBuilder builder = new SpannableStringBuilder(cinema);

				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				int begin = cinemaNum.length() + "\u5bb6\u5f71\u9662\u4e0a\u6620,\u6700\u4f4e".length();
				int end = cinema.length();
				builder.setSpan(redSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mCinemas.setText(builder);
				((TextView) findViewById(R.id.tobuy_btn1)).setVisibility(View.VISIBLE);
				findViewById(R.id.piao_pref).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.tobuy_btn1)).setVisibility(View.INVISIBLE);
				findViewById(R.id.piao_pref).setVisibility(View.VISIBLE);
				mCinemas.setText(cinemaNum + "\u5bb6\u5f71\u9662\u4e0a\u6620");
			}

		}
	}

	/* 设置更多Progress */
	protected static final int LOAD_OLD_BAR_STATE_NORMAL = 0;
	/**
	 * NORMAL allows a scroll-triggered load, LOADING marks a request in flight, and NO_OLD stays
	 * in place until a call passes reset.
	 */
	protected static final int LOAD_OLD_BAR_STATE_LOADING = 1;
	protected static final int LOAD_OLD_BAR_STATE_NO_OLD = 2;
	protected int m_loadMoreDataState = LOAD_OLD_BAR_STATE_NORMAL;
	protected boolean isLoading = false;
	protected View m_loadMoreData = null;
	private ProgressBar m_loadOldProgress = null;
	private TextView m_loadOldText = null;
	/**
	 * Created without a looper, so it runs on the thread that builds the fragment. Each state also
	 * attaches or detaches the scroll listener, which stops repeat loads while a request is
	 * pending.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_OLD_BAR_STATE_NORMAL:
				loadMoreDataProgressBar(msg.what);
				mCommentList.setMovieScrollListener(m_onScrollListener);
				break;
			case LOAD_OLD_BAR_STATE_LOADING:
				loadMoreDataProgressBar(msg.what);
				// With the listener removed, onScroll stops firing, so both loading and the
				// buy-bar toggle pause until NORMAL reattaches it.
				mCommentList.setMovieScrollListener(null);
				break;
			case LOAD_OLD_BAR_STATE_NO_OLD:
				loadMoreDataProgressBar(msg.what);
				mCommentList.setMovieScrollListener(null);
			default:
				break;
			}
		};
	};

	protected void loadMoreDataProgressBar(int state) {
		loadMoreDataProgressBar(state, false);
	}

	/**
	 * 动态加载的时候，显示的过程
	 * 
	 * @param state
	 * @param reset
	 */
	protected void loadMoreDataProgressBar(int state, boolean reset) {
		// Makes sure the footer is visible before its state text is changed.
		if (m_loadMoreData.getVisibility() == View.GONE) {
			m_loadMoreData.setVisibility(View.VISIBLE);
		}
		if (reset) {
			m_loadMoreDataState = LOAD_OLD_BAR_STATE_NORMAL;
		}
		// 如果已经没有更多了
		if (m_loadMoreDataState == LOAD_OLD_BAR_STATE_NO_OLD) {
			return;
		}
		m_loadMoreDataState = state;
		switch (m_loadMoreDataState) {
		case LOAD_OLD_BAR_STATE_NO_OLD:
			isLoading = false;
			break;
		case LOAD_OLD_BAR_STATE_NORMAL:
			isLoading = false;
			m_loadOldProgress.setVisibility(View.GONE);
			m_loadOldText.setText(getString(R.string.load_more_mood));
			break;
		case LOAD_OLD_BAR_STATE_LOADING:
			isLoading = true;
			m_loadOldProgress.setVisibility(View.VISIBLE);
			m_loadOldText.setText(getString(R.string.load_getting_more_mood));
			break;

		default:
			break;
		}
	}

	private OnScrollListener m_onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// The buy bar appears only once the first visible row is past index 1, that is, after
			// the header rows scroll away.
			if (firstVisibleItem > 1 && !"0".equals(cinemaNum)) {
				buyView.setVisibility(View.VISIBLE);
			} else {
				buyView.setVisibility(View.GONE);
			}
			// Loads when the last row is visible, the list is longer than one screen, the state is
			// NORMAL and the gate is open. With first 15, visible 8 and total 23, 15 + 8 = 23 and
			// 23 > 8, so a load starts.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount
					&& m_loadMoreDataState == LOAD_OLD_BAR_STATE_NORMAL && isLaoding) {
				// Closing the gate stops the repeated onScroll calls during the same fling from
				// sending duplicate requests.
				isLaoding = !isLaoding;
				TraceLog.saveTraceLog("101,102010,\u67e5\u770b\u66f4\u591a\u8bc4\u8bba");
				loadMoreOld();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMMENT_REPLY_PAGE) {
			// Only redraws rows from the comment objects already held; no new request is sent.
			commentAdapter.notifyDataSetChanged();
		}

	}

	private void loadMoreOld() {
		Message msg = new Message();
		// Switches the footer to LOADING through the handler before the request goes out, which
		// also detaches the scroll listener.
		msg.what = LOAD_OLD_BAR_STATE_LOADING;
		handler.sendMessage(msg);
		commentLogic.getCommentList(time, mfid, "", pageSize, mComments.size(), false);
	}

	@Override
	public void onClick(View view) {
		// The footer's text button requests the next page directly, without using the gate or the
		// handler.
		if (view.equals(mMoreText)) {
			commentLogic.getCommentList(time, mfid, "", pageSize, mComments.size(), false);
			mLoading.setVisibility(View.VISIBLE);
			mMoreText.setVisibility(View.GONE);
		} else if (view.getId() == R.id.comment_list_send_comment) {
			// Writing a comment requires a login; otherwise the login screen opens and the compose
			// action is not repeated afterwards.
			if (LogicMgr.getLoginLogic().hasLogined()) {
				Intent intent = new Intent(getActivity(), CommentActivity.class);
				intent.putExtra("movieId", mfid);
				intent.putExtra("uuid", time);
				intent.putExtra("imgUrl", "");
				intent.putExtra("movieTitle", getArguments().getString("movieTitle"));
				intent.putExtra("doubanComment", "");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), NewLoginActivity.class));
			}
		} else if (view.getId() == R.id.cinema_click_layout1) {
			TraceLog.saveTraceLog("101,102003,\u5f71\u8baf\u9875--\u8d2d\u7968");
			Intent intent = new Intent(getActivity(), CinemaListActivity.class);
			// Forwards every extra of the intent from getIntent() to the cinema list unchanged.
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		} else if (view.getId() == R.id.refresh) {
			onRefresh();
		}
	}

	protected void onRefresh() {
		// A full reload: it shows the progress row and requests offset 0 with an empty third
		// argument.
		loading();
		removeError();
		commentLogic.getCommentList(time, mfid, "", pageSize, 0, false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

		// Positions 0 to 2 are header rows, so position 3 maps to adapter item 0 and position 5 to
		// item 2.
		if (position == 0 || position == 1 || position == 2) {
			return;
		}
		CommentInfo commentInfo = commentAdapter.getItem(position - 3);
		// Items without an id cannot be opened as a reply page.
		if (commentInfo == null || "".equals(AndroidUtil.null2empty(commentInfo.getId()))) {
			return;
		}
		Intent intent = new Intent(getActivity(), ReplyActivity.class);
		intent.putExtra("movieId", commentInfo.getFid());
		intent.putExtra("commentId", commentInfo.getId());
		intent.putExtra("mNickNamne", commentInfo.getmNickNamne());
		intent.putExtra("mDate", commentInfo.getmDate());
		intent.putExtra("mContent", commentInfo.getContent());
		intent.putExtra("mScore", commentInfo.getScore());
		intent.putExtra("mUserId", commentInfo.getUserId());
		intent.putExtra("mPid", commentInfo.getFid());
		intent.putExtra("mUp", commentInfo.getUp());
		intent.putExtra("mReply", commentInfo.getReply());
		intent.putExtra("mDown", commentInfo.getDown());
		intent.putExtra("mFrom", commentInfo.getFrom());
		intent.putExtra("movieTitle", commentInfo.getMoiveName());

		intent.putExtra("mIsUpOrDown", commentInfo.getIsUpOrDown());
		intent.putExtra("mPortrait", commentInfo.getPortrait());
		intent.putExtra("mPosition", commentInfo.getPosition());

		intent.putExtra("mUserName", commentInfo.getmUserName());
		intent.putExtra("mWeight", commentInfo.getWeight());
		// Started for a result so that onActivityResult can redraw the list when the reply page
		// closes.
		startActivityForResult(intent, COMMENT_REPLY_PAGE);

	}

	@Override
	public boolean onClickUp(View v) {
		CommentInfo info = (CommentInfo) v.getTag();
		// requestUp returning true means the vote was already cast: a toast is shown and true is
		// returned. Otherwise a "+1" alert appears at the view's position on screen.
		if (commentLogic.requestUp(info)) {
			toast("\u4eb2\uff0c\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u5566~");
			return true;
		} else {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			((BaseActivity) getActivity()).showAlert(location[0], location[1], "+1");
			return false;
		}
	}

	@Override
	public boolean onClickDown(View v) {
		return false;
	}

	private void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);
		// Every load starts the fake progress at 10%, the same start value that unLoading counts
		// up from.
		percent.setText("10%");
		singleViewAdapter.setCurrentView(mProgress);
		mCommentList.setAdapter(singleViewAdapter);
		singleViewAdapter.notifyDataSetChanged();
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	private void unLoading() {
		// Runs only while the progress row is visible. The worker posts one update about every 5
		// ms, and each update adds a random 0 to 9 percent until the value reaches 100, at which
		// point the row is hidden.
		if (mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {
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
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								// pc and flag are changed only on the main thread inside the
								// posted runnable; the worker thread only reads flag to decide
								// when to stop.
								pc = new Random().nextInt(10) + pc;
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
			}.start();
		}
	}

	/**
	 * Always has two rows: row 0 is headView2, and row 1 is whichever placeholder view loading(),
	 * empty() or error() set last.
	 */
	public class SingleViewAdapter extends BaseAdapter {

		private View currentView;

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public View getItem(int arg0) {
			return currentView;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			if (position == 0) {
				return headView2;
			}
			// Gives the placeholder match-parent size so it fills the list area below the head
			// row.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			currentView.setLayoutParams(params);
			return currentView;
		}

		public View getCurrentView() {
			return currentView;
		}

		public void setCurrentView(View currentView) {
			this.currentView = currentView;
		}
	}

	@Override
	public void onLogicEventUI(Object sender, int eventType, Object[] arg2) {
		if (sender == commentLogic) {
			// Any event from commentLogic, including an error, first finishes the fake progress.
			unLoading();
			switch (eventType) {
			case 1:
				// A full replacement; an empty or null list is ignored here, and the current rows
				// stay.
				ArrayList<CommentInfo> list = (ArrayList<CommentInfo>) arg2[1];
				if (list != null && list.size() > 0) {
					mComments.clear();
					mComments.addAll(list);
					mCommentList.onRefreshComplete();
					initListView(mComments);
					// A page shorter than pageSize, such as 12 of 20, ends paging and removes the
					// footer.
					if (list.size() < pageSize){// 已显示最后一条
						hasMore = false;
						setFooterViewOrHeaderFrist();
						
					} else {
						setFooterViewOrHeader(true);
						m_loadMoreDataState = LOAD_OLD_BAR_STATE_NORMAL;
					}
				}
				break;
			case 2:
				list = (ArrayList<CommentInfo>) arg2[1];
				// A null or short page ends paging. A short page is appended, then the footer is
				// removed and the method returns without running the second switch.
				if (list == null || list.size() < pageSize) {
					hasMore = false;
					if (list != null && list.size() > 0) {
						mComments.addAll(list);
						initListView(mComments);
					}
					if (mCommentList.getFooterViewsCount() > 0) {
						mCommentList.removeFooterView(m_loadMoreData);
					}
					return;
				}
				// For a full page, the footer goes back to NORMAL, the new comments are appended,
				// and the footer and gate are set up again for the next load.
				loadMoreDataProgressBar(LOAD_OLD_BAR_STATE_NORMAL);
				mComments.addAll(list);
				initListView(mComments);
				setFooterViewOrHeader(true);
				break;
			case 3:
				// Only stops the pull-to-refresh animation.
				setFooterViewOrHeader(false);
				break;
			case 14:
				toast("\u540c\u6b65\u5fae\u535a\u6210\u529f\uff01");
				break;
			case 4:
				hasMore = false;
				// Re-adds the footer and then removes it, so paging ends with no footer left.
				setFooterViewOrHeader(true);
				mCommentList.removeFooterView(m_loadMoreData);
				break;
			case 17:
				// The second element is compared as text, with three outcomes: more to come, end
				// of data, or neither, which shows the empty state.
				if (arg2[1].toString().equals("increment")) {
					setFooterViewOrHeader(false);
				} else if(arg2[1].toString().equals("decrement")){
					hasMore = false;
					setFooterViewOrHeader(true);
					mCommentList.removeFooterView(m_loadMoreData);
				} else {
					mCommentList.onRefreshComplete();
					empty();
				}
				break;
			case 21:
				mCommentList.onRefreshComplete();
				error();
				break;
			case 23://删除评论回调
				mCommentList.onRefreshComplete();
				commentAdapter.notifyDataSetChanged();
				break;
			case 20:
				// Replaces the whole list like event 1 but handles every length. Zero items show
				// the empty state, a short page drops the footer, and a full page keeps it.
				ArrayList<CommentInfo> list_nc = (ArrayList<CommentInfo>) arg2[1];
				mComments.clear();
				mComments.addAll(list_nc);
				mCommentList.onRefreshComplete();
				initListView(mComments);
				
				if (list_nc == null || list_nc.size() < pageSize) {
					if(list_nc.size() == 0){
						empty();
						return;
					}
					hasMore = false;
					setFooterViewOrHeaderFrist();
					return;
				}
				hasMore = true;
				setFooterViewOrHeaderFrist();
				break;
			default:
				break;
			}
		}
		// Runs for any CommentLogic sender, including commentLogic after the first switch. It is
		// skipped when the first switch returned early.
		if (sender instanceof CommentLogic) {
			switch (eventType) {
			case 23:
				commentAdapter.notifyDataSetChanged();
				break;
			case 34:
				// Shows the refresh header and reloads from offset 0, just as onRefresh does but
				// without the progress row.
				mCommentList.refresh();
				commentLogic.getCommentList(time, mfid, "", pageSize, 0, false);
				break;
			default:
				break;
			}
		}
	}
	
	private void setFooterViewOrHeaderFrist(){
		if (hasMore) {
			// Removes the footer before adding it, so the list never holds two copies of it.
			if (mCommentList.getFooterViewsCount() > 0) {
				mCommentList.removeFooterView(m_loadMoreData);
			}
			mCommentList.addFooterView(m_loadMoreData);
			isLaoding = true;
			mCommentList.setMovieScrollListener(m_onScrollListener);
		} else {
			isLaoding = false;
			if (mCommentList.getFooterViewsCount() > 0) {
				mCommentList.removeFooterView(m_loadMoreData);
			}
		}
	}
	
	private void setFooterViewOrHeader(boolean isNext){
		// true re-adds the footer, reopens the gate and reattaches the scroll listener; false only
		// ends the refresh animation.
		if (isNext) {
			if (mCommentList.getFooterViewsCount() > 0) {
				mCommentList.removeFooterView(m_loadMoreData);
			}
			mCommentList.addFooterView(m_loadMoreData);
			isLaoding = true;
			mCommentList.setMovieScrollListener(m_onScrollListener);
		} else {
			mCommentList.onRefreshComplete();
		}
	}

	public void setHeadView(View headView2) {
		this.headView2 = headView2;
		// If commentAdapter does not exist yet, doInit passes headView2 to it when the adapter is
		// created.
		if(commentAdapter != null){
			commentAdapter.setHeadView(headView2);
		}
	}
}
