package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.CirculImageView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

/**【更多】页面*/
public class NewUserActivity extends BaseActivity implements View.OnClickListener{

	private TextView userName;//用户名
	private TextView commentNum;//我的评论数目
	private TextView wantseeNum;//我想看的数目
	private CirculImageView portrait;//用户头像
	public Menu mMenu;
	private boolean login;//是否登录
	private LoginLogic loginLogic;
	private Button cancelLogin;
	private LinearLayout layoutLogin;

	public NewUserActivity() {
		login=false;
		loginLogic=new LoginLogic();
	}

	/**根据参数，更新不同的控件的显示状态*/
	private void initUi(UserInfo info,boolean login) {
		if (login) {//已经登录
			layoutLogin.setVisibility(View.GONE);
			cancelLogin.setVisibility(View.VISIBLE);
		} else {//未登录
			layoutLogin.setVisibility(View.VISIBLE);
			cancelLogin.setVisibility(View.GONE);
		}

			if (info != null) {//已获取用户信息
				portrait.setImageResource(R.drawable.user_head_d);
				Bitmap b=LogicMgr.getImageLogic().getBitmap(info.getPortrait());
				if (b==null) {
					LogicMgr.getImageLogic().getBitmap(info.getPortrait(), new OnImageDownLoad() {
						
						@Override
						public void onImageDownLoad(String urlString, Bitmap b) {
							if (b != null) {
								portrait.setImageDrawable(new BitmapDrawable(b));
							}
						}
					}, 9999);
				}else {
					portrait.setImageDrawable(new BitmapDrawable(b));
				}
				if(login){
					userName.setText(info.getmUserName());
					
				}else{
					userName.setText("您还没有登录");
				}
			}
	}
	/**展示退出登录Dialog*/
	private void showExitDialog(){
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
				showProgressDialog("正在退出登录...");
				if (!loginLogic.loginIn("", "", "")) {
					toast("网络未连接");
					closeProgressDialog();
				}
				LogicMgr.getUpdateLogic().delFeedBackInfoAll();
				gyDlg.dismiss();
				
			}
		});
		gyDlg.setInfo("退出后可使用其它帐号重新登录");
		gyDlg.show();
	}
	/**意见反馈*/
	private void startFeedback() {
		TraceLog.saveTraceLog("112,102007,意见反馈");
		startActivity(new Intent(this, FeedbackActivity.class));
	}
	/**更新页面*/
	private void updatePage() {
		login = LocalConfig.getBool("LOGIN_STATE", false);				
		initUi(getUser_2(), login);
	}
/**
 * 添加要监听的内容
 * ***/
	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 17, 19, 20, 28, 18, 21, 1);
		LogicMgr.getSettingUserInfo().addListener(this, 1, 2, 28, 26);
		loginLogic.addListener(this, 17, 18);	
	}
/**
 * 删除监听的内容
 * ***/
	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
		LogicMgr.getSettingUserInfo().removeListener(this);
		loginLogic.removeListener(this);
	}

	public void doFindView() {
		//头像
		portrait = (CirculImageView) findViewById(R.id.portrait);
		//监听事件
		portrait.setOnClickListener(this);//个人资料
		findViewById(R.id.layout_zh).setOnClickListener(this);//账号管理
		findViewById(R.id.layout_gp).setOnClickListener(this);//电影票
		findViewById(R.id.layout_dt).setOnClickListener(this);//用户动态
		findViewById(R.id.layout_ws).setOnClickListener(this);//我想看电影
		findViewById(R.id.login).setOnClickListener(this);//登录
		findViewById(R.id.register).setOnClickListener(this);//注册
		userName=(TextView)findViewById(R.id.user_name);//用户名
		commentNum=(TextView)findViewById(R.id.comment_num);//我的评论数目
		wantseeNum=(TextView)findViewById(R.id.wantsee_num);//我想看的数目
		cancelLogin = (Button) findViewById(R.id.btn_exit_login);
	    cancelLogin.setOnClickListener(this);
	    layoutLogin = (LinearLayout)findViewById(R.id.login_layout);//包含：登录、注册按钮
	    mHomeButton.setVisibility(View.GONE);
	    
	    updatePage();
	 
	}

	@Override
	public void doInit() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_personal_set_selector);
		mTitleContent.setText("我的");
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_new_user;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (login) {//登录
			if (id==R.id.layout_dt) {//用户动态

				TraceLog.saveTraceLog("107,101003,我的评论");
				Intent intent = new Intent(this, UserTrendsActivity.class);
				intent.putExtra("friendid", getUser_2().getmId());
				startActivity(intent);			
			} else if (id == R.id.layout_zh) {//账号管理

				TraceLog.saveTraceLog("107,101005,账号管理");
				startActivity(new Intent(this, MyAccountActivity.class));	
			} else if (id == R.id.layout_gp) {//电影票

				TraceLog.saveTraceLog("107,101002,我的电影票");
				startActivity(new Intent(this, OrderListActivity.class));
			} else if (id == R.id.layout_ws) {//我想看的电影

				TraceLog.saveTraceLog("107,101004,想看电影");
				Intent intent = new Intent(this, IlikeMovieActivity.class);
				intent.putExtra("friendId", getUser_2().getmId());
				startActivity(intent);		
			} else if (id == R.id.btn_exit_login) {

				showExitDialog();
			} else if (v==mTitleRightButton) {//设置

				TraceLog.saveTraceLog("107,101006,设置");
				startActivity(new Intent(this, AccountSettingActivity.class));
			}
			//修改个人资料
			else if (id==R.id.portrait) {
				TraceLog.saveTraceLog("107,101001,个人资料");
				startActivity(new Intent(this, SettingActivity.class));
			}
		} else {

			if(v==mTitleRightButton){
				TraceLog.saveTraceLog("107,101006,设置");
				startActivity(new Intent(this, AccountSettingActivity.class));
			}else if (id == R.id.login) {//登录

				startActivity(new Intent(this, NewLoginActivity.class));

			} else if (id == R.id.register) {//注册

				startActivity(new Intent(this, PhoneRegisterActivity.class));	
			}else {
				startActivity(new Intent(NewUserActivity.this,
						NewLoginActivity.class));
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true && getParent().onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**监听事件*/
	@Override
	protected void onLogicEventUI(Object sender, int msgType, Object[] params) {
		if (sender==loginLogic) {
			closeProgressDialog();
			LocalConfig.putBool("LOGIN_STATE", false);
			LogicMgr.getLoginLogic().setLogin(false);
			DataControler.getInstance().delUserInfo(getUser_2().getmId());
			LogicMgr.getLoginLogic().setUser(new UserInfo());
			// 退出时清除消息缓存
			DataControler.getInstance().deleteObject("messageList");
			DataControler.getInstance().deleteObject("myDiscountList");
			DataControler.getInstance().deleteObject("trendsreply");
			DataControler.getInstance().deleteObject("cardInfo");
			DataControler.getInstance().deleteObject("cardOrderList");
			
			//退出登录成功后，清除static数据
			LogicMgr.getTrendsLogic().clearStaticData();
			LogicMgr.getCommentLogic().clearStaticData();
			LogicMgr.getMovieListLogic().clearStaticData();
			LogicMgr.getNewNumLogic().clearNum();
			LogicMgr.getOffLineLogic().clearOfflineMsg();
			AndroidUtil.clearNotification(getApplicationContext());
			updatePage();
			return;
		}
		if (sender == LogicMgr.getLoginLogic()) {
			switch (msgType) {

			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 28:
				updatePage();
				break;

			} // switch结束
		} else if (sender == LogicMgr.getSettingUserInfo()) {

			switch (msgType) {

			case 1:
			case 2:
			case 28:
				updatePage();
				break;
			} // switch结束
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 3) {
			AndroidUtil.exit();
		} else if (item.getItemId() == 8) {
			startFeedback();
		}
		return super.onOptionsItemSelected(item);
	}

	/**设置Menu*/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mMenu == null) {
			int order = 1;
			menu.add(1, 8, order++, R.string.menu_feedback);
			menu.add(1, 3, order++, R.string.tuichu);
			mMenu = menu;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
