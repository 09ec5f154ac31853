/*
 * Shows one comment as a header above a pull-to-refresh list of its replies, pages those replies
 * in through CommentLogic, and lets the user send a reply with smileys inserted at the cursor.
 * doInit builds the header comment from intent extras and asks for the first page, tagged with the
 * per-instance `time` string. Results come back asynchronously in onLogicEventUI, which drops most
 * events whose tag differs, then fills mComments and hands that same list to the adapter. The list
 * footer holds at most one of three views (loading/message, spinner, "more") at a time. A reply
 * target picked through onReplyClick lives in mPpid and mReplyName until a send result clears it.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CommentLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ReplyAdapter;
import cn.com.lorvenix.android.ui.adapter.TrendsAdapter;
import cn.com.lorvenix.android.ui.adapter.TrendsReplyAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * 评论回复Activity
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener,
		TrendsReplyAdapter.OnReplyClick {
	private EditText mReplyInfo;
	private TextView mSendReply;
	private PullToRefreshListView2 mListView;
	/**
	 * Id of the reply being answered. Empty or null means the reply goes to the header comment
	 * itself; onReplyClick sets it and clearPpid resets it.
	 */
	private String mPpid;
	private CommentInfo mComment;
	private String mMovieId, mCommentId;
	private ReplyAdapter mReplyAdapter;
	private LinearLayout mLinearLayoutMsg;
	private TextView mTextViewMsg;
	private RelativeLayout mRefreshView;
	private LinearLayout mRelativeLayoutLoading;
	/**
	 * Becomes true once the "more" footer is clicked. While it is false, a list-replacing result
	 * also strips the spinner and "more" footers.
	 */
	private boolean mFlag = false;
	/**
	 * Turns false as soon as any page comes back with fewer than pageSize items; nothing in this
	 * class sets it back to true.
	 */
	private boolean hasMore = true;
	/**
	 * A page shorter than this ends paging: for example, 7 returned items set hasMore to false,
	 * while exactly 10 keep it true.
	 */
	private int pageSize = 10;
	/**
	 * Holds the prefix "回复@name :" that is put into the edit box. It is stripped again before
	 * sending.
	 */
	private String mReplyName;
	/**
	 * The accumulated replies. The adapter is handed this same list, so every change here must be
	 * followed by initListView.
	 */
	private ArrayList<CommentInfo> mComments = new ArrayList<CommentInfo>();
	private LinearLayout mMore;
	private TrendsAdapter.ViewHolder hodler;
	private LinearLayout mlayoutMore;
	private ImageView smilify ;
	private GridView smilifyGroup;
	/**
	 * mSmiley (resource ids) and mcode (text codes) are read index by index together. mSmiley is
	 * recycled in onDestroy.
	 */
	private TypedArray mSmiley;
	private String[] mcode;
	/**
	 * A millisecond timestamp taken once per instance and sent with every request. Handlers
	 * compare it against the event's first argument so results for other screens' requests are
	 * ignored.
	 */
	private String time=new Date().getTime()+"";

	@Override
	protected int getContentView() {
		return R.layout.activity_reply;
	}

	@Override
	public void doFindView() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitleContent = (TextView) findViewById(R.id.title_content);
		// 0 is View.VISIBLE.
		mTitleContent.setVisibility(0);
		mTitleLeftButton.setVisibility(0);
		mReplyInfo = (EditText) findViewById(R.id.reply_editText);
		mSendReply = (TextView) findViewById(R.id.reply_send);
		mListView = (PullToRefreshListView2) findViewById(R.id.reply_listview);
		mLinearLayoutMsg = (LinearLayout) findViewById(R.id.LinearLayout_msg);
		mRelativeLayoutLoading = (LinearLayout) findViewById(R.id.relativeLayout_loading);
		mTextViewMsg = (TextView) findViewById(R.id.reply_msg);
		mRefreshView = (RelativeLayout) inflater.inflate(R.layout.view_loading, null, false);
		LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMore = (LinearLayout) inflate.inflate(R.layout.view_more_bottom, null);
		mSmiley = getResources().obtainTypedArray(R.array.smiley_resid_array);
		mcode = getResources().getStringArray(R.array.smiley_code_array);
		((ViewGroup) mLinearLayoutMsg.getParent()).removeView(mLinearLayoutMsg);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		// The view becomes a list footer, so it needs AbsListView layout params rather than those
		// of its old parent.
		mLinearLayoutMsg.setLayoutParams(lp);
		smilify = (ImageView) findViewById(R.id.smilify);
		smilifyGroup = (GridView) findViewById(R.id.grid);
		// Touching the edit box closes the smiley grid and restores the smiley icon. Returning
		// false lets the EditText still handle the touch for focus and the cursor.
		mReplyInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					smilify.setImageResource(R.drawable.sicon);
					smilifyGroup.setVisibility(View.GONE);
				}
				return false;
			}
		});
		smilify.setOnClickListener(this);
	}

	/*
	 * 属性初始化
	 */
	@Override
	public void doInit() {
		mTitleContent.setText("回复评论");
		mTitleLeftButton.setOnClickListener(this);
		mSendReply.setOnClickListener(this);
		mComment = new CommentInfo();
		mComment.setFid(getIntent().getStringExtra("movieId"));
		mComment.setId(getIntent().getStringExtra("commentId"));
		mComment.setmNickNamne(getIntent().getStringExtra("mNickNamne"));
		mComment.setmDate(getIntent().getStringExtra("mDate"));
		mComment.setContent(getIntent().getStringExtra("mContent"));
		mComment.setScore(getIntent().getStringExtra("mScore"));
		mComment.setUserId(getIntent().getStringExtra("mUserId"));
		mComment.setPid(getIntent().getStringExtra("mPid"));
		mComment.setUp(getIntent().getStringExtra("mUp"));
		mComment.setReply(getIntent().getStringExtra("mReply"));
		mComment.setDown(getIntent().getStringExtra("mDown"));
		mComment.setFrom(getIntent().getStringExtra("mFrom"));
		mComment.setMoiveName(getIntent().getStringExtra("movieTitle"));
		mComment.setIsUpOrDown(getIntent().getBooleanExtra("mIsUpOrDown", false));
		mComment.setPortrait(getIntent().getStringExtra("mPortrait"));
		mComment.setPosition(getIntent().getStringExtra("mPosition"));
		mComment.setmUserName(getIntent().getStringExtra("mUserName"));
		mComment.setWeight(getIntent().getStringExtra("mWeight"));
		
		// The activity is passed both as context and as the OnReplyClick callback that fires when
		// a reply row is tapped.
		mReplyAdapter = new ReplyAdapter(this,this);
		mMore.setOnClickListener(this);
		// mMore is wrapped in a centered layout. The wrapper is what gets added and removed as a
		// footer, while clicks are matched against mMore itself.
		mlayoutMore = new LinearLayout(this);

		mlayoutMore.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		mlayoutMore.addView(mMore, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setFooterView(mlayoutMore);
		mListView.setAdapter(mReplyAdapter);
		// The header view stores its ViewHolder as a tag; it is kept in hodler so the like label
		// can be updated after a like.
		final View view = initTrendInfo(mComment);
		hodler=(TrendsAdapter.ViewHolder) view.getTag();
		view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		mListView.getHeadEmptyLayout().addView(view);
		mMovieId = getIntent().getStringExtra("movieId");
		mCommentId = getIntent().getStringExtra("commentId");
		// The first page is requested from offset 0 with an empty anchor id. The result arrives
		// later as a CommentLogic event.
		LogicMgr.getCommentLogic().getCommentReply(time, mMovieId, mCommentId,
				"", pageSize, 0);
		
		mListView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh anchors the request on the id of the comment returned by
				// getFirstComment. When there are no comments yet, it sends an empty anchor, the
				// same as the first load.
				CommentInfo lastComment = LogicMgr.getCommentLogic().getFirstComment(
						mComments);
				if (lastComment != null) {
					LogicMgr.getCommentLogic().getCommentReply(time, mMovieId,
							mCommentId,
							AndroidUtil.null2empty(lastComment.getId()),
							pageSize, 0);
				} else {
					LogicMgr.getCommentLogic().getCommentReply(time, mMovieId,
							mCommentId, "", pageSize, 0);
				}
			}
		});
		// The loading footer stays up until the first result or error event replaces it.
		mLoading();
	    // mcode and mSmiley are paired by index. An index whose entry resolves to resource id 0
	    // (the default passed to getResourceId) gets no layout, image or listener.
	    for(int i = 0; i < mcode.length; i++) 
	    {  
	      ImageView facesIV = new ImageView(ReplyActivity.this); 
	      int resId = mSmiley.getResourceId(i, 0);
	      if( resId != 0 ) { 
	    	  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 25), AndroidUtil.dip2px(this, 25)); 
		      layoutParams.leftMargin = 20;
		      layoutParams.topMargin = 10;
		      layoutParams.bottomMargin = 10;
		      layoutParams.gravity = Gravity.CENTER_VERTICAL;    
		      facesIV.setLayoutParams(layoutParams);
		      facesIV.setImageResource(resId);
	          facesIV.setTag(mcode[i]);
	          facesIV.setOnClickListener(smileyClickListener); 
	          facesIV.setBackgroundResource(R.drawable.sm_bg);
	      } 
	    }
	   	// Tapping a grid cell reads the smiley code from that cell's tag and inserts its spannable
	   	// at the current cursor position of the reply box.
	   	gridSmiley= new AndroidUtil.GridSmiley(this, mSmiley);
	   	smilifyGroup.setAdapter(gridSmiley);
	   	smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	   		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = (String) view.getTag();
				int ii = mReplyInfo.getSelectionStart();
				if (mReplyInfo.isFocusable()) {
					mReplyInfo.getText().insert(ii, AndroidUtil.buildPlainMessageSpannable(ReplyActivity.this, text));
				}
			}
	   	});
	}

	/**
	 * Inserts at getSelectionStart, so text after the cursor is kept. Nothing is inserted unless
	 * the edit box is focusable.
	 */
	private View.OnClickListener smileyClickListener = new View.OnClickListener(){ 
		@Override
		public void onClick(View v) { 
			String key = (String)v.getTag(); 
			int ii = mReplyInfo.getSelectionStart(); 
			if (mReplyInfo.isFocusable()) { 
				mReplyInfo.getText().insert(ii, AndroidUtil.buildPlainMessageSpannable(ReplyActivity.this, key)); 
			} 
		}
	};

	private AndroidUtil.GridSmiley gridSmiley;

	/**
	 * Replaces the adapter's data and hasMore flag, then redraws the list.
	 */
	public void initListView(ArrayList<CommentInfo> src, boolean hasMore) {
		mReplyAdapter.setmCommentList(src,hasMore); 
		mReplyAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the message footer in its spinner state with the text hidden.
	 */
	public void mLoading() {
		setFooterView(mLinearLayoutMsg);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.VISIBLE);
		mTextViewMsg.setVisibility(View.GONE);
	}

	/**
	 * Reuses the message footer to show strMessage in place of the spinner.
	 */
	public void mError(String strMessage) {
		setFooterView(mLinearLayoutMsg);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.VISIBLE);
		mTextViewMsg.setText(strMessage);
	}

	/**
	 * Removes every footer and ends any pull-refresh in progress. Callers then put back a "more"
	 * footer if one is needed.
	 */
	public void mSuccess() {
		removeFooterView();
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		mLinearLayoutMsg.setVisibility(View.GONE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.GONE);
	}
	
	/**
	 * Used after the first data arrives: the "more" footer is shown only while more pages may
	 * exist.
	 */
	private void setFooterViewOrHeaderFrist() {
		if (hasMore)
			setFooterView(mlayoutMore);
		else
			removeFooterView();
	}

	/**
	 * With true, this behaves like setFooterViewOrHeaderFrist. With false, it only ends the
	 * pull-refresh and leaves the footers as they are.
	 */
	private void setFooterViewOrHeader(boolean flag) {
		if (flag) {
			if (hasMore)
				setFooterView(mlayoutMore);
			else
				removeFooterView();
		} else
			mListView.onRefreshComplete();
	}
	
	/**
	 * Clearing all footers first keeps at most one footer in the list.
	 */
	private void setFooterView(View v) {
		removeFooterView();
		mListView.addFooterView(v);
	}

	/**
	 * ListView.removeFooterView just returns false for a view that is not attached, so all three
	 * can be removed unconditionally.
	 */
	private void removeFooterView() {
		mListView.removeFooterView(mRefreshView);
		mListView.removeFooterView(mlayoutMore);
		mListView.removeFooterView(mLinearLayoutMsg);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTitleLeftButton)) {
			AndroidUtil.hideSoftInputFromWindow(ReplyActivity.this, mReplyInfo);
			finish();
		}

		else if (v.equals(mSendReply)) {
			AndroidUtil.hideSoftInputFromWindow(ReplyActivity.this, mReplyInfo);
			hiddenSmilify();

			// Two checks in order: if hasMnav fails, only a toast is shown; if hasLogined fails,
			// the login screen opens.
			if (LogicMgr.getLoginLogic().hasMnav()) {
				if (LogicMgr.getLoginLogic().hasLogined()) {
					// 回复
					String content = mReplyInfo.getText().toString().trim();
					// The limit is checked on trimmed text. For example, 401 characters after
					// trimming shows the 400-character toast, and blank input shows the "fill in"
					// toast.
					if (content != null && !content.equals("") && content.length() <= 400) {
						String sendtext = "";
						// The prefix is cut only while the text still starts with it: "回复@abc :hi"
						// becomes "hi". If the user edited the prefix away, the whole text is
						// sent, but mPpid is still passed.
						if (!TextUtils.isEmpty(mPpid)
								&& content.startsWith(mReplyName)) {
							// 回复好友的回复
							sendtext=mReplyInfo.getText().toString().trim().substring(mReplyName.length());
							TraceLog.saveTraceLog("101,103007,回复好友回复");
						}
						else{
							// 回复评论
							sendtext = mReplyInfo.getText().toString().trim();
							TraceLog.saveTraceLog("101,102009,回复评论");
						}

						// The local reply count is raised right away, and the send button stays
						// disabled until event 23 or 24 arrives for this comment id.
						LogicMgr.getCommentLogic().sendComment(mMovieId, "", sendtext, mCommentId, mPpid,time);
						toast("正在发送...");
						mComment.setReply(""+(AndroidUtil.parseInt(mComment.getReply())+1));
						mSendReply.setEnabled(false);
						mSendReply.setFocusable(false);
						
					} else {
						if (content.toString().length() > 400)
							toast("发送内容不能超过400字。");
						else
							toast("请填写回复内容");
					}
				} else {
					Intent mIntent = new Intent(this, NewLoginActivity.class);
					startActivity(mIntent);
				}
			} else {
				toast("登录后才能操作");
			}
		}

		else if (v.equals(mMore)) {
			// The offset is the number of replies already held: with 10 loaded, the request starts
			// at 10. Meanwhile the spinner footer replaces "more".
			mFlag = true;
			LogicMgr.getCommentLogic().getCommentReply(time, mMovieId, mCommentId,
					"", pageSize, mComments.size());
			setFooterView(mRefreshView);
		}else if(v.equals(smilify)){          //表情控制
			setSmilifyGroupShow();
		}else if (v.getId()==R.id.up_trends){
			// When onClickUp returns true, it has only shown the "already liked" toast. Otherwise
			// the header label is set from mComment.getUp() and given the liked background.
			boolean isFirstTime = onClickUp(v);
			TraceLog.saveTraceLog("101,103006,回复评论页面赞");
			if(!isFirstTime){
				((TextView) hodler.upLayout.findViewById(R.id.top_up)).setText("赞"+mComment.getUp());
				hodler.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_1);
			}
		}
	}
	
	/**
	 * Returns whatever requestUp reports. On false, a "+1" alert is shown at the tapped view's
	 * screen x and y from getLocationOnScreen.
	 */
	public boolean onClickUp(View view) {
	    boolean isFirstTime = false;
        if (LogicMgr.getCommentLogic().requestUp(mComment)) {
            isFirstTime = true;
            toast("亲，您已经赞过啦~");
        } else {
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            showAlert(position[0], position[1], "+1");
        }
        return isFirstTime;
    }

	/*
	 * 接收LogicEvent消息的方法
	 */
	@Override
	protected void onLogicEventUI(final Object aSource, final int aEventId,
			final Object[] aArgs) {
		// All shown cases except 23 and 24 act only when aArgs[0] matches this instance's time
		// tag.
		if (aSource instanceof CommentLogic) {
			switch (aEventId) {
			// Replaces mComments with the returned page (an empty list when null) and redraws.
			case 26: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mSuccess();
					ArrayList<CommentInfo> alCommentInfos = (ArrayList<CommentInfo>) aArgs[1];
					if (alCommentInfos == null || alCommentInfos.size() < pageSize)
						hasMore = false;
					mComments.clear();
					if (alCommentInfos != null)
						mComments.addAll(alCommentInfos);
					initListView(mComments, hasMore);

					setFooterViewOrHeader(false); // 刷新更新 或 第一次获取数据
					
					if (!mFlag) {
						mListView.removeFooterView(mRefreshView);
						mListView.removeFooterView(mlayoutMore);
					}
				}
				break;
			}
			// Carries no data; it ends the refresh and leaves the footers as they are.
			case 27: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mSuccess();
					setFooterViewOrHeader(false);
				}
				break;
			}
			// Shows the error text in the message footer.
			case 31: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mError("获取数据失败！");
				}
				break;
			}
			// Appends the returned page to mComments and refreshes the "more" footer based on
			// hasMore.
			case 28: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mSuccess();
					ArrayList<CommentInfo> alCommentInfos = (ArrayList<CommentInfo>) aArgs[1];
					if (alCommentInfos == null || alCommentInfos.size() < pageSize)
						hasMore = false;
					if (alCommentInfos != null)
						mComments.addAll(alCommentInfos);
					initListView(mComments, hasMore);
					setFooterViewOrHeader(true); // 加载更多
				}
				break;
			}
			// Carries no data; it only updates the footer state after a load-more.
			case 29: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mSuccess();
					setFooterViewOrHeader(true); // 加载更多
				}
				break;
			}
			// After a send succeeds, this reloads replies anchored on the first held comment,
			// reloads the first 20 comments of the item by fid, and clears the reply target. The
			// button is re-enabled only when aArgs[0] equals mCommentId.
			case 23: {
				mReplyInfo.setText("");
				CommentInfo lastComment = LogicMgr.getCommentLogic().getFirstComment(
						mComments);
				String str = "";
				if (lastComment == null) {
					str = "";
				} else {
					str = lastComment.getId();
				}
				LogicMgr.getCommentLogic().getCommentReply(time, mMovieId, mCommentId,
						str, pageSize, 0);
				LogicMgr.getCommentLogic().getCommentList(time, mComment.getFid(),
						"", 20, 0, false);
				toast("回复成功");
				if (mCommentId.equals(aArgs[0].toString())) {
					mSendReply.setEnabled(true);
					mSendReply.setFocusable(true);
				}
				clearPpid();
				break;
			}

			// Send failure; the button unlocking and reply-target reset follow the same rule as
			// 23.
			case 24: {
				toast("回复失败");
				if (mCommentId.equals(aArgs[0].toString())) {
					mSendReply.setEnabled(true);
					mSendReply.setFocusable(true);
				}
				clearPpid();
				break;
			}
			case 30: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mError("暂无回复");
				}
				break;
			}
			// An empty or null page shows the "no replies" message. Otherwise the page is
			// appended, the "more" footer is set from hasMore, and the pull-refresh ends.
			case 32: {
				String str = (String) aArgs[0];
				if (time.equals(str)) {
					mSuccess();
					ArrayList<CommentInfo> alCommentInfos = (ArrayList<CommentInfo>) aArgs[1];
					if (alCommentInfos == null || alCommentInfos.size()==0){
						mError("暂无回复");
					}else{
						mComments.addAll(alCommentInfos);
						if (alCommentInfos == null || alCommentInfos.size() < pageSize)
							hasMore = false;
						initListView(mComments, hasMore);
						setFooterViewOrHeaderFrist();
						mListView.onRefreshComplete();
					}
				}
				break;
			}
			}
		}
	}
	
	/**
	 * Sets both fields to empty strings, so the next send goes to the header comment unless a
	 * reply row is tapped again.
	 */
	private void clearPpid() {
		mPpid = "";
		mReplyName = "";
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to CommentLogic events by id. Only the ids that have a case in onLogicEventUI
		// change this screen.
		LogicMgr.getCommentLogic().addListener(this,
				25, 23, 24, 32, 31, 33, 30, 26, 27, 28, 29);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCommentLogic().removeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The TypedArray was obtained in doFindView and is released once here.
		if (mSmiley != null) {
			mSmiley.recycle();
		}
	}

	@Override
	public void onReplyClick(String Ppid, String replyName) {
		if (!TextUtils.isEmpty(Ppid) && !TextUtils.isEmpty(replyName)) {
			mPpid = Ppid;
			mReplyName = "回复@" + replyName + " :";
			mReplyInfo.setText(mReplyName);
			mReplyInfo.requestFocus();
			mReplyInfo.setSelection(mReplyName.length());
			mReplyInfo.invalidate();
			AndroidUtil.showSoftInputReplayInfo(ReplyActivity.this, mReplyInfo);
		}
	}
	/**
	 * isShown also needs every ancestor to be visible. The smiley grid and the soft keyboard are
	 * toggled against each other, and the icon switches between keyboard and smiley.
	 */
	public void setSmilifyGroupShow(){
		if (smilifyGroup.isShown()==false) {
			smilifyGroup.setVisibility(View.VISIBLE);
			smilify.setImageResource(R.drawable.keyboard);
			AndroidUtil.hideSoftInputFromWindow(ReplyActivity.this, smilify);
		}else{
			smilifyGroup.setVisibility(View.GONE);
			smilify.setImageResource(R.drawable.sicon);
			AndroidUtil.showSoftInput(this);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open smiley grid first and consumes the key; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && smilifyGroup != null && smilifyGroup.isShown()) {
			hiddenSmilify();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void hiddenSmilify() {
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);
	}
	
	/**
	 * Builds the header from the comment. The like button and city appear only when the comment id
	 * is non-empty. The portrait falls back to a default image and is swapped in after download by
	 * finding the view through its id-based "_protrait" tag.
	 */
	private View initTrendInfo(CommentInfo comment) {
		View view = inflater.inflate(R.layout.view_trend_reply_head, null);
		final TrendsAdapter.ViewHolder holder = new TrendsAdapter.ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.comment_text_name);
		holder.content = (TextView) view.findViewById(R.id.comment_content);
		holder.time = (TextView) view.findViewById(R.id.comment_text_time);
		holder.portrait = (ImageView) view.findViewById(R.id.portrait);
		holder.from = (TextView) view.findViewById(R.id.from);
		holder.city = (TextView) view.findViewById(R.id.comment_city);
		holder.commentImage = (ImageView) view.findViewById(R.id.comment_image);
		holder.upLayout = (LinearLayout) view.findViewById(R.id.up_trends);
		view.setTag(holder);
		final String temmovieId = comment.getId()+"_head";
		holder.upLayout.setVisibility(View.GONE);
		holder.city.setVisibility(View.GONE);
		holder.commentImage.setVisibility(View.GONE);
		String id = AndroidUtil.null2empty(comment.getId());
		holder.name.setText(comment.getmNickNamne());
		holder.time.setText(AndroidUtil.getCommentDate(comment.getmDate()));
		holder.name.setTag(temmovieId + "_name");
		String from = AndroidUtil.null2empty(comment.getFrom());
		// An empty source falls back to a fixed default label.
		if("".equals(from)) holder.from.setText("来自：淘影网");
		else holder.from.setText("来自："+from);
		if(!"".equals(id)){
			holder.upLayout.setVisibility(View.VISIBLE);
			holder.city.setVisibility(View.VISIBLE);
			holder.city.setText(AndroidUtil.null2empty(comment.getPosition()));
			holder.upLayout.setTag(comment);
			holder.upLayout.setOnClickListener(this);
		}
		// The like background is chosen from hasUp for this comment id, while the label always
		// shows the stored up count.
		boolean isUp = LogicMgr.getCommentLogic().hasUp(comment.getId());
		((TextView) holder.upLayout.findViewById(R.id.top_up)).setText("赞"+comment.getUp());
		if (isUp){
			holder.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_1);
		}else{
			holder.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_0);
		}
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		holder.content.setText(AndroidUtil.buildPlainMessageSpannable(this, comment.getContent()));
		String portrait = comment.getPortrait();
		holder.portrait.setTag(temmovieId + "_protrait");
		Bitmap bm = LogicMgr.getImageLogic().getBitmap(portrait);
		if (bm != null) {
			holder.portrait.setImageDrawable(new BitmapDrawable(bm));
		} else {
			holder.portrait.setImageResource(R.drawable.contact_default);
			LogicMgr.getImageLogic().getBitmap(portrait, new OnImageDownLoad() {
						@Override
						public void onImageDownLoad(String url, Bitmap bmp) {
							// The downloaded bitmap is applied only if the list and the tagged
							// view can still be found and the bitmap is non-null.
							if(mListView!=null){
							ImageView iv = (ImageView) mListView
									.findViewWithTag(temmovieId + "_protrait");
							if (iv != null && bmp != null) {
								iv.setImageDrawable(new BitmapDrawable(bmp));
							}
							}
						}
					});
		}
		return view;
	}
	
}
