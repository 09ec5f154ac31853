/*
 * Fetches a movie's download links and asks the server to mail them, sending a Request tagged type
 * 70 or 71 whose reply onRequestFinshed turns into a success or error event. For type 70, the
 * reply's data object yields a resource list and a qvod package map. The list is stored in that
 * map under "link", and the whole map is the success payload.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.DownLinkInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadLinkLogic extends BaseLogic {

	//获取下载地址成功
	public static final int EVENT_DOWN_LINK_SUCCESS =0 ;
	//获取下载地址失败
	public static final int EVENT_DOWN_LINK_ERROR   = -1 ;
	//发送邮件成功
	public static final int EVENT_SEND_MAIL_SUCCESS = 1 ;
	//发送邮件失败
	public static final int EVENT_SEND_MAIL_ERROR   = 2 ;
	
	
	/**
	 * 获取下载链接列表
	 */
	public void getLinkList(String movieId, String userId){
		Request request = new Request(this);
		// The format "mp4" and the arguments 0 and 20 are fixed in the call.
		String body = RequestWrapperJson.getMovieResouce(getApplication().getValue("ssic"),
				 getUser().getmId(), movieId, "mp4",0,20);
		request.setBody(body);
		request.setType(70);
		request.setUrl(getApplication().getValue("downloadinfo"));
		this.sendRequest(request);
	}
	
	public void sendToMail(String email,String movieId){
		Request request = new Request(this);
		// Built with RequestWrapper rather than the JSON wrapper, though its reply is parsed as
		// JSON under type 71.
		String body = RequestWrapper.getSendMail(getApplication().getValue("ssic"), movieId, email);
		request.setBody(body);
		request.setType(71);
		request.setUrl(getApplication().getValue("senddownloadinfo"));
		this.sendRequest(request);
	}
	
	
	@Override
	protected void destroy() {

	}

	@Override
	protected void init() {

	}
	
	
	/**
	 * 请求数据解析
	 */
	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String result = response.getmContent();
		if(result == null){
			result = AndroidUtil.streamToString(response);
		}
		if(type == 70){
			if(responseCode == 200){
				
				try {
	        		JSONObject json = new JSONObject(result);
	        		
	        		int code = json.optInt("return_code");
	        		if(code == 10000){
	        			
	        			JSONObject data = json.optJSONObject("data");
	        			// A missing data object throws here; the catch swallows it and the error
	        			// event after the try is sent.
	        			JSONArray obj =  data.optJSONArray("resources");
	        			// 精灵下载包
	        			JSONArray qvodObj = data.optJSONArray("qvod");
	        			ArrayList<DownLinkInfo> dInfo = RequestParserJson.parsePlayResourceList(obj);
	        			HashMap<String ,Object> qvod = RequestParserJson.parseQvodPackage(qvodObj);
	        			qvod.put("link", dInfo);
	        			// Only a null link list is an error; an empty one still succeeds with the
	        			// map.
	        			if(dInfo == null ){
	        				notify(EVENT_DOWN_LINK_ERROR);
	        				return ;
	        			}
	        			notify(EVENT_DOWN_LINK_SUCCESS,qvod);
        			
	        			return ;
	        		}
	        	}catch (Exception e) {
	       			// 解析失败按获取失败处理
	           	}
			}
	        // Reached on a non-200 status, on a return_code other than 10000, or after any
	        // exception.
	        notify(EVENT_DOWN_LINK_ERROR);
		}else if(type == 71){	
			// Starts at 0, so a parse failure or a missing field fails the 10000 check below.
			int code = 0;
			try {
				code = new JSONObject(result).optInt("return_code");
			}catch (Exception e) {
				// 解析失败按发送失败处理
			}
			if(responseCode == 200 && code == 10000){
				
				notify(EVENT_SEND_MAIL_SUCCESS);
			}else {
				notify(EVENT_SEND_MAIL_ERROR);
			}
		}
		
		
	}

}
