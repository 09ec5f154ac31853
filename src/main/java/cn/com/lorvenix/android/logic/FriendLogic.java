/*
 * Loads follow and fan lists, a user's profile, group-buy members and users who like a movie, and
 * toggles following. Each request method except the follow toggle stores the id it asked for in a
 * field and also puts it on the Request. onRequestFinshed compares the two and drops, with no
 * event, any list reply whose id no longer matches the latest request of that kind, so only the
 * newest list of each kind reaches listeners. The profile reply (type 62) differs: a mismatch
 * there sends the error event. Every path of the follow-toggle reply notifies with the friend id
 * and the click type.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParser;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendLogic extends BaseLogic {

	public static final int EVENT_FRIEND_FOUCS_LIST_SUCCESS = 0; // 获取用户关注列表成功
	public static final int EVENT_FRIEND_FOUCS_LIST_ERROR = 1; // 获取用户关注列表失败
	public static final int EVENT_FRIEND_FOUCSON_LIST_SUCCESS = 2; // 获取用户粉丝列表成功
	public static final int EVENT_FRIEND_FOUCSON_LIST_ERROR = 3; // 获取用户粉丝列表失败
	public static final int EVENT_FRIEND_INFO_SUCCESS = 4; // 获取用户信息成功
	public static final int EVENT_FRIEND_INFO_ERROR = 5; // 获取用户信息失败
	public static final int EVENT_FRIEND_IS_FOUCS_SUCCESS = 6; // 加关注成功
	public static final int EVENT_FRIEND_IS_FOUCS_ERROR = 7; // 加关注失败
	public static final int EVENT_FRIEND_GROUP_DETAILS_LIST_SUCCESS = 8;
	// 拼团详情好友成功
	public static final int EVENT_FRIEND_GROUP_DETAILS_LIST_ERROR = 9;
	// 拼团详情好友错误
	public static final int EVENT_FRIEND_LIKE_LIST_SUCCESS = 10;
	// 喜欢该电影成功
	public static final int EVENT_FRIEND_LIKE_LIST_ERROR = 11;
	// 喜欢该电影错误

	public int startindex = 0;

	/**
	 * Page size for the group and like lists; the fan lists use a fixed 20 instead.
	 */
	private int count = 10;

	/**
	 * The last requested id for each reply type, compared in onRequestFinshed to discard stale
	 * replies.
	 */
	private String mgid = "";
	private String userId = "";
	private String fansUserId = "";
	private String teamBuyId = "";
	private String movieId = "";

	/***************************************************************************
	 * 获取好友(影迷)关注列表
	 */
	public void getRequestFoucsList(final String gansid, final int number) {
		fansUserId = gansid;
		String myid = getApplication().getValue("userid");
		// Pages hold 20 users and the last argument is 20 * number, so number 2 gives 40.
		String body = RequestWrapperJson.getFans(
				getApplication().getValue("ssic"), getUser().getmId(), gansid,
				20, 20 * number);

		Request request = new Request(this);
		request.setBody(body);
		// The id goes on the request so the reply can be matched against fansUserId.
		request.addParameter("userId", gansid);
		request.setType(59);

		request.setUrl(getApplication().getValue("buddylist"));
		sendRequest(request);
	}

	// 获取好友（影迷)关注的粉丝列表
	public void getRequestFoucsonList(String ganstId, final int number) {
		userId = ganstId;
		String myid = getUser().getmId();

		String body = RequestWrapperJson.getFans(
				getApplication().getValue("ssic"), getUser().getmId(), ganstId,
				20, 20 * number);

		Request request = new Request(this);

		request.setBody(body);
		request.addParameter("userId", ganstId);
		// Same body as type 59, but sent to the URL under the "buddylistat" key and matched
		// against userId.
		request.setType(60);

		request.setUrl(getApplication().getValue("buddylistat"));
		sendRequest(request);
	}

	// 获取好友详细信息
	public void getRequestFriendInfo(String gansId) {
		mgid = gansId;

		String body = RequestWrapperJson.getFriend(
				getApplication().getValue("ssic"), getUser().getmId(), gansId);

		Request request = new Request(this);
		request.setBody(body);
		request.addParameter("gid", gansId);
		request.setType(62);

		request.setUrl(getApplication().getValue("buddyinfo"));
		sendRequest(request);
	}

	// 获取好友是否关注
	public void getRequestFriendIsFoucs(String friendId, boolean type) {
		// type = true即是关注（在[点击]返回值类型）
		// type = false即是取消关注（在[点击]返回值类型）
		// 0 表示取消关注，1 表示加入关注

		String isAdd = type ? "1" : "0";
		// The user id here comes from the application value "userid", while the fan-list requests
		// take it from getUser().
		String body = RequestWrapperJson.getFoucson(
				getApplication().getValue("ssic"),
				getApplication().getValue("userid"), friendId, isAdd);

		Request request = new Request(this);
		request.setBody(body);
		request.setNeedLogin(true);
		request.setType(64);

		request.setUrl(getApplication().getValue("buddyfocus"));
		request.addParameter("friendid", friendId);
		// Stored as a Boolean and cast back in the type 64 branch, so this parameter must stay a
		// boolean.
		request.addParameter("type", type);
		sendRequest(request);
	}

	// 获取拼团详情好友信息
	public void getRequestGroupDetailsFoucsonList(String joinId, int number) {
		teamBuyId = joinId;

		// number is passed as given, not multiplied by a page size, along with count; both are
		// sent as strings.
		String body = RequestWrapper.getMemberList(
				getApplication().getValue("ssic"),
				getApplication().getValue("userid"), joinId, number + "", count
						+ "");

		Request request = new Request(this);

		request.setBody(body);
		request.addParameter("teamBuyId", joinId);
		request.setType(61);

		// Types 59, 61 and 63 share the "buddylist" URL key; only the type tells their replies
		// apart.
		request.setUrl(getApplication().getValue("buddylist"));
		sendRequest(request);
	}

	// 获取对电影喜欢好友信息
	public void getRequestLikeList(String likeId) {
		movieId = likeId;

		// The list starts from the public startindex field as read at call time and asks for count
		// entries.
		String body = RequestWrapper.getLikeMovieList(
				getApplication().getValue("ssic"),
				getApplication().getValue("userid"), likeId, startindex + "",
				count + "");

		Request request = new Request(this);

		request.setBody(body);
		request.addParameter("movieId", likeId);
		request.setType(63);

		request.setUrl(getApplication().getValue("buddylist"));
		sendRequest(request);
	}

	@Override
	protected void destroy() {

	}

	@Override
	protected void init() {

	}

	// 解析影迷列表数据
	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String result = response.getmContent();
		if (result == null) {
			result = AndroidUtil.streamToString(response);
		}
		if (type == 59) {
			Object ganId = response.getmRequest().getParameter(
					"userId");
			// A reply for an older fan id is dropped without any event.
			if (fansUserId.equals(ganId)) {
				if (responseCode == 200) {
					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");

						if (return_code == 10000) {
							// 获取影迷关注列表
							JSONObject JsonData = json.optJSONObject("data");
							JSONArray userArr = JsonData.optJSONArray("userList");
							ArrayList<FriendInfo> fFollowlist = RequestParserJson
									.parseFriends(userArr, true);
							// The map pairs this page with the server's total; the requested id
							// goes out as a third argument.
							int total = JsonData.optInt("total");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("total", total);
							map.put("friendlist", fFollowlist);
							notify(EVENT_FRIEND_FOUCS_LIST_SUCCESS, map, response
									.getmRequest().getParameter("userId").toString());

							return;
						} else {
							// 请求出错（无新数据）

							notify(EVENT_FRIEND_FOUCS_LIST_ERROR);
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached only after a JSONException, since both branches above return.
					notify(EVENT_FRIEND_FOUCS_LIST_ERROR);
				} else {
					notify(EVENT_FRIEND_FOUCS_LIST_ERROR);
				}
			}
		} else if (type == 60) {// 获取影迷粉丝列表
			Object ganId = response.getmRequest().getParameter(
					"userId");
			// Compared through toString here, while type 59 compares the raw parameter object.
			if (userId.equals(ganId.toString())) {
				if (responseCode == 200) {

					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");

						if (return_code == 10000) {
							// 获取影迷粉丝列表
							JSONObject JsonData = json.optJSONObject("data");
							JSONArray userArr = JsonData.optJSONArray("userList");
							ArrayList<FriendInfo> fFollowlist = RequestParserJson
									.parseFriends(userArr,
											false);
							int total = JsonData.optInt("total");

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("total", total);
							map.put("friendlist", fFollowlist);

							notify(EVENT_FRIEND_FOUCSON_LIST_SUCCESS, map, response
									.getmRequest().getParameter("userId").toString());

							return;
						} else {
							notify(EVENT_FRIEND_FOUCSON_LIST_ERROR);
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					notify(EVENT_FRIEND_FOUCSON_LIST_ERROR);
				} else {
					notify(EVENT_FRIEND_FOUCSON_LIST_ERROR);
				}
			}
		} else if (type == 61) {
			Object groupDetail = response.getmRequest().getParameter(
					"teamBuyId");

			if (teamBuyId.equals(groupDetail)) {
				if (responseCode == 200) {

					// Types 61 and 63 check only the HTTP status and read no return_code. The list
					// is taken from the map that RequestParser returns, under "friendlist".
					ArrayList<FriendInfo> friendlist = (ArrayList<FriendInfo>) RequestParser
							.parserFriendList(result).get("friendlist");

					notify(EVENT_FRIEND_GROUP_DETAILS_LIST_SUCCESS,
							friendlist, response.getmRequest().getParameter(
							"teamBuyId"));
				} else {
					notify(EVENT_FRIEND_GROUP_DETAILS_LIST_ERROR);
				}
			}
		} else if (type == 63) {
			Object likeData = response.getmRequest().getParameter(
					"movieId");

			if (movieId.equals(likeData)) {
				if (responseCode == 200) {

					ArrayList<FriendInfo> friendlist = (ArrayList<FriendInfo>) RequestParser
							.parserFriendList(result).get("friendlist");

					notify(EVENT_FRIEND_LIKE_LIST_SUCCESS, friendlist, response
							.getmRequest().getParameter("movieId"));
				} else {
					notify(EVENT_FRIEND_LIKE_LIST_ERROR);
				}
			}
		} else if (type == 62) {
			if (responseCode == 200) {
				Object gidString = response.getmRequest().getParameter(
						"gid");
				// Unlike the list replies, a stale gid here sends the error event instead of being
				// dropped.
				if (gidString.equals(mgid)) {
					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");

						if (return_code == 10000) {
							// 获取影迷信息
							FriendInfo fInfo = RequestParserJson.parseFriend(
									json.optJSONObject("user"), true);

							notify(EVENT_FRIEND_INFO_SUCCESS, fInfo, response
									.getmRequest().getParameter("gid"));
							return;
						} else {
							// 请求失败
							notify(EVENT_FRIEND_INFO_ERROR);
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached only after an exception, since both branches above return.
					notify(EVENT_FRIEND_INFO_ERROR);
				} else {
					notify(EVENT_FRIEND_INFO_ERROR);
				}
			} else {
				notify(EVENT_FRIEND_INFO_ERROR);
			}
		} else if (type == 64) {
			Object fid = response.getmRequest().getParameter(
					"friendid");
			Object ob = response.getmRequest().getParameter(
					"type");
			// Unboxes the Boolean stored by getRequestFriendIsFoucs.
			boolean clikcType = (Boolean) ob;

			if (responseCode == 200) {
				try {
					JSONObject json = new JSONObject(result);
					int return_code = json.optInt("return_code");

					// The friend id and click type let the UI update the matching button. Other
					// return codes send the error event.
					if (return_code == 10000) {
						notify(EVENT_FRIEND_IS_FOUCS_SUCCESS, fid, clikcType);
					} else {
						notify(EVENT_FRIEND_IS_FOUCS_ERROR, fid, clikcType);
					}
				} catch (Exception e) {
					// The error carries the friend id and the click type, as the success does.
					notify(EVENT_FRIEND_IS_FOUCS_ERROR, fid, clikcType);
				}
			} else {
				notify(EVENT_FRIEND_IS_FOUCS_ERROR, fid, clikcType);
			}
		}
	}
}
