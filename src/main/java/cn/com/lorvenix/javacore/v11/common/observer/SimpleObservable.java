/*
 * Keeps, for each event type, a list of Observers without duplicates, guarded by a lock on the map
 * itself. Notification takes a snapshot under the lock and calls observers outside it, so a
 * callback may add or remove listeners without deadlock or ConcurrentModificationException.
 */
package cn.com.lorvenix.javacore.v11.common.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 简单的事件源：监听者只会收到自己注册过的事件类型。
 * 通知可能来自工作线程，监听表的读写都加锁，通知时遍历的是副本。
 */
public class SimpleObservable {

	private final HashMap<Integer, ArrayList<Observer>> mListeners = new HashMap<Integer, ArrayList<Observer>>();

	public void addListener(Observer ob, int... types) {
		synchronized (mListeners) {
			for (int type : types) {
				ArrayList<Observer> list = mListeners.get(type);
				if (list == null) {
					list = new ArrayList<Observer>();
					mListeners.put(type, list);
				}
				// Registering the same observer twice for a type has no effect, so it is called
				// once per event.
				if (!list.contains(ob)) {
					list.add(ob);
				}
			}
		}
	}

	public void removeListener(Observer ob) {
		synchronized (mListeners) {
			Iterator<ArrayList<Observer>> it = mListeners.values().iterator();
			while (it.hasNext()) {
				ArrayList<Observer> list = it.next();
				list.remove(ob);
				// Drops lists left empty, so a type with no observers goes back to the early
				// return in notify.
				if (list.isEmpty()) {
					it.remove();
				}
			}
		}
	}

	/**
	 * 以自身为 sender 通知注册了 type 的监听者。
	 */
	public void notify(int type, Object... args) {
		// Passing this as a SimpleObservable picks the protected overload, not a recursive call.
		notify(this, type, args);
	}

	/**
	 * sender 限定为事件源，避免 notify(type, int 参数) 与本方法产生重载歧义。
	 */
	protected void notify(SimpleObservable sender, int type, Object... args) {
		Observer[] copy;
		synchronized (mListeners) {
			ArrayList<Observer> list = mListeners.get(type);
			if (list == null) {
				return;
			}
			// The copy is taken inside the lock, but onNotify runs after the lock is released.
			copy = list.toArray(new Observer[list.size()]);
		}
		for (Observer ob : copy) {
			ob.onNotify(sender, type, args);
		}
	}
}
