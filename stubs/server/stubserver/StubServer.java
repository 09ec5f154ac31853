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
	/** 系统属性表里放着占用端口的 HttpServer（JDK 的类，各沙箱共用） */
	private static final String BOUND = "stubserver.bound";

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
		Cinemas cinemas = new Cinemas(mStore);
		Movies movies = new Movies(mStore, catalog);
		Social social = new Social(mStore);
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
		mHandlers.put("updatepassword", account::updatePassword);
		mHandlers.put("bindPhone", account::bindPhone);
		mHandlers.put("bindPhoneVerify", account::verifyPhone);
		mHandlers.put("unbindPhone", account::unbindPhone);
		mHandlers.put("weibobind", call -> account.oauthPage("sina", call));
		mHandlers.put("qqbind", call -> account.oauthPage("qq", call));
		mHandlers.put("renrenbind", call -> account.oauthPage("renren", call));
		mHandlers.put("cancelweibo", social::unbindWeibo);
		mHandlers.put("weibosend", social::share);
		mHandlers.put("newslist", social::feed);
		mHandlers.put("myTrends", social::userTrends);
		mHandlers.put("recentnewsnum", social::newCount);
		mHandlers.put("newsreplylist", social::replies);
		mHandlers.put("sendnews", social::post);
		mHandlers.put("upnews", social::like);
		mHandlers.put("buddyinfo", social::friendInfo);
		mHandlers.put("buddyfocus", social::follow);
		mHandlers.put("buddylist", social::fans);
		mHandlers.put("buddylistat", social::followed);
		mHandlers.put("notice", social::notices);
		mHandlers.put("tracklist", social::tracks);
		mHandlers.put("suggestion", social::suggestion);
		mHandlers.put("gps_agpsdata", catalog::position);
		mHandlers.put("getShakeJoyList", catalog::events);
		mHandlers.put("offlineNotice", catalog::offline);
		mHandlers.put("bulletins", catalog::bulletins);
		mHandlers.put("playing", catalog::playing);
		mHandlers.put("showhotplay", catalog::comingSoon);
		mHandlers.put("cinemalist", catalog::cinemas);
		mHandlers.put("logActions", catalog::logActions);
		mHandlers.put("nearCinemaNew", cinemas::playingCinemas);
		mHandlers.put("cinemaDetail", cinemas::detail);
		mHandlers.put("getShowTimeBytheatreId", cinemas::showtimes);
		mHandlers.put("getTicketByTheatreid2", cinemas::tickets);
		mHandlers.put("buyTicket", cinemas::fastBuy);
		mHandlers.put("discountList", cinemas::nearDiscounts);
		mHandlers.put("otherShopList", cinemas::otherShops);
		mHandlers.put("discountDetail", cinemas::discountDetail);
		mHandlers.put("bundBankCard", cinemas::claim);
		Orders orders = new Orders(mStore);
		mHandlers.put("submit_order", orders::submit);
		mHandlers.put("order_pay", orders::pay);
		mHandlers.put("getAllUserOrders", orders::list);
		mHandlers.put("getOrderDetail", orders::detail);
		mHandlers.put("deleteOrderByOrderid", orders::delete);
		mHandlers.put("voucherInfo", orders::voucherInfo);
		mHandlers.put("getCouponCard", orders::cards);
		mHandlers.put("getCertainCard", orders::certainCard);
		mHandlers.put("activateCard", orders::activate);
		mHandlers.put("getMyCard1", orders::myCards);
		mHandlers.put("getMyBill", orders::bills);
		mHandlers.put("scoreBill", orders::scoreBills);
		mHandlers.put("cardBill", orders::cardBills);
		mHandlers.put("getTheatreShop", orders::theatreShop);
		mHandlers.put("getTheatre", orders::theatres);
		mHandlers.put("myDiscount", orders::discounts);
		mHandlers.put("deleteMyDiscount", orders::deleteDiscounts);
		mHandlers.put("getTotalScore", orders::score);
		mHandlers.put("onefilminfo", movies::film);
		mHandlers.put("getMovieScoreByUser", movies::scores);
		mHandlers.put("summit-comment", movies::remark);
		mHandlers.put("film-remark", movies::remarks);
		mHandlers.put("comment-up", movies::up);
		mHandlers.put("summit-like", movies::like);
		mHandlers.put("deletelike", movies::unlike);
		mHandlers.put("selfliking", movies::likes);
		mHandlers.put("getMoviePhoto", movies::photos);
		mHandlers.put("getMovieVedioById", movies::videos);
		mHandlers.put("actorListByMovie", movies::actors);
		mHandlers.put("searchhotfilmtab", movies::words);
		mHandlers.put("search", movies::search);
		mHandlers.put("search-tab", movies::searchTab);
		mHandlers.put("summituserwantfilm", movies::wish);
		mHandlers.put("getCinemaReview", movies::cinemaReviews);
		mHandlers.put("putCinemaReview", movies::putCinemaReview);
		mHandlers.put("download/app.apk", misc::apk);
		mHandlers.put("downloadinfo", misc::links);
		mHandlers.put("senddownloadinfo", misc::mail);
		mHandlers.put("page/soft", misc::softs);
		mHandlers.put("page/tysoft", misc::softs);

		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stubserver");
			thread.setDaemon(true);
			return thread;
		}));
		mServer.start();
	}

	/**
	 * 启动（每个 JVM 一个端口）；已在运行时返回运行中的那个。Robolectric 的每个沙箱有自己的类加载器，
	 * 也就有自己的一份本类：端口被另一个沙箱的服务占着时，先停掉它，这里重新开一个（数据重新取种子）。
	 */
	public static StubServer start() {
		synchronized (System.getProperties()) {
			Object bound = System.getProperties().get(BOUND);
			if (sRunning == null || bound != sRunning.mServer) {
				if (bound instanceof HttpServer) {
					((HttpServer) bound).stop(0);
				}
				try {
					sRunning = new StubServer();
				} catch (Exception e) {
					throw new IllegalStateException("stub server did not start", e);
				}
				System.getProperties().put(BOUND, sRunning.mServer);
			}
			return sRunning;
		}
	}

	/** 运行中的服务，没有为 null */
	public static StubServer get() {
		return sRunning;
	}

	public void stop() {
		synchronized (System.getProperties()) {
			mServer.stop(0);
			System.getProperties().remove(BOUND);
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
