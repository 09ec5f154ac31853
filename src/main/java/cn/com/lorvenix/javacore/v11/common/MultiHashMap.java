package cn.com.lorvenix.javacore.v11.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个 key 对应多个 value 的 HashMap：put 把 value 追加到 key 的列表末尾，
 * get 返回该列表本身（没有时为 null）。各方法加锁，可在多个线程中使用。
 */
public class MultiHashMap<K, V> {
	private final HashMap<K, List<V>> mMap = new HashMap<K, List<V>>();

	public synchronized void put(K key, V value) {
		List<V> list = mMap.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			mMap.put(key, list);
		}
		list.add(value);
	}

	public synchronized List<V> get(K key) {
		return mMap.get(key);
	}

	public synchronized List<V> remove(K key) {
		return mMap.remove(key);
	}
}
