/*
 * Static helpers used across the app. They cover masking card and phone numbers, turning date
 * strings into epoch millis and display labels, and filtering and sorting showtime prices. They
 * also reach Android system services (notifications, clipboard, keyboard, telephony, Wi-Fi,
 * storage), build WeChat SDK share requests and decode HTTP response bodies. Many helpers chain:
 * the date labels go through convert2long and formatLeftDay1, and number parsing goes through
 * null2zero so bad text becomes 0 instead of an exception. getScreenSize and initScreenSize share
 * the static screenMetrics cache. Both Response-based body readers write successful bodies into
 * the application's mCache, keyed by request body plus type, and clear it once it holds more than
 * 200 entries.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.BlogAuthorityActivity;
import cn.com.lorvenix.android.ui.CinemaCommentListActivity;
import cn.com.lorvenix.android.ui.CinemaInfoActivity;
import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.IlikeMovieActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.android.ui.OrderInfoActivity;
import cn.com.lorvenix.android.ui.OrderListActivity;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.android.ui.PrettyNumberActivity;
import cn.com.lorvenix.android.ui.SendSinaWeiboActivity;
import cn.com.lorvenix.android.ui.SettingActivity;
import cn.com.lorvenix.android.ui.ShortVideoActivity;
import cn.com.lorvenix.android.ui.StagePhotoActivity;
import cn.com.lorvenix.android.ui.UpdateActivity;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.android.ui.view.MyClickSpan;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 *         工具类
 */
public class AndroidUtil {
    /**
     * Keeps the first four and last four characters and replaces the rest with stars grouped in
     * fours, so "1234567890123456" becomes "1234 **** **** 3456". Null or empty input returns "".
     * Non-empty input must have at least four characters for the substrings to succeed.
     */
    public static String HiniBankCardNum(String cardNum) {
        String returnStr = "";
        if (cardNum != null && !cardNum.equals("")) {
            String strStart = cardNum.substring(0, 4);
            String strEnd = cardNum.substring(cardNum.length() - 4, cardNum.length());
            // Adds one star per hidden character and a space after every fourth star, so 8 hidden
            // characters give "**** **** ".
            for (int i = 0; i < cardNum.length() - 8; i++) {
                returnStr += "*";
                if ((i + 1) % 4 == 0) {
                    returnStr += " ";
                }
            }
            returnStr = " " + returnStr;
            // The leading space separates the first four characters. When the hidden count is not
            // a multiple of four, the last star group has no trailing space yet, so one is added:
            // 11 hidden characters give " **** **** *** ".
            if ((cardNum.length() - 8) % 4 != 0) {
                returnStr += " ";
            }
            returnStr = strStart + returnStr + strEnd;
        }
        return returnStr;
    }

    /**
     * Keeps the first three characters and everything from index 7, hiding indexes 3 to 6, so
     * "12345678901" becomes "123****8901". Non-empty input needs at least seven characters; null
     * or empty returns "".
     */
    public static String HiniPhoneNum(String phoneNum) {
        String returnStr = "";
        if (phoneNum != null && !phoneNum.equals("")) {
            returnStr = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
        }
        return returnStr;
    }

    /**
     * Posts a notification under id index, so a later call with the same index replaces the
     * earlier one. Sound and lights follow the "isVoice" preference and vibration follows
     * "isVibrate"; both count as on when unset.
     */
    public static void ShowNotification(Context context, int index, Intent intent, int smallIcon,
                                        String tickerText, String expandedText) {
        Notification noti = new Notification(smallIcon, tickerText, System.currentTimeMillis());
        if (LocalConfig.getBool("isVoice", true)) {
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (LocalConfig.getBool("isVibrate", true)) {
            noti.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            noti.defaults &= ~Notification.DEFAULT_VIBRATE;
        }
        // The pending intent uses request code 0 with FLAG_UPDATE_CURRENT. Notifications whose
        // intents match under Intent.filterEquals therefore share one PendingIntent, and its
        // extras are replaced by the newest intent's.
        noti.setLatestEventInfo(context, tickerText, expandedText, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Assignment replaces any flags set earlier instead of adding to them. FLAG_AUTO_CANCEL
        // removes the notification once it is tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(index, noti);
    }

    /**
     * Writes one trace record for the "return to home" action, chosen by the activity's runtime
     * type. The first matching instanceof wins, and an activity that matches none of them records
     * nothing. The comma-separated code strings are passed to TraceLog as they stand.
     */
    public static void addPointForGoHomeActivity(Activity activity) {
        if (activity instanceof MovieDetailsActivity2) { // 影片详情
            TraceLog.saveTraceLog("101,102011,影片详情回到首页");
        } else if (activity instanceof StagePhotoActivity) {
            TraceLog.saveTraceLog("101,103004,剧照详情回到首页");
        } else if (activity instanceof ShortVideoActivity) {
            TraceLog.saveTraceLog("101,103005,预告片详情回到首页");
        } else if (activity instanceof CinemaPlayDetailsActivity2) {
            TraceLog.saveTraceLog("102,102001,影院详情-返回首页");
        } else if (activity instanceof CinemaInfoActivity) {
            TraceLog.saveTraceLog("102,103001,影院介绍-回到首页");
        } else if (activity instanceof CinemaCommentListActivity) {
            TraceLog.saveTraceLog("102,103004,影院点评-返回首页");
        } else if (activity instanceof GuideActivity) {
            TraceLog.saveTraceLog("103,102003,活动详情回到首页");
        } else if (activity instanceof PayActivity) {
            TraceLog.saveTraceLog("104,104001,提交订单回到首页");
        } else if (activity instanceof SettingActivity) {
            TraceLog.saveTraceLog("108,102007,个人资料回到首页");
        } else if (activity instanceof OrderListActivity) {
            TraceLog.saveTraceLog("109,102001,电影票列表回到主页");
        } else if (activity instanceof OrderInfoActivity) {
            TraceLog.saveTraceLog("109,102002,电影票详情回到主页");
        } else if (activity instanceof IlikeMovieActivity) {
            TraceLog.saveTraceLog("110,102012,想看列表回到主页");
        }
    }

    /**
     * Compresses into memory as JPEG at quality 100. When needRecycle is true the bitmap is
     * recycled after compression, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        FLog.e(arrayOfByte.length + "aaaaaaaaaaaaaaaaaaaaaaaa");
        // The bytes were already copied out above, and closing a ByteArrayOutputStream has no
        // effect by its contract.
        try {
            localByteArrayOutputStream.close();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return arrayOfByte;
    }

    /**
     * 构建PlainMessage的Spannable.
     *
     * @param ctx     来源.
     * @param message 纯文本.
     * @return 显示表情图片的Spannable.
     */
    public static Spannable buildPlainMessageSpannable(Context ctx, String message) {
        // Wraps the text and lets Smilify replace smiley codes with image spans. Any exception in
        // either step makes the method return null, so callers must handle a null Spannable.
        SpannableString sp = null;
        try {
            sp = new SpannableString(message);
            // 使用ImageSpan的方式显示表情图片.
            Smilify smilify = Smilify.getInstance(ctx);
            smilify.addSmiley(sp);
        } catch (Exception e) {
            e.printStackTrace();
            sp = null;
        }
        return sp;
    }

    /**
     * 构建PlainMessage的Spannable.评论加回复Ta
     *
     * @param ctx     来源.
     * @param message 纯文本.
     * @return 显示表情图片的Spannable.
     */
    public static Spannable buildPlainMessageSpannableComment(Context ctx, Object info, String str,
                                                              String message,
                                                              MyClickSpan.onTextClickListener onTextClickListener) {
        // Builds str + message and makes only the leading str range blue and clickable;
        // MyClickSpan hands info to the listener. For a 5-character str the spans cover indexes 0
        // to 5. Smileys are then substituted over the whole text, and any exception returns null.
        SpannableString sp = null;
        try {

            SpannableString spanStr = new SpannableString(str + message);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color and click spans from growing onto text
            // inserted at either edge of the prefix.
            spanStr.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyClickSpan mc = new MyClickSpan(info, onTextClickListener);
            spanStr.setSpan(mc, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp = spanStr;
            // 使用ImageSpan的方式显示表情图片.
            Smilify smilify = Smilify.getInstance(ctx);
            smilify.addSmiley(sp);
        } catch (Exception e) {
            e.printStackTrace();
            sp = null;
        }
        return sp;
    }

    /**
     * 构建PlainMessage的Spannable.评论加回复Ta
     *
     * @param ctx     来源.
     * @param message 纯文本.
     * @return 显示表情图片的Spannable.
     */
    public static Spannable buildPlainMessageSpannablePlay(Context ctx, Object info, String str, String message,
                                                           MyClickSpan.onTextClickListener onTextClickListener) {
        // Mirror of the comment variant with str placed after message. The blue, clickable spans
        // run from message.length() to the end, so a 2-character message with a 2-character str
        // gets spans over indexes 2 to 4. Any exception returns null.
        SpannableString sp = null;
        try {

            SpannableString spanStr = new SpannableString(message + str);

            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            spanStr.setSpan(span, message.length(), message.length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyClickSpan mc = new MyClickSpan(info, onTextClickListener);
            spanStr.setSpan(mc, message.length(), message.length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp = spanStr;
            // 使用ImageSpan的方式显示表情图片.
            Smilify smilify = Smilify.getInstance(ctx);
            smilify.addSmiley(sp);
        } catch (Exception e) {
            e.printStackTrace();
            sp = null;
        }
        return sp;
    }

    /**
     * Null or empty names return false without a query. Otherwise it reports whether the package
     * manager knows the package; GET_UNINSTALLED_PACKAGES also matches packages that were
     * uninstalled with their data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 清除通知栏
     *
     * @param context
     */
    public static void clearNotification(Context context) {
        // Cancels every notification this app has posted, including those ShowNotification posted
        // under any index.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * 电影放映时间排序
     *
     * @param arg 放映时间 比如 14:10,15:30,13:50,13:30
     * @return 排序
     */

    public static String[] compareTime(String arg) {
        // Bubble-sorts the comma-separated "HH:mm" values in ascending order, so
        // "14:10,15:30,13:50" returns [13:50, 14:10, 15:30]. Only the order of the strings
        // changes; their text is returned as given.
        String[] timeList = arg.split(",");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            for (int i = timeList.length - 1; i >= 1; i--) {
                for (int j = 0; j < i; j++) {
                    if (format.parse(timeList[j]).after(format.parse(timeList[j + 1]))) {
                        String temp = timeList[j];
                        timeList[j] = timeList[j + 1];
                        timeList[j + 1] = temp;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeList;
    }

    /**
     * Parses a date string into epoch milliseconds and picks the pattern by length. Exactly ten
     * characters means date only, giving local midnight; any other length means the full date-time
     * pattern. Null, "null", "NULL", empty or unparseable input yields 0, which callers such as
     * getCommentDate and getTrackDate then measure from the epoch.
     */
    public static long convert2long(String date) {

        long time = 0;

        if (!"".equals(null2empty(date))) {
            try {
                SimpleDateFormat sf = null;
                if (date.length() != "yyyy-MM-dd".length()) {
                    sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else {
                    sf = new SimpleDateFormat("yyyy-MM-dd");
                }
                time = sf.parse(date).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * @param context
     * @param str
     */
    public static void copy2ClipboardManager(Context context, String str) {
        // Uses the android.text ClipboardManager form of the clipboard service, then toasts the
        // copied text back to the user.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str);
        Toast.makeText(context, "复制完成:\n" + str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats in the default time zone; any exception from formatting yields "".
     */
    public static final String date_yyyy_MM_dd_HH_mm_ss(Date date) {
        String result = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = fmt.format(date);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 绘制横线文本
     *
     * @param context
     * @return
     */
    public static SpannableString delLineText(Context context, String text) {

        // Strikes through the entire text; empty text gets an empty span range.
        SpannableString sp = new SpannableString(text);
        StrikethroughSpan ss = new StrikethroughSpan();
        sp.setSpan(ss, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Drops everything from the first '.' and parses the rest as a float, so "12.9" gives 12.0.
     * Text that does not parse gives 0, including ".5", which leaves "".
     */
    public static float delPointsNum(String str) {
        if (str.contains(".")) {
            str = str.substring(0, str.indexOf("."));
            return AndroidUtil.string2float(str);
        } else {
            return AndroidUtil.string2float(str);
        }
    }

    /**
     * 去0
     *
     * @param s
     * @return
     */
    public static String delZero(String s) {
        // For text containing '.', removes trailing zeros and then the point itself if the scan
        // reaches it: "12.500" gives "12.5" and "12.00" gives "12". Text without a point, such as
        // "100", is returned unchanged, and null returns "".
        if (s == null) {
            return "";
        }
        if (s.indexOf(".") != -1) {
            char[] ca = s.toCharArray();
            // Scans from the end, blanking zeros, and stops at the first other character. Blanking
            // the point also ends the scan, so zeros before it are kept.
            for (int i = ca.length - 1; i > -1; i--) {
                if (ca[i] == '0') {
                    ca[i] = ' ';
                } else if (ca[i] == '.') {
                    ca[i] = ' ';
                    break;
                } else {
                    break;
                }
            }
            // trim removes the blanked characters, and it also removes any leading whitespace the
            // input had.
            return new String(ca).trim();
        } else {
            return s;
        }
    }

    /**
     * 更具正则表达式打到起片名
     *
     * @param name
     * @return
     */
    public static String deleteEnglishStarting(String name) {
        // Splits on " /" and keeps the first space-separated word of each part, each followed by a
        // space, so "A B /C D" gives "A C ". The result always ends with a space, and a part that
        // starts with a space contributes an empty word. Null or empty input returns "".
        if (name == null || name.equals("")) {
            return "";
        }

        String parts[] = name.split(" /");
        String r = "";
        for (int i = 0; i < parts.length; i++) {

            r += parts[i].split(" ")[0] + " ";
        }

        return r;
    }

    /**
     * Rounds half up for positive values: 25 dp at density 1.5 gives (int)(37.5 + 0.5) = 38 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inserts thousands separators by reversing the text, cutting it into groups of three with
     * commas, and reversing back. "1234567" becomes "7654321", then "765,432,1", then "1,234,567".
     */
    public static String divisionComma(String num) {
        StringBuilder numbers = new StringBuilder(num);
        String temp = "";
        String bb = numbers.reverse().toString();
        for (int i = 0; i < bb.length(); i++) {
            if (i * 3 + 3 > bb.length()) {
                temp += bb.substring(i * 3, bb.length());
                break;
            }
            temp += bb.substring(i * 3, i * 3 + 3) + ",";
        }

        // When the length is a multiple of three, the loop ends on a full group followed by an
        // empty tail. "123456" builds "654,321," and this step trims it to "654,321".
        if (temp.endsWith(",")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return new StringBuilder(temp).reverse().toString();
    }

    /**
     * 程序退出系统退出，请在特定的单个activity中退出
     */
    public static void exit() {
        // Finishes every activity tracked by the activity manager, reports the exit to TraceLog,
        // then kills the process 500 ms later. new Handler() binds to the calling thread's Looper,
        // so this must run on a thread that has one, such as the main thread.
        LorveNixActivityManager.getInstance().finishAll();
        TraceLog.onAppExit(LorveNixApplication.getApplictionContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }

    /**
     * 程序退出系统退出，请在程序最初的activity中退出
     */
    public static void exits() {
        // Same teardown as exit, but the process is killed at once and no TraceLog exit report is
        // sent.
        LorveNixActivityManager.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 日期格式转换 2013-06-17 10:15:18 ==> 13-06-17 10:15
     *
     * @param str 2013-06-17 10:15:18
     * @return String
     */
    public static String formatDate(String str) {
        // Drops the first two and the last three characters. If the input is too short, the catch
        // returns whatever the first cut produced, or "" if that cut also failed.
        String result = "";
        try {
            result = str.substring(2);
            result = result.substring(0, result.length() - 3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 日期格式转换 2013-06-17 ==> 6月17日星期一
     *
     * @param str 2013-06-17
     * @return String
     */
    public static String formatDate1(String str) {
        // A null argument leaves the calendar at the current time, so today is formatted. A parse
        // failure returns "".
        String result = "";
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = null;
        int dayOfWeek = 0;
        try {
            cd = Calendar.getInstance();
            if (str != null) {
                cd.setTime(sdf.parse(str));
            }
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first
            // week array.
            dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 注：值减1
            // MONTH is zero-based. Because + evaluates left to right, MONTH + 1 is added as
            // integers before any text is joined, so month index 5 prints as "6月".
            result = cd.get(Calendar.MONTH) + 1 + "月" + cd.get(Calendar.DATE) + "日" + week[dayOfWeek];

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 日期格式转换 2013-06-17 ==> 6.17 星期一
     *
     * @param str 2013-06-17
     * @return String
     */
    public static String formatDate2(String str) {
        // Same parsing and null handling as formatDate1, producing "M.d" followed by a space and
        // the weekday.
        String result = "";
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = null;
        int dayOfWeek = 0;
        try {
             cd = Calendar.getInstance();
            if (str != null) {
                cd.setTime(sdf.parse(str));
            }
            dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 注：值减1
            result = cd.get(Calendar.MONTH) + 1 + "." + cd.get(Calendar.DATE) + " " + week[dayOfWeek];

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 日期格式转换 2013-06-17 ==> 6.17
     *
     * @param str 2013-06-17
     * @return String
     */
    public static String formatDate3(String str) {
        // Same parsing and null handling as formatDate1, without the weekday.
        String result = "";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = null;
        int dayOfWeek = 0;
        try {
             cd = Calendar.getInstance();
            if (str != null) {
                cd.setTime(sdf.parse(str));
            }
            dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 注：值减1
            result = cd.get(Calendar.MONTH) + 1 + "." + cd.get(Calendar.DATE);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 日期格式转换 2013/6/17 10:15 ==> 2013/6/17
     *
     * @param str 2013/6/17 10:15
     * @return String
     */
    public static String formatDateDay(String str) {
        // Returns the text before the first space, or the whole string when there is none. Null
        // lands in the catch and returns "".
        String result = "";
        try {
            result = str.split(" ")[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /*
     * 2013-06-17转换为2013.06.17格式
     */
    public static String formatDatePoint(String date) {
        // Replaces every '-' with '.' and keeps the first ten characters, dropping any time part.
        // Non-empty input must have at least ten characters.
        if (date == null || date.equals("")) {
            return "";
        }
        date = date.replace("-", ".");
        return date.substring(0, 10);
    }

    /**
     * 格式化 剩余时间
     *
     * @param leftTime
     * @return
     */
    public static String formatLeftDay(long leftTime) {
        // Whole days in leftTime plus one: anything from 0 to just under 24 hours gives "1天", and
        // 36 hours gives "2天".
        String txt;
        long days = leftTime / (1000 * 60 * 60 * 24) + 1;
        txt = days + "天";
        return txt;
    }

    /**
     * 格式化 剩余时间
     *
     * @param leftTime
     * @return
     */
    public static int formatLeftDay1(long leftTime) {
        // Numeric form of formatLeftDay. Integer division truncates toward zero, so -12 hours also
        // gives 1 and -48 hours gives -1.
        long days = leftTime / (1000 * 60 * 60 * 24) + 1;
        return (int) days;
    }

    /**
     * 格式化 剩余时间
     *
     * @param leftTime
     * @return
     */
    public static String formatLeftTime(long leftTime) {
        // Splits the milliseconds into days, hours, minutes and seconds, each zero-padded to two
        // digits. 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "01天01时01分01秒". Days of 100 or more
        // print in full, and negative input yields negative parts.
        String txt;
        long days = leftTime / (1000 * 60 * 60 * 24);
        long hours = (leftTime - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (leftTime - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (leftTime - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
                / 1000;
        txt = (days < 10 ? "0" + days : "" + days) + "天" + (hours < 10 ? "0" + hours : "" + hours) + "时"
                + (minutes < 10 ? "0" + minutes : "" + minutes) + "分"
                + (seconds < 10 ? "0" + seconds : "" + seconds) + "秒";
        return txt;
    }

    /**
     * 判断当前手机内部空间，SD卡可用空间
     */
    public static long getAllSize() {
        // Total size of the external storage volume in bytes (block count times block size).
        // getAvailaleSize returns megabytes instead.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    /**
     * Free space on external storage in whole megabytes, truncated by integer division; any
     * exception is logged and yields 0.
     */
    public static long getAvailaleSize() {
        long freeSize = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            freeSize = availableBlocks * blockSize / 1024 / 1024;
        } catch (Exception ex) {
            FLog.e(ex.toString());
        }

        return freeSize;
    }

    public static String getCardListUrl() {
        return "";
    }

    /**
     * 计算字符出现次数
     *
     * @param monthAndDay
     * @param c
     * @return
     */
    public static int getCharNum(String monthAndDay, String c) {
        // Counts non-overlapping occurrences of c. For "06-17-" and "-", the loop cuts after each
        // match ("17-", then ""), runs once more when indexOf returns -1, and the final i - 1
        // gives 2. c must not be empty, since indexOf("") returns 0 on every pass and the loop
        // would never end.
        int i = 0;
        String newDateTime = monthAndDay;
        int j = 0;
        while (j != -1) {
            j = newDateTime.indexOf(c);
            newDateTime = newDateTime.substring(j + c.length());
            i++;
        }
        return i - 1;
    }

    /**
     * 评论获得时间差
     *
     * @param date
     * @return
     */
    public static String getCommentDate(String date) {

        // Labels a comment time. A formatLeftDay1 day count (elapsed whole days plus one) above 20
        // gives "三周前"; otherwise the result is "MM月dd日 HH:mm". Any exception also gives "三周前".
        String result = "";

        try {

            long commentData = convert2long(date);

            int time = formatLeftDay1(System.currentTimeMillis() - commentData);

            /**
             * 最长时间时间差
             */
            int maxTimeDay = 20;

            if (time > maxTimeDay) {
                result = "三周前";
            } else {
                // Strips the year, then any fractional-second part after '.', then the seconds,
                // before turning the dash into "月" and the space into "日 ". "MM-dd HH:mm:ss.0"
                // passes through "MM-dd HH:mm:ss" and "MM-dd HH:mm" on its way to "MM月dd日 HH:mm".
                date = date.substring(5);
                if (date.contains(".")) {
                    date = date.substring(0, date.indexOf("."));
                }
                date = date.substring(0, date.length() - 3);
                result = date.replace("-", "月").replace(" ", "日 ");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = "三周前";
        }

        return result;
    }

    /**
     * This is the application context, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK, as needUpdate and player set.
     */
    public static Context getContext() {
        return LorveNixApplication.getApplictionContext();
    }

    /**
     * Today as "yyyy-MM-dd" in the default time zone.
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 反馈信息的当前时间显示
     *
     * @return
     */
    public static String getCurrentTimeForFeedBackInfo() {
        String time = "";
        try {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            time = sdf.format(d);
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * 列表的当前时间显示
     *
     * @return
     */
    public static String getCurrentTimeForListView() {
        // The "a" field adds the locale's AM/PM marker even though hours are in 24-hour form.
        String time = "";
        try {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a HH:mm:ss");
            time = sdf.format(d);
        } catch (Exception e) {
        }

        return time;
    }

    public static String getCurrentTimeForPlayer() {
        String time = "";
        try {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            time = sdf.format(d);

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Builds today's "yyyy.MM.dd", drops the year and its dot, and appends the weekday from
     * getWeekOfDate, giving "MM.dd" plus a space and the weekday.
     */
    public static String getCurrentTimeFormat() {

        String timeStr = getCurrentTime().replace("-", ".");
        int index = timeStr.indexOf(".");
        timeStr = timeStr.substring(index + 1, timeStr.length()) + " " + AndroidUtil.getWeekOfDate(new Date());

        return timeStr;
    }

    /**
     * Adds after days to a "yyyy-MM-dd" date, and a negative after moves backward. Calendar is
     * lenient by default, so overflowing the day of the month rolls into the next month: day 30 of
     * a 30-day month plus 1 becomes day 1 of the next. A parse failure returns "".
     */
    public static String getDateAfter(String currentDay, int after) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";
        try {
            Date d = sdf.parse(currentDay);
            Calendar now = Calendar.getInstance();
            now.setTime(d);
            now.set(Calendar.DATE, now.get(Calendar.DATE) + after);
            date = sdf.format(now.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Looks up a drawable id by resource name in the R class's package. getIdentifier returns 0
     * when no drawable has that name.
     */
    public static int getDrawable(String name) {
        Context ctx = getContext();
        int id = ctx.getResources().getIdentifier(name, R.drawable.class.getSimpleName(),
                R.class.getPackage().getName());
        return id;
    }

    /**
     * Labels a bulletin time relative to today's midnight when the year matches. A time up to 24
     * hours after midnight gives "今天 HH:mm", and one within 24 hours before it gives "昨天 HH:mm".
     * Other same-year times give "M-d HH:mm" with leading zeros dropped, and other years give
     * "yyyy-MM-dd HH:mm". Null or "null" returns "" at once.
     */
    public static String getLorvenixBulletinDate(String date) {
        String result = "";
        String compareDate = "";
        String nowDate = null;
        String mutipleDate = null;
        long timer = 0;
        if ("".equals(null2empty(date))) {
            return result;
        }

        try {
            SimpleDateFormat sdf = null;
            if (date.length() != "yyyy-MM-dd".length()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            Date inDate = sdf.parse(date);
            // Date.getYear returns the year minus 1900; only the equality of the two values
            // matters here.
            int inYear = inDate.getYear();
            Date nowDateTime = new Date();
            int nowYear = nowDateTime.getYear();
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            nowDate = sdfTime.format(nowDateTime);
            mutipleDate = nowDate.substring(0, nowDate.indexOf(" ")) + " 00:00:00";
            if (nowYear == inYear) {
                Date ndt = sdfTime.parse(mutipleDate);
                // timer is the input minus today's 00:00:00. A time exactly at midnight gives 0
                // and falls through to the date branch.
                timer = inDate.getTime() - ndt.getTime();
                if ((timer < 24 * 60 * 60 * 1000) && (timer > 0)) {
                    compareDate = "今天";
                    result = compareDate + " " + date.substring(date.indexOf(" ") + 1, date.lastIndexOf(":"));
                } else if ((timer < 0) && (timer > -24 * 60 * 60 * 1000)) {
                    compareDate = "昨天";
                    result = compareDate + " " + date.substring(date.indexOf(" ") + 1, date.lastIndexOf(":"));
                } else {
                    // Takes the text from the month to the minutes, then drops a leading zero from
                    // the month and from the day: "03-05 08:00" becomes "3-05 08:00", then "3-5
                    // 08:00".
                    result = date.substring(date.indexOf("-") + 1, date.lastIndexOf(":"));

                    if ("0".equals(result.substring(0, 1))) {
                        result = result.substring(1, result.length());
                    }
                    if ("0".equals(result.substring(result.indexOf("-") + 1, result.indexOf("-") + 2))) {
                        result = result.substring(0, result.indexOf("-") + 1)
                                + result.substring(result.indexOf("-") + 2, result.length());
                    }
                }
            } else {
                result = date.substring(0, date.lastIndexOf(":"));
            }

        } catch (Exception ex) {
            // Inputs without ':', including date-only strings, fail in substring and end here with
            // result still "".
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Device id from TelephonyManager; the call needs the READ_PHONE_STATE permission.
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) LorveNixApplication.getApplictionContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Subscriber id from the SIM, under the same READ_PHONE_STATE permission as getIMEI.
     */
    public static String getIMSI() {
        TelephonyManager tm = (TelephonyManager) LorveNixApplication.getApplictionContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * 距离支付剩余时间
     *
     * @param endTime
     * @return
     */
    public static int getLeftDay(String endTime) {
        // Days counted as now minus endTime through formatLeftDay1 (whole days plus one). An end
        // 12 hours ahead gives 1, one 48 hours ahead gives -1, and one 36 hours past gives 2. An
        // unparseable endTime counts from the epoch.
        long endData = convert2long(endTime);

        return formatLeftDay1(System.currentTimeMillis() - endData);
    }

    /**
     * 距离支付剩余时间
     *
     * @param endTime
     * @param currentime
     * @return
     */
    public static long getLeftTime(long currentime, String endTime) {
        // A currentime of 0 means now. Returns endTime minus currentime in milliseconds, negative
        // once the end has passed. A parse failure returns 0, the same value as a deadline reached
        // exactly.
        if (currentime == 0) {
            currentime = (new Date().getTime());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long leftTime = 0;
        try {
            leftTime = sdf.parse(endTime).getTime() - currentime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return leftTime;
    }

    /**
     * 影院详情界面点击最低价区分类型
     *
     * @param list
     * @param price
     * @return
     */

    public static ArrayList<FilmInfo.MPlayInfo> getMPlayInfoByPrice(ArrayList<FilmInfo.MPlayInfo> list, String price) {

        // Collects, in list order, the items whose price string equals price exactly, so "35" does
        // not match "35.0". Every item's price must be non-null. The input list is not modified.
        ArrayList<FilmInfo.MPlayInfo> playInfo = new ArrayList<FilmInfo.MPlayInfo>();

        for (int j = 0; j < list.size(); j++) {

            if (list.get(j).price.equals(price)) {
                playInfo.add(list.get(j));
            }

        }

        return playInfo;
    }

    /**
     * 影院详情界面点击最低价区分类型 PlayInfo是 cinemaInfo类块
     *
     * @param list
     * @param price
     * @return
     */

    public static ArrayList<CinemaInfo.PlayInfo> getMPlayInfoByPricePlayInfo(
            ArrayList<CinemaInfo.PlayInfo> list, String price) {

        // Same exact-match filter, applied to cinema play entries.
        ArrayList<CinemaInfo.PlayInfo> playInfo = new ArrayList<CinemaInfo.PlayInfo>();
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).price.equals(price)) {
                playInfo.add(list.get(j));
            }
        }

        return playInfo;
    }

    /**
     * Returns "" when there is no Wi-Fi connection info or no MAC address; reading it needs
     * ACCESS_WIFI_STATE.
     */
    public static String getMacAddresss(Context context) {
        String macSrc = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            macSrc = wifiInfo.getMacAddress();
            if (macSrc == null) {
                return "";
            } else {
                return macSrc;
            }
        }
    }

    /**
     * 订单列表，项目评论界面日期格式转换 2013-06-17 10:15:18 ==> 06月17日 10:15
     *
     * @param str 2013-06-17 10:15:18
     * @return String
     */
    public static String getMonthAndDay(String str) {
        // Drops the year and the seconds, then turns the date dash into "月" and the space into "日
        // ", giving "MM月dd日 HH:mm". Failures return "".
        String result = "";
        try {
            String d = str.substring(5);
            d = d.substring(0, d.length() - 3);
            d = d.replace("-", "月");
            result = d.replace(" ", "日 ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 好友动态时间
     *
     * @param str
     * @return
     */
    public static String getMonthAndDayForFriend(String str) {
        // Keeps the date before the first space, drops the year and marks month and day as
        // "MM月dd日". result starts as the input, so a failure returns whichever step was last
        // reached.
        String result = str;
        try {
            result = str.split(" ")[0];
            result = result.substring(5);
            result = result.replace("-", "月");
            result += "日";

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 分享时间 2013-06-17 ==> 06月17日
     *
     * @param str 2013-06-17
     * @return String
     */
    public static String getMonthAndDayForShare(String str) {
        // Only the year is cut, so a time part after the day is kept in the output.
        String result = "";
        try {
            result = str.substring(5, str.length());
            result = result.replace("-", "月") + "日";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getOemTag() {
        return getContext().getString(R.string.oem);
    }

    /**
     * 返回手机号码
     */
    public static String getPhoneNum(Context ctx) {
        // Reads the SIM's line-1 number, maps null to "" and removes every "+86".
        String phoneNum = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNum = AndroidUtil.null2empty(tm.getLine1Number());
        return phoneNum.replace("+86", "");
    }

    // //////////////////////影院播放次数格式化，逗号/////////////////////////////////
    public static String getPlayTimes(String num) {
        // Inserts only one comma, before the last three characters, so "1234567" gives "1234,567",
        // where divisionComma gives "1,234,567". Strings of three or fewer characters, and null,
        // are returned as given.
        String times = "";
        try {
            if (num != null && num.length() > 3) {
                times = num.substring(0, num.length() - 3);
                times += ",";
                times += num.substring(num.length() - 3, num.length());
            } else {
                times = num;
            }
        } catch (Exception e) {
        }
        return times;
    }

    /**
     * URL-decodes the text, splits it on '|' and returns the third field: "a|123|movie.rmvb|"
     * gives "movie.rmvb". Fewer than three fields, or any exception, gives "".
     */
    public static String getQvodName(String source) {
        String name = "";

        try {
            source = Uri.decode(source);
            String parts[] = source.split("\\|");
            if (parts.length > 2)
                name = parts[2];
        } catch (Exception ex) {
        }

        return name;
    }

    /**
     * Filled from the application resources on first use by getScreenSize or initScreenSize; both
     * return this same object afterwards.
     */
    private static DisplayMetrics screenMetrics;

    public static DisplayMetrics getScreenSize() {
        if (screenMetrics == null) {
            screenMetrics = getContext().getResources().getDisplayMetrics();
        }
        return screenMetrics;
    }

    /**
     * LocalConfig maps url to a cached image path whose file name holds two epoch-second bounds
     * joined by '-', as in "S-E.jpg". The bitmap is read only when isShow finds the current time
     * inside that window; it comes from the temp directory's image folder under the md5(byte[])
     * hex of the path plus ".jpg". No cache entry, or a time outside the window, returns null. The
     * name must contain '-', or the array indexing throws to the caller.
     */
    public static Bitmap getStartImage(String url) {
        String cachePic = LocalConfig.getString(url, "");
        Bitmap bitmap;
        if (cachePic.equals("")) {
            return null;
        }
        String arrTime[] = cachePic.substring(cachePic.lastIndexOf("/") + 1, cachePic.lastIndexOf(".")).split("-");
        boolean success = AndroidUtil.isShow(arrTime[0], arrTime[1]);
        if (success) {
            String s = cachePic;
            String str = AndroidFileUtils.getTempFilePath() + "/image/" + md5(s.getBytes());
            bitmap = AndroidFileUtils.readBitmapFromFile(str + ".jpg");
        } else {

            return null;
        }
        return bitmap;
    }

    /**
     * 根据字串名取得资源引用
     *
     * @param name
     * @return
     */
    public static int getString(String name) {
        // Looks up a string id by resource name; 0 when no string has that name.
        Context ctx = getContext();
        int id = ctx.getResources().getIdentifier(name, R.string.class.getSimpleName(),
                R.class.getPackage().getName());
        return id;
    }

    /**
     * 观影快报的时间截取
     */
    public static String getTimeForLorveNixBulletin(String time) {
        // Returns the text between the first '-' and the last ':', so "yyyy-MM-dd HH:mm:ss" input
        // gives "MM-dd HH:mm". Without both characters the result is "".
        String returnStr = "";
        if (time != null) {
            if (time.contains("-") && time.contains(":")) {
                returnStr = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
            }
        }
        return returnStr;
    }

    /**
     * 足迹格式化时间
     *
     * @param date
     */
    public static String getTrackDate(String date) {
        // Relative time for footprints, checked in order. 1 to 24 elapsed hours gives "N小时前", 1 to
        // 60 minutes gives "N分钟前", zero or negative minutes gives "刚刚", and anything else gives
        // "MM月dd日 HH:mm". Hours are checked first and more than 24 hours means more than 60
        // minutes, so the minute branch only ever shows 1 to 59. An unparseable date converts to 0
        // and reaches the last branch, where it is cut as text.
        String result = "";
        try {
            long commentData = convert2long(date);
            long stamp = (System.currentTimeMillis() - commentData);
            long days = stamp / (1000 * 60 * 60 * 24);
            long h = stamp / (1000 * 60 * 60);
            long minute = stamp / (1000 * 60);
            if (h <= 24 && h > 0) {
                result = (int) h + "小时前";
            } else if (minute <= 60 && minute > 0) {
                result = (int) minute + "分钟前";
            } else if (minute <= 0) {
                result = "刚刚";
            } else {
                date = date.substring(5);
                date = date.substring(0, date.length() - 3);
                date = date.replace("-", "月");
                result = date.replace(" ", "日 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVersion() {
        return getContext().getString(R.string.version);
    }

    /**
     * Version code read from a string resource. Non-numeric text gives 0, in which case needUpdate
     * treats any positive server code as newer.
     */
    public static int getVersionCode() {
        return parseInt(getContext().getString(R.string.versioncode));
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK is 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first array; the
        // guard keeps the index from going below 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    /**
     * 影片详情显示年份
     *
     * @param year
     * @return
     */
    public static String getYear(String year) {
        // "年份：" plus the first four characters; shorter input, or null, gives "".
        String yearForMovie = "";
        try {
            yearForMovie = "年份：" + year.substring(0, 4);

        } catch (Exception e) {

        }
        return yearForMovie;
    }

    /**
     * 观影快报的日期截取 1
     */
    //2015-09-29 09:23:36--->2015年09月29日
    public static String getYearMonthAndDay(String str) {
        // Replaces both dashes with "月", appends "日", then turns the first "月" into "年", so
        // "yyyy-MM-dd" becomes "yyyy月MM月dd", then "yyyy年MM月dd日".
        String result = str;
        try {
            result = str.split(" ")[0];
            result = result.replace("-", "月");
            result += "日";
            result = result.replaceFirst("月","年");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Gzip-compresses the string's bytes in the platform default charset and returns them. Before
     * returning, it decompresses the result with unzip and prints it to standard output.
     */
    public static byte[] gzip(String s) throws IOException {

        ByteArrayOutputStream byos = new ByteArrayOutputStream();

        GZIPOutputStream gout = new GZIPOutputStream(byos);

        gout.write(s.getBytes());
        gout.flush();
        gout.close();
        byte[] outdata = byos.toByteArray();
        byos.close();

        String rs = unzip(new ByteArrayInputStream(outdata));
        System.out.println(rs);
        return outdata;
    }

    /**
     * When the user is not logged in, this opens the login screen as a side effect and returns
     * false; callers should stop their action on false.
     */
    public static boolean hasLogin(Context ctx) {
        if (!LogicMgr.getLoginLogic().hasLogined()) {
            ctx.startActivity(new Intent(ctx, NewLoginActivity.class));
            return false;
        }

        return true;
    }

    /**
     * 手机mini加密
     *
     * @param telNumber
     * @return
     */
    public static String hiddenMiddleNum(String telNumber) {

        // Replaces the characters from index 4 up to length minus 4 with '*', so "12345678901"
        // gives "1234***8901". Null, and strings under nine characters, are returned unchanged.
        if (telNumber == null) {
            return telNumber;
        }
        if (telNumber.length() < 9) {
            return telNumber;
        }
        char[] number = telNumber.toCharArray();
        int count = number.length;

        for (int i = 4; i < count - 4; i++) {
            number[i] = '*';
        }

        return new String(number);
    }

    /**
     * view supplies the window token, so it must be attached to a window for the keyboard to be
     * hidden.
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shares the screenMetrics cache with getScreenSize, so the result comes from the application
     * resources and not from act.
     */
    public static DisplayMetrics initScreenSize(Activity act) {
        if (screenMetrics == null) {
            screenMetrics = getContext().getResources().getDisplayMetrics();
        }
        return screenMetrics;
    }

    /**
     * Subtracts key from the unsigned byte value modulo 256, the inverse of unzibtext. Data 0x05
     * with key 0x10 gives 0x05 + 0xF0 = 0xF5, and unzibtext(0xF5, 0x10) returns 0x05. key is
     * expected in 0 to 255.
     */
    public static byte inzibtext(byte adata, int key) {
        int data = adata & 0xFF;
        if (data < key) {
            data = data + (0x100 - key);
        } else {
            data = data - key;
        }
        return (byte) data;
    }

    /**
     * Parses both the current time and endTime as "HH:mm" on the same base day, so only the time
     * of day is compared. The result is true when endTime is at or before now; at 14:30, "14:30"
     * gives true. A parse failure returns false.
     */
    public static boolean isExpired(String endTime) {

        boolean success = false;

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        try {
            long newTime = formatter.parse(formatter.format(new Date(System.currentTimeMillis()))).getTime();
            long endData = formatter.parse(endTime).getTime();

            success = !(endData > newTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * True only for a string that is exactly one ASCII letter; "ab" gives false.
     */
    public static boolean isLetter(String str) {
        if (str.matches("[A-Za-z]")) {
            return true;
        }
        return false;
    }

    /**
     * Splits "HH:mm" and compares it with the current hour and minute. At 14:30, "14:29" gives
     * true, while "14:30" and "15:00" give false. Input without ':' throws and keeps the initial
     * true. parseInt maps non-numeric parts to 0, so they compare as hour or minute 0.
     */
    public static boolean isOverdue(String endTime) {
        boolean success = true;

        try {
            String times[] = endTime.split(":");

            int startHour = parseInt(times[0]);

            int startMinutes = parseInt(times[1]);

            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinutes = calendar.get(Calendar.MINUTE);

            if (startHour < currentHour) {
                success = true;
            } else if (startHour == currentHour) {
                success = startMinutes < currentMinutes;
            } else {
                success = false;
            }
        } catch (Exception e) {

        }

        return success;
    }

    /**
     * 判断float是小数
     *
     * @param num
     * @return
     */
    public static float isPointNum(float num) {
        // The expression reduces to the integer part: for 3.7, 3.7 - (3.7 - 3) gives about 3.0.
        float num2 = num;
        int intT = (int) num2;
        return num2 - (num
                - intT);

    }

    /**
     * True when the current epoch second lies between sTime and endTime, inclusive. Both bounds
     * are epoch seconds, not milliseconds, and unparseable bounds give false.
     */
    public static boolean isShow(String sTime, String endTime) {

        boolean success = false;

        try {
            long currentTime = System.currentTimeMillis() / 1000;

            long startTime = Long.parseLong(sTime);
            long finishTime = Long.parseLong(endTime);
            if (currentTime >= startTime && currentTime <= finishTime) {
                FLog.e("显示");
                success = true;
            } else {
                FLog.e("不显示");
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }

        return success;

    }

    /**
     * False only for the two listed OEM tags; every other tag returns true.
     */
    public static boolean isShowJingPin() {
        String oemTag = AndroidUtil.getOemTag();
        if (oemTag.equals("01.005.05") || oemTag.equals("01.049.49")) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否显示银联支付
     *
     * @return
     */
    public static boolean isShowULian() {
        return false;
    }

    /**
     * Returns true on every path; the service lookup does not affect the result.
     */
    public static boolean isSoftInputShow(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.
                INPUT_METHOD_SERVICE);
        if (imm != null) {
        }

        return true;
    }

    public static boolean isWeixinInstalled(IWXAPI api) {
        return api.isWXAppInstalled();
    }

    /**
     * Timeline sharing requires the installed app's supported API level to reach
     * TIMELINE_SUPPORTED_VERSION.
     */
    public static boolean isWeixinSupportedTimeline(IWXAPI api) {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Uppercase hex digits that appendHex indexes by nibble value.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * Lowercase MD5 hex of the string's default-charset bytes, built through BigInteger.
     * BigInteger drops leading zero digits and the loop pads only to an even length, so a digest
     * starting with a zero byte gives fewer than 32 characters. md5(byte[]) always gives 32
     * uppercase characters, so the two forms are not interchangeable. Null is returned as null.
     */
    public static String md5(String str) {
        byte[] digest = null;
        if (str != null) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            md.update(str.getBytes());
            digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);

            // 补0使长度为偶数
            while (hashtext.length() % 2 != 0) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        }
        return str;
    }

    /**
     * MD5 of the bytes as 32 uppercase hex characters through toHex; getStartImage uses this form
     * for cache file names. It returns "" only if the MD5 algorithm is unavailable.
     */
    public static String md5(byte[] str) {


        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(str);
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 影片详情显示避免出现 空格 斜杠
     *
     * @param arg
     * @return
     */
    public static String movieDetailsFormat(String arg) {
        // Replaces " /" with a space, then every remaining '/' with a space, so "A /B/C" gives "A
        // B C". Null or empty input returns "".
        if (arg == null || arg.equals("")) {
            return "";
        }
        arg = arg.replaceAll(" /", " ");
        arg = arg.replaceAll("/", " ");
        return arg;
    }

    /**
     * 乘法
     *
     * @param v1
     * @param v2
     */
    public static float mul(float v1, float v2) {
        // Multiplies the decimal string forms of the floats, such as "0.1" and "3.0", so the
        // product is exact in decimal before it is rounded back to a float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /**
     * Opens UpdateActivity and returns true when the server code is above the local one. The
     * exception is when that code equals the saved "version", "check_update" is set and
     * "updateornot" is not "1"; then, as when the server is not newer, it returns false. A
     * non-numeric server code parses to 0 and never triggers an update.
     */
    public static boolean needUpdate(String ServerVersionCode) {
        int serverVersionCodeInt = parseInt(ServerVersionCode);

        if (serverVersionCodeInt > getVersionCode()) {

            // 获取本地的版本信息
            int sValue = LocalConfig.getInt("version", 0);
            boolean checkUpdate = LocalConfig.getBool("check_update", false);

            String updateornot = LorveNixApplication.getApplictionContext().getValue("updateornot");

            if (serverVersionCodeInt == sValue && checkUpdate && !("1".equals(AndroidUtil.null2zero(updateornot).trim()))) {
            } else {
                Intent intent = new Intent(getContext(), UpdateActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("version", serverVersionCodeInt);
                getContext().startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Maps null and the literal texts "null" and "NULL" to ""; other casings such as "Null" pass
     * through unchanged.
     */
    public static String null2empty(String str) {
        return ((str != null && !str.equals("null") && !str.equals("NULL")) ? str : "");
    }

    /**
     * Maps null, "" and "null" in any casing to "0" so that parseInt and parseLong can parse the
     * result.
     */
    public static String null2zero(String str) {
        return ((str != null && !str.equals("") && !str.toLowerCase().equals("null")) ? str : "0");
    }

    public static void openMap(Context context, String lng, String lat) {

        AndroidUtil.openMapBak(context, lng, lat);
    }

    public static void openMapBak(Context context, String lng, String lat) {
        // Opens a maps web query with latitude before longitude. Any failure, such as no app to
        // handle the URI, is ignored.
        try {
            // http://ditu.google.cn/maps?hl=zh&mrt=loc&q=北纬,东经
            Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + lat + "," + lng);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {

        }
    }

    /**
     * Puts today's date in front of an "HH:mm" string and returns that moment in epoch
     * milliseconds. With the "yy" pattern, a year of more than two digits is read literally, so
     * the four-digit calendar year parses as given. A parse failure returns 0.
     */
    public static long parseDateHHmm(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        long time = 0;
        try {
            Calendar c = Calendar.getInstance();
            time = sdf.parse(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                    + c.get(Calendar.DATE) + " " + date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Any failure, including null, gives 0.
     */
    public static double parseDouble(String s) {
        double dval = 0;

        try {
            dval = Double.parseDouble(s);
        } catch (Exception ex) {
        }

        return dval;
    }

    /**
     * 将字符串转整数
     *
     * @param i
     * @return 整数，输入非法字符则为0
     */
    public static int parseInt(String i) {
        // Trims, then maps null-like text to "0" before parsing. A null argument throws inside the
        // try and also gives 0, and every failure is logged with the bad text.
        int ret = 0;
        try {
            ret = Integer.parseInt(null2zero(i.trim()));

        } catch (Exception e) {
            FLog.e(i + "不是数字");
        }
        return ret;
    }

    /**
     * parseInt never throws, so every element gets a value (0 for bad text); only a null array
     * returns null.
     */
    public static int[] parseIntArray(String[] str) {
        int[] ret = null;

        if (str != null) {
            ret = new int[str.length];
            try {
                for (int i = 0; i < str.length; i++) {
                    ret[i] = parseInt(str[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }

        return ret;
    }

    /**
     * 解析long类型数据
     *
     * @param l
     * @return 返回解析后的数据
     */
    public static long parseLong(String l) {
        // Same rules as parseInt for long values, including 0 for null or bad text.
        long ret = 0;
        try {
            ret = Long.parseLong(null2zero(l.trim()));
        } catch (Exception e) {
            FLog.e(l + "不是数字");
        }
        return ret;
    }

    /**
     * Scales degrees by one million and truncates toward zero, so "12.5" gives "12500000" and
     * unparseable input gives "0".
     */
    public static String parseMapPoint(String sPoint) {
        double point;
        point = parseDouble(sPoint);
        point *= 1000000;
        return Long.toString((long) point);
    }

    // 电影详情格式化影片时长
    public static String parseTime(String time) {
        // Turns "mm:ss" into minute and second text, dropping zero parts and one leading zero.
        // "05:30" gives "5分30秒", "00:45" gives "45秒" and "00:00" gives "". Anything that does not
        // split into exactly two parts returns "".
        if (TextUtils.isEmpty(time))
            return "";
        String times[] = time.split(":");
        if (times == null || times.length != 2)
            return "";
        StringBuilder sb = new StringBuilder();
        if (!"0".equals(times[0]) && !"00".equals(times[0])) {
            if (times[0].startsWith("0")) {
                sb.append(times[0].substring(1) + "分");
            } else {
                sb.append(times[0] + "分");
            }
        }
        if (!"0".equals(times[1]) && !"00".equals(times[1])) {
            if (times[1].startsWith("0")) {
                sb.append(times[1].substring(1) + "秒");
            } else {
                sb.append(times[1] + "秒");
            }
        }
        return sb.toString();
    }

    public static void player(String path) {
        // Hands the path to any app that can play "video/mp4"; NEW_TASK is required because the
        // start comes from the application context.
        Intent intent = new Intent();
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "video/mp4");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Inverse of dip2px with the same half-up rounding: 38 px at density 1.5 gives 25 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns no more bytes, closes the input, and
     * decodes with the platform default charset.
     */
    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count = 0;
        while ((count = in.read(buf)) > 0) {
            out.write(buf, 0, count);
        }
        in.close();
        out.close();

        return new String(out.toByteArray());
    }

    /**
     * 去掉手机号码第一个0
     *
     * @param str
     * @return
     */
    public static String removeFristZero(String str) {
        // Removes one leading '0', so "0123" gives "123". Other strings are returned unchanged,
        // and null or empty input gives "0".
        if (str != null && !str.equals("")) {
            int reFristNum = str.indexOf("0");
            if (reFristNum == 0) {
                str = str.substring(1, str.length());
            }
            return str;

        } else {
            str = "0";
        }
        return str;

    }

    /**
     * 旋转动画
     *
     * @param v
     */
    public static void rotateView(View v) {
        // Spins the view 360 degrees about its centre once per second, linearly and without end;
        // stopRotate ends it. Clearing first keeps repeated calls from stacking animations.
        if (v == null)
            return;

        v.clearAnimation();
        LinearInterpolator lin = new LinearInterpolator();
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(lin);
        v.startAnimation(animation);
    }

    /**
     * 存储银行卡
     *
     * @param cardNum
     */
    public static void saveCards(String cardNum) {
        // Prepends the new number to the ';'-separated list under "u_card_num", so the newest
        // comes first. A number saved twice is stored twice, and empty input is ignored.
        // spiltCards splits the list back apart.
        String oldCardNum = "";
        if (!TextUtils.isEmpty(cardNum)) {
            oldCardNum = LocalConfig.getString("u_card_num", "");
            if (!TextUtils.isEmpty(oldCardNum)) {
                LocalConfig.putString("u_card_num", cardNum + ";" + oldCardNum);
            } else {
                LocalConfig.putString("u_card_num", cardNum);
            }
        }
    }

    /**
     * Shares a webpage. An empty urlLink falls back to the app's "downloadAppUrl" value, and that
     * download URL is appended to the description in every case. scene true targets the timeline;
     * false targets a chat session.
     */
    public static void sendToWeixin(IWXAPI api, String title, String describe, String urlLink, String icon,
                                    boolean scene) {
        String url = "";
        if (TextUtils.isEmpty(urlLink)) {
            url = LorveNixApplication.getApplictionContext().getValue("downloadAppUrl");
        } else {
            url = urlLink;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        Bitmap thumb = null;
        if (!TextUtils.isEmpty(icon)) {
            thumb = BitmapFactory.decodeFile(icon);
        }

        // The thumbnail bitmap is recycled inside bmpToByteArray after compression. A missing or
        // undecodable icon leaves thumbData unset.
        if (thumb != null)
            msg.thumbData = bmpToByteArray(thumb, true);
        msg.title = title;
        msg.description = describe + LorveNixApplication.getApplictionContext().getValue("downloadAppUrl");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction tags the request with its type plus the current millis so the SDK
        // callback can be matched to this request.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void sendToWeixin(IWXAPI api, String describe, String icon, boolean scene) {

        // 初始化一个WXImageObject对象

        WXImageObject imgObj = new WXImageObject();
        // The same file path feeds both the image object and, once decoded, the thumbnail.
        imgObj.setImagePath(icon);

        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumb = BitmapFactory.decodeFile(icon);

        if (thumb != null)
            msg.thumbData = bmpToByteArray(thumb, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void sendToWeixin(IWXAPI api, String describe, boolean scene) {

        // 初始化一个WXTextObject对象

        WXTextObject textObj = new WXTextObject();
        // describe serves as both the shared text and the message description.
        textObj.text = describe;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        msg.description = describe;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void share(Activity act, String subject, String text) {

        if (subject == null) {
            subject = "分享";
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 利用Intent.createChooser(intent,发送图片)来实现图片(text)的分享操作
        act.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Shows a three-row dialog. The list order here fixes the positions SendDialogListOnItemClick
     * handles: 0 copy, 1 weibo, 2 SMS. The two must change together.
     */
    public static void showDialog(final Context context, final String mName, final String mUrl) {
        ArrayList<String> areaList = new ArrayList<String>();
        areaList.add("地址复制到手机");
        areaList.add("通过新浪微博");
        areaList.add("通过手机短信");
        View lay = AndroidUtil.getLayoutInflater().inflate(R.layout.widget_area_select, null, false);
        ListView listview = (ListView) lay.findViewById(R.id.area);
        TextListAdapter aAdapter = new TextListAdapter(context);
        aAdapter.setmTexts(areaList);
        listview.setAdapter(aAdapter);
        final LorvenixDialog dialog = new LorvenixDialog(context);
        listview.setOnItemClickListener(new SendDialogListOnItemClick(context, dialog, mName, mUrl));
        dialog.setButton1(R.string.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setInfo(lay);
        dialog.setTitle("收藏到电脑观看");
        dialog.show();
    }

    public static ShareListDialog showShareDialog(Context context, String title, String imageUrl, String movieId,
                                                  String content, ShareListDialog.OnShareToWeiXinListener listener,
                                                  boolean isLorvenixBulletin) {
        // The listener is set before init and show so it is in place once the dialog is visible;
        // the dialog is returned so the caller can dismiss it.
        ShareListDialog shareListDialog = new ShareListDialog(context, title, imageUrl, movieId, content, isLorvenixBulletin);
        shareListDialog.setOnShareToWeiXinListener(listener);
        shareListDialog.init();
        shareListDialog.show();
        return shareListDialog;
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden, but hides it if it is already shown.
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }
    }

    public static void showSoftInputReplayInfo(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

        }
    }

    public static String[] sortByPlayInfo(ArrayList<CinemaInfo.PlayInfo> list) {
        // Collects the distinct "price,type" pairs (both branches store the same key), then
        // bubble-sorts them in ascending order of the integer price before the comma. HashMap
        // order is unspecified, so pairs with equal prices come out in no fixed order. Empty or
        // non-numeric prices sort as 0.
        HashMap<String, String> map = new HashMap<String, String>();

        for (int j = 0; j < list.size(); j++) {
            CinemaInfo.PlayInfo mPlayInfo = list.get(j);
            if (j == 2) {
                map.put(mPlayInfo.price + "," + mPlayInfo.type, "");
            } else {
                map.put(mPlayInfo.price + "," + mPlayInfo.type, "");
            }

        }

        String[] prices = new String[map.keySet().size()];
        int i = 0;
        for (Object o : map.keySet()) {
            prices[i] = "" + o.toString();
            i++;
        }

        /**
         * 相邻元素两两对比
         */
        for (int j = prices.length - 1; j >= 1; j--) {
            for (int k = 0; k < j; k++) {
                String[] pricesInfo = prices[k].split(",");
                String[] pricesInfo1 = prices[k + 1].split(",");

                int priceL = 0;
                int priceR = 0;
                if (pricesInfo[0] != null && !"".equals(pricesInfo[0])) {
                    priceL = parseInt(pricesInfo[0]);
                }

                if (pricesInfo1[0] != null && !"".equals(pricesInfo1[0])) {
                    priceR = parseInt(pricesInfo1[0]);
                }

                if (priceL > priceR) {
                    String temp = prices[k];
                    prices[k] = prices[k + 1];
                    prices[k + 1] = temp;
                }
            }
        }

        return prices;

    }

    /**
     * Returns the distinct price strings, without "0", sorted in ascending integer order: prices
     * 35, 0, 28, 35 give ["28", "35"]. Prices that are not whole numbers parse as 0 and sort
     * first.
     */
    public static String[] sortPrices(ArrayList<FilmInfo.MPlayInfo> list) {
        HashMap<String, String> map = new HashMap<String, String>();

        for (int j = 0; j < list.size(); j++) {
            FilmInfo.MPlayInfo mPlayInfo = list.get(j);
            map.put(mPlayInfo.price, "");
        }
        map.remove("0");
        String[] prices = new String[map.keySet().size()];

        int i = 0;
        for (Object o : map.keySet()) {
            prices[i] = o.toString();
            i++;
        }

        for (int j = prices.length - 1; j >= 1; j--) {
            for (int k = 0; k < j; k++) {
                if (parseInt(prices[k]) > parseInt(prices[k + 1])) {
                    String temp = prices[k];
                    prices[k] = prices[k + 1];
                    prices[k + 1] = temp;
                }
            }
        }

        return prices;

    }

    /**
     * Same distinct, zero-free, ascending sort, applied to cinema play entries.
     */
    public static String[] sortPricesByPlayInfo(ArrayList<CinemaInfo.PlayInfo> playInfoList) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int j = 0; j < playInfoList.size(); j++) {
            CinemaInfo.PlayInfo plays = playInfoList.get(j);
            map.put(plays.price, "");

        }
        // 去掉0元
        map.remove("0");
        String[] prices = new String[map.keySet().size()];
        int i = 0;
        for (Object o : map.keySet()) {
            prices[i] = "" + o.toString();
            i++;
        }

        for (int j = prices.length - 1; j >= 1; j--) {
            for (int k = 0; k < j; k++) {
                if (parseInt(prices[k]) > parseInt(prices[k + 1])) {
                    String temp = prices[k];
                    prices[k] = prices[k + 1];
                    prices[k + 1] = temp;
                }
            }
        }

        return prices;

    }

    /**
     * Splits the list saveCards built; returns null for null or empty input.
     */
    public static String[] spiltCards(String cardNum) {
        if (TextUtils.isEmpty(cardNum))
            return null;
        return cardNum.split(";");
    }

    /**
     * Returns false unless a fixed player package has a launch intent. It sends a play action for
     * the decoded URL to the component at index j of the paired package and class lists. On any
     * exception it recurses with j + 1 and returns false once the class list is exhausted.
     */
    public static boolean startActivityKuaiBo(Context context, String jumpURL, ArrayList<String> arrPackageName,
                                              ArrayList<String> arrClassName, int j) {
        PackageManager packageManager = context.getPackageManager();

        try {

            if (packageManager.getLaunchIntentForPackage("com.qvod.player") != null) {
                Intent intent = new Intent("QvodPlayer.VIDEO_PLAY_ACTION");

                intent.setComponent(new ComponentName(arrPackageName.get(j), arrClassName.get(j)));
                FLog.e("startActivityKuaiBo");
                intent.setDataAndType(Uri.parse(Uri.decode(jumpURL)), "video/*");
                context.startActivity(intent);// 启动Activity
            } else {
                return false;
            }

        } catch (Exception ex) {
            FLog.e(ex.toString());
            if ((j + 1) > arrClassName.size() - 1) {
                return false;
            } else {
                return startActivityKuaiBo(context, jumpURL, arrPackageName, arrClassName, j + 1);
            }
        }
        return true;

    }

    // 调用系统短信发送短信
    public static void startSmsActivity(Context context, String body) {

        // Opens the system messaging screen with body prefilled; a failure to start it is logged
        // and ignored.
        Intent smsIntent;
        try {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", body);
            smsIntent.setType("vnd.android-dir/mms-sms");
            context.startActivity(smsIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 银联支付
     *
     * @param context
     */
    public static void start_upomp_pay(Activity context, String cmd) {
        // Passes the command's default-charset bytes under "xml", together with the
        // "cmd_pay_plugin" action, to the UnionPay plugin helper.
        Bundle bundle = new Bundle();
        byte xmlData[] = cmd.getBytes();
        bundle.putByteArray("xml", xmlData);
        bundle.putString("action_cmd", "cmd_pay_plugin");
        PluginHelper.LaunchPlugin(context, bundle);
    }

    public static void stopRotate(View v) {
        if (v == null)
            return;
        v.clearAnimation();
    }

    /**
     * InputStream 转string
     *
     * @param response
     */
    public static String streamToString(Response response) {
        // Returns "" when there is no stream and gunzips when the content type is "gzip" in any
        // casing. A non-empty body containing "\"return_code\":10000" touches the shared cache
        // only when request parameter 129 is set: true stores it, false only refreshes an existing
        // entry. On IOException the request listener gets a new Response with code -999, and null
        // is returned.
        InputStream inputStream = response.getmInputStream();
        if (inputStream == null) {
            return "";
        }
        String ret = null;

        BufferedInputStream in = new BufferedInputStream(inputStream);
        try {
            String contentType = AndroidUtil.null2empty(response.getmContentType());
            if ("gzip".toLowerCase().equals(contentType.toLowerCase())) {
                ret = unzip(in);
            } else {
                ret = readToString(in);
            }
            if (ret != null && !ret.equals("")) {
                Object cache = response.getmRequest().getParameter(129);
                if (cache != null) {

                    if (ret.indexOf("\"return_code\":10000") != -1) {

                        if ((Boolean) cache) {
                            // Once the cache holds more than 200 bodies it is cleared completely
                            // rather than losing single entries.
                            if (LorveNixApplication.getApplictionContext().mCache.size() > 200) {
                                LorveNixApplication.getApplictionContext().mCache.clear();
                            }
                            LorveNixApplication.getApplictionContext().mCache
                                    .put(response.getmRequest().getBody() + response.getmRequest().getType(), ret);

                        } else {
                            if (LorveNixApplication.getApplictionContext().mCache.get(response.getmRequest().getBody()
                                    + response.getmRequest().getType()) != null) {

                                LorveNixApplication.getApplictionContext().mCache
                                        .put(response.getmRequest().getBody() + response.getmRequest().getType(), ret);
                            }
                        }
                    }

                }

            }

            FLog.i("[BODY]:" + ret);
            // \032 is the octal escape for the SUB control character; each one becomes "->".
            ret = ret.trim().replace("\032", "->"); // 去掉无效的字符串
        } catch (IOException e) {
            RequestListener listener = response.getmRequest().getmReqeustListener();
            if (listener != null) {
                Response RESPONSE = new Response();
                RESPONSE.setmRequest(response.getmRequest());
                RESPONSE.setmResponseCode(-999);
                listener.onRequestFinshed(RESPONSE);
            }

            e.printStackTrace();
            ret = null;
        } finally {
            try {
                // The buffered stream is closed on every outcome, which also closes the response
                // stream beneath it.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Joins the lines with their line breaks removed, trims, and replaces SUB characters with
     * "->". A read error returns null, and the reader is closed in every case.
     */
    public static String streamToString(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            FLog.i("[BODY]:" + builder.toString());

            return builder.toString().trim().replace("\032", "->"); // 去掉无效的字符串

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the raw body and, when it has at least 15 bytes, runs inzibtext over the bytes from
     * offset 10 on, pairing each with the matching Rsa entry. It then zlib-inflates the bytes,
     * joins the lines, trims them and replaces SUB characters. The result goes into the shared
     * cache when parameter 129 is true, and null is returned when there is no stream.
     */
    public static String streamToString333(Response response) {

        InputStream inputStream = response.getmInputStream();
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        try {
            while (true) {
                int bit = inputStream.read();
                if (bit == -1) {
                    break;
                }
                outs.write(bit); // 将字节写入到第一个输出流
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] bytes = outs.toByteArray();

        // The 15-byte minimum covers offset 10 plus one byte for each of the five Rsa entries; a
        // longer Rsa array would need a larger minimum.
        if (bytes.length >= 15) {
            for (int i = 0; i < Rsa.length; i++) {
                int key = Rsa[i];
                bytes[i + 10] = inzibtext(bytes[i + 10], key);
            }
        }
        InputStream localInputStream = new ByteArrayInputStream(bytes);
        // InflaterInputStream expects zlib-wrapped deflate data, unlike the gzip path in
        // streamToString(Response).
        InflaterInputStream inflaterInputStream = new InflaterInputStream(localInputStream);
        outs = new ByteArrayOutputStream();

        try {
            while (true) {
                int bit = inflaterInputStream.read();
                if (bit == -1) {
                    break;
                }
                outs.write(bit);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        bytes = outs.toByteArray();

        localInputStream = new ByteArrayInputStream(bytes);

        BufferedReader reader = new BufferedReader(new InputStreamReader(localInputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        String ret;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            FLog.i("[BODY]:" + builder.toString());

            ret = builder.toString().trim().replace("\032", "->");
            if (ret != null && !ret.equals("")) {
                Object cache = response.getmRequest().getParameter(129);
                if (cache != null && (Boolean) cache) {
                    if (LorveNixApplication.getApplictionContext().mCache.size() > 200) {
                        LorveNixApplication.getApplictionContext().mCache.clear();
                    }
                    LorveNixApplication.getApplictionContext().mCache
                            .put(response.getmRequest().getBody() + response.getmRequest().getType(), ret);
                }
            }

            return ret;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The request must carry a Long "time" parameter. This finally block logs the
            // milliseconds elapsed since then and resets it to now, even after a return from the
            // try.
            long startTime = (Long) response.getmRequest().getParameter("time");
            FLog.e(response.getmRequest().getUrl() + " Time:" + (System.currentTimeMillis() - startTime) + "ms");
            response.getmRequest().addParameter("time", System.currentTimeMillis());
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @apiNote string转Float
     */
    public static float string2float(String str) {
        // Any failure, including null, gives 0.
        float ret = 0;

        try {
            ret = Float.parseFloat(str);
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * @apiNote string转Int
     */
    public static int stringInt(String str) {
        // Unlike parseInt there is no trimming or "null" mapping, so " 5" gives 0.
        int ret = 0;

        try {
            ret = Integer.parseInt(str);
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * 减法
     *
     * @param v1
     * @param v2
     */
    public static float subtract(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    /**
     * Two uppercase hex characters per byte, so n bytes give 2n characters; null gives "".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            appendHex(sb, bytes[i]);
        }

        return sb.toString();
    }

    /**
     * 登录
     *
     * @param activity
     */
    public static void toLoginPage(Activity activity) {
        Intent intent = new Intent();
        // hasFlag chooses the login screen; otherwise PrettyNumberActivity opens.
        if (LogicMgr.getLoginLogic().hasFlag()) {
            intent.setClass(activity, NewLoginActivity.class);
        } else {
            intent.setClass(activity, PrettyNumberActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * An ActivityNotFoundException from startActivity reaches the caller.
     */
    public static void toUrl(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves a "yyyy-MM-dd" date by num days of 24 hours each; null, empty or unparseable input
     * starts from now. The offset is computed as int milliseconds, so it is exact only while num
     * stays between -24 and 24; 25 days already exceed Integer.MAX_VALUE.
     */
    public static String todyAfter(String str, int num) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (str != null && !str.equals("")) {
            try {
                c.setTime(sdf.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        long time = c.getTimeInMillis() + num * 24 * 60 * 60 * 1000;// 得到指定日期之后num天的日期
        Date d = new Date(time);

        str = sdf.format(d);
        return str;

    }

    /**
     * Same as todyAfter, for dates written as "yyyy年MM月dd日".
     */
    public static String todyAfter1(String str, int num) {
        Calendar c = Calendar.getInstance();// 获得当前日期

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        if (str != null && !str.equals("")) {
            try {
                c.setTime(sdf.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        long time = c.getTimeInMillis() + num * 24 * 60 * 60 * 1000; // 得到指定日期之后num天的日期
        Date d = new Date(time);

        str = sdf.format(d);
        return str;

    }

    /**
     * Adds key to the unsigned byte value modulo 256: 0xF5 plus 0x10 is 261, which wraps to 5.
     */
    public static byte unzibtext(byte data, int key) {
        int data2 = data & 0xFF;
        data2 = data2 + key;
        if (data2 > 0xff) {
            data2 = data2 % 256;
            data = (byte) data2;
        } else {
            data = (byte) data2;
        }
        return data;
    }

    /**
     * Reads the gzip stream fully in 1 KB chunks, closes it, and decodes with the platform default
     * charset.
     */
    public static String unzip(InputStream in) throws IOException {
        GZIPInputStream gin = new GZIPInputStream(in);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int count = 0;
        while ((count = gin.read(buf)) > 0) {
            out.write(buf, 0, count);
        }
        gin.close();
        out.close();

        String ret = new String(out.toByteArray());
        return ret;
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low one. Masking with 0x0f undoes sign extension, so
        // byte -1 gives "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static String buildTransaction(final String type) {
        // Yields the type followed by the current millis; two calls in the same millisecond get
        // the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static final int THUMB_SIZE = 150;
    // 响应解扰密钥（占位）
    public static byte[] Rsa = new byte[]{0, 0, 0, 0, 0};
    /**
     * The minimum getWXAppSupportAPI value at which isWeixinSupportedTimeline reports timeline
     * support.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Handles the three rows of showDialog's list by position and dismisses the dialog first. Row
     * 0 copies a recommendation text with the name and URL. Row 1 opens the weibo compose screen
     * when the user reports isSina(), or else the authorization screen with request code 200. Row
     * 2 opens SMS. Row 2 and the unbound case of row 1 cast mContext to Activity, so the dialog
     * must come from an Activity.
     */
    static class SendDialogListOnItemClick implements AdapterView.OnItemClickListener {

        private Context mContext;
        private Dialog mDialog;
        private String mUrl;
        private String mName;

        public SendDialogListOnItemClick(Context context, Dialog d, String name, String url) {
            mContext = context;
            mDialog = d;
            mName = name;
            mUrl = url;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDialog.dismiss();
            if (position == 0) {
                ClipboardManager clip = (ClipboardManager) (mContext.getSystemService(Context.CLIPBOARD_SERVICE));
                clip.setText("推荐电影#" + mName + "#，在线观看地址：" + mUrl + "　来自 示例站点");
                Toast.makeText(mContext, "成功复制到手机", Toast.LENGTH_SHORT).show();

            } else if (position == 1) {
                if (LorveNixApplication.getApplictionContext().getUser_2().isSina()) {
                    Intent intent0 = new Intent(mContext, SendSinaWeiboActivity.class);
                    intent0.putExtra("body", "推荐电影#" + mName + "#，在线观看地址：" + mUrl + "　来自 示例站点");
                    intent0.putExtra("flag", "");
                    mContext.startActivity(intent0);
                } else {
                    Intent intent = new Intent(mContext, BlogAuthorityActivity.class);
                    intent.putExtra("weibotype", 1);
                    intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("weibobind"));
                    ((Activity) mContext).startActivityForResult(intent, 200);
                }

            } else if (position == 2) {
                startSmsActivity((Activity) mContext, "推荐电影#" + mName + "#，在线观看地址：" + mUrl + "　来自 示例站点");
            }
        }

    }

    /**
     * 表情网格的适配器
     */
    public static class GridSmiley implements ListAdapter {
        private TypedArray mTypedArray;
        private Context mContext;
        private String[] mCodes;

        public GridSmiley(Context context, TypedArray ta) {
            this.mTypedArray = ta;
            this.mContext = context;
            mCodes = context.getResources().getStringArray(R.array.smiley_code_array);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Observers are never stored, so the grid is never told about data changes.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return mCodes.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Creates a new 25 dp ImageView on every call without reusing convertView, and tags it
         * with the smiley code for click handling. A position with no resource returns null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView iv = new ImageView(mContext);
            int id = mTypedArray.getResourceId(position, 0);
            if (id != 0) {
                AbsListView.LayoutParams layou = new AbsListView.LayoutParams(dip2px(mContext, 25f),
                        dip2px(mContext, 25f));
                iv.setLayoutParams(layou);
                iv.setBackgroundResource(id);
                iv.setTag(mCodes[position]);
                return iv;
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Reports eight view types, while getItemViewType returns 0 for every position.
            return 8;
        }

        /**
         * Returns true regardless of getCount.
         */
        @Override
        public boolean isEmpty() {
            return true;
        }
    }
}
