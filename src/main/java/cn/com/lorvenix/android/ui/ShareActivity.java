/*
 * Screen where the user edits prefilled text and shares it to the one service the caller picks
 * through the type extra. doInit reads the extras and sets up a character counter. The share
 * button checks login and calls share, which either sends through the comment logic or starts
 * BlogAuthorityActivity to bind the account. Binding results are saved in onActivityResult, and
 * send results arrive in onLogicEventUI as events 14 and 15.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private EditText content;
	private TextView num;
	private Button btnShare;
	private int shareType;// 分享到 1新浪微博，2腾讯微博,3QQ空间,4人人网
	private int size = 120;
	/**
	 * Read from the intent and passed as the last argument of every send.
	 */
	private boolean isLorvenixBulletin = false;
	/**
	 * These start empty, but doInit replaces them with intent extras that can be null, so share
	 * wraps each in null2empty.
	 */
	private String shareTitle = "";
	private String movieId = "";

	private String imgUrl = "";

	/**
	 * Each type sets exactly one of the four service flags given to sendMsgToWeibo, in the order
	 * Weibo, QQ, Renren, QQ Zone; type 4, for example, sets the third. Any other type, including
	 * the -1 default, does nothing.
	 */
	private void share() {
		UserInfo userInfo = this.getUser_2();
		String sendMsg = this.content.getText().toString();
		if (shareType == 1) {
			// 106,106004,分享到新浪微博
			TraceLog.saveTraceLog("106,106004,分享到新浪微博");
			if (userInfo.isSina()) {
				showProgressDialog("正在提交...");
				LogicMgr.getCommentLogic().sendMsgToWeibo(
						true, false, false, false, 
						AndroidUtil.null2empty(shareTitle), 
						AndroidUtil.null2empty(imgUrl),
						AndroidUtil.null2empty(movieId),
						sendMsg, isLorvenixBulletin);
			} else {
				// When the account is not bound, binding is started instead; nothing is sent after
				// it returns, so the user must press share again.
				Intent it2 = new Intent(ShareActivity.this,
						BlogAuthorityActivity.class);
				it2.putExtra("weibotype", 1);
				it2.putExtra("title", "微博授权");
				it2.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("weibobind"));
				startActivityForResult(it2, 200);
			}
		} else if (shareType == 2) {
			// 106,106005,分享到腾讯微博
			TraceLog.saveTraceLog("106,106005,分享到腾讯微博");
			if (userInfo.isQQ()) {
				showProgressDialog("正在提交...");
				LogicMgr.getCommentLogic().sendMsgToWeibo(
						false, true, false, false, 
						AndroidUtil.null2empty(shareTitle), 
						AndroidUtil.null2empty(imgUrl),
						AndroidUtil.null2empty(movieId),
						sendMsg, isLorvenixBulletin);
			} else {
				Intent it2 = new Intent(ShareActivity.this,
						BlogAuthorityActivity.class);
				it2.putExtra("weibotype", 1);
				it2.putExtra("title", "QQ授权");
				it2.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(it2, 300);
			}
		} else if (shareType == 3) {
			// 106,106003,分享到QQ空间
			TraceLog.saveTraceLog("106,106003,分享到QQ空间");
			if (userInfo.isQQ()) {
				showProgressDialog("正在提交...");
				LogicMgr.getCommentLogic().sendMsgToWeibo(
						false, false, false, true, 
						AndroidUtil.null2empty(shareTitle), 
						AndroidUtil.null2empty(imgUrl),
						AndroidUtil.null2empty(movieId),
						sendMsg, isLorvenixBulletin);
			} else {
				Intent it2 = new Intent(ShareActivity.this,
						BlogAuthorityActivity.class);
				it2.putExtra("weibotype", 1);
				it2.putExtra("title", "QQ授权");
				it2.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(it2, 300);
			}
		} else if (shareType == 4) {
			if (userInfo.isRenRen()) {
				showProgressDialog("正在提交...");
				LogicMgr.getCommentLogic().sendMsgToWeibo(
						false, false, true, false, 
						AndroidUtil.null2empty(shareTitle), 
						AndroidUtil.null2empty(imgUrl),
						AndroidUtil.null2empty(movieId),
						sendMsg, isLorvenixBulletin);
			} else {
				Intent it2 = new Intent(ShareActivity.this,
						BlogAuthorityActivity.class);
				it2.putExtra("weibotype", 1);
				it2.putExtra("title", "人人网授权");
				it2.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("renrenbind"));
				startActivityForResult(it2, 400);
			}
		}
	}

	@Override
	protected void addInterestedThing() {
		// Listens for the comment logic's send results: 14 for success and 15 for failure.
		LogicMgr.getCommentLogic().addListener(this, 14, 15);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCommentLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		num = (TextView) this.findViewById(R.id.msg_num);
		content = (EditText) this.findViewById(R.id.share_msg);
		btnShare = (Button) this.findViewById(R.id.btn_share);
	}

	@Override
	public void doInit() {
		String titleName = this.getIntent().getStringExtra("title");
		shareTitle = this.getIntent().getStringExtra("shareTitle");
		movieId = this.getIntent().getStringExtra("movieId");
		imgUrl = this.getIntent().getStringExtra("imgUrl");
		mTitleContent.setText(AndroidUtil.null2empty(titleName));
		// -1 when the extra is missing, which matches no branch of share.
		shareType = this.getIntent().getIntExtra("type", -1);
		isLorvenixBulletin = this.getIntent().getBooleanExtra(
				"isLorvenixBulletin", false);
		content.setText(this.getIntent().getStringExtra("text"));
		// The counter is 120 minus the current length, so 100 prefilled characters show 20; the
		// watcher updates it after each edit, and it can go below zero because nothing here blocks
		// longer text.
		int length = size - content.getText().toString().length();
		num.setText("" + length + "");
		mTitleLeftButton.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int num = size - length;
				ShareActivity.this.num.setText("" + num + "");
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_share;
	}

	/**
	 * Request codes match those used in share; success sets the user's binding flag and saves it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setSina(true);
				DataControler.getInstance().updateUserInfo(this.getUser_2());
			} else {
				toast("绑定失败了。。");
			}
			break;
		case 300:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setQQ(true);
				DataControler.getInstance().updateUserInfo(this.getUser_2());
			} else {
				toast("绑定失败了。。");
			}
			break;
		case 400:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setRenRen(true);
				DataControler.getInstance().updateUserInfo(this.getUser_2());
			} else {
				toast("绑定失败了。。");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_button) {
			hideInputMode(v);
			this.finish();
		} else if (v.getId() == R.id.btn_share) {
			// Sharing needs a logged-in user; otherwise the login screen opens and nothing is
			// shared.
			if (LogicMgr.getLoginLogic().hasLogined()) {
				share();
			} else {
				startActivity(new Intent(ShareActivity.this, NewLoginActivity.class));
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object source, int msgId, Object[] params) {
		// The progress dialog from share is closed for any event; only success closes the screen.
		closeProgressDialog();
		if (msgId == 14) {
			toast("分享成功");
			finish();
		} else if (msgId == 15) {
			toast("分享失败");
		}
	}
}
