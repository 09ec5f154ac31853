/*
 * Shows the users that a given user follows, loading them page by page from the friend logic and
 * letting the viewer follow or unfollow entries. doInit reads the target userId and requests page
 * 0. Each page arrives as event 2, is appended to mFriendList and rebound to the adapter.
 * Scrolling to the bottom requests the next page while isMore is set. Follow and unfollow results
 * arrive as events 6 and 7 and update the flags on the stored FriendInfo entries.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.UserFansItemAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注列表
 */
public class UserAttentionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView2 mUserAttontionList;
	private View mPLoading;
	private UserFansItemAdapter userFansItemAdapter;
	String userId;
	String selfUserId;
	/**
	 * Holds every page received so far; after each page the adapter is rebound to this whole list.
	 */
	ArrayList mFriendList = new ArrayList();// 用来加载显示的时候做保存的
	/** 上拉更多动作的当前页码 */
	int mAttentionCurrentIndex = 0;
	/**
	 * Set to true only after a page of 20 or more items, so a shorter page ends paging.
	 */
	private boolean isMore = false;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;

	@Override
	protected int getContentView() {
		return R.layout.activity_user_fans;
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getFriendLogic().addListener(this, 3, 2, 6, 7);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getFriendLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mUserAttontionList = (PullToRefreshListView2) findViewById(R.id.user_fans_listview);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before the footer is added below, since it creates mPLoading.
		initFind();

		mUserAttontionList.addFooterView(mPLoading);

		// 添加拉动listener
		mUserAttontionList
				.setListScroll(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// True when the last row is visible and the list is longer than the
						// screen; for example first 15, visible 6, total 21 gives 21 == 21 and 21
						// > 6.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& totalItemCount > visibleItemCount) {
							if (isMore) {
								// Clearing isMore before the request stops later scroll callbacks
								// from asking for more pages until event 2 sets it again.
								isMore = !isMore;
								addInterestedThing();
								mAttentionCurrentIndex++;
								LogicMgr.getFriendLogic()
										.getRequestFoucsonList(userId,
												mAttentionCurrentIndex);
							}
						}
					}
				});
	}

	@Override
	public void doInit() {
		this.switchLayout(Layout.LOADING);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("关注");
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userId");
			mFriendList.clear();
			LogicMgr.getFriendLogic().getRequestFoucsonList(userId,
					mAttentionCurrentIndex);
		}
		selfUserId = getUser_2().getmId();
		userFansItemAdapter = new UserFansItemAdapter(this, mUserAttontionList);
		mUserAttontionList.setAdapter(userFansItemAdapter);
		mUserAttontionList.setOnItemClickListener(this);
	}

	public void initListView(ArrayList list) {
		userFansItemAdapter.setmList(list);
		userFansItemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] params) {
		if (eventId == 2) {// 获取关注列表
			// Accepts only responses whose params[1] matches the userId shown here, so results for
			// another user's list are ignored.
			if (params[1] != null && userId.equals(params[1])) {
				if (((HashMap) params[0]) != null) {

					HashMap temp = ((HashMap) params[0]);
					Integer.parseInt(temp.get("total").toString());
					if (((ArrayList) temp.get("friendlist")) != null
							&& ((ArrayList) temp.get("friendlist")).size() != 0) {
						this.switchLayout(Layout.NORMAL);
						ArrayList list = (ArrayList) temp.get("friendlist");
						mFriendList.addAll(list);
						// A page of fewer than 20 items is taken as the last one and the loading
						// footer is removed; a full page keeps the footer or adds it back.
						if (list.size() < 20) {
							isMore = false;
							if (mUserAttontionList.getFooterViewsCount() != 0) {
								mUserAttontionList.removeFooterView(mPLoading);
							}
						} else {
							isMore = true;
							if (mUserAttontionList.getFooterViewsCount() == 0) {
								mUserAttontionList.addFooterView(mPLoading);
							}
						}

						initListView(mFriendList);
					} else {

						// An empty page after earlier data only stops paging; the empty layout
						// appears only when nothing has been loaded at all.
						if (mFriendList.size() > 0
								|| userFansItemAdapter.getCount() > 0) {

							isMore = false;
							if (mUserAttontionList.getFooterViewsCount() != 0) {
								mUserAttontionList.removeFooterView(mPLoading);
							}
						} else {

							this.switchLayout(Layout.EMPTY, "暂无数据", false);
						}
					}
				}
			}

		} else if (eventId != 6 && eventId != 7) {
			if (getCurrentLayout() == Layout.LOADING) {
				this.switchLayout(Layout.EMPTY, "获取数据失败", true);
			} else {
				toast("获取数据失败");
				if (mUserAttontionList.getFooterViewsCount() != 0) {
					mUserAttontionList.removeFooterView(mPLoading);
				}
			}
		}
		if (eventId == 6) {// 关注

			// params[1] tells a follow (true) from an unfollow (false), and params[0] is the
			// affected user's id; matching entries in mFriendList are changed in place, then
			// copied into a new list for the adapter.
			if (Boolean.parseBoolean(params[1].toString())) {
				toast("关注好友成功...");

				ArrayList<FriendInfo> listAll = new ArrayList<FriendInfo>();
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendInfo info = (FriendInfo) mFriendList.get(i);
					if (info.getmId().equals(params[0].toString())) {
						info.setHasfoucson(true);
					}
					listAll.add(info);
				}
				userFansItemAdapter.setmList(listAll);
				userFansItemAdapter.notifyDataSetChanged();
			} else {
				toast("取消关注好友成功...");
				ArrayList<FriendInfo> listAll = new ArrayList<FriendInfo>();
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendInfo info = (FriendInfo) mFriendList.get(i);
					if (info.getmId().equals(params[0].toString())) {
						info.setHasfoucson(false);
					}
					listAll.add(info);
				}
				userFansItemAdapter.setmList(listAll);
				userFansItemAdapter.notifyDataSetChanged();

			}
		} else if (eventId == 7) {

			// params[1] has the same meaning as for event 6 and only picks the failure text.
			if (Boolean.parseBoolean(params[1].toString())) {
				toast("关注好友失败...");
			} else {
				toast("取消关注好友失败...");
			}
		}

	}

	@Override
	protected void onRefresh() {
		// Requests the current page index again without clearing mFriendList, so the returned
		// items are appended to those already held.
		LogicMgr.getFriendLogic().getRequestFoucsonList(userId,
				mAttentionCurrentIndex);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_button) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view == mPLoading) {
			return;
		}
		Intent intent1 = new Intent(this, UserTrendsActivity.class);
		RelativeLayout rl = (RelativeLayout) view;
		View tempView = rl.getChildAt(1);
		// Row tags hold "id" or "id,nickname"; a row without a usable tag opens nothing.
		if (tempView.getTag() == null
				|| "".equals(tempView.getTag().toString())) {
			return;
		}
		String nickname = tempView.getTag().toString();
		String str[] = nickname.split(",");
		if ("".equals(str[0])) {
			return;
		}
		intent1.putExtra("friendid", str[0]);
		// For a tag "42,Tom" the friend id is 42 and the nickname Tom; for "42" alone, or a tag
		// with more than one comma, the id also serves as the nickname.
		if (str.length != 2) {
			intent1.putExtra("nickName", str[0]);
		} else {
			intent1.putExtra("nickName", str[1]);
		}
		startActivity(intent1);

	}

	public void initFind() {
		// Builds the footer row shown while more items load, with its spinner visible and its
		// loading text set.
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old,
				null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(this.getString(R.string.load_getting_more_mood));
	}
}
