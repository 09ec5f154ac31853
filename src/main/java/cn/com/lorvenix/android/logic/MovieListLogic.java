/*
 * Loads movie lists and per-user movie data from the server and keeps them for the UI. Each
 * network method builds a Request with a numeric type, a JSON or wrapper body and a URL taken from
 * getApplication(), then calls sendRequest. onRequestFinshed matches the same type number to parse
 * the reply, update shared state and call notify with an EVENT_ code and payload. Playing and
 * to-be-played lists are regrouped by movie state, saved to DataControler under fixed keys for the
 * *FromCache methods, and indexed into mAllMovie for lookup by id. Likes live in iLikedMovie plus
 * a comma-joined id string persisted in LocalConfig, scores in iScoreMovie, and stage photos
 * accumulate in photolist across pages of one movie.
 */
package cn.com.lorvenix.android.logic;

import android.os.Handler;
import android.os.Looper;

import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParser;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports every outcome through notify with one of the EVENT_ codes below; callers must match on
 * those codes and read the Object[] payload in the order each branch builds it.
 */
public class MovieListLogic extends BaseLogic {
    /** 搜索结果 */
    private ArrayList<FilmInfo> search;

    /** 热映电影列表 */
    private ArrayList<FilmInfo> playing;

    /** 待映电影列表 */
    private ArrayList<FilmInfo> tobeplay;

    /** 热映 */
    private ArrayList<FilmInfo> hotplay;

    /**
     * Replaces the search list wholesale; no method shown here fills search, so
     * getMovieForAllType(2) and getMovieByType(2, i) return only what was set here.
     */
    public void setSearch(ArrayList<FilmInfo> search) {
        this.search = search;
    }
    
    public void setPlaying(ArrayList<FilmInfo> playing) {
        this.playing = playing;
    }
    
    public void setTobeplay(ArrayList<FilmInfo> tobeplay) {
        this.tobeplay = tobeplay;
    }
    
    /**
     * Overwritten again whenever a type 18 reply succeeds with a non-null parsed map.
     */
    public void setLikeMovie(ArrayList<FilmInfo> likeMovie) {
        this.likeMovie = likeMovie;
    }
    
    public ArrayList<FilmInfo> getSearch() {
        return search;
    }
    
    /** 热映电影事件 */
    public static final int EVENT_MOVIE_LIST_ERROR = 0;
    /**
     * Sent with payload {list, city} from the network and with {list, city, false, -999999} from
     * getMovieListFromCache, so receivers see two payload lengths for the same code.
     */
    public static final int EVENT_MOVIE_LIST_SUCCESS = 1;

    /** 喜欢电影事件 */
    public static final int EVENT_MOVIE_LIKE_SUCCESS = 2;
    public static final int EVENT_MOVIE_LIKE_ERROR = 3;

    /** 想看电影事件 */
    public static final int EVENT_MOVIE_WANT_SEE_SUCCESS = 4;
    public static final int EVENT_MOVIE_WANT_SEE_ERROR = 5;

    /** 喜欢电影事件列表 */
    public static final int EVENT_MOVIE_LIKE_LIST_SUCCESS = 6;
    public static final int EVENT_MOVIE_LIKE_LIST_ERROR = 7;

    /** 电影详情 */
    public static final int EVENT_MOVIE_DETAILS_SUCCESS = 8;
    public static final int EVENT_MOVIE_DETAILS_ERROR = 9;

    /** 取消喜欢电影事件 */
    public static final int EVENT_MOVIE_LIKE_DEL_SUCCESS = 10;
    public static final int EVENT_MOVIE_LIKE_DEL_ERROR = 11;

    /** 评分 */
    public static final int EVENT_MOVIE_SCORE_SUCCESS = 12;
    public static final int EVENT_MOVIE_SCORE_ERROR = 13;

    /**
     * Sent by iLike only for a movie not yet liked, before the server confirms, with payload {id,
     * null, name}.
     */
    public static final int EVENT_MOVIE_ADD_ONE_LIKE = 14;

    /** 待映列表 */
    public static final int EVENT_MOVIE_TOBE_LIST_SUCCESS = 15;
    public static final int EVENT_MOVIE_TOBE_LIST_ERROR = 16;

    /** 广告 */
    public static final int EVENT_MOVIE_BILL_SUCCESS = 17;

    /**
     * Not sent by any method shown here.
     */
    public static final int EVENT_MOVIE_P_STOP_LOADING = 18;

    /** 待映列表 */
    public static final int EVENT_MOVIE_T_STOP_LOADING = 19;

    /*** 获取单挑电影 ***/
    public static final int EVENT_MOVIE_SINGLE_INFO_SUCCESS = 20;
    public static final int EVENT_MOVIE_SINGLE_INFO_ERROR = 21;

    /** 热点列表 */
    public static final int EVENT_MOVIE_HOT_LIST_SUCCESS = 22;
    public static final int EVENT_MOVIE_HOT_LIST_ERROR = 23;

    /** 改变城市 **/
    public static final int EVENT_CHANGE_CITY = 24;

    public static final int EVENT_STAGE_PHOTO_SUCCESS = 25;
    public static final int EVENT_STAGE_PHOTO_ERROR = 26;
    /**
     * Not sent by any method shown here; stage photo replies use only the SUCCESS and ERROR codes,
     * even when the parsed list is empty.
     */
    public static final int EVENT_STAGE_PHOTO_NO_VALUE = 27;/* 无值 */

    public static final int EVENT_SHORT_VIDEO_SUCCESS = 28;
    public static final int EVENT_SHORT_VIDEO_ERROR = 29;
    
    public static final int EVENT_GET_SCORE_SUCCESS = 30;
    public static final int EVENT_GET_SCORE_ERROR = 31;

    /** 喜欢的电影列表 */
    private ArrayList<FilmInfo> likeMovie;

    /**
     * These three strings are appended after "_" to a movie id to form mAllMovie keys, e.g. id
     * "101" in the playing list becomes "101_playing".
     */
    public static String PLAYING = "playing";
    public static String TOBEPLAY = "tobeplay";
    public static String HOTPLAY = "hotplay";

    /**
     * Same singleton that initMovieList and initTobePlayMovieList reach through
     * DataControler.getInstance(); this field is used only by delCache.
     */
    private DataControler dataControler = DataControler.getInstance();

    /** 喜欢的电影 */
    private Map<String, String> iLikedMovie = new HashMap<String, String>();

    /** 想看电影的编号 */
    private Map<String, String> iWantToSeeMovie = new HashMap<String, String>();

    /** 已评分电影 */
    private HashMap<String, String> iScoreMovie = new HashMap<String, String>();

    /** 所有电影信息，key(movieId + _ + playing||tobeplay||hotplay) */
    private HashMap<String, FilmInfo> mAllMovie = new HashMap<String, FilmInfo>();

    /** 剧照 **/
    public ArrayList<FilmInfo.StagePhoto> photolist = new ArrayList<FilmInfo.StagePhoto>();
    /**
     * Movie whose stage photos photolist currently holds; compared in getStatePhotoList and in the
     * type 97 reply to decide between appending a page and starting over.
     */
    private String mMovieId = "";
    /**
     * Page size sent with offset 0 in both list requests, so each request asks for at most the
     * first 20 entries.
     */
    private int count = 20;

    /**
     * Only the score cache is cleared; like state and cached lists are kept.
     */
    public void clearStaticData() {
        /** 评分过的电影 */
        iScoreMovie.clear();
    }

    /**
     * Looks in the playing index first, then to-be-played, then hot, so a movie present in several
     * lists is returned from the first match; returns null if saveMovieList never indexed the id.
     */
    public FilmInfo getMovieById(String movieId) {
        FilmInfo movieInfo = mAllMovie.get(movieId + "_" + PLAYING);
        if (movieInfo == null) {
            movieInfo = mAllMovie.get(movieId + "_" + TOBEPLAY);
        }
        if (movieInfo == null) {
            movieInfo = mAllMovie.get(movieId + "_" + HOTPLAY);
        }
        return movieInfo;
    }

    /**
     * Reads the list initMovieList saved under "temp"; nothing is sent when the cache is empty, so
     * the caller gets no event at all in that case.
     */
    public void getMovieListFromCache() {
        playing = (ArrayList<FilmInfo>) mDataControler.getObject("temp");
        String city = LocalConfig.getString("HOME_CITY", "北京");
        if (playing != null && playing.size() > 0) {
            notify(EVENT_MOVIE_LIST_SUCCESS, new Object[] { playing, city, false, -999999 });
            // Re-indexes the cached entries so getMovieById works before any network reply
            // arrives.
            saveMovieList(playing, PLAYING);
        }
    }

    public void getToBeMovieListFromCache() {
        // Mirror of getMovieListFromCache for the "temp2" key written by initTobePlayMovieList.
        tobeplay = (ArrayList<FilmInfo>) mDataControler.getObject("temp2");
        String city = LocalConfig.getString("HOME_CITY", "北京");
        if (tobeplay != null && tobeplay.size() > 0) {
            notify(EVENT_MOVIE_TOBE_LIST_SUCCESS, new Object[] { tobeplay, city, false, -999999 });
            saveMovieList(tobeplay, TOBEPLAY);
        }
    }

    public void getHotMovieListFromCache() {
        // Reads "temp3"; no method in this class writes that key, so the hot list comes only from
        // whatever stored it elsewhere.
        hotplay = (ArrayList<FilmInfo>) mDataControler.getObject("temp3");
        String city = LocalConfig.getString("HOME_CITY", "北京");
        if (hotplay != null && hotplay.size() > 0) {
            notify(EVENT_MOVIE_HOT_LIST_SUCCESS, new Object[] { hotplay, city, false, -999999 });
            saveMovieList(hotplay, HOTPLAY);
        }
    }

    /**
     * Comma-joined liked ids as persisted under LIKE_MOVIE_ID, loaded lazily; each id is preceded
     * by a comma, e.g. ",12,34", and it stays null until the first like check or update loads it.
     */
    private String movieIds;

    /**
     * Always false when not logged in; otherwise checks the in-memory map first, then the
     * persisted string.
     */
    public boolean isLike(String id) {
        if (!LogicMgr.getLoginLogic().hasLogined()) {
            return false;
        }
        if (movieIds == null) {
            movieIds = LocalConfig.getString("LIKE_MOVIE_ID", "");
        }
        if (iLikedMovie.get(id) != null) {
            return true;
        }
        // Wrapping the id in commas avoids partial matches: with ",12,34" the test string is
        // ",12,34,", which contains ",34," but not ",3,".
        return (movieIds + ",").contains("," + id + ",");
    }

    /**
     * The local like state is removed only when the type 49 reply succeeds; the id travels as a
     * request parameter so that handler knows which one to drop.
     */
    public void deleteIlike(String id) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String userId = getApplication().getValue("userid");
        String body = RequestWrapperJson.delILike(ssic, userId, id);
        request.setBody(body);
        request.setType(49);
        request.addParameter("movieId", id);

        String url = getApplication().getValue("deletelike");
        request.setUrl(url);
        sendRequest(request);
    }

    /**
     * Returns true only when the id was new and a server request was sent; both already-liked
     * cases just re-notify EVENT_MOVIE_LIKE_SUCCESS and return false.
     */
    public boolean iLike(String id, String name) {
        if (movieIds == null) {
            movieIds = LocalConfig.getString("LIKE_MOVIE_ID", "");
        }
        if (iLikedMovie.get(id) != null) {
            notify(EVENT_MOVIE_LIKE_SUCCESS, new Object[] { id, name });
        } else if ((movieIds + ",").contains("," + id + ",")) {
            notify(EVENT_MOVIE_LIKE_SUCCESS, new Object[] { id, name });
            iLikedMovie.put(id, "like");
        } else {
            iLikedMovie.put(id, "like");
            // Starting from an empty string this gives ",12", which keeps the leading-comma format
            // the contains test in isLike relies on.
            movieIds += "," + id;
            LocalConfig.putString("LIKE_MOVIE_ID", movieIds);
            notify(EVENT_MOVIE_ADD_ONE_LIKE, new Object[] { id, null, name });
            // Local state and LocalConfig are updated before this request, so the movie counts as
            // liked even if the server call later fails.
            requestLike(id);
            return true;
        }
        return false;
    }

    /**
     * Returns true when no score is cached for the id, i.e. when the user may still score it.
     */
    public boolean iScore(String id) {
        if (iScoreMovie.get(id) != null) {
            return false;
        }
        return true;
    }

    public String getScore(String id) {
        return iScoreMovie.get(id);
    }

    /**
     * Marks the movie in iWantToSeeMovie right after sending; the type 17 reply is ignored, so
     * this mark is never rolled back.
     */
    public void iWantToSee(String id) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String userId = getApplication().getValue("userid");
        String body = RequestWrapper.getWantToSee(ssic, userId, id);
        request.setBody(body);
        request.setType(17);

        String url = getApplication().getValue("wanna-see");
        request.setUrl(url);
        sendRequest(request);

        iWantToSeeMovie.put(id, "wantTosee");
    }

    public void getMyComment(String p_id, String p_name) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String userId = getApplication().getValue("userid");
        String body = RequestWrapper.getMyLikedMovie(ssic, userId, p_id, p_name,
                "20");
        request.setBody(body);
        request.setType(35);

        String url = getApplication().getValue("selfcomment");
        request.setUrl(url);
        sendRequest(request);
    }

    /**
     * Only userId is used to build the body; p_id and p_name are not read.
     */
    public void getIlikedMovie(String p_id, String p_name, String userId) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String body = RequestWrapperJson.getMyLikedMovie(ssic, userId);
        request.setBody(body);
        request.setType(18);

        String url = getApplication().getValue("selfliking");
        request.setUrl(url);
        sendRequest(request);
    }

    /** 按城市获取电影列表 */
    public void getMovieList(String p_city) {
        // Sends the version stored by the last successful initMovieList, or "0" before the first
        // one, so the server can tell which list version the client holds.
        String version = AndroidUtil.null2zero(LocalConfig.getString("HOT_MOVIE_VERSION", "0"));
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String body = RequestWrapperJson.getMovieList(ssic, p_city, 0, this.count, version);
        request.setBody(body);
        request.setType(4);

        // Kept as a request parameter because the reply handler needs the city to store HOME_CITY
        // and to include it in the event payload.
        request.addParameter("city", p_city);
        String url = getApplication().getValue("playing");
        request.setUrl(url);
        sendRequest(request);
    }

    /**
     * Same flow as getMovieList, but with its own stored version key, type 66 and the
     * "showhotplay" URL; the reply fills tobeplay.
     */
    public void getTobePlayMovie(String p_city) {
        String version = AndroidUtil.null2zero(LocalConfig.getString("TOBE_MOVIE_VERSION", "0"));
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String body = RequestWrapperJson.getMovieList(ssic, p_city, 0, this.count, version);
        request.setBody(body);
        request.setType(66);

        request.addParameter("city", p_city);
        String url = getApplication().getValue("showhotplay");
        request.setUrl(url);
        sendRequest(request);
    }

    public void movieDetails(String id) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String body = RequestWrapper.getMovieInfo(ssic, id);
        request.setBody(body);
        request.setType(19);

        String url = getApplication().getValue("film-detail");
        request.setUrl(url);
        sendRequest(request);
    }

    /**
     * Scores immediately when the user has a non-empty id; otherwise logs in first and scores only
     * on success.
     */
    public void doScore(final String p_id, final float p_score) {
        if (!"".equals(AndroidUtil.null2empty(this.getUser().getmId()))) {
            scoring(p_id, p_score);
        } else {
            // 未登录时先登录，再在主线程评分
            new Thread() {
                // The login call runs on a new background thread, so both callbacks post back
                // through a Handler bound to the main Looper and scoring or the error notify
                // always runs on the main thread.
                public void run() {
                    LogicMgr.getLoginLogic().asycLogin(new LoginLogic.LoginCallBack() {

                        @Override
                        public void success(Object result) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    scoring(p_id, p_score);
                                }
                            });
                        }

                        @Override
                        public void error(Object result) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    MovieListLogic.this.notify(EVENT_MOVIE_SCORE_ERROR);
                                }
                            });
                        }

                    }, getUser().getmId(), getUser().getUserAccount(), getUser().getmUserPass());
                }
            }.start();
        }
    }

    /** 评论,评分 */
    public void scoring(String movieId, float score) {
        Request request = new Request(this);

        String ssic = getApplication().getValue("ssic");
        String userId = this.getUser().getmId();
        String content = "";
        String ext = "";
        String scene = "";

        // The body carries the raw score, while the cache and the request parameter carry twice
        // that value: 3.5 is sent as "3.5" but stored as "7.0".
        String body = RequestWrapperJson.sendComment(ssic, userId, score + "", content, ext, scene, movieId);

        request.setType(31);
        request.setBody(body);
        request.addParameter("score", score * 2f + "");

        // Cached before the request is sent, so iScore(movieId) turns false right away even if the
        // server later rejects the score.
        iScoreMovie.put(movieId, score * 2f + "");

        request.addParameter("movieId", movieId);
        // The id is stored on the request so the type 31 reply can re-cache the score under the
        // same movie.
        request.setId(movieId);

        request.setType(31);

        String url = getApplication().getValue("summit-comment");
        request.setUrl(url);
        sendRequest(request);

    }

    /** 请求喜欢 */
    public void requestLike(String id) {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String body = RequestWrapperJson.getSendLiking(ssic, this.getUser().getmId(), id);
        request.setBody(body);
        request.setType(16);
        // Marks the request as needing a login; the reply is handled under type 16 with the movie
        // id read back from request.getId().
        request.setNeedLogin(true);

        String url = getApplication().getValue("summit-like");
        request.setUrl(url);
        request.setId(id);
        sendRequest(request);
    }

    @Override
    public void onRequestFinshed(Response response) {
        // Every branch below is keyed on the type set by the matching request method; types with
        // no branch here are ignored.
        int type = response.getmRequest().getType();
        int responseCode = response.getmResponseCode();
        String content = response.getmContent();
        if (content == null) {
            // Falls back to reading the raw response stream when no parsed content was attached.
            content = AndroidUtil.streamToString(response);
        }
        if (type == 4) {
            String p_city = (String) response.getmRequest().getParameter("city");
            // The city is saved before the response code is checked, so it changes even when the
            // list request fails.
            LocalConfig.putString("HOME_CITY", p_city);
            if (responseCode == 200 && null != content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    // Only return_code 10000 counts as success in every JSON branch; any other
                    // code, or a parse error, yields the branch's error event.
                    if (state == 10000) {
                        JSONArray movie = json.optJSONArray("movielist");
                        JSONArray json_movieState = json.optJSONArray("movieState");
                        String movieVersion = json.optString("version");
                        ArrayList<String> movieState = RequestParserJson.parseMovieState(json_movieState);
                        // The second argument selects how parseFilmList treats the list: 1 here
                        // for playing films, 0 in the type 66 branch.
                        HashMap<String, Object> map = RequestParserJson.parseFilmList(movie, 1);
                        map.put("movieVersion", movieVersion);
                        // initMovieList replaces the playing field, so the payload below carries
                        // the regrouped list rather than the raw parsed one.
                        initMovieList(map, movieState);
                        notify(EVENT_MOVIE_LIST_SUCCESS, new Object[] { playing, p_city });
                    } else {
                        notify(EVENT_MOVIE_LIST_ERROR);
                    }
                } catch (JSONException e) {
                    notify(EVENT_MOVIE_LIST_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_LIST_ERROR);
            }
        } else if (type == 66) {
            if (responseCode == 200 && null != content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        JSONArray movie = json.optJSONArray("movielist");
                        JSONArray json_movieState = json.optJSONArray("movieState");
                        String movieVersion = json.optString("version");
                        ArrayList<String> movieState = RequestParserJson.parseMovieState(json_movieState);
                        HashMap<String, Object> map = RequestParserJson.parseFilmList(movie, 0);
                        map.put("movieVersion", movieVersion);
                        initTobePlayMovieList(map, movieState);
                        String p_city = (String) response.getmRequest().getParameter("city");
                        // Unlike type 4, HOME_CITY is written only after a successful reply.
                        notify(EVENT_MOVIE_TOBE_LIST_SUCCESS, new Object[] { tobeplay, p_city });
                        LocalConfig.putString("HOME_CITY", p_city);
                    } else {
                        notify(EVENT_MOVIE_TOBE_LIST_ERROR);
                    }
                } catch (Exception e) {
                    notify(EVENT_MOVIE_TOBE_LIST_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_TOBE_LIST_ERROR);
            }
        } else if (type == 16) {
            if (responseCode == 200) {
                try {
                    JSONObject json = new JSONObject(content);
                    // getInt throws JSONException when return_code is missing, which lands in the
                    // error path; a present but different code sends no event.
                    int state = json.getInt("return_code");
                    if (state == 10000) {
                        notify(EVENT_MOVIE_LIKE_SUCCESS, new Object[] { response.getmRequest().getId() });
                    }
                } catch (JSONException e) {
                    notify(EVENT_MOVIE_LIKE_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_LIKE_ERROR);
            }
        } else if (type == 17) {
            // 想看请求的返回无需处理
        } else if (type == 18) {
            if (responseCode == 200) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        // The liked list comes from the "wantsee" array under "data"; the parser
                        // returns its films under the "playing" key.
                        JSONObject jsonObject = json.optJSONObject("data");
                        JSONArray array1 = jsonObject.optJSONArray("wantsee");
                        HashMap<String, Object> map = RequestParserJson.parseFilmListWantSee(array1, 1);
                        if (map != null) {
                            likeMovie = (ArrayList<FilmInfo>) map.get("playing");
                            notify(EVENT_MOVIE_LIKE_LIST_SUCCESS, new Object[] { likeMovie });
                        } else {
                            // A null map still counts as success, but the payload is left out, so
                            // likeMovie keeps its previous value.
                            notify(EVENT_MOVIE_LIKE_LIST_SUCCESS);
                        }
                    } else {
                        notify(EVENT_MOVIE_LIKE_LIST_ERROR);
                    }
                } catch (Exception e) {
                    notify(EVENT_MOVIE_LIKE_LIST_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_LIKE_LIST_ERROR);
            }
        } else if (type == 19) {
            if (responseCode == 200) {
                // The detail reply is parsed only for its comment count; the movie data itself is
                // not kept.
                String comments = RequestParser.parseCommentNum(content);
                notify(EVENT_MOVIE_DETAILS_SUCCESS, new Object[] { comments });
            } else {
                notify(EVENT_MOVIE_DETAILS_ERROR);
            }
        } else if (type == 49) {
            if (responseCode == 200) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.getInt("return_code");
                    if (state == 10000) {
                        String movieId = (String) response.getmRequest().getParameter("movieId");
                        if (movieIds == null) {
                            movieIds = LocalConfig.getString("LIKE_MOVIE_ID", "");
                        }
                        // Deleting "12" from ",12,34": append "," to get ",12,34,", replace ",12,"
                        // with "," to get ",34,", then drop the trailing comma to get ",34".
                        String joined = (movieIds + ",").replace("," + movieId + ",", ",");
                        movieIds = joined.substring(0, joined.length() - 1);
                        LocalConfig.putString("LIKE_MOVIE_ID", movieIds);
                        iLikedMovie.remove(movieId);
                        notify(EVENT_MOVIE_LIKE_DEL_SUCCESS);
                    }
                } catch (JSONException e) {
                    notify(EVENT_MOVIE_LIKE_DEL_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_LIKE_DEL_ERROR);
            }
        } else if (type == 31) {
            if (responseCode == 200) {
                // Payload is {doubled score string, movie id}, both read back from the request
                // parameters set in scoring.
                notify(EVENT_MOVIE_SCORE_SUCCESS, new Object[] { response.getmRequest()
                        .getParameter("score"), response.getmRequest().getParameter("movieId") });
                String id = response.getmRequest().getId();
                // Overwrites the value scoring cached with the same doubled score, keyed by the
                // request id set to the movie id.
                iScoreMovie.put(id, (String) response.getmRequest().getParameter("score"));
            } else {
                notify(EVENT_MOVIE_SCORE_ERROR);
            }
        } else if (type == 68) {
            if (responseCode == 200) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        // Activities come first and adverts are appended after them; a missing
                        // "data" object throws, and the exception is only printed.
                        ArrayList<AdvertInfo> advert = RequestParserJson.parseAdvertList(json.optJSONObject("data")
                                .optJSONArray("activities"));
                        advert.addAll(RequestParserJson.parseAdvertList(json.optJSONObject("data").optJSONArray("adverts")));
                        notify(EVENT_MOVIE_BILL_SUCCESS, new Object[] { advert });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 74) {
            if (responseCode == 200) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject object = json.optJSONObject("movieinfo");
                    // A reply with no usable "movieinfo" object makes parseFilm return null and
                    // sends the error event.
                    FilmInfo movie = RequestParserJson.parseFilm(object);
                    if (movie != null) {
                        String id = (String) response.getmRequest().getParameter("movieId");
                        notify(EVENT_MOVIE_SINGLE_INFO_SUCCESS, new Object[] { movie, id });
                    } else {
                        notify(EVENT_MOVIE_SINGLE_INFO_ERROR);
                    }
                } catch (Exception e) {
                    notify(EVENT_MOVIE_SINGLE_INFO_ERROR);
                }
            } else {
                notify(EVENT_MOVIE_SINGLE_INFO_ERROR);
            }
        } else if (type == 97) {

            // Read before any status checks so even the error events carry the movie id.
            String p_id = response.getmRequest().getParameter("movieId").toString();
            if (responseCode == 200 && null != content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        JSONArray json_picList = json.optJSONArray("tablist");
                        ArrayList<FilmInfo.StagePhoto> pp = RequestParserJson.parseStagePhotoList(json_picList);
                        if (pp != null && pp.size() > 0) {
                            // Same movie as the current list means another page, so it is
                            // appended; a reply for a different movie replaces photolist, and
                            // empty pages leave it untouched.
                            if (mMovieId.equals(p_id)) {
                                photolist.addAll(pp);
                            } else {
                                photolist.clear();
                                photolist.addAll(pp);
                            }
                        }
                        // The payload carries only this page, not the accumulated photolist.
                        notify(EVENT_STAGE_PHOTO_SUCCESS, new Object[] { pp, p_id });
                    } else {
                        notify(EVENT_STAGE_PHOTO_ERROR, new Object[] { p_id });
                    }
                } catch (Exception e) {
                    notify(EVENT_STAGE_PHOTO_ERROR, new Object[] { p_id });
                }
            } else {
                notify(EVENT_STAGE_PHOTO_ERROR, new Object[] { p_id });
            }
        } else if (type == 102) {
            if (responseCode == 200 && null != content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        JSONArray json_picList = json.optJSONArray("shortvedio");
                        ArrayList<ShortVideo> pp = RequestParserJson.parseShortVideoList(json_picList);
                        notify(EVENT_SHORT_VIDEO_SUCCESS, new Object[] { pp });
                    } else {
                        notify(EVENT_SHORT_VIDEO_ERROR);
                    }
                } catch (Exception e) {
                    notify(EVENT_SHORT_VIDEO_ERROR);
                }
            } else {
                notify(EVENT_SHORT_VIDEO_ERROR);
            }
        } else if (type == 104) {
            if (responseCode == 200 && null != content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("return_code");
                    if (state == 10000) {
                        JSONArray json_picList = json.optJSONArray("movieScore");
                        // Receives iScoreMovie along with the parsed array; the returned map is
                        // sent as the event payload.
                        HashMap<String, String> pp = RequestParserJson.parseMovieScoreByUser(json_picList, iScoreMovie);
                        notify(EVENT_GET_SCORE_SUCCESS, new Object[] { pp });
                    } else {
                        notify(EVENT_GET_SCORE_ERROR);
                    }
                } catch (Exception e) {
                    notify(EVENT_GET_SCORE_ERROR);
                }
            } else {
                notify(EVENT_GET_SCORE_ERROR);
            }
        }
    }

    /**
     * Inserts grouped sections at the front, then the remaining films; filterMovie removes grouped
     * films from the parsed list, so each film appears once.
     */
    public void initMovieList(HashMap<String, Object> map, ArrayList<String> movieState) {
        
        String movieVersion = AndroidUtil.null2empty((String) map.get("movieVersion"));
        // Stored version is sent by the next getMovieList call; a missing version becomes "".
        LocalConfig.putString("HOT_MOVIE_VERSION", movieVersion);
        
        ArrayList<FilmInfo> playing = (ArrayList<FilmInfo>) map.get("playing");
        if (playing != null && playing.size() > 0) {
            ArrayList<FilmInfo> array = new ArrayList<FilmInfo>();
            // Example with states [S] and films [A(S), B, C(S)]: the result is [S placeholder, A,
            // C, B].
            for (int i = 0; i < movieState.size(); i++) {
                String title = movieState.get(i);
                ArrayList<FilmInfo> liststates = this.filterMovie(title, playing);
                if (liststates != null && liststates.size() > 0) {
                    // Placeholder entry holding only the state title and id "-999", placed before
                    // the films of that state.
                    FilmInfo info = new FilmInfo();
                    info.setmTitle(title);
                    info.setmId("-999");
                    array.add(info);
                    array.addAll(liststates);
                }
            }
            array.addAll(playing);
            this.playing = array;
        } else {
            // An empty list is still saved and indexed, which overwrites the previous cached list.
            this.playing = new ArrayList<FilmInfo>();
        }
        // Saved under the key getMovieListFromCache reads back.
        DataControler.getInstance().saveObject(this.playing, "temp");
        saveMovieList(this.playing, PLAYING);
    }

    public void initTobePlayMovieList(HashMap<String, Object> map, ArrayList<String> movieState) {
        
        String movieVersion = AndroidUtil.null2empty((String) map.get("movieVersion"));
        LocalConfig.putString("TOBE_MOVIE_VERSION", movieVersion);
        
        // Unlike initMovieList there is no null or empty check on the parsed list before it is
        // filtered.
        tobeplay = (ArrayList<FilmInfo>) map.get("playing");
        ArrayList<FilmInfo> array = new ArrayList<FilmInfo>();
        for (int i = 0; i < movieState.size(); i++) {
            String title = movieState.get(i);
            ArrayList<FilmInfo> liststates = this.filterMovie(title, tobeplay);
            if (liststates != null && liststates.size() > 0) {
                FilmInfo info = new FilmInfo();
                info.setmTitle(title);
                info.setmId("-999");
                array.add(info);
                array.addAll(liststates);
            }
        }
        array.addAll(tobeplay);
        tobeplay = array;
        // Saved under the key getToBeMovieListFromCache reads back.
        DataControler.getInstance().saveObject(tobeplay, "temp2");
        saveMovieList(tobeplay, TOBEPLAY);
    }

    /**
     * Moves matching films out of the given list, changing the caller's list in place, and returns
     * them in their original order.
     */
    public ArrayList<FilmInfo> filterMovie(String state, ArrayList<FilmInfo> movie) {
        ArrayList<FilmInfo> liststates = new ArrayList<FilmInfo>();
        for (int j = 0; j < movie.size(); j++) {
            if (state.equals(movie.get(j).getmMovieState())) {
                liststates.add(movie.remove(j));
                // After remove(j) the next element shifts into index j, so j is stepped back to
                // check it: in [A(S), B(S), C] both A and B are taken.
                j--;
            }
        }
        return liststates;
    }

    public void getBill() {
        Request request = new Request(this);
        String ssic = getApplication().getValue("ssic");
        String requestNo = this.getUser().getmId();
        String body = RequestWrapperJson.getAdvertList(ssic, requestNo);
        request.setBody(body);
        request.setType(68);

        String url = getApplication().getValue("advertisement");
        request.setUrl(url);
        sendRequest(request);
    }

    /**
     * Type codes: 2 search, 1 playing, 0 to-be-played, 3 liked, 5 hot; any other code returns
     * null.
     */
    public ArrayList<FilmInfo> getMovieForAllType(int type) {
        ArrayList<FilmInfo> list = null;
        try {
            if (type == 2) {
                list = search;
            } else if (type == 1) {
                list = playing;
            } else if (type == 0) {
                list = tobeplay;
            } else if (type == 3) {
                list = likeMovie;
            } else if (type == 5) {
                list = hotplay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same type codes as getMovieForAllType; a null list or an out-of-range index throws,
     * is printed, and makes the method return null.
     */
    public FilmInfo getMovieByType(int type, int index) {
        try {
            if (type == 2) {
                return search.get(index);
            } else if (type == 1) {
                return playing.get(index);
            } else if (type == 0) {
                return tobeplay.get(index);
            } else if (type == 3) {
                return likeMovie.get(index);
            } else if (type == 5) {
                return hotplay.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void changeCity(String cityName) {
        notify(EVENT_CHANGE_CITY, new Object[] { cityName });
    }

    public void delCache(String[] types) {
        dataControler.delCache(types);
    }

    /**
     * Keys each film as id + "_" + type; an entry already under the same key is replaced, and
     * placeholder rows are indexed too under "-999_" + type.
     */
    public void saveMovieList(ArrayList<FilmInfo> list, String type) {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            FilmInfo info = list.get(i);
            mAllMovie.put(info.getmId() + "_" + type, info);
        }
    }

    /** 获取剧照列表 */
    public void getStatePhotoList(String movieId, int Index, int offset) {
        Request request = new Request(this);
        // Clears when the movie changed, or when the same movie is reloaded from Index 0 or below;
        // a later page of the same movie keeps the existing photos.
        if (Index <= 0 && mMovieId.equals(movieId) || !mMovieId.equals(movieId)) {
            // 重新加载或换了电影,必须清空之前的
            photolist.clear();
        }
        // Set before the request so the reply handler compares against the movie requested last.
        mMovieId = movieId;
        String body = RequestWrapperJson.getStagePhoto(movieId, Index, offset);
        request.addParameter("movieId", movieId);

        request.setBody(body);

        request.setType(97);
        request.setUrl(getApplication().getValue("getMoviePhoto"));
        request.addParameter(129, true);
        sendRequest(request);
    }

    /** 获取短视频列表 */
    public void getShortVideoList(String movieId) {
        Request request = new Request(this);
        String body = RequestWrapperJson.getShortVideo(movieId);
        request.addParameter("movieId", movieId);

        request.setBody(body);
        request.setType(102);
        request.setUrl(getApplication().getValue("getMovieVedioById"));
        request.addParameter(129, true);
        sendRequest(request);
    }

    /**
     * With a cached score, sends the whole iScoreMovie map as payload without a request; otherwise
     * asks the server for that single id.
     */
    public void getScoreByMovie(String id) {
        if (getScore(id) != null) {
            notify(EVENT_GET_SCORE_SUCCESS, new Object[] { iScoreMovie });
        } else {
            getScoreByMovie(new String[] { id });
        }
    }

    /** 获取评分列表 */
    public void getScoreByMovie(String[] id) {
        Request request = new Request(this);
        String body = RequestWrapperJson.getMovieScoreByUserId(getUser().getmId(), id);
        request.setBody(body);
        request.setType(104);

        request.setUrl(getApplication().getValue("getMovieScoreByUser"));
        sendRequest(request);
    }

    /** 获取电影信息 */
    public int getSingleMovieInfo(String p_id) {

        Request request = new Request(this);
        String body = RequestWrapperJson.getMovieById(getApplication().getValue("ssic"),
                HomeActivity.getCurrentCity(), p_id);
        request.addParameter("movieId", p_id);
        request.setBody(body);
        request.setType(74);
        request.setUrl(getApplication().getValue("onefilminfo"));
        // Returns whatever sendRequest returns for this request.
        return sendRequest(request);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void destroy() {

    }

    /**
     * Packs the list into rows of three, padding the last row with nulls: 7 videos give [0,1,2],
     * [3,4,5], [6,null,null].
     */
    public ArrayList<ShortVideo[]> orderShortVideo(ArrayList<ShortVideo> shortVideoList) {
        ArrayList<ShortVideo[]> array = new ArrayList<ShortVideo[]>();
        if (shortVideoList != null) {
            int size = shortVideoList.size();
            for (int i = 0; i < size; i++) {
                ShortVideo[] shortVideos = new ShortVideo[3];
                shortVideos[0] = shortVideoList.get(i);
                // The index is advanced inside the loop body as well, so together with the loop's
                // own increment each pass consumes exactly one row.
                if (++i < size) {
                    shortVideos[1] = shortVideoList.get(i);
                }
                if (++i < size) {
                    shortVideos[2] = shortVideoList.get(i);
                }
                array.add(shortVideos);
            }
        }
        return array;
    }

    /**
     * Same packing as orderShortVideo but four per row: 5 photos give [0,1,2,3] and
     * [4,null,null,null].
     */
    public ArrayList<FilmInfo.StagePhoto[]> orderStaqgePhoto(ArrayList<FilmInfo.StagePhoto> pp) {
        ArrayList<FilmInfo.StagePhoto[]> array = new ArrayList<FilmInfo.StagePhoto[]>();
        if (pp != null) {
            int size = pp.size();
            for (int i = 0; i < size; i++) {
                FilmInfo.StagePhoto[] stagePhoto = new FilmInfo.StagePhoto[4];
                stagePhoto[0] = pp.get(i);
                if (++i < size) {
                    stagePhoto[1] = pp.get(i);
                }
                if (++i < size) {
                    stagePhoto[2] = pp.get(i);
                }
                if (++i < size) {
                    stagePhoto[3] = pp.get(i);
                }
                array.add(stagePhoto);
            }
        }
        return array;
    }
}
