/*
 * Edits the logged-in user's profile and password on the server, and fetches notices and a track
 * list into a local cache. Each profile setter first stores the new value in a pending field. It
 * then sends a Request tagged with a type code and posts it to the "selfinfo-put" URL.
 * onRequestFinshed routes on that code. On HTTP 200 it writes the pending value into getUser(),
 * saves the user through DataControler.updateUserInfo and notifies a SUCCESS event with the user;
 * otherwise it notifies the matching ERROR event. Notice and track replies are merged ahead of the
 * lists cached in mDataControler, cut to 49 entries and saved back.
 */
package cn.com.lorvenix.android.logic;

import android.app.Activity;
import android.content.Intent;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.ui.UserFansActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingUserInfo extends BaseLogic{
	public static final String KEY_IS_FIRST_USER = "isFirstuser";	
	/**vid*/
	public static final String VIEW_ID = "vid";
	/**修改用户昵称*/
	public static final int VIEW_ID_EDIT_NAME = 0;
	/**修改用户个性签名*/
	public static final int VIEW_ID_EDIT_SIGNATURE = 1;
	/**更新用户头像成功*/
	public static final int EVENT_USER_PHOTO_SUCCESS = 1;
	/**更新用户头像失败*/
	public static final int EVENT_USER_PHOTO_ERROR = 2;
	/**获取基本信息成功*/
	public static final int EVENT_USER_USERINFO_SUCCESS = 3;
	/**获取基本信息失败*/
	public static final int EVENT_USER_USERINFO_ERROR = 4;
	/**修改密码成功*/
	public static final int EVENT_USER_PASSWORD_SUCCESS = 5;
	/**修改密码失败*/
	public static final int EVENT_USER_PASSWORD_ERROR = 6;
	/**修改昵称成功*/
	public static final int EVENT_USER_NICKNAME_SUCCESS = 7;
	/**修改昵称失败*/
	public static final int EVENT_USER_NICKNAME_ERROR = 19;
	/**修改个性签名成功*/
	public static final int EVENT_USER_SIGNATURE_SUCCESS = 8;
	/**修改个性签名失败*/
	public static final int EVENT_USER_SIGNATURE_ERROR = 9;
	/**修改出生日期成功*/
	public static final int EVENT_USER_BIRTHDAY_SUCCESS = 10;
	/**修改出生日期失败*/
	public static final int EVENT_USER_BIRTHDAY_ERROR = 11;
	/**修改星座成功*/
	public static final int EVENT_USER_CONSTELLATION_SUCCESS = 12;
	/**修改星座失败*/
	public static final int EVENT_USER_CONSTELLATION_ERROR = 13;
	/**修改地区成功*/
	public static final int EVENT_USER_REGION_SUCCESS = 14;
	/**修改地区失败*/
	public static final int EVENT_USER_REGION_ERROR = 15;
	/**修改基本信息,更新用户信息失败*/
	public static final int EVENT_USER_UPDATE_USERINFO_ERROR = 16;
	/**用户未绑定数据*/
	public static final int EVENT_USER_NOBINDING_SUCCESS = 17;
	/**用户未绑定错误*/
	public static final int EVENT_USER_NOBINDING_ERROR = 18;
	/**用户勋章成功*/
	public static final int EVENT_MEDAL_SUCCESS = 22;
	/**用户勋章失败*/
	public static final int EVENT_MEDAL_ERROR = 23;
	/**修改性别成功*/
	public static final int EVENT_USER_SEX_SUCCESS = 20;
	/**修改性别失败*/
	public static final int EVENT_USER_SEX_ERROR = 21;
	/**足记数据条数*/
	public static final int EVENT_TYPE_TRACK_NUM_SUCCESS = 26;
	/**获取足记数据错误*/
	public static final int EVENT_TYPE_TRACK_NUM_ERROR = 27;
	/**更新用户信息错误*/
	public static final int EVENT_UPDATE_USER_ERROR = 29;
	/**更新用户信息成功*/
	public static final int EVENT_UPDATE_USER_SUCCESS = 28;
	/**头像上传成功*/
	public static final int EVENT_USER_PHOTO_SCORE_SUCCESS = 24;
	
	
	/**足记数据*/
	public static final int EVENT_GET_TRACK_LIST_SUCCESS = 24;
	/**获取足记数据错误*/
	public static final int EVENT_GET_TRACK_LIST_ERROR = 25;

	
	/**
	 * Each update method sets one of these pending values before it sends. The 200 branch for that
	 * request copies it into getUser(). A second call for the same field before the first reply
	 * overwrites it, so the handler applies whichever value was set last.
	 */
	private String mUserName;
	private String mSignature;
	private String mBirthday;
	private String mConstellation;
	private String mRegion;
	private String mSex;
	/**
	 * Holds the output of AndroidUtil.md5 for the new password. Types 30 and 36 both copy it into
	 * the user when they succeed.
	 */
	private String mUserPass;
	
	/**
	 * Rebuilt on every type-82 reply and holds only that reply's "reply" messages. It stays null
	 * until the first such reply arrives.
	 */
	ArrayList<Message> reply;
	
	/**
	 * Initialize
	 */
	@Override
	protected void init() {
		
	}

	@Override
	protected void destroy() {
		
	}

	/*
	 * 更新用户头像
	 */
	public void updatePhoto(String photoPath) {
		// Unlike the other setters, this one changes the portrait locally and notifies
		// EVENT_USER_PHOTO_SUCCESS right after sending, without waiting for the reply. The type-21
		// reply later notifies EVENT_USER_PHOTO_SCORE_SUCCESS or EVENT_USER_PHOTO_ERROR.
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setBody(RequestWrapperJson.getUpdatePhoto(getApplication()
				.getValue("ssic"), userId, photoPath));
		request.setType(21);
		request.setUrl(getApplication().getValue(
				"selfphoto"));
		sendRequest(request);
		getUser().setPortrait(photoPath);
		DataControler.getInstance().updateUserInfo(getUser());
		notify(EVENT_USER_PHOTO_SUCCESS, new Object[]{getUser()});
	}
	
	/*
	 * 更新用户信息
	 */
	public void updateUser(UserInfo user) {
		// The caller's object is stamped with the current user id, so the update always targets
		// the logged-in account.
		user.setmId(getUser().getmId());
		Request request = new Request(this);
		request.setType(103);
		request.setBody(RequestWrapperJson.getUpdateUser(user));
		// The user object travels on the request so that the type-103 reply can merge it into
		// getUser() through copyUser.
		request.addParameter("user", user);
		request.setUrl(getApplication().getValue("selfinfo-put"));
		sendRequest(request);
	}
	
	/*
	 * 更新用户昵称
	 */
	public void updateNickName(String userName) {
		// The type code 25 is used twice, as the request tag and again inside the body built by
		// getUpdateInfo. The other field setters follow the same pattern with 26, 27, 28, 29 and
		// 32.
		mUserName = userName;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(25);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 25,
				userName));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}

	public void copyUser(UserInfo user) {
			// Name, birthday, region and sex are copied only when non-empty after null2empty, so a
			// blank or null value keeps the stored one.
			if(!"".equals(AndroidUtil.null2empty(user.getmUserName()))){
				getUser().setmUserName(user.getmUserName());
			}
			
			if(!"".equals(AndroidUtil.null2empty(user.getBirthday()))){
				getUser().setBirthday(user.getBirthday());
			}
			if(!"".equals(AndroidUtil.null2empty(user.getRegion()))){
				getUser().setRegion(user.getRegion());
			}
			if(!"".equals(AndroidUtil.null2empty(user.getSex()))){
				getUser().setSex(user.getSex());
			}
			// The signature is copied unconditionally, so a null or empty signature in the update
			// clears the stored one.
			getUser().setSignature(user.getSignature());
			
	}
	/*
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// Without a login, no request is sent, and the cached user is reported as a successful
		// fetch straight away.
		if (LogicMgr.getLoginLogic().hasLogined()) {
			Request request = new Request(this);
			request.setType(23);
			request.setBody(RequestWrapperJson.getUser(getApplication()
					.getValue("ssic"), getUser().getmId()));
			request.setUrl(getApplication().getValue(
					"selfinfo-get"));
			sendRequest(request);
		} else {
			notify(EVENT_USER_USERINFO_SUCCESS, new Object[]{getUser()});
		}
	}


	/*
	 * 更新用户个性签名
	 */
	public void updateSignature(String userSignature) {
		mSignature = userSignature;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(26);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 26,
				userSignature));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}

	/*
	 * 更新用户出生日期
	 */
	public void updateBirthday(String userBirthday) {
		mBirthday = userBirthday;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(27);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 27,
				userBirthday));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}

	/*
	 * 更新用户星座
	 */
	public void updateConstellation(String userConstellation) {
		mConstellation = userConstellation;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(29);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 29,
				userConstellation));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}

	/*
	 * 更新用户地区
	 */
	public void updateRegion(String userRegion) {
		mRegion = userRegion;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(28);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 28,
				userRegion));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}

	/*
	 * 更新用户性别
	 */
	public void updateSex(String sex) {
		mSex = sex;
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(32);
		request.setBody(RequestWrapperJson.getUpdateInfo(getApplication()
				.getValue("ssic"), userId, 32,
				sex));
		request.setUrl(getApplication().getValue(
				"selfinfo-put"));
		sendRequest(request);
	}
	/**
	 * 修改普通密码
	 * @param password
	 */
	public void updatePassword(String password) {
		// Only the new password is hashed, and the old-password argument is sent as an empty
		// string. Type 30 is handled separately from the two type-36 methods below.
		mUserPass = AndroidUtil.md5(password);
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(30);
		request.setBody(RequestWrapperJson.updatePwd(getApplication()
				.getValue("ssic"), userId, "", mUserPass));
		request.setUrl(getApplication().getValue(
				"updatepassword"));
		sendRequest(request);
	}
	
	/**
	 * 修改微博端密码
	 * @param oldPass
	 * @param newPass
	 */
	public void updateWeiboPassword(String oldPass,String newPass) {
		// The old password is sent exactly as given, while the new one is hashed. Both this method
		// and updateMPassword use type 36, so their replies cannot be told apart.
		mUserPass = AndroidUtil.md5(newPass);
		String userId = getUser().getmId();
		Request request = new Request(this);
		request.setType(36);
		request.setBody(RequestWrapperJson.updatePwd(getApplication()
				.getValue("ssic"), userId, oldPass, mUserPass));
		request.setUrl(getApplication().getValue(
				"updatepassword"));
		sendRequest(request);
	}

		/**
		 * 修改密码
		 * @param old
		 * @param password
		 */
		public void updateMPassword(String old,String password) {
			// Both passwords are hashed with AndroidUtil.md5 before they are placed in the body.
			mUserPass = AndroidUtil.md5(password);
			old = AndroidUtil.md5(old);
			String userId = getUser().getmId();
			Request request = new Request(this);
			request.setType(36);
			request.setBody(RequestWrapperJson.updatePwd(getApplication()
					.getValue("ssic"), userId, old, mUserPass));
			request.setUrl(getApplication().getValue(
					"updatepassword"));
			sendRequest(request);
		}

	public void noBinding() {
	}

	@Override
	public void onRequestFinshed(Response response) {

		// The body is read from the response stream up front for every reply type, though only
		// types 23, 82 and 87 parse it.
		String result = AndroidUtil.streamToString(response);
		JSONObject jsonObject;
		if (response.getmRequest().getType() == 103) {
			if (response.getmResponseCode() == 200) {
				// Only the HTTP code is checked here. The fields sent are merged into getUser() by
				// copyUser and then saved.
				UserInfo user = (UserInfo) response.getmRequest().getParameter("user");
				copyUser(user);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_UPDATE_USER_SUCCESS);
			} else {
				notify(EVENT_UPDATE_USER_ERROR);
			}
		}  else if (response.getmRequest().getType() == 21) {
			if (response.getmResponseCode() == 200) {
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_PHOTO_SCORE_SUCCESS);
			} else {
				notify(EVENT_USER_PHOTO_ERROR);
			}
		} else if (response.getmRequest().getType() == 25) {
			if (response.getmResponseCode() == 200) {
				// Success applies the pending value. For example, updateNickName("A") followed by
				// a 200 reply sets the user name to "A", saves the user and notifies
				// EVENT_USER_NICKNAME_SUCCESS with the user.
				getUser().setmUserName(mUserName);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_NICKNAME_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_NICKNAME_ERROR);
			}
		} else if (response.getmRequest().getType() == 26) {
			if (response.getmResponseCode() == 200) {
				getUser().setSignature(mSignature);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_SIGNATURE_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_SIGNATURE_ERROR);
			}
		} else if (response.getmRequest().getType() == 27) {
			if (response.getmResponseCode() == 200) {
				getUser().setBirthday(mBirthday);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_BIRTHDAY_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_BIRTHDAY_ERROR);
			}
		} else if (response.getmRequest().getType() == 28) {
			if (response.getmResponseCode() == 200) {
				getUser().setRegion(mRegion);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_REGION_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_REGION_ERROR);
			}
		} else if (response.getmRequest().getType() == 29) {
			if (response.getmResponseCode() == 200) {
				getUser().setConstellation(mConstellation);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_CONSTELLATION_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_CONSTELLATION_ERROR);
			}
		} else if (response.getmRequest().getType() == 30) {
			if (response.getmResponseCode() == 200) {
				getUser().setmUserPass(mUserPass);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_PASSWORD_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_PASSWORD_ERROR);
			}
		} else if (response.getmRequest().getType() == 36) {
			if (response.getmResponseCode() == 200) {
				getUser().setmUserPass(mUserPass);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_PASSWORD_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_PASSWORD_ERROR);
			}
		} else if (response.getmRequest().getType() == 23) {

			if (response.getmResponseCode() == 200) {
				try {
					jsonObject = new JSONObject(result);
						// parseUser is given getUser() and fills that same object from the "user"
						// JSON, so the cached user is updated in place before it is saved.
						RequestParserJson.parseUser(
								jsonObject.optJSONObject("user"),
								getUser());
						if (getUser() != null) {
							DataControler.getInstance().updateUserInfo(getUser());
							notify(EVENT_USER_USERINFO_SUCCESS, new Object[]{getUser()});
						} else {
							notify(EVENT_USER_USERINFO_ERROR);
						}
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_USER_USERINFO_ERROR);
				}
			} else {
				notify(EVENT_USER_USERINFO_ERROR);
			}
		} 
		else if (response.getmRequest().getType() == 32) {
			if (response.getmResponseCode() == 200) {
				getUser().setSex(mSex);
				DataControler.getInstance().updateUserInfo(getUser());
				notify(EVENT_USER_SEX_SUCCESS, new Object[]{getUser()});
			} else {
				notify(EVENT_USER_SEX_ERROR);
			}
		} else if (response.getmRequest().getType() == 82) {
			// This branch does not check the HTTP code. Any failure in parsing or merging ends in
			// EVENT_TYPE_TRACK_NUM_ERROR.
			try {
				ArrayList<Message> list = RequestParserJson
						.parseSysNotify(new JSONObject(result));
				reply = new ArrayList<Message>();
				for (int i = 0, size = list.size(); i < size; i++) {
					Message u = list.get(i);
					String type = AndroidUtil.null2empty(u.getType());
					// Each "fans" message raises its own system notification that opens
					// UserFansActivity for the current user. "reply" messages are kept, and all
					// other types are ignored.
					if ("fans".equals(type)) {
						Activity ac = LorveNixActivityManager.getInstance()
								.getCurrentActivity();
						Intent intent = null;
						// When no activity is current, the intent is built from the application
						// context instead.
						if (ac == null) {
							intent = new Intent(getApplication(),
									UserFansActivity.class);
						} else {
							intent = new Intent(ac, UserFansActivity.class);
						}
						intent.putExtra("userId", getUser().getmId());
						// The message content, passed through null2zero, is placed in front of the
						// fixed notification text.
						AndroidUtil.ShowNotification(
								getApplication(),
								0,
								intent,
								R.drawable.launchiconv,
								AndroidUtil.null2zero(u.getContent())
										+ "位新粉丝，快来看看", "");
					} else if ("reply".equals(type)) {
						reply.add(u);
					}
				}
				LorveNixActivityManager.getInstance()
						.getCurrentActivity();

				ArrayList<Message> reply1 = new ArrayList<Message>();
				reply1.addAll(reply);
				// New replies are placed ahead of the cached "trendsreply" list, so the newest
				// entries come first in the merged list.
				if (mDataControler.getObject("trendsreply") != null) {
					reply1.addAll((ArrayList<Message>) mDataControler
							.getObject("trendsreply"));
				}
				// 只保留前 49 条
				if (reply1.size() > 49) {
					for (int i = reply1.size() - 1; i >= 49; i--) {
						reply1.remove(i);
					}
				}
				mDataControler.saveObject(reply1, "trendsreply");
				// 回复通知也已存下：私信页再读一次
				notify(EVENT_TYPE_TRACK_NUM_SUCCESS, new Object[]{reply1.size()+""});

			} catch (Exception e) {
				notify(EVENT_TYPE_TRACK_NUM_ERROR);
			}
		}else if (response.getmRequest().getType() == 87) {
			if (response.getmResponseCode() == 200) {
			try {
				ArrayList<Message> list=RequestParserJson.parseSysNotify(new JSONObject(result));
				// A null or empty track list leaves the "messageList" cache unchanged and sends no
				// event at all.
				if(null!=list&&list.size()!=0){
					ArrayList<Message> reply1 = new ArrayList<Message>();
					reply1.addAll(list);
					if (mDataControler.getObject("messageList") != null) {
						reply1.addAll((ArrayList<Message>) mDataControler
								.getObject("messageList"));
					}
					// 只保留前 49 条
					if (reply1.size() > 49) {
						// Trimming the end drops the oldest cached entries, because the fresh list
						// was added first.
						for (int i = reply1.size() - 1; i >= 49; i--) {
							reply1.remove(i);
						}
					}
					mDataControler.saveObject(reply1, "messageList");
					// The count is sent as a String, and the EVENT_TYPE_TRACK_NUM codes are reused
					// here for the track list.
					notify(EVENT_TYPE_TRACK_NUM_SUCCESS, new Object[]{reply1.size()+""});
				}
			} catch (Exception e) {
				notify(EVENT_TYPE_TRACK_NUM_ERROR);
			}
			} else {
				notify(EVENT_TYPE_TRACK_NUM_ERROR);
			}

		}

	}
	/**
	 * 获取跟新用户消息
	 */
	public void getSystemNotify(){
		Request request = new Request(this);
		request.setType(82);
		// The body is the same one getTrackList sends, with "1000" and "0" as fixed arguments; the
		// two requests differ only in type code and URL.
		request.setBody(RequestWrapperJson.getSysNotify(getApplication().getValue("ssic"), getUser().getmId(),"1000","0"));
		request.setUrl(getApplication().getValue("notice"));
		sendRequest(request);
	}
	/**
	 * 获取足记列表
	 */
	public void getTrackList(){
		Request request = new Request(this);
		request.setType(87);
		request.setBody(RequestWrapperJson.getSysNotify(getApplication().getValue("ssic"), getUser().getmId(),"1000","0"));
		request.setUrl(getApplication().getValue("tracklist"));
		sendRequest(request);
	}
	/**
	 * 获取缓存的消息
	 */
	public ArrayList<Message> getTrackListFromCatch(){
		// Returns the list saved by the type-87 handler, or whatever mDataControler gives for
		// "messageList" before any save.
		return (ArrayList<Message>) mDataControler.getObject("messageList");
	}
	
	public ArrayList<Message> getTrackListRely(){
		// Returns the merged reply list saved by the type-82 handler under "trendsreply".
		return (ArrayList<Message>) mDataControler.getObject("trendsreply");
	}
	
	public ArrayList<UserInfo> getAllUser(){
		return DataControler.getInstance().getUsers();
	}
	public ArrayList<Message> getreply(){
		// Holds only the replies from the latest type-82 response. getTrackListRely returns the
		// merged, capped list instead.
		return reply;
	}
}
