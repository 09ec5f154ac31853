/*
 * Turns XML response strings into model objects and plain values using Android's pull parser. Most
 * parse methods wrap the text with initXmlPull and walk events until the end of the document. They
 * create a model object on an element's start tag, fill its fields from the text or attributes of
 * child elements, and add it to a result on the matching end tag. Attribute reads go through
 * getPropertyAndValue or getProperty, which only see attributes while the parser sits on a start
 * tag. Nested comment lists and play-info dates are handed to parseComments and parsePlayInfoItem,
 * which advance the same parser and return positioned on their closing tag, so the caller's next
 * call resumes after it.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.util.Xml;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;
import cn.com.lorvenix.javacore.v11.models.DownLinkInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.javacore.v11.models.OrderInfo;
import cn.com.lorvenix.javacore.v11.models.SearchTabsInfo;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static methods and no fields; the only state shared across methods is the parser and
 * the maps a caller passes in.
 */
public class RequestParser {
	/**
	 * Collects every attribute of the current element into a fresh map and returns the one named
	 * by type, or null when it is absent. Example: on <time value="10:00" room="3">,
	 * getProperty("room", parser) returns "3". Off a start tag there are no attributes to read, so
	 * the result is null.
	 */
	public static String getProperty(String type, XmlPullParser parser) {
		HashMap<String, String> map = new HashMap<String, String>();
		getPropertyAndValue(parser, map);
		return map.get(type);
	}

	/**
	 * Copies the current element's attributes into map, creating one when map is null, and returns
	 * that map. An attribute whose name is already a key replaces the earlier value. parseMNAV
	 * relies on this to merge the servers and client attributes into the same map that holds its
	 * text entries.
	 */
	public static HashMap<String, String> getPropertyAndValue(
			XmlPullParser parser, HashMap<String, String> map) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// The pull parser reports -1 here when not on a start tag, so the loop then adds nothing.
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return map;
	}

	/**
	 * Returns a fresh parser over the string's bytes, positioned at START_DOCUMENT, so callers
	 * start by reading getEventType rather than calling next. Callers trim first, because any
	 * whitespace before an XML declaration makes the document malformed. The bytes are decoded as
	 * UTF-8. An XmlPullParserException from setInput reaches the caller's catch.
	 */
	public static XmlPullParser initXmlPull(String str)
			throws XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(str.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "utf-8");
		return parser;
	}

	/**
	 * Reads a picture list. Each item element becomes a FilmInfo with type "-9", and its picurl
	 * and contenturl children fill the picture and preview URLs. The method returns as soon as the
	 * piclist end tag is seen, ignoring anything after it. On any exception, including a null
	 * xmlData, it prints the trace and returns the items collected so far, so the result is never
	 * null.
	 */
	public static ArrayList<FilmInfo> parseBill(String xmlData) {
		ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				FilmInfo item = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					// getName is null for text and document events, but it is only compared inside
					// the tag cases, where it is set.
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("item")) {
							item = new FilmInfo();
							// The item is added when it starts, so the fields set afterwards still
							// show in the list because the list holds the same object.
							item.setmType("-9");
							list.add(item);
						} else if (name.equals("picurl")) {
							// The picurl and contenturl tags rely on an item having started; one
							// before any item throws, and the catch returns the list as it stands.
							item.setmPicUrl(parser.nextText());
						} else if (name.equals("contenturl")) {
							item.setmPreViewUrl(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// Returning on the piclist end tag stops before END_DOCUMENT, so trailing
						// content is never read.
						if (name.equals("piclist")) {
							return list;
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds districts of cinemas. A district start tag opens an AreaInfo and a fresh cinema list.
	 * Each cinemaitem is filled from child text and gps attributes, then added to that list and to
	 * the caller's cinemaMap under its id when it ends. The district end tag attaches the list to
	 * the area and adds the area to the result. The position text is stored on the first district
	 * only after a successful pass. Any exception gives null; a document without districts gives
	 * an empty list.
	 */
	public static ArrayList<AreaInfo> parseCinemaList(String xmlData,
			HashMap<String, CinemaInfo> cinemaMap) {
		ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
		ArrayList<CinemaInfo> cis = null;
		String cname = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				areas = null;
				return null;
			} else {
				int event = parser.getEventType();
				AreaInfo ai = null;
				CinemaInfo ci = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("district")) {
							ai = new AreaInfo();
							cis = new ArrayList<CinemaInfo>();
							// Takes the first attribute whatever its name. A district with no
							// attributes makes this call throw, and the method then returns null.
							ai.setmName(parser.getAttributeValue(0));
						} else if (name.equals("cinemaitem")) {
							ci = new CinemaInfo();
						} else if (name.equals("position")) {
							// Position is one value for the whole response: the last position
							// element wins and is put on the first area after the loop.
							cname = parser.nextText();
						} else if (name.equals("cinemaid")) {
							ci.setmId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							ci.setmName(parser.nextText());
						} else if (name.equals("address")) {
							ci.setmAddress(parser.nextText());
						} else if (name.equals("tel")) {
							ci.setmPhoneNumber(parser.nextText());
						} else if (name.equals("playingfilmnum")) {
							ci.setmMovieNum(parser.nextText());
						} else if (name.equals("totaltimes")) {
							ci.setmPlayNum(parser.nextText());
						} else if (name.equals("distance")) {
							// Both distance here and the gps distance attribute below set
							// mHowLong, so whichever comes later in the cinemaitem wins. For
							// example, distance "1.2" followed by gps distance="800" leaves "800".
							ci.setmHowLong(parser.nextText());
						} else if (name.equals("lowestprice")) {
							ci.setmGyPrice(parser.nextText());
						} else if (name.equals("gps")) {
							HashMap<String, String> pro = getPropertyAndValue(
									parser, null);
							// Attributes missing from gps come back from the map as null and are
							// stored as null.
							ci.setmLongitude(pro.get("east-longitude"));
							ci.setmLatitude(pro.get("northern-latitude"));
							ci.setmHowLong(pro.get("distance"));
						} else if (name.equals("remaintimes")) {
							ci.setmRemainNumber(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if (name.equals("district")) {
							ai.setmCinemas(cis);
							areas.add(ai);
						} else if (name.equals("cinemaitem")) {
							cis.add(ci);
							// cinemaMap is filled in place. A repeated cinema id replaces the
							// earlier map entry, while both cinemas stay in their district lists.
							// A null cinemaMap throws here and the method returns null.
							cinemaMap.put(ci.getmId(), ci);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Only reached without an exception, so a failed parse never sets the position.
		if (areas.size() > 0) {
			areas.get(0).setmNowPosition(cname);
		}
		return areas;
	}

	/**
	 * Reads cinemas with their showtimes. The district "value" attribute is carried forward to
	 * every following cinemaitem until the next district. Within a cinemaitem, the first date
	 * creates the showtime list and each time element adds a PlayInfo stamped with the current
	 * date. When a cinemaitem ends, its area is set and the cinema goes into the result and into
	 * cinemaMap. Returns null when nothing was parsed or an Exception occurs. Other Throwables
	 * propagate only when some cinemas were already gathered.
	 */
	public static ArrayList<CinemaInfo> parseCinemaScheduleList(
			String xmlData, HashMap<String, CinemaInfo> cinemaMap) {
		ArrayList<CinemaInfo> cis = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				CinemaInfo ci = null;
				ArrayList<CinemaInfo.PlayInfo> ais = null;
				String area = "";
				String day = "";
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("filmcinemainfo")) {
							// The result list is created only when filmcinemainfo starts; a
							// cinemaitem ending before that throws, giving null.
							cis = new ArrayList<CinemaInfo>();
						} else if (name.equals("district")) {
							// A district without a value attribute stores null as the area for the
							// cinemas that follow.
							area = getPropertyAndValue(parser, null).get(
									"value");
						} else if (name.equals("cinemaitem")) {
							ci = new CinemaInfo();
							// Reset per cinema so one cinema's showtimes never leak into the next;
							// a cinema with no date element never has setmAvailableDate called.
							ais = null;
						} else if (name.equals("cinemaid")) {
							ci.setmId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							ci.setmName(parser.nextText());
						} else if (name.equals("address")) {
							ci.setmAddress(parser.nextText());
						} else if (name.equals("dist")) {
							ci.setmHowLong(parser.nextText());
						} else if (name.equals("tel")) {
							ci.setmPhoneNumber(parser.nextText());
						} else if (name.equals("lowestprice")) {
							ci.setmLowPrice(parser.nextText());
						} else if (name.equals("remaintimes")) {
							ci.setmRemainNumber(parser.nextText());
						} else if (name.equals("gps")) {
							HashMap<String, String> pro = getPropertyAndValue(
									parser, null);
							ci.setmLongitude(pro.get("east-longitude"));
							ci.setmLatitude(pro.get("northern-latitude"));
							ci.setmHowLong(pro.get("distance"));
						} else if (name.equals("date")) {
							// day is updated before any time is read, so the times that follow
							// carry this date.
							day = getPropertyAndValue(parser, null).get(
									"value");
							if (ais == null) {
								ais = new ArrayList<CinemaInfo.PlayInfo>();
							}
						} else if (name.equals("time")) {
							HashMap<String, String> map = getPropertyAndValue(
									parser, null);
							CinemaInfo.PlayInfo aisi = new CinemaInfo.PlayInfo();
							aisi.time = map.get("value");
							aisi.room = map.get("room");
							// Only the price passes through AndroidUtil.delZero; room and type are
							// stored as given, null when the attribute is absent.
							aisi.price = AndroidUtil
									.delZero(map.get("price"));
							aisi.type = map.get("type");
							aisi.date = day;
							// A time before any date in the same cinemaitem finds ais null and
							// throws, ending the parse with null.
							ais.add(aisi);
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("date")) {
							// All dates of a cinema share one list, each showtime carrying its
							// date.
							ci.setmAvailableDate(ais);
						} else if (name.equals("cinemaitem")) {
							// The area is the last district value seen before this cinema ended,
							// or "" if no district came first.
							ci.setmArea(area);
							cis.add(ci);
							cinemaMap.put(ci.getmId(), ci);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable t) {
			// Non-Exception throwables are rethrown only if some cinemas were built; otherwise
			// they are swallowed and the method returns null.
			if (cis != null && cis.size() != 0) {
				throw t;
			}
			return null;
		}
		// An empty list is mapped to null, so callers get null both for an empty response and for
		// a failure.
		return cis == null || cis.size() == 0 ? null : cis;
	}

	/**
	 * Collects the text of fid, currentfans and commentcount, with the last occurrence of each
	 * winning, and joins them with commas. Missing values print as "null": a response holding only
	 * <commentcount>5</commentcount> gives "null,null,5". Returns null on any exception.
	 */
	public static String parseCommentNum(String xmlData) {
		String fid = null;
		String fans = null;
		String num = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("currentfans")) {
							fans = parser.nextText();
						} else if (name.equals("commentcount")) {
							num = parser.nextText();
						} else if (name.equals("fid")) {
							fid = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fid + "," + fans + "," + num;
	}

	/**
	 * Reads comment elements from a parser that the caller owns and has positioned on a
	 * commentlist start tag. The first next steps past that tag. The method returns on the
	 * commentlist end tag and leaves the parser there, so the caller's own next continues with the
	 * following sibling. Every tag inside the list is consumed here and never reaches the caller's
	 * switch. The film id is not set here; setFilmId does that afterwards. On an exception it
	 * returns the comments gathered so far, with the parser left wherever parsing stopped.
	 */
	public static ArrayList<CommentInfo> parseComments(XmlPullParser parser) {
		ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
		int event;
		try {
			event = parser.next();
			CommentInfo item = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// A field tag before any comment finds item null and throws, which ends the
					// method with the comments gathered so far.
					if (name.equals("comment")) {
						item = new CommentInfo();
					} else if (name.equals("index")) {
						item.setId(parser.nextText());
					} else if (name.equals("name")) {
						item.setmNickNamne(parser.nextText());
					} else if (name.equals("content")) {
						item.setContent(parser.nextText());
					} else if (name.equals("up")) {
						item.setUp(parser.nextText());
					} else if (name.equals("down")) {
						item.setDown(parser.nextText());
					} else if (name.equals("from")) {
						item.setFrom(parser.nextText());
					} else if (name.equals("commenttime")) {
						item.setmDate(parser.nextText());
					} else if (name.equals("userid")) {
						item.setUserId(parser.nextText());
					} else if (name.equals("portraiturl")) {
						item.setPortrait(parser.nextText());
					} else if (name.equals("replynum")) {
						item.setReply(parser.nextText());
					} else if (name.equals("city")) {
						item.setPosition(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// A comment is added only at its end tag; one cut off by the end of the
					// document is dropped.
					if (name.equals("comment")) {
						comments.add(item);
					} else if (name.equals("commentlist")) {
						return comments;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * Returns a map whose "link" entry always holds the download items parsed so far, even after
	 * an exception. The qvodname and qvodvalue texts are gathered into two lists that pair up by
	 * position. For example, two of each give the pairs at index 0 and 1. Both lists are stored
	 * under "qvodname" and "qvodvalue" only once the qvodlist end tag is seen.
	 */
	public static HashMap<String, Object> parseDownLink(String xmlData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<DownLinkInfo> infos = new ArrayList<DownLinkInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				DownLinkInfo info = null;
				ArrayList<String> names = null, values = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("qvodlist")) {
							// A later qvodlist starts new lists; the map keeps the previous pair
							// until the new qvodlist closes.
							names = new ArrayList<String>(2);
							values = new ArrayList<String>(2);
						} else if (name.equals("qvodname")) {
							names.add(parser.nextText());
						} else if (name.equals("qvodvalue")) {
							values.add(parser.nextText());
						} else if (name.equals("downloaditem")) {
							info = new DownLinkInfo();
						} else if (name.equals("type")) {
							info.setType(parser.nextText());
						} else if (name.equals("num")) {
							info.setNum(parser.nextText());
						} else if (name.equals("name")) {
							info.setName(parser.nextText());
						} else if (name.equals("url")) {
							info.setUrl(parser.nextText());
						} else if (name.equals("mobileplay")) {
							info.setMobileplay(parser.nextText());
						} else if (name.equals("mp4url")) {
							info.setFromUrl(parser.nextText());
						} else if (name.equals("filetype")) {
							info.setSource(parser.nextText());
						} else if (name.equals("speed")) {
							info.setSpeed(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("downloaditem")) {
							// A download item is added only when its end tag arrives; field tags
							// before any downloaditem throw, leaving the map with "link" only.
							infos.add(info);
						} else if (name.equals("qvodlist") && names != null
								&& values != null) {
							map.put("qvodname", names);
							map.put("qvodvalue", values);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after the try, so the partial list is still returned when parsing fails midway.
		map.put("link", infos);
		return map;
	}

	/**
	 * Parses a playing list or film list into a map. The "playing" key holds the FilmInfo list,
	 * and "movieVersion" is set when a version element exists. Each filmitem is given the state
	 * type, filled from its children, has its comments stamped with its id by setFilmId, and is
	 * appended at its end tag. Nested commentlist elements are handed to parseComments. Returns
	 * null for empty text, for no parsed items, or for any Exception.
	 */
	public static HashMap<String, Object> parseFilmList(String xmlData,
			int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<FilmInfo> infos = new ArrayList<FilmInfo>();
		map.put("playing", infos);
		try {
			// escape ampersands so the parser accepts the payload
			xmlData = xmlData.trim().replace("&", "&amp;");
			// Every ampersand is escaped, including any that already begin an entity. For example,
			// "a&b" reads back as "a&b", but "&lt;" becomes "&amp;lt;" and reads back as the
			// literal text "&lt;".
			XmlPullParser parser = initXmlPull(xmlData);
			// The empty check runs on the trimmed, escaped text. For "" the parser is still built,
			// but the method returns null before reading it.
			if (parser == null || "".equals(xmlData)) {
				return null;
			} else {
				int event = parser.getEventType();
				FilmInfo info = null;
				ArrayList<FilmInfo> list = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("version")) {
							map.put("movieVersion", parser.nextText());
						} else if (name.equals("playinglist")) {
							// Both wrappers point list at infos. A filmitem that ends outside them
							// finds list null, the add throws, and the method returns null.
							list = infos;
						} else if (name.equals("filmlist")) {
							list = infos;
						} else if (name.equals("filmitem")) {
							info = new FilmInfo();
							// Every item in one call gets the same caller-supplied state.
							info.setmState(type);
						} else if (name.equals("fid")) {
							info.setmId(parser.nextText());
						} else if (name.equals("director")) {
							info.setmDirector(parser.nextText());
						} else if (name.equals("mainplayer")) {
							info.setmStarring(parser.nextText());
						} else if (name.equals("type")) {
							info.setmType(parser.nextText());
						} else if (name.equals("timelong")) {
							info.setmLongTime(parser.nextText());
						} else if (name.equals("playdate")) {
							info.setmPlayTime(parser.nextText());
						} else if (name.equals("playname")) {
							info.setmTitle(parser.nextText());
						} else if (name.equals("introduce")) {
							info.setmIntroduce(parser.nextText());
						} else if (name.equals("score")) {
							info.setmScore(parser.nextText());
						} else if (name.equals("lowestprice")) {
							info.setmLowPrice(parser.nextText());
						} else if (name.equals("joinernum")) {
							info.setmGroupByNum(parser.nextText());
						} else if (name.equals("displayimage")) {
							info.setmFrontCover(parser.nextText());
						} else if (name.equals("previewmovie")) {
							info.setmPreViewUrl(parser.nextText());
						} else if (name.equals("playcinemanum")) {
							info.setmPlayingCinemaNum(parser.nextText());
						} else if (name.equals("playtype")) {
							info.setmPlayType(parser.nextText());
						} else if (name.equals("movieresourcetype")) {
							info.setmSourceType(parser.nextText());
						} else if (name.equals("itemtype")) {
							info.setmStataType(parser.nextText());
						} else if (name.equals("isteamfilm")) {
							info.setmCanGroup(parser.nextText());
						} else if (name.equals("shortcomment")) {
							info.setmShortComment(parser.nextText());
						} else if (name.equals("weburl")) {
							info.setmWebUrl(parser.nextText());
						} else if (name.equals("picurl")) {
							// picurl is skipped when no item has started, and its text is then
							// ignored as a text event. The other field tags in that position throw
							// and end the parse with null.
							if (info != null)
								info.setmPicUrl(parser.nextText());
						} else if (name.equals("currentfans")) {
							info.setmFans(parser.nextText());
						} else if (name.equals("commentnum")) {
							info.setmCommentNum(parser.nextText());
						} else if (name.equals("downloadlinknum")) {
							info.setmDownLinkNum(parser.nextText());
						} else if (name.equals("commentlist")) {
							// parseComments consumes the whole commentlist, including inner tags
							// such as name and content, so none of them reach the branches here.
							// The parser is left on the list's end tag.
							info.setmComments(parseComments(parser));
						} else if (name.equals("playtimes")) {
							info.setPlaytimes(parser.nextText());
						} else if (name.equals("trend")) {
							info.setmTrend(parser.nextText());
						} else if (name.endsWith("sharetimes")) {
							info.setSharetimes(parser.nextText());
						} else if (name.endsWith("scoretimes")) {
							info.setmScoreTimes(parser.nextText());
						} else if (name.endsWith("totaltimesnum")) {
							info.setmShowings(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("filmitem")) {
							// Stamping happens at the end, after all children are read, so
							// comments get the id even when fid follows the commentlist.
							setFilmId(info);
							list.add(info);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable t) {
			// Same rule as the schedule parser: an Error surfaces only when some films were
			// already parsed.
			if (infos.size() != 0) {
				throw t;
			}
			return null;
		}
		return infos.size() == 0 ? null : map;
	}

	/**
	 * Reads districts of group-purchase cinemas. Each district becomes an AreaInfo named by its
	 * first attribute and holds GroupPurchaseInfo items. Each of those gets a list of PlayInfo,
	 * one per date element. Prices pass through delZero. Returns null on any exception; otherwise
	 * it returns the districts found, in document order.
	 */
	public static ArrayList<AreaInfo> parseGroupCinema(String xmlData) {
		ArrayList<AreaInfo> ais = new ArrayList<AreaInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				ais = null;
			} else {
				int event = parser.getEventType();
				AreaInfo ai = null;
				GroupPurchaseInfo ci = null;
				ArrayList<GroupPurchaseInfo> gis = null;
				ArrayList<CinemaInfo.PlayInfo> akis = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("district")) {
							ai = new AreaInfo();
							gis = new ArrayList<GroupPurchaseInfo>();
							ai.setmName(parser.getAttributeValue(0));
						} else if (name.equals("cinemaitem")) {
							ci = new GroupPurchaseInfo();
							akis = new ArrayList<CinemaInfo.PlayInfo>();
						} else if (name.equals("cinemaid")) {
							ci.setCinemaId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							ci.setCinemaName(parser.nextText());
						} else if (name.equals("address")) {
							ci.setAddress(parser.nextText());
						} else if (name.equals("cinameimageurl")) {
							ci.setImageUrl(parser.nextText());
						} else if (name.equals("price")) {
							// price and lowestprice both set the current price, so the later one
							// in a cinemaitem wins. price tags inside a date are read by
							// parsePlayInfoItem and never reach this branch.
							ci.setCurrentPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("originalprice")) {
							ci.setOriginalPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("needmembers")) {
							ci.setSuccessNum(parser.nextText());
						} else if (name.equals("totalprice")) {
							ci.setWholePrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("seatnum")) {
							ci.setWholeSeatCount(parser.nextText());
						} else if (name.equals("lowestprice")) {
							ci.setCurrentPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("date")) {
							// Read before parsePlayInfoItem runs, because that call moves the
							// parser off the date start tag, which is the only place the value
							// attribute can be read.
							String day = getProperty("value", parser);
							CinemaInfo.PlayInfo aki = new CinemaInfo.PlayInfo();
							aki.date = day;
							// After this returns, the date end tag has been consumed by the nested
							// loop, so the END_TAG case below never sees date.
							parsePlayInfoItem(parser, aki);
							akis.add(aki);
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("district")) {
							ai.setmGroupPurchaseInfo(gis);
							ais.add(ai);
						} else if (name.equals("cinemaitem")) {
							ci.setPlayInfos(akis);
							gis.add(ci);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ais = null;
		}
		return ais;
	}

	/**
	 * Builds one GroupPurchaseInfo per playingitem and adds it at its end tag. Prices pass through
	 * delZero. Each memberportrait adds one entry through getMemgerimageurl, so several portraits
	 * accumulate in document order. Field tags before any playingitem throw. On any exception the
	 * result is null.
	 */
	public static ArrayList<GroupPurchaseInfo> parseGroupDetail(String xmlData) {
		ArrayList<GroupPurchaseInfo> gis = new ArrayList<GroupPurchaseInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				gis = null;
			} else {
				int event = parser.getEventType();
				GroupPurchaseInfo gi = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("playingitem")) {
							gi = new GroupPurchaseInfo();
						} else if (name.equals("fid")) {
							gi.setMovieId(parser.nextText());
						} else if (name.equals("teambuyid")) {
							gi.setId(parser.nextText());
						} else if (name.equals("filmname")) {
							gi.setMovieName(parser.nextText());
						} else if (name.equals("cinemaid")) {
							gi.setCinemaId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							gi.setCinemaName(parser.nextText());
						} else if (name.equals("cinemaaddress")) {
							gi.setAddress(parser.nextText());
						} else if (name.equals("cinematel")) {
							gi.setTel(parser.nextText());
						} else if (name.equals("userid")) {
							gi.setUserId(parser.nextText());
						} else if (name.equals("owner")) {
							gi.setAuthor(parser.nextText());
						} else if (name.equals("playingtime")) {
							gi.setGroupTime(parser.nextText());
						} else if (name.equals("playingplace")) {
							gi.setRoom(parser.nextText());
						} else if (name.equals("joinernum")) {
							gi.setGroupCount(parser.nextText());
						} else if (name.equals("minnum")) {
							gi.setSuccessNum(parser.nextText());
						} else if (name.equals("maxnum")) {
							gi.setMaxGroupNum(parser.nextText());
						} else if (name.equals("price")) {
							gi.setCurrentPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("originalprice")) {
							gi.setOriginalPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("declaring")) {
							gi.setManifesto(parser.nextText());
						} else if (name.equals("distance")) {
							gi.setPosition(parser.nextText());
						} else if (name.equals("filmimage")) {
							gi.setImageUrl(parser.nextText());
						} else if (name.equals("teambuyid")) {
							gi.setId(parser.nextText());
						} else if (name.equals("memberportrait")) {
							gi.getMemgerimageurl().add(parser.nextText());
						} else if (name.equals("ownermood")) {
							gi.setOwnermood(parser.nextText());
						} else if (name.equals("ownerportrait")) {
							gi.setOwnerImg(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("playingitem")) {
							gis.add(gi);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			gis = null;
		}
		return gis;
	}

	/**
	 * Returns the text of the last goods_id element, or "" when there is none. On an exception the
	 * result is not cleared: a failure after a goods_id still returns that value, and a failure
	 * before one returns "".
	 */
	public static String parseGroupId(String xmlData) {
		String receive = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				receive = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("goods_id")) {
							receive = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receive;
	}

	/**
	 * Builds one FilmInfo per filmitem and adds it at its end tag. A teambuyflag sets a running
	 * flag that is copied into each filmitem when it starts, beginning at "0". Example:
	 * <teambuyflag>1</teambuyflag> followed by two filmitems marks both "1", and a filmitem placed
	 * before the flag gets "0". A flag inside a filmitem affects only later items. On an exception
	 * it returns the items parsed so far.
	 */
	public static ArrayList<FilmInfo> parseGroupSearchList(String xmlData) {
		ArrayList<FilmInfo> film = new ArrayList<FilmInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				film = null;
			} else {
				int event = parser.getEventType();
				FilmInfo filminfo = null;
				String flag = "0";
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("filmitem")) {
							filminfo = new FilmInfo();
							filminfo.setmCanGroup(flag);
						} else if (name.equals("teambuyflag")) {
							flag = parser.nextText();
						} else if (name.equals("fid")) {
							filminfo.setmId(parser.nextText());
						} else if (name.equals("director")) {
							filminfo.setmDirector(parser.nextText());
						} else if (name.equals("mainplayer")) {
							filminfo.setmStarring(parser.nextText());
						} else if (name.equals("type")) {
							filminfo.setmType(parser.nextText());
						} else if (name.equals("timelong")) {
							filminfo.setmLongTime(parser.nextText());
						} else if (name.equals("playdate")) {
							filminfo.setmPlayTime(parser.nextText());
						} else if (name.equals("playname")) {
							filminfo.setmTitle(parser.nextText());
						} else if (name.equals("introduce")) {
							filminfo.setmIntroduce(parser.nextText());
						} else if (name.equals("score")) {
							filminfo.setmScore(parser.nextText());
						} else if (name.equals("displayimage")) {
							filminfo.setmFrontCover(parser.nextText());
						} else if (name.equals("previewmovie")) {
							filminfo.setmPreViewUrl(parser.nextText());
						} else if (name.equals("playtype")) {
							filminfo.setmPlayType(parser.nextText());
						} else if (name.equals("hotfilm")) {
							filminfo.setmStataType(parser.nextText());
						} else if (name.equals("price")) {
							// The price tag fills the low price after delZero; district text here
							// is stored on the film, not read as an attribute.
							filminfo.setmLowPrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("district")) {
							filminfo.setmArea(parser.nextText());
						} else if (name.equals("teambuynum")) {
							filminfo.setmGroupByNum(parser.nextText());
						} else if (name.equals("joinernum")) {
							filminfo.setmGroupMember(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("filmitem")) {
							film.add(filminfo);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return film;
	}

	/**
	 * Builds one FilmInfo per liking element and adds it at its end tag. An exception, including
	 * one from a field tag before any liking, returns the list built so far, so the result is
	 * never null.
	 */
	public static ArrayList<FilmInfo> parseILikeMovies(String xmlData) {
		ArrayList<FilmInfo> filminfos = new ArrayList<FilmInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				FilmInfo filminfo = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("liking")) {
							filminfo = new FilmInfo();
						} else if (name.equals("fid")) {
							filminfo.setmId(parser.nextText());
						} else if (name.equals("director")) {
							filminfo.setmDirector(parser.nextText());
						} else if (name.equals("mainplayer")) {
							filminfo.setmStarring(parser.nextText());
						} else if (name.equals("type")) {
							filminfo.setmType(parser.nextText());
						} else if (name.equals("timelong")) {
							filminfo.setmLongTime(parser.nextText());
						} else if (name.equals("playdate")) {
							filminfo.setmPlayTime(parser.nextText());
						} else if (name.equals("playname")) {
							filminfo.setmTitle(parser.nextText());
						} else if (name.equals("introduce")) {
							filminfo.setmIntroduce(parser.nextText());
						} else if (name.equals("score")) {
							filminfo.setmScore(parser.nextText());
						} else if (name.equals("displayimage")) {
							filminfo.setmFrontCover(parser.nextText());
						} else if (name.equals("previewmovie")) {
							filminfo.setmPreViewUrl(parser.nextText());
						} else if (name.equals("playcinemanum")) {
							filminfo.setmPlayingCinemaNum(parser.nextText());
						} else if (name.equals("playtype")) {
							filminfo.setmPlayType(parser.nextText());
						} else if (name.equals("itemtype")) {
							filminfo.setmStataType(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("liking")) {
							filminfos.add(filminfo);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filminfos;
	}

	/**
	 * Flattens a session response into one string map. All attributes of the servers and client
	 * elements are copied under their own names. The text of user-status, userid, ssic,
	 * active-city, olduserid and loginresult is stored under the tag name. A later key overwrites
	 * an earlier one, whether it came from an attribute or from text. Returns null on any
	 * exception.
	 */
	public static HashMap<String, String> parseMNAV(String xmlData) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				map = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("servers")) {
							getPropertyAndValue(parser, map);
						} else if (name.equals("user-status")) {
							map.put(name, parser.nextText());
						} else if (name.equals("userid")) {
							map.put(name, parser.nextText());
						} else if (name.equals("ssic")) {
							map.put(name, parser.nextText());
						} else if (name.equals("active-city")) {
							map.put(name, parser.nextText());
						} else if (name.equals("olduserid")) {
							map.put(name, parser.nextText());
						} else if (name.equals("loginresult")) {
							map.put(name, parser.nextText());
						} else if (name.equals("client")) {
							getPropertyAndValue(parser, map);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Returns two slots: [0] holds the money text after delZero and [1] the error text. A slot
	 * whose element never appears stays null. An exception leaves the array as filled so far
	 * instead of returning null.
	 */
	public static String[] parseMoney(String xmlData) {
		String[] array = new String[2];
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				array = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("money")) {
							array[0] = AndroidUtil.delZero(parser.nextText());
						} else if (name.equals("error")) {
							array[1] = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Reads films with their showtimes. A remaintimes element stores its text as mGroupMember and
	 * starts a fresh showtime list on the film. Each following time element adds an MPlayInfo with
	 * its value, room, type (null becomes "" via null2empty), price after delZero, and the film's
	 * title. Within a filmitem, playname and remaintimes are expected before its times. Otherwise
	 * the times take the previous film's title or list, or throw on the first film. Returns null
	 * when empty or on an Exception.
	 */
	public static ArrayList<FilmInfo> parseMoviePlayingForCinema(String xmlData) {
		ArrayList<FilmInfo> filminfos = new ArrayList<FilmInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				FilmInfo filminfo = null;
				ArrayList<FilmInfo.MPlayInfo> playinfos = null;
				String filmName = "";
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("filmitem")) {
							filminfo = new FilmInfo();
						} else if (name.equals("fid")) {
							filminfo.setmId(parser.nextText());
						} else if (name.equals("playname")) {
							// The title is kept in filmName so every later showtime can carry it
							// without reading back from the FilmInfo.
							filmName = parser.nextText();
							filminfo.setmTitle(filmName);
						} else if (name.equals("score")) {
							filminfo.setmScore(parser.nextText());
						} else if (name.equals("displayimage")) {
							filminfo.setmFrontCover(parser.nextText());
						} else if (name.equals("scoretimes")) {
							filminfo.setmScoreTimes(parser.nextText());
						} else if (name.equals("timelong")) {
							filminfo.setmLongTime(parser.nextText());
						} else if (name.equals("remaintimes")) {
							filminfo.setmGroupMember(parser.nextText());
							// The list is attached to the film right away and filled afterwards,
							// so the film sees every time that follows.
							playinfos = new ArrayList<FilmInfo.MPlayInfo>();
							filminfo.setmAvailableDate(playinfos);
						} else if (name.equals("time")) {
							HashMap<String, String> map = getPropertyAndValue(
									parser, null);
							FilmInfo.MPlayInfo playinfo = new FilmInfo.MPlayInfo();
							playinfo.time = map.get("value");
							playinfo.room = map.get("room");
							playinfo.type = AndroidUtil.null2empty(map
									.get("type"));
							playinfo.price = AndroidUtil.delZero(map
									.get("price"));
							playinfo.movieName = filmName;
							playinfos.add(playinfo);
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("filmitem")) {
							filminfos.add(filminfo);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable t) {
			// Other throwables propagate only when some films were already parsed; otherwise the
			// result is null.
			if (filminfos.size() != 0) {
				throw t;
			}
			return null;
		}
		return filminfos.size() == 0 ? null : filminfos;
	}

	/**
	 * Fills a single CinemaInfo from tags found anywhere in the document; a repeated tag
	 * overwrites the earlier value. Returns null for empty trimmed text or on any exception.
	 */
	public static CinemaInfo parseNearCineamInfo(String xmlData) {
		CinemaInfo cinfo = new CinemaInfo();
		try {
			xmlData = xmlData.trim();
			XmlPullParser parser = initXmlPull(xmlData);
			if (parser == null || "".equals(xmlData)) {
				return null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("cinemaid")) {
							cinfo.setmId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							cinfo.setmName(parser.nextText());
						} else if (name.equals("lowestprice")) {
							cinfo.setmPrice(parser.nextText());
						} else if (name.equals("distance")) {
							cinfo.setmHowLong(parser.nextText());
						} else if (name.equals("remaintimes")) {
							cinfo.setmRemainNumber(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cinfo;
	}

	/**
	 * Builds one OrderInfo per order element and adds it at its end tag. The money fields pass
	 * through delZero. Every eticketcode inside the order is collected, in document order, into a
	 * list that is set on the order when it ends. Returns null on any exception.
	 */
	public static ArrayList<OrderInfo> parseOrderList(String xmlData) {
		ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				orderInfos = null;
			} else {
				int event = parser.getEventType();
				OrderInfo orderInfo = null;
				ArrayList<String> num = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("order")) {
							orderInfo = new OrderInfo();
							num = new ArrayList<String>();
						} else if (name.equals("fid")) {
							orderInfo.setmMovieId(parser.nextText());
						} else if (name.equals("orderid")) {
							orderInfo.setmId(parser.nextText());
						} else if (name.equals("filmname")) {
							orderInfo.setmMovieName(parser.nextText());
						} else if (name.equals("cinemaid")) {
							orderInfo.setmCinemaId(parser.nextText());
						} else if (name.equals("cinemaname")) {
							orderInfo.setmCinemaName(parser.nextText());
						} else if (name.equals("username")) {
							// the user name is not kept on the order
						} else if (name.equals("userid")) {
							orderInfo.setmUserId(parser.nextText());
						} else if (name.equals("filmimage")) {
							orderInfo.setmMovieImage(parser.nextText());
						} else if (name.equals("account")) {
							orderInfo.setmNumber(parser.nextText());
						} else if (name.equals("success")) {
							orderInfo.setmGroupState(parser.nextText());
						} else if (name.equals("playingtime")) {
							orderInfo.setmDateTime(parser.nextText());
						} else if (name.equals("totalmoney")) {
							orderInfo.setmPrice(AndroidUtil.delZero(parser
									.nextText()));
						} else if (name.equals("unitmoney")) {
							orderInfo.setmSinglePrice(AndroidUtil
									.delZero(parser.nextText()));
						} else if (name.equals("mobile")) {
							orderInfo.setmPhoneNumber(parser.nextText());
						} else if (name.equals("state")) {
							orderInfo.setmState(parser.nextText());
						} else if (name.equals("playroom")) {
							orderInfo.setmRoom(parser.nextText());
						} else if (name.equals("eticketcode")) {
							num.add(parser.nextText());
						} else if (name.equals("occupyroom")) {
							// Only the exact text "N" clears the whole-room flag; any other text,
							// empty included, sets it.
							if (parser.nextText().equals("N")) {
								orderInfo.setmIsWhole(false);
							} else {
								orderInfo.setmIsWhole(true);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("order")) {
							orderInfo.setmConvertNum(num);
							orderInfos.add(orderInfo);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			orderInfos = null;
		}
		return orderInfos;
	}

	/**
	 * Returns three slots: [0] money after delZero, [1] ticketcode, [2] error, each null when its
	 * element is absent. Returns null on any exception.
	 */
	public static String[] parsePayResult(String xmlData) {
		String[] result = new String[3];
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				result = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("money")) {
							result[0] = AndroidUtil.delZero(parser.nextText());
						} else if (name.equals("ticketcode")) {
							result[1] = parser.nextText();
						} else if (name.equals("error")) {
							result[2] = parser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Called on a date start tag, this advances the shared parser and flattens that date's
	 * showtimes into one string stored in playInfo. Each time starts a "/" group with its value
	 * attribute. room, price, originalprice, needmembers, totalprice and resource_id texts are
	 * then appended after commas in document order, with prices passed through delZero. Example:
	 * time "10:00" followed by <room>1</room>, then time "12:00" followed by <room>2</room>, gives
	 * "10:00,1/12:00,2". On an exception playInfo is left unset.
	 */
	public static void parsePlayInfoItem(XmlPullParser parser,
			CinemaInfo.PlayInfo cinemaInfo) {
		try {
			int event = parser.next();
			String str = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if (name.equals("time")) {
						// The parser is on the time start tag here, so its attributes can be read;
						// a missing value appends the text "null".
						str = str + "/" + getProperty("value", parser);
					} else if (name.equals("room")) {
						str = str + "," + parser.nextText();
					} else if (name.equals("price")) {
						str = str + "," + AndroidUtil.delZero(parser.nextText());
					} else if (name.equals("originalprice")) {
						str = str + "," + AndroidUtil.delZero(parser.nextText());
					} else if (name.equals("needmembers")) {
						str = str + "," + parser.nextText();
					} else if (name.equals("totalprice")) {
						str = str + "," + AndroidUtil.delZero(parser.nextText());
					} else if (name.equals("resource_id")) {
						str = str + "," + parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("date")) {
						// drop the leading "/" separator
						cinemaInfo.playInfo = str.length() > 1 ? str
								.substring(1) : str;
						// Returning here leaves the parser on the date end tag, so the caller's
						// next call moves past it. A date with no times stores "" unchanged.
						return;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns two slots: [0] is the loginresult text and [1] the userid text, each null if absent.
	 * The two tests are independent ifs, but a tag can match only one. Returns null on any
	 * exception.
	 */
	public static String[] parseRegister(String xmlData) {
		String[] array = new String[2];
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				array = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("loginresult")) {
							array[0] = parser.nextText();
						}
						if (name.equals("userid")) {
							array[1] = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Parses search results the way parseFilmList parses lists, but with state 2, without
	 * ampersand escaping and without a picurl branch. It also stores the find, onepageshownum and
	 * totalfilmnum texts under their own names. "playing" holds the FilmInfo list. Returns null
	 * when no items were parsed or on an Exception.
	 */
	public static HashMap<String, Object> parseSearchList(String xmlData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<FilmInfo> infos = new ArrayList<FilmInfo>();
		map.put("playing", infos);
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				FilmInfo info = null;
				ArrayList<FilmInfo> list = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("version")) {
							map.put("movieVersion", parser.nextText());
						} else if (name.equals("filmlist")) {
							// Only filmlist points list at infos here; a filmitem ending outside
							// it throws and gives null.
							list = infos;
						} else if (name.equals("find")) {
							map.put("find", parser.nextText());
						} else if (name.equals("onepageshownum")) {
							map.put("onepageshownum", parser.nextText());
						} else if (name.equals("totalfilmnum")) {
							map.put("totalfilmnum", parser.nextText());
						} else if (name.equals("filmitem")) {
							info = new FilmInfo();
							// Every search result gets state 2, whatever wrapper it sits in.
							info.setmState(2);
						} else if (name.equals("fid")) {
							info.setmId(parser.nextText());
						} else if (name.equals("director")) {
							info.setmDirector(parser.nextText());
						} else if (name.equals("mainplayer")) {
							info.setmStarring(parser.nextText());
						} else if (name.equals("type")) {
							info.setmType(parser.nextText());
						} else if (name.equals("timelong")) {
							info.setmLongTime(parser.nextText());
						} else if (name.equals("playdate")) {
							info.setmPlayTime(parser.nextText());
						} else if (name.equals("playname")) {
							info.setmTitle(parser.nextText());
						} else if (name.equals("introduce")) {
							info.setmIntroduce(parser.nextText());
						} else if (name.equals("score")) {
							info.setmScore(parser.nextText());
						} else if (name.equals("lowestprice")) {
							info.setmLowPrice(parser.nextText());
						} else if (name.equals("joinernum")) {
							info.setmGroupByNum(parser.nextText());
						} else if (name.equals("displayimage")) {
							info.setmFrontCover(parser.nextText());
						} else if (name.equals("previewmovie")) {
							info.setmPreViewUrl(parser.nextText());
						} else if (name.equals("playcinemanum")) {
							info.setmPlayingCinemaNum(parser.nextText());
						} else if (name.equals("playtype")) {
							info.setmPlayType(parser.nextText());
						} else if (name.equals("movieresourcetype")) {
							info.setmSourceType(parser.nextText());
						} else if (name.equals("itemtype")) {
							info.setmStataType(parser.nextText());
						} else if (name.equals("isteamfilm")) {
							info.setmCanGroup(parser.nextText());
						} else if (name.equals("shortcomment")) {
							info.setmShortComment(parser.nextText());
						} else if (name.equals("weburl")) {
							info.setmWebUrl(parser.nextText());
						} else if (name.equals("currentfans")) {
							info.setmFans(parser.nextText());
						} else if (name.equals("commentnum")) {
							info.setmCommentNum(parser.nextText());
						} else if (name.equals("downloadlinknum")) {
							info.setmDownLinkNum(parser.nextText());
						} else if (name.equals("commentlist")) {
							info.setmComments(parseComments(parser));
						} else if (name.equals("playtimes")) {
							info.setPlaytimes(parser.nextText());
						} else if (name.equals("trend")) {
							info.setmTrend(parser.nextText());
						} else if (name.endsWith("sharetimes")) {
							info.setSharetimes(parser.nextText());
						} else if (name.endsWith("scoretimes")) {
							info.setmScoreTimes(parser.nextText());
						} else if (name.endsWith("totaltimesnum")) {
							info.setmShowings(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("filmitem")) {
							setFilmId(info);
							list.add(info);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable t) {
			if (infos.size() != 0) {
				// Other throwables propagate only once some films exist; otherwise null is
				// returned.
				throw t;
			}
			return null;
		}
		return infos.size() == 0 ? null : map;
	}

	/**
	 * Fills one FilmInfo, stored under "playing", from the whole document. type starts at -1 and
	 * becomes 1 once a playinglist or filmlist starts. Each filmitem start copies the current type
	 * into the state, so an item with no wrapper before it keeps -1. All filmitems write into the
	 * same object, so later values overwrite earlier ones. Returns the map even without any
	 * filmitem, and null for empty text or on an Exception.
	 */
	public static HashMap<String, Object> parseSingleMovieInfo(String xmlData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		FilmInfo info = new FilmInfo();
		map.put("playing", info);
		int type = -1;
		try {
			// escape ampersands so the parser accepts the payload
			xmlData = xmlData.trim().replace("&", "&amp;");
			XmlPullParser parser = initXmlPull(xmlData);
			if (parser == null || "".equals(xmlData)) {
				return null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("version")) {
							map.put("movieVersion", parser.nextText());
						} else if (name.equals("playinglist")) {
							type = 1;
						} else if (name.equals("filmlist")) {
							type = 1;
						} else if (name.equals("filmitem")) {
							info.setmState(type);
						} else if (name.equals("isteamfilm")) {
							info.setmCanGroup(parser.nextText());
						} else if (name.equals("fid")) {
							info.setmId(parser.nextText());
						} else if (name.equals("director")) {
							info.setmDirector(parser.nextText());
						} else if (name.equals("mainplayer")) {
							info.setmStarring(parser.nextText());
						} else if (name.equals("type")) {
							info.setmType(parser.nextText());
						} else if (name.equals("playtype")) {
							info.setmPlayType(parser.nextText());
						} else if (name.equals("timelong")) {
							info.setmLongTime(parser.nextText());
						} else if (name.equals("playdate")) {
							info.setmPlayTime(parser.nextText());
						} else if (name.equals("playname")) {
							info.setmTitle(parser.nextText());
						} else if (name.equals("displayimage")) {
							info.setmFrontCover(parser.nextText());
						} else if (name.equals("previewmovie")) {
							info.setmPreViewUrl(parser.nextText());
						} else if (name.equals("playcinemanum")) {
							info.setmPlayingCinemaNum(parser.nextText());
						} else if (name.equals("shortcomment")) {
							info.setmShortComment(parser.nextText());
						} else if (name.equals("introduce")) {
							info.setmIntroduce(parser.nextText());
						} else if (name.equals("score")) {
							info.setmScore(parser.nextText());
						} else if (name.equals("lowestprice")) {
							info.setmLowPrice(parser.nextText());
						} else if (name.equals("joinernum")) {
							info.setmGroupByNum(parser.nextText());
						} else if (name.equals("downloadlinknum")) {
							info.setmDownLinkNum(parser.nextText());
						} else if (name.equals("movieresourcetype")) {
							info.setmSourceType(parser.nextText());
						} else if (name.equals("itemtype")) {
							info.setmStataType(parser.nextText());
						} else if (name.equals("weburl")) {
							info.setmWebUrl(parser.nextText());
						} else if (name.equals("currentfans")) {
							info.setmFans(parser.nextText());
						} else if (name.equals("commentnum")) {
							info.setmCommentNum(parser.nextText());
						} else if (name.equals("commentlist")) {
							info.setmComments(parseComments(parser));
						} else if (name.equals("playtimes")) {
							info.setPlaytimes(parser.nextText());
						} else if (name.equals("trend")) {
							info.setmTrend(parser.nextText());
						} else if (name.endsWith("sharetimes")) {
							info.setSharetimes(parser.nextText());
						} else if (name.endsWith("scoretimes")) {
							info.setmScoreTimes(parser.nextText());
						} else if (name.endsWith("totaltimesnum")) {
							info.setmShowings(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
				// Runs once after the whole document, so the comments get the final film id
				// whatever order fid and commentlist came in.
				setFilmId(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	/**
	 * Returns two slots: [0] is the orderid text and [1] the result text, each null if absent.
	 * Returns null on any exception.
	 */
	public static String[] parseSubmitOrder(String xmlData) {
		String[] array = new String[2];
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				array = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("orderid")) {
							array[0] = parser.nextText();
						}
						if (name.equals("result")) {
							array[1] = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Builds one Message per message element, filled from its id, content, type, user and object
	 * tags, and adds it at its end tag. On an exception it returns the messages built so far, so
	 * the result is never null.
	 */
	public static ArrayList<Message> parseSystemNotify(String xmlData) {
		ArrayList<Message> ms = new ArrayList<Message>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				Message m = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("message")) {
							m = new Message();
						} else if (name.equals("messageid")) {
							m.setId(parser.nextText());
						} else if (name.equals("content")) {
							m.setContent(parser.nextText());
						} else if (name.equals("type")) {
							m.setType(parser.nextText());
						} else if (name.equals("userid")) {
							m.setmUserId(parser.nextText());
						} else if (name.equals("username")) {
							m.setmUserName(parser.nextText());
						} else if (name.equals("portrait")) {
							m.setmPortrait(parser.nextText());
						} else if (name.equals("objectid")) {
							m.setObjectid(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("message")) {
							ms.add(m);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ms;
	}

	/**
	 * Builds one Message per message element, keeping only the user id, name, portrait and time,
	 * and adds it at its end tag. Failures return the list so far, never null.
	 */
	public static ArrayList<Message> parseTrackList(String xmlData) {
		ArrayList<Message> ms = new ArrayList<Message>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				Message m = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("message")) {
							m = new Message();
						} else if (name.equals("userid")) {
							m.setmUserId(parser.nextText());
						} else if (name.equals("username")) {
							m.setmUserName(parser.nextText());
						} else if (name.equals("portrait")) {
							m.setmPortrait(parser.nextText());
						} else if (name.equals("time")) {
							m.setmTime(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("message")) {
							ms.add(m);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ms;
	}

	/**
	 * Returns two slots: [0] is the num text and [1] the interval text. The array is returned even
	 * after an exception, with unreached slots left null.
	 */
	public static String[] parseTrackNewNum(String xmlData) {
		String[] array = new String[2];
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("num")) {
							array[0] = parser.nextText();
						} else if (name.equals("interval")) {
							array[1] = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Builds a TrendsInfo per news element. The list is created only when newslist starts, so the
	 * result is null when that element is absent. A news element that ends before newslist throws,
	 * and the method still returns the list, which is null at that point. The initial capacity of
	 * 5 is only a sizing hint. On an exception it returns whatever was gathered.
	 */
	public static ArrayList<TrendsInfo> parseTrendsList(String xmlData) {
		ArrayList<TrendsInfo> list = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				list = null;
			} else {
				int event = parser.getEventType();
				TrendsInfo item = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("newslist")) {
							list = new ArrayList<TrendsInfo>(5);
						} else if (name.equals("news")) {
							item = new TrendsInfo();
						} else if (name.equals("newsid")) {
							item.setId(parser.nextText());
						} else if (name.equals("userid")) {
							item.setUserId(parser.nextText());
						} else if (name.equals("username")) {
							item.setmNickNamne(parser.nextText());
						} else if (name.equals("movieid")) {
							item.setMovieId(parser.nextText());
						} else if (name.equals("moviename")) {
							item.setMoiveName(parser.nextText());
						} else if (name.equals("newstype")) {
							item.setNewsType(parser.nextText());
						} else if (name.equals("content")) {
							item.setContent(parser.nextText());
						} else if (name.equals("city")) {
							item.setCity(parser.nextText());
						} else if (name.equals("up")) {
							item.setUp(parser.nextText());
						} else if (name.equals("replynum")) {
							item.setReply(parser.nextText());
						} else if (name.equals("sendtime")) {
							item.setmDate(parser.nextText());
						} else if (name.equals("portrait")) {
							item.setPortrait(parser.nextText());
						} else if (name.equals("photo")) {
							item.setImageUrl(parser.nextText());
						} else if (name.equals("clienttype")) {
							item.setFrom(parser.nextText());
						} else if (name.equals("count")) {
							item.setPlayNum(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("news")) {
							list.add(item);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Works the same way as parseTrendsList but reads fewer fields per news element. The result is
	 * null without a newslist element, and the partial list is returned after an exception.
	 */
	public static ArrayList<TrendsInfo> parseTrendsReply(String xmlData) {
		ArrayList<TrendsInfo> list = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				list = null;
			} else {
				int event = parser.getEventType();
				TrendsInfo item = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("newslist")) {
							list = new ArrayList<TrendsInfo>(5);
						} else if (name.equals("news")) {
							item = new TrendsInfo();
						} else if (name.equals("newsid")) {
							item.setId(parser.nextText());
						} else if (name.equals("userid")) {
							item.setUserId(parser.nextText());
						} else if (name.equals("username")) {
							item.setmNickNamne(parser.nextText());
						} else if (name.equals("movieid")) {
							item.setMovieId(parser.nextText());
						} else if (name.equals("moviename")) {
							item.setMoiveName(parser.nextText());
						} else if (name.equals("content")) {
							item.setContent(parser.nextText());
						} else if (name.equals("city")) {
							item.setCity(parser.nextText());
						} else if (name.equals("sendtime")) {
							item.setmDate(parser.nextText());
						} else if (name.equals("portrait")) {
							item.setPortrait(parser.nextText());
						} else if (name.equals("photo")) {
							item.setImageUrl(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("news")) {
							list.add(item);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the text of the last data element, "" when there is none, and null on any exception.
	 */
	public static String parserCode(String xmlData) {
		String code = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				code = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("data")) {
							code = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = null;
		}
		return code;
	}

	/**
	 * Returns the text of the last commentindex element, "" when there is none, and null on any
	 * exception.
	 */
	public static String parserCommentInfoId(String xmlData) {
		String commentindex = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				commentindex = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("commentindex")) {
							commentindex = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			commentindex = null;
		}
		return commentindex;
	}

	/**
	 * Builds a map with "total", "count" and "commentlist" from a comment page. The fid argument
	 * decides where fid elements go. When it is non-null, each comment starts with that id and fid
	 * elements go into the map under "fid". When it is null, a fid element sets the current
	 * comment's id, or is skipped before any comment. Returns null on any exception.
	 */
	public static HashMap<String, Object> parserCommentList(String xmlData,
			String fid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return null;
			} else {
				int event = parser.getEventType();
				CommentInfo info = null;
				ArrayList<CommentInfo> list = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("filmcomment")) {
							// root element, nothing to read
						} else if (name.equals("fid")) {
							if (fid != null) {
								map.put(name, parser.nextText());
							} else {
								if (info != null) {
									info.setFid(parser.nextText());
								}
							}
						} else if (name.equals("commentlist")) {
							// The list exists only after commentlist starts; a comment ending
							// before that throws, and the method returns null.
							list = new ArrayList<CommentInfo>();
						} else if (name.equals("total")) {
							map.put(name, parser.nextText());
						} else if (name.equals("count")) {
							map.put(name, parser.nextText());
						} else if (name.equals("comment")) {
							info = new CommentInfo();
							info.setFid(fid);
						} else if (name.equals("index")) {
							info.setId(parser.nextText());
						} else if (name.equals("name")) {
							info.setmNickNamne(parser.nextText());
						} else if (name.equals("filmname")) {
							info.setMoiveName(parser.nextText());
						} else if (name.equals("score")) {
							info.setScore(parser.nextText());
						} else if (name.equals("content")) {
							info.setContent(parser.nextText());
						} else if (name.equals("up")) {
							info.setUp(parser.nextText());
						} else if (name.equals("down")) {
							info.setDown(parser.nextText());
						} else if (name.equals("from")) {
							info.setFrom(parser.nextText());
						} else if (name.equals("commenttime")) {
							info.setmDate(parser.nextText());
						} else if (name.equals("userid")) {
							info.setUserId(parser.nextText());
						} else if (name.equals("portraiturl")) {
							info.setPortrait(parser.nextText());
						} else if (name.equals("replynum")) {
							info.setReply(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("comment")) {
							list.add(info);
						}
						break;
					}
					event = parser.next();
				}
				// Put after the loop, so the key always exists, holding null when no commentlist
				// element appeared.
				map.put("commentlist", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	/**
	 * Result is null only on failure. It becomes "" once the parser is built and then holds the
	 * last state text.
	 */
	public static String parserFoucson(String xmlData) {
		String receive = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				receive = null;
			} else {
				receive = "";
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("state")) {
							receive = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			receive = null;
		}
		return receive;
	}

	/**
	 * Builds a FriendInfo when userinfo starts, and any field tag before that throws, giving null.
	 * hasfoucson and focusonme accept only "Y" or "N"; other text leaves the flag unchanged. weibo
	 * sets the Sina flag false for empty text and true otherwise. medalnum is stored as the text
	 * of AndroidUtil.getCharNum applied to its value and "1". Returns null on any exception.
	 */
	public static FriendInfo parserFriendInfo(String xmlData) {
		FriendInfo info = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				info = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("userinfo")) {
							info = new FriendInfo();
						} else if (name.equals("gid")) {
							info.setmId(parser.nextText());
						} else if (name.equals("name")) {
							info.setmUserName(parser.nextText());
						} else if (name.equals("photourl")) {
							info.setUserPhotoUrl(parser.nextText());
						} else if (name.equals("mood")) {
							info.setSignature(parser.nextText());
						} else if (name.equals("address")) {
							info.setRegion(parser.nextText());
						} else if (name.equals("hasfoucson")) {
							String str = parser.nextText();
							if ("Y".equals(str)) {
								info.setHasfoucson(true);
							} else if ("N".equals(str)) {
								info.setHasfoucson(false);
							}
						} else if (name.equals("fans")) {
							info.setFans(parser.nextText());
						} else if (name.equals("foucson")) {
							info.setFoucson(parser.nextText());
						} else if (name.equals("medalnum")) {
							info.setMedalcount(""
									+ AndroidUtil.getCharNum(
											parser.nextText(), "1"));
						} else if (name.equals("commentnum")) {
							info.setCommentcount(parser.nextText());
						} else if (name.equals("teambuynum")) {
							info.setTeambuyNum(parser.nextText());
						} else if (name.equals("organize")) {
							info.setOrganize(parser.nextText());
						} else if (name.equals("plannum")) {
							info.setLikingcount(parser.nextText());
						} else if (name.equals("birthday")) {
							info.setBirthday(parser.nextText());
						} else if (name.equals("constellation")) {
							info.setConstellation(parser.nextText());
						} else if (name.equals("gender")) {
							info.setSex(parser.nextText());
						} else if (name.equals("focusonme")) {
							String str = parser.nextText();
							if ("Y".equals(str)) {
								info.setmFocusonMe(true);
							} else if ("N".equals(str)) {
								info.setmFocusonMe(false);
							}
						} else if (name.equals("weibo")) {
							if ("".equals(parser.nextText())) {
								info.setSina(false);
							} else {
								info.setSina(true);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * Returns a map with "total", "count" and "friendlist". The list is created only when
	 * userinfolist starts, so it is null without one. A userinfo ending before the list exists
	 * throws, giving null. The initial capacity of 20 is only a sizing hint. Returns null on any
	 * exception.
	 */
	public static HashMap<String, Object> parserFriendList(String xmlData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				map = null;
			} else {
				int event = parser.getEventType();
				FriendInfo item = null;
				ArrayList<FriendInfo> list = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("userinfolist")) {
							list = new ArrayList<FriendInfo>(20);
						} else if (name.equals("total")) {
							map.put("total", parser.nextText());
						} else if (name.equals("count")) {
							map.put("count", parser.nextText());
						} else if (name.equals("userinfo")) {
							item = new FriendInfo();
						} else if (name.equals("gid")) {
							item.setmId(parser.nextText());
						} else if (name.equals("name")) {
							item.setmUserName(parser.nextText());
						} else if (name.equals("photourl")) {
							item.setUserPhotoUrl(parser.nextText());
						} else if (name.equals("mood")) {
							item.setSignature(parser.nextText());
						} else if (name.equals("hasfoucson")) {
							String str = parser.nextText();
							if ("Y".equals(str)) {
								item.setHasfoucson(true);
							} else if ("N".equals(str)) {
								item.setHasfoucson(false);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("userinfo")) {
							list.add(item);
						}
						break;
					}
					event = parser.next();
				}
				map.put("friendlist", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	/**
	 * Returns a map with the last city and district texts under those keys, and null on any
	 * exception.
	 */
	public static HashMap<String, String> parserGetLocation(String xmlData) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				map = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("city")) {
							map.put("city", parser.nextText());
						}
						if (name.equals("district")) {
							map.put("district", parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	/**
	 * Returns the filmtab entries, each with its id and name, or null when no filmtablist started.
	 * A filmtab ending before the list exists throws, and any exception also gives null.
	 */
	public static ArrayList<SearchTabsInfo> parserHotSearchTab(String xmlData) {
		ArrayList<SearchTabsInfo> tabsInfos = null;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				tabsInfos = null;
			} else {
				int event = parser.getEventType();
				SearchTabsInfo info = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("filmtablist")) {
							tabsInfos = new ArrayList<SearchTabsInfo>(10);
						} else if (name.equals("filmtab")) {
							info = new SearchTabsInfo();
						} else if (name.equals("tabid")) {
							info.setTabId(parser.nextText());
						} else if (name.equals("tabname")) {
							info.setTabName(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("filmtab")) {
							tabsInfos.add(info);
						}
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tabsInfos = null;
		}
		return tabsInfos;
	}

	/**
	 * Returns the text of the last score element, "" when there is none, and null on any
	 * exception.
	 */
	public static String parserScore(String xmlData) {
		String score = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				score = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("score")) {
							score = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			score = null;
		}
		return score;
	}

	/**
	 * Returns the text of the last bundmobile element, "" when there is none, and null on any
	 * exception.
	 */
	public static String parserSearchPWD(String xmlData) {
		String receive = "";
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				receive = null;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("bundmobile")) {
							receive = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			receive = null;
		}
		return receive;
	}

	/**
	 * Fills the given UserInfo in place. When info is null, a new one is created at selfinfo and
	 * given the id the application stores under "userid". A later userid element overrides that
	 * id. Several tags feed the same field, and the later one wins: medal and medalnum both set
	 * the medal count, commentcount and commentnum the comment count, likingcount and wannaseenum
	 * the liking count. On an exception, the object is returned with the fields set so far.
	 */
	public static UserInfo parserUserInfo(String xmlData, UserInfo info) {
		UserInfo uinfo = info;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser == null) {
				return uinfo;
			} else {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("selfinfo")) {
							// A passed-in info is kept even when selfinfo appears, so the stored
							// id is used only for a newly created object.
							if (uinfo == null) {
								uinfo = new UserInfo();
								uinfo.setmId(LorveNixApplication
										.getApplictionContext().getValue(
												"userid"));
							}
						} else if (name.equals("userid")) {
							uinfo.setmId(parser.nextText());
						} else if (name.equals("nickname")) {
							uinfo.setmUserName(parser.nextText());
						} else if (name.equals("password")) {
							uinfo.setmUserPass(parser.nextText());
						} else if (name.equals("sex")) {
							uinfo.setSex(parser.nextText());
						} else if (name.equals("signature")) {
							uinfo.setSignature(parser.nextText());
						} else if (name.equals("constellation")) {
							uinfo.setConstellation(parser.nextText());
						} else if (name.equals("birthday")) {
							uinfo.setBirthday(parser.nextText());
						} else if (name.equals("portrait")) {
							uinfo.setPortrait(parser.nextText());
						} else if (name.equals("district")) {
							uinfo.setRegion(parser.nextText());
						} else if (name.equals("mobile")) {
							uinfo.setmUserPhone(parser.nextText());
						} else if (name.equals("email")) {
							uinfo.setMail(parser.nextText());
						} else if (name.equals("score")) {
							uinfo.setScore(parser.nextText());
						} else if (name.equals("commentcount")) {
							uinfo.setCommentcount(parser.nextText());
						} else if (name.equals("likingcount")) {
							uinfo.setLikingcount(parser.nextText());
						} else if (name.equals("theme")) {
							uinfo.setTheme(parser.nextText());
						} else if (name.equals("weibo")) {
							if ("".equals(parser.nextText())) {
								uinfo.setSina(false);
							} else {
								uinfo.setSina(true);
							}
						} else if (name.equals("medal")) {
							uinfo.setMedals(parser.nextText());
							// The count is derived from the medal string just stored, via
							// AndroidUtil.getCharNum with "1"; a medalnum element later in the
							// document replaces it.
							uinfo.setMedalcount(""
									+ AndroidUtil.getCharNum(uinfo.getMedals(),
											"1"));
						} else if (name.equals("commentnum")) {
							uinfo.setCommentcount(parser.nextText());
						} else if (name.equals("wannaseenum")) {
							uinfo.setLikingcount(parser.nextText());
						} else if (name.equals("fansnum")) {
							uinfo.setFans(parser.nextText());
						} else if (name.equals("carenum")) {
							uinfo.setFoucson(parser.nextText());
						} else if (name.equals("medalnum")) {
							uinfo.setMedalcount(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uinfo;
	}

	/**
	 * Uses the same tag-to-field mapping as parserUserInfo, adds loginresult, and has no selfinfo
	 * step, so info must be non-null. With a null info, the first matching tag throws and the
	 * method returns null. On other failures, the object is returned with the fields set so far.
	 */
	public static UserInfo parserUserInfo2(String xmlData, UserInfo info) {
		UserInfo uinfo = info;
		try {
			XmlPullParser parser = initXmlPull(xmlData.trim());
			if (parser != null) {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("loginresult")) {
							uinfo.setLoginResult(parser.nextText());
						} else if (name.equals("userid")) {
							uinfo.setmId(parser.nextText());
						} else if (name.equals("nickname")) {
							uinfo.setmUserName(parser.nextText());
						} else if (name.equals("password")) {
							uinfo.setmUserPass(parser.nextText());
						} else if (name.equals("sex")) {
							uinfo.setSex(parser.nextText());
						} else if (name.equals("signature")) {
							uinfo.setSignature(parser.nextText());
						} else if (name.equals("constellation")) {
							uinfo.setConstellation(parser.nextText());
						} else if (name.equals("birthday")) {
							uinfo.setBirthday(parser.nextText());
						} else if (name.equals("portrait")) {
							uinfo.setPortrait(parser.nextText());
						} else if (name.equals("district")) {
							uinfo.setRegion(parser.nextText());
						} else if (name.equals("mobile")) {
							uinfo.setmUserPhone(parser.nextText());
						} else if (name.equals("email")) {
							uinfo.setMail(parser.nextText());
						} else if (name.equals("score")) {
							uinfo.setScore(parser.nextText());
						} else if (name.equals("commentcount")) {
							uinfo.setCommentcount(parser.nextText());
						} else if (name.equals("theme")) {
							uinfo.setTheme(parser.nextText());
						} else if (name.equals("likingcount")) {
							uinfo.setLikingcount(parser.nextText());
						} else if (name.equals("weibo")) {
							if ("".equals(parser.nextText())) {
								uinfo.setSina(false);
							} else {
								uinfo.setSina(true);
							}
						} else if (name.equals("medal")) {
							uinfo.setMedals(parser.nextText());
							uinfo.setMedalcount(""
									+ AndroidUtil.getCharNum(uinfo.getMedals(),
											"1"));
						} else if (name.equals("commentnum")) {
							uinfo.setCommentcount(parser.nextText());
						} else if (name.equals("wannaseenum")) {
							uinfo.setLikingcount(parser.nextText());
						} else if (name.equals("fansnum")) {
							uinfo.setFans(parser.nextText());
						} else if (name.equals("carenum")) {
							uinfo.setFoucson(parser.nextText());
						} else if (name.equals("medalnum")) {
							uinfo.setMedalcount(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uinfo;
	}

	/**
	 * Copies the film's id onto every non-null comment in its list and does nothing when the list
	 * is null. Callers run it after the film has been fully read, so the id is set even when fid
	 * came after the comments.
	 */
	public static void setFilmId(FilmInfo info) {
		ArrayList<CommentInfo> list = info.getmComments();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				CommentInfo comment = list.get(i);
				if (comment != null) {
					comment.setFid(info.getmId());
				}
			}
		}
	}
}
