/*
 * Turns server JSON responses into the app's model objects: films, cinemas grouped by area,
 * discounts, coupons and group-buy offers, users and friends, comments, messages, orders and
 * payment parameters. Many entry points take a JSONArray and hand each element to a single-object
 * parser, so list and item parsers come in pairs, such as parseCardList with parseCard and
 * parseCinemaList with parseCinemaInfo. Fields are read mostly with optString and optInt, so a
 * missing key becomes an empty string or zero rather than an error. Null or wrong-typed containers
 * are handled differently from method to method: some return null, some return a partial result
 * and some let the exception reach the caller. Some methods fill lists and maps the caller passes
 * in, and parseOrderForm writes into static payment configuration fields that other code reads.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.text.TextUtils;

import cn.com.lorvenix.android.alipay.PartnerConfig;
import cn.com.lorvenix.android.logic.CinemaDiscount;
import cn.com.lorvenix.android.weixinpay.WeixinPayConfig;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.Activities;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.BankCardInfo;
import cn.com.lorvenix.javacore.v11.models.CardInfo;
import cn.com.lorvenix.javacore.v11.models.CardRecordInfo;
import cn.com.lorvenix.javacore.v11.models.CheckInScoreInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;
import cn.com.lorvenix.javacore.v11.models.DownLinkInfo;
import cn.com.lorvenix.javacore.v11.models.ExpenseRecordInfo;
import cn.com.lorvenix.javacore.v11.models.FastBuyTicket;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.javacore.v11.models.Order;
import cn.com.lorvenix.javacore.v11.models.OrderForm;
import cn.com.lorvenix.javacore.v11.models.ScoreRecordInfo;
import cn.com.lorvenix.javacore.v11.models.SearchTabsInfo;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;
import cn.com.lorvenix.javacore.v11.models.Voucher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own and every method is static, so the methods can be called in any order
 * with no setup call first.
 */
public class RequestParserJson {

		// 解析活动列表
		public static Activities[] parseActivities(JSONObject json) {
			// eventlist must hold an array: if it is missing, optJSONArray gives null and length()
			// throws out of this method, because nothing here catches it. The result array is
			// sized to the JSON array and keeps its order.
			JSONArray array = json.optJSONArray("eventlist");
			Activities[] activities = new Activities[array.length()];
			for (int i = 0; i < activities.length; i++) {
				activities[i] = new Activities();
				// Each element must be an object; a non-object element gives null here and the
				// next read throws.
				JSONObject data = array.optJSONObject(i);
				activities[i].type = data.optString("type");
				activities[i].url = data.optString("url");
				activities[i].push = data.optString("push");
				activities[i].title = data.optString("title");
				activities[i].note = data.optString("note");
				activities[i].share = data.optString("share");
			}
			return activities;
		}

		/**
		 * 解析 商品
		 */
		  
		public static  TicketInfo parseCard(JSONObject object) {
			// A null object returns null instead of an empty TicketInfo, so callers that display
			// the result must check for it.
			if (null == object) {
				return null;
			}
			TicketInfo data = new TicketInfo();
			try {
			
				

				// coupon_id fills both setId and setCoupId, and expiration below fills both
				// setValidity and setExpiration, so each pair holds the same value after parsing.
				// The keys here are snake_case, unlike parseTicketInfo(JSONObject), which reads
				// camelCase keys for the same setters.
				data.setId(object.optString("coupon_id"));
				data.setOutLinde(object.optString("outline"));
				data.setCinemaId(object.optString("theatreId"));
				data.setCinemaName(object.optString("theaterName"));
				data.setTitle(object.optString("title"));
				data.setValidity(object.optString("expiration"));
				data.setBuyCount(object.optString("sold_count"));
				data.setTicketPrice(object.optString("price"));
				data.setTicketKind(object.optString("card_kind"));
				data.setTicketKindName(object.optString("card_kind_name"));
				data.setTicketDesc(object.optString("cardDesc"));
				data.setPartner(object.optString("parter_name"));
				data.setCoupId(object.optString("coupon_id"));
				data.setMaxNum(object.optString("max_buy"));
				data.setMinNum(object.optString("min_buy"));
				data.setRefundable(object.optString("refundable"));
				data.setVoucherable(object.optString("voucher_enable"));
				data.setValidityDate(object.optString("validity"));
				data.setExpiration(object.optString("expiration"));
				data.setIsHot(object.optString("hot"));
				data.setTips(object.optString("note"));
				data.setPoints(object.optString("point"));
				data.setCardPicBig(object.optString("pic"));
				data.setCardPicSmall(object.optString("cardPicSmall"));
				data.setCardType(object.optString("card_type"));
				data.setmShopCount(object.optString("shopCount"));
				data.setCinemaCount(object.optString("cinemaCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * getJSONObject throws on an element that is not an object; the catch then ends the loop,
		 * so the list holds only the items parsed before that element. A null array also lands in
		 * the catch and gives an empty list.
		 */
		public static  ArrayList<TicketInfo> parseCardList(JSONArray array) {
			ArrayList<TicketInfo> lists = new ArrayList<TicketInfo>();
			try {
				for (int i = 0; i < array.length(); i++) {
					lists.add(parseCard(array.getJSONObject(i)));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lists;
		}

		/**
		 * Accepts either raw JSON text or an already parsed JSONObject. Any other type, null
		 * included, leaves jsonObject null, so the first read throws and the catch returns null;
		 * malformed text also returns null. Unlike parseFilmWantSee, a failure therefore never
		 * yields a half-filled FilmInfo.
		 */
		public static FilmInfo parseFilm(Object object) {
			FilmInfo data = null;
			JSONObject jsonObject = null;
			data = new FilmInfo();
			try {
				if (object instanceof String) {
					jsonObject = new JSONObject((String) object);
				} else if (object instanceof JSONObject) {
					jsonObject = (JSONObject) object;
				}
				data.setmId(jsonObject.optString("fid"));
				data.setmDirector(jsonObject.optString("director"));
				data.setmStarring(jsonObject.optString("mainplayer"));
				data.setmType(jsonObject.optString("type"));
				data.setmLongTime(jsonObject.optString("timelong"));
				data.setmPlayTime(jsonObject.optString("show_time_format"));
				// The flag set after this line marks a film as new when AndroidUtil.getLeftDay on
				// playdate is at most 7: a result of 3 gives true and 8 gives false, and values
				// below zero also count as new.
				data.setmLeftDay(jsonObject.optString("distanceDay"));
				// 判断是否为新电影 7天之内
				data.setNew(AndroidUtil.getLeftDay(jsonObject
						.optString("playdate")) <= 7);
				data.setmTitle(jsonObject.optString("playname"));
				data.setmIntroduce(jsonObject.optString("introduce"));
				// The integer from AndroidUtil.parseInt is divided by 10f and turned into a
				// string, so a parsed 85 becomes "8.5" and a parsed 0 becomes "0.0".
				data.setmScore("" + AndroidUtil.parseInt(jsonObject.optString("score"))/10f);
				data.setmLowPrice(jsonObject.optString("ticketprice"));
				data.setmFrontCover(jsonObject.optString("displayimage"));
				data.setmPreViewUrl(jsonObject.optString("previewmovie"));
				data.setmPlayingCinemaNum(jsonObject
						.optString("playcinemanum"));
				data.setmPlayType(jsonObject.optString("playType"));
				data.setmMovieState(jsonObject.optString("movieState"));
				data.setmShortComment(jsonObject.optString("shortcomment"));
				data.setmFans(jsonObject.optString("currentfans"));
				data.setmCommentNum(jsonObject.optString("comment_count"));
				data.setmDownLinkNum(jsonObject.optString("downloadlinknum"));
				data.setPlaytimes(jsonObject.optString("playtimes"));
				data.setmStagePhotoNum(jsonObject.optString("moviePicNum"));
				data.setmShortVedioNum(jsonObject
						.optString("movievediosNum"));
				data.setmActorNum(jsonObject.optString("actorNum"));
				data.setmTrend(jsonObject.optString("trend"));
				data.setSharetimes(jsonObject.optString("sharetimes"));
				data.setmWebUrl(jsonObject.optString("weburl"));
				data.setmScoreTimes(jsonObject.optString("scoretimes"));
				data.setmShowings(jsonObject.optString("totaltimesnum"));
				data.setmLowPrice(jsonObject.optString("ticketprice"));
			} catch (Exception e) {
				e.printStackTrace();
				data = null;;
			}
			return data;
		}

		/**
		 * Builds a map that consumers read under two fixed keys: movieVersion, set to "1", and
		 * playing, the film list. The list goes into the map before it is filled, so films added
		 * by the loop are visible through the map. A failure in the loop, such as parseFilm
		 * returning null and setmState then throwing, stops parsing and keeps the films added so
		 * far.
		 */
		public static  HashMap<String, Object> parseFilmList(JSONArray jsonArray, int movieState) {
			FilmInfo data;
			HashMap<String, Object> result = new HashMap<String, Object>();
			ArrayList<FilmInfo> films = new ArrayList<FilmInfo>();
			result.put("movieVersion", "1");
			result.put("playing", films);
			try {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					data = parseFilm(jsonArray.optJSONObject(i));
					// Every film is stamped with the caller's movieState, so one parser serves
					// lists of different states.
					data.setmState(movieState);
					String movieName = data.getmTitle();
					// When AndroidUtil.getOemTag() equals this tag, films whose title contains any
					// of the five listed substrings are skipped; for any other tag every film is
					// kept. The same check appears in parseFilmListWantSee and
					// parseMoviePlayingForCinema, so a change to the list has to be made in all
					// three.
					if ("01.008.08".equals(AndroidUtil.getOemTag())
							&& (movieName.contains("羊羊") || movieName.contains("太狼")
									|| movieName.contains("画皮")
									|| movieName.contains("河东狮")
									|| movieName.contains("太极"))) {// 该渠道版本 过滤影片

					} else {
						films.add(data);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Handles its input the same way as parseFilm but reads a different key set (movieId,
		 * movieName, grade and so on). On failure it prints the trace and still returns the
		 * FilmInfo with whatever fields were set before the exception, so callers always get a
		 * non-null object.
		 */
		public static FilmInfo parseFilmWantSee(Object object) {
			FilmInfo data = null;
			JSONObject jsonObject = null;
			data = new FilmInfo();
			try {
				if (object instanceof String) {
					jsonObject = new JSONObject((String) object);
				} else if (object instanceof JSONObject) {
					jsonObject = (JSONObject) object;
				}
				data.setmId(jsonObject.optString("movieId"));
				data.setmDirector(jsonObject.optString("director"));
				data.setmStarring(jsonObject.optString("actor"));
				data.setmType(jsonObject.optString("movieType"));
				data.setmLongTime(jsonObject.optString("timeLen"));
				data.setmPlayTime(jsonObject.optString("showTime"));
				data.setmTitle(jsonObject.optString("movieName"));
				data.setmIntroduce(jsonObject.optString("description"));
				// grade is stored as given, without the divide-by-ten that parseFilm applies to
				// score.
				data.setmScore(jsonObject.optString("grade"));
				data.setmLowPrice(jsonObject.optString("ticketprice"));
				data.setmFrontCover(jsonObject.optString("image"));
				data.setmPreViewUrl(jsonObject.optString("warnUrl"));
				data.setmPlayingCinemaNum(jsonObject
						.optString("localshowCinemas"));
				data.setmPlayType(jsonObject.optString("playType"));
				data.setmShortComment(jsonObject.optString("outLine"));
				data.setmFans(jsonObject.optString("wantSee"));
				data.setmCommentNum(jsonObject.optString("comment_count"));
				data.setmStagePhotoNum(jsonObject.optString("moviePicNum"));
				data.setmShortVedioNum(jsonObject
						.optString("movievediosNum"));
				data.setmDownLinkNum(jsonObject.optString("downloadlinknum"));
				data.setPlaytimes(jsonObject.optString("playtimes"));
				data.setmTrend(jsonObject.optString("trend"));
				data.setSharetimes(jsonObject.optString("shareCount"));
				data.setmStataType(jsonObject.optString(""));
				data.setmWebUrl(jsonObject.optString("weburl"));
				data.setmPicUrl(jsonObject.optString(""));
				data.setmLowPrice(jsonObject.optString("ticketprice"));
				data.setmScoreTimes(jsonObject.optString("scoreCount"));
				data.setmShowings(jsonObject.optString("localshowCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Mirrors parseFilmList but uses parseFilmWantSee. Because that parser never returns null,
		 * an element that fails to parse still adds a film here, holding only the fields set
		 * before the failure.
		 */
		public static  HashMap<String, Object> parseFilmListWantSee(
				JSONArray jsonArray, int movieState) {
			FilmInfo data;
			HashMap<String, Object> result = new HashMap<String, Object>();
			ArrayList<FilmInfo> films = new ArrayList<FilmInfo>();
			result.put("movieVersion", "1");
			result.put("playing", films);
			try {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					data = parseFilmWantSee(jsonArray.optJSONObject(i));
					data.setmState(movieState);
					String movieName = data.getmTitle();
					if ("01.008.08".equals(AndroidUtil.getOemTag())
							&& (movieName.contains("羊羊") || movieName.contains("太狼")
									|| movieName.contains("画皮")
									|| movieName.contains("河东狮")
									|| movieName.contains("太极"))) {// 该渠道版本 过滤影片
					} else {
						films.add(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Parses a cinema together with its show times. The showTime array is read first and
		 * passed to parsePlayInfo, which returns an empty list when the key is missing. On an
		 * exception the partly filled CinemaInfo is still returned.
		 */
		public static  CinemaInfo parseCinemaInfo2(Object object) {
			CinemaInfo data = new CinemaInfo();
			JSONObject jsonObject = null;
			try {
				if (object instanceof String) {
					jsonObject = new JSONObject((String) object);
				} else if (object instanceof JSONObject) {
					jsonObject = (JSONObject) object;
				}

				JSONArray schedules = jsonObject.optJSONArray("showTime");
				data.setmId(jsonObject.optString("cinemaId"));
				data.setmName(jsonObject.optString("cinemaName"));
				// District and street address are joined with no separator: district "D" and
				// cinemaAddress "X" give "DX", and a missing part adds an empty string.
				data.setmAddress(jsonObject.optString("district")+jsonObject.optString("cinemaAddress"));
				data.setmImageUrl(jsonObject.optString("cinemaPhoto"));
				data.setmLongitude(jsonObject.optString("longitude"));
				data.setmLatitude(jsonObject.optString("latitude"));
				data.setmPhoneNumber(jsonObject.optString("telphone"));
				data.setmArea(jsonObject.optString("area"));
				data.setmPrice(jsonObject.optString("price"));
				data.setmHowLong(jsonObject.optString("distance"));
				data.setmMovieNum(jsonObject.optString("playMovieNum"));
				data.setmPlayNum(jsonObject.optString("playTimes"));
				data.setmRemainNumber(jsonObject.optString("remainingShow"));
				data.setmGyPrice(jsonObject.optString("couponPrice"));
				data.setmLowPrice(jsonObject.optString("lowPrice"));
				data.setmticketCount(jsonObject.optString("ticketCount"));
				data.setmCarPark(jsonObject.optString("carPark"));
				data.setRoute(jsonObject.optString("route"));
				data.setDiscount(jsonObject.optString("notelist"));
				data.setDiscountNum(jsonObject.optString("discountNum"));
				data.setmScore(AndroidUtil.string2float(jsonObject
						.optString("score")));
				data.setmTeamFlag(jsonObject.optString("teamFlag"));
				data.setmCinemaOwnFlag(jsonObject.optString("cinemaOwnFlag"));

				data.setmCouponFlag(jsonObject.optString("couponFlag"));
				ArrayList<CinemaInfo.PlayInfo> playInfos = parsePlayInfo(schedules);
				data.setmAvailableDate(playInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Parses cinemas with schedules and groups them by area as it goes. Each cinema is tagged
		 * with from, indexed by id in cinemasHash and added to the returned flat list; cinemasHash
		 * must be non-null here. The AreaInfo groups are appended to the caller's areas list, and
		 * when areas is null they go into a local list that is not returned.
		 */
		public static  ArrayList<CinemaInfo> parseCinemaScheduleList(
				JSONArray jsonArray, HashMap<String, CinemaInfo> cinemasHash,
				ArrayList<AreaInfo> areas, String from) {
			CinemaInfo cinema;
			ArrayList<CinemaInfo> cinemas = new ArrayList<CinemaInfo>();
			ArrayList<AreaInfo> result = areas == null ? new ArrayList<AreaInfo>()
					: areas;
			HashMap<String, ArrayList<CinemaInfo>> areaHash = new HashMap<String, ArrayList<CinemaInfo>>();
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				cinema = parseCinemaInfo2(jsonArray.optJSONObject(i));
				cinema.setmConpuDesc(from);
				// 地区分类
				String area = AndroidUtil.null2empty(cinema.getmArea());
				// areaHash maps each area name to the list its AreaInfo already holds, so adding
				// to that list updates the group in place. Areas A, B, A give two AreaInfo
				// entries, A with two cinemas and B with one, in order of first appearance.
				ArrayList<CinemaInfo> list = areaHash.get(area);
				if (list != null) {
					list.add(cinema);
				} else {
					list = new ArrayList<CinemaInfo>();
					list.add(cinema);
					AreaInfo areaInfo = new AreaInfo();
					areaInfo.setmCinemas(list);
					result.add(areaInfo);
					areaInfo.setmName(area);
					areaHash.put(area, list);
				}

				// A repeated cinema id replaces the earlier entry in cinemasHash, while both
				// copies stay in the returned list.
				cinemasHash.put(cinema.getmId(), cinema);
				cinemas.add(cinema);
			}
			return cinemas;
		}

		/**
		 * Parses a cinema without schedules. It reads image rather than cinemaPhoto, takes the
		 * address without the district, and also sets info. Any exception, including input that is
		 * neither a String nor a JSONObject, is swallowed without a trace and the partly filled
		 * object is returned.
		 */
		public static CinemaInfo parseCinemaInfo(Object object) {
			CinemaInfo data = new CinemaInfo();
			JSONObject jsonObject = null;
			try {
				if (object instanceof String) {
					jsonObject = new JSONObject((String) object);
				} else if (object instanceof JSONObject) {
					jsonObject = (JSONObject) object;
				}
				data.setmId(jsonObject.optString("cinemaId"));
				data.setmName(jsonObject.optString("cinemaName"));
				data.setmAddress(jsonObject.optString("cinemaAddress"));
				data.setmImageUrl(jsonObject.optString("image"));
				data.setmLongitude(jsonObject.optString("longitude"));
				data.setmLatitude(jsonObject.optString("latitude"));
				data.setmPhoneNumber(jsonObject.optString("telphone"));
				data.setmArea(jsonObject.optString("area"));
				data.setmHowLong(jsonObject.optString("distance"));
				data.setmMovieNum(jsonObject.optString("playMovieNum"));
				data.setmPlayNum(jsonObject.optString("playTimes"));
				data.setmGyPrice(jsonObject.optString("couponPrice"));
				data.setmLowPrice(jsonObject.optString("lowPrice"));
				data.setmticketCount(jsonObject.optString("ticketCount"));
				data.setmCarPark(jsonObject.optString("carPark"));
				data.setRoute(jsonObject.optString("route"));
				data.setDiscount(jsonObject.optString("notelist"));
				data.setDiscountNum(jsonObject.optString("discountNum"));
				data.setmScore(AndroidUtil.string2float(jsonObject
						.optString("score")));
				data.setmTeamFlag(jsonObject.optString("teamFlag"));
				data.setmCinemaOwnFlag(jsonObject.optString("cinemaOwnFlag"));

				data.setmCouponFlag(jsonObject.optString("couponFlag"));
				data.setmInfo(jsonObject.optString("info"));
			} catch (Exception e) {
			}
			return data;
		}

		/**
		 * Fills a CinemaInfo and returns two more results through its parameters: discountNum[0]
		 * receives roundDiscountNum, so the array needs at least one slot, and discounts receives
		 * the parsed discountlist entries. If discounts is null, the entries go into a list that
		 * parseDiscountList creates and nobody keeps.
		 */
		public static  CinemaInfo parseCinemaDetails(
				ArrayList<DiscountInfo> discounts, JSONObject object,
				String[] discountNum) {
			CinemaInfo data = new CinemaInfo();
			JSONObject jsonObject = object;
			try {
				discountNum[0] = jsonObject.optString("roundDiscountNum");
				data.setmId(jsonObject.optString("cinemaId"));
				data.setmName(jsonObject.optString("cinemaName"));
				data.setmAddress(jsonObject.optString("cinemaAddress"));
				data.setmImageUrl(jsonObject.optString("image"));
				data.setmLongitude(jsonObject.optString("longitude"));
				data.setmLatitude(jsonObject.optString("latitude"));
				data.setmPhoneNumber(jsonObject.optString("telphone"));
				data.setmArea(jsonObject.optString("area"));
				data.setmHowLong(jsonObject.optString("distance"));
				data.setmMovieNum(jsonObject.optString("playMovieNum"));
				data.setmPlayNum(jsonObject.optString("playTimes"));
				data.setmRemainNumber(jsonObject.optString("remainingShow"));
				data.setmLowPrice(jsonObject.optString("lowPrice"));
				data.setmticketCount(jsonObject.optString("ticketCount"));
				data.setmCarPark(jsonObject.optString("carPark"));
				data.setRoute(jsonObject.optString("route"));
				data.setDiscount(jsonObject.optString("notelist"));
				data.setmScore(AndroidUtil.string2float(jsonObject
						.optString("score")));
				//优惠信息
				JSONArray jsonArray = jsonObject.optJSONArray("discountlist");
				// If discountlist is missing, parseDiscountList throws on the null array; the
				// catch here prints it and the cinema fields set above are still returned.
				parseDiscountList(discounts, jsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Parses each element with parseCinemaInfo. cinemasHash is optional; when given, it
		 * receives each cinema by id, and later duplicates replace earlier ones. A null jsonArray
		 * throws out of the method.
		 */
		public static  ArrayList<CinemaInfo> parseCinemaList(JSONArray jsonArray,
				HashMap<String, CinemaInfo> cinemasHash) {
			CinemaInfo cinema;
			ArrayList<CinemaInfo> cinemas = new ArrayList<CinemaInfo>();
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				cinema = parseCinemaInfo(jsonArray.optJSONObject(i));
				cinemas.add(cinema);
				if (cinemasHash != null)
					cinemasHash.put(cinema.getmId(), cinema);
			}
			return cinemas;
		}

		/**
		 * Same as the two-argument overload, but each cinema is also tagged with from through
		 * setmConpuDesc before it is stored.
		 */
		public static  ArrayList<CinemaInfo> parseCinemaList(JSONArray jsonArray,
				HashMap<String, CinemaInfo> cinemasHash, String from) {
			CinemaInfo cinema;
			ArrayList<CinemaInfo> cinemas = new ArrayList<CinemaInfo>();
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				cinema = parseCinemaInfo(jsonArray.optJSONObject(i));
				cinema.setmConpuDesc(from);
				cinemas.add(cinema);
				if (cinemasHash != null)
					cinemasHash.put(cinema.getmId(), cinema);
			}
			return cinemas;
		}

		/**
		 * Appends to the caller's list when one is given and returns it, otherwise to a new list.
		 * parseDiscount returns null only when it hits an exception, and such entries are skipped;
		 * a null jsonArray throws to the caller.
		 */
		public static  ArrayList<DiscountInfo> parseDiscountList(
				ArrayList<DiscountInfo> discounts, JSONArray jsonArray) {
			DiscountInfo cinema;
			ArrayList<DiscountInfo> cinemas = discounts == null ? new ArrayList<DiscountInfo>()
					: discounts;
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				cinema = parseDiscount(jsonArray.optJSONObject(i));
				if (cinema == null) {
					continue;
				}
				cinemas.add(cinema);
			}
			return cinemas;
		}

		/**
		 * Reads an object whose keys are area names and whose values are cinema arrays; each key
		 * becomes one AreaInfo holding the cinemas parsed from its array. names() is null for an
		 * empty object, which gives an empty result. A key whose value is not an array passes null
		 * to parseCinemaList, and its length call then throws out of this method.
		 */
		public static  ArrayList<AreaInfo> parseCinemaByArea(
				JSONObject json, HashMap<String, CinemaInfo> cinemasHash,
				String from) {
			ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
			JSONArray array = json.names();
			if (array != null) {
				for (int i = 0, length = array.length(); i < length; i++) {
					AreaInfo a = new AreaInfo();
					String area = array.optString(i);
					JSONArray cinemaArray = json.optJSONArray(area);
					ArrayList<CinemaInfo> cinemas = parseCinemaList(cinemaArray,
							cinemasHash, from);
					a.setmName(area);
					a.setmCinemas(cinemas);
					areas.add(a);
				}
			}
			return areas;
		}

		/**
		 * Numeric fields are read with optInt or optLong and turned into strings, so a missing one
		 * becomes "0" rather than empty; with no mobile_no the phone is "0".
		 */
		public static  FriendInfo parseFriend(JSONObject object, boolean friendInfo) {
			FriendInfo data = new FriendInfo();
			JSONObject jsonObject = object;
			try {
				data.setmId("" + jsonObject.optInt("user_id"));
				data.setmUserName(jsonObject.optString("nick_name"));
				data.setMail(jsonObject.optString(""));
				data.setBirthday(jsonObject.optString("birthday"));
				data.setCommentcount("" + jsonObject.optInt("review_count"));
				data.setConstellation(jsonObject.optString("constellation"));
				data.setFans("" + jsonObject.optInt("fans_count"));
				data.setFoucson("" + jsonObject.optInt("attention_count"));
				data.setLikingcount("" + jsonObject.optInt("wantsee_count"));
				data.setmUserPhone("" + jsonObject.optLong("mobile_no"));
				data.setPortrait(jsonObject.optString("portrait_url"));
				data.setUserPhotoUrl(jsonObject.optString("portrait_url"));
				data.setRegion(jsonObject.optString("nation_now"));
				data.setScore("" + jsonObject.optInt("score"));
				data.setSex("" + jsonObject.optInt("gender"));
				data.setSignature(jsonObject.optString("signature"));

				// at_status and at_me become booleans that are true only for values above zero;
				// missing keys read as 0 and give false.
				data.setHasfoucson(jsonObject.optInt("at_status") > 0 ? true
						: false);
				data.setmFocusonMe(jsonObject.optInt("at_me") > 0 ? true : false);
				// weibo is matched by substring, so one value can switch on several flags:
				// "sina,qq" sets sina and QQ to true and RenRen to false.
				String oauthType = AndroidUtil.null2empty(jsonObject
						.optString("weibo"));
				if (oauthType.contains("sina")) {
					data.setSina(true);
				} else {
					data.setSina(false);
				}
				if (oauthType.contains("qq")) {
					data.setQQ(true);
				} else {
					data.setQQ(false);
				}
				if (oauthType.contains("renren")) {
					data.setRenRen(true);
				} else {
					data.setRenRen(false);
				}
				data.setmNewsCount(jsonObject.optString("news_count"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Any exception ends the loop without a trace and the friends parsed so far are returned;
		 * a null array gives an empty list.
		 */
		public static  ArrayList<FriendInfo> parseFriends(JSONArray jsonArray,
				boolean friendInfo) {
			ArrayList<FriendInfo> data = new ArrayList<FriendInfo>();
			try {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					FriendInfo info = parseFriend(jsonArray.optJSONObject(i),
							friendInfo);
					data.add(info);
				}
			} catch (Exception e) {
			}
			return data;
		}

		/**
		 * A null array yields an empty list. parseCinemaComment catches its own errors, so a
		 * non-object element still adds a CommentInfo with no fields set.
		 */
		public static  ArrayList<CommentInfo> parseCinemaComments(JSONArray jsonArray) {
			CommentInfo info;
			ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
			if (jsonArray != null) {
				try {
					for (int i = 0, length = jsonArray.length(); i < length; i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						info = parseCinemaComment(jsonObject);
						list.add(info);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		/**
		 * A null object makes the first read throw; the catch prints it and an empty CommentInfo
		 * is returned.
		 */
		public static  CommentInfo parseCinemaComment(JSONObject object) {
			CommentInfo data = new CommentInfo();
			JSONObject jsonObject = object;
			try {
				data.setId(jsonObject.optString("id"));
				data.setScore(jsonObject.optString("score"));
				data.setUserId(jsonObject.optString("userId"));
				data.setmUserName(jsonObject.optString("userName"));
				data.setContent(jsonObject.optString("content"));
				data.setmDate(jsonObject.optString("date"));
				data.setFrom(jsonObject.optString("from"));
				data.setPortrait(jsonObject.optString("portrait"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Parses the raw response into four offer lists. The three ticket arrays go through
		 * ticketList with their own key as the source tag, so each TicketInfo records which array
		 * it came from, and a missing array gives an empty list. groupPurchase must be present:
		 * without it, length() throws and the whole result becomes null.
		 */
		public static  CinemaDiscount parseCineamDiscount(String str) {
			CinemaDiscount data = new CinemaDiscount();
			JSONObject jsonObject = null;
			try {
				
				jsonObject = new JSONObject(str);
				
				JSONArray coupArray = jsonObject.optJSONArray("coupons");
				data.ticketInfos = ticketList(coupArray,"coupons");
				
				JSONArray gyArray = jsonObject.optJSONArray("taoyingTicks");
				data.gyticketInfos = ticketList(gyArray,"taoyingTicks");
	
				JSONArray wrconpouArray = jsonObject.optJSONArray("wrCoupons");
				data.wrConpous = ticketList(wrconpouArray,"wrCoupons");
				
				JSONObject grouponJsonObject;
				JSONArray grouponArray = jsonObject.optJSONArray("groupPurchase");
				int len = grouponArray.length();
				ArrayList<CinemaDiscount.GrouponInfo> groupponInfos = new ArrayList<CinemaDiscount.GrouponInfo>();
				// A GrouponInfo is created before the null check, but non-object elements are
				// skipped and never added, so the list can be shorter than the array.
				for (int i = 0; i < len; i++) {
					grouponJsonObject = grouponArray.optJSONObject(i);
					CinemaDiscount.GrouponInfo grouponInfo =new CinemaDiscount.GrouponInfo();
					if (null == grouponJsonObject) {
						continue;
					}
					grouponInfo.partner =grouponJsonObject.optString("partner");
					grouponInfo.outLine =grouponJsonObject.optString("outline");
					grouponInfo.parter_name =grouponJsonObject.optString("website");
					grouponInfo.desc =grouponJsonObject.optString("title");
					grouponInfo.costPrice =grouponJsonObject.optString("value");
					grouponInfo.price =grouponJsonObject.optString("price");
					grouponInfo.max =grouponJsonObject.optString("max_buy");
					grouponInfo.min =grouponJsonObject.optString("min_buy");
					grouponInfo.webUrl =grouponJsonObject.optString("gotourl");
					grouponInfo.imageUrl =grouponJsonObject.optString("image");
					grouponInfo.discount =grouponJsonObject.optString("discount");
					grouponInfo.hot =grouponJsonObject.optString("hot");
					grouponInfo.note =grouponJsonObject.optString("buynote");
					grouponInfo.refundable =grouponJsonObject .optString("refundable");
					grouponInfo.helpbuy =grouponJsonObject.optString("helpbuy");
					grouponInfo.sellCount =grouponJsonObject.optString("sold_count");
					grouponInfo.serviceCharge =grouponJsonObject.optString("service_charges");
					grouponInfo.voucherable =grouponJsonObject.optString("voucher_enable");
					grouponInfo.goodsName =grouponJsonObject .optString("goodsname");
					grouponInfo.tips =grouponJsonObject.optString("tips");
					grouponInfo.tuanId =grouponJsonObject.optString("tuan_id");
					grouponInfo.cinemaId =grouponJsonObject.optString("cinema_id");
					grouponInfo.validity =grouponJsonObject.optString("validity");
					groupponInfos.add(grouponInfo);
				}
				data.grouponInfos = groupponInfos;

			} catch (Exception e) {
			
				e.printStackTrace();
				data = null;
			}
			return data;
		
		}

		 /**
		  * Adds movieId-to-score pairs to the caller's map, or to a new one when it is null, and
		  * returns that map. A repeated movieId keeps the last score. A failure partway stops the
		  * loop and keeps earlier pairs; a null array returns the map unchanged.
		  */
		 public static  HashMap<String, String> parseMovieScoreByUser(
				JSONArray jsonArray, HashMap<String, String> movieScoreHash) {
			
			HashMap<String, String> result=movieScoreHash==null?new HashMap<String, String>():movieScoreHash;
			if (jsonArray != null) {
				try {
					for (int i = 0, length = jsonArray.length(); i < length; i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						result.put(jsonObject.optString("movieId"), jsonObject.optString("score"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Collects stateName from each element in order. A null array gives an empty list, but a
		 * non-object element makes optJSONObject return null and the call throws out of the
		 * method.
		 */
		public static  ArrayList<String> parseMovieState(JSONArray array) {
			ArrayList<String> states = new ArrayList<String>();
			if (array != null) {
				for (int i = 0, length = array.length(); i < length; i++) {
					states.add(array.optJSONObject(i).optString("stateName"));
				}
			}
			return states;
		}

		/**
		 * Reads the reviews array. Review id, movie id, score and prop go through optInt, so a
		 * missing one becomes "0". Any exception, a missing reviews key included, is swallowed and
		 * the comments parsed so far are returned.
		 */
		public static  ArrayList<CommentInfo> parseCommentList(JSONObject json) {
		
			ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
			try {
				JSONArray array = json.optJSONArray("reviews");
				CommentInfo info;
				for (int i = 0, length = array.length(); i < length; i++) {
					JSONObject data = array.optJSONObject(i);
					info = new CommentInfo();
					info.setId("" + data.optInt("reviewId"));
					info.setContent(data.optString("review"));
					info.setmDate(data.optString("addTime"));
					info.setmNickNamne(data.optString("nickName"));
					info.setFid("" + data.optInt("movieId"));
					info.setFrom(data.optString("userFrom"));
					info.setPortrait(data.optString("userPhoto"));
					info.setScore("" + data.optInt("score"));
					info.setWeight(data.optString("flag"));
					info.setUp("" + data.optInt("prop"));
					info.setMoiveName(data.optString("movieName"));
					info.setUserId(data.optString("userId"));
					info.setReply(data.optString("replyNum"));
					info.setPid("" + data.optInt("pId"));
					info.setmUserName(data.optString("userName"));
					list.add(info);
				}

			} catch (Exception e) {
			}

			return list;
		}

		/**
		 * A missing array or a failure inside the loop returns the entries gathered so far,
		 * without a trace.
		 */
		public static  ArrayList<DownLinkInfo> parsePlayResourceList(JSONArray array) {
			ArrayList<DownLinkInfo> list = new ArrayList<DownLinkInfo>();
			try {
			
				for (int i = 0, length = array.length(); i < length; i++) {
					DownLinkInfo info = parsePlayResource(array.optJSONObject(i));
					list.add(info);
				}
			} catch (Exception e) {

			}
			return list;

		}

		/**
		 * A null json is caught without a trace and an empty DownLinkInfo is returned.
		 */
		public static  DownLinkInfo parsePlayResource(JSONObject json) {
			DownLinkInfo info = new DownLinkInfo();
			try {
				info.setFrom(json.optString(""));
				info.setFromUrl(json.optString("resourceUrl"));
				info.setMobileplay(json.optString(""));
				// movieId, speed and timeLen are read as ints and turned into strings, so missing
				// values become "0".
				info.setMovieId("" + json.optInt("movieId"));
				info.setMovieName(json.optString("movieName"));
				info.setName(json.optString("resourceTypeName"));
				info.setNum(json.optString(""));
				info.setSource(json.optString("fileType"));
				info.setSpeed("" + json.optInt("speed"));
				info.setTime("" + json.optInt("timeLen"));
				info.setType(json.optString("resourceType"));
				info.setUrl(json.optString("vedioId"));
			} catch (Exception e) {

			}
			return info;

		}

		/**
		 * Each element is a string split on commas into a name and a value, which go into two
		 * parallel lists stored under qvodname and qvodvalue. For "a,b" the name is a and the
		 * value is b; parts after a second comma are dropped.
		 */
		public static HashMap<String, Object> parseQvodPackage(JSONArray array) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> value = new ArrayList<String>();
			data.put("qvodname", name);
			data.put("qvodvalue", value);
			try {
				for (int i = 0, length = array.length(); i < length; i++) {
					String packagestr = array.optString(i);
					String[] pstr = packagestr.split(",");
					// The name is added before pstr[1] is read, so an element without a comma
					// throws after its name is stored; the catch then ends the loop, leaving the
					// name list one entry longer than the value list.
					name.add(pstr[0]);
					value.add(pstr[1]);
				}
			} catch (Exception e) {
			}
			return data;
		}

		/**
		 * Parses a film as listed for one cinema, together with its show times. showTimeLine must
		 * be an array, because parsePlayInfo2, unlike parsePlayInfo, has no null check. Nothing
		 * here catches exceptions.
		 */
		public static  FilmInfo parseMoviePlaying(JSONObject object) {
			FilmInfo info = new FilmInfo();
			info.setmId(object.optString("movieId"));
			info.setmScore(object.optString("grade"));
			info.setmScoreTimes(object.optString("scoreCount"));
			info.setmDirector(object.optString("director"));
			info.setmPlayTime(object.optString("showTime"));
			info.setmTitle(object.optString("movieName"));
			info.setmType(object.optString("movieType"));
			info.setmFrontCover(object.optString("image"));
			info.setmScoreTimes(object.optString("scoreCount"));
			info.setmLowPrice(object.optString("ticketprice"));
			info.setmLongTime(object.optString("timeLen"));
			ArrayList<FilmInfo.MPlayInfo> playInfos = parsePlayInfo2(object
					.optJSONArray("showTimeLine"));
			info.setmAvailableDate(playInfos);
			return info;

		}

		/**
		 * Applies the same tag-based title filter as parseFilmList to the films of one cinema;
		 * exceptions from parseMoviePlaying reach the caller.
		 */
		public static  ArrayList<FilmInfo> parseMoviePlayingForCinema(
				JSONArray array) {
			ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
			for (int i = 0, length = array.length(); i < length; i++) {
				FilmInfo f = parseMoviePlaying(array.optJSONObject(i));
				String movieName = f.getmTitle();
				if ("01.008.08".equals(AndroidUtil.getOemTag())
						&& (movieName.contains("羊羊") || movieName.contains("太狼")
								|| movieName.contains("画皮")
								|| movieName.contains("河东狮")
								|| movieName.contains("太极"))) {// 该渠道版本 过滤影片
				} else {
					list.add(f);
				}
			}
			return list;

		}

		/**
		 * A null array gives an empty list. Each element must be an object, otherwise the price
		 * read throws.
		 */
		public static  ArrayList<CinemaInfo.PlayInfo> parsePlayInfo(JSONArray arrays) {
			ArrayList<CinemaInfo.PlayInfo> list = new ArrayList<CinemaInfo.PlayInfo>();
			if (arrays != null) {
				for (int i = 0, length = arrays.length(); i < length; i++) {
					JSONObject json = arrays.optJSONObject(i);
					CinemaInfo.PlayInfo info = new CinemaInfo.PlayInfo();
					info.price = json.optString("price");
					info.time = json.optString("showTime");
					info.type = json.optString("version");
					list.add(info);
				}
			}
			return list;
		}

		/**
		 * Like parsePlayInfo but also reads hall, and a null array throws.
		 */
		public static  ArrayList<FilmInfo.MPlayInfo> parsePlayInfo2(JSONArray arrays) {
			ArrayList<FilmInfo.MPlayInfo> list = new ArrayList<FilmInfo.MPlayInfo>();
			for (int i = 0, length = arrays.length(); i < length; i++) {
				JSONObject json = arrays.optJSONObject(i);
				FilmInfo.MPlayInfo info = new FilmInfo.MPlayInfo();
				info.price = json.optString("price");
				info.time = json.optString("showTime");
				info.hall = json.optString("hall");
				info.type = json.optString("version");
				list.add(info);
			}
			return list;
		}

		/**
		 * Unlike the two-argument overload, this one keeps null results from parseDiscount in the
		 * list. An element that is not an object makes getJSONObject throw, which ends the loop
		 * and keeps earlier entries.
		 */
		public static  ArrayList<DiscountInfo> parseDiscountList(JSONArray array) {
			ArrayList<DiscountInfo> data = new ArrayList<DiscountInfo>();
			try {
				for (int i = 0, length = array.length(); i < length; i++) {
					DiscountInfo info = parseDiscount(array.getJSONObject(i));
					data.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Returns null instead of a partial object when anything throws, which is how
		 * parseDiscountList knows to skip an entry. A null json leads there, because the first
		 * optString call on it throws.
		 */
		public static  DiscountInfo parseDiscount(JSONObject json) {
			DiscountInfo info = new DiscountInfo();
			try {
				info.setDiscountId(json.optString("discountId"));
				info.setShopId(json.optString("shopId"));
				info.setName(json.optString("name"));
				info.setDiscountImag(json.optString("bigImage"));
				info.setTel(json.optString("tel"));
				info.setBusinessHour(json.optString("businessHour"));
				info.setAddress(json.optString("address"));
				info.setShopInfo(json.optString("shopInfo"));
				info.setImage(json.optString("image"));
				info.setValidity(json.optString("validity"));
				info.setBankCard(json.optString("bankCard"));
				info.setState(json.optString("state"));
				info.setDesc(json.optString("desc"));
				info.setDistance(json.optString("distance"));
				info.setLat(json.optString("latitude"));
				info.setLon(json.optString("longitude"));
				info.setOtherShopNum(json.optString("otherShopNum"));
				info.setTips(json.optString("tips"));
			} catch (Exception e) {
				info = null;
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * getJSONObject throws on a non-object element; the catch stops the loop and returns the
		 * actors parsed before it.
		 */
		public static  ArrayList<ActorInfo> parseActorList(JSONArray jsonArray) {
			ArrayList<ActorInfo> list = new ArrayList<ActorInfo>();
			try {
				JSONObject json;
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					json = jsonArray.getJSONObject(i);
					ActorInfo info = parseActorInfo(json);
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * There is no null check: a null json throws to the caller.
		 */
		public static  ActorInfo parseActorInfo(JSONObject json) {
			ActorInfo info = new ActorInfo();
			info.setmId(json.optString("actorId"));
			info.setmName(json.optString("actorName"));
			info.setmPhoto(json.optString("actorPhoto"));
			return info;
		}

		/**
		 * A null array gives an empty list. Each element goes to parseTrendsInfo as it is, so a
		 * non-object element makes that call throw out of this method.
		 */
		public static  ArrayList<TrendsInfo> parseTrendsList(JSONArray jsonArray) {
			ArrayList<TrendsInfo> list = new ArrayList<TrendsInfo>();
			JSONObject json;

			if (jsonArray != null) {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					json = jsonArray.optJSONObject(i);
					list.add(parseTrendsInfo(json));
				}
			}
			return list;
		}

		/**
		 * The nested user object is optional: without it the nickname, portrait and user id stay
		 * unset while the rest of the entry is still filled.
		 */
		public static  TrendsInfo parseTrendsInfo(JSONObject json) {
			JSONObject userJson = json.optJSONObject("user");

			TrendsInfo info = new TrendsInfo();
			info.setId(json.optString("tid"));
			info.setCity(json.optString("city"));
			info.setContent(json.optString("content"));
			info.setFrom(json.optString("plat_form"));
			info.setImageUrl(json.optString("photo"));
			info.setmDate(json.optString("add_time"));
			info.setMoiveName(json.optString("objectName"));
			info.setMovieId(json.optString("objectid"));
			if (userJson != null) {
				info.setmNickNamne(userJson.optString("userName"));
				info.setPortrait(userJson.optString("portrait_url"));
				info.setUserId(userJson.optString("userid"));
			}

			info.setWeight(json.optString("weight"));
			info.setNewsType(json.optString("type"));
			info.setUp(json.optString("prop_count"));
			info.setReply(json.optString("comment_count"));
			info.setmBigImageUrl(json.optString("bigphoto"));

			return info;
		}

		/**
		 * A null array yields an empty list; each element must be an object.
		 */
		public static  ArrayList<AdvertInfo> parseAdvertList(JSONArray array) {
			AdvertInfo topItem = null;
			JSONObject json;
			ArrayList<AdvertInfo> topList = new ArrayList<AdvertInfo>();
			if (array == null) {
				return topList;
			}
			for (int i = 0, length = array.length(); i < length; i++) {
				json = array.optJSONObject(i);
				topItem = new AdvertInfo();
				topItem.setId(json.optString("advertId"));
				topItem.setConditions(json.optString("conditions"));
				topItem.setImgUrl(json.optString("iamgeUrl"));
				topItem.setMovieId(json.optString("movieId"));
				topItem.setPicType(json.optString("picType"));
				topItem.setToId(json.optString("toId"));
				topItem.setToUrl(json.optString("toUrl"));
				topItem.setWeight(json.optString("weight"));
				topItem.setTarget(json.optString("target"));
				topItem.setDesc(json.optString("desc"));
				topList.add(topItem);
			}
			return topList;
		}

		/**
		 * Returns null, not an empty list, both for a null array and when any element is not an
		 * object, so callers must tell null apart from an empty result. A non-null result
		 * therefore holds every element.
		 */
		public static  ArrayList<CardInfo> parseCardInfo(JSONArray jsonArray) {

			JSONObject json;
			try {
				if (jsonArray == null) {
					return null;
				} else {
					ArrayList<CardInfo> list = new ArrayList<CardInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						json = jsonArray.getJSONObject(i);
						CardInfo bankCardInfo = new CardInfo();
						bankCardInfo.setmPointOrCount(json
								.optString("pointOrCount"));
						bankCardInfo.setmCardType(json.optString("cardType"));
						bankCardInfo.setmCardName(json.optString("codeName"));
						bankCardInfo.setmCodeValue(json.optString("codeValue"));
						bankCardInfo.setmValidity(json.optString("validity"));
						bankCardInfo.setmCardTypeName(json
								.optString("cardTypeName"));
						bankCardInfo.setmCardImg(json.optString("cardLogo"));
						bankCardInfo.setmOrderPhone(json.optString("mobileNo"));

						bankCardInfo.setmTotal(json.optString("total"));

						list.add(bankCardInfo);
					}
					return list;
				}
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * Parses each element with the JSONObject overload of parseCardInfo and stamps every card
		 * with the same phone and totalScore. Any failure, including that overload returning null,
		 * makes the whole call return null, so the list is either complete or absent. A null array
		 * also returns null.
		 */
		public static  ArrayList<BankCardInfo> parseBankCardInfo(
				JSONArray jsonArray, String phone, String totalScore) {
			try {
				ArrayList<BankCardInfo> list = new ArrayList<BankCardInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					BankCardInfo info = parseCardInfo(jsonArray
							.getJSONObject(i));
					info.setmBankPhone(phone);
					info.setmTotalScore(totalScore);
					list.add(info);
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * This overload, chosen by the JSONObject argument, returns a BankCardInfo. content is
		 * read with getJSONArray, which throws instead of returning null, so a missing content key
		 * makes this method return null.
		 */
		public static  BankCardInfo parseCardInfo(JSONObject jsonObject) {
			if (null == jsonObject) {
				return null;
			}
			JSONObject json;
			try {
				BankCardInfo bankCardInfo = new BankCardInfo();
				bankCardInfo.setmBankCardNum(jsonObject.optString("bankCardNo"));
				bankCardInfo.setmBankCardName(jsonObject
						.optString("bankCardName"));
				bankCardInfo.setmBankCardLogo(jsonObject.optString("bankLogo"));
				bankCardInfo.setmBankCardScore(jsonObject.optString("score"));
                ArrayList<BankCardInfo.CardOrderInfo> cardOrderList = new ArrayList<BankCardInfo.CardOrderInfo>();
				JSONArray jsonArray = jsonObject.getJSONArray("content");

				if (jsonArray != null) {
					// Each content element becomes one CardOrderInfo; here cardTypeName fills
					// mCardName, while the list form of parseCardInfo reads codeName for its card
					// name.
					for (int i = 0; i < jsonArray.length(); i++) {
						json = jsonArray.getJSONObject(i);
						BankCardInfo.CardOrderInfo cardInfo = new BankCardInfo.CardOrderInfo();
						cardInfo.mPointOrCount = json
								.optString("pointOrCount");
						cardInfo.mCardType = json.optString("cardType");
						cardInfo.mCardName = json.optString("cardTypeName");
						cardInfo.mCardDetail = json.optString("detail");
						cardInfo.mBalance = json.optString("balance");
						cardInfo.mValidity = json.optString("validity");
						cardInfo.mTotal = json.optString("total");
						cardInfo.mCardTypeId = json.optString("cardTypeId");
						cardInfo.mCineamNum = json.optString("cinemaCount");
						cardInfo.mShopNum = json.optString("shopCount");
						cardOrderList.add(cardInfo);
					}
					bankCardInfo.setmCardOrderList(cardOrderList);
				}
				return bankCardInfo;
			} catch (JSONException e) {
				return null;
			}

		}

       //会员卡明细记录
		public static ArrayList<CardRecordInfo> parseCardRecord(JSONArray jsonArray) {
			// A null array or a non-object element lands in the catch, which returns the records
			// parsed up to that point.
			ArrayList<CardRecordInfo> list = new ArrayList<CardRecordInfo>();
			JSONObject json;
			try {
				for(int i=0;i<jsonArray.length();i++){
					json=jsonArray.getJSONObject(i);
					CardRecordInfo info = parseCardRecord(json);
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Returns null for null input; the list overload uses getJSONObject, which never hands it
		 * null.
		 */
		public static  CardRecordInfo parseCardRecord(JSONObject jsonObject) {
			if (null == jsonObject) {
				return null;
			}
			CardRecordInfo info = new CardRecordInfo();
			try {
				info.setUseTime(jsonObject.optString("useTime"));
				info.setPoint(jsonObject.optString("point"));
				info.setUseWay(jsonObject.optString("useWay"));
				info.setSerialNumber(jsonObject.optString("serialNumber"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;

		}
		//解析积分兑换记录
       public static  ArrayList<ExpenseRecordInfo> parseExpenseRecordList(JSONArray jsonArray) {
			// All or nothing: null input, or any element that is not an object, returns null
			// instead of a partial list.
			if (jsonArray == null) {
				return null;
			}else {
				try {
					ArrayList<ExpenseRecordInfo> list = new ArrayList<ExpenseRecordInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						ExpenseRecordInfo info = new ExpenseRecordInfo();
						// useTime and point are stored as the record's time and money fields.
						info.setmTime(json.optString("useTime"));
						info.setmMoney(json.optString("point"));
						info.setmNote(json.optString("note"));
						list.add(info);
					}
					return list;
				} catch (JSONException e) {
					return null;
				}
			}
		}
       
      //解析签到记录
		public static CheckInScoreInfo parseCheckInDate(JSONObject jsonObject) {
			// A null jsonObject makes the first read throw; the catch prints it and an empty
			// CheckInScoreInfo is returned rather than null.
			CheckInScoreInfo checkInScoreInfo = new CheckInScoreInfo();
			try {
				checkInScoreInfo.setmCheckDate(jsonObject
						.optString("checkinList"));
				checkInScoreInfo.setmScore(jsonObject.optString("score"));
				checkInScoreInfo.setmTotalScore(jsonObject.optString("totalScore"));
				checkInScoreInfo.setmTodayCheckNumber(jsonObject.optString("number"));
				checkInScoreInfo.setmCheckDays(jsonObject.optString("days"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return checkInScoreInfo;
		}

		// 积分记录
		public static  ScoreRecordInfo parseScordRecordInfo(JSONObject json) {
			// Swallows any exception, so a null json returns an empty record instead of throwing.
			ScoreRecordInfo info = new ScoreRecordInfo();
			try {
				info.setmNote(json.optString("note"));
				info.setmPoint(json.optString("point"));
				info.setmTips(json.optString("tips"));
				info.setmUseTime(json.optString("useTime"));
			} catch (Exception e) {
			}
			return info;
		}

		/**
		 * Returns null for a null array. parseScordRecordInfo catches its own errors, so a
		 * non-object element adds an empty record instead of failing the list.
		 */
		public static  ArrayList<ScoreRecordInfo> parseScoreList(JSONArray jsonArray) {
			if (jsonArray == null) {
				return null;
			}
			try {
				ArrayList<ScoreRecordInfo> list = new ArrayList<ScoreRecordInfo>();
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					list.add(parseScordRecordInfo(jsonArray.optJSONObject(i)));
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Each element is parsed inside its own try, so one bad entry does not stop the rest; a
		 * null array gives an empty list.
		 */
		public static  ArrayList<ShortVideo> parseShortVideoList(
				JSONArray jsonArray) {
			ArrayList<ShortVideo> list = new ArrayList<ShortVideo>();
			if (jsonArray != null) {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					try {
						list.add(parseShortVideo(jsonArray.optJSONObject(i)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		public static  ShortVideo parseShortVideo(JSONObject jsonObject) {

			ShortVideo sv = new ShortVideo();
			try {
				sv.id = jsonObject.optString("id");
				sv.url = jsonObject.optString("url");
				sv.image = jsonObject.optString("icon");
				// The title goes through null2empty and is then trimmed, so surrounding whitespace
				// is dropped from desc.
				sv.desc = AndroidUtil.null2empty(jsonObject.optString("title"))
						.trim();
				sv.type = jsonObject.optString("type");
				sv.time = jsonObject.optString("time");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sv;
		}

		// 新消息通知
		public static  ArrayList<Message> parseSysNotify(JSONObject json) {
			// Reads noticelist into Message objects. The count key fills the content field, and
			// messageid goes through optInt, so a missing id becomes "0". A missing array or any
			// failure is swallowed and the messages parsed so far are returned.
			JSONArray array;
			ArrayList<Message> list = new ArrayList<Message>();
			try {
				array = json.optJSONArray("noticelist");

				for (int i = 0, length = array.length(); i < length; i++) {
					JSONObject data = array.optJSONObject(i);
					Message info = new Message();
					info.setContent(data.optString("count"));
					info.setId("" + data.optInt("messageid"));
					info.setType(data.optString("type"));
					info.setmUserId(data.optString("from_id"));
					info.setmUserName(data.optString("username"));
					info.setObjectid(data.optString("object_id"));
					info.setmPortrait(data.optString("portrait"));
					info.setmTime(data.optString("time"));
					list.add(info);
				}
			} catch (Exception e) {
			}

			return list;
		}

		// 新消息中解析出脱机消息
		public static  ArrayList<Message> parseOffline(JSONObject json) {
			// Reads the same noticelist as parseSysNotify but maps it differently: count, content
			// and image each keep their own field, and messageid stays a string. Nothing is
			// caught, so a missing noticelist throws to the caller.
			JSONArray array;
			array = json.optJSONArray("noticelist");
			ArrayList<Message> list = new ArrayList<Message>(5);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				Message m = new Message();
				m.setType(o.optString("type"));
				m.setmUserName(o.optString("username"));
				m.setCount(o.optString("count"));
				m.setFromid(o.optString("from_id"));
				m.setmUserId(o.optString("from_id"));
				m.setMessageid(o.optString("messageid"));
				m.setId(o.optString("messageid"));
				m.setObjectid(o.optString("object_id"));
				m.setmPortrait(o.optString("portrait"));
				m.setContent(o.optString("content"));
				m.setmImage(o.optString("image"));
				// The time is the moment of parsing, formatted by AndroidUtil, not a value from
				// the server.
				m.setmTime(AndroidUtil.date_yyyy_MM_dd_HH_mm_ss(new Date()));
				// News items are attached only when details.rss exists; otherwise the message gets
				// no news list.
				JSONObject details = o.optJSONObject("details");
				if (details != null) {
					JSONArray rss = details.optJSONArray("rss");
					ArrayList<Message.NewsInfo> list1 = new ArrayList<Message.NewsInfo>();
					if (rss != null) {
						for (int j = 0; j < rss.length(); j++) {
							JSONObject obj = rss.optJSONObject(j);
							Message.NewsInfo info = new Message.NewsInfo();
							info.mId = obj.optString("id");
							info.mImg = obj.optString("image");
							info.mTitle = obj.optString("title");
							info.mUrl = obj.optString("url");
							list1.add(info);

						}
						m.setmNewsInfoList(list1);
					}
				}
				list.add(m);
			}
			return list;

		}

		// get message list
		public static  ArrayList<Message> parseLorveNixBulletin(JSONObject json) {
			// Returns null rather than an empty list when bulletins is missing or empty, and also
			// when anything throws, which discards bulletins already parsed.
			ArrayList<Message> list = null;
			try {
				JSONArray array = json.optJSONArray("bulletins");
				if (array != null && array.length() != 0) {
					list = new ArrayList<Message>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject data = array.optJSONObject(i);
						Message info = new Message();
						info.setMessageid(data.optString("messageid"));
						info.setmTime(data.optString("datetime"));
						JSONArray details = data.optJSONArray("details");
						if (details != null) {
							JSONObject obj;
							ArrayList<Message.NewsInfo> newsInfos = new ArrayList<Message.NewsInfo>();
							Message.NewsInfo n;
							for (int z = 0; z < details.length(); z++) {
								obj = details.optJSONObject(z);
								n = new Message.NewsInfo();
								n.mId = obj.optString("id");
								n.mImg = obj.optString("image");
								n.mTitle = obj.optString("title");
								n.mUrl = obj.optString("url");
								n.mType = obj.optString("type");
								newsInfos.add(n);
								// The message holds newsInfos by reference, so items added in
								// later passes appear in it too; a bulletin whose details are
								// missing or empty gets no list.
								info.setmNewsInfoList(newsInfos);
							}
						}
						list.add(info);
					}
				}

			} catch (Exception e) {
				list = null;
			}
			return list;
		}

		// 解析一些规格
		public static  HashMap<String, String> parseMNAV(JSONArray array) {
			// Builds an item-to-data lookup in which a repeated item keeps its last data. A null
			// array or a non-object element throws to the caller.
			JSONObject json = null;
			HashMap<String, String> hash = new HashMap<String, String>();
			for (int i = 0, length = array.length(); i < length; i++) {
				json = array.optJSONObject(i);
				hash.put(json.optString("item"), json.optString("data"));
			}
			return hash;
		}

		
		public static  HashMap<String, String> parseLogin(String str) {
			HashMap<String, String> hash = new HashMap<String, String>();
			JSONObject json;
			JSONArray array;
			try {
				array = new JSONArray(str);
				json = array.optJSONObject(0);
			
				json.optString("return_code");
			} catch (JSONException e) {
			}

			return hash;
		}

		/**
		 * Reads the order fields, then, depending on paytype, copies payment parameters into
		 * static fields of PartnerConfig or WeixinPayConfig. Those fields are shared across the
		 * app, so each call overwrites the values left by the previous order, and the payment code
		 * that reads them has to run after this parse. An empty or missing paytype takes the
		 * alipay branch.
		 */
		public static OrderForm parseOrderForm(JSONObject order) {
			OrderForm data = new OrderForm();
			try{
			data.orderId = order.optString("orderId");
			data.token = order.optString("token");
			data.totalPrice = order.optString("totalPrice");
			data.popXml = order.optString("popXml");

			data.payType = order.optString("paytype");
			if ("alipay".equals(data.payType)|| TextUtils.isEmpty(data.payType)) {
				// If the matching nested object is missing, the first read on it throws before any
				// assignment; the catch prints it and the order is still returned, so the static
				// payment fields keep the values from an earlier order.
				JSONObject alipay = order.optJSONObject("alipay");
				PartnerConfig.PARTNER = alipay.optString("partner");
				PartnerConfig.SELLER = alipay.optString("seller");
				PartnerConfig.RSA_PRIVATE = alipay.optString("rsa_private");
				PartnerConfig.RSA_ALIPAY_PUBLIC = alipay.optString("rsa_alipay_public");
			
			} else if("wxpayapp".equals(data.payType)){
				// Any paytype other than the two handled values leaves both config classes
				// untouched.
				JSONObject wxpayapp = order.optJSONObject("wxpayapp");
				WeixinPayConfig.SIGN = wxpayapp.optString("sign");
				WeixinPayConfig.TIMES_TAMP = wxpayapp.optString("timestamp");
				WeixinPayConfig.NONCESTR = wxpayapp.optString("noncestr");
				WeixinPayConfig.PARTNER_ID = wxpayapp.optString("partnerid");
				WeixinPayConfig.PREPAY_ID = wxpayapp.optString("prepayid");
				WeixinPayConfig.PACKAAGE = wxpayapp.optString("package");
				WeixinPayConfig.APP_ID = wxpayapp.optString("appid");
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Returns null for null input. It reads card_type into setType, parter rather than
		 * parter_name, and support_cinema_num as the cinema count, so it fits a different payload
		 * from parseCard.
		 */
		public static  TicketInfo parseTicket(JSONObject jsonObject) {
			if (null == jsonObject) {
				return null;
			}
			TicketInfo info = new TicketInfo();
			try {
				info.setCoupId(jsonObject.optString("coupon_id"));
				info.setTicketKind(jsonObject.optString("card_kind"));
				info.setPartner(jsonObject.optString("parter"));
				info.setTicketKindName(jsonObject.optString("card_kind_name"));
				info.setTicketPrice(jsonObject.optString("price"));
				info.setExpiration(jsonObject.optString("expiration"));
				info.setTicketDesc(jsonObject.optString("note"));
				info.setType(jsonObject.optString("card_type"));

				info.setBuyCount(jsonObject.optString("sold_count"));
				info.setCinemaCount(jsonObject.optString("support_cinema_num"));
				info.setMaxNum(jsonObject.optString("max_buy"));
				info.setMinNum(jsonObject.optString("min_buy"));
				info.setVoucherable(jsonObject.optString("voucher_enable"));
				info.setValidityDate(jsonObject.optString("validity"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * A null array gives an empty list; a non-object element arrives as null, and parseTicket
		 * adds a null entry for it.
		 */
		public static  ArrayList<TicketInfo> parseTicketList(JSONArray jsonArray) {
			ArrayList<TicketInfo> list = new ArrayList<TicketInfo>();
			if (jsonArray != null) {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					list.add(parseTicket(jsonArray.optJSONObject(i)));
				}
			}
			return list;
		}

		/**
		 * Reads camelCase keys such as couponId and couponPrice but snake_case voucher_enable,
		 * validity and expiration, and addTime fills the validity field. Null input returns an
		 * empty TicketInfo, not null.
		 */
		public static  TicketInfo parseTicketInfo(JSONObject jsonObject) {
			TicketInfo info = new TicketInfo();
			if (null != jsonObject) {
				info.setId(jsonObject.optString("couponId"));
				info.setCinemaId(jsonObject.optString("theatreId"));
				info.setCinemaName(jsonObject.optString("theaterName"));
				info.setTitle(jsonObject.optString("title"));
				info.setValidity(jsonObject.optString("addTime"));
				info.setBuyCount(jsonObject.optString("buyCount"));
				info.setTicketPrice(jsonObject.optString("couponPrice"));
				info.setTicketKind(jsonObject.optString("cardKind"));
				info.setTicketKindName(jsonObject.optString("cardKindName"));
				info.setTicketDesc(jsonObject.optString("cardDesc"));
				info.setPartner(jsonObject.optString("parterName"));
				info.setCoupId(jsonObject.optString("couponId"));
				info.setVoucherable(jsonObject.optString("voucher_enable"));

				info.setValidityDate(jsonObject.optString("validity"));
				info.setExpiration(jsonObject.optString("expiration"));
			}

			return info;
		}

		/**
		 * Maps an order onto TicketInfo fields: goodsId fills both the ticket kind and the coupon
		 * id, deadTime the validity and amount the buy count. The TicketInfo is created before the
		 * null check, but null input still returns null.
		 */
		public static  TicketInfo parseOrderInfo(JSONObject jsonObject,
				ArrayList<TicketInfo.Ticket> eTicke) {
			TicketInfo info = new TicketInfo();
			if (null == jsonObject) {
				return null;
			}
			info.setGoodsInfo(jsonObject.optString("goodsInfo"));
			info.setAddTime(jsonObject.optString("addTime"));

			info.setId(jsonObject.optString("orderId"));
			info.setCinemaId(jsonObject.optString("theatreId"));
			info.setCinemaName(jsonObject.optString("theareName"));
			info.setTitle(jsonObject.optString("title"));
			info.setValidity(jsonObject.optString("deadTime"));
			info.setBuyCount(jsonObject.optString("amount"));
			info.setTicketPrice(jsonObject.optString("unitPrice"));
			info.setTotalPrice(jsonObject.optString("totalPrice"));
			info.setTicketKind(jsonObject.optString("goodsId"));
			info.setCoupId(jsonObject.optString("goodsId"));
			info.setTicketKindName(jsonObject.optString("goodsName"));
			info.setMobileNo(jsonObject.optString("mobileNo"));
			info.setPartner(jsonObject.optString("parter"));
			info.setTips(jsonObject.optString("tips"));
			info.setTicketDesc(jsonObject.optString("buynote"));
			info.setServiceCharge(jsonObject.optString("service_charges"));
			info.setOrderType(jsonObject.optString("orderType"));
			info.setmTuanId(jsonObject.optString("tuanId"));
			info.setCardType(jsonObject.optString("cardType"));
			info.setPoints(jsonObject.optString("points"));
			info.setOrderState(jsonObject.optString("orderState"));
			info.setVouchercode(jsonObject.optString("voucherCode"));
			info.setVoucherAmount(jsonObject.optString("voucherAmount"));
			info.setVoucherable(jsonObject.optString("voucher_enable"));

			info.setRefundable(jsonObject.optString("refundable"));
			JSONArray etcodes = jsonObject.optJSONArray("eticketCode");

			// E-ticket codes are collected only when the caller passes a list to receive them and
			// eticketCode is present. Each code is parsed in its own try, so a non-object entry is
			// skipped and the rest are still added.
			if (eTicke != null && etcodes != null) {
				JSONObject codeEntity;
				TicketInfo.Ticket ticket;
				for (int i = 0, length = etcodes.length(); i < length; i++) {
					try {
						codeEntity = etcodes.getJSONObject(i);
						ticket = new TicketInfo.Ticket();
						ticket.code = codeEntity.optString("code");
						ticket.stutas = codeEntity.optString("stuts");
						ticket.date = codeEntity.optString("deadTime");
						eTicke.add(ticket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return info;
		}
		/**
		 * There is no null check: a null jsonObject throws to the caller.
		 */
		public static Voucher parseVoucher(JSONObject jsonObject) {
        Voucher voucher = new Voucher();
			voucher.allowPrice = jsonObject.optString("allowPrice");
			voucher.voucherCode = jsonObject.optString("voucherCode");
			voucher.amount = jsonObject.optString("amount");
			
			return voucher;
		}
		/**
		 * Reads the result array; a non-object element makes parseOrderInfo return null, which is
		 * added as a null entry. A null jsonObject makes the whole method return null rather than
		 * an empty list.
		 */
		public static  ArrayList<TicketInfo> parseOrderList(JSONObject jsonObject) {
			 ArrayList<TicketInfo> list = new ArrayList<TicketInfo>();
			try {
				JSONArray array = jsonObject.optJSONArray("result");
				if (array != null) {
					JSONObject json;
					TicketInfo info;
					for (int i = 0, length = array.length(); i < length; i++) {
						json = array.optJSONObject(i);
						info = parseOrderInfo(json, null);
						list.add(info);
					}
				}
			} catch (Exception e) {
				list = null;
			}
			return list;
			
		}

		/**
		 * Wraps every parsed order into one Order named 电影票. When the array is null or empty, the
		 * returned list is empty instead of holding an empty Order.
		 */
		public static  ArrayList<Order> parseOrderList1(JSONArray jsonArray) {
			ArrayList<Order> list = new ArrayList<Order>();
			if (jsonArray != null) {
				ArrayList<TicketInfo> ticketList = new ArrayList<TicketInfo>();
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					TicketInfo info = parseOrderInfo(
							jsonArray.optJSONObject(i), null);
					ticketList.add(info);
				}
				if (ticketList != null && ticketList.size() != 0) {
					Order o = new Order();
					o.setName("电影票");
					o.setTicketList(ticketList);
					list.add(o);
				}
			}
			return list;

		}
		/**
		 * Builds the quick-buy groups in this order: the taoyingTicks tickets, then the coupons,
		 * then one group per groupon parentName. Each group name carries its item count in
		 * full-width brackets, so 3 coupons give "电子通兑券（3）". Empty sections add no group. Any
		 * exception, including a missing coupons array, makes the whole result null.
		 */
		public static  ArrayList<FastBuyTicket> parseTicketInfo(
				String str) {
			ArrayList<FastBuyTicket> fasTickets=null;
			 ArrayList<TicketInfo> ticketInfos;
			 ArrayList<CinemaDiscount.GrouponInfo> grouponInfos;
			
			JSONObject data;
			try {
				fasTickets= new ArrayList<FastBuyTicket>();
				data = new JSONObject(str);

				//U联电影票
				JSONArray taoyingTicks = data
						.optJSONArray("taoyingTicks");
				FastBuyTicket u;
				ticketInfos = ticketList(taoyingTicks,"taoyingTicks");
				if (ticketInfos != null && ticketInfos.size() > 0) {
					u = new FastBuyTicket();
					u.setmName("U联电影票（" + ticketInfos.size() + "）");
					// The TicketInfo list is copied into a PriceComparable list, so every group
					// holds the same element type.
					u.setmFastBuyTicketInfo(new ArrayList<CinemaDiscount.PriceComparable>(ticketInfos));
					fasTickets.add(u);
				}

				//电子通兑券
				JSONArray coupons = data.optJSONArray("coupons");

				// Unlike ticketList, coupons are parsed inline here; they carry no source tag and
				// no outline or point fields.
				ticketInfos = new ArrayList<TicketInfo>(coupons.length());
				for (int i = 0, length = coupons.length(); i < length; i++) {
					JSONObject ticketJsonObject = coupons.optJSONObject(i);
					TicketInfo ticketInfo = new TicketInfo();
					if (null != ticketJsonObject) {
						ticketInfo.setId(ticketJsonObject.optString("coupon_id"));
						ticketInfo.setCinemaId(ticketJsonObject
								.optString("theatreId"));
						ticketInfo.setCinemaName(ticketJsonObject
								.optString("theaterName"));
						ticketInfo.setTitle(ticketJsonObject.optString("title"));
						ticketInfo.setValidity(ticketJsonObject
								.optString("expiration"));
						ticketInfo.setBuyCount(ticketJsonObject
								.optString("sold_count"));
						ticketInfo.setTicketPrice(ticketJsonObject
								.optString("price"));
						ticketInfo.setTicketKind(ticketJsonObject
								.optString("card_kind"));
						ticketInfo.setTicketKindName(ticketJsonObject
								.optString("card_kind_name"));
						ticketInfo.setTicketDesc(ticketJsonObject
								.optString("cardDesc"));
						ticketInfo.setPartner(ticketJsonObject
								.optString("parter_name"));
						ticketInfo.setCoupId(ticketJsonObject
								.optString("coupon_id"));
						ticketInfo.setMaxNum(ticketJsonObject.optString("max_buy"));
						ticketInfo.setMinNum(ticketJsonObject.optString("min_buy"));
						ticketInfo.setVoucherable(ticketJsonObject
								.optString("voucher_enable"));

						ticketInfo.setValidityDate(ticketJsonObject
								.optString("validity"));
						ticketInfo.setRefundable(ticketJsonObject
								.optString("refundable"));
						ticketInfo.setExpiration(ticketJsonObject
								.optString("expiration"));
						ticketInfo.setIsHot(ticketJsonObject
								.optString("hot"));
						ticketInfo.setTips(ticketJsonObject
								.optString("note"));
						ticketInfos.add(ticketInfo);
					}
				}
				if (ticketInfos != null && ticketInfos.size() > 0) {
					u = new FastBuyTicket();
					u.setmName("电子通兑券（" + ticketInfos.size() + "）");
					u.setmFastBuyTicketInfo(new ArrayList<CinemaDiscount.PriceComparable>(ticketInfos));
					fasTickets.add(u);
				}
        
				//团购，按来源分组
				JSONArray groupPurchase = data.optJSONArray("groupPurchase");
				if (groupPurchase != null) {
					grouponInfos =new ArrayList<CinemaDiscount.GrouponInfo>(coupons.length());
					JSONObject jsonobject;
					CinemaDiscount.GrouponInfo grouponInfo;
					for (int i = 0, length = groupPurchase.length(); i < length; i++) {
						jsonobject = groupPurchase.optJSONObject(i);
						grouponInfo = new CinemaDiscount.GrouponInfo();
						if (null == jsonobject) {
							continue;
						}
						grouponInfo.partner =jsonobject.optString("partner");
						grouponInfo.parter_name =jsonobject.optString("website");
						grouponInfo.desc =jsonobject.optString("title");
						grouponInfo.costPrice =jsonobject.optString("value");
						grouponInfo.price =jsonobject.optString("price");
						grouponInfo.max =jsonobject.optString("max_buy");
						grouponInfo.min =jsonobject.optString("min_buy");
						grouponInfo.webUrl =jsonobject.optString("gotourl");
						grouponInfo.imageUrl =jsonobject.optString("image");
						grouponInfo.discount =jsonobject.optString("discount");
						grouponInfo.hot =jsonobject.optString("hot");
						grouponInfo.note =jsonobject.optString("buynote");
						grouponInfo.refundable =jsonobject.optString("refundable");
						grouponInfo.helpbuy =jsonobject.optString("helpbuy");
						grouponInfo.sellCount =jsonobject.optString("sold_count");
						grouponInfo.serviceCharge =jsonobject.optString("service_charges");
						grouponInfo.goodsName =jsonobject.optString("goodsname");
						grouponInfo.tips =jsonobject.optString("tips");
						grouponInfo.voucherable =jsonobject.optString("voucher_enable");
						grouponInfo.tuanId =jsonobject.optString("tuan_id");
						grouponInfo.cinemaId =jsonobject.optString("cinema_id");
						grouponInfo.validity =jsonobject.optString("validity");
						grouponInfos.add(grouponInfo);

					}
					if (grouponInfos != null && grouponInfos.size() > 0) {
						// temp is used only for its key set, which collects each distinct
						// parentName once.
						HashMap<String, String> temp=new HashMap<String, String>();
						for(int i=0;i<groupPurchase.length();i++){
							temp.put(grouponInfos.get(i).parentName(), "");
						}
						Set<String> keys=temp.keySet();
						temp=null;
						
						// Each distinct parentName becomes one group holding the matching groupons
						// in array order, so names X, Y, X give "团购－X（2）" and "团购－Y（1）". Group
						// order follows the HashMap key set and need not match the JSON order.
						for (String parentName:keys) {		
							ArrayList<CinemaDiscount.PriceComparable> grouponInfos2=new ArrayList<CinemaDiscount.PriceComparable>();
							for(int i=0;i<grouponInfos.size();i++){
							if(parentName.equals( grouponInfos.get(i).parentName())){
								grouponInfos2.add(grouponInfos.get(i));
								}
							}
							u = new FastBuyTicket();
							u.setmName("团购－" + parentName
									+ "（" + grouponInfos2.size() + "）");
							u.setmFastBuyTicketInfo(grouponInfos2);
							fasTickets.add(u);
						}
						
						
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				fasTickets=null;
			}
            return fasTickets;
			
		}

		/**
		 * Used by parseCineamDiscount and parseTicketInfo(String). A null array gives an empty
		 * list and non-object elements are skipped. from is stored on each ticket through
		 * setmTicketType, so later code can tell which array the ticket came from.
		 */
		public static  ArrayList<TicketInfo> ticketList(JSONArray array,String from) {
              
            ArrayList<TicketInfo> ticketInfos;
            if (array==null) {
   			 ticketInfos = new ArrayList<TicketInfo>();
            } else {
			JSONObject jsonObject;
			TicketInfo ticketInfo;
			int len=array.length();
			
			 ticketInfos = new ArrayList<TicketInfo>(len);
			
			for (int i = 0; i < len; i++) {
				jsonObject = array.optJSONObject(i);
				ticketInfo = new TicketInfo();
				if (null != jsonObject) {
					ticketInfo.setId(jsonObject.optString("coupon_id"));
					ticketInfo.setOutLinde(jsonObject.optString("outline"));
					ticketInfo.setCinemaId(jsonObject.optString("theatreId"));
					ticketInfo.setCinemaName(jsonObject
							.optString("theaterName"));
					ticketInfo.setTitle(jsonObject.optString("title"));
					ticketInfo.setValidity(jsonObject.optString("expiration"));
					ticketInfo.setBuyCount(jsonObject.optString("sold_count"));
					ticketInfo.setTicketPrice(jsonObject.optString("price"));
					ticketInfo.setTicketKind(jsonObject.optString("card_kind"));
					ticketInfo.setTicketKindName(jsonObject
							.optString("card_kind_name"));
					ticketInfo.setTicketDesc(jsonObject.optString("cardDesc"));
					ticketInfo
							.setPartner(jsonObject.optString("parter_name"));
					ticketInfo.setCoupId(jsonObject.optString("coupon_id"));
					ticketInfo.setMaxNum(jsonObject.optString("max_buy"));
					ticketInfo.setMinNum(jsonObject.optString("min_buy"));
					ticketInfo
							.setRefundable(jsonObject.optString("refundable"));
					ticketInfo.setVoucherable(jsonObject
							.optString("voucher_enable"));
					ticketInfo
							.setValidityDate(jsonObject.optString("validity"));
					ticketInfo.setExpiration(jsonObject
							.optString("expiration"));
					ticketInfo.setIsHot(jsonObject.optString("hot"));
					ticketInfo.setTips(jsonObject.optString("note"));
					ticketInfo.setPoints(jsonObject.optString("point"));
					ticketInfo.setmTicketType(from);
					ticketInfos.add(ticketInfo);
				}
			}
            }
		
			
            return ticketInfos;
		}

		/**
		 * A null array gives an empty list; each element must be an object.
		 */
		public static  ArrayList<SearchTabsInfo> parserHotSearchTab(
				JSONArray array) {		
		
			ArrayList<SearchTabsInfo> tabs = new ArrayList<SearchTabsInfo>();
			if (array != null) {
				JSONObject json = null;
				for (int i = 0, length = array.length(); i < length; i++) {
					json = array.optJSONObject(i);
					SearchTabsInfo info = new SearchTabsInfo();
					info.setTabId(json.optString("wordId"));
					info.setTabName(json.optString("word"));
					tabs.add(info);
				}
			}
			return tabs;
		}

		/**
		 * Each element is parsed in its own try, but parseStagePhoto already catches its own
		 * errors, so a non-object entry still adds an empty StagePhoto. A null array throws to the
		 * caller.
		 */
		public static  ArrayList<FilmInfo.StagePhoto> parseStagePhotoList(JSONArray array) {
			ArrayList<FilmInfo.StagePhoto> data = new ArrayList<FilmInfo.StagePhoto>();
			for (int i = 0, length = array.length(); i < length; i++) {
				try {
					data.add(parseStagePhoto(array.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return data;
		}

		/**
		 * A null json is caught and an empty StagePhoto is returned.
		 */
		public static  FilmInfo.StagePhoto parseStagePhoto(JSONObject json) {
			FilmInfo.StagePhoto sp = new FilmInfo.StagePhoto();
			try {
				sp.bigPhoto = json.optString("picUrlWhole");
				sp.smallPhoto = json.optString("picUrlMini");
				sp.movieId = json.optString("movieid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sp;
		}

		/**
		 * Fills the given user in place when one is passed, otherwise a new one, and returns that
		 * same object, so an existing UserInfo can be refreshed. Numeric fields become strings
		 * through optInt or optLong, so missing ones read as "0".
		 */
		public static  UserInfo parseUser(JSONObject jsonObject, UserInfo user) {
			UserInfo data = user == null ? new UserInfo() : user;
			try {
				data.setmId("" + jsonObject.optInt("user_id"));
				data.setmUserName(jsonObject.optString("nick_name"));
				data.setBirthday(jsonObject.optString("birthday"));
				data.setCommentcount("" + jsonObject.optInt("review_count"));
				data.setConstellation(jsonObject.optString("constellation"));
				data.setFans("" + jsonObject.optInt("fans_count"));
				data.setFoucson("" + jsonObject.optInt("attention_count"));
				data.setLikingcount("" + jsonObject.optInt("wantsee_count"));
				data.setmUserPhone("" + jsonObject.optLong("mobile_no"));
				data.setPortrait(jsonObject.optString("portrait_url"));
				data.setUserPhotoUrl(jsonObject.optString("portrait_url"));
				data.setRegion(jsonObject.optString("nation_now"));
				data.setMainAccount(jsonObject.optString("main_account"));
				data.setScore("" + jsonObject.optInt("score"));
				data.setSex("" + jsonObject.optInt("gender"));
				data.setSignature(jsonObject.optString("signature"));
				data.setmUserState(jsonObject.optInt("at_status"));
				// 获取第三方登录方式
				JSONObject oauth = jsonObject.optJSONObject("oauth");
				// oauth must be present: if it is missing, has() throws and the catch prints it,
				// so the three login flags and news_count keep their previous values while the
				// fields above are already updated. Each flag depends only on whether its key
				// exists, not on its value.
				if (oauth.has("sina")) {
					data.setSina(true);
				} else {
					data.setSina(false);
				}
				if (oauth.has("qq")) {
					data.setQQ(true);
				} else {
					data.setQQ(false);
				}
				if (oauth.has("renren")) {
					data.setRenRen(true);
				} else {
					data.setRenRen(false);
				}
				data.setmNewsCount(jsonObject.optString("news_count"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Each element gets a fresh UserInfo; any exception ends the loop without a trace and
		 * keeps the users parsed so far.
		 */
		public static  ArrayList<UserInfo> parseUsers(JSONArray jsonArray) {
			ArrayList<UserInfo> data = new ArrayList<UserInfo>();
			try {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					data.add(parseUser(jsonArray.optJSONObject(i), null));
				}
			} catch (Exception e) {
			}
			return data;
		}

}
