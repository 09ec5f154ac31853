/*
 * Fetches a movie's actor list page by page and keeps the pages received so far in actorlist.
 * getActorList builds a JSON body, tags the request with type 126 and the movie id, and sends it;
 * onRequestFinshed later matches that type, parses the reply and notifies listeners with one of
 * the EVENT_ codes. mMovieId is state shared by the two and decides whether new results are
 * appended or replace the list.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActorLogic extends BaseLogic {
	public static final int EVENT_GET_ACTOR_LIST_SUCCESS = 0;
	public static final int EVENT_GET_ACTOR_LIST_ERROR = 1;
	public static final int EVENT_GET_ACTOR_LIST_NO_VALUE = 2;
	public static final int EVENT_GET_ACTOR_LIST_NO_NET = 3;

	
	private ArrayList<ActorInfo> actorlist = new ArrayList<ActorInfo>() ;
	
	private String mMovieId = "";

	@Override
	protected void destroy() {
	}

	@Override
	protected void init() {
	}
	
	public void getActorList(String movieId,int offset,int limit){
		// Clears when the same movie restarts (offset 0 or less) or the movie changes: movie A at
		// offset 20 keeps A's earlier pages, while A at offset 0 or movie B at any offset starts
		// empty.
		if((offset<=0&&mMovieId.equals(movieId))||!mMovieId.equals(movieId)){
			actorlist.clear();
		}
		mMovieId = movieId;
		String value = RequestWrapperJson.getActorList(movieId, offset, limit);
		Request req = new Request(this);
		req.setBody(value);
		req.addParameter("movieId", movieId);
		// onRequestFinshed checks type 126 to route the reply to this branch.
		req.setType(126);
		req.setUrl(getApplication().getValue("actorListByMovie"));
		req.addParameter(129, true);
		int ret = sendRequest(req);//返回状态 -1表示无网络
		if (ret == -1) {
			notify(EVENT_GET_ACTOR_LIST_NO_NET);
		}
	}
	
	@Override
	public void onRequestFinshed(Response resp) {
		int code = resp.getmResponseCode();
		int type = resp.getmRequest().getType();
		String content = resp.getmContent();
		if (content == null) {
			// Falls back to reading the response stream when no content string was set.
			content = AndroidUtil.streamToString(resp);
		}
		if (type == 126) {
			String movieId = resp.getmRequest().getParameter("movieId").toString();
			if (code == 200) {
				if (content != null && !content.equals("")) {
					try {
						JSONObject responseJson = new JSONObject(content);
						// optInt gives 0 when return_code is missing or not numeric, which becomes
						// "0" and fails the "10000" check.
						String return_code = responseJson.optInt(
								"return_code") + "";

						if (!"10000".equals(return_code)) {
							notify(EVENT_GET_ACTOR_LIST_ERROR);
							return;
						}
								
						// getJSONArray throws JSONException when "actors" is missing, which is
						// reported as an error.
						JSONArray jsonValue = responseJson.getJSONArray("actors");
						
						ArrayList<ActorInfo> list = RequestParserJson.parseActorList(jsonValue);
						
						
						if(list!=null&&list.size()>0){
							// A reply for a movie other than the current mMovieId replaces the
							// list instead of appending to it.
							if(mMovieId.equals(movieId)){
								actorlist.addAll(list);
							}else{
								actorlist.clear();
								actorlist.addAll(list);
							}
						}
						
						// Success is reported even when the page is null or empty; listeners get
						// only this page and its movie id, not the accumulated actorlist.
						notify(EVENT_GET_ACTOR_LIST_SUCCESS, new Object[]{list,movieId});
					} catch (JSONException e) {
						e.printStackTrace();
						notify(EVENT_GET_ACTOR_LIST_ERROR);
					}

				} else {
					notify(EVENT_GET_ACTOR_LIST_ERROR);
				}
			} else {
				notify(EVENT_GET_ACTOR_LIST_ERROR);
			}
		}

	}
}
