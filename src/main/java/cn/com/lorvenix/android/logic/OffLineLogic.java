/*
 * Drives a polling loop for offline notifications and fetches a paged bulletin list, reporting
 * results to observers through numbered notify events. getOffline checks local config flags and
 * the hour, then either sends a type 93 request through getAlartBill or only reschedules.
 * onRequestFinshed handles that response: it updates the polling intervals, posts system
 * notifications, caches track messages, raises unread counters and then calls setAliveAlarm so
 * that the next AlertReceiver broadcast starts the loop again. Bulletins are sent as type 117
 * requests whose direction and start id go out as request parameters and come back with the
 * response; results are merged into the "message" cache that getCatchMessageList reads.
 */
package cn.com.lorvenix.android.logic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.receiver.AlertReceiver;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.UserFansActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the request callback and the event source for offline polling and bulletins;
 * onRequestFinshed is synchronized, so responses for both request types are handled one at a time.
 */
public class OffLineLogic extends BaseLogic implements Observer {

  // 事件
  public static final int EVENT_TYPE_OFFLINE_NUM = 28; // 系统消息的条数
  /**
   * The success event carries the total number of cached track messages as a string, not just the
   * new ones.
   */
  public static final int EVENT_TYPE_TRACK_NUM_SUCCESS = 26; // 追踪消息的条数
  public static final int EVENT_TYPE_TRACK_NUM_ERROR = 27;

  /**
   * Broadcast actions set on the alarm intent; the shown code schedules only ACTION_SYSTEM.
   */
  public static final String ACTION_ADVERTS = "adverts";// 广告通知
  public static final String ACTION_SYSTEM = "system"; // 系统拉去通知
  
  /**
   * Polling delays in minutes; setAliveAlarm multiplies them by 60 * 1000 to get milliseconds.
   */
  private static final int DEFAULT_INTERVAL = 5;
  private static final int DEFAULT_INTERVAL_OFFLINE = 60;
  AlarmManager am;
  /**
   * Starts from the last positive value a server response saved, or from the default when none was
   * saved.
   */
  private int mInterval = LocalConfig.getInt("interval", DEFAULT_INTERVAL);
  private int mIntervalOffLine = LocalConfig.getInt("interval_offline", DEFAULT_INTERVAL_OFFLINE);

  private DataControler dataControler = DataControler.getInstance();

  public static final int EVENT_GET_TRACK_LIST_SUCCESS = 24;

  public static final int EVENT_GET_TRACK_LIST_ERROR = 25;

  public static final int EVENT_GET_LORVENIX_BULLETIN_SUCCESS = 29;
  public static final int EVENT_GET_LORVENIX_BULLETIN_ERROR = 30;
  public static final int EVENT_GET_LORVENIX_BULLETIN_NO_NET = 31;
  public static final int EVENT_GET_LORVENIX_BULLETIN_NO_VALUE = 32;
  public static final String DECREMENT = "decrement";
  public static final String INCREMENT = "increment";
  /**
   * Filled with the "reply" messages from the latest poll and replaced on each successful one.
   */
  ArrayList<Message> reply;
  private String lastmessId = "0";
  public boolean isRequestBill;
  /**
   * Session value sent when the application has no stored "ssic".
   */
  private String mSsid = "guest";

  public OffLineLogic() {

  }

  /**
   * 获取离线通知
   */
  public void getOffline() {
    Date time = new Date(System.currentTimeMillis());
    // Hour of day from 0 to 23 in the device's local time zone.
    int hours = time.getHours();

    // With message notifications off and the isBill flag off, no request goes out and only the
    // next alarm is set.
    if (!LocalConfig.getBool("msgNotify", true) && !LogicMgr.getOffLineLogic().getIsBill()) {
      setAliveAlarm(ACTION_SYSTEM);
      return;
    }
    
    if (!LocalConfig.getBool("offlineNotify", true) && !getApplication().isOnline()) {
      setAliveAlarm(ACTION_SYSTEM);
      return;
    }

    // Hours 9 through 21 always poll; at 8:59 the hour is 8, so the sleepFlag check below decides
    // instead.
    if (hours > 8 && hours < 22) {
      getAlartBill();
      return;
    }
    // Outside that window a set sleepFlag skips the request but keeps the alarm loop running.
    if (LocalConfig.getBool("sleepFlag", false)) {
      setAliveAlarm(ACTION_SYSTEM);
    } else {
      getAlartBill();
    }

  }
  
  /**
   * 设置下一次拉取离线通知的闹钟
   */
  public void getOffline(int hours) {
      // Reschedules with the online or offline delay as of this call.
      setAliveAlarm(ACTION_SYSTEM);
  }

  /**
   *获取离线通知
   */
  public void getAlartBill() {

	  // Polls only while the persisted isBill flag is set (default true); when it is off, nothing
	  // is sent and no alarm is set from here.
	  if (getIsBill()) {
      Request request = new Request(this);
      
      String ssic = getApplication().getValue("ssic");
      // An empty stored session falls back to "guest".
      if("".equals(ssic)){
    	  ssic = mSsid;
      }
      String data = null;
      // Session and password are sent only while message notifications are enabled; otherwise both
      // go out as empty strings and only the user id stays.
      if(LocalConfig.getBool("msgNotify", true)){
    	  data = RequestWrapperJson.getOffline(getApplication().isOnline(), ssic, getUser().getmId(), getUser().getmUserPass(),
                  getLastmessId());
      }else {
    	  data = RequestWrapperJson.getOffline(getApplication().isOnline(), "", getUser().getmId(), "",
                  getLastmessId());
      }
      
      System.out.println(getApplication().isOnline());
      request.setBody(data);
      // Type 93 routes the response to the offline branch of onRequestFinshed.
      request.setType(93);
      request.setUrl(getApplication().getValue("offlineNotice"));
      sendRequest(request);
      FLog.e("getAlartBill");
      // Submits user statistics only when the network is connected but the application reports the
      // user as not online.
      if(!getApplication().isOnline() && NetUtil.isConnected()){
    	  TraceLog.summitUserStatistic();
      }
    }
  }

  /**
   * Persisted under "isBill", so every instance and later runs read the same value.
   */
  public void putIsBill(boolean isBill) {
    LocalConfig.putBool("isBill", isBill);
  }

  public boolean getIsBill() {

    return LocalConfig.getBool("isBill", true);
  }

  /**
   * Persisted rather than kept in the field; it goes into each poll request and moves forward as
   * sys and show messages are notified.
   */
  public String getLastmessId() {
    return LocalConfig.getString("lastmessId", "0");
  }

  public void setLastmessId(String lastmessId) {
    LocalConfig.putString("lastmessId", lastmessId);
  }

  @Override
  public void onNotify(Object data, int type, Object... objs) {

  }

  @Override
  public synchronized void onRequestFinshed(Response response) {
    int requestType = response.getmRequest().getType();
    int responseCode = response.getmResponseCode();
    String content = response.getmContent();

    // Falls back to reading the raw response stream when no content string was set.
    if (content == null) {
      content = AndroidUtil.streamToString(response);
    }

    if (requestType == 93) {
      if (responseCode == 200) {
        if (content != null) {
          try {
            JSONObject object = new JSONObject(content);
            int ret = object.optInt("return_code");
            // Any other return code skips all processing, and the alarm is reset below.
            if (ret == 10000) {
              ArrayList<Message> trackList;
              int systemMessages = 0;
              ArrayList<Message> list;
              list = RequestParserJson.parseOffline(object);
              String interval = object.optString("interval");
              String intervalOff = object.optString("interval_offline");
              int mintinterval = 0 ;
              // Example: "10" sets and saves a 10-minute delay; "0" or "-3" uses the default 5
              // without saving it; a non-numeric value throws, the catch below swallows it, and
              // the old delay stays in place.
              if (interval == null || "".equals(interval)) {
                mInterval = DEFAULT_INTERVAL;
                
              } else {
                mintinterval = Integer.parseInt(interval);
                if (mintinterval > 0) {
                  LocalConfig.putInt("interval", mintinterval);
                  mInterval = mintinterval;
                } else {
                  mInterval = DEFAULT_INTERVAL;
                }
              }
              // Same rules for the offline delay, with a default of 60 minutes.
              if (intervalOff == null || "".equals(intervalOff)) {
                mIntervalOffLine = DEFAULT_INTERVAL_OFFLINE;
              } else {
                int mintinterval1 = Integer.parseInt(intervalOff);
                if (mintinterval1 > 0) {
                  LocalConfig.putInt("interval_offline", mintinterval1);
                  mIntervalOffLine = mintinterval1;
                } else {
                  mIntervalOffLine = DEFAULT_INTERVAL_OFFLINE;
                }
              }
              
              new ArrayList<Message>();
              if(list == null){
                // A null list returns here, after setting the next alarm.
                this.setAliveAlarm(ACTION_SYSTEM);
                return;
              }
              // The bulletin cache is used to skip sys messages whose id is already shown there.
              ArrayList<Message> myMessage = getCatchMessageList();
              reply = new ArrayList<Message>();
              trackList = new ArrayList<Message>();
              for (int i = 0; i < list.size(); i++) {
                Message message3 = list.get(i);
                if (message3.getType().equals("sys")) {
                  if (!this.isConcat(message3, myMessage)) {
                    systemMessages++; // 系统个人通知的条数
                    Intent intent1 = new Intent(getApplication(), GuideActivity.class);
                    intent1.putExtra("off-line", true);
                    String content2 = message3.getContent();
                    // 内容格式：标题[to_url]链接
                    String share = content2.substring(0, content2.lastIndexOf("[to_url]"));
                    String toUrl = content2.substring(
                        content2.lastIndexOf("[to_url]") + "[to_url]".length(),
                        content2.length());
                    intent1.putExtra("INTENT_KEY_URL", toUrl);
                    // Each notified message overwrites the stored id, so the last one in list
                    // order is the one kept.
                    this.setLastmessId(message3.getMessageid());
                    intent1.putExtra("share", "我在@淘影电影 看了一份不错的观影快报：" + share
                        + "，分享给大家，一起去看看吧 ");
                    intent1.putExtra("title", "观影快报");
                    intent1.putExtra("newtitle", share);
                    intent1.putExtra("imgUrl", message3.getmImage());
                    intent1.putExtra("nes", true);
                    intent1.putExtra("bulletin", true);
                    intent1.putExtra("isSysPush", true);
                    AndroidUtil.ShowNotification(getApplication(), 2, intent1, R.drawable.launchiconv,
                        "淘影电影", share);
                  }
                } else if(message3.getType().equals("show")){
                  Intent intent1 = new Intent(getApplication(), MovieDetailsActivity2.class);
                  intent1.putExtra("movieId", message3.getObjectid());
                  this.setLastmessId(message3.getMessageid());
                  String content2 = message3.getContent();
                  AndroidUtil.ShowNotification(getApplication(), 2, intent1, R.drawable.launchiconv,
                      "淘影电影", content2);
                  // After a "show" message, processing continues with the next message.
                  continue;
                } else if ("fans".equals(message3.getType())) {
                  Intent intent;
                  // Uses the foreground activity as the intent context when there is one,
                  // otherwise the application.
                  Activity act = LorveNixActivityManager.getInstance().getCurrentActivity();
                  if (act == null) {
                    intent = new Intent(getApplication(), UserFansActivity.class);
                  } else {
                    intent = new Intent(act, UserFansActivity.class);
                  }
                  intent.putExtra("userId", getUser().getmId());
                  // Example: count "3" gives "3位新粉丝，快来看看"; null2zero is applied to the count
                  // before it is joined into the text.
                  String content2 = AndroidUtil.null2zero(message3.getCount()) + "位新粉丝，" + "快来看看";
                  AndroidUtil.ShowNotification(getApplication(), 0, intent, R.drawable.launchiconv,
                      content2, "");
                } else if ("reply".equals(message3.getType())) {
                  reply.add(message3);
                } else if ("track".equals(message3.getType())) {
                  trackList.add(message3);
                }
              }

              // Example: a stored "offline" count of 2 in slot 1 plus 3 new system messages is
              // saved as 5.
              if (systemMessages > 0) {
                notify(EVENT_TYPE_OFFLINE_NUM, "" + systemMessages);
                int num = LogicMgr.getNewNumLogic().getNewNumByName(1, "offline") + systemMessages;
                LogicMgr.getNewNumLogic().setNum(1, "offline", num);
              }

              // New tracks go before the cached ones, and the merged list is cut back to 49
              // entries. Example: 10 new plus 45 cached gives 55; indices 54 down to 49 are
              // removed, so the oldest 6 drop off.
              if (trackList.size() > 0) {
                int newTracks = trackList.size();
                if (mDataControler.getObject("messageList") != null) {
                  trackList.addAll((ArrayList<Message>) mDataControler
                      .getObject("messageList"));
                }
                if (trackList.size() > 49) {
                  for (int i = trackList.size() - 1; i >= 49; i--) {
                    trackList.remove(i);
                  }
                }
                mDataControler.saveObject(trackList, "messageList");
                notify(EVENT_TYPE_TRACK_NUM_SUCCESS, "" + trackList.size());
                // The counter grows only by the number of new entries from this response.
                int num = LogicMgr.getNewNumLogic().getNewNumByName(2, "track") + newTracks;
                LogicMgr.getNewNumLogic().setNum(2, "track", num);
              }
            }

          } catch (Exception e) {
          }
          // Reached after any 200 response with content, whether the return code matched, the
          // parsing failed or all messages were handled.
          this.setAliveAlarm(ACTION_SYSTEM);
        }
      } else {
        // Failed responses still reschedule, so polling continues.
        this.setAliveAlarm(ACTION_SYSTEM);
      }
    }else if (requestType == 117) {
      // These parameters are set only by getLorveNixBulletinList, which every type 117 request
      // must come from.
      String driction = response.getmRequest().getParameter("driction").toString();
      String Messageid = response.getmRequest().getParameter("startId").toString();
      if (responseCode == 200) {
        // An empty body is reported as an error, together with the direction and start id of the
        // request.
        if (content == null || content.equals("")) {
          this.notify(EVENT_GET_LORVENIX_BULLETIN_ERROR, driction, Messageid);
        } else {
          try {
            JSONObject obj = new JSONObject(content);
            if (obj.optInt("return_code") == 10000) {
              ArrayList<Message> list = RequestParserJson.parseLorveNixBulletin(obj);
              // INCREMENT replaces the cache only when the page is non-empty, but the success
              // event carries the page as parsed, which may be empty or null.
              if (INCREMENT.equals(driction)) {
                if (list != null && list.size() != 0) {
                  // 解析数据，把解析后的数据放到缓存中
                  dataControler.saveObject(list, "message");
                } 
                this.notify(EVENT_GET_LORVENIX_BULLETIN_SUCCESS, list, driction, Messageid);
              } else if (DECREMENT.equals(driction)) {
                // DECREMENT appends the older page to the cache. Example: 20 cached plus 10 new
                // are saved as 30.
                ArrayList<Message> list1 = null;
                if(getCatchMessageList() != null){
                  list1 = getCatchMessageList();            
                }
                if(list != null && list.size() != 0){
                  if (list1 == null) {
                    list1 = new ArrayList<Message>();
                  }
                  list1.addAll(list);
                  dataControler.saveObject(list1, "message");
                }else {
                  
                  // An empty page fires NO_VALUE and then the SUCCESS event below, both with the
                  // unchanged cache, which may be null.
                  this.notify(EVENT_GET_LORVENIX_BULLETIN_NO_VALUE, list1);
                }
                this.notify(EVENT_GET_LORVENIX_BULLETIN_SUCCESS, list1, driction, Messageid);
              }
            }else{
              this.notify(EVENT_GET_LORVENIX_BULLETIN_ERROR, driction, Messageid);
            }
          } catch (JSONException e) {
            this.notify(EVENT_GET_LORVENIX_BULLETIN_ERROR, driction, Messageid);
          }
        }
      }else {
        this.notify(EVENT_GET_LORVENIX_BULLETIN_ERROR, driction, Messageid);
      }
    }
  }

  /**
   * Request code 0 and a fixed action give the same PendingIntent each time, so a new alarm with
   * that action replaces the pending one instead of adding a second.
   */
  private PendingIntent getAlarmPendingIntent(String mActionOne) {
    Intent intent = new Intent(LorveNixApplication.getApplictionContext(), AlertReceiver.class);
    intent.setAction(mActionOne);
    return PendingIntent.getBroadcast(LorveNixApplication.getApplictionContext(), 0, intent,
        PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * 
   * @param strAction
   *          闹钟触发时发送的广播 action
   */
  public synchronized void setAliveAlarm(String strAction) {
    PendingIntent pendingIntent = getAlarmPendingIntent(strAction);
    am = (AlarmManager) LorveNixApplication.getApplictionContext().getSystemService(
        Context.ALARM_SERVICE);
    // Holds an absolute trigger time, not a delay. Example: online with mInterval 5 gives now +
    // 300000 ms.
    long interval=0;
    boolean isOnline = getApplication().isOnline();
    if(isOnline){
      interval = System.currentTimeMillis() + mInterval * 60 * 1000;
    }else{
      interval = System.currentTimeMillis() + mIntervalOffLine * 60 * 1000;
    }
    
    // RTC_WAKEUP fires at wall-clock time and wakes the device, delivering the broadcast to
    // AlertReceiver.
    am.set(AlarmManager.RTC_WAKEUP, interval, pendingIntent);
  }

  /**
   * Matches by message id only; a null id on the message is compared as an empty string, and a
   * null message or list gives false.
   */
  public boolean isConcat(Message message, ArrayList<Message> list) {
    if (message == null || list == null)
      return false;
    String id = AndroidUtil.null2empty(message.getMessageid());
    final int size = list.size();
    for (int i = 0; i < size; i++) {
      if (id.equals(list.get(i).getMessageid())) { return true; }
    }
    return false;
  }

  /**
   * 
   * 获取本地缓存数据
   */
  @SuppressWarnings("unchecked")
  public ArrayList<Message> getCatchMessageList() {
    // Returns the shared "message" cache list itself, so callers that add to it change the cached
    // object.
    ArrayList<Message> message = (ArrayList<Message>) dataControler
        .getObject("message");
    if (message == null) {
      return null;
    } else {
      return message;
    }
  }

  @SuppressWarnings("unchecked")
  public void getCatchMessage() {
    if (dataControler.getObject("message") != null) {
      ArrayList<Message> list = (ArrayList<Message>) dataControler
          .getObject("message");
      this.notify(EVENT_GET_LORVENIX_BULLETIN_SUCCESS, list, "", list.size() > 0 ? list.get(
          list.size() - 1).getMessageid() : "", null, "", "");
    }
    this.getLorveNixBulletinList("0", INCREMENT);
  }

  public void getLorveNixBulletinList(String startId, String direction) {
    Request request = new Request(this);
    request.setBody(RequestWrapperJson.getLorveNixBulletin(startId, direction,
        HomeActivity.getCurrentCity()));
    // onRequestFinshed reads these back to tell observers which page and direction the result
    // belongs to.
    request.addParameter("driction", direction);
    request.addParameter("startId", startId);
    request.setType(117);
    request.setUrl(getApplication().getValue("bulletins"));

    // A return of -1 from sendRequest is reported as no network, with only the direction.
    if (sendRequest(request) == -1) {
      this.notify(EVENT_GET_LORVENIX_BULLETIN_NO_NET, direction);
    }
  }

  /**
   * Only tells observers the track count is zero; the cached list and the stored counter stay as
   * they are.
   */
  public void clearOfflineMsg(){
    notify(OffLineLogic.EVENT_TYPE_TRACK_NUM_SUCCESS, "0" );
  }
  
  @Override
  protected void init() {

  }

  @Override
  protected void destroy() {

  }

}
