/*
 * Handles app updates and user feedback. It downloads the update apk on a worker thread with its
 * own HttpClient, opens the installer for a stored apk, posts feedback and module visit paths, and
 * reads and writes local feedback records through DatabaseUtil. A download ends with
 * EVENT_DOWNLOAD_OVER or EVENT_DOWNLOAD_ERROR. Feedback posting is the only request whose response
 * is handled, and it succeeds when return_code is 10000. A string saved in DataControler records
 * whether the first-time guide has been shown.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.UpdateFileProvider;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.datacontainer.DatabaseUtil;
import cn.com.lorvenix.javacore.v11.models.FeedBackInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogic extends BaseLogic {

	public static final int EVENT_NO_UPDATE = 0;
	public static final int EVENT_CAN_UPDATE = 1;
	public static final int EVENT_DOWNLOAD_PROGRESS = 2;
	public static final int EVENT_DOWNLOAD_ERROR = 3;
	public static final int EVENT_DOWNLOAD_OVER = 4;

	public static final int EVENT_FEED_BACK_SUCCESS = 5;
	public static final int EVENT_FEED_BACK_ERROR = 6;
	public static final int EVENT_GET_FEED_BACK_SUCCESS = 7;
	public static final int EVENT_GET_FEED_BACK_ERROR = 8;
	public static final int EVENT_DEL_FEED_BACK_SUCCESS = 9;
	public static final int EVENT_DEL_FEED_BACK_ERROR = 10;
	
	

	public static final String MUST = "1";

	public static final String APK_NAME = "lorvenix.apk";

	public static final String DOWNLOAD_PATH = "/Apk/";

	/**
	 * Set by downLoadApk so that closeConnect can shut down that download's connection manager. It
	 * is null before the first download.
	 */
	private HttpClient mHttpClient;

	/**
	 * Timeouts in milliseconds: 50 s to connect and 15 s waiting for data. They are read only by
	 * getHttpClient.
	 */
	private int timeoutConnection = 50000;
	private int timeoutSocket = 15000;

	private DataControler mDataControler = DataControler.getInstance();

	DatabaseUtil mDataBaseUtil = DatabaseUtil.getInstance();

	/** 
	 * 提交反馈信息
	 **/
	public void feedback(String feedback) {
		String body = RequestWrapperJson.feedBack(getApplication().getValue(
				"ssic"), getApplication().getValue("userid"), feedback);
		Request myReq = new Request(this);
		myReq.setType(24);
		myReq.setBody(body);
		myReq.setUrl(getApplication().getValue("suggestion"));
		
		sendRequest(myReq);
	}

	/**
	 * 提交模块访问统计
	 */
	public void summitUserStatistic(ArrayList<String> path) {
		String body = RequestWrapperJson.getSummitUserStatistic(getApplication()
				.getValue("ssic"), getApplication().getValue("userid"), path);
		Request myReq = new Request(this);
		myReq.setType(72);
		// The compress parameter is set only on this statistics request.
		myReq.addParameter("compress", true);
		myReq.setBody(body);
		myReq.setUrl(getApplication().getValue("logActions"));
		sendRequest(myReq);
	}

	/**
	 * 创建httpClient对象，连接超时，socket超时
	 * 
	 * @return httpClient
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams
				.setConnectionTimeout(httpParams, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * 结束连接
	 */
	public void closeConnect() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 下载apk
	 */
	public void downLoadApk() {
		new Thread() {
			public void run() {
				try {
					// Each download creates a new client and replaces the field, so closeConnect
					// acts on the most recent one.
					mHttpClient = getHttpClient();
					// cmwap 网络下走代理
					if (NetUtil.canUseCmwap()) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80);
						mHttpClient.getParams().setParameter(
								"http.route.default-proxy", proxy);
					}
					HttpGet httpRequst = new HttpGet(getApplication().getValue(
							"updateaddress"));
					HttpEntity httpEntity = mHttpClient.execute(httpRequst)
							.getEntity();
					InputStream inputFile = httpEntity.getContent();
					long totalLength = httpEntity.getContentLength();

					// The response stream is written under APK_NAME in the temp path plus
					// DOWNLOAD_PATH. A null result counts as a failed download, and any exception
					// also raises the error event.
					File savepath = AndroidFileUtils
							.writeFileFromInput(AndroidFileUtils
									.getTempFilePath()
									+ DOWNLOAD_PATH, APK_NAME, inputFile,
									totalLength, UpdateLogic.this);

					if (savepath != null) {
						UpdateLogic.this.notify(EVENT_DOWNLOAD_OVER);
					} else {
						UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR);
				}
			};
		}.start();
	}

	/**
	 * 安装新版本apk
	 * 
	 * @param context
	 * @param fileurl
	 */
	public void installApk(Context context, String fileurl) {
		// The installer opens APK_NAME in the app's files directory through a UpdateFileProvider
		// URI. The read-permission flag lets the receiving app open that URI.
		File file = new File(context.getFilesDir(), APK_NAME);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(UpdateFileProvider.getUri(context, file.getName()),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);

	}
	
	/**取得反馈的内容*/
	public ArrayList<FeedBackInfo> getFeedBackList(){
		return mDataBaseUtil.getFeedBackList();
	}

	
	public void saveFeedBack(FeedBackInfo feedBackInfo){
		mDataBaseUtil.saveFeedBack(feedBackInfo);
	}
	public void updateFeedBackInfoById(String content,String createTime){
		mDataBaseUtil.updateFeedBackInfoById(content, createTime);
	}
	public void delFeedBackInfo(int id){
		mDataBaseUtil.delFeedBackInfo(id);
	}
	public void delFeedBackInfoAll(){
		mDataBaseUtil.delFeedBackInfoAll();
	}
	

	public void onRequestFinshed(Response response) {
		int responsecode = response.getmResponseCode();
		int response_flag = response.getmRequest().getType();
		String result = AndroidUtil.streamToString(response);
		// Only type 24, feedback, is handled; type 72 statistics responses are read and then
		// ignored.
		if (response_flag == 24) {
			if (responsecode == 200) {
				try {
					JSONObject jsonRoot = new JSONObject(result);
					int code = jsonRoot.optInt("return_code");
					// Any other return_code, a non-200 status or malformed JSON gives
					// EVENT_FEED_BACK_ERROR.
					if (code == 10000) {
						notify(EVENT_FEED_BACK_SUCCESS);
					} else {
						notify(EVENT_FEED_BACK_ERROR);
					}
				} catch (JSONException e) {
					notify(EVENT_FEED_BACK_ERROR);
				}
			} else {
				notify(EVENT_FEED_BACK_ERROR);
			}
		}
	}

	/** 设置陶影工作室引导 **/
	public void setTaoYingTeam() {
		mDataControler.saveObject("true", "TaoYingTeam");
	}

	/** 获取陶影工作室是否是初次引导 **/
	public String getIsFristTaoYingTeam() {
		// Returns the stored value as a string, or null when nothing was saved or the read throws.
		// The setter above stores "true".
		String isTrue = null;
		try {
			Object trueStr = mDataControler.getObject("TaoYingTeam");
			isTrue = trueStr != null ? trueStr.toString() : null;
		} catch (Exception e) {

		}
		return isTrue;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void destroy() {

	}
}
