/*
 * Shows one user's profile header above that user's list of trends. doInit asks the friend logic
 * for the user's info and the activity's own TrendsLogic for the first page. TrendsLogic events 0
 * and 1 fill or fail the list. Friend events 4, 5 and 6 fill the header, show a retry state, or
 * update its follow button. Paging works through a "more" footer: tapping it requests trends after
 * the last loaded id with "-1", shows a loading footer, and the result is appended.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.TrendsLogic;
import cn.com.lorvenix.android.ui.adapter.TrendsAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.util.ArrayList;

public class UserTrendsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		TrendsAdapter.CommentItemClickListener, View.OnClickListener {

	private PullToRefreshListView2 pullToRefreshList;
	private TrendsAdapter mTrendsAdapter;
	/**
	 * Replaced wholesale by a first-page result and appended to by a next-page result. A
	 * first-page result can set it to null, which is why readers test it for null.
	 */
	private ArrayList<TrendsInfo> trends = new ArrayList<TrendsInfo>();
	/**
	 * A private instance, so onLogicEventUI can tell its events apart from friend-logic events by
	 * comparing the sender.
	 */
	private TrendsLogic mTrendsLogic =new TrendsLogic();
	/**
	 * Page size threshold: a page shorter than 10 ends paging.
	 */
	private int count = 10;
	/**
	 * The total from the last trends result, kept so that a header filled later by event 4 can
	 * still show it.
	 */
	private String countString = "0";
	LinearLayout mMore;
	String mGid;
	RelativeLayout mRefreshView;
	LinearLayout mlayoutMore;
	int trendsNum = 0;


	/**
	 * Removes both footers. At most one of them is attached at a time, and ListView ignores
	 * removing a footer it does not hold.
	 */
	private void removeFooterView() {
		pullToRefreshList.removeFooterView(mRefreshView);
		pullToRefreshList.removeFooterView(mlayoutMore);
	}

	/**
	 * Keeps exactly one footer attached, either the loading view or the "more" button.
	 */
	private void setFooterView(View view) {
		removeFooterView();
		pullToRefreshList.addFooterView(view);
	}


	@Override
	protected void addInterestedThing() {
		mTrendsLogic.addListener(this, 0, 1);
		LogicMgr.getFriendLogic().addListener(this, 4, 5, 6, 7);

	}

	@Override
	protected void deleteInterestedThing() {
		mTrendsLogic.removeListener(this);
		LogicMgr.getFriendLogic().removeListener(this);

	}

	@Override
	public void doFindView() {
		// The "friendid" extra must be present, because equals is called on it right away. When it
		// matches the signed-in user's id, the header is later left out.
		mGid = getIntent().getStringExtra("friendid");
		mTitleContent.setVisibility(View.VISIBLE);
		if (mGid.equals(this.getUser_2().getmId())){
			mTitleContent.setText("我的评论");
		}else{
			mTitleContent.setText("好友资料");
		}
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton
				.setBackgroundResource(R.drawable.icon_refresh);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		pullToRefreshList = (PullToRefreshListView2) this
				.findViewById(R.id.trends_listview);
		pullToRefreshList.setOnItemClickListener(this);
		LayoutInflater inflater2 = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		mRefreshView = (RelativeLayout) inflater2.inflate(
				R.layout.view_loading, null, false);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		mMore = (LinearLayout) layoutInflater.inflate(
				R.layout.view_more_bottom, null);
		mMore.setOnClickListener(this);
		// mMore is wrapped in a full-width, centred container with a selector background. mMore
		// itself keeps the click listener, so onClick compares against mMore.
		mlayoutMore = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		mlayoutMore.setBackgroundResource(R.drawable.more_button_seletor);
		mlayoutMore.setGravity(Gravity.CENTER);
		mlayoutMore.addView(mMore, layoutParams);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		// Always created so the event handlers can update it, but only added to the list when
		// viewing another user.
		headerView = new FriendView(this);
		if (!mGid.equals(this.getUser_2().getmId())){
			pullToRefreshList.addHeaderView(headerView.getView());
		}
		mTrendsAdapter = new TrendsAdapter(this, 0);
		pullToRefreshList.setAdapter(mTrendsAdapter);
		pullToRefreshList.setOnItemClickListener(this);
		switchLayout(BaseActivity.Layout.LOADING);
		LogicMgr.getFriendLogic().getRequestFriendInfo(mGid);
		// Empty ids request the first page. Its result comes back as event 0 with args[1] not
		// equal to "-1".
		mTrendsLogic.getUserTrendsList(mGid, "", "");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_trends;
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleRightButton) {
			this.onRefresh();
		} else if (view == mMore) {
			// The "more" footer is only attached after a full page, so trends is non-empty here.
			// Example: with 10 trends loaded, the id of trends[9] is sent as the starting point.
			mTrendsLogic.getUserTrendsList(mGid, trends.get(trends.size()-1).getId(), "-1");
			setFooterView(mRefreshView);
		}else if(view==mTitleLeftButton){
			this.finish();
		}
	}

	@Override
	public boolean onClickUp(View view) {
		// The tag holds the row's TrendsInfo. A toast appears when requestUp returns true or the
		// id is already in mMoviedUpValue. Otherwise a "+1" popup is shown at the view's screen
		// position.
		TrendsInfo info = (TrendsInfo) view.getTag();
		boolean isUp = false;
		if (mTrendsLogic.requestUp(info)
				|| LogicMgr.getCommentLogic().mMoviedUpValue.contains(info
						.getId())) {
			toast("亲，您已经赞过啦~");
			isUp = true;
		} else {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			showAlert(location[0], location[1], "+1");
		}
		return isUp;
	}

	@Override
	public boolean onClickDown(View view) {
		return false;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header row, so the header count is subtracted. With the header
		// shown, position 1 maps to item 0.
		TrendsInfo info = mTrendsAdapter.getItem(position - pullToRefreshList.getHeaderViewsCount());
		if (info != null) {
			Intent intent = new Intent(this, TrendsReplyActivity.class);
			intent.putExtra("movieId", info.getFid());
			intent.putExtra("trendId", info.getId());
			intent.putExtra("mNickNamne", info.getmNickNamne());
			intent.putExtra("mDate", info.getmDate());
			intent.putExtra("mContent", info.getContent());
			intent.putExtra("mScore", info.getScore());
			intent.putExtra("mUserId", info.getUserId());
			intent.putExtra("mUp", info.getUp());
			intent.putExtra("mDown", info.getDown());
			intent.putExtra("mFrom", info.getFrom());
			intent.putExtra("mMoiveName", info.getMoiveName());
			intent.putExtra("mIsUpOrDown", info.getIsUpOrDown());
			intent.putExtra("mCity", info.getCity());
			intent.putExtra("mPortrait", info.getPortrait());
			intent.putExtra("mMovieId", info.getMovieId());
			intent.putExtra("mNewsType", info.getNewsType());
			intent.putExtra("mReply", info.getReply());
			intent.putExtra("mImageUrl", info.getImageUrl());
			intent.putExtra("mPlayNum", info.getPlayNum());
			intent.putExtra("mBigImageUrl", info.getmBigImageUrl());
			this.startActivityForResult(intent, 6);
		}
	}

	private FriendView headerView;

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
		if (sender == mTrendsLogic) {
			// Every TrendsLogic event ends the pull-to-refresh animation, whatever its outcome.
			pullToRefreshList.onRefreshComplete();
			switch (eventId) {
			case 0:
				if (args != null) {
					switchLayout(BaseActivity.Layout.NORMAL);
					// "-1" marks a next-page request
					if (args[1].equals("-1")) {
						ArrayList<TrendsInfo> tList = (ArrayList<TrendsInfo>) args[0];
						if (tList != null) {
							trends.addAll(tList);
						}
						// Example: a next page of 10 keeps the "more" footer, while a page of 4 or
						// a null page removes it.
						if (tList == null || tList.size() < count) {
							removeFooterView();
						} else {
							setFooterView(mlayoutMore);
						}
						mTrendsAdapter.setmTrendsList(trends);
						mTrendsAdapter.notifyDataSetChanged();
					} else {
						trends = (ArrayList<TrendsInfo>) args[0];
						if (trends == null || trends.size() < 1) {
							switchLayout(BaseActivity.Layout.EMPTY,"没有最新评论");
							break;
						} else {
							if (trends == null || trends.size() < count) {
								removeFooterView();
							} else {
								setFooterView(mlayoutMore);
							}
							mTrendsAdapter.setmTrendsList(trends);
							mTrendsAdapter.notifyDataSetChanged();
						}
					}
					// args[2] is the total count, shown in the header as a string.
					countString = (String) args[2];
					if (headerView != null) {
							headerView.trendsCount.setText("共" + args[2]
									+ "条评论");
					}

				} else {
					// A null result only shows the empty state when nothing is loaded. Otherwise
					// it just ends paging.
					if (trends == null || trends.size() <= 0) {
						switchLayout(BaseActivity.Layout.EMPTY,
								"没有最新评论");
					} else {
						removeFooterView();
					}
				}
				break;
			case 1:
				if (trends == null || trends.size() <= 0) {
					switchLayout(BaseActivity.Layout.EMPTY, "获取数据失败", true);
				} else {
					removeFooterView();
				}
				break;
			}
		} else if (eventId == 4) {
            // args[1] is the requested id, so info for any other user is ignored.
            if (mGid.equals(args[1].toString())) {
                mFriendId=((FriendInfo)args[0]).getmId();
                String userName=((FriendInfo)args[0]).getmUserName();
                mFriendInfo = ((FriendInfo) args[0]);
                if (headerView != null) {
                    headerView.reset(((FriendInfo) args[0]));
                    headerView.trendsCount.setText("共" + countString + "条评论");
                }
                switchLayout(BaseActivity.Layout.NORMAL);
            }
        } else if (eventId == 5) {
            // A failed friend-info load replaces the screen with a retry state.
            this.switchLayout(BaseActivity.Layout.EMPTY, R.string.refresh,
                    true);
        } else if (eventId == 6) {
            // args[0] is the friend id and args[1] the new follow state. The update is applied
            // only when it concerns the user shown here.
            String friendid = (String) args[0];
            boolean foucusOn = (Boolean) args[1];
            if (mFriendInfo != null && mFriendInfo.getmId().equals(friendid)) {
                mFriendInfo.setHasfoucson(foucusOn);
                if (headerView != null) {
                    headerView.friend_foucs_btn.setOnClickListener(headerView);
                    if (foucusOn) {
                        // After a follow, one drawable is used when both users follow each other
                        // and another when the follow is one-way.
                        if (mFriendInfo.isHasfoucson()&&mFriendInfo.ismFocusonMe()) {
                            headerView.friend_foucs_btn
                                    .setBackgroundResource(R.drawable.foucsor);
                        } else {
                            headerView.friend_foucs_btn
                                    .setBackgroundResource(R.drawable.foucs_cancel);
                        }
                        toast("关注好友成功...");
                    } else {
                        toast("取消关注好友成功...");
                        headerView.friend_foucs_btn
                                .setBackgroundResource(R.drawable.foucs);
                    }
                }
            }
        }
	}

	private String mFriendId;
	private FriendInfo mFriendInfo;

	@Override
	protected void onRefresh() {
		// 正在加载中
		pullToRefreshList.refresh();
		// Scrolls back to the top and requests the first page, whose result replaces the whole
		// list.
		pullToRefreshList.setSelection(0);
		mTrendsLogic.getUserTrendsList(mGid, "", "");
	}
}
