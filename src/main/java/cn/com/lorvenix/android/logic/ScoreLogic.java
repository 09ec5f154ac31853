/*
 * Fetches a user's score data from the server and reports each outcome to listeners as an integer
 * event. Four public methods build a JSON body with RequestWrapperJson, tag the Request with a
 * type code from 134 to 137, and hand it to sendRequest. A send that returns -1 raises the
 * matching NO_NET event at once. Otherwise the reply comes back through onRequestFinshed, which
 * routes on that type code. It needs HTTP 200 and a return_code of 10000, parses the payload and
 * notifies a SUCCESS event with the data; anything else ends in the matching ERROR event.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.ScoreRecordInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScoreLogic extends BaseLogic{
	/**获取积分列表成功*/
	public static final int EVENT_GET_SCORE_LIST_SUCCESS=0;
	/**获取积分列表失败*/
	public static final int EVENT_GET_SCORE_LIST_ERROR=1;
	/**获取积分，积分列表内容空*/
	public static final int EVENT_GET_SCORE_LIST_NO_VALUE=2;
	/**获取积分，无网络*/
	public static final int EVENT_GET_SCORE_LIST_NO_NET=3;
	/**获取积分总数成功*/
	public static final int EVENT_GET_TOTAL_SCORE_SUCCESS=4;
	/**获取积分总数失败*/
	public static final int EVENT_GET_TOTAL_SCORE_ERROR=5;
	/**获取积分总数，无网络*/
	public static final int EVENT_GET_TOTAL_SCORE_NO_NET=6;
	/**获取积分总数，返回值空*/
	public static final int EVENT_GET_TOTAL_SCORE_NO_VALUE=7;
	/**获取签到积分详情成功*/
	public static final int EVENT_GET_CHECK_IN_SCORE_DATE_SUCCESS=8;
	/**获取签到积分详情失败*/
	public static final int EVENT_GET_CHECK_IN_SCORE_DATE_ERROR=9;
	/**获取签到积分详情,返回value空值*/
	public static final int EVENT_GET_CHECK_IN_SCORE_DATE_NO_VALUE=10;
	/**获取签到积分详情,无网络*/
	public static final int EVENT_GET_CHECK_IN_SCORE_DATE_NO_NET=11;
	/**提交签到成功*/
	public static final int EVENT_SUBMIT_CHECK_IN_SUCCESS=12;
	/**提交签到失败*/
	public static final int EVENT_SUBMIT_CHECK_IN_ERROR=13;
	/**提交签到，返回value空值*/
	public static final int EVENT_SUBMIT_CHECK_IN_NO_VALUE=14;
	/**提交签到，无网络*/
	public static final int EVENT_SUBMIT_CHECK_IN_NO_NET=15;
	@Override
	protected void init() {
		
	}

	@Override
	protected void destroy() {
		
	}
	/**
	 * 系统提交签到
	 * @param userId
	 */
	public void submitCheckIn(String userId){
		Request request = new Request(this);
		String body = RequestWrapperJson.submitCheckIn(userId);
		request.setBody(body);
		// Type 137 is the key onRequestFinshed uses to route this reply. The body carries only
		// userId, and the URL is read from the "getTotalScore" setting.
		request.setType(137);
		String url =getApplication().getValue("getTotalScore");
		request.setUrl(url);
		// A result of -1 from sendRequest is taken as no network, so the NO_NET event fires here
		// and no reply is expected. Any other result means the outcome arrives later in
		// onRequestFinshed.
		int code=sendRequest(request);
		if(code==-1){
			notify(EVENT_SUBMIT_CHECK_IN_NO_NET);
		}
	}
//	签到的积分详情
	/**
	 * 系统获取签到的积分详情
	 * @param userId		
	 */
	public void getCheckInScoreDate(String userId){
		Request request = new Request(this);
		String body = RequestWrapperJson.getCheckInScoreDate(userId);
		request.setBody(body);
		// Type 136 shares its URL key with submitCheckIn and getTotalScore, so only this type code
		// tells the three replies apart.
		request.setType(136);
		String url =getApplication().getValue("getTotalScore");
		request.setUrl(url);
		int code=sendRequest(request);
		if(code==-1){
			notify(EVENT_GET_CHECK_IN_SCORE_DATE_NO_NET);
		}
	}
	/**
	 * 系统获取每月积分详情
	 * @param userId			用户id
	 * @param mobileNo		手机号
	 * @param bankCardNo		银行卡号
	 * @param startId		起始id
	 * @param limit			每页流水条数
	 */
	public void getScoreList(String userId,String mobileNo,String bankCardNo,String startId,String limit){
		Request request = new Request(this);
		String body = RequestWrapperJson.getScoreList(userId, mobileNo, bankCardNo, startId, limit);
		request.setBody(body);
		// Type 134 is the only score request sent to the "scoreBill" URL. startId and limit go
		// into the body as strings and select one page of records.
		request.setType(134);
		String url =getApplication().getValue("scoreBill");
		request.setUrl(url);
		int code=sendRequest(request);
		if(code==-1){
			notify(EVENT_GET_SCORE_LIST_NO_NET);
		}
	}
	/**
	 * 系统获取用户总积分值
	 * @param userId			用户id
	 * @param mobileNo		手机号
	 */
	public void getTotalScore(String userId,String mobileNo){
		Request request = new Request(this);
		String body = RequestWrapperJson.getTotalScore(userId, mobileNo);
		request.setBody(body);
		// Type 135 routes the reply to the total-score branch of onRequestFinshed.
		request.setType(135);
		String url =getApplication().getValue("getTotalScore");
		request.setUrl(url);
		int code=sendRequest(request);
		if(code==-1){
			notify(EVENT_GET_TOTAL_SCORE_NO_NET);
		}
	}
	@Override
	public void onRequestFinshed(Response response) {
		
		int code=response.getmResponseCode();
		int type=response.getmRequest().getType();
		JSONObject jsonObject ;
		String result=response.getmContent();
		// When the response holds no buffered content, the body is read from the response stream
		// instead.
		if(result==null){
			result = AndroidUtil.streamToString(response);
		}
		// Every branch returns early only after notifying SUCCESS or NO_VALUE. A non-200 code, a
		// return_code other than 10000, or any parse exception falls through to that branch's
		// ERROR event.
		if(type==134){
			//json返回值
			if(code==200){
				try {
					jsonObject = new JSONObject(result);
					int rc = jsonObject.optInt("return_code");
					if (rc == 10000) {
//						收入列表
						ArrayList<ScoreRecordInfo> incomeList = RequestParserJson.parseScoreList(jsonObject.optJSONArray("incomeRecords"));
						//支出列表
						ArrayList<ScoreRecordInfo> outList = RequestParserJson.parseScoreList(jsonObject.optJSONArray("outgoRecords"));
						// NO_VALUE needs both lists to be null or empty. For example, 0 income
						// records and 3 outgo records still notify SUCCESS, with an empty income
						// list first and the outgo list second.
						if ((incomeList == null||incomeList.size()<1)&& (outList == null||outList.size()<1)) {
							notify(EVENT_GET_SCORE_LIST_NO_VALUE);
							return;
						}
						notify(EVENT_GET_SCORE_LIST_SUCCESS, new Object[]{incomeList,outList});
						return;
					}
				} catch (Exception e) {
				}
			}
			notify(EVENT_GET_SCORE_LIST_ERROR);
		}else if(type==135){
			//json返回值
			if(code==200){
				try {
					jsonObject = new JSONObject(result);
					int rc = jsonObject.optInt("return_code");
					if (rc == 10000) {
						// optString yields an empty string when "totalScore" is absent, so that
						// case still notifies SUCCESS, with the score passed as a String.
						String totalScore = jsonObject.optString("totalScore");
						notify(EVENT_GET_TOTAL_SCORE_SUCCESS, new Object[]{totalScore});
						return;
					}
				} catch (Exception e) {
				}
			}
			notify(EVENT_GET_TOTAL_SCORE_ERROR);
		}else if(type==136){
			//json返回值
			if(code==200){
				try {
					jsonObject = new JSONObject(result);
					int rc = jsonObject.optInt("return_code");
					if (rc == 10000) {
						// getJSONObject throws when "checkinScore" is missing, and the catch turns
						// that into CHECK_IN_SCORE_DATE_ERROR.
						JSONObject chenckInScoreJson = jsonObject.getJSONObject("checkinScore");
						Object cisd = RequestParserJson.parseCheckInDate(chenckInScoreJson);
						notify(EVENT_GET_CHECK_IN_SCORE_DATE_SUCCESS, new Object[]{cisd});
						return;
					}
				} catch (Exception e) {
				}
			}
			notify(EVENT_GET_CHECK_IN_SCORE_DATE_ERROR);
		}else if(type==137){
			//json返回值
			if(code==200){
				try {
					jsonObject = new JSONObject(result);
					int rc = jsonObject.optInt("return_code");
					if (rc == 10000) {
						// A submit reply has the same "checkinScore" shape as the detail reply, so
						// the same parser builds the object sent with SUBMIT_CHECK_IN_SUCCESS.
						JSONObject chenckInScoreJson = jsonObject.getJSONObject("checkinScore");
						Object cisd = null;
						cisd = RequestParserJson.parseCheckInDate(chenckInScoreJson);
						notify(EVENT_SUBMIT_CHECK_IN_SUCCESS, new Object[]{cisd});
						return;
					}
				} catch (Exception e) {
				}
			}
			notify(EVENT_SUBMIT_CHECK_IN_ERROR);
		}
		
	}
}
