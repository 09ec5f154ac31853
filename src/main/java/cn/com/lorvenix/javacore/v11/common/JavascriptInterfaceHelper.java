/*
 * Builds objects that a WebView page can call from JavaScript, chosen by a string key: "soft"
 * checks and launches installed apps, and "y1y" is a shake handler that passes the signed-in
 * user's details to the page. Unknown keys return null. The "y1y" object is also a
 * ShackUtils.OnShackListener, so shake events reach onShack while the page switches them on or off
 * through setShackEnable.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public class JavascriptInterfaceHelper {

	public static Object getJSInterface(String key, Context context , Object... obj) {
		if ("soft".equals(key)) {
			return getSoftObj(context);
		}

		if ("y1y".equals(key)) {
			return getY1yObj(context, obj);
		}

		return null;
	}

	private static Object getSoftObj(final Context context) {
		return new Object() {
			@JavascriptInterface
			public boolean isInstall(String packageName) {
				if (TextUtils.isEmpty(packageName)) {
					return false;
				}

				return AndroidUtil.checkApkExist(context, packageName);
			}

			@JavascriptInterface
			public void openOrDownload(String packageName, String url) {
				PackageManager packageManager = context.getPackageManager();
				Intent intent = null;
				if (!TextUtils.isEmpty(packageName)) {
					try {
						intent = packageManager
								.getLaunchIntentForPackage(packageName);
					} catch (Exception e) {
					}
				}
				if (intent == null) {
					intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
				}
				context.startActivity(intent);
			}
		};
	}

	private static Object getY1yObj(final Context context, Object[] obj) {
		// obj[0] is cast to View and obj[1] to WebView; a shorter array or other types throw.
		final View progress = (View) obj[0];
		final WebView webView = (WebView) obj[1];

		return new ShackUtils.OnShackListener() {
			// Starts false, so shakes are ignored until the page calls setShackEnable.
			private boolean mShakeEnable = false;

			// Returns false while shaking is off or the progress view is still shown; returns true
			// once it has either called the page or opened the login screen.
			public boolean onShack() {
				if (!mShakeEnable) {
					return false;
				}

				if (progress.getVisibility() != View.GONE) {
					// 正在加载，不接受摇一摇事件
					return false;
				}

				if (LogicMgr.getLoginLogic().hasLogined()) {
					UserInfo user = LorveNixApplication.getApplictionContext().getUser_2();
					// A missing user is replaced by an empty UserInfo and stored back, so later
					// reads find one.
					if (user == null) {
						user = new UserInfo();
					}
					
					LorveNixApplication.getApplictionContext().setUser(user);
					
					String userid = user.getmId();
					String pwd = user.getmUserPass();
					String cuId = HomeActivity.getCurrentCity();
					String tag = AndroidUtil.getOemTag();
					String imei = AndroidUtil.getIMEI();
					// Null device ids become empty strings before they go into the script.
					imei = (imei == null) ? "" : imei;
					String sim = AndroidUtil.getIMSI();
					sim = ((sim == null) ? "" : sim);
					// 已登录，将用户登录信息传给页面
					webView.loadUrl("javascript:play(\"" + userid + "\" , \""
							+ AndroidUtil.md5(pwd) + "\" , \"" + cuId
							+ "\" , \"" + tag + "\" , \"" + imei + "\" , \" "
							+ sim + "\")");
				} else {
					// 未登录，跳转到登录页面
					Intent intent = new Intent(context, NewLoginActivity.class);
					context.startActivity(intent);
				}

				return true;
			}

			@JavascriptInterface
			public void setShackEnable(String enable) {
				// A null or empty value and "true" both turn shaking on; any other text turns it
				// off.
				if (TextUtils.isEmpty(enable)) {
					mShakeEnable = true;
				} else if ("true".equals(enable)) {
					mShakeEnable = true;
				} else {
					mShakeEnable = false;
				}
			}
		};
	}
}
