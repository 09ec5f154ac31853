/*
 * Reads and writes values in one private SharedPreferences file, reached through the application
 * context. Each put method opens its own editor and commits synchronously, so each change is saved
 * before it returns. edit() hands out a raw editor for batching several changes, and the caller
 * must then commit or apply it. Getters return the given default when the key is absent.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.lorvenix.android.LorveNixApplication;

public class LocalConfig {
	private static final String SHARED_PREFERENCES_NAME = "lorvenix_data";
	
	public static final String KEY_OFFLINE = "offline";
	public static final String KEY_SHORTCUT = "Shortcut";
	public static final String KEY_IS_FIRST_LOGIN ="isFirstLoginVersion";
	
	public static SharedPreferences.Editor edit(){
		return getPreferences().edit();
	}
	
	public static boolean getBool(final String key,boolean defVal){
		return getPreferences().getBoolean(key, defVal);
	}
	
	private static Context getContext(){
		return LorveNixApplication.getApplictionContext();
	}
	public static int getInt(final String key, int defVal) {
		return getPreferences().getInt(key, defVal);
	}

	public static long getLong(final String key, long defVal) {
		return getPreferences().getLong(key, defVal);
	}

	public static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getString(final String key, String defVal) {
		return getPreferences().getString(key, defVal);
	}
	
	public static void putBool(final String key, boolean val){
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	public static void putInt(final String key, int val) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(key, val);
		editor.commit();
	}

	
	public static void putLong(final String key, long val) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public static void putString(final String key, String val) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, val);
		editor.commit();
	}
}
