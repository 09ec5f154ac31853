/*
 * Shows one trend as a header above its list of replies, and lets the signed-in user post replies
 * to the trend or to a single reply. doInit builds the header from intent extras, or from the
 * trend delivered later by event 4 when only "newid" is given. It then asks TrendsLogic for
 * replies. Results come back through onLogicEventUI, which merges pages into mTrends, pushes them
 * to the adapter and swaps the single list footer between the loading/message view, the "more"
 * button and the refresh spinner. doInit uses the views that doFindView assigns, so it must run
 * after doFindView.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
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
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.TrendsLogic;
import cn.com.lorvenix.android.ui.adapter.TrendsAdapter;
import cn.com.lorvenix.android.ui.adapter.TrendsReplyAdapter;
import cn.com.lorvenix.android.ui.view.MyClickSpan;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click target for the title, send, more, smiley, up, portrait and image views, opens
 * movie details from content spans, and takes reply clicks from the adapter to set the reply
 * target.
 */
public class TrendsReplyActivity extends BaseActivity implements View.OnClickListener, MyClickSpan.onTextClickListener,
		TrendsAdapter.CommentItemClickListener, TrendsReplyAdapter.OnReplyClick {
	private EditText mReplyInfo;

	private TextView mSendReply;

	private PullToRefreshListView2 mListView;

	/**
	 * Replies loaded so far. Event 4 replaces it, prepends to it or appends to it. The "more"
	 * click pages from its last id, and pull-to-refresh pages from getFirstComment of it.
	 */
	private ArrayList<TrendsInfo> mTrends = new ArrayList<TrendsInfo>();

	private LinearLayout mLinearLayoutMsg;

	private LinearLayout mRelativeLayoutLoading;

	private TextView mTextViewMsg;

	/**
	 * Spinner footer shown while a next page is loading; mMore is the "more" button, shown inside
	 * mlayoutMore.
	 */
	private RelativeLayout mRefreshView;
	private LinearLayout mMore;
	private TrendsLogic mTrendsLogic = LogicMgr.getTrendsLogic();

	/**
	 * Id of the header trend, compared with params[0] in events 11, 12 and 34. initTrendInfo sets
	 * it from the trend, and doInit overwrites it from the "trendId" extra.
	 */
	private String mTrendsId;
	private LinearLayout mlayoutMore;
	/**
	 * Header view, inflated once in doInit and refilled by each initTrendInfo call. comment is the
	 * trend shown in it, and addReply bumps its reply count.
	 */
	View convertView;
	TrendsInfo comment;

	private TypedArray mSmiley;
	private String[] mcode;
	private TrendsReplyAdapter mReplyAdapter;
	/**
	 * The only holder for the header; initTrendInfo stores it as the header's tag, so hodler ends
	 * up as this same object.
	 */
	final TrendsAdapter.ViewHolder viewHolder = new TrendsAdapter.ViewHolder();

	/**
	 * Resets the reply target, so the next send goes to the trend itself; called after both the
	 * success and failure send events.
	 */
	private void clearPpid() {
		mPpid = "";
		mReplyName = "";
	}

	/**
	 * Id of the reply being answered. An empty value means the reply goes to the trend, and it is
	 * passed as the second argument of sendTrendsReply.
	 */
	private String mPpid = "";
	public final static int REPLY_COMMENT = 0;
	public final static int REPLY_TRENDS = 1;

	/**
	 * Inserts the tagged smiley code at the cursor as a spannable, but only while the editor is
	 * focusable.
	 */
	private View.OnClickListener smileyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = mReplyInfo.getSelectionStart();
			Editable editable = mReplyInfo.getText();
			if(mReplyInfo.isFocusable()){
				editable.insert(index, AndroidUtil.buildPlainMessageSpannable(TrendsReplyActivity.this, (String) v.getTag()));
			}

		}
	};
	/**
	 * Prefix that onReplyClick writes into the editor. For the name "abc" it is "回复@abc :", and
	 * onClick strips it before sending.
	 */
	private String mReplyName;

	/**
	 * Removes every candidate footer; removing one that is not attached has no effect, so this can
	 * be called at any time.
	 */
	private void removeFooterView() {
		mListView.removeFooterView(mRefreshView);
		mListView.removeFooterView(mlayoutMore);
		mListView.removeFooterView(mLinearLayoutMsg);
	}

	/**
	 * Keeps exactly one of the three footer views attached.
	 */
	private void setFooterView(View view) {
		removeFooterView();
		mListView.addFooterView(view);
	}

	@Override
	protected void addInterestedThing() {
		// Registers for events 10, 5, 4, 12, 11, 33 and 34 from the trends logic. Events are
		// dispatched in onLogicEventUI.
		mTrendsLogic.addListener(this, 10, 5, 4, 12, 11, 33, 34);

	}

	/**
	 * Local echo of the user's own reply: builds a TrendsInfo from the current user and prepends
	 * it to the adapter without waiting for the server. The nickname falls back to the user id
	 * when the name is null or empty.
	 */
	public void addReply(String content, String reply) {
		TrendsInfo mTrendsInfo = new TrendsInfo();
		mTrendsInfo.setContent(content);
		String mNickNamne = getUser_2().getmUserName();
		if (mNickNamne == null || mNickNamne.equals("")) {
			mNickNamne = getUser_2().getmId();
		}
		mTrendsInfo.setUserId(getUser_2().getmId());
		mTrendsInfo.setmNickNamne(mNickNamne);
		mTrendsInfo.setFrom("android客户端");
		mTrendsInfo.setmDate(AndroidUtil.date_yyyy_MM_dd_HH_mm_ss(new Date()));
		mTrendsInfo.setContent(content);
		mTrendsInfo.setReply(reply);
		mTrendsInfo.setPortrait(getUser_2().getPortrait());

		// The reply count is kept as a string, so it is parsed, incremented and stored back; for
		// example "3" becomes "4".
		comment.setReply("" + (AndroidUtil.parseInt(comment.getReply()) + 1));
		// Drops any footer, so a "no replies" message disappears once the echoed reply is shown.
		mSuccess();
		mReplyAdapter.getmCommentList().add(0, mTrendsInfo);
		mReplyAdapter.notifyDataSetChanged();
	}

	/**
	 * Counterpart of setSmilifyGroupShow: hides the grid and puts the smiley icon back.
	 */
	private void hiddenSmilify() {
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);
	}

	@Override
	protected void deleteInterestedThing() {
		mTrendsLogic.removeListener(this);
	}

	@Override
	public void doFindView() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mReplyInfo = (EditText) findViewById(R.id.reply_editText);
		mSendReply = (TextView) findViewById(R.id.reply_send);
		mListView = (PullToRefreshListView2) findViewById(R.id.reply_listview);
		mLinearLayoutMsg = (LinearLayout) findViewById(R.id.LinearLayout_msg);
		mRelativeLayoutLoading = (LinearLayout) findViewById(R.id.relativeLayout_loading);
		mTextViewMsg = (TextView) findViewById(R.id.reply_msg);
		mRefreshView = (RelativeLayout) inflater.inflate(R.layout.view_loading, null, false);
		mMore = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_more_bottom, null);

		// Two parallel arrays: index i pairs the i-th drawable id with the i-th smiley code.
		mSmiley = getResources().obtainTypedArray(R.array.smiley_resid_array);
		mcode = getResources().getStringArray(R.array.smiley_code_array);

		// The message layout is detached and later used as a list footer.
		((ViewGroup) mLinearLayoutMsg.getParent()).removeView(mLinearLayoutMsg);
		// The detached layout becomes a list footer, so it gets AbsListView layout params here.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		mLinearLayoutMsg.setLayoutParams(lp);
		smilify = (ImageView) findViewById(R.id.smilify);
		smilifyGroup = (GridView) findViewById(R.id.grid);

		// Touching the editor closes the smiley grid. Returning false lets the EditText still
		// handle the touch for the cursor and keyboard.
		mReplyInfo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					smilify.setImageResource(R.drawable.sicon);
					smilifyGroup.setVisibility(View.GONE);

				}

				return false;
			}

		});

		smilify.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("回复动态");
		mTitleLeftButton.setOnClickListener(this);
		mSendReply.setOnClickListener(this);
		// When "newid" is absent, the header trend is rebuilt from individual extras. When it is
		// present, the full trend arrives later as params[2] of event 4.
		newid = getIntent().getStringExtra("newid");

		if (newid == null) {
			comment = new TrendsInfo();
			comment.setFid(getIntent().getStringExtra("movieId"));
			comment.setId(getIntent().getStringExtra("trendId"));
			comment.setmNickNamne(getIntent().getStringExtra("mNickNamne"));
			comment.setmDate(getIntent().getStringExtra("mDate"));
			comment.setContent(getIntent().getStringExtra("mContent"));
			comment.setScore(getIntent().getStringExtra("mScore"));
			comment.setUserId(getIntent().getStringExtra("mUserId"));
			comment.setUp(getIntent().getStringExtra("mUp"));
			comment.setDown(getIntent().getStringExtra("mDown"));
			comment.setFrom(getIntent().getStringExtra("mFrom"));
			comment.setMoiveName(getIntent().getStringExtra("mMoiveName"));
			comment.setIsUpOrDown(getIntent().getBooleanExtra("mIsUpOrDown", false));
			comment.setCity(getIntent().getStringExtra("mCity"));
			comment.setPortrait(getIntent().getStringExtra("mPortrait"));
			comment.setMovieId(getIntent().getStringExtra("mMovieId"));
			comment.setNewsType(getIntent().getStringExtra("mNewsType"));
			comment.setReply(getIntent().getStringExtra("mReply"));
			comment.setImageUrl(getIntent().getStringExtra("mImageUrl"));
			comment.setPlayNum(getIntent().getStringExtra("mPlayNum"));
			comment.setmBigImageUrl(getIntent().getStringExtra("mBigImageUrl"));
		}

		// Guarantees a non-null header trend for initTrendInfo and addReply on the newid path.
		comment = comment == null ? new TrendsInfo() : comment;

		mReplyAdapter = new TrendsReplyAdapter(TrendsReplyActivity.this, TrendsReplyActivity.this);
		mMore.setOnClickListener(this);
		// The more button is centred inside its own layout and starts as the only footer.
		mlayoutMore = new LinearLayout(this);
		LinearLayout.LayoutParams mplayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlayoutMore.setGravity(Gravity.CENTER);
		mlayoutMore.addView(mMore, mplayoutLp);
		setFooterView(mlayoutMore);
		mListView.setAdapter(mReplyAdapter);
		mListView.setOnItemClickListener(mReplyAdapter);
		// Inflated before initTrendInfo, which looks up all its child views inside convertView.
		convertView = inflater.inflate(R.layout.view_trend_reply_head, null);
		View v = initTrendInfo(comment);
		hodler = (TrendsAdapter.ViewHolder) v.getTag();
		LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		v.setLayoutParams(mLp);
		// The header sits in the list's head layout, so it scrolls together with the replies.
		mListView.getHeadEmptyLayout().addView(v);
		// On the newid path this extra may be absent, and mTrendsId is set again when event 4
		// calls initTrendInfo with the fetched trend.
		mTrendsId = getIntent().getStringExtra("trendId");
		if (newid == null) {
			// Empty cursor and empty mode make a first load, which event 4 handles in its final
			// else branch.
			mTrendsLogic.getTrendsReply(mTrendsId, "", "");
		} else {
			mTrendsLogic.getTrendsReply(newid, "", "");
		}

		mListView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// An empty mode makes a refresh of an empty list act like a first load; "1" makes
				// event 4 prepend the new replies.
				String isUpdate = mReplyAdapter.getCount() == 0 ? "" : "1";
				mTrendsLogic.getTrendsReply(mTrendsId, AndroidUtil.null2empty(mTrendsLogic.getFirstComment(mTrends).getId()),
						isUpdate);
			}

		});
		mListView.setCanRefresh(true);
		// The loading footer stays until event 4, 5, 10 or 33 replaces or removes it.
		mLoading();

		for (int i = 0; i < mcode.length; i++) {
			ImageView bmp = new ImageView(this);
			int resid = mSmiley.getResourceId(i, 0);
			// getResourceId returns the default 0 for an entry that is not a resource, and such
			// entries are skipped.
			if (resid != 0) {
				LinearLayout.LayoutParams mLpImage = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 25.0F),
						AndroidUtil.dip2px(this, 25.0F));
				mLpImage.leftMargin = 20;
				mLpImage.topMargin = 10;
				mLpImage.bottomMargin = 10;
				mLpImage.gravity = Gravity.CENTER_VERTICAL;
				bmp.setLayoutParams(mLpImage);

				bmp.setImageResource(resid);
				bmp.setTag(mcode[i]);
				bmp.setOnClickListener(smileyClickListener);

				bmp.setBackgroundResource(R.drawable.sm_bg);

			}

		}

		// A recycled TypedArray can't be reused, so a fresh one is obtained below for the grid
		// adapter.
		mSmiley.recycle();

		TypedArray arry = getResources().obtainTypedArray(R.array.smiley_resid_array);
		AndroidUtil.GridSmiley mGridSmiley = new AndroidUtil.GridSmiley(this, arry);
		gridSmiley = mGridSmiley;
		smilifyGroup.setAdapter(mGridSmiley);
		smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Each grid cell carries its smiley code as its tag; the code is inserted at the
			// cursor like a single smiley click.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tag = (String) view.getTag();
				int index = mReplyInfo.getSelectionStart();
				Editable editable = mReplyInfo.getText();
				if(mReplyInfo.isFocusable()){
					editable.insert(index, AndroidUtil.buildPlainMessageSpannable(TrendsReplyActivity.this, tag));
				}

			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_reply;
	}

	/**
	 * Hands the whole list to the adapter together with the flag saying whether a next page
	 * exists.
	 */
	public void initListView(ArrayList<TrendsInfo> trendsInfos, boolean isNext) {
		mReplyAdapter.setmCommentList(trendsInfos, isNext);
		mReplyAdapter.notifyDataSetChanged();
	}

	/**
	 * Reuses the message footer to show text in place of the spinner.
	 */
	public void mError(String msg) {
		setFooterView(mLinearLayoutMsg);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.VISIBLE);
		mTextViewMsg.setText(msg);
	}

	/**
	 * Same footer as mError, but with the spinner showing and the text hidden.
	 */
	public void mLoading() {
		setFooterView(mLinearLayoutMsg);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.VISIBLE);
		mTextViewMsg.setVisibility(View.GONE);

	}

	/**
	 * Detaches all footers and hides the message parts, leaving only the header and replies.
	 */
	public void mSuccess() {

		removeFooterView();
		mLinearLayoutMsg.setVisibility(View.GONE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// The back button hides the keyboard and grid, then finishes with result code 1.
		if (v.equals(mTitleLeftButton)) {
			AndroidUtil.hideSoftInputFromWindow(this, mReplyInfo);
			hiddenSmilify();
			setResult(1);
			finish();
		} else if (v.equals(mSendReply)) {
			AndroidUtil.hideSoftInputFromWindow(this, mReplyInfo);
			hiddenSmilify();
			// Two checks: without hasMnav only a toast is shown; with it but not logged in, the
			// login screen opens.
			if (LogicMgr.getLoginLogic().hasMnav()) {
				if (LogicMgr.getLoginLogic().hasLogined()) {
					String mReplyCotent = mReplyInfo.getText().toString().trim();
					// The 400-character limit is checked on the trimmed text, before the empty
					// check.
					if (mReplyCotent.length() > 400) {
						toast("发送内容不能超过400字。");
					} else {
						if (mReplyCotent == null || mReplyCotent.equals("")) {
							toast("请填写回复内容");

						} else {
							String content = mReplyInfo.getText().toString().trim();
							// On the newid path mPpid is ignored and the reply always goes to the
							// trend.
							if (newid != null && !"".equals(newid)) {
								mTrendsLogic.sendTrendsReply(newid, "", content);
							} else {
								// Strip the "reply to" prefix when answering a specific reply.
								if (!TextUtils.isEmpty(mPpid) && content.startsWith(mReplyName)) {
									// For example, with mReplyName "回复@abc :" and content "回复@abc
									// :hi", only "hi" is sent to reply mPpid.
									String replyStr = content.substring(mReplyName.length());
									mTrendsLogic.sendTrendsReply(mTrendsId, mPpid, replyStr);
								} else {
									mTrendsLogic.sendTrendsReply(mTrendsId, mPpid, content);
								}
							}

							// The echo runs before any server answer and uses the full text,
							// prefix included; it stays in the list even if event 12 reports
							// failure.
							addReply(content, mTrendsId);
							// Closed again by event 11 or 12.
							showProgressDialog("正在发送...");

						}

					}

				} else {

					startActivity(new Intent(this, NewLoginActivity.class));
				}

			} else {
				toast("登录后才能操作");
			}

		} else if (v.equals(mMore)) {

			// The next page uses the id of the last loaded reply as its cursor and "-1" as its
			// mode. The spinner replaces the more button until a result event arrives.
			mTrendsLogic
					.getTrendsReply(mTrendsId, AndroidUtil.null2empty(mTrends.get(mTrends.size() - 1).getId()), "-1");
			setFooterView(mRefreshView);
		}

		else if (v.equals(smilify)) {
			setSmilifyGroupShow();
		} else if (v.getId() == R.id.up_trends) {
			TrendsInfo tag1 = (TrendsInfo) v.getTag();
			// onClickUp returns false when the upvote is accepted. The count then rises locally,
			// for example "7" to "8", and the header label and background are updated through
			// hodler.
			if (!onClickUp(v)) {
				tag1.setUp("" + (AndroidUtil.parseInt(tag1.getUp()) + 1));
				((TextView) hodler.upLayout.findViewById(R.id.top_up)).setText("赞" + tag1.getUp());
				hodler.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_1);

			}
		} else if (v.getId() == R.id.portrait) {
			// Opens the header author's trends screen.
			if (comment != null) {
				Intent intent = new Intent(this, UserTrendsActivity.class);
				intent.putExtra("friendid", comment.getUserId());
				intent.putExtra("nickName", comment.getmNickNamne());
				startActivity(intent);
			}
		}
		else if (v.getId() == R.id.comment_image) {

			if (v.getTag() != null) {
				// The tag has the form "url,<id>_head_image", so urls[0] is the image address; for
				// "u,5_head_image" it is "u".
				String[] urls = v.getTag().toString().split(",");
				Intent intent = new Intent(this, BigImageActivity.class);
				intent.putExtra("url", urls[0]);
				startActivity(intent);
			}

		}

	}

	@Override
	public boolean onClickDown(View v) {

		// No down-vote action here; always reports not handled.
		return false;
	}

	@Override
	public boolean onClickUp(View v) {
		// requestUp returning true means this trend was already upvoted, which gives a toast and a
		// true result. Otherwise a floating "+1" appears at the view's screen position.
		boolean result = false;
		TrendsInfo tag = (TrendsInfo) v.getTag();

		if (LogicMgr.getTrendsLogic().requestUp(tag)) {
			toast("亲，您已经赞过啦~");
			result = true;

		} else {

			final int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			showAlert(loc[0], loc[1], "+1");
		}
		return result;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result = false;
		// The back key first closes an open smiley grid and only then reaches the normal back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && smilifyGroup.isShown()) {
			hiddenSmilify();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, msg);
		}
		return result;
	}

	@Override
	protected void onLogicEventUI(Object source, int eventType, Object[] params) {

		// Only events from the trends logic are handled; the event numbers match those registered
		// in addInterestedThing.
		if (source == mTrendsLogic) {

			switch (eventType) {

			case 4: {

				mSuccess();

				mListView.onRefreshComplete();
				// params[0] holds the reply page, params[1] the mode string sent with the request,
				// and params[2] the trend (used on the newid path).
				ArrayList<TrendsInfo> mList = (ArrayList<TrendsInfo>) params[0];
				boolean isNext = false;
				// "1": pull-to-refresh result, "-1": next page
				if (params[1].toString().equals("1")) {
					// The existing list is passed through filterTrends, then placed after the new
					// items. For example, old [a, b] and new [c] give [c, a, b].
					mTrendsLogic.filterTrends(mTrends);

					if (mList != null && mList.size() > 0) {
						mList.addAll(mTrends);
					}
					mTrends = mList;

				} else if (params[1].toString().equals("-1")) {

					// A next page is appended at the end, and the more button returns only when
					// the page had items.
					if (mList != null && mList.size() > 0) {
						mTrends.addAll(mList);
						setFooterView(mlayoutMore);
						isNext = true;
					}
				} else {

					// First load: the more button appears only with more than five replies, so 6
					// replies show it and 5 do not.
					mTrends = mList;
					if (mTrends.size() > 5) {
						setFooterView(mlayoutMore);
						isNext = true;
					}

				}
				initListView(mTrends, isNext);

				// On the newid path, the header is refilled from the fetched trend, which also
				// resets mTrendsId.
				if (newid != null) {
					comment = (TrendsInfo) params[2];
					initTrendInfo(comment);
				}

				break;

			}

			// Load failure: ends the pull animation and shows an error footer.
			case 5: {
				mListView.onRefreshComplete();
				mError("获取数据失败！");
				break;
			}
			case 10: {
				// Mode "1" shows "no replies" only when the adapter holds nothing. Mode "-1" just
				// clears footers. Other modes clear footers, and mError then re-adds the message
				// footer.
				if (params[0].toString().equals("1")) {
					mListView.onRefreshComplete();
					ArrayList<TrendsInfo> commentList = mReplyAdapter.getmCommentList();
					if (commentList != null && commentList.size() <= 0) {
						mError("暂无回复");
					}
				} else if (params[0].toString().equals("-1")) {
					mSuccess();
				} else {
					mSuccess();
					mError("暂无回复");
				}
				mListView.onRefreshComplete();
				break;
			}

			// Send succeeded. The send button is re-enabled only if params[0] names this trend,
			// and the reply target is cleared.
			case 11: {
				closeProgressDialog();
				mReplyInfo.setText("");
				toast("回复成功");

				if (mTrendsId.equals(params[0].toString())) {
					mSendReply.setEnabled(true);
					mSendReply.setFocusable(true);
				}
				clearPpid();
				break;
			}
			// Send failed: same clean-up as success, with a failure toast.
			case 12: {
				closeProgressDialog();

				toast("回复失败");
				if (mTrendsId.equals(params[0].toString())) {
					mSendReply.setEnabled(true);
					mSendReply.setFocusable(true);
				}
				clearPpid();
				break;
			}

			case 33: {

				// Mode "1" ends the refresh, "-1" restores the more button, and any other mode
				// shows a network message.
				if (params[0].toString().equals("1")) {
					mSuccess();
					mListView.onRefreshComplete();
				} else if (params[0].toString().equals("-1")) {
					mSuccess();
					setFooterView(mlayoutMore);
				} else {
					mError("网络不可用，请检查连接");

				}

				break;
			}

			case 34: {

				// Re-enables sending when the event concerns this trend.
				if (mTrendsId.equals(params[0].toString())) {
					mSendReply.setEnabled(true);
					mSendReply.setFocusable(true);
				}

				break;
			}
			default:
				break;
			}

		}
	}

	@Override
	public void onReplyClick(String mPpid, String name) {
		if (!TextUtils.isEmpty(mPpid) && !TextUtils.isEmpty(name)) {
			this.mPpid = mPpid;
			mReplyName = "回复@" + name + " :";
			mReplyInfo.setText(mReplyName);
			mReplyInfo.setSelection(mReplyName.length());
			mReplyInfo.invalidate();

			AndroidUtil.showSoftInputReplayInfo(TrendsReplyActivity.this, mReplyInfo);
		}

	}

	@Override
	public void onTextClick(Object o) {
		TrendsInfo ts = (TrendsInfo) o;
		Intent intent = new Intent(TrendsReplyActivity.this, MovieDetailsActivity2.class);
		intent.putExtra("movieId", AndroidUtil.null2empty(ts.getMovieId()));
		intent.putExtra("movieTitle", AndroidUtil.null2empty(ts.getMoiveName()));
		intent.putExtra("movieState", 100);
		intent.putExtra("index", -2);
		intent.putExtra("mId", "");
		startActivity(intent);

	}

	/**
	 * The smiley grid, and the icon that toggles between the grid and the keyboard.
	 */
	GridView smilifyGroup;
	ImageView smilify;
	TrendsAdapter.ViewHolder hodler;
	AndroidUtil.GridSmiley gridSmiley;
	String newid;

	/**
	 * Toggles between grid and keyboard: showing the grid hides the soft input, hiding it shows
	 * the soft input again. The icon shows what the next tap will open.
	 */
	public void setSmilifyGroupShow() {

		if (!smilifyGroup.isShown()) {

			smilifyGroup.setVisibility(View.VISIBLE);

			smilify.setImageResource(R.drawable.keyboard);
			this.hideInputMode(mReplyInfo);
			AndroidUtil.hideSoftInputFromWindow(this, smilify);
		} else {
			smilifyGroup.setVisibility(View.GONE);

			smilify.setImageResource(R.drawable.sicon);
			AndroidUtil.showSoftInput(this);

		}
	}

	/**
	 * Fills the shared header view from ts and returns it. It is called once from doInit and again
	 * by event 4 on the newid path, each time rewriting the same viewHolder.
	 */
	private View initTrendInfo(TrendsInfo ts) {
		// For trends info.
		mTrendsId = ts.getId();

		viewHolder.name = (TextView) convertView.findViewById(R.id.comment_text_name);
		viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
		viewHolder.time = (TextView) convertView.findViewById(R.id.comment_text_time);
		viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
		viewHolder.from = (TextView) convertView.findViewById(R.id.from);
		viewHolder.city = (TextView) convertView.findViewById(R.id.comment_city);
		viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);

		viewHolder.upLayout = (LinearLayout) convertView.findViewById(R.id.up_trends);
		convertView.setTag(viewHolder);
		// The prefix for the header's view tags. For id "42" the portrait tag is
		// "42_head_protrait", which the download callbacks look up with findViewWithTag.
		final String headTag = ts.getId() + "_head";

		// Up, city and image start hidden; they are shown below only for a non-empty id or image
		// URL.
		viewHolder.upLayout.setVisibility(View.GONE);
		viewHolder.city.setVisibility(View.GONE);
		viewHolder.commentImage.setVisibility(View.GONE);

		String tsId = AndroidUtil.null2empty(ts.getId());
		String name = ts.getmNickNamne();
		viewHolder.name.setText(name);
		viewHolder.time.setText(AndroidUtil.getCommentDate(ts.getmDate()));
		viewHolder.name.setTag(headTag + "_" + "name");
		viewHolder.name.setOnClickListener(this);
		viewHolder.portrait.setOnClickListener(this);

		String from = AndroidUtil.null2empty(ts.getFrom());
		// A missing source falls back to a fixed label.
		if ("".equals(from)) {
			viewHolder.from.setText("来自：示例站点");
		} else {
			viewHolder.from.setText("来自：" + from);
		}
		// A trend without an id gets no up button or city.
		if (!"".equals(tsId)) {
			viewHolder.upLayout.setVisibility(View.VISIBLE);
			viewHolder.city.setVisibility(View.VISIBLE);
			viewHolder.city.setText(AndroidUtil.null2empty(ts.getCity()));

			viewHolder.upLayout.setTag(ts);
			viewHolder.upLayout.setOnClickListener(this);
		}

		// The up background shows whether this trend was already upvoted.
		boolean hasUp = LogicMgr.getTrendsLogic().hasUp(ts.getId());
		TextView textUpTop = (TextView) viewHolder.upLayout.findViewById(R.id.top_up);
		textUpTop.setText("赞" + ts.getUp());
		if (hasUp) {
			viewHolder.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_1);

		} else {
			viewHolder.upLayout.findViewById(R.id.top_up).setBackgroundResource(R.drawable.up_0);

		}
		String newsType = AndroidUtil.null2empty(ts.getNewsType());
		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

		// Content is rendered by newsType: "post" as plain text with smileys, "comment" and "play"
		// with a "#movie#" span that calls onTextClick. Any other type leaves the previous text.
		if ("post".equals(newsType)) {
			viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannable(this, ts.getContent()));

		} else if ("comment".equals(newsType)) {
			viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannableComment(this, ts, "#" + ts.getMoiveName() + "#",
					AndroidUtil.null2empty(ts.getContent()), this));

		} else if ("play".equals(newsType)) {
			viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannablePlay(this, ts, "#" + ts.getMoiveName() + "#",
					AndroidUtil.null2empty(ts.getContent()), this));

		}

		String imageUrl = AndroidUtil.null2empty(ts.getImageUrl());

		final String imageLoadUrl = imageUrl;
		final String bigImageUrl = ts.getmBigImageUrl();
		if (!"".equals(imageUrl)) {
			viewHolder.commentImage.setVisibility(View.VISIBLE);
			// The tag prefers the big image URL, so a click opens the big image; the download
			// callback rebuilds the same tag string to find the view.
			if (bigImageUrl == null || "".equals(bigImageUrl)) {
				viewHolder.commentImage.setTag(ts.getImageUrl() + "," + headTag + "_" + "image");
			} else {
				viewHolder.commentImage.setTag(ts.getmBigImageUrl() + "," + headTag + "_" + "image");
			}
			viewHolder.commentImage.setOnClickListener(this);

			// Uses a cached bitmap when there is one; otherwise shows a placeholder and downloads
			// the image.
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(imageUrl);
			if (bitmap != null) {
				viewHolder.commentImage.setImageDrawable(new BitmapDrawable(bitmap));

			} else {
				viewHolder.commentImage.setImageResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(imageUrl, new OnImageDownLoad() {
					@Override
					public void onImageDownLoad(String url, Bitmap bitmap) {
						if (mListView != null) {
							ImageView view = null;
							if (bigImageUrl == null || "".equals(bigImageUrl)) {
								// Looks the view up by tag rather than keeping a reference, so a
								// bitmap lands only on a view that still carries this tag.
								view = (ImageView) mListView.findViewWithTag(imageLoadUrl + "," + headTag + "_"
										+ "image");
							} else {
								view = (ImageView) mListView.findViewWithTag(bigImageUrl + "," + headTag + "_"
										+ "image");
							}

							if (view != null) {
								if (bitmap != null) {
									view.setImageDrawable(new BitmapDrawable(bitmap));
								}
							}

						} else {
							if (bitmap != null) {
								viewHolder.portrait.setImageBitmap(bitmap);
							}

						}
					}
				});

			}
		}

		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		String people = ts.getPortrait();

		viewHolder.portrait.setTag(headTag + "_" + "protrait");
		// The portrait follows the same pattern: cached bitmap, or the default contact image plus
		// a download matched by tag.
		Bitmap peopleBitmap = LogicMgr.getImageLogic().getBitmap(people);
		if (peopleBitmap != null) {
			viewHolder.portrait.setImageDrawable(new BitmapDrawable(peopleBitmap));

		} else {
			viewHolder.portrait.setImageResource(R.drawable.contact_default);
			LogicMgr.getImageLogic().getBitmap(people, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap bitmap) {
					if (mListView != null) {

						ImageView view = (ImageView) mListView.findViewWithTag(headTag + "_" + "protrait");

						if (view != null) {
							if (bitmap != null) {
								view.setImageDrawable(new BitmapDrawable(bitmap));
							}
						}

					}
				}
			});

		}

		return convertView;
	}

}
