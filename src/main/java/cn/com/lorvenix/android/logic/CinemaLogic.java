/*
 * Fetches cinema lists, show times, discounts, comments, details and quick-buy tickets from the
 * server, and reports each outcome to listeners through numbered events. Each request builder tags
 * its Request with a type code and parameters. onRequestFinshed switches on that code, parses the
 * JSON or text reply and calls notify with the matching event constant. Replies for show times,
 * movie cinema lists and nearest-cinema info are checked against the latest requested ids kept in
 * fields, so stale answers are dropped without any event. Parsed area lists are saved under
 * "cinemaList" in mDataControler and reshaped on the logic thread, through handler messages 0, 1,
 * 1000 and 2000, into display lists with name-only header rows. Collected cinema ids live as a
 * comma-separated string in LocalConfig, and each add or removal reruns the cached list ordering.
 */
package cn.com.lorvenix.android.logic;

import android.os.Message;

import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParser;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapper;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;
import cn.com.lorvenix.javacore.v11.models.FastBuyTicket;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FilmPlayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all its state in the fields below. init and destroy do no setup or teardown, so a new
 * instance starts with empty maps, empty id strings and null area lists.
 */
public class CinemaLogic extends BaseLogic {

	/**
	 * Event codes passed as the first argument of notify. The trailing arguments differ per event,
	 * for example a date and a "one"/"all" type for the cinema-list events.
	 */
	public static final int EVENT_GETCINEMALIST_ERROR = -1;
	public static final int EVENT_GETCINEMADETAILS_ERROR = 0;
	public static final int EVENT_GETCINEMALIST_SUCCESS = 1;
	public static final int EVENT_GETCINEMADETAILS_SUCCESS = 2;
	
	public static final int EVENT_GET_NEARBY_CINEMA_SUCCESS = 4;
	public static final int EVENT_GET_NEARBY_CINEMA_ERROR = 5;

	public static final int TYPE_TODY = 0;
	public static final int TYPE_TMORROW = 1;
	public static final int TYPE_AFTMO = 2;
	public static final int EVENT_GET_CINEMA_PLAY_LISTING_SUCCESS = 7;
	public static final int EVENT_GET_CINEMA_PLAY_LISTING_ERROR = 8;
	public static final int EVENT_GET_ALL_CINEMALIST_SUCCESS = 9;
	public static final int EVENT_GET_SINGLE_CINEMALIST_SUCCESS = 1009;
	
	public static final int EVENT_GET_ALL_CINEMALIST_ERROR = 10;
	public static final int EVENT_GET_ALL_CINEMALIST_NOVALUE = 23;
	
	public static final int EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_SUCCESS = 12;
	public static final int EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_ERROR = 11;
	public static final int EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_NO_VALUE = 13;
	
	public static final int EVENT_GET_NEAR_CINEMA_INFO_SUCCESS = 14;
	public static final int EVENT_GET_NEAR_CINEMA_INFO_ERROR = 15;
	public static final int EVENT_GET_NEAR_CINEMA_INFO_NO_VALUE = 16;
	
	
	public static final int EVENT_GETCINEMALIST_NO_VALUE = 17;
	public static final int EVENT_GETCINEMALIST_NO_NET = 18;
	
	public static final int EVENT_GET_ADDRESS = 19;
	
	public static final int EVENT_GET_DISCOUNT_INFO_SUCCESS = 20;
	public static final int EVENT_GET_DISCOUNT_INFO_ERROR = 21;
	public static final int EVENT_GET_DISCOUNT_INFO_NOVALUE = 22;
	
	
	public static final int EVENT_CINEMA_COMMENTS_SUCCESS = 23;
	public static final int EVENT_CINEMA_COMMENTS_ERROR = 24;
	public static final int EVENT_CINEMA_COMMENTS_NOVALUE = 25;
	
	public static final int EVENT_CINEMA_SEND_COMMENT_SUCCESS = 26;
	public static final int EVENT_CINEMA_SEND_COMMENT_ERROR = 27;
	
	
	public static final int EVENT_GET_FAST_BUY_TICKET_SUCCESS = 28;
	public static final int EVENT_GET_FAST_BUY_TICKET_ERROR = 29;
	public static final int EVENT_GET_FAST_BUY_TICKET_NO_VALUE = 30;
	public static final int EVENT_GET_FAST_BUY_TICKET_NO_NET = 31;
	
	public final static int EVENT_CINEMA_DETAILS_SUCCESS = 32;
	public final static int EVENT_CINEMA_DETAILS_ERROR = 33;


	/**
	 * Maps cinema id to CinemaInfo. It is filled by cacheCinema and handed to the parsers, and
	 * getCinemaById reads it. A later cinema with the same id replaces the earlier one.
	 */
	private HashMap<String, CinemaInfo> mCinemaMap = new HashMap<String, CinemaInfo>();
	/**
	 * Movie id of the newest movie cinema-list request. A type 10 reply is processed only if its
	 * movieId parameter still equals this.
	 */
	private String mNowMovieId = "";
	/**
	 * Cinema id of the newest show-time request. A type 73 reply for any other cinema is dropped
	 * silently.
	 */
	private String mNowCinemaId = "";
	
	private ArrayList<AreaInfo> mAreas;
	private ArrayList<FilmInfo> mFilmInfo;
	/**
	 * Areas from the last accepted type 10 reply. It is replaced on each such reply, and
	 * getSearchCineam1 filters it.
	 */
	private ArrayList<AreaInfo> nearAreas;
	
	/**
	 * Movie id of the newest nearest-cinema request. A type 76 reply for another movie is ignored.
	 */
	private String mMovieId = "";
	/**
	 * Nearest-cinema results keyed by movie id. The map is cleared entirely when it already holds
	 * 100 entries before a new put.
	 */
	private HashMap<String, CinemaInfo> mNearCinemaList = new HashMap<String, CinemaInfo>();

	/**
	 * Date of the newest movie cinema-list request. It is checked together with mNowMovieId, so a
	 * reply for an older date is also dropped.
	 */
	private String mCurrentDate = "";
	
	private ArrayList<AreaInfo> mNearByCinema;
	/**
	 * Comma-separated collected cinema ids, newest first. It mirrors LocalConfig key
	 * "collctionCinemaId" and is reloaded from there before each change.
	 */
	private String mCollectionCinema = "";
	private ArrayList<CinemaInfo> mCinemaInfoList = new ArrayList<CinemaInfo>();
	
	public CinemaLogic() {
		super(true);
	}
	@Override
	protected void init() {
		
	}
	@Override
	protected void destroy() {
	}
	
	/**
	 * Empties mCinemaInfoList. onRequestFinshed calls it when a new non-empty cinema list arrives,
	 * before ordering.
	 */
	public void clearAllCinemaInfo(){
		
		mCinemaInfoList.clear();
		
	}
	/**
	 * Requests one cinema's details with the current coordinates. The reply is handled in the type
	 * 124 branch and ends in EVENT_CINEMA_DETAILS_SUCCESS or EVENT_CINEMA_DETAILS_ERROR. Returns
	 * sendRequest's id.
	 */
	public int getCinemaDetails(String cinemaId,boolean isCache){
		Request request = new Request(this);		
		// Coordinates are read from the session at call time, so they reflect whatever position
		// was stored last.
		String lon = (String) getApplication().mSession.get("lon");		
		String lat = (String) getApplication().mSession.get("lat");
		
		String body = RequestWrapperJson.getCinemaDtails(cinemaId, lon, lat);
		request.setBody(body);
		// 129 carries the cache flag
		request.addParameter(129, isCache);
		// Type 124 routes the reply to the details branch of onRequestFinshed.
		request.setType(124);
		request.setUrl(getApplication().getValue("cinemaDetail"));
		return sendRequest(request);
	}
	
	/**
	 * Reorders the cached list with notReflush true, so the success event carries the extra
	 * trailing false.
	 */
	public void getCinemaListFromCache(){
		getCinemaListFromCache(true);
	}
	
	/**
	 * Queues message 0 to the logic thread. notReflush true becomes arg1 0, and
	 * handleLogicThreadMessage turns arg1 == 0 into the flag that adds the trailing false to the
	 * success event.
	 */
	public void getCinemaListFromCache( boolean notReflush ){
		Message msg = handler.obtainMessage();
		msg.arg1 = notReflush?0:1;
		msg.what = 0;
		handler.sendMessage(msg);
	}
	/**
	 * Queues message 1, which falls into the final else branch of handleLogicThreadMessage and
	 * ends in EVENT_GET_SINGLE_CINEMALIST_SUCCESS.
	 */
	public void getSingleCinemaListFromCache(){
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void handleLogicThreadMessage(Message msg) {
		if( msg.what == 0 ){
			// Every branch swallows exceptions without notifying, so a failure here, such as a bad
			// cast, produces no event at all.
			try{
				ArrayList<AreaInfo> all = (ArrayList<AreaInfo>) mDataControler.getObject("cinemaList");
				if(all != null && all.size() != 0){
					cacheCinema(all);
					// arg1 is 0 for getCinemaListFromCache(true) and 1 for
					// getCinemaListFromCache(false).
					orderCinema(all,msg.arg1 == 0);
				}else{
					notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
				}
			}catch(Exception e){
			}
		}else if(msg.what == 1000){
			try{
				// Message 1000 is posted by getSearchCineam with the filtered areas.
				// obtainMessage(1000, list) leaves arg1 at 0, so the flag below is true.
				ArrayList<AreaInfo> near = (ArrayList<AreaInfo>) msg.obj;
				if(near == null || near.size() == 0){
					notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
				}else{
					ArrayList<AreaInfo> all = (ArrayList<AreaInfo>) mDataControler.getObject("cinemaList");
					// When the full cached list is empty, this branch sends no event.
					if( all != null && all.size() > 0 ){
						// Filtered cinemas are put into mCinemaMap before ordering. The full list
						// is only used to find collected cinemas.
						cacheCinema(near);
						orderCinema(near,all, msg.arg1 == 0);
					}
				}
			}catch(Exception e){}
		}else if(msg.what == 2000){
			try{
				@SuppressWarnings("unchecked")
				ArrayList<AreaInfo> near = (ArrayList<AreaInfo>) msg.obj;
				if(near != null && near.size() != 0){
					// Message 2000 comes from getSearchCineam1. Areas are sorted by cinema count,
					// most first, before orderNearCinema builds the lists.
					Collections.sort(near, new ComparatorArea());
					orderNearCinema(near);
				}
			}catch(Exception e){}
		}else{
			try {
				@SuppressWarnings("unchecked")
				ArrayList<AreaInfo> all = (ArrayList<AreaInfo>) mDataControler.getObject("cinemaList");
				if(all != null && all.size() != 0){
					orderSingleCinema(all);
				}else{
					notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
				}
			} catch (Exception e) {
			}
		}
		
	}
	/**
	 * Builds the distance view and the price view for a filtered area list. Nearest and cheapest
	 * sections use only the cinemas in areas, while collected cinemas are found in all, so a
	 * collected cinema shows even when the filter removed it.
	 */
	private void orderCinema(ArrayList<AreaInfo> areas,ArrayList<AreaInfo> all, boolean b) {
		ArrayList<CinemaInfo> cinemaDis = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPri = new ArrayList<CinemaInfo>();
		
		ArrayList<CinemaInfo> cinemaDisNear = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPriNear = new ArrayList<CinemaInfo>();
		
		ArrayList<CinemaInfo> cinemaDisAll = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPriAll = new ArrayList<CinemaInfo>();
		// A name-only CinemaInfo acts as a section header. The same header object is the first
		// entry of both the distance and price lists.
		CinemaInfo info = new CinemaInfo();
		info.setmName("收藏影院");
		cinemaDis.add(info);
		cinemaPri.add(info);
		String collect = getCollectionCinemaInfoFromCache();
		for (int i = 0; i < areas.size(); i++) {
			ArrayList<CinemaInfo> cinemaList = areas.get(i).getmCinemas();
			// Sorting each area's own list mutates the AreaInfo objects passed in, which can be
			// the cached list itself.
			Collections.sort(cinemaList, distance);
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema= cinemaList.get(j);
				cinemaDisNear.add(cinema);
				cinemaPriNear.add(cinema);
			}
		}
		for (int i = 0; i < all.size(); i++) {
			ArrayList<CinemaInfo> cinemaList = all.get(i).getmCinemas();
			Collections.sort(cinemaList, distance);
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema= cinemaList.get(j);
				cinemaDisAll.add(cinema);
				cinemaPriAll.add(cinema);
			}
		}
		
		// collected cinemas are looked up in the full list
		if(collect != null && !collect.equals("")){
			// Collected entries follow the stored id order. For example, collect "9,4" adds cinema
			// 9 and then cinema 4, whatever their distances, and an id with no cinema adds
			// nothing.
			String[] strings = collect.split(",");
			for (int i = 0; i < strings.length; i++) {
				for (int j = 0; j < cinemaDisAll.size(); j++) {
					CinemaInfo tip = cinemaDisAll.get(j);
					if(strings[i].equals(tip.getmId())){
						cinemaDis.add(tip);
						cinemaPri.add(tip);
					}
				}
			}
		}
		
		// The flattened lists are re-sorted across areas: by distance for one list, and by lowest
		// price with a distance tie-break for the other.
		Collections.sort(cinemaDisNear, distance);
		Collections.sort(cinemaPriNear, price);
		
		CinemaInfo ti = new CinemaInfo();
		ti.setmName("离我最近");
		cinemaDis.add(ti);
		cinemaDis.addAll(cinemaDisNear);
		
		CinemaInfo pri = new CinemaInfo();
		pri.setmName("价格最低");
		cinemaPri.add(pri);
		cinemaPri.addAll(cinemaPriNear);
		
		// b true notifies with an extra trailing false. b false notifies with the five arguments
		// only.
		if(b){
			notify(EVENT_GET_ALL_CINEMALIST_SUCCESS,areas,cinemaDis,cinemaDisNear,cinemaPri,false);
		}else{
			notify(EVENT_GET_ALL_CINEMALIST_SUCCESS,areas,cinemaDis,cinemaDisNear,cinemaPri);
		}
		
	}
	/**
	 * Flattens areas into one list in area order, with no sorting. Used for the nearby-cinema
	 * event.
	 */
	public ArrayList<CinemaInfo> addCinema(ArrayList<AreaInfo> areas){
		ArrayList<CinemaInfo> cinemaList = new ArrayList<CinemaInfo>();
		for (int i = 0; i < areas.size(); i++) {
			AreaInfo areaInfo = areas.get(i);
			ArrayList<CinemaInfo> list = areaInfo.getmCinemas();
			cinemaList.addAll(list);
		}
		return cinemaList;
	}
	/**
	 * Returns a new list: the collected header, collected cinemas in stored-id order, the nearest
	 * header, then all of cinemaList in its given order. It has no price section and sends no
	 * event.
	 */
	public ArrayList<CinemaInfo> midifyCinemaList(ArrayList<CinemaInfo> cinemaList) {
		
		ArrayList<CinemaInfo> list = new ArrayList<CinemaInfo>();

		CinemaInfo info = new CinemaInfo();
		info.setmName("收藏影院");
		list.add(info);
		
		String collCinemaId = getCollectionCinemaInfoFromCache();
		if (collCinemaId != null && !collCinemaId.equals("")) {
			String[] strings = collCinemaId.split(",");

			for (int i = 0; i < strings.length; i++) {
				for (int j = 0; j < cinemaList.size(); j++) {
					CinemaInfo tip = cinemaList.get(j);
					if (strings[i].equals(tip.getmId())) {
						list.add(tip);
					}
				}
			}
		}
		
		CinemaInfo infoNear = new CinemaInfo();
		infoNear.setmName("离我最近");
		list.add(infoNear);
		
		// Collected cinemas appear twice: once under their header and again inside the full list.
		list.addAll(cinemaList);
		return list;
	}
	/**
	 * Same output as the three-argument orderCinema, except that collected cinemas are looked up
	 * only among the cinemas of areas.
	 */
	private void orderCinema(ArrayList<AreaInfo> areas, boolean b){
		ArrayList<CinemaInfo> cinemaDis = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPri = new ArrayList<CinemaInfo>();
		
		ArrayList<CinemaInfo> cinemaDisNear = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPriNear = new ArrayList<CinemaInfo>();
		CinemaInfo info = new CinemaInfo();
		info.setmName("收藏影院");
		cinemaDis.add(info);
		cinemaPri.add(info);
		String collect = getCollectionCinemaInfoFromCache();
		for (int i = 0; i < areas.size(); i++) {
			ArrayList<CinemaInfo> cinemaList = areas.get(i).getmCinemas();
			Collections.sort(cinemaList, distance);
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema= cinemaList.get(j);
				cinemaDisNear.add(cinema);
				cinemaPriNear.add(cinema);
			}
		}
		
		if(collect != null && !collect.equals("")){
			String[] strings = collect.split(",");
			for (int i = 0; i < strings.length; i++) {
				for (int j = 0; j < cinemaDisNear.size(); j++) {
					CinemaInfo tip = cinemaDisNear.get(j);
					if(strings[i].equals(tip.getmId())){
						cinemaDis.add(tip);
						cinemaPri.add(tip);
					}
				}
				
			}
		}
		Collections.sort(cinemaDisNear, distance);
		Collections.sort(cinemaPriNear, price);
		
		CinemaInfo ti = new CinemaInfo();
		ti.setmName("离我最近");
		cinemaDis.add(ti);
		cinemaDis.addAll(cinemaDisNear);
		
		CinemaInfo pri = new CinemaInfo();
		pri.setmName("价格最低");
		cinemaPri.add(pri);
		cinemaPri.addAll(cinemaPriNear);
		
		if(b){
			notify(EVENT_GET_ALL_CINEMALIST_SUCCESS,areas,cinemaDis,cinemaDisNear,cinemaPri,false);
		}else{
			notify(EVENT_GET_ALL_CINEMALIST_SUCCESS,areas,cinemaDis,cinemaDisNear,cinemaPri);
		}
		
	}
	/**
	 * Builds the same distance and price lists as orderCinema for the movie cinema list, but
	 * always notifies EVENT_GETCINEMALIST_SUCCESS with no trailing flag.
	 */
	private void orderNearCinema(ArrayList<AreaInfo> areas){
		ArrayList<CinemaInfo> cinemaDis = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPri = new ArrayList<CinemaInfo>();
		
		ArrayList<CinemaInfo> cinemaDisNear = new ArrayList<CinemaInfo>();
		ArrayList<CinemaInfo> cinemaPriNear = new ArrayList<CinemaInfo>();
		CinemaInfo info = new CinemaInfo();
		info.setmName("收藏影院");
		cinemaDis.add(info);
		cinemaPri.add(info);
		String collect = getCollectionCinemaInfoFromCache();
		for (int i = 0; i < areas.size(); i++) {
			ArrayList<CinemaInfo> cinemaList = areas.get(i).getmCinemas();
			Collections.sort(cinemaList, distance);
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema= cinemaList.get(j);
				cinemaDisNear.add(cinema);
				cinemaPriNear.add(cinema);
			}
		}
		if(collect != null && !collect.equals("")){
			String[] strings = collect.split(",");
			for (int i = 0; i < strings.length; i++) {
				for (int j = 0; j < cinemaDisNear.size(); j++) {
					CinemaInfo tip = cinemaDisNear.get(j);
					if(strings[i].equals(tip.getmId())){
						cinemaDis.add(tip);
						cinemaPri.add(tip);
					}
				}
			}
		}
		Collections.sort(cinemaDisNear, distance);
		Collections.sort(cinemaPriNear, price);
		CinemaInfo ti = new CinemaInfo();
		ti.setmName("离我最近");
		cinemaDis.add(ti);
		cinemaDis.addAll(cinemaDisNear);
		CinemaInfo pri = new CinemaInfo();
		pri.setmName("价格最低");
		cinemaPri.add(pri);
		cinemaPri.addAll(cinemaPriNear);
		// The header lists and the sorted flat list are all passed, and the areas keep their own
		// in-place distance order.
		notify(EVENT_GETCINEMALIST_SUCCESS,areas,cinemaDis,cinemaDisNear,cinemaPri);
	}
	/**
	 * Flattens all cached areas into one list sorted by distance. It has no headers and no
	 * collected section.
	 */
	private void orderSingleCinema(ArrayList<AreaInfo> areas) {
		ArrayList<CinemaInfo> cinemaList = new ArrayList<CinemaInfo>();
		for (int i = 0; i < areas.size(); i++) {
			ArrayList<CinemaInfo> list = areas.get(i).getmCinemas();
			for (int j = 0; j < list.size(); j++) {
				CinemaInfo cinema= list.get(j);
				cinemaList.add(cinema);
			}
		}
		Collections.sort(cinemaList, distance);
		notify(EVENT_GET_SINGLE_CINEMALIST_SUCCESS,cinemaList,false);
	}
	/**
	 * Puts every cinema of every area into mCinemaMap by id, and the last one seen wins for a
	 * repeated id.
	 */
	public void cacheCinema(ArrayList<AreaInfo> areas){
		for (int i = 0; i < areas.size(); i++) {
			ArrayList<CinemaInfo> cinemaList = areas.get(i).getmCinemas();
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema= cinemaList.get(j);
				mCinemaMap.put(cinema.getmId(), cinema);
			}
		}
	}
	
	/**
	 * Shared comparator instances. ComparatorPrice calls distance for its tie-break.
	 */
	ComparatorPrice price = new ComparatorPrice();
	ComparatorDistance distance = new ComparatorDistance();
	
	/**
	 * Orders cinemas by getmHowLong, smallest first. A parsed distance of 0 sorts before any other
	 * value.
	 */
	public class ComparatorDistance implements Comparator<CinemaInfo>{

		@Override
		public int compare(CinemaInfo lhs, CinemaInfo rhs) {
			int tipInt = -1;
			if( lhs == null ){
				tipInt = -1;
			}else if( rhs == null ){
				tipInt = 1;
			}else{
				tipInt = -1;
				try{
					float tipLhs = AndroidUtil.string2float(lhs.getmHowLong());
					float tipRhs = AndroidUtil.string2float(rhs.getmHowLong());
					// Example: "1.2" against "3.5" gives -1, "3.5" against "1.2" gives 1, and "0"
					// against "3.5" gives -1. A parse exception leaves -1.
					tipInt = tipLhs == tipRhs?0:tipLhs == 0?-1:tipLhs>tipRhs?1:-1;
				}catch(Exception e){}
			}
			return tipInt;
		}
	}
	/**
	 * Orders cinemas by getmLowPrice, cheapest first. A price of 0 sorts after every positive
	 * price.
	 */
	public class ComparatorPrice implements Comparator<CinemaInfo>{

		@Override
		public int compare(CinemaInfo lhs, CinemaInfo rhs) {
			int tipInt = -1;
			try{
				float tipLhs = AndroidUtil.string2float(lhs.getmLowPrice());
				float tipRhs = AndroidUtil.string2float(rhs.getmLowPrice());
				// When both prices are 0, distance decides. Example: "0" against "25" gives 1, so
				// the priced cinema comes first, and "20" against "25" gives -1.
				if( tipLhs == 0 && tipRhs == 0){
					tipInt = distance.compare(lhs, rhs);
				}else if( tipLhs == 0 ){
					tipInt = 1 ;
				}else if( tipRhs == 0 ){
					tipInt = -1 ;
				}else{
					tipInt = tipLhs == tipRhs?0:tipLhs > tipRhs?1:-1;
				}
			}catch(Exception e){}
			return tipInt ;
		}
	}
	public class ComparatorArea implements Comparator<AreaInfo>{

		@Override
		public int compare(AreaInfo lhs, AreaInfo rhs) {
			int tipInt = -1;
			try{
				float tipLhs = lhs.getmCinemas().size();
				float tipRhs = rhs.getmCinemas().size();
				// Areas with more cinemas come first, e.g. sizes 3, 7, 5 sort as 7, 5, 3. An empty
				// left area returns 1.
				tipInt = tipLhs == tipRhs?0:tipLhs == 0?1:tipLhs>tipRhs?-1:1;
			}catch(Exception e){}
			return tipInt;
		}
	}
	/**
	 * Never returns null. An unknown id yields a new CinemaInfo with only its id set.
	 */
	public CinemaInfo getCinemaById(String cinemaId){
		CinemaInfo info = mCinemaMap.get(cinemaId);
		if( info == null ){
			info = new CinemaInfo();
			info.setmId(cinemaId);
		}
		return info;
	}
	/**
	 * Linear search over mAreas by id. It returns null when nothing matches, or when the search
	 * throws, for example because mAreas is null.
	 */
	public CinemaInfo getCinemaInfoFromListById(String cinemaId){
		try{
			for (int i = 0; i < mAreas.size(); i++) {
				ArrayList<CinemaInfo> cinemaList = mAreas.get(i).getmCinemas();
				for (int j = 0; j < cinemaList.size(); j++) {
					CinemaInfo cinema = cinemaList.get(j);
					if(cinema.getmId().equals(cinemaId)){
						return cinema;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the stored type 76 result for the movie, or null if none is kept.
	 */
	public CinemaInfo getNearyCinemaInfoByMovieId(String movieId){
		return mNearCinemaList.get(movieId);
	}
	/**
	 * Requests a cinema's show times for a date and records cinemaId as the newest request. The
	 * "type" parameter is "one" when a movie id is given and "all" otherwise. That type returns
	 * with the reply events.
	 */
	public int getCinemaMoviePlayingInfo(String cinemaId,String movieId,String cityCode,String date,String city,boolean iscache){
		// null2empty is applied before the emptiness check, so the parameter test below sees an
		// empty string for a missing id.
		movieId = AndroidUtil.null2empty(movieId);
		this.mNowCinemaId = cinemaId;
		Request request = new Request(this);
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapperJson.getShowTimeBycinemaId(ssic, cinemaId, "", date);
		request.setBody(body);
		request.addParameter("cinemaId", cinemaId);
		request.addParameter("date",date);
		if(movieId!= null && !movieId.equals("")){
			request.addParameter("type", "one");
		}else{
			request.addParameter("type", "all");
		}
		request.addParameter(129, iscache);
		request.setType(73);
		request.setUrl(getApplication().getValue("getShowTimeBytheatreId"));
		return sendRequest(request);
	}
	
	/**
	 * Offline, it fails at once with EVENT_GETCINEMALIST_ERROR and type "one". Online, it sends
	 * the request only from the GPS callback, so the coordinates read there come after the
	 * location lookup.
	 */
	public void getMoviePlayingCinemaList(final String movieId,final String exludeId,final String city,final String date,final boolean iscache){

		if(!NetUtil.isConnected()){
			
			notify(EVENT_GETCINEMALIST_ERROR,date,"one");
			
		}else{
				LogicMgr.getLoginLogic().getGPS(new LoginLogic.Doprogress() {
					
					@Override
					public void doProgress() {
						getMoviePlayingCinemaListGPS(movieId,exludeId,city,date ,iscache);
					}
				});
		}
		
	}
	/**
	 * Records movieId and date as the newest request before sending, so the type 10 branch can
	 * drop older replies. If sendRequest returns -1, it reports EVENT_GETCINEMALIST_NO_NET with
	 * the date.
	 */
	public void getMoviePlayingCinemaListGPS(String movieId, String exludeId, String city, String date, boolean iscache) {
		String lon = (String) getApplication().mSession.get("lon");		
		String lat = (String) getApplication().mSession.get("lat");
		
		this.mCurrentDate = date;
		this.mNowMovieId = movieId;
		
		Request request = new Request(this);
		String ssic = getApplication().getValue("ssic");
		
		String body = RequestWrapperJson.getShowTimeBymovieId(ssic, city, movieId, date, lon, lat);
		request.setBody(body);
		request.addParameter("movieId", movieId);
		request.addParameter("city", city);
		request.addParameter("date", date);
		// The type is "all" when an exclude id is given and "one" otherwise. It is carried back
		// unchanged in the reply events.
		if(exludeId!= null && !exludeId.equals("")){
			request.addParameter("type", "all");
		}else{
			request.addParameter("type", "one");
		}
		
		request.addParameter(129, iscache);
		request.setType(10);
		request.setUrl(getApplication().getValue("nearCinemaNew"));
		int requestId = sendRequest(request);
		if(requestId == -1 ){
			notify(EVENT_GETCINEMALIST_NO_NET,date);
		}
	}
	
	/**
	 * Runs the GPS lookup with false as the second argument, then reports the session address,
	 * turning null into "" through null2empty.
	 */
	public void getMyGps(){
		LogicMgr.getLoginLogic().getGPS(new LoginLogic.Doprogress() {
			
			@Override
			public void doProgress() {
				String address = (String) getApplication().mSession.get("address");
				CinemaLogic.this.notify(EVENT_GET_ADDRESS,AndroidUtil.null2empty(address));
			}
		}, false);
	}
	
	/**
	 * Records movieId so the type 76 branch ignores replies for other movies. It asks for the
	 * cinema nearest the current city from HomeActivity and the stored user id.
	 */
	public int getNearCinemaInfo(String movieId){
		mMovieId = movieId;
		Request request = new Request(this);
		
		String ssic = getApplication().getValue("ssic");
		String cityId = HomeActivity.getCurrentCity();
		String userId = getApplication().getValue("userid");
		String body = RequestWrapper.getNearCinemaInfo(ssic, movieId, cityId, userId);
		request.setBody(body);
		request.addParameter("movieId", movieId);
		request.setType(76);
		request.setUrl(getApplication().getValue("nearestcinemainfo"));
		return sendRequest(request);
	}
	/**
	 * The type 13 reply is parsed into mNearByCinema and reported flattened through addCinema. The
	 * request id is not checked.
	 */
	public void getNearByCinema(String city){
		Request request = new Request(this);
		String ssic = getApplication().getValue("ssic");
		
		String body = RequestWrapper.getNearByCinemaList(ssic, city);
		request.setBody(body);
		request.setType(13);
		request.setUrl(getApplication().getValue("nearbycinemainfo"));
		sendRequest(request);
	}
	
	/**
	 * Filters the cached cinema list on a new thread and hands the result to the logic thread as
	 * message 1000. If the cache is empty, nothing runs and no event is sent.
	 */
	public void getSearchCineam(final boolean isTeam,final boolean isCinemaOwn,final boolean isConpon){
		@SuppressWarnings("unchecked")
		final ArrayList<AreaInfo> areas = (ArrayList<AreaInfo>) mDataControler.getObject("cinemaList");
		if(areas != null && areas.size() > 0){
			new Thread(){
				@Override
				public void run() {
					ArrayList<AreaInfo> list = new ArrayList<AreaInfo>();
					try{
						if(!isTeam && !isCinemaOwn && !isConpon){
							// With no filter flags, the cached list object itself is passed on,
							// not a copy, so later in-place sorting changes the cache.
							list = areas;
						}else{
							filterAreas(areas, list, isTeam, isCinemaOwn, isConpon);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// The message is posted even if filtering threw partway, carrying whatever
					// areas were added before the failure.
					handler.obtainMessage(1000, list).sendToTarget();
				}
			}.start();
		}
	}
	
	/**
	 * Same as getSearchCineam, but it filters nearAreas from the last movie cinema reply and posts
	 * message 2000, which ends in EVENT_GETCINEMALIST_SUCCESS.
	 */
	public void getSearchCineam1(final boolean isTeam,final boolean isCinemaOwn,final boolean isConpon){
		if(nearAreas != null && nearAreas.size() > 0){
			new Thread(){
				@Override
				public void run() {
					ArrayList<AreaInfo> list = new ArrayList<AreaInfo>();
					try{
						if(!isTeam && !isCinemaOwn && !isConpon){
							list = nearAreas;
						}else{
							filterAreas(nearAreas, list, isTeam, isCinemaOwn, isConpon);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					handler.obtainMessage(2000, list).sendToTarget();
				}
			}.start();
		}
	}
	
	// Copies every area into result, keeping only cinemas whose requested flags are all "1"
	private void filterAreas(ArrayList<AreaInfo> areas, ArrayList<AreaInfo> result, boolean isTeam, boolean isCinemaOwn, boolean isConpon){
		for (int i = 0; i < areas.size(); i++) {
			AreaInfo area = areas.get(i);
			AreaInfo filtered = new AreaInfo();
			ArrayList<CinemaInfo> cinemaList = area.getmCinemas();
			ArrayList<CinemaInfo> matched = new ArrayList<CinemaInfo>();
			for (int j = 0; j < cinemaList.size(); j++) {
				CinemaInfo cinema = cinemaList.get(j);
				// Each requested flag must equal "1", while unrequested flags are ignored.
				// Example: with only isTeam set, a cinema with team flag "1" and coupon flag "0"
				// is kept.
				if((!isTeam || "1".equals(cinema.getmTeamFlag()))
						&& (!isCinemaOwn || "1".equals(cinema.getmCinemaOwnFlag()))
						&& (!isConpon || "1".equals(cinema.getmCouponFlag()))){
					matched.add(cinema);
				}
			}
			// Each area is copied even when no cinema matched, so empty areas remain and
			// ComparatorArea puts them last.
			filtered.setmName(area.getmName());
			filtered.setmId(area.getmId());
			filtered.setmNowPosition(area.getmNowPosition());
			filtered.setmGroupPurchaseInfo(area.getmGroupPurchaseInfo());
			filtered.setmCinemas(matched);
			result.add(filtered);
		}
	}
	
	/**
	 * Wrapping both sides in commas prevents partial matches. Example: with stored "12,345", the
	 * id "34" is tested as ",34," against ",12,345," and is not found.
	 */
	public boolean isCollectionCinemaInfo(String cinemaId){
        String colltionId = LocalConfig.getString("collctionCinemaId", "");
		return ("," + colltionId + ",").contains("," + cinemaId + ",");
	}
	/**
	 * Reloads mCollectionCinema from LocalConfig, which defaults to "", and returns the stored
	 * string.
	 */
	public String getCollectionCinemaInfoFromCache(){
        String cinemaId = LocalConfig.getString("collctionCinemaId", "");
        if( cinemaId != null )
        	mCollectionCinema = cinemaId;
        return cinemaId;
	}
	/**
	 * Toggles a collected cinema. It returns true when the id was already collected and is now
	 * removed, and false when it is added. Either path saves the list and reorders the cached
	 * cinema list.
	 */
	public boolean setCollectionCinemaInfo(String cinemaId){
		boolean b = false;
		getCollectionCinemaInfoFromCache();
		if( isCollectionCinemaInfo(cinemaId) ){
			removieCollectionCinemaInfoById(cinemaId);
			b = true;
		}else{
			// Prepends the new id. With an empty stored list, "7" becomes "7," and the trailing
			// comma is then cut to give "7".
			mCollectionCinema = cinemaId + "," + mCollectionCinema;
			if(mCollectionCinema.contains(",") && mCollectionCinema.lastIndexOf(",") == (mCollectionCinema.length()-1))
				mCollectionCinema = mCollectionCinema.substring(0, mCollectionCinema.lastIndexOf(","));
			String[] strings = mCollectionCinema.split(",");
			// keep at most ten collected cinemas
			if(strings.length >= 11){
				mCollectionCinema = mCollectionCinema.substring(0, mCollectionCinema.lastIndexOf(","));
			}
	        LocalConfig.putString("collctionCinemaId", mCollectionCinema);
	        // false sets arg1 to 1, so the reordered list is notified without the trailing false.
	        getCinemaListFromCache(false); 
	        
		}
		return b;
	}
	/**
	 * Rebuilds the stored list without every copy of the id and keeps the order of the rest.
	 * Example: "5,9,12" without "9" becomes "5,12". It then saves the list and reorders the cached
	 * list.
	 */
	public void removieCollectionCinemaInfoById(String cinemaId) {
		
		getCollectionCinemaInfoFromCache();
		String[] ids = mCollectionCinema.split(",");
		StringBuilder rest = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if(!ids[i].equals(cinemaId)){
				if(rest.length() > 0){
					rest.append(",");
				}
				rest.append(ids[i]);
			}
		}
		mCollectionCinema = rest.toString();
        LocalConfig.putString("collctionCinemaId", mCollectionCinema);
        getCinemaListFromCache(false);
	}
	
	/**
	 * Defaults the cache flag to true.
	 */
	public int getCinemaDiscountInfo(String cinemaId){
		return getCinemaDiscountInfo(cinemaId, true);
	}
	
	/**
	 * Type 105 request. Its reply succeeds when any of four discount lists in the parsed result is
	 * non-empty.
	 */
	public int getCinemaDiscountInfo(String cinemaId,boolean isCache) {
		Request request = new Request(this);
		String ssic = getApplication().getValue("ssic");
		String body = RequestWrapperJson.getCinemaDiscountInfo(ssic, cinemaId);
		request.setBody(body);
		request.addParameter("cinemaId", cinemaId);
		request.addParameter(129, isCache);
		request.setType(105);
		request.setUrl(getApplication().getValue("getTicketByTheatreid2"));
		return sendRequest(request);
	}
	
	
	/**
	 * Requests a page of comments around id, with num and direction passed to the body. direction
	 * is kept as a parameter so the reply events can carry it back.
	 */
	public int getCinemaComments(String cinemaId,String id,int num,String direction,boolean isCache){
		Request request = new Request(this);
		String body = RequestWrapperJson.getCinemaComments(cinemaId,id, num, direction);
		request.setBody(body);
		request.addParameter("cinemaId", cinemaId);
		request.addParameter(129, isCache);
		request.addParameter("direction", direction);
		request.setType(114);
		request.setUrl(getApplication().getValue("getCinemaReview"));
		int requestId = sendRequest(request);
		
		return requestId;
	}
	/**
	 * Posts a review with the logged-in user's name from getUser(). Success is reported only when
	 * the reply's return_code is 10000.
	 */
	public int sendCinemaComments(String cinemaId,String score,String content,String userId){
		Request request = new Request(this);
		
		String body = RequestWrapperJson.sendCinemaComment(cinemaId,score,content, userId, getUser().getmUserName());
		request.setBody(body);
		request.setType(115);
		request.setUrl(getApplication().getValue("putCinemaReview"));
		return sendRequest(request);
	}
	/**
	 * Unlike the other builders, it adds the cache parameter only when isCache is true. cityId
	 * travels as "area" so the reply events name the city. It reports
	 * EVENT_GET_FAST_BUY_TICKET_NO_NET when sendRequest returns -1.
	 */
	public void getFastBuyTicketList(String cityId,boolean isCache){
		Request request = new Request(this);
		String body = RequestWrapperJson.getFastBuyTicket(cityId);
		request.setBody(body);
		if( isCache )
			request.addParameter(129, isCache);
		request.addParameter("area", cityId);
		request.setType(116);
		request.setUrl(getApplication().getValue("buyTicket"));
		int requestId = sendRequest(request);
		if(requestId == -1)
			notify(EVENT_GET_FAST_BUY_TICKET_NO_NET,cityId);
		
	}
	
	/**
	 * Offline, it reports EVENT_GET_ALL_CINEMALIST_ERROR and then the stored address. Online, it
	 * reports the address after the GPS lookup and then requests the current city's cinemas with
	 * the fresh coordinates as type 6.
	 */
	public void getMovieCinemaList(){
		
		if(!NetUtil.isConnected()){
			
			notify(EVENT_GET_ALL_CINEMALIST_ERROR);
			
			String lon = (String) getApplication().mSession.get("lon");		
			String lat = (String) getApplication().mSession.get("lat");
			String address = (String) getApplication().mSession.get("address");
			notify(EVENT_GET_ADDRESS,AndroidUtil.null2empty(address));
			
			
		}else{
			LogicMgr.getLoginLogic().getGPS(new LoginLogic.Doprogress() {
				
				@Override
				public void doProgress() {
					String lon = (String) getApplication().mSession.get("lon");
					String lat = (String) getApplication().mSession.get("lat");
					
					String address = (String) getApplication().mSession.get("address");
					CinemaLogic.this.notify(EVENT_GET_ADDRESS,AndroidUtil.null2empty(address));
					
					Request request = new Request(CinemaLogic.this);
					String ssic = getApplication().getValue("ssic");
					String body = RequestWrapperJson.getCinemaList(ssic,HomeActivity.getCurrentCity(), lon, lat);
					request.setBody(body);
					request.setType(6);
					request.setUrl(getApplication().getValue("cinemalist"));
					sendRequest(request);
				}
			});
		}
	}
	
	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String content = response.getmContent();
		// When the response has no content string, the body is read from the response stream
		// instead.
		if(content==null){
			content = AndroidUtil.streamToString(response);
		}
		
		if( type == 6 ){
			
			if(responseCode==200){
				try {
					JSONObject jsonObject = new JSONObject(content);
					int returnCode = jsonObject.getInt("return_code");
					if(returnCode == 10000){
						JSONObject mainjsonObj = jsonObject.getJSONObject("cinemas");
						String advert = jsonObject.optString("advert");
						
						
						// The parsed areas are sorted so that areas with more cinemas come first
						// before saving.
						ArrayList<AreaInfo> all = RequestParserJson.parseCinemaByArea(mainjsonObj, mCinemaMap,advert);
						Collections.sort(all, new ComparatorArea());
						
						// Saves before the emptiness check, so an empty result also replaces the
						// cached "cinemaList" used by the cache-ordering methods.
						mDataControler.saveObject(all, "cinemaList");
						
						if( all != null && all.size() > 0 ){
							clearAllCinemaInfo();
							
							// false means the success event is sent without the trailing false
							// argument.
							orderCinema(all, false);
						}else{
							notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
						}
					}else{
						notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
					}
					
				} catch (JSONException e) {
					notify(EVENT_GET_ALL_CINEMALIST_NOVALUE);
				}
				
			}else{
				
				notify(EVENT_GET_ALL_CINEMALIST_ERROR);
			}
		}else if(type == 13){
			if(responseCode==200){
				// This reply is parsed as text by RequestParser, not as JSON, with mCinemaMap
				// passed to the parser.
				mNearByCinema = RequestParser.parseCinemaList( content , mCinemaMap );
				notify(EVENT_GET_NEARBY_CINEMA_SUCCESS,addCinema(mNearByCinema));
			}else{
				
				notify(EVENT_GET_NEARBY_CINEMA_ERROR);
			}
		}else if( type == 73){
			String date = (String) response.getmRequest().getParameter("date");
			String types = (String) response.getmRequest().getParameter("type");
			if(responseCode==200){
				String  cinemaId = (String) response.getmRequest().getParameter("cinemaId");
				// A reply for a cinema other than the newest request produces no event at all.
				if(mNowCinemaId.equals(cinemaId)){
					try {
						JSONObject jsonObject = new JSONObject(content);
						int returnCode = jsonObject.optInt("return_code");
						if(returnCode == 10000){
							FilmPlayInfo info = new FilmPlayInfo();
							info.date = date;
							info.types = types;
							info.cinemaId = cinemaId;
							info.park = jsonObject.optString("carPark");
							info.discount = jsonObject.optString("discount");
							info.ticketCount = jsonObject.optString("ticketCount");
							info.route = jsonObject.optString("route");
							JSONArray showList = jsonObject.optJSONArray("showlist");
							// mFilmInfo keeps the last parsed show list. The event is a success
							// only when that list is non-empty, otherwise NO_VALUE is sent with
							// the same date and type.
							mFilmInfo = RequestParserJson.parseMoviePlayingForCinema(showList);
							info.mFilmInfo = mFilmInfo;
							if(mFilmInfo!= null && mFilmInfo.size() > 0){
								notify(EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_SUCCESS,info,date,types);
							}else{
								notify(EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_NO_VALUE, date,types);
							}
						}else{
							notify(EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_ERROR,date, types);
						}
					} catch (JSONException e) {
						notify(EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_ERROR,date , types);
					}
				}
			}else{
				notify(EVENT_GET_MOVIE_PLAYING_FOR_CINEMA_ERROR,date , types);
			}
		}else if( type == 10){
			
			String date = (String) response.getmRequest().getParameter("date");
			String types = (String) response.getmRequest().getParameter("type");
			
			if(responseCode==200){
				String movieId = (String) response.getmRequest().getParameter("movieId");
				// answers for an older movie or date are dropped
				if(mNowMovieId.equals(movieId) && mCurrentDate.equals(date)){
					try {
						JSONObject jsonObject = new JSONObject(content);
						int returnCode = jsonObject.optInt("return_code");
						if(returnCode == 10000){
							JSONArray mainjsonArray = jsonObject.optJSONArray("cinemas");
							String advert = jsonObject.optString("advert");
							
							// A fresh list is filled by the parser, so getSearchCineam1 always
							// filters the latest accepted reply.
							nearAreas = new ArrayList<AreaInfo>();
							
							RequestParserJson.parseCinemaScheduleList(mainjsonArray, mCinemaMap, nearAreas,advert);
							
							// An empty result, a non-10000 code or any exception all end in
							// EVENT_GETCINEMALIST_NO_VALUE, while non-200 ends in
							// EVENT_GETCINEMALIST_ERROR.
							if(nearAreas.size() == 0){
								notify(EVENT_GETCINEMALIST_NO_VALUE,date,types);
								
							}else{
								Collections.sort(nearAreas, new ComparatorArea());
								orderNearCinema(nearAreas);
								
							}
						}else{
							notify(EVENT_GETCINEMALIST_NO_VALUE,date,types);
						}
						
					} catch (Exception e) {
						notify(EVENT_GETCINEMALIST_NO_VALUE,date,types);
					}
				}
			}else{
				
				notify(EVENT_GETCINEMALIST_ERROR,date,types);
			}
			
		}else if( type == 76){
			if(responseCode==200){
				if(mMovieId.equals((String)response.getmRequest().getParameter("movieId"))){
					// An empty body gives NO_VALUE. A parse result of null sends no event at all.
					if(content == null || content.equals("")){
						notify(EVENT_GET_NEAR_CINEMA_INFO_NO_VALUE, response.getmRequest().getParameter("movieId"));
						return;
					}else if(content != null && !content.equals("")){
						CinemaInfo info = RequestParser.parseNearCineamInfo(content);
						if(info != null){
							if( mNearCinemaList.size() == 100 ){
								mNearCinemaList.clear();
							}
							mNearCinemaList.put(response.getmRequest().getParameter("movieId").toString(), info);
							notify(EVENT_GET_NEAR_CINEMA_INFO_SUCCESS,info,response.getmRequest().getParameter("movieId"));
						}
					}
				}
			
			}else{
				notify(EVENT_GET_NEAR_CINEMA_INFO_ERROR,new CinemaInfo(),response.getmRequest().getParameter("movieId"));
			}
		}else if( type == 105){
			if(responseCode==200){
				if(content == null || content.equals("")){
					notify(EVENT_GET_DISCOUNT_INFO_NOVALUE,response.getmRequest().getParameter("cinemaId"));
					return;
				}else if(content != null && !content.equals("")){
					// The four lists are checked in order: tickets, group deals, a third ticket
					// list, then coupons. The first non-empty one sends the success event with the
					// whole parsed object.
					CinemaDiscount info = RequestParserJson.parseCineamDiscount(content);
					
					if(info != null){
						if(info.ticketInfos != null && info.ticketInfos.size() > 0 ){
							notify(EVENT_GET_DISCOUNT_INFO_SUCCESS,info,response.getmRequest().getParameter("cinemaId"));
							return;
						}
						if( info.grouponInfos != null && info.grouponInfos.size() > 0 ){
							notify(EVENT_GET_DISCOUNT_INFO_SUCCESS,info,response.getmRequest().getParameter("cinemaId"));
							return;
						}
						if( info.gyticketInfos != null && info.gyticketInfos.size() > 0 ){
							notify(EVENT_GET_DISCOUNT_INFO_SUCCESS,info,response.getmRequest().getParameter("cinemaId"));
							return;
						}
						if(info.wrConpous != null && info.wrConpous.size() > 0 ){
							notify(EVENT_GET_DISCOUNT_INFO_SUCCESS,info,response.getmRequest().getParameter("cinemaId"));
							return;
						}
					}
					// Reached when parsing returns null or all four lists are empty. The event
					// then carries null as its data.
					notify(EVENT_GET_DISCOUNT_INFO_NOVALUE,null,response.getmRequest().getParameter("cinemaId"));
				}
			}else{
				notify(EVENT_GET_DISCOUNT_INFO_ERROR,new CinemaInfo(),response.getmRequest().getParameter("cinemaId"));
			}
		}
		else if( type == 114){
			// direction is read before the status check so that every comment event, including
			// errors, carries it back.
			String direction = (String) response.getmRequest().getParameter("direction");
			if(responseCode==200){
				try {
					JSONObject jsonObject = new JSONObject(content);
					int returnCode = jsonObject.optInt("return_code");
					// count is passed with success and no-value events, while error events pass ""
					// instead.
					String count = jsonObject.optString("count");
					if( returnCode == 10000 ){
						JSONArray array = jsonObject.optJSONArray("cinemaComments");
						if( array != null && array.length() > 0){
							notify(EVENT_CINEMA_COMMENTS_SUCCESS,RequestParserJson.parseCinemaComments(array),direction,count);
						}else{
							notify(EVENT_CINEMA_COMMENTS_NOVALUE,null,direction,count);
						}
					}else{
						notify(EVENT_CINEMA_COMMENTS_ERROR,null,direction,"");
					}
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_CINEMA_COMMENTS_ERROR,null,direction,"");
				}
			}else{
				notify(EVENT_CINEMA_COMMENTS_ERROR,null,direction,"");
			}
		}else if( type == 115 ){
			if(responseCode==200){
				try {
					JSONObject jsonObject = new JSONObject(content);
					if( jsonObject.optInt("return_code") == 10000 ){
						notify(EVENT_CINEMA_SEND_COMMENT_SUCCESS);
					}else{
						notify(EVENT_CINEMA_SEND_COMMENT_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_CINEMA_SEND_COMMENT_ERROR);
				}
			}else{
				notify(EVENT_CINEMA_SEND_COMMENT_ERROR);
			}
		}else if(type == 116 ){
			// The city id comes back from the "area" parameter set in getFastBuyTicketList.
			String cityId = response.getmRequest().getParameter("area").toString();
			if(responseCode==200){
				if(content == null || content.equals("")){
					notify(EVENT_GET_FAST_BUY_TICKET_NO_VALUE,cityId);
					return;
				}if(content != null && !content.equals("")){
					ArrayList<FastBuyTicket> all = RequestParserJson.parseTicketInfo(content);
					if(all != null && all.size() > 0){
						notify(EVENT_GET_FAST_BUY_TICKET_SUCCESS,all,cityId);
					}else{
						notify(EVENT_GET_FAST_BUY_TICKET_NO_VALUE,cityId);
					}
				}
			}else{
				notify(EVENT_GET_FAST_BUY_TICKET_ERROR,cityId);
			}
		}else if( type == 124 ){
			if(responseCode==200){
				try {
					JSONObject jsonObject = new JSONObject(content);
					if( jsonObject.optInt("return_code") == 10000 ){
						JSONObject resultJsonObject = jsonObject.optJSONObject("cinema");
						ArrayList<DiscountInfo> grouponInfos = new ArrayList<DiscountInfo>();
						// The one-element array and the empty list let the parser hand back a
						// second string and the group deals. residue[0] stays null if the parser
						// does not set it.
						String[] residue = new String[1];
						CinemaInfo info = RequestParserJson.parseCinemaDetails(grouponInfos,resultJsonObject,residue);
						notify(EVENT_CINEMA_DETAILS_SUCCESS,info,grouponInfos,residue[0]);
					}else{
						notify(EVENT_CINEMA_DETAILS_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					notify(EVENT_CINEMA_DETAILS_ERROR);
				}
			}else{
				notify(EVENT_CINEMA_DETAILS_ERROR);
			}
		}
	}
	
	
	
}
