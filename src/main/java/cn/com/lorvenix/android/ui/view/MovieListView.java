/*
 * Drives a movie list screen made of a pull-to-refresh list, a first-load spinner, error text and
 * a retry button. The caller sets state with setPList, setmPError and setmPCanMore, then calls
 * getView, which inflates the layout once and chooses the visible views from that state.
 * Pull-to-refresh, the retry button and reaching the last row while paging is allowed are all
 * forwarded to the OnLogicListener, which must be set before those events happen. The Context must
 * implement both OnClickListener and OnItemClickListener, because getView casts it to each.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.adapter.MovieItemAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2.OnRefreshListener;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;

/**
 * 通用的影片列表，需要有这些view对象：
 *  影片列表、		为                    PullToRefreshListView2 R.id.movie_list
 *  加载失败、刷新view 为                     Button R.id.sx
 *  进度条 、		为					View R.id.progress
 *  错误提示、		为                     TextView R.id.error_text
 *
 */
public class MovieListView implements OnClickListener, OnScrollListener {

	private Context ctx;
	/**
	 * mPLoading is the footer row shown while more films load; initFind builds it in the
	 * constructor, before getView attaches it.
	 */
	private View mPprogress, mPLoading;
	private TextView mError;
	private Button mTSx, mPSx;
	private PullToRefreshListView2 mPmovies;
	private LinearLayout mPLayout;
	private MovieItemAdapter mPAdapter;
	private ArrayList<FilmInfo> pFilms;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;

	/** 正在热映栏信息 **/
	private boolean mPError = false;
	/**
	 * Gates paging: the caller sets it, and a load-more request clears it, so reaching the list
	 * end fires only one request.
	 */
	private boolean mPCanMore = false;
	/**
	 * Only read when mPError is set: true shows the no-data text without a retry button, false
	 * shows the failure text with the retry button.
	 */
	private boolean mErrorOrNoValue = false;

	//刷新、加载更多时的接口
	public interface OnLogicListener {
		public void refresh(MovieListView movieList);

		public void getMoreMovieList(MovieListView movieList);

	}

	private OnLogicListener onLogicListener;
	
	public MovieListView(Context context) {
		this.ctx=context;
		initFind();
	}

	public PullToRefreshListView2 getListView() {
		return  mPmovies;
	}
	public OnLogicListener getOnLogicListener() {
		return onLogicListener;
	}

	/**
	 * Safe to call repeatedly: only the first call inflates the layout and wires listeners, while
	 * every call re-applies the current state.
	 */
	public View getView() {
		if (mPLayout == null) {
			mPLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(
					R.layout.view_movie_list, null);
			mPprogress = mPLayout.findViewById(R.id.progress);
			mError = (TextView) mPLayout.findViewById(R.id.error_text);
			mError.setVisibility(View.GONE);
			mPmovies = (PullToRefreshListView2) mPLayout
					.findViewById(R.id.movie_list);
			mPmovies.addFooterView(mPLoading);
			mPSx = (Button) mPLayout.findViewById(R.id.sx);
			mPSx.setOnClickListener(this);
			mPAdapter = new MovieItemAdapter(ctx, mPmovies);
			// These casts throw ClassCastException if the Context lacks the listener interfaces.
			mPAdapter.addOnclickListener((OnClickListener) ctx);
			mPmovies.setAdapter(mPAdapter);
			mPmovies.setOnItemClickListener((OnItemClickListener) ctx);
			//可分页	刷新
			mPmovies.setMovieScrollListener(this);
			mPmovies.setCanRefresh(true);
			mPmovies.setonRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (onLogicListener != null) {
						onLogicListener.refresh(MovieListView.this);
					}
				}
			});
		}
		// On error, the adapter is emptied and the list and spinner are hidden, whatever films
		// were set.
		if (mPError) {
			mError.setVisibility(View.VISIBLE);
			if (mErrorOrNoValue) {
				mPAdapter.setmMovieList(new ArrayList<FilmInfo>());
				mPAdapter.notifyDataSetChanged();
				mPprogress.setVisibility(View.GONE);
				mPmovies.setVisibility(View.GONE);
				mPSx.setVisibility(View.GONE);
				mError.setText("暂无数据");
			} else {
				mPAdapter.setmMovieList(new ArrayList<FilmInfo>());
				mPAdapter.notifyDataSetChanged();
				mPprogress.setVisibility(View.GONE);
				mPmovies.setVisibility(View.GONE);
				mPSx.setVisibility(View.VISIBLE);
				mError.setText("数据获取失败");
			}
		} else {
			mError.setVisibility(View.GONE);
			mPSx.setVisibility(View.GONE);
			// A null list means data has not arrived, so only the spinner shows.
			if (pFilms == null) {
				mPprogress.setVisibility(View.VISIBLE);
				mPmovies.setVisibility(View.GONE);
			} 
			else if(pFilms.size()==0){
				if(mPmovies != null){
					mPmovies.removeFooterView(mPLoading);
				}
				mPprogress.setVisibility(View.GONE);
				mPmovies.setVisibility(View.VISIBLE);
				mPAdapter.setmMovieList(pFilms);
				mPAdapter.notifyDataSetChanged();
			}
			else {
				if(mPmovies != null){
					// Removing before re-adding keeps at most one footer across repeated getView
					// calls; it comes back only while paging is allowed.
					mPmovies.removeFooterView(mPLoading);
					if(mPCanMore) mPmovies.addFooterView(mPLoading);
				}
				mPprogress.setVisibility(View.GONE);
				mPmovies.setVisibility(View.VISIBLE);
				mPAdapter.setmMovieList(pFilms);
				mPAdapter.notifyDataSetChanged();
			}
		}
		return mPLayout;
	}

	public void initFind() {
        mPLoading = LayoutInflater.from(ctx).inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(ctx.getString(R.string.load_getting_more_mood));
	}
	public boolean isLoading() {
		// True only while the first-load spinner is visible, and false before getView has run.
		if (  mPprogress != null&& mPprogress.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	

	public boolean ismPCanMore() {
		return mPCanMore;
	}

	public boolean ismPError() {
		return mPError;
	}

	public void onClick(View v) {
		// Only the retry button uses this listener; it fails with a NullPointerException if no
		// OnLogicListener is set.
		onLogicListener.refresh(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on any scroll-state change once the last adapter position (including the footer)
		// is visible, and only for this class's own list.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& view == mPmovies ) {
			if (mPCanMore) {
				// Always flips to false here; the caller must call setmPCanMore(true) again after
				// the next page arrives to allow another request.
				mPCanMore = !mPCanMore;
				FLog.e("Loading more playing movie " );
				onLogicListener.getMoreMovieList(this);
			}
		}
	}


	public void setOnLogicListener(OnLogicListener onLogicListener) {
		this.onLogicListener = onLogicListener;
	}

	public void setmPCanMore(boolean mPCanMore) {
		this.mPCanMore = mPCanMore;
	}

	public void setmPError(boolean mPError, boolean mErrorOrNoValue) {
		// The error flag is only updated while no film list is set, so once films exist an error
		// cannot hide them; mErrorOrNoValue is always updated.
		if(pFilms==null){
			this.mPError = mPError;
		}
		this.mErrorOrNoValue = mErrorOrNoValue;
	}

	public void setPList(ArrayList<FilmInfo> list) {
		this.pFilms = list;
	}

}
