/*
 * Stand-in for the app's HTTP server: one cinema and what is on near it (the cinemas showing a
 * movie, a cinema's details, showtimes and ticket offers, the city's fast-buy tickets, discounts
 * at shops near a cinema and claiming one with a bank card). Request fields are those
 * RequestWrapperJson builds for CinemaLogic and DiscountLogic; answers carry the fields their
 * RequestParserJson methods read, computed from the store.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Cinemas {
	/** 银行卡不参与该优惠（DiscountLogic 对 20001 只提示） */
	static final int WRONG_CARD = 20001;
	/** 该卡已领取过该优惠 */
	static final int CLAIMED = 20002;
	/** 没有该优惠或该用户 */
	static final int NO_SUCH = 30021;
	/** 影院详情页直接列出的优惠：离影院这么近的商家（千米） */
	private static final double AT_CINEMA_KM = 1;
	/** 影院周边：离影院这么近的商家（千米） */
	private static final double NEAR_KM = 3;
	/** getTicketByTheatreid2、buyTicket 答复中的票券分类，即 tickets 表的 kind */
	private static final String[] KINDS = { "coupons", "taoyingTicks", "wrCoupons", "groupPurchase" };

	private final Store mStore;

	Cinemas(Store store) {
		mStore = store;
	}

	/**
	 * nearCinemaNew：movieId, area（城市）, date, latitude, longitude；答复该城当天放映该片的影院
	 * cinemas（parseCinemaInfo2，每家带该片当天的场次 showTime），有坐标时近的在前，否则按最低票价；
	 * 另有 advert。
	 */
	Object playingCinemas(Protocol.Call call) throws JSONException {
		String city = call.get("area");
		String fid = call.get("movieId");
		int day = day(call.get("date"));
		final double lat = Catalog.number(call.get("latitude"));
		final double lon = Catalog.number(call.get("longitude"));
		final boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject cinema : mStore.table("cinemas")) {
			List<JSONObject> shows = shows(cinema.getString("cinemaId"), fid, day);
			if (cinema.getString("city").equals(city) && shows.size() > 0) {
				JSONArray times = new JSONArray();
				for (JSONObject show : shows) {
					times.put(new JSONObject().put("showTime", show.getString("showTime"))
							.put("version", show.getString("version")).put("price", show.getString("price")));
				}
				found.add(cinema(cinema, lat, lon).put("district", cinema.getString("area"))
						.put("cinemaPhoto", cinema.optString("image"))
						.put("playMovieNum", String.valueOf(films(cinema.getString("cinemaId"), day).size()))
						.put("playTimes", String.valueOf(shows.size()))
						.put("remainingShow", String.valueOf(shows.size()))
						.put("price", lowest(shows, "price")).put("lowPrice", lowest(shows, "price"))
						.put("couponPrice", lowest(shows, "couponPrice")).put("showTime", times));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String key = located ? "distance" : "lowPrice";
				return Double.compare(Catalog.number(a.optString(key)), Catalog.number(b.optString(key)));
			}
		});
		JSONObject cityRow = mStore.find("cities", "name", city);
		return Protocol.ok().put("advert", cityRow == null ? "" : cityRow.optString("advert"))
				.put("cinemas", new JSONArray(found));
	}

	/**
	 * cinemaDetail：cinemaId, latitude, longitude；答复 cinema（parseCinemaDetails）：距请求位置的
	 * distance、今天的场次数、1 千米内商家的优惠 discountlist 和 3 千米内的优惠数 roundDiscountNum。
	 */
	Object detail(Protocol.Call call) throws JSONException {
		JSONObject cinema = mStore.find("cinemas", "cinemaId", call.get("cinemaId"));
		if (cinema == null) {
			return Protocol.fail(NO_SUCH, "没有该影院");
		}
		String id = cinema.getString("cinemaId");
		JSONArray atCinema = new JSONArray();
		for (JSONObject discount : near(cinema, AT_CINEMA_KM)) {
			atCinema.put(discount);
		}
		List<JSONObject> today = shows(id, null, 0);
		JSONObject answer = cinema(cinema, Catalog.number(call.get("latitude")), Catalog.number(call.get("longitude")))
				.put("playMovieNum", String.valueOf(films(id, 0).size()))
				.put("playTimes", String.valueOf(today.size())).put("remainingShow", String.valueOf(today.size()))
				.put("lowPrice", lowest(today, "price")).put("discountlist", atCinema)
				.put("roundDiscountNum", String.valueOf(near(cinema, NEAR_KM).size()));
		return Protocol.ok().put("cinema", answer);
	}

	/**
	 * getShowTimeBytheatreId：cinemaId, date（yyyy-MM-dd）, movieId（可无）；答复当天在该影院放映的
	 * 影片 showlist（parseMoviePlaying，各带当天场次 showTimeLine，按时间排）和影院的
	 * carPark、discount、ticketCount、route。
	 */
	Object showtimes(Protocol.Call call) throws JSONException {
		JSONObject cinema = mStore.find("cinemas", "cinemaId", call.get("cinemaId"));
		if (cinema == null) {
			return Protocol.fail(NO_SUCH, "没有该影院");
		}
		String id = cinema.getString("cinemaId");
		int day = day(call.get("date"));
		JSONArray list = new JSONArray();
		for (String fid : films(id, day)) {
			JSONObject film = mStore.find("films", "fid", fid);
			if (film == null || !"".equals(call.get("movieId")) && !fid.equals(call.get("movieId"))) {
				continue;
			}
			List<JSONObject> shows = shows(id, fid, day);
			Collections.sort(shows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optString("showTime").compareTo(b.optString("showTime"));
				}
			});
			JSONArray line = new JSONArray();
			for (JSONObject show : shows) {
				line.put(new JSONObject().put("showTime", show.getString("showTime")).put("hall", show.getString("hall"))
						.put("version", show.getString("version")).put("price", show.getString("price")));
			}
			double score = Catalog.number(film.optString("score"));
			list.put(new JSONObject().put("movieId", fid).put("movieName", film.getString("playname"))
					.put("grade", Double.isNaN(score) ? "0" : String.valueOf(score / 10))
					.put("scoreCount", film.optString("scoretimes")).put("director", film.optString("director"))
					.put("showTime", Store.day(film.getInt("opens"))).put("movieType", film.optString("type"))
					.put("image", film.optString("displayimage")).put("timeLen", film.optString("timelong"))
					.put("ticketprice", lowest(shows, "price")).put("showTimeLine", line));
		}
		return Protocol.ok().put("carPark", cinema.optString("carPark")).put("discount", cinema.optString("notelist"))
				.put("ticketCount", String.valueOf(mStore.count("tickets", "cinemaId", id)))
				.put("route", cinema.optString("route")).put("showlist", list);
	}

	/** getTicketByTheatreid2：theatreId；答复该影院的票券，按分类 coupons、taoyingTicks、wrCoupons、groupPurchase */
	Object tickets(Protocol.Call call) throws JSONException {
		return offers(call.get("theatreId"), null);
	}

	/** buyTicket：city；答复该城各影院的票券，分类同上（parseTicketInfo） */
	Object fastBuy(Protocol.Call call) throws JSONException {
		return offers(null, call.get("city"));
	}

	private JSONObject offers(String cinemaId, String city) throws JSONException {
		JSONObject answer = Protocol.ok();
		for (String kind : KINDS) {
			answer.put(kind, new JSONArray());
		}
		for (JSONObject ticket : mStore.table("tickets")) {
			JSONObject cinema = mStore.find("cinemas", "cinemaId", ticket.getString("cinemaId"));
			if (cinema != null && (cinema.getString("cinemaId").equals(cinemaId) || cinema.getString("city").equals(city))) {
				answer.getJSONArray(ticket.getString("kind")).put(without(ticket, "kind")
						.put("theatreId", cinema.getString("cinemaId")).put("theaterName", cinema.getString("cinemaName"))
						.put("cinema_id", cinema.getString("cinemaId")));
			}
		}
		return answer;
	}

	/**
	 * discountList：cinemaId, startId（已列出的条数）, limit；答复影院 3 千米内商家的优惠
	 * discountList（parseDiscount），距影院近的在前，每页 limit 条。
	 */
	Object nearDiscounts(Protocol.Call call) throws JSONException {
		JSONObject cinema = mStore.find("cinemas", "cinemaId", call.get("cinemaId"));
		if (cinema == null) {
			return Protocol.fail(NO_SUCH, "没有该影院");
		}
		return Protocol.ok().put("discountList", new JSONArray(page(near(cinema, NEAR_KM), call)));
	}

	/**
	 * otherShopList：discountId, shopId, startId, limit；答复同一优惠的其他门店 discountList，
	 * 离该门店近的在前，每页 limit 条。
	 */
	Object otherShops(Protocol.Call call) throws JSONException {
		JSONObject from = shop(call.get("discountId"), call.get("shopId"));
		if (from == null) {
			return Protocol.fail(NO_SUCH, "没有该优惠");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("discounts")) {
			if (row.getString("discountId").equals(from.getString("discountId")) && row != from) {
				found.add(discount(row, Catalog.number(from.optString("latitude")), Catalog.number(from.optString("longitude"))));
			}
		}
		Collections.sort(found, BY_DISTANCE);
		return Protocol.ok().put("discountList", new JSONArray(page(found, call)));
	}

	/** discountDetail：discountId, shopId；答复 discount（parseDiscount），带其他门店数 otherShopNum */
	Object discountDetail(Protocol.Call call) throws JSONException {
		JSONObject row = shop(call.get("discountId"), call.get("shopId"));
		if (row == null) {
			return Protocol.fail(NO_SUCH, "没有该优惠");
		}
		return Protocol.ok().put("discount", discount(row, Double.NaN, Double.NaN));
	}

	/**
	 * bundBankCard：discountId, shopId, userId, bankCard, phoneNum；卡号须以该优惠的 bankCard
	 * 开头，同一张卡只能领一次。领到的记入 claims 表，答复的 return_desc 为领取提示。
	 */
	Object claim(Protocol.Call call) throws JSONException {
		JSONObject row = shop(call.get("discountId"), call.get("shopId"));
		String card = call.get("bankCard");
		if (row == null || mStore.find("users", "user_id", call.get("userId")) == null) {
			return Protocol.fail(NO_SUCH, "没有该优惠或用户");
		}
		if (!card.startsWith(row.getString("bankCard"))) {
			return Protocol.fail(WRONG_CARD, "该银行卡不参与此优惠");
		}
		for (JSONObject claim : mStore.table("claims")) {
			if (claim.getString("discountId").equals(row.getString("discountId")) && claim.getString("bankCard").equals(card)) {
				return Protocol.fail(CLAIMED, "该银行卡已领取过此优惠");
			}
		}
		mStore.table("claims").add(new JSONObject().put("discountId", row.getString("discountId"))
				.put("shopId", row.getString("shopId")).put("userId", call.get("userId"))
				.put("bankCard", card).put("phoneNum", call.get("phoneNum")));
		return Protocol.fail(Protocol.OK, "在" + row.getString("name") + "刷该卡消费即享：" + row.getString("desc"));
	}

	/** 影院行的公共字段，distance 为距 lat、lon 的千米数（无坐标时为空） */
	private JSONObject cinema(JSONObject cinema, double lat, double lon) throws JSONException {
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
		return without(cinema, "city").put("distance", located ? String.format(Locale.US, "%.2f", Catalog.km(lat, lon, cinema)) : "")
				.put("ticketCount", String.valueOf(mStore.count("tickets", "cinemaId", cinema.getString("cinemaId"))));
	}

	/** 影院 km 千米内商家的优惠，近的在前，distance 为距影院的千米数 */
	private List<JSONObject> near(JSONObject cinema, double km) throws JSONException {
		double lat = Catalog.number(cinema.optString("latitude"));
		double lon = Catalog.number(cinema.optString("longitude"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("discounts")) {
			if (Catalog.km(lat, lon, row) <= km) {
				found.add(discount(row, lat, lon));
			}
		}
		Collections.sort(found, BY_DISTANCE);
		return found;
	}

	private static final Comparator<JSONObject> BY_DISTANCE = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			return Double.compare(Catalog.number(a.optString("distance")), Catalog.number(b.optString("distance")));
		}
	};

	private JSONObject discount(JSONObject row, double lat, double lon) throws JSONException {
		int others = -1;
		for (JSONObject other : mStore.table("discounts")) {
			others += other.getString("discountId").equals(row.getString("discountId")) ? 1 : 0;
		}
		return new JSONObject(row.toString()).put("otherShopNum", String.valueOf(others))
				.put("distance", Double.isNaN(lat) ? "" : String.format(Locale.US, "%.2f", Catalog.km(lat, lon, row)));
	}

	private JSONObject shop(String discountId, String shopId) {
		for (JSONObject row : mStore.table("discounts")) {
			if (row.optString("discountId").equals(discountId) && row.optString("shopId").equals(shopId)) {
				return row;
			}
		}
		return null;
	}

	/** 该影院 day 天（相对今天）的场次；fid 为 null 时不限影片 */
	private List<JSONObject> shows(String cinemaId, String fid, int day) throws JSONException {
		List<JSONObject> shows = new ArrayList<JSONObject>();
		for (JSONObject show : mStore.table("showtimes")) {
			if (show.getString("cinemaId").equals(cinemaId) && show.getInt("day") == day
					&& (fid == null || fid.equals(show.getString("fid")))) {
				shows.add(show);
			}
		}
		return shows;
	}

	/** 该影院 day 天放映的影片 id，按种子顺序 */
	private Set<String> films(String cinemaId, int day) throws JSONException {
		Set<String> films = new LinkedHashSet<String>();
		for (JSONObject show : shows(cinemaId, null, day)) {
			films.add(show.getString("fid"));
		}
		return films;
	}

	/** yyyy-MM-dd 相对今天的天数；不在前后 60 天内为 Integer.MIN_VALUE */
	private static int day(String date) {
		for (int i = -60; i <= 60; i++) {
			if (Store.day(i).equals(date)) {
				return i;
			}
		}
		return Integer.MIN_VALUE;
	}

	private static List<JSONObject> page(List<JSONObject> rows, Protocol.Call call) {
		int from = Math.min(Math.max((int) Catalog.number(call.get("startId")), 0), rows.size());
		int limit = (int) Catalog.number(call.get("limit"));
		return rows.subList(from, limit > 0 ? Math.min(from + limit, rows.size()) : rows.size());
	}

	private static String lowest(List<JSONObject> shows, String key) {
		double low = Double.NaN;
		for (JSONObject show : shows) {
			double price = Catalog.number(show.optString(key));
			if (Double.isNaN(low) || price < low) {
				low = price;
			}
		}
		return Double.isNaN(low) ? "" : String.valueOf((int) low);
	}

	private static JSONObject without(JSONObject row, String key) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove(key);
		return copy;
	}
}
