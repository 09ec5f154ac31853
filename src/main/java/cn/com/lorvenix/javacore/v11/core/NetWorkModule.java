/*
 * Holds two HttpThread pools: two workers for requests of type 2 and three for every other type.
 * Ids are issued per pool, so a request must be cancelled through the pool it went to.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.javacore.v11.common.FLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 网络模块，维护唯一的请求队列线程池，整个系统中只允许存在这样一个模块
 *
 */
public class NetWorkModule {
	/**
	 * Created on the first getInstance call, which starts five worker threads.
	 */
	private static NetWorkModule netWorkModule = null;
	private HttpThread normalThread;
	private HttpThread imageThread;

	private NetWorkModule() {
		normalThread = new HttpThread(3);
		imageThread = new HttpThread(2);
	}

	/**
	 * 创建线程池
	 *
	 * @return
	 */
	public static NetWorkModule getInstance() {
		if (netWorkModule == null) {
			netWorkModule = new NetWorkModule();
		}

		return netWorkModule;
	}

	/**
	 * 发送http请求
	 *
	 * @param request
	 * @return
	 */
	public int sendRequest(Request request) {
		// Type 2 requests go to the image pool.
		if (request.getType() == 2)
			return imageThread.sendRequest(request);
		else
			return normalThread.sendRequest(request);
	}

	/**
	 * 取消已提交的请求
	 *
	 * @param imageRequestId
	 * @return
	 */
	public boolean cancelImageRequest(int imageRequestId) {
		return imageThread.cancelRequest(imageRequestId);
	}

	/**
	 * 取消已提交的请求
	 *
	 * @param normalRequestId
	 * @return
	 */
	public boolean cancelNormalRequest(int normalRequestId) {
		return normalThread.cancelRequest(normalRequestId);
	}

	/**
	 * 清除所有已提交的请求
	 */
	public void clearRequset() {
		normalThread.clearRequest();
		imageThread.clearRequest();
	}

	/**
	 * 测试 URL 连接
	 */
	public static void testHttpConnection() {
		// Checks connectivity through URLConnection, independent of both pools, and logs only the
		// first line read.
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.baidu.com");
					BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
					StringBuffer baos = new StringBuffer("");
					try {
						String line = reader.readLine();
						if (line != null) {
							baos.append(line + "\r\n");
						}
					} finally {
						reader.close();
					}
					FLog.e("Test URL  baidu :::" + baos.toString());
				} catch (Exception e) {
					FLog.e("Test URL  baidu failed :::" + e);
				}
			}
		}.start();
	}
}
