/*
 * Builds and sends the group-purchase and film-search requests, then handles their responses in
 * onRequestFinshed and reports results to listeners through notify with the EVENT_ codes. Each
 * request method tags its Request with a numeric type, and onRequestFinshed branches on that type
 * and on HTTP code 200 to pick a parser and an event. Parsed results are cached in fields such as
 * mRealList, mGroupPurchaseList and mGroupDetailList for later getters and filters. Search paging
 * is kept in page and count, and the hot search tabs use loadState so that only one tab request is
 * in flight at a time.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParser;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;
import cn.com.lorvenix.javacore.v11.models.SearchTabsInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseLogic extends BaseLogic {

	/**
	 * Event codes passed to notify; most request kinds have a success and an error code, and
	 * listeners tell them apart by these numbers.
	 */
	public static final int EVENT_GROUP_LIST_ERROR = 0;
	public static final int EVENT_GROUP_LIST_SUCCESS = 1;
	public static final int EVENT_GROUP_SEARCH_LIST_SUCCESS = 2;
	public static final int EVENT_GROUP_SEARCH_LIST_ERROR = 3;
	public static final int EVENT_GROUP_NEARBY_SUCCESS = 4;
	public static final int EVENT_GROUP_NEARBY_ERROR = 5;
	public static final int EVENT_GROUP_DETAIL_SUCCESS = 6;
	public static final int EVENT_GROUP_DETAIL_ERROR = 7;
	public static final int EVENT_GROUP_CINEMA_SUCCESS = 8;
	public static final int EVENT_GROUP_CINEMA_ERROR = 9;
	public static final int EVENT_GROUP_CREATE_SUCCESS = 10;
	public static final int EVENT_GROUP_CREATE_ERROR = 11;
	public static final int EVENT_SUBMIT_MOVIE_SUCCESS = 12;
	public static final int EVENT_SUBMIT_MOVIE_ERROR = 13;
	public static final int EVENT_SEARCH_TAG = 14;
	public static final int EVENT_SEARCH_CURRENT_TAG = 15;
	public static final int EVENT_SEARCH_SUGGE_TAG = 16;
	public static final int EVENT_SEARCH_TAG_SUCCESS = 17;
	public static final int EVENT_SEARCH_TAG_ERROR = 18;
	public static final int EVENT_SEARCH_LIST_OLD_SUCCESS = 19;
	public static final int EVENT_SEARCH_LIST_OLD_ERROR = 20;
	public static final int EVENT_SEARCH_SUGGE_TAG_FOUCS = 21;
	
	/**
	 * Film list with duplicate ids removed, set by groupListSuccess; it stays null until the first
	 * successful list response, so getGroupPurchaseList sends nothing before then.
	 */
	private ArrayList<FilmInfo> mGroupPurchaseList;
	
	private ArrayList<GroupPurchaseInfo> mGroupDetailList;
	
	/**
	 * Raw parsed list including duplicate ids, kept so that area filtering sees every entry.
	 */
	private ArrayList<FilmInfo> mRealList;
	
	/**
	 * Request parameter key; the value "d" marks a request for the next, older page that is
	 * appended to the current results.
	 */
	public static final String DIRECTION = "direction";
	public static final String DIRECTION_DECREMENT = "d";
	
	/**
	 * Tab loading state: 0 lets a request be sent, 1 means a request is in flight, 2 means tabs
	 * are loaded.
	 */
	private int loadState = 0;
	/**
	 * Page index; the request offset is page*count, so page 0 asks for items from offset 0.
	 */
	private int page = 1;
	private int count = 10;
	
	private ArrayList<SearchTabsInfo> tabs;

	/**
	 * hotTitle and areas are created here because groupListSuccess adds to areas without a null
	 * check; the film lists stay null until a response arrives.
	 */
	public GroupPurchaseLogic() {
		hotTitle = new ArrayList<FilmInfo>();
		areas = new ArrayList<String>();
		mGroupDetailList = new ArrayList<GroupPurchaseInfo>(10);
	}

	@Override
	protected void destroy() {
	}

	@Override
	protected void init() {
	}

	/**
	 * 通过区域筛选影片
	 * */
	public ArrayList<FilmInfo> filterFilmByArea(String area) {
		// Before the first list response this returns null, not an empty list.
		if (mRealList == null) {
			return null;
		} else {
			// "全部" returns the list without duplicate ids; any other area filters the raw list, so
			// a film listed twice under one area appears twice.
			if ("全部".equals(area)) {
				return mGroupPurchaseList;
			} else {
				ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
				int len = mRealList.size();
				for (int i = 0; i < len; i++) {
					FilmInfo film = mRealList.get(i);
					if (area.equals(film.getmArea())) {
						list.add(film);
					}
				}
				return list;
			}
		}
	}

	/**
	 * Type 45 routes the response to the parseGroupCinema branch.
	 */
	public void getGroupCinema(String movieId) {
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapper.getGroupCinema(ssic, movieId);
		Request r = new Request(this);
		r.setBody(body);
		r.setType(45);
		r.setUrl(getApplication().getValue("searchteambuycinema"));
		sendRequest(r);
	}

	public ArrayList<GroupPurchaseInfo> getGroupDetailList() {
		return mGroupDetailList;
	}

	public void getGroupPurchaseInfo(FilmInfo film) {
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapper.groupDetail(ssic, film.getmId());
		Request r = new Request(this);
		r.setBody(body);
		r.setType(37);
		// The whole FilmInfo is stored under "movieId" so the type 37 branch can send it back with
		// the parsed details.
		r.addParameter("movieId", film);
		r.setUrl(getApplication().getValue("getteambuyinfo"));
		sendRequest(r);
	}

	public void getGroupPurchaseList() {
		if (mGroupPurchaseList != null) {
			// Replays the cached list; unlike groupListSuccess, it passes the same list twice and
			// no areas.
			notify(EVENT_GROUP_LIST_SUCCESS, new Object[] {
					mGroupPurchaseList, mGroupPurchaseList });
		}
	}

	private ArrayList<FilmInfo> hotTitle;

	private ArrayList<String> areas;

	/**
	 * 团购列表成功回调 设置向hotTitle区域添加元素的逻辑
	 * */
	public void groupListSuccess(ArrayList<FilmInfo> list) {
        // A null result from the parser is reported as a list error.
        if(list == null){
        	notify(EVENT_GROUP_LIST_ERROR);
        	return;
        }
		// Both maps serve only as seen-sets, one for film ids and one for areas.
		HashMap<String, Boolean> ids = new HashMap<String, Boolean>();
		HashMap<String, Boolean> strs = new HashMap<String, Boolean>();
		ArrayList<FilmInfo> filmlist = new ArrayList<FilmInfo>();
		ArrayList<FilmInfo> hotlist = new ArrayList<FilmInfo>();
		for (int i = 0; i < list.size(); i++) {
			FilmInfo film = list.get(i);
			if (film.getmStataType().equals("Y")) {
				hotlist.add(film);
			}
			// Areas are added in the order they first appear in the response.
			if (strs.get(film.getmArea()) == null) {
				strs.put(film.getmArea(), true);
				areas.add(film.getmArea());
			}
			// Example: ids A, B, A give filmlist A, B, while mRealList keeps all three entries.
			if (ids.get(film.getmId()) == null) {
				ids.put(film.getmId(), true);
				filmlist.add(film);
			}
		}
		mRealList = list;
		mGroupPurchaseList = filmlist;
		hotTitle = hotlist;
		notify(EVENT_GROUP_LIST_SUCCESS, new Object[] { mGroupPurchaseList,
				hotTitle, areas });
	}

	/**
	 * Longitude and latitude are read from the session as strings; a response arrives as type 34.
	 */
	public void nearByGroupMovie() {
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapper.nearByGroupMovie(ssic,
				(String) getApplication().mSession.get("lon"),
				(String) getApplication().mSession.get("lat"));
		Request r = new Request(this);
		r.setBody(body);
		r.setType(34);
		r.setUrl(getApplication().getValue("nearbyteambuyinfo"));
		sendRequest(r);
	}
	

	public void notifySearchErr(String direction){
		// "d" reports a failed older-page load; any other direction reports a failed new search.
		if (DIRECTION_DECREMENT.equals(direction)) {
			notify(EVENT_SEARCH_LIST_OLD_ERROR);
		} else {
			notify(EVENT_GROUP_SEARCH_LIST_ERROR);
		}
	}

	@Override
	public void onRequestFinshed(Response response) {
		int return_code = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String content = response.getmContent();
		// Content that was not read yet is taken from the response stream before parsing.
		if (content == null) {
			content = AndroidUtil.streamToString(response);
		}
		if (type == 38) {
			if (return_code == 200) {
				ArrayList<FilmInfo> data = RequestParser
						.parseGroupSearchList(content);
				groupListSuccess(data);
			} else {
				notify(EVENT_GROUP_LIST_ERROR);
			}
		} else if (type == 33) {
			// Direction is read back from the parameter set in searchGroupMovie, so errors and
			// results reach the matching event.
			String direction = (String)response.getmRequest().getParameter(DIRECTION);
			if (return_code == 200) {
				if(content != null){
					try {
						JSONObject json = new JSONObject(content);
						// getInt throws JSONException when return_code is absent, which is caught
						// below and reported as a search error.
						int status = json.getInt("return_code");
						String find  = json.optString("find");
						JSONArray jsonArrays = json.optJSONArray("movielist");
						HashMap<String, Object> map =RequestParserJson.parseFilmList(jsonArrays, 2);
						ArrayList<FilmInfo> list = (ArrayList<FilmInfo>) map.get("playing");
						if(status == 10000){
							if(list != null && list.size() > 0){
								// optString yields "" for a missing find, so only an explicit "N"
								// gives flag "N"; any other value gives "Y".
								if("N".equals(AndroidUtil.null2empty(find))){
									searchListSuccess(list, "N", direction);
								}else{
									searchListSuccess(list, "Y", direction);
								}
							}else{
								// A missing or empty playing list still counts as success, with an
								// empty list and flag "N".
								searchListSuccess(new ArrayList<FilmInfo>(), "N", direction);
							}
						}else{
							notifySearchErr(direction);
						}
					} catch (JSONException e) {
						notifySearchErr(direction);
					}	
				}else
					notifySearchErr(direction);

			} else {
				notifySearchErr(direction);
			}
		} else if (type == 34) {
			if (return_code == 200) {
				ArrayList<GroupPurchaseInfo> data = RequestParser
						.parseGroupDetail(content);
				// Nearby and detail responses both overwrite mGroupDetailList, so
				// getGroupDetailList returns whichever arrived last.
				mGroupDetailList = data;
				notify(EVENT_GROUP_NEARBY_SUCCESS, new Object[] { data });
			} else {
				notify(EVENT_GROUP_NEARBY_ERROR);
			}
		} else if (type == 37) {
			if (return_code == 200) {
				ArrayList<GroupPurchaseInfo> data = RequestParser
						.parseGroupDetail(content);
				mGroupDetailList = data;
				FilmInfo film = (FilmInfo) response.getmRequest().getParameter(
						"movieId");
				notify(EVENT_GROUP_DETAIL_SUCCESS, new Object[] { film, data });
			} else {
				notify(EVENT_GROUP_DETAIL_ERROR);
			}
		} else if (type == 45) {
			if (return_code == 200) {
				Object data = RequestParser.parseGroupCinema(content);

				notify(EVENT_GROUP_CINEMA_SUCCESS, new Object[] { data });
			} else {
				notify(EVENT_GROUP_CINEMA_ERROR);
			}
		} else if (type == 46) {
			if (return_code == 200) {

				notify(EVENT_SUBMIT_MOVIE_SUCCESS);
			} else {
				notify(EVENT_SUBMIT_MOVIE_ERROR);
			}
		} else if (type == 48) {
			if (return_code == 200) {
				String ret = RequestParser.parseGroupId(content);
				notify(EVENT_GROUP_CREATE_SUCCESS, new Object[] { ret });
			} else {
				notify(EVENT_SUBMIT_MOVIE_ERROR);
			}
		}else if(type == 67){
			if (return_code == 200) {
				try {
					JSONObject json = new JSONObject(content);
					int status = json.optInt("return_code");
					if(status  == 10000){
						JSONObject jsonData = json.optJSONObject("data");
						// If data is absent the resulting exception is caught, and control falls
						// through to reset loadState without any event.
						tabs = RequestParserJson.parserHotSearchTab(jsonData.optJSONArray("searchWords"));
						notify(EVENT_SEARCH_TAG_SUCCESS, new Object[]{tabs});
						if(tabs != null){
							// The stored copy under "searchtab" is replaced only when parsing
							// produced a list.
							DataControler.getInstance().deleteObject("searchtab");
							DataControler.getInstance().saveObject(tabs, "searchtab");
						}
						loadState =2;
						// Returning here skips the reset below, so loadState stays 2 and later
						// calls replay the cached tabs.
						return;
					}		
				} catch (Exception e) {
					// 解析失败时重置加载状态，允许重新请求
				}				
			} else {
				notify(EVENT_SEARCH_TAG_ERROR);
			}
			// Reached on a non-10000 status, a caught exception or an HTTP error, so
			// requestSearchTabs may send again.
			loadState = 0;
		}
	}

	public void requestGroupPurchaseList() {
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapper.getGroupList(ssic,
				(String) getApplication().mSession.get("lon"),
				(String) getApplication().mSession.get("lat"));
		Request r = new Request(this);
		r.setBody(body);
		r.setType(38);
		r.setUrl(getApplication().getValue("teamfilmlist"));
		sendRequest(r);
	}

	public void submitMovie(String name, String starring, String year,
			String type) {
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapper.submitMovie(ssic, name, starring, type,
				year);
		Request r = new Request(this);
		r.setBody(body);
		r.setType(46);
		r.setUrl(getApplication().getValue("summituserwantfilm"));
		sendRequest(r);
	}

	public void submitGroup(boolean needCredit, FilmInfo mFilm,
			GroupPurchaseInfo data) {
		String ssic = getApplication().getValue("ssic");
		String userId = getApplication().getValue("userid");
		String body = RequestWrapper.submitGroup(ssic, userId, needCredit,
				mFilm, data);
		Request r = new Request(this);
		r.setBody(body);
		r.setType(48);
		r.setUrl(getApplication().getValue("summitteambuyinfo"));
		sendRequest(r);
	}

	public void searchGroupMovie(SearchTabsInfo searchInfo) {
		// Starting at -1 makes the increment in the overload give page 0, offset 0.
		page = -1;
		searchGroupMovie(searchInfo, "");
	}

	public void searchGroupMovie(SearchTabsInfo searchInfo, String direction) {
		// Example with count 10: a new search uses page 0, offset 0; the next older-page call uses
		// page 1, offset 10.
		page++;// 翻页由逻辑层控制
		Request r = new Request(this);
		String body;
		// An empty tab id means a free-text search by tab name; otherwise the search goes by tab
		// id to a different URL.
		if ("".equals(searchInfo.getTabId())) {
			String ssic = getApplication().getValue("ssic");
			body = RequestWrapperJson.searchName(ssic, HomeActivity.getCurrentCity(),
					searchInfo.getTabName(), page*count, count);
			r.setUrl(getApplication().getValue("search"));
		} else {
			String ssic = getApplication().getValue("ssic");
			body = RequestWrapperJson.searthTab(ssic, HomeActivity.getCurrentCity(), searchInfo.getTabId(), page*count, count);
			r.setUrl(getApplication().getValue("search-tab"));
		}	
		r.setBody(body);
		r.setType(33);
		r.addParameter(DIRECTION, direction);
		sendRequest(r);
	}

	public void searchListSuccess(ArrayList<FilmInfo> list, String flag, String direction) {
		if (DIRECTION_DECREMENT.equals(direction)){
			// The older page is appended in place to the list held by the movie list logic, and
			// that grown list is sent.
			ArrayList<FilmInfo> oldList = LogicMgr.getMovieListLogic().getSearch();
			oldList.addAll(list);
			notify(EVENT_SEARCH_LIST_OLD_SUCCESS, new Object[]{oldList,flag});
		}else{
			// A new search replaces the stored list, so later appends build on it.
			LogicMgr.getMovieListLogic().setSearch(list);
			notify(EVENT_GROUP_SEARCH_LIST_SUCCESS, new Object[]{list,flag});
		}
	}
	public void requestSearchTabs(){
		// In state 1 the call does nothing, which keeps a second request from being sent while one
		// is pending.
		if(loadState==0){
			if(tabs==null){				
				loadState = 1;
				String ssic = getApplication().getValue("ssic");
				String body = RequestWrapperJson.getSearchKeyWord(ssic);
				Request r = new Request(this);
				r.setBody(body);
				r.setType(67);
				r.setUrl(getApplication().getValue("searchhotfilmtab"));
				sendRequest(r);
			}else{
				notify(EVENT_SEARCH_TAG_SUCCESS,new Object[]{tabs});
			}
		}else if(loadState==2){
			notify(EVENT_SEARCH_TAG_SUCCESS,new Object[]{tabs});
		}
	}
	public void setTabSuggestion(){
		// Only relays an event; listeners decide what suggestion handling to do.
		notify(EVENT_SEARCH_SUGGE_TAG);
	}
	public void setSearchSugges(boolean flag){
		// Passes the flag through to listeners unchanged.
		notify(EVENT_SEARCH_SUGGE_TAG_FOUCS, new Object[]{flag});
	}
}
