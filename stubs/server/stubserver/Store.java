/*
 * Stand-in for the app's HTTP server: its data. Everything lives in memory, seeded at start from
 * stubs/server/seed.json; what one call writes (users, sessions, codes, uploads, logged actions)
 * is there for the next call. Rows are kept as JSON objects under their seed table names, with
 * the field names the app's parsers read wherever a field goes out as is.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
	private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
	/** 手机号 → 最近一次发出的验证码 */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** 手机号 → 已发送验证码的次数 */
	private final Map<String, Integer> mCodeSends = new HashMap<String, Integer>();
	/** 已通过验证码验证的手机号 */
	private final Set<String> mVerified = new HashSet<String>();
	/** 会话 ssid → 用户 id */
	private final Map<String, String> mSessions = new HashMap<String, String>();
	/** 上传的图片，按 img 下的相对路径 */
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private final byte[] mPlaceholder = Protocol.png(120, 160, 0x6f8fb0);
	private final Random mRandom = new Random();
	private int mNextId = 1;

	Store(File seed) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String table = keys.next();
			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				table(table).add(rows.getJSONObject(i));
			}
		}
		// 种子里是明文密码，库里存 Account 比对的形式
		for (JSONObject user : table("users")) {
			user.put("password", md5(md5(user.getString("password"))));
			mNextId = Math.max(mNextId, user.getInt("user_id") + 1);
		}
	}

	/* ---------------- 给测试读的 ---------------- */

	/** 最近发给该手机号的验证码（如同读短信），没有发过为 null */
	public synchronized String codeFor(String phone) {
		return mCodes.get(phone);
	}

	/** 按 id、登录名或手机号找用户，没有为 null */
	public synchronized JSONObject user(String key) {
		for (JSONObject user : table("users")) {
			if (!"".equals(key) && (key.equals(user.optString("user_id")) || key.equals(user.optString("user_name"))
					|| key.equals(user.optString("mobile_no")))) {
				return user;
			}
		}
		return null;
	}

	/** 该用户是否有未结束的会话 */
	public synchronized boolean loggedIn(String userId) {
		return mSessions.containsValue(userId);
	}

	/** 一张表的行（副本），如 "actions" 为 logActions 收到的操作记录 */
	public synchronized List<JSONObject> rows(String table) {
		return new ArrayList<JSONObject>(table(table));
	}

	/** 换掉一张表的行（测试借此设定服务端的答复，用完再换回） */
	public synchronized void set(String table, List<JSONObject> rows) {
		mTables.put(table, new ArrayList<JSONObject>(rows));
	}

	/** 上传的图片字节，路径为上传答复的路径 */
	public synchronized byte[] upload(String path) {
		return mUploads.get(path);
	}

	/* ---------------- 给各接口用的（调用时已持有本对象的锁） ---------------- */

	List<JSONObject> table(String name) {
		List<JSONObject> rows = mTables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			mTables.put(name, rows);
		}
		return rows;
	}

	JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	int count(String table, String field, String value) {
		int count = 0;
		for (JSONObject row : table(table)) {
			if (row.optString(field).equals(value)) {
				count++;
			}
		}
		return count;
	}

	JSONObject newUser() throws JSONException {
		JSONObject user = new JSONObject().put("user_id", String.valueOf(mNextId++));
		table("users").add(user);
		return user;
	}

	/** 发一个新验证码；已发满 max 次返回 null */
	String sendCode(String phone, int max) {
		int sends = mCodeSends.containsKey(phone) ? mCodeSends.get(phone) : 0;
		if (sends >= max) {
			return null;
		}
		mCodeSends.put(phone, sends + 1);
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		return code;
	}

	/** 验证码对时记下该手机号已验证 */
	boolean checkCode(String phone, String code) {
		boolean right = code.equals(mCodes.get(phone));
		if (right) {
			mVerified.add(phone);
		}
		return right;
	}

	boolean verified(String phone) {
		return mVerified.contains(phone);
	}

	/** 验证码用过后作废 */
	void dropCode(String phone) {
		mCodes.remove(phone);
		mVerified.remove(phone);
	}

	/** 为用户开一个会话，返回 ssid */
	String openSession(String userId) {
		String ssid = String.format("%08x", mRandom.nextInt());
		mSessions.put(ssid, userId);
		return ssid;
	}

	/** 会话的用户 id，没有该会话为 null */
	String sessionUser(String ssid) {
		return mSessions.get(ssid);
	}

	void closeSession(String ssid) {
		mSessions.remove(ssid);
	}

	String saveUpload(byte[] data) {
		String path = "upload/" + (mUploads.size() + 1) + ".jpg";
		mUploads.put(path, data);
		return path;
	}

	/** img 下的图片：上传过的为原字节，.mp4 为占位视频，其他为占位图 */
	byte[] image(String path) {
		byte[] data = mUploads.get(path);
		return data != null ? data : path.endsWith(".mp4") ? Movies.VIDEO : mPlaceholder;
	}

	/** 今天加 offset 天，格式 yyyy-MM-dd；种子中的日期都以相对今天的天数给出 */
	static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** 同 AndroidUtil.md5(String)：小写十六进制，去掉前导 0 后补成偶数位 */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			String hex = new BigInteger(1, digest).toString(16);
			return hex.length() % 2 == 0 ? hex : "0" + hex;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
