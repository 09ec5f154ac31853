/*
 * Describes one network call as a mutable set of fields: a type code from the REQUEST_TYPE table,
 * a method code, URL, body, id, a parameter map, a login flag, a reconnect count, a uuid and two
 * callbacks. Setters store what they are given without checks, and getters return the fields as
 * stored, so the code that builds a Request decides which combinations make sense. Only the
 * parameters carry logic: addParameter drops null keys or values and creates the map on first use,
 * and getParameter treats a missing map the same as a missing key.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;

import java.util.HashMap;

/**
 * The constant groups use overlapping numbers: state codes are negative, method codes run 0 to 3
 * and type codes start at 2, so REQUEST_METHOD_GET and REQUEST_TYPE_IMAGE are both 2 and a code
 * only has meaning in the field it is stored in.
 */
public class Request {

	/**
	 * Both state codes are negative, outside the non-negative ranges used by the method and type
	 * constants below.
	 */
	public static final int REQUEST_STATE_NO_NET = -1;
	public static final int REQUEST_STATE_CACHED = -2;

	/**
	 * A new Request starts with REQUEST_METHOD_ENCRY_POST (1) unless setMethod is called.
	 */
	public static final int REQUEST_METHOD_POST = 0;
	public static final int REQUEST_METHOD_ENCRY_POST = 1;
	public static final int REQUEST_METHOD_GET = 2;
	public static final int REQUEST_METHOD_UPLOAD = 3;

	/**
	 * Type codes are plain ints, so setType accepts any value; the shown codes start at 2, leaving
	 * 0 and 1 unused, and the sequence goes from 105 straight to 107.
	 */
	public static final int REQUEST_TYPE_IMAGE = 2;
	public static final int REQUEST_TYPE_MNAV = 3;
	public static final int REQUEST_TYPE_MOVIE_LIST = 4;
	public static final int REQUEST_TYPE_MOVIE_SEARCH = 5;

	public static final int REQUEST_TYPE_CINEMA_SEARCH = 6;
	public static final int REQUEST_TYPE_CINEMAINFO = 7;
	public static final int REQUEST_TYPE_MOVIE_COMMENT_LIST = 8;
	public static final int REQUEST_TYPE_MOVIE_SEND_COMMENT = 9;

	public static final int REQUEST_TYPE_MOVIE_PLAYING_CINEMA_LIST = 10;
	public static final int REQUEST_TYPE_COMMENTINFO_UP = 11;
	public static final int REQUEST_TYPE_COMMENTINFO_DOWN = 12;
	public static final int REQUEST_TYPE_MOVIE_PLAYING_NEARBY_CINEMA_LIST = 13;

	public static final int REQUEST_TYPE_ALL_CINEMA_LIST = 14;
	public static final int REQUEST_TYPE_CINEMA_LISTING_INFO = 15;
	public static final int REQUEST_TYPE_I_LIKE = 16;
	public static final int REQUEST_TYPE_I_WANT_TOSEE = 17;

	public static final int REQUEST_TYPE_LIKE_LIST = 18;
	public static final int REQUEST_TYPE_MOVIE_DETAILS = 19;
	public static final int REQUEST_TYPE_BINDING_PHONE = 20;
	public static final int REQUEST_TYPE_USER_UPDATE_PHOTO = 21;

	public static final int REQUEST_TYPE_PHONE_VERIFY = 22;
	public static final int REQUEST_TYPE_USER_INFO = 23;
	public static final int REQUEST_TYPE_COMMIT_FEEDBACK = 24;
	public static final int REQUEST_TYPE_USER_UPDATE_NAME = 25;

	public static final int REQUEST_TYPE_USER_UPDATE_SIGNATURE = 26;
	public static final int REQUEST_TYPE_USER_UPDATE_BIRTHDAY = 27;
	public static final int REQUEST_TYPE_USER_UPDATE_DISTRICT = 28;
	public static final int REQUEST_TYPE_USER_UPDATE_CONSTELLATION = 29;
	public static final int REQUEST_TYPE_USER_UPDATE_PASSWORD = 30;
	public static final int REQUEST_TYPE_SCORING = 31;

	public static final int REQUEST_TYPE_USER_UPDATE_SEX = 32;
	public static final int REQUEST_TYPE_GROUP_SEARCH = 33;
	public static final int REQUEST_TYPE_GROUP_NEARBY = 34;
	public static final int REQUEST_TYPE_MY_COMMENT = 35;
	public static final int REQUEST_TYPE_USER_UPDATE_MPASSWORD = 36;

	public static final int REQUEST_TYPE_GROUP_DETAIL = 37;
	public static final int REQUEST_TYPE_GROUP_LIST = 38;
	public static final int REQUEST_TYPE_ORDER_LIST = 39;
	public static final int REQUEST_TYPE_GYCARD_INFO = 40;

	public static final int REQUEST_TYPE_VERIFY_PWD = 41;
	public static final int REQUEST_TYPE_BALANCE = 42;
	public static final int REQUEST_TYPE_PAY_CARD = 43;
	public static final int REQUEST_TYPE_PAY_BALANCE = 44;

	public static final int REQUEST_TYPE_GROUP_CINEMA = 45;
	public static final int REQUEST_TYPE_SUBMIT_MOVIE = 46;
	public static final int REQUEST_TYPE_SUBMIT_ORDER = 47;
	public static final int REQUEST_TYPE_SUBMIT_GROUP = 48;
	public static final int REQUEST_TYPE_DEL_ILIKE = 49;

	public static final int REQUEST_TYPE_NOBINDING = 50;
	public static final int REQUEST_TYPE_BINDING_WEIBO = 51;
	public static final int REQUEST_TYPE_VERIFYCODE = 52;
	public static final int REQUEST_TYPE_MEDAL = 53;
	public static final int REQUEST_TYPE_SEND_WEIBO = 54;

	public static final int REQUEST_TYPE_BUND_MOBILE = 55;
	public static final int REQUEST_TYPE_UNBUND_MOBILE = 56;
	public static final int REQUEST_TYPE_FIND_PWD = 57;
	public static final int REQUEST_TYPE_SUBMIT_CODE = 58;

	public static final int REQUEST_TYPE_FOUCS_LIST = 59;
	public static final int REQUEST_TYPE_FOUCSON_LIST = 60;
	public static final int REQUEST_TYPE_GROUP_DETAILS_FOUCSON_LIST = 61;
	public static final int REQUEST_TYPE_FRIEND_INFO = 62;

	public static final int REQUEST_TYPE_LIKE_FOUCSON_LIST = 63;
	public static final int REQUEST_TYPE_FRIEND_IS_FOUCS = 64;
	public static final int REQUEST_TYPE_INVITATION_CODE = 65;
	public static final int REQUEST_TYPE_TOBEPLAY_MOVIE_LIST = 66;

	public static final int REQUEST_TYPE_SEARCH_TABS = 67;
	public static final int REQUEST_TYPE_BILL = 68;
	public static final int REQUEST_TYPE_GETPOSITON = 69;
	public static final int REQUEST_TYPE_LINK = 70;

	public static final int REQUEST_TYPE_SEND_MAIL = 71;
	public static final int REQUEST_TYPE_TRACELOG = 72;
	public static final int REQUEST_TYPE_MOVIE_PLAYING_FOR_CINEMA = 73;
	public static final int REQUEST_TYPE_SINGLE_MOVIE_INFO = 74;

	public static final int REQUEST_TYPE_HOTPLAY_LIST = 75;
	public static final int REQUEST_TYPE_GET_NEAR_CINEMA_INFO = 76;
	public static final int REQUEST_TYPE_LOGIN = 77;
	public static final int REQUEST_TYPE_RESGISTER = 78;

	public static final int REQUEST_TYPE_SEND_COMMENT_REPLY = 79;
	public static final int REQUEST_TYPE_COMMENT_REPLY_LIST = 80;
	public static final int REQUEST_TYPE_LOGOUT = 81;
	public static final int REQUEST_TYPE_SYSTEM_NOTIFY = 82;

	public static final int REQUEST_TYPE_SNED_TRENDS = 83;
	public static final int REQUEST_TYPE_TRENDSLIST = 84;
	public static final int REQUEST_TYPE_TRENDS_REPLY = 85;
	public static final int REQUEST_TYPE_TRENDS_SEND_REPLY = 86;

	public static final int REQUEST_TYPE_TRACK_LIST = 87;
	public static final int REQUEST_TYPE_TREND_UP = 88;
	public static final int REQUEST_TYPE_TREND_NEW_NUM = 89;

	public static final int REQUEST_TYPE_TRENDINFO = 90;
	public static final int REQUEST_TYPE_DOUBAN_COMMENT_LIST = 91;
	public static final int REQUEST_TYPE_USER_TRENDSLIST = 92;

	public static final int REQUEST_TYPE_ALERT_BILL = 93;
	public static final int REQUEST_TYPE_CINEMA_TICKET = 94;
	public static final int REQUEST_TYPE_ORDER_STATE = 95;
	public static final int REQUEST_TYPE_LIVE_ENV = 96;

	public static final int REQUEST_TYPE_STAGE_PHOTO = 97;
	public static final int REQUEST_TYPE_SET_ACCOUNT = 98;
	public static final int REQUEST_TYPE_ORDER_INFO = 99;
	public static final int REQUEST_TYPE_TICKET_INFO = 100;

	public static final int REQUEST_TYPE_TICKET_CINEMA = 101;
	public static final int REQUEST_TYPE_SHORT_VIDEO = 102;
	public static final int REQUEST_TYPE_USER = 103;
	public static final int REQUEST_TYPE_MOVIE_BY_USER = 104;

	public static final int REQUEST_TYPE_GET_CINEMA_DISCOUNT = 105;
	public static final int REQUEST_TYPE_GET_ACTIVITES = 107;
	public static final int REQUEST_TYPE_DEL_ORDER_LIST = 108;
	public static final int REQUEST_TYPE_PHONE_REGISTER = 109;

	public static final int REQUEST_TYPE_PHONE_CHECK = 110;
	public static final int REQUEST_TYPE_PHONE_SET_PWD = 111;
	public static final int REQUEST_TYPE_GET_PHONE_CHECK_FORPW = 112;
	public static final int REQUEST_TYPE_CHANGE_PHONE_PASSWORD = 113;

	public static final int REQUEST_TYPE_CNEMA_COMMENTS=114;
	public static final int REQUEST_TYPE_CNEMA_SEND_COMMENT=115;
	public static final int REQUEST_GET_FAST_BUY_TICKET=116;
	public static final int REQUEST_TYPE_GET_LORVENIX_BULLETIN=117;

	public static final int REQUEST_TYPE_GET_MYDISOUNT=118;
	public static final int REQUEST_TYPE_DEL_MYDISOUNT_BY_ID=119;
	public static final int REQUEST_TYPE_GET_PERIMETER_BUSINESS=120;
	public static final int REQUEST_TYPE_GET_OTHER_SHOP=121;

	public static final int REQUEST_TYPE_DISCOUNT_DETAILS=122;
	public static final int REQUEST_TYPE_BOUND_DISCOUNT = 123;
	public static final int REQUEST_TYPE_CINEMA_DETAILS = 124;
	public static final int REQUEST_TYPE_CHECK_VOUCHER = 125;

	public static final int REQUEST_TYPE_GET_ACTOR_LIST = 126;
	public static final int REQUEST_TYPE_GET_CARD_LIST = 127;
	public static final int REQUEST_TYPE_GET_CARD_RECORD = 128;
	public static final int REQUEST_TYPE_GET_CARD_ORDER_LIST = 129;

	public static final int REQUEST_TYPE_GET_CARD_BY_CODE = 130;
	public static final int REQUEST_TYPE_GET_EXPENSE_RECORD_LIST = 131;
	public static final int REQUEST_TYPE_GET_ACTIVATE_CARD = 132;
	public static final int REQUEST_TYPE_GET_SUP_CINEMA_STORE = 133;

	public static final int REQUEST_TYPE_GET_SCORE_LIST = 134;
	public static final int REQUEST_TYPE_GET_TOTAL_SCORE = 135;
	public static final int REQUEST_TYPE_GET_CHECK_IN_SCORE_DATE = 136;
	public static final int REQUEST_TYPE_SUBMIT_CHECK_IN = 137;

	/**
	 * Unlike the int codes this is a String; parameter keys are Objects held in a HashMap and
	 * matched by equals, so an equal String built elsewhere finds the same entry.
	 */
	public static final String REQUEST_PARAM_COMPRESS = "compress";

	/**
	 * Reads 0 until setType is called, a value none of the shown type constants use.
	 */
	private int mType;
	private String mId;
	private String mBody;
	private String mUrl;
	/**
	 * A Request whose method is never set reports 1 from getMethod.
	 */
	private int method = REQUEST_METHOD_ENCRY_POST;
	/**
	 * Stays null until addParameter first accepts a pair, so requests without parameters allocate
	 * no map; readers must use getParameter, which handles the null.
	 */
	private HashMap<Object, Object> mParameters;
	private boolean needLogin = false;

	/**
	 * Starts at 1 and is stored without bounds, so zero or negative values pass through
	 * setReconnetTimes unchanged.
	 */
	private int mReconnetTimes = 1;

	/**
	 * A primitive long, so it reads 0 until setUuid is called.
	 */
	private long uuid;
	/**
	 * Set by the constructor and replaceable through setReqeustListener; neither path rejects
	 * null.
	 */
	private RequestListener mReqeustListener;
	private OnImageDownLoad mOnImageDownLoad;

	public Request(RequestListener l) {
		this.mReqeustListener = l;
	}

	/**
	 * A null key or value is dropped silently, so getParameter later returns null for it just as
	 * for a key never added. Adding an existing key replaces its value. The map is created with
	 * initial capacity 2 on the first accepted pair and grows as HashMap does when more pairs
	 * arrive.
	 */
	public void addParameter(Object key, Object value) {
		if (key != null && value != null) {
			if (mParameters == null) {
				mParameters = new HashMap<Object, Object>(2);
			}
			mParameters.put(key, value);
		}
	}

	public String getBody() {
		return mBody;
	}

	public String getId() {
		return mId;
	}

	public int getMethod() {
		return method;
	}

	public OnImageDownLoad getOnImageDownLoad() {
		return mOnImageDownLoad;
	}

	/**
	 * Returns null both when no pair has been accepted yet and when the key is absent; stored
	 * values are never null because addParameter rejects them, so null here always means not
	 * present.
	 */
	public Object getParameter(Object key) {
		if (mParameters == null) {
			return null;
		} else {
			return mParameters.get(key);
		}
	}

	public int getReconnetTimes() {
		return mReconnetTimes;
	}

	public int getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getUuid() {
		return uuid;
	}

	public RequestListener getmReqeustListener() {
		return mReqeustListener;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setId(String id) {
		mId = id;
	}

	/**
	 * Any int is accepted; nothing checks it against the REQUEST_METHOD codes.
	 */
	public void setMethod(int method) {
		this.method = method;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setOnImageDownLoad(OnImageDownLoad onImageDownLoad) {
		mOnImageDownLoad = onImageDownLoad;
	}

	public void setReconnetTimes(int reconnetTimes) {
		mReconnetTimes = reconnetTimes;
	}

	public void setReqeustListener(RequestListener requestListener) {
		mReqeustListener = requestListener;
	}

	/**
	 * Any int is accepted; nothing checks it against the REQUEST_TYPE codes.
	 */
	public void setType(int type) {
		mType = type;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setUuid(long mUuid) {
		this.uuid = mUuid;
	}

}
