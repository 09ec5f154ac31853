/*
 * Lets the user pick a city in one of two modes, chosen by the "flag" intent extra. In "login"
 * mode it starts a GPS lookup through the login logic. When event 13 arrives, the located city
 * becomes a tappable shortcut, and choosing it or a list entry writes the static CITY and opens
 * MainGroupActivity. In "setting" mode the GPS row is hidden, and a chosen entry is returned to
 * the caller with result code 201 under the "region" key. In both modes the city list's child
 * views carry the city string as their tag.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.SelectCityAdapter;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.util.HashMap;

/**
 * 定位中
 */
public class CurrentLocationActivity extends BaseActivity implements ExpandableListView.OnChildClickListener
        , View.OnClickListener
{

	private String mFlag = "";
	/**
	 * Static, so it is visible to other classes. doFindView sets it to true every time this
	 * screen's views are found.
	 */
	public static boolean FIRST_LOGIN = false;
	private LinearLayout mSelectCityLayout;
	private View mAutoSelectCityView;
	private TextView mTextViewCityl;
	private String city;
	private TextView mAutoSelectCityText;
	private TextView mSelectCityText;
	private ExpandableListView mEListView;
	private SelectCityAdapter mSelectCityAdapter;

	public static String CITY;
	/**
	 * Stays -1 unless login mode reads the "from" extra, which defaults to 0 when absent.
	 */
	int from = -1;

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 13, 14) ;
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this) ;
	}

	@Override
	public void doFindView() {
		FIRST_LOGIN = true;
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		mEListView = (ExpandableListView) findViewById(R.id.current_location_select_city);
		mTextViewCityl = (TextView) findViewById(R.id.current_location_tv_gps);
		mAutoSelectCityText = (TextView) findViewById(R.id.select_auto_text);
		mAutoSelectCityView = findViewById(R.id.relativeLayout_current_location);
		mTextViewCityl.setText("正在获取您的位置...");
		mSelectCityText = (TextView) findViewById(R.id.select_text);
		mSelectCityLayout = (LinearLayout) findViewById(R.id.auto_select_city);

		Intent intent = getIntent();
		if (intent != null)
		{
			mFlag = intent.getStringExtra("flag");
		}

		if (!mFlag.equals(""))
		{
			if (mFlag.equals("login"))
			{
				mAutoSelectCityText.setVisibility(View.VISIBLE);
				mAutoSelectCityView.setVisibility(View.VISIBLE);
				// The GPS row cannot be clicked until event 13 supplies a city and re-attaches
				// this activity as its listener.
				mAutoSelectCityView.setOnClickListener(null);
				mTitleContent.setText("初次使用，请选择城市");

				from = getIntent().getIntExtra("from", 0);

				LogicMgr.getLoginLogic().getPostionByGPS(); // 根据GPS定位

			}
			else if (mFlag.equals("setting"))
			{
				mTitleContent.setText("选择地区");
				mAutoSelectCityText.setVisibility(View.GONE);
				mAutoSelectCityView.setVisibility(View.GONE);
				mSelectCityText.setVisibility(View.GONE);
				mTitleLeftButton.setOnClickListener(this);
				mTitleLeftButton.setVisibility(View.VISIBLE);

			}
			mSelectCityAdapter = new SelectCityAdapter(this);

			mEListView.setOnChildClickListener(this);
			mEListView.setAdapter(mSelectCityAdapter);

		}
	}

	@Override
	public void doInit() {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_current_location;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (!mFlag.equals(""))
		{
			if (mFlag.equals("login"))
			{
				// Each child view's tag holds the city text, and it is stored in the static CITY
				// before the main screen opens.
				CITY = v.getTag().toString() ;

				Intent it1 = new Intent(CurrentLocationActivity.this, MainGroupActivity.class);
				startActivity(it1) ;
				finish() ;

			}
			else if (mFlag.equals("setting"))
			{
				Intent it = new Intent();
				it.putExtra("region", v.getTag().toString());
				setResult(201, it);
				finish();

			}
		}
		// Returning false tells the list that the click was not consumed.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.relativeLayout_current_location)
		{
			// Repeats the located city with a space in between, so a located city "Hangzhou" gives
			// CITY "Hangzhou Hangzhou".
			CITY = city + " " + city ;
			
			Intent it = new Intent(CurrentLocationActivity.this, MainGroupActivity.class);
			startActivity(it);
			finish();

		}
		else if (v.getId() == R.id.left_title_button)
		{
			finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object caller, int eventType, Object[] param) {

		if (eventType == 13)
		{
			// Expects param[0] to be a map with "city" and "district" keys. The city alone is kept
			// for the shortcut, while the label shows both.
			HashMap<String, String> map = (HashMap<String, String>) param[0];
			city = map.get("city");
			mTextViewCityl.setText(map.get("city") + " " + map.get("district"));
			mAutoSelectCityView.setOnClickListener(this);

		}
		else if (eventType == 14)
		{
			toast("无法获取您的地理位置");
		}
	}

	public void toHomePage()
	{
		// Clears the stored HAS_SHOW_ID_DIALOG flag before opening the main screen.
		LocalConfig.putBool("HAS_SHOW_ID_DIALOG", false) ;
		Intent it = new Intent(CurrentLocationActivity.this, MainGroupActivity.class);
		startActivity(it);
		finish();
	}

}
