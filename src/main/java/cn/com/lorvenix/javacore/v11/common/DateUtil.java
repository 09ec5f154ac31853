/*
 * Static helpers for dates: converting between Date and Timestamp, shifting a date by calendar
 * fields, formatting with fixed or caller patterns and a fallback, building zero-padded date and
 * time strings from epoch milliseconds or a Calendar, finding month and week bounds, null-tolerant
 * comparisons, and parsing text with a pattern picked from its length. Every formatting overload
 * ends in formatDateTimeByStyle. Every Calendar comes from Calendar.getInstance(), so results
 * follow the default time zone and locale. The class keeps no fields, and each call builds its own
 * SimpleDateFormat.
 */
package cn.com.lorvenix.javacore.v11.common;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private DateUtil() {

	}
	
	public static final Date Date(){
		return new Date();
	}
	
	public static final Date Date(Timestamp timestamp){
		// A null Timestamp gives null; otherwise a new Date is built from the millisecond value.
		return isEmpty(timestamp)?null:new Date(timestamp.getTime());
	}
	
	public static final Timestamp Timestamp(){
		return Timestamp(new Date());
	}
	
	public static final Timestamp Timestamp(Date date){
		return isEmpty(date)?null:new Timestamp(date.getTime());
	}

	public static Date addDate(Date d, int year, int mon, int day) {
		return addDateTime(d, year, mon, day, 0, 0, 0);
	}
	
	public static Date addDateTime(Date d, int year, int mon, int day, int hou, int min, int sec) {
		// When every delta is zero, the same Date instance is returned rather than a copy, and a
		// null date stays null.
		if (d==null||(year == 0 && mon == 0 && day == 0&&hou == 0 && min == 0&&sec==0))
			return d;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Fields are added from largest to smallest, and Calendar.add clamps the day of month, so
		// order matters: 2021-01-31 plus one month and one day becomes Feb 28, then Mar 1.
		if (year != 0)
			c.add(Calendar.YEAR, year);
		if (mon != 0)
			c.add(Calendar.MONTH, mon);
		if (day != 0)
			c.add(Calendar.DAY_OF_YEAR, day);
		if (hou != 0)
			c.add(Calendar.HOUR_OF_DAY, hou);
		if (min != 0)
			c.add(Calendar.MINUTE, min);
		if (sec != 0)
			c.add(Calendar.SECOND, sec);
		return c.getTime();

	}
	
	public static Date addTime(Date d, int hou, int min, int sec) {
		return addDateTime(d, 0, 0, 0, hou, min, sec);
	}
	

	/**
	 * Only month and day are padded, so (2024, 3, 7) gives "2024-03-07". The year is written as
	 * is, and nothing checks the ranges.
	 */
	public static final String foratDate(int year, int month, int day) {
		String monthS, dayS;
		monthS = month > 9 ? "" : "0";
		monthS += Integer.toString(month);
		dayS = day > 9 ? "" : "0";
		dayS += Integer.toString(day);
		return Integer.toString(year) + "-" + monthS + "-" + dayS;
	}
	
	/**
	 * Blank formatted text falls back to defValue; otherwise the text is trimmed.
	 */
	private static final String format(String value, String defValue) {
		return isEmpty(value) ? defValue : value.trim();
	}

	public final static String formatDate(Date value) {
		return formatDateTimeByStyle("yyyy-MM-dd", value, null);
	}

	public final static String formatDate(Date value, String defValue) {
		return formatDateTimeByStyle("yyyy-MM-dd", value, defValue);
	}

	public final static String formatDate(Date value, Date defValue) {
		// The fallback date replaces a null value before formatting, so only two nulls give null.
		return formatDateTimeByStyle("yyyy-MM-dd", value == null ? defValue : value, null);
	}
	
	public final static String formatDateTime(String format, Date value) {
		return formatDateTimeByStyle(format, value, null);
	}

	public final static String formatDateTime(String format, Date value, String defValue) {
		return formatDateTimeByStyle(format, value, defValue);
	}

	public final static String formatDateTime(String format, Date value, Date defValue) {
		return formatDateTimeByStyle(format, value == null ? defValue : value, null);
	}
	
	public final static String formatDateTime(Date value) {
		return formatDateTimeByStyle("yyyy-MM-dd HH:mm:ss", value, null);
	}

	public final static String formatDateTime(Date value, String defValue) {
		return formatDateTimeByStyle("yyyy-MM-dd HH:mm:ss", value, defValue);
	}

	public final static String formatDateTime(Date value, Date defValue) {
		return formatDateTimeByStyle("yyyy-MM-dd HH:mm:ss", value == null ? defValue : value, null);
	}

	private final static String formatDateTimeByStyle(String format, Date value, String defValue) {
		// The pattern must be non-blank, while the date is only checked for null. A malformed
		// pattern makes SimpleDateFormat throw, and nothing here catches it.
		return isEmpty(format) || isEmpty(value) ? defValue : format(new SimpleDateFormat(format).format(value), defValue);
	}

	public final static String formatTime(Date value) {
		return formatDateTimeByStyle("HH:mm:ss", value, null);
	}

	public final static String formatTime(Date value, String defValue) {
		return formatDateTimeByStyle("HH:mm:ss", value, defValue);
	}

	public final static String formatTime(Date value, Date defValue) {
		return formatDateTimeByStyle("HH:mm:ss", value == null ? defValue : value, null);
	}

	public static Calendar getCurrentCalendar() {
		long timel = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timel);
		return calendar;
	}

	/**
	 * Builds "yyyy-MM-dd" from epoch milliseconds in the default time zone. append(0) adds the
	 * character "0" as padding.
	 */
	public static String getDate(long time) {
		Date d = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(c.get(Calendar.YEAR));
		sb.append("-");
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month);
		sb.append("-");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}

	/**
	 * Text that Long.parseLong rejects, including null, comes back unchanged instead of being
	 * formatted.
	 */
	public static String getDate(String str) {
		long l = 0;
		try {
			l = Long.parseLong(str);
		} catch (Exception e) {
			return str;
		}
		return getDate(l);
	}

	public static String getDate(Calendar calendar, String space) {
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		sb.append(space);
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month);
		sb.append(space);
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}

	/**
	 * Shows only "HH:mm" when the timestamp falls on today's date, and the date otherwise.
	 * Non-numeric input comes back unchanged on both branches.
	 */
	public static String getDateORTime(String str) {
		String str1 = getDate(System.currentTimeMillis());
		String str2 = getDate(str);
		if (str1.equals(str2)) {
			return getTime(str);
		} else {
			return str2;
		}
	}

	/**
	 * Date and time with milliseconds, separated by two spaces, for example "2024-05-01
	 * 09:03:07:045".
	 */
	public static String getExactTimeNow() {
		StringBuffer sb = new StringBuffer();
		sb.append(getDate(System.currentTimeMillis()));
		sb.append("  ");
		sb.append(getTime(DateUtil.getCurrentCalendar(), true, ":"));
		return sb.toString();
	}

	public static Date getFirstDayOfMonth() {
		return getFirstDayOfMonth(null);
	}

	/**
	 * Only the day of month changes, so the time of day from d, or from now when d is null, is
	 * kept.
	 */
	public static Date getFirstDayOfMonth(Date d) {
		Calendar cale = Calendar.getInstance();
		if (d != null)
			cale.setTime(d);
		cale.set(Calendar.DAY_OF_MONTH, 1);
		return cale.getTime();
	}

	public static Date getFirstDayOfWeek() {
		return getFirstDayOfWeek(null);
	}

	public static Date getFirstDayOfWeek(Date d) {
		Calendar cale = Calendar.getInstance();
		if (d != null)
			cale.setTime(d);
		// Value 2 is Calendar.MONDAY. The day is resolved within the current week as the default
		// locale numbers it, and the time of day is kept.
		cale.set(Calendar.DAY_OF_WEEK, 2);
		return cale.getTime();
	}

	public static Date getLastDayOfMonth() {
		return getLastDayOfMonth(null);
	}

	public static Date getLastDayOfMonth(Date d) {
		Calendar cale = Calendar.getInstance();
		if (d != null)
			cale.setTime(d);
		// start from the 1st so the month step cannot overflow into the month after
		cale.set(Calendar.DAY_OF_MONTH, 1);
		// The calendar is lenient, so December plus one rolls into January of the next year.
		// Stepping back one day then lands on the last day: 2024-02-10 becomes Feb 1, then Mar 1,
		// then Feb 29.
		cale.set(Calendar.MONTH, cale.get(Calendar.MONTH) + 1);
		cale.add(Calendar.DAY_OF_YEAR, -1);
		return cale.getTime();
	}

	public static Date getLastDayOfWeek() {
		return getLastDayOfWeek(null);
	}

	public static Date getLastDayOfWeek(Date d) {
		Calendar cale = Calendar.getInstance();
		if (d != null)
			cale.setTime(d);
		// The week number is moved forward first, then the day is set to value 1, Calendar.SUNDAY,
		// in that week. The result depends on how the default locale numbers weeks, and the time
		// of day is kept.
		cale.set(Calendar.WEEK_OF_YEAR, cale.get(Calendar.WEEK_OF_YEAR) + 1);
		cale.set(Calendar.DAY_OF_WEEK, 1);
		return cale.getTime();
	}

	/**
	 * "HH:mm" with no seconds, unlike the overload that takes a separator.
	 */
	public static String getTime(long time) {
		Date d = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append(0);
		}
		sb.append(hour);
		sb.append(":");
		if (min < 10) {
			sb.append(0);
		}
		sb.append(min);
		return sb.toString();
	}

	public static String getTime(long time, String space) {
		Date d = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append(0);
		}
		sb.append(hour);
		sb.append(space);
		if (min < 10) {
			sb.append(0);
		}
		sb.append(min);
		sb.append(space);
		if (sec < 10) {
			sb.append(0);
		}
		sb.append(sec);
		return sb.toString();
	}

	public static String getTime(String str) {
		long l = 0;
		try {
			l = Long.parseLong(str);
		} catch (Exception e) {
			return str;
		}
		return getTime(l);
	}

	public static String getTime(Calendar calendar, String space) {
		return getTime(calendar, false, space);
	}

	/**
	 * Milliseconds are padded to three digits: 7 becomes "007" and 45 becomes "045".
	 */
	public static String getTime(Calendar calendar, boolean isMiniSecond, String space) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		int milliS = calendar.get(Calendar.MILLISECOND);
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append(0);
		}
		sb.append(hour);
		sb.append(space);
		if (min < 10) {
			sb.append(0);
		}
		sb.append(min);
		sb.append(space);
		if (s < 10) {
			sb.append(0);
		}
		sb.append(s);
		if (isMiniSecond) {
			sb.append(space);
			if (milliS < 10) {
				sb.append("00");
			} else if (milliS < 100) {
				sb.append("0");
			}
			sb.append(milliS);
		}
		return sb.toString();
	}

	public static String getTimeWithMillSec(Calendar calendar, String space) {
		return getTime(calendar, true, space);
	}

	/**
	 * A null d1 is never after anything, and a non-null d1 is after a null d2.
	 */
	public static boolean isAfter(Date d1, Date d2) {
		if (d1 == null)
			return false;
		if (d2 == null)
			return true;
		return d1.after(d2);
	}

	/**
	 * A null d2 is never preceded, so two nulls give false. A null d1 precedes any non-null d2.
	 */
	public static boolean isBefore(Date d1, Date d2) {
		if (d2 == null)
			return false;
		if (d1 == null)
			return true;
		return d1.before(d2);
	}

	/**
	 * The overload is chosen by static type: a String argument gets the blank check below, while
	 * any other type is only tested for null.
	 */
	private static final boolean isEmpty(Object value) {
		return value == null;
	}

	private static final boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isSame(Date date1, Date date2) {
		if (date1 == null && date2 == null)
			return true;
		if (date1 == null || date2 == null)
			return false;
		// Equality is to the millisecond, and two nulls count as the same.
		return date1.compareTo(date2) == 0;
	}
	
	public final static Date parseDate(long time) {
		return new Date(time);
	}

	public final static Date parseDate(String value) {
		return parseDate(value, null);
	}

	public final static Date parseDate(String value, String format, Date defValue) {
		// A blank value or null pattern returns the default, as does a ParseException.
		// SimpleDateFormat is lenient and reads only a leading match, so "2024-13-01" rolls into
		// January 2025 and trailing text is ignored.
		if (isEmpty(value) || isEmpty(format)) {
			return defValue;
		} else {
			try {
				return new SimpleDateFormat(format).parse(value);
			} catch (ParseException e) {
				return defValue;
			}
		}
	}

	public final static Date parseDate(String value, Date defValue) {
		if (isEmpty(value))
			return defValue;
		String format = null;
		// The pattern is picked from the untrimmed length. Lengths 5, 11, 12, 14, 15, 17, 18 and
		// over 19 leave it null, so the default is returned. "2024-5-3", length 8, parses with
		// "yyyy-MM-dd" as May 3.
		if (value.length() < 5) {
			format = "yyyy";
		} else if (value.length() == 6 || value.length() == 7) {
			format = "yyyy-MM";
		} else if (value.length() == 8 || value.length() == 9 || value.length() == 10) {
			format = "yyyy-MM-dd";
		} else {
			if (value.length() == 13) {
				format = "yyyy-MM-dd HH";
			} else if (value.length() == 16) {
				format = "yyyy-MM-dd HH:mm";
			} else if (value.length() == 19) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
		}
		return parseDate(value, format, defValue);
	}
}
