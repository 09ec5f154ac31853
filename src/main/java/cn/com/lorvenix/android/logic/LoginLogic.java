/*
 * Runs the account flows (login, email and phone registration, SMS codes, password recovery and
 * location lookup). Each flow builds a Request, sends it through sendRequest, and handles the
 * reply in onRequestFinshed, which maps the HTTP code and return_code to events and to optional
 * LoginCallBack calls. The first login in a process fetches the navigation config first: the login
 * Request rides inside that request and is sent when the config reply arrives. Login, email
 * registration and phone password setup all end in saveLogin, which stores the ssic, the user id
 * and the login flag and makes the user current. Coordinates, the address and the activities are
 * kept in the shared mSession map.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录、注册、手机验证码、找回密码和定位。结果以下面的 EVENT_ 通知监听者，
 * LoginCallBack 在网络线程中回调，Doprogress 在主线程中回调。
 */
public class LoginLogic extends BaseLogic {

	/** 导航配置已更新 */
	public static final int EVENT_MNAV_SUCCESS = 1;
	/**
	 * Email registration succeeded. EVENT_USER follows with the new user.
	 */
	public static final int EVENT_REGISTER_SUCCESS = 2;
	/** 邮箱注册失败：参数为服务器给出的错误描述，没有时无参数 */
	public static final int EVENT_REGISTER_ERROR = 3;
	/** 找回密码：参数为服务器状态 "200"（找到绑定的帐号）或 "400"（未找到） */
	public static final int EVENT_SEARCH_PWD_SUCCESS = 9;
	/**
	 * The password search got an HTTP code other than 200 or 400. No arguments.
	 */
	public static final int EVENT_SEARCH_PWD_ERROR = 10;
	/** 定位成功：参数为含 "city"、"district" 的 HashMap */
	public static final int EVENT_POSITION_SUCCESS = 13;
	/**
	 * There was no last known location, or the position lookup did not return 10000. No arguments.
	 */
	public static final int EVENT_POSITION_ERROR = 14;
	/**
	 * Login succeeded. EVENT_USER follows with the saved user.
	 */
	public static final int EVENT_LOGIN_SUCCESS = 17;
	/** 登录失败：无参数为帐号或密码错误，参数为响应码时是网络错误 */
	public static final int EVENT_LOGIN_ERROR = 18;
	/** 登录后的用户：参数为 UserInfo */
	public static final int EVENT_USER = 19;
	/**
	 * The email was accepted and has been written into the current user's account and mail, and
	 * into the database.
	 */
	public static final int EVENT_SET_ACCOUNT_SUCCESS = 22;
	/** 设置帐号失败：参数为错误描述 */
	public static final int EVENT_SET_ACCOUNT_ERROR = 23;
	/**
	 * A code request returned 10000. No arguments.
	 */
	public static final int EVENT_CODE_SEND_SUCCESS = 24;
	/** 与上一个同号：城市活动已取到，放在 mSession 的 "activities"（HomeActivity 用自己的实例收听） */
	public static final int EVENT_ACTIVITIES = 24;
	/**
	 * A code request failed in a way that none of events 30 to 32 covers, network errors included.
	 */
	public static final int EVENT_CODE_SEND_ERROR = 25;
	/**
	 * The submitted code returned 10000. Any other outcome, network errors included, gives 27.
	 */
	public static final int EVENT_CODE_CHECK_SUCCESS = 26;
	public static final int EVENT_CODE_CHECK_ERROR = 27;
	/** 设置或重设密码成功：参数为 UserInfo */
	public static final int EVENT_SET_PWD_SUCCESS = 28;
	/** 设置或重设密码失败：无参数为网络错误，否则参数为错误描述 */
	public static final int EVENT_SET_PWD_ERROR = 29;
	/**
	 * Raised only for a registration code request refused with CODE_PHONE_REGISTERED.
	 */
	public static final int EVENT_PHONE_REGISTERED = 30;
	/**
	 * Raised for either kind of code request.
	 */
	public static final int EVENT_CODE_TOO_MANY = 31;
	/**
	 * Raised only for a password-recovery code request that got a parsed reply matching none of
	 * the codes above.
	 */
	public static final int EVENT_PHONE_NOT_REGISTERED = 32;

	/** 服务器返回码：手机号已注册、短信发送次数过多 */
	private static final int CODE_PHONE_REGISTERED = 30020;
	private static final int CODE_TOO_MANY = 30016;

	/** 找回密码的导航键 */
	private static final String URL_KEY_SEARCH_PWD = "findpwd";

	/** 本进程是否已取到导航配置；第一次登录前先取 */
	private static boolean sMnavLoaded = false;

	/** 本次运行中是否已登录 */
	private boolean mLogin = false;

	/**
	 * 登录、注册的结果回调，在网络线程中调用。
	 */
	public interface LoginCallBack {
		/**
		 * Receives the user id string from login or fast registration.
		 */
		void success(Object result);

		/**
		 * Receives the HTTP code from login. From fast registration it receives either the HTTP
		 * code or the server's return_desc.
		 */
		void error(Object result);
	}

	/**
	 * 定位完成（或无法定位）后的回调，在主线程中调用；位置在 mSession 的 lat、lon、address 中。
	 */
	public interface Doprogress {
		void doProgress();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void destroy() {
	}

	/** 是否已登录帐号（保存在本地，重启后仍有效） */
	public boolean hasLogined() {
		// saveLogin sets this flag to true only for a non-empty account, so an anonymous login
		// clears it.
		return LocalConfig.getBool(SysConstants.KEY_FLAG_LOGIN, false);
	}

	/** 本次运行中是否已登录成功 */
	public boolean hasLoginNow() {
		return mLogin;
	}

	/**
	 * Resets the in-run state, which saveLogin otherwise sets to true.
	 */
	public void setLogin(boolean login) {
		mLogin = login;
	}

	/** 当前用户是否有帐号（主帐号：邮箱、手机或微博） */
	public boolean hasAccount() {
		// null2empty makes a null main account count as no account.
		return !"".equals(AndroidUtil.null2empty(getUser().getMainAccount()));
	}

	/** 是否已有会话 ssic */
	public boolean hasMnav() {
		// saveLogin writes this value from the ssid field of the login reply.
		return !"".equals(getApplication().getValue(SysConstants.KEY_SSIC));
	}

	public boolean hasFlag() {
		// Only the exact stored text "true" counts.
		return "true".equals(LocalConfig.getString(SysConstants.KEY_FLAG, ""));
	}

	/**
	 * 登录，结果为事件 17/19 或 18。帐号为空时是匿名登录（退出登录时使用）。
	 * 
	 * @return false 表示没有网络
	 */
	public boolean loginIn(String userId, String account, String password) {
		// On the first login in a process, the value comes from sending the config request, not
		// the login itself.
		return login(null, userId, account, password) != -1;
	}

	/** 同 loginIn，另外把结果交给 callBack：成功时参数为用户 id */
	public void asycLogin(LoginCallBack callBack, String userId, String account, String password) {
		// The send result is dropped here, so the caller learns the outcome only through the
		// events and the callback.
		login(callBack, userId, account, password);
	}

	private int login(LoginCallBack callBack, String userId, String account, String password) {
		// 没有邮箱的帐号（手机、微博）重新登录时以用户 id 为帐号
		if ("".equals(AndroidUtil.null2empty(account)) && !"".equals(AndroidUtil.null2empty(password))) {
			account = userId;
		}
		HashMap<String, Object> session = getApplication().mSession;
		// The coordinates are the strings that locate() stores in mSession, or null if none were
		// ever stored there.
		Request request = newRequest(Request.REQUEST_TYPE_LOGIN, SysConstants.KEY_KEY_LOGIN,
				RequestWrapperJson.login(userId, account, password, (String) session.get("lon"),
						(String) session.get("lat")));
		// The account, password and callback travel as request parameters so that onRequestFinshed
		// can hand them to saveLogin and to the callback. The callback may be null.
		request.addParameter("account", AndroidUtil.null2empty(account));
		request.addParameter("password", AndroidUtil.null2empty(password));
		request.addParameter("callback", callBack);
		if (sMnavLoaded) {
			return sendRequest(request);
		}
		// 先取导航配置（含 ssic），返回后再发登录请求
		Request mnav = new Request(this);
		mnav.setType(Request.REQUEST_TYPE_MNAV);
		mnav.setBody(RequestWrapperJson.mnav());
		// Built from HOST rather than from a config key. The login Request's URL is looked up
		// again after this reply updates the config.
		mnav.setUrl("http://" + SysConstants.HOST + "/mnav");
		// The pending login travels inside the config request and is sent from onRequestFinshed,
		// whether or not the config arrived.
		mnav.addParameter("login", request);
		return sendRequest(mnav);
	}

	/**
	 * 快速注册手机号，不改变当前登录状态。成功时 callBack 的参数为新用户 id。
	 */
	public void registerByMobile(LoginCallBack callBack, String userId, String mobile, String password) {
		register(callBack, userId, mobile, password, true);
	}

	/** 邮箱注册，成功后即以该邮箱登录，结果为事件 2（及 19）或 3 */
	public void register(String email, String password) {
		// The null callback is how onRequestFinshed tells email registration apart from fast phone
		// registration.
		register(null, "", email, password, false);
	}

	private void register(LoginCallBack callBack, String userId, String account, String password,
			boolean fastRegister) {
		HashMap<String, Object> session = getApplication().mSession;
		Request request = newRequest(Request.REQUEST_TYPE_RESGISTER, SysConstants.KEY_KEY_REGISTER,
				RequestWrapperJson.registerByMobile(userId, account, password,
						(String) session.get("lon"), (String) session.get("lat"), fastRegister));
		// Kept exactly as given. The email screen passes an md5 hex here, which is the form
		// saveLogin then stores.
		request.addParameter("account", account);
		request.addParameter("password", password);
		request.addParameter("callback", callBack);
		sendRequest(request);
	}

	/** 设置登录邮箱，结果为事件 22 或 23 */
	public void setAccount(String email) {
		UserInfo user = getUser();
		// Sends the current user's id and stored password along with the new email.
		Request request = newRequest(Request.REQUEST_TYPE_SET_ACCOUNT, SysConstants.URL_KEY_SET_ACCOUNT,
				RequestWrapperJson.setAccount(user.getmId(), email, user.getmUserPass()));
		request.addParameter("account", email);
		sendRequest(request);
	}

	/** 按邮箱或手机号找回密码，结果为事件 9 或 10 */
	public void searchPWD(String account) {
		// The reply is judged by its HTTP code alone, not by return_code.
		sendRequest(newRequest(Request.REQUEST_TYPE_FIND_PWD, URL_KEY_SEARCH_PWD,
				RequestWrapper.setCode(account)));
	}

	/**
	 * 注册时获取验证码，结果为事件 24、25、30 或 31。
	 * 
	 * @return -1 表示没有网络
	 */
	public int phoneRegister(String phone) {
		// Uses the same body builder as phoneCheckForPw. Only the request type and URL key differ,
		// and onRequestFinshed uses the type to choose between events 30 and 32.
		return sendRequest(newRequest(Request.REQUEST_TYPE_PHONE_REGISTER,
				SysConstants.URL_KEY_PHONE_REGISTER, RequestWrapperJson.phoneRegister(phone)));
	}

	/** 找回密码时获取验证码，结果为事件 24、25、31 或 32 */
	public void phoneCheckForPw(String phone) {
		sendRequest(newRequest(Request.REQUEST_TYPE_GET_PHONE_CHECK_FORPW,
				SysConstants.URL_KEY_GET_PHONE_CHECK, RequestWrapperJson.phoneRegister(phone)));
	}

	/** 提交验证码，结果为事件 26 或 27 */
	public void phoneCheck(String phone, String code) {
		sendRequest(newRequest(Request.REQUEST_TYPE_PHONE_CHECK, SysConstants.URL_KEY_PHONE_CHECK,
				RequestWrapperJson.phoneCheck(phone, code)));
	}

	/**
	 * 手机注册设置密码，成功后即以该手机号登录，结果为事件 28 或 29。
	 * 
	 * @param tempId
	 *            当前（快速注册的）用户 id
	 */
	public void phoneSetPWD(String tempId, String phone, String password) {
		// On success, saveLogin stores the phone as the account and the md5 password, making this
		// a full login.
		Request request = newRequest(Request.REQUEST_TYPE_PHONE_SET_PWD, SysConstants.URL_KEY_PHONE_SET_PWD,
				RequestWrapperJson.phoneSetPWD(phone, tempId, password));
		request.addParameter("account", phone);
		// 保存的密码与登录时一样是 md5 后的形式
		request.addParameter("password", AndroidUtil.md5(password));
		sendRequest(request);
	}

	/** 用验证码重设密码，结果为事件 28 或 29 */
	public void changPasswordByPhone(String phone, String code, String password) {
		// Carries no account or password parameters. On success the current user is reported
		// unchanged, without calling saveLogin.
		sendRequest(newRequest(Request.REQUEST_TYPE_CHANGE_PHONE_PASSWORD,
				SysConstants.URL_KEY_PHONE_CHANGE_PWD, RequestWrapperJson.phoneChangePassword(phone, code, password)));
	}

	/** 定位并查询所在城市，结果为事件 13 或 14 */
	public void getPostionByGPS() {
		if (locate()) {
			// A null progress makes the reply raise events 13 or 14. On success it also starts the
			// activities request.
			requestPosition(null);
		} else {
			notify(EVENT_POSITION_ERROR);
		}
	}

	public void getGPS(Doprogress progress) {
		getGPS(progress, true);
	}

	/**
	 * 定位后回调 progress。useCache 为 true 且已有位置时直接回调；false 时重新定位。
	 * 无法定位时也回调，位置保持原样。
	 */
	public void getGPS(Doprogress progress, boolean useCache) {
		// When useCache is true and a cached lat exists, locate() is never called. Otherwise a
		// failed locate() also goes straight to the callback, leaving the old position in place.
		if ((useCache && getApplication().mSession.get("lat") != null) || !locate()) {
			doProgress(progress);
		} else {
			requestPosition(progress);
		}
	}

	/** 取 GPS 或网络的最后位置写入 mSession 的 lat、lon */
	private boolean locate() {
		LocationManager manager = (LocationManager) getApplication().getSystemService(
				Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// GPS is tried first, and the network provider only when GPS has no last fix.
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// 没有定位权限或没有该 provider
			FLog.e(e.getMessage(), e);
		}
		if (location == null) {
			return false;
		}
		// Stored as strings because the request builders read them back with a String cast.
		getApplication().mSession.put("lat", String.valueOf(location.getLatitude()));
		getApplication().mSession.put("lon", String.valueOf(location.getLongitude()));
		return true;
	}

	private void requestPosition(Doprogress progress) {
		HashMap<String, Object> session = getApplication().mSession;
		// Sends the stored ssic and the current city together with the coordinates.
		Request request = newRequest(Request.REQUEST_TYPE_GETPOSITON, SysConstants.URL_KEY_GET_POSITION,
				RequestWrapperJson.getPostion(getApplication().getValue(SysConstants.KEY_SSIC),
						HomeActivity.getCurrentCity(), (String) session.get("lon"), (String) session.get("lat")));
		request.addParameter("progress", progress);
		sendRequest(request);
	}

	private void doProgress(final Doprogress progress) {
		// Posting to the main looper lets onRequestFinshed, which runs on the network thread,
		// still call progress on the UI thread. On the main thread the post makes the call
		// asynchronous.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				progress.doProgress();
			}
		});
	}

	private Request newRequest(int type, String urlKey, String body) {
		Request request = new Request(this);
		request.setType(type);
		request.setBody(body);
		// URLs are looked up by key in the app config when the request is built, so a request uses
		// whatever value is stored at that moment.
		request.setUrl(getApplication().getValue(urlKey));
		return request;
	}

	/**
	 * 保存登录结果：ssic、userid 写入导航配置并持久化，用户存库并设为当前用户。
	 */
	private UserInfo saveLogin(JSONObject json, String account, String password) {
		JSONObject obj = json.optJSONObject("user");
		// Accepts the user either nested under "user" or at the top level of the reply.
		UserInfo user = RequestParserJson.parseUser(obj == null ? json : obj, null);
		// 帐号为应答的主帐号（登录名、邮箱）；主帐号是手机或微博时还没有邮箱
		user.setUserAccount(user.getMainAccount().matches("mobile_no|sina|qq|renren") ? "" : user.getMainAccount());
		user.setmUserPass(password);
		// An empty or missing ssid keeps the ssic already stored.
		String ssic = json.optString("ssid");
		if (!"".equals(ssic)) {
			getApplication().setValue(SysConstants.KEY_SSIC, ssic);
		}
		getApplication().setValue(SysConstants.KEY_USERID, user.getmId());
		// Persists the updated config so the ssic and user id survive a restart, alongside the
		// LocalConfig copy below.
		getApplication().saveMnav();
		LocalConfig.putString(SysConstants.KEY_USERID, user.getmId());
		// 匿名登录不算登录帐号
		LocalConfig.putBool(SysConstants.KEY_FLAG_LOGIN, !"".equals(account));
		mDataControler.saveUserInfo(user);
		setUser(user);
		mLogin = true;
		return user;
	}

	@Override
	public void onRequestFinshed(Response response) {
		Request request = response.getmRequest();
		int type = request.getType();
		int code = response.getmResponseCode();
		String result = response.getmContent();
		// When no content string is set, the body is read from the response stream instead.
		if (result == null) {
			result = AndroidUtil.streamToString(response);
		}
		// json 为 null 表示网络错误
		JSONObject json = null;
		// Only HTTP 200 bodies are parsed. Any other code, or text that is not JSON, leaves json
		// null and returnCode 0, which no branch treats as success.
		if (code == 200) {
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
				FLog.e(e.getMessage(), e);
			}
		}
		int returnCode = json == null ? 0 : json.optInt("return_code");
		// Null for every request except login and registration calls that were given a callback.
		LoginCallBack callBack = (LoginCallBack) request.getParameter("callback");

		switch (type) {
		case Request.REQUEST_TYPE_MNAV:
			JSONArray config = json == null ? null : json.optJSONArray("server_config");
			// Without a server_config array, the config stays as it was and sMnavLoaded stays
			// false, so the next login fetches the config again.
			if (config != null) {
				getApplication().updateMnav(RequestParserJson.parseMNAV(config));
				getApplication().saveMnav();
				sMnavLoaded = true;
				notify(EVENT_MNAV_SUCCESS);
			}
			// 配置取失败也继续登录，登录的地址按新配置取
			Request login = (Request) request.getParameter("login");
			login.setUrl(getApplication().getValue(SysConstants.KEY_KEY_LOGIN));
			sendRequest(login);
			break;
		case Request.REQUEST_TYPE_LOGIN:
			// 10000 is the only return_code treated as success, here and below.
			if (returnCode == 10000) {
				UserInfo user = saveLogin(json, (String) request.getParameter("account"),
						(String) request.getParameter("password"));
				if (callBack != null) {
					callBack.success(user.getmId());
				}
				notify(EVENT_LOGIN_SUCCESS);
				notify(EVENT_USER, user);
			} else {
				if (callBack != null) {
					// Only the HTTP code is passed, even when the server replied with a failure
					// code.
					callBack.error(code);
				}
				// For example, HTTP 500 gives json null and arguments {500}. HTTP 200 with a code
				// other than 10000 gives no arguments.
				notify(EVENT_LOGIN_ERROR, json == null ? new Object[] { code } : new Object[0]);
			}
			break;
		case Request.REQUEST_TYPE_RESGISTER:
			if (callBack == null) {
				// 邮箱注册
				if (returnCode == 10000) {
					UserInfo user = saveLogin(json, (String) request.getParameter("account"),
							(String) request.getParameter("password"));
					notify(EVENT_REGISTER_SUCCESS);
					notify(EVENT_USER, user);
				} else {
					notify(EVENT_REGISTER_ERROR, json == null ? new Object[0] : new Object[] { json
							.optString("return_desc") });
				}
			} else if (returnCode == 10000) {
				// Fast registration skips saveLogin, so the current user, ssic and login flag stay
				// unchanged.
				JSONObject obj = json.optJSONObject("user");
				callBack.success(RequestParserJson.parseUser(obj == null ? json : obj, null).getmId());
			} else {
				// A network failure passes the HTTP code as an Integer. A server refusal passes
				// its return_desc text.
				callBack.error(json == null ? (Object) code : json.optString("return_desc"));
			}
			break;
		case Request.REQUEST_TYPE_SET_ACCOUNT:
			if (returnCode == 10000) {
				String email = (String) request.getParameter("account");
				getUser().setUserAccount(email);
				getUser().setMail(email);
				mDataControler.updateUserInfo(getUser());
				notify(EVENT_SET_ACCOUNT_SUCCESS);
			} else {
				notify(EVENT_SET_ACCOUNT_ERROR, json == null ? "网络异常请重试。" : json.optString("return_desc",
						"设置用户名失败"));
			}
			break;
		case Request.REQUEST_TYPE_FIND_PWD:
			// 200 and 400 are both passed on as text, and every other code is an error.
			if (code == 200 || code == 400) {
				notify(EVENT_SEARCH_PWD_SUCCESS, String.valueOf(code));
			} else {
				notify(EVENT_SEARCH_PWD_ERROR);
			}
			break;
		case Request.REQUEST_TYPE_PHONE_REGISTER:
		case Request.REQUEST_TYPE_GET_PHONE_CHECK_FORPW:
			if (returnCode == 10000) {
				notify(EVENT_CODE_SEND_SUCCESS);
			} else if (returnCode == CODE_TOO_MANY) {
				notify(EVENT_CODE_TOO_MANY);
			} else if (returnCode == CODE_PHONE_REGISTERED && type == Request.REQUEST_TYPE_PHONE_REGISTER) {
				notify(EVENT_PHONE_REGISTERED);
			} else if (json != null && type == Request.REQUEST_TYPE_GET_PHONE_CHECK_FORPW) {
				// 找回密码时服务器拒绝发送，即该手机号没有注册
				notify(EVENT_PHONE_NOT_REGISTERED);
			} else {
				notify(EVENT_CODE_SEND_ERROR);
			}
			break;
		case Request.REQUEST_TYPE_PHONE_CHECK:
			// Any reply other than 10000, network errors included, counts as a failed check.
			notify(returnCode == 10000 ? EVENT_CODE_CHECK_SUCCESS : EVENT_CODE_CHECK_ERROR);
			break;
		case Request.REQUEST_TYPE_PHONE_SET_PWD:
		case Request.REQUEST_TYPE_CHANGE_PHONE_PASSWORD:
			if (returnCode == 10000) {
				// Only phone registration logs in through saveLogin. A reset by code keeps the
				// current user.
				UserInfo user = type == Request.REQUEST_TYPE_PHONE_SET_PWD ? saveLogin(json,
						(String) request.getParameter("account"), (String) request.getParameter("password"))
						: getUser();
				notify(EVENT_SET_PWD_SUCCESS, user);
			} else {
				notify(EVENT_SET_PWD_ERROR, json == null ? new Object[0] : new Object[] { json
						.optString("return_desc") });
			}
			break;
		case Request.REQUEST_TYPE_GETPOSITON:
			HashMap<String, String> map = null;
			if (returnCode == 10000) {
				map = new HashMap<String, String>();
				map.put("city", json.optString("city"));
				map.put("district", json.optString("district"));
				// The address is stored even when a progress callback takes the result instead of
				// events.
				getApplication().mSession.put("address", json.optString("address"));
			}
			Doprogress progress = (Doprogress) request.getParameter("progress");
			// With a progress callback no position event is sent, and the callback runs even when
			// the lookup failed.
			if (progress != null) {
				doProgress(progress);
			} else if (map != null) {
				notify(EVENT_POSITION_SUCCESS, map);
				// 再查所在城市的活动（摇一摇等），结果为事件 24
				sendRequest(newRequest(Request.REQUEST_TYPE_GET_ACTIVITES, SysConstants.KEY_GET_ACTIVITIES,
						RequestWrapperJson.getActivities(getUser().getmId(), map.get("city"))));
			} else {
				notify(EVENT_POSITION_ERROR);
			}
			break;
		case Request.REQUEST_TYPE_GET_ACTIVITES:
			if (returnCode == 10000) {
				// A failure here is silent, because no event is sent.
				getApplication().mSession.put("activities", RequestParserJson.parseActivities(json));
				notify(EVENT_ACTIVITIES);
			}
			break;
		default:
			break;
		}
	}
}
