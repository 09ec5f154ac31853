/*
 * Stand-in for the app's HTTP server: the social calls (trends and their replies, likes, friends
 * and follows, visits and notices, feedback, sharing to a bound microblog). Request fields are
 * those RequestWrapperJson builds for TrendsLogic, FriendLogic, SettingUserInfo, UpdateLogic and
 * CommentLogic; answers carry the fields RequestParserJson.parseTrendsInfo, parseFriend and
 * parseSysNotify read. Where the app's parser reads only the HTTP status, a refusal is status 400.
 *
 * Tables: trends (a reply has pid, the trend it answers, and ppid, the reply it answers), ups,
 * follows (user_id follows friend_id), notices, suggestions, oauth (a bound microblog account),
 * shares.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Social {
	/** 一页动态、回复的条数 */
	static final int PAGE = 10;
	/** 验证码错误（OrderLogic 读作参数错误） */
	static final int BAD_PARAMETER = 30000;
	/** 不存在或重复的操作 */
	static final int REFUSED = 30001;

	private final Store mStore;

	Social(Store store) {
		mStore = store;
	}

	/** newslist：startId, direction（"" 最新一页，1 更新的，-1 更早的）；所有用户的动态，新的在前 */
	Object feed(Protocol.Call call) throws JSONException {
		return new JSONObject().put("twitters", trends(page(topLevel(null), call.get("startId"), call.get("direction"))));
	}

	/** myTrends：user_id, startId, direction；该用户的动态和总数 counts */
	Object userTrends(Protocol.Call call) throws JSONException {
		List<JSONObject> mine = topLevel(call.get("user_id"));
		return new JSONObject().put("twitters", trends(page(mine, call.get("startId"), call.get("direction"))))
				.put("counts", String.valueOf(mine.size()));
	}

	/** recentnewsnum：startId；比它新的动态条数 counts、下次轮询的分钟数 timeLong */
	Object newCount(Protocol.Call call) throws JSONException {
		return new JSONObject().put("counts", String.valueOf(page(topLevel(null), call.get("startId"), "1").size()))
				.put("timeLong", "5");
	}

	/** newsreplylist：tid, startId, direction；动态本身 twitter 和它的回复 replaysTwitters */
	Object replies(Protocol.Call call) throws JSONException {
		JSONObject trend = mStore.find("trends", "tid", call.get("tid"));
		if (trend == null) {
			return 400;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("trends")) {
			if (row.optString("pid").equals(trend.getString("tid"))) {
				found.add(row);
			}
		}
		return new JSONObject().put("twitter", trend(trend))
				.put("replaysTwitters", trends(page(newestFirst(found), call.get("startId"), call.get("direction"))));
	}

	/** sendnews：twitter{userid, content, plat_form, pid（回复的动态）, ppid（回复的回复）}；答复新动态的 tid */
	Object post(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("twitter");
		JSONObject user = mStore.find("users", "user_id", sent.optString("userid"));
		JSONObject parent = sent.has("pid") ? mStore.find("trends", "tid", sent.getString("pid")) : null;
		if (user == null || sent.optString("content").trim().isEmpty() || sent.has("pid") && parent == null) {
			return 400;
		}
		JSONObject row = new JSONObject().put("tid", String.valueOf(nextId("trends", "tid")))
				.put("user_id", user.getString("user_id")).put("city", user.optString("nation_now"))
				.put("content", sent.getString("content")).put("plat_form", sent.optString("plat_form"))
				.put("add_time", now()).put("type", "post");
		if (parent != null) {
			row.put("pid", parent.getString("tid")).put("ppid", sent.optString("ppid"));
			notice(parent.getString("user_id"), "reply", user, parent.getString("tid"));
		}
		mStore.table("trends").add(row);
		return Protocol.ok().put("tid", row.getString("tid"));
	}

	/** upnews：tid；会话的用户赞一条动态，每人一次 */
	Object like(Protocol.Call call) throws JSONException {
		String userId = mStore.sessionUser(call.get("ssid"));
		String tid = call.get("tid");
		if (mStore.find("trends", "tid", tid) == null || userId == null || liked(tid, userId)) {
			return Protocol.fail(REFUSED, "不能赞");
		}
		mStore.table("ups").add(new JSONObject().put("tid", tid).put("user_id", userId));
		return Protocol.ok();
	}

	/** buddyinfo：user_id（本人）, friend_id；他人的资料，看别人的页面时给对方记一次来访 */
	Object friendInfo(Protocol.Call call) throws JSONException {
		JSONObject friend = mStore.find("users", "user_id", call.get("friend_id"));
		if (friend == null) {
			return Protocol.fail(Account.BAD_USER, "用户不存在");
		}
		JSONObject self = mStore.find("users", "user_id", call.get("user_id"));
		if (self != null && self != friend) {
			notice(friend.getString("user_id"), "track", self, "");
		}
		return Protocol.ok().put("user", friend(friend, call.get("user_id")));
	}

	/** buddyfocus：user_id（本人）, at_user, type（1 关注，0 取消） */
	Object follow(Protocol.Call call) throws JSONException {
		JSONObject self = mStore.find("users", "user_id", call.get("user_id"));
		String friendId = call.get("at_user");
		if (self == null || mStore.find("users", "user_id", friendId) == null || self.getString("user_id").equals(friendId)) {
			return Protocol.fail(Account.BAD_USER, "用户不存在");
		}
		boolean follows = follows(self.getString("user_id"), friendId);
		if ("1".equals(call.get("type")) && !follows) {
			mStore.table("follows").add(new JSONObject().put("user_id", self.getString("user_id")).put("friend_id", friendId));
			notice(friendId, "fans", self, "");
		} else if ("0".equals(call.get("type"))) {
			for (Iterator<JSONObject> it = mStore.table("follows").iterator(); it.hasNext();) {
				JSONObject row = it.next();
				if (row.optString("user_id").equals(self.getString("user_id")) && row.optString("friend_id").equals(friendId)) {
					it.remove();
				}
			}
		}
		return Protocol.ok();
	}

	/** buddylist：user_id, self_id, limit, offset；关注 user_id 的人（粉丝），新关注的在前 */
	Object fans(Protocol.Call call) throws JSONException {
		return people(call, "friend_id", "user_id");
	}

	/** buddylistat：同上；user_id 关注的人 */
	Object followed(Protocol.Call call) throws JSONException {
		return people(call, "user_id", "friend_id");
	}

	/** notice：userid；还没取过的粉丝、回复通知（parseSysNotify） */
	Object notices(Protocol.Call call) throws JSONException {
		return unread(call.get("userid"), "fans", "reply");
	}

	/** tracklist：userid；还没取过的来访通知 */
	Object tracks(Protocol.Call call) throws JSONException {
		return unread(call.get("userid"), "track");
	}

	/** suggestion：suggest{from, content, email}；记下会话用户的反馈 */
	Object suggestion(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.optJSONObject("suggest");
		if (sent == null || sent.optString("content").trim().isEmpty()) {
			return Protocol.fail(BAD_PARAMETER, "反馈内容为空");
		}
		String userId = mStore.sessionUser(call.get("ssid"));
		mStore.table("suggestions").add(new JSONObject(sent.toString()).put("user_id", userId == null ? "" : userId).put("time", now()));
		return Protocol.ok();
	}

	/** weibosend：weibo{userId, text, title, syn2weibo（sina,qq,renren,qqzone）}；每个平台都须已绑定 */
	Object share(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("weibo");
		String userId = sent.optString("userId");
		String[] platforms = sent.optString("syn2weibo").split(",");
		for (String platform : platforms) {
			if (bound(userId, "qqzone".equals(platform) ? "qq" : platform) == null) {
				return 400;
			}
		}
		mStore.table("shares").add(new JSONObject(sent.toString()).put("time", now()));
		return Protocol.ok();
	}

	/** cancelweibo：userId, weiboType；解除绑定的微博帐号 */
	Object unbindWeibo(Protocol.Call call) {
		JSONObject row = bound(call.get("userId"), call.get("weiboType"));
		if (row == null) {
			return Protocol.fail(REFUSED, "没有绑定");
		}
		mStore.table("oauth").remove(row);
		return Protocol.ok();
	}

	/** 绑定在该用户上的某平台帐号，没有为 null */
	JSONObject bound(String userId, String platform) {
		for (JSONObject row : mStore.table("oauth")) {
			if (row.optString("user_id").equals(userId) && row.optString("platform").equals(platform)) {
				return row;
			}
		}
		return null;
	}

	private Object people(Protocol.Call call, String key, String other) throws JSONException {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("follows")) {
			JSONObject user = mStore.find("users", "user_id", row.optString(other));
			if (row.optString(key).equals(call.get("user_id")) && user != null) {
				users.add(0, user);
			}
		}
		JSONArray list = new JSONArray();
		int offset = Math.max(0, call.json.optInt("offset"));
		int limit = call.json.optInt("limit", 20);
		for (int i = offset; i < users.size() && i < offset + limit; i++) {
			list.put(friend(users.get(i), call.get("self_id")));
		}
		return Protocol.ok().put("data", new JSONObject().put("total", users.size()).put("userList", list));
	}

	/** parseFriend 读的字段；at_status 为 self 关注他，at_me 为他关注 self */
	private JSONObject friend(JSONObject user, String selfId) throws JSONException {
		String id = user.getString("user_id");
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("user_name");
		List<String> platforms = new ArrayList<String>();
		for (JSONObject row : mStore.table("oauth")) {
			if (row.optString("user_id").equals(id)) {
				platforms.add(row.optString("platform"));
			}
		}
		return out.put("review_count", mStore.count("comments", "user_id", id))
				.put("fans_count", mStore.count("follows", "friend_id", id))
				.put("attention_count", mStore.count("follows", "user_id", id))
				.put("wantsee_count", mStore.count("wantsee", "user_id", id))
				.put("news_count", String.valueOf(topLevel(id).size()))
				.put("at_status", follows(selfId, id) ? 1 : 0).put("at_me", follows(id, selfId) ? 1 : 0)
				.put("weibo", String.join(",", platforms));
	}

	private boolean follows(String userId, String friendId) {
		for (JSONObject row : mStore.table("follows")) {
			if (row.optString("user_id").equals(userId) && row.optString("friend_id").equals(friendId)) {
				return true;
			}
		}
		return false;
	}

	private boolean liked(String tid, String userId) {
		for (JSONObject row : mStore.table("ups")) {
			if (row.optString("tid").equals(tid) && row.optString("user_id").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** 动态（不是回复），userId 为 null 时是所有人的，新的在前 */
	private List<JSONObject> topLevel(String userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : mStore.table("trends")) {
			if (!row.has("pid") && (userId == null || row.optString("user_id").equals(userId))) {
				found.add(row);
			}
		}
		return newestFirst(found);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, (a, b) -> Long.compare(b.optLong("tid"), a.optLong("tid")));
		return rows;
	}

	/** 新的在前的一页：direction 1 为 startId 之后更新的，-1 为 startId 之前更早的，其他为最新一页 */
	private static List<JSONObject> page(List<JSONObject> rows, String startId, String direction) {
		long start = startId.matches("\\d+") ? Long.parseLong(startId) : 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			long id = row.optLong("tid");
			if (!"1".equals(direction) && !"-1".equals(direction) || start == 0 || ("1".equals(direction) ? id > start : id < start)) {
				found.add(row);
			}
		}
		return found.subList(0, Math.min(PAGE, found.size()));
	}

	private JSONArray trends(List<JSONObject> rows) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			list.put(trend(row));
		}
		return list;
	}

	/** parseTrendsInfo 读的字段 */
	private JSONObject trend(JSONObject row) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", row.optString("user_id"));
		String tid = row.getString("tid");
		JSONObject out = new JSONObject(row.toString());
		out.put("user", new JSONObject().put("userid", row.optString("user_id"))
				.put("userName", user == null ? "" : user.optString("nick_name"))
				.put("portrait_url", user == null ? "" : user.optString("portrait_url")));
		if (!row.has("add_time")) {
			out.put("add_time", Store.day(row.optInt("day")) + " 12:00:00");
		}
		if (!row.has("type")) {
			out.put("type", row.has("objectid") ? "comment" : "post");
		}
		return out.put("prop_count", String.valueOf(mStore.count("ups", "tid", tid)))
				.put("comment_count", String.valueOf(mStore.count("trends", "pid", tid)));
	}

	/** 给 userId 记一条通知，来自 from；object 为相关的动态 */
	private void notice(String userId, String type, JSONObject from, String object) throws JSONException {
		mStore.table("notices").add(new JSONObject().put("messageid", String.valueOf(nextId("notices", "messageid")))
				.put("user_id", userId).put("type", type).put("username", from.optString("nick_name")).put("count", "1")
				.put("from_id", from.getString("user_id")).put("object_id", object).put("portrait", from.optString("portrait_url"))
				.put("content", "").put("image", "").put("time", now()));
	}

	/** 该用户这些类型的、还没经本通道取过的通知，取过即记下 */
	private JSONObject unread(String userId, String... types) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject row : mStore.table("notices")) {
			for (String type : types) {
				if (row.optString("user_id").equals(userId) && type.equals(row.optString("type")) && !row.optBoolean("read")) {
					row.put("read", true);
					list.put(row);
				}
			}
		}
		return Protocol.ok().put("noticelist", list);
	}

	private long nextId(String table, String key) {
		long max = 0;
		for (JSONObject row : mStore.table(table)) {
			max = Math.max(max, row.optLong(key));
		}
		return max + 1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
