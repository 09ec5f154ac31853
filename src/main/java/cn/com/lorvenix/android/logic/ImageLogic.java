/*
 * Loads images for callers through memory, disk and network, and uploads a photo as a multipart
 * POST. getBitmap(url, o, type) queues a request map and schedules a delayed DOWN_LOAD_WHAT
 * message. Its handler drains the queue, registers each listener in temDownLoadUrl and reads the
 * disk file named by the URL's MD5; on a miss it sends a network request, whose response
 * onRequestFinshed passes to saveImage. Decoded bitmaps go into a ten-entry access-ordered map
 * whose evictions move to a static weak-reference map. Results reach listeners through uiHandler
 * on the main thread, and uploads are serialized by isStop under the clock lock.
 */
package cn.com.lorvenix.android.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.lorvenix.android.controller.HttpProxy;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.MultiHashMap;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片逻辑
 */
public class ImageLogic extends BaseLogic {
	
	public static final String ONIMAGEDOWNLOAD = "imageDownLoad";
	
	public static final String IMAGE_URL = "url";
	
	public static final String IMAGE_DATA = "bitmap";
	
	public static final String IMAGE_PATH = "path";
	
	public static final String IMAGETYPE = "imageType";
	
	public static final int DOWN_LOAD_SUFFIX_PNG_IMG = 7777;
	
	public static final int DOWN_LOAD_BIG_IMAGE = 8888;
	
	private static final int DOWN_LOAD_WHAT = 9999;

	private DataControler mDataControler = DataControler.getInstance();
	/**
	 * Listeners waiting per URL: getBitmapFromFile adds to it, notifyAllImageDownLoadListener
	 * removes the whole list, and downLoadImage uses the list size so one network request serves a
	 * URL.
	 */
	public MultiHashMap<String, OnImageDownLoad> temDownLoadUrl = new MultiHashMap<String, OnImageDownLoad>();
	
	/** 任务队列最大长度 */
	private static final int MAX_TASK_IN_QUEUE = 36 ;
	
	/**
	 * 任务队列。
	 * 备注：同任务队列相关的操作需要加同步锁
	 */
	private final LinkedList<Map<String, Object>> task = new LinkedList<Map<String, Object>>();
	
    /**
     * Held only around stream decoding in saveImage, so this instance decodes one response at a
     * time.
     */
    private Object obj = new Object();
    
	/** 硬缓存容量 */
	private final static int HARD_CACHE_CAPACITY = 10;

	/** 硬缓存，用于加强已下载过的图片的快速访问  */
	private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// With access order on, eldest is the least recently used entry; once an insertion
			// makes the size 11 it is demoted to the weak map and dropped here, so at most ten
			// strong references remain.
			if (size() > HARD_CACHE_CAPACITY) {
				sSoftBitmapCache.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
				return true;
			} else {
				return false;
			}
		}
	};

	/** 弱引用缓存，存放从硬缓存中移出的图片 */
	private static final ConcurrentHashMap<String, WeakReference<Bitmap>> sSoftBitmapCache =
	        new ConcurrentHashMap<String, WeakReference<Bitmap>>(5);

	public ImageLogic() {
		super(true);
	}
	
	/**
	 * 添加位图Bitmap到缓存中
	 *    
	 * @param url
	 * @param bitmap
	 */
	private void addBitmapToCache(String url, Bitmap bitmap) {
	    // Null bitmaps are ignored, so a failed decode never takes a cache slot.
	    if (bitmap != null) {
	        // The hard map is not thread-safe; every access to it in this class takes this lock.
	        synchronized (sHardBitmapCache) {
	            sHardBitmapCache.put(url, bitmap);
	        }
	    }
	}
	
	protected void destroy() {
	}
	/**
	 * Lock for the isStop check-and-set and for cancelUpload's use of httpConnection.
	 */
	Integer clock = 1;
	HttpProxy httpConnection;
	/**
	 * True when no upload is running; uploadImgReal sets it false on entry and back to true in its
	 * finally block.
	 */
	boolean isStop = true;

	/**
	 * 上传图片接口
	 * 
	 * @param bitmap
	 */
	public void upload(final Bitmap bitmap) {
		// Compression, file IO and the blocking upload run on a new thread, so the caller returns
		// at once and failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long time = new Date().getTime();
					// The temp file is named by the current time in milliseconds with a .jpg
					// extension, matching the JPEG written below at quality 100.
					File file = new File(
							AndroidFileUtils.getTempImagePath(AndroidUtil
									.getContext()), time + ".jpg");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
					} finally {
						bos.close();
					}

					StringBuilder path = new StringBuilder();
					// The target URL is the application's uploadImage value with its ssic value
					// appended.
					path.append(getApplication().getValue("uploadImage"))
							.append(getApplication().getValue("ssic"));
					String url = uploadImgReal("photo", file, path.toString());
					// uploadImgReal returns null while another upload runs and an empty string on
					// a non-200 reply or error, so only a non-empty server reply updates the
					// user's photo.
					if (url != null && url.length() > 0) {
						LogicMgr.getSettingUserInfo().updatePhoto(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public String uploadImgReal(String fileKey, File file, String sUrl)
			throws Exception {
		FLog.d("uploadImgReal-----1-------------------------" + sUrl);
		// A second caller arriving while isStop is false gets null at once instead of sharing
		// httpConnection.
		synchronized (clock) {
			if (!isStop) {
				return null;
			}
			isStop = false;
		}
		// 数据分隔线
		String TWO_HYPHENS = "--";
		// 数据分隔线
		final String BOUNDARY = "---------------------------7d9950509b4";
		// 数据结束标志
		String END = TWO_HYPHENS + "\r\n";
		// 用于接收服务器响应
		String recoverStr = "";
		// 读数据Stream
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			FLog.d("uploadImgReal-----2-------------------------");
			if (httpConnection == null)
				httpConnection = new HttpProxy();
			httpConnection.setRequestMethod("POST");
			httpConnection.open(sUrl);
			httpConnection.setRequestProperty("Accept-Encoding", "utf-8");
			httpConnection
					.setRequestProperty(
							"Accept",
							"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
			httpConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// The prefix holds an empty redirectURL field, then the file part header whose
			// Content-Type subtype is the lower-cased extension, e.g. a.JPG gives image/jpg.
			StringBuilder sb = new StringBuilder();
			sb.append(TWO_HYPHENS + BOUNDARY + "\r\n")
					.append("Content-Disposition: form-data; name=\"redirectURL\"\r\n\r\n");
			sb.append("").append("\r\n");

			sb.append(TWO_HYPHENS + BOUNDARY + "\r\n").append(
					"Content-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName() + "\"\r\n");
			sb.append("Content-Type: image/"
					+ file.getPath().substring(file.getPath().lastIndexOf(".") + 1).toLowerCase()
					+ "\r\n\r\n");

			// Content-Length is summed before writing: UTF-8 bytes of the prefix, plus the file
			// size, plus the closing part (CRLF, two hyphens, boundary, then END). The bytes
			// written below must add up to exactly this sum.
			int contentLength = 0 + sb.toString().getBytes("UTF-8").length;
			contentLength += file.length();

			StringBuilder sb2 = new StringBuilder();
			sb2.append("\r\n" + TWO_HYPHENS + BOUNDARY + END);
			contentLength += sb2.toString().getBytes("UTF-8").length;

			httpConnection.setRequestProperty("Content-Length",
					String.valueOf(contentLength));

			dos = httpConnection.openDataOutputStream();

			dos.write(sb.toString().getBytes("UTF-8"));
			dos.size();
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;

			float fcount = 0;
			FLog.d("uploadImgReal-----3-------------------------");
			try {
				// The file is copied in 1024-byte chunks, with a flush after each chunk.
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					dos.flush();
					fcount += count;
					float fprogressNow = (float) (fcount / file.length() * 0.7 + 0.2);
				}
			} finally {
				fis.close();
			}
			FLog.d("uploadImgReal-----4-------------------------");
			dos.write(sb2.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();

			FLog.d("-----------------------------dos.size=" + file.length());
			// The body is read only for status 200; any other code leaves recoverStr empty.
			int res = httpConnection.getResponseCode();
			FLog.d("uploadImgReal-----5-------------------------");
			if (res == 200) {
				String line = null;
				dis = httpConnection.openDataInputStream();
				// readLine drops line ends, so a multi-line reply is joined without separators.
				while ((line = dis.readLine()) != null) {
					recoverStr += line;
				}
				FLog.e("----------" + recoverStr
						+ "--------SUCCESS UPLOAD-----------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
			FLog.d("uploadImgReal-----6-------------------------");
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				FLog.d("uploadImgReal-----7-------------------------");
				e.printStackTrace();
			}

			// 清空连接
			httpConnection = null;
			FLog.d("uploadImgReal-----8-------------------------");
			// Reset in finally so the next upload can start even after an exception;
			// httpConnection was also cleared, so the next call builds a fresh HttpProxy.
			this.isStop = true;
		}
		return recoverStr;
	}

	/**
	 * 将请求加入到任务队列，队列满时移除最早的任务
	 * 
	 * @param req
	 */
	private void addToTask(Map<String, Object> req) {
		synchronized (task) {
			// At 36 queued maps the oldest is discarded; its listener was never registered, so
			// that request gets no callback.
			if (task.size() >= MAX_TASK_IN_QUEUE) {
				task.poll(); // 提出最前面的
			}
			task.offer(req);
		}
	}

	/**
	 * 图片下载逻辑，不做缓存
	 * 
	 * @param url
	 *            路径
	 * @param o
	 *            回调函数
	 * @param requestType
	 *            请求图片大小类型
	 */
	private void downLoadImage(String url, OnImageDownLoad o, int requestType) {
		// 同一地址的监听器少于两个时才发送request
		boolean first;
		synchronized (temDownLoadUrl) {
			// getBitmapFromFile registers the listener before calling here, so the first caller
			// for a URL sees a list of size 1 and sends the request. A second caller sees size 2
			// and only waits for the notification the first request brings.
			first = temDownLoadUrl.get(url)==null || temDownLoadUrl.get(url).size()<2;
		}
		if (first) {
			Request request = new Request(this);
			request.setType(2);
			request.setMethod(2);
			// The type becomes the request id, which saveImage reads back; the -1 from the
			// two-argument getBitmap sets no id.
			if (requestType == DOWN_LOAD_WHAT){
				request.setId(""+DOWN_LOAD_WHAT);
			}else if (requestType == DOWN_LOAD_BIG_IMAGE){
				request.setId(""+DOWN_LOAD_BIG_IMAGE);
			}
			else if (requestType == DOWN_LOAD_SUFFIX_PNG_IMG){
				request.setId(""+DOWN_LOAD_SUFFIX_PNG_IMG);  //后缀为.png的图片
            }
			request.setOnImageDownLoad(o);
	
			// Relative paths get the application's img value as prefix.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				request.setUrl(getApplication().getValue("img") + url);
			} else {
				
				request.setUrl(url);
			}
			// The body keeps the URL as passed in, so saveImage caches and notifies under the same
			// key the caller used, not the expanded address.
			request.setBody(url);
			sendRequest(request);
		}
	}

	/**
	 * 
	 * 给定一个Url，从缓存cache中读取Bitmap，不存在则返回null
	 * 
	 * 内存缓存
	 * 
	 * @param url The unique URL of the image
	 * @return The cached bitmap, or null if not found
	 */
	private Bitmap getBitmapFromCache(String url) {
	    Bitmap bitmap = null;

	    synchronized (sHardBitmapCache) {
	        // A hit is removed and reinserted so it sits at the most recently used end.
	        bitmap = sHardBitmapCache.get(url);
	        if (bitmap != null) {
	            sHardBitmapCache.remove(url);
	            sHardBitmapCache.put(url, bitmap);
	            return bitmap;
	        }
	    }

	    // The weak map is checked after the hard map; a reference whose bitmap was collected is
	    // removed so dead entries do not pile up.
	    WeakReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
	    if (bitmapReference != null) {
	        bitmap = bitmapReference.get();
	        if (bitmap != null) {
	            return bitmap;
	        } else {
	            sSoftBitmapCache.remove(url);
	        }
	    }
	    return null;
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		// Memory-only lookup: null or blank URLs return null, and a miss never reads disk or
		// network.
		if (url != null && !url.trim().equals("")) {
			bitmap = getBitmapFromCache(url);
		}
		return bitmap;
	}

	/**
	 * 获取图片<br>
	 * 
	 * @param url
	 * @param o
	 */
	public void getBitmap(String url, OnImageDownLoad o) {
		// -1 matches none of the type constants, so the image is read as .jpg, saved with the
		// default suffix and kept in the memory cache.
		this.getBitmap(url, o, -1);
	}

	/**
	 * 首先从文件中获取，不存在则从网络下载
	 * 
	 * @param url
	 * @param o
	 * @param requestType
	 */
	public void getBitmap(String url, OnImageDownLoad o, int requestType) {
		if (url != null && !url.trim().equals("")) {
			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put(IMAGE_URL, url);
			req.put(ONIMAGEDOWNLOAD, o);
			req.put(IMAGETYPE, Integer.valueOf(requestType));
			addToTask(req);
			// Each call schedules its own DOWN_LOAD_WHAT message, which handleLogicThreadMessage
			// answers with startDownLoad, and one run drains every queued request. For example,
			// three calls within 400 ms may be handled together, and the later messages then find
			// an empty queue.
			sendMessageDeley(DOWN_LOAD_WHAT, req, 400L);
		}
	}

	/**
	 * 从文件获取图片的具体实现
	 * 
	 * @param req
	 */
	public void getBitmapFromFile(Map<String, Object> req) {
		String url = (String) req.get(IMAGE_URL);
		OnImageDownLoad o = (OnImageDownLoad) req.get(ONIMAGEDOWNLOAD);
		int requestType = ((Integer) req.get(IMAGETYPE)).intValue();
		// The disk copy sits in the temp path's image folder, named by the MD5 of the URL bytes,
		// with .png for DOWN_LOAD_SUFFIX_PNG_IMG and .jpg otherwise.
		String fn = AndroidFileUtils.getTempFilePath() + "/image/"
				+ AndroidUtil.md5(url.getBytes());
		Bitmap bitmap = null;
		if (requestType == DOWN_LOAD_SUFFIX_PNG_IMG) {
			bitmap = AndroidFileUtils.readBitmapFromFile(fn + ".png");
		} else {
			bitmap = AndroidFileUtils.readBitmapFromFile(fn + ".jpg");
		}
		// The listener is added before downLoadImage's size check, which counts it.
		temDownLoadUrl.put(url, o);
		if (bitmap == null) {
			FLog.e("PATH ERROR ! PATH=" + fn);
			downLoadImage(url, o, requestType);
		} else {
			req.put(IMAGE_DATA, bitmap);
			addBitmapToCache(url, bitmap);
			// Disk hits reach listeners through uiHandler with code 200, the same way as network
			// results.
			uiHandler.sendMessage(uiHandler.obtainMessage(200, req));
		}
	}

	@Override
	protected void handleLogicThreadMessage(Message msg) {
		switch (msg.what) {
		case DOWN_LOAD_WHAT:
			startDownLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 延时消息到达后，执行的具体方法
	 * 在这里开始下载图片
	 */
	private void startDownLoad() {
		// 把任务队列copy到本地，然后调用getBitmapFromFile
		LinkedList<Map<String, Object>> l = new LinkedList<Map<String, Object>>();
		// The queue is moved to a local list under the lock, so file reads and request sending run
		// without holding it and getBitmap can keep enqueuing meanwhile.
		synchronized (task) {
			int size = task.size();
			for (int j = 0; j < size; j++){
				l.offer(task.poll());   //把任务从队列中直接移除
			}
		}

		int size = l.size();
		for (int j = 0; j < size; j++)
			getBitmapFromFile(l.poll());

	}

	protected void init() {
	}

	/**
	 * 取消图片上传
	 */
	public void cancelUpload() {
		// Closes the connection under the same lock that guards isStop; it does nothing while
		// httpConnection is null.
		synchronized (clock) { //关闭上传连接
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}		
	}
	
	/**
	 * 释放内存
	 * @param url
	 */
	public void releaseBitmap(String url) {
	    Bitmap bitmap = null;

	    // The entry is removed from both caches, so the next getBitmap misses memory and goes to
	    // disk or network.
	    synchronized (sHardBitmapCache) {
	        bitmap = sHardBitmapCache.get(url);
	        if (bitmap != null) {
	            sHardBitmapCache.remove(url);
	        }
	    }
	    
	    WeakReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
            sSoftBitmapCache.remove(url);
        }
	}
	
	   /**
     * Clears the image cache used internally to improve performance.
     */
    public void onLowMemory() {
        synchronized (sHardBitmapCache) {
            sHardBitmapCache.clear();
        }
        // The weak map is a ConcurrentHashMap and needs no lock.
        sSoftBitmapCache.clear();
    }
	
	/**
	 * 网络请求回调
	 */
	@Override
	public void onRequestFinshed(Response response) {
        
		int type = response.getmRequest().getType();
		int responseCode = response.getmResponseCode();
		
		// Type 2 marks the image requests built in downLoadImage; other types are ignored here.
		if (type == 2) {
		    if (responseCode == 200 ) {
                saveImage(response);
		    } else {
		        HashMap<String, String> map = new HashMap<String, String>();
                map.put(ImageLogic.IMAGE_URL, response.getmRequest().getBody());
                // -999 makes uiHandler notify listeners with a null bitmap and drop them, so the
                // next request for the URL starts over.
                uiHandler.sendMessage(uiHandler.obtainMessage(-999, map));
		    }
		}
	}
	
	/**
	 * 通知所有的监听器
	 * @param url
	 * @param bitmap 可空
	 */
	public void notifyAllImageDownLoadListener(String url, Bitmap bitmap) {
	    // The list is removed before listeners run, so a later getBitmap for this URL sees no
	    // waiters and sends a new request.
	    List<OnImageDownLoad> list = temDownLoadUrl.remove(url);
	    if (list != null) {
	        for (int i = 0; i < list.size(); i++) {
	            OnImageDownLoad l = list.get(i);
	            if (l != null) {
	                l.onImageDownLoad(url, bitmap);
	            }
	        }
	        list.clear();
	    }
	}

	/**
	 * 处理正确的响应请求
	 * 
	 * @param response
	 */
	public void saveImage(Response response) {
		Bitmap bitMap = null;
		try {
			synchronized (obj) {
				InputStream in = response.getmInputStream();  //取到inputStream就读出来创建bitmap
				bitMap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitMap != null) {
			String id = response.getmRequest().getId();
			// Big images skip the memory cache but are still saved and delivered.
			if (!("" + DOWN_LOAD_BIG_IMAGE).equals(id)) {
				addBitmapToCache(response.getmRequest().getBody(), bitMap);
			}
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setmUrl(response.getmRequest().getBody());
			imageInfo.setmImage(bitMap);
			// PNG requests are saved with a .png suffix; other types use DataControler's default
			// save.
			if (("" + DOWN_LOAD_SUFFIX_PNG_IMG).equals(id)) {
				mDataControler.saveImage(imageInfo, ".png");
			} else {
				mDataControler.saveImage(imageInfo);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(IMAGE_URL, imageInfo.getmUrl());
			map.put(IMAGE_PATH, imageInfo.getmPath());
			map.put(IMAGE_DATA, bitMap);
			uiHandler.sendMessage(uiHandler.obtainMessage(200, map));
		} else { //失败则应该移除对监听器的引用
		    // A decode failure is reported like an HTTP error, so waiting listeners are released.
		    HashMap<String, String> map = new HashMap<String, String>();
		    map.put(ImageLogic.IMAGE_URL, response.getmRequest().getBody());
		    uiHandler.sendMessage(uiHandler.obtainMessage(-999, map));
		}
	}
	
	/**
	 * 在主线程通知图片监听器
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Failure messages carry a map with String values; the cast still works because that
			// path reads only IMAGE_URL.
			@SuppressWarnings("unchecked")
			Map<String, Object> req = (Map<String, Object>) msg.obj;
			String url = (String) req.get(IMAGE_URL);
			if (msg.what == 200) {
				Bitmap b = (Bitmap) req.get(IMAGE_DATA);
				// A 200 message without a bitmap notifies nobody and leaves the listeners
				// registered.
				if (b != null) {
				    notifyAllImageDownLoadListener(url, b);
				}
			} else if (msg.what == -999) {  //失败的情况下，也应该通知所有的监听器
			    notifyAllImageDownLoadListener(url, null);
			}
		}
	};
	
}
