/*
 * Password recovery page: the user enters a bound email (findType 0) or phone number (findType 1).
 * The "next" button sends the raw text to the login logic's searchPWD. The format is checked only
 * when the reply (event 9) arrives: valid input shows a dialog on "200" or a toast on "400", and
 * invalid input shows the warning label. Event 10 reports a network failure. Events 4 and 5 show a
 * login error or open the home page.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码页面，输入绑定的邮箱或手机号以找回账号密码
 * 
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Mode from the "findType" extra, with 0 (email) as the default when the extra is absent; it
	 * selects the hint, the input type, the validator and the messages.
	 */
	private int mFindType;
	private EditText mEditText;
	private TextView mFindPwdTip;
	private TextView mWarningText;
	public static boolean FIRST_LOGIN = false;
	public boolean checkEmail(String strEmail) {
	
		String strPattern = "^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return strEmail.matches(strPattern);

	}
	
	/**
	 * 匹配手机号码
	 * @param strMobileNum
	 * @return
	 */
	public boolean checkMobileNum(String strMobileNum){
		// Pattern: a 1, then one digit from 3 to 8, then exactly 9 digits. "13812345678"
		// matches.
		String strPattern="^[1][3-8]\\d{9}";
		// matches() needs the whole string to fit, so "+8613812345678" or a number with spaces
		// fails.
		return strMobileNum.matches(strPattern);
	}

	@Override
	protected void addInterestedThing() {
		// The events handled in onLogicEventUI are 4, 5, 9 and 10.
		LogicMgr.getLoginLogic().addListener(this, 5, 1, 4 ,9,10);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {

		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setText("下一步");
		mTitleRightButton.setOnClickListener(this);
		mTitleContent.setText("忘记密码");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		// 找到EDITTEXT
		mEditText = (EditText) findViewById(R.id.edit_value);
		// 找到界面文字
		mFindPwdTip = (TextView) findViewById(R.id.edit_text);
		//找到提示标签
		mWarningText=(TextView)findViewById(R.id.warning_text);
	}

	@Override
	public void doInit() {

		mFindType = getIntent().getIntExtra("findType", 0);
		// 初始化界面性质，根据所传值：0 邮箱，1 手机号
		if (mFindType == 0) {
			mFindPwdTip.setText(R.string.find_pwd_by_email);
			mEditText.setHint(R.string.find_pwd_email_hid);
			mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		} else if (mFindType == 1) {
			mFindPwdTip.setText(R.string.find_pwd_by_phone);
			mEditText.setHint(R.string.find_pwd_phone_hid);
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		
		// One-shot timer on its own thread; after one second it toggles the keyboard, so a
		// keyboard already up at that moment is hidden instead.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
		    public void run() {
		                ((InputMethodManager) FindPwdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
		                		.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		         }
		   };
		timer.schedule(task, 1000 );// 1s后弹出软键盘
		
		
		
	}


	@Override
	protected int getContentView() {
		return R.layout.activity_find_pwd;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.right_title_button) {
			// 提交数据到服务器，查询账号是否存在
			if (mFindType == 0) {
				String mail = mEditText.getText().toString();
				// The text is sent without any format check; the check happens only when event 9
				// arrives.
				LogicMgr.getLoginLogic().searchPWD(mail);
				
			} else if (mFindType == 1) {
				String phone = mEditText.getText().toString();
				LogicMgr.getLoginLogic().searchPWD(phone);
			}

			// Events 9 and 10 close this dialog.
			showProgressDialog("请稍候，正在发送请求...");
		} else if (id == R.id.left_title_button) {
			AndroidUtil.hideSoftInputFromWindow(this, v);
			finish();
		}else if (id == R.id.dialog_search_pwd_btnOk) {
			// The OK button of the result dialog closes the whole page.
			finish();
		}

	}

	@Override
	protected void onLogicEventUI(Object sender, int eventID, Object[] params) {

		// 对服务器返回数据后的操作做出不同的处理
		if (eventID == 4) {
			toast("帐号或密码错误！请重新输入。");
			switchLayout(Layout.NORMAL);
		} else if (eventID == 5) {
			toHomePage();
		} else if (eventID == 9) {
			//服务器返回200表示查询到对应账号，返回400表示未找到绑定的账号
			closeProgressDialog();
			// params[0] is the server's result code as text, "200" or "400".
			String result=params[0].toString();
			
			LinearLayout mShowLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_search_pwd, null);
			TextView mDialogInfo = (TextView) mShowLayout
					.findViewById(R.id.dialog_search_pwd_info);
			Button mDialogBtnOk = (Button) mShowLayout
					.findViewById(R.id.dialog_search_pwd_btnOk);
			// A new dialog is inflated for each event 9 reply, and it is shown only for "200".
			Dialog mDialog = DialogUtil.createCustomDialog(this, 0, 0, null,
					mShowLayout, null, null, null);
			mDialogBtnOk.setOnClickListener(this);
			
			
			if (mFindType == 1) {
				// Checks what the field holds when the reply arrives. Invalid input shows the
				// warning label whatever the server answered, and "200" or "400" hides it again.
				if(checkMobileNum(mEditText.getText().toString())){//检查是否填写的手机号码,是则查询而否则提示输入正确的手机号码
					if(result.equals("200")){
						mDialogInfo.setText(R.string.search_pwd_by_phone);
						mDialog.show();
					}else if(result.equals("400")){
						toast("请输入您绑定的手机号");
					}
					mWarningText.setVisibility(View.GONE);	
				}else{
					//提示号码错误
					mWarningText.setVisibility(View.VISIBLE);
					mWarningText.setText("请输入正确的手机号");
				}
				
				
			} else if (mFindType == 0) {
				if(checkEmail(mEditText.getText().toString())){//检查邮箱合法性,是则查询否则提示
					if(result.equals("200")){
						mDialogInfo.setText(R.string.search_pwd_by_email);
						mDialog.show();
					}else if(result.equals("400")){
						toast("请输入您绑定的邮箱地址");
					}
					mWarningText.setVisibility(View.GONE);	
				}else{
					//提示邮箱错误
					mWarningText.setVisibility(View.VISIBLE);
					mWarningText.setText("请输入正确的邮箱");
				}
				
			}

		} else if (eventID == 10) {
			// 查询失败做出提示

			closeProgressDialog();
			toast("网络不给力，请稍候再试");

		}

	}
	
	
	/**
	 * Opens the main page and finishes this one, so Back does not return here.
	 */
	public void toHomePage() {

		Intent intnet = new Intent(FindPwdActivity.this, MainGroupActivity.class);

		startActivity(intnet);

		finish();

	}

}
