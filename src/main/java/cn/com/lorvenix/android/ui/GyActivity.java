/*
 * A base activity that fixes the creation order for its subclasses. onCreate stamps an identifier,
 * removes the title bar and sets the layout from getView. It can copy saved state back into the
 * intent extras, then calls initLayout, doFindView, addInterestedThing and doInit in that order.
 * onSaveInstanceState stores the intent extras so that restore path has data. Logic-layer
 * notifications reach onLogicEventUI on the main thread through mHandler, and the class also
 * reports lifecycle statistics and offers progress-dialog and toast helpers.
 */
package cn.com.lorvenix.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.interfaces.IActivity;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import com.tendcloud.tenddata.TCAgent;

/**
 * @FunctionName: 淘影的基Activity都实现此类
 */
public abstract class GyActivity extends FragmentActivity implements IActivity,
		Observer {

	/**
	 * 用来把Logic层的事件回调切换到UI线程，再交给onLogicEventUI处理
	 */
	public Handler mHandler = new Handler();

	/**
	 * 视图填充器
	 */
	protected LayoutInflater inflater = null;
	
	private Toast mToast;
	private ProgressDialog progressDialog;
	/**
	 * Set once in onCreate and returned by getIdentifier.
	 */
	private String identifier;
	

	/**
	 * Goes through onKeyDown, so a subclass's Back handling also applies when this is called.
	 */
	protected void back() {
		this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
	}
	
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void addInterestedThing() {

	}

	protected void deleteInterestedThing() {

	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * 获取当前登录用户
	 * 
	 * @return 从application中得到UserInfo对象 若非空则返回，否则新建
	 */
	public UserInfo getUser_2() {
		LorveNixApplication application = (LorveNixApplication) getApplication();
		UserInfo mUserInfo = application.getUser_2();
		// The new UserInfo is not stored in the application, so each call made while no user is
		// set returns a fresh empty object.
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

	/**
	 * 根据key获取配置文件自定义的配置
	 * 
	 * @param key
	 * @return
	 */
	protected String getValue(String key) {
		LorveNixApplication application = (LorveNixApplication) getApplication();
		return application.getValue(key);
	}

	/**
	 * 获取当前activity的xml资源id，实现ui层自解耦
	 * 
	 * @return
	 */
	protected abstract int getView();

	public void hideInputMode(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showInputMode(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	protected abstract void initLayout();

	/**
	 * 是否需要把savedInstanceState中的数据放回Intent的extras中
	 * 
	 * @return
	 */
	protected boolean needRestoreInstanceState(Bundle savedInstanceState) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Class name, hash code and current millis joined as text: Foo, 42 and 1000 give
		// Foo421000.
		identifier = getClass().getSimpleName() + hashCode()
				+ System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before setContentView, because Android requires window
		// features to be requested before content is added.
		setContentView(getView());
		inflater = LayoutInflater.from(getBaseContext());
		// An exception in any of the four setup steps is printed and the remaining steps are
		// skipped, but the layout stays on screen.
		try {

			// Returns false by default; a subclass that overrides it gets its saved extras back in
			// getIntent before initLayout runs.
			if (needRestoreInstanceState(savedInstanceState)) {
				getIntent().putExtras(savedInstanceState);
			}
			// 恢复的数据已放入getIntent的extra中，子类在initLayout中可统一读取
			initLayout();
			doFindView();
			addInterestedThing();
			doInit();
		} catch (Exception e) {
			e.printStackTrace();

		}
		// 添加自动统计崩溃
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, and deleteInterestedThing runs only
		// after super.onDestroy.
		closeProgressDialog();
		super.onDestroy();
		deleteInterestedThing();

	}

	/**
	 * 用来接收logic层的回调，跑在UI线程，可以对UI控件进行处理
	 * 
	 * @param sender
	 * @param event
	 * @param args
	 */
	protected abstract void onLogicEventUI(Object sender, int event,
			Object[] args);

	@Override
	public void onNotify(final Object sender, final int event,
			final Object... args) {
		// mHandler was created with the activity on the main thread, so this post moves a
		// logic-thread notification there. Exceptions from onLogicEventUI are printed and
		// swallowed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					onLogicEventUI(sender, event, args);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		// The activity registers with the activity manager on every resume, not only the first
		// time.
		LorveNixActivityManager.getInstance().addActivity(this);
		super.onResume();
		TCAgent.onResume(this);

	}

	/**
	 * 保存状态时把Intent的extras一并存入，恢复时可在initLayout中通过getIntent().getExtras()取得
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			Bundle bundle = getIntent().getExtras();
			// The copy is skipped when the intent has no extras; a failure while saving is only
			// logged.
			if (bundle != null && outState != null) {
				outState.putAll(bundle);
			}
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			FLog.e("ERROR ! BY  SAVE ACTIVITY DATA !");
		}

	}

	public void showProgressDialog(String msg) {
		// Any earlier dialog is dismissed first, so the field always refers to the one that is
		// showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(this, "", msg);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				// Back dismisses the dialog, and returning false leaves the key event unconsumed.
				return false;
			}
		});
	}

	public void toast(int resID) {
		toast(getString(resID));
	}

	public void toast(String s) {
		// Each call creates a new Toast and does not cancel one that is already showing.
		mToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		mToast.show();
	}

}
