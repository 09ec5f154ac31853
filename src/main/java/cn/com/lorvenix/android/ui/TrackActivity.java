/*
 * Lists the user's private messages. For a logged-in user, doInit asks the settings logic to fetch
 * system notices and the track list, then shows what is cached. Event 26 from the same logic makes
 * it read the cache again. showMessages merges the cached list and the reply list on a background
 * thread, sorts them newest first and posts the result to the main thread. The offline state read
 * in doInit decides whether leaving also opens MainGroupActivity.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TrackAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TrackActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	
	private PullToRefreshListView2 mListView;
	
	/**
	 * Set once in doInit. When it is true, both back and the title button start MainGroupActivity
	 * before finishing.
	 */
	private boolean isoffline;
	
	TrackAdapter mSystemNoticeAdapter;
	
	
	@Override
	protected void addInterestedThing() {
		// 私信到了（事件 26）再读缓存显示
		LogicMgr.getSettingUserInfo().addListener(this, 26);
		}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getSettingUserInfo().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView2) findViewById(R.id.user_fans_listview);
		mTitleLeftButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void doInit() {
		 mTitleContent.setText("我的私信");
		 mTitleLeftButton.setOnClickListener(this);
		 mSystemNoticeAdapter = new TrackAdapter(this, mListView);
		 mSystemNoticeAdapter.setMOnClickListener(this);
		 mListView.setAdapter(mSystemNoticeAdapter);
		 mListView.setOnItemClickListener(this);
		 
		 // The network fetch runs only for a logged-in user, but the cache is shown either way.
		 if(LogicMgr.getLoginLogic().hasLogined()) {
			 LogicMgr.getSettingUserInfo().getSystemNotify();
			 LogicMgr.getSettingUserInfo().getTrackList();
		 }
		 
		 switchLayout(Layout.LOADING);
		isoffline = !LorveNixApplication.getApplictionContext().isOnline();
		showMessages();
	}

	/** 读缓存的私信，按时间倒序显示 */
	private void showMessages() {
			// With no connection the cache is not read, and the failure layout with retry is shown
			// instead.
			if (!NetUtil.isConnected()) {
				switchLayout(Layout.EMPTY, "获取数据失败", true);
			} else {
		new Thread(){
			@Override
			public void run(){
				 ComparatorDateTime ct = new ComparatorDateTime();
				 final ArrayList<Message> mMessage = new ArrayList<Message>();
				 ArrayList<Message> listFromcatch = LogicMgr.getSettingUserInfo().getTrackListFromCatch();
				
				 // Either source may be null. Each non-null list is appended before sorting.
				 ArrayList<Message> listRely = LogicMgr.getSettingUserInfo().getTrackListRely();
				 if(listFromcatch != null) {
					   mMessage.addAll(listFromcatch);
				 }
				 if(listRely != null) {
					 mMessage.addAll(listRely);
				 }
				 Collections.sort(mMessage,ct);
				 // Layout and adapter changes must run on the main thread, so the sorted list is
				 // posted to a handler on the main looper.
				 Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mMessage.size() == 0) {
								switchLayout(Layout.EMPTY, "暂无数据", false);
							} else {
								switchLayout(Layout.NORMAL);
								// Each run builds a new list, so a later run does not change the
								// list an earlier run handed over.
								mSystemNoticeAdapter.setmList(mMessage);
								mSystemNoticeAdapter.notifyDataSetChanged();
							}
					    }
				   });
			}
		   }.start();
			}
	}
	
   //按时间倒序排列
   public class ComparatorDateTime implements Comparator<Message>{

		@Override
		public int compare(Message first, Message second) {
			// Later times sort first: for times 200 and 100, compare returns -1, so the message at
			// 200 comes ahead. If a conversion throws, -1 is returned and the first argument is
			// placed ahead.
			int i = -1;
			try {
				long z1 = AndroidUtil.convert2long(first.getmTime());
				long z2 = AndroidUtil.convert2long(second.getmTime());
				i = (z1 == z2 ? 0 : (z1 > z2 ? -1 : 1));
			} catch (Exception e) {
			}
			return i;
		}
	    }
	

	@Override
	protected int getContentView() {
		return R.layout.activity_user_fans;
	}

	@Override
	protected void onLogicEventUI(Object observable, int eventId, Object[] args) {
		if (eventId == 26) {
			showMessages();
		}
	}

	

	@Override
	public void onClick(View v) {
		if(v == mTitleLeftButton){
			if(isoffline) {
				startActivity(new Intent(this, MainGroupActivity.class));
				finish();
			} else {
				finish();
			}
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter is read at position minus one, so list row 1 maps to the adapter's first
		// message.
		Message n = mSystemNoticeAdapter.getItem(position-1);
		// A reply message opens its reply thread by object id. Any other type opens the sender's
		// trends page with their id and nickname.
		if("reply".equals(n.getType())){
			Intent intent = new Intent(this, TrendsReplyActivity.class);
			String _id = n.getObjectid();
			intent.putExtra("newid", _id);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, UserTrendsActivity.class);
			intent.putExtra("friendid", n.getmUserId());
			intent.putExtra("nickName", n.getmUserName());
			startActivity(intent);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title button and returns true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isoffline) {
				startActivity(new Intent(this, MainGroupActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
