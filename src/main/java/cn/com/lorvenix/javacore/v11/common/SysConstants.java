/*
 * Holds the app's shared constants: names used as JSON fields and request keys, menu and notice
 * ids, plus a few mutable settings. The only behaviour is one static initializer, which runs once
 * when the class is first used and sets VALID_OEM from the tag returned by
 * AndroidUtil.getOemTag(). The public static final String and int fields are compile-time
 * constants, so other classes copy their values when compiled and must be recompiled after a value
 * changes. The non-final fields are read live and any code can reassign them.
 */
package cn.com.lorvenix.javacore.v11.common;

/**
 * 常量声明类
 */
public class SysConstants {
	/************************* GLOBAL **************************/

	/********** 微信参数 **********/
	public static final String WX_APPID = "YOUR_WX_APP_ID";

	// mnav请求基地址
	public static final String mUrl = "http://k.movieapp.example/";
	// mplayer基地址
	public static final String mPlayUrl = "http://www.movieapp.example/vedio/mplayer/";

	/**
	 * 服务器地址
	 */
	public static String HOST = "203.0.113.10:8080";
	/**
	 * Not final, unlike most of this class, so the value can be swapped at runtime and each reader
	 * sees the current one; the same holds for HOST above and INTZOOMLEVEL below.
	 */
	public static String FILE_MNAV = "mnavtest.txt";

	/**
	 * A plain int with no bounds check here; code that reads it must accept whatever value it
	 * holds after any reassignment.
	 */
	public static int INTZOOMLEVEL = 13;

	/**
	 * json对象中用到的参数
	 */
	public static final String KEY_URL = "url";
	/**
	 * The keys written as 0x and digits are Strings, not ints, so they must be compared with
	 * equals or used as string switch labels; across this class their last digits run 1 to 9 with
	 * no repeat, and a new key of this form must take one not already used.
	 */
	public static final String KEY_URLS = "0x000000003";
	public static final String KEY_MOVIE_LIST = "0x000000001";
	public static final String KEY_MOVIE_TOBE_LIST = "0x000000002";
	public static final String KEY_MOVIE_HOT_LIST = "0x000000004";
	/**
	 * These three keys hold Chinese text instead of an identifier, so rewording the text also
	 * changes the key that any lookup uses.
	 */
	public static final String KEY_CINEMA_TITLE = "离我最近";
	public static final String KEY_CINEMA_PRICE = "价格最低";
	public static final String KEY_COLLECTION_CINEMA_TITLE = "收藏影院";
	public static final String KEY_MOVIE_LIST_VERSION = "movieVersion";
	public static final String KEY_CINEMA_ID = "cinemaId";
	public static final String KEY_MOVIE_ID = "movieId";
	public static final String KEY_MOVIE_STATE = "movieState";
	public static final String KEY_MOVIE_NAME = "movieTitle";
	public static final String KEY_INDEX = "index";
	public static final String KEY_TOBY_PLAY = "tobeplay";
	/**
	 * Same value as URL_KEY_HOTPLAY_LIST; code matching on the value alone cannot tell which of
	 * the two constants produced it.
	 */
	public static final String KEY_HOTPLAY = "hotplay";
	public static final String KEY_PLAYING = "playing";
	public static final String KEY_SSIC = "ssic";
	public static final String KEY_VERSION = "latestversion";
	/**
	 * Shares its value with URL_KEY_UPDATE further down.
	 */
	public static final String KEY_APK_URL = "updateaddress";
	public static final String KEY_MUST_UPDATE = "updateornot";
	/**
	 * The only int among the KEY_ constants, so it cannot be passed where the other KEY_ values,
	 * all Strings, are expected.
	 */
	public static final int KEY_CACHE = 129;
	public static final String KEY_USERID = "userid";
	public static final String KEY_LOGIN_STATE = "loginresult";
	public static final String KEY_IMGURL = "imgUrl";
	public static final String KEY_GROUP_ID = "groupPurchaseId";
	public static final String KEY_FRIEND_ID = "friendid";
	public static final String KEY_FRIEND_LIST = "friendlist";
	public static final String KEY_FID = "fid";
	public static final String KEY_CURRENT_USERID = "current_user_id";
	public static final String KEY_OLD_USERID = "olduserid";
	public static final String KEY_LIVE_ENV = "putClientPara";
	public static final String KEY_CANT_DRAG = "blackresourcetype";
	public static final String KEY_DOWN_APK_URL = "downloadAppUrl";
	public static final String KEY_DOWN_APK_WEIXIN_URL = "downloadAppWXUrl";
	public static final String KEY_WEB_URL = "tuanLog";
	public static final String KEY_GET_ACTIVITIES = "getShakeJoyList";
	public static final String KEY_COMMENT_LIST = "commentlist";
	public static final String KEY_DOUBAN_COMMENT_LIST = "doubanComment";
	public static final String KEY_SINGLE_MOVIE_INFO = "onefilminfo";
	public static final String KEY_REPLY_TYPE = "key_reply_type";
	public static final String KEY_CINEMA_POPU_FLAG = "0x000000006";
	public static final String KEY_SCHEDULE_URL = "shareShowtimelineUrl";
	public static final String KEY_QUAN_GYPRICE = "gyprice";
	public static final String KEY_NOTICE_TIMECOUNT = "notice_times_count";
	public static final String KEY_NOTICE_TIME_INDEX = "notice_times_index";
	public static final String KEY_FLAG_LOGIN = "LOGIN_STATE";
	public static final String KEY_NOTICE_TIMES = "notice_times";
	public static final String KEY_SHEQU_URL = "weiSheQuUrl";
	public static final String KEY_TOUCHWEB_URL = "weixinShareUrl";
	public static final String KEY_CINEMA_ADDRESS = "adress";
	public static final String KEY_CINEMA_LAT = "key_cinema_lat";
	public static final String KEY_CINEMA_LON = "key_cinema_lon";
	public static final String KEY_PLAYER_POPU_FLAG = "0x000000005";
	public static final String KEY_ORDERTIME_POPU_FLAG = "0x000000007";
	public static final String KEY_FAST_BUY_TICKET_POPU_FLAG = "0x000000008";
	public static final String KEY_FAST_BUY_SEARCH_POPU_FLAG = "0x000000009";

	/**
	 * Neither camel case nor the 0x form; like every key here it is matched character for
	 * character, so it must be kept exactly as written.
	 */
	public static final String KEY_FLAG = "1.1.2IMEI";

	public static final String KEY_ORDER_ID = "orderId";

	public static final String KEY_KEY_TREDDS = "newslist";
	public static final String KEY_KEY_LOGIN = "loginsimple";
	public static final String KEY_KEY_SYSTEM_NOTIFY = "notice";
	public static final String KEY_KEY_LOGOUT = "logoff";
	public static final String KEY_KEY_REGISTER = "register";
	public static final String KEY_KEY_USERNUBER = "totalusersnum";
	public static final String KEY_FIRST_START_IMAGE = "startImgName";
	public static final String KEY_START_IMAGE = "cover_image";
	public static final String KEY_FIRST_START_IMAGE_NAME = "firstStartImgName";
	/**
	 * Same value as KEY_FIRST_START_IMAGE above, not the firstStartImgName of
	 * KEY_FIRST_START_IMAGE_NAME, so both names resolve to one key.
	 */
	public static final String KEY_START_IMAGE_NAME = "startImgName";
	// 通知类型
	public static final int NOTICE_FRIEND_ATTENTION = 0x00;
	/**
	 * Notice types run 0, 1, 2 in hex form; a new type must take a value none of them uses so that
	 * each type stays distinguishable.
	 */
	public static final int NOTICE_FRIEND_VISIT = 0x01;
	public static final int NOTICE_ALERT_BILL = 0x02;
	// 服务器上显示的版本
	public static final String SERVER_VERSION = "1.0";

	/************ 功能项常量 *************/
	public static final int MENU_MAINMENU = 0x1;
	/**
	 * Menu ids run 1 (MENU_MAINMENU) to 8 with no gaps or repeats; a new id needs a value outside
	 * that range so each menu action stays distinct.
	 */
	public static final int MENU_INSTAL = 0x2;
	public static final int MENU_EXIT = 0x3;
	public static final int MENU_REFRESH = 0x4;
	public static final int MENU_SELECTCITY = 0x5;
	public static final int MENU_SEARCH = 0x6;
	public static final int MENU_MOVIE = 0x7;
	public static final int MENU_FEEDBACK = 0x8;

	/************************* mnav **************************/
	/** 请求数据类型 */
	public static final String DATA_TYPE_MNAV = "1";

	/**
	 * Starts false and is set to true at most once, by the static block below at class
	 * initialisation; assigning it later overrides that result for every reader.
	 */
	public static boolean VALID_OEM = false;

	/**
	 * A comma-joined list of tags; it is matched with a substring test, not split, so the comma is
	 * only part of the text.
	 */
	public static String OEM_TAG = "01.006.06,01.024.24";

	static {
		// String.contains checks for a substring: a returned tag equal to either listed entry
		// matches, and so does a shorter tag found inside the joined text, such as part of one
		// entry. The block reads OEM_TAG, so it must stay after that field's declaration, and
		// changing OEM_TAG later does not rerun it.
		if (OEM_TAG.contains(AndroidUtil.getOemTag())) {
			VALID_OEM = true;
		}
	}

	/** mnav 账号 **/
	public static final String KEY_MNAV_ACCOUNT = "account";

	/** mnav 密码 **/
	public static final String KEY_MNAV_PASSWORD = "password";

	/** mnav 版本号 **/
	public static final String KEY_MNAV_VERSION = "client";

	/** 支付宝支付地址 */
	public static final String URL_KEY_WEB_ALI_PAY = "webalipay";

	/** 支付宝回调 */
	public static final String URL_KEY_ALIPAYNOTIFY = "alipaynotify";

	/** 支付宝服务地址 */
	public static final String server_url = "https://msp.alipay.com/x.htm";

	/** 优恵券列表 */
	public static final String URL_KEY_GET_CARD_LIST = "getCouponCard";
	/** 我的优惠 */
	public static final String URL_KEY_GET_MYDISCOUNT = "myDiscount";
	/** 删除我的优惠 */
	public static final String URL_KEY_DEL_MYDISCOUNT_BY_ID = "deleteMyDiscount";
	// 积分查询
	public static final String URL_KEY_GET_SCORE_LIST = "scoreBill";

	/**
	 * Mixed case with a trailing digit; since keys are compared as exact strings, getMyCard1 and
	 * getmycard1 would be different keys.
	 */
	public static final String URL_KEY_GET_CARD_INFO = "getMyCard1";
	/** 根据卡号获取卡信息 */
	public static final String URL_KEY_GET_CARD_INFO_BY_CODE = "getCertainCard";
	/** 公影卡信息 */
	public static final String URL_KEY_GY_CARD_INFO = "getcardfund";
	/** 余额 */
	public static final String URL_KEY_BALANCE = "getuserfund";
	/** 优惠券激活页面 */
	public static final String URL_KEY_GET_ACTIVATE_CARD_URL = "";
	/** 优惠券激活 */
	public static final String URL_KEY_GET_ACTIVATE_CARD = "activateCard";
	/** 优惠券支付页面 */
	public static final String URL_KEY_GET_CARD_PAY_URL = "";
	/** 优惠卷支付 */
	public static final String URL_KEY_PAY_CARD = "paybyusercard";
	/** 余额支付 */
	public static final String URL_KEY_PAY_BALANCE = "paybyuserfund";
	/** 绑定优惠 */
	public static final String URL_KEY_BOUND_DISCOUNT = "bundBankCard";
	/** 根据影院获取卖品属性 */
	public static final String URL_KEY_GET_SUP_CINEMA_STORE = "getTheatreShop";
	// 根据影院ＩＤ获取优惠券ＩＤ
	public static final String URL_KEY_GET_CINEMA_DISCOUNT = "getTicketByTheatreid2";
	/** 解绑手机 */
	public static final String URL_KEY_UNBIND_MOBILE = "unbindPhone";
	/** 绑定微博 */
	public static final String URL_KEY_BINDING_WEIBO = "weibobind";
	/** 解绑微博 */
	public static final String URL_KEY_UNBIND_WEIBO = "cancelweibo";
	/** 手机获取验证码 */
	public static final String URL_KEY_PHONE_REGISTER = "getPhoneVerifyCode";
	/** 手机设置密码 */
	public static final String URL_KEY_PHONE_SET_PWD = "registerByMobileno";
	/**
	 * Differs from URL_KEY_LINK below only by the send prefix, so the two are easy to confuse.
	 */
	public static final String URL_KEY_SEND_MAIL = "senddownloadinfo";
	public static final String URL_KEY_SEND_WEIBO = "weibosend";
	/** 设置账号 **/
	public static final String URL_KEY_SET_ACCOUNT = "setloginname";
	/**
	 * 绑定人人
	 */
	public static final String URL_KEY_RENREN_BIND = "renrenbind";
	/**
	 * 绑定QQ
	 */
	public static final String URL_KEY_QQ_BIND = "qqbind";
	/** 修改密码 */
	public static final String URL_KEY_MODIFY_PWD = "modifypw";

	/**
	 * A different key from URL_KEY_PHONE_REGISTER above, although both values start with get and
	 * contain VerifyCode.
	 */
	public static final String URL_KEY_GET_PHONE_CHECK = "getVerifyCodeForPw";
	/** 手机验证 */
	public static final String URL_KEY_PHONE_CHECK = "checkPhoneVerifyCode";
	/** 手机重设密码 */
	public static final String URL_KEY_PHONE_CHANGE_PWD = "resetPasswordByVerifyCode";
	/** 更新密码 */
	public static final String URL_KEY_SELF_UPDATE_PWD = "updatepassword";
	/**
	 * 上传头像
	 */
	public static final String URL_KEY_UPLOAD_IMAGE = "uploadImage";

	/**
	 * 电影明星列表
	 */
	public static final String URL_KEY_GET_ACTOR_LIST = "actorListByMovie";
	/**
	 * 电影剧照
	 */
	public static final String URL_KEY_GET_STAGE_PHOTO = "getMoviePhoto";
	/**
	 * Each of cardBill here, scoreBill and getMyBill is a separate value, so the three record
	 * lists are requested under different keys.
	 */
	public static final String URL_KEY_GET_CARD_RECORD = "cardBill";
	/** 获取消费记录 */
	public static final String URL_KEY_GET_EXPENSE_RECORD_LIST = "getMyBill";
	/**
	 * 签到,积分
	 */
	public static final String URL_KEY_GET_SUBMIT_CHECK_IN = "getTotalScore";
	/**
	 * This constant, the one above and the one below all hold getTotalScore, so the three are the
	 * same at runtime and editing one does not change the other two.
	 */
	public static final String URL_KEY_GET_CHECK_IN_SCORE_DATE = "getTotalScore";
	public static final String URL_KEY_GET_TOTAL_SCORE = "getTotalScore";
	public static final String URL_KEY_GET_LOCATION = "locationServer";
	/** 软件更新 */
	public static final String URL_KEY_UPDATE = "updateaddress";
	/** 版本号检测 */
	public static final String URL_KEY_VERSION_CODE = "versioncode";
	/** 公告栏 */
	public static final String URL_KEY_GET_LORVENIX_BULLETIN = "bulletins";
	/**
	 * The comment-up and comment-down values use hyphens, unlike the camel-case keys around them,
	 * and like every other value they must be kept verbatim.
	 */
	public static final String URL_KEY_COMMNETINFO_UP = "comment-up";
	public static final String URL_KEY_COMMNETINFO_DOWN = "comment-down";
	/** 简洁影院信息 */
	public static final String URL_KEY_CINEMA_SIMPLE_INFO = "nearCinemaNew";
	/**
	 * Differs from URL_KEY_FEEK_BACK, which holds suggestion, only by the soft prefix.
	 */
	public static final String URL_KEY_SOFTSUGGESTION = "softSuggestion";
	/** 线下通知 */
	public static final String URL_KEY_OFFLINENOTICE = "offlineNotice";
	// 广告
	public static final String URL_KEY_BILL = "advertisement";

	/**
	 * Holds mobileverify, which is distinct from the verify keys in URL_KEY_PHONE_CHECK and
	 * URL_KEY_MOBILE_CODE.
	 */
	public static final String URL_KEY_VERIFY_SMS = "mobileverify";
	/**
	 * Underscore-separated like URL_KEY_SUBMIT_ORDER, unlike the camel-case keys elsewhere.
	 */
	public static final String URL_KEY_ORDER_STATE = "order_pay";
	/**
	 * 提交订票
	 */
	public static final String URL_KEY_SUBMIT_ORDER = "submit_order";
	public static final String URL_KEY_LINK = "downloadinfo";
	/**
	 * 火爆点映
	 */
	public static final String URL_KEY_HOTPLAY_LIST = "hotplay";
	/**
	 * 查询好友信息
	 */
	public static final String URL_KEY_FRIEND_INFO = "buddyinfo";
	/**
	 * 关注好友
	 */
	public static final String URL_KEY_FRIEND_FOCUS = "buddyfocus";
	/**
	 * 查询好友喜欢电影列表
	 */
	public static final String URL_KEY_ILIKED_MOVIE = "selfliking";
	/**
	 * Unlike the hyphenated summit- keys below, this value has no separator.
	 */
	public static final String URL_KEY_SUBMIT_MOVIE = "summituserwantfilm";
	/**
	 * 删除喜欢
	 */
	public static final String URL_KEY_DEL_ILIKE = "deletelike";
	public static final String URL_KEY_MY_COMMENT = "selfcomment";
	/**
	 * 喜欢
	 */
	public static final String URL_KEY_MOVIE_LIKE = "summit-like";
	/**
	 * 评分
	 */
	public static final String URL_KEY_SCORING = "summit-score";
	/**
	 * 想看
	 */
	public static final String URL_KEY_WANT_TO_LOOK = "wanna-see";
	/**
	 * 是否评分
	 */
	public static final String URL_KEY_MOVIE_SCORE_BY_USER = "getMovieScoreByUser";
	/**
	 * Both this and URL_KEY_FILM_COMMENT hold film-remark, so either name yields the same key.
	 */
	public static final String URL_KEY_MOVIE_COMMENT = "film-remark";
	public static final String URL_KEY_FILM_COMMENT = "film-remark";
	public static final String URL_KEY_SEND_COMMENT = "summit-comment";
	/**
	 * 查询周边
	 */
	public static final String URL_KEY_NEARBY_CINEMA = "nearbycinemainfo";
	/**
	 * 查询全部影院
	 */
	public static final String URL_KEY_PLAYING_CINEMA = "cinemalist";
	/**
	 * 用户信息
	 */
	public static final String URL_KEY_SELF_PUT = "selfinfo-put";
	/**
	 * 用户信息
	 */
	public static final String URL_KEY_SELF_GET = "selfinfo-get";
	// mnav 查询影院评论
	public static final String URL_KEY_GET_CINEMA_COMMENTS = "getCinemaReview";
	// mnav 提交影院评论
	public static final String URL_KEY_SEND_CINEMA_COMMENT = "putCinemaReview";
	public static final String URL_KEY_TRACELOG = "logActions";
	/**
	 * URL_KEY_SHORT_VIDEO and URL_KEY_SHORT_VEDIOS hold the same value; either name works, and
	 * they diverge only if one is edited.
	 */
	public static final String URL_KEY_SHORT_VIDEO = "getMovieVedioById";
	public static final String URL_KEY_SHORT_VEDIOS = "getMovieVedioById";
	// mnav 上传用户头像
	public static final String URL_KEY_SELF_PHOTO = "selfphoto";
	// mnav 意见反馈
	public static final String URL_KEY_FEEK_BACK = "suggestion";
	/**
	 * Starts with a capital letter, as do DoubanReview and CouponDetailByTheatreid, and that case
	 * is part of the key.
	 */
	public static final String URL_KEY_SELFINFO = "SummitSelfInfo";
	public static final String URL_KEY_SUBMIT_GROUP = "summitteambuyinfo";
	/**
	 * 跟据MovieId,cityCode获取电影信息
	 */
	public static final String URL_KEY_FILM_DETAIL = "film-detail";
	/**
	 * 搜索热点页
	 */
	public static final String URL_KEY_SEARCH_TABS = "searchhotfilmtab";
	/**
	 * Holds playing, like KEY_PLAYING; the to-be-played pair does not line up, since
	 * URL_KEY_TOBEPLAY_LIST is showhotplay and KEY_TOBY_PLAY is tobeplay.
	 */
	public static final String URL_KEY_PLAYING_LIST = "playing";
	public static final String URL_KEY_TOBEPLAY_LIST = "showhotplay";
	public static final String URL_KEY_GROUP_LIST = "teamfilmlist";
	// 微社区
	public static final String URL_KEY_MY_TREDDS = "myTrends";
	// 搜索
	public static final String URL_KEY_SEARCH_TAB = "search-tab";
	/**
	 * Pairs with URL_KEY_SEARCH_TABS (searchhotfilmtab), and the two values differ only in their
	 * ending.
	 */
	public static final String URL_KEY_GROUP_SEARCH = "searchhotfilmdetail";
	public static final String URL_KEY_FRIEND_TREDDS = "friendTrends";
	// 搜索影院
	public static final String URL_KEY_SEARCH_CINEMA = "search-cinema";
	public static final String URL_KEY_GROUP_CINEMA = "searchteambuycinema";
	public static final String URL_KEY_GROUP_NEARBY = "nearbyteambuyinfo";

	public static final String URL_KEY_GROUP_DETAIL = "getteambuyinfo";
	public static final String URL_KEY_FRIEND_LIST = "buddylist";
	// 附近影院查询接口
	public static final String URL_KEY_GET_NEAR_CINEMA_INFO = "nearestcinemainfo";
	/**
	 * Bare search, which is also the start of search-tab and search-cinema above, so the keys are
	 * told apart only by exact comparison.
	 */
	public static final String URL_KEY_SEARCH = "search";
	/************************************* 下面是豆瓣部分 **********************************/
	public static final String URL_DOUBAN_COMMENT_LIST = "DoubanReview";

	public static final String URL_KEY_GET_POSITION = "gps_agpsdata";

	public static final String URL_KEY_FRIEND_LIST_AT = "buddylistat";

	// 朋友动态内容
	public static final String URL_KEY_TRENDSINFO = "certainnews";

	// 动态回复
	public static final String URL_KEY_TRENDS_REPLY = "newsreplylist";

	// 微社区发表评论
	public static final String URL_KEY_TRENDS_SEND = "sendnews";

	public static final String URL_KEY_TRENDS_UP = "upnews";

	// 动态更新
	public static final String URL_KEY_TRENDS_NEW_NUM = "recentnewsnum";

	// 追踪列表
	public static final String URL_KEY_TRACK_LIST = "tracklist";
	// 绑定手机
	public static final String URL_KEY_MOBILE_CODE = "bindPhoneVerify";
	/**
	 * URL_KEY_MOBILE_CODE and URL_KEY_MOBILE both begin with bindPhone, the former adding Verify.
	 */
	public static final String URL_KEY_MOBILE = "bindPhone";

	public static final String URL_KEY_TICKET_INFO = "getCouponDetail";

	public static final String URL_KEY_TICKET_CINEMA = "getTheatre";
	// 获取影院排片电影
	public static final String URL_KEY_GET_CINEMA_PLAYING_MOVIE = "getShowTimeBytheatreId";
	public static final String URL_KEY_GET_FAST_BUY_TICKET = "buyTicket";

	// 影票说明
	public static final String URL_KEY_VOUCHER_INFO = "voucherInfo";
	// 消费说明
	public static final String URL_KEY_VOUCHER_TIPS = "voucherTips";

	// 周边商家
	public static final String URL_KEY_PERIMETER_BUSINESS = "discountList";
	// 周边商家详情
	public static final String URL_KEY_DISCOUNT_DETAILS = "discountDetail";
	// 影院详情
	public static final String URL_KEY_CINEMA_DETAILS = "cinemaDetail";
	/**
	 * Hyphenated cinema-info, distinct from cinemaDetail in URL_KEY_CINEMA_DETAILS just above and
	 * from URL_KEY_CINEMA_SIMPLE_INFO.
	 */
	public static final String URL_KEY_CINEMA_INFO = "cinema-info";
	// 其他影院卖品
	public static final String URL_KEY_OTHER_SHOP = "otherShopList";
	// 订单列表
	public static final String URL_KEY_ORDER_LIST = "getAllUserOrders";
	// 订单明细
	public static final String URL_KEY_ORDER_INFO = "getOrderDetail";
	// 删除订单
	public static final String URL_KEY_DEL_ORDER_LIST = "deleteOrderByOrderid";
	// 抵扣卷数
	public static final String URL_KEY_CINEMA_TICKET = "CouponDetailByTheatreid";
}
