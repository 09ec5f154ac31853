/*
 * Stand-in for the app's HTTP server: a film's pages (details, my score, likes, film remarks and
 * their replies, ups, stills, trailers, actors, search and the film wish) and a cinema's reviews.
 * Request fields are those RequestWrapperJson (RequestWrapper's XML for the film wish) builds for
 * MovieListLogic, CommentLogic, ActorLogic, GroupPurchaseLogic and CinemaLogic; answers carry the
 * fields their RequestParserJson methods read, computed from the store. What a call writes
 * (scores, likes, remarks, ups, reviews, wishes, shares) is there for the next call.
 *
 * Stills, trailers and actors come from the film row: moviePicNum stills, movievediosNum trailers
 * (a small placeholder video under img/), one actor per name in mainplayer.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Movies {
	/** 影片不存在 */
	static final int NO_FILM = 30030;
	/** 用户不存在或未登录 */
	static final int NO_USER = 30031;
	/** 评论不存在 */
	static final int NO_REMARK = 30032;
	/** 评分、内容不合要求 */
	static final int BAD_INPUT = 30033;
	/** img/ 下的占位视频：只有 ftyp 头的 MP4 */
	static final byte[] VIDEO = { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' };

	private static final Pattern XML_FIELD = Pattern.compile("<(name|mainplayer|type|year)>([^<]*)</\\1>");

	private final Store mStore;
	private final Catalog mCatalog;

	Movies(Store store, Catalog catalog) {
		mStore = store;
		mCatalog = catalog;
	}

	/** onefilminfo：cityName, movieid；答复 movieinfo（parseFilm，字段同列表，见 Catalog.film） */
	Object film(Protocol.Call call) throws JSONException {
		JSONObject row = mStore.find("films", "fid", call.get("movieid"));
		return row == null ? Protocol.fail(NO_FILM, "影片不存在") : Protocol.ok().put("movieinfo", mCatalog.film(row, call.get("cityName")));
	}

	/** getMovieScoreByUser：userid, movieidList；答复 movieScore[{movieId, score}]，分数为 10 分制 */
	Object scores(Protocol.Call call) throws JSONException {
		JSONArray ids = call.json.optJSONArray("movieidList");
		JSONArray list = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject score = score(call.get("userid"), ids.optString(i));
			if (score != null) {
				list.put(new JSONObject().put("movieId", score.getString("fid")).put("score", String.valueOf(score.getDouble("score") * 2)));
			}
		}
		return Protocol.ok().put("movieScore", list);
	}

	/**
	 * summit-comment：movieReview{score（星，0–5）, movieId, pId, ppid, review, userId, userFrom}。
	 * 没有内容的是评分（同一用户对同一影片再评则改分）；有内容的 pId 为 0 时是评论，否则是对评论 pId 的回复。
	 */
	Object remark(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.optJSONObject("movieReview");
		if (sent == null || mStore.find("users", "user_id", sent.optString("userId")) == null) {
			return Protocol.fail(NO_USER, "请先登录");
		}
		String fid = sent.optString("movieId");
		String pid = String.valueOf(sent.optInt("pId"));
		String review = sent.optString("review").trim();
		double stars = sent.optDouble("score", 0);
		if (mStore.find("films", "fid", fid) == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		if (!"0".equals(pid) && remark(pid) == null) {
			return Protocol.fail(NO_REMARK, "评论不存在");
		}
		if ("".equals(review) ? !(stars > 0 && stars <= 5) || !"0".equals(pid) : review.length() > 400) {
			return Protocol.fail(BAD_INPUT, "评分或内容不合要求");
		}
		if (stars > 0 && "0".equals(pid)) {
			JSONObject score = score(sent.getString("userId"), fid);
			if (score == null) {
				score = new JSONObject().put("user_id", sent.getString("userId")).put("fid", fid);
				mStore.table("scores").add(score);
			}
			score.put("score", stars);
		}
		if (!"".equals(review)) {
			mStore.table("comments").add(new JSONObject().put("reviewId", nextId("comments", "reviewId")).put("fid", fid)
					.put("pId", pid).put("ppid", sent.optString("ppid")).put("user_id", sent.getString("userId"))
					.put("review", review).put("score", (int) (stars * 2)).put("userFrom", sent.optString("userFrom"))
					.put("addTime", now()).put("prop", 0).put("flag", "0"));
		}
		return Protocol.ok();
	}

	/**
	 * film-remark：movieId, pid（回复时）, limit, offset, lastReviewId；新的在前。带 lastReviewId 时
	 * 有比它新的才答复最新一页，否则为空；不带时按 offset 取一页。答复 data.reviews（parseCommentList）。
	 */
	Object remarks(Protocol.Call call) throws JSONException {
		List<JSONObject> found = remarks(call.get("movieId"), call.json.has("pid") ? call.get("pid") : "0");
		int offset = call.json.optInt("offset");
		String last = call.get("lastReviewId");
		if (!"".equals(last)) {
			offset = found.size() > 0 && found.get(0).getInt("reviewId") > Integer.parseInt(last) ? 0 : found.size();
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : page(found, offset, call.json.optInt("limit"))) {
			JSONObject user = mStore.find("users", "user_id", row.getString("user_id"));
			JSONObject film = mStore.find("films", "fid", row.getString("fid"));
			list.put(new JSONObject().put("reviewId", row.getInt("reviewId")).put("review", row.getString("review"))
					.put("addTime", row.getString("addTime")).put("movieId", row.getInt("fid")).put("pId", row.getInt("pId"))
					.put("userFrom", row.optString("userFrom")).put("score", row.optInt("score")).put("flag", row.optString("flag"))
					.put("prop", row.optInt("prop")).put("movieName", film.getString("playname"))
					.put("replyNum", String.valueOf(mStore.count("comments", "pId", row.getString("reviewId"))))
					.put("userId", row.getString("user_id")).put("userName", user.optString("user_name"))
					.put("nickName", user.optString("nick_name")).put("userPhoto", user.optString("portrait_url")));
		}
		return Protocol.ok().put("data", new JSONObject().put("reviews", list));
	}

	/** comment-up：reviewId；赞数加一 */
	Object up(Protocol.Call call) throws JSONException {
		JSONObject row = remark(call.get("reviewId"));
		if (row == null) {
			return Protocol.fail(NO_REMARK, "评论不存在");
		}
		row.put("prop", row.optInt("prop") + 1);
		return Protocol.ok();
	}

	/** summit-like：userId, movieId；已想看的不重复记 */
	Object like(Protocol.Call call) throws JSONException {
		String userId = call.get("userId");
		String fid = call.get("movieId");
		if (mStore.find("users", "user_id", userId) == null) {
			return Protocol.fail(NO_USER, "请先登录");
		}
		if (mStore.find("films", "fid", fid) == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		if (like(userId, fid) == null) {
			mStore.table("likes").add(new JSONObject().put("user_id", userId).put("fid", fid));
		}
		return Protocol.ok();
	}

	/** deletelike：userId, movieId */
	Object unlike(Protocol.Call call) {
		JSONObject like = like(call.get("userId"), call.get("movieId"));
		if (like == null) {
			return Protocol.fail(NO_FILM, "不在想看列表中");
		}
		mStore.table("likes").remove(like);
		return Protocol.ok();
	}

	/** selfliking：userId, area；答复 data.wantsee（parseFilmWantSee），先想看的在前 */
	Object likes(Protocol.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject like : rows("likes", "user_id", call.get("userId"))) {
			JSONObject f = mCatalog.film(mStore.find("films", "fid", like.getString("fid")), call.get("area"));
			list.put(new JSONObject().put("movieId", f.getString("fid")).put("movieName", f.getString("playname"))
					.put("director", f.getString("director")).put("actor", f.getString("mainplayer")).put("movieType", f.getString("type"))
					.put("timeLen", f.getString("timelong")).put("showTime", f.getString("show_time_format"))
					.put("description", f.getString("introduce")).put("grade", String.valueOf(f.getInt("score") / 10.0))
					.put("ticketprice", f.getString("ticketprice")).put("image", f.getString("displayimage"))
					.put("localshowCinemas", f.getString("playcinemanum")).put("outLine", f.getString("shortcomment"))
					.put("wantSee", f.getString("currentfans")).put("comment_count", f.getString("comment_count"))
					.put("moviePicNum", f.getString("moviePicNum")).put("movievediosNum", f.getString("movievediosNum"))
					.put("scoreCount", f.getString("scoretimes")).put("localshowCount", f.getString("totaltimesnum")));
		}
		return Protocol.ok().put("data", new JSONObject().put("wantsee", list));
	}

	/** getMoviePhoto：movieid, startId, limit；答复 tablist[{picUrlWhole, picUrlMini, movieid}] */
	Object photos(Protocol.Call call) throws JSONException {
		JSONObject row = mStore.find("films", "fid", call.get("movieid"));
		if (row == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 1; i <= row.optInt("moviePicNum"); i++) {
			String path = "photo/" + row.getString("fid") + "/" + i;
			found.add(new JSONObject().put("picUrlWhole", path + ".png").put("picUrlMini", path + "s.png").put("movieid", row.getString("fid")));
		}
		return Protocol.ok().put("tablist", new JSONArray(page(found, call.json.optInt("startId"), call.json.optInt("limit"))));
	}

	/** getMovieVedioById：movieId；答复 shortvedio[{id, url, icon, title, type, time}]，url 在 img/ 下 */
	Object videos(Protocol.Call call) throws JSONException {
		JSONObject row = mStore.find("films", "fid", call.get("movieId"));
		if (row == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		JSONArray list = new JSONArray();
		for (int i = 1; i <= row.optInt("movievediosNum"); i++) {
			String path = "video/" + row.getString("fid") + "/" + i;
			list.put(new JSONObject().put("id", row.getString("fid") + i).put("url", path + ".mp4").put("icon", path + ".png")
					.put("title", row.getString("playname") + " 预告片" + i).put("type", "mp4").put("time", "01:30"));
		}
		return Protocol.ok().put("shortvedio", list);
	}

	/** actorListByMovie：movieId, startId, limit；答复 actors[{actorId, actorName, actorPhoto}]，按 mainplayer 的顺序 */
	Object actors(Protocol.Call call) throws JSONException {
		JSONObject row = mStore.find("films", "fid", call.get("movieId"));
		if (row == null) {
			return Protocol.fail(NO_FILM, "影片不存在");
		}
		String[] names = Catalog.names(row);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < names.length; i++) {
			String id = row.getString("fid") + "0" + (i + 1);
			found.add(new JSONObject().put("actorId", id).put("actorName", names[i]).put("actorPhoto", "actor/" + id + ".png"));
		}
		return Protocol.ok().put("actors", new JSONArray(page(found, call.json.optInt("startId"), call.json.optInt("limit"))));
	}

	/** searchhotfilmtab：wordType；答复 data.searchWords[{wordId, word}] */
	Object words(Protocol.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject word : mStore.table("searchWords")) {
			list.put(new JSONObject().put("wordId", word.getString("wordId")).put("word", word.getString("word")));
		}
		return Protocol.ok().put("data", new JSONObject().put("searchWords", list));
	}

	/**
	 * search：cityName, searchname, startId, limit；片名、导演、主演含关键字的影片，find 为 Y。
	 * 一部都没有时 find 为 N，答复正在上映的影片供选。
	 */
	Object search(Protocol.Call call) throws JSONException {
		String key = call.get("searchname").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("films")) {
			if (!"".equals(key) && (row.getString("playname") + " " + row.getString("director") + " " + row.getString("mainplayer")).contains(key)) {
				found.add(row);
			}
		}
		boolean find = !found.isEmpty();
		for (JSONObject row : find ? new ArrayList<JSONObject>() : mStore.table("films")) {
			if (row.getInt("opens") <= 0) {
				found.add(row);
			}
		}
		return filmPage(found, call).put("find", find ? "Y" : "N");
	}

	/** search-tab：cityName, wordid, startId, limit；类型含该热词的影片 */
	Object searchTab(Protocol.Call call) throws JSONException {
		JSONObject word = mStore.find("searchWords", "wordId", call.get("wordid"));
		if (word == null) {
			return Protocol.fail(BAD_INPUT, "没有这个标签");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("films")) {
			if (row.getString("type").contains(word.getString("word"))) {
				found.add(row);
			}
		}
		return filmPage(found, call).put("find", "Y");
	}

	private JSONObject filmPage(List<JSONObject> found, Protocol.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject row : page(found, call.json.optInt("startId"), call.json.optInt("limit"))) {
			list.put(mCatalog.film(row, call.get("cityName")));
		}
		return Protocol.ok().put("movielist", list);
	}

	/** summituserwantfilm：RequestWrapper.submitMovie 的 XML（name, mainplayer, type, year）；片名不能为空，记入 wishes 表 */
	Object wish(Protocol.Call call) throws JSONException {
		JSONObject wish = new JSONObject();
		for (Matcher field = XML_FIELD.matcher(call.text); field.find();) {
			wish.put(field.group(1), field.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim());
		}
		if ("".equals(wish.optString("name"))) {
			return 400;
		}
		mStore.table("wishes").add(wish);
		return 200;
	}

	/**
	 * getCinemaReview：cinemaId, startId, limit, direction；新的在前。direction 为 increment 取比 startId
	 * 新的，decrement 取比它旧的，空为第一页。答复 cinemaComments（parseCinemaComments）和该影院的点评总数 count。
	 */
	Object cinemaReviews(Protocol.Call call) throws JSONException {
		String cinemaId = call.get("cinemaId");
		long start = call.json.optLong("startId");
		String direction = call.get("direction");
		List<JSONObject> all = rows("cinemaReviews", "cinemaId", cinemaId);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : all) {
			long id = row.getLong("id");
			if ("increment".equals(direction) ? id > start : !"decrement".equals(direction) || id < start) {
				found.add(row);
			}
		}
		Collections.sort(found, byId("id"));
		JSONArray list = new JSONArray();
		for (JSONObject row : page(found, 0, call.json.optInt("limit"))) {
			JSONObject user = mStore.find("users", "user_id", row.getString("userId"));
			list.put(new JSONObject(row.toString()).put("portrait", user == null ? "" : user.optString("portrait_url")));
		}
		return Protocol.ok().put("count", String.valueOf(all.size())).put("cinemaComments", list);
	}

	/** putCinemaReview：cinemaId, userId, userName, score（10 分制）, content */
	Object putCinemaReview(Protocol.Call call) throws JSONException {
		if (mStore.find("cinemas", "cinemaId", call.get("cinemaId")) == null) {
			return Protocol.fail(BAD_INPUT, "影院不存在");
		}
		JSONObject user = mStore.find("users", "user_id", call.get("userId"));
		if (user == null) {
			return Protocol.fail(NO_USER, "请先登录");
		}
		int score = call.json.optInt("score");
		if (score <= 0 || score > 10) {
			return Protocol.fail(BAD_INPUT, "请先评分");
		}
		mStore.table("cinemaReviews").add(new JSONObject().put("id", nextId("cinemaReviews", "id")).put("cinemaId", call.get("cinemaId"))
				.put("userId", call.get("userId")).put("userName", "".equals(call.get("userName")) ? user.optString("nick_name") : call.get("userName"))
				.put("score", String.valueOf(score)).put("content", call.get("content").trim()).put("date", now()).put("from", "Android"));
		return Protocol.ok();
	}

	/* ---------------- 内部 ---------------- */

	/** 一部影片的评论（pid 为 "0"）或一条评论的回复，新的在前 */
	private List<JSONObject> remarks(String fid, String pid) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("comments")) {
			if (row.getString("pId").equals(pid) && ("0".equals(pid) ? row.getString("fid").equals(fid) : true)) {
				found.add(row);
			}
		}
		Collections.sort(found, byId("reviewId"));
		return found;
	}

	private JSONObject remark(String reviewId) {
		return mStore.find("comments", "reviewId", reviewId);
	}

	private JSONObject score(String userId, String fid) {
		for (JSONObject score : rows("scores", "user_id", userId)) {
			if (score.optString("fid").equals(fid)) {
				return score;
			}
		}
		return null;
	}

	private JSONObject like(String userId, String fid) {
		for (JSONObject like : rows("likes", "user_id", userId)) {
			if (like.optString("fid").equals(fid)) {
				return like;
			}
		}
		return null;
	}

	private List<JSONObject> rows(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Iterator<JSONObject> it = mStore.table(table).iterator(); it.hasNext();) {
			JSONObject row = it.next();
			if (row.optString(field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	private int nextId(String table, String field) {
		int max = 0;
		for (JSONObject row : mStore.table(table)) {
			max = Math.max(max, row.optInt(field));
		}
		return max + 1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Comparator<JSONObject> byId(final String field) {
		return new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(field), a.optLong(field));
			}
		};
	}

	private static List<JSONObject> page(List<JSONObject> rows, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), rows.size());
		int to = limit > 0 ? Math.min(from + limit, rows.size()) : rows.size();
		return rows.subList(from, to);
	}
}
