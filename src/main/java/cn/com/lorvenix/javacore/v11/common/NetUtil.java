/*
 * Reads the active network from the system ConnectivityManager, through the application context,
 * on every call, and nothing is cached. The result is turned into a connected flag, a short APN
 * code, or the platform's default proxy for mobile data. apnName is shared, so each caller sees
 * the same lowercased name.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import cn.com.lorvenix.android.LorveNixApplication;

/**
 * 网络状态工具：是否联网、当前接入点名称以及移动网络下的代理。
 */
public class NetUtil {

	/**
	 * 接入点代理信息。proxy 为空串表示不走代理。
	 */
	public static class APNWrapper {
		public String proxy = "";
		public int port = 80;
		public String name = "";
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) LorveNixApplication
				.getApplictionContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	private static String apnName(NetworkInfo info) {
		// Prefers the extra info, which on mobile carries the APN, and falls back to the type
		// name. The result is lowercased so a comparison such as the cmwap check matches whatever
		// case the system reports.
		String name = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
		return name == null ? "" : name.toLowerCase();
	}

	public static boolean isConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * @return "0" 无网络，"1" wifi，否则为移动网络的接入点名称（小写，如 cmwap、cmnet）
	 */
	public static String getCurrentApnName() {
		NetworkInfo info = getActiveNetwork();
		// A network that exists but is not connected counts as no network, which is the "0" case.
		if (info == null || !info.isConnected()) {
			return "0";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "1";
		}
		return apnName(info);
	}

	/**
	 * 移动网络下返回系统为当前接入点配置的代理；wifi 或无网络时不带代理。从不返回 null。
	 */
	public static APNWrapper getApnProxy() {
		APNWrapper wrapper = new APNWrapper();
		NetworkInfo info = getActiveNetwork();
		// Unlike getCurrentApnName, this skips the isConnected check, so a disconnected mobile
		// network still gets its name and proxy filled in.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return wrapper;
		}
		wrapper.name = apnName(info);
		String host = Proxy.getDefaultHost();
		// With no system proxy the wrapper keeps an empty proxy and port 80 while still carrying
		// the APN name.
		if (host != null) {
			wrapper.proxy = host;
			wrapper.port = Proxy.getDefaultPort();
		}
		return wrapper;
	}

	/**
	 * 当前是否为中国移动 cmwap 接入点（需走 10.0.0.172:80 代理）。
	 */
	public static boolean canUseCmwap() {
		NetworkInfo info = getActiveNetwork();
		// All three conditions must hold: connected, mobile type, and the lowercased APN equal to
		// cmwap.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equals(apnName(info));
	}
}
