/*
 * Stand-in for the app's HTTP server: the account calls (login, register, verification codes,
 * passwords, profile, avatar upload). Request fields are those RequestWrapperJson builds for
 * LoginLogic and SettingUserInfo; answers carry the fields LoginLogic and
 * RequestParserJson.parseUser read.
 *
 * Every call sends the password as md5(明文) (AndroidUtil.md5); the store keeps md5 of that.
 * Also the microblog sign-in pages (weibobind, qqbind, renrenbind) the app's WebView loads: a
 * finished sign-in goes on to the page login_ok_<用户>_temp_<一次性口令> or bind_mobile_ok.
 */
package stubserver;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Account {
	/** 手机号已注册（LoginLogic.CODE_PHONE_REGISTERED） */
	static final int PHONE_REGISTERED = 30020;
	/** 手机号未注册 */
	static final int PHONE_NOT_REGISTERED = 30015;
	/** 短信发送次数过多（LoginLogic.CODE_TOO_MANY） */
	static final int TOO_MANY = 30016;
	/** 验证码错误或手机号未验证 */
	static final int BAD_CODE = 30017;
	/** 帐号或密码错误、用户不存在 */
	static final int BAD_USER = 30018;
	/** 用户名已被使用 */
	static final int NAME_USED = 30019;
	/** 手机号已绑定在别的用户上（OrderLogic 的 30014） */
	static final int PHONE_BOUND = 30014;
	/** 每个手机号最多发送的验证码条数 */
	static final int MAX_CODES = 5;

	private static final Pattern XML_DATA = Pattern.compile("<data>(.*)</data>", Pattern.DOTALL);

	private final Store mStore;

	Account(Store store) {
		mStore = store;
	}

	/** mnav：启动配置；给出一个新的匿名会话 ssic 和最新版本（各接口地址仍取 nav.json） */
	Object mnav(Protocol.Call call) throws JSONException {
		JSONObject ssic = new JSONObject().put("item", "ssic").put("data", mStore.openSession(""));
		JSONArray config = new JSONArray().put(ssic);
		Misc.release(mStore, config);
		return Protocol.ok().put("server_config", config);
	}

	/** loginsimple：user{user_id, user_name, password}；帐号为空时为匿名登录 */
	Object login(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("user");
		String account = sent.optString("user_name");
		JSONObject user;
		if ("".equals(account)) {
			// 匿名登录（也是退出登录）：沿用请求中的游客号，否则新开一个
			user = guestOrNew(sent.optString("user_id"));
		} else {
			user = mStore.user(account);
			String password = sent.optString("password");
			if (user == null || !Store.md5(password).equals(user.optString("password")) && !password.equals(token(user))) {
				return Protocol.fail(BAD_USER, "帐号或密码错误");
			}
		}
		mStore.closeSession(call.get("ssid"));
		return userAnswer(user, mStore.openSession(user.getString("user_id")));
	}

	/** register：fast_register, user{user_id, user_name, password}；快速注册不登录 */
	Object register(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("user");
		String account = sent.optString("user_name");
		if (mStore.user(account) != null) {
			return Protocol.fail(PHONE_REGISTERED, "该帐号已注册");
		}
		JSONObject user = guestOrNew(sent.optString("user_id"));
		user.put(account.matches("1\\d{10}") ? "mobile_no" : "user_name", account);
		user.put("password", Store.md5(sent.optString("password")));
		boolean fast = "true".equals(call.get("fast_register"));
		return userAnswer(user, fast ? null : mStore.openSession(user.getString("user_id")));
	}

	/** logoff：结束请求中 ssid 的会话 */
	Object logoff(Protocol.Call call) {
		mStore.closeSession(call.get("ssid"));
		return Protocol.ok();
	}

	/** getPhoneVerifyCode：phonenum；注册前发验证码 */
	Object phoneCode(Protocol.Call call) {
		String phone = call.get("phonenum");
		if (mStore.find("users", "mobile_no", phone) != null) {
			return Protocol.fail(PHONE_REGISTERED, "该手机号已经注册");
		}
		return sendCode(phone);
	}

	/** getVerifyCodeForPw：phonenum；找回密码时发验证码 */
	Object passwordCode(Protocol.Call call) {
		String phone = call.get("phonenum");
		if (mStore.find("users", "mobile_no", phone) == null) {
			return Protocol.fail(PHONE_NOT_REGISTERED, "该手机号未注册");
		}
		return sendCode(phone);
	}

	private Object sendCode(String phone) {
		if (mStore.sendCode(phone, MAX_CODES) == null) {
			return Protocol.fail(TOO_MANY, "短信验证码发送次数过多");
		}
		return Protocol.ok();
	}

	/** checkPhoneVerifyCode：phonenum, verifycode */
	Object checkCode(Protocol.Call call) {
		if (!mStore.checkCode(call.get("phonenum"), call.get("verifycode"))) {
			return Protocol.fail(BAD_CODE, "验证码错误");
		}
		return Protocol.ok();
	}

	/** registerByMobileno：mobile_no, fast_register（当前的游客号）, password；手机号须已验证，成功即登录 */
	Object registerByMobile(Protocol.Call call) throws JSONException {
		String phone = call.get("mobile_no");
		if (mStore.find("users", "mobile_no", phone) != null) {
			return Protocol.fail(PHONE_REGISTERED, "该手机号已经注册");
		}
		if (!mStore.verified(phone)) {
			return Protocol.fail(BAD_CODE, "请先验证手机号");
		}
		JSONObject user = guestOrNew(call.get("fast_register"));
		user.put("mobile_no", phone);
		user.put("password", Store.md5(call.get("password")));
		mStore.dropCode(phone);
		return userAnswer(user, mStore.openSession(user.getString("user_id")));
	}

	/** resetPasswordByVerifyCode：phonenum, verifycode, password */
	Object resetPassword(Protocol.Call call) throws JSONException {
		String phone = call.get("phonenum");
		JSONObject user = mStore.find("users", "mobile_no", phone);
		if (user == null) {
			return Protocol.fail(PHONE_NOT_REGISTERED, "该手机号未注册");
		}
		if (!mStore.checkCode(phone, call.get("verifycode"))) {
			return Protocol.fail(BAD_CODE, "验证码错误");
		}
		user.put("password", Store.md5(call.get("password")));
		mStore.dropCode(phone);
		return Protocol.ok();
	}

	/** setloginname：user_id, user_name, password（空则不改） */
	Object setLoginName(Protocol.Call call) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", call.get("user_id"));
		if (user == null) {
			return Protocol.fail(BAD_USER, "用户不存在");
		}
		JSONObject other = mStore.user(call.get("user_name"));
		if (other != null && other != user) {
			return Protocol.fail(NAME_USED, "该用户名已被使用");
		}
		user.put("user_name", call.get("user_name"));
		if (!"".equals(call.get("password"))) {
			user.put("password", Store.md5(call.get("password")));
		}
		return userAnswer(user, null);
	}

	/** findpwd：RequestWrapper.setCode 的 XML &lt;data&gt;帐号&lt;/data&gt;；找到已注册的帐号为 200，否则 400 */
	Object findPassword(Protocol.Call call) {
		Matcher data = XML_DATA.matcher(call.text);
		JSONObject user = data.find() ? mStore.user(data.group(1).trim()) : null;
		return user != null && user.has("password") ? 200 : 400;
	}

	/** selfinfo-get：user_id */
	Object getInfo(Protocol.Call call) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", call.get("user_id"));
		return user == null ? Protocol.fail(BAD_USER, "用户不存在") : userAnswer(user, null);
	}

	/** selfinfo-put：user{user_id 及要改的 nick_name, birthday, nation_now, gender, signature, constellation, image} */
	Object putInfo(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("user");
		JSONObject user = mStore.find("users", "user_id", sent.optString("user_id"));
		if (user == null) {
			return Protocol.fail(BAD_USER, "用户不存在");
		}
		for (Iterator<String> keys = sent.keys(); keys.hasNext();) {
			String key = keys.next();
			user.put("image".equals(key) ? "portrait_url" : key, sent.get(key));
		}
		return userAnswer(user, null);
	}

	/** selfphoto：user_id, image（uploadImage 答复的路径） */
	Object putPhoto(Protocol.Call call) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", call.get("user_id"));
		if (user == null) {
			return Protocol.fail(BAD_USER, "用户不存在");
		}
		user.put("portrait_url", call.get("image"));
		return Protocol.ok();
	}

	/** uploadImage：multipart 的 photo 部分；答复为纯文本的图片路径（相对 img） */
	Object upload(Protocol.Call call) {
		return mStore.saveUpload(call.parts.get("photo"));
	}

	/** updatepassword：user{user_id, old_password, password}；已有密码时 old_password 须对得上，否则为 400 */
	Object updatePassword(Protocol.Call call) throws JSONException {
		JSONObject sent = call.json.getJSONObject("user");
		JSONObject user = mStore.find("users", "user_id", sent.optString("user_id"));
		if (user == null || user.has("password") && !Store.md5(sent.optString("old_password")).equals(user.getString("password"))) {
			return 400;
		}
		user.put("password", Store.md5(sent.optString("password")));
		return Protocol.ok();
	}

	/** bindPhone：userid, phonenum；给要绑定的手机发验证码 */
	Object bindPhone(Protocol.Call call) {
		JSONObject other = mStore.find("users", "mobile_no", call.get("phonenum"));
		if (other != null) {
			return Protocol.fail(PHONE_BOUND, "手机号已经被绑定");
		}
		return sendCode(call.get("phonenum"));
	}

	/** bindPhoneVerify：userid, phonenum, verifycode */
	Object verifyPhone(Protocol.Call call) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", call.get("userid"));
		if (user == null || !mStore.checkCode(call.get("phonenum"), call.get("verifycode"))) {
			return Protocol.fail(Social.BAD_PARAMETER, "验证码错误");
		}
		user.put("mobile_no", call.get("phonenum"));
		mStore.dropCode(call.get("phonenum"));
		return Protocol.ok();
	}

	/** unbindPhone：userid, phonenum（须是该用户绑定的） */
	Object unbindPhone(Protocol.Call call) {
		JSONObject user = mStore.find("users", "user_id", call.get("userid"));
		if (user == null || !call.get("phonenum").equals(user.optString("mobile_no"))) {
			return Protocol.fail(BAD_USER, "没有绑定该手机号");
		}
		user.remove("mobile_no");
		return Protocol.ok();
	}

	/**
	 * 微博授权页：GET sid, type（login 或 bind）为登录表单；再带 account、password 提交时，
	 * login 转到 login_ok_<用户>_temp_<一次性口令>（没绑定过的帐号先开一个新用户），
	 * bind 把帐号绑到会话的用户上并转到 bind_mobile_ok；帐号或密码不对转到 error。
	 */
	Object oauthPage(String platform, Protocol.Call call) throws JSONException {
		if ("".equals(call.get("account"))) {
			return "<html><body><form method=\"get\"><input type=\"hidden\" name=\"sid\" value=\"" + call.get("sid")
					+ "\"/><input type=\"hidden\" name=\"type\" value=\"" + call.get("type")
					+ "\"/><input name=\"account\"/><input name=\"password\" type=\"password\"/><input type=\"submit\"/></form></body></html>";
		}
		JSONObject row = null;
		for (JSONObject oauth : mStore.table("oauth")) {
			if (oauth.optString("platform").equals(platform) && oauth.optString("account").equals(call.get("account"))) {
				row = oauth;
			}
		}
		boolean bind = "bind".equals(call.get("type"));
		String userId = bind ? mStore.sessionUser(call.get("sid")) : null;
		String next;
		if (row != null && !row.optString("password").equals(call.get("password"))
				|| bind && (userId == null || row != null && !row.optString("user_id").equals(userId))) {
			next = "error";
		} else if (bind) {
			if (row == null) {
				mStore.table("oauth").add(new JSONObject().put("platform", platform).put("account", call.get("account"))
						.put("password", call.get("password")).put("user_id", userId));
			}
			next = "bind_mobile_ok";
		} else {
			if (row == null) {
				row = new JSONObject().put("platform", platform).put("account", call.get("account"))
						.put("password", call.get("password")).put("user_id", mStore.newUser().getString("user_id"));
				mStore.table("oauth").add(row);
			}
			String token = Long.toHexString(System.nanoTime());
			row.put("token", "temp_" + token);
			next = "login_ok_" + row.getString("user_id") + "_temp_" + token;
		}
		return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=/oauth/" + next + "\"/></head></html>";
	}

	/** 微博登录发给该用户的一次性口令，没有为 null */
	private String token(JSONObject user) {
		for (JSONObject oauth : mStore.table("oauth")) {
			if (oauth.optString("user_id").equals(user.optString("user_id")) && oauth.has("token")) {
				return oauth.optString("token");
			}
		}
		return null;
	}

	/** 请求中的游客号（还没有密码的用户），否则新开一个 */
	private JSONObject guestOrNew(String userId) throws JSONException {
		JSONObject user = mStore.find("users", "user_id", userId);
		return user != null && !user.has("password") ? user : mStore.newUser();
	}

	/** parseUser 读的字段，放在 user 下；ssid 不为 null 时一并给出新会话 */
	private JSONObject userAnswer(JSONObject user, String ssid) throws JSONException {
		String id = user.getString("user_id");
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("user_name");
		// 主帐号：登录名，否则手机号（"mobile_no"），否则绑定的微博平台；oauth 为绑定的各平台帐号
		String main = user.has("user_name") ? user.getString("user_name") : user.has("mobile_no") ? "mobile_no" : "";
		JSONObject oauth = new JSONObject();
		for (JSONObject row : mStore.table("oauth")) {
			if (row.optString("user_id").equals(id)) {
				oauth.put(row.optString("platform"), row.optString("account"));
				main = "".equals(main) ? row.optString("platform") : main;
			}
		}
		out.put("main_account", main);
		out.put("review_count", mStore.count("comments", "user_id", id));
		out.put("fans_count", mStore.count("follows", "friend_id", id));
		out.put("attention_count", mStore.count("follows", "user_id", id));
		out.put("wantsee_count", mStore.count("wantsee", "user_id", id));
		out.put("news_count", mStore.count("trends", "user_id", id));
		out.put("oauth", oauth);
		JSONObject answer = Protocol.ok().put("user", out);
		if (ssid != null) {
			answer.put("ssid", ssid);
		}
		return answer;
	}
}
