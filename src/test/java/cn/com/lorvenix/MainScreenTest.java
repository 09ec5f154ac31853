/*
 * Starts the app under Robolectric on a tall screen and checks the splash, the guide, the main
 * screen's tabs and the change of city found by location. Each test resets static fields that
 * would otherwise carry over from the last test, builds a fresh AppHost and grants the location
 * permissions; afterwards it closes every activity the host made and clears the kept statistics.
 * Most tests start the main screen with host.start, move the phone with locateAt where needed,
 * click a tab with tab and read its lists with rows and text.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CinemaTabActivity;
import cn.com.lorvenix.android.ui.CurrentLocationActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MainGroupActivity;
import cn.com.lorvenix.android.ui.NewHandLeadActivity;
import cn.com.lorvenix.android.ui.NewUserActivity;
import cn.com.lorvenix.android.ui.TrendsTabActivity1;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start and the main screen: splash, guide, the four tabs with the stand-in's content, the city change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // a tall screen: every row of the short stand-in lists is laid out
public class MainScreenTest extends AppTest {
	private AppHost host;

	@Before
	public void freshProcess() {
		// statics live as long as the process: a new start of the app begins without them
		NewHandLeadActivity.FIRST_LOGIN = false;
		CurrentLocationActivity.CITY = null;
		HomeActivity.setCurrentCity("北京");
		host = new AppHost();
		// Location permissions are granted up front, so finding the phone's place can run without
		// a permission prompt.
		shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void close() {
		// Closes the activities newest first, each through pause, stop and destroy.
		for (int i = host.controllers.size() - 1; i >= 0; i--) {
			host.controllers.get(i).pause().stop().destroy();
		}
		// the statistics kept for the next submit live as long as the process (the next test's
		// Application submits them, and the host's network gives entries without a network name)
		TraceLog.clearTraceLog();
	}

	@Test
	public void firstStartShowsTheGuideAndItsButtonOpensTheMainScreen() throws Exception {
		host.launch();
		assertTrue(host.settle(5000) instanceof NewHandLeadActivity);
		ViewPager pager = host.current.findViewById(R.id.new_hand_view);
		// The guide has three pages; its button is used after moving to the last one.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		host.settle(300);
		host.current.findViewById(R.id.new_hand_update_info).performClick();
		// The guide's button leads to the main screen, whose first shown child is the home tab.
		assertTrue(host.settle(2000) instanceof MainGroupActivity);
		assertTrue(host.shown() instanceof HomeActivity);
	}

	@Test
	public void secondStartGoesStraightToTheMainScreen() throws Exception {
		host.start();
		host.launch();
		assertTrue(host.settle(5000) instanceof MainGroupActivity);
	}

	@Test
	public void homeShowsNowPlayingAndComingSoonFilms() throws Exception {
		host.start();
		List<String> texts = AppHost.texts(host.current);
		assertTrue(texts.containsAll(List.of("北京", "星河远航", "长安夜话", "小熊回家", "雾都迷踪", "海上明月", "最后的守夜人")));
		host.shown().findViewById(R.id.tobeplay).performClick();
		host.settle(500);
		// The coming-soon button moves the film pager to its second page.
		assertEquals(1, ((ViewPager) host.shown().findViewById(R.id.scrollview)).getCurrentItem());
	}

	@Test
	public void cinemaTabListsByDistancePriceAndDistrictAndTogglesTheMap() throws Exception {
		// Set before the start, so the cinema tab measures from cinema 101's point and names the
		// district.
		locateAt(39.9087, 116.4590); // 朝阳区, at 光影国际影城
		host.start();
		Activity cinemas = tab(R.id.tab_cinema);
		assertTrue(cinemas instanceof CinemaTabActivity);
		assertEquals("我在：北京朝阳区", text(cinemas, R.id.address_gps));
		// By distance cinema 101 comes first because the phone stands at it; by price the order
		// runs the other way.
		assertEquals(List.of("光影国际影城", "星河电影城", "银幕剧场", "长风影城"), rows(cinemas, R.id.howlonglist));
		assertEquals(List.of("长风影城", "银幕剧场", "星河电影城", "光影国际影城"), rows(cinemas, R.id.pricelist));
		cinemas.findViewById(R.id.cinema_list_region).performClick();
		host.settle(300);
		// Opening the region filter lists each district with its count of cinemas.
		assertTrue(AppHost.texts(cinemas).containsAll(List.of("朝阳区 （2家）", "海淀区 （1家）", "东城区 （1家）")));
		// The right title button shows the map and hides the tab title; a second click hides the
		// map again.
		cinemas.findViewById(R.id.right_title_button).performClick();
		assertEquals(View.VISIBLE, cinemas.findViewById(R.id.layout_map).getVisibility());
		assertEquals(View.GONE, cinemas.findViewById(R.id.tab_title).getVisibility());
		cinemas.findViewById(R.id.right_title_button).performClick();
		assertEquals(View.GONE, cinemas.findViewById(R.id.layout_map).getVisibility());
	}

	@Test
	public void trendsTabShowsTheCitysBulletins() throws Exception {
		host.start();
		assertTrue(tab(R.id.tab_trends) instanceof TrendsTabActivity1);
		List<String> texts = AppHost.texts(host.current);
		assertTrue(texts.containsAll(List.of("活动", "光影国际影城会员日", "本周票房榜", "新片预告合集")));
		// A bulletin of another city is not shown.
		assertFalse(texts.contains("浦江影城新厅开业"));
	}

	@Test
	public void meTabLoggedOutOffersLoginAndRegister() throws Exception {
		host.start();
		Activity me = tab(R.id.tab_setting);
		assertTrue(me instanceof NewUserActivity);
		assertEquals("您还没有登录", text(me, R.id.user_name));
		assertEquals(View.VISIBLE, me.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.btn_exit_login).getVisibility());
	}

	@Test
	public void meTabAfterAutoLoginShowsTheUser() throws Exception {
		host.start();
		// as the login screen logs in; the next start logs in again with the stored account
		LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		host.settle(1000);
		// Clearing the login flag after logging in acts as a new process: the next start must log
		// in again with the stored account.
		LogicMgr.getLoginLogic().setLogin(false); // a new process has not logged in yet
		host.launch();
		host.settle(5000);
		// The relaunch logged in with the stored account, so the Me tab shows the user and the
		// exit button.
		assertTrue(LogicMgr.getLoginLogic().hasLoginNow());
		Activity me = tab(R.id.tab_setting);
		assertEquals("张三", text(me, R.id.user_name));
		assertEquals(View.GONE, me.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_exit_login).getVisibility());
	}

	@Test
	public void locatedCityChangeReachesEveryList() throws Exception {
		host.start();
		// Reset after start, so this launch does not go to the guide.
		NewHandLeadActivity.FIRST_LOGIN = false;
		host.launch();
		// the splash found no position; then the phone finds itself in 上海, and the movie tab asks
		locateAt(31.2304, 121.4737);
		host.settle(5000);
		Activity home = host.shown();
		Dialog ask = ShadowDialog.getLatestDialog();
		// A dialog asks about the new city; until it is confirmed the cinema tab still lists
		// Beijing's cinemas.
		assertTrue(ask.isShowing());
		Activity cinemas = tab(R.id.tab_cinema);
		assertTrue(rows(cinemas, R.id.howlonglist).contains("光影国际影城"));
		tab(R.id.tab_trends);
		// Confirming the dialog reloads every list: the trends tab shows a Shanghai bulletin, the
		// cinema tab Shanghai's two cinemas, and home the city's name and films.
		ask.findViewById(R.id.lorvenix_dialog_button1).performClick();
		host.settle(2000);
		assertTrue(AppHost.texts(host.current).contains("浦江影城新厅开业"));
		assertEquals(List.of("浦江影城", "星空影院"), rows(cinemas, R.id.howlonglist));
		assertEquals("上海", text(home, R.id.city));
		List<String> films = rows(home, R.id.pricelist);
		assertTrue(films.containsAll(List.of("星河远航", "雾都迷踪", "长安夜话")));
		// A film listed only in Beijing is no longer among the home films.
		assertFalse(films.contains("小熊回家"));
	}

	@Test
	public void locatedCitysShakePromotionIsOfferedAndOpensItsPage() throws Exception {
		host.start();
		NewHandLeadActivity.FIRST_LOGIN = false;
		host.launch();
		locateAt(39.9087, 116.4590);
		host.settle(5000);
		Dialog offer = ShadowDialog.getLatestDialog();
		// The offer dialog carries the promotion's text; its first button opens the guide page
		// with type y1y and stores true under the key y1y.
		assertEquals("每天三次机会", ((android.widget.TextView) offer.findViewById(R.id.lorvenix_dialog_info)).getText().toString());
		offer.findViewById(R.id.lorvenix_dialog_button1).performClick();
		assertTrue(host.settle(1000) instanceof cn.com.lorvenix.android.ui.GuideActivity);
		assertEquals("y1y", host.current.getIntent().getStringExtra("INTENT_KEY_TYPE"));
		assertEquals("true", cn.com.lorvenix.javacore.v11.common.LocalConfig.getString("y1y", ""));
	}

	@Test
	public void mainScreenOpensCinemasOnItsFlagAndAsksBeforeExit() throws Exception {
		host.start();
		host.open(new Intent(host.app(), MainGroupActivity.class).putExtra("flag", "cinemas"));
		assertTrue(host.shown() instanceof CinemaTabActivity);
		// The back key shows an exit dialog; its second button closes the dialog and the activity
		// keeps running.
		host.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.lorvenix_dialog_button2).performClick();
		assertFalse(exit.isShowing());
		assertFalse(host.current.isFinishing());
	}

	/** Clicks a tab of the main screen and returns the activity it shows. */
	private Activity tab(int id) throws Exception {
		host.current.findViewById(id).performClick();
		// Waits 2 s for the tab to load, then returns the activity the main screen now shows.
		host.settle(2000);
		return host.shown();
	}

	private void locateAt(double lat, double lon) {
		// Uses the network provider, so the fix is set there and not on GPS as CinemaTest does.
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		at.setLatitude(lat);
		at.setLongitude(lon);
		LocationManager manager = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The films or cinemas a list holds, without its section rows. */
	private static List<String> rows(Activity a, int listId) {
		View view = a.findViewById(listId);
		// Some lists are wrapped in a pull-to-refresh view and others are plain lists; both give
		// the inner ListView.
		android.widget.ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (android.widget.ListView) view;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Section rows are skipped: films with id -999 and cinemas whose id is null or empty.
			if (item instanceof FilmInfo && !"-999".equals(((FilmInfo) item).getmId())) {
				rows.add(((FilmInfo) item).getmTitle());
			} else if (item instanceof CinemaInfo && !"".equals(AndroidUtil.null2empty(((CinemaInfo) item).getmId()))) {
				rows.add(((CinemaInfo) item).getmName());
			}
		}
		return rows;
	}
}
