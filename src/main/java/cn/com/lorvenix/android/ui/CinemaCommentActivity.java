/*
 * Runs the screen where a user rates and writes a comment about a cinema, then submits it and
 * optionally shares the text to up to four linked social accounts. doInit fills the UI from the
 * intent and the user's binding state. onClick routes the send button, the back button, the four
 * share toggles and the smiley button. Binding an account opens BlogAuthorityActivity for a result
 * that onActivityResult handles. The send outcome comes back through onLogicEventUI, which
 * registers for it in addInterestedThing.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;

public class CinemaCommentActivity extends BaseActivity implements View.OnClickListener {
	private EditText mCommentText;
	private RatingBar mScore;
	private TextView num;
	private ImageView comment_weibo, comment_qq, comment_qqZone, comment_renren;
	ImageView smilify;
	private String cinemaId, cinemaName;
    AndroidUtil.GridSmiley gridSmiley;
	/**
	 * Each flag says whether the comment is also shared to that account; doInit clears the flags
	 * for unbound accounts, and the toggles or a successful bind set them again.
	 */
	boolean isSynchroWeibo = true, isSynchroQQ = true, isSynchroQQZone = true, isSynchroRenren = true;
    private GridView smilifyGroup;
   
	/**
	 * The character budget shown in the counter. afterTextChanged subtracts the text length from
	 * it, so 145 typed characters display -5.
	 */
	private int size = 140;

	/**
	 * Closes the smiley grid and puts back the smiley icon, so the button's picture matches a
	 * hidden grid.
	 */
	private void hiddenSmilify() {
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);
		
	}

	@Override
	protected void addInterestedThing() {
		// 26: comment sent, 27: comment failed
		LogicMgr.getCinemaLogic().addListener(this, 26, 27);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);

		mCommentText = (EditText) findViewById(R.id.commnet_content_edit);

		mScore = (RatingBar) findViewById(R.id.movie_ratingBar);
		num = (TextView) findViewById(R.id.left_legth);

		comment_weibo = (ImageView) findViewById(R.id.comment_weibo);
		comment_qq = (ImageView) findViewById(R.id.comment_qq);
		comment_qqZone = (ImageView) findViewById(R.id.comment_qq_zone);
		comment_renren = (ImageView) findViewById(R.id.comment_renren);
		smilify = (ImageView) findViewById(R.id.smilify);
		
		smilifyGroup = (GridView)findViewById(R.id.grid);
		

        // A tap on the text field closes the smiley grid and restores its icon. Returning false
        // lets the EditText still handle the touch, so focus and the cursor work as normal.
        mCommentText.setOnTouchListener(new View.OnTouchListener(){


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					smilify.setImageResource(R.drawable.sicon);
					smilifyGroup.setVisibility(View.GONE);
				}
				return false;
			}
        	
        });
		comment_weibo.setOnClickListener(this);
		comment_qq.setOnClickListener(this);
		comment_qqZone.setOnClickListener(this);
		comment_renren.setOnClickListener(this);
		smilify.setOnClickListener(this);
	}

	
	/**
	 * 初始化
	 */
	@Override
	public void doInit() {
		cinemaId = getIntent().getStringExtra("cinemaId");
		cinemaName = getIntent().getStringExtra("离我最近");
		
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);

		mTitleContent.setText("发表点评");
		mTitleRightButton.setText(" 发  送 ");

		// An unbound account starts with its share flag off and a greyed icon. The QQ binding
		// controls both the comment_qq and the comment_qqZone toggles.
		if (!getUser_2().isSina()) {
			comment_weibo.setImageResource(R.drawable.weibo_sina0);
			isSynchroWeibo = false;
		}
		if (!getUser_2().isQQ()) {
			comment_qq.setImageResource(R.drawable.qq_unbind);
			comment_qqZone.setImageResource(R.drawable.qqzone_unbind);
			isSynchroQQ = false;
			isSynchroQQZone = false;
		}
		if (!getUser_2().isRenRen()) {
			comment_renren.setImageResource(R.drawable.renren_unbind);
			isSynchroRenren = false;
		}
		
        // Each grid cell's tag is read as a String in onItemClick, so the adapter built from this
        // array must tag its item views that way.
        TypedArray smileyResIds = this.getResources().obtainTypedArray( R.array.smiley_resid_array );
        gridSmiley = new AndroidUtil.GridSmiley(this,smileyResIds);
        smilifyGroup.setAdapter(gridSmiley);
        
        
       // Inserts the tapped smiley's tag, turned into a spannable by buildPlainMessageSpannable,
       // at the cursor's start position in the comment text.
       smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       		Object tag = view.getTag();
        	int curPos = mCommentText.getSelectionStart();
        	if (mCommentText.isFocusable())
        		mCommentText.getText().insert(curPos, AndroidUtil.buildPlainMessageSpannable(CinemaCommentActivity.this,(String)tag));
				
        }
        
       });

		// Shows the full budget before any text is typed, because the watcher only updates the
		// counter after a change.
		num.setText(size + "");
		mCommentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int leftlenght = size - length;
				num.setText(leftlenght + "");
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cinema_comment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match those passed to startActivityForResult in onClick. On success
		// the binding is saved through updateUserInfo, the icon shows as bound and sharing turns
		// on. Any other result shows a toast and leaves the state unchanged.
		switch (requestCode) {
		case 200:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setSina(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				comment_weibo.setImageResource(R.drawable.weibo_sina1);
				isSynchroWeibo = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		// The QQ and QQ-zone toggles both launch with 300, so a single bind turns on sharing for
		// both.
		case 300:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setQQ(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				comment_qq.setImageResource(R.drawable.qq);
				isSynchroQQ = true;
				comment_qqZone.setImageResource(R.drawable.qqzone);
				isSynchroQQZone = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		case 400:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				this.getUser_2().setRenRen(true);
				DataControler.getInstance().updateUserInfo(getUser_2());
				comment_renren.setImageResource(R.drawable.renren);
				isSynchroRenren = true;
			} else {
				toast("绑定失败了。。");
			}
			break;
		
		 

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each button first hides the keyboard and the smiley grid.
		if (v.getId() == R.id.left_title_button) {
			this.hideInputMode(v);
			hiddenSmilify();
			finish();
		} else if (v.getId() == R.id.right_title_button) {
			this.hideInputMode(v);
			hiddenSmilify();
			if (!AndroidUtil.hasLogin(this)) {
				return ;
			}
			// The stars are doubled and the result is truncated to an int. For example, 3.5 stars
			// sends 7 and 2.5 stars sends 5, while a zero rating gives 0 and triggers the prompt
			// below.
			int score = (int) (this.mScore.getRating() * 2);
			if (score > 0) {
				this.showProgressDialog("正在提交...");
				// A return of -1 is treated as a network failure: the progress dialog closes right
				// away and no event 26 or 27 is expected. The share request below runs whatever
				// this call returns.
				if (LogicMgr.getCinemaLogic().sendCinemaComments(cinemaId, score + "", mCommentText.getText().toString(),
						this.getUser_2().getmId()) == -1) {
					closeProgressDialog();
					this.toast("网络异常！");
				}
				// The share request runs only if at least one flag is set. Its text embeds the
				// cinema name and the comment body.
				if (isSynchroQQ || isSynchroRenren || isSynchroWeibo || isSynchroQQZone) {
			        LogicMgr.getCommentLogic().sendMsgToWeibo(isSynchroWeibo, isSynchroQQ, isSynchroRenren, isSynchroQQZone, cinemaName, "",
							"", "我在@淘影电影 对#" + cinemaName + "#进行了如下评论：" + mCommentText.getText().toString() + " 去看看吧 ", false);		
				}
			} else {
				toast("请选择评分后再提交");
			}
		} else if (v.equals(comment_weibo)) {
			this.hideInputMode(v);
			hiddenSmilify();
			if (!AndroidUtil.hasLogin(this)) {
				return;
			}
			// A toggle tapped while its account is unbound starts the authorisation screen instead
			// of flipping. The result is handled in onActivityResult under code 200. If the
			// account is bound, each tap flips the flag and the icon.
			if (!LogicMgr.getSettingUserInfo().getUser().isSina()) {
				Intent intent = new Intent(this, BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "微博授权");
				intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("weibobind"));
				startActivityForResult(intent, 200);
			} else if (!isSynchroWeibo) {
				comment_weibo.setImageResource(R.drawable.weibo_sina1);
				isSynchroWeibo = true;
			} else {
				comment_weibo.setImageResource(R.drawable.weibo_sina0);
				isSynchroWeibo = false;
			}

		} else if (v.equals(comment_qq)) {
			this.hideInputMode(v);
			hiddenSmilify();
			if (!AndroidUtil.hasLogin(this)) {
				return;
			}
			if (!LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				Intent intent = new Intent(this, BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent, 300);
			} else if (!isSynchroQQ) {
				comment_qq.setImageResource(R.drawable.qq);
				isSynchroQQ = true;
			} else {
				comment_qq.setImageResource(R.drawable.qq_unbind);
				isSynchroQQ = false;
			}

		} else if (v.equals(comment_qqZone)) {
			this.hideInputMode(v);
			hiddenSmilify();
			if (!AndroidUtil.hasLogin(this)) {
				return;
			}
			// Uses the same QQ binding and request code as comment_qq, so binding from here also
			// enables the comment_qq toggle.
			if (!LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				Intent intent = new Intent(this, BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent, 300);
			} else if (!isSynchroQQZone) {
				comment_qqZone.setImageResource(R.drawable.qqzone);
				isSynchroQQZone = true;
			} else {
				comment_qqZone.setImageResource(R.drawable.qqzone_unbind);
				isSynchroQQZone = false;
			}
		} else if (v.equals(comment_renren)) {
			this.hideInputMode(v);
			hiddenSmilify();
			if (!AndroidUtil.hasLogin(this)) {
				return;
			}
			if (!LogicMgr.getSettingUserInfo().getUser().isRenRen()) {
				Intent intent = new Intent(this, BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "人人网授权");
				intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("renrenbind"));
				startActivityForResult(intent, 400);
			} else if (!isSynchroRenren) {
				comment_renren.setImageResource(R.drawable.renren);
				isSynchroRenren = true;
			} else {
				comment_renren.setImageResource(R.drawable.renren_unbind);
				isSynchroRenren = false;
			}
		} else if (v.equals(smilify)) {
			setSmilifyGroupShow();
		}
	}

	
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While the smiley grid is visible, Back only closes the grid and consumes the key, so the
		// user stays on the screen. A second Back goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && smilifyGroup.isShown()) {
			hiddenSmilify();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventID, Object[] objects) {
		// Only events from the cinema logic are handled. Success closes the dialog, logs a trace
		// and finishes the activity, while failure keeps the screen open so the user can send
		// again.
		if (sender == LogicMgr.getCinemaLogic()) {
			if (eventID == 26) {
				this.closeProgressDialog();
				this.toast("发送评论成功！");
				TraceLog.saveTraceLog("102,103005,我要点评");
				finish();
			} else if (eventID == 27) {
				this.closeProgressDialog();
				this.toast("发送评论失败了。。。");
			}
		}
	}

    /**
     * Switches between the smiley grid and the soft keyboard. Showing the grid hides the keyboard
     * and switches the icon to a keyboard, and hiding it brings the keyboard back for
     * mCommentText. isShown also depends on the ancestors' visibility, not just the grid's own.
     */
    public void setSmilifyGroupShow() {
    	if (!smilifyGroup.isShown() ) {
    		smilifyGroup.setVisibility(View.VISIBLE);
    		smilify.setImageResource(R.drawable.keyboard);
    		this.hideInputMode(mCommentText);
	    } else {
	    	smilifyGroup.setVisibility(View.GONE);
			smilify.setImageResource(R.drawable.sicon);
			this.showInputMode(mCommentText);
	    }
    }
}
