/*
 * Builds the JSON text bodies for the client's server requests. Each public static method creates
 * a fresh org.json JSONObject, puts fixed keys taken from its arguments and from shared app state,
 * and returns toString(). Shared inputs are the session value that LorveNixApplication returns for
 * "ssic" (always sent as "ssid"), the "lon"/"lat" strings in the application's mSession map, the
 * current city from HomeActivity, and device and version data from AndroidUtil. A JSONException is
 * only printed, so the caller still gets whatever keys were put before the failure. The one piece
 * of mutable shared state is the lazily cached screen-size string.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static builders and constants live here; every builder returns a new string, so nothing is
 * kept between calls except SCREEN_SIZE.
 */
public class RequestWrapperJson {
	/**
	 * Sent under the key "access_tocken" by most builders; getOtherShop, checkVhoucher,
	 * getDiscountDetails, boundDiscount, getCinemaComments, getPerimeterBusiness, getTicketInfo,
	 * getCinemaDtails, getTicketCinema and sendCinemaComment leave it out.
	 */
	public static final String ACCESS_TOCKEN = "1000000000";

	/**
	 * Read only by mnav, which sends it as "cpcode".
	 */
	public static final String OEMACCOUNT = "clientAndroid";

	/**
	 * Read only by mnav, which sends it as "password" next to OEMACCOUNT.
	 */
	public static final String OEMPASS = "OEM_PASSWORD";

	/**
	 * Cache for getScreenSize; it stays null until the first call and then holds a "width*height"
	 * string for the rest of the process.
	 */
	private static String SCREEN_SIZE = null;

	/**
	 * 删除订单
	 *
	 * @param userIds
	 *            当前用户ID
	 * @return JSON字符串
	 */
	public static String delOrderList(String orderId, String userIds) {
		// The session value is looked up under "ssic" and sent under "ssid". The user id goes in
		// as lowercase "userid", while most neighbouring builders use "userId".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue(
					"ssic"));
			obj.put("userid", userIds);
			obj.put("orderId",orderId);
		} catch (JSONException e) {
			// With Android's org.json, putting a null value leaves that key out instead of
			// failing. Any JSONException that does occur is only printed, and the object built so
			// far is still returned.
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 生成查询签到积分情况的JSONObject字符串
	 *
	 * @param userIds
	 *            当前用户ID
	 * @return JSON字符串
	 */
	public static String getCheckInScoreDate(String userIds) {
		// Produces exactly the same three keys as submitCheckIn, so the two bodies cannot be told
		// apart by content.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue(
					"ssic"));
			obj.put("userId", userIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 提交签到请求JSON字符串
	 *
	 * 提交签到请求
	 */
	public static String submitCheckIn(String userId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue(
					"ssic"));
			obj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 查询用户卡记录 JSON字符串
	 */
	public static String getCardRecord(String userId, int startId, int limit) {
		// startId and limit are ints, so they are serialized as JSON numbers. getMyDiscountList,
		// by contrast, turns its limit into a string.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue(
					"ssic"));
			obj.put("userId", userId);
			obj.put("startId", startId);
			obj.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Takes the session id as an argument instead of reading it from the application, so the
	 * caller must supply it.
	 */
	public static String getNewTrendsNum(String ssid, String startId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid",ssid);
			obj.put("startId",startId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The session comes from the ssic argument; tid identifies the target of the action.
	 */
	public static String upTrends(String ssic, String tid){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("tid", tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The phone number goes under "phonenum". unBindMobile builds an identical body, and
	 * mobileCode adds "verifycode" to it.
	 */
	public static String mobile(String id , String mobile ){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userid",id);
			obj.put("phonenum",mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The same body as mobile plus the verification code; note that the argument order is id,
	 * code, mobile.
	 */
	public static String mobileCode(String id , String code, String mobile){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userid",id);
			obj.put("phonenum",mobile);
			obj.put("verifycode",code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Identical keys and values to mobile; only the caller's endpoint distinguishes the two.
	 */
	public static String unBindMobile (String id,String mobile){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userid",id);
			obj.put("phonenum",mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * No session or user id is sent, only the phone and the token.
	 */
	public static String phoneRegister(String phone){
		JSONObject obj = new JSONObject();
		try {
			obj.put("phonenum", phone);
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Adds "verifycode" to the phoneRegister body.
	 */
	public static String phoneCheck(String phone, String code){
		JSONObject obj = new JSONObject();
		try {
			obj.put("phonenum", phone);
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("verifycode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The password is passed through AndroidUtil.md5 before it is put, so the body carries the
	 * hash and never the text as typed.
	 */
	public static String phoneChangePassword(String phone, String code, String password){
		JSONObject obj = new JSONObject();
		try {
			obj.put("phonenum", phone);
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("verifycode", code);
			obj.put("password", AndroidUtil.md5(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The phone goes under "mobile_no" here, not "phonenum". fastRegister is sent as whatever
	 * string the caller passes, and the password is hashed with AndroidUtil.md5.
	 */
	public static String phoneSetPWD(String phone, String fastRegister, String password){
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile_no", phone);
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("fast_register", fastRegister);
			obj.put("password", AndroidUtil.md5(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Keys use snake case ("user_id", "user_name"). Unlike phoneSetPWD, the password goes in
	 * exactly as passed.
	 */
	public static String setAccount(String userId, String userName, String password){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("user_id", userId);
			obj.put("user_name", userName);
			obj.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Four lookup fields go next to the session. A null argument simply leaves its key out.
	 */
	public static String getExpenseRecord(String userId, String mobileNo, String bankCardNo, String cardTypeId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("mobileNo", mobileNo);
			obj.put("bankCardNo", bankCardNo);
			obj.put("cardTypeId", cardTypeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * discountIds is sent as a single string in whatever format the caller builds it.
	 */
	public static String delMyDiscountById(String id , String discountIds){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", id);
			obj.put("discountIds",discountIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The session comes from the argument, not from the application.
	 */
	public static String getOrderInfo(String ssic,String orderId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The "state" value is fixed to "payed". totalPrice stays a string, exactly as received.
	 */
	public static String alipaySuccess(String ssic, String orderId, String totalPrice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("orderId", orderId);
			obj.put("totalPrice", totalPrice);
			obj.put("state", "payed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * weiboType is passed through unchanged as the platform selector.
	 */
	public static String unBindWeiBo(String userId,String weiboType){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("weiboType",weiboType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}

	/**
	 * Carries no token and no session. limit and startId are numeric, direction is a string.
	 */
	public static String getOtherShop(String discountId,String shopId,int startId,int limit,String direction){
		JSONObject obj = new JSONObject();
		try {
			obj.put("discountId", discountId);
			obj.put("shopId", shopId);
			obj.put("limit", limit);
			obj.put("startId", startId);
			obj.put("direction", direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}
	/**
	 * 我的折扣列表
	 */
	public static String getMyDiscountList(String id,String startId,int limit,String direction){
		// The limit is converted with ""+limit, so 10 becomes "10" and is serialized as a JSON
		// string, not a number.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", id);
			obj.put("startId", startId);
			obj.put("limit", ""+limit);
			obj.put("direction", direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The keys "totalprice" and "ordertype" are all lowercase, but "voucherCode" is camel case. No
	 * token or session is sent.
	 */
	public static String checkVhoucher(String voucher,String orderType,String partner,String totalPrice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("totalprice", totalPrice);
			obj.put("ordertype", orderType);
			obj.put("partner", partner);
			obj.put("voucherCode", voucher);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}

	/**
	 * Only the two ids are sent; there is no token or session.
	 */
	public static String getDiscountDetails(String discountId, String shopId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("discountId", discountId);
			obj.put("shopId", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getSendLiking(String ssic,String userId,String movieId){
		// Adds a fixed "platForm" value of "Android". Note the camel-case key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("movieId", movieId);
			obj.put("userId", userId);
			obj.put("platForm", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String delILike(String ssic,String userId,String movieId){
		// The same ids as getSendLiking but without the platform field.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("userId", userId);
			obj.put("movieId", movieId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String boundDiscount(String id,String discountId,String shopId,
			String cardId,String phone){
		// The card number goes under "bankCard" and the phone under "phoneNum". No token or
		// session is sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("discountId", discountId);
			obj.put("shopId", shopId);
			obj.put("userId", id);
			obj.put("bankCard", cardId);
			obj.put("phoneNum", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * 获取公告列表
	 */
	public static String getLorveNixBulletin(String startId,String direction,String city){
		// The page size is fixed to the string "8" whatever the caller wants; only startId,
		// direction and city vary.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("startId", startId);
			obj.put("limit","8");
			obj.put("direction",direction);
			obj.put("city",city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getTotalScore(String userId , String mobileNo){
		// Sends user id and mobile number with the application session.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("mobileNo", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getScoreList(String userId ,String mobileNo,String card,String startId, String limit){
		// card is sent as "bankCardNo"; startId and limit are passed as strings, unchanged.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("mobileNo", mobileNo);
			obj.put("bankCardNo", card);
			obj.put("startId", startId);
			obj.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getCardInfoByCode(String code){
		// Only the code and the session identify the card.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getCardOrderList(String userId, String mobileNo,String city){
		// city comes from the caller here, not from HomeActivity.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("mobileNo", mobileNo);
			obj.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * lastReviewId is sent under "startId"; limit is numeric.
	 */
	public static String getCinemaComments(String cinemaId,String lastReviewId,int limit ,String direction){
		JSONObject obj = new JSONObject();
		try {
			obj.put("cinemaId", cinemaId);
			obj.put("startId", lastReviewId);
			obj.put("limit", limit);
			obj.put("direction", direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getPerimeterBusiness(String cinemaId,int startId,int limit,String dirction){
		// The dirction argument is sent as "direction"; startId and limit are numeric.
		JSONObject obj = new JSONObject();
		try {
			obj.put("cinemaId", cinemaId);
			obj.put("limit", limit);
			obj.put("startId", startId);
			obj.put("direction", dirction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String ActivateCard(String userId, String mobileNo, String bankCardNo, String cardCode){
		// The same user, mobile and bank-card keys as getExpenseRecord, plus "cardCode".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("userId", userId);
			obj.put("mobileNo", mobileNo);
			obj.put("bankCardNo", bankCardNo);
			obj.put("cardCode", cardCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getCardList(String city){
		// Sends only city with the token and the application session.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getTrendsList(String ssic,String userId,String startId,String direction)
	{
		// Keys are "userid", "startId" and "direction", all taken as strings.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("userid", userId);
			obj.put("startId", startId);
			obj.put("direction", direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}
	public static String searchName(String ssic,String city,String searchname, int start,int limit){
		// Identical to searthTab except that the term goes under "searchname" instead of "wordid".
		// start is sent as "startId", and the client type is fixed to "Android".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("cityName", city);
			obj.put("searchname", searchname);
			obj.put("clienttype", "Android");
			obj.put("startId", start);
			obj.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String searthTab(String ssic,String city,String wordid, int start,int limit){
		// Mirrors searchName but sends a word id; start and limit are numeric.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("cityName", city);
			obj.put("wordid", wordid);
			obj.put("clienttype", "Android");
			obj.put("startId", start);
			obj.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getFastBuyTicket(String cityName){
		// The city argument is sent as "city".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("city",cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getMyLikedMovie(String ssic,String id){
		// "area" is read from HomeActivity.getCurrentCity() each time this runs, so it follows the
		// city current at call time.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("userId", id);
			obj.put("area", HomeActivity.getCurrentCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getTicketInfo(String kind){
		// No token or session is sent. The city is taken from HomeActivity at call time.
		JSONObject obj = new JSONObject();
		try {
			obj.put("cardKind", kind);
			obj.put("city", HomeActivity.getCurrentCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getUserTrendsList(String ssic,String userId,String id, String giveType)
	{
		// The user id goes under "user_id" (getTrendsList uses "userid"). id is sent as "startId"
		// and giveType as "direction".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", userId);
			obj.put("startId", id);
			obj.put("direction", giveType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}

	public static String getTrendsReplyList(String ssic,String userId,String tid,String startId,String direction)
	{
		// tid selects the item whose replies are listed; paging is by startId and direction
		// strings.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("tid", tid);
			obj.put("userid", userId);
			obj.put("startId", startId);
			obj.put("direction", direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getFans(String ssic,String selfId,String userId,int limit, int offset)
	{
		// Both ids go in: selfId as "self_id" and userId as "user_id". limit and offset are
		// numeric.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", userId);
			obj.put("limit", limit);
			obj.put("self_id", selfId);
			obj.put("offset", offset);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getFoucson(String ssic,String minId,String UserId, String friedId)
	{
		// minId is sent as "user_id", UserId as "at_user" and friedId as "type".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", minId);
			obj.put("at_user", UserId);
			obj.put("type", friedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String at(String ssic,String userId,String atUser)
	{
		// userId becomes "user_id" and atUser becomes "at_user".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", userId);
			obj.put("at_user", atUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String feedBack(String ssic,String userId,String content)
	{
		// The suggestion is nested under "suggest", while the token and session sit on the outer
		// object.
		JSONObject obj = new JSONObject();
		JSONObject out = new JSONObject();
		// content must contain at least one ';'. value[1] is read unconditionally, and the index
		// exception for a string without one is not caught here. Part 0 becomes "from", part 1
		// "content", part 2 "email", and parts after that are ignored.
		String[] value = content.split(";");
		try {
			out.put("content",value[1]);
			// String.split drops trailing empty parts. For example, "menu;too slow;" gives two
			// parts, so "from" is "menu", "content" is "too slow" and "email" is "". "menu;too
			// slow;x" takes "x" as email.
			if(value.length == 2)
				out.put("email","");
			else
				out.put("email",value[2]);
			out.put("from",value[0]);
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("suggest", out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getFriend(String ssic,String userId,String remark)
	{
		// The remark argument is sent as "friend_id".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", userId);
			obj.put("friend_id", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getShowTimeBycinemaId(String ssic,String cinemaId, String movieId, String cardDate){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("cinemaId", cinemaId);
			obj.put("date", cardDate);
			// The movie filter is optional: a null or empty movieId leaves the key out entirely.
			if(movieId!=null&&!"".equals(movieId))
				obj.put("movieId", movieId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getShowTimeBymovieId(String ssic,String cityName,String movieId, String date, String longitude, String latitude){
		// cityName is sent as "area". The coordinates stay strings, as passed.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid",ssic );
			obj.put("movieId", movieId);
			obj.put("latitude", latitude);
			obj.put("longitude", longitude);
			obj.put("date", date);
			obj.put("area", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String getUser(String ssic,String userId)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
		
	}

	public static String getMovieList(String ssic,String cityName,int startId,int limit,String versionCode){
		// versionCode is sent under "version"; startId and limit are numeric.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("cityName", cityName);
			obj.put("clienttype", "Android");
			obj.put("startId", startId);
			obj.put("version", versionCode);
			obj.put("limit",limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}


	public static String registerByMobile(String userId, String userName,
			String password, String easX, String northY,boolean fastRegister) {
		// out is the nested user record and in is the outer body. The names are reversed from
		// their roles.
		JSONObject out = new JSONObject();
		JSONObject in = new JSONObject();
		try {
			in.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			// The boolean becomes the string "true" or "false" through concatenation.
			in.put("fast_register", ""+fastRegister);
			in.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			// The nested object is attached before its fields are put. org.json keeps the
			// reference, so the fields added afterwards still appear in in.toString().
			in.put("user", out);
			out.put("user_name", userName);
			out.put("cfg_config", "1.0");
			out.put("client_type", "Android");
			out.put("imei", AndroidUtil.getIMEI());
			out.put("imsi", AndroidUtil.getIMSI());
			out.put("kernel", Build.VERSION.SDK);
			out.put("model", Build.MODEL);
			out.put("oemtag", AndroidUtil.getOemTag());
			if("".equals(AndroidUtil.null2empty(password)))
				out.put("password", AndroidUtil.md5(AndroidUtil.null2empty(password)));
			else
				out.put("password",password);

			out.put("plat_form", Build.BRAND);
			out.put("sdk", "Android");
			out.put("user_id", AndroidUtil.null2empty(userId));
			out.put("version", AndroidUtil.getVersion());
			out.put("versionCode", AndroidUtil.getVersionCode());
			// Coordinates arrive as strings and are converted with AndroidUtil.parseDouble before
			// they go in as numbers.
			out.put("east_longitude", AndroidUtil.parseDouble(easX));
			out.put("nortrern_latitude", AndroidUtil.parseDouble(northY));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return in.toString();
	}

	public static String login(String userId, String userName, String password,
			String easX, String northY) {
		// Builds the same shape as registerByMobile, but "fast_register" is always "false".
		JSONObject out = new JSONObject();
		JSONObject in = new JSONObject();
		try {
			in.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			in.put("fast_register", "false");
			in.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			// As in registerByMobile, the nested user object is attached first and filled
			// afterwards.
			in.put("user", out);
			out.put("user_name", userName);
			out.put("cfg_config", "1.0");
			out.put("client_type", "Android");
			out.put("imei", AndroidUtil.getIMEI());
			out.put("imsi", AndroidUtil.getIMSI());
			out.put("kernel", Build.VERSION.SDK);
			out.put("model", Build.MODEL);
			out.put("oemtag", AndroidUtil.getOemTag());
			if("".equals(AndroidUtil.null2empty(password)))
				out.put("password", AndroidUtil.md5(AndroidUtil.null2empty(password)));
			else
				out.put("password", password);

			out.put("plat_form", Build.BRAND);
			out.put("sdk", "Android");
			out.put("user_id", AndroidUtil.null2empty(userId));
			out.put("version", AndroidUtil.getVersion());
			out.put("versionCode", AndroidUtil.getVersionCode());
			out.put("east_longitude", AndroidUtil.parseDouble(easX));
			out.put("nortrern_latitude", AndroidUtil.parseDouble(northY));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return in.toString();

	}

	public static String mnav() {
		// This body has no session and no user. It identifies the client with the OEM constants
		// and device fields, and sends both coordinates as the fixed string "0".
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("cpcode", OEMACCOUNT);
			out.put("password", OEMPASS);
			out.put("cfg_config", "1.0");
			out.put("plat_form", Build.BRAND);
			out.put("client_type", "Android");
			out.put("imei", AndroidUtil.getIMEI());
			out.put("imsi", AndroidUtil.getIMSI());
			out.put("kernel", Build.VERSION.SDK);
			out.put("model", Build.MODEL);
			out.put("oemtag", AndroidUtil.getOemTag());
			out.put("sdk", "Android");
			out.put("version", AndroidUtil.getVersion());
			out.put("server_version", "1.0");
			out.put("east_longitude", "0");
			out.put("nortrern_latitude", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return out.toString();
	}

	public static String getOrderList(String ssid,String userId) {
		// The session comes from the ssid argument.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssid);
			out.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	public static String getMovieById(String ssic,String cityName,String movieId){
		// The movie id key is all lowercase, "movieid".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("cityName", cityName);
			obj.put("movieid",movieId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String sendComment(String ssic,String userId,String score,
			String review,String pId,String ppid, String movieId) {
		// out is the outer body holding token and session; in is the review nested under
		// "movieReview".
		JSONObject out = new JSONObject();
		JSONObject in = new JSONObject();
		HashMap<String, Object> sessionMap = LorveNixApplication
				.getApplictionContext().mSession;
		// The session map values for "lon" and "lat" are cast to String. A stored non-String value
		// would throw ClassCastException, and a missing one gives null, which leaves the
		// coordinate key out.
		String easX = (String) sessionMap.get("lon");
		String northY = (String) sessionMap.get("lat");
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			// score, movieId and pId are converted by AndroidUtil helpers, so they are sent as
			// numbers, not as the strings received.
			in.put("score", AndroidUtil.string2float(score));
			in.put("movieId",  AndroidUtil.parseInt(movieId));
			in.put("pId",  AndroidUtil.parseInt(pId));
			// ppid is only sent when non-empty; "ifSee" is always 0.
			if(!TextUtils.isEmpty(ppid)){
				in.put("ppid", ppid);	
			}
			
			in.put("review", review);
			in.put("ifSee", 0);
			in.put("userFrom", "Android");
			in.put("longitude", easX);
			in.put("latitude", northY);
			in.put("userId",userId);
			
			out.put("movieReview", in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	public static String getMovieResouce(String ssic,String uid, String movieid ,String fileType,int offset,int limit){
		// uid passes through AndroidUtil.null2zero before being sent as "userId".
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("userId",AndroidUtil.null2zero(uid));
			obj.put("movieId",movieid);
			// The "fileType" value is this fixed quoted list, not the argument.
			obj.put("fileType", "'mp4','swf','qvod'");
			obj.put("limit", limit);
			obj.put("offset",offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getCommentReply(String ssic,String movieid, String pid ,String lastReviewId,
			String limit,String offset){
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("movieId", movieid);
			// pid is optional and left out when null or empty. limit and offset stay strings.
			if(pid!=null&&!"".equals(pid))
				obj.put("pid", pid);
			obj.put("limit", limit);
			obj.put("offset",offset);
			obj.put("lastReviewId", lastReviewId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	public static String getDouBanComment(String ssic,String movieId,String type,String lastReviewId,
			int limit,int offset){
		// limit and offset are ints here, unlike the string paging in getCommentReply.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", ssic);
			obj.put("movieId", movieId);
			obj.put("type", type);
			obj.put("lastReviewId", lastReviewId);
			obj.put("limit", limit);
			obj.put("offset", offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * 生成同步到各微博平台的JSONObject字符串
	 */
	public static String send2weibo(String ssic,String id,String title,String pid,
			String album,String text,boolean isSelected,boolean isSelectedRR,
			boolean isSelectedSina,boolean isSelectedQQZone) {
		// The post fields are nested under "weibo"; the token and session are on the outer object.
		JSONObject out = new JSONObject();
		JSONObject in = new JSONObject();
		try {
			in.put("text",text);
			in.put("title", title);
			in.put("imgUrl", album);
			// pid is sent as "movieId" and album as "imgUrl".
			in.put("movieId",pid);
			StringBuilder weiboType = new StringBuilder();
			ArrayList<String> selectType = new ArrayList<String>(3);
			// Tags are collected in the fixed order isSelectedSina, isSelected, isSelectedRR,
			// isSelectedQQZone, whatever order the caller has in mind.
			if(isSelectedSina)
				selectType.add("sina");
			if(isSelected)
				selectType.add("qq");
			if(isSelectedRR)
				selectType.add("renren");
			if(isSelectedQQZone)
				selectType.add("qqzone");
			// The comma is skipped after the last tag. With only the second and fourth flags true
			// this gives "qq,qqzone"; with none set it gives "".
			for(int i=0;i<selectType.size();i++){
				weiboType.append(selectType.get(i));
				if(i!=selectType.size()-1)
					weiboType.append(",");
			}
			in.put("syn2weibo",weiboType.toString());
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			in.put("userId", id);
			out.put("weibo",in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	public static String getActorList(String movieId,int startId,int limit){
		// startId and limit are numeric, and the session is read from the application.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			obj.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			obj.put("movieId", movieId);
			obj.put("startId",startId);
			obj.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 获取该城市所有的影院
	 */
	public static String getCinemaList(String ssic,String city,String lon, String lat) {
		// city is sent as "areaName"; lon and lat stay strings.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			out.put("areaName", city);
			out.put("lon", lon);
			out.put("lat", lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 根据影院ID获取影院详情
	 */
	public static String getCinemaDtails(String cinemaId, String lon, String lat) {
		// Carries no token or session, only the cinema id and the coordinates.
		JSONObject out = new JSONObject();
		try {
			out.put("cinemaId", cinemaId);
			out.put("longitude", lon);
			out.put("latitude", lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 * 电影票订单详情
	 */
	public static String getTicketCinema(String goodId,String type,boolean byGoodId,String partner) {
		JSONObject out = new JSONObject();
		try {
			// The coordinates come from the shared session map, so they reflect whatever
			// "lon"/"lat" strings were stored last.
			HashMap<String, Object> sessionMap = LorveNixApplication
					.getApplictionContext().mSession;
			String lon = (String) sessionMap.get("lon");
			String lat = (String) sessionMap.get("lat");
			// The id key depends on two inputs. With byGoodId set it is always "goodid". Otherwise
			// type "coupon" sends it as "cardKind" and any other type as "goodid". For example,
			// byGoodId false, type "coupon", goodId "12" gives "cardKind":"12".
			if(byGoodId)
            out.put("goodid", goodId);
			else
			{
				if("coupon".equals(type))
				out.put("cardKind", goodId);
				else
				out.put("goodid", goodId);
			}
            out.put("type", type);
			out.put("city",HomeActivity.getCurrentCity());
			out.put("longitude", lon);
			out.put("latitude", lat);
			// The partner value is sent under the key "parter".
			out.put("parter", partner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}


	/**
	 * 根据影院ID获取影院票券
	 */
	public static String getCinemaTicket(String ssic,String cinemaId) {
		// The cinema id is sent as "theatreId".
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			out.put("theatreId", cinemaId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 根据影院ID获取影院优惠信息
	 */
	public static String getCinemaDiscountInfo(String ssic,String cinemaId) {
		// The cinema id is sent as "theatreId", and the session comes from the application.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			out.put("theatreId", cinemaId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	
	/**
	 * 用户信息填写
	 */
	public static String getUpdateInfo(String ssic,String id, int key, String info) {
		// Exactly one profile field is set, chosen by key. An unlisted key sends a user object
		// holding only "user_id".
		JSONObject out = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			json.put("user_id", id);
			// For example, key 25 with info "Lee" gives user {"user_id":id,"nick_name":"Lee"}.
			switch (key) {
				// 星座
				case 29:
					json.put("constellation",info);
					break;
				case 27:
					// 出生日期
					json.put("birthday",info);
					break;
				case 28:
					// 现居国籍
					json.put("nation_now",info);
					break;
				case 21:
					// 头像
					json.put("image",info);
					break;
				case 25:
					// 昵称
					json.put("nick_name",info);
					break;

				case 26 :
					//个性签名
					json.put("signature",  info);
					break;
				case 32 :
					//性别
					json.put("gender",  info);
					break;	
					
				default:
					break;
				
			
			}
			out.put("user", json); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 更新用户信息
	 */
	public static String getUpdateUser(UserInfo userInfo) {
		// userInfo must be non-null. This body sends no session, only the token and the nested
		// user.
		JSONObject out = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			json.put("user_id",  userInfo.getmId());
			// Name, birthday, region and sex are only sent when non-empty, so blank fields are
			// left out rather than cleared.
			if(!"".equals(AndroidUtil.null2empty(userInfo.getmUserName()))){
				json.put("nick_name",  userInfo.getmUserName()); 
			}
			if(!"".equals(AndroidUtil.null2empty(userInfo.getBirthday()))){
				json.put("birthday", userInfo.getBirthday());	
			}
			if(!"".equals(AndroidUtil.null2empty(userInfo.getRegion()))){
				json.put("nation_now", userInfo.getRegion()); 
			}
			if(!"".equals(AndroidUtil.null2empty(userInfo.getSex()))){
				json.put("gender", userInfo.getSex());	
			}
			// The signature is always put. With org.json a null signature leaves the key out,
			// while an empty string sends "".
			json.put("signature",userInfo.getSignature());
			out.put("user",  json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 *  上传头像
	 */
	public static String getUpdatePhoto(String ssic,String userid, String url) {
		// userid is sent as "user_id" and url as "image".
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			out.put("user_id",userid);
			out.put("image", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 * 查询广告列表
	 */
	public static String getAdvertList(String ssic,String id) {
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid",ssic);
			out.put("userId",id);
			// oem, version and versionCode come from string resources through
			// AndroidUtil.getContext(), not from the AndroidUtil version getters used elsewhere.
			out.put("oem", AndroidUtil.getContext()
					.getString(R.string.oem));
			out.put("version", AndroidUtil.getContext()
					.getString(R.string.version));
			out.put("versionCode", AndroidUtil.getContext()
					.getString(R.string.versioncode));
			out.put("clientType", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	  
	//查询活动信息
	  public static String getActivities(String userId,String city) {
	  // Version data comes from the AndroidUtil getters; "product" is a fixed string.
	  JSONObject out = new JSONObject(); 
	  try{	
		  out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
		  out.put("ssid",LorveNixApplication.getApplictionContext().getValue("ssic"));
	  out.put("user_id", userId); 
	  out.put("city", city);
	  out.put("oemtag", AndroidUtil.getOemTag());
	  out.put("version", AndroidUtil.getVersion());
	  out.put("versionCode",AndroidUtil.getVersionCode());
	  out.put("product", "taoying");
	  }catch (JSONException e) { 
		  e.printStackTrace(); 
	  }
	  return out.toString(); 
	  }
	 

	/**
	 * 获取电影评论列表
	 */
	public static String getCommentByMovieId(String ssic,String movieid,
			String lastReviewId, String limit,String offset) {
		// Paging uses the limit and offset strings plus the last review id.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("movieId", movieid);
			out.put("limit", limit);
			out.put("offset", offset);
			out.put("lastReviewId", lastReviewId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 获取我的评论列表
	 */
	public static String getCommentByUserId(String ssic,String userId,
			String lastReviewId, String limit,String offset) {
		// Mirrors getCommentByMovieId, with the user id in place of the movie id.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("userId", userId);
			out.put("limit", limit);
			out.put("offset", offset);
			out.put("lastReviewId", lastReviewId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 * 发表点赞
	 */
	public static String getCommentUp(String ssic,String userid,
			String movieid, String lastid) {
		// Only the review, given as lastid under "reviewId", identifies the target.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("reviewId", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 获取短视频信息
	 */
	public static String getShortVideo(String movieid) {
		// Sends only the movie id with the token and the application session.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			out.put("movieId", movieid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	/**
	 * 修改密码
	 */
	public static String updatePwd(String ssic, String id
			,String old_pass,String newpass) {
		JSONObject out = new JSONObject();
		// The old and new passwords are nested under "user" exactly as passed.
		JSONObject in = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			in.put("old_password", old_pass);
			in.put("user_id", id);
			in.put("password", newpass);
			out.put("user",  in);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	public static String getLiveEnv(String userId, String appName, String latitude, String longitude) {
		// Arguments come as latitude then longitude, but the keys are "east_longitude" and
		// "northern_latitude". "mac" is always sent as an empty string.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			out.put("userid", userId);
			out.put("appname", appName);
			out.put("east_longitude", AndroidUtil.parseDouble(longitude));
			out.put("northern_latitude", AndroidUtil.parseDouble(latitude));
			out.put("imei", AndroidUtil.getIMEI());
			out.put("imsi", AndroidUtil.getIMSI());
			out.put("mac", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	public static String getSysNotify(String ssic, String userId, String limit, String offset) {
		// limit and offset are passed as strings.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("userid", userId);
			out.put("limit", limit);
			out.put("offset", offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	public static String getSummitUserStatistic(String ssid, String userId, ArrayList<String> list){

		JSONObject out = new JSONObject();

		try {
			// "sendtime" is the device clock in epoch milliseconds, taken when the body is built.
			out.put("sendtime", System.currentTimeMillis());
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));

			JSONObject jx = new JSONObject();
			jx.put("user_id", userId);
			jx.put("imei", AndroidUtil.getIMEI());
			jx.put("imsi", AndroidUtil.getIMSI());
			jx.put("city", HomeActivity.getCurrentCity());
			jx.put("version",AndroidUtil.getVersion());
			jx.put("oemtag", AndroidUtil.getOemTag());
			jx.put("client_type","Android");
			jx.put("product", "taoying");
			jx.put("plat_form", Build.BRAND);
			// This value is "Android" plus the numeric API level, such as "Android19", while
			// "kernel" holds Build.VERSION.SDK.
			jx.put("sdk", "Android" + Build.VERSION.SDK_INT);
			jx.put("kernel", Build.VERSION.SDK);
			jx.put("model", Build.MODEL);
			// The screen string is computed once and cached in SCREEN_SIZE.
			jx.put("screen", getScreenSize());

			// 获取mac地址
			jx.put("mac", AndroidUtil.getMacAddresss(LorveNixApplication.getApplictionContext()));

            // The coordinates are read from the shared session map as Strings; if they are
            // missing, the keys are left out.
            HashMap<String,Object> mSession = LorveNixApplication.getApplictionContext().mSession;
			String lon = (String)mSession.get("lon");
            String lat = (String)mSession.get("lat");
			jx.put("longitude", lon);
			jx.put("latitude", lat);

			out.put("user", jx);

			JSONArray array = new JSONArray();

			// An empty list still sends "action" as an empty array.
			int count = list.size();
			for(int i=0;i<count;i++){
				// 每条记录以逗号分隔：下标1为动作，2为描述，3为运营商（可为空）
				String[] param = list.get(i).split(",", -1);
				// Because of the -1 limit, trailing empty fields survive. "x,open,home," gives
				// four parts with "isp" "", but every entry needs at least three commas, or the
				// index exception escapes this method. "start" is the build time, not a time taken
				// from the entry.
				JSONObject item = new JSONObject();
				item.put("action",param[1]);
				item.put("start",System.currentTimeMillis());
				item.put("isp",param[3]);
				item.put("desc",param[2]);
				array.put(item);
			}

			out.put("action", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return out.toString();
	}

	/**
	 * @param cardKind 卡类型
	 */
	public static String getSupCinemaStore(String longitude, String latitude,
			String city, String cardKind,String type){
		// cardKind and type are sent as given, next to the string coordinates and the city.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			out.put("longitude", longitude);
			out.put("latitude", latitude);
			out.put("city", city);
			out.put("cardKind", cardKind);
			out.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	public static String getStagePhoto(String movieId,int startId, int limit){
		// The movie id goes under lowercase "movieid"; startId and limit are numeric.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
			out.put("movieid", movieId);
			out.put("startId", startId);
			out.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 发表动态
	 * @param ssic
	 * @param userId
	 * @param content
	 * @param pid
	 * @param ppid
	 * @return
	 */
	public static String sendTrendsLogic(String ssic,String userId ,String content,String pid,String ppid){
		// The coordinates come from the session map cast to String, as in sendComment.
		HashMap<String, Object> sessionMap = LorveNixApplication.getApplictionContext().mSession;
		String easX = (String) sessionMap.get("lon");
		String northY = (String) sessionMap.get("lat");

		// The post is nested under "twitter", with token and session on the outer object.
		JSONObject out = new JSONObject();
		JSONObject in = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			in.put("userid",userId);
			in.put("east_longitude",easX);
			in.put("nortrern_latitude",northY);
			in.put("plat_form", "Android");
			in.put("content",content);
			// "channel" is always the number 1.
			in.put("channel",1);
			// pid and ppid are left out when empty. A null value passes this check but is then
			// dropped by org.json, so null and "" both end with no key.
			if(!"".equals(pid))
				in.put("pid",pid);

			if(!"".equals(ppid))
				in.put("ppid",ppid);

			out.put("twitter",in);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	/**
	 * 评论电影院
	 * @param cinemaId
	 * @param score
	 * @param content
	 * @param userId
	 * @param userName
	 * @return
	 */
	public static String sendCinemaComment(String cinemaId,String score ,String content,String userId,String userName){
		// Carries no token or session. The score stays a string.
		JSONObject out = new JSONObject();
		try {
			out.put("cinemaId", cinemaId);
			out.put("userId", userId);
			out.put("score", score);
			out.put("userName", userName);
			out.put("content",content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	/**
	 * 提交订单
	 * @param ssic
	 * @param id
	 * @param info 订单信息
	 * @param voucher 代金券码
	 * @return
	 */
	public static String submitOrder(String ssic,String id,TicketInfo info,String voucher) {
		// info must be non-null, because its getters are called directly.
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("userId", id);
			// "orderId" is only sent when the ticket already has a non-empty id.
			if(!"".equals(AndroidUtil.null2empty(info.getId())))
			out.put("orderId",info.getId());
			out.put("goodsName", info.getTicketKindName());
			out.put("amount", info.getBuyCount());// 购票数量
			out.put("kind",info.getTicketKind());
			out.put("couponId",info.getCoupId());
			// An empty cinema id is replaced by "0", so "theatreId" is always present.
			if (TextUtils.isEmpty(info.getCinemaId())) {
				out.put("theatreId", "0");
			} else
				out.put("theatreId",info.getCinemaId());
			out.put("mobileNo",info.getMobileNo());
			out.put("payType", info.getPayType());
			out.put("orderType", info.getOrderType());
			// A null service charge becomes zero through AndroidUtil.null2zero.
			out.put("service_charges", AndroidUtil.null2zero(info.getServiceCharge()));
			out.put("refundable", info.getRefundable());//退换说明
			// "voucherCode" is only added for a non-empty voucher.
			if(!TextUtils.isEmpty(voucher))
			out.put("voucherCode",voucher);
			out.put("score", info.getmScore());
			// The partner value is sent under "parter", the same key getTicketCinema uses.
			out.put("parter", info.getPartner());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * Built once from AndroidUtil.getScreenSize() and then reused. A 720 by 1280 display gives
	 * "720*1280".
	 */
	private static String getScreenSize(){
		if(SCREEN_SIZE == null){
			DisplayMetrics m = AndroidUtil.getScreenSize();
			SCREEN_SIZE = String.format("%d*%d", m.widthPixels,m.heightPixels);
		}
		return SCREEN_SIZE;
	}

	 public static String getSearchKeyWord(String ssid){
		 // "wordType" is always the string "0".
		 JSONObject out = new JSONObject();
			try {
				out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
				out.put("ssid", ssid);
				out.put("wordType", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return out.toString();
	 }

	public static String getPostion(String ssic, String city, String longitude, String latitude){
		// longitude and latitude stay strings, sent as "east_longitude" and "northern_latitude".
		JSONObject out = new JSONObject();
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("ssid", ssic);
			out.put("east_longitude", longitude);
			out.put("northern_latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	public static String getMovieScoreByUserId(String id,String[] ids) {
		JSONObject out = new JSONObject();
		try {
			// Each id string is parsed with AndroidUtil.parseLong. {"12","34"} gives [12,34], and
			// an empty array sends an empty list. ids must be non-null.
			JSONArray array = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				array.put(AndroidUtil.parseLong(ids[i]));
			}
			
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			out.put("movieidList", array);
			out.put("userid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
    
    public static String getOffline(boolean shouldSearchByPhoneNumber, String ssid, String phone, String remark, String uniqueId){
    	JSONObject out = new JSONObject();
		 
		try {
			out.put("access_tocken", RequestWrapperJson.ACCESS_TOCKEN);
			 // An empty or null ssid is replaced by the fixed string "10000", so "ssid" is always
			 // present.
			 if (!TextUtils.isEmpty(ssid)) {
				 out.put("ssid", ssid);
			   } else {
				   out.put("ssid", "10000");
			  }
			 
			 // remark is sent as "password", only when it is non-empty. phone goes under "userid",
			 // and paging is fixed to limit "1000" and offset "0".
			 if (!TextUtils.isEmpty(remark)) {
			out.put("password", remark);
			 }
			out.put("userid", phone);
			out.put("lastmessId", uniqueId);
			out.put("limit", "1000");
			out.put("product", "taoying");
			out.put("offset", "0");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return out.toString();
    }
}
