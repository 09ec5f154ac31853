/*
 * Shows the cinemas playing a movie, either as three swipeable lists (by distance, by price, by
 * region) or as markers on a map, with a floating filter dialog. onCreate finds the views,
 * registers with the cinema and movie-list logic, then starts the list and location requests.
 * Replies arrive on a worker through onNotify, which reposts them to the main thread for
 * onLogicEventUI; that method fills all three adapters and the map overlays at once. The progress
 * and error panels share one rule through isLoading: while either is visible, tab and map-toggle
 * clicks are ignored.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CinemaAdapter;
import cn.com.lorvenix.android.ui.adapter.CinemaListingAdapter;
import cn.com.lorvenix.android.ui.adapter.CinemaTabAdapter;
import cn.com.lorvenix.android.ui.adapter.DialogFilterAdapter;
import cn.com.lorvenix.android.ui.view.OverItemT;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshExpandableListView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.android.ui.view.TipItemizedOverlay;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Random;

public class CinemaListActivity extends MapActivity implements Observer,
		ViewPager.OnPageChangeListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Index of the highlighted tab: 0 distance, 1 price, 2 region. longList, priceList and
	 * regionList set it, and onClick compares against it so a tap on the current tab does nothing.
	 */
	private int isLong = 0;
	private final static int SEARCH_BY_AREA_SUCCESS = 0;
	private final static int SEARCH_BY_PRICE_SUCCESS = 1;
	private final static int SEARCH_BY_DISTANCE_SUCCESS = 2;
	private LinearLayout contener;
	private LinearLayout mContener;
	private LayoutInflater inflater;
	private CinemaAdapter cinemaAdapter;
	private CinemaListingAdapter mLongAdapter;
	private CinemaListingAdapter mPriceAdapter;
	private PullToRefreshExpandableListView mCinemaList;
	private PullToRefreshListView mLongList;
	private PullToRefreshListView mPriceList;
	private LinearLayout mProgress;
	private LinearLayout mError;
	private TextView mLongTab;
	private TextView mPriceTab;
	private TextView mRegTab;
	/**
	 * The same location text appears in list mode and map mode, so every update writes both views.
	 */
	private TextView mPosition, mPositionMap;
	private ViewPager mViewPager;
	private View redLine;
	private TextView percent;
	private String mMovieId;
	private MapView mapView;
	private MyLocIconOverlay myLocIcon;
	private TextView mMsg;
	private View mRefesh;
	private TextView right_title_button;

	private View my_gps;
	private boolean selectMap;
	private TextView left_title_button;
	private MapController mapController;
	/**
	 * Zoom applied once, when refreshMapViewByGeoPoint first creates the location overlay.
	 */
	private int intZoomLevel = SysConstants.INTZOOMLEVEL;
	/**
	 * Map center in microdegrees (degrees times 1E6, as in doInit). It is replaced by the session
	 * coordinates whenever both are present.
	 */
	private GeoPoint mapCenter = new GeoPoint(39907140, 116391270);
	/**
	 * Passed unchanged to every cinema-list request; nothing in this class reassigns it.
	 */
	private String cimemasIds = "";
	private GeoPoint mapCinema;
	TipItemizedOverlay mTipItemizedOverlay;
	ArrayList<AreaInfo> areas;
	ArrayList<CinemaInfo> distance;
	ArrayList<CinemaInfo> price;
	Drawable mTipBackground;
	private OverItemT mQuanOverItemT;
	private OverItemT mNoQuanOverItemT;
	private OverItemT mMyOverItemT;

	protected void addInterestedThing() {
		// The cinema logic reports 19 (location text), 1 (list result), -1 (failure), 17 (empty
		// result) and 18 (no network). All of them are handled in onLogicEventUI.
		LogicMgr.getCinemaLogic().addListener(this, 19, // getMyGps
				1, // success
				-1, // fail
				17, // getCinema
				18 // no network
		);
		// Event 24 from the movie-list logic triggers a full onRefresh.
		LogicMgr.getMovieListLogic().addListener(this, 24);

	}

	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
		LogicMgr.getMovieListLogic().removeListener(this);
	}

	public void doFindView() {
		contener = (LinearLayout) findViewById(R.id.view_contener);
		mCinemaList = (PullToRefreshExpandableListView) findViewById(R.id.contactListView);
		mCinemaList.getRefreshableView().setOnChildClickListener(this);
		percent = (TextView) findViewById(R.id.load_percent);
		mLongList = (PullToRefreshListView) findViewById(R.id.howlonglist);
		mPriceList = (PullToRefreshListView) findViewById(R.id.pricelist);
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mContener = (LinearLayout) findViewById(R.id.view_contener);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.refresh);
		// All three lists are detached from the layout before doInit hands them to
		// CinemaTabAdapter, because a View can have only one parent.
		mContener.removeView(mLongList);
		mContener.removeView(mPriceList);
		mContener.removeView(mCinemaList);
		mLongTab = (TextView) findViewById(R.id.cinema_list_distance);
		mPriceTab = (TextView) findViewById(R.id.cinema_list_price);
		mRegTab = (TextView) findViewById(R.id.cinema_list_region);
		mPosition = (TextView) findViewById(R.id.address_gps);
		mPositionMap = (TextView) findViewById(R.id.address_gps_map);
		mPosition.setOnClickListener(this);
		mPositionMap.setOnClickListener(this);
		mMsg = (TextView) findViewById(R.id.msg);
		mViewPager = (ViewPager) findViewById(R.id.scrollview);
		redLine = findViewById(R.id.red_line);
		right_title_button = (TextView) findViewById(R.id.right_title_button);
		left_title_button = (TextView) findViewById(R.id.left_title_button);
		left_title_button.setBackgroundResource(R.drawable.title_btn_back);
		left_title_button.setVisibility(View.VISIBLE);
		my_gps = findViewById(R.id.my_gps);
		my_gps.setOnClickListener(this);
		findViewById(R.id.city_layout).setOnClickListener(this);

		// Pulling either flat list marks the other two as refreshing and issues one request.
		// onLogicEventUI later completes all three together, so the lists stay in step.
		mLongList.setPullToRefreshEnabled(true);
		mLongList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				TraceLog.saveTraceLog("102,101012,影院列表刷新");
				mCinemaList.setRefreshingInternal(true);
				mPriceList.refresh();
				LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,
						cimemasIds, HomeActivity.getCurrentCity(),
						AndroidUtil.todyAfter(null, 0), true);

			}
		});
		mPriceList.setPullToRefreshEnabled(true);
		mPriceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				TraceLog.saveTraceLog("102,101012,影院列表刷新");
				mCinemaList.setRefreshingInternal(true);
				mLongList.refresh();
				LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,
						cimemasIds, HomeActivity.getCurrentCity(),
						AndroidUtil.todyAfter(null, 0), true);

			}
		});
		// The expandable list issues the request first, then flags the two flat lists as
		// refreshing.
		mCinemaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				TraceLog.saveTraceLog("102,101012,影院列表刷新");
				LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,
						cimemasIds, HomeActivity.getCurrentCity(),
						AndroidUtil.todyAfter(null, 0), true);
				mLongList.refresh();
				mPriceList.refresh();
			}
		});
		final View win = getWindow().getDecorView();
		// Runs once, at the first layout pass, because the window width is not known earlier. It
		// removes itself on entry. Example: a 1080 px window gives a 360 px red line, and 360 px
		// of left padding puts it under the middle tab.
		win.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						win.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) redLine
								.getLayoutParams(); // 获取当前控件的布局对象
						params.width = win.getWidth() / 3;
						redLine.setLayoutParams(params);
						// Page 1 is the price list. Because the page listener is already set in
						// doInit, the switch goes through onPageSelected and marks the price tab.
						mViewPager.setCurrentItem(1);
						View viewParent = (View) redLine.getParent();
						viewParent.setPadding(params.width,
								viewParent.getPaddingTop(),
								viewParent.getPaddingRight(),
								viewParent.getPaddingBottom());

					}
				});
		findViewById(R.id.right_title_filter_button).setOnClickListener(this);
	}

	/**
	 * Depends on doFindView having run, since it wires adapters and listeners onto the views found
	 * there. It ends by firing the list and location requests, whose answers come back through
	 * onNotify.
	 */
	public void doInit() {
		inflater = LayoutInflater.from(this);
		mapView = (MapView) findViewById(R.id.location_detail_map);
		mapView.setVectorMap(true);
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();
		mMovieId = getIntent().getStringExtra("movieId");
		mTipBackground = getResources().getDrawable(
				R.drawable.tip_pointer_button_top);
		CinemaTabAdapter cta = new CinemaTabAdapter(mLongList, mPriceList,
				mCinemaList);
		mViewPager.setAdapter(cta);
		mLongTab.setOnClickListener(this);
		mPriceTab.setOnClickListener(this);
		mRegTab.setOnClickListener(this);
		mRefesh.setOnClickListener(this);
		right_title_button.setOnClickListener(this);
		left_title_button.setOnClickListener(this);
		loading();
		cinemaAdapter = new CinemaAdapter(this,
				mCinemaList.getRefreshableView());
		mCinemaList.getRefreshableView().setAdapter(cinemaAdapter);
		// The int argument sets the adapter's mode: 2 for the distance list, 0 for the price list.
		mLongAdapter = new CinemaListingAdapter(this, 2);
		mLongList.setAdapter(mLongAdapter);
		mLongList.getRefreshableView().setOnItemClickListener(this);
		mPriceAdapter = new CinemaListingAdapter(this, 0);
		mPriceList.setAdapter(mPriceAdapter);
		mPriceList.getRefreshableView().setOnItemClickListener(this);
		mViewPager.setOnPageChangeListener(this);

		String lon = (String) LorveNixApplication.getApplictionContext().mSession
				.get("lon");
		String lat = (String) LorveNixApplication.getApplictionContext().mSession
				.get("lat");
		// Both coordinates must be non-empty. For example, lat "39.9" becomes 39900000
		// microdegrees.
		if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
			double latDouble = AndroidUtil.parseDouble(lat);
			double lonDouble = AndroidUtil.parseDouble(lon);
			mapCenter = new GeoPoint((int) (latDouble * 1E6),
					(int) (lonDouble * 1E6));
		}
		LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,
				cimemasIds, HomeActivity.getCurrentCity(),
				AndroidUtil.todyAfter(null, 0), true);
		LogicMgr.getCinemaLogic().getMyGps();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected int getContentView() {
		return R.layout.activity_cinema_list;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Opening from the region list passes an empty movieId, day 0 and loading false, unlike
		// onItemClick, which passes the current movie.
		Intent intent = new Intent(CinemaListActivity.this,
				CinemaPlayDetailsActivity2.class);
		CinemaInfo cinemaInfo = cinemaAdapter.getChild(groupPosition,
				childPosition);
		intent.putExtra("cinemaId", cinemaInfo.getmId());
		intent.putExtra("movieId", "");
		intent.putExtra("movieTitle", cinemaInfo.getmName());
		intent.putExtra("gyprice",
				AndroidUtil.string2float(cinemaInfo.getmLowPrice()));
		intent.putExtra("day", 0);
		intent.putExtra("loading", false);
		startActivity(intent);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_title_button) {
			// The map toggle is blocked while the progress or error panel shows.
			if (!isLoading()) {
				selectMap = !selectMap;
				selectMapOrList(selectMap);
			}
		} else if (v.getId() == R.id.left_title_button) {
			this.finish();
		} else if (v.getId() == R.id.cinema_list_distance) {
			if (!isLoading()) {
				// A tab tap first leaves map mode. It then moves the pager only if the tab is not
				// already current.
				if (selectMap) {
					selectMap = false;
					selectMapOrList(selectMap);
				}
				if (isLong != 0) {
					mViewPager.setCurrentItem(0);
					longList();
				}
			}

		} else if (v.getId() == R.id.cinema_list_price) {
			if (!isLoading()) {
				if (selectMap) {
					selectMap = false;
					selectMapOrList(selectMap);
				}
				if (isLong != 1) {
					mViewPager.setCurrentItem(1);
					priceList();
				}
			}

		} else if (v.getId() == R.id.cinema_list_region) {
			if (!isLoading()) {
				if (selectMap) {
					selectMap = false;
					selectMapOrList(selectMap);
				}
				if (isLong != 2) {
					mViewPager.setCurrentItem(2);
					regionList();
				}
			}

		} else if (v.getId() == R.id.refresh) {
			// Only reachable from the error panel, whose refresh button this is.
			onRefresh();
		} else if (v.getId() == R.id.city_layout) {
			TraceLog.saveTraceLog("102,101002,影院切换城市");
			selectCity();
		} else if (v.getId() == R.id.address_gps
				|| v.getId() == R.id.address_gps_map) {
			TraceLog.saveTraceLog("102,101011,重新定位");
			LogicMgr.getCinemaLogic().getMyGps();
			// A placeholder shown until event 19 arrives with the location text.
			mPosition.setText("正在获取位置...");
			mPositionMap.setText("正在获取位置...");
		} else if (v.getId() == R.id.my_gps) {
			// Recentring only works in map mode; in list mode the tap does nothing.
			if (mapController != null && selectMap) {
				mapController.animateTo(mapCenter);
			}
		} else if (v.getId() == R.id.right_title_filter_button) {
			int[] location = new int[2];  
			v.getLocationOnScreen(location);  
			int locationY = location[1];
			Rect outRect = new Rect();
			v.getWindowVisibleDisplayFrame(outRect);
			int top = outRect.top;
			// Opens the dialog at the right edge, vertically at the button's on-screen top.
			showFilterPopWin(Gravity.RIGHT|Gravity.TOP, 0, locationY);
		}
	}
	
	private Dialog gyDlg;
	/**
	 * Builds a fresh 151 x 196 dp dialog on every call and clears the three filter flags first, so
	 * each dialog starts unselected.
	 */
	private void showFilterPopWin(int gravity, int xoff, int yoff) {
		isTeam = false;
		isCinemaOwn = false;
		isConpon = false;

		View cuIPopwindowView = inflater.inflate(R.layout.dialog_filter, null);
		gyDlg = new Dialog(this,R.style.add_dialog);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 151),AndroidUtil.dip2px(this, 196));
		gyDlg.setContentView(cuIPopwindowView,layoutParams);

		TextView title = (TextView) cuIPopwindowView.findViewById(R.id.filter_title);
		title.setText("全部分类");
		
		Button btnFilter = (Button) cuIPopwindowView.findViewById(R.id.btn_filter);
		btnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the three flags as they stand when the button is pressed. They are cleared
				// again when the cinema logic next reports back.
				LogicMgr.getCinemaLogic().getSearchCineam1(isTeam,isCinemaOwn,isConpon);
				gyDlg.dismiss();
			}
		});
	
		ListView listFilter = (ListView) cuIPopwindowView.findViewById(R.id.filter_list);
		DialogFilterAdapter itemAdapter = new DialogFilterAdapter(this);
		listFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's flag view must carry a tag of "0" or "1". A tap flips it along with
				// the background. Rows 0, 1 and 2 map to isTeam, isCinemaOwn and isConpon; any
				// other row only changes its look.
				TextView textFlag = (TextView) view.findViewById(R.id.filter_flag);
				if("0".equals(textFlag.getTag().toString())) {
					textFlag.setBackgroundResource(R.drawable.bg_filter_selected);
					textFlag.setTag("1");
					if(position == 0) isTeam = true;
					else if(position == 1) isCinemaOwn = true;
					else if(position == 2) isConpon = true;
				} else {
					textFlag.setBackgroundResource(R.drawable.bg_filter_select);
					textFlag.setTag("0");
					if(position == 0) isTeam = false;
					else if(position == 1) isCinemaOwn = false;
					else if(position == 2) isConpon = false;
				}
				FLog.e("" + isTeam+isCinemaOwn+isConpon);
			}
		});
		listFilter.setAdapter(itemAdapter);
		gyDlg.setContentView(cuIPopwindowView, layoutParams);
		Window dialogWindow = gyDlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		lp.x = xoff;
		lp.y = yoff;
		dialogWindow.setAttributes(lp);
		gyDlg.setCanceledOnTouchOutside(true);
		gyDlg.show();
	}
	
	/**
	 * Filter choices shared by the dialog's row listener and its confirm button.
	 */
	private boolean isTeam ,isCinemaOwn,isConpon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before doFindView. Listeners are registered before doInit sends
		// requests, so no early reply is missed. Any exception in these steps is printed and
		// swallowed.
		setContentView(getContentView());
		try {
			doFindView();
			addInterestedThing();
			doInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);

	}

	@Override
	public void onDestroy() {
		// Unregisters from both logic objects so they stop posting to a destroyed activity.
		deleteInterestedThing();
		super.onDestroy();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TraceLog.saveTraceLog("102,101010,选择影院");
		// A row's index comes from its view tag, not from position. Rows whose tag is null or
		// empty are ignored.
		if (view.getTag() != null && !"".equals(view.getTag())) {
			CinemaInfo cinemaInfo = null;
			// A click from the price list reads the price adapter; all other clicks read the
			// distance adapter.
			if (parent.equals(mPriceList.getRefreshableView())) {
				cinemaInfo = mPriceAdapter.getItem(AndroidUtil
						.parseInt(view.getTag().toString()));
			} else {
				cinemaInfo = mLongAdapter.getItem(AndroidUtil
						.parseInt(view.getTag().toString()));
			}
			// Rows named by these fixed labels do not open a cinema; this first one requests the
			// location again.
			if (cinemaInfo.getmName().equals("离我最近")) {
				TraceLog.saveTraceLog("102,101011,重新定位");
				LogicMgr.getCinemaLogic().getMyGps();
			} else if (cinemaInfo.getmName().equals("收藏影院")
					|| cinemaInfo.getmName().equals("离我最近")) {

			} else {
				Intent intent = new Intent(CinemaListActivity.this,
						CinemaPlayDetailsActivity2.class);
				intent.putExtra("cinemaId", cinemaInfo.getmId());
				intent.putExtra("movieId", mMovieId);
				intent.putExtra("movieTitle", cinemaInfo.getmName());
				intent.putExtra("gyprice",
						AndroidUtil.string2float(cinemaInfo.getmLowPrice()));
				startActivity(intent);
			}

		}
	}

	@SuppressWarnings("unchecked")
	protected void onLogicEventUI(Object sender, int methodId, Object[] args) {
		if (sender == LogicMgr.getCinemaLogic()) {
			isTeam = false;
			isCinemaOwn = false;
			isConpon = false;
			if(methodId == 1) {
				// With no payload, error() shows the refresh button and hides the message. The
				// lines after it reverse both, showing "no data" text with no retry.
				if(args.length == 0 || args[0] == null)
				{
					unLoading();
					error();
					mMsg.setVisibility(View.VISIBLE);
					mMsg.setText("暂无数据");
					mRefesh.setVisibility(View.GONE);
				}
				else
				{
					// The payload is positional: areas for the region list, distance- and
					// price-ordered cinemas, and a long-time list that is read but not shown.
					areas = (ArrayList<AreaInfo>) args[0];
					distance = (ArrayList<CinemaInfo>) args[1];
					ArrayList<CinemaInfo> longTime = (ArrayList<CinemaInfo>) args[2];
					price = (ArrayList<CinemaInfo>) args[3];
					
					Drawable drawable = getResources().getDrawable(R.drawable.poi_1);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	                ArrayList<CinemaInfo> arrayList=new ArrayList<CinemaInfo>();
	                ArrayList<CinemaInfo> arrayList1=new ArrayList<CinemaInfo>();
	                // Cinemas whose low price parses above zero get the poi_1 marker; the rest,
	                // including zero, get poi_2.
	                for (int i = 0; i < distance.size(); i++) {
	                	if(AndroidUtil.string2float(distance.get(i).getmLowPrice()) > 0)
	                		arrayList.add(distance.get(i)); 
	                	else arrayList1.add(distance.get(i));
	                }
	            	// The previous overlay is removed before its replacement is added, so repeated
	            	// refreshes do not stack markers.
	            	mapView.getOverlays().remove(mQuanOverItemT);
	            	mQuanOverItemT = new OverItemT(drawable, this, arrayList, mapView, true);
					mapView.getOverlays().add(mQuanOverItemT);
					
					Drawable drawable2 = getResources().getDrawable(R.drawable.poi_2);
					drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
					mapView.getOverlays().remove(mNoQuanOverItemT);
					mNoQuanOverItemT = new OverItemT(drawable2, this, arrayList1, mapView, true);
					mapView.getOverlays().add(mNoQuanOverItemT);
					
					// Also re-centres on the session position and redraws the user's own marker.
					setuserInfoGps();
					cinemaAdapter.setmCinemas(areas);
					mLongAdapter.setmCinemas(distance);
					cinemaAdapter.notifyDataSetChanged();
					mLongAdapter.notifyDataSetChanged();
					mPriceAdapter.setmCinemas(price);
					mPriceAdapter.notifyDataSetChanged();
					mPriceList.onRefreshComplete();
					mCinemaList.onRefreshComplete();
					mLongList.onRefreshComplete();
					unLoading();
				}
			}
			else if (methodId == 17) {
				// An empty result clears all three lists and shows "no data" without a refresh
				// button. Because the error panel is visible, isLoading stays true and tabs stay
				// locked.
				cinemaAdapter.setmCinemas(new ArrayList<AreaInfo>());
				mLongAdapter.setmCinemas(new ArrayList<CinemaInfo>());
				mPriceAdapter.setmCinemas(new ArrayList<CinemaInfo>());
				cinemaAdapter.notifyDataSetChanged();
				mLongAdapter.notifyDataSetChanged();
				mPriceAdapter.notifyDataSetChanged();
				mPriceList.onRefreshComplete();
				mCinemaList.onRefreshComplete();
				mLongList.onRefreshComplete();
				unLoading();
				mMsg.setVisibility(View.VISIBLE);
				mMsg.setText("暂无数据");
				mRefesh.setVisibility(View.GONE);
				mError.setVisibility(View.VISIBLE);
			}
			else if(methodId == -1 || methodId == 18) {
				mPriceList.onRefreshComplete();
				mCinemaList.onRefreshComplete();
				mLongList.onRefreshComplete();
				unLoading();
				// A failure replaces the screen with a retry panel only when nothing has loaded
				// yet. Otherwise a toast appears and the old lists stay.
				if (cinemaAdapter.getGroupCount() == 0) {
					mMsg.setVisibility(View.VISIBLE);
					mMsg.setText("获取数据失败");
					mRefesh.setVisibility(View.VISIBLE);
					mError.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			else if(methodId == 19) {
				String strLoc = (String) args[0];
				// An empty location string means failure. The location views become tappable to
				// retry; after a success, their listeners are removed so taps do nothing.
				if("".equals(strLoc)){
					mPosition.setText("获取位置失败，轻点重试");
					mPositionMap.setText("获取位置失败，轻点重试");
					mPosition.setOnClickListener(this);
					mPositionMap.setOnClickListener(this);
				} else {
					mPosition.setOnClickListener(null);
					mPositionMap.setOnClickListener(null);
					mPosition.setText("我在：" + strLoc);
					mPositionMap.setText("我在：" + strLoc);
				}
			}
		} else if (sender == LogicMgr.getMovieListLogic()) {
			if (methodId == 24) {
				onRefresh();
			}
		}
	}

	/**
	 * Logic callbacks may arrive off the UI thread, so each one is posted to the main looper.
	 * Exceptions inside the handler are printed instead of crashing.
	 */
	@Override
	public void onNotify(final Object sender, final int eventId,
			final Object... args) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onLogicEventUI(sender, eventId, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int width;
	private int pwidth;

	@Override
	public void onPageScrolled(int i, float f, int arg2) {
		// Measured lazily on the first scroll, when layout is done; pwidth is one tab's width.
		if (width == 0) {
			width = ((ViewGroup) redLine.getParent()).getWidth();
			pwidth = width / 3;
		}
		// Moves the red line by padding its parent, clamped between the current tab's left edge
		// and the right end of the next tab. Example: width 900, so pwidth 300; i=0, f=0.5 gives
		// w2=600, w1=0 and px=300, limited to 600 minus the line's width.
		int w2 = pwidth * (i + 2);
		int w1 = pwidth * i;
		if (f != 0) {
			int px = (int) (w2 * f);
			if (px > (w2 - redLine.getWidth())) {
				px = w2 - redLine.getWidth();
			} else if (px <= w1) {
				px = w1;
			}
			View viewParent = (View) redLine.getParent();
			viewParent.setPadding(px, viewParent.getPaddingTop(),
					viewParent.getPaddingRight(), viewParent.getPaddingBottom());
		}
	}

	@Override
	public void onPageSelected(int i) {
		// Page indices match the tab indices stored in isLong.
		if (i == 0) {
			longList();
		} else if (i == 1) {
			priceList();
		} else if (i == 2) {
			regionList();
		}
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Unlike a pull-to-refresh, this shows the progress panel and hides the error panel before
	 * sending the request.
	 */
	protected void onRefresh() {
		TraceLog.saveTraceLog("102,101012,影院列表刷新");
		loading();
		removeError();
		LogicMgr.getCinemaLogic().getMoviePlayingCinemaList(mMovieId,
				cimemasIds, HomeActivity.getCurrentCity(),
				AndroidUtil.todyAfter(null, 0), true);
	}

	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	private void error() {
		mMsg.setVisibility(View.GONE);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * Doubles as a lock: the error panel counts as loading, so tab and map actions wait until a
	 * refresh succeeds.
	 */
	private boolean isLoading() {
		return mProgress.getVisibility() == View.VISIBLE
				|| mError.getVisibility() == View.VISIBLE;
	}

	private void loading() {
		removeError();
		// The counter restarts at 10%, the same value unLoading's thread starts from.
		percent.setText("10%");
		mProgress.setVisibility(View.VISIBLE);// 显示
	}

	private void longList() {
		isLong = 0;
		resetTabBg();
		mLongTab.setTextColor(getResources().getColor(R.color.red));
	}

	private void priceList() {
		isLong = 1;
		resetTabBg();
		mPriceTab.setTextColor(getResources().getColor(R.color.red));
	}

	private void regionList() {
		isLong = 2;
		resetTabBg();
		mRegTab.setTextColor(getResources().getColor(R.color.red));
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	/**
	 * Resets all three tabs to black; the caller then paints the chosen one red.
	 */
	private void resetTabBg() {
		mRegTab.setBackgroundDrawable(null);
		mRegTab.setTextColor(getResources().getColor(R.color.black));
		mLongTab.setBackgroundDrawable(null);
		mLongTab.setTextColor(getResources().getColor(R.color.black));
		mPriceTab.setBackgroundDrawable(null);
		mPriceTab.setTextColor(getResources().getColor(R.color.black));
	}

	private void selectCity() {
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivity(intent);
	}

	/**
	 * true shows the map centred on mapCenter and hides the list and tab strip. false restores the
	 * list. The title button's icon switches to the mode it will open next.
	 */
	private void selectMapOrList(boolean flag) {
		if (flag) {
			contener.setVisibility(View.GONE);
			if (mapController != null) {
				mapController.setCenter(mapCenter);
			}
			findViewById(R.id.title_scroll).setVisibility(View.GONE);
			((View) mapView.getParent()).setVisibility(View.VISIBLE);
			right_title_button.setBackgroundResource(R.drawable.btn_list);
			TraceLog.saveTraceLog("102,101003,影院地图模式浏览");
		} else {
			findViewById(R.id.title_scroll).setVisibility(View.VISIBLE);
			((View) mapView.getParent()).setVisibility(View.GONE);
			contener.setVisibility(View.VISIBLE);
			right_title_button.setBackgroundResource(R.drawable.btn_map);
		}
	}

	/**
	 * Reads the session position again on every list result, so a newer fix moves both the map
	 * centre and the user's marker. The address string becomes the marker's name.
	 */
	private void setuserInfoGps() {
		String lat = (String) LorveNixApplication.getApplictionContext().mSession
				.get("lat");
		String lon = (String) LorveNixApplication.getApplictionContext().mSession
				.get("lon");
		if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
			double latDouble = AndroidUtil.parseDouble(lat);
			double lonDouble = AndroidUtil.parseDouble(lon);
			mapCenter = new GeoPoint((int) (latDouble * 1E6),
					(int) (lonDouble * 1E6));
		}
		refreshMapViewByGeoPoint(mapCenter, intZoomLevel, 100.0);
		Drawable myIcon = getResources().getDrawable(R.drawable.poi_3);
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(),
				myIcon.getIntrinsicHeight());
		CinemaInfo cinemaInfo=new CinemaInfo();
		cinemaInfo.setmLatitude(lat);
		cinemaInfo.setmLongitude(lon);
		cinemaInfo.setmName((String)LorveNixApplication.getApplictionContext().mSession.get("address"));
		ArrayList<CinemaInfo> arrayList=new ArrayList<CinemaInfo>();
		arrayList.add(cinemaInfo);
		// The old marker overlay, if any, is removed first, so only one user marker stays on the
		// map.
		if(mMyOverItemT==null){
			mMyOverItemT = new OverItemT(myIcon,
					this, arrayList,mapView,false);
		}else{
			mapView.getOverlays().remove(mMyOverItemT);
			mMyOverItemT = new OverItemT(myIcon,
					this, arrayList,mapView,false);
		}
		mapView.getOverlays().add(mMyOverItemT);
	}

	/**
	 * Only the first call does any work: it adds the location overlay with compass on and
	 * my-location off, and sets the zoom. Later calls find myLocIcon set and return without
	 * effect.
	 */
	public void refreshMapViewByGeoPoint(GeoPoint gp, int intZoomLevel,
			double latSpan) {
		try {
			if (myLocIcon == null) {
				myLocIcon = new MyLocIconOverlay(this, mapView);
				mapView.getOverlays().add(myLocIcon);
				myLocIcon.enableCompass();
				myLocIcon.disableMyLocation();

				mapView.getController().setZoom(intZoomLevel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 进度走到100%后隐藏加载框
	private void unLoading() {
		// Does nothing if the progress panel is already hidden. Otherwise a worker thread posts a
		// step every 5 ms, each adding 0 to 9 percent on the main thread, about twenty steps on
		// average from 10 to 100. At 100 the panel hides and the loop flag clears, which stops the
		// thread.
		if (mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {

				boolean flag = true;
				int pc = 10;

				public void run() {
					while (flag) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								int plus = new Random().nextInt(10);
								pc += plus;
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
				};
			}.start();
		}

	}

}
