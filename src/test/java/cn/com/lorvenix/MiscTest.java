/*
 * Runs the app under Robolectric against a local HTTP store and checks web pages and their deep
 * links, bulletin paging, release checks and updates, the about screen, batched action logging,
 * alarm-driven notices, download links, crash handling and the home button. Each test opens
 * screens through its AppHost, then lets worker threads and the main looper run, with until or
 * host.settle, before asserting. A test that changes a store table reads the old rows first and
 * puts them back in a finally block, so later tests still see the seeded rows. WebView helpers
 * work through the Robolectric shadow: they call the page's WebViewClient, chrome client and
 * script interface directly, because no real page runs.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.AboutActivity;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.FastBuyTicketActivity;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.LorveNixBulletinActivity;
import cn.com.lorvenix.android.ui.MainGroupActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.NewHandLeadActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.ProjectModeActivity;
import cn.com.lorvenix.android.ui.UpdateActivity;
import cn.com.lorvenix.android.ui.UserTrendsActivity;
import cn.com.lorvenix.android.ui.WebViewActivity;
import cn.com.lorvenix.android.ui.adapter.LorveNixBulletinAdapter;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.DownLinkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Store;
import stubserver.StubServer;

/** Web pages and deep links, bulletins, update, about, statistics, offline notices, download links, crashes, exit. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest extends AppTest {
	/**
	 * Base of every page, video and notice URL the tests build. The loaded helper fetches such
	 * URLs over plain HTTP, so the server must answer at this address.
	 */
	private static final String PAGES = "http://127.0.0.1:18480/page/";
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();
	/**
	 * The tables behind the server's answers. Tests seed rows here before the app asks for them
	 * and read rows back to check what the app sent.
	 */
	private final Store store = StubServer.get().store();

	/** Lets the app's threads and main looper run until done holds (at most about 6 s). */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Checks up to 300 times. Each round sleeps 20 ms of real time, so worker threads can make
		// progress, then advances the paused main looper by 100 ms. If the condition never holds,
		// the method returns quietly and the caller's assertions report the failure. Example: a
		// condition that becomes true on the fifth check returns after about 100 ms of real time.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Running the looper forward by a fixed span also fires postDelayed callbacks that
			// fall inside it, which a plain idle would leave pending.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** A GuideActivity opened with the extras HomeActivity puts for its pages. */
	private Activity guide(String url, String type) throws Exception {
		// Key names and values must match what GuideActivity reads; the type decides which page
		// features it turns on, such as soft or y1y below.
		Intent intent = new Intent(host.app(), GuideActivity.class);
		intent.putExtra("INTENT_KEY_URL", url);
		intent.putExtra("title", "精品推荐");
		intent.putExtra("INTENT_KEY_TYPE", type);
		return host.open(intent);
	}

	/**
	 * The shadow exposes the last loaded URL, the installed clients and the registered script
	 * interfaces, with no browser engine behind them.
	 */
	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	/** What the page hands its WebViewClient when the user follows a link. */
	private static boolean follow(Activity page, String url) {
		WebView view = page.findViewById(R.id.webview);
		// True means the screen handled the link itself, for example by starting an activity.
		// False means the WebView would load it in place.
		return web(page).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/** A call from the page's script: only methods marked @JavascriptInterface are open to it. */
	private static Object script(Activity page, String method, Object... args) throws Exception {
		// activity is the name the screen registered its interface object under; the lookup fails
		// if the screen registered it under another name.
		Object js = web(page).getJavascriptInterface("activity");
		// getMethods lists only public methods, inherited ones included. The annotation check
		// keeps to the same rule a WebView applies, so a method the page could not reach fails
		// here too.
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				// The interface object may be of a non-public class, such as an anonymous one;
				// without this, invoke would throw IllegalAccessException even for a public
				// method.
				m.setAccessible(true);
				return m.invoke(js, args);
			}
		}
		// Reached when no method has this name or the matching method lacks the annotation, so the
		// test fails with the method's name.
		throw new AssertionError(method + " is not open to the page's script");
	}

	@Test
	public void deepLinksOpenTheAppsScreens() throws Exception {
		// Any page works as the starting point; only the links followed from it matter.
		Activity page = guide(PAGES + "bulletin/3001", "soft");
		// Each row holds the path under PAGES, the activity the link must start, and the extra key
		// and value it must carry. A null key checks only the target activity, as for quickbuy.
		Object[][] links = { { "movie/1002", MovieDetailsActivity2.class, "movieId", "1002" },
				{ "user/10002", UserTrendsActivity.class, "friendid", "10002" },
				{ "cinema/101", CinemaPlayDetailsActivity2.class, "cinemaId", "101" },
				{ "cinemas", MainGroupActivity.class, "flag", "cinemas" },
				{ "quickbuy", FastBuyTicketActivity.class, null, null },
				{ "video/1001.mp4", PlayerActivity.class, "url", PAGES + "video/1001.mp4" } };
		for (Object[] link : links) {
			assertTrue(follow(page, PAGES + link[0]));
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the activity its own link started.
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
			if (link[2] != null) {
				assertEquals(link[3], next.getStringExtra((String) link[2]));
			}
		}
		// any other page stays in the WebView
		assertFalse(follow(page, PAGES + "bulletin/3002"));
		// Null shows that following the plain page started nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void recommendedAppsPageOpensOrDownloadsAnApp() throws Exception {
		Activity page = guide(PAGES + "soft", "soft");
		// The package is not installed in Robolectric's package manager, so the script is told
		// false; the boxed Boolean is compared with false.
		assertEquals(false, script(page, "isInstall", "com.example.none"));
		// With the package missing, the call falls to the download branch and starts a view intent
		// on the APK link instead of launching an app.
		script(page, "openOrDownload", "com.example.none", "http://127.0.0.1:18480/download/player.apk");
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:18480/download/player.apk", open.getDataString());
	}

	/** What the WebView gets for the page the screen loaded. */
	private static String loaded(Activity page) throws Exception {
		// The shadow WebView fetches nothing, so the test fetches the last loaded URL itself and
		// returns the body as UTF-8. A javascript: or malformed URL would throw here.
		try (java.io.InputStream in = new URL(web(page).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void recommendedAppsOpenFromTheHomeButtonAndTheSettingsRow() throws Exception {
		// start brings up the main screen; shown returns the screen in front, which is the home
		// tab.
		host.start();
		BaseActivity home = (BaseActivity) host.shown();
		assertEquals(View.VISIBLE, home.mTitleRightButton.getVisibility());
		home.mTitleRightButton.performClick();
		// settle lets the app run for 500 ms and returns the activity then in front, here the
		// recommended-apps page.
		Activity page = host.settle(500);
		assertEquals("soft", page.getIntent().getStringExtra("INTENT_KEY_TYPE"));
		assertTrue(loaded(page).contains("影音播放器"));
		// back leaves the page and returns the main screen, whose settings tab is then chosen.
		host.back().findViewById(R.id.tab_setting).performClick();
		host.settle(1000);
		((BaseActivity) host.shown()).mTitleRightButton.performClick();
		// On the settings screen the title button reveals the layout_jp row, which opens the same
		// page.
		View row = host.settle(500).findViewById(R.id.layout_jp);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		page = host.settle(500);
		assertEquals("soft", page.getIntent().getStringExtra("INTENT_KEY_TYPE"));
		assertTrue(loaded(page).contains("影音播放器"));
	}

	@Test
	public void shakePagePlaysForTheSignedInUserOnAShake() throws Exception {
		// Robolectric's sensor manager reports no sensors unless the test adds them, so the shake
		// page would find no accelerometer to listen to.
		SensorManager sensors = host.app().getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// as NewLoginActivity signs in: the password goes as its md5
		LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		// The shake page builds its URL from the signed-in user's id, so the login answer must be
		// in first.
		until(() -> LogicMgr.getLoginLogic().hasLogined());
		// the intent HomeActivity builds for the "y1y" event of getShakeJoyList
		Activity page = guide(PAGES + "event/1", "y1y");
		// The page URL carries user_id 10001, the id the server gives this account, and an scode
		// field.
		assertTrue(web(page).getLastLoadedUrl().startsWith(PAGES + "event/1?user_id=10001&scode="));
		WebView view = page.findViewById(R.id.webview);
		// Called by hand because the shadow never finishes a load; the shake setting is sent only
		// after the page has finished.
		web(page).getWebViewClient().onPageFinished(view, PAGES + "event/1");
		// The page's script turns shake detection on through the interface; the value arrives as
		// the string true.
		script(page, "setShackEnable", "true");
		// Two readings: first at rest with 0 on every axis, then 30 on every axis. The jump
		// between them is the shake. The sleep spaces the two timestamps 150 ms apart in real
		// time.
		for (float g : new float[] { 0, 30 }) {
			Thread.sleep(150);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { g, g, g }).setTimestamp(System.nanoTime()).build());
		}
		// On a shake the screen calls the page's play function with the signed-in user's id as its
		// first argument.
		assertTrue(web(page).getLastLoadedUrl().startsWith("javascript:play(\"10001\""));
	}

	@Test
	public void bulletinPageSharesItsTitleAndLink() throws Exception {
		// the intent LorveNixBulletinAdapter builds for a bulletin
		Intent intent = new Intent(host.app(), GuideActivity.class).putExtra("INTENT_KEY_URL", PAGES + "bulletin/3001")
				.putExtra("share", "我在@淘影电影看了一份不错的观影快报：周末观影指南，分享给大家，一起去看看吧 ")
				.putExtra("title", "观影快报").putExtra("newtitle", "周末观影指南").putExtra("imgUrl", PAGES + "bulletin/3001")
				.putExtra("nes", true).putExtra("bulletin", true);
		// With the share extras present, GuideActivity shows the title's right button as a share
		// button.
		BaseActivity page = (BaseActivity) host.open(intent);
		assertEquals(View.VISIBLE, page.mTitleRightButton.getVisibility());
		page.mTitleRightButton.performClick();
		// The share dialog is found as the latest dialog, so no other dialog may open between the
		// click and this line.
		ShareListDialog dialog = (ShareListDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The SMS text carries the bulletin's own title, and the link is the page URL given in the
		// extras.
		assertTrue(dialog.getSmsMsg().contains("周末观影指南"));
		assertEquals(PAGES + "bulletin/3001", dialog.getHttp());
	}

	@Test
	public void webPayShowsItsProgressAndEndsOnPayok() throws Exception {
		// the intent PayActivity.sendAliPayWeb builds
		String url = PAGES + "webalipay?tradeNo=T100";
		Intent intent = new Intent(host.app(), WebViewActivity.class).putExtra("title", "支付宝支付").putExtra("url", url)
				.putExtra("orderId", "T100").putExtra("canBack", false);
		BaseActivity pay = (BaseActivity) host.open(intent);
		// Runs the work the screen posted while starting, including the loadUrl call checked next.
		shadowOf(Looper.getMainLooper()).idle();
		WebView view = pay.findViewById(R.id.webview);
		assertEquals(url, web(pay).getLastLoadedUrl());
		View progress = pay.findViewById(R.id.progress);
		// onPageStarted shows the progress view and hides the right button while the page loads.
		web(pay).getWebViewClient().onPageStarted(view, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.INVISIBLE, pay.mTitleRightButton.getVisibility());
		// When loading ends, the progress view is gone and the right button comes back with a new
		// label.
		web(pay).getWebViewClient().onPageFinished(view, url);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("支付完成", pay.mTitleRightButton.getText().toString());
		// A page title of payok closes the screen with result code 200, which the opener reads as
		// a finished payment.
		web(pay).getWebChromeClient().onReceivedTitle(view, "payok");
		assertTrue(pay.isFinishing());
		assertEquals(200, shadowOf(pay).getResultCode());
	}

	/** Bulletins 1 to count, one a day up to yesterday, the newest with the highest id. */
	private static List<JSONObject> bulletins(int count) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 1; i <= count; i++) {
			JSONObject detail = new JSONObject().put("id", "" + i).put("title", "快报 " + i).put("image", "bulletin/" + i + ".png")
					.put("url", PAGES + "bulletin/" + (5000 + i)).put("type", "1");
			rows.add(new JSONObject().put("messageid", "" + (5000 + i)).put("city", "").put("day", i - count - 1)
					.put("time", "10:00:00").put("details", new JSONArray().put(detail)));
		}
		return rows;
	}

	private static LorveNixBulletinAdapter bulletinAdapter(ListView list) {
		// The list is wrapped in a HeaderViewListAdapter because the screen adds header or footer
		// views, so the app's own adapter has to be unwrapped.
		return (LorveNixBulletinAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void bulletinsPageUntilTheLast() throws Exception {
		// The seeded rows, put back in the finally block.
		List<JSONObject> seed = store.rows("bulletins");
		try {
			store.set("bulletins", bulletins(19));
			Activity screen = host.open(new Intent(host.app(), LorveNixBulletinActivity.class));
			ListView list = screen.findViewById(R.id.trends_listview);
			LorveNixBulletinAdapter adapter = bulletinAdapter(list);
			// Pages come eight at a time: 8, then 16, then the short last page of 3 that makes 19.
			// Each pass waits for the count and then scrolls to the end, which asks for the next
			// page.
			for (int size : new int[] { 8, 16, 19 }) {
				until(() -> adapter.getMessageList() != null && adapter.getMessageList().size() == size);
				assertEquals(size, adapter.getMessageList().size());
				// the user scrolls to the end of the list
				list.setSelection(list.getCount() - 1);
			}
			// One more settle after the last scroll checks that no fourth request adds rows.
			host.settle(500);
			assertEquals(19, adapter.getMessageList().size());
			// A page shorter than eight ends paging, so the loading footer is removed.
			assertEquals(0, list.getFooterViewsCount());
			// Newest first: bulletin 19, from yesterday, is at the top and bulletin 1 at the
			// bottom.
			assertEquals("快报 19", adapter.getMessageList().get(0).getmNewsInfoList().get(0).mTitle);
			assertEquals("快报 1", adapter.getMessageList().get(18).getmNewsInfoList().get(0).mTitle);
		} finally {
			store.set("bulletins", seed);
		}
	}

	@Test
	public void emptyRefreshAfterAFullPageEndsPaging() throws Exception {
		List<JSONObject> seed = store.rows("bulletins");
		try {
			store.set("bulletins", bulletins(8));
			Activity screen = host.open(new Intent(host.app(), LorveNixBulletinActivity.class));
			ListView list = screen.findViewById(R.id.trends_listview);
			LorveNixBulletinAdapter adapter = bulletinAdapter(list);
			until(() -> adapter.getMessageList() != null && adapter.getMessageList().size() == 8);
			// the server now has no bulletins; the user pulls to refresh, then scrolls to the end
			store.set("bulletins", new ArrayList<JSONObject>());
			// pull imitates the pull-to-refresh gesture on the list.
			AppHost.pull(list);
			// The empty answer removes the footer, which is the sign that paging has ended.
			until(() -> list.getFooterViewsCount() == 0);
			list.setSelection(list.getCount() - 1);
			host.settle(500);
			// Scrolling to the end after that starts no load, so no footer comes back.
			assertEquals(0, list.getFooterViewsCount());
			// The empty refresh keeps the eight rows already shown.
			assertEquals(8, adapter.getMessageList().size());
		} finally {
			store.set("bulletins", seed);
		}
	}

	/** Logs in anonymously the way the app starts; the mnav answer carries the server's newest release. */
	private String mnav() throws Exception {
		// sMnavLoaded is static and would otherwise stay true after the first mnav answer, so a
		// second call in the same test would skip the request and read a stale version code.
		Field loaded = LoginLogic.class.getDeclaredField("sMnavLoaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
		// The listener runs on a worker thread while until reads the list on the test thread, so a
		// concurrent list is used.
		List<Integer> events = new CopyOnWriteArrayList<Integer>();
		// Only EVENT_MNAV_SUCCESS is subscribed, so any event recorded means the mnav answer has
		// been handled.
		LogicMgr.getLoginLogic().addListener((sender, type, args) -> events.add(type), LoginLogic.EVENT_MNAV_SUCCESS);
		// Empty account and password make this an anonymous login, as at app start.
		LogicMgr.getLoginLogic().loginIn("", "", "");
		until(() -> !events.isEmpty());
		// The app keeps the server's newest version code in its application values.
		return LorveNixApplication.getApplictionContext().getValue("versioncode");
	}

	private void release(String versionCode, String must) throws Exception {
		// A one-row table. A must value of 1 marks the release as forced, and 0 as optional.
		store.set("releases", List.of(new JSONObject().put("versioncode", versionCode).put("versioninfo", "修复若干问题")
				.put("updateornot", must)));
	}

	@Test
	public void higherVersionCodeOffersTheUpdateAndLowerDoesNot() throws Exception {
		List<JSONObject> seed = store.rows("releases");
		try {
			// The build's version code is 31, as the project-mode screen shows, so 30 needs no
			// update and 32 does.
			release("30", "0");
			assertFalse(AndroidUtil.needUpdate(mnav()));
			release("32", "0");
			assertTrue(AndroidUtil.needUpdate(mnav()));
			// The mnav answer itself opens UpdateActivity; settle returns it as the front screen.
			Activity update = host.settle(100);
			assertTrue(update instanceof UpdateActivity);
			assertTrue(AppHost.texts(update).contains("修复若干问题"));
			// The ok button downloads the package and then starts the installer; until waits for
			// that intent.
			update.findViewById(R.id.updateload_ok).performClick();
			until(() -> shadowOf(update).peekNextStartedActivity() != null);
			Intent install = shadowOf(update).getNextStartedActivity();
			// The APK MIME type makes the intent go to the package installer.
			assertEquals("application/vnd.android.package-archive", install.getType());
			// the installer reads the package through the link it is lent
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// Read through the content resolver with the intent's URI; the body served for release
			// 32 starts with its version line.
			try (InputStream in = update.getContentResolver().openInputStream(install.getData())) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("lorvenix versioncode 32\n"));
			}
		} finally {
			store.set("releases", seed);
		}
	}

	@Test
	public void forcedUpdateCancelledExitsTheAppKeepingUnsentActions() throws Exception {
		List<JSONObject> seed = store.rows("releases");
		try {
			// A forced release, so cancelling means leaving the app.
			release("33", "1");
			assertTrue(AndroidUtil.needUpdate(mnav()));
			Activity update = host.settle(100);
			TextView cancel = update.findViewById(R.id.updateload_cancel);
			// For a forced release the cancel button is labelled exit.
			assertEquals("退出", cancel.getText().toString());
			// Exactly one unsent action is queued before exiting.
			TraceLog.clearTraceLog();
			TraceLog.saveTraceLog("112,102009,客服电话");
			cancel.performClick();
			// the process is killed half a second on
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			// Cancel finishes the update screen and, after the delay, kills the process.
			assertTrue(update.isFinishing());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			// The unsent actions are written to the logChip file in UTF-8 before the process ends.
			// The saved entry has more comma-separated fields added after the three given.
			String chip = new String(Files.readAllBytes(new File(update.getCacheDir().getAbsolutePath() + "logChip").toPath()), "UTF-8");
			assertTrue(chip.startsWith("112,102009,客服电话,"));
			// the next two starts: the first takes the saved entry back as it was, the second finds nothing
			TraceLog.clearTraceLog();
			TraceLog.loadLogChip(host.app());
			TraceLog.loadLogChip(host.app());
			// After the two loads the log holds exactly the file's lines, in order.
			assertEquals(List.of(chip.split("\n")), TraceLog.getTraceLog());
		} finally {
			store.set("releases", seed);
		}
	}

	@Test
	public void aboutOpensTheGuideAgainAndProjectModeOnTheSixthTap() throws Exception {
		// AccountSettingActivity opens it with no extras
		Activity about = host.open(new Intent(host.app(), AboutActivity.class));
		// The guide row opens the newcomer guide with isFromAbout set, so the guide knows to
		// return to about.
		about.findViewById(R.id.layout_gn).performClick();
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(NewHandLeadActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("isFromAbout", false));
		View icon = about.findViewById(R.id.version_icon);
		// Five taps on the version icon start nothing.
		for (int i = 0; i < 5; i++) {
			icon.performClick();
		}
		assertNull(shadowOf(about).getNextStartedActivity());
		// The sixth tap opens project mode.
		icon.performClick();
		Intent mode = shadowOf(about).getNextStartedActivity();
		assertEquals(ProjectModeActivity.class.getName(), mode.getComponent().getClassName());
		// The first text on the project-mode screen shows the build's version code, which the
		// release test relies on.
		assertTrue(AppHost.texts(host.open(mode)).get(0).contains("version code : 31"));
	}

	@Test
	public void fiftyActionsReachTheServerInOneBatch() throws Exception {
		// Actions already in the table from earlier work; only the 50 new ones are counted.
		int before = store.rows("actions").size();
		TraceLog.clearTraceLog();
		// 49 entries plus the one below make 50, the size at which the log goes to the server in
		// one request.
		for (int i = 0; i < 49; i++) {
			TraceLog.saveTraceLog("101,101009,影讯页搜索");
		}
		TraceLog.saveTraceLog("101,101010,首页竞品推荐");
		// Waits for all 50 rows rather than the first, since they are meant to arrive together.
		until(() -> store.rows("actions").size() >= before + 50);
		List<JSONObject> actions = store.rows("actions");
		assertEquals(before + 50, actions.size());
		// Row before + 49 is the last one saved, so the batch keeps the order the actions were
		// saved in.
		assertEquals("101010", actions.get(before + 49).getString("action"));
		assertEquals("首页竞品推荐", actions.get(before + 49).getString("desc"));
		// The local log is emptied once the batch is sent.
		assertTrue(TraceLog.getTraceLog().isEmpty());
	}

	private void notice(String id, String title) throws Exception {
		// A system notice whose content is the title, a [to_url] marker, then the page to open.
		// The notification text is the part before the marker and the open intent's URL the part
		// after it.
		notice(id, "sys", "", title + "[to_url]" + PAGES + "notice/" + id);
	}

	private void notice(String id, String type, String objectId, String content) throws Exception {
		// Copied into a new list before adding, so the list read from the store is never changed
		// in place.
		List<JSONObject> notices = new ArrayList<JSONObject>(store.rows("notices"));
		notices.add(new JSONObject().put("messageid", id).put("user_id", "").put("type", type).put("count", "1")
				.put("object_id", objectId).put("content", content).put("image", ""));
		store.set("notices", notices);
	}

	private static String text(Notification notification, String key) {
		// Returns an empty string for a missing notification or extra, so the equals checks inside
		// until never throw while the notification is still absent.
		CharSequence text = notification == null ? null : notification.extras.getCharSequence(key);
		return text == null ? "" : text.toString();
	}

	@Test
	public void offlineNoticeBecomesANotificationWithItsTitle() throws Exception {
		AlarmManager alarms = host.app().getSystemService(AlarmManager.class);
		NotificationManager notifications = host.app().getSystemService(NotificationManager.class);
		// the fetch at start-up sets the next alarm when its answer is handled
		until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		List<JSONObject> seed = store.rows("notices");
		try {
			notice("4100", "周末特惠场次");
			// getNextScheduledAlarm removes the alarm it returns, so a later peek sees only an
			// alarm the app sets afterwards.
			PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
			// on this SDK a PendingIntent must say whether it is mutable
			assertTrue(shadowOf(alarm).isImmutable());
			// Firing the alarm by hand runs the fetch the alarm would start.
			alarm.send();
			// Notification id 2 is where the notices are shown; each new notice replaces the text
			// there.
			until(() -> text(shadowOf(notifications).getNotification(2), Notification.EXTRA_TEXT).equals("周末特惠场次"));
			Notification shown = shadowOf(notifications).getNotification(2);
			// The title is the app's name; the notice title becomes the text.
			assertEquals("淘影电影", text(shown, Notification.EXTRA_TITLE));
			assertEquals("周末特惠场次", text(shown, Notification.EXTRA_TEXT));
			// The notification's content intent must be immutable as well.
			assertTrue(shadowOf(shown.contentIntent).isImmutable());
			// getSavedIntent gives the intent the PendingIntent wraps: it opens GuideActivity on
			// the page after the marker.
			Intent open = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(PAGES + "notice/4100", open.getStringExtra("INTENT_KEY_URL"));
			// the network coming back fetches too
			notice("4101", "新片抢先看");
			// A connectivity broadcast starts a fetch without waiting for the alarm.
			host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			until(() -> text(shadowOf(notifications).getNotification(2), Notification.EXTRA_TEXT).equals("新片抢先看"));
			assertEquals("新片抢先看", text(shadowOf(notifications).getNotification(2), Notification.EXTRA_TEXT));
		} finally {
			store.set("notices", seed);
		}
	}

	@Test
	public void offlineShowNoticeKeepsTheNextNoticeAndThePolling() throws Exception {
		AlarmManager alarms = host.app().getSystemService(AlarmManager.class);
		NotificationManager notifications = host.app().getSystemService(NotificationManager.class);
		until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		List<JSONObject> seed = store.rows("notices");
		try {
			// one answer: a film on sale, then a bulletin
			notice("4200", "show", "1002", "新片今日开售");
			// Both notices are in one answer; after handling, notification 2 shows the second one,
			// so the show notice before it did not stop the rest of the answer.
			notice("4201", "周末特惠场次");
			// The alarm is fired directly from the first scheduled one.
			shadowOf(alarms).getNextScheduledAlarm().operation.send();
			until(() -> text(shadowOf(notifications).getNotification(2), Notification.EXTRA_TEXT).equals("周末特惠场次"));
			assertEquals("周末特惠场次", text(shadowOf(notifications).getNotification(2), Notification.EXTRA_TEXT));
			// the next fetch is set
			assertTrue(shadowOf(alarms).peekNextScheduledAlarm() != null);
		} finally {
			store.set("notices", seed);
		}
	}

	@Test
	public void downloadLinksArriveAndGoOutByMail() throws Exception {
		// Each entry is the event type and its argument array; a concurrent list because the
		// events arrive from worker threads.
		List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
		// Types 0, 1 and 2 are checked below: links found, mail sent, and a refused address.
		LogicMgr.getDownLoadLinkLogic().addListener((sender, type, args) -> events.add(new Object[] { type, args }), 0, -1, 1, 2);
		LogicMgr.getDownLoadLinkLogic().getLinkList("1001", "");
		until(() -> events.size() == 1);
		assertEquals(0, events.get(0)[0]);
		// The first argument is a map: link holds the DownLinkInfo entries and qvodname the player
		// names.
		HashMap<?, ?> found = (HashMap<?, ?>) ((Object[]) events.get(0)[1])[0];
		List<?> links = (List<?>) found.get("link");
		assertEquals(2, links.size());
		assertEquals("高清", ((DownLinkInfo) links.get(0)).getName());
		assertEquals(List.of("影音播放器"), found.get("qvodname"));
		int mails = store.rows("mails").size();
		// A well-formed address reaches the server and adds one mails row with the film id and
		// address.
		LogicMgr.getDownLoadLinkLogic().sendToMail("fan@example.com", "1001");
		until(() -> events.size() == 2);
		assertEquals(1, events.get(1)[0]);
		JSONObject sent = store.rows("mails").get(mails);
		assertEquals("1001", sent.getString("fid"));
		assertEquals("fan@example.com", sent.getString("mailaddress"));
		// An address without an at sign gives event 2 and adds no mails row, as the unchanged
		// count shows.
		LogicMgr.getDownLoadLinkLogic().sendToMail("fan.example.com", "1001");
		until(() -> events.size() == 3);
		assertEquals(2, events.get(2)[0]);
		assertEquals(mails + 1, store.rows("mails").size());
	}

	@Test
	public void crashOnAWorkerThreadSavesItsReportShowsTheTipThenExits() throws Exception {
		Activity about = host.open(new Intent(host.app(), AboutActivity.class));
		// The exception is left uncaught on a plain thread, so the app's default uncaught handler
		// takes it.
		new Thread(() -> {
			throw new IllegalStateException("boom in test");
		}).start();
		// The tip dialog appears once the report is written.
		until(() -> ShadowDialog.getLatestDialog() != null);
		// Exactly one report is written under the crash folder of the temp path, holding the
		// exception message.
		File[] reports = new File(AndroidFileUtils.getTempFilePath(), "crash").listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom in test"));
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_info);
		assertEquals("程序因未知的原因发生崩溃了，3秒后即将退出", tip.getText().toString());
		// the tip is seen before the app ends
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The process ends only after the tip has been seen, a few seconds later.
		until(() -> ShadowProcess.wasKilled(Process.myPid()));
		// The open screen is finished along with the process.
		assertTrue(about.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeButtonLeavesForTheMainScreen() throws Exception {
		// The main screen is an ActivityGroup whose tabs are child activities.
		ActivityGroup main = (ActivityGroup) host.start();
		// Switching to the cinema tab first means that ending up on the home tab afterwards is the
		// result of the broadcast.
		main.findViewById(R.id.tab_cinema).performClick();
		host.settle(500);
		Activity about = host.open(new Intent(host.app(), AboutActivity.class));
		Activity page = guide(PAGES + "bulletin/3001", "soft");
		// Cleared so the home button's action is the first entry.
		TraceLog.clearTraceLog();
		// The home button on the page closes every open screen above the main one.
		page.findViewById(R.id.home_title_button).performClick();
		host.settle(300);
		assertTrue(about.isFinishing());
		assertTrue(page.isFinishing());
		// the main screen's receiver takes the broadcast and shows the home tab
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		// The home button also logs its action, first in the log.
		assertTrue(TraceLog.getTraceLog().get(0).startsWith("103,102003,活动详情回到首页"));
	}
}
