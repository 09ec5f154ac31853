/*
 * Stand-in for the app's HTTP server: listens on 127.0.0.1:18480, the address the app's nav
 * asset (src/main/assets/nav.json) gives every endpoint key. The URL path is the key; each key
 * has one handler in the dispatch table below, computing its answer from the in-memory Store.
 * Paths under /img/ are image GETs.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
	/** 端口，与 nav.json 中的地址一致 */
	public static final int PORT = 18480;
	/** 种子数据，相对工程根目录 */
	private static final String SEED = "stubs/server/seed.json";

	private static StubServer sRunning;

	/** 一个接口：由解码后的请求算出答复（见 Protocol.reply） */
	interface Handler {
		Object handle(Protocol.Call call) throws Exception;
	}

	private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();
	private final Store mStore;
	private final HttpServer mServer;

	private StubServer() throws Exception {
		mStore = new Store(new File(SEED));
		Account account = new Account(mStore);
		Catalog catalog = new Catalog(mStore);
		Misc misc = new Misc(mStore);
		mHandlers.put("mnav", account::mnav);
		mHandlers.put("loginsimple", account::login);
		mHandlers.put("register", account::register);
		mHandlers.put("logoff", account::logoff);
		mHandlers.put("getPhoneVerifyCode", account::phoneCode);
		mHandlers.put("checkPhoneVerifyCode", account::checkCode);
		mHandlers.put("registerByMobileno", account::registerByMobile);
		mHandlers.put("getVerifyCodeForPw", account::passwordCode);
		mHandlers.put("resetPasswordByVerifyCode", account::resetPassword);
		mHandlers.put("setloginname", account::setLoginName);
		mHandlers.put("findpwd", account::findPassword);
		mHandlers.put("selfinfo-get", account::getInfo);
		mHandlers.put("selfinfo-put", account::putInfo);
		mHandlers.put("selfphoto", account::putPhoto);
		mHandlers.put("uploadImage", account::upload);
		mHandlers.put("gps_agpsdata", catalog::position);
		mHandlers.put("getShakeJoyList", catalog::events);
		mHandlers.put("offlineNotice", catalog::offline);
		mHandlers.put("bulletins", catalog::bulletins);
		mHandlers.put("playing", catalog::playing);
		mHandlers.put("showhotplay", catalog::comingSoon);
		mHandlers.put("cinemalist", catalog::cinemas);
		mHandlers.put("logActions", catalog::logActions);
		mHandlers.put("download/app.apk", misc::apk);
		mHandlers.put("downloadinfo", misc::links);
		mHandlers.put("senddownloadinfo", misc::mail);

		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stubserver");
			thread.setDaemon(true);
			return thread;
		}));
		mServer.start();
	}

	/** 启动（每个 JVM 一个）；已在运行时返回运行中的那个 */
	public static synchronized StubServer start() {
		if (sRunning == null) {
			try {
				sRunning = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		return sRunning;
	}

	/** 运行中的服务，没有为 null */
	public static synchronized StubServer get() {
		return sRunning;
	}

	public void stop() {
		synchronized (StubServer.class) {
			mServer.stop(0);
			sRunning = null;
		}
	}

	public Store store() {
		return mStore;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String key = ex.getRequestURI().getPath().substring(1);
			Handler handler = mHandlers.get(key);
			Object answer = 404;
			if (key.startsWith("img/")) {
				synchronized (mStore) {
					answer = mStore.image(key.substring("img/".length()));
				}
			} else if (handler != null) {
				Protocol.Call call = Protocol.read(ex);
				synchronized (mStore) {
					answer = handler.handle(call);
				}
			}
			Protocol.reply(ex, answer);
		} catch (Exception e) {
			e.printStackTrace();
			Protocol.send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}
}
