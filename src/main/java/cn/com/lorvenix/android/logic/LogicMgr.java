/*
 * Holds one static instance of each logic class for the whole app, reached through static getters.
 * init must run before any getter is used, since each returns null until then. destroy ends the
 * instances and clears the fields, so getters return null again afterwards, with the exceptions
 * noted on that method.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;

/**
 * 逻辑层管理器
 */
public class LogicMgr {
	
	private static CardLogic cardLogic;
	
	private static ActorLogic actorLogic;
	
	private static ImageLogic imageLogic;

	private static FriendLogic friendLogic;

	private static MovieListLogic movieListLogic;

	private static CinemaLogic cinemaLogic;

	private static CommentLogic commentLogic;

	private static UpdateLogic updateLogic;

	private static GroupPurchaseLogic groupPurchaseLogic;

	private static SettingUserInfo settingUserInfo;
	
	private static OrderLogic orderLogic;

	private static DownLoadLinkLogic downLoadLinkLogic;
	
	private static ScoreLogic integralLogic;

	private static LoginLogic loginLogic;
	
	private static TrendsLogic trendsLogic;
	
	private static DiscountLogic uLeagueLogic;
	
	private static OffLineLogic offLineLogic;
	
	private static TabNewLogic newNumLogic;
	
	/**
	 * Calls end on sixteen instances, then clears seventeen fields. groupPurchaseLogic is cleared
	 * without end, and newNumLogic is neither ended nor cleared, so getNewNumLogic still returns
	 * the old instance. Called before init, the first end call throws a NullPointerException.
	 */
	public static void destroy() {
		loginLogic.end();
		movieListLogic.end();
		imageLogic.end();
		cinemaLogic.end();
		commentLogic.end();
		updateLogic.end();
		settingUserInfo.end();
		orderLogic.end();
	    friendLogic.end();
	    downLoadLinkLogic.end();
	    trendsLogic.end();
	    offLineLogic.end();
	    uLeagueLogic.end();
	    actorLogic.end();
	    cardLogic.end();
	    integralLogic.end();
		imageLogic = null;
		loginLogic = null;
		movieListLogic = null;
		cinemaLogic = null;
		commentLogic = null;
		updateLogic = null;
		groupPurchaseLogic = null;
		settingUserInfo = null;
		orderLogic = null;
		friendLogic = null;
		downLoadLinkLogic = null;
		trendsLogic = null;
		offLineLogic  = null;
		uLeagueLogic = null;
		actorLogic = null;
		cardLogic = null;
		integralLogic = null;
	}
	
	public static ActorLogic getActorLogic() {
		return actorLogic;
	}

	public static CardLogic getCardLogic() {
		return cardLogic;
	}
	
	public static CinemaLogic getCinemaLogic() {
		return cinemaLogic;
	}

	public static CommentLogic getCommentLogic() {
		return commentLogic;
	}

	public static DownLoadLinkLogic getDownLoadLinkLogic() {
		return downLoadLinkLogic;
	}

	public static FriendLogic getFriendLogic() {
		return friendLogic;
	}

	public static GroupPurchaseLogic getGroupPurchaseLogic() {
		return groupPurchaseLogic;
	}

	public static ImageLogic getImageLogic() {
		return imageLogic;
	}

	public static LoginLogic getLoginLogic() {
		return loginLogic;
	}

	public static MovieListLogic getMovieListLogic() {
		return movieListLogic;
	}
	
	/**
	 * Returns the TabNewLogic instance stored in newNumLogic.
	 */
	public static TabNewLogic getNewNumLogic() {
		return newNumLogic;
	}
	
	public static OffLineLogic getOffLineLogic(){
	    return offLineLogic;
	}

	public static OrderLogic getOrderLogic() {
		return orderLogic;
	}
	
	/**
	 * Returns the ScoreLogic instance stored in integralLogic.
	 */
	public static ScoreLogic getScoreLogic() {
		return integralLogic;
	}

	public static SettingUserInfo getSettingUserInfo() {
		return settingUserInfo;
	}

	public static TrendsLogic getTrendsLogic() {
		return trendsLogic;
	}

	/**
	 * Returns the DiscountLogic instance stored in uLeagueLogic.
	 */
	public static DiscountLogic getULeagueLogic() {
		return uLeagueLogic;
	}

	public static UpdateLogic getUpdateLogic() {
		return updateLogic;
	}

	/**
	 * Each call replaces every instance with a new one and does not end the previous ones.
	 */
	public static void init(Context context) {
		movieListLogic = new MovieListLogic();
		imageLogic = new ImageLogic();
		cinemaLogic = new CinemaLogic();
		commentLogic = new CommentLogic();
		updateLogic = new UpdateLogic();
		groupPurchaseLogic = new GroupPurchaseLogic();
		settingUserInfo = new SettingUserInfo();
		orderLogic = new OrderLogic();
		loginLogic = new LoginLogic();
		friendLogic = new FriendLogic();
		downLoadLinkLogic = new DownLoadLinkLogic();	
		trendsLogic  = new TrendsLogic();
		offLineLogic = new OffLineLogic();
		uLeagueLogic = new DiscountLogic();
		newNumLogic = new TabNewLogic();
		actorLogic = new ActorLogic();
		cardLogic = new CardLogic();
		integralLogic = new ScoreLogic();
		
		// start is called only after all eighteen constructors have run, so every field is already
		// set when the first instance starts.
		movieListLogic.start();
		imageLogic.start();
		cinemaLogic.start();
		commentLogic.start();
		updateLogic.start();
		groupPurchaseLogic.start();
		settingUserInfo.start();
		orderLogic.start();
	    loginLogic.start();
	    friendLogic.start();
	    downLoadLinkLogic.start();
	    trendsLogic.start();
	    offLineLogic.start();
	    uLeagueLogic.start();
	    newNumLogic.start();
	    actorLogic.start();
	    cardLogic.start();
	    integralLogic.start();
	}
}
