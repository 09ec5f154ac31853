/*
 * Drives the app's cinema screens under Robolectric against the stub server and checks what each
 * list, page and dialog shows or starts. Every test gets a fresh AppHost with the phone's last GPS
 * fix set at cinema 102, so distance orders and distance texts are measured from there. Each test
 * opens an activity with the same extras the app puts on its intents, lets queued work run with
 * host.settle, then reads rows back through the list, names, points and texts helpers. Taps on
 * list rows go through click, which only finds rows that are laid out, so some tests need a tall
 * screen or must expand a group first.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ActivityLocationDetail;
import cn.com.lorvenix.android.ui.BundDiscountActivity;
import cn.com.lorvenix.android.ui.CiemaSearchActivity;
import cn.com.lorvenix.android.ui.CinemaInfoActivity;
import cn.com.lorvenix.android.ui.CinemaListActivity;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.CurrentLocationActivity;
import cn.com.lorvenix.android.ui.DiscountDetailActivity;
import cn.com.lorvenix.android.ui.FastBuyTicketActivity;
import cn.com.lorvenix.android.ui.OtherShopListActivity;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.android.ui.PerimeterBusinessActivity;
import cn.com.lorvenix.android.ui.SelectCityActivity;
import cn.com.lorvenix.android.ui.SupCinemaShopActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

import stubserver.StubServer;

/**
 * Cinemas: the cinemas showing a movie, one cinema's page (offers, schedule, collect), search,
 * cities and regions, the cinema intro and map, nearby discounts and fast buying, each opened the
 * way the app opens it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaTest extends AppTest {
	/**
	 * Reopens activities and runs their queued work; it is rebuilt before each test so no activity
	 * carries over between tests.
	 */
	private AppHost host;

	@Before
	public void start() {
		host = new AppHost();
		// 星河电影城（102）门前
		Location at = new Location(LocationManager.GPS_PROVIDER);
		// These coordinates equal cinema 102's map point, so 102 is at zero distance and leads the
		// distance list.
		at.setLatitude(39.9335);
		at.setLongitude(116.4545);
		LocationManager manager = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
		// Set before any activity opens, so every distance the tests check is measured from this
		// fix.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
	}

	/** The movie details' buy button: its extras go on to CinemaListActivity. */
	private Activity movieCinemas() throws Exception {
		// Opens the cinema list for movie 1001 in its first state and first tab, then waits 1.5 s
		// for the stub server's answers to fill the lists.
		Activity list = host.open(new Intent(host.app(), CinemaListActivity.class).putExtra("movieId", "1001")
				.putExtra("movieTitle", "星河远航").putExtra("movieState", 1).putExtra("index", 0));
		host.settle(1500);
		return list;
	}

	/** The cinema list's item click. */
	private Activity cinemaPage(String cinemaId) throws Exception {
		// An empty movieId, day 0 and loading false match what the list's row click sends; the
		// activity that settle returns is the page.
		host.open(new Intent(host.app(), CinemaPlayDetailsActivity2.class).putExtra("cinemaId", cinemaId)
				.putExtra("movieId", "").putExtra("day", 0).putExtra("loading", false));
		return host.settle(1500);
	}

	@Test
	public void nearestCinemaComesFirstAndCheapestFirstByPrice() throws Exception {
		Activity list = movieCinemas();
		// Both lists open with the collection header, then a sort header; cinema 102 leads by
		// distance because the phone stands at it, and the cheapest cinema leads by price.
		assertEquals(List.of("收藏影院", "离我最近", "星河电影城", "光影国际影城", "银幕剧场"), names(list, R.id.howlonglist));
		assertEquals(List.of("收藏影院", "价格最低", "光影国际影城", "银幕剧场", "星河电影城"), names(list, R.id.pricelist));
	}

	@Test
	public void collectedCinemaIsListedFirst() throws Exception {
		Activity list = movieCinemas();
		// Opens cinema 101 the way the distance list's row click does.
		click(list(list, R.id.howlonglist), "光影国际影城");
		Activity page = host.settle(1500);
		assertTrue(page instanceof CinemaPlayDetailsActivity2);
		// The title's right button collects the page's cinema, which stores its id under this key
		// in LocalConfig.
		page.findViewById(R.id.right_title_button).performClick();
		assertEquals("101", LocalConfig.getString("collctionCinemaId", ""));
		// After collecting, 101 is listed under the collection header and again at its usual place
		// in the distance part.
		assertEquals(List.of("收藏影院", "光影国际影城", "离我最近", "星河电影城", "光影国际影城", "银幕剧场"),
				names(movieCinemas(), R.id.howlonglist));
		// A second click removes the collection, so the key holds an empty list again.
		page.findViewById(R.id.right_title_button).performClick();
		assertEquals("", LocalConfig.getString("collctionCinemaId", ""));
	}

	@Test
	public void collectionKeepsTheTenNewest() {
		// Reads the stored collection before the adds, so the adds start from what LocalConfig
		// already holds.
		LogicMgr.getCinemaLogic().getCollectionCinemaInfoFromCache();
		for (int id = 1; id <= 11; id++) {
			LogicMgr.getCinemaLogic().setCollectionCinemaInfo(String.valueOf(id));
		}
		// Eleven adds keep ten ids with the newest first: id 11 leads and id 1, the oldest, is
		// dropped.
		assertEquals("11,10,9,8,7,6,5,4,3,2", LocalConfig.getString("collctionCinemaId", ""));
	}

	@Test
	public void cinemaPageListsItsOffersHelpBuyFirstByPrice() throws Exception {
		movieCinemas();
		Activity page = cinemaPage("101");
		// The offers list is a pull-to-refresh wrapper, so its rows come from the ListView inside
		// it.
		ListView offers = ((cn.com.lorvenix.android.ui.view.PullToRefreshListView) page.findViewById(R.id.comment_list))
				.getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < offers.getAdapter().getCount(); i++) {
			Object item = offers.getAdapter().getItem(i);
			// Only price rows are collected; section rows in the same adapter are skipped.
			if (item instanceof cn.com.lorvenix.android.logic.CinemaDiscount.PriceComparable) {
				titles.add(((cn.com.lorvenix.android.logic.CinemaDiscount.PriceComparable) item).getPrice());
			}
		}
		// The first three prices rise from 30 to 79 and the 28 after them belongs to a later
		// group, so the price sort stays inside each group.
		assertEquals(List.of("30", "35", "79", "28"), titles);
		click(offers, "会员通兑票");
		// The pay screen is not started; the shadow only returns the intent the click sent, and
		// its orderType is checked.
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("hyticket", pay.getStringExtra("orderType"));
	}

	@Test
	public void scheduleShowsTheChosenDaysShowtimes() throws Exception {
		movieCinemas();
		Activity page = cinemaPage("101");
		// Switches the page to the schedule and then to tomorrow; the settle lets tomorrow's
		// showtimes load.
		page.findViewById(R.id.time_line_tab).performClick();
		page.findViewById(R.id.tomorrow).performClick();
		host.settle(1500);
		List<String> shown = texts(page.findViewById(R.id.linearLayout_cinema_play_view));
		assertTrue(shown.toString(), shown.contains("15:00"));
		// 19:30 is not among tomorrow's showtimes, so its absence shows the list really changed to
		// the chosen day.
		assertFalse(shown.contains("19:30"));
	}

	@Test
	public void scheduleByTimeListsTomorrowsShowingsOfAllFilmsInTimeOrder() throws Exception {
		movieCinemas();
		Activity page = cinemaPage("101");
		page.findViewById(R.id.time_line_tab).performClick();
		page.findViewById(R.id.tomorrow).performClick();
		host.settle(1500);
		page.findViewById(R.id.order_by).performClick();
		// Polls for at most 50 settles of 100 ms, about 5 s, until the by-time list exists and
		// holds tomorrow's 15:00 row.
		for (int i = 0; i < 50 && (page.findViewById(R.id.cinema_play_listView) == null
				|| !texts(page.findViewById(R.id.cinema_play_listView)).contains("15:00")); i++) {
			host.settle(100);
		}
		List<String> shown = texts(page.findViewById(R.id.cinema_play_listView));
		List<String> rows = new ArrayList<String>();
		for (String t : shown) {
			// Keeps only times and the two film titles, so other labels in the rows do not change
			// the compared order.
			if (t.matches("\\d\\d:\\d\\d|长安夜话|星河远航")) {
				rows.add(t);
			}
		}
		// By time the 13:20 showing of one film comes before the 15:00 showing of the other, each
		// time followed by its film's title.
		assertEquals(shown.toString(), List.of("13:20", "长安夜话", "15:00", "星河远航"), rows);
		// Switching back removes the by-time list; the loop waits until it is gone, then 500 ms
		// more for the per-film view to be built.
		page.findViewById(R.id.order_by).performClick();
		for (int i = 0; i < 50 && page.findViewById(R.id.cinema_play_listView) != null; i++) {
			host.settle(100);
		}
		host.settle(500);
		shown = texts(page.findViewById(R.id.linearLayout_cinema_play_view));
		// Back in the per-film view only the page's film is listed, so the other film's 13:20 is
		// gone.
		assertTrue(shown.toString(), shown.contains("15:00") && !shown.contains("13:20"));
	}

	/**
	 * Points are sorted, so the order does not depend on the overlays' order; two equal points
	 * come from cinema 102 and the phone, which stand at the same spot.
	 */
	@Test
	public void mapPointsAndRouteAreLatitudeThenLongitude() throws Exception {
		// CinemaListActivity's map: the cinemas' markers and the phone's own place
		assertEquals(List.of("39.9087,116.4590", "39.9139,116.4108", "39.9335,116.4545", "39.9335,116.4545"), points(movieCinemas()));
		// a card's cinemas (CardOrderListActivity's sup_cinema_layout): a row opens the location page
		Activity places = host.open(new Intent(host.app(), SupCinemaShopActivity.class).putExtra("tabFlag", "cinema")
				.putExtra("fromCard", true).putExtra("ticketKind", "k101"));
		// tabFlag cinema, fromCard and the card's ticket kind are the extras the card's cinema row
		// sends.
		host.settle(1500);
		ViewPager pager = (ViewPager) places.findViewById(R.id.cinema_pager);
		// The first page of the pager holds the price list, and a row of it opens the location
		// page.
		click((ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.pricelist), "光影国际影城");
		Activity map = host.settle(500);
		assertTrue(String.valueOf(map), map instanceof ActivityLocationDetail);
		// the cinema's marker, its address tip at the map's centre, and the phone's own place
		assertEquals(List.of("39.9087,116.4590", "39.9087,116.4590", "39.9335,116.4545"), points(map));
		map.findViewById(R.id.right_title_button).performClick();
		// The route button starts a geo URI; the longitude is written as 116.459 because the
		// double's text drops the trailing zero of 116.4590.
		assertEquals("geo:39.9087,116.459", shadowOf(map).getNextStartedActivity().getData().toString());
	}

	@Test
	public void cinemaOpenedByLinkIsMeasuredFromThePhone() throws Exception {
		// Adds an orientation sensor, so the page has a sensor to listen to for the direction it
		// shows.
		SensorManager sensors = host.app().getSystemService(SensorManager.class);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		// The position is fetched before the page opens, so the page can measure from it at once.
		LogicMgr.getLoginLogic().getPostionByGPS(); // as StartActivity does
		host.settle(500);
		// GuideActivity's cinema link: only the cinema id, so the page asks cinemaDetail
		host.open(new Intent(host.app(), CinemaPlayDetailsActivity2.class).putExtra("cinemaId", "101").putExtra("movieId", ""));
		Activity page = host.settle(1500);
		// Before any sensor event only the distance is shown: the latitude gap of 0.0248 degrees
		// is about 2.76 km and the longitude gap of 0.0045 degrees about 0.38 km at this latitude,
		// which gives about 2.78 km.
		assertEquals("2.78千米", ((TextView) page.findViewById(R.id.distance)).getText().toString());
		// the cinema lies 172 degrees from the phone, a little east of due south
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 0, 0, 0 }).setTimestamp(System.nanoTime()).build());
		assertEquals("南 2.78千米", ((TextView) page.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void pinyinInitialsFindACinema() throws Exception {
		// Loads the city's cinema list first, so the search has cinemas to match.
		LogicMgr.getCinemaLogic().getMovieCinemaList();
		host.settle(1000);
		Activity search = host.open(new Intent(host.app(), CiemaSearchActivity.class));
		host.settle(500);
		((EditText) search.findViewById(R.id.search_editText)).setText("xhdy");
		host.settle(500);
		ListView list = (ListView) search.findViewById(R.id.cinema_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("星河电影城", ((CinemaInfo) list.getAdapter().getItem(0)).getmName());
	}

	@Test
	public void pickedCityReloadsTheFastBuyTickets() throws Exception {
		Activity fast = host.open(new Intent(host.app(), FastBuyTicketActivity.class));
		host.settle(1000);
		// The fast-buy list starts with Beijing's tickets, and this heading carries their count of
		// one.
		assertTrue(AppHost.texts(fast).contains("U联电影票（1）"));
		fast.findViewById(R.id.city_layout).performClick();
		Activity cities = host.settle(500);
		assertTrue(cities instanceof SelectCityActivity);
		ListView list = (ListView) cities.findViewById(R.id.listview_contact_merged);
		assertEquals("北京", ((CityInfo) list.getAdapter().getItem(1)).getCityName()); // the GPS row
		// Picking Shanghai goes back to the fast-buy screen, which reloads: the Shanghai ticket
		// source is shown and Beijing's heading is gone.
		click(list, "上海");
		host.settle(1000);
		List<String> shown = AppHost.texts(fast);
		assertTrue(shown.toString(), shown.contains("上海") && shown.contains("浦江票务"));
		assertFalse(shown.contains("U联电影票（1）"));
	}

	@Test
	public void fastBuyOrdersItsOwnTicketsAsHyticket() throws Exception {
		Activity fast = host.open(new Intent(host.app(), FastBuyTicketActivity.class));
		host.settle(1000);
		// The rows sit in the expandable list inside the pull-to-refresh wrapper.
		click(((cn.com.lorvenix.android.ui.view.PullToRefreshExpandableListView) fast.findViewById(R.id.fast_buy_ticket_listView))
				.getRefreshableView(), "会员通兑票");
		assertEquals("hyticket", shadowOf(fast).getNextStartedActivity().getStringExtra("orderType"));
	}

	@Test
	public void settingRegionComesBackAs201() throws Exception {
		Activity regions = host.open(new Intent(host.app(), CurrentLocationActivity.class).putExtra("flag", "setting"));
		ExpandableListView list = (ExpandableListView) regions.findViewById(R.id.current_location_select_city);
		// The third group is expanded and laid out before the click, because click only sees rows
		// that are shown.
		list.expandGroup(2);
		host.settle(200);
		click(list, "深圳");
		// Picking a city in setting mode ends with result code 201 and the region as province, a
		// space, then city.
		assertEquals(201, shadowOf(regions).getResultCode());
		assertEquals("广东 深圳", shadowOf(regions).getResultIntent().getStringExtra("region"));
	}

	@Test
	public void cinemaIntroLeadsToTheMapAndItsRoute() throws Exception {
		movieCinemas();
		Activity page = cinemaPage("101");
		// The score row opens the cinema intro, which must list address, phone, parking and subway
		// texts.
		page.findViewById(R.id.cinema_score_layout).performClick();
		Activity intro = host.settle(500);
		assertTrue(String.valueOf(intro), intro instanceof CinemaInfoActivity);
		assertTrue(AppHost.texts(intro).toString(), AppHost.texts(intro).containsAll(List.of("朝阳区建国路88号", "010-65550101", "有停车场，凭票免费2小时", "地铁1号线大望路站")));
		((View) intro.findViewById(R.id.cinema_address).getParent()).performClick();
		Activity map = host.settle(500);
		assertTrue(map instanceof ActivityLocationDetail);
		map.findViewById(R.id.right_title_button).performClick();
		String route = shadowOf(map).getNextStartedActivity().getData().toString();
		// Only the start and the two coordinates are checked, so the route's exact number text
		// does not matter.
		assertTrue(route, route.startsWith("geo:") && route.contains("39.9087") && route.contains("116.459"));
	}

	@Test
	public void nearbyDiscountsNearestFirstWithTheirOtherShops() throws Exception {
		// CinemaInfoFragment's round-shopping row (shown when AndroidUtil.isShowULian())
		Activity near = host.open(new Intent(host.app(), PerimeterBusinessActivity.class).putExtra("cinemaId", "101")
				.putExtra("movieTitle", "光影国际影城").putExtra("key_cinema_lat", "39.9087").putExtra("key_cinema_lon", "116.4590"));
		host.settle(1000);
		List<String> shown = AppHost.texts(near);
		// Shops are ordered by distance from the cinema point in the extras, and the fourth shop
		// is not in this list.
		assertTrue(shown.toString(), shown.indexOf("建国路咖啡馆") < shown.indexOf("大望路火锅")
				&& shown.indexOf("大望路火锅") < shown.indexOf("国贸咖啡馆") && !shown.contains("中关村咖啡馆"));
		click(((cn.com.lorvenix.android.ui.view.PullToRefreshListView) near.findViewById(R.id.business_list)).getRefreshableView(), "建国路咖啡馆");
		Activity detail = host.settle(1000);
		assertTrue(detail instanceof DiscountDetailActivity);
		assertTrue(AppHost.texts(detail).contains("凭当日电影票饮品8折"));
		detail.findViewById(R.id.layout_other).performClick();
		Activity others = host.settle(1000);
		assertTrue(others instanceof OtherShopListActivity);
		shown = AppHost.texts(others);
		// The discount's other-shops list does include the fourth shop, after the nearer one.
		assertTrue(shown.toString(), shown.indexOf("国贸咖啡馆") >= 0 && shown.indexOf("国贸咖啡馆") < shown.indexOf("中关村咖啡馆"));
	}

	@Test
	public void aBankCardClaimsADiscountOnce() throws Exception {
		// Logs in first, with the password sent as its MD5 hash.
		LogicMgr.getLoginLogic().loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		host.open(new Intent(host.app(), DiscountDetailActivity.class).putExtra("discountId", "9002").putExtra("shopId", "2"));
		Activity detail = host.settle(1000);
		detail.findViewById(R.id.get_discount).performClick();
		Activity bind = host.settle(500);
		assertTrue(bind instanceof BundDiscountActivity);
		((EditText) bind.findViewById(R.id.card_num)).setText("6222000011112222");
		((EditText) bind.findViewById(R.id.mobile_num)).setText("13800000001");
		bind.findViewById(R.id.submit_btn).performClick();
		host.settle(1000);
		// The stub server's store keeps each claim as one row, so its count and card number show
		// what the app sent.
		List<JSONObject> claims = StubServer.get().store().rows("claims");
		assertEquals(1, claims.size());
		assertEquals("6222000011112222", claims.get(0).getString("bankCard"));
		// A second submit with the same card is refused in an alert dialog and adds no row.
		bind.findViewById(R.id.submit_btn).performClick();
		host.settle(1000);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该银行卡已领取过此优惠", shadowOf(refused).getMessage().toString());
		assertEquals(1, StubServer.get().store().rows("claims").size());
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp") // a tall screen: every cinema row of the city is laid out
	public void cinemaTabCountsTodaysFilmsAndShowings() throws Exception {
		host.start();
		host.current.findViewById(R.id.tab_cinema).performClick();
		host.settle(2000);
		ListView list = list(host.shown(), R.id.howlonglist);
		// getChildCount covers only laid-out rows, which is why this test asks for a tall screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> row = texts(list.getChildAt(i));
			if (row.contains("长风影城")) {
				assertTrue(row.toString(), row.stream().anyMatch(t -> t.startsWith("今日上映1部，共1场")));
				// Returns at the first row holding the cinema; if no row holds it, the loop ends
				// and the test fails with the list's texts.
				return;
			}
		}
		throw new AssertionError("no 长风影城 in " + texts(list));
	}

	private static ListView list(Activity a, int id) {
		return ((cn.com.lorvenix.android.ui.view.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The places of the markers on an activity's map, "lat,lon" each, sorted. */
	private static List<String> points(Activity a) {
		List<String> points = new ArrayList<String>();
		// Only itemized overlays hold markers; for other overlays the loop condition is false and
		// they add nothing.
		for (Overlay overlay : ((MapView) a.findViewById(R.id.location_detail_map)).getOverlays()) {
			for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
				GeoPoint p = ((ItemizedOverlay<?>) overlay).getItem(i).getPoint();
				// Map points are integer microdegrees, so dividing by 1E6 gives degrees; Locale.US
				// keeps the decimal point a dot.
				points.add(String.format(Locale.US, "%.4f,%.4f", p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6));
			}
		}
		java.util.Collections.sort(points);
		return points;
	}

	/** The cinema names of a cinema list, title rows included. */
	private static List<String> names(Activity a, int id) {
		ListView list = list(a, id);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header rows are cinema items too, so their titles appear among the names.
			if (item instanceof CinemaInfo) {
				names.add(((CinemaInfo) item).getmName());
			}
		}
		return names;
	}

	/** Taps the shown row holding the text, as the list's item click. */
	private static void click(AdapterView<?> list, String text) {
		// Looks only through laid-out child rows, so a row scrolled off screen is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// getPositionForView gives the adapter position, which can differ from the child
				// index when the list has headers or is scrolled.
				list.performItemClick(row, list.getPositionForView(row), 0);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/**
	 * Collects the texts of the view and all its descendants depth first, in layout order, so the
	 * tests can check what is shown and in what order.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
