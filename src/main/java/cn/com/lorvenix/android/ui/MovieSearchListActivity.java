/*
 * Shows film search results for a keyword passed in the launching Intent, pages in more results as
 * the list is scrolled to its end, and lets the user submit a film through a dialog. doInit sends
 * the first search, and the results arrive through onLogicEventUI by event code. The isLaoding
 * latch, the inherited m_loadMoreDataState and the scroll listener decide when another page is
 * requested. The Handler swaps the footer's progress state and attaches or detaches the scroll
 * listener, so paging stops once a short page or event 20 arrives.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.MovieSearchItemAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.SearchTabsInfo;

import java.util.ArrayList;

public class MovieSearchListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private LayoutInflater mInflater;

	// 电影名称、主演、年份
	private EditText movieName, movieStarring, movieYear;

	private Spinner movieType;

	private MovieSearchItemAdapter mGroupSearchAdapter;

	private ListView mGroupMovieList;

	LinearLayout listHeader;

	// 列表头部的提示信息
	private View mTipMsg;

	// 搜索导购电影的条件——Tag标签
	private SearchTabsInfo mTagValue;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_group_search;
	}

	@Override
	public void doFindView() {
		mInflater = getLayoutInflater();

		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);

		mGroupMovieList = (ListView) findViewById(R.id.grop_search_list);
		mGroupMovieList.setVisibility(View.GONE);
		// Built in code rather than inflated, so the tip view can be added to and removed from the
		// list header at run time.
		listHeader =  new LinearLayout(this);
		listHeader.setOrientation(LinearLayout.VERTICAL);

		mTipMsg = mInflater.inflate(R.layout.tip_msg_view,
				mGroupMovieList, false);
		mTipMsg.setOnClickListener(this);

		// Must run before doInit, which adds the inherited m_loadMoreData footer to the list.
		initLoadMore();
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);

		switchLayout(Layout.LOADING);
		listHeader.removeView(mTipMsg);
		if (!mGroupMovieList.isStackFromBottom())
			mGroupMovieList.setStackFromBottom(true);
		mGroupMovieList.setStackFromBottom(false);
		mGroupMovieList.setVisibility(View.GONE);
		m_loadMoreDataState = 0;
		// Removing first keeps a repeated doInit from stacking a second copy of the load-more
		// footer.
		if (mGroupMovieList.getFooterViewsCount() > 0)
			mGroupMovieList.removeFooterView(m_loadMoreData);
		mGroupMovieList.addFooterView(m_loadMoreData);
		isLaoding = true;
		mGroupMovieList.setOnScrollListener(m_onScrollListener);
		

		mGroupSearchAdapter = new MovieSearchItemAdapter(this, mGroupMovieList);
		// Header and footer are both added before setAdapter, which older ListView versions
		// require; the header is not selectable, so item clicks come only from rows and the
		// footer.
		mGroupMovieList.addHeaderView(listHeader,null,false);
		mGroupMovieList.setAdapter(mGroupSearchAdapter);
		mGroupMovieList.setOnItemClickListener(this);
		
		mTagValue = new SearchTabsInfo();
		String keyWord = getIntent().getStringExtra("keyWord");
		mTagValue.setTabName(keyWord);
		mTitleContent.setText(keyWord);

		// Single-argument call fetches the first page; loadMoreOld passes "d" for later pages.
		LogicMgr.getGroupPurchaseLogic().searchGroupMovie(mTagValue);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getGroupPurchaseLogic().removeListener(this);
	}

	@Override
	protected void addInterestedThing() {
		// Only codes 2, 3, 12, 13, 19 and 20 are handled in onLogicEventUI.
		LogicMgr.getGroupPurchaseLogic().addListener(this,
				2, 3, 6, 13, 12, 15, 19, 20, 14);
	}

	@Override
	protected void onLogicEventUI(Object o, int i, Object[] objs) {
		if (i == 2) {// 查询成功
			switchLayout(Layout.NORMAL);
			mGroupMovieList.setVisibility(View.VISIBLE);
			// 如果没有结果，则弹出提示
			if (null != objs && objs.length > 0 && objs[0] != null) {
				ArrayList<FilmInfo> items = (ArrayList<FilmInfo>) objs[0];
				if (items.size() == 0) {// 没有结果
					MovieSearchListActivity.this.switchLayout(Layout.EMPTY,
							"没找到，试试其他关键字吧~");
					mTipMsg.setVisibility(View.VISIBLE);
					mGroupMovieList.setVisibility(View.GONE);
				} else {
					searchSuccess(items, false);
					// A first page under 10 items is taken as the whole result, e.g. 7 items: the
					// footer is removed and the scroll listener detached, so no further page is
					// requested.
					if(items.size() < 10){
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						isLaoding = true;
						mGroupMovieList.removeFooterView(m_loadMoreData);
					}
				}
			} else {
				switchLayout(Layout.EMPTY, "没找到，试试其他关键字吧~");
				mTipMsg.setVisibility(View.VISIBLE);
				mGroupMovieList.setVisibility(View.GONE);
			}

			// objs[1] equal to "N" puts the tip view in the header, and tapping it opens the
			// submit dialog; any other value removes it.
			if (null != objs && objs.length > 1 && "N".equals(objs[1])) {
				mTipMsg.setVisibility(View.VISIBLE);
				listHeader.removeView(mTipMsg);
				listHeader.addView(mTipMsg);
			}else{
				listHeader.removeView(mTipMsg);
			}
			
		} else if(i == 19){
			
			// A null page leaves isLaoding false, so no further page is requested until another
			// event resets it.
			if (objs.length > 0 && objs[0] != null) {
				searchSuccess((ArrayList<FilmInfo>) objs[0],true);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				// Reopens the latch so the next scroll to the end can request another page.
				isLaoding = true;
			}
			
		} else if(i == 20) {
			
			// Ends paging for good: the footer is dropped and what=2 detaches the scroll listener.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			isLaoding = true;
			mGroupMovieList.removeFooterView(m_loadMoreData);
			
		}  else if (i == 3) {
			switchLayout(Layout.EMPTY, R.string.refresh, true);
		} else if (i == 12) {
			toast("提交成功...");
		} else if (i == 13) {
			toast("提交失败...");
		}
	}

	/**
	 * Latch that allows one page request at a time: onScroll clears it before loadMoreOld, and
	 * events 2, 19 and 20 set it again.
	 */
	private boolean isLaoding = true;
	
	/**
	 * Created on the UI thread, so messages run there after the current callback returns rather
	 * than at once.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				loadMoreDataProgressBar(msg.what);
				// Only what=0 reattaches the listener; 1 pauses paging while a request is in
				// flight and 2 stops it.
				mGroupMovieList.setOnScrollListener(m_onScrollListener);
				break;
			case 1:
				loadMoreDataProgressBar(msg.what);
				mGroupMovieList.setOnScrollListener(null);
				break;
			case 2:
				loadMoreDataProgressBar(msg.what);
				mGroupMovieList.setOnScrollListener(null);
				break;
			}
		}
	};
	
	private void loadMoreOld() {
		// The message is queued ahead of the request, so the footer shows progress and scrolling
		// cannot fire a second request meanwhile.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
		LogicMgr.getGroupPurchaseLogic().searchGroupMovie(mTagValue, "d");
	}
	
	private AbsListView.OnScrollListener m_onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {			
			// Fires when the last row is visible and the list is taller than the screen, e.g.
			// first=5, visible=8, total=13 gives 13==13 and 13>8; a list that fits on one screen
			// never pages.
			if(((firstVisibleItem+visibleItemCount)==totalItemCount) && totalItemCount > visibleItemCount){
				if(m_loadMoreDataState == 0){
					if(isLaoding){
						isLaoding =!isLaoding;
						loadMoreOld();
					}
				}
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so rows are shifted by one: tapping position 1 opens item 0,
		// and the footer at position count+1 fails the test.
		if((position-1) < mGroupSearchAdapter.getCount()) {
			Intent intent = new Intent(this, MovieDetailsActivity2.class);
			FilmInfo info = mGroupSearchAdapter.getItem(position-1);
			intent.putExtra("movieId", info.getmId());
			intent.putExtra("movieTitle", info.getmTitle());
			intent.putExtra("imgUrl", info.getmFrontCover());
			intent.putExtra("movieState", 2);
			intent.putExtra("index", position-1);
			intent.putExtra("mId", "");
			startActivity(intent);
		}
	}

	@Override
	protected void onRefresh() {
		LogicMgr.getGroupPurchaseLogic().searchGroupMovie(mTagValue);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == mTipMsg) {
			showEditMovieDialog();
		}
	}
	
	// 查询成功
	public void searchSuccess(ArrayList<FilmInfo> movieList, boolean isMore) {
		// An empty page hides the list only on the first load; an empty later page leaves the
		// shown results in place.
		if (null == movieList || movieList.size() == 0) {
			if(!isMore){
				mGroupMovieList.setVisibility(View.GONE);
			}
			return;
		}
		mGroupSearchAdapter.setmMovieList(movieList);
		mGroupSearchAdapter.notifyDataSetChanged();
	}
	
	private LorvenixDialog gyDialog;
	public void showEditMovieDialog() {
		View v = null;
		// The dialog and its input fields are built once and reused; movieName and the other
		// inputs stay null until this first call, so clearMovieEditText and submitMovie depend on
		// it.
		if (gyDialog == null) {
			gyDialog = new LorvenixDialog(this);
			v = mInflater.inflate(R.layout.widget_submit_movie, null);

			movieName = (EditText) v.findViewById(R.id.movie_name_value);
			movieStarring = (EditText) v.findViewById(R.id.satrring_value);
			movieYear = (EditText) v.findViewById(R.id.year_value);
			movieType = (Spinner) v.findViewById(R.id.type_value);

			String[] typeNames = { "武侠", "动作", "爱情", "恐怖", "伦理" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_expandable_list_item_1, typeNames);
			movieType.setAdapter(adapter);

			// 加入View到Dialog中
			gyDialog.setInfo(v);
			gyDialog.setTitle("影片提交");
			gyDialog.setPadding(2, 3, 0, 0);

			gyDialog.setButton1(R.string.feedback_submit_btn,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Values are read before clearMovieEditText empties the inputs,
							// otherwise blank fields would be submitted.
							submitMovie();
							clearMovieEditText();
							gyDialog.dismiss();
						}
					});

			gyDialog.setButton2(R.string.quxiao,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMovieEditText();
							gyDialog.dismiss();
						}
					});
		}
		gyDialog.show();
	}

	// 电影名称和其他的输入框的内容清空
	public void clearMovieEditText() {
		movieName.setText("");
		movieStarring.setText("");
		movieYear.setText("");
		// Index 0 is the first entry of typeNames set in showEditMovieDialog.
		movieType.setSelection(0);
	}
	
	public void submitMovie() {
		String name = movieName.getText().toString();
		String starring = movieStarring.getText().toString();
		String year = movieYear.getText().toString();
		// The spinner always holds five entries, so a selected item is present for toString.
		String type = movieType.getSelectedItem().toString();
		LogicMgr.getGroupPurchaseLogic()
				.submitMovie(name, starring, year, type);
	}
}
