/*
 * Holds the app-wide state: the navigation map, the current user, session and cache maps, an
 * online flag and the WeChat API object. onCreate stores the static instance and sets hosts from
 * resources. It then creates the data and network singletons, starts LogicMgr and loads the
 * navigation map and user in initSomeData before installing CrashHandler. getValue reads
 * navigation entries and updateMnav merges new ones in. saveMnav stores the map under "mnav",
 * which initSomeData reads back on later starts of the same app version.
 */
package cn.com.lorvenix.android;

import android.app.Application;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.NetWorkModule;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LorveNixApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static LorveNixApplication lorveNixAppliction;

	private HashMap<String, String> mMnav = null;
	private UserInfo mUser = null;

	public HashMap<String, Object> mSession = new HashMap<String, Object>();
	public HashMap<String, String> mCache = new HashMap<String, String>();
	private boolean isOnline = false;
	private IWXAPI wxapi;

	public static LorveNixApplication getApplictionContext() {
		return lorveNixAppliction;
	}

	/**
	 * Reads /proc/cpuinfo and returns the trimmed text after the first ':' on the first line
	 * containing "Serial". A line "Serial : ABC" gives "ABC". It returns "" when no such line is
	 * found or reading fails.
	 */
	public static String getCPUSerial() {
		String cpuAddress = "";
		Process pp = null;
		try {
			// 读取CPU信息
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str != null) {
					// 查找到序列号所在行
					if (str.indexOf("Serial") > -1) {
						// 提取序列号
						String strCPU = str.substring(str.indexOf(":") + 1, str.length());
						// 去空格
						cpuAddress = strCPU.trim();
						break;
					}
				} else {
					// 文件结尾
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (pp != null) {
				try {
					pp.getInputStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pp.destroy();
			}
		}
		return cpuAddress;
	}

	private void initServerHost() {
		// FILE_MNAV must be set here before getMnavFromAssets opens the asset with that name.
		SysConstants.HOST = getString(R.string.host);
		SysConstants.FILE_MNAV = getString(R.string.nav);
	}

	public HashMap<String, String> getMnavFromAssets() {
		long time = System.currentTimeMillis();
		// Any failure below leaves this empty map as the result and logs the time spent.
		HashMap<String, String> ret = new HashMap<String, String>();
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = null;
		try {
			bis = new BufferedInputStream(getAssets().open(SysConstants.FILE_MNAV));
			out = new ByteArrayOutputStream();
			int num = -1;
			byte[] b = new byte[1024];
			while ((num = bis.read(b)) != -1) {
				out.write(b, 0, num);
			}
			out.flush();
			String temp = new String(out.toByteArray(), "utf-8");
			JSONObject m = new JSONObject(temp);
			ret = RequestParserJson.parseMNAV(m.optJSONArray("server_config"));
		} catch (Exception e) {
			e.printStackTrace();
			FLog.e("读取导航资源耗时：" + (System.currentTimeMillis() - time));
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public UserInfo getUser_2() {
		return mUser;
	}

	public String getValue(String key) {
		String ret = "";
		if (mMnav == null) {
			return "";
		}
		// A missing key or a null value gives "". Present values come back trimmed.
		if (mMnav.get(key) != null) {
			ret = mMnav.get(key);
		}
		return ret.trim();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lorveNixAppliction = this;
		// Order matters: hosts first, then the data and network singletons, then LogicMgr before
		// initSomeData uses it. The crash handler is installed only afterwards; failures in the
		// earlier steps come to this application's own handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
		initServerHost();
		startNetAndDataThread();
		LogicMgr.init(this);
		initSomeData();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		LogicMgr.getOffLineLogic().getAlartBill();
		TraceLog.loadLogChip(this);
		getWxApi().registerApp("YOUR_WECHAT_APP_ID");
	}

	public IWXAPI getWxApi() {
		// Created on first use, and the same instance is returned afterwards.
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		}
		return wxapi;
	}

	File[] imageFile;
	/**
	 * This Thread object is made with the application and started in initSomeData. A second start
	 * would throw IllegalThreadStateException, so initSomeData may run only once per instance.
	 */
	Thread cleanupThread = new Thread() {
		@Override
		public void run() {
			DataControler.getInstance().delCinema();
			if (imageFile != null) {
				AndroidFileUtils.clearImage(imageFile);
			}
		}
	};

	public void initSomeData() {
		cleanupThread.start();

		HashMap<String, String> nav = null;
		String firstLoginVersion = LocalConfig.getString("isFirstLoginVersion", null);
		DataControler dc = DataControler.getInstance();
		// When the stored version equals the current one, the map is tried from the saved "mnav"
		// object, then DataControler, then the asset file. A different or missing stored version
		// reads the asset file directly.
		if (AndroidUtil.getVersion().equals(firstLoginVersion)) {
			Object config = dc.getObject("mnav");
			nav = config == null ? null : (HashMap<String, String>) config;
			if (nav == null || nav.size() == 0) {
				nav = dc.getMNAV();
			}
			if (nav == null || nav.size() == 0) {
				nav = getMnavFromAssets();
			}

		} else {
			nav = getMnavFromAssets();
		}
		LocalConfig.putString("1.1.2IMEI", "true");
		setmMnav(nav);
		UserInfo user = null;
		String userId = LocalConfig.getString("userid", null);
		// The user id comes from local config first and then from the navigation map. Without one,
		// a UserInfo with no id is set, so the user is never left null here.
		if (userId == null) {
			userId = nav.get("userid");
		}
		if (userId != null) {
			user = dc.getUserInfo(userId);
			if (user == null) {
				user = new UserInfo();
				user.setmId(userId);
				dc.saveUserInfo(user);
			}
			setUser(user);
		} else {
			user = new UserInfo();
			setUser(user);
		}

		// 连通测试图片的地址来自导航配置
		LogicMgr.getImageLogic().getBitmap(getValue("testconn"), null);
	}

	public boolean isOnline() {
		return isOnline;
	}

	@Override
	public void onLowMemory() {
		// Image memory is released before the framework's own low-memory handling.
		LogicMgr.getImageLogic().onLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void saveMnav() {
		if (mMnav != null) {
			DataControler.getInstance().saveObject(mMnav, "mnav");
		}
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setUser(UserInfo mUser) {
		this.mUser = mUser;
	}

	public void setValue(String key, String value) {
		if (mMnav == null) {
			mMnav = new HashMap<String, String>();
		}
		mMnav.put(key, value);
	}

	public void setmMnav(HashMap<String, String> mMnav) {
		this.mMnav = mMnav;
	}

	/**
	 * The returned instances are thrown away. The calls only make both singletons exist before
	 * onCreate calls LogicMgr.init.
	 */
	public void startNetAndDataThread() {
		DataControler.getInstance();
		NetWorkModule.getInstance();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Installed first in onCreate, so crashes during startup are logged and the process exits.
		FLog.e(ex);
		AndroidUtil.exits();
	}

	public void updateMnav(HashMap<String, String> mnav_n) {
		// An empty or null current map is replaced by mnav_n itself. Otherwise entries are merged
		// and new values win: {a:1, b:2} with {b:3, c:4} gives {a:1, b:3, c:4}. mnav_n must not be
		// null.
		if (mMnav == null || mMnav.size() == 0) {
			mMnav = mnav_n;
		}
		for (Map.Entry<String, String> entry : mnav_n.entrySet()) {
			mMnav.put(entry.getKey(), entry.getValue());
		}
	}
}
