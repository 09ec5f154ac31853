/*
 * Routes log messages at Android priorities to logcat and to a per-run text file on external
 * storage, each output gated by its own minimum priority. Every public level method ends up in
 * println_native, which tests each output separately. File lines carry the date, the time to
 * milliseconds, the thread id and the numeric priority. They are appended to a shared StringBuffer
 * under its lock and handed to FileOperator.write. Two-argument String forms prefix the message
 * with the tag, but every call is logged under the constant TAG.
 */
package cn.com.lorvenix.javacore.v11.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class FLog {

	private static final String TAG = "LorveNix";
	
	/**
	 * 0 turns logcat output off; any other value is the lowest android.util.Log priority that
	 * still reaches logcat.
	 */
	private static int LOGCAT_PRIORITY = 0;
	/**
	 * Same rule as LOGCAT_PRIORITY, but for the log file.
	 */
	private static int LOGFILE_PRIORITY = 0;
	
	private static String logFileName = null;
	
	/**
	 * Holds formatted file lines until they are written, and is also the lock, so appends, writes
	 * and clearing from different threads don't interleave.
	 */
	private static StringBuffer cacheBuffer = new StringBuffer(9 * 1024);
	 

	public static void d(String msg) {
		println_native(android.util.Log.DEBUG, TAG, msg);
	}

	public static void d(String tag, String msg) {
		d(tag + ": " + msg);
	}

	public static void d(String tag, Throwable tr) {
		// The tag becomes the first line and the full stack trace follows; a null throwable leaves
		// only the tag and a newline.
		println_native(android.util.Log.DEBUG, TAG, tag + "\n"
				+ getStackTraceString(tr));
	}

	public static void e(String msg) {
		println_native(android.util.Log.ERROR, TAG, msg);
	}

	public static void e(String tag, String msg) {
		e(tag + ": " + msg);
	}

	public static void e(String tag, Throwable tr) {
		println_native(android.util.Log.ERROR, TAG, tag + "\n"
				+ getStackTraceString(tr));
	}

	public static void e(Throwable tr) {
		e(TAG, tr);
	}

	private static boolean enableLogcat(int priority){
		// With the limit at WARN (5), ERROR (6) passes and DEBUG (3) is dropped.
		return (LOGCAT_PRIORITY != 0 && priority >= LOGCAT_PRIORITY);
	}
	
	private static boolean enableLogfile(int priority){
		return (LOGFILE_PRIORITY != 0 && priority >= LOGFILE_PRIORITY);
	}
	
	public static void flush(){
		if( LOGFILE_PRIORITY == 0 ){
			return;
		}
		if( cacheBuffer.length() == 0 ){
			return;
		}
		// The quick exits above skip the lock; the write and the clear both happen under it, so no
		// line is written twice.
		synchronized(cacheBuffer){
			FileOperator.write(getLogFileName(), cacheBuffer.toString());
			cacheBuffer.setLength(0);
		}
	}

	public static String getLogFileName() {
		// The name is built once from the clock and cached, so later calls return the same file
		// even as time moves on.
		if( logFileName == null){
			Calendar calendar = Utility.getCurrentCalendar();
			logFileName = "lorvenix_" + Utility.getDate(calendar, "-") + "_" + Utility.getTime(calendar, "-") + ".log";
		}
		return logFileName;
	}

	private static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	public static void i(String msg) {
		println_native(android.util.Log.INFO, TAG, msg);
	}

	public static void i(String tag, String msg) {
		i(tag + ": " + msg);
	}

	public static void i(String tag, Throwable tr) {
		println_native(android.util.Log.INFO, TAG, tag + "\n"
				+ getStackTraceString(tr));
	}
	
	private static void println_file(int priority, String tag, String msg){
		long threadId = Thread.currentThread().getId();
		StringBuffer s = new StringBuffer(256);
		Calendar calendar = Utility.getCurrentCalendar();
		// Layout: date, time with milliseconds, then thread id, priority and tag each in brackets,
		// then the message and a newline.
		s.append(Utility.getDate(calendar, "-")).append(" ").append(Utility.getTimeWithMillSec(calendar, ":")).append(" [").append(threadId).append("] [").append(priority).append("] ").append("[").append(tag).append("]  ").append(msg).append("\n");
		putCache(s.toString());
	}
	
	private static void println_native(int priority, String tag, String msg) {
		// Both outputs are checked on their own, so a message can reach logcat, the file, both or
		// neither.
		if( enableLogcat(priority) ){
			android.util.Log.println(priority, tag, msg);
		}
		if( enableLogfile(priority) ){
			println_file(priority, tag, msg);
		}

	}

	private static void putCache(String msg) {
		synchronized(cacheBuffer){
			cacheBuffer.append(msg);
			// Any content longer than one character is written at once, so each line normally
			// reaches the file as it is logged.
			if( cacheBuffer.length() > 1 ){
				FileOperator.write(getLogFileName(), cacheBuffer.toString());
				cacheBuffer.setLength(0);
			}
		}
	}

	public static void v(String msg) {
		println_native(android.util.Log.VERBOSE, TAG, msg);
	}

	public static void v(String tag, String msg) {
		v(tag + ": " + msg);
	}

	public static void v(String tag, Throwable tr) {
		println_native(android.util.Log.VERBOSE, TAG, tag + "\n"
				+ getStackTraceString(tr));
	}

	public static void w(String msg) {
		println_native(android.util.Log.WARN, TAG, msg);
	}

	public static void w(String tag, String msg) {
		w(tag + ": " + msg);
	}

	public static void w(String tag, Throwable tr) {
		println_native(android.util.Log.WARN, TAG, tag + "\n"
				+ getStackTraceString(tr));
	}

	public static void w(Throwable tr) {
		// Unlike the other throwable forms, no tag line comes before the trace.
		println_native(android.util.Log.WARN, TAG, getStackTraceString(tr));
	}

}
