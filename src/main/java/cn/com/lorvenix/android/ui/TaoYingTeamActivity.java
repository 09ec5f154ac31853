/*
 * A feedback conversation screen. The messages are saved locally through UpdateLogic and shown in
 * a pull list, and the same UpdateLogic sends them to the server and reports the outcome as event
 * 5 or 6. On the first visit a team greeting is saved before the stored conversation loads.
 * Sending adds the user's message to memory and to storage and disables the send button.
 * onLogicEventUI then enables the button again and either adds a canned team reply or marks the
 * last message as failed. A long press records a message id for deletion, and a smiley grid can
 * replace the keyboard.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.UpdateLogic;
import cn.com.lorvenix.android.ui.adapter.TaoYingTeamAdapter;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Utility;
import cn.com.lorvenix.javacore.v11.models.FeedBackInfo;

import java.util.ArrayList;

public class TaoYingTeamActivity extends BaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener,View.OnLongClickListener{

	private PullToRefreshListView2 mPullList;//反馈内容对话列表
	/**
	 * This activity owns the instance. It stores the conversation and also raises the send-result
	 * events, so listeners are added to and removed from this object.
	 */
	private UpdateLogic mUpdateLogic = new UpdateLogic();//manager信息交互
	private EditText mReplyInfo;//内容
	private TextView mSendReply;//发送按钮
	private TaoYingTeamAdapter mTaoYingAdapter;//对话列表适配器
	/**
	 * This in-memory conversation is given to the adapter. getFeedBackInfoList refills it from
	 * storage, and the success event replaces it with the list that storage returns.
	 */
	private ArrayList<FeedBackInfo> mFeedBackLists = new ArrayList<FeedBackInfo>();//数据源  FeedBackInfo 即每条对话
	/**
	 * Holds the last text the user tried to send. The failure branch of onLogicEventUI uses it to
	 * rebuild the failed message.
	 */
	private String content = "";//发送内容
	/**
	 * Holds the id parsed from the tag of the long-pressed message, and onItemClick deletes the
	 * stored message with this id. If the pressed view has no tag, the previous value is kept.
	 */
	private int mId = 0;//  为删除反馈消息得到的参数值  id
	private LinearLayout mRelativeLayoutLoading;//loading布局
	private TextView mTextViewMsg;//提示信息
	private LinearLayout mLinearLayoutMsg;//显示提示信息布局
	LorvenixDialog dialog1;//Dialog即删除反馈消息对话框
	ImageView smilify;//表情按钮  
    GridView smilifyGroup;//表情载体
    AndroidUtil.GridSmiley gridSmiley;
    //点击表情时插入到输入框光标处
    private View.OnClickListener sm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = mReplyInfo.getSelectionStart();
			if (mReplyInfo.isFocusable()) {
				mReplyInfo.getText().insert(index, AndroidUtil.buildPlainMessageSpannable(TaoYingTeamActivity.this, (String) v.getTag()));
			}
		}
	};

	
	/**上面就将一些基本的对象初始化了**/
	
	@Override
	protected void addInterestedThing() {
		mUpdateLogic.addListener(this, 5, 6);
	}
	@Override
	protected void deleteInterestedThing() {
		mUpdateLogic.removeListener(this);
	}
	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mPullList = (PullToRefreshListView2) findViewById(R.id.taoying_team_list);
		mRelativeLayoutLoading = (LinearLayout) findViewById(R.id.relativeLayout_loading);
		mTextViewMsg = (TextView) findViewById(R.id.reply_msg);
		mReplyInfo = (EditText) findViewById(R.id.reply_editText);//内容
		smilify = (ImageView) findViewById(R.id.smilify);
		smilifyGroup = (GridView) findViewById(R.id.grid);
		mSendReply = (TextView) findViewById(R.id.reply_send);
		mLinearLayoutMsg = (LinearLayout) findViewById(R.id.LinearLayout_msg);
		mReplyInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the edit box hides the smiley grid and restores the smiley icon.
				// Returning false lets the EditText still handle the touch itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					smilify.setImageResource(R.drawable.sicon);
					smilifyGroup.setVisibility(View.GONE);
					break;
				default:break;
				}
				return false;
			}
		});
			smilify.setOnClickListener(this);
		    // The smiley images come from smiley_resid_array. On click, the tag of each grid cell
		    // is cast to a String and inserted at the cursor, but only while the edit box is
		    // focusable.
		    TypedArray typedArray = getResources().obtainTypedArray(R.array.smiley_resid_array);
	        gridSmiley = new AndroidUtil.GridSmiley(this, typedArray);
	        smilifyGroup.setAdapter(gridSmiley);
	        smilifyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					String diyInfo = (String) v.getTag();
					int index = mReplyInfo.getSelectionStart();
					if (mReplyInfo.isFocusable()) {
						mReplyInfo.getText().insert(index, AndroidUtil.buildPlainMessageSpannable(TaoYingTeamActivity.this, diyInfo));
					}
				}
			});
	}

	@Override
	public void doInit() {
		mSendReply.setOnClickListener(this);
		mLoading();//loadingView展示
		mTitleContent.setText("淘影团队");
		mTitleLeftButton.setOnClickListener(this);
		mTaoYingAdapter = new TaoYingTeamAdapter(this,getUser_2());
		mTaoYingAdapter.setMOnClickListener(this);//点击监听
		mTaoYingAdapter.setMOnLongClickListener(this);//长按监听
		mPullList.setAdapter(mTaoYingAdapter);//绑定列表适配器
		// A null marker means the screen has not been opened before. The marker is stored and the
		// team greeting is saved first, so the first load already shows one message.
		if(mUpdateLogic.getIsFristTaoYingTeam() == null){//是否第一次进入淘影团队对象
			 mUpdateLogic.setTaoYingTeam();//存储进入淘影团队对象
			 mUpdateLogic.saveFeedBack(getFeedBackInfo(getResources().getString(R.string.feed_back_team),"team"));
			 getFeedBackInfoList();
		}else{
			 getFeedBackInfoList();
		}
	}
	@Override
	protected int getContentView() {
		return R.layout.activity_tao_ying_team;
	}
	
	/**
	 * 新建一条interlocution－－－ FeedBackInfo content：内容，flag：发送还是响应
	 */
	public FeedBackInfo getFeedBackInfo(String content,String flag){
		// Every message built here is marked as sent. The failure path in onLogicEventUI builds
		// its own record with the flag set to false.
		FeedBackInfo info = new FeedBackInfo();
		info.setmContent(content);
		info.setmDate(AndroidUtil.getCurrentTimeForFeedBackInfo());
		info.setmFlag(flag);
		info.setmIsSendSuccess("true");
		return info;	
	}
	
	/**
	 * 获得集合
	 */
	public void getFeedBackInfoList(){
		// Reloads from storage. When storage has nothing, the message layout shows "no data", but
		// the adapter still gets the in-memory list, which is not cleared in that case.
		ArrayList<FeedBackInfo> info = mUpdateLogic.getFeedBackList();//获取对话集合
		// mSuccess runs first so that a non-empty result leaves the list visible. mError then
		// overrides it when nothing is stored.
		mSuccess();
		if(info == null || info.size() == 0){
			mError("暂无数据");
		}else{
			mFeedBackLists.clear();
			mFeedBackLists.addAll(info);//获得集合
		}
		mTaoYingAdapter.setMFeedBackList(mFeedBackLists);//设置值
		mTaoYingAdapter.notifyDataSetChanged();//刷新
	}
	@Override
	public void onClick(View v) {
		if(v.equals(mTitleLeftButton)){//标题左边按钮功能
			AndroidUtil.hideSoftInputFromWindow(this, mReplyInfo);
			hiddenSmilify();
			finish();
		}else if(v.equals(mSendReply)){//发送按钮功能
			AndroidUtil.hideSoftInputFromWindow(this, mReplyInfo);
			hiddenSmilify();
			content = mReplyInfo.getText().toString().trim();
			// The length is checked on the trimmed text, so 401 characters are rejected and 400
			// are accepted.
			if(content.length() > 400){//限制发送400字以下
				toast("发送内容不能超过400字。");
			}else if(content == null || content.equals("")){//内容不能为空
				toast("请填写内容");
			}else{
				/** 成功就保存 */
				content = mReplyInfo.getText().toString().trim();
				// The server payload is the feedback title, a semicolon, then the text. The local
				// record keeps only the text.
				mUpdateLogic.feedback(Utility.getFeedbackTitle()+";"+content);//发送功能接口
				mFeedBackLists.add(getFeedBackInfo(content,"client"));//用户发送的内容
				mUpdateLogic.saveFeedBack(getFeedBackInfo(content,"client"));//保存起来
				// The message was added to memory and saved. This reload replaces the in-memory
				// list with the stored one.
				getFeedBackInfoList();
				// Sending stays disabled until onLogicEventUI receives a result event, so a second
				// message cannot be sent while one is pending.
				mSendReply.setEnabled(false);//设置发送发按钮不可点击、不具有焦点
				mSendReply.setFocusable(false);	
			}
		}else if(v.getId() == R.id.tao_ying_client_img){//用户头像
			// A user who is not logged in goes to login instead of personal settings.
			if(!LogicMgr.getLoginLogic().hasLogined()){//判断是否登录
				startActivity(new Intent(this, NewLoginActivity.class));
			}else{
			    startActivity(new Intent(this, SettingActivity.class));//个人设置
			}
		}else if(v.getId() == R.id.tao_ying_team_img){//淘影头像
			startActivity(new Intent(this, TaoYingTeamDetailsActivity.class));
		}else if(v.equals(smilify)){  //显示或隐藏表情
			setSmilifyGroupShow();
		}
	}
	
	/**
	 * Toggles between the smiley grid and the soft keyboard. The icon shows the keyboard while the
	 * grid is open and the smiley otherwise.
	 */
	public void setSmilifyGroupShow(){
		if (!smilifyGroup.isShown()) {
		   smilifyGroup.setVisibility(View.VISIBLE);
           smilify.setImageResource(R.drawable.keyboard);
           hideInputMode(mReplyInfo);
           AndroidUtil.hideSoftInputFromWindow(this, smilify);
	     } else {
	    	 smilifyGroup.setVisibility(View.GONE);
	    	 smilify.setImageResource(R.drawable.sicon);
	    	 AndroidUtil.showSoftInput(this);
	    }
	}
	
	private void hiddenSmilify(){
		smilifyGroup.setVisibility(View.GONE);
		smilify.setImageResource(R.drawable.sicon);
	}
	
	/**
	 * 监听反馈
	 */
	@Override
	protected void onLogicEventUI(Object observable, int eventId, Object[] args) {
		// Every result event enables sending again, whether it reports success or failure.
		mSendReply.setEnabled(true);//恢复发送按钮可点击
		mSendReply.setFocusable(true);//恢复具有焦点
			if(eventId == 5){//表示成功
				// On success a canned team reply is added and saved. If storage returns a list,
				// that list then replaces the in-memory one.
				mFeedBackLists.add(getFeedBackInfo(getResources().getString(R.string.feed_back_team1),"team"));//加入团队回复
				mUpdateLogic.saveFeedBack(getFeedBackInfo(getResources().getString(R.string.feed_back_team1),"team"));//保存团队回复
				if(mUpdateLogic.getFeedBackList() != null){
					mFeedBackLists = mUpdateLogic.getFeedBackList();
				}
				mTaoYingAdapter.setMFeedBackList(mFeedBackLists);//设置展示列表
				mTaoYingAdapter.notifyDataSetChanged();     //刷新
				// The input is cleared only on success, so failed text stays in the box.
				mReplyInfo.setText("");
			}else{   //表示失败
				// On failure the last in-memory entry, the message just sent, is removed and added
				// again with the send flag set to false. In storage, the last saved message is
				// deleted by its id and the failed copy is saved in its place. The list is then
				// reloaded.
				if(mFeedBackLists != null){
					mFeedBackLists.remove(mFeedBackLists.size()-1);//从后面移除
				}
				FeedBackInfo info = new FeedBackInfo();
				info.setmContent(content);//内容
				info.setmDate(AndroidUtil.getCurrentTimeForFeedBackInfo());//时间
				info.setmFlag("client");
				info.setmIsSendSuccess("false");//发送失败
				mFeedBackLists.add(info);//重新加入此对象
				if(mUpdateLogic.getFeedBackList() != null){
					ArrayList<FeedBackInfo> list = mUpdateLogic.getFeedBackList();
					mUpdateLogic.delFeedBackInfo(list.get(list.size()-1).getmId());
					mUpdateLogic.saveFeedBack(info);
				}
				getFeedBackInfoList();
			
			}
	}
	
	
	/**
	 * These three methods select one display state each: the list alone, the loading view in the
	 * message area, or the message text in the message area.
	 */
	public void mSuccess(){
		mPullList.setVisibility(View.VISIBLE);
		mLinearLayoutMsg.setVisibility(View.GONE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.GONE);
	}
	public void mLoading(){
		mPullList.setVisibility(View.GONE);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.VISIBLE);
		mTextViewMsg.setVisibility(View.GONE);
	}
	public void mError(String msg){
		mPullList.setVisibility(View.GONE);
		mLinearLayoutMsg.setVisibility(View.VISIBLE);
		mRelativeLayoutLoading.setVisibility(View.GONE);
		mTextViewMsg.setVisibility(View.VISIBLE);
		mTextViewMsg.setText(msg);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog has only one option, so any item click deletes the stored message with the
		// last long-pressed id and then reloads the list.
		dialog1.dismiss();
		mUpdateLogic.delFeedBackInfo(mId);
		getFeedBackInfoList();
	}
	@Override
	public boolean onLongClick(View v) {
		// Client messages open the dialog before reading the tag, and team messages read it first.
		// Either way, mId is set before a dialog item can be tapped. Returning false leaves the
		// long press unconsumed.
		if(v.getId() == R.id.tao_ying_client_content){
			 showDialog();
			 if(v.getTag() != null){
				mId = AndroidUtil.parseInt(v.getTag().toString());
			 }
		}else if(v.getId() == R.id.tao_ying_team_content){
			if(v.getTag() != null){
				mId = AndroidUtil.parseInt(v.getTag().toString());
			}
			showDialog();
		}
		return false;
	}
	
	public void showDialog(){
		// Any earlier dialog is dismissed, so at most one delete dialog is shown. A new dialog and
		// adapter are built on each call.
		if(dialog1 != null){
			dialog1.dismiss();
		}
		ArrayList<String> mAreas = new ArrayList<String>();
		mAreas.add("删除消息");
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View layout = factory.inflate(R.layout.widget_area_select, null, false);
    	ListView listView = (ListView) layout.findViewById(R.id.area);
    	TextListAdapter textListAdapter = new TextListAdapter(TaoYingTeamActivity.this);
    	textListAdapter.setmTexts(mAreas);
    	listView.setAdapter(textListAdapter);
    	listView.setOnItemClickListener(this);
    	dialog1 = new LorvenixDialog(this);
		dialog1.setInfo(layout);
		dialog1.setTitle("淘影团队");
		dialog1.show();
	}
}
