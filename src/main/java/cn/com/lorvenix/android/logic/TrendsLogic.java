/*
 * Drives the trends feed: the main list, a per-user list, reply lists, posting trends and replies,
 * image upload, up-votes and a repeating poll for the number of newer trends. Each request carries
 * the ssic value and a numeric type, and onRequestFinshed dispatches on that type to parse JSON
 * and raise the matching event. mStartId, the highest id from an unpaged list load, is the
 * reference the poll sends; startGetNewNum begins polling and each count response reschedules it.
 * Ids the user has up-voted or commented on live in two sets that are loaded from and saved to
 * LocalConfig as semicolon-joined strings.
 */
package cn.com.lorvenix.android.logic;

import android.os.Message;
import android.text.TextUtils;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendsLogic extends BaseLogic {

	public TrendsLogic() {
		super(true);
	}

	public static final int FAST_BUY_TICKET_NEW = 35;

	/**
	 * Parameter keys stored on requests and read back in onRequestFinshed. An empty direction
	 * marks a first-page load, the only case written to the cache.
	 */
	public static final String DIRECTION = "direction";
	public static final String DIRECTION_INCREMENT = "1";
	public static final String DIRECTION_DECREMENT = "-1";

	public static final String STARTID = "startid";

	public static final int EVENT_GET_THRNDSLIST_SUCCESS = 0;
	public static final int EVENT_GET_THRNDSLIST_ERROR = 1;
	public static final int EVENT_SEND_THRNDS_SUCCESS = 2;
	public static final int EVENT_SEND_THRNDS_ERROR = 3;
	public static final int EVENT_THRNDS_REPLY_SUCCESS = 4;
	public static final int EVENT_THRNDS_REPLY_ERROR = 5;
	public static final int EVENT_THRNDS_REPLY_EMPTY = 10;
	public static final int EVENT_THRNDS_SEND_REPLY_SUCCESS = 11;
	public static final int EVENT_THRNDS_SEND_REPLY_ERROR = 12;

	public static final int EVENT_THRNDS_NEWS_NUM = 13;
	public static final int EVENT_THRNDS_NEWS_REFRESH = 14;

	public static final int EVENT_THRNDS_REPLY_NO_NET = 33;
	public static final int EVENT_SEND_THRNDS_REPLY_NO_NET = 34;


	/**
	 * Volatile because it is written from the cache thread and from response handling, and read by
	 * the poll. "0" or empty means no reference id, and the poll then waits 5 minutes instead of
	 * asking.
	 */
	private volatile String mStartId = "0";//请求主id;
	/**
	 * Makes only the first startGetNewNum call start the poll loop; nothing here resets it.
	 */
	private boolean started;//是否开始刷新数量标记

	/**
	 * Every access to these two sets in this class holds this object's lock.
	 */
	private HashSet<String> map = new HashSet<String>();//顶
	private HashSet<String> mapComment = new HashSet<String>();//评论

	public void getTrendsListFromCatch() {
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				// The cached list is shown first, with a trailing true argument, and its max id
				// becomes the poll reference. A fresh first page is requested whether or not a
				// cache existed.
				ArrayList<TrendsInfo> list = (ArrayList<TrendsInfo>) mDataControler
						.getObject("trends");
				if (list != null) {
					mStartId=getMaxId(list).getId();
					TrendsLogic.this.notify(EVENT_GET_THRNDSLIST_SUCCESS, new Object[] { list,
							"", "0", true });
				}

				getTrendsList("0", "");
				synchronized (TrendsLogic.this) {
					// Saved ids are loaded only while the up set is empty, so a second call does
					// not load them again; the comment set is filled in the same pass.
					if(map.size()==0){
						loadStaticValue();
					}
				}
				
			}
		}.start();
	}

	public void startGetNewNum() {
		if (!started) {
			started = true;
			handler.sendEmptyMessage(0);
		}
	}

	private void nextNewNum(int timeLong) {
		// timeLong is in minutes, so 5 gives a 300000 ms delay before message 0.
		handler.sendEmptyMessageDelayed(0, timeLong * 1000 * 60);
	}

	public void getTrendsList(final String id, final String direction) {
		Request myReq = new Request(this);
		String body = RequestWrapperJson.getTrendsList(
				getApplication().getValue("ssic"), getUser().getmId(), id,
				direction);
		// For type 84 responses, the list is cached only when direction is empty, and mStartId is
		// updated only when id is "0".
		myReq.setType(84);
		myReq.setBody(body);
		myReq.setUrl(getApplication().getValue("newslist"));
		myReq.addParameter(DIRECTION, direction);
		myReq.addParameter(STARTID, id);
		sendRequest(myReq);
	}

	public void getUserTrendsList(final String userId, final String id,
			final String direction) {
		Request myReq = new Request(this);
		String body = RequestWrapperJson.getUserTrendsList(
				getApplication().getValue("ssic"), userId, id, direction);
		// Type 92 replies also carry a counts string, and they reuse the list success event.
		myReq.setType(92);
		myReq.setBody(body);
		myReq.addParameter(DIRECTION, direction);
		myReq.setUrl(getApplication().getValue("myTrends"));
		sendRequest(myReq);
	}

	/**
	 * 新闻静态数据初始化
	 */
	private void loadStaticValue() {
		String isUp = LocalConfig.getString("trendsMoviedUpValue", "0");
		String isComment = LocalConfig.getString("trendsMoviedCommnetValue",
				"0");
		// The default "0" splits into a single "0" entry. A saved string such as "12;34;" splits
		// into 12 and 34, because split drops trailing empty pieces.
		String[] sup = isUp.split(";");
		String[] sco = isComment.split(";");
		for (int i = 0; i < sco.length; i++) {
			mapComment.add(sco[i]);
		}
		for (int i = 0; i < sup.length; i++) {
			map.add(sup[i]);
		}
	}

	/**
	 * 获取第一条id不为空的trendsinfo
	 */
	public TrendsInfo getFirstComment(ArrayList<TrendsInfo> list) {
		// Returns a new empty TrendsInfo rather than null when the list is null or no entry has a
		// non-empty id.
		TrendsInfo info;

		if (list != null) {
			int size = list.size();

			for (int i = 0; i < size; i++) {
				info = list.get(i);

				if (!"".equals(AndroidUtil.null2empty(info.getId()))) {
					return info;
				}
			}
		}
		info = new TrendsInfo();
		return info;
	}

	public void filterTrends(ArrayList<TrendsInfo> list) {
		if (list != null && list.size() > 0) {
			// Removes only the leading entries whose id is null or empty, and stops at the first
			// entry that is null or has an id. The i-- keeps the index on the element that shifted
			// into the removed slot.
			for (int i = 0; i < list.size(); i++) {
				TrendsInfo info = list.get(i);

				if (info == null || !"".equals(AndroidUtil.null2empty(info.getId()))) {
					break;
				}

				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * 显示刷新数用，返回id最大的trendsinfo
	 */
	public TrendsInfo getMaxId(ArrayList<TrendsInfo> list) {

		TrendsInfo info = new TrendsInfo();

		// Ids are compared as longs through AndroidUtil.parseLong, and ties keep the earlier
		// entry. For ids 5, 9 and 7 the result is the entry with 9. A null or empty list yields a
		// new TrendsInfo.
		if (list != null && list.size() == 1) {
			info = list.get(0);
		} else if (list != null && list.size() > 1) {
			info = list.get(0);

			for (int i = 1, j = list.size(); i < j; i++) {
				TrendsInfo temp = list.get(i);
				if (AndroidUtil.parseLong(info.getId()) < AndroidUtil
						.parseLong(temp.getId())) {
					info = temp;
				}
			}
		}

		return info;
	}

	public void getTrendsReply(final String id, final String start,
			final String direction) {
		Request myReq = new Request(this);
		String body = RequestWrapperJson.getTrendsReplyList(
				getApplication().getValue("ssic"), getUser().getmId(), id,
				start, direction);
		myReq.setType(85);
		myReq.setBody(body);
		myReq.addParameter(DIRECTION, direction);
		myReq.setUrl(getApplication().getValue("newsreplylist"));
		// A -1 from sendRequest is reported as EVENT_THRNDS_REPLY_NO_NET together with the
		// direction, so the caller knows which page load did not go out.
		int res=sendRequest(myReq);
		if(res==-1){
			notify(EVENT_THRNDS_REPLY_NO_NET, new Object[]{direction});
		}
		
	}

	public void getNewTrendsNum(String id) {
		Request myReq = new Request(this);
		String body = RequestWrapperJson.getNewTrendsNum(
				getApplication().getValue("ssic"), id);
		myReq.setType(89);
		myReq.setBody(body);
		myReq.setUrl(getApplication().getValue("recentnewsnum"));
		sendRequest(myReq);
	}

	public void sendTrendsInfo(String message) {
		Request myReq = new Request(this);
		String body = RequestWrapperJson.sendTrendsLogic(
				getApplication().getValue("ssic"), getUser().getmId(),
				message, "", "");
		myReq.setType(83);
		myReq.setBody(body);
		myReq.setUrl(getApplication().getValue("sendnews"));
		sendRequest(myReq);
	}

	public void sendTrendsReply(final String id, final String replyId,
			String replyMsg) {
		synchronized (this) {
			// The id is added before sending. The set is written to LocalConfig only after a 200
			// reply, through message 1.
			mapComment.add(id);
		}
		Request myReq = new Request(this);
		String body = RequestWrapperJson.sendTrendsLogic(
				getApplication().getValue("ssic"), getUser().getmId(),
				replyMsg, id, replyId);
		myReq.setType(86);
		myReq.setBody(body);
		myReq.addParameter("trendsid", id);
		myReq.setUrl(getApplication().getValue("sendnews"));

		int res=sendRequest(myReq);

		if(res==-1){
			notify(EVENT_SEND_THRNDS_REPLY_NO_NET, new Object[]{id});
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImg(File file) {
		Request myreq = new Request(this);
		myreq.setUrl("http://www.media-app.example/image/save/theme?ssid="
				+ getApplication().getValue("ssic"));
		myreq.setMethod(3);
		myreq.addParameter("file", file);
		myreq.addParameter("type", "0");
		myreq.addParameter("userId", getUser().getmId());
		myreq.addParameter("from", "android");
		sendRequest(myreq);
	}

	public synchronized boolean hasUp(String id) {
		return map.contains(id);
	}

	public synchronized boolean hasComment(String id) {
		return mapComment.contains(id);
	}

	/**
	 * 请求顶
	 */
	public boolean requestUp(TrendsInfo info) {

		boolean res;
		// The check and the add happen under one lock, so concurrent calls for the same id send
		// one request. The return value says whether the id was already up-voted.
		synchronized (this) {
			res = map.contains(info.getId());
			if (!res) {
				map.add(info.getId());
			}
		}

		if (!res) {
			// Message 1 makes handleLogicThreadMessage save both sets.
			handler.sendEmptyMessage(1);// 仅在后台处理

			Request request = new Request(this);
			String body = RequestWrapperJson.upTrends(getApplication()
					.getValue("ssic"), info.getId());
			request.setType(88);
			request.setBody(body);
			request.setUrl(getApplication().getValue("upnews"));
			sendRequest(request);
		}
		return res;
	}

	public synchronized void clearStaticData() {
		map.clear();
		mapComment.clear();
		// Both sets and their stored strings are cleared together, so the next load finds nothing
		// saved.
		LocalConfig.putString("trendsMoviedUpValue", "");
		LocalConfig.putString("trendsMoviedCommnetValue", "");
	}

	private synchronized void saveStaticValue() {
		// Each id is followed by ';', so ids 12 and 34 are stored as "12;34;" in set iteration
		// order.
		StringBuilder sb = new StringBuilder();
		for (String trends : map) {
			sb.append(trends);
			sb.append(';');
		}
		LocalConfig.putString("trendsMoviedUpValue", sb.toString());

		sb = new StringBuilder();
		for (String trends : mapComment) {
			sb.append(trends);
			sb.append(';');
		}
		LocalConfig.putString("trendsMoviedCommnetValue", sb.toString());
	}

	@Override
	protected void init() {

	}

	@Override
	protected void destroy() {

	}

	@Override
	protected void handleLogicThreadMessage(Message msg) {

		if (msg.what == 0) {
			// Message 0 asks for the count of newer trends when a reference id exists, and
			// otherwise retries in 5 minutes. After a request is sent, the type 89 branch
			// schedules the next poll.
			if (!TextUtils.isEmpty(mStartId) && !"0".equals(mStartId)) {
				LogicMgr.getTrendsLogic().getNewTrendsNum(mStartId);
			} else {
				nextNewNum(5);
			}
		} else if (msg.what == 1) {
			saveStaticValue();
		}
	}

	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String message = AndroidUtil.streamToString(response);
		if (type == 83) {
			if (responseCode == 200) {
				notify(EVENT_SEND_THRNDS_SUCCESS);
			} else {
				notify(EVENT_SEND_THRNDS_ERROR);
			}
		} else if (type == 85) {
			String direction = (String) response.getmRequest().getParameter(
					DIRECTION);
			if (responseCode == 200) {
				// An empty body, an empty reply list or a parse error all map to the empty event,
				// which is kept separate from the non-200 error event.
				if (message == null || "".equals(message)) {
					notify(EVENT_THRNDS_REPLY_EMPTY, new Object[] { direction });
					return;
				}
				try {
					JSONObject jsonRoot = new JSONObject(message);
					JSONArray jsonArray = jsonRoot
							.optJSONArray("replaysTwitters");
					JSONObject twitterJson = jsonRoot.optJSONObject("twitter");
					ArrayList<TrendsInfo> trendsList = RequestParserJson
							.parseTrendsList(jsonArray);
					TrendsInfo info = RequestParserJson
							.parseTrendsInfo(twitterJson);
					if (trendsList == null || trendsList.size() < 1) {
						notify(EVENT_THRNDS_REPLY_EMPTY,
								new Object[] { direction });
						return;
					}
					notify(EVENT_THRNDS_REPLY_SUCCESS, new Object[] {
							trendsList, direction, info });
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_THRNDS_REPLY_EMPTY, new Object[] { direction });
				}

			} else {
				notify(EVENT_THRNDS_REPLY_ERROR, new Object[] { direction });
			}
		} else if (type == 84) {
			String direction = (String) response.getmRequest().getParameter(
					DIRECTION);
			if (responseCode == 200) {
				try {
					JSONObject jsonRoot = new JSONObject(message);
					JSONArray jsonArray = jsonRoot.optJSONArray("twitters");
					ArrayList<TrendsInfo> trendsList = RequestParserJson
							.parseTrendsList(jsonArray);
					// Only a non-empty first page, with an empty direction, overwrites the cache
					// that getTrendsListFromCatch reads.
					if ((trendsList != null && trendsList.size() != 0)
							&& "".equals(response.getmRequest().getParameter(
									DIRECTION))) {
						mDataControler.saveObject(trendsList, "trends");
					}
					notify(EVENT_GET_THRNDSLIST_SUCCESS, new Object[] {
							trendsList,
							response.getmRequest().getParameter(DIRECTION),
							response.getmRequest().getParameter(STARTID) });
					// Only the unpaged load that started with id "0" moves the poll reference.
					if ("0".equals(response.getmRequest().getParameter(STARTID))) {
						mStartId=getMaxId(trendsList).getId();
					}
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_GET_THRNDSLIST_ERROR,
							new Object[] { direction });
				}
			} else {
				notify(EVENT_GET_THRNDSLIST_ERROR, new Object[] { direction });
			}
		} else if (type == 86) {// 评论
			if (responseCode == 200) {
				String trendsid = (String) response.getmRequest()
						.getParameter("trendsid");
				// A 200 reply saves the comment set through message 1.
				handler.sendEmptyMessage(1);// 仅在后台处理
				notify(EVENT_THRNDS_SEND_REPLY_SUCCESS,
						new Object[] { trendsid });
			} else {
				notify(EVENT_THRNDS_SEND_REPLY_ERROR);
			}
		} else if (type == 92) {
			if (responseCode == 200) {
				try {
					String direction = (String) response.getmRequest()
							.getParameter(DIRECTION);
					JSONObject jsonRoot = new JSONObject(message);
					JSONArray jsonArray = jsonRoot.optJSONArray("twitters");
					String counts = jsonRoot.optString("counts");
					ArrayList<TrendsInfo> trendsList = RequestParserJson
							.parseTrendsList(jsonArray);

					notify(EVENT_GET_THRNDSLIST_SUCCESS, new Object[] {
							trendsList, direction, counts });
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_GET_THRNDSLIST_ERROR);
				}
			} else {
				notify(EVENT_GET_THRNDSLIST_ERROR);
			}
		} else if (type == 89) {
			// Falls back to 5 minutes when the status is not 200, the JSON fails to parse, or
			// timeLong is missing, so the next poll is still scheduled.
			String timeLong = "5";
			if (responseCode == 200) {
				try {
					JSONObject jsonRoot = new JSONObject(message);
					String counts = jsonRoot.optString("counts");
					timeLong = jsonRoot.optString("timeLong");

					if (timeLong == null || "".equals(timeLong)) {
						timeLong = "5";
					}
					notify(EVENT_THRNDS_NEWS_NUM,
							new Object[] { counts, timeLong });
				} catch (Exception e) {
				}
			}
			nextNewNum(Integer.parseInt(timeLong));
		}

	}
}
