package cn.com.lorvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the stand-in server, builds the launcher activity from the
 * manifest with the real Application, and moves on to each activity the app's own code starts, while
 * the main looper idles and the app's worker threads talk to the stand-in.
 */
public class AppHost {
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	public Activity current;

	public AppHost() {
		StubServer.start();
		// the device is on Wi-Fi (Robolectric's default active network has no type name, which the
		// action log writes after each entry)
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// an SD card is in: the app's own files (downloads, crash reports) go to Robolectric's temporary
		// folders, not to /data on this machine
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Builds the MAIN/LAUNCHER activity of this package, as a launcher would. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app(), found.get(0).activityInfo.name);
		return open(main);
	}

	/**
	 * Starts the app and lets it move on to its main screen: a first-run guide is paged to its last
	 * page and left by the button there, as a person would.
	 */
	public Activity start() throws Exception {
		launch();
		settle(5000);
		if (current instanceof cn.com.lorvenix.android.ui.NewHandLeadActivity) {
			android.support.v4.view.ViewPager pager = current.findViewById(R.id.new_hand_view);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			settle(500);
			current.findViewById(R.id.new_hand_update_info).performClick();
		}
		settle(3000);
		return current;
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		return current;
	}

	/**
	 * Lets the app run for about the given time: the main looper's clock moves on, worker threads answer,
	 * and an activity the current one starts is shown. Returns the activity in front.
	 */
	public Activity settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(40);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next == null && current != null) {
				next = shadowOf(current).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				open(next);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return current;
	}

	/**
	 * The activity in front has finished: it is destroyed, its result goes to the one below (when
	 * that one started it for a result), and the one below is shown again. Returns it.
	 */
	public Activity back() throws Exception {
		ActivityController<? extends Activity> done = controllers.remove(controllers.size() - 1);
		Activity below = controllers.get(controllers.size() - 1).get();
		try {
			shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started with startActivity: no result to hand back
		}
		done.pause().stop().destroy();
		current = below;
		return settle(300);
	}

	/** The activity whose views are shown: the embedded one for an ActivityGroup. */
	public Activity shown() {
		Activity a = current;
		if (a instanceof ActivityGroup) {
			Activity inner = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			if (inner != null) {
				return inner;
			}
		}
		return a;
	}

	/** The user drags the list down, step by step, until past its top and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1000; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** The visible texts of the screen in front, one a line. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Saves a picture of the activity's window (needs @GraphicsMode(NATIVE)). */
	public static void png(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
