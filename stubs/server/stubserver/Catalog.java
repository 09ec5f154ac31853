/*
 * Stand-in for the app's HTTP server: the start-up calls (position, activities, notices,
 * bulletins, films, cinemas, action log). Request fields are those RequestWrapperJson builds;
 * answers carry the fields LoginLogic, OffLineLogic, MovieListLogic, CinemaLogic and their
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

final class Catalog {
	/** 取不到坐标 */
	static final int NO_POSITION = 30011;

	private final Store mStore;

	Catalog(Store store) {
		mStore = store;
	}

	/** gps_agpsdata：east_longitude, northern_latitude；答复最近的城区 city, district, address */
	Object position(Protocol.Call call) throws JSONException {
		double lon = number(call.get("east_longitude"));
		double lat = number(call.get("northern_latitude"));
		if (Double.isNaN(lon) || Double.isNaN(lat)) {
			return Protocol.fail(NO_POSITION, "无法定位");
		}
		JSONObject bestCity = null;
		JSONObject best = null;
		for (JSONObject city : mStore.table("cities")) {
			JSONArray districts = city.getJSONArray("districts");
			for (int i = 0; i < districts.length(); i++) {
				JSONObject district = districts.getJSONObject(i);
				if (best == null || km(lat, lon, district) < km(lat, lon, best)) {
					best = district;
					bestCity = city;
				}
			}
		}
		String city = bestCity.getString("name");
		String district = best.getString("name");
		return Protocol.ok().put("city", city).put("district", district).put("address", city + district);
	}

	/** getShakeJoyList：user_id, city；答复 eventlist（parseActivities） */
	Object events(Protocol.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject event : mStore.table("events")) {
			if (inCity(event, call.get("city"))) {
				list.put(without(event, "city"));
			}
		}
		return Protocol.ok().put("eventlist", list);
	}

	/**
	 * offlineNotice：userid, password（可无）, lastmessId, offset, limit；答复 lastmessId 之后的
	 * noticelist（parseOffline）和轮询间隔 interval、interval_offline（分钟）。
	 * user_id 为空的通知发给所有人，其余只发给本人（带密码时须对得上）。
	 */
	Object offline(Protocol.Call call) throws JSONException {
		String userId = call.get("userid");
		JSONObject user = mStore.find("users", "user_id", userId);
		boolean self = user != null && (!call.json.has("password")
				|| Store.md5(call.get("password")).equals(user.optString("password")));
		long last = (long) number(call.get("lastmessId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject notice : mStore.table("notices")) {
			String to = notice.optString("user_id");
			if (notice.getLong("messageid") > last && ("".equals(to) || self && to.equals(userId))) {
				found.add(without(notice, "user_id"));
			}
		}
		Collections.sort(found, byLong("messageid", false));
		return Protocol.ok().put("interval", "5").put("interval_offline", "30")
				.put("noticelist", new JSONArray(page(found, (int) number(call.get("offset")), (int) number(call.get("limit")))));
	}

	/**
	 * bulletins：startId, limit, direction, city；新的在前。increment 取 startId 之后更新的
	 * （startId 为 0 时取最新一页），decrement 取 startId 之前更早的。答复 bulletins（parseLorveNixBulletin）。
	 */
	Object bulletins(Protocol.Call call) throws JSONException {
		long start = (long) number(call.get("startId"));
		boolean older = "decrement".equals(call.get("direction"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject bulletin : mStore.table("bulletins")) {
			long id = bulletin.getLong("messageid");
			if (inCity(bulletin, call.get("city")) && (older ? id < start : id > start)) {
				found.add(bulletin);
			}
		}
		Collections.sort(found, byLong("messageid", true));
		JSONArray list = new JSONArray();
		for (JSONObject bulletin : page(found, 0, (int) number(call.get("limit")))) {
			list.put(new JSONObject().put("messageid", bulletin.getString("messageid"))
					.put("datetime", Store.day(bulletin.getInt("day")) + " " + bulletin.getString("time"))
					.put("details", bulletin.getJSONArray("details")));
		}
		return Protocol.ok().put("bulletins", list);
	}

	/** playing：cityName, startId, limit, version；该城今天起有场次的已上映影片，场次多的在前 */
	Object playing(Protocol.Call call) throws JSONException {
		String city = call.get("cityName");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject film : mStore.table("films")) {
			if (film.getInt("opens") <= 0 && shows(city, null, film.getString("fid")).size() > 0) {
				found.add(film(film, city));
			}
		}
		Collections.sort(found, byLong("totaltimesnum", true));
		return films(found, call);
	}

	/** showhotplay：cityName, startId, limit, version；即将上映的影片，先上映的在前 */
	Object comingSoon(Protocol.Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> rows = new ArrayList<JSONObject>(mStore.table("films"));
		Collections.sort(rows, byLong("opens", false));
		for (JSONObject film : rows) {
			if (film.getInt("opens") > 0) {
				found.add(film(film, call.get("cityName")));
			}
		}
		return films(found, call);
	}

	/** 答复 movielist（parseFilm）、movieState（各影片的 movieState，按出现顺序）、version */
	private JSONObject films(List<JSONObject> found, Protocol.Call call) throws JSONException {
		List<JSONObject> films = page(found, (int) number(call.get("startId")), (int) number(call.get("limit")));
		Set<String> states = new LinkedHashSet<String>();
		for (JSONObject film : films) {
			if (!"".equals(film.optString("movieState"))) {
				states.add(film.getString("movieState"));
			}
		}
		JSONArray stateList = new JSONArray();
		for (String state : states) {
			stateList.put(new JSONObject().put("stateName", state));
		}
		return Protocol.ok().put("version", Store.day(0)).put("movieState", stateList).put("movielist", new JSONArray(films));
	}

	/**
	 * 一部影片在该城的答复（列表和详情共用）：种子字段加上映日期、距上映天数（"N天后上映"）、最低票价、
	 * 今天的影院数和场次数、评论数（不含回复），想看人数和评分含用户写入的，actorNum 为主演人数，主演以 " /" 隔开
	 */
	JSONObject film(JSONObject film, String city) throws JSONException {
		String fid = film.getString("fid");
		int opens = film.getInt("opens");
		List<JSONObject> shows = shows(city, null, fid);
		Set<String> cinemas = new LinkedHashSet<String>();
		int today = 0;
		for (JSONObject show : shows) {
			if (show.getInt("day") == 0) {
				cinemas.add(show.getString("cinemaId"));
				today++;
			}
		}
		int comments = 0;
		for (JSONObject comment : mStore.table("comments")) {
			comments += fid.equals(comment.optString("fid")) && "0".equals(comment.optString("pId")) ? 1 : 0;
		}
		int times = film.optInt("scoretimes");
		double sum = film.optDouble("score", 0) * times;
		for (JSONObject score : mStore.table("scores")) {
			if (fid.equals(score.optString("fid"))) {
				sum += score.getDouble("score") * 20;
				times++;
			}
		}
		String[] names = names(film);
		return without(film, "opens").put("playdate", Store.day(opens))
				.put("show_time_format", Store.day(opens) + "上映")
				.put("distanceDay", opens > 0 ? opens + "天后上映" : "")
				.put("ticketprice", lowest(shows, "price"))
				.put("playcinemanum", String.valueOf(cinemas.size()))
				.put("totaltimesnum", String.valueOf(today))
				.put("comment_count", String.valueOf(comments))
				.put("currentfans", String.valueOf(film.optInt("currentfans") + mStore.count("likes", "fid", fid)))
				.put("scoretimes", String.valueOf(times)).put("score", String.valueOf(times == 0 ? 0 : Math.round(sum / times)))
				.put("mainplayer", String.join(" /", names)).put("actorNum", String.valueOf(names.length));
	}

	/** 种子里的主演名单，以空格分开 */
	static String[] names(JSONObject film) {
		String players = film.optString("mainplayer").trim();
		return "".equals(players) ? new String[0] : players.split("\\s+");
	}

	/**
	 * cinemalist：areaName, lon, lat；答复 cinemas{城区: [影院]}（parseCinemaByArea）和 advert。
	 * 有坐标时各区内按距离（千米）排，否则按最低票价排。
	 */
	Object cinemas(Protocol.Call call) throws JSONException {
		String city = call.get("areaName");
		final double lon = number(call.get("lon"));
		final double lat = number(call.get("lat"));
		final boolean located = !Double.isNaN(lon) && !Double.isNaN(lat);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject cinema : mStore.table("cinemas")) {
			if (cinema.getString("city").equals(city)) {
				List<JSONObject> shows = shows(city, cinema.getString("cinemaId"), null);
				Set<String> films = new LinkedHashSet<String>();
				int today = 0;
				for (JSONObject show : shows) {
					if (show.getInt("day") == 0) {
						films.add(show.getString("fid"));
						today++;
					}
				}
				found.add(without(cinema, "city")
						.put("distance", located ? String.format(Locale.US, "%.2f", km(lat, lon, cinema)) : "")
						.put("playMovieNum", String.valueOf(films.size()))
						.put("playTimes", String.valueOf(today))
						.put("ticketCount", String.valueOf(mStore.count("tickets", "cinemaId", cinema.getString("cinemaId"))))
						.put("lowPrice", lowest(shows, "price"))
						.put("couponPrice", lowest(shows, "couponPrice")));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String key = located ? "distance" : "lowPrice";
				return Double.compare(number(a.optString(key)), number(b.optString(key)));
			}
		});
		JSONObject areas = new JSONObject();
		for (JSONObject cinema : found) {
			String area = cinema.getString("area");
			if (!areas.has(area)) {
				areas.put(area, new JSONArray());
			}
			areas.getJSONArray(area).put(cinema);
		}
		JSONObject cityRow = mStore.find("cities", "name", city);
		return Protocol.ok().put("advert", cityRow == null ? "" : cityRow.optString("advert")).put("cinemas", areas);
	}

	/** logActions（gzip）：user{user_id, …}, action[{action, start, isp, desc}]；每条记入 actions 表 */
	Object logActions(Protocol.Call call) throws JSONException {
		JSONObject user = call.json.getJSONObject("user");
		JSONArray actions = call.json.getJSONArray("action");
		for (int i = 0; i < actions.length(); i++) {
			JSONObject action = actions.getJSONObject(i);
			mStore.table("actions").add(new JSONObject(action.toString())
					.put("user_id", user.optString("user_id")).put("city", user.optString("city")));
		}
		return Protocol.ok();
	}

	/** 该城（或该影院、该影片）今天起的场次；cinemaId、fid 为 null 时不限 */
	private List<JSONObject> shows(String city, String cinemaId, String fid) throws JSONException {
		List<JSONObject> shows = new ArrayList<JSONObject>();
		for (JSONObject show : mStore.table("showtimes")) {
			JSONObject cinema = mStore.find("cinemas", "cinemaId", show.getString("cinemaId"));
			if (show.getInt("day") >= 0 && cinema.getString("city").equals(city)
					&& (cinemaId == null || cinemaId.equals(show.getString("cinemaId")))
					&& (fid == null || fid.equals(show.getString("fid")))) {
				shows.add(show);
			}
		}
		return shows;
	}

	private static String lowest(List<JSONObject> shows, String key) {
		double low = Double.NaN;
		for (JSONObject show : shows) {
			double price = number(show.optString(key));
			if (Double.isNaN(low) || price < low) {
				low = price;
			}
		}
		return Double.isNaN(low) ? "" : String.valueOf((int) low);
	}

	/** 行的城市为空表示各城都有 */
	private static boolean inCity(JSONObject row, String city) {
		return "".equals(row.optString("city")) || row.optString("city").equals(city);
	}

	private static JSONObject without(JSONObject row, String key) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove(key);
		return copy;
	}

	private static List<JSONObject> page(List<JSONObject> rows, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), rows.size());
		int to = limit > 0 ? Math.min(from + limit, rows.size()) : rows.size();
		return rows.subList(from, to);
	}

	private static Comparator<JSONObject> byLong(final String key, final boolean descending) {
		return new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int order = Double.compare(number(a.optString(key)), number(b.optString(key)));
				return descending ? -order : order;
			}
		};
	}

	/** 数字文本，空或不是数字为 NaN */
	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** 两点间的球面距离（千米）；to 带 latitude、longitude */
	static double km(double lat, double lon, JSONObject to) {
		double lat2 = Math.toRadians(number(to.optString("latitude")));
		double lat1 = Math.toRadians(lat);
		double dLon = Math.toRadians(number(to.optString("longitude")) - lon);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
