/*
 * Splash screen that decides where the app goes after a timed pause. doFindView shows optional
 * start images and schedules nextPage on the handler. nextPage sends the user to
 * NewHandLeadActivity unless the stored "isFirstLoginVersion" equals the current version, in which
 * case it goes to MainGroupActivity. Both targets store the current version, so the guide screen
 * appears once per version. doInit starts a GPS city lookup when no home city is saved, and event
 * 13 from the login logic delivers the city. onStart adds a launcher shortcut once per stored
 * config.
 */
package cn.com.lorvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.util.HashMap;

/**
 * 启动界面
 */
public class StartActivity extends BaseActivity {

	private ImageView mLogo;

	private Bitmap bitmap;

	private Bitmap firstBitmap;

	/**
	 * A null or different stored version routes to the guide page. For example, an upgrade changes
	 * AndroidUtil.getVersion(), so the guide shows again once.
	 */
	Runnable nextPage = new Runnable() {
		public void run() {
			String result = LocalConfig.getString("isFirstLoginVersion", null);
			if (result != null && AndroidUtil.getVersion().equals(result)) {
				try {
					toNextPage();
				} catch (Exception e) {
					FLog.e("StartActivity", e);
				}
			} else {
				try {
					toLoginPage();
				} catch (Exception e) {

				}
			}

		};
	};

	/**
	 * Delays in milliseconds. With a start image the logo changes after 3000 and the next page
	 * follows 1500 later, 4500 in all. Without one the next page comes after 3000.
	 */
	private long stayTime = 3000;
	private long stayTime2 = 1500;

	private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 13, 14);
	}

	public void addShortcut() {
		try {
			Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_80);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			String name = getString(R.string.app);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			String appClass = this.getPackageName();
			String className = this.getClass().getName();
			ComponentName cn = new ComponentName(appClass, className);
			intent.setComponent(cn);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			boolean duplicate = shortcut.getBooleanExtra(EXTRA_SHORTCUT_DUPLICATE, true);
			// The "Shortcut" flag is written only after the broadcast is sent, so later launches
			// skip the broadcast entirely.
			boolean hasShortcuted = LocalConfig.getBool("Shortcut", false);
			if (!hasShortcuted) {
				sendBroadcast(shortcut);
				LocalConfig.putBool("Shortcut", true);
			}
		} catch (Exception localException) {
			FLog.e(localException.toString());
		}
	}

	@Override
	public void doFindView() {
		mLogo = (ImageView) findViewById(R.id.logo);
		// When the application holds a non-empty "startImgName" value, the "firstStartImgName"
		// image becomes the logo background right away.
		if (!TextUtils.isEmpty(LorveNixApplication.getApplictionContext().getValue("startImgName"))) {
			firstBitmap = AndroidUtil.getStartImage("firstStartImgName");
			if (firstBitmap != null) {
				mLogo.setBackgroundDrawable(new BitmapDrawable(firstBitmap));
			}
		}
		bitmap = AndroidUtil.getStartImage("startImgName");
		if (bitmap != null) {
			// The second image replaces the logo after stayTime, and only then is nextPage
			// scheduled for stayTime2 later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLogo.setBackgroundDrawable(new BitmapDrawable(bitmap));
					mHandler.postDelayed(nextPage, stayTime2);
				}
			}, stayTime);
		} else {
			mHandler.postDelayed(nextPage, stayTime);
		}
	}

	@Override
	public void doInit() {
		// The lookup is made only when "HOME_CITY" is missing or empty. Its result is handled as
		// event 13 in onLogicEventUI.
		if (LocalConfig.getString("HOME_CITY", "").equals("")) {
			LogicMgr.getLoginLogic().getPostionByGPS();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_start;
	}

	@Override
	public boolean needTitle() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Both start bitmaps are recycled when the activity is destroyed.
		if (bitmap != null) {
			bitmap.recycle();
		}

		if (firstBitmap != null) {
			firstBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {
		if (eventId == 13) {
			// The city is applied while this screen is still running, or when the current activity
			// is already NewHandLeadActivity. params[0] must be a map with a "city" key. That
			// value goes to HomeActivity and CurrentLocationActivity, and FIRST_LOGIN is set.
			if (!this.isFinishing() || (LorveNixActivityManager.getInstance().getCurrentActivity() instanceof NewHandLeadActivity)) {
				HashMap<String, String> map = (HashMap<String, String>) params[0];
				String city = map.get("city");
				HomeActivity.setCurrentCity(city);
				CurrentLocationActivity.CITY = city;
				NewHandLeadActivity.FIRST_LOGIN = true;
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		FLog.d("StartActivity.onStart()");
		AndroidUtil.initScreenSize(this);
		// 添加桌面快捷方式，只添加一次
		addShortcut();
	}

	/**
	 * Stores the current version so that the next launch skips the guide, then opens
	 * NewHandLeadActivity and closes the splash.
	 */
	public synchronized void toLoginPage() {
		LocalConfig.putString("isFirstLoginVersion", AndroidUtil.getVersion());
		Intent intent = new Intent(this, NewHandLeadActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Stores the current version the same way, then opens MainGroupActivity and closes the splash.
	 */
	public void toNextPage() {
		LocalConfig.putString("isFirstLoginVersion", AndroidUtil.getVersion());
		Intent intent = new Intent(this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}
}
