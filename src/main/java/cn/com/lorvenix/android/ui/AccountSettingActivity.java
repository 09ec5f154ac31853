/*
 * This settings screen stores notification toggles in LocalConfig, shows and clears the image
 * cache size, and launches share, rating, feedback, update, about and dial actions. The cache size
 * is computed on worker threads and posted back to the main looper before any view is touched.
 * Listeners registered in addInterestedThing feed onLogicEventUI, which tells sources apart by
 * identity. The private loginLogic's events clear the stored user, LogicMgr's LoginLogic event 1
 * re-lays out the share rows, and NewNumLogic event 113 refreshes the cache text. Confirming the
 * exit-login dialog starts the logout through loginLogic.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.dialogs.ShareListDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public class AccountSettingActivity extends BaseActivity
        implements View.OnClickListener, LorveNixDialogInterface.WarningDialogListener,
        CompoundButton.OnCheckedChangeListener, ShareListDialog.OnShareToWeiXinListener {
    /**
     * These ids serve both as onCreateDialog keys and as the tag handed back to the warning-dialog
     * callbacks, so onWarningDialogOK can tell which dialog was confirmed.
     */
    private static final int DIALOG_NO_BINDING_RENREN = 5;
    private static final int DIALOG_CLEAR_CATCH = 1;
    private static final int DIALOG_EXIT_LOGIN = 9;
    private CheckBox slipWarn;
    private CheckBox slipVoice;
    private CheckBox msgVibrate;
    private TextView catchSize;
    private TextView mVertion;
    private View view;
    private View share;
    private View msgLayout;
    /**
     * This is a separate instance from LogicMgr.getLoginLogic(). Any event whose source is this
     * object therefore belongs to the logout flow started in onWarningDialogOK.
     */
    private LoginLogic loginLogic = new LoginLogic();
    /**
     * Share texts filled in doInit: title goes to the share dialog as its text, and msg becomes
     * the SMS body.
     */
    private String title;
    private String msg;
    private TextView msgLine;
    private TextView voiceLine;
    private TextView jpLine;

    /**
     * Shows or hides the voice and vibrate rows together with their divider lines; jpLine is left
     * as it is.
     */
    private void setOtherEnable(boolean enable) {
        findViewById(R.id.body_voice).setVisibility(enable ? View.VISIBLE : View.GONE);
        findViewById(R.id.body_vibrate).setVisibility(enable ? View.VISIBLE : View.GONE);
        msgLine.setVisibility(enable ? View.VISIBLE : View.GONE);
        voiceLine.setVisibility(enable ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds a confirm dialog. Cancel only dismisses it. OK shows a progress dialog and dismisses
     * the confirm dialog at once, without waiting for the work to finish.
     */
    private void showClearDialog() {
        final LorvenixDialog gyDlg = new LorvenixDialog(this);
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gyDlg.dismiss();

            }
        });
        gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgressDialog("正在清空缓存，请稍候...");

                // The delete and the size scan run off the main thread. The size is measured again
                // after deletion, so the label shows what remains rather than assuming zero.
                new Thread() {
                    @Override
                    public void run() {
                        LogicMgr.getMovieListLogic().delCache(getPath());
                        final String size = AndroidFileUtils.FormetFileSize(getPath());
                        // Views may only be changed on the main thread, so closing the progress
                        // dialog, the toast and the label update are posted to the main looper.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                toast("清除缓存成功");
                                catchSize.setText(size);
                            }
                        });

                    }
                }.start();
                gyDlg.dismiss();

            }
        });
        gyDlg.setInfo("您确定要清空缓存吗？");
        gyDlg.show();
    }

    @Override
    protected void addInterestedThing() {
        // The events registered here must match the removals in deleteInterestedThing. They are 17
        // and 18 from the private loginLogic, 1 from the shared login logic and 113 from
        // NewNumLogic.
        loginLogic.addListener(this, 17, 18);
        LogicMgr.getLoginLogic().addListener(AccountSettingActivity.this, 1);

        LogicMgr.getNewNumLogic().addListener(AccountSettingActivity.this, 113);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getNewNumLogic().removeListener(this);
        loginLogic.removeListener(this);
        LogicMgr.getLoginLogic().removeListener(this);

    }

    @Override
    public void doFindView() {
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        slipWarn = (CheckBox) findViewById(R.id.slip_warn);
        slipVoice = (CheckBox) findViewById(R.id.slip_voice);
        msgVibrate = (CheckBox) findViewById(R.id.slip_vibrate);

        share = findViewById(R.id.layout_share);
        share.setOnClickListener(this);

        view = findViewById(R.id.layout_jp);
        view.setOnClickListener(this);

        msgLine = (TextView) findViewById(R.id.msg_bottom_line);
        jpLine = (TextView) findViewById(R.id.jp_bottom_line);
        voiceLine = (TextView) findViewById(R.id.void_bottom_line);
        // A 45dp-high row with a 10dp top margin, applied to the share row only when the
        // recommendation row is hidden.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(AccountSettingActivity.this, 45));
        params.setMargins(0, AndroidUtil.dip2px(AccountSettingActivity.this, 10), 0, 0);
        // There are three outcomes. If the switch is on and softSuggestion is exactly "Y", the
        // recommendation row shows and share keeps its layout. In every other case, including a
        // null value, since "Y".equals handles null, the row hides and share gets the head
        // background plus these params.
        if (AndroidUtil.isShowJingPin()) {// 启动开关
            if ("Y".equals(LorveNixApplication.getApplictionContext().getValue("softSuggestion"))) {
                view.setVisibility(View.VISIBLE);
                jpLine.setVisibility(View.VISIBLE);
                share.setBackgroundResource(R.drawable.table_no_line);
                share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                        AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            } else {
                view.setVisibility(View.GONE);
                jpLine.setVisibility(View.GONE);
                share.setBackgroundResource(R.drawable.table_head_no_bottom_line);
                share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                        AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
                share.setLayoutParams(params);
            }
        } else {
            view.setVisibility(View.GONE);
            jpLine.setVisibility(View.GONE);
            share.setBackgroundResource(R.drawable.table_head_no_bottom_line);
            share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                    AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            share.setLayoutParams(params);
        }
        // The cache size is measured on a worker thread. catchSize is assigned further down in
        // this method, but the posted Runnable cannot run until the main thread finishes its
        // current work, so it sees the assigned field as long as doFindView runs on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                final String size = AndroidFileUtils.FormetFileSize(getPath());
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        catchSize.setText(size);
                    }
                });
            }
        }.start();
        findViewById(R.id.layout_df).setOnClickListener(this);
        findViewById(R.id.layout_fk).setOnClickListener(this);
        findViewById(R.id.layout_sz).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_kf).setOnClickListener(this);
        findViewById(R.id.layout_hc).setOnClickListener(this);
        catchSize = (TextView) findViewById(R.id.catch_size);
        msgLayout = findViewById(R.id.msg);

        mVertion = (TextView) findViewById(R.id.about_vertion);
        // Prefixes the version string resource with "V"; for example "3.2" becomes "V3.2".
        mVertion.setText("V" + getString(R.string.version));
    }

    @Override
    public void doInit() {
        mTitleContent.setText("设置");
        mTitleLeftButton.setOnClickListener(this);

        // The warn switch starts checked only when both the offline logic's bill flag and
        // msgNotify are true. msgNotify defaults to true when it has never been stored.
        if (LogicMgr.getOffLineLogic().getIsBill() && LocalConfig.getBool("msgNotify", true)) {
            slipWarn.setChecked(true);
        } else {
            slipWarn.setChecked(false);
        }
        // A missing key counts as enabled, so new installs start with sound and vibration on.
        if (LocalConfig.getBool("isVoice", true)) {
            slipVoice.setChecked(true);
        } else {
            slipVoice.setChecked(false);
        }
        if (LocalConfig.getBool("isVibrate", true)) {
            msgVibrate.setChecked(true);
        } else {
            msgVibrate.setChecked(false);
        }
        // The row layout is applied before the listeners are attached below. Because of that
        // order, the setChecked calls above do not reach onCheckedChanged, and so they write
        // neither LocalConfig nor trace logs.
        if (slipWarn.isChecked()) {
            msgLayout.setBackgroundResource(R.drawable.table_head_no_bottom_line);
            msgLayout.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                    AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            setOtherEnable(true);
        } else {
            msgLayout.setBackgroundResource(R.drawable.table_single);
            msgLayout.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                    AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            setOtherEnable(false);
        }
        slipWarn.setOnCheckedChangeListener(this);
        slipVoice.setOnCheckedChangeListener(this);
        msgVibrate.setOnCheckedChangeListener(this);

        title = "我发现了一款不错的电影软件@星光票务 这里汇集了千家影院2-5折团购影票，还可以查看影讯，很实用，你也来感受下吧 ";
        msg = "我发现了一款不错的电影软件“星光票务”这里汇集了千家影院2-5折团购影票，还可以查看影讯，很实用，你也来感受下吧 ";

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user must still place the
     * call.
     */
    public void getCall(String num) {
        Uri uri = Uri.parse("tel:" + num);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_account_setting;
    }

    /**
     * Returns one path, the image directory under AndroidFileUtils.getRoot with a trailing slash.
     * The same array is used for deleting the cache and for measuring its size.
     */
    public String[] getPath() {
        return new String[] {
                AndroidFileUtils.getRoot(LorveNixApplication.getApplictionContext()) + "/" + "image" + "/"
        };
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == slipWarn) {
            TraceLog.saveTraceLog("112,102001,接受观影快报通知");
            if (isChecked) {
                LogicMgr.getOffLineLogic().putIsBill(true);
                LocalConfig.putBool("msgNotify", true);
            } else {
                LogicMgr.getOffLineLogic().putIsBill(false);
                LocalConfig.putBool("msgNotify", false);
            }
        } else if (buttonView == slipVoice) {
            TraceLog.saveTraceLog("112,102002,声音");
            if (isChecked) {
                LocalConfig.putBool("isVoice", true);
            } else {
                LocalConfig.putBool("isVoice", false);
            }
        } else if (buttonView == msgVibrate) {
            TraceLog.saveTraceLog("112,102003,震动");
            if (isChecked) {
                LocalConfig.putBool("isVibrate", true);
            } else {
                LocalConfig.putBool("isVibrate", false);
            }
        }

        // The layout is recomputed after any toggle, not only the warn switch, using the same rule
        // as doInit. The voice and vibrate rows therefore always follow slipWarn.
        if (slipWarn.isChecked()) {
            msgLayout.setBackgroundResource(R.drawable.table_head_no_bottom_line);
            msgLayout.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                    AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            setOtherEnable(true);
        } else {
            msgLayout.setBackgroundResource(R.drawable.table_single);
            msgLayout.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                    AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
            setOtherEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title button is matched by reference; every other row is matched by view id.
        if (v == mTitleLeftButton) {
            finish();
        }
        else if (id == R.id.layout_jp) {
            TraceLog.saveTraceLog("112,102004,个人里竞品推荐");
            Intent intent = new Intent(this, GuideActivity.class);
            // The target URL comes from the application value softUrl, read at tap time.
            intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("softUrl"));
            intent.putExtra("title", "精品推荐");
            intent.putExtra("INTENT_KEY_TYPE", "soft");
            startActivity(intent);
        }
        else if (id == R.id.layout_share) {
            TraceLog.saveTraceLog("112,102005,分享星光票务给好友");
            // The returned dialog gets msg as its SMS text while title is the general share text.
            // Passing this activity as the listener routes choices to onSendToWeiXin and
            // onSendToWeiXinTimeLine.
            AndroidUtil.showShareDialog(AccountSettingActivity.this, "最优惠电影票",
                    "",
                    "", title,
                    AccountSettingActivity.this, false).setSmsMsg(msg);
        }
        else if (id == R.id.layout_df) {
            TraceLog.saveTraceLog("112,102006,给星光票务打分");
            // If no installed app handles a market: URI, startActivity throws
            // ActivityNotFoundException, and a toast is shown instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=cn.com.lorvenix"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(AccountSettingActivity.this, "您还没有安装软件市场应用",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.layout_fk) {
            TraceLog.saveTraceLog("112,102007,意见反馈");
            startActivity(new Intent(AccountSettingActivity.this, FeedbackActivity.class));
        }
        else if (v.getId() == R.id.layout_sz) {
            // Compares the versioncode value from the application against the installed version
            // code. For example, a remote 12 against an installed 12 only shows the up-to-date
            // toast, while a remote 13 opens UpdateActivity with version 13.
            int clientVersion = AndroidUtil
                    .parseInt(LorveNixApplication.getApplictionContext().getValue("versioncode"));
            if (clientVersion <= AndroidUtil.getVersionCode()) {
                toast("当前已是最新版本无需更新。");
                return;
            }
            Intent intent = new Intent(this, UpdateActivity.class);
            intent.putExtra("version", clientVersion);
            startActivity(intent);
        }
        else if (id == R.id.layout_about) {
            startActivity(new Intent(AccountSettingActivity.this, AboutActivity.class));
        }
        else if (id == R.id.layout_kf) {
            TraceLog.saveTraceLog("112,102009,客服电话");
            getCall("4001234567");
        }
        else if (id == R.id.layout_hc) {
            // The trace entry is saved as soon as the row is tapped, whether or not the user then
            // confirms the clear.
            showClearDialog();

            TraceLog.saveTraceLog("112,102008,清除缓存");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CLEAR_CATCH:
                dialog = DialogUtil.createWarningDialog(
                        AccountSettingActivity.this, DIALOG_CLEAR_CATCH,
                        "您确定要清空缓存吗？", getString(R.string.ok), getString(R.string.cancel),
                        AccountSettingActivity.this);

                break;
            case DIALOG_EXIT_LOGIN:
                dialog = DialogUtil.createWarningDialog(
                        AccountSettingActivity.this, DIALOG_EXIT_LOGIN, "退出后可使用其它帐号重新登录", getString(R.string.ok),
                        getString(R.string.cancel), AccountSettingActivity.this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onLogicEventUI(Object source, int what, Object[] params) {
        // Any event from the private loginLogic resets local login state. It clears LOGIN_STATE
        // and the login flag, deletes the stored user info for the current user's id, installs an
        // empty UserInfo and deletes the cached messageList. The user info is deleted before the
        // new UserInfo is set. Only events 17 and 18 then go on to MainGroupActivity.
        if (source == loginLogic) {
            closeProgressDialog();
            LocalConfig.putBool("LOGIN_STATE", false);
            LogicMgr.getLoginLogic().setLogin(false);
            DataControler.getInstance().delUserInfo(getUser_2().getmId());
            LogicMgr.getLoginLogic().setUser(new UserInfo());
            DataControler.getInstance().deleteObject("messageList");
            if (what == 17 || what == 18) {
                startActivity(new Intent(AccountSettingActivity.this, MainGroupActivity.class));
            }
        }
        else if (source == LogicMgr.getLoginLogic()) {
            // Event 1 repeats the recommendation and share row layout from doFindView. The
            // softSuggestion value may have changed after login.
            if (what == 1) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(AccountSettingActivity.this, 45));
                layoutParams.setMargins(0, AndroidUtil.dip2px(AccountSettingActivity.this, 10), 0, 0);
                if (AndroidUtil.isShowJingPin()) {// 启动开关
                    if ("Y".equals(LorveNixApplication.getApplictionContext().getValue("softSuggestion"))) {
                        view.setVisibility(View.VISIBLE);
                        jpLine.setVisibility(View.VISIBLE);
                        share.setBackgroundResource(R.drawable.table_no_line);
                        share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                                AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
                    } else {
                        view.setVisibility(View.GONE);
                        jpLine.setVisibility(View.GONE);
                        share.setBackgroundResource(R.drawable.table_head_no_bottom_line);
                        share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                                AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
                        share.setLayoutParams(layoutParams);
                    }
                } else {
                    view.setVisibility(View.GONE);
                    jpLine.setVisibility(View.GONE);
                    share.setBackgroundResource(R.drawable.table_head_no_bottom_line);
                    share.setPadding(AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0,
                            AndroidUtil.dip2px(AccountSettingActivity.this, 15), 0);
                    share.setLayoutParams(layoutParams);
                }
            }
        }
        else if (source == LogicMgr.getNewNumLogic()) {
            if (what == 113) {
                // params[0] must be a String. If it is null, null2empty turns it into an empty
                // label.
                String mSize = (String) params[0];
                catchSize.setText(AndroidUtil.null2empty(mSize));
            }
        }
    }

    /**
     * 发送到微信的回调
     */
    @Override
    public void onSendToWeiXin() {
        AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), "",
                "我正在用“星光票务”这里能买到2折电影票，你也来体验吧 ",
                LorveNixApplication.getApplictionContext().getValue("downloadAppWXUrl"), "", false);
    }

    /**
     * 发送到微信的回调
     */
    @Override
    public void onSendToWeiXinTimeLine() {
        // Identical to onSendToWeiXin except that the final argument is true, selecting the
        // timeline variant in sendToWeixin.
        AndroidUtil.sendToWeixin(LorveNixApplication.getApplictionContext().getWxApi(), "",
                "我正在用“星光票务”这里能买到2折电影票，你也来体验吧 ",
                LorveNixApplication.getApplictionContext().getValue("downloadAppWXUrl"), "", true);
    }

    @Override
    public void onWarningDialogCancel(int tag) {

    }

    @Override
    public void onWarningDialogMiddle(int tag) {

    }

    @Override
    public void onWarningDialogOK(int tag) {
        // The tag is the dialog id passed to DialogUtil.createWarningDialog. Cancel and middle
        // callbacks do nothing.
        if (tag == DIALOG_NO_BINDING_RENREN) {
            LogicMgr.getCommentLogic().unbindWeibo("renren");
        }
        else if (tag == DIALOG_EXIT_LOGIN) {

            showProgressDialog("正在退出登录...");
            // Calls loginIn with three empty strings on the private loginLogic. Its events 17 and
            // 18 are handled in onLogicEventUI, which closes this progress dialog and clears the
            // local user.
            loginLogic.loginIn("", "", "");
        }
    }
}
