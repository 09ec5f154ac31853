/*
 * Shows a map around one cinema whose name, coordinates, address and price come from intent
 * extras, plus the user's own position once GPS reports it. onCreate sets up the map view and
 * controller; with a "cinemaId" extra it calls setOnlyone, which centers the map on the cinema,
 * adds a marker and an address tip, and starts a GPS request whose callback, setuserInfoGps,
 * places the user marker. Without the extra it asks the cinema logic for its list and registers
 * for its events. The title buttons close the page or hand the cinema's coordinates to an external
 * map, and the onlyone flag decides how the back key behaves.
 */
package cn.com.lorvenix.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.view.OverItemT;
import cn.com.lorvenix.android.ui.view.TipItemizedOverlay;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;

/**
 * 影院定位的界面
 */
public class ActivityLocationDetail extends MapActivity implements Observer, View.OnClickListener {

	private MapView mapView;
	private MapController mapController;
	private OverItemT mMyOverItemT;
	/**
	 * Cinema latitude and longitude in degrees, set only by setOnlyone and used to build the route
	 * URIs.
	 */
	private Double mCinemaLat;
	private Double mCinemaLon;
	private TextView right_title_button;
	/**
	 * True when the page shows a single cinema; onKeyDown then finishes on back instead of passing
	 * the key to the parent activity.
	 */
	private boolean onlyone;
	private String lon;
	private String lat;

	/**
	 * GeoPoint takes integer microdegrees (degrees times 1E6). mapCenter is replaced in
	 * setOnlyone; myCenter keeps this default until the first GPS callback, so the location button
	 * animates here before then.
	 */
	private GeoPoint mapCenter = new GeoPoint(39907140, 116391270);
	private GeoPoint myCenter = new GeoPoint(39907140, 116391270);
	public Handler mHandler = new Handler();
	Drawable mTipBackground;
	TipItemizedOverlay mTipItemizedOverlay;

	/**
	 * Kept so onPrepareOptionsMenu adds its items only on the first call.
	 */
	public Menu mMenu;

	private void doInit(){
		findViewById(R.id.right_title_button).setOnClickListener(this);
		findViewById(R.id.my_gps).setOnClickListener(this);
		right_title_button = (TextView)findViewById(R.id.right_title_button);
		right_title_button.setText("查找路线");
	}
	
	private void selectCity() {
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivity(intent);
	}

	private void setOnlyone(String cinemaId) {
		onlyone = true;
		// 影院信息
		CinemaInfo mCinema = new CinemaInfo();
		mCinema.setmId("");
		mCinema.setmName(getIntent().getStringExtra("movieTitle"));
		mCinema.setmLatitude(getIntent().getStringExtra("key_cinema_lat"));
		mCinema.setmLongitude(getIntent().getStringExtra("key_cinema_lon"));
		mCinema.setmAddress(getIntent().getStringExtra("adress"));

		float gyprice = getIntent().getFloatExtra("gyprice",0);
		Drawable marker = null;

		// Marker choice: no cinema id gives poi_1; an id with gyprice of 0 or less gives poi_2; a
		// positive gyprice is stored as the low price, truncated, and gives poi_1, e.g. 35.8
		// becomes "35".
		if ("".equals(AndroidUtil.null2empty(cinemaId))) {

			marker = getResources().getDrawable(R.drawable.poi_1);
		} else {

			if (gyprice <= 0) {
				marker = getResources().getDrawable(R.drawable.poi_2);
			} else {
				mCinema.setmLowPrice((int) gyprice + "");
				marker = getResources().getDrawable(R.drawable.poi_1);

			}
		}
		mCinemaLat = AndroidUtil.parseDouble(mCinema.getmLatitude());
		mCinemaLon = AndroidUtil.parseDouble(mCinema.getmLongitude());

		// Degrees become microdegrees, e.g. a latitude of 31.2 gives 31200000; the int cast drops
		// any fraction of a microdegree.
		mapCenter = new GeoPoint((int) (mCinemaLat * 1E6), (int) (mCinemaLon * 1E6));
		// onCreate sets mapController before calling setOnlyone, so centering and zoom take effect
		// on the way in.
		if (mapController != null) {
			mapController.setCenter(mapCenter);
			mapController.setZoom(SysConstants.INTZOOMLEVEL);
		}
		ArrayList<CinemaInfo> list = new ArrayList<CinemaInfo>();
		list.add(mCinema);
		final OverItemT overItem = new OverItemT(marker, this, list, mapView, true);
		mapView.getOverlays().add(overItem);
		right_title_button.setVisibility(View.VISIBLE);
		right_title_button.setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText(mCinema.getmName());
		findViewById(R.id.left_title_button).setVisibility(View.VISIBLE);
		findViewById(R.id.left_title_button).setOnClickListener(this);

		// The tip overlay shows the cinema address at the same point as the marker.
		mTipItemizedOverlay = new TipItemizedOverlay(this, mTipBackground, true);
		mTipItemizedOverlay.clean();
		OverlayItem itemtip = new OverlayItem(mapCenter,
				mCinema.getmAddress(), "");
		mTipItemizedOverlay.addOverlay(itemtip, mCinema);

		mapView.getOverlays().add(mTipItemizedOverlay);
		// The callback runs setuserInfoGps, which reads the position the login logic has put in
		// the application session.
		LogicMgr.getLoginLogic().getGPS(new LoginLogic.Doprogress() {
			
			@Override
			public void doProgress() {
				setuserInfoGps();
				
			}
		});
		refreshMapViewByGeoPoint();
	}

	private void setuserInfoGps() {
		lon = (String) LorveNixApplication.getApplictionContext().mSession.get("lon");
		lat = (String) LorveNixApplication.getApplictionContext().mSession.get("lat");

		Drawable drawable = getResources().getDrawable(R.drawable.poi_3);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		CinemaInfo cinema = new CinemaInfo();
		cinema.setmLatitude(lat);
		cinema.setmLongitude(lon);
		// Session values are degree strings, converted to microdegrees the same way as the cinema
		// position.
		myCenter = new GeoPoint((int) (AndroidUtil.parseDouble(lat) * 1E6), (int) (AndroidUtil.parseDouble(lon) * 1E6));
		cinema.setmName((String) LorveNixApplication.getApplictionContext().mSession.get("address"));

		ArrayList<CinemaInfo> list = new ArrayList<CinemaInfo>();
		list.add(cinema);
		// An earlier user marker is removed before the new one is added, so repeated GPS callbacks
		// leave one user marker on the map.
		if (mMyOverItemT == null) {
			mMyOverItemT = new OverItemT(drawable, this, list, mapView, false);
		} else {
			mapView.getOverlays().remove(mMyOverItemT);
			mMyOverItemT = new OverItemT(drawable, this, list, mapView, false);
		}
		mapView.getOverlays().add(mMyOverItemT);
	}

	private void startFeedback() {
		TraceLog.saveTraceLog("112,102007,意见反馈");
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	protected void addInterestedThing() {
		// Registered only when no cinemaId was given; onDestroy removes the listeners from both
		// logics.
		LogicMgr.getCinemaLogic().addListener(this, 19, 9, 9, 10);
		LogicMgr.getMovieListLogic().addListener(this, 24);
	}

	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
		LogicMgr.getMovieListLogic().removeListener(this);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.city_layout) {
			TraceLog.saveTraceLog("102,101002,影院切换城市");
			TraceLog.saveTraceLog("102,101011,重新定位");
			selectCity();
		}else if(v.getId() == R.id.my_gps){
			if(mapController != null){
				// Moves the map smoothly to the last known user position.
				mapController.animateTo(myCenter);
			}
			
		}else if (v.getId() == R.id.left_title_button) {
			finish();
		}else if(v.getId() == R.id.right_title_button){
			try{
				 // A geo: URI lets an installed map app show the cinema; when no activity can
				 // handle it, the catch opens a web map with the same coordinates in a browser.
				 Uri uri = Uri.parse("geo:" + mCinemaLat + "," + mCinemaLon);  
				 startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}catch (ActivityNotFoundException e) {
				// 没有地图应用时改用网页地图
				Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="  +mCinemaLat+","
				+mCinemaLon); 
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} 
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_detail);
		doInit();
		mapView = (MapView) findViewById(R.id.location_detail_map);
		mapView.setVectorMap(true);
		mapView.removeAllViews();
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();
		mTipBackground = getResources().getDrawable(R.drawable.tip_pointer_button_top);

		// The map and tip background are ready at this point, which setOnlyone needs for its
		// overlays.
		String cinemaId = getIntent().getStringExtra("cinemaId");

		if (cinemaId != null) {
			setOnlyone(cinemaId);
		} else {
			LogicMgr.getCinemaLogic().clearAllCinemaInfo();
			LogicMgr.getCinemaLogic().getCinemaListFromCache();
			LogicMgr.getCinemaLogic().getMovieCinemaList();
			addInterestedThing();
		}

	}

	@Override
	public void onDestroy() {
		deleteInterestedThing();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back in single-cinema mode finishes the page and returns true; otherwise the key goes to
		// the parent activity, so this mode needs one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onlyone) {
				finish();
			} else {
				ret = getParent().onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the options menu and is consumed with true.
			openOptionsMenu();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onNotify(final Object sender, final int eventId, final Object... args) {

		// Handling is posted to mHandler, created with the activity, so it runs on the main thread
		// whatever thread calls onNotify.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (sender == LogicMgr.getCinemaLogic()) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids match the items added in onPrepareOptionsMenu: FIRST+2 exits the app, FIRST+7 opens
		// feedback.
		if (item.getItemId() == Menu.FIRST + 2) {

			AndroidUtil.exit();
		} else if (item.getItemId() == Menu.FIRST + 7) {
			startFeedback();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is shown; the null check adds the two items
		// only once, and the incrementing order value lists feedback before exit.
		if (mMenu == null) {
			mMenu = menu;
			
			int menuId = Menu.FIRST;
			menu.add(Menu.FIRST, Menu.FIRST + 7, menuId++, R.string.menu_feedback);
			menu.add(Menu.FIRST, Menu.FIRST + 2, menuId++, R.string.tuichu);
		}

		return true;
	}
	/**
	 * Only the first call creates the location overlay with its compass and sets the default zoom;
	 * afterwards myLocIcon is set and the method does nothing.
	 */
	public void refreshMapViewByGeoPoint() {
		try {
			
			if (myLocIcon == null) {
				myLocIcon = new MyLocIconOverlay(this, mapView);
				myLocIcon.enableCompass();
				mapView.getOverlays().add(myLocIcon);
			
				mapView.getController().setZoom(
						SysConstants.INTZOOMLEVEL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Set by the first refreshMapViewByGeoPoint call.
	 */
	private MyLocIconOverlay myLocIcon;
}
