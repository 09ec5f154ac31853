/*
 * Lists the shops for the current city, fetched through orderLogic with the kind "shop" and the
 * ticket kind from the fragment arguments, using the same list layout and adapter class as the
 * cinema screen. doInit shows progress and sends the first request, and pull-to-refresh and the
 * retry button repeat it. onLogicEventUI puts a non-empty result into the adapter and keeps it in
 * cinemaInfo for clicks. Failure and empty events change the screen only while the adapter is
 * still empty. A tapped row opens ActivityLocationDetail unless its distance reads as zero.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.OrderLogic;
import cn.com.lorvenix.android.ui.ActivityLocationDetail;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.adapter.SupCinemaStoreAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

/**
 * 支持广影的商户fragment
 * 
 * 
 */
public class SupShopFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * 广影订单对象
	 */
	private OrderLogic orderLogic = LogicMgr.getOrderLogic();
	/**
	 * 支持广影商户列表
	 */
	private PullToRefreshListView2 mCinemaList;
	/**
	 * 支持广影商户adapter
	 */
	private SupCinemaStoreAdapter mSupCinemaAdapter;
	/**
	 * 支持广影影院数量
	 */
	private String supCinemaNum;
	/**
	 * 支持广影商户数量
	 */
	private String supStoreNum;
	/**
	 * 进度
	 */
	private LinearLayout mProgress;
	/**
	 *错误
	 */
	private LinearLayout mError;
	/**
	 * 提示文字
	 */
	private TextView mMsg;
	/**
	 * 刷新按钮
	 */
	private View mRefesh;
	/** 票种 */
	private String ticketKind;
	/**商家列表**/
	private ArrayList<CinemaInfo> cinemaInfo;
	/**
	 * 没有支持广影的商户
	 */
	private void empty() {
		// Empty state: shows the message with an icon and hides the retry button. It is reached
		// from an empty success result or from event 41 when nothing is displayed.
		mError.setVisibility(View.VISIBLE);
		mMsg.setVisibility(View.VISIBLE);
		mRefesh.setVisibility(View.GONE);
		mMsg.setText("当前城市暂无支持商户\n" + "正在努力签约中");
		Drawable d = getResources().getDrawable(R.drawable.jiong);
		// setCompoundDrawables uses the drawable's bounds, hence the explicit minimum-size bounds.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		mMsg.setCompoundDrawables(d, null, null, null);
	}

	/**
	 * 获取商户失败
	 */
	private void error() {
		// Failure state: drops any icon left by empty() and offers the retry button.
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);

	}

	private void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);

	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	private void unLoading() {

		mProgress.setVisibility(View.GONE);
	}
	@Override
	protected void addInterestedThing() {
		// Subscribes to events 39 to 42: 39 delivers data, 40 and 42 are failures, and 41 is an
		// empty result.
		orderLogic.addListener(this, 39,
				40,41,42);
		
	}

	@Override
	protected void deleteInterestedThing() {
		orderLogic.removeListener(this);
		
	}

	@Override
	public void doFindView() {
		mCinemaList = (PullToRefreshListView2) findViewById(R.id.pricelist);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.refresh);
		mMsg = (TextView) findViewById(R.id.msg);
		
	}

	@Override
	public void doInit() {
		loading();
		mRefesh.setOnClickListener(this);
		supCinemaNum = getArguments().getString("cinemaNum");
		supStoreNum = getArguments().getString("storeNum");
		ticketKind = getArguments().getString("ticketKind");
		// The adapter receives the store count and 1, where the cinema fragment passes the cinema
		// count and 0.
		mSupCinemaAdapter = new SupCinemaStoreAdapter(getActivity(), supStoreNum,1);
		mCinemaList.setAdapter(mSupCinemaAdapter);
		mCinemaList.setOnItemClickListener(this);
		mCinemaList.setCanRefresh(true);
		orderLogic.getSupCinemaStore(HomeActivity.getCurrentCity(), ticketKind, "shop");
		// A pull gesture re-sends the shop request without the progress panel. Each event branch
		// ends it with onRefreshComplete.
		mCinemaList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				orderLogic.getSupCinemaStore(HomeActivity.getCurrentCity(), ticketKind, "shop");
				
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.activity_cinema_list2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			onRefresh();
			break;
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// Index is position minus one into cinemaInfo, the list kept from the last
				// non-empty result.
				CinemaInfo info = cinemaInfo.get(position-1);
				String howLong = AndroidUtil.null2zero(info.getmHowLong());
		        // Distance is read as kilometres. Below 1 km it is cut to whole metres, so 0.8
		        // gives 800 and continues, while 0.0009 gives 0 and shows the no-location toast.
		        float km = AndroidUtil.string2float(howLong);
		        if (km < 1.0f) {

		            int m = (int)(km * 1000);

		            if (m == 0) {
		                toast("无法获取位置");
		                return;
		            }
		        } else {
		            // At 1 km or more, only a distance written exactly as "0" is rejected.
		            if (howLong.equals("0")) {
		                toast("无法获取位置");
		                return;
		            }
		        }

		        //跳转详情，获取数据
		        Intent detailIntent = new Intent(getActivity(), ActivityLocationDetail.class);
		        detailIntent.putExtra("cinemaId", info.getmId());
		        detailIntent.putExtra("movieTitle", info.getmName());
		        detailIntent.putExtra("key_cinema_lat", info.getmLatitude());
		        detailIntent.putExtra("key_cinema_lon", info.getmLongitude());
		        detailIntent.putExtra("adress", info.getmAddress());
		        // The detail screen receives the lowest price parsed to a float.
		        detailIntent.putExtra("gyprice", AndroidUtil.string2float(info.getmLowPrice()));
		        startActivity(detailIntent);
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] params) {
		FLog.e("aab");
		if (sender == orderLogic) {
			if (eventId == 39) {
				// 获取支持广影商户列表正常
				unLoading();
				// An empty params array, a null first element or an empty list all show the empty
				// state and leave cinemaInfo unchanged.
				if (params.length == 0 || params[0] == null
						|| ((ArrayList<CinemaInfo>) params[0]).size() == 0) {
					mCinemaList.onRefreshComplete();
					empty();
					return;
				}
				cinemaInfo = (ArrayList<CinemaInfo>) params[0];
				mSupCinemaAdapter.setCinemaInfoList(cinemaInfo);
				mSupCinemaAdapter.notifyDataSetChanged();
				mCinemaList.onRefreshComplete();
			} else if (eventId == 40) {
				// 获取支持广影商户列表失败
				unLoading();
				mCinemaList.onRefreshComplete();
				// Only when the adapter is empty does a failure show the error panel; otherwise
				// the current list stays on screen.
				if (mSupCinemaAdapter.getCinemaInfoList() == null
						|| mSupCinemaAdapter.getCinemaInfoList().size() == 0) {
					error();
				}
			} else if (eventId == 41) {
				// 获取到的商户为空
				unLoading();
				mCinemaList.onRefreshComplete();
				if (mSupCinemaAdapter.getCinemaInfoList() == null
						|| mSupCinemaAdapter.getCinemaInfoList().size() == 0) {
					empty();
				}
			}else if(eventId==42){
				// 获取商户服务器错误
				unLoading();
				mCinemaList.onRefreshComplete();
				if (mSupCinemaAdapter.getCinemaInfoList() == null
						|| mSupCinemaAdapter.getCinemaInfoList().size() == 0) {
					error();
				}
			}

		}
		
	}

	
	protected void onRefresh() {
		loading();
		removeError();
		// Retry button path: shows progress and asks for the shop list again.
		orderLogic.getSupCinemaStore(HomeActivity.getCurrentCity(), ticketKind, "shop");

	}
}
