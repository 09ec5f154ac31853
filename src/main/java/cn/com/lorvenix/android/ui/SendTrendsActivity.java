/*
 * Screen for writing and publishing a short post of up to 140 characters, with a smiley picker and
 * optional cross-posting to Sina Weibo, QQ, QQ Zone and Renren. doInit uses views found by
 * doFindView, so doFindView must run first. The stored user decides which services start enabled.
 * A service button either starts BlogAuthorityActivity to bind that account, with the answer
 * coming back through onActivityResult, or toggles a sync flag. Publishing hands the text to the
 * trends logic and to the comment logic for the enabled services, and onLogicEventUI reacts to the
 * events they send back.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;

public class SendTrendsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The four sync flags record whether the post should also go out to each linked service;
	 * doInit clears them for unbound services, and onClick toggles each one together with its
	 * icon.
	 */
	boolean isSynchroWeibo = true;
	boolean isSynchroQQ = true;
	boolean isSynchroQQZone = true;
	boolean isSynchroRenren = true;
	private ImageView trends_weibo;
	private ImageView trends_qq;
	private ImageView trends_qqZone;
	private ImageView trends_renren;
	private EditText trends_content_edit;
	private ImageView smilify;
	private String[] mcode;
	EditText mNickName;
	GridView smilifyGroup;
	TextView mTipMsg;
	private TextView textNum;// 记录剩余字数
	/**
	 * The publish branch of onClick checks this same limit before sending anything.
	 */
	private int size = 140;// 字数上限

	/**
	 * Closes the smiley grid and restores the smiley icon; used by publishing and by the back key.
	 */
	private void hiddenSmilify() {
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);
	}

	/**
	 * Subscribes to trends results 2 and 3 and to user-info events 7 and 19, all handled in
	 * onLogicEventUI; deleteInterestedThing removes both subscriptions.
	 */
	@Override
	protected void addInterestedThing() {
		LogicMgr.getTrendsLogic().addListener(this, 2, 3);
		LogicMgr.getSettingUserInfo().addListener(this, 7, 19);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getTrendsLogic().removeListener(this);
		LogicMgr.getSettingUserInfo().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		
		trends_content_edit = (EditText) this.findViewById(R.id.trends_content_edit);
		smilify = (ImageView) this.findViewById(R.id.smilify);
		trends_weibo = (ImageView) this.findViewById(R.id.trends_weibo);
		trends_qq = (ImageView) this.findViewById(R.id.trends_qq);
		trends_qqZone = (ImageView) this.findViewById(R.id.trends_qq_zone);
		trends_renren = (ImageView) this.findViewById(R.id.trends_renren);
		smilifyGroup = (GridView) this.findViewById(R.id.grid);
		mTipMsg = (TextView) this.findViewById(R.id.set_nick_name);
		textNum = (TextView) this.findViewById(R.id.text_num);
		
		// Touching the text box closes the smiley grid; returning false lets the EditText still
		// handle the touch, so it gains focus and moves its cursor.
		trends_content_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					smilify.setImageResource(R.drawable.sicon);
					smilifyGroup.setVisibility(View.GONE);
				}
				return false;
			}
		});
		trends_weibo.setOnClickListener(this);
		trends_qq.setOnClickListener(this);
		trends_qqZone.setOnClickListener(this);
		trends_renren.setOnClickListener(this);
		smilify.setOnClickListener(this);
	}
	
	/**
	 * Adapter for the smiley grid; each cell view carries its smiley text as its tag, which the
	 * item listener reads.
	 */
	AndroidUtil.GridSmiley gridSmiley;
	@Override
	public void doInit() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("发布新动态");
		mTitleRightButton.setText(" 发  布 ");
		mTitleRightButton.setOnClickListener(this);

		TypedArray array = getResources().obtainTypedArray(
				R.array.smiley_resid_array);
		gridSmiley = new AndroidUtil.GridSmiley(this, array);
		smilifyGroup.setAdapter(gridSmiley);
		smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag string is turned into a spannable by AndroidUtil and inserted at the
				// current cursor position, not appended at the end.
				String text = (String) view.getTag();
				int cursor = trends_content_edit.getSelectionStart();
				if (trends_content_edit.isFocusable())
					trends_content_edit.getText().insert(cursor,
							AndroidUtil.buildPlainMessageSpannable(SendTrendsActivity.this,text));
			}
		});

		// A service that is not bound starts greyed and excluded from sync; one QQ binding covers
		// both QQ and QQ Zone.
		if (!getUser_2().isSina()) {
			trends_weibo.setImageResource(R.drawable.weibo_sina0);
			isSynchroWeibo = false;
		}
		if (!getUser_2().isQQ()) {
			trends_qq.setImageResource(R.drawable.qq_unbind);
			trends_qqZone.setImageResource(R.drawable.qqzone_unbind);
			isSynchroQQ = false;
			isSynchroQQZone = false;
		}
		if (!getUser_2().isRenRen()) {
			trends_renren.setImageResource(R.drawable.renren_unbind);
			isSynchroRenren = false;
		}
		// The remaining count is the limit minus the current length, e.g. 140 - 0 = 140 at start;
		// the watcher recomputes it after every edit, and it goes negative for longer text, such
		// as -10 for 150 characters.
		textNum.setText(size - trends_content_edit.length() + "");
		trends_content_edit.addTextChangedListener(new TextWatcher() {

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
				textNum.setText(num + "");
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_send_trends;
	}

	/**
	 * Handles the return from the BlogAuthorityActivity started in onClick: request 200 is Sina
	 * Weibo, 300 is QQ and QQ Zone, 400 is Renren. On success the user flag is saved through
	 * DataControler and the service is switched on for sync; any other result only shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode){
		case 200 : {
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				getUser_2().setSina(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				trends_weibo.setImageResource(R.drawable.weibo_sina1);
				isSynchroWeibo = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		}
		case 300 : {
			// One QQ binding enables both QQ and QQ Zone, because both buttons launch request 300.
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				getUser_2().setQQ(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				trends_qq.setImageResource(R.drawable.qq);
				trends_qqZone.setImageResource(R.drawable.qqzone);
				isSynchroQQ = true;
				isSynchroQQZone = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		}
		case 400 : {
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				getUser_2().setRenRen(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				trends_renren.setImageResource(R.drawable.renren);
				isSynchroRenren = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// Each service button starts binding when the user lacks that service; when it is bound,
		// the button toggles its sync flag and icon together.
		if (v.equals(smilify)) {
			setSmilifyGroupShow();
		} else if (v.equals(trends_weibo)) {
			
			// Binding is checked on the user held by the settings logic, while doInit and
			// publishing read getUser_2.
			if (!LogicMgr.getSettingUserInfo().getUser().isSina()) {
				Intent intent = new Intent(this,
						BlogAuthorityActivity.class);
				intent.putExtra("title", "微博授权");
				intent.putExtra("weibotype", 1);
				intent.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("weibobind"));
				startActivityForResult(intent,
						200);
			} else {
				if (isSynchroWeibo) {
					trends_weibo.setImageResource(R.drawable.weibo_sina0);
					isSynchroWeibo = false;
				} else {
					trends_weibo.setImageResource(R.drawable.weibo_sina1);
					isSynchroWeibo = true;
				}
			}
			hideInputMode(v);
		}else if (v.equals(trends_qq)) {
			if (!LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				Intent intent = new Intent(this,
						BlogAuthorityActivity.class);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("weibotype", 1);
				intent.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent,
						300);
			} else {
				if (isSynchroQQ) {
					trends_qq.setImageResource(R.drawable.qq_unbind);
					isSynchroQQ = false;
				} else {
					trends_qq.setImageResource(R.drawable.qq);
					isSynchroQQ = true;
				}
			}
			hideInputMode(v);
		} else if (v.equals(trends_qqZone)) {
			if (!LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				Intent intent = new Intent(this,
						BlogAuthorityActivity.class);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("weibotype", 1);
				intent.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent,
						300);
			} else {
				if (isSynchroQQZone) {
					trends_qqZone.setImageResource(R.drawable.qqzone_unbind);
					isSynchroQQZone = false;
				} else {
					trends_qqZone.setImageResource(R.drawable.qqzone);
					isSynchroQQZone = true;
				}
			}
			hideInputMode(v);
		} else if (v.equals(trends_renren)) {
			if (!LogicMgr.getSettingUserInfo().getUser().isRenRen()) {
				Intent intent = new Intent(this,
						BlogAuthorityActivity.class);
				intent.putExtra("title", "人人网授权");
				intent.putExtra("weibotype", 1);
				intent.putExtra("INTENT_KEY_URL",
						LorveNixApplication.getApplictionContext().getValue("renrenbind"));
				startActivityForResult(intent,
						400);
			} else {
				if (isSynchroRenren) {
					trends_renren.setImageResource(R.drawable.renren_unbind);
					isSynchroRenren = false;
				} else {
					trends_renren.setImageResource(R.drawable.renren);
					isSynchroRenren = true;
				}
			}
			hideInputMode(v);
		} else if (v.getId() == R.id.set_nick_name) {
			showEditNickDialog();
			hideInputMode(v);
		} else if (v.equals(mTitleRightButton)) {
			// Publishing validates length first: empty text and text longer than size are rejected
			// with a toast before anything is sent.
			hiddenSmilify();
			hideInputMode(v);
			String content = trends_content_edit.getText().toString();
			if (content.length() < 1) {
				toast("发送内容不能为空。");
			} else if (content.length() > size) {
				toast("发送内容不能超过140字。");
			} else {
				// The post goes to the trends logic first; its result arrives later as event 2 or
				// 3 in onLogicEventUI, which closes this progress dialog.
				showProgressDialog("正在发送动态...");
				LogicMgr.getTrendsLogic().sendTrendsInfo(trends_content_edit.getText().toString());
				if (getUser_2().isSina() && isSynchroWeibo) {
					
				}
				if (getUser_2().isQQ() && isSynchroQQ) {
					
				}
				if (getUser_2().isRenRen() && isSynchroRenren) {
					
				}
				// Cross-posting happens only if at least one sync flag is on; all four flags are
				// passed on, so the comment logic knows which services are selected.
				if (isSynchroQQ || isSynchroRenren || isSynchroWeibo || isSynchroQQZone) {
					// The two calls differ only in the text prefix: the shorter wording is used
					// when neither Weibo nor QQ is selected.
					if (!isSynchroWeibo && !isSynchroQQ) {
						LogicMgr.getCommentLogic().sendMsgToWeibo(
								isSynchroWeibo, isSynchroQQ, isSynchroRenren, isSynchroQQZone,
								 "我的淘影电影", 
								 "", "", "@淘影电影 发了一条动态："
										+ trends_content_edit.getText()
												.toString()
										+ " 来找我吧 ", false);
					} else {
						LogicMgr.getCommentLogic().sendMsgToWeibo(
								isSynchroWeibo, isSynchroQQ, isSynchroRenren, isSynchroQQZone,
								 "我的淘影电影", 
								 "", "", "我在@淘影电影 发了一条动态："
										+ trends_content_edit.getText()
												.toString()
										+ " 来找我吧 ", false);
					}
					
				}
			}
		} else if (v.equals(mTitleLeftButton)) {
			// Leaving by the left title button reports RESULT_OK, while a successful post reports
			// RESULT_FIRST_USER, so the caller can tell the two apart.
			hideInputMode(trends_content_edit);
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open smiley grid and consumes the key; only the next press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && smilifyGroup.isShown()) {
			hiddenSmilify();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLogicEventUI(Object source,
			int msgId,
			Object[] params) {
		// User-info event 7 hides the nickname tip and 19 shows it again.
		if (source == LogicMgr.getSettingUserInfo()) {
			if (msgId == 7) {
				mTipMsg.setVisibility(View.GONE);
			} else if (msgId == 19) {
				mTipMsg.setVisibility(View.VISIBLE);
			} 
		} else if (source == LogicMgr.getTrendsLogic()) {
			// Any trends event ends the progress dialog; success finishes with RESULT_FIRST_USER,
			// while failure keeps the screen open so the text can be sent again.
			closeProgressDialog();
			if (msgId == 2) {
				toast("发送成功！");
				hideInputMode(trends_content_edit);
				this.setResult(RESULT_FIRST_USER);
				finish();
			} else if (msgId == 3) {
				this.setResult(RESULT_OK);
				toast("发送失败！");
			}
		}
	}

	@Override
	protected void onResume() {
		// The nickname tip appears, and becomes clickable, only when the application user has no
		// name; clicking it reaches the set_nick_name branch of onClick.
		String userName = LorveNixApplication.getApplictionContext()
				.getUser_2().getmUserName();
		if (userName == null || "".equals(userName)) {
			mTipMsg.setOnClickListener(this);
			mTipMsg.setVisibility(View.VISIBLE);
		} else {
			mTipMsg.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * Switches between the smiley grid and the soft keyboard: opening the grid hides the keyboard
	 * and shows a keyboard icon, and closing it brings the keyboard back.
	 */
	public void setSmilifyGroupShow() {
		if (!smilifyGroup.isShown()) {
			smilifyGroup.setVisibility(View.VISIBLE);
			smilify.setImageResource(R.drawable.keyboard);
			hideInputMode(trends_content_edit);
		} else {
			smilifyGroup.setVisibility(View.GONE);
			smilify.setImageResource(R.drawable.sicon);
			showInputMode(trends_content_edit);
		}
	}

	/**
	 * Builds a new dialog on each call and keeps its text field in mNickName for the confirm
	 * handler.
	 */
	public void showEditNickDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_edit_name,null);
		mNickName = (EditText) view.findViewById(R.id.edit_name);
		final LorvenixDialog dialog = new LorvenixDialog(this);
		dialog.setView(view);
		dialog.setTitle("设置昵称");
		dialog.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty name goes to the settings logic, whose later event 7 or 19 drives
				// the tip; the tip is hidden and the dialog closed even when the name is empty.
				if (mNickName.getText().toString().length() > 0) {
					LogicMgr.getSettingUserInfo().updateNickName(mNickName.getText().toString());
				} else {
					toast("昵称不能为空");
				}
				mTipMsg.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
