/*
 * Runs an authorization flow in a WebView and reports the outcome through the activity result.
 * doInit reads the start URL, the flow type and a session value, clears cookies and cache, and
 * posts the first load. Every later navigation stays inside the WebView. At each page start,
 * interceptUrl inspects the text after the URL's last slash. On a failure or success marker it
 * sets the result and finishes. The back key and the title button finish with RESULTCODE_NORMAL
 * unless a success result was already set.
 */
package cn.com.lorvenix.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.ui.view.ProgressButton;
import cn.com.lorvenix.javacore.v11.common.FLog;

public class BlogAuthorityActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BlogAuthorityActivity";

	/**
	 * Both markers are searched with contains in the last path segment of each started URL, and in
	 * both modes the failure marker is checked first.
	 */
	private static final String URL_TAG_FAILED = "error";
	private static final String URL_TAG_SUCCEED = "bind_mobile_ok";

	private WebView mWebView;

	/**
	 * Set once a success result is recorded, so that leaving by back key or title button does not
	 * replace RESULTCODE_OK with RESULTCODE_NORMAL.
	 */
	private boolean succeed = false;

	public static final int LOGIN = 0;
	public static final int BIND = 1;

	/**
	 * Selects which URL markers interceptUrl accepts; doInit overwrites it from the intent and
	 * uses BIND when the extra is absent.
	 */
	public int mType = LOGIN;

	private String weibologin = "http://www.lorvenix.com/weibo/login_mobile";

	/**
	 * Counts consecutive load errors; onReceivedError keeps it at 0 or 1.
	 */
	private int error;

	public static final String INTENT_KEY_URL = "INTENT_KEY_URL";

	public static final String WEIBO_TYPE = "weibotype";

	public static final int RESULTCODE_OK = RESULT_OK;
	public static int RESULTCODE_ERR = 1;
	public static int RESULTCODE_NORMAL = 2;

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			view.requestFocus();
			progress.setProgress(newProgress);
		}
	};

	/**
	 * 用于加载网页的WebViewClient
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading - " + url);
			// Loading every URL here and returning true keeps each redirect of the flow in this
			// WebView, where onPageStarted sees it.
			view.loadUrl(url);
			return true;
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted - " + url);
			// Checked at page start, so the activity closes as soon as a marker URL begins
			// loading, before its content is shown.
			interceptUrl(url);

			progress.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			switchLayout(Layout.NORMAL);
			progress.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The first error reloads the failing URL and raises the counter to 1; the next error
			// only resets it to 0. Three errors in a row therefore give retry, no retry, retry.
			if (error < 1) {
				FLog.e(TAG + ":ErrorCode" + errorCode + ",ErrorDesc:" + description);
				view.loadUrl(failingUrl);
				error = error + 1;
			} else {
				error = 0;
			}
		}

	};

	/**
	 * 页面开始加载时，url如果带有失败或成功标识，设置结果并关闭页面
	 * 
	 * @param url
	 */
	private boolean interceptUrl(String url) {
		// In login mode a success segment is split on underscores: login_ok_42_pw gives userid 42
		// and password pw, login_ok_42_temp_x gives password temp_x, and login_ok_42 gives only
		// the userid. A five-part segment whose fourth part is not temp gives no password. A
		// segment too short for msg[1] throws, is caught, and nothing is intercepted.
		boolean isOverrideUrl = false;
		try {
			String blogUrl = url.substring(url.lastIndexOf("/") + 1);
			if (mType == BIND) {// 绑定相关的URL
				if (blogUrl.contains(URL_TAG_FAILED)) {// 判断URL是否带有失败标识
					setResult(RESULTCODE_ERR);
					finish();
					isOverrideUrl = true;
				} else if (blogUrl.contains(URL_TAG_SUCCEED)) {// 判断URL是否带有成功标识
					succeed = true;
					setResult(RESULTCODE_OK);
					finish();
					isOverrideUrl = true;
				}
			} else {// 登录相关的URL
				if (blogUrl.contains(URL_TAG_FAILED)) {// 判断URL是否带有失败标识
					setResult(RESULTCODE_ERR);
					finish();
					isOverrideUrl = true;
				} else {
					String[] msg = blogUrl.split("_");
					if (msg != null && "login".equals(msg[0]) && "ok".equals(msg[1])) {// 判断URL是否带有成功标识
						Intent data = new Intent();
						data.putExtra("userid", msg[2]);
						if (msg.length == 5) {// 临时密码判断
							if (msg[3].equals("temp")) {
								String msgRegister = msg[3] + "_" + msg[4];
								data.putExtra("password", msgRegister);
							}
						} else if (msg.length > 3) {// 0 login,1
													// ok,2uid,3pwd
							data.putExtra("password", msg[3]);
						}
						succeed = true;
						setResult(RESULTCODE_OK, data);
						finish();
						isOverrideUrl = true;
					}

				}
			}
		} catch (Exception e) {
			// 无法解析的url不拦截
		}
		return isOverrideUrl;
	}

	protected int getContentView() {
		return R.layout.activity_web_view;

	}

	private ProgressButton progress;

	public void doFindView() {
		mWebView = (WebView) findViewById(R.id.webview);
	}

	public void onClick(View view) {
		if (view.equals(mTitleLeftButton)) {
			if (!succeed) {
				this.setResult(RESULTCODE_NORMAL);
			}
			this.finish();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	public void doInit() {
		final Intent intent = getIntent();
		// Clearing the cache and all cookies before the first load means the pages start without
		// any earlier session.
		mWebView.clearCache(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
															// controler
		mWebView.getSettings().setSupportZoom(true);// 可以缩放
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();

		mWebView.setInitialScale(100);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		final String url = intent.getStringExtra(INTENT_KEY_URL);
		// The value stored under ssic is appended as the sid query parameter along with the type,
		// e.g. url?sid=abc&type=login.
		final String ssid = ((LorveNixApplication) getApplication()).getValue("ssic");

		mType = intent.getIntExtra(WEIBO_TYPE, BIND);
		if (mType == BIND) {
			if (url != null) {
				// Posting queues the load instead of running it here, so it starts after doInit
				// returns, when progress (assigned further down) is already set for the client
				// callbacks.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(url + "?sid=" + ssid + "&type=bind");
					}
				});
			}
		} else {
			if (url != null) {
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(url + "?sid=" + ssid + "&type=login");
					}
				});
			}
		}

		String title = getIntent().getStringExtra("title");
		if (title == null) {
			mTitleContent.setText("微博授权");
		} else {
			mTitleContent.setText(title);
		}
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);

		progress = (ProgressButton) findViewById(R.id.progress);
		findViewById(R.id.panel).setVisibility(View.GONE);

		progress.setMaxPregress(100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through WebView history and only leaves the activity when none is
			// left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if (!succeed) {
					this.setResult(RESULTCODE_NORMAL);
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onLogicEventUI(Object sender, int what, Object[] params) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so that WebView platform notifications stop while this activity is
		// paused.
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
}
