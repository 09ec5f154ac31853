/*
 * Lets the user pick a city from a list built from a string array and grouped under letter
 * headers. A letter sidebar jumps within the list, and a slot at the top shows the city found by
 * GPS. doInit starts the GPS lookup, and the slot's refresh control starts it again. The result
 * arrives as event 13 or 14, and either one rewrites the slot at position 1. Tapping a selectable
 * row either changes the movie list's city and closes the screen or, when the extra isRqeustCity
 * is true, asks for confirmation first.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.CityAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.MyLetterView;
import cn.com.lorvenix.android.ui.view.PinnedHeaderListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Must match the index initCity gives the GPS slot, which is the second row it adds.
	 */
	private static int CURRENT_CITY_POSITION = 1;
	private TextView mTextViewToastIndex;
	private CityAdapter cityAdapter;
	private MyLetterView mRapidIndexView;
	private PinnedHeaderListView mEListView;
	/**
	 * Maps a header letter to its row position in the adapter and is filled by initCity;
	 * alphaIndexer turns a missing key into -1.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private OverlayThread overlayThread = new OverlayThread();
	private boolean isRqeustCity;
	private Handler handler = new Handler();

	@Override
	protected int getContentView() {
		return R.layout.activity_select_city;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v.getId() == R.id.city_refresh) {
			// Resets the slot to the locating text with id "-888", so a tap is ignored until a
			// result arrives.
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityName("正在获取当前位置...");
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityId("-888");
			cityAdapter.notifyDataSetChanged();
			LogicMgr.getLoginLogic().getPostionByGPS();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CityInfo city = cityAdapter.getItem(position);
		// Only rows whose id reads as empty respond to a tap. Headers carry "-999", and the GPS
		// slot carries "-888" while locating or "-777" after a failure.
		if ("".equals(AndroidUtil.null2empty(city.getCityId()))) {
			if (isRqeustCity) {
				showConfirmDialog(city);
			} else {
				// changeCity is skipped when the tapped name already equals HomeActivity's current
				// city; the screen closes either way.
				if (!city.getCityName().equals(HomeActivity.getCurrentCity())) {
					LogicMgr.getMovieListLogic()
							.changeCity(city.getCityName());
				}
				finish();
			}
		}
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			mTextViewToastIndex.setVisibility(View.GONE);
		}

	}

	public int alphaIndexer(String s) {
		return map.get(s) != null ? map.get(s) : -1;
	}

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 13, 14);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventType, Object[] args) {
		if (eventType == 13) {
			// Event 13 carries a map in args[0] whose "city" entry names the located city. The
			// empty id makes the slot selectable.
			String strCity = (String) (((HashMap) args[0]).get("city"));
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityName(strCity);
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityId("");
			cityAdapter.notifyDataSetChanged();
		} else if (eventType == 14) {
			// The failure id "-777" keeps the slot from responding to taps.
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityName("无法获取您的地理位置");
			cityAdapter.getItem(CURRENT_CITY_POSITION).setCityId("-777");
			cityAdapter.notifyDataSetChanged();
			toast("无法获取您的地理位置");
		}
	}

	@Override
	public void doFindView() {
		// Read in doFindView, so it is set before any row can be tapped.
		isRqeustCity = getIntent().getBooleanExtra("isRqeustCity", false);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mEListView = (PinnedHeaderListView) findViewById(R.id.listview_contact_merged);
		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mRapidIndexView = (MyLetterView) findViewById(R.id.rapidindexview);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("选择城市");
		cityAdapter = new CityAdapter(this, mEListView);
		cityAdapter.setMOnClickListener(this);
		cityAdapter.setCitys(initCity());
		mEListView.setAdapter(cityAdapter);
		mEListView.setOnItemClickListener(this);
		mEListView.setEnabledAlphaEffect(false);

		mRapidIndexView
				.setOnTouchingLetterChangedListener(new MyLetterView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String index) {
						if (alphaIndexer(index) > -1) {
							int position = alphaIndexer(index);
							mEListView.setSelection(position);
							mTextViewToastIndex.setText(index);
							mTextViewToastIndex.setVisibility(View.VISIBLE);
							// Cancels any earlier pending hide first, so the letter bubble stays
							// up for 900 ms after the last letter touched rather than the first.
							handler.removeCallbacks(overlayThread);
							// 延迟消失
							handler.postDelayed(overlayThread, 900);
						}
					}
				});
		LogicMgr.getLoginLogic().getPostionByGPS();

	}

	public ArrayList<CityInfo> initCity() {
		// The list starts with two fixed rows, a header and the GPS slot, so every array entry
		// sits two rows later. Example: if entry 3 is a letter, it maps to row 5. "#" maps to row
		// 0, the top. The entry "热" becomes the header 热门城市, mapped like a letter.
		String[] citys = getResources().getStringArray(R.array.city_by_latter);
		ArrayList<CityInfo> mCity = new ArrayList<CityInfo>();
		int i = 0;
		// add current city
		CityInfo currentCity = new CityInfo();
		currentCity.setCityId("-999");
		currentCity.setCityName("GPS定位到的城市");
		// current city position is 1
		CityInfo currentCityGPS = new CityInfo();
		currentCityGPS.setCityName("正在获取当前位置...");
		currentCityGPS.setCityId("-888");
		mCity.add(currentCity);
		mCity.add(currentCityGPS);

		map.put("#", 0);
		for (i = 0; i < citys.length; i++) {
			CityInfo uc = new CityInfo();
			uc.setCityName(citys[i]);
			if (AndroidUtil.isLetter(citys[i])) {
				uc.setCityId("-999");
				map.put(citys[i], i + 2);
			} else if ("热".equals(citys[i])) {
				uc.setCityId("-999");
				uc.setCityName("热门城市");
				map.put(citys[i], i + 2);
			}
			mCity.add(uc);
		}
		return mCity;
	}

	/**
	 * Confirming stores the city name in HomeActivity and CurrentLocationActivity.CITY, sets
	 * NewHandLeadActivity.FIRST_LOGIN, opens MainGroupActivity and closes this screen; cancelling
	 * only dismisses the dialog.
	 */
	public void showConfirmDialog(final CityInfo city) {
		final LorvenixDialog gydia = new LorvenixDialog(SelectCityActivity.this);
		gydia.setInfo("选择的城市：" + city.getCityName());
		gydia.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gydia.dismiss();
				HomeActivity.setCurrentCity(city.getCityName());
				
				CurrentLocationActivity.CITY = city.getCityName();
				NewHandLeadActivity.FIRST_LOGIN = true;
				Intent intent = new Intent(SelectCityActivity.this,
						MainGroupActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		gydia.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gydia.dismiss();
			}
		});
		gydia.show();
	}

}
