/*
 * Catches uncaught exceptions for the whole process. init keeps the old default handler and
 * installs this one. Each non-null throwable is printed and written with its cause chain to a .log
 * file in a crash folder under the temp path. The user is then told by a dialog or Toast, and the
 * process ends through AndroidUtil.exits(). The crashing thread sleeps three seconds so the notice
 * can be seen before exit.
 */
package cn.com.lorvenix.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DateUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序并退出
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE;
	// 程序的Context对象
	private Context mContext;

	private static final String CRASH_REPORTER_EXTENSION = ".log";

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// The old handler is kept so work can be handed back to it. When
		// LorveNixApplication.onCreate calls this, that old handler is the application itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			AndroidUtil.exits();
		}
	}

	/**
	 * 自定义错误处理,打印异常信息.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			// A null throwable counts as handled, so uncaughtException goes straight to exit and
			// nothing is logged or shown.
			return true;
		}
		ex.printStackTrace();
		saveCrashInfoToFile(ex);
		showCrashTip();
		return true;
	}

	/**
	 * 提示用户崩溃了，将要退出
	 */
	public void showCrashTip() {
		// 工作线程没有Looper：提示交给主线程显示，等3秒让用户看到后再退出
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showCrashTipNow();
				}
			});
		} else {
			// 主线程的Looper已因崩溃停止：在新线程的Looper上显示提示，等3秒后再退出
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					showCrashTipNow();
					// loop() blocks this helper thread from here on, so the notice posted to its
					// Looper can still be processed.
					Looper.loop();
				}
			}).start();
		}
		try {
			// Both branches only schedule the notice. This 3000 ms sleep on the crashing thread is
			// what holds back the exit in uncaughtException. An interrupt just cuts the wait
			// short.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	private void showCrashTipNow() {
		// This is null when no activity was recorded or it has been collected. The Toast then uses
		// the application context.
		final Activity activity = LorveNixActivityManager.getInstance().getCurrentActivityToShowDialog();
		String text = "程序因未知的原因发生崩溃了，3秒后即将退出";
		if (activity == null) {
			Toast.makeText(AndroidUtil.getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			try {
				final LorvenixDialog d = new LorvenixDialog(activity);
				d.setInfo(text);
				d.setButton1("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.setCancelable(false);
				d.show();
			} catch (Exception ex) {
				Toast.makeText(AndroidUtil.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void collectCrashDeviceInfo(Context ctx) {
	}

	/**
	 * 将异常堆栈保存到日志文件
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		try {
			String crashDir = AndroidFileUtils.getTempFilePath();
			crashDir = crashDir + "/" + "crash";
			File reportDir = new File(crashDir);
			if (!reportDir.exists()) {
				// If the folder cannot be made, the PrintWriter below throws
				// FileNotFoundException, which the final catch only logs.
				reportDir.mkdirs();
			}
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			// The path is <temp path>/crash/crash-<date>-<time>.log, built from DateUtil strings
			// for the current moment.
			String fileName = crashDir + "/" + "crash" + "-" + DateUtil.getDate(now, "") + "-"
					+ DateUtil.getTimeWithMillSec(now, "_") + CRASH_REPORTER_EXTENSION;

			PrintWriter printWriter = new PrintWriter(fileName);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			// Each nested cause is also written as its own full trace, following getCause() until
			// it returns null.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			printWriter.flush();
			printWriter.close();
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing report file...", e);
		}
	}
}
