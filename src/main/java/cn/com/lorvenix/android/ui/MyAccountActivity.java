/*
 * Shows and edits the sign-in identities tied to the current user: an email address, a password,
 * an 11-digit phone number, and "sina" and "qq" bindings. initView draws the rows from a UserInfo
 * and runs again after binds and unbinds, whether the outcome arrives through onActivityResult, a
 * confirmed warning dialog in onWarningDialogOK, or a logic event in onLogicEventUI.
 * addInterestedThing registers this screen with three logic objects, and deleteInterestedThing
 * removes it from the same three. The email and mainAccount fields, filled by initView, decide
 * whether leaving the screen goes ahead or is stopped by a warning dialog.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.CommentLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener, LorveNixDialogInterface.WarningDialogListener {
	/**
	 * Dialog ids and activity request codes are separate sets; onCreateDialog and
	 * onWarningDialogOK switch on the dialog ids and onActivityResult on the request codes, so
	 * values within each set must stay distinct.
	 */
	private static final int	DIALOG_NO_BINDING_PHONE	= 1;
	private static final int	REQUEST_CODE_BIND_EMAIL	= 2;
	private static final int	DIALOG_NO_BINDING_SINA	= 3;
	private static final int	DIALOG_NO_BINDING_QQ	= 4;
	private static final int	REQUEST_CODE_BINDING_SINA	= 5;
	private static final int	REQUEST_CODE_BINDING_QQ	= 6;
	private static final int	DIALOG_NO_BINDING_RENREN	= 8;
	private static final int	DIALOG_MAIN_ACCOUNT			= 9;
	private static final int	DIALOG_MAIN_ACCOUNT_NULL	= 10;
	private static final int	REQUEST_CODE_BINDING_RENREN	= 7;
	private TextView			emailText;
	private ImageView			mImgQQ, mImgSina;
	private String				mPhone;
	private String				email;
	private TextView			mBindFlag;
	private View				mPre;
	private RelativeLayout		mRelativeLayoutEmail;
	private boolean				isSina;
	private LoginLogic			loginLogic		= new LoginLogic();
	private TextView			qqTitle, weiboTitle, phoneTitle;
	/**
	 * Copied from the user in initView; its prefix ("mobile_no", "sina" or "qq") marks which
	 * binding is the main account, and that row answers clicks with a notice instead of an unbind
	 * prompt.
	 */
	private String				mainAccount;
	private TextView			setting_password_value;
	private TextView			settting_userid_value;
	private TextView			btn_weibo_sina;
	private TextView			btn_qq;
	private TextView			btn_happy_nets;
	private TextView			btn_weibo_tencent;
	boolean						isRequest;

	@Override
	protected void addInterestedThing() {
		// Each call names the event codes this screen wants forwarded to onLogicEventUI.
		LogicMgr.getSettingUserInfo().addListener(this, 1, 2, 3, 4, 5, 6, 16);

		LogicMgr.getOrderLogic().addListener(
				this,
				20,
				23,
				22
				);
		LogicMgr.getCommentLogic().addListener(this, 13, 11);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getSettingUserInfo().removeListener(this);
		LogicMgr.getOrderLogic().removeListener(this);
		LogicMgr.getCommentLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);

		// The password row is always clickable, but the email row's listener is set later by
		// initView, depending on whether an email exists.
		findViewById(R.id.relativelayout_account_password).setOnClickListener(this);
		mRelativeLayoutEmail = (RelativeLayout) findViewById(R.id.relativelayout_email);
		mPre = findViewById(R.id.account_img);
		emailText = (TextView) findViewById(R.id.settting_email_value);
		setting_password_value = (TextView) findViewById(R.id.settting_password_value);
		settting_userid_value = (TextView) findViewById(R.id.settting_userid_value);

		findViewById(R.id.relativelayout_account_qq).setOnClickListener(this);
		findViewById(R.id.relativelayout_account_Sinamicrobo).setOnClickListener(this);
		findViewById(R.id.relativelayout_bind_phone).setOnClickListener(this);
		btn_weibo_sina = (TextView) findViewById(R.id.bind_weibo_sina);
		btn_qq = (TextView) findViewById(R.id.bind_qq);
		mImgQQ = (ImageView) findViewById(R.id.weibo_QQ);
		mImgSina = (ImageView) findViewById(R.id.weibo_sina);
		mBindFlag = (TextView) findViewById(R.id.bind_phone);
		weiboTitle = (TextView) findViewById(R.id.sina_text);
		qqTitle = (TextView) findViewById(R.id.qq_text);
		phoneTitle = (TextView) findViewById(R.id.phone_title);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("帐号管理");

		// initView writes into the views found in doFindView, so those must already be set.
		initView(getUser_2());
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_account;
	}

	public void initView(UserInfo u) {
		String id = u.getmId();
		settting_userid_value.setText(id);
		mainAccount = u.getMainAccount();
		email = u.getUserAccount();
		// With an email the row becomes static text; without one it shows a prompt and stays
		// clickable, so onClick can open BindEmailActivity.
		if(email != null && !email.equals("")) {
			// 有邮箱
			mPre.setVisibility(View.GONE);
			emailText.setText(email);
			mRelativeLayoutEmail.setOnClickListener(null);
			mRelativeLayoutEmail.setClickable(false);
		} else {
			// 没有邮箱
			mPre.setVisibility(View.VISIBLE);
			emailText.setText("输入邮箱地址");
			mRelativeLayoutEmail.setOnClickListener(this);
			mRelativeLayoutEmail.setClickable(true);
		}
		// The password comes from the logic's user, not from u; a blank value or one starting with
		// "temp_" counts as unset, so "temp_abc" shows the set-password prompt.
		String password = LogicMgr.getSettingUserInfo().getUser().getmUserPass();
		if(password.equals("") || password.startsWith("temp_")) {
			setting_password_value.setText("请设置登录密码");
		} else {
			setting_password_value.setText("修改密码");
		}
		mPhone = u.getmUserPhone();
		// A phone counts as bound only at exactly 11 characters; null, "" or a 10-digit value all
		// show "未绑定", and a main account starting with "mobile_no" adds the main-account prefix.
		if(mPhone != null && mPhone.length() == 11) {
			if(mainAccount.startsWith("mobile_no")) {
				mBindFlag.setText("(主帐号)" + mPhone);
			} else {
				mBindFlag.setText(mPhone);
			}
		} else {
			mBindFlag.setText("未绑定");
		}

		// Both the sina and qq flags are read from the logic's user rather than u; the titles only
		// ever gain the main-account suffix here and are not set back.
		if(LogicMgr.getSettingUserInfo().getUser().isSina()) {
			if(mainAccount.startsWith("sina")) {
				weiboTitle.setText("新浪微博(主帐号)");
			}
			btn_weibo_sina.setText("已绑定");
			mImgSina.setBackgroundResource(R.drawable.weibo_sina1);
		} else {
			btn_weibo_sina.setText("未绑定");
			mImgSina.setBackgroundResource(R.drawable.weibo_sina0);
		}
		if(LogicMgr.getSettingUserInfo().getUser().isQQ()) {
			if(mainAccount.startsWith("qq")) {
				qqTitle.setText("QQ(主帐号)");
			}
			btn_qq.setText("已绑定");
			mImgQQ.setBackgroundResource(R.drawable.qq_auth);
		} else {
			mImgQQ.setBackgroundResource(R.drawable.qq_unbind_auth);
			btn_qq.setText("未绑定");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case REQUEST_CODE_BIND_EMAIL:
			// resultCode 1 from BindEmailActivity triggers a fresh redraw from the stored user,
			// which also updates email and mainAccount.
			if(resultCode == 1) {
				initView(getUser_2());
			}
			break;
		case REQUEST_CODE_BINDING_SINA:
			// On success the flag is set on the shared user, saved through DataControler, and only
			// the sina row is redrawn instead of calling initView.
			if(resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				LogicMgr.getSettingUserInfo().getUser().setSina(true);
				DataControler.getInstance().updateUserInfo(LogicMgr.getSettingUserInfo().getUser());
				btn_weibo_sina.setText("已绑定");
				mImgSina.setBackgroundResource(R.drawable.weibo_sina1);
				// A user with neither email nor main account gets "sina" as a local main account,
				// e.g. email "" and mainAccount "" becomes "sina", so back navigation is no longer
				// blocked; only the field changes, not the stored user.
				if(TextUtils.isEmpty(email)) {
					if(TextUtils.isEmpty(mainAccount)) {
						mainAccount = "sina";
					}
				}
			}else if(resultCode == BlogAuthorityActivity.RESULTCODE_ERR){
				toast("绑定失败了。。");
			}
			break;
		case REQUEST_CODE_BINDING_QQ:
			if(resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				LogicMgr.getSettingUserInfo().getUser().setQQ(true);
				DataControler.getInstance().updateUserInfo(LogicMgr.getSettingUserInfo().getUser());
				btn_qq.setText("已绑定");
				mImgQQ.setBackgroundResource(R.drawable.qq_auth);
				// Same rule as the sina branch: with no email and no main account, "qq" becomes
				// the local main account.
				if(TextUtils.isEmpty(email)) {
					if(TextUtils.isEmpty(mainAccount)) {
						mainAccount = "qq";
					}
				}
			}else if(resultCode == BlogAuthorityActivity.RESULTCODE_ERR){
				toast("绑定失败了。。");
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Mirrors onKeyDown: leaving is stopped with the DIALOG_MAIN_ACCOUNT_NULL notice only when
		// both email and mainAccount are empty.
		if(v.getId() == R.id.left_title_button) {
			if(TextUtils.isEmpty(email)) {
				// 如果没有email
				if(TextUtils.isEmpty(mainAccount)) {
					// 如果整个主帐号为空
					showDialog(DIALOG_MAIN_ACCOUNT_NULL);
				} else {
					// 如果有主帐号
					finish();
				}
			} else {
				finish();
			}
		} else if(v.getId() == R.id.relativelayout_account_password) {			
			TraceLog.saveTraceLog("111,102002,设置密码");			
			Intent intent = new Intent(this,PasswordActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.relativelayout_bind_phone) {
			// If the phone is the main account, only the cannot-unbind notice is shown.
			if(mainAccount.startsWith("mobile_no")) {
				showDialog(DIALOG_MAIN_ACCOUNT);
			} else {

				// Reads the phone afresh from the user rather than mPhone; an 11-character phone
				// leads to the unbind confirmation, anything else to the bind flow.
				String phone = getUser_2().getmUserPhone();
				if(phone == null || phone.length() != 11) {
					TraceLog.saveTraceLog("111,102005,绑定手机");
					startActivity(new Intent(this, CheckPhoneStepOneActivity.class));
				} else {
					showDialog(DIALOG_NO_BINDING_PHONE);
				}
			}
		} else if(v.getId() == R.id.relativelayout_email) {
			// Checks the stored user again, so no bind flow starts once an account exists.
			if("".equals(AndroidUtil.null2empty(getUser_2().getUserAccount()))) {
				TraceLog.saveTraceLog("111,102001,设置用户名");
				startActivityForResult(new Intent(this, BindEmailActivity.class), REQUEST_CODE_BIND_EMAIL);
			}
		} else if(v.getId() == R.id.relativelayout_account_qq) {
			if(mainAccount.startsWith("qq")) {
				showDialog(DIALOG_MAIN_ACCOUNT);
			} else {
				// An existing binding leads to an unbind confirmation; otherwise the authorization
				// page opens with the URL configured under "qqbind", and its result returns as
				// REQUEST_CODE_BINDING_QQ.
				if(LogicMgr.getSettingUserInfo().getUser().isQQ()) {
					showDialog(DIALOG_NO_BINDING_QQ);
				} else {
					TraceLog.saveTraceLog("111,102003,绑定QQ");
					Intent intent = new Intent(this,BlogAuthorityActivity.class);
					intent.putExtra("title", "QQ授权");
					intent.putExtra("weibotype", 1);
					intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("qqbind"));
					startActivityForResult(intent, REQUEST_CODE_BINDING_QQ);
				}
			}
		} else if(v.getId() == R.id.relativelayout_account_Sinamicrobo) {
			if(mainAccount.startsWith("sina")) {
				showDialog(DIALOG_MAIN_ACCOUNT);
			} else {
				if(LogicMgr.getSettingUserInfo().getUser().isSina()) {
					showDialog(DIALOG_NO_BINDING_SINA);
				} else {
					TraceLog.saveTraceLog("111,102004,绑定新浪微博");
					Intent intent = new Intent(this,BlogAuthorityActivity.class);
					// Same as the qq branch but with the "weibobind" URL and
					// REQUEST_CODE_BINDING_SINA; both branches pass weibotype 1.
					intent.putExtra("weibotype", 1);
					intent.putExtra("title", "微博授权");
					intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("weibobind"));
					startActivityForResult(intent, REQUEST_CODE_BINDING_SINA);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this the first time showDialog is used for an id and reuses that dialog
		// afterwards.
		Dialog dialog = null;
		switch(id) {
		// Both main-account notices use an OK-only dialog and pass DIALOG_MAIN_ACCOUNT as their
		// request code, for which onWarningDialogOK does nothing.
		case DIALOG_MAIN_ACCOUNT:
			dialog = DialogUtil.createOKWarningDialog(this, DIALOG_MAIN_ACCOUNT, "这是你注册淘影电影的主帐号，为保证帐号安全，主帐号不能解除绑定", this);
			break;
		case DIALOG_MAIN_ACCOUNT_NULL:
			dialog = DialogUtil.createOKWarningDialog(this, DIALOG_MAIN_ACCOUNT, "你还没有淘影电影主帐号，为保证帐号安全，请设置邮箱地址或绑定任意一个帐号", this);
			break;
		case DIALOG_NO_BINDING_SINA:
			dialog = DialogUtil.createWarningDialog(this, DIALOG_NO_BINDING_SINA, "真的要解除绑定新浪微博吗？", this.getString(R.string.ok),
					this.getString(R.string.cancel), this);
			break;
		case DIALOG_NO_BINDING_QQ:
			dialog = DialogUtil.createWarningDialog(this, DIALOG_NO_BINDING_QQ, "真的要解除绑定qq吗？", this.getString(R.string.ok),
					this.getString(R.string.cancel), this);
			break;
		case DIALOG_NO_BINDING_PHONE:
			dialog = DialogUtil.createWarningDialog(this, DIALOG_NO_BINDING_PHONE, "您是否要解除绑定？", this.getString(R.string.ok),
					this.getString(R.string.cancel), this);
			break;
		case DIALOG_NO_BINDING_RENREN:
			dialog = DialogUtil.createWarningDialog(this, DIALOG_NO_BINDING_RENREN, "真的要解除绑定人人网吗？", this.getString(R.string.ok),
					this.getString(R.string.cancel), this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, either finishing or showing the notice; other keys return
		// false without reaching super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(TextUtils.isEmpty(email)) {
				// 如果没有email
				if(TextUtils.isEmpty(mainAccount)) {
					// 如果整个主帐号为空
					showDialog(DIALOG_MAIN_ACCOUNT_NULL);
				} else {
					// 如果有主帐号
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onWarningDialogCancel(int requestCode) {
	}

	@Override
	public void onWarningDialogMiddle(int requestCode) {
	}

	@Override
	public void onWarningDialogOK(int requestCode) {
		// The sina, qq and renren branches only send the request; the rows change later, when
		// onLogicEventUI receives event 11 from CommentLogic.
		if(requestCode == DIALOG_NO_BINDING_SINA) {
			LogicMgr.getCommentLogic().unbindWeibo("sina");
		} else if(requestCode == DIALOG_NO_BINDING_QQ) {
			LogicMgr.getCommentLogic().unbindWeibo("qq");
		} else if(requestCode == DIALOG_NO_BINDING_RENREN) {
			LogicMgr.getCommentLogic().unbindWeibo("renren");
		} else if(requestCode == DIALOG_NO_BINDING_PHONE) {
			// A return of -1 shows a no-network toast; any other value clears the phone locally at
			// once, saves it, and redraws.
			if(LogicMgr.getOrderLogic().unBundMobile(mPhone)==-1){
				toast("网络未连接");
			}else{
				getUser_2().setmUserPhone("");
				DataControler.getInstance().updateUserInfo(getUser_2());
				initView(getUser_2());
			}
		}
	}

	@Override
	protected void onLogicEventUI(final Object sender, final int eventCode, final Object[] args) {
		// Events from SettingUserInfo: the listed codes redraw from args[0], which must be a
		// UserInfo; 5 only relabels the password row and 16 shows the empty layout.
		if(sender == LogicMgr.getSettingUserInfo()) {
			switch(eventCode) {
			case 1:
			case 7:
			case 8:
			case 10:
			case 12:
			case 14:
				initView((UserInfo) args[0]);
				switchLayout(Layout.NORMAL);
				break;
			case 3:
				isRequest = true;
				initView((UserInfo) args[0]);
				switchLayout(Layout.NORMAL);
				break;
			case 5:
				setting_password_value.setText("修改密码");
				break;
			case 16:
				switchLayout(Layout.EMPTY);
				break;
			}
		} else if(sender instanceof CommentLogic) {
			switch(eventCode) {
			case 11:
				// Only "sina" and "qq" are handled; this redraws the row but does not clear the
				// flag on the stored user.
				String unBindingType = (String) args[0];
				if("sina".equals(unBindingType)) {
					btn_weibo_sina.setText("未绑定");
					mImgSina.setBackgroundResource(R.drawable.weibo_sina0);
				} else if("qq".equals(unBindingType)) {
					btn_qq.setText("未绑定");
					mImgQQ.setBackgroundResource(R.drawable.qq_unbind_auth);
				}
				break;
			case 13:
				// Shows a failure toast for the type in args[0].
				String type = (String) args[0];
				if("sina".equals(type)) {
					toast("解绑微博失败了...");
				} else if("qq".equals(type))
					toast("解绑qq失败了...");
				break;
			}
		}
		else if(sender == LogicMgr.getOrderLogic()){
			switch(eventCode){
			// Redraws from the logic's user.
			case 20:
				initView(LogicMgr.getSettingUserInfo().getUser());
				break;
			case 22:
				// Clears the phone on the shared user, saves it, redraws, and confirms with a
				// toast.
				LogicMgr.getSettingUserInfo().getUser().setmUserPhone("");
				
				DataControler.getInstance().updateUserInfo(getUser_2());
				
				initView(LogicMgr.getSettingUserInfo().getUser());
				
				toast("解绑手机号成功！");
				break;
			}
		}
	}
}
