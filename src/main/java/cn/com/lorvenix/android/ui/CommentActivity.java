/*
 * Collects a movie comment with a star rating, optional smileys and per-account sharing flags,
 * then submits it through the comment logic. Send checks the length, opens a progress dialog and
 * calls sendComment. When any sharing flag is on, it also calls sendMsgToWeibo. The dialog is
 * closed by comment events 5, 6 or 22 in onLogicEventUI, and event 5 also reloads the movie's
 * comments and finishes. The sharing flags start true, and doInit clears those whose account is
 * unbound. Tapping a bound account's icon flips its flag, while tapping an unbound one opens an
 * authorization screen whose OK result marks the account bound and turns its flags back on.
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
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;

import java.util.Date;

public class CommentActivity extends BaseActivity implements View.OnClickListener ,RatingBar.OnRatingBarChangeListener {
	EditText mCommentText;
	String mfid;
	RatingBar mScore;
	/**
	 * Sharing flags. The Renren flag has no icon and is changed only in doInit.
	 */
	boolean isSynchroWeibo = true;
	boolean isSynchroQQ = true;
	boolean isSynchroQQZone = true;
	boolean isSynchroRenren = true;
	private  String currentUserId = "";
	private TextView mLevel;
	private String mMovieName;
	private ImageView comment_weibo;
	private ImageView comment_qq;
	private ImageView comment_qqZone;
	private GridView smilifyGroup;
	/**
	 * Length shown by the remaining-character counter, e.g. 25 typed characters show 115. Send
	 * itself accepts up to 400.
	 */
	private int size = 140;
	private TextView textNum;
	private String mImgUrl="";
	EditText mNickName;
	TextView mTipMsg;

	ImageView smilify;
	/**
	 * Closes the smiley grid and restores the smiley icon. Used before sending and by the back
	 * key.
	 */
	private void hiddenSmilify() {
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);	
	}

	@Override
	protected void addInterestedThing() {
		// Comment events 5, 6 and 22 are handled in onLogicEventUI, but 14 and 15 are not.
		// User-info events 7 and 19 toggle the nickname hint.
		LogicMgr.getCommentLogic().addListener(this, 5, 6, 14, 15,22);
		LogicMgr.getSettingUserInfo().addListener(this, 7, 19);

	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCommentLogic().removeListener(this);
		LogicMgr.getSettingUserInfo().removeListener(this);

	}

	@Override
	public void doFindView() {
		// Rebinds mTitleContent from this layout before it is used.
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mCommentText = (EditText) findViewById(R.id.commnet_content_edit);
		mScore = (RatingBar) findViewById(R.id.movie_ratingBar);
		mLevel = (TextView) findViewById(R.id.level);
		mTipMsg =  (TextView) findViewById(R.id.set_nick_name);
		comment_weibo =  (ImageView) findViewById(R.id.comment_weibo);
		comment_qq = (ImageView) findViewById(R.id.comment_qq);
		comment_qqZone = (ImageView)findViewById(R.id.comment_qq_zone);
		currentUserId = LorveNixApplication.getApplictionContext().getValue("userid");
		smilify = (ImageView) findViewById(R.id.smilify);
		smilifyGroup = (GridView) findViewById(R.id.grid);
		textNum = (TextView)findViewById(R.id.text_num);
		
		// A touch on the text box closes the smiley grid. Returning false lets the EditText still
		// handle the touch for the cursor and keyboard.
		mCommentText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					smilify.setImageResource(R.drawable.sicon);	
					smilifyGroup.setVisibility(View.GONE);
				}
				return false;
			}		
		});
		
		comment_weibo.setOnClickListener(this);
		comment_qq.setOnClickListener(this);
		comment_qqZone.setOnClickListener(this);
		smilify.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		mfid = getIntent().getStringExtra("movieId");
		mMovieName  = getIntent().getStringExtra("movieTitle");
		mImgUrl     = getIntent().getStringExtra("imgUrl");
		// The box is skipped only when the extra equals the empty string. Any other value,
		// including an absent extra, is passed to setText.
		if(!"".equals(getIntent().getStringExtra("doubanComment"))){
			mCommentText.setText(getIntent().getStringExtra("doubanComment"));
		}

		mTitleLeftButton.setOnClickListener(this);
		mScore.setOnRatingBarChangeListener(this);
		mTitleContent.setText("发表评论");
		mTitleRightButton.setText(" 发  送 ");
		mTitleRightButton.setOnClickListener(this);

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
			isSynchroRenren = false;
		}
		TypedArray smiley= getResources().obtainTypedArray(R.array.smiley_resid_array);
		gridSmiley = new AndroidUtil.GridSmiley(this,smiley);
		smilifyGroup.setAdapter(gridSmiley);
		
		smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid cell's tag holds the raw emoticon text, which is inserted as a span at
				// the cursor position.
				String rawemo = (String) view.getTag();
				int index = mCommentText.getSelectionStart();
				if(mCommentText.isFocusable()){
					mCommentText.getText().insert(index, AndroidUtil.buildPlainMessageSpannable(CommentActivity.this,rawemo));
				}
			}
			
		});
		
		
		// Sets the counter once before the watcher is attached, so prefilled text is counted.
		textNum.setText(""+(size-mCommentText.length()));
		mCommentText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit, including smiley insertions, from the plain string
				// length.
				int currentNum = (size-s.toString().length());
				textNum.setText(""+currentNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_comment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_button) {
			hideInputMode(v);
			finish();
		} else if (v.getId() == R.id.right_title_button) {
			hiddenSmilify();
			
			// Needs 2 to 400 characters. A code of -1 is an immediate failure. Otherwise the
			// progress dialog stays open until event 5, 6 or 22 arrives.
			if(mCommentText.getText().toString().length() > 400){
				toast("发送内容不能超过400字。");
				return;
			}
			// A length of 1 falls to the else branch. Both the length check and sharing read the
			// text box at click time.
			if(mCommentText.getText().toString().length() > 1){
				showProgressDialog("正在提交评论...");
				int code = LogicMgr.getCommentLogic().sendComment(mfid, "" + mScore.getRating(), mCommentText.getText().toString(),"","","");
				if(code == -1){
					closeProgressDialog();
					toast("网络异常！");
				}
			
			if(getUser_2().isSina() && isSynchroWeibo){
			}
			if(getUser_2().isQQ() && isSynchroQQ){
			}

			if(getUser_2().isRenRen() && isSynchroRenren){
			}
			
			// Sharing runs after sendComment whatever code it returned, and only when at least one
			// flag is on.
			if(isSynchroQQ||isSynchroRenren||isSynchroWeibo||isSynchroQQZone){
				// The message wording depends only on whether both the QQ and Weibo flags are off.
				// The flags themselves are passed through unchanged.
				if(!isSynchroQQ && !isSynchroWeibo){
					LogicMgr.getCommentLogic().sendMsgToWeibo(isSynchroWeibo,isSynchroQQ,isSynchroRenren,isSynchroQQZone,this.mMovieName, AndroidUtil.null2empty(mImgUrl), this.mfid,"@示例账号 对电影#"+this.mMovieName+"#的评论："+ mCommentText.getText().toString()+" 看看吧：", false);
				}else{
					LogicMgr.getCommentLogic().sendMsgToWeibo(isSynchroWeibo,isSynchroQQ,isSynchroRenren,isSynchroQQZone,this.mMovieName, AndroidUtil.null2empty(mImgUrl), this.mfid,"我在@示例账号 对电影#"+this.mMovieName+"#的评论："+ mCommentText.getText().toString()+" 去看看吧 ", false);
				}
			}
			
			}else{
				toast("评论至少要2个字哦~");
			}
			// Hides the keyboard after both the sent and too-short cases. The over-400 case
			// returns early and skips this.
			hideInputMode(v);
		} else if(v.getId() == R.id.set_nick_name){
			showEditNickDialog();
			hideInputMode(v);
		} else if (v.equals(comment_weibo)) {
			// A bound account just flips its flag and icon. An unbound one starts authorization
			// with request 200, handled in onActivityResult.
			if (LogicMgr.getSettingUserInfo().getUser().isSina()) {
				if (isSynchroWeibo) {
					comment_weibo
							.setImageResource(R.drawable.weibo_sina0);
					isSynchroWeibo = false;
				} else {
					comment_weibo
							.setImageResource(R.drawable.weibo_sina1);
					isSynchroWeibo = true;
				}
			} else {
				Intent intent = new Intent(this,BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "微博授权");
				intent.putExtra("INTENT_KEY_URL", LorveNixApplication.getApplictionContext().getValue("weibobind")); 
				 startActivityForResult(intent, 200);
			}
			hideInputMode(v);
			
		} else if (v.equals(comment_qq)) {
			if (LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				if (isSynchroQQ) {
					comment_qq.setImageResource(R.drawable.qq_unbind);
					isSynchroQQ = false;
				} else {
					comment_qq.setImageResource(R.drawable.qq);
					isSynchroQQ = true;
				}
			} else {
				Intent intent = new Intent(this,BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("INTENT_KEY_URL",LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent, 300);
			}
			hideInputMode(v);
		} 
		else if (v.equals(comment_qqZone)) {
			// QQ zone also depends on the QQ binding and reuses request 300, so authorizing from
			// either icon enables both QQ flags.
			if (LogicMgr.getSettingUserInfo().getUser().isQQ()) {
				if (isSynchroQQZone) {
					comment_qqZone.setImageResource(R.drawable.qqzone_unbind);
					isSynchroQQZone = false;
				} else {
					comment_qqZone.setImageResource(R.drawable.qqzone);
					isSynchroQQZone = true;
				}
			} else {
				Intent intent = new Intent(this,BlogAuthorityActivity.class);
				intent.putExtra("weibotype", 1);
				intent.putExtra("title", "QQ授权");
				intent.putExtra("INTENT_KEY_URL",LorveNixApplication.getApplictionContext().getValue("qqbind"));
				startActivityForResult(intent, 300);
			}
			hideInputMode(v);
		}else if(v.equals(smilify)){
			setSmilifyGroupShow();
		
		}

	}
	
	public void setSmilifyGroupShow(){
		// Alternates between the grid with a keyboard icon and hidden IME, and the keyboard with a
		// smiley icon.
		if(!smilifyGroup.isShown()){
			smilifyGroup.setVisibility(View.VISIBLE);
			smilify.setImageResource(R.drawable.keyboard);	
			hideInputMode(mCommentText);
		}else{
			smilifyGroup.setVisibility(View.GONE);
			smilify.setImageResource(R.drawable.sicon);	
			showInputMode(mCommentText);
		}
		
	}
	
	/**
	 * Only RESULTCODE_OK marks the account bound, persists the user and re-enables the flags.
	 * Other results only toast, and other request codes are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			switch (resultCode) { 
			 case BlogAuthorityActivity.RESULTCODE_OK:
				 getUser_2().setSina(true);
				 DataControler.getInstance().updateUserInfo(getUser_2());
				 comment_weibo.setImageResource(R.drawable.weibo_sina1);
				 isSynchroWeibo = true;
			        break; 
			 default: 
				 toast("绑定失败了。。");
			        break; 
			 } 
			
	

			break;
		case 300:
			switch (resultCode) { 
			 case BlogAuthorityActivity.RESULTCODE_OK: 
					getUser_2().setQQ(true);
					 DataControler.getInstance().updateUserInfo(getUser_2());
					comment_qq.setImageResource(R.drawable.qq);
					isSynchroQQ = true;
					comment_qqZone.setImageResource(R.drawable.qqzone);
					isSynchroQQZone = true;
			        break;
			 default:
				 toast("绑定失败了。。");
			        break; 
			 } 
			break;
		}
		
	}
	
	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] args) {
		// The source is checked first, so user-info events are never mistaken for comment results
		// with the same id.
		if(source == LogicMgr.getSettingUserInfo()){
			if (eventId == 7) {
				this.mTipMsg.setVisibility(View.GONE);
			}else if(eventId == 19){
				this.mTipMsg.setVisibility(View.VISIBLE);
			}
		} else if (eventId == 5) {
			TraceLog.saveTraceLog("101,102007,发表评论");
			// The current time in milliseconds serves as the request id for the comment list
			// refresh, which is issued before finishing.
			String requestId = "" + new Date().getTime();
			LogicMgr.getCommentLogic().getCommentList(requestId, mfid,"", 20, 0,false);
			closeProgressDialog();
			toast("发送评论成功！");
			finish();
			
		} else if (eventId == 6) {
			closeProgressDialog();
			toast("发送评论失败了。。。");
		}else if(eventId == 22){
			closeProgressDialog();
			toast("网络异常！");
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Exact matches only. Any other value, such as 0 or 2.5, leaves the previous label shown.
		if (rating == 1.0) {
			mLevel.setText("很烂");
		} else if (rating == 2.0) {
			mLevel.setText("较差");
		} else if (rating == 3.0) {
			mLevel.setText("一般");
		} else if (rating == 4.0) {
			mLevel.setText("推荐");
		} else if (rating == 5.0) {
			mLevel.setText("很赞");
		}
	}

	public void showEditNickDialog() {
		View nickView = LayoutInflater.from(this).inflate(
				R.layout.activity_edit_name, null);
		mNickName = (EditText) nickView.findViewById(R.id.edit_name);
		final LorvenixDialog dialog = new LorvenixDialog(this);
		dialog.setView(nickView);
		dialog.setTitle("设置昵称");
		dialog.setButton2(R.string.quxiao, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.setButton1(R.string.queding, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty nickname only shows a toast, but the hint is still hidden and the
				// dialog dismissed.
				if(mNickName.getText().toString().length() > 0){
					LogicMgr.getSettingUserInfo().updateNickName(
							mNickName.getText().toString());
				}else{
					toast("昵称不能为空");
				}
				mTipMsg.setVisibility(View.GONE);
				dialog.dismiss();
				
			}

		});

		dialog.show();

	}
	
	@Override
	protected void onResume() {
		// The hint's click listener is attached only when the user has no name, so the hint is
		// tappable only in that state.
		String mName = LorveNixApplication.getApplictionContext().getUser_2().getmUserName();
		if(mName != null && !"".equals(mName)){
			mTipMsg.setVisibility(View.GONE);
		}else{
			mTipMsg.setOnClickListener(this);
			mTipMsg.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}
	
	
	
	
	AndroidUtil.GridSmiley gridSmiley;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open smiley grid and consumes the key. It leaves the screen only
		// when the grid is hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && smilifyGroup.isShown()) { 
			hiddenSmilify();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
