/*
 * Shows a paged, pull-to-refresh list of bulletin messages fed by OffLineLogic events. doInit
 * shows the loading layout and asks for cached messages. Pulling down requests newer items with
 * "increment" from id "0". Scrolling to the bottom requests older items with "decrement" after the
 * last message's id. onLogicEventUI handles the replies by event code, and the hasMore flag and a
 * loading footer control whether another page may be fetched. A "back to top" image fades in while
 * the list is touched and fades out after it rests.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.OffLineLogic;
import cn.com.lorvenix.android.ui.adapter.LorveNixBulletinAdapter;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.util.ArrayList;

public class LorveNixBulletinActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Each listener registration and each request goes through this single logic instance.
	 * onLogicEventUI ignores events from any other source.
	 */
	OffLineLogic offLineLogic = new OffLineLogic();
	/**
	 * Holds the last batch received, not the whole list. The next "decrement" request starts from
	 * the id of its final element.
	 */
	ArrayList<Message> mMsgList = new ArrayList<Message>();
	
	/**
	 * Lets the bottom-of-list check fire one page request at a time. It is cleared before the
	 * request, and the reply handlers set it again.
	 */
	private boolean hasMore = false;
	/**
	 * listView底部布局的ProgressBar
	 */
	private ProgressBar pProgress = null;
	/**
	 * listView底部布局的TextView
	 */
	private TextView pLoadText = null;

	private PullToRefreshListView2 BulletinList;
	private LorveNixBulletinAdapter lorvenixBulletinAdapter;

	/** 刷新布局 */
	private View mPLoading;

	@Override
	protected void addInterestedThing() {
		// Subscribes to the codes 28 to 32 that onLogicEventUI branches on.
		offLineLogic.addListener(this, 30, 31, 32, 29, 28);
	}

	@Override
	protected void deleteInterestedThing() {
		offLineLogic.removeListener(this);
	}
	
	private ImageView move_top;
	private Animation inAn;
	private Animation outAn;

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		BulletinList = (PullToRefreshListView2) findViewById(R.id.trends_listview);
		BulletinList.setOnItemClickListener(this);
		BulletinList.setFastScrollEnabled(true);
		// Must run before the addFooterView call below, because it creates mPLoading.
		initFind();
		BulletinList.setListScroll(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the last item and the list is longer than one
				// screen. For example, first 5, visible 8 and total 13 gives 13 == 13 and 13 > 8,
				// so it loads. First 0, visible 8 and total 8 fails the second test.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > visibleItemCount) {
					if (hasMore) {
						hasMore = !hasMore;
						offLineLogic.getLorveNixBulletinList(mMsgList.get(mMsgList.size() - 1).getMessageid(), "decrement");
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// AbsListView reports 0 when the list is idle and 1 when it is scrolling under
				// touch. Idle fades the button out after 5000 ms, and a touch fades it in after
				// 500 ms.
				switch(scrollState){
				case 0:
					moveHandel.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							move_top.startAnimation(outAn);
						}
					}, 5000);
					break;
				case 1:
					moveHandel.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							move_top.startAnimation(inAn);
						}
					}, 500);
					break;
				}

			}
		});
		move_top = (ImageView) findViewById(R.id.move_top);
		inAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
		inAn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Sets the final visibility when the fade ends, so the button stays shown or
				// hidden once the animation is over.
				move_top.setVisibility(View.VISIBLE);
			}
		});
		outAn = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
		outAn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				move_top.setVisibility(View.INVISIBLE);
			}
		});
		move_top.setOnClickListener(this);
		BulletinList.addFooterView(mPLoading);
		BulletinList
				.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Requests new items only when the adapter already holds messages.
						// Otherwise it just calls computeScroll on the list.
						if (lorvenixBulletinAdapter.getMessageList() != null && lorvenixBulletinAdapter.getMessageList().size() > 0) {

							offLineLogic.getLorveNixBulletinList("0", "increment");
						}else{
							BulletinList.computeScroll();
						}

					}
				});
	}

	@Override
	public void doInit() {
		// Shows the loading layout until the first event from offLineLogic switches it away.
		switchLayout(Layout.LOADING);
		mTitleContent.setText("观影快报");
		mTitleLeftButton.setOnClickListener(this);
		lorvenixBulletinAdapter = new LorveNixBulletinAdapter(this,
				BulletinList);
		BulletinList.setAdapter(lorvenixBulletinAdapter);
		
		offLineLogic.getCatchMessage();
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_trends;
	}

	LorvenixDialog dialog1;

	/**
	 * Replaces any open dialog with a one-item menu. Its item taps go to this activity's
	 * onItemClick, the same handler the main list uses.
	 */
	public void showDialog()
	{
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		
		ArrayList<String>temps=new ArrayList<String>();
		temps.add("删除消息");

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = mInflater.inflate(R.layout.widget_area_select, null,
				false);
		ListView areaListView = (ListView) v.findViewById(R.id.area);

		TextListAdapter adapter= new TextListAdapter(this);
		adapter.setmTexts(temps);
		areaListView.setAdapter(adapter);
		areaListView.setOnItemClickListener(this);
		dialog1 = new LorvenixDialog(this);
		dialog1.setInfo(v);
		dialog1.setTitle("观影快报");
		dialog1.show();
	}
	
	public void initFind() {
		// Builds the list footer that shows a progress bar and a "loading more" text while older
		// pages can still load.
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	Handler moveHandel = new Handler();
	@Override
	public void onClick(View v) {
		if(v == mTitleLeftButton){
			finish();
		}else if(v == move_top){
		 // Jumps the list to the first row.
		 BulletinList.setSelection(0);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index1, long index2) {

	}

	@Override
	protected void onLogicEventUI(Object source_logic, int event_what,
			Object[] data) {

		if (source_logic == offLineLogic) {
			// Every event from the logic ends the pull-to-refresh state, whether it succeeded or
			// failed.
			BulletinList.onRefreshComplete();
			// Code 29 carries the batch in data[0] and the request type in data[1].
			if (event_what == 29) {
				switchLayout(Layout.NORMAL);
				@SuppressWarnings("unchecked")
				ArrayList<Message> msg = (ArrayList<Message>) data[0];
				mMsgList = msg;
				String type = data[1].toString();
				// An empty batch ends paging and removes the footer. The empty-state layout
				// appears only for "increment" when the adapter still has no messages.
				if (msg == null || msg.size() == 0) {
					if ("increment".equals(type)) {
						hasMore = false;
						if (BulletinList.getFooterViewsCount() != 0) {
							BulletinList.removeFooterView(mPLoading);
						}
						if (lorvenixBulletinAdapter.getMessageList().size() > 0) {
						} else {
							switchLayout(Layout.EMPTY, "暂无数据", true);
						}
					} else if ("decrement".equals(type)) {
						hasMore = false;
						if (BulletinList.getFooterViewsCount() != 0) {
							BulletinList.removeFooterView(mPLoading);
						}
					}
				} else {
					// Passes only the new batch to the adapter. How it merges with the rows
					// already shown depends on LorveNixBulletinAdapter.
					lorvenixBulletinAdapter.setMessageList(msg, "");
					lorvenixBulletinAdapter.notifyDataSetChanged();
					// 页大小为8（与请求的 limit 一致），最后一页不满时不再加载更多
					if ("decrement".equals(type)) {
						// Example: a batch of 19 gives 19 % 8 = 3, so it is the last page and the
						// footer goes. A batch of 16 gives 0, so more can load.
						if (msg.size() % 8 < 8
								&& msg.size() % 8 > 0) {
							hasMore = false;
							if (BulletinList.getFooterViewsCount() != 0) {
								BulletinList.removeFooterView(mPLoading);
							}
							return;
						} else {
							hasMore = true;
							if (BulletinList.getFooterViewsCount() == 0) {
								BulletinList.addFooterView(mPLoading);
							}
						}
					} else if ("increment".equals(type)) {
						if (msg.size() % 8 < 8
								&& msg.size() % 8 > 0) {
							hasMore = false;
							BulletinList.removeFooterView(mPLoading);
						} else {
							hasMore = true;
							if (BulletinList.getFooterViewsCount() == 0) {
								BulletinList.addFooterView(mPLoading);
							}
						}
					}
				}
			} else if (event_what == 30) {
				switchLayout(Layout.NORMAL);
				String type1 = data[0].toString();
				if ("increment".equals(type1)) {
					if (lorvenixBulletinAdapter.getMessageList().size() > 0) {
						toast("获取数据失败");
					} else {
						switchLayout(Layout.EMPTY, "获取数据失败", true);
					}
				} else if ("decrement".equals(type1)) {
					hasMore = true;
					if (lorvenixBulletinAdapter.getMessageList().size() > 0) {
						toast("获取数据失败");
					} else {
						switchLayout(Layout.EMPTY, "获取数据失败", true);
					}
				} else if ("".equals(type1)) {
					switchLayout(Layout.EMPTY, "暂无数据", true);
				}
			} else if (event_what == 31) {
				String type1 = data[0].toString();
				if ("increment".equals(type1)) {
				} else if ("decrement".equals(type1)) {
					hasMore = true;
				} else if ("".equals(type1)) {
					switchLayout(Layout.EMPTY, "网络未连接", true);
				}
			} else if (event_what == 32){
				lorvenixBulletinAdapter.setMessageList(mMsgList, "");
				lorvenixBulletinAdapter.notifyDataSetChanged();
				hasMore = false;
				if (BulletinList.getFooterViewsCount() != 0) {
					BulletinList.removeFooterView(mPLoading);
				}
			} else if (event_what == 28){
				switchLayout(Layout.LOADING);
				offLineLogic.getCatchMessage();
				hasMore = false;
			}
		}

	}

	@Override
	protected void onRefresh() {
		offLineLogic.getLorveNixBulletinList("0", "increment");
	}
}
