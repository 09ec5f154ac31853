/*
 * Activity that displays a URL taken from intent extras in a WebView and watches for the end of a
 * payment. A page whose title is "payok" ends the activity with result 200; the right title
 * button, shown only after a page finishes loading, asks the order logic for the order named by
 * the "orderId" extra. Order events 26 and 27 come back through onLogicEventUI: a non-pending
 * order also finishes with 200, a pending one shows a tip dialog. The back key walks web history
 * before finishing with result 0, and a panel offers forward, back and reload.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.ProgressButton;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

public class WebViewActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;
    private ProgressButton progress;
    /**
     * Counts consecutive load errors so onReceivedError retries a failing URL only once.
     */
    private int error;
    private boolean canBack = true;
    /**
     * Order id from the intent, sent to getOrderInfo when the right button is pressed.
     */
    private String orderId;


    private void hiddenRightButton() {
        mTitleRightButton.setVisibility(View.INVISIBLE);
    }

    private void showRigthButton() {
        mTitleRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addInterestedThing() {
        // Only ids 26 and 27, the two cases onLogicEventUI distinguishes.
        LogicMgr.getOrderLogic().addListener(this, 26,
                27);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getOrderLogic().removeListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void doFindView() {
        mWebView = (WebView) findViewById(R.id.webview);

        mTitleRightButton.setText("支付完成");
        mTitleRightButton.setBackgroundResource(R.drawable.btn_save);
        mTitleRightButton.setOnClickListener(this);
    }

    @Override
    public void doInit() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // cache close
        mWebView.clearCache(true);

        // Clearing the cache and LOAD_NO_CACHE make each load go to the network rather than a
        // stored copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持js
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 放大缩小
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 放大缩小
        mWebView.getSettings().setSupportZoom(true);
        // 初始100%
        mWebView.setInitialScale(100);
        // 监听web打开事件
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        String title = getIntent().getStringExtra("title");
        canBack = getIntent().getBooleanExtra("canBack", true);
        orderId =  getIntent().getStringExtra("orderId");
        final String url = getIntent().getStringExtra("url");

        if (title == null) {
            mTitleContent.setText("页面浏览");
        } else {
            mTitleContent.setText(title);
        }
        // Loading is posted to the view's message queue, so it runs after doInit has finished
        // setting up the title, progress button and panel.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });

        mTitleContent.setVisibility(View.VISIBLE);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);

        progress = (ProgressButton) findViewById(R.id.progress);
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
        progress.setMaxPregress(100);

        initPanel();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forward and back act only when the WebView's history allows; refresh reloads the
            // current page.
            switch (v.getId()) {
                case R.id.front:
                    if (mWebView.canGoForward()) {
                        mWebView.goForward();
                    }
                    break;
                case R.id.back:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    break;
                case R.id.icon_refresh:
                    mWebView.reload();
                    break;
            }
        }
    };

    /**
     * 监听网页相应事件
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            view.requestFocus();
            progress.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Treated as payment success, with the same result as a non-pending order in
            // onLogicEventUI.
            if ("payok".equals(title)) {
                setResult(200);
                finish();
            }

        }
    };

    /**
     * 监听网页状态
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {

            // The right button is hidden while a page loads and shown when it finishes, so payment
            // can only be confirmed on a loaded page.
            showRigthButton();
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted - " + url);
            hiddenRightButton();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // First error: log and reload failingUrl, counter to 1. If that reload also fails the
            // counter resets to 0 without reloading, so a third error would retry again.
            if (error < 1) {
                FLog.e(TAG + ":" + "ErrorCode" + errorCode + ","
                        + "ErrorDesc:" + description);
                view.loadUrl(failingUrl);
                error++;
            } else {
                error = 0;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading keeps every link inside this WebView instead of handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }
    };

    public void initPanel() {
        findViewById(R.id.front).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.icon_refresh).setOnClickListener(clickListener);
    }

    /**
     * 监听web页面,也可监听button等 如果是点击操作，在此编写逻辑
     * 如果是数据操作，请根据具体设计写在onLogicEventUI()中
     */
    @Override
    public void onClick(View view) {
        if (view.equals(mTitleLeftButton)) {
            hideInputMode(mLoadMsg);
            finish();
        } else if (view.equals(mTitleRightButton)) {
            // The dialog stays until onLogicEventUI closes it on either event.
            showProgressDialog("正在同步支付信息，请稍后...");
            LogicMgr.getOrderLogic().getOrderInfo(orderId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        // Back always consumes the key: it goes back in web history, and only with no history left
        // sets result 0 and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                setResult(0);
                finish();
            }
            isFinish = true;

        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }

        return isFinish;
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
        // The dialog is closed for both ids. Event 26 carries the order in args[0]: "pending"
        // means unpaid and keeps the activity open with a tip, and any other state counts as paid.
        // Any other id (27) toasts.
        closeProgressDialog();
        if (eventId == 26) {
            TicketInfo info = (TicketInfo) args[0];
            if (info != null) {
                if("pending".equals(info.getOrderState())){
                    //待支付
                    //弹出提示点给用户
                    showTipDialog();
                }else{
                    setResult(200);
                    finish();
                }
            } else {
                toast("订单不存在");
            }
        } else {
            toast("无法获取该订单的详细信息，请联系客服。");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");

        if (title == null) {
            mTitleContent.setText("页面浏览");
        } else {
            mTitleContent.setText(title);
        }
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enablePlatformNotifications in onResume, so these notifications are on only
        // while the activity is in the foreground.
        WebView.disablePlatformNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView.enablePlatformNotifications();
    }
    public void showTipDialog(){
        // One-button dialog that only dismisses itself, leaving the user on the page to try again.
        final LorvenixDialog gyDlg = new LorvenixDialog(this);
        gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gyDlg.dismiss();
            }
        });
        gyDlg.setInfo("您还没有完成支付或支付宝没有及时更新支付状态，请稍候再试");
        gyDlg.show();
    }
}
