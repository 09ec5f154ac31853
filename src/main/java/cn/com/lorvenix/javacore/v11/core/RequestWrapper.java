/*
 * Builds the XML request bodies the client sends to its server: one static method per request,
 * each returning a whole string that begins with the same utf-8 XML declaration. Most methods
 * write a <credential><ssic> block with the session id, then the request fields, inside one root
 * element. setNode writes a single <name>value</name> pair without escaping. escapeXml replaces
 * the five XML special characters in free text such as passwords, names, comments and card data.
 * Several requests read longitude and latitude from the application's shared session map under the
 * keys "lon" and "lat"; the rest take coordinates as arguments. The class declares no fields, so
 * its methods may be called in any order.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;
import cn.com.lorvenix.javacore.v11.models.OrderInfo;
import cn.com.lorvenix.javacore.v11.models.SearchTabsInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 为请求报文准备数据，将其组装成规范的xml格式，返回字符串
 */
public class RequestWrapper {

	/**
	 * 登陆
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param userPwd
	 *            用户密码
	 * @return
	 */
	public static String loginIn(String sessionId, String userId,
			String userPwd) {
		// 从application的会话中获取登录用户的地理位置
		HashMap<String, Object> session = LorveNixApplication
				.getApplictionContext().mSession;

		// Both values are cast to String, so a non-String stored under "lon" or "lat" throws
		// ClassCastException here. An absent key yields null, which the string concatenation below
		// writes as the text "null" inside the gps attributes.
		String longitude = (String) session.get("lon");
		String latitude = (String) session.get("lat");

		// Children are appended in a fixed order: credential, password, userid, gps. The whole
		// sequence then becomes the content of the <config> root.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential><ssic>");
		sb.append(sessionId);
		sb.append("</ssic></credential>");
		// Password and user id go through escapeXml, so a password such as a<b&c is sent as
		// a&lt;b&amp;c and stays inside its element. The session id above is appended as given.
		sb.append(setNode("password", escapeXml(userPwd)));
		sb.append(setNode("userid", escapeXml(userId)));

		// The coordinates become two attributes of an empty, self-closing gps element. The double
		// space between the attributes is ordinary whitespace in XML.
		sb.append("<gps east-longitude=\"" + longitude + "\"  "
				+ "northern-latitude=\"" + latitude + "\"/>");

		// setNode wraps the accumulated children, giving <?xml
		// ...?><config><credential><ssic>...</ssic></credential><password>...</password><userid>...</userid><gps
		// .../></config>.
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("config", sb.toString());

	}

	/**
	 * 退出登录
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @return
	 */
	public static String loginOut(String sessionId, String userId) {
		// Only the credential and the user id are sent, both appended as given; unlike loginIn,
		// this body has no password or gps element.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("config", sb.toString());
	}

	/**
	 * 注册接口
	 * 
	 * @param sessionId
	 * @param userId
	 * @param userPwd
	 * @return
	 */
	public static String register(String sessionId, String userId,
			String userPwd) {
		// 从application的会话中获取登录用户的地理位置
		HashMap<String, Object> session = LorveNixApplication
				.getApplictionContext().mSession;

		// Reads the position from the shared session map, exactly as loginIn does, with the same
		// cast and null behaviour.
		String longitude = (String) session.get("lon");
		String latitude = (String) session.get("lat");

		String submitData1 = "<credential><ssic>";
		String submitData2 = "</ssic></credential>";
		String submitData4 = "<userid>" + escapeXml(userId) + "</userid>";

		String submitData3 = "<gps east-longitude=\"" + longitude + "\"  "
				+ "northern-latitude=\"" + latitude + "\"/>";

		// Produces the same <config> layout as loginIn: credential, escaped password, escaped
		// userid, gps. The request is told apart only by how the caller sends it.
		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);// <credential><ssic>
		sb.append(sessionId);
		sb.append(submitData2);// </ssic></credential>
		sb.append("<password>" + escapeXml(userPwd) + "</password>");
		sb.append(submitData4);// "<userid>" userId "</userid>
		sb.append(submitData3);// "<gps east-longitude="longitude"
								// northern-latitude=latitude/>

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("config", sb.toString());

	}

	/**
	 * 上报用户位置
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @return
	 */
	public static String getPostion(String sessionId, String userId,
			String longitude, String latitude) {
		// Unlike loginIn, the coordinates come from the arguments rather than the session map, so
		// the caller decides which position is reported.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");
		sb.append("<gps east-longitude=\"" + longitude + "\"  "
				+ "northern-latitude=\"" + latitude + "\"/>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("config", sb.toString());
	}

	/**
	 * 修改密码
	 * 
	 * @param sessionId
	 *            会话标识
	 * @param userId
	 *            用户id
	 * @param oldPwd
	 *            旧密码
	 * @param newPwd
	 *            新密码
	 * @return
	 */
	public static String getModifyPassword(String sessionId, String userId,
			String oldPwd, String newPwd) {
		// The declaration and the <selfinfo> root are written straight into the builder rather
		// than through setNode. The result has the same shape as getUserInfo plus two password
		// elements.
		StringBuilder sb = new StringBuilder();
		String submitData1 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		String submitData4 = "<selfinfo>";
		String submitData2 = "<credential>";
		String submitData5 = "</credential>";
		String submitData6 = "</selfinfo>";

		sb.append(submitData1);
		sb.append(submitData4);
		sb.append(submitData2);
		sb.append(setNode("ssic", sessionId));
		sb.append(submitData5);
		sb.append(setNode("userid", userId));
		// The old password is written before the new one. Both pass through escapeXml, while ssic
		// and userid go through setNode unescaped.
		sb.append(setNode("oldpassword", escapeXml(oldPwd)));
		sb.append(setNode("password", escapeXml(newPwd)));
		sb.append(submitData6);

		return sb.toString();
	}

	/**
	 * 添加提交电影信息的请求数据
	 * 
	 * @param sessionId
	 *            会话标识
	 * @param title
	 *            中文片名
	 * @param actors
	 *            演员
	 * @param style
	 *            风格
	 * @param year
	 *            年代
	 * @return
	 */
	public static String submitMovie(String sessionId, String title,
			String actors, String style, String year) {

		// The four user-entered fields (name, mainplayer, type, year) are escaped because they can
		// hold any text. The session id is appended as given. The body becomes the content of a
		// <film> root.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential>");
		sb.append("<ssic>");
		sb.append(sessionId);
		sb.append("</ssic>");
		sb.append("</credential>");
		sb.append("<name>");
		sb.append(escapeXml(title));
		sb.append("</name>");
		sb.append("<mainplayer>");
		sb.append(escapeXml(actors));
		sb.append("</mainplayer>");
		sb.append("<type>");
		sb.append(escapeXml(style));
		sb.append("</type>");
		sb.append("<year>");
		sb.append(escapeXml(year));
		sb.append("</year>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("film", sb.toString());
	}

	/**
	 * 获取影片列表的请求数据
	 * 
	 * @param sessionId
	 *            会话标识
	 * @param version
	 *            版本号
	 * @param cityName
	 *            城市名称
	 * @param count
	 *            每页显示的影片个数
	 * @param pageNo
	 *            页数
	 * @return
	 */
	public static String getMovieList(String sessionId, String version,
			String cityName, int count, int pageNo) {
		// Tag literals are kept in locals and appended in open, value, close order. Changing their
		// order would produce mismatched tags.
		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";

		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);
		// The int arguments become decimal text by concatenation with "", so pageNo 2 and count 20
		// give <pageno>2</pageno><count>20</count>. Zero or negative values pass through
		// unchanged.
		sb.append(setNode("pageno", pageNo + ""));
		sb.append(setNode("count", count + ""));
		sb.append(setNode("cityname", cityName));
		sb.append(setNode("version", version));

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("film", sb.toString());
	}

	/**
	 * 获取版本参数配置信息请求报文
	 * 
	 * @param userId
	 *            用户id
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @param loginType
	 *            登录类型
	 * @param cfgVersion
	 *            配置版本
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @return
	 */
	public static String getMNAV(String userId, String account, String password,
			String loginType, String cfgVersion, String longitude, String latitude) {

		// userid, password and account are escaped; logintype is appended as given and is followed
		// by a single trailing space.
		String submitData = "";
		submitData += setNode("userid", escapeXml(userId));
		submitData += setNode("password", escapeXml(password));
		submitData += "<logintype>" + loginType + "</logintype> ";
		submitData += setNode("account", escapeXml(account));

		// The four fragments submitData1 to submitData4 together form one self-closing client
		// element: <client type="Android" version="..." platform ="..." cfg-version="..."
		// sdk="Android" kernel="..." oemtag="..." connect="..." model="..."/>. Only the last
		// fragment closes the tag, so they must be joined in this order.
		String submitData1 = "<client type=\"Android\" " + "version=\""
				+ AndroidUtil.getVersion() + "\" ";
		// Brand, SDK string and model come from android.os.Build; version, OEM tag and connection
		// name come from AndroidUtil and NetUtil at the moment of the call.
		String submitData2 = "platform =\"" + android.os.Build.BRAND + "\" "
				+ "cfg-version=\"" + cfgVersion + "\"  ";
		String submitData3 = "sdk=\"Android\" " + "kernel=\""
				+ android.os.Build.VERSION.SDK + "\"  " + "oemtag=\""
				+ AndroidUtil.getOemTag() + "\" " + "connect=\""
				+ NetUtil.getCurrentApnName() + "\" ";
		String submitData4 = "model=\"" + android.os.Build.MODEL + "\"/>";

		submitData += submitData1 + submitData2 + submitData3 + submitData4;

		// Device identifiers follow the client element. The gps element built from the arguments
		// closes the body before it is wrapped in <config>.
		submitData += setNode("imei", AndroidUtil.getIMEI());
		submitData += setNode("imsi", AndroidUtil.getIMSI());

		String submitData5 = "<gps east-longitude=\"" + longitude
				+ "\"  " + "northern-latitude=\"" + latitude + "\"/>";

		submitData += submitData5;

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("config", submitData);
	}

	/**
	 * 构造修改个人信息的请求报文
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param type
	 *            修改类型
	 * @param data
	 *            修改数据
	 * @return
	 */
	public static String getUpdateInfo(String sessionId, String userId,
			int type, Object data) {
		// The common header (declaration, <selfinfo>, credential, userid) is written first. The
		// switch then adds at most one field chosen by type. data must be a String for any listed
		// type, or the cast throws ClassCastException.
		StringBuilder sb = new StringBuilder();
		String submitData1 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		String submitData4 = "<selfinfo>";
		String submitData2 = "<credential>";
		String submitData5 = "</credential>";
		String submitData6 = "</selfinfo>";

		sb.append(submitData1);
		sb.append(submitData4);
		sb.append(submitData2);
		sb.append(setNode("ssic", sessionId));
		sb.append(submitData5);
		sb.append(setNode("userid", userId));

		// type picks the element name. For example, type 25 with data "Tom" appends
		// <nickname>Tom</nickname>. A type with no matching case adds nothing, so the request
		// carries only credential and userid.
		switch (type) {
		case 21:
			sb.append(setNode("portrait", escapeXml((String) data)));
			break;
		case 25:
			sb.append(setNode("nickname", escapeXml((String) data)));
			break;
		case 26:
			sb.append(setNode("signature", escapeXml((String) data)));
			break;
		case 27:
			sb.append(setNode("birthday", escapeXml((String) data)));
			break;
		case 28:
			sb.append(setNode("district", escapeXml((String) data)));
			break;
		case 29:
			// The trailing space in the name appears in both tags, giving <constellation
			// ></constellation >. XML allows whitespace before the closing bracket, so this still
			// reads as the element constellation.
			sb.append(setNode("constellation ", escapeXml((String) data)));
			break;
		case 30:
			sb.append(setNode("password", escapeXml((String) data)));
			break;
		case 32:
			sb.append(setNode("sex", escapeXml((String) data)));
			break;
		}
		sb.append(submitData6);

		return sb.toString();
	}

	/**
	 * 获取个人信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @return
	 */
	public static String getUserInfo(String sessionId, String userId) {
		// Same <selfinfo> frame as getModifyPassword and getUpdateInfo, with only credential and
		// userid as children.
		String submitData1 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		String submitData4 = "<selfinfo>";
		String submitData2 = "<credential>";
		String submitData5 = "</credential>";
		String submitData6 = "</selfinfo>";

		StringBuilder sb = new StringBuilder();
		sb.append(submitData1);
		sb.append(submitData4);
		sb.append(submitData2);
		sb.append(setNode("ssic", sessionId));
		sb.append(submitData5);
		sb.append(setNode("userid", userId));
		sb.append(submitData6);
		return sb.toString();
	}

	/**
	 * 获取影片信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fid
	 *            电影id
	 * @return
	 */
	public static String getMovieInfo(String sessionId, String fid) {
		// The film id is appended as given inside a <film> root. The output is identical in layout
		// to getSingleMovieInfo.
		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";
		String submitData5 = "<fid>";
		String submitData6 = "</fid>";

		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);

		sb.append(submitData5);
		sb.append(fid);
		sb.append(submitData6);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("film", sb.toString());
	}

	/**
	 * 验证手机
	 * 
	 * @param flag
	 *            验证成功返回1 否则不返回
	 * @param mobilenum
	 *            手机号码
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param verifycode
	 *            验证号码
	 * @return
	 */
	public static String mobile(int flag, String mobilenum, String sessionId,
			String userId, String verifycode) {

		// Children follow in this order: credential, flag, userid, mobilenum, code. The root is
		// <mobile>.
		StringBuffer sb = new StringBuffer();

		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";
		String submitData5 = "<flag>";
		String submitData6 = "</flag>";
		String submitData7 = "<userid>";
		String submitData8 = "</userid>";
		String submitData9 = "<mobilenum>";
		String submitData10 = "</mobilenum>";
		String submitData11 = "<code>";
		String submitData12 = "</code>";

		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);

		sb.append(submitData5);
		// flag is an int and is appended as decimal text; for example, 1 gives <flag>1</flag>.
		sb.append(flag);
		sb.append(submitData6);

		sb.append(submitData7);
		sb.append(userId);
		sb.append(submitData8);

		sb.append(submitData9);
		// The phone number and the verification code are escaped; userid and sessionId above are
		// appended as given.
		sb.append(escapeXml(mobilenum));
		sb.append(submitData10);

		sb.append(submitData11);
		sb.append(escapeXml(verifycode));
		sb.append(submitData12);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("mobile", sb.toString());
	}

	/**
	 * 获得影院的电影放映列表的请求数据
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param cinemaId
	 *            影院id
	 * @param fIds
	 *            包含的影片id
	 * @param unFids
	 *            排除的影片id
	 * @param date
	 *            所需查询的时间
	 * @param cityName
	 *            城市名称
	 * @return 获得影院的电影放映列表的请求数据
	 */
	public static String getMoviePlayingListForCinema(String sessionId,
			String cinemaId, String fIds, String unFids, String date,
			String cityName) {
		// The included and excluded film id strings are sent exactly as the caller formats them;
		// this method does not split or join lists. A null argument becomes the text "null".
		String submitData1 = "<credential><ssic>";
		String submitData2 = "</ssic></credential>";

		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(sessionId);
		sb.append(submitData2);
		sb.append("<cinemaid>" + cinemaId + "</cinemaid>");
		sb.append("<includefid>" + fIds + "</includefid>");
		sb.append("<excludefid>" + unFids + "</excludefid>");
		sb.append("<date>" + date + "</date>");
		sb.append("<cityname>" + cityName + "</cityname>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("filmcinemainfo", sb.toString());
	}

	/**
	 * 获取放映某影片的影院列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fid
	 *            影片的id
	 * @return 请求报文
	 */
	public static String getNearByCinemaList(String sessionId, String fid) {
		// Shares the <filmcinemainfo> root with getMoviePlayingListForCinema and getCinemaList,
		// but carries only the credential and a film id.
		StringBuffer sb = new StringBuffer();
		String temp = "<credential>";
		String temp1 = "</credential>";
		String temp2 = "<ssic>";
		String temp3 = "</ssic>";
		String temp4 = "<fid>";
		String temp5 = "</fid>";

		sb.append(temp);
		sb.append(temp2);
		sb.append(sessionId);
		sb.append(temp3);
		sb.append(temp1);

		// 电影的id
		sb.append(temp4);
		sb.append(fid);
		sb.append(temp5);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("filmcinemainfo", sb.toString());
	}

	/**
	 * 构造获取附近影院的请求报文
	 * 
	 * @param ssic
	 *            会话组件
	 * @param movieId
	 *            电影id
	 * @param unMovieId
	 *            排除的影院id
	 * @param cityName
	 *            城市名称
	 * @param date
	 *            日期
	 * @param userId
	 *            用户id
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return
	 */
	public static String getCinemaList(String ssic, String movieId,
			String unMovieId, String cityName, String date, String userId,
			String latitude, String longitude) {
		// latitude comes before longitude in the parameter list, while the gps element writes
		// east-longitude first. Callers must pass them in parameter order, or the two values end
		// up swapped.
		StringBuffer sb = new StringBuffer();

		sb.append("<credential><ssic>");
		sb.append(ssic);
		sb.append("</ssic></credential>");
		sb.append("<userid>");
		sb.append(userId);
		sb.append("</userid>");
		sb.append("<fid>");
		sb.append(movieId);
		sb.append("</fid>");
		sb.append("<cityname>");
		sb.append(cityName);
		sb.append("</cityname>");
		sb.append("<excludecinemaid>");
		// The value passed as unMovieId is written into <excludecinemaid>.
		sb.append(unMovieId);
		sb.append("</excludecinemaid>");
		sb.append("<date>");
		sb.append(date);
		sb.append("</date>");
		sb.append("<gps east-longitude=\"");
		sb.append(longitude);
		sb.append("\"  " + "northern-latitude=\"");
		sb.append(latitude);
		sb.append("\"/>");

		String bodyData = setNode("filmcinemainfo", sb.toString());
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + bodyData;
	}

	/**
	 * 获取附近影院信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fid
	 *            影片id
	 * @param cityName
	 *            城市名称
	 * @param userId
	 *            用户id
	 * @return String 请求报文
	 */
	public static String getNearCinemaInfo(String sessionId, String fid,
			String cityName, String userId) {

		// The root here is <film>, not <filmcinemainfo>. The children follow the credential in the
		// order cityname, fid, userid.
		String submitData1 = "<credential><ssic>";
		String submitData2 = "</ssic></credential>";

		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(sessionId);
		sb.append(submitData2);
		sb.append("<cityname>" + cityName + "</cityname>");
		sb.append("<fid>" + fid + "</fid>");
		sb.append("<userid>" + userId + "</userid>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("film", sb.toString());
	}

	/**
	 * 获得影院详细信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param cinemaId
	 *            影院id
	 * @return
	 */
	public static String getCinemaInfo(String sessionId, String cinemaId) {
		// <cinemainfo><credential><ssic>sessionId</ssic></credential>
		// <cinemaname></cinemaname></cinemainfo>

		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";

		String submitData5 = "<cinemaname>";
		String submitData6 = "</cinemaname>";

		// The value passed as cinemaId is written inside <cinemaname>, matching the layout in the
		// comment above. The root is <cinemainfo>.
		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);

		sb.append(submitData5);
		sb.append(cinemaId);
		sb.append(submitData6);

		String bodyData = setNode("cinemainfo", sb.toString());
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + bodyData;
	}

	/**
	 * 获取影院列表的请求数据
	 * 
	 * @param sessionId
	 *            会话id
	 * @param userId
	 *            用户id
	 * @param cityName
	 *            城市名称
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return 请求数据
	 */
	public static String getAllCinemaList(String sessionId, String userId,
			String cityName, String latitude, String longitude) {
		// Shares the <cinemainfo> root with getCinemaInfo but carries userid, cityname and gps
		// instead of cinemaname. As in getCinemaList, latitude comes before longitude in the
		// parameters.
		StringBuffer sb = new StringBuffer();

		sb.append("<credential><ssic>");
		sb.append(sessionId);
		sb.append("</ssic></credential>");

		sb.append("<userid>");
		sb.append(userId);
		sb.append("</userid>");

		sb.append("<cityname>");
		sb.append(cityName);
		sb.append("</cityname>");

		sb.append("<gps east-longitude=\"");
		sb.append(longitude);
		sb.append("\"  " + "northern-latitude=\"");
		sb.append(latitude);
		sb.append("\"/>");

		String bodyData = setNode("cinemainfo", sb.toString());
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + bodyData;
	}

	/**
	 * 提交电影评分
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param fId
	 *            fid
	 * @param score
	 *            分数
	 * @return 请求报文数据
	 */
	public static String scoring(String sessionId, String userId, String fId,
			float score) {
		// Children follow in this order: credential, fid, userid, score. The root is <comment>.
		StringBuilder sb = new StringBuilder();
		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";
		String submitData5 = "<fid>";
		String submitData6 = "</fid>";
		String submitData7 = "<userid>";
		String submitData8 = "</userid>";
		String submitData9 = "<score>";
		String submitData10 = "</score>";

		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);

		sb.append(submitData5);
		sb.append(fId);
		sb.append(submitData6);

		sb.append(submitData7);
		sb.append(userId);
		sb.append(submitData8);

		sb.append(submitData9);
		// score is a float, and StringBuilder.append(float) writes Float.toString: 4.5f gives
		// "4.5" and 4f gives "4.0", never a bare integer.
		sb.append(score);
		sb.append(submitData10);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("comment", sb.toString());
	}

	/**
	 * Requests a page of comments for film fId inside <filmcomment>. reviewid is always sent
	 * empty, which separates this request from getCommentReplyList. A count of 0 or less is sent
	 * as an empty element: count 10 gives <count>10</count>, count 0 gives <count></count>.
	 */
	public static String getCommentList(String sessionId, String fId,
			String startIndex, String direction, int count) {
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<filmcomment>");

		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");

		sb.append(setNode("fid", fId));
		sb.append(setNode("startindex", startIndex));
		sb.append(setNode("direction", direction));
		sb.append(setNode("reviewid", ""));
		sb.append(setNode("count", count > 0 ? count + "" : ""));

		sb.append("</filmcomment>");

		return sb.toString();

	}

	/**
	 * 评论点赞
	 * 
	 * @param sessionId
	 *            ssic
	 * @param userId
	 *            用户id
	 * @param filmId
	 *            电影id
	 * @param commentIndex
	 *            评论id
	 * @return 请求报文
	 */

	public static String getCommentUp(String sessionId, String userId,
			String filmId, String commentIndex) {
		// The up and down vote requests differ only in their root element, <up> versus <down>.
		// Both send credential, fid, commentindex and userid in that order.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<up>");
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append(setNode("fid", filmId));
		sb.append(setNode("commentindex", commentIndex));
		sb.append(setNode("userid", userId));

		sb.append("</up>");
		return sb.toString();
	}

	/**
	 * 评论踩
	 * 
	 * @param sessionId
	 *            ssic
	 * @param userId
	 *            用户id
	 * @param filmId
	 *            电影id
	 * @param commentIndex
	 *            评论id
	 * @return 请求报文
	 */
	public static String getCommentDown(String sessionId, String userId,
			String filmId, String commentIndex) {
		// Mirror of getCommentUp with <down> as the root; any change to one body should normally
		// be made to the other.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<down>");
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append(setNode("fid", filmId));
		sb.append(setNode("commentindex", commentIndex));
		sb.append(setNode("userid", userId));

		sb.append("</down>");
		return sb.toString();
	}

	/**
	 * 获取某个评论的回复列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fId
	 *            影片id
	 * @param reviewId
	 *            评论id
	 * @param startIndex
	 *            开始索引
	 * @param direction
	 *            方向
	 * @param count
	 *            个数
	 * @return 请求报文
	 */
	public static String getCommentReplyList(String sessionId, String fId,
			String reviewId, String startIndex, String direction, int count) {
		// Same layout as getCommentList, but reviewid carries the comment whose replies are
		// wanted. A count of 0 or less again yields an empty <count>.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<filmcomment>");

		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append(setNode("fid", fId));
		sb.append(setNode("startindex", startIndex));
		sb.append(setNode("direction", direction));
		sb.append(setNode("reviewid", reviewId));
		sb.append(setNode("count", count > 0 ? count + "" : ""));

		sb.append("</filmcomment>");

		return sb.toString();
	}

	/**
	 * 发表评论
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fId
	 *            影片id
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param score
	 *            评分
	 * @param content
	 *            评论内容
	 * @return 请求报文
	 */
	public static String getSendComment(String sessionId, String fId,
			String userId, String userName, String score, String content) {

		// The position comes from the shared session map, as in loginIn; missing keys become
		// "null" in the gps attributes.
		HashMap<String, Object> session = LorveNixApplication
				.getApplictionContext().mSession;

		String longitude = (String) session.get("lon");
		String latitude = (String) session.get("lat");

		// Each field is wrapped up front. Only name, score and content are escaped, and reviewid
		// is empty here, while sendCommentReply fills it with the parent comment id.
		String submitData1 = setNode("ssic", sessionId);
		String submitData2 = setNode("fid", fId);
		String submitData3 = setNode("userid", userId);
		String submitData4 = setNode("name", escapeXml(userName));
		String submitData5 = setNode("reviewid", "");
		String submitData6 = setNode("score", escapeXml(score));
		String submitData7 = setNode("content", escapeXml(content));
		// The from element is fixed to "Android".
		String submitData8 = setNode("from", "Android");

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<comment>");
		sb.append("<credential>" + submitData1 + "</credential>");
		sb.append(submitData2);
		sb.append(submitData3);
		sb.append(submitData4);
		sb.append(submitData5);
		sb.append(submitData6);
		sb.append(submitData7);
		sb.append(submitData8);

		String submitData9 = "<gps east-longitude=\"" + longitude
				+ "\"  " + "northern-latitude=\"" + latitude + "\"/>";

		// Here gps is appended last, after from. sendCommentReply puts it right after the
		// credential, so the two comment bodies list the same children in different orders.
		sb.append(submitData9);

		sb.append("</comment>");

		return sb.toString();
	}

	/**
	 * 回复某个评论
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param fId
	 *            影片id
	 * @param reviewId
	 *            回复id
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param score
	 *            评分
	 * @param content
	 *            评论内容
	 * @return 请求报文
	 */
	public static String sendCommentReply(String sessionId, String fId,
			String reviewId, String userId, String userName, String score,
			String content) {
		// Reads the position from the session map like getSendComment, with the same cast and null
		// behaviour.
		HashMap<String, Object> session = LorveNixApplication
				.getApplictionContext().mSession;

		String longitude = (String) session.get("lon");
		String latitude = (String) session.get("lat");

		String submitData1 = setNode("ssic", sessionId);
		String submitData2 = setNode("fid", fId);
		String submitData3 = setNode("userid", userId);
		String submitData4 = setNode("name", escapeXml(userName));
		String submitData5 = setNode("reviewid", reviewId);
		String submitData6 = setNode("score", escapeXml(score));
		String submitData7 = setNode("content", escapeXml(content));
		String submitData8 = setNode("from", "Android");

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<comment>");

		// Apart from the filled reviewid, the only difference from getSendComment is that gps
		// follows the credential directly.
		sb.append("<credential>" + submitData1 + "</credential>");
		String submitData9 = "<gps east-longitude=\"" + longitude
				+ "\"  " + "northern-latitude=\"" + latitude + "\"/>";
		sb.append(submitData9);
		sb.append(submitData2);
		sb.append(submitData3);
		sb.append(submitData4);
		sb.append(submitData5);
		sb.append(submitData6);
		sb.append(submitData7);
		sb.append(submitData8);

		sb.append("</comment>");
		return sb.toString();
	}

	/**
	 * 设置code
	 * 
	 * @param data
	 *            数据
	 * @return 带xml头的data节点
	 */
	public static String setCode(String data) {
		// Wraps data in a <data> element after the declaration. data is not escaped, so it must
		// already be text that can sit inside an element.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

		buffer.append(setNode("data", data));
		return buffer.toString();
	}

	/**
	 * 生成节点
	 * 
	 * @param name
	 *            节点名称
	 * @param value
	 *            节点值
	 * @return 节点
	 */
	public static String setNode(String name, String value) {

		// Writes <name>value</name> and escapes neither part, so callers escape free text first. A
		// null value is appended by StringBuffer as the four characters "null". An empty value
		// gives an empty element such as <reviewid></reviewid>.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<").append(name).append(">").append(value).append("</")
				.append(name).append(">");

		return buffer.toString();
	}

	/**
	 * 转义xml文本中的特殊字符
	 * 
	 * @param value
	 *            文本值
	 * @return 转义后的文本
	 */
	private static String escapeXml(Object value) {
		// The parameter is an Object, so String.valueOf(Object) turns a null argument into the
		// text "null" instead of throwing. For example, a null password is sent as
		// <password>null</password>.
		String text = String.valueOf(value);
		// The initial capacity is only the input length. Escapes make the output longer: "a&b" (3
		// chars) becomes "a&amp;b" (7 chars), and the builder grows as needed.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			// Each character is read once and its replacement is appended, never re-scanned. This
			// keeps the '&' inside "&lt;" from being escaped a second time: "<a>" becomes
			// "&lt;a&gt;", not "&amp;lt;a&amp;gt;".
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			// Every other character is copied unchanged, including non-ASCII text such as Chinese
			// film or user names.
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 获得关注用户列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param startIndex
	 *            开始下标
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getFoucsonList(String sessionId, String userId,
			String startIndex, String count) {
		// The user's own follow list: friendId, type and typeid are empty, and usertype is
		// "foucson".
		return getFriendListInfo(sessionId, userId, "", startIndex, count, "",
				"", "foucson");
	}

	/**
	 * 获得粉丝列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param startIndex
	 *            开始下标
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getFoucsList(String sessionId, String userId,
			String startIndex, String count) {
		// The user's own fans list: same as getFoucsonList except usertype is "fans".
		return getFriendListInfo(sessionId, userId, "", startIndex, count, "",
				"", "fans");
	}

	/**
	 * 获得好友关注用户列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param friendId
	 *            好友id
	 * @param startIndex
	 *            开始下标
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getFriendFoucsonList(String sessionId, String userId,
			String friendId, String startIndex, String count) {
		// Same as getFoucsonList, but friendId fills <userid>, so the list belongs to that other
		// user.
		return getFriendListInfo(sessionId, userId, friendId, startIndex,
				count, "", "", "foucson");
	}

	/**
	 * 获得好友粉丝列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param friendId
	 *            好友id
	 * @param startIndex
	 *            开始下标
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getFriendFoucsList(String sessionId, String userId,
			String friendId, String startIndex, String count) {
		// Same as getFoucsList, but for the user given by friendId.
		return getFriendListInfo(sessionId, userId, friendId, startIndex,
				count, "", "", "fans");
	}

	/**
	 * 获取喜欢电影列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param fid
	 *            电影id
	 * @param startIndex
	 *            开始下标
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getLikeMovieList(String sessionId, String userId,
			String fid, String startIndex, String count) {
		// Lists users who liked a film: usertype is empty, type is "movieid" and typeid carries
		// the film id.
		return getFriendListInfo(sessionId, userId, "", startIndex, count,
				"movieid", fid, "");
	}

	/**
	 * 获得好友基本信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param friendId
	 *            好友id
	 * @return
	 */
	public static String getFriendInfo(String sessionId, String userId,
			String friendId) {
		// ssic sits directly under <userinfo> without a credential wrapper. The friend's id goes
		// into <gid>.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<userinfo>");
		sb.append(setNode("ssic", sessionId));
		sb.append(setNode("gid", friendId));
		sb.append(setNode("userid", userId));
		sb.append("</userinfo>");
		return sb.toString();
	}

	/**
	 * 关注好友
	 * 
	 * @param sessionId
	 * @param userId
	 * @param friendId
	 * @param type
	 * @return
	 */
	public static String getFoucson(String sessionId, String userId,
			String friendId, String type) {
		// type is passed through as given inside the <foucson> root. The friend's id goes into
		// <gid>, as in getFriendInfo.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<foucson>");
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append(setNode("userid", userId));
		sb.append(setNode("gid", friendId));
		sb.append(setNode("type", type));
		sb.append("</foucson>");
		return sb.toString();
	}

	/**
	 * 获取团购成员列表
	 * 
	 * @param sessionId
	 * @param userId
	 * @param filmId
	 * @param startIndex
	 * @param count
	 * @return
	 */
	public static String getMemberList(String sessionId, String userId,
			String filmId, String startIndex, String count) {
		// Lists members by group: type is "teambuyid" and typeid carries the value passed as
		// filmId.
		return getFriendListInfo(sessionId, userId, "", startIndex, count,
				"teambuyid", filmId, "");
	}

	/**
	 * 获得好友列表基类请求
	 * 
	 * @param sessionId
	 * @param userId
	 * @param friendId
	 * @param startIndex
	 * @param count
	 * @param type
	 * @param typeId
	 * @param userType
	 * @return
	 */
	private static String getFriendListInfo(String sessionId, String userId,
			String friendId, String startIndex, String count, String type,
			String typeId, String userType) {
		// All six list requests above share this fixed order, and all eight elements are always
		// sent, empty ones included. The caller's own id goes into selfuserid and the viewed
		// user's id into userid. For example, getFoucsList(s, "7", "0", "20") yields
		// <selfuserid>7</selfuserid><userid></userid><type></type><typeid></typeid><usertype>fans</usertype><startindex>0</startindex><count>20</count>.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<userinfolist>");
		sb.append(setNode("ssic", sessionId));
		sb.append(setNode("selfuserid", userId));
		sb.append(setNode("userid", friendId));
		sb.append(setNode("type", type));
		sb.append(setNode("typeid", typeId));
		sb.append(setNode("usertype", userType));
		sb.append(setNode("startindex", startIndex));
		sb.append(setNode("count", count));
		sb.append("</userinfolist>");
		return sb.toString();
	}

	/**
	 * 获取动态回复列表
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            登录用户id
	 * @param trendsId
	 *            动态id
	 * @param start
	 *            开始下标
	 * @param direction
	 *            方向
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getTrendsReplyList(String sessionId, String userId,
			String trendsId, String start, String direction, String count) {
		// trendsId is sent in <newsid>. Here count is a String and passed as given, unlike the int
		// counts of the comment lists.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<newslist>");
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append("<userid>");
		sb.append(userId);
		sb.append("</userid>");
		sb.append("<newsid>");
		sb.append(trendsId);
		sb.append("</newsid>");
		sb.append(setNode("startindex", start));
		sb.append(setNode("direction", direction));
		sb.append(setNode("count", count));
		sb.append("</newslist>");

		return sb.toString();
	}

	/**
	 * 获取动态通知个数
	 * 
	 * @param sessionId
	 *            会话id
	 * @param userId
	 *            用户id
	 * @param unreadTime
	 *            上次查询的时间
	 * @return 请求报文
	 */
	public static String getNewTrendsNum(String sessionId, String userId,
			String unreadTime) {
		// The unreadTime value is written inside <newsid>. The body has the same <newslist> frame
		// as the other trend requests.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<newslist>");
		sb.append("<credential>");
		sb.append("<ssic>");
		sb.append(sessionId);
		sb.append("</ssic>");
		sb.append("</credential>");
		sb.append("<userid>");
		sb.append(userId);
		sb.append("</userid>");
		sb.append("<newsid>");
		sb.append(unreadTime);
		sb.append("</newsid>");
		sb.append("</newslist>");

		return sb.toString();
	}

	/**
	 * 获取动态列表信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            登录用户id
	 * @return
	 */
	public static String getTrendsList(String sessionId, String userId) {
		// The smallest <newslist> body: only credential and userid.
		StringBuilder sb = new StringBuilder();
		String content1 = "<credential>";
		String content2 = "</credential>";
		String content3 = "<ssic>";
		String content4 = "</ssic>";
		String content5 = "<userid>";
		String content6 = "</userid>";

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<newslist>");

		sb.append(content1);
		sb.append(content3);
		sb.append(sessionId);
		sb.append(content4);
		sb.append(content2);

		sb.append(content5);
		sb.append(userId);
		sb.append(content6);

		sb.append("</newslist>");

		return sb.toString();
	}

	/**
	 * 获取动态信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            登录用户id
	 * @param trendsId
	 *            动态id
	 * @param start
	 *            开始下标
	 * @param direction
	 *            方向
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getTrendsInfo(String sessionId, String userId,
			String trendsId, String start, String direction, String count) {
		// Holds the same fields as getTrendsReplyList, but newsid comes before userid, and the
		// body is built in one concatenation.
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ "<newslist>" + "<credential>"
				+ setNode("ssic", sessionId) + "</credential>"
				+ setNode("newsid", trendsId) + setNode("userid", userId)
				+ setNode("startindex", start) + setNode("direction", direction)
				+ setNode("count", count) + "</newslist>";
	}

	/**
	 * 动态点赞
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param trendsId
	 *            动态id
	 * @return 请求报文
	 */
	public static String getTrendsUp(String sessionId, String userId,
			String trendsId) {
		// Uses the same <up> root as getCommentUp, but sends newsid in place of fid and
		// commentindex.
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><up>"
				+ "<credential>" + setNode("ssic", sessionId) + "</credential>"
				+ setNode("newsid", trendsId) + setNode("userid", userId)
				+ "</up>";
	}

	/**
	 * 取消喜欢电影的评论
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param fid
	 *            电影id
	 * @return
	 */
	public static String delILike(String sessionId, String userId, String fid) {
		// Produces the same layout as getSendLiking: <liking> with credential, fid and userid in
		// that order. The two requests cannot be told apart by their body alone.
		String content1 = "<credential>";
		String content2 = "</credential>";
		String content3 = "<ssic>";
		String content4 = "</ssic>";
		String content5 = "<fid>";
		String content6 = "</fid>";
		String content7 = "<userid>";
		String content8 = "</userid>";

		StringBuffer sb = new StringBuffer();
		sb.append(content1);
		sb.append(content3);
		sb.append(sessionId);
		sb.append(content4);
		sb.append(content2);
		sb.append(content5);
		sb.append(fid);
		sb.append(content6);

		sb.append(content7);
		sb.append(userId);
		sb.append(content8);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("liking", sb.toString());
	}

	/**
	 * 喜欢电影
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param fid
	 *            电影id
	 * @return
	 */
	public static String getSendLiking(String sessionId, String userId,
			String fid) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<liking>");
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append(setNode("fid", fid));
		sb.append(setNode("userid", userId));
		sb.append("</liking>");
		return sb.toString();
	}

	/**
	 * 发送动态
	 * 
	 * @param sessionId
	 * @param userId
	 * @param reviewid
	 *            未使用
	 * @param newsId
	 * @param content
	 * @return
	 */
	public static String sendTrendsOrReply(String sessionId, String userId,
			String reviewid, String newsId, String content) {
		// The body holds credential, userid, newsid and the escaped content inside <news>; the
		// reviewid argument does not appear in it.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");
		sb.append("<newsid>" + newsId + "</newsid>");
		sb.append("<content>" + escapeXml(content) + "</content>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("news", sb.toString());
	}

	/**
	 * Builds a <news> body like sendTrendsOrReply, with three additions: gps from the session map
	 * right after the credential, a fixed <type>post</type> and <clienttype>Android</clienttype>.
	 */
	public static String sendTrendsLogic(String sessionId, String userId,
			String newsId, String content) {

		HashMap<String, Object> session = LorveNixApplication
				.getApplictionContext().mSession;

		String longitude = (String) session.get("lon");
		String latitude = (String) session.get("lat");

		StringBuffer sb = new StringBuffer();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<gps east-longitude=\"" + longitude + "\"  "
				+ "northern-latitude=\"" + latitude + "\"/>");
		sb.append("<userid>" + userId + "</userid>");
		sb.append("<newsid>" + newsId + "</newsid>");
		sb.append("<type>post</type>");
		sb.append("<content>" + escapeXml(content) + "</content>");
		sb.append("<clienttype>Android</clienttype>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("news", sb.toString());
	}

	/**
	 * 收藏电影
	 * 
	 * @param sessionId
	 *            session标识
	 * @param userId
	 *            用户id
	 * @param fId
	 *            收藏的电影id
	 * @return 请求数据
	 */
	public static String getWantToSee(String sessionId, String userId, String fId) {
		// The root is <wannasee>, and fid comes before userid.
		StringBuilder sb = new StringBuilder();
		String submitData1 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		String submitData2 = "<credential>";
		String submitData3 = "</credential>";
		String submitData4 = "<wannasee>";
		String submitData5 = "</wannasee>";

		sb.append(submitData1);
		sb.append(submitData4);
		sb.append(submitData2);
		sb.append(setNode("ssic", sessionId));
		sb.append(submitData3);
		sb.append(setNode("fid", fId));
		sb.append(setNode("userid", userId));
		sb.append(submitData5);

		return sb.toString();
	}

	/**
	 * 获得喜欢电影列表
	 * 
	 * @return 请求数据
	 */
	public static String getMyLikedMovie(String ssic, String userId,
			String start, String direction, String count) {
		// The children follow the credential in the order userid, startindex, direction, count,
		// all appended as given, and the body becomes the content of <selfinfo>.
		String content1 = "<credential>";
		String content2 = "</credential>";
		String content3 = "<ssic>";
		String content4 = "</ssic>";
		String content5 = "<startindex>";
		String content6 = "</startindex>";
		String content7 = "<direction>";
		String content8 = "</direction>";
		String content9 = "<userid>";
		String content10 = "</userid>";

		StringBuffer sb = new StringBuffer();
		sb.append(content1);
		sb.append(content3);
		sb.append(ssic);
		sb.append(content4);
		sb.append(content2);

		sb.append(content9);
		sb.append(userId);
		sb.append(content10);

		sb.append(content5);
		sb.append(start);
		sb.append(content6);

		sb.append(content7);
		sb.append(direction);
		sb.append(content8);

		String content11 = "<count>";
		String content12 = "</count>";

		sb.append(content11);
		sb.append(count);
		sb.append(content12);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("selfinfo", sb.toString());
	}

	/**
	 * 获取是否汇总点赞回复评论信息的请求报文
	 * 
	 * @param ssic
	 *            会话组件
	 * @param userId
	 *            用户名称
	 * @param startIndex
	 *            开始下标
	 * @param direction
	 *            方向
	 * @param count
	 *            个数
	 * @return
	 */
	public static String getMyComment(String ssic, String userId,
			String startIndex, String direction, String count) {
		// Produces exactly the same <selfinfo> layout as getMyLikedMovie for the same arguments.
		String content1 = "<credential>";
		String content2 = "</credential>";
		String content3 = "<ssic>";
		String content4 = "</ssic>";
		String content5 = "<startindex>";
		String content6 = "</startindex>";
		String content7 = "<direction>";
		String content8 = "</direction>";
		String content9 = "<userid>";
		String content10 = "</userid>";
		String content11 = "<count>";
		String content12 = "</count>";

		StringBuffer sb = new StringBuffer();
		sb.append(content1);
		sb.append(content3);
		sb.append(ssic);
		sb.append(content4);
		sb.append(content2);

		sb.append(content9);
		sb.append(userId);
		sb.append(content10);

		sb.append(content5);
		sb.append(startIndex);
		sb.append(content6);

		sb.append(content7);
		sb.append(direction);
		sb.append(content8);

		sb.append(content11);
		sb.append(count);
		sb.append(content12);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("selfinfo", sb.toString());
	}

	/**
	 * 获取电影信息的报文
	 * 
	 * @param sessionId
	 *            会话id
	 * @param fId
	 *            电影id
	 * @return 组装好的请求报文
	 */
	public static String getSingleMovieInfo(String sessionId, String fId) {
		// Same output as getMovieInfo: a <film> root holding the credential and fid.
		StringBuilder sb = new StringBuilder();

		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";
		String submitData5 = "<fid>";
		String submitData6 = "</fid>";

		sb.append(submitData1);

		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);

		sb.append(submitData2);

		sb.append(submitData5);
		sb.append(fId);
		sb.append(submitData6);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("film", sb.toString());
	}

	/**
	 * 用户次数统计
	 * 
	 * @param ssic
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param map
	 *            统计数据，键为"目录id,功能id"
	 * @return 请求报文
	 */
	public static String getSummitUserStatistic(String ssic, String userId,
			Hashtable<String, Integer> map) {
		// One <item> is written per map entry, after the credential, clienttype and userid.
		// Hashtable iteration order is unspecified, so the order of the items is not fixed between
		// calls.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<statistic>");
		sb.append("<credential>" + setNode("ssic", ssic) + "</credential>");
		sb.append(setNode("clienttype", "Android"));
		sb.append(setNode("userid", userId));

		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			String key = entry.getKey();
			// Each key must hold a comma: "3,7" gives directoryid 3 and featureid 7. A key without
			// a comma leaves keys with one element, and keys[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] keys = key.split(",");

			// Hashtable never stores null values, so unboxing the count cannot meet a null. A
			// count of 5 becomes <statisticnum>5</statisticnum>.
			int count = entry.getValue();
			sb.append("<item>");
			sb.append(setNode("directoryid", keys[0]));
			sb.append(setNode("featureid", keys[1]));
			sb.append(setNode("statisticnum", count + ""));
			sb.append("</item>");
		}
		sb.append("</statistic>");
		return sb.toString();
	}

	/**
	 * 点映系统消息请求报文
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 */
	public static String systemNotify(String sessionId, String userId) {
		// Sends credential and userid inside the root <symtemmessage>.
		String content1 = "<credential>";
		String content2 = "</credential>";
		String content3 = "<ssic>";
		String content4 = "</ssic>";
		String content5 = "<userid>";
		String content6 = "</userid>";

		StringBuilder sb = new StringBuilder();
		sb.append(content1);
		sb.append(content3);
		sb.append(sessionId);
		sb.append(content4);
		sb.append(content2);

		sb.append(content5);
		sb.append(userId);
		sb.append(content6);

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("symtemmessage", sb.toString());
	}

	/**
	 * 根据地理位置获得周边分享点
	 * 
	 * @param sessionId
	 * @param lon
	 * @param lat
	 * @return
	 */

	public static String nearByGroupMovie(String sessionId, String lon,
			String lat) {
		// The <film> root is written by hand rather than with setNode. Here lon comes before lat
		// in the parameters, matching the attribute order.
		StringBuffer sb = new StringBuffer();
		sb.append("<film><credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<gps east-longitude=\"" + lon + "\"  "
				+ "northern-latitude=\"" + lat + "\"/>");
		sb.append("</film>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + sb.toString();
	}

	/**
	 * 获取团购电影列表
	 * 
	 * @return
	 */

	public static String getGroupList(String sessionId, String lon, String lat) {
		// Same as nearByGroupMovie, plus an empty <version></version> before the root closes.
		StringBuffer sb = new StringBuffer();
		sb.append("<film><credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<gps east-longitude=\"" + lon + "\"  "
				+ "northern-latitude=\"" + lat + "\"/>");
		sb.append("<version></version></film>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + sb.toString();
	}

	/**
	 * 获取团购详细
	 * 
	 * @return
	 */

	public static String groupDetail(String sessionId, String resourceId) {
		// The value passed as resourceId is written into <fid>.
		StringBuffer sb = new StringBuffer();
		sb.append("<film><credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<fid>" + resourceId + "</fid></film>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + sb.toString();
	}

	/**
	 * The value passed as groupId is written into <fid> inside the <teamcinemalist> root.
	 */
	public static String getGroupCinema(String sessionId, String groupId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<credential>");
		sb.append("<ssic>");
		sb.append(sessionId);
		sb.append("</ssic>");
		sb.append("</credential>");
		sb.append("<fid>");
		sb.append(groupId);
		sb.append("</fid>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("teamcinemalist", sb.toString());
	}

	/**
	 * 获取广告和影片情况
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param version
	 *            版本号
	 * @return
	 */
	public static String getShowPic(String sessionId, String version) {

		// Sends credential and the version string, as given, inside <advertisement>.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential>");
		sb.append("<ssic>");
		sb.append(sessionId);
		sb.append("</ssic>");
		sb.append("</credential>");
		sb.append("<version>");
		sb.append(version);
		sb.append("</version>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("advertisement", sb.toString());
	}

	/**
	 * 获取城市的广告信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public static String getBill(String sessionId, String cityName) {
		// Shares the <advertisement> root with getShowPic, but version is always empty and a
		// cityname follows.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		sb.append("<version></version>");
		sb.append("<cityname>" + cityName + "</cityname>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("advertisement", sb.toString());
	}

	/**
	 * 获取热门搜索标签
	 * 
	 * @param sessionId
	 *            会话组件
	 * @return
	 */
	public static String getHotSearchTab(String sessionId) {
		// The body holds only the credential, inside <search>.
		StringBuffer sb = new StringBuffer();
		sb.append("<credential>");
		sb.append(setNode("ssic", sessionId));
		sb.append("</credential>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("search", sb.toString());
	}

	/**
	 * 搜索精彩页
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param searchItem
	 *            搜索标签
	 * @param cityName
	 *            城市名
	 * @param startCount
	 *            页码
	 * @param endCount
	 *            每页展示的数量个数
	 * @return
	 */
	public static String searchGroupMovie(String sessionId,
			SearchTabsInfo searchItem, String cityName, int startCount,
			int endCount) {

		// The header part is fixed: the declaration, the opening <film>, credential, cityname and
		// clienttype, before the branch chooses between a tag id and a name.
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<film><credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<cityname>" + cityName + "</cityname>");
		sb.append("<clienttype>Android</clienttype>");

		// 没有标签id时按名称搜索
		if ("".equals(searchItem.getTabId())) {
			sb.append("<name>"
					+ escapeXml(AndroidUtil.null2empty(searchItem.getTabName() + ""))
					+ "</name>");
		} else {
			// Any tab id not equal to "" takes this branch and is sent as given; a null id also
			// lands here and is written as "null".
			sb.append("<tabid>" + searchItem.getTabId() + "</tabid>");
		}

		// startCount fills <pageno> and endCount fills <count>; for example, 1 and 10 give
		// <pageno>1</pageno><count>10</count>.
		sb.append("<pageno>" + startCount + "</pageno>");
		sb.append("<count>" + endCount + "</count></film>");

		return sb.toString();
	}

	/**
	 * 反馈
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param content
	 *            反馈内容
	 */
	public static String feedBack(String sessionId, String userId,
			String content) {
		// Only the feedback content is escaped; userid and sessionId are appended as given. The
		// root is <suggestion>.
		String submitData1 = "<credential>";
		String submitData2 = "</credential>";
		String submitData3 = "<ssic>";
		String submitData4 = "</ssic>";
		String submitData11 = "<userid>" + userId + "</userid>";
		String submitData22 = "<content>" + escapeXml(content) + "</content>";
		StringBuffer sb = new StringBuffer();
		sb.append(submitData1);
		sb.append(submitData3);
		sb.append(sessionId);
		sb.append(submitData4);
		sb.append(submitData2);
		sb.append(submitData11);
		sb.append(submitData22);
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("suggestion", sb.toString());
	}

	/**
	 * 创建团购
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param state
	 *            是否占用影院
	 * @param film
	 *            电影信息
	 * @param mGroupPurchaseInfo
	 *            团购信息
	 * @return 请求报文
	 */
	public static String submitGroup(String sessionId, String userId,
			boolean state, FilmInfo film,
			GroupPurchaseInfo mGroupPurchaseInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<teambuy>");
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");

		// The boolean becomes a code: true sends <occupyciname>1</occupyciname>, false sends 2.
		if (state) {
			sb.append("<occupyciname>1</occupyciname>");
		} else {
			sb.append("<occupyciname>2</occupyciname>");
		}

		// Group fields come from mGroupPurchaseInfo and film fields from film. A null object
		// throws NullPointerException at its first getter. Getter results are appended as given,
		// so a null field is written as "null".
		sb.append("<resource_id>" + mGroupPurchaseInfo.getResourceId()
				+ "</resource_id>");// 分享点 id
		sb.append("<cinemaid>" + mGroupPurchaseInfo.getCinemaId()
				+ "</cinemaid>"); // 影院id
		sb.append("<cinemaname>" + mGroupPurchaseInfo.getCinemaName()
				+ "</cinemaname>"); // 影院名称
		sb.append("<playingplace>" + mGroupPurchaseInfo.getRoom()
				+ "</playingplace>");// 影厅号
		sb.append("<fid>" + film.getmId() + "</fid>"); // 电影id
		sb.append("<filmname>" + film.getmTitle() + "</filmname>"); // 电影名称
		sb.append("<filmtype>" + film.getmPlayType() + "</filmtype>"); // 电影类型
		sb.append("<filmlength>" + film.getmLongTime() + "</filmlength>");// 电影时长
		sb.append("<price>" + mGroupPurchaseInfo.getCurrentPrice() + "</price>");// 现价
		sb.append("<originalprice>" + mGroupPurchaseInfo.getOriginalPrice()
				+ "</originalprice>"); // 原价
		sb.append("<needmembers>" + mGroupPurchaseInfo.getSuccessNum()
				+ "</needmembers>");// 成团人数
		sb.append("<playingtime>" + mGroupPurchaseInfo.getGroupTime()
				+ "</playingtime>");// 上座时间
		// Of all the group fields, only the declaration text is escaped.
		sb.append("<declaring>" + escapeXml(mGroupPurchaseInfo.getManifesto())
				+ "</declaring>");// 宣言
		sb.append("</teambuy>");
		return sb.toString();
	}

	/**
	 * 创建订单接口
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param userId
	 *            用户id
	 * @param info
	 *            订单信息
	 * @return 请求报文
	 */
	public static String submitOrder(String sessionId, String userId,
			OrderInfo info) {
		// The root <order> is applied at the end by setNode. goods_id carries the group id and
		// sits between the credential and userid.
		StringBuilder sb = new StringBuilder();

		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<goods_id>" + info.getmGroupId() + "</goods_id>");
		sb.append("<userid>" + userId + "</userid>");

		sb.append("<fid>" + info.getmMovieId() + "</fid>");// fid
		sb.append("<filmname>" + info.getmMovieName() + "</filmname>");// 电影名称
		sb.append("<cinemaid>" + info.getmCinemaId() + "</cinemaid>");// 影院Id
		sb.append("<cinemaname>" + info.getmCinemaName() + "</cinemaname>");// 影院名称
		sb.append("<playingtime>" + info.getmDateTime() + "</playingtime>");// 上座时间

		sb.append("<unitprice>" + info.getmSinglePrice() + "</unitprice>");// 单价
		sb.append("<amount>" + info.getmNumber() + "</amount>");// 购买数量
		// totalprice is taken from info as given; this method does not compute it from unitprice
		// and amount.
		sb.append("<totalprice>" + info.getmPrice() + "</totalprice>");// 总价
		// Only the phone number is escaped among the order fields.
		sb.append("<mobile>" + escapeXml(info.getmPhoneNumber()) + "</mobile>");// 手机号

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 获取我的订单
	 * 
	 * @param sessionId
	 * @param userId
	 * @return
	 */
	public static String myOrderList(String sessionId, String userId) {

		// The <order> root is written by hand around credential and userid.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<order><credential><ssic>" + sessionId
				+ "</ssic></credential>");
		buffer.append("<userid>" + userId + "</userid></order>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" + buffer.toString();
	}

	/**
	 * 卡支付
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param orderNo
	 *            订单号
	 * @param card
	 *            卡号
	 * @param cardPwd
	 *            卡密码
	 * @param amount
	 *            余额
	 * @param price
	 *            交易金额
	 * @return 请求报文
	 */
	public static String payByCard(String sessionId, String orderNo,
			String card, String cardPwd, String amount, String price) {
		// The argument named amount is written into <remainfund> and price into <amount>. Callers
		// must keep that mapping in mind. Card number and card password are escaped.
		StringBuilder sb = new StringBuilder();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<orderid>" + orderNo + "</orderid>");
		sb.append("<cardno>" + escapeXml(card) + "</cardno>");
		sb.append("<cardpassword>" + escapeXml(cardPwd) + "</cardpassword>");
		sb.append("<remainfund>" + amount + "</remainfund>");
		sb.append("<amount>" + price + "</amount>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 获取卡信息
	 * 
	 * @param sessionId
	 *            会话组件
	 * @param cardNo
	 *            卡号
	 * @param cardPwd
	 *            卡密码
	 * @return 请求报文
	 */
	public static String getGyCardInfo(String sessionId, String cardNo,
			String cardPwd) {
		// Uses the same <order> root as the other payment requests, with credential, escaped card
		// number and escaped card password.
		StringBuilder sb = new StringBuilder();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<cardno>" + escapeXml(cardNo) + "</cardno>");
		sb.append("<cardpassword>" + escapeXml(cardPwd) + "</cardpassword>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 获取帐户明细
	 * 
	 * @param sessionId
	 * @param userId
	 * @return
	 */
	public static String getBalance(String sessionId, String userId) {
		// The smallest <order> body: credential and userid.
		StringBuilder sb = new StringBuilder();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 验证手机号
	 * 
	 * @param sessionId
	 * @param userId
	 * @param verfiry
	 * @param phone
	 * @return
	 */
	public static String verifySmsCode(String sessionId, String userId,
			String verfiry, String phone) {
		// verfiry comes before phone in the parameters, but the phone is written first, into
		// <mobile>, followed by <verifycode>. Both are escaped.
		StringBuilder sb = new StringBuilder();

		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");
		sb.append("<mobile>" + escapeXml(phone) + "</mobile>");
		sb.append("<verifycode>" + escapeXml(verfiry) + "</verifycode>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 支付余额
	 * 
	 * @param sessionId
	 *            session id
	 * @param userId
	 *            用户Id
	 * @param orderNo
	 *            订单号
	 * @param password
	 *            支付密码
	 * @param remainFund
	 *            余额
	 * @param amount
	 *            支付的金额
	 * @return xml的请求数据
	 */
	public static String payBalance(String sessionId, String userId,
			String orderNo, String password, String remainFund, String amount) {
		// The payment password is escaped. orderid, remainfund and amount are appended as given
		// and follow the password in that order.
		StringBuilder sb = new StringBuilder();
		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<userid>" + userId + "</userid>");

		sb.append("<password>" + escapeXml(password) + "</password>");
		sb.append("<orderid>" + orderNo + "</orderid>");
		sb.append("<remainfund>" + remainFund + "</remainfund>");
		sb.append("<amount>" + amount + "</amount>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("order", sb.toString());
	}

	/**
	 * 获取地址短链接
	 * 
	 * @param sessionId
	 * @return
	 */
	public static String getDownLink(String sessionId, String fid,
			String systemType) {
		// systemType is written into <movieresourcetype> inside the <downloadinfo> root.
		StringBuilder sb = new StringBuilder();

		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<fid>" + fid + "</fid>");
		sb.append("<movieresourcetype>" + systemType + "</movieresourcetype>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("downloadinfo", sb.toString());
	}

	/**
	 * 获取邮件短信
	 * 
	 * @param sessionId
	 * @return
	 */
	public static String getSendMail(String sessionId, String fid,
			String mailAddress) {
		// Shares the <downloadinfo> root with getDownLink. The mail address is escaped.
		StringBuilder sb = new StringBuilder();

		sb.append("<credential><ssic>" + sessionId + "</ssic></credential>");
		sb.append("<fid>" + fid + "</fid>");
		sb.append("<mailaddress>" + escapeXml(mailAddress) + "</mailaddress>");

		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ setNode("downloadinfo", sb.toString());
	}

}
