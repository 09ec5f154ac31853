/*
 * Stand-in for the app's HTTP server: the account calls (login, register, verification codes,
 * passwords, profile, avatar upload). Request fields are those RequestWrapperJson builds for
 * LoginLogic and SettingUserInfo; answers carry the fields LoginLogic and
 * RequestParserJson.parseUser read.
 *
 * Every call sends the password as md5(明文) (AndroidUtil.md5); the store keeps md5 of that.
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
			if (user == null || !Store.md5(sent.optString("password")).equals(user.optString("password"))) {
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
		out.put("main_account", user.has("user_name") ? user.getString("user_name") : user.optString("mobile_no"));
		out.put("review_count", mStore.count("comments", "user_id", id));
		out.put("fans_count", mStore.count("follows", "friend_id", id));
		out.put("attention_count", mStore.count("follows", "user_id", id));
		out.put("wantsee_count", mStore.count("wantsee", "user_id", id));
		out.put("news_count", mStore.count("trends", "user_id", id));
		out.put("oauth", new JSONObject());
		JSONObject answer = Protocol.ok().put("user", out);
		if (ssid != null) {
			answer.put("ssid", ssid);
		}
		return answer;
	}
}
