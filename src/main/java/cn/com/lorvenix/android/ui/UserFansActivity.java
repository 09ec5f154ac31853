/*
 * Shows one list of users fetched through the shared friend logic, picking the mode from the
 * launching intent: a user's fans, the members of a team buy, or the users who want a movie.
 * doInit sends the first request. onLogicEventUI receives each page, appends it to mFrientList or
 * mTeamBuyList, and hands the whole accumulated list to the adapter for that mode. The scroll
 * listener asks for the next page when the last row comes into view and isMore is set. Follow
 * results (event 6) flip the follow flag on the matching entry in place. Tapping a row opens that
 * user's trends screen.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.UserFansItemAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFansActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * An empty string means that mode is off. doInit sets at most one of these three, and the
	 * other methods test each one against "" to pick the mode.
	 */
	String userId = "";
	String temBuyId = "";
	String movieId = "";
	/**
	 * Sampled once at the end of doInit. When true, leaving through the back key or the title's
	 * left button starts MainGroupActivity before finishing.
	 */
	private boolean isoffline;
	private UserFansItemAdapter userFansItemAdapter;
	/**
	 * A second adapter instance on the same list view, attached only in team-buy mode.
	 */
	private UserFansItemAdapter TeamBuyAdapter;
	/**
	 * Accumulated pages of FriendInfo. initListView hands the whole list to the adapter after
	 * every page, not just the new rows.
	 */
	ArrayList mFrientList;
	ArrayList mTeamBuyList;
	/**
	 * Page indexes. The scroll listener increments them before each next-page request, and
	 * onRefresh requests the page at the current index again.
	 */
	int mFansCurrentIndex = 0;
	int mTeamBuyCurrentIndex = 0;
	private View mPLoading;
	private PullToRefreshListView2 mUserFansList;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;

	/**
	 * Set true only when a full page arrives. It gates the scroll listener's next-page request.
	 */
	private boolean isMore = false;
	@Override
	protected void addInterestedThing() {
		// Events 0 (a page of fans), 8 (a page of team-buy members) and 6/7 (follow result) are
		// handled in onLogicEventUI.
		LogicMgr.getFriendLogic().addListener(this, 0, 1, 6, 7, 8, 9, 10, 11);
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
		mUserFansList = (PullToRefreshListView2) findViewById(R.id.user_fans_listview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		// Must run before addFooterView, because it creates mPLoading.
		initFind();
		// The footer is added up front so a "loading more" row sits under the first page.
		// onLogicEventUI removes it once a short or empty page arrives.
		mUserFansList.addFooterView(mPLoading);
		mUserFansList.setListScroll(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				    // reached the bottom of the list: load the next page
				    if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>visibleItemCount){	
				    	if(isMore){
				    		// Cleared before the request so that repeated onScroll callbacks while
				    		// the response is pending do not ask for the same page again. Only a
				    		// full page sets it back to true.
				    		isMore=!isMore;
					    	if(!userId.equals("")){
					    		mFansCurrentIndex++;
					    		LogicMgr.getFriendLogic().getRequestFoucsList(userId, mFansCurrentIndex);
					    	}
					    	if(!temBuyId.equals("")){
					    		mTeamBuyCurrentIndex++;
					    		LogicMgr.getFriendLogic().getRequestGroupDetailsFoucsonList(temBuyId, mTeamBuyCurrentIndex);

					    	}
				    	}
				    }
			}
		});
		// doInit clears and fills these lists, so they must exist before it runs.
		mFrientList = new ArrayList();
		mTeamBuyList = new ArrayList();

	}

	@Override
	public void doInit() {
		// onLogicEventUI checks for this LOADING state to choose between a full-screen error and a
		// toast.
		switchLayout(BaseActivity.Layout.LOADING);
		mTitleLeftButton.setOnClickListener(this);
		userFansItemAdapter = new UserFansItemAdapter(this,mUserFansList);
		TeamBuyAdapter = new UserFansItemAdapter(UserFansActivity.this, mUserFansList);
		Intent intent = getIntent();
		if (intent != null) {
			// The first non-empty extra wins, in the order userId, temBuyId, movieId. Each extra
			// tested must be present, because getStringExtra returns null for a missing one and
			// equals would then throw.
			if (!intent.getStringExtra("userId").equals("")) {
				mTitleContent.setText("粉丝");
				userId = intent.getStringExtra("userId");
				mFrientList.clear();
				mFansCurrentIndex = 0;
				LogicMgr.getFriendLogic().getRequestFoucsList(userId,
						mTeamBuyCurrentIndex);
			}else if (!intent.getStringExtra("temBuyId").equals("")) {
				mTitleContent.setText("参与成员");
				temBuyId = intent.getStringExtra("temBuyId");
				mTeamBuyList.clear();
				mTeamBuyCurrentIndex = 0;
				LogicMgr.getFriendLogic().getRequestGroupDetailsFoucsonList(
						temBuyId,mTeamBuyCurrentIndex);
 
			}else if (!intent.getStringExtra("movieId").equals("")) {
				mTitleContent.setText("想看");
				movieId = intent.getStringExtra("movieId");
				LogicMgr.getFriendLogic().getRequestLikeList(movieId);
			}

		}
		// The adapter is chosen by which id was set. In movie mode neither adapter is attached
		// here.
		if(!userId.equals("")){
			mUserFansList.setAdapter(userFansItemAdapter);
		}
		if(!temBuyId.equals("")){
			mUserFansList.setAdapter(TeamBuyAdapter);
		}
		mUserFansList.setOnItemClickListener(this);
		isoffline =!LorveNixApplication.getApplictionContext().isOnline();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_fans;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_button) {
			if(isoffline){
				startActivity(new Intent(this, MainGroupActivity.class));
				finish();
			}else{
				finish();
			}
			
		}
	}

	public void initView(UserInfo mUserInfo) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading footer is also a list item and reaches this listener, so clicks on it are
		// ignored.
		if(view==mPLoading){
			return;
		}
		Intent intent = new Intent(UserFansActivity.this, UserTrendsActivity.class);
		// Each row is a RelativeLayout whose child at index 1 carries the tag. Example: tag
		// "42,abc" gives friendid 42 and nickName abc; tag "42" splits to one element, so nickName
		// is also 42.
		RelativeLayout lv=(RelativeLayout)view;
		View mFriendId=lv.getChildAt(1);
		// tag holds "friendId[,nickName]"
		if(mFriendId.getTag()!=null&&!"".equals(mFriendId.getTag().toString())){
			String[] name=mFriendId.getTag().toString().split(",");
			if(!"".equals(name[0])){
				intent.putExtra("friendid", name[0]);
				if (name.length != 2) {
					intent.putExtra("nickName", name[0]);
				} else {
					intent.putExtra("nickName", name[1]);
				}
				startActivity(intent);
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isoffline){
				System.out.println("isoffline"+isoffline);
				if (isoffline) {
					startActivity(new Intent(this, MainGroupActivity.class));
				}
			}	
			// Returning true consumes the back key after finishing, so the default handling does
			// not run.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void initFind() {
		// Builds the footer row from the inherited inflater, with a visible spinner and the
		// "loading more" text.
		mPLoading = this.inflater.inflate(R.layout.layout_progressbar_load_old, null);
		this.pProgress = ((ProgressBar)this.mPLoading.findViewById(R.id.layout_load_old_progressbar));
		this.pLoadText = ((TextView)this.mPLoading.findViewById(R.id.layout_load_old_text));
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}
	/**
	 * Replaces the chosen adapter's data with the given list and redraws it. It does nothing in
	 * movie mode.
	 */
	public void initListView(ArrayList<FriendInfo> friendList) {
		if(!userId.equals("")){
			userFansItemAdapter.setmList(friendList);
			userFansItemAdapter.notifyDataSetChanged();
		}else if(!temBuyId.equals("")){
			TeamBuyAdapter.setmList(friendList);
			TeamBuyAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		if (eventId == 0) {
			// args[1] is the user id the page was requested for, so pages for any other user are
			// dropped. args[0] is a map with "total" and "friendlist".
			if(null!=args[1]&&userId.equals(args[1])){
				HashMap hm = (HashMap) args[0];
				if (hm != null) {
					// "total" must be present and numeric, otherwise toString or parseInt throws.
					int count = Integer.parseInt(hm.get("total").toString());
					ArrayList userFansList = (ArrayList) hm.get("friendlist");
					if (userFansList != null && userFansList.size() != 0) {
						switchLayout(BaseActivity.Layout.NORMAL);
						ArrayList<FriendInfo> tList = (ArrayList<FriendInfo>) hm.get("friendlist");
						int tsizes = tList.size();
						mFrientList.addAll(tList);
						// a short page means there is nothing more to load
						if (tsizes < 20) {
							isMore = false;
							if(mUserFansList.getFooterViewsCount()!=0){
								mUserFansList.removeFooterView(mPLoading);
							}
						}else{
							isMore = true;
							if(mUserFansList.getFooterViewsCount()==0){
								mUserFansList.addFooterView(mPLoading);
							} 
						}
						initListView(mFrientList);					
					} else {
						// An empty page after earlier pages just ends paging. An empty first page
						// shows the empty state instead.
						if(mFrientList.size()>0||userFansItemAdapter.getCount()>0){
							isMore = false;
							if(mUserFansList.getFooterViewsCount()!=0){
								mUserFansList.removeFooterView(mPLoading);
							}
						}else{
							switchLayout(BaseActivity.Layout.EMPTY, "暂无数据",
									false);
						}
					}
				}
			}
		} else if (eventId == 8) {
			// args[0] is a page of members and args[1] the requested team-buy id. FriendLogic asks
			// for pages of 10, so a shorter page ends paging.
			if (temBuyId.equals(args[1]) && args[0] != null) {
				ArrayList<FriendInfo> tList = (ArrayList<FriendInfo>) args[0];
				mTeamBuyList.addAll(tList);
				isMore = tList.size() >= 10;
				if (!isMore && mUserFansList.getFooterViewsCount() != 0) {
					mUserFansList.removeFooterView(mPLoading);
				}
				// An empty first page shows the empty state. Later pages keep whatever has
				// accumulated.
				if (mTeamBuyList.size() > 0) {
					switchLayout(BaseActivity.Layout.NORMAL);
					initListView(mTeamBuyList);
				} else {
					switchLayout(BaseActivity.Layout.EMPTY, "暂无数据", false);
				}
			}
		} else if (eventId != 6 && eventId != 7) {
			// If nothing has been shown yet, the failure replaces the loading screen with a retry
			// state. Otherwise the list stays, a toast appears, and the footer is dropped.
			if (getCurrentLayout() == BaseActivity.Layout.LOADING) {
				switchLayout(BaseActivity.Layout.EMPTY, "获取数据失败", true);
			} else {
				toast("获取数据失败");
			    if(mUserFansList.getFooterViewsCount()!=0){
				mUserFansList.removeFooterView(mPLoading);
			    }
			}
		}
		if (eventId == 6) {
			// args[0] is the friend id and args[1] the new follow state, parsed from its string
			// form.
			boolean focuson = Boolean.parseBoolean(args[1].toString());
			if(!"".equals(userId)){
				// tlist holds the same FriendInfo objects, so setting the flag also updates
				// mFrientList.
				ArrayList<FriendInfo> tlist = new ArrayList<FriendInfo>();
				FriendInfo tfriend;
				if (focuson) {
					toast("关注好友成功...");
					for (int i = 0; i < mFrientList.size(); i++) {
						tfriend = (FriendInfo) mFrientList.get(i);
						if (tfriend.getmId().equals(args[0].toString())) {
							tfriend.setHasfoucson(true);
						}
						tlist.add(tfriend);
					}
				} else {
					toast("取消关注好友成功...");
					for (int i = 0; i < mFrientList.size(); i++) {
						tfriend = (FriendInfo) mFrientList.get(i);
						if (tfriend.getmId().equals(args[0].toString())) {
							tfriend.setHasfoucson(false);
						}
						tlist.add(tfriend);
					}
				}
				userFansItemAdapter.setmList(tlist);
				userFansItemAdapter.notifyDataSetChanged();
			}else if(!"".equals(temBuyId)){
				ArrayList<FriendInfo> tlist = new ArrayList<FriendInfo>();
				FriendInfo tfriend;
				if (focuson) {
					toast("关注好友成功...");
					for (int i = 0; i < mTeamBuyList.size(); i++) {
						tfriend = (FriendInfo) mTeamBuyList.get(i);
						if (tfriend.getmId().equals(args[0].toString())) {
							tfriend.setHasfoucson(true);
						}
						tlist.add(tfriend);
					}
				} else {
					toast("取消关注好友成功...");
					for (int i = 0; i < mTeamBuyList.size(); i++) {
						tfriend = (FriendInfo) mTeamBuyList.get(i);
						if (tfriend.getmId().equals(args[0].toString())) {
							tfriend.setHasfoucson(false);
						}
						tlist.add(tfriend);
					}
				}
				TeamBuyAdapter.setmList(tlist);
				TeamBuyAdapter.notifyDataSetChanged();	
			}
			
		} else if (eventId == 7) {
			// args[1] tells whether the failed action was a follow or an unfollow.
			boolean focuson = Boolean.parseBoolean(args[1].toString());
			if (focuson) {
				toast("关注好友失败...");
			} else {
				toast("取消关注好友失败...");
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Only one mode's request is sent, checked in the same order as doInit.
		if(!userId.equals("")){
			LogicMgr.getFriendLogic().getRequestFoucsList(userId, mFansCurrentIndex);
		}else if(!temBuyId.equals("")){
			LogicMgr.getFriendLogic().getRequestGroupDetailsFoucsonList(temBuyId, mTeamBuyCurrentIndex);
		}else if(!movieId.equals("")){
			LogicMgr.getFriendLogic().getRequestLikeList(movieId);
		}
	}

}
