/*
 * Shows a movie's stage photos in a paged list. doInit reads the movie id, attaches the adapter
 * and asks movieListLogic for the first page of count items, and results come back through
 * onLogicEventUI. Each successful page is appended to list and the whole list is handed to the
 * adapter. A page shorter than count ends paging and drops the footer, while a full page keeps the
 * footer and sets hasMore. Scrolling to the bottom while hasMore is set requests the next page at
 * offset list.size(), and a failure with nothing loaded shows the error panel whose retry button
 * restarts from offset zero.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.StagePhotoGridViewAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * 剧照页面
 * 
 * 
 */
public class StagePhotoFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * 剧照列表
	 */
	private PullToRefreshListView2 mGridView;
	/**
	 * 剧照Adapter
	 */
	private StagePhotoGridViewAdapter mStagePhotoAdapter;
	private LinearLayout mProgress;
	private LinearLayout mError;
	private TextView mMsg;
	private TextView percent;
	private RelativeLayout loading;
	private View mRefesh;
	/**
	 * 影片id
	 */
	private String mMovieId;
	/** 加载到底后进度条布局 */
	private View mPLoading;
	/** 每页加载数量，用于判断是否还有下一页 */
	private int count = 28;
	/** 是否还有更多 */
	private boolean hasMore = false;
	private MovieListLogic movieListLogic = LogicMgr.getMovieListLogic();
	/**
	 * Holds every page received so far. Its size is the offset for the next page request, and the
	 * adapter is always given this whole list rather than the single page just received.
	 */
	ArrayList<FilmInfo.StagePhoto> list = new ArrayList<FilmInfo.StagePhoto>();
	/** 加载更多条 */
	private ProgressBar pProgress = null;
	/** 加载更多文 */
	private TextView pLoadText = null;
	/**
	 * Used only when a failure arrives with no photos loaded. It hides the list entirely and
	 * clears any icon noValue left on mMsg, so the plain failure text shows beside the retry
	 * button.
	 */
	private void error() {
		mGridView.setVisibility(View.GONE);
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	private void fooderLoading() {
		if (mGridView.getFooterViewsCount() == 0) {
			mGridView.addFooterView(loading);
		}

	}

	private void fooderMore() {
		mGridView.setVisibility(View.VISIBLE);
		removeFooder();
		mGridView.addFooterView(mPLoading);
	}

	/**
	 * The percentage starts at 10%, the same value the unLoading animation counts up from.
	 */
	private void loading() {
		removeError();
		mGridView.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		percent.setText("10%");
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	private void removeFooder() {
		mGridView.removeFooterView(mPLoading);
	}

	/**
	 * Animates the percentage up to 100 and then hides mProgress. It only starts while the
	 * progress panel is still visible, so success events that arrive after the panel is hidden
	 * start no new animation.
	 */
	private void unLoading() {
		mGridView.setVisibility(View.VISIBLE);
		if (mProgress.getVisibility() == View.VISIBLE) {
			// The worker thread only paces the steps: every 5 ms it posts one step to the main
			// looper, because the TextView may only be changed on the UI thread.
			new Thread() {
				boolean flag = true;
				int pc = 10;
				public void run() {
					while (flag) {
						try {
							sleep(5L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Each step adds 0 to 9, for example 10 → 17 → 21 and so on. Once
								// the sum reaches 100 it is clamped, flag is cleared so the worker
								// stops posting, and the panel is hidden. Steps posted before the
								// worker sees the cleared flag just clamp to 100 again.
								pc += new Random().nextInt(10);
								if (pc >= 100) {
									pc = 100;
									flag = false;
								}
								percent.setText(pc+ "%");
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
	@Override
	protected void addInterestedThing() {
		// Subscribes to the two events handled in onLogicEventUI: 25 for a delivered page and 26
		// for a failed request.
		movieListLogic.addListener(this, 25, 26);
		
	}

	@Override
	protected void deleteInterestedThing() {
		// Drops the subscription made in addInterestedThing.
		movieListLogic.removeListener(this);
		
	}

	@Override
	public void doFindView() {
		mGridView=(PullToRefreshListView2) findViewById(R.id.picture_list);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		
		// initFind must run before the footer is added, because it is what inflates mPLoading.
		initFind();
		mGridView.addFooterView(mPLoading);
		mGridView.setListScroll(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Reacts once the last row is on screen. The totalItemCount > visibleItemCount
				// check skips lists that fit entirely on screen, e.g. 10 rows all visible.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (totalItemCount > visibleItemCount) {
						boolean visible = hasMore;
						if (visible) {
							// hasMore is cleared before the request, so further scroll callbacks
							// at the bottom send no duplicate request. The next full page sets it
							// again.
							hasMore = !hasMore;
							movieListLogic.getStatePhotoList(mMovieId, list.size(), count);
						}
					}
				}
				
			}
		});
		loading = (RelativeLayout) inflater.inflate(R.layout.view_loading, null);
		percent = (TextView) findViewById(R.id.percent_text);

		
	}

	@Override
	public void doInit() {
		loading();
		mRefesh.setOnClickListener(this);
		// The movie id comes from the "movieId" argument and is reused for every page request.
		mMovieId=getArguments().getString("movieId");
		mStagePhotoAdapter = new StagePhotoGridViewAdapter(getActivity());
		mGridView.setAdapter(mStagePhotoAdapter);
		movieListLogic.getStatePhotoList(mMovieId, 0, count);
		
		
	}

	@Override
	public int getContentView() {
		return R.layout.activity_stagea_photo;
	}
	/** 加载更多 */
	public void initFind() {
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	public void noValue() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("还没有剧照，稍候再来");
		Drawable d = getResources().getDrawable(R.drawable.jiong);
		// setCompoundDrawables draws the icon within the drawable's bounds, so they are set to its
		// minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mMsg.setCompoundDrawables(d, null, null, null);
		// Unlike error(), this empty state shows no retry button.
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reget:
			onRefresh();
			break;
		}
		
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] params) {
		if (sender == movieListLogic) {
			if (eventId == 25) {
				// 电影剧照获取正常
				unLoading();
				ArrayList<FilmInfo.StagePhoto> list = (ArrayList<FilmInfo.StagePhoto>) params[0];
				// An empty page has two meanings. With nothing loaded yet it is the no-photos
				// state; otherwise it marks the end of paging.
				if (list == null || list.size() <= 0) {
					if (this.list == null || this.list.size() == 0) {
						removeFooder();
						noValue();
					} else {
						hasMore = false;
						int count =mGridView.getFooterViewsCount();
						if (count != 0) {
							mGridView.removeFooterView(mPLoading);
						}

					}

				} else {
					// 判断是否还有更多
					if (list.size() < count) {
						hasMore = false;
						int count =mGridView.getFooterViewsCount();
						if (count != 0) {
							mGridView.removeFooterView(mPLoading);
						}
					} else {
						hasMore = true;
						int count = mGridView.getFooterViewsCount();
						if (count == 0) {
							mGridView.addFooterView(mPLoading);
						}
					}
					// Pages are appended, so the offsets sent by onScroll run 28, 56 and so on.
					this.list.addAll(list);
					mStagePhotoAdapter.settagePhotoList(this.list);
					mStagePhotoAdapter.notifyDataSetChanged();

				}

			} else if (eventId == 26) {
				// 电影剧照数据获取失败
				unLoading();
				// When photos are already shown, a failure only removes the footer and keeps the
				// list. The error panel appears only when nothing is loaded.
				if (mStagePhotoAdapter.getCount() > 0) {
					int count = mGridView.getFooterViewsCount();
					if (count != 0) {
						mGridView.removeFooterView(mPLoading);
					}

				} else {
					error();
				}
			}
		}
		
	}
	protected void onRefresh() {
		// Retry path from the error panel: shows the loading panel and requests offset 0 again.
		loading();
		removeError();
		movieListLogic.getStatePhotoList(mMovieId, 0, count);

	}

	
}
