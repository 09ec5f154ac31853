/*
 * A screen that shows a web page in a WebView and decides, through the WebViewClient, whether a
 * tapped link is loaded in the page, opened in the player, or turned into a native screen.
 * doFindView must run before doInit, because doInit configures mWebView and progress. doInit reads
 * the intent extras, exposes a JavaScript object to the page and loads the URL, then wires the
 * forward, back and refresh buttons. The title buttons, the Back key and the WeChat callbacks read
 * the same intent extras and the url field afterwards.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.android.ui.view.ProgressButton;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.JavascriptInterfaceHelper;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
		ShareListDialog.OnShareToWeiXinListener {
	/**
	 * These URL-segment keys are matched against the fifth piece of a link in startpage; ISNEWS,
	 * ISBULLETIN, OFF_LINE and ISSYSPUSH are boolean intent extras read in doInit.
	 */
	public static final String KEY_USER = "user";
	public static final String KEY_CINEMA_TAB = "cinemas";
	public static final String KEY_MOVIE = "movie";
	public static final String KEY_CINEMA = "cinema";
	public static final String ISNEWS = "nes";
	public static final String ISBULLETIN = "bulletin";
	public static final String OFF_LINE = "off-line";
	public static final String ISSYSPUSH = "isSysPush";
	private static final String TAG = "BlogAuthorityActivity";
	/**
	 * Set as the activity result when the title's left button closes the screen while succeed is
	 * false.
	 */
	public static int RESULTCODE_OK = 0;
	public static int RESULTCODE_ERR = 1;
	
	public static final String KEY_FAST_BUY_TICKET = "quickbuy";
	private WebView mWebView;
	private ProgressButton progress;
	private boolean succeed = false;
	private ImageView front, back;

	private View close;
	private TextView notifyText;
	private View poplayout;
	/**
	 * Exposed to page scripts under the name activity; in the y1y branch it is also cast and
	 * registered as the shake listener, so that object must implement ShackUtils.OnShackListener.
	 */
	private Object jsObject;
	private boolean isNews, isBulletin, isoffline, isSysPush;
	private ShackUtils shackUtils;
	String url;
	public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
	public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE";
	
	/**
	 * WebView progress runs 0 to 100, matching the maximum set on the progress button in doInit.
	 */
	private WebChromeClient mWebChromeClient=new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			view.requestFocus();
			progress.setProgress(newProgress);
		}
	};
	
	private WebViewClient mWebViewClient=new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every finished load, including history moves, so the forward and back
			// icons track the new history state.
			switchLayout(Layout.NORMAL);
			progress.setVisibility(View.GONE);
			Log.d(TAG,"should override - onPageFinished - " + url);
			changeButtonState();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(View.VISIBLE);

		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			Log.d(TAG,"should override - onTooManyRedirects");

		}

		// Returning true stops the WebView from loading the link because this screen has handled
		// it; returning false lets the page navigate normally.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				final String url) {
			Log.d(TAG,"should override url loading...url=" + url);
			boolean result = false;
			try {
				// Any exception, such as a null url inside isPlayMp4, falls through to false, so
				// the WebView then loads the link itself.
				boolean isPlayMp4 = isPlayMp4(url);
				if(isPlayMp4){
					Intent intent = new Intent(GuideActivity.this, PlayerActivity.class);
					intent.putExtra("type", "mp4");
					intent.putExtra("url", url);
					startActivity(intent);
					result = true;
				}else{
					String[] parames = interceptUrl(url);
					result = startpage(parames);
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

	};
	
	/**
	 * Picks the icon pair from the WebView's history. It runs at the end of doInit and after every
	 * page finishes, and it needs initPanel to have set front and back.
	 */
	private void changeButtonState(){
		if (mWebView.canGoForward()) {
			front.setImageResource(R.drawable.icon_front);
		} else {
			front.setImageResource(R.drawable.icon_front_sel);
		}

		if (mWebView.canGoBack()) {
			back.setImageResource(R.drawable.icon_back);
		} else {
			back.setImageResource(R.drawable.icon_back_sel);
		}
	}

	
	private String[] interceptUrl(String url){
		if(url==null||"".equals(url)){
			return null;
		}
		
		return url.split("/");
	}

	
	/**
	 * 是否是播放MP4
	 * 
	 * @param url
	 * @return
	 */
	private boolean isPlayMp4(String url) {
		// Takes the text after the last dot, so a/b.mp4 gives mp4 and matches. b.mp4?x=1 gives
		// mp4?x=1 and .MP4 gives MP4, and neither matches. A URL with no dot is compared whole.
		String temp = url.substring(url.lastIndexOf(".") + 1);
		if (temp != null && temp.equals("mp4")) {
			return true;
		}
		return false;
	}

	
	/**
	 * 按URL的"/"分段打开对应界面：第4段为页面类型，第5段为对应的id
	 */
	private boolean startpage(String[] parames) {
		// Arrays of length 4 or less have no key segment and return false, so the WebView loads
		// the link. The id at index 5 is optional, and an unrecognised key also returns false.
		if (parames == null || parames.length <= 4) {
			return false;
		}

		if (KEY_MOVIE.equals(parames[4])) {// 电影
			Intent intent = new Intent(this, MovieDetailsActivity2.class);
			if (parames.length > 5) {
				intent.putExtra("movieId", parames[5]);
				
			}
			startActivity(intent);
			return true;
		} else if (KEY_USER.equals(parames[4])) {// 个人动态
			Intent intent = new Intent(this, UserTrendsActivity.class);
			if (parames.length > 5) {
				intent.putExtra("friendid", parames[5]);
			}
			startActivity(intent);
			return true;
		} else if (KEY_FAST_BUY_TICKET.equals(parames[4])) {// 快速购票
			Intent intent = new Intent(this, FastBuyTicketActivity.class);
			startActivity(intent);
			return true;
		} else if (KEY_CINEMA.equals(parames[4])) {// 影院
			Intent intent = new Intent(this, CinemaPlayDetailsActivity2.class);
			if (parames.length > 5) {
				intent.putExtra("cinemaId", parames[5]);
			}
			// The cinema screen always receives an empty movieId extra, whether or not an id
			// segment was present.
			intent.putExtra("movieId", "");
			startActivity(intent);
			return true;
		} else if (KEY_CINEMA_TAB.equals(parames[4])) {// 影院tab
			Intent intent = new Intent(this, MainGroupActivity.class);
			intent.putExtra("flag", "cinemas");
			startActivity(intent);
			return true;
		}

		return false;
	}

	@Override
	public void doFindView() {
		mWebView = (WebView) findViewById(R.id.webview);
		progress = (ProgressButton) findViewById(R.id.progress);

	}

	@Override
	public void doInit() {
		// Runs with mWebView and progress already looked up. Caching is turned off, so every load
		// goes to the network.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setBuiltInZoomControls(true); 
		mWebView.getSettings().setSupportZoom(true); 
        mWebView.setInitialScale(100);
       
		WebView.enablePlatformNotifications();

		Intent intent = getIntent();
		boolean confirm = intent.getBooleanExtra("confirm", false);
		url = intent.getStringExtra(INTENT_KEY_URL);
		if (url == null) {
			url = "";
		}


		// Only for the y1y type does the JS helper also get the progress button and WebView, and
		// only then does the shake detector start. When logged in, the user id and a hash of the
		// password are appended to the URL.
		if ("y1y".equals(getIntent().getStringExtra(INTENT_KEY_TYPE))) {
			jsObject=JavascriptInterfaceHelper.getJSInterface(getIntent().getStringExtra(INTENT_KEY_TYPE), GuideActivity.this,progress,mWebView);
			mWebView.addJavascriptInterface(jsObject, "activity");
			shackUtils = new ShackUtils(this);
			shackUtils.setListener((ShackUtils.OnShackListener) jsObject);
			shackUtils.start();
			if(LogicMgr.getLoginLogic().hasLogined()){
				// A ? found after position 0 means a query already exists, so & is used: h/p?a=1
				// becomes h/p?a=1&user_id=..., while h/p becomes h/p?user_id=....
				if (url.indexOf("?") > 0) {
					url += "&";
				} else {
					url += "?";
				}
				UserInfo user = LorveNixApplication.getApplictionContext().getUser_2();
				url += "user_id=" + user.getmId();
				url += "&scode=" + AndroidUtil.md5(user.getmUserPass());
			}
			
		} else {
			jsObject=JavascriptInterfaceHelper.getJSInterface(getIntent().getStringExtra(INTENT_KEY_TYPE), GuideActivity.this);
			mWebView.addJavascriptInterface(jsObject, "activity");
		}
		// The overlay is shown before loading starts. Its text repeats the title extra twice.
		if (confirm) {
			showConfirmDialog();
		}

		mWebView.loadUrl(url);
		// Download links are handed to an ACTION_VIEW intent, so another app handles the file
		// instead of the WebView.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		// The share button appears only when a share extra is present, and that text is prefixed
		// to the url in every share message.
		if (getIntent().getStringExtra("share")!=null) {
			mTitleRightButton.setVisibility(View.VISIBLE);
			mTitleRightButton.setOnClickListener(this);
			mTitleRightButton.setBackgroundResource(R.drawable.title_btn_share);
		}
		
		if (getIntent().getStringExtra("title")!=null) {
			mTitleContent.setText(getIntent().getStringExtra("title"));
		}else{
			mTitleContent.setText("观影快报");
		}
		mTitleContent.setVisibility(View.VISIBLE);

		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		// These flags are set after loading has started; they are read only by later clicks and
		// key presses.
		isoffline = intent.getBooleanExtra(OFF_LINE, false);
		isNews = intent.getBooleanExtra(ISNEWS, false);
		isBulletin = intent.getBooleanExtra(ISBULLETIN, false);

		isSysPush = intent.getBooleanExtra(ISSYSPUSH, false);
		// A system-push launch resets the offline counter through the new-number logic.
		if (isSysPush) {
			LogicMgr.getNewNumLogic().setNum(1, "offline", 0);
		}
		progress.setMaxPregress(100);
		// initPanel must run before changeButtonState, which uses front and back.
		initPanel();
		changeButtonState();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_web_view;
	}
	
	public void initPanel() {
		front = (ImageView) findViewById(R.id.front);
		front.setOnClickListener(clickListener);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		findViewById(R.id.icon_refresh).setOnClickListener(clickListener);
	}
	
	/**
	 * Handles the bottom bar: forward and back move through the WebView history only when
	 * possible, and refresh reloads the current page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.front) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}

			} else if (i == R.id.back) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}

			} else if (i == R.id.icon_refresh) {
				mWebView.reload();

			}
		}
	};

	@Override
	public void onClick(View v) {
		// From an offline launch the main screen is opened before this one finishes; otherwise the
		// result is set to RESULTCODE_ERR unless succeed is true.
		if (v.equals(mTitleLeftButton)) {

			if (isoffline) {
				startActivity(new Intent(this, MainGroupActivity.class));
				finish();
			} else {
				if (succeed) {
				} else {
					setResult(RESULTCODE_ERR);

				}
				finish();
			}
		} else if (v == mTitleRightButton) {
			// News shares log a trace entry. Bulletins also get a custom SMS text, with newtitle
			// inserted when that extra exists, and the link set on the dialog.
			if (isNews) {
				TraceLog.saveTraceLog("103,102004,活动详情分享");
				if (isBulletin) {
					String sharemsg = getIntent().getStringExtra("share") + " " + url;
					String smsmsg=getIntent().getStringExtra("newtitle");
					if (null!=smsmsg) {
						smsmsg="我在“淘影电影” 看了一份不错的观影快报："+smsmsg+"，分享给大家，一起去看看吧：";
					}else{
						smsmsg="我在“淘影电影”看了一份不错的观影快报，分享给大家，一起去看看吧：";
					}
					ShareListDialog dialog = AndroidUtil.showShareDialog(this, AndroidUtil.null2empty(mTitleContent.getText().toString()), "", "", sharemsg, this,true);
					dialog.setSmsMsg(smsmsg);
					dialog.setHttp(url);

					
				} else {
					AndroidUtil.showShareDialog(this, AndroidUtil.null2empty(mTitleContent.getText().toString()), "", "", getIntent().getStringExtra("share") + " " + url, this,false);

				}
			} else {
				// Non-news shares pass null rather than this as the listener, so the WeChat
				// callbacks below are not handed over.
				AndroidUtil.showShareDialog(this, AndroidUtil.null2empty(mTitleContent.getText().toString()), "", "", getIntent().getStringExtra("share") + " " + url , null, false);
			}
		} else if (v == close) {
			// The overlay is hidden first, then faded out with the alpha-out animation.
			poplayout.setVisibility(View.GONE);
			poplayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out));

		}
	}

	@Override
	protected void onDestroy() {
		// shackUtils exists only in the y1y branch, so it is released only then. jsObject is
		// cleared so the activity no longer holds it.
		if (shackUtils != null) {
			shackUtils.release();
		}
		jsObject = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：网页能后退则后退，否则关闭此界面
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first walks back through the web history and closes the screen only when there
			// is no earlier page, reopening the main screen first for offline launches.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if (isoffline) {
					startActivity(new Intent(this, MainGroupActivity.class));
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);// 继续处理事件
	}

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] args) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final String url = intent.getStringExtra(INTENT_KEY_URL);
		// Loads the URL from the new intent on the WebView's thread; the url field keeps its
		// earlier value.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});

	}

	@Override
	protected void onPause() {
		if (shackUtils != null) {
			shackUtils.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (shackUtils != null) {
			shackUtils.start();
		}
		super.onResume();
		
	
	}

	@Override
	public void onSendToWeiXin() {
		String title=getIntent().getStringExtra("title");
		String url=getIntent().getStringExtra("imgUrl");
		 if(!url.startsWith("http://")&&!url.startsWith("https://")){
			 url=getValue("img")+url;
		 }
		String imgurl= AndroidFileUtils.getTempFilePath() +"/"+ "image" + "/" + AndroidUtil.md5(getIntent().getStringExtra("imgUrl")) + ".jpg";
		// Sends the title and share extras with the url field. It differs from
		// onSendToWeiXinTimeLine only in its last argument, false here and true there.
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), title,  getIntent().getStringExtra("share"), this.url, "", false);
	}
	
	@Override
	public void onSendToWeiXinTimeLine() {
		String title=getIntent().getStringExtra("title");
		String url=getIntent().getStringExtra("imgUrl");
		 if(!url.startsWith("http://")&&!url.startsWith("https://")){
			 url=getValue("img")+url;
		 }
		AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), title,  getIntent().getStringExtra("share"), this.url, "", true);
        
	}
	
	
	
	public void showConfirmDialog() {

		// The overlay views are looked up and the close listener attached once; later calls only
		// reset the text and replay the fade-in.
		if (poplayout == null) {
			poplayout = findViewById(R.id.notify_layout);
			close = findViewById(R.id.close);
			notifyText = (TextView) poplayout.findViewById(R.id.notify_text);
			close.setOnClickListener(this);
		}
		notifyText.setText(String.format(getString(R.string.notify_text), getIntent().getStringExtra("title"), getIntent().getStringExtra("title")));
		poplayout.setVisibility(View.VISIBLE);
		poplayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in));

	}
}
