/*
 * Builds the app's comment requests (comment lists, reply lists, the user's own comments, upvotes,
 * new comments and replies, an external review list, sharing and unbinding) and hands each to
 * sendRequest with a numeric type and, for paged lists, a DIRECTION parameter. onRequestFinshed
 * receives the response, branches on that type and reports the outcome to listeners through notify
 * with one of the EVENT_ codes, using DIRECTION to choose between the new, old and first-load
 * events. Two ID sets, for upvoted comments and for comments already replied to, are shared across
 * these paths. They are filled by requestUp and sendComment, loaded from LocalConfig by
 * loadStaticValue, written back by saveStaticValue on background threads after upvote and reply
 * responses, and wiped by clearStaticData.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Request is built with this instance, and onRequestFinshed overrides the BaseLogic hook that
 * is handed the finished Response; sendRequest, notify, getUser and getApplication all come from
 * BaseLogic.
 */
public class CommentLogic extends BaseLogic {

    /**
     * The DIRECTION values are set when a list request is built and read back by the response
     * handler: empty for a first load, increment when min is 0 and a start id is given, and
     * decrement when min is nonzero.
     */
    public static final String  DIRECTION_INCREMENT              = "increment";

    public static final String  DIRECTION_DECREMENT              = "decrement";
    public static final String  DIRECTION                        = "direction";
    /**
     * Event codes passed to notify; the Object[] that goes with each differs by branch, for
     * example {requestId, list} on list success or {requestId} alone on list errors, and the
     * numbering skips 12.
     */
    public static final int     EVENT_COMMENT_LIST_NEW_SUCCESS   = 1;
    public static final int     EVENT_COMMENT_LIST_OLD_SUCCESS   = 2;
    public static final int     EVENT_COMMENT_LIST_NEW_ERROR     = 3;
    public static final int     EVENT_COMMENT_LIST_OLD_ERROR     = 4;
    public static final int     EVENT_COMMNET_SEND_SUCCESS       = 5;
    public static final int     EVENT_COMMNET_SEND_ERROR         = 6;
    public static final int     EVENT_COMMENT_UP_SUCCESS         = 7;
    public static final int     EVENT_COMMENT_UP_ERROR           = 8;
    public static final int     EVENT_COMMENT_DOWN_SUCCESS       = 9;
    public static final int     EVENT_COMMENT_DOWN_ERROR         = 10;
    public static final int     EVENT_WEIBO_SUCCESS              = 11;
    public static final int     EVENT_WEIBO_ERROR                = 13;
    public static final int     EVENT_SENDMSGWEIBO_SUCCESS       = 14;
    public static final int     EVENT_SENDMSGWEIBO_ERROR         = 15;
    public static final int     EVENT_MYCOMMENT_EMPTY            = 16;
    public static final int     EVENT_COMMENT_EMPTY              = 17;
    public static final int     EVENT_MYCOMMENT_SUCCESS          = 18;
    public static final int     EVENT_MYCOMMENT_ERROR            = 19;
    public static final int     EVENT_COMMENT_SUCCESS            = 20;
    public static final int     EVENT_COMMENT_ERROR              = 21;
    public static final int     EVENT_COMMNET_SEND_NO_NET        = 22;
    public static final int     EVENT_COMMENT_REPLY_SUCCESS      = 23;
    public static final int     EVENT_COMMENT_REPLY_ERROR        = 24;
    public static final int     EVENT_COMMNET_REPLY_NO_NET       = 25;
    public static final int     EVENT_COMMENT_REPLY_LIST_NEW_SUCCESS  = 26;
    public static final int     EVENT_COMMENT_REPLY_LIST_NEW_ERROR    = 27;
    public static final int     EVENT_COMMENT_REPLY_LIST_OLD_SUCCESS  = 28;
    public static final int     EVENT_COMMENT_REPLY_LIST_OLD_ERROR    = 29;
    public static final int     EVENT_COMMENT_REPLY_LIST_EMPTY        = 30;
    public static final int     EVENT_COMMENT_REPLY_LIST_ERROR        = 31;
    public static final int     EVENT_COMMENT_REPLY_LIST_SUCCESS      = 32;
    public static final int     EVENT_COMMENT_REPLY_LIST_NO_NET       = 33;
    public static final int     EVENT_COMMENT_LIST_NEW_SUCCESS_ADD    = 34;
    public static final int     EVENT_DOUBAN_COMMENT_LIST_SUCCESS     = 35;
    public static final int     EVENT_DOUBAN_COMMENT_LIST_ERROR       = 36;
    public static final int     EVENT_DOUBAN_COMMENT_LIST_NO_VALUE    = 37;
    /**
     * IDs of comments this user has upvoted; code here locks on the set itself before changing it,
     * and saveStaticValue persists it under "commentMoviedUpValue".
     */
    public HashSet<String>      mMoviedUpValue                   = new HashSet<String>();
    /**
     * IDs of comments the user has replied to, added by sendComment when comment_id is non-empty
     * and persisted under "commentMoviedCommnetValue".
     */
    private HashSet<String>     mMoviedCommnetValue              = new HashSet<String>();
    /**
     * Private list scanned by getFirstReplyComment.
     */
    private ArrayList<CommentInfo> mCommentReplyList             = new ArrayList<CommentInfo>();

    

    /**
     * Builds the local CommentInfo that sendComment announces for a new comment, filled from the
     * current user with the shown text taken from title, pid set to comment_id, source "android"
     * and the current time.
     */
    private CommentInfo makeComment(String content, String score,
            String title, String comment_id) {
        CommentInfo info = new CommentInfo();
        info.setScore(score);
        info.setContent(title);
        String nickname = getUser().getmUserName();
        // The nickname falls back to the user id when the user name is null or empty, so the
        // displayed author is never blank as long as an id exists.
        if (nickname == null || nickname.equals("")) {
            nickname = getUser().getmId();
        }
        info.setPid(comment_id);
        info.setUserId(getUser().getmId());
        info.setmNickNamne(nickname);
        info.setFrom("android");
        info.setmDate(AndroidUtil.date_yyyy_MM_dd_HH_mm_ss(new Date()));
        info.setPortrait(getUser().getPortrait());
        return info;
    }

    /**
     * Each set is cleared under its own lock, and both LocalConfig keys are overwritten so the
     * persisted state matches the emptied sets on the next load.
     */
    public void clearStaticData() {
        synchronized (mMoviedUpValue) {
            mMoviedUpValue.clear();
        }
        synchronized (mMoviedCommnetValue) {
            mMoviedCommnetValue.clear();
        }
        LocalConfig.putString("commentMoviedUpValue", "");
        LocalConfig.putString("commentMoviedCommnetValue", "");
    }

    @Override
    protected void destroy() {
    }

    /**
     * Sends a type 11 request whose result arrives in the type 11 branch of onRequestFinshed;
     * requestUp calls this only after it has recorded the id and raised the local count.
     */
    public void doRequestUp(String commetn_id, String fid, String userId){
        String body = RequestWrapperJson.getCommentUp(getApplication().getValue("ssic"),userId,fid,commetn_id);
        Request request = new Request(this);
        request.setType(11);
        request.addParameter("fid", fid);
        request.addParameter("index", commetn_id);
        request.setUrl(getApplication().getValue("comment-up"));
        request.setBody(body);
        sendRequest(request);
    }

    /**
     * Sends a type 8 comment-list request. DIRECTION example: min 0 with comment_id "" gives "",
     * min 0 with comment_id "123" gives increment, and min 5 gives decrement, which later picks
     * EVENT_COMMENT_SUCCESS, _NEW_ or _OLD_ respectively.
     */
    public void getCommentList(String requestId, String fid, String comment_id,
            int max, int min, boolean showAd){
        Request request = new Request(this);
        request.setId(requestId);

        String body = RequestWrapperJson.getCommentByMovieId(getApplication().getValue("ssic"),fid,comment_id,""+max,""+min);
        request.addParameter("fid", fid);
        request.setBody(body);
        request.setType(8);
        // showAd travels with the request under the integer key 129; nothing in this class reads
        // it back.
        request.addParameter(129, showAd);
        request.setUrl(getApplication().getValue("film-remark"));

        if (min == 0) {
            if ("".equals(comment_id)) {
                request.addParameter(DIRECTION, "");
            } else {
                request.addParameter(DIRECTION, DIRECTION_INCREMENT);
            }
        } else {
            request.addParameter(DIRECTION, DIRECTION_DECREMENT);
        }
        // The persisted upvote and reply IDs are loaded lazily here on a separate thread, so that
        // hasUp and hasComment can answer from stored state; the load runs at the same time as the
        // request and does not delay it.
        new Thread() {
            @Override
            public void run() {
                if (mMoviedCommnetValue.size() == 0) {
                    loadStaticValue();
                }
            }
        }.start();

        sendRequest(request);
    }

    /**
     * Returns sendRequest's result. requestId is the id that the type 80 handler passes back
     * to listeners.
     */
    public int getCommentReply(String requestId,String fid, String comment_id, String start_index, int max,
            int min) {
        Request request = new Request(this);
        request.setId(requestId);

        // Same direction rule as getCommentList, except that start_index rather than comment_id
        // decides between "" and increment.
        if (min == 0) {
            if ("".equals(start_index)) {
                request.addParameter(DIRECTION, "");
            } else {
                request.addParameter(DIRECTION, DIRECTION_INCREMENT);
            }
        } else {
            request.addParameter(DIRECTION, DIRECTION_DECREMENT);
        }
        // The body carries both the comment being replied to and the paging start, together with
        // max and min as strings.
        request.setBody(RequestWrapperJson.getCommentReply(getApplication().getValue("ssic"),fid,comment_id,start_index,""+max,""+min));
        request.setType(80);
        request.setUrl(getApplication().getValue("film-remark"));
        return sendRequest(request);
    }
   /**
    * Sends a type 91 request with no DIRECTION and no id, passing the constants 10 and 0 as the
    * wrapper's last two arguments; its handler answers with a single success or error event.
    */
   public void  getDouBanComment(String fid, String type, String comment_id){
       Request request = new Request(this);  
       request.setBody(RequestWrapperJson.getDouBanComment(getApplication().getValue("ssic"),fid,type,comment_id,10,0));
       request.setType(91);
       request.setUrl(getApplication().getValue("DoubanReview"));
       sendRequest(request);    
   }

    /**
     * Returns the entry whose id parses to the largest long through AndroidUtil.parseLong, keeping
     * the earlier entry on ties; a null or empty list yields null. Example: ids "5", "9", "7"
     * return the "9" entry.
     */
    public CommentInfo getFirstComment(ArrayList<CommentInfo> list) {
        CommentInfo retInfo = null;
        if (list == null) {
            return retInfo;
        }

        int length = list.size();
        for (int i = 0; i < length; i = i + 1) {
            CommentInfo info = list.get(i);
            if (retInfo == null) {
                retInfo = info;
            } else if (AndroidUtil.parseLong(retInfo.getId()) < AndroidUtil
                    .parseLong(info.getId())) {
                retInfo = info;
            }
        }

        return retInfo;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order; a null list fails in addAll. Comparator
     * trace: equal weights give 0; weight 2 on object1 gives 1, so it sorts after; weight 2 on
     * object2 only gives -1; neither being 2 gives 0. Example: weights [2, 1] come out as [1, 2].
     */
    public static ArrayList<CommentInfo> orderCommentByWeight(
            ArrayList<CommentInfo> list) {
        ArrayList<CommentInfo> retList = new ArrayList<CommentInfo>();
        retList.addAll(list);
        Collections.sort(retList, new Comparator<CommentInfo>() {
            @Override
            public int compare(CommentInfo object1, CommentInfo object2) {
                // A null element compares as smaller whenever it is the first argument, and a
                // parse exception also falls through to -1.
                if (object1 == null) {
                    return -1;
                } else if (object2 == null) {
                    return 1;
                }

                try {
                    int weightValue1 = AndroidUtil.parseInt(object1.getWeight());
                    int weightValue2 = AndroidUtil.parseInt(object2.getWeight());
                    if (weightValue1 == weightValue2) {
                        return 0;
                    } else if (weightValue1 == 2) {
                        return 1;
                    } else if (weightValue2 != 2) {
                        return 0;
                    }
                } catch (Exception e) {
                }
                return -1;
            }
        });

        return retList;
    }

    /**
     * Appends to orginalList, in order, each entry of list whose id is neither null nor empty;
     * duplicates are not filtered, and a null argument makes the call do nothing.
     */
    public void addList(ArrayList<CommentInfo> list, ArrayList<CommentInfo> orginalList) {
        if (orginalList == null) {
            return;
        } else if (list == null) {
            return;
        }

        int listLength = list.size();
        for (int i = 0; i < listLength; i = i + 1) {
            CommentInfo info = list.get(i);
            if (!"".equals(AndroidUtil.null2empty(info.getId()))) {
                orginalList.add(info);
            }
        }
    }

    /**
     * Returns the first reply whose id is non-empty, or a fresh CommentInfo when none qualifies,
     * so callers never receive null.
     */
    public CommentInfo getFirstReplyComment() {
        if (mCommentReplyList != null) {
            int listSize = mCommentReplyList.size();
            for (int i = 0; i < listSize; i = i + 1) {
                CommentInfo info = mCommentReplyList.get(i);
                if (!"".equals(AndroidUtil.null2empty(info.getId()))) {
                    return info;
                }
            }
        }

        return new CommentInfo();
    }

    /**
     * Sends a type 35 request for the current user's comments, applying the same min/comment_id
     * direction rule as getCommentList but without loading the stored ID sets.
     */
    public void getMyComment(String requestId, String fid, String comment_id,
            int maxCount, int minCount) {
        Request request = new Request(this);
        request.setId(requestId);
        String body = RequestWrapperJson.getCommentByUserId(getApplication().getValue("ssic"),fid,comment_id,""+maxCount,""+minCount);
        request.addParameter("fid", fid);
        request.setBody(body);
        request.setType(35);
        request.setUrl(getApplication().getValue("selfcomment"));

        if (minCount == 0) {
            if ("".equals(comment_id)) {
                request.addParameter(DIRECTION, "");
            } else {
                request.addParameter(DIRECTION, DIRECTION_INCREMENT);
            }
        } else {
            request.addParameter(DIRECTION, DIRECTION_DECREMENT);
        }

        sendRequest(request);
    }

    /**
     * Reads the set held by the instance that LogicMgr.getCommentLogic returns, without taking its
     * lock; the answer reflects persisted replies only after loadStaticValue has run.
     */
    public boolean hasComment(String commentId) {
        return LogicMgr.getCommentLogic().mMoviedCommnetValue.contains(commentId);
    }

    /**
     * Same lookup against the upvote set; the answer reflects persisted upvotes only after
     * loadStaticValue has run.
     */
    public boolean hasUp(String commentId) {
        return LogicMgr.getCommentLogic().mMoviedUpValue.contains(commentId);
    }

    @Override
    protected void init() {
    }

    /**
     * 读取缓存的已点赞和已评论的id
     */
    private void loadStaticValue() {
        // When a key is absent, the default "0" is split and added like any stored entry.
        String mMoviedUpValueStr = LocalConfig.getString("commentMoviedUpValue", "0");
        String mMoviedCommnetValueStr = LocalConfig.getString("commentMoviedCommnetValue", "0");

        // saveStaticValue writes a ';' after every id, and String.split drops trailing empty
        // strings, so "12;34;" yields ["12", "34"].
        String moviedUpValueArray[] = mMoviedUpValueStr.split(";");
        String moviedCommnetValueArray[] = mMoviedCommnetValueStr.split(";");

        // Entries are added to the existing sets without clearing them first, so ids already
        // present just merge in.
        synchronized (mMoviedCommnetValue) {
            for (int i = 0; i < moviedCommnetValueArray.length; i = i + 1) {
                mMoviedCommnetValue.add(moviedCommnetValueArray[i]);
            }
        }

        synchronized (mMoviedUpValue) {
            for (int i = 0; i < moviedUpValueArray.length; i = i + 1) {
                mMoviedUpValue.add(moviedUpValueArray[i]);
            }
        }
    }

    /**
     * Dispatches on the type set by the sending method; for 8, 11, 35, 50, 80 and 91 the JSON body
     * must parse and its return_code must be 10000 for the success path.
     */
    @Override
    public void onRequestFinshed(Response response) {

        String content = response.getmContent();

        // A response without cached content is read from its stream through
        // AndroidUtil.streamToString.
        if (content == null) {
            content = AndroidUtil.streamToString(response);
        }
        int type = response.getmRequest().getType();
        int code = response.getmResponseCode();
        // Type 8 success needs status 200, return_code 10000 and a non-empty parsed list; any
        // other 200 outcome, including a swallowed parse exception, reaches EVENT_COMMENT_EMPTY
        // with requestId and direction.
        if (type == 8) {
            String direction = (String) response.getmRequest()
                    .getParameter(DIRECTION);
            String requestId = response.getmRequest().getId();
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int return_code = jsonObject.getInt("return_code");
                    if (return_code == 10000) {
                        JSONObject movieDetailJsonObject = jsonObject
                                .getJSONObject("data");
                        ArrayList<CommentInfo> commentList = RequestParserJson
                                .parseCommentList(movieDetailJsonObject);
                        if (commentList != null && commentList.size() > 0) {
                            if (DIRECTION_DECREMENT.equals(direction)) {
                                notify(EVENT_COMMENT_LIST_OLD_SUCCESS,
                                        new Object[] { requestId, commentList });
                            } else if (DIRECTION_INCREMENT.equals(direction)) {
                                notify(EVENT_COMMENT_LIST_NEW_SUCCESS,
                                        new Object[] { requestId, commentList });
                            } else {
                                notify(EVENT_COMMENT_SUCCESS, new Object[] { requestId,
                                        commentList });
                            }
                            // Returning here keeps the success case from also firing the empty
                            // event below.
                            return;
                        }
                    }

                } catch (Exception ex) {

                }
                notify(EVENT_COMMENT_EMPTY, new Object[] { requestId, direction });
            } else {
                // A non-200 status picks the error event matching the direction, carrying only
                // requestId.
                if (DIRECTION_DECREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_LIST_OLD_ERROR, new Object[] { requestId });
                } else if (DIRECTION_INCREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_LIST_NEW_ERROR, new Object[] { requestId });
                } else {
                    notify(EVENT_COMMENT_ERROR, new Object[] { requestId });
                }
            }
        } else if (type == 9) {
            // Type 9 comes from sendComment for a new comment; only the HTTP status is checked and
            // the body is not parsed.
            if (code == 200) {

                notify(EVENT_COMMNET_SEND_SUCCESS);
            } else {
                notify(EVENT_COMMNET_SEND_ERROR);
            }
        } else if (type == 79) {
            // Type 79 is a reply; the "commentlist" parameter returns the comment_id that
            // sendComment attached.
            String commentListId = (String) response.getmRequest().
            getParameter("commentlist");
            if (code == 200) {
                notify(EVENT_COMMENT_REPLY_SUCCESS, new Object[] { commentListId });
            } else {
                notify(EVENT_COMMENT_REPLY_ERROR, new Object[] { commentListId });
            }
            // The ID sets are saved after every reply response, whether it succeeded or not, so
            // the id sendComment added is persisted in both cases.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveStaticValue();
                }
            };
            thread.start();
        } else if (type == 11) {
            // Type 11 is an upvote: return_code 10000 means success, and any other code or a
            // JSONException means error.
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int return_code = jsonObject.getInt("return_code");
                    if (return_code == 10000) {
                        notify(EVENT_COMMENT_UP_SUCCESS);
                    } else {
                        notify(EVENT_COMMENT_UP_ERROR);
                    }
                } catch (JSONException e) {
                    notify(EVENT_COMMENT_UP_ERROR);
                }
                // The save runs whenever the status is 200, even when return_code reports failure,
                // keeping the id that requestUp added; a non-200 status skips the save.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        saveStaticValue();
                    }
                };
                thread.start();

            } else {
                notify(EVENT_COMMENT_UP_ERROR);
            }

        } else if (type == 12) {
            // Status code alone decides between the two events.
            if (code == 200) {
                notify(EVENT_COMMENT_DOWN_SUCCESS);
            } else {
                notify(EVENT_COMMENT_DOWN_ERROR);
            }
        } else if (type == 54) {
            // Type 54 comes from sendMsgToWeibo; only the status code is checked.
            if (code == 200) {
                notify(EVENT_SENDMSGWEIBO_SUCCESS);
            } else {
                notify(EVENT_SENDMSGWEIBO_ERROR);
            }
        } else if (type == 35) {
            // Unlike type 8, return_code 10000 reports success even for an empty or null list,
            // reusing the _NEW_ and _OLD_ list events for paged loads.
            String direction = (String) response.getmRequest().getParameter(DIRECTION);
            String requestId = response.getmRequest().getId();
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int return_code = jsonObject.getInt("return_code");
                    if (return_code == 10000) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        ArrayList<CommentInfo> commentList = RequestParserJson
                            .parseCommentList(dataObject);

                        if (DIRECTION_DECREMENT.equals(direction)) {
                            notify(EVENT_COMMENT_LIST_OLD_SUCCESS, new Object[] { requestId, commentList });
                        } else if (DIRECTION_INCREMENT.equals(direction)) {
                            notify(EVENT_COMMENT_LIST_NEW_SUCCESS, new Object[] { requestId, commentList });
                        } else {
                            notify(EVENT_MYCOMMENT_SUCCESS, new Object[] { requestId, commentList });
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                // When the status is 200 but the body fails, only a first load (empty direction)
                // gets an event; paged loads get none.
                if ("".equals(direction)) {
                    notify(EVENT_MYCOMMENT_EMPTY, new Object[] { requestId });
                }

            } else {
                if (DIRECTION_DECREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_LIST_OLD_ERROR, new Object[] { requestId });
                } else if (DIRECTION_INCREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_LIST_NEW_ERROR, new Object[] { requestId });
                } else {
                    notify(EVENT_MYCOMMENT_ERROR, new Object[] { requestId });
                }
            }
        }else if (type == 50)
        {
            // Type 50 comes from unbindWeibo; optInt yields 0 for a missing return_code, which
            // counts as failure.
            if (code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(content);
       
                int return_code = jsonObject.optInt("return_code");
                if (return_code == 10000) {
                    // The "type" parameter set by unbindWeibo chooses which user flag to clear; an
                    // unmatched value clears nothing but still reports success, and the user is
                    // then saved through DataControler.
                    String type_cb = (String)response.getmRequest().getParameter("type");
                    if ("qq".equals(type_cb)) {
                        getUser().setQQ(false);
                    } else if ("sina".equals(type_cb)) {
                        getUser().setSina(false);
                    } else if ("renren".equals(type_cb)) {
                        getUser().setRenRen(false);
                    }
                    notify(EVENT_WEIBO_SUCCESS, new Object[] { type_cb });
                    DataControler.getInstance().updateUserInfo(getUser());
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notify(EVENT_WEIBO_ERROR);
}else {
    notify(EVENT_WEIBO_ERROR);
}
        } else if (type==80) {
            // The id read here is the requestId that getCommentReply set, and it is echoed in
            // every reply-list event.
            String direction = (String) response.getmRequest().getParameter(DIRECTION);
            String commnetId = response.getmRequest().getId();
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int return_code = jsonObject.getInt("return_code");
                    if (return_code == 10000) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        ArrayList<CommentInfo> commentList = RequestParserJson.parseCommentList(dataObject);

                        if (DIRECTION_DECREMENT.equals(direction)) {
                            notify(EVENT_COMMENT_REPLY_LIST_OLD_SUCCESS, new Object[] { commnetId, commentList });
                        } else if (DIRECTION_INCREMENT.equals(direction)) {
                            notify(EVENT_COMMENT_REPLY_LIST_NEW_SUCCESS, new Object[] { commnetId, commentList });
                        } else {
                            notify(EVENT_COMMENT_REPLY_LIST_SUCCESS, new Object[] { commnetId, commentList });
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                // A first load with an empty direction reports an empty reply list; failed
                // paged loads report their paging error.
                if ("".equals(direction)) {
                    notify(EVENT_COMMENT_REPLY_LIST_EMPTY, new Object[] { commnetId });
                } else if (DIRECTION_DECREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_REPLY_LIST_OLD_ERROR, new Object[] { commnetId });
                } else {
                    notify(EVENT_COMMENT_REPLY_LIST_NEW_ERROR, new Object[] { commnetId });
                }

            } else {
                if (DIRECTION_DECREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_REPLY_LIST_OLD_ERROR, new Object[] { commnetId });
                } else if (DIRECTION_INCREMENT.equals(direction)) {
                    notify(EVENT_COMMENT_REPLY_LIST_NEW_ERROR, new Object[] { commnetId });
                } else {
                    notify(EVENT_COMMENT_REPLY_LIST_ERROR, new Object[] { commnetId });
                }
            }
        }else if (type == 91) {
            // Type 91 reports success with a single map holding "total" (0 if missing, via optInt)
            // and "doubanComment" (the parsed list); no request id is included.
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int return_code = jsonObject.optInt("return_code");
                    if (return_code == 10000) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        dataObject.optJSONArray("userList");
                        ArrayList<CommentInfo> commentList = RequestParserJson.parseCommentList(jsonObject.getJSONObject("data"));
                        int total = dataObject.optInt("total");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("total", total);
                        map.put("doubanComment", commentList);
                        notify(EVENT_DOUBAN_COMMENT_LIST_SUCCESS, new Object[] { map });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                notify(EVENT_DOUBAN_COMMENT_LIST_ERROR);

            } else {
                notify(EVENT_DOUBAN_COMMENT_LIST_ERROR);
            }
        }

    }

    /**
     * Returns true without sending anything when the id is already in the upvote set. Otherwise it
     * raises the displayed count (for example "4" becomes "5"), records the id under the set's
     * lock, sends the upvote and returns false. A non-numeric up count makes Integer.parseInt
     * throw before anything is recorded.
     */
    public boolean requestUp(CommentInfo info) {
        boolean returnValue = false;
        if (LogicMgr.getCommentLogic().mMoviedUpValue.contains(info.getId())) {
            returnValue = true;
        }
        else {
            info.setUp(""
                    + (Integer.parseInt(info.getUp()) + 1));
            synchronized (LogicMgr.getCommentLogic().mMoviedUpValue) {
                LogicMgr.getCommentLogic().mMoviedUpValue.add(info.getId());
            }
            doRequestUp(info.getId(), info.getFid(), getUser().getmId());
        }
        return returnValue;
    }

    /**
     * Joins each set with a ';' after every id. HashSet order is unspecified, so {"12", "34"} may
     * be written as "12;34;" or "34;12;"; each key is written after its lock is released.
     */
    private void saveStaticValue() {
        StringBuilder mMoviedUpValueStr = new StringBuilder();
        StringBuilder mMoviedCommnetValueStr = new StringBuilder();
        synchronized (mMoviedUpValue) {
            for (String moviedU6 : mMoviedUpValue) {
                mMoviedUpValueStr.append(moviedU6);
                mMoviedUpValueStr.append(';');
            }
        }
        LocalConfig.putString("commentMoviedUpValue", mMoviedUpValueStr.toString());

        synchronized (mMoviedCommnetValue) {
            for (String moviedU6 : mMoviedCommnetValue) {
                mMoviedCommnetValueStr.append(moviedU6);
                mMoviedCommnetValueStr.append(';');
            }
        }
        LocalConfig.putString("commentMoviedCommnetValue", mMoviedCommnetValueStr.toString());
    }

    /**
     * An empty or null comment_id sends a new comment as type 9; otherwise the request goes as a
     * type 79 reply and the id is recorded in the replied set before sending. When sendRequest
     * does not return -1, a new comment is announced at once through
     * EVENT_COMMENT_LIST_NEW_SUCCESS_ADD with the locally built entry and movieId. The request id
     * is returned.
     */
    public int sendComment(String movieId, String score,String title, String comment_id,String ppid, String url6){
        
        CommentInfo info = makeComment(movieId, score,
                title, comment_id);
        Request request = new Request(this);
        // The comment text sent to the server is title, matching the content makeComment puts in
        // the local entry.
        String body = RequestWrapperJson.sendComment(getApplication().getValue("ssic"), getUser().getmId(), score, title, comment_id,  ppid,movieId);
        if ("".equals(AndroidUtil.null2empty(comment_id))) {
            request.setType(9);
        } else {
            synchronized (mMoviedCommnetValue) {
                mMoviedCommnetValue.add(comment_id);
            }
            request.setType(79);
        }
        request.setBody(body);
        request.addParameter("commentlist", comment_id);
        request.setUrl(getApplication().getValue("summit-comment"));
        int requestId = sendRequest(request);
        if (requestId != -1) {
            ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
            list.add(info);
            if ("".equals(AndroidUtil.null2empty(comment_id))) {
                notify(EVENT_COMMENT_LIST_NEW_SUCCESS_ADD, new Object[] { list, movieId });
            }
        }

        return requestId;
   
    }
    /**
     * Sends a type 54 share request. When isImageSend is false, the configured "downloadAppUrl"
     * value is appended to referUrl; when it is true, referUrl is used as given.
     */
    public void sendMsgToWeibo(boolean send2sina, boolean send2qq,
            boolean send2renren, boolean send2qqZone, String contentStr,
            String contentUrl, String weiboTitle, String referUrl,
            boolean isImageSend) {
        Request request = new Request(this);
        request.setType(54);
        String finalUrl;
        
        if (isImageSend) {
            finalUrl = referUrl;
        } else {
            finalUrl = referUrl + getApplication().getValue("downloadAppUrl");
        }
        // The target flags reach the wrapper in the order qq, renren, sina, qqZone, which differs
        // from this method's parameter order.
        String body = RequestWrapperJson.send2weibo(getApplication().getValue("ssic"), getUser().getmId(), contentStr, contentUrl, weiboTitle, finalUrl, send2qq, send2renren, send2sina, send2qqZone);
        request.setBody(body);
        request.setUrl(getApplication().getValue("weibosend"));
        sendRequest(request);

    }
    /**
     * Sends a type 50 request and keeps type as a request parameter, because the response handler
     * uses it to decide which user flag to clear; unlike the other bodies here, this one is built
     * without the "ssic" value.
     */
    public void unbindWeibo(String type){
    	Request request = new Request(this);
        request.setType(50);
        String body = RequestWrapperJson.unBindWeiBo(getUser().getmId(), type);
        request.setBody(body);
        request.addParameter("type", type);
        request.setUrl(getApplication().getValue("cancelweibo"));
        sendRequest(request);
    }
}
