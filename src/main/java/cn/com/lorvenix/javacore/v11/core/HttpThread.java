/*
 * Runs a fixed set of worker threads that take queued requests from one shared list, build an
 * Apache HttpClient request for each, send it and pass a Response to the request's listener.
 * sendRequest does one of three things: it answers from the application cache, fails at once with
 * code -999 when offline, or assigns an id and appends the request to the list under its lock,
 * waking one worker. Each worker calls executeNotify, which builds the request body by method code
 * in getHttpRequest, then sends it with proxy and retry handling in sendHttpRequest. All workers
 * share one DefaultHttpClient backed by a thread-safe connection manager, while method code 3
 * uploads through a raw socket in post instead.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.os.Build;
import android.text.TextUtils;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.controller.BaseEncrypt;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;
import cn.com.lorvenix.javacore.v11.models.FormFile;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理网络请求的线程池
 *
 */
public class HttpThread {
	/**
	 * Started in the constructor; each worker loops forever and nothing in this class ends it.
	 */
	private final PoolWorker[] threads;
	/**
	 * FIFO queue shared by sendRequest, cancelRequest, clearRequest and every PoolWorker; all
	 * access synchronizes on this list, which is also the monitor idle workers wait on.
	 */
	private ArrayList<Request> mRequestPool;
	/**
	 * Last id handed out; only touched inside the mRequestPool lock via sendRequest.
	 */
	private int mIncreaseUuid = 0;
	/**
	 * Milliseconds: 20 s to connect and 25 s per socket read; read only by inintHttpClient, so
	 * changes after construction have no effect.
	 */
	private int mTimeoutConnection = 20 * 1000;
	private int mTimeoutSocket = 25 * 1000;
	private DefaultHttpClient httpclient;


	public static final int STATE_STOP = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_START = 2;

	/**
	 * 构造函数，创建线程池
	 *
	 * @param threadNum
	 */
	public HttpThread(int threadNum) {
		// Runs before any worker starts, so httpclient exists before executeNotify can be reached;
		// field initializers have already set the timeouts it reads.
		inintHttpClient();

		this.mRequestPool = new ArrayList<Request>();
		// A threadNum of zero creates no workers, so queued requests would never be taken.
		this.threads = new PoolWorker[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new PoolWorker(i);
			threads[i].start();
		}
	}

	/**
	 * 内部类，用于每个独立线程的具体逻辑
	 *
	 */
	private class PoolWorker extends Thread {
		private int index;

		public PoolWorker(int index) {
			this.index = index;
		}

		/**
		 * Each pass either waits while the list is empty or removes its head; the request runs
		 * outside the lock so sendRequest and other workers are not blocked during network I/O.
		 */
		public void run() {
			Request request = null;
			while (true) {
				try {
					synchronized (mRequestPool) {
						if (mRequestPool.size() == 0) {
							FLog.i("[--------------HttpThread + "+index+" Wait()---------------]");
							// Whether woken by notify or spuriously, request is still null here,
							// so the loop simply re-checks the list on the next pass.
							mRequestPool.wait();
						} else {
							FLog.i("[--------------HttpThread + "+index+" Working()---------------]");
							request = mRequestPool.get(0);
							mRequestPool.remove(0);
						}
					}
				} catch (Exception e) {
					// Also catches InterruptedException from wait(); the worker logs it and keeps
					// looping instead of exiting.
					e.printStackTrace();
					continue;
				}

				if (request != null) {
					try {
						// executeNotify reports results to the listener itself, so an exception
						// escaping it is only logged here.
						executeNotify(request, request.getReconnetTimes());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared after every attempt, even when executeNotify throws.
						request = null;
					}
				}
			}
		}
	}

	/**
	 * 添加公共参数
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@SuppressWarnings("deprecation")
	private void addCommonParam(JSONObject jsonObject) throws JSONException {
		// Fallback used only when the stored "ssic" value is the empty string; a null value is not
		// replaced.
		final String DEFAULT_SSID = "0000001";
		String ssid = LorveNixApplication.getApplictionContext().getValue("ssic");
		if ("".equals(ssid))
			ssid = DEFAULT_SSID;

		jsonObject.put("ssid", ssid);
		jsonObject.put("access_tocken", "1000000000");
		// Nested "commonHeads" object with device, app, user and city fields, merged into every
		// JSON-method request body.
		JSONObject jbo = new JSONObject();
		jbo.put("model", Build.MODEL);
		jbo.put("client_type", "Android");
		jbo.put("oemtag", AndroidUtil.getOemTag());
		jbo.put("sdk", "Android" + Build.VERSION.SDK_INT);
		jbo.put("version", AndroidUtil.getVersion());
		jbo.put("product", "taoying");
		jbo.put("user_id", AndroidUtil.null2empty(getUserId()));
		jbo.put("city", HomeActivity.getCurrentCity());
		jsonObject.put("commonHeads", jbo);

	}

	/**
	 * 获取唯一标识
	 *
	 * @return
	 */
	private int getRequestUuid() {
		// Wraps to 0 after Integer.MAX_VALUE instead of overflowing to negatives that would
		// collide with -1 and -2 from sendRequest; ids run 1, 2, …, MAX_VALUE, 0, 1.
		if (mIncreaseUuid == Integer.MAX_VALUE) {
			mIncreaseUuid = 0;
		} else {
			mIncreaseUuid++;
		}

		return mIncreaseUuid;
	}

	/**
	 * 获取用户ＩＤ　
	 *
	 * @return
	 */
	public static String getUserId() {
		// Empty string when no user is stored.
		String userId = "";

		UserInfo userInfo = LorveNixApplication.getApplictionContext().getUser_2();
		if (userInfo == null)
			userId = "";
		else
			userId = userInfo.getmId();

		return userId;
	}

	/**
	 * 如果设置了可以使用缓存,则判读是否存在相同的缓存内容
	 *
	 * @param request
	 * @return
	 */
	private boolean hasCache(final Request request) {
		// The value under key 129 is cast to Boolean and enables the cache lookup; the cache key
		// is body followed by type, e.g. body "{}" with type 2 gives "{}2".
		Object o = request.getParameter(129);
		if (o != null && (Boolean) o) {
			String object = LorveNixApplication.getApplictionContext().mCache.get(request.getBody()+request.getType());

			if (object != null) {
				final String xml = object;
				// The hit is delivered on a new thread, so the callback runs asynchronously and
				// sendRequest may return first; the listener is called without a null check.
				new Thread() {
					@Override
					public void run() {
						Response response = new Response();
						response.setmRequest(request);
						response.setmResponseCode(HttpURLConnection.HTTP_OK);
						response.setmContent(xml);
						request.getmReqeustListener().onRequestFinshed(response);
					}
				}.start();
				return true;
			}
		}

		return false;
	}

	/**
	 * 初始化 Http串连处理
	 */
	private void inintHttpClient() {
		// Built once and shared by all workers; the thread-safe connection manager allows
		// concurrent execute calls, capped at 10 connections in total.
		HttpParams params = new BasicHttpParams();
		// 最大连接数
		ConnManagerParams.setMaxTotalConnections(params, 10);
		//设置http version  1.0  or  1.1
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		HttpConnectionParams.setConnectionTimeout(params, mTimeoutConnection);
		HttpConnectionParams.setSoTimeout(params, mTimeoutSocket);

		//设置user agent 信息
		String userAgent = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
		HttpProtocolParams.setUserAgent(params, userAgent);

		//scheme regigistry  注册
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		httpclient = new DefaultHttpClient(cm, params);
	}

	/**
	 * 具体http执行处理过程
	 *
	 * @param httpRequest
	 * @param request
	 * @param retryTimes
	 * @return
	 */
	public HttpResponse sendHttpRequest(HttpUriRequest httpRequest, Request request, int retryTimes) {
		// Proxy setting
		NetUtil.APNWrapper proxy = NetUtil.getApnProxy();
		// These are this request's own params, so other workers are not affected. A retry reuses
		// them, so a proxy must be removed explicitly when none applies.
		if (TextUtils.isEmpty(proxy.proxy)) {
			httpRequest.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		} else {
			HttpHost host = new HttpHost(proxy.proxy, proxy.port);
			httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}

		HttpResponse httpResponse = null;
		try {
			// Records the send start time under "time"; executeNotify reads it back for the timing
			// log.
			request.addParameter("time", System.currentTimeMillis());
			httpResponse = httpclient.execute(httpRequest);

		} catch (Exception e) {
			if (retryTimes > 0) {
				// Retries recursively with the same request object, so the total is retryTimes + 1
				// attempts (retryTimes 2 gives up to three executes); null is returned once all of
				// them fail.
				httpResponse = sendHttpRequest(httpRequest, request, --retryTimes); // 处理永远收不到结果的情况，重新发送请求。
			}

			e.printStackTrace();
		}

		return httpResponse;
	}

	/**
	 * 初始化Http 请求信息
	 *
	 * @param request
	 * @return
	 */
	public HttpUriRequest getHttpRequest(Request request) {

		HttpUriRequest httpRequest = null;
		// The type is only logged here; method alone selects the body format below.
		int inf = request.getType();
		int method = request.getMethod();
		String url = request.getUrl();
		String body = request.getBody();

		FLog.i("[----------------------------SendRequest------------------------]");
		FLog.i("[URL]:" + url);
		FLog.i("[TYPE]:" + inf);

		try {
			switch (method) {
			// Form-encoded POST carrying the body under the "text" field.
			case 0: // 文本方式
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				params.add(new BasicNameValuePair("text", body));
				params.add(new BasicNameValuePair("syn2weibo", "sina"));
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpRequest = httpPost;
				break;

			case 1: // JSON方式
				try {
					//为请求添加公共参数，JSON格式
					JSONObject jb = new JSONObject(body);
					if ("".equals(LorveNixApplication.getApplictionContext().getValue("ssic"))) {
					}
					addCommonParam(jb);
					body = jb.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				FLog.i("[BODY]:" + body);
				HttpPost httpPost2 = new HttpPost(url);
				// 设置编码方式
				httpPost2.setHeader("Content-Type", "text/plain; charset=utf-8");
				httpPost2.setHeader("Accept-Encoding","gzip, deflate");
				httpPost2.setHeader("encryp","encryp");
				//加密传输的数据形式
				{
					AndroidFileUtils.writeHttpDataLog("原始包："+body);
					// The encrypted text keeps a leading "?", which is sent as part of the entity;
					// substring(1) strips it only for the decrypt log line.
					String temp="?"+BaseEncrypt.encrypt(body);
					AndroidFileUtils.writeHttpDataLog("加密后包："+temp);
					AndroidFileUtils.writeHttpDataLog("解密后包："+BaseEncrypt.decryp(temp.substring(1)));
					// When "compress" is true, the plain (unencrypted) body is gzipped and sent as
					// raw bytes, overriding the Content-Type set above.
					Boolean compress = (Boolean) request.getParameter("compress");
					if (null != compress && compress) {
						byte[] bb = AndroidUtil.gzip(body);
						httpPost2.setHeader("Content-Type", "application/x-www-form-urlencoded");
						httpPost2.setEntity(new ByteArrayEntity(bb));
					} else {
						httpPost2.setHeader("Content-Type", "text/plain; charset=utf-8");
						httpPost2.setEntity(new StringEntity(temp)); // 传入网络请求参数
					}
				}
				httpRequest = httpPost2;
				break;

			case 2: // 用GET方式发送数据
				FLog.i("[Method]:GET");
				httpRequest = new HttpGet(url);
				break;

			// The upload runs synchronously inside post and httpRequest stays null, so
			// executeNotify reports -999 whatever the upload's outcome; a missing "file" parameter
			// throws and is caught below.
			case 3:  //上传文件
				File file = (File) request.getParameter("file");
				FormFile formfile = new FormFile(file.getName(), file, "photo", "application/octet-stream");
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("userId", (String) request.getParameter("userId"));
				params2.put("from", "Android");
				params2.put("type", "0");
				post(url, params2, formfile);
				break;

			// Unknown method codes also leave httpRequest null.
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpRequest;
	}
	
	 /**  
     * 上传文件  
     * @param actionUrl  
     * @param params  
     * @param files  
     * @throws Exception  
     */   
    public static boolean post(String actionUrl, Map<String, String> params,FormFile files) throws Exception {   
    	// Wraps the single file in an array for the multi-file overload.
    	FormFile[] formfile=new FormFile[]{files};
    	return post(actionUrl,params,formfile);
    }
    
    public static boolean post(String actionUrl, Map<String, String> params,FormFile[] files) throws Exception {   
    	    // Writes the HTTP request by hand; Content-Length must be known before the headers go
    	    // out, so it is summed first from file headers, file sizes, text parts and the end
    	    // marker.
    	    String BOUNDARY = "---------------------------7da2137580612"; 
    		int post_data_length = 0;  
    		for(FormFile file:files){
    			StringBuilder post_file_info = new StringBuilder();  
    			post_file_info.append("--").append(BOUNDARY).append("\r\n");  
    			post_file_info.append("Content-Disposition: form-data;")  
    			.append("name=\""+ file.getParameterName() + "\";")  
    			.append("filename=\"" + file.getFilname() + "\"")  
    			.append("\r\n");  
    			post_file_info.append("Content-Type: ")  
    			.append(file.getContentType())  
    			.append("\r\n\r\n");  
    			post_file_info.append("\r\n");  

    			// Lengths use getBytes() with the platform default charset, the same encoding used
    			// by the writes below.
    			post_data_length=post_data_length+post_file_info.toString().getBytes().length;  
    			// When a stream is present its size comes from getFile().length(), so getFile must
    			// be set whenever getInStream is; otherwise getData() supplies both size and
    			// content.
    			if (file.getInStream() != null) {  
    				post_data_length = (int) (post_data_length + file.getFile().length());  
    			} else {  
    				post_data_length =post_data_length + file.getData().length;  
    			}  
    		}

    		//文本参数  
    		StringBuilder post_text_info = new StringBuilder();  
    		for (Map.Entry<String, String> entry : params.entrySet()) {  
    			post_text_info.append("--").append(BOUNDARY).append("\r\n");  
    			post_text_info.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");  
    			post_text_info.append(entry.getValue());  
    			post_text_info.append("\r\n");  
    		} 

    		String post_end = "-----------------------------7da2137580612" + "--"
    		+ "\r\n";

    		post_data_length = post_data_length + post_text_info.toString().getBytes().length
    		+ post_end.getBytes().length;  


    		URL url = new URL(actionUrl);    
    	     // No TLS is set up; the request goes over a plain socket to the URL's port, or 80 if
    	     // it has none.
    	     int port=url.getPort()==-1?80:url.getPort();
    		  Socket client=null;
    		  try {
    		  client=new Socket(InetAddress.getByName(url.getHost()),port);
    		  client.setSoTimeout(25000);
    				 OutputStream out=client.getOutputStream();  
    			 	// Only getPath() is used, so a query string in actionUrl is not sent.
    			 	out.write(("POST "+url.getPath()+" HTTP/1.1\r\n").getBytes());
    			 	out.write(("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n")
    		                   .getBytes());
    		      out.write(("Accept-Language: zh-CN\r\n").getBytes());
    		     out.write(("Content-Type: multipart/form-data; boundary="+ BOUNDARY+ "\r\n").getBytes());
    		             out.write(("Content-Length: "+post_data_length+"\r\n").getBytes());
    		            // Asks the server to close after replying, which ends the readLine loop
    		            // below.
    		            out.write(("Connection: close\r\n").getBytes());
    		                out.write(("Host: "+url.getHost()+":"+port+"\r\n").getBytes());
    		     out.write(("\r\n").getBytes());   
    		                out.write((post_text_info.toString()).getBytes());

    		 // 发送文件数据
    		for(FormFile file:files){
    			StringBuilder post_file_info = new StringBuilder();  
    			post_file_info.append("Content-Disposition: form-data;")  
    			.append("name=\""+ file.getParameterName() + "\";")  
    			.append("filename=\"" + file.getFilname() + "\"")  
    			.append("\r\n");  
    			post_file_info.append("Content-Type: ")  
    			.append(file.getContentType())  
    			.append("\r\n\r\n");  
    			String file_info = post_file_info.toString();  
    			String boundary="-----------------------------7da2137580612\r\n";
    			out.write((boundary+file_info).getBytes());

    			if (file.getInStream() != null) {  
    				// 发送文件数据  
    				byte[] buffer = new byte[1024];  
    				int length = -1;  
    				// Streams are copied in 1 KB chunks.
    				while ((length = (file.getInStream().read(buffer, 0, 1024))) != -1) {  

    					out.write(buffer, 0, length);  
    				}  
    				file.getInStream().close(); 

    			} else {  

    				out.write(file.getData(), 0, file.getData().length);  
    			} 
    			out.write(("\r\n").getBytes());   
    		} 

    		 String end_data = "-----------------------------7da2137580612" + "--" + "\r\n";  
    		 out.write(end_data.getBytes());
    		 // The reply is only logged line by line and its status is never checked, so true
    		 // means only that no exception occurred.
    		 BufferedReader s=new BufferedReader(new InputStreamReader(client.getInputStream()));
    		   String line=null;
    		   while((line=s.readLine())!=null){
    		      	if(line.equals(""))
    		        	FLog.e("------------------------------------------");
    		        else
    		        	FLog.e(line);
    		        }

    	  
    		out.flush();  
    		out.close();  
    		s.close();
    		client.close();
    		return true;
    		  } finally {
    		  	// Runs on success and failure alike, closing file streams and the socket.
    		  	for(FormFile file:files){
    		  		if (file.getInStream() != null) file.getInStream().close();
    		  	}
    		  	if (client != null) client.close();
    		  }
    }  

	/**
	 * 具体http执行过程,并处理返回信息
	 *
	 * @param request
	 * @param retryTimes
	 */
	public void executeNotify(final Request request, int retryTimes) {
		// -999 is the code given to the listener when no request could be built or no response
		// arrived.
		Response response = new Response();
		response.setmRequest(request);
		RequestListener listener = request.getmReqeustListener();
		HttpUriRequest httpRequest = getHttpRequest(request);

		if(null == httpRequest)
		{
			response.setmResponseCode(-999);
			if (listener != null) {
				listener.onRequestFinshed(response);
			}
			return;
		}

		HttpResponse httpResponse = sendHttpRequest(httpRequest, request, retryTimes);

		if (httpResponse == null) {
			response.setmResponseCode(-999);
			if (listener != null) {
				listener.onRequestFinshed(response);
				// abort() releases the connection held by the failed request.
				httpRequest.abort();
				// Timing is logged only when the http_test string resource is "true" and a
				// "requestTime" parameter exists; "time" was set by sendHttpRequest.
				if ("true".equals(AndroidUtil.getContext().getString(R.string.http_test))) {
					long st=(Long)request.getParameter("time");
					String msg=request.getUrl();
					Object o=request.getParameter("requestTime");
					if(null!=o){
						msg+= (" 请求耗时:"+(Long)o+"ms");
						msg+=("  解析耗时:"+((System.currentTimeMillis()-st))+"ms");
						AndroidFileUtils.writeHttpLog(msg);
						FLog.e(msg);
					}
				}
			}
		} else {
			FLog.i("[----------------------------GetResponse------------------------]");
			FLog.i("[TYPE]:" + request.getType());

			int nCode = httpResponse.getStatusLine().getStatusCode(); // 获取返回
			// code
			FLog.i("[STATE_CODE]:" + nCode);
			HttpEntity httpEntity = httpResponse.getEntity();
			// Non-200 codes reach the listener with only the code set and no stream.
			response.setmResponseCode(nCode);

			try {
				if (nCode == HttpURLConnection.HTTP_OK) {
					// The entity stream is handed over unread; abort() runs right after the
					// listener returns and again in finally, so the listener must consume it
					// inside onRequestFinshed.
					response.setmInputStream(httpEntity.getContent());
					// Marks gzip from the Content-Encoding header only; the stream is not
					// decompressed here.
					if (httpEntity != null  && httpEntity.getContentEncoding()!=null && httpEntity.getContentEncoding().getValue() != null
							&& httpEntity.getContentEncoding().getValue().contains("gzip")) {
						response.setmContentType("gzip");
					}
					response.setmContentLength(httpEntity.getContentLength());
					FLog.i("[BODY]:IMAGE-LENGTH:" + httpEntity.getContentLength());
				}

				// 主动回调
				if (listener != null) {
					listener.onRequestFinshed(response);
					httpRequest.abort();
					if ("true".equals(AndroidUtil.getContext().getString(R.string.http_test))) {
						long st=(Long)request.getParameter("time");
						String msg=request.getUrl();
						Object o=request.getParameter("requestTime");
						if(null!=o){
							msg+= (" 请求耗时:"+(Long)o+"ms");
							msg+=("  解析耗时:"+((System.currentTimeMillis()-st))+"ms");
							AndroidFileUtils.writeHttpLog(msg);
							FLog.e(msg);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpRequest.abort();
			}
		}

		// Runs after every request so the shared manager drops pooled connections that have
		// expired.
		httpclient.getConnectionManager().closeExpiredConnections();
	}

	/**
	 * 提供给外部访问的接口。提交Http请求
	 *
	 * @param request
	 * @return
	 */
	public int sendRequest(Request request) {
		// Returns -1 when offline, -2 on a cache hit, otherwise the queued id, which can be 0
		// after wrap-around.
		int requestUuid = -1;

		if (hasCache(request)) {
			requestUuid = -2;
		} else if (!NetUtil.isConnected()) {
			RequestListener listener = request.getmReqeustListener();
			if (listener != null) {
				Response response = new Response();
				response.setmRequest(request);
				response.setmResponseCode(-999);
				listener.onRequestFinshed(response);
			}
		} else {
			synchronized (mRequestPool) {
				requestUuid = getRequestUuid();
				// Adding, setting the id and notifying share one lock, so no worker can take the
				// request before its uuid is set; notify wakes one waiting worker.
				mRequestPool.add(request);
				request.setUuid(requestUuid);
				mRequestPool.notify();
			}
		}

		return requestUuid;
	}

	/**
	 * 取消请求
	 *
	 * @param RequestId
	 */
	public boolean cancelRequest(int RequestId) {
		boolean isCanceled = false;

		synchronized (mRequestPool) {
			int reqNum = mRequestPool.size();
			// Stops at the first match; a request a worker has already taken is no longer in the
			// list, so it returns false.
			for (int i = 0; i < reqNum; ++i) {
				Request req = mRequestPool.get(i);
				if (req.getUuid() == RequestId) {
					mRequestPool.remove(i);
					isCanceled = true;
					break;
				}
			}
		}

		return isCanceled;
	}

	/**
	 * Drops queued requests and shuts down the shared client's connection manager; the workers
	 * themselves keep looping.
	 */
	public void clearRequest() {
		synchronized (mRequestPool) {
			try {
				mRequestPool.clear();
				mRequestPool.notify();
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fetches a fixed page with the shared client on a throwaway thread and logs the body.
	 */
	public void testHttp() {
		new Thread() {
			public void run() {
				try {
					HttpGet get = new HttpGet("http://www.baidu.com");
					HttpResponse response = httpclient.execute(get);
					FLog.e("HttpClient  Test baidu :::->" + EntityUtils.toString(response.getEntity()));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

}
