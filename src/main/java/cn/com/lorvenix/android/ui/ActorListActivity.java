/*
 * Lists a movie's actors ten at a time in a pull-to-refresh list that loads the next page when
 * scrolled to its end. doInit reads the "movieId" extra and requests the first page; results
 * arrive in onLogicEventUI, where event 0 appends a page and uses hasMore and the footer view to
 * decide whether another page exists, and event 1 reports a failure. loading and unLoading show
 * the percentage progress panel and then animate it away, while error and noValue replace the list
 * with a message panel.
 */
package cn.com.lorvenix.android.ui;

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
import cn.com.lorvenix.android.logic.ActorLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ActorListAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * 演员列表界面
 */
public class ActorListActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView2 mGridView;
	private LinearLayout mError;
	private TextView mMsg;
	private View mRefesh;
	private LinearLayout mProgress;
	private View mPLoading;
	private TextView percent;
	/**
	 * Page size; a page shorter than this marks the end of the list.
	 */
	private int count = 10;
	private String mMovieId;
	private ActorListAdapter mActorAdapter;

	/**
	 * Set only after a full page; onScroll clears it before requesting, so one page request is
	 * pending at a time.
	 */
	private boolean hasMore = false;
	private ActorLogic actorLogic = LogicMgr.getActorLogic();
	/**
	 * Every loaded actor in order; its size is the offset of the next page.
	 */
	ArrayList<ActorInfo> list = new ArrayList<ActorInfo>();

	private ProgressBar pProgress = null;
	private TextView pLoadText = null;

	private RelativeLayout loading;

	private void error() {
		mGridView.setVisibility(View.GONE);
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");

		// Clears the icon noValue may have set, since both use mMsg.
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

	private void unLoading() {
		mGridView.setVisibility(View.VISIBLE);

		if (mProgress.getVisibility() == View.VISIBLE) {
			// 逐步推进进度百分比直到100%后隐藏进度条
			new Thread() {
				boolean flag = true;
				int pc = 10;

				public void run() {
					while (flag) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								pc = pc + new Random().nextInt(10);
								// Clamping keeps the text at exactly "100%" when a step
								// overshoots.
								if (pc >= 100) {
									pc = 100;
									flag = false;
								}
								percent.setText(pc + "%");

								if (pc >= 100) {
									mProgress.setVisibility(View.GONE);
								}
							};
						});
					}

				}
			}.start();
		}
	}

	@Override
	protected void addInterestedThing() {
		actorLogic.addListener(this, 0, 1, 3);
	}

	@Override
	protected void deleteInterestedThing() {
		actorLogic.removeListener(this);
	}

	@Override
	public void doFindView() {

		mGridView = (PullToRefreshListView2) findViewById(R.id.actor_list);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		initFind();
		// The footer is added before doInit sets the adapter.
		mGridView.addFooterView(mPLoading);
		mGridView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			public void onRefresh() {
				// With items loaded, a pull clears the list and reloads from offset 0; with none
				// it only calls computeScroll.
				if (mActorAdapter.getActorList() != null && mActorAdapter.getActorList().size() > 0) {
					list.clear();
					actorLogic.getActorList(mMovieId, 0, count);
				} else {
					mGridView.computeScroll();
				}

			}

		});

		mGridView.setListScroll(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is visible and the list is longer than the screen, e.g.
				// first visible 5, 10 visible, 15 total: 5 + 10 == 15 and 15 > 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount) {
					if (hasMore) {
						// Cleared before the request because onScroll fires repeatedly at the
						// bottom; event 0 sets it again if the page was full.
						hasMore = !hasMore;
						actorLogic.getActorList(mMovieId, list.size(), count);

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
		mMovieId = getIntent().getStringExtra("movieId");
		mActorAdapter = new ActorListAdapter(this);
		mGridView.setAdapter(mActorAdapter);
		actorLogic.getActorList(mMovieId, 0, count);

	}

	@Override
	public int getContentView() {
		return R.layout.activity_stagea_photo;
	}

	@Override
	protected void onRefresh() {
		loading();
		removeError();
		actorLogic.getActorList(mMovieId, 0, count);
	};

	// 发现页尾
	public void initFind() {
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	public void noValue() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("暂无数据");
		Drawable drawable = getResources().getDrawable(R.drawable.jiong);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mMsg.setCompoundDrawables(drawable, null, null, null);
		// An empty result shows no retry button; only error shows it.
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reget) {
			onRefresh();
		}
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] args) {
		if (sender == actorLogic) {
			if (eventId == 0) {

				unLoading();
				@SuppressWarnings("unchecked")
				ArrayList<ActorInfo> actors = (ArrayList<ActorInfo>) args[0];
				if (actors != null && actors.size() > 0) {
					// A page of 10 keeps the footer and hasMore, so the next offset is 10; a page
					// of 4 ends paging and drops the footer.
					if (actors.size() < count) {
						hasMore = false;
						if (mGridView.getFooterViewsCount() != 0) {
							mGridView.removeFooterView(mPLoading);
						}
					} else {
						hasMore = true;
						if (mGridView.getFooterViewsCount() == 0) {
							mGridView.addFooterView(mPLoading);
						}
					}
					list.addAll(actors);
					mActorAdapter.setActorList(list);
					mActorAdapter.notifyDataSetChanged();

				} else {

					// An empty page means no data only when nothing was loaded before; after
					// earlier pages it just ends paging.
					if (list == null || list.size() == 0) {
						noValue();
					} else {
						hasMore = false;
						if (mGridView.getFooterViewsCount() != 0) {
							mGridView.removeFooterView(mPLoading);
						}
					}
				}
			} else if (eventId == 1) {
				unLoading();
				// A failure keeps actors already shown and only drops the footer; with none, the
				// error panel with its retry button appears.
				if (mActorAdapter.getCount() > 0) {
					if (mGridView.getFooterViewsCount() != 0) {
						mGridView.removeFooterView(mPLoading);
					}
				} else {
					error();
				}
			}

		}
	}
}
