/*
 * General static helpers: hex and Base64 conversion, packing ints into bytes in both byte orders,
 * string splitting and tokenizing, URI parsing, clock and date formatting, and device and app
 * version details. Several helpers call into each other. uriToDomain runs on tokenize, and the UTC
 * conversions and getMsgTime run on split. getSSICExpireTime feeds BASE64Decode output into
 * bytesToInt, toBinaryArray uses toBinary, and toHex and printMcpMessage use byteToHex. The only
 * shared mutable state is the lazily filled Integer cache and the cached version name; neither is
 * guarded by a lock.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.lorvenix.android.LorveNixApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

public final class Utility {
   
   /**
    * Joined with SEMICOLON, which is an underscore, by getChatDataType into keys of the form
    * chat_<type>_<sid>.
    */
   public static final String CHAT = "chat";
   
   public static final String SEMICOLON = "_";
   
   /**one on one chat*/
   public static final int TYPE_ONE_VS_ONE = 0;
   /**cluster chat*/
   public static final int TYPE_CLUSTER = 2;
   
   /**判断是否全部是数字*/
   public static boolean isNumberFormat(String s) {
      // Returns true only when the string is non-empty and made wholly of ASCII digits. The loop
      // reports success on reaching a digit in the last slot and stops at the first non-digit, so
      // null, "" and "12a" all give false.
      if (s != null) {
         char[] chars = s.toCharArray();
         int n = chars.length;
         for (int y = 0; y < n; y++) 
            if (chars[y] >= '0' && chars[y] <= '9' && y == n - 1)
               return true;
            else if (chars[y] < '0' || chars[y] > '9')
               break;
      }
      return false;
   }
   
   /**
    * convert hex to binary
    * 
    * @param source
    * @return byte[]
    */
   public static byte[] toBinaryArray(String source) {
      // Two characters make one byte, so "1F2A" gives two bytes. An odd length makes charAt(i + 1)
      // throw on the last pair, and null throws on length(); both are caught and give null.
      // Lowercase letters fall through toBinary's switches and count as 0.
      try {
        int size = source.length();
        byte ret[] = new byte[size / 2];

        for (int i = 0, j = 0; i < size; i += 2, j++) {
            ret[j] = toBinary(source.charAt(i), source.charAt(i + 1));
        }

        return ret;
      } catch (Exception e) {
         return null;
      }
   }
   
   /**
    * To hexadecimal
    * @param b
    * @return String
    */
   public static String byteToHex(byte b) {
      // Moves a negative byte into 0..255 and emits two uppercase digits with no padding logic,
      // since the high digit is written even when 0. For example, -1 becomes 255 and then "FF",
      // and 10 becomes "0A".
      int byteInt = b < 0 ? b + 256 : b;
      StringBuffer sb = new StringBuffer();
      
      switch (byteInt / 16) {
         case 10:
             sb.append("A");
             break;

         case 11:
             sb.append("B");
             break;

         case 12:
             sb.append("C");
             break;

         case 13:
             sb.append("D");
             break;
         case 14:
             sb.append("E");
             break;
         case 15:
             sb.append("F");
             break;
         default:
             sb.append(byteInt / 16);
             break;
      }

      switch (byteInt % 16) {
         case 10:
             sb.append("A");
             break;

         case 11:
             sb.append("B");
             break;

         case 12:
             sb.append("C");
             break;

         case 13:
             sb.append("D");
             break;
         case 14:
             sb.append("E");
             break;
         case 15:
             sb.append("F");
             break;
         default:
             sb.append(byteInt % 16);
             break;
      }
      return sb.toString();
   }
   
   /**
    * Convert a binary data to a hex data
    * 
    * @param bytes
    * @return String
    */
   public static String bytesToHex(byte[] bytes) {
      // bytes.length is read before the try, so a null array throws rather than returning "". Each
      // byte yields two uppercase hex digits, with a "0" added below 16.
      StringBuffer md5str = new StringBuffer(bytes.length * 2);
      try {
          for (int i = 0; i < bytes.length; i++) {
              int v = bytes[i];
              if (v < 0)
                  v += 256;
              if (v < 16)
                  md5str.append("0" + Integer.toHexString(v).toUpperCase());
              else
                  md5str.append(Integer.toHexString(v).toUpperCase());
          }
          return md5str.toString();
      } catch (Exception ex) {
          ex.printStackTrace();
          return "";
      }
   }
   
   /**
    * Gives the same text as bytesToHex by calling byteToHex for each byte; an empty array yields
    * "".
    */
   public static String toHex(byte[] buf) {
      StringBuffer buffer = new StringBuffer();
      for (int i=0; i<buf.length; i++)
         buffer.append(byteToHex(buf[i]));
      if (buffer != null && buffer.length() > 0)
         return buffer.toString();
      else
         return "";
   }
   
   /**
    * Encodes reserved characters; a space becomes "+".
    * @param s
    * @return String
    */
   public static String URLEncode(String s) {
      // Only the characters listed in the switch are escaped; letters, digits, '-', '.', '_', '~'
      // and non-ASCII characters pass through unchanged. For example, "a b&c" becomes "a+b%26c". A
      // null string throws on length().
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case ' ':
               sb.append("+");
               break;
            case '!':
               sb.append("%21");
               break;
            case '#':
               sb.append("%23");
               break;
            case '$':
               sb.append("%24");
               break;
            case '%':
               sb.append("%25");
               break;
            case '&':
               sb.append("%26");
               break;
            case '\'':
               sb.append("%27");
               break;
            case '(':
               sb.append("%28");
               break;
            case ')':
               sb.append("%29");
               break;
            case '*':
               sb.append("%2A");
               break;
            case '+':
               sb.append("%2B");
               break;
            case ',':
               sb.append("%2C");
               break;
            case '/':
               sb.append("%2F");
               break;
            case ':':
               sb.append("%3A");
               break;
            case ';':
               sb.append("%3B");
               break;
            case '=':
               sb.append("%3D");
               break;
            case '?':
               sb.append("%3F");
               break;
            case '@':
               sb.append("%40");
               break;
            case '[':
               sb.append("%5B");
               break;
            case ']':
               sb.append("%5D");
               break;
            default:
               sb.append(c);
               break;
         }
      }
      return sb.toString();
   }
   
   /**
    * With no date separator, getCalendar returns only the time part, so the result looks like
    * "[HH:mm:ss]:" in the default time zone.
    */
   public static final String getTimeinView() {
      return "[" + getCalendar(null, null, ":") + "]:";
   }

   /**
    * Little-endian: b[0] is the lowest byte, and only the first four entries are read. This is the
    * inverse of intToByte, so {4,3,2,1} gives 0x01020304.
    */
   public static int bytesToInt(byte[] b) {
      return b[0] & 0xff | (b[1] << 8) & 0xff00 | (b[2] << 16) & 0xff0000
            | (b[3] << 24) & 0xff000000;
   }
   
   /**
    * Big-endian from offset i: b[i] is the highest byte. This is the inverse of intToBytes, and it
    * needs i + 3 to be within the array.
    */
   public static int bytesToInt(byte[] b, int i) {
      return b[i] << 24 & 0xff000000 | b[(i + 1)] << 16 & 0xff0000 | b[(i + 2)] << 8 & 0xff00
            | b[(i + 3)] & 0xff;
   }

   /**
    * Both edges are inclusive: with left 0 and width 10, every x from 0 to 10 matches, which is 11
    * values.
    */
   public static boolean containsPoint(int cursorX, int cursorY, int left, int top, int width, int height) {
      return cursorX >= left && cursorX <= left + width &&
             cursorY >= top && cursorY <= top + height;
   }
   
   /**
    * To get URI's domain
    * @param uri
    * 
    * @return String
    */
   public static String uriToDomain(String uri) {
      // For "a:123@host;p", the "@" split gives ["a:123", "host;p"], and the ";" split then leaves
      // "host". Without an '@' the result is null.
      String[] sids = tokenize(uri, "@");

      if (sids.length < 2)
         return null;
      String[] parts = tokenize(sids[1], ";");
      return parts[0];
   }
   
   /**
    * Takes the text between the first ':' and the first '@', so "a:123@host" gives "123". With no
    * ':' the start index is -1, and the substring begins at 0.
    */
   public static String uriToSid(String uri) {
      String sid = "";
      if (uri == null)
         return "";
      int start = uri.indexOf(":");
      int end = uri.indexOf("@");
      if(end == -1) 
         sid = uri.substring(start+1);
      else 
         sid = uri.substring(start+1, end);
      return sid;
   }   
   
   /**
    * Returns the SID of the URI without its first two characters,
    * or an empty string if the SID is too short.
    * @param uri
    * @return String
    */
   public static String uriToGroupSid(String uri) {
      // For example, a SID of "ab123" gives "123", and a SID of two or fewer characters gives "".
      String sid = uriToSid(uri);
      return sid.length() > 2 ? sid.substring(2) : "";
   }
   

   /**
    * Null entries are skipped and a null array gives null; the method is synchronized on the
    * class.
    */
   public static final synchronized String combineStrings(String[] s) {
      if (s == null)
         return null;
      StringBuffer buf = new StringBuffer(256);
      for (int i = 0; i < s.length; i++)
         if (s[i] != null)
            buf.append(s[i]);
      return buf.toString();
   }
   
   /**
    * Formats the time of the calendar including milliseconds.
    * @param mCalendar
    * @param separator
    * @return eg: 12:00:00:000
    */
   public static String getTimeWithMillSec(Calendar mCalendar, String separator) {
      // Delegates with milliseconds included, so the result has four fields.
      return getTime(mCalendar, true, separator);
   }

   /**
    * Same as getTimeWithMillSec but stops after the seconds.
    */
   public static String getTime(Calendar mCalendar, String separator) {
      return getTime(mCalendar, false, separator);
   }
   
   /**
    * 获取时间
    * @param mCalendar
    * @param isIncludeSS
    * @param separator
    * @return eg: 12:00:00:000
    */
   public static String getTime(Calendar mCalendar, boolean isIncludeSS, String separator) {
      // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Each field is
      // zero-padded to two digits, and the milliseconds to three. For example, 9:05:07 and 42 ms
      // with ":" gives "09:05:07:042".
      StringBuffer sb = new StringBuffer();
      int i = mCalendar.get(11);
      int j = mCalendar.get(12);
      int k = mCalendar.get(13);
      int l = mCalendar.get(14);
      if (i < 10) sb.append(0);
      sb.append(i);
      sb.append(separator);
      if (j < 10) sb.append(0);
      sb.append(j);
      sb.append(separator);
      if (k < 10) sb.append(0);
      sb.append(k);
      if (isIncludeSS) {
         sb.append(separator);
         if (l < 10) {
            sb.append("00");
         } else if (l < 100) {
            sb.append("0");
         }
         sb.append(l);
      }
      return sb.toString();
   }

   /**
    * Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, hence the +1; month
    * and day are padded to two digits, and the year is written as is.
    */
   public static String getDate(Calendar mCalendar, String separator) {
      int year = mCalendar.get(1);
      int month = mCalendar.get(2) + 1;
      int day = mCalendar.get(5);
      StringBuffer sb = new StringBuffer();
      sb.append(year);
      sb.append(separator);
      if (month < 10) sb.append(0);
      sb.append(month);
      sb.append(separator);
      if (day < 10) sb.append(0);
      sb.append(day);
      return sb.toString();
   }

   /**
    * Values 0..113 are boxed once into g_integers and the cached instance is returned on later
    * calls; other values get a new Integer each time.
    */
   public static final Integer intToInteger(int i) {
      if (i >= 0 && i < g_integers.length) {
         if (g_integers[i] == null)
            g_integers[i] = new Integer(i);
         return g_integers[i];
      } else
         return new Integer(i);
   }
   
   /**
    * Same caching as intToInteger, sharing the same array.
    */
   public static final Integer getIntegerByValue(int i) {
      if (i >= 0 && i < g_integers.length) {
         if (g_integers[i] == null)
            g_integers[i] = new Integer(i);
         return g_integers[i];
      } else
         return new Integer(i);
   }

   /**
    * Pads to two digits, so 7 gives "07" and 12 gives "12".
    */
   private static final String formatTimeData(int i) {
      return (i < 10 ? "0" : "") + i;
   }

   /**
    * Reads the current time in the default zone and builds up to three parts: date fields joined
    * by strYear, then connectString, then time fields joined by timeConnectString. A null argument
    * drops its part, so getCalendar(null, null, ":") gives only "HH:mm:ss".
    */
   public static final String getCalendar(String strYear,
         String connectString, String timeConnectString) {
      Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
      int i = mCalendar.get(1);
      int j = mCalendar.get(2) + 1;
      int k = mCalendar.get(5);
      int l = mCalendar.get(11);
      int i1 = mCalendar.get(12);
      int j1 = mCalendar.get(13);
      String strReturn = "";
      if(strYear != null) 
         strReturn += formatTimeData(i) + strYear + formatTimeData(j) + strYear + formatTimeData(k);
      if(connectString != null) strReturn += connectString;
      if(timeConnectString != null) 
         strReturn += formatTimeData(l) + timeConnectString + formatTimeData(i1) + timeConnectString + formatTimeData(j1);
      return strReturn;
   }
   
   /**
    * Epoch milliseconds; the time zone does not change the instant.
    */
   public static final long getCurrentTime() {
      final Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
      return mCalendar.getTime().getTime();
   }

   /**
    * A calendar in the default zone set to the current instant.
    */
   public static Calendar getCurrentCalendar() {
      final Calendar mCalendar = Calendar.getInstance();
      mCalendar.setTimeInMillis(System.currentTimeMillis());
      return mCalendar;
   }

   /**
    * Same behaviour as combineStrings: nulls are skipped, a null array gives null, and it is
    * synchronized on the class.
    */
   public static final synchronized String combinStrings(String[] s) {
      if (s == null)
         return null;
      StringBuffer buf = new StringBuffer(256);
      for (int i = 0; i < s.length; i++)
         if (s[i] != null)
            buf.append(s[i]);
      return buf.toString();
   }

   public static boolean isEmpty(String value) {
      // A string of only whitespace counts as empty.
      return value == null || value.trim().length() <= 0;
   }
   
   /**
    * Caches the app version after the first getVersion call.
    */
   private static String versionName = null;
   /**
    * 获取应用的版本号
    * @return
    */
   public static String getVersion() {
      // The first call reads versionName from the package manager. On any exception "1.0" is
      // stored, and that fallback stays cached, so later calls do not retry.
      if(null == versionName) {
         try {
            PackageManager pm = LorveNixApplication.getApplictionContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(LorveNixApplication.getApplictionContext().getPackageName(), 0);
            versionName = pi.versionName;
         } catch (final Exception e) {
            versionName = "1.0";
         }
      }
      return versionName;
   }
   
   /**
    * The result looks like "Android_<version>_sdk:<sdk>_Phone
    * Model:<model>_connect:<apn>_oem:<tag>". The model part is left out when Build.MODEL is null.
    */
   public static String getFeedbackTitle(){
      StringBuffer feedbackTitle = new StringBuffer();
      feedbackTitle.append("Android_");
      feedbackTitle.append(AndroidUtil.getVersion());
      
      feedbackTitle.append("_");
      feedbackTitle.append("sdk:");
      feedbackTitle.append(Build.VERSION.SDK);
      
      if(Build.MODEL!=null){
         feedbackTitle.append("_");
         feedbackTitle.append("Phone Model:");
         feedbackTitle.append(Build.MODEL);
      }
      
      feedbackTitle.append("_");
      feedbackTitle.append("connect:");
      feedbackTitle.append(NetUtil.getCurrentApnName());
      
      feedbackTitle.append("_");
      feedbackTitle.append("oem:");
      feedbackTitle.append(AndroidUtil.getOemTag());
      
      
      return feedbackTitle.toString();
   }

   /**
    * Logs the device model under a fixed tag, then returns it.
    */
   public static String getMobileModel() {
      FLog.d("test-ams", Build.MODEL);
      return Build.MODEL;
   }
   
   /**
    * Returns the Android release string from Build.VERSION.RELEASE after logging it.
    */
   public static String getBasebandVersion() {
      FLog.d("test-ams", Build.VERSION.RELEASE);
      return Build.VERSION.RELEASE;
   }
   
   public static byte[] BASE64Decode(String s)
	    {
	        // Sizes the output from the input length: every 4 characters carry 3 bytes, less one
	        // byte per trailing '='. For example, 8 characters ending in "==" give 48 / 8 - 2 = 4
	        // bytes. The input needs at least two characters, or charAt throws.
	        int size = s.length() * 6;
	        size /= 8;
	        if (s.charAt(s.length() - 2) == '=')
	        {
	            size -= 2;
	        } else
	        {
	            if (s.charAt(s.length() - 1) == '=')
	                size--;
	        }
	        byte result[] = new byte[size];
	        byte input[] = s.getBytes();
	        int count = 0;
	        int pos = 0;
	        int bits = 0;
	        // Groups of four 6-bit values build a 24-bit number in bits, which is then written out
	        // as three bytes. Characters outside the alphabet return -1 and are skipped, so they
	        // never count toward the group.
	        for (int i = 0; i < input.length; i++)
	        {
	            if (count < 4)
	            {
	                int value = decodeInt(input[i]);
	                if (value == -1)
	                    continue;
	                // A '=' is legal only as the third or fourth value of a group; anywhere else
	                // the input is rejected with null.
	                if (value == -2 && count != 2 && count != 3)
	                    return null;
	                // After two values, bits holds 12 bits, and shifting right by 4 leaves the
	                // single 8-bit byte. After three values it holds 18 bits, and shifts by 10 and
	                // 2 give two bytes. Either way decoding stops at the first '='.
	                if (value == -2 && count == 2)
	                {
	                    result[pos++] = (byte)eightbit(bits >> 4);
	                    return result;
	                }
	                if (value == -2 && count == 3)
	                {
	                    result[pos++] = (byte)eightbit(bits >> 10);
	                    result[pos++] = (byte)eightbit(bits >> 2);
	                    return result;
	                }
	                bits = bits << 6 | sixbit(value);
	                count++;
	            }
	            if (count == 4)
	            {
	                result[pos++] = (byte)eightbit(bits >> 16);
	                result[pos++] = (byte)eightbit(bits >> 8);
	                result[pos++] = (byte)eightbit(bits);
	                bits = count = 0;
	            }
	        }
	        return result;
	    }
   
   /**
    * Little-endian: b[0] holds the lowest byte, so 0x01020304 gives {4,3,2,1}.
    */
   public static byte[] intToByte(int value) {
      byte b[] = new byte[4];
      b[0] = (byte) (value & 0xff);
      b[1] = (byte) ((value & 0xff00) >> 8);
      b[2] = (byte) ((value & 0xff0000) >> 16);
      b[3] = (byte) ((value & 0xff000000) >> 24);
      return b;
   }
   
   /**
    * Returns the time with the separators removed, so "13:37:29" gives "133729". Only the last two
    * characters of the first part and the first two of the third part are kept. A third part
    * shorter than two characters throws.
    */
   public static String getMsgTime(String sUTCTime){
      /*"13:37:29"*/
      final String[] s = Utility.split(sUTCTime, ":");  
      if (s.length != 3)
         return null;
      else {
         StringBuffer s1 = new StringBuffer();
         s1.append(s[0].substring(s[0].length() - 2, s[0].length()));
         s1.append(s[1]);
         s1.append(s[2].substring(0, 2));
         return s1.toString();
      }
   }
   
   /**
    * Keeps the low 8 bits of an accumulated Base64 group.
    */
   private static int eightbit(int i) {
      return i & 0xff;
   }

   /**
    * Maps the standard Base64 alphabet by its ASCII codes to 0..63, '=' to -2, and every other
    * byte to -1.
    */
   private static int decodeInt(int i) {
      if (i >= 65 && i <= 90)
         return i - 65;
      if (i >= 97 && i <= 122)
         return (i - 97) + 26;
      if (i >= 48 && i <= 57)
         return (i - 48) + 52;
      if (i == 43)
         return 62;
      if (i == 47)
         return 63;
      return i != 61 ? -1 : -2;
   }

   /**
    * Keeps the low 6 bits of a decoded Base64 value.
    */
   private static int sixbit(int i) {
      return i & 0x3f;
   }

   /**
    * Converts a UTC time to the default time zone.
    * @param sUTCTime UTC time, eg: <i>05:20:00</i>.
    * @return Format: <i>[04:20:00]:</i>, or null if the format is wrong.
    */
   public static String UTC2GMT(String sUTCTime) {
      // Only the last two characters of the first part are taken as the hour, so a leading prefix
      // is ignored. The date stays today's date in UTC.
      final String[] s = split(sUTCTime, ":");
      
      if(s.length != 3) return null;
      
      final Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      rightNow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s[0].substring(s[0].length() - 2, s[0].length())));
      rightNow.set(Calendar.MINUTE, Integer.parseInt(s[1]));
      rightNow.set(Calendar.SECOND, Integer.parseInt(s[2].substring(0, 2)));
      
      // reading the fields resolves the UTC time before the zone changes
      String sTime = rightNow.get(Calendar.HOUR_OF_DAY) + ":" + rightNow.get(Calendar.MINUTE) + ":" + rightNow.get(Calendar.SECOND);
      // Moving the calendar to the default zone keeps the instant and recomputes the fields. In a
      // zone at UTC+8, for example, "05:20:00" gives "[13:20:00]:".
      rightNow.setTimeZone(TimeZone.getDefault());
      String sReturn = "";
      int j = rightNow.get(Calendar.HOUR_OF_DAY);
      int k = rightNow.get(Calendar.MINUTE);
      int l = rightNow.get(Calendar.SECOND);

      if(j < 10)
         sReturn = "0" + j;
      else 
         sReturn = j + "";      
      
      if(k < 10)
         sReturn += ":0" + k;
      else 
         sReturn += ":" + k;

      if(l < 10)
         sReturn += ":0" + l;
      else 
         sReturn += ":" + l;
      sReturn = "[" + sReturn + "]" + ":";
      
      return sReturn;
   }
   
   /**
    * Converts a UTC time of today to milliseconds.
    * @param sUTCTime UTC time, eg: <i>05:20:00</i>.
    * @return the time in milliseconds, or the current time if the format is wrong.
    */
   public static long UTC2GMTTime(String sUTCTime) {
      // Fields that are not numeric throw NumberFormatException.
      long  sReturn = 0;
      final String[] s = split(sUTCTime, ":");      
      if (s.length != 3) {
         final Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
         sReturn = rightNow.getTime().getTime();
         return sReturn;
      } else {
         // Today's UTC date with the given hour, minute and second. The millisecond field is not
         // set, so it keeps the value taken from the current time.
         final Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
         rightNow.set(Calendar.HOUR_OF_DAY,
               Integer.parseInt(s[0].substring(s[0].length() - 2, s[0].length())));
         rightNow.set(Calendar.MINUTE, Integer.parseInt(s[1]));
         rightNow.set(Calendar.SECOND, Integer.parseInt(s[2].substring(0, 2)));

         Date date = rightNow.getTime();
         sReturn = date.getTime();
         return sReturn;
      }

   }

   /**
    * Takes 13 characters after the first one of a random long's decimal text, which drops a
    * leading '-' or digit.
    */
   public static String getRandomNumber(){
      Random random = new Random();
      return (random.nextLong()+"").substring(1, 14);
   }
 
   /**
    * Returns null when either array is null; otherwise src0 followed by src1.
    */
   public static byte[] join(byte[] src0, byte[] src1) {
      byte[] dst = null;
      if (null != src0 && null != src1) {
         dst = new byte[src0.length + src1.length];
         System.arraycopy(src0, 0, dst, 0, src0.length);
         System.arraycopy(src1, 0, dst, src0.length, src1.length);
      }
      return dst;
   }

   /**
    * Returns null when any array is null; otherwise the three arrays in order.
    */
   public static byte[] join(byte[] src0, byte[] src1, byte[] src2) {

      byte[] dst = null;
      if (null != src0 && null != src1 && null != src2) {
         dst = new byte[src0.length + src1.length + src2.length];
         System.arraycopy(src0, 0, dst, 0, src0.length);
         System.arraycopy(src1, 0, dst, src0.length, src1.length);
         System.arraycopy(src2, 0, dst, src0.length + src1.length, src2.length);
      }
      
      return dst;
   }
   
   /**
    * Writes big-endian into bytes[offset..offset+3], the inverse of bytesToInt(byte[], int).
    */
   public static void intToBytes(int i,byte[] bytes,int offset){
      bytes[offset] = (byte)((i >>> 24));
      bytes[offset + 1] = (byte)((i >>> 16));
      bytes[offset + 2] = (byte)((i >>> 8));
      bytes[offset + 3] = (byte)i;
   }
   
   /**
    * Decodes the Base64 text and copies its bytes 1..3 into slots 0..2, leaving slot 3 at zero.
    * bytesToInt then reads them little-endian, so the result is b1 | b2 << 8 | b3 << 16.
    */
   public static int getSSICExpireTime(String ssilog){
      byte[] after_decode = BASE64Decode(ssilog);
      byte[] ssic_expire = new byte[4];
      
      for(int i = 1;i < ssic_expire.length;i ++){
         ssic_expire[i-1] = after_decode[i];
      }
      int ssic_expire_time = bytesToInt(ssic_expire);
      return ssic_expire_time;
   }
   /**
    * Placeholders are filled in order, whatever text sits inside the braces. For "Hi {0}, you have
    * {1}" with ["Al","3"], the result is "Hi Al, you have 3". A null or empty values array gives
    * "".
    */
   public static String replaceString(String label, String[] values) {
      int start = 0;
      StringBuffer sb = new StringBuffer(label.length()*2);
      for(int i=0; values!=null && i<values.length; i++) {
         int startIndex = label.indexOf("{", start);
         int endIndex = label.indexOf("}", start);
         if(startIndex >= 0 && endIndex >= 0) {
            sb.append(label.substring(start, startIndex));
            sb.append(values[i]);
            start = endIndex + 1;
         }
         // The text after the last brace used is appended only on the final value; extra values
         // with no brace pair left are dropped.
         if(i == values.length - 1) {
            sb.append(label.substring(start));
         }
      }
      return sb.toString();
   }
   
   /**
    * Only '0'-'9' and uppercase 'A'-'F' are recognised; any other character adds 0. "FF" works
    * even though the byte is signed: (byte)0xF0 is -16, plus 15 gives -1, which is 0xFF.
    */
   public static byte toBinary(char high, char low) {
      byte ret = 0;
      switch(high) {
         case '0':
            ret = 0x0;
            break;
         case '1':
            ret = 0x10;
            break;
         case '2':
            ret = 0x20;
            break;
         case '3':
            ret = 0x30;
            break;
         case '4':
            ret = 0x40;
            break;
         case '5':
            ret = 0x50;
            break;
         case '6':
            ret = 0x60;
            break;
         case '7':
            ret = 0x70;
            break;
         case '8':
            ret = (byte)0x80;
            break;
         case '9':
            ret = (byte)0x90;
            break;
         case 'A':
            ret = (byte)0xA0;
            break;
         case 'B':
            ret = (byte)0xB0;
            break;
         case 'C':
            ret = (byte)0xC0;
            break;
         case 'D':
            ret = (byte)0xD0;
            break;
         case 'E':
            ret = (byte)0xE0;
            break;
         case 'F':
            ret = (byte)0xF0;
            break;
      }
      switch(low) {
         case '0':
            ret += 0x0;
            break;
         case '1':
            ret += 0x1;
            break;
         case '2':
            ret += 0x2;
            break;
         case '3':
            ret += 0x3;
            break;
         case '4':
            ret += 0x4;
            break;
         case '5':
            ret += 0x5;
            break;
         case '6':
            ret += 0x6;
            break;
         case '7':
            ret += 0x7;
            break;
         case '8':
            ret += 0x8;
            break;
         case '9':
            ret += 0x9;
            break;
         case 'A':
            ret += 0xA;
            break;
         case 'B':
            ret += 0xB;
            break;
         case 'C':
            ret += 0xC;
            break;
         case 'D':
            ret += 0xD;
            break;
         case 'E':
            ret += 0xE;
            break;
         case 'F':
            ret += 0xF;
            break;
      }
      return ret;
   }
   
   /**
    * Null-safe: two nulls are equal, and a null against a non-null is not.
    */
   public static boolean equal(Object obj1, Object obj2) {
      boolean b = false;
      if(obj1 == obj2)
         b = true;
      else if(obj1 != null) {
         b = obj1.equals(obj2);
      }
      return b;
   } 
   
   public static boolean notEqual(Object obj1, Object obj2) {
      return !equal(obj1, obj2);
   }
   
   
   public static boolean isNull(Object obj) {
      return obj == null;
   }
   
   public static boolean notNull(Object obj) {
      return obj != null;
   }
   
   /**
    * Checks only the first character, against the CJK range U+4E00..U+9FA5. An empty string gives
    * false, and null throws.
    */
   public static boolean isHanzi(String str) {
      if(str.length()>0 && Character.toString(str.charAt(0)).matches("[\\u4E00-\\u9FA5]+")){
         return true;
      }
      return false;
   }
   
   public static String getChatDataType(int chatType ,String sid){
      StringBuffer typeInfo = new StringBuffer();
      // A null or blank sid gives "". Otherwise (0, "123") gives "chat_0_123".
      if(sid==null||sid.trim().length()<=0){
         return "";
      }
      typeInfo.append(CHAT).append(SEMICOLON).append(chatType).append(SEMICOLON).append(sid);
      return typeInfo.toString();
   }
   
   /**
    * Backs intToInteger and getIntegerByValue, and its length sets the cached range 0..113.
    */
   private static final Integer[] g_integers = new Integer[114];
   
   /**
    * tokenize returns this same instance for every null input.
    */
   private static final String[] g_empty = new String[] {""};
   
   /**
    * Keeps empty tokens and a trailing empty token: "a::b" gives ["a","","b"] and "a:" gives
    * ["a",""]. A string without the separator gives a one-element array, and a null argument gives
    * null.
    */
   public static String[] split(String s, String s1) {
      if (s == null || s1 == null)
         return null;
      Vector vector = new Vector();
      int k = s.indexOf(s1);
      if (k == -1)
         vector.addElement(s);
      else {
         int i = 0;
         while (k < s.length() && k != -1) {
            vector.addElement(s.substring(i, k));
            i = k + s1.length();
            k = s.indexOf(s1, k + s1.length());
         }
         vector.addElement(s.substring(i));
      }
      String as[] = new String[vector.size()];
      for (int j = 0; j < vector.size(); j++)
         as[j] = (String) vector.elementAt(j);
      return as;
   }
   
   /**
    * Splits the string by the delimiter, skipping empty tokens.
    * @param s
    * @param delimiter
    * @return String[]
    */
   public static String[] tokenize(String s, String delimiter) {
      // Drops empty tokens, so "a;;b;" gives ["a","b"] and ";" gives an empty array. A string
      // without the delimiter, even "", is returned as its only token.
      if (s == null)
         return g_empty;
      Vector vector = new Vector();
      String rest = s;
      while (true) {
         if (rest.indexOf(delimiter) == -1) {
            if (vector.isEmpty())
               vector.addElement(rest);
            else if (rest.length() > 0)
               vector.addElement(rest);
            break;
         }
         if (rest.indexOf(delimiter) != 0 && rest.substring(0, rest.indexOf(delimiter)) != null)
            vector.addElement(rest.substring(0, rest.indexOf(delimiter)));
         // Stops once the delimiter ends the remaining text, so a trailing delimiter adds no empty
         // token.
         if (rest.indexOf(delimiter) + delimiter.length() >= rest.length())
            break;
         rest = rest.substring(rest.indexOf(delimiter) + delimiter.length());
      }
      int size = vector.size();
      String as[] = new String[size];
      for (int j = 0; j < size; j++)
         as[j] = (String) vector.elementAt(j);
      return as;
   }
   
   /**
    * length is used as the end index, not a count: offset 2 with length 5 prints bytes 2, 3 and 4,
    * two hex digits each.
    */
   public static String printMcpMessage(byte[] sourceBuffer, int offset, int length) {
      StringBuffer buffer = new StringBuffer();
      for(; offset < length; offset++) {
         buffer.append(byteToHex(sourceBuffer[offset]));
      }
      return buffer.toString();
   }
}
