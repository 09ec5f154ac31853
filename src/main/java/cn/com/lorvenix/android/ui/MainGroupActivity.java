/*
 * Hosts the app's tab screens in one window: each of four tab buttons starts a child activity
 * through this ActivityGroup's LocalActivityManager and puts that child's decor view into
 * mLayout_container. As an Observer of several LogicMgr logic objects, it receives onNotify calls,
 * hands them to the main thread through mHandler, and lets onLogicEventUI run a version check or
 * toggle the new-trends badge. On creation it logs in again with the stored user, starts the
 * TCAgent analytics agent and registers a receiver that returns to the home tab. Logic listeners
 * are added in onCreate and removed in onDestroy.
 */
package cn.com.lorvenix.android.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import com.tendcloud.tenddata.TCAgent;

import java.util.Hashtable;

public class MainGroupActivity extends ActivityGroup implements View.OnClickListener, Observer {

	/**
	 * Holds exactly one tab view at a time; setTabvew clears it before each add.
	 */
	private LinearLayout mLayout_container; // 容器布局文件
	private ImageView mMovieTab, mCinemaTab, mSettingTab;
	private View mTrendsTab;
	private TextView mMovieTabText, mCinemaTabText, mSettingTabText;
	private String version = "";
	public Hashtable<String, View> mViewHashtable = new Hashtable<String, View>();
	/**
	 * Decor view of the child most recently started by getCurrentShowView.
	 */
	private View currentView = null;
	/**
	 * Created with the activity on the main thread, so runnables posted from onNotify run where
	 * views may be changed.
	 */
	public Handler mHandler = new Handler();
	private ImageView new_trends_flag;
	
	
	private void initGoHome()
	{
		// A "lorvenix_go_home" broadcast selects the movie tab and shows HomeActivity. Because the
		// receiver is not exported, broadcasts from other apps are not delivered to it.
		IntentFilter fl = new IntentFilter();
		fl.addAction("lorvenix_go_home");
		registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				setViewEnabled(mMovieTab);
				setTabvew(HomeActivity.class);
			}
		}, fl, Context.RECEIVER_NOT_EXPORTED);
	}

	private void setTabvew(Class<?> clazz) {
		// The new child view is stretched to fill the container in both directions.
		mLayout_container.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout_container.addView(getCurrentShowView(clazz), lp);
	}

	protected void addInterestedThing() {
		// Only the listed event codes from each logic object reach onNotify.
		LogicMgr.getLoginLogic().addListener(this, 1, 13);
		LogicMgr.getTrendsLogic().addListener(this, 0, 35);
		LogicMgr.getNewNumLogic().addListener(this, 111, 112,113);
		LogicMgr.getSettingUserInfo().addListener(this, 26);
	}

	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
		LogicMgr.getTrendsLogic().removeListener(this);
		LogicMgr.getSettingUserInfo().removeListener(this);
		LogicMgr.getNewNumLogic().removeListener(this);
	}

	/** 生成TAB切换页面 */
	public View getCurrentShowView(Class<?> activityClass) {
		// 这里getLocalActivityManager()返回当前ActivityGroup的LocalActivityManager的对象
		LocalActivityManager manager = getLocalActivityManager();
		// The child id is the class's simple name. With this same plain intent each time,
		// LocalActivityManager reuses an existing child under that id instead of creating a new
		// one.
		Intent thirdIntent = new Intent().setClass(this, activityClass);
		Window currentWindow;
		// Before the settings tab opens, the new-number logic's getCatchSize is called.
		if ("NewUserActivity".equals(activityClass.getSimpleName())) {
			LogicMgr.getNewNumLogic().getCatchSize();

		}
		// 用LocalActivityManager的startActivity(id,Intent)来实现像PUSH一样压入一个View
		currentWindow = manager.startActivity(activityClass.getSimpleName(), thirdIntent);
		// 将当前的window转成view
		currentView = currentWindow.getDecorView();
		return currentView;

	}

	public void init() {
		mLayout_container = (LinearLayout) findViewById(R.id.layout_container);
		mMovieTab = (ImageView) findViewById(R.id.tab_movie);
		mCinemaTab = (ImageView) findViewById(R.id.tab_cinema);
		mTrendsTab = findViewById(R.id.tab_trends);
		mSettingTab = (ImageView) findViewById(R.id.tab_setting);

		mMovieTabText = (TextView) findViewById(R.id.tab_movie_text);
		mCinemaTabText = (TextView) findViewById(R.id.tab_cinema_text);
		mSettingTabText = (TextView) findViewById(R.id.tab_setting_text);

		new_trends_flag = (ImageView) findViewById(R.id.new_trends_flag);
		// The trends badge shows when the isNewSys flag is set or the new-item count for key 1 is
		// above zero; otherwise it is hidden.
		boolean b = LocalConfig.getBool("isNewSys", false);
		if (b) {
			new_trends_flag.setVisibility(View.VISIBLE);
		}else if (LogicMgr.getNewNumLogic().getNewNum(1) > 0) {
			new_trends_flag.setVisibility(View.VISIBLE);
		} else {
			new_trends_flag.setVisibility(View.INVISIBLE);
		}

		mMovieTab.setOnClickListener(this);
		mCinemaTab.setOnClickListener(this);
		mTrendsTab.setOnClickListener(this);
		mSettingTab.setOnClickListener(this);

		// A "cinemas" flag opens the cinema tab; any other value, or none, opens the home tab.
		String enterType = getIntent().getStringExtra("flag"); // 是否是顶进来的
		if (enterType != null && enterType.equals("cinemas")) {
			setViewEnabled(mCinemaTab);
			setTabvew(CinemaTabActivity.class);
		} else {
			setViewEnabled(mMovieTab);
			setTabvew(HomeActivity.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab writes a trace record, highlights its button and swaps in its child screen.
		if (v.equals(mMovieTab)) {
			TraceLog.saveTraceLog("101,101001,电影TAB");
			setViewEnabled(v);
			setTabvew(HomeActivity.class);
		} else if (v.equals(mCinemaTab)) {
			TraceLog.saveTraceLog("101,101002,影院TAB");
			setViewEnabled(v);
			setTabvew(CinemaTabActivity.class);
		} else if (v.equals(mSettingTab)) {
			TraceLog.saveTraceLog("101,101004,我的TAB");
			setViewEnabled(v);
			setTabvew(NewUserActivity.class);

		} else if (v == mTrendsTab) {
			setViewEnabled(v);
			TraceLog.saveTraceLog("101,101003,活动TAB");
			setTabvew(TrendsTabActivity1.class);
			// Opening the trends tab hides the badge and resets count 1 to zero, so event 111 will
			// not bring the badge back until new items arrive.
			new_trends_flag.setVisibility(View.INVISIBLE);
			LogicMgr.getNewNumLogic().setNum(1,
					"offline", 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_group);
		// Listeners are registered before the login call below, so its event 1 reaches
		// onLogicEventUI.
		addInterestedThing();

		init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		UserInfo info = LogicMgr.getLoginLogic().getUser();
		// Logs in again with the account, id and password kept by the login logic.
		LogicMgr.getLoginLogic().loginIn(info.getmId(), info.getUserAccount(),  info.getmUserPass());
		
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		LorveNixApplication.getApplictionContext().setOnline(true);
		initGoHome();
	}

	@Override
	protected void onDestroy() {
		deleteInterestedThing();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never leaves directly; it asks for confirmation through showExitDialog.
			showExitDialog();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is forwarded to the child activity currently shown. Other keys return
			// false without calling super.
			getCurrentActivity().onKeyDown(keyCode, event);
			return true;
		}
		return false;
	}

	protected void onLogicEventUI(Object sender, int what, Object[] params) {
		if (sender == LogicMgr.getLoginLogic()) {
			// Event 1 from the login logic reads the stored versioncode and hands it to
			// AndroidUtil.needUpdate.
			if (what == 1) {
				version = LorveNixApplication.getApplictionContext().getValue("versioncode");
				AndroidUtil.needUpdate(version);
			}
		} else if (sender == LogicMgr.getNewNumLogic()) {
			if (what == 111) { // 获取到最新数量
				// Event 111 brings a fresh count; the badge follows whether count 1 is positive.
				if (LogicMgr.getNewNumLogic().getNewNum(1) > 0) {
					new_trends_flag.setVisibility(View.VISIBLE);
				} else {
					new_trends_flag.setVisibility(View.INVISIBLE);
				}
			}
		} else if (sender == LogicMgr.getSettingUserInfo()) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String enterType = intent.getStringExtra("flag"); // 是否是顶进来的
		if (enterType != null && enterType.equals("cinemas")) {
			setViewEnabled(mCinemaTab);
			setTabvew(CinemaTabActivity.class);
		} else {
			setViewEnabled(mMovieTab);
			setTabvew(HomeActivity.class);
		}

	}

	@Override
	public void onNotify(final Object sender, final int what, final Object... params) {
		// Events may come from any thread. Each is posted to the main thread, and an exception in
		// the handler is printed instead of being thrown out of the posted runnable.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					onLogicEventUI(sender, what, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Re-registers this activity with the app's activity manager on every resume.
		LorveNixActivityManager.getInstance().addActivity(this);
		super.onResume();
		TCAgent.onResume(this);
	}

	public void setViewEnabled(View view) {
		// All tabs are first reset to their normal image and colour, then only the passed view is
		// highlighted. The trends tab uses a background drawable and has no text label.
		mMovieTab.setImageResource(R.drawable.tab_mvoie);
		mCinemaTab.setImageResource(R.drawable.tab_cinema);
		mTrendsTab.setBackgroundResource(R.drawable.tab_trends);
		mSettingTab.setImageResource(R.drawable.tab_setting);

		mMovieTabText.setTextColor(getResources().getColor(R.color.tab_normal));
		mCinemaTabText.setTextColor(getResources().getColor(R.color.tab_normal));
		mSettingTabText.setTextColor(getResources().getColor(R.color.tab_normal));

		if (view.equals(mMovieTab)) {
			mMovieTab.setImageResource(R.drawable.tab_movie_p);
			mMovieTabText.setTextColor(getResources().getColor(R.color.tab_pressed));
		} else if (view.equals(mCinemaTab)) {
			mCinemaTab.setImageResource(R.drawable.tab_cinema_p);
			mCinemaTabText.setTextColor(getResources().getColor(R.color.tab_pressed));
		} else if (view.equals(mTrendsTab)) {
			mTrendsTab.setBackgroundResource(R.drawable.tab_trends_p);
		} else if (view == mSettingTab) {
			mSettingTab.setImageResource(R.drawable.tab_setting_p);
			mSettingTabText.setTextColor(getResources().getColor(R.color.tab_pressed));
		}
	}

	public void showAlertImage(int x, int y, int tabId) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are the given coordinates minus 16 dp and 70 dp, converted to pixels for this
		// screen's density.
		params.leftMargin = x - AndroidUtil.dip2px(this, 16.0F);
		params.topMargin = y - AndroidUtil.dip2px(this, 70.0F);
	}

	public void showExitDialog() {

		// Button2 only dismisses the dialog; button1 calls AndroidUtil.exit before dismissing.
		final LorvenixDialog gyDlg = new LorvenixDialog(MainGroupActivity.this);
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
			public void onClick(View v) {
				AndroidUtil.exit();
				gyDlg.dismiss();
			}
		});
		gyDlg.setInfo(R.string.tuichutishi);
		gyDlg.show();
	}


}
