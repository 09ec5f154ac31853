/*
 * Tracks open activities through weak references, so tracking never keeps an activity alive. The
 * list keeps them in the order they were added, and the finish methods walk it. The map is keyed
 * by getKey and shows whether an activity was seen before. addActivity also records the newest
 * activity as current, which is where dialogs get their host.
 */
package cn.com.lorvenix.android;

import android.app.Activity;

import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.CardOrderListActivity;
import cn.com.lorvenix.android.ui.CinemaTabActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MainGroupActivity;
import cn.com.lorvenix.android.ui.NewUserActivity;
import cn.com.lorvenix.android.ui.StartActivity;
import cn.com.lorvenix.android.ui.TrendsTabActivity1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorveNixActivityManager {

	private static LorveNixActivityManager fetionActMag = new LorveNixActivityManager();

	private final Map<String, WeakReference<Activity>> activitiesMap;
	private final List<WeakReference<Activity>> activities;

	private WeakReference<Activity> currentActivity;

	private LorveNixActivityManager() {
		activitiesMap = new HashMap<String, WeakReference<Activity>>();
		activities = new CopyOnWriteArrayList<WeakReference<Activity>>();
	}

	public static LorveNixActivityManager getInstance() {
		return fetionActMag;
	}

	private String getKey(Activity activity) {
		String key = null;
		if (activity instanceof BaseActivity) {
			key = ((BaseActivity) activity).getIdentifier();
		}
		if (key == null) {
			// With no identifier, the key is the simple class name plus hashCode: an activity of
			// class HomeActivity with hash 12345 gets "HomeActivity12345".
			key = activity.getClass().getSimpleName() + activity.hashCode();
		}
		return key;
	}

	private void removeFromList(Activity activity, List<WeakReference<Activity>> list) {
		int i = 0;
		List<Integer> needRemoveList = new ArrayList<Integer>();
		// Records indexes of cleared references and of the first entry holding this activity.
		// Cleared entries after that match stay. Example: [cleared, A, B] with A gives [0, 1], and
		// removal leaves [B].
		for (WeakReference<Activity> wr : list) {
			if (wr.get() != null && wr.get() == activity) {
				needRemoveList.add(i);
				break;
			} else if (wr.get() == null) {
				needRemoveList.add(i);
			}
			i++;
		}
		// 从后往前删除，避免下标偏移
		for (int j = needRemoveList.size() - 1; j >= 0; j--) {
			// The int cast selects List.remove(int index) rather than remove(Object), which would
			// look for an Integer element.
			list.remove((int) needRemoveList.get(j));
		}
	}

	public void addActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
		String key = getKey(activity);
		if (activitiesMap.containsKey(key)) {
			// A known key moves the activity to the end unless the newest entry already holds it:
			// re-adding A to [A, B] gives [B, A].
			WeakReference<Activity> wr = activities.get(activities.size() - 1);
			if (wr.get() == null || wr.get() != activity) {
				removeFromList(activity, activities);
				activities.add(new WeakReference<Activity>(activity));
			}
		} else {
			WeakReference<Activity> wr = new WeakReference<Activity>(activity);
			activities.add(wr);
			activitiesMap.put(key, wr);
		}
	}
	
	public void finishActivatedActivity(){
		int i = 0;
		// A CopyOnWriteArrayList iterates over a snapshot, so the list can change during the loop
		// without ConcurrentModificationException.
		for (WeakReference<Activity> wr : activities) {
			Activity activity = wr.get();
			if (activity != null && !activity.isFinishing()) {
				// Same walk as finishAllButMainActivity, except that CardOrderListActivity is also
				// kept open here.
				if (!(activity instanceof MainGroupActivity)
						&& !(activity instanceof HomeActivity)
						&& !(activity instanceof NewUserActivity)
						&& !(activity instanceof CinemaTabActivity)
						&& !(activity instanceof TrendsTabActivity1)
						&& !(activity instanceof CardOrderListActivity)) {
					activity.finish();
				}
			}
			i++;
		}
	}

	public void finishAll() {
		for (WeakReference<Activity> wr : activities) {
			if (wr.get() != null && !wr.get().isFinishing()) {
				wr.get().finish();
			}
		}
	}

	public void finishAllButMainActivity() {
		int i = 0;
		for (WeakReference<Activity> wr : activities) {
			Activity activity = wr.get();
			if (activity != null && !activity.isFinishing()) {
				if (!(activity instanceof MainGroupActivity)
						&& !(activity instanceof HomeActivity)
						&& !(activity instanceof NewUserActivity)
						&& !(activity instanceof CinemaTabActivity)
						&& !(activity instanceof TrendsTabActivity1)) {
					activity.finish();
				}
			}
			i++;
		}
	}

	public void finishAllButStartActivity() {
		for (WeakReference<Activity> wr : activities) {
			Activity activity = wr.get();
			if (activity != null && !activity.isFinishing()) {
				if (!(activity instanceof StartActivity)) {
					activity.finish();
				}
			}
		}
	}

	public Activity getCurrentActivity() {
		if (currentActivity == null) {
			return null;
		}
		return currentActivity.get();
	}

	public Activity getCurrentActivityToShowDialog() {
		Activity activity = getCurrentActivity();
		if (activity == null) {
			return null;
		}
		// An embedded child activity is replaced by its outermost parent, which is the one handed
		// to LorvenixDialog.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	public void removeActivity(Activity activity) {
		removeFromList(activity, activities);
		// The key is worked out again, so it must match the one used in addActivity.
		activitiesMap.remove(getKey(activity));
	}

}
