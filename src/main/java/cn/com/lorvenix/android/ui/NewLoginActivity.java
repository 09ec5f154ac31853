package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.MyAutoCompleteTextView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.util.ArrayList;

/**
 * 登录页面
 * */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, MyAutoCompleteTextView.BeforeFilterListener{

	private static final int REQUEST_CODE_BINDING = 300;
	private MyAutoCompleteTextView new_user_account;//用户名
	private EditText new_password_value;//密码
	private ArrayList<String> suffix = new ArrayList<String>();//用户名下拉框后缀
	private TextView mUserNumber;
	private final static int RESULT_CODE=0;
	private View new_login;
	private View getPassword;//忘记密码


	@Override
	public void beforeFilter(CharSequence s, int count) {
		
		final String text = s.toString();
		final int length = text.indexOf("@");
		if (length == s.length() - 1) {
			new_user_account.setThreshold(s.length());
			initAdapter(text);
		}
	}

	/**
	 * 判读输入到autoCompleteTextView中的字符串后缀是否已经存在在集合suffix里<br>
	 * 如果存在，返回true
	 */
	private boolean hasSuffix(String str) {

		boolean hasSuffix = false;
		initSuffixArray();

		for (int i = 0; i < suffix.size(); i++) {

			if (suffix.get(i).equals(str)) {
				hasSuffix = true;
				break;
			}
		}
		return hasSuffix;
	}
	/**
	 * 隐藏式工程模式，用户名和密码都输入*#lorvenix2012#*时，进入工程模式
	 * **/
	private boolean isProjectMode(){
		String mUsername = new_user_account.getText().toString();
		String mPassWord = new_password_value.getText().toString();
		if("*#guanying2012#*".equals(mUsername)&&"*#guanying2012#*".equals(mPassWord)){
			return true;
		}
		return false;
	}

	/**
	 * 密码不为空
	 */
	private boolean isRightPassWord(CharSequence s) {

		boolean isRightPassWord = false;
		if (s != null && s.length() >= 1) {
			isRightPassWord = true;
		} else {
			toast("密码为空");
		}
		return isRightPassWord;
	}
/**
 * 添加要监听的内容
 * **/
	@Override
	protected void addInterestedThing() {
		LogicMgr.getLoginLogic().addListener(this, 17, 18);
	}

	public void copyToList(String[] str, ArrayList<String> list) {

		for (int i = 0; i < str.length; i++) {

			list.add(str[i]);
		}
	}

	/**
	 * 删除监听的内容
	 * ***/
	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent.setText("登录");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setText("注册");

		mUserNumber = (TextView) findViewById(R.id.new_longin_usercount);// 电影人数
		new_user_account = (MyAutoCompleteTextView) findViewById(R.id.new_user_account);//用户名
		new_password_value = (EditText) findViewById(R.id.new_password_value);//密码
		getPassword=findViewById(R.id.getpassword);//忘记密码
		getPassword.setOnClickListener(this);
		new_login=findViewById(R.id.login_btn);//登录
		findViewById(R.id.relativelayout_sina_login).setOnClickListener(this);//新浪微博登录
		findViewById(R.id.relativelayout_QQ_login).setOnClickListener(this);//QQ登录

	}

	@Override
	public void doInit() {
		
		String num = getValue("totalusersnum");
		mUserNumber.setText(AndroidUtil.divisionComma(AndroidUtil.null2empty(num)));

		new_user_account.setBeforeFilter(this);
		if (getIntent().getStringExtra("phone") != null) {
			new_user_account.setText(getIntent().getStringExtra("phone"));
		}

		initAdapter("");
		new_login.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_new_login_1;
	}

	public void initAdapter(String name) {

		String[] textView = textArray(name);

		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				textView);

		new_user_account.setAdapter(arr_adapter);
		arr_adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化后缀数组
	 */
	public void initSuffixArray() {

		if (suffix.size() == 0) {

			String[] str = getResources().getStringArray(R.array.mail_mail_mail);
			String emailSuffix = LocalConfig.getString("EMAIL_SUFFIX", null);
			copyToList(str, suffix);

			if (emailSuffix != null) {

				String[] emailSuffixTemp = emailSuffix.split(",");

				for (int i = 0; i < emailSuffixTemp.length; i++) {

					suffix.add(i, emailSuffixTemp[i]);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode ==ChangePasswordStep1Activity.RESULT_CODE) {
				finish();
			} 
			break;
		case 200:// 修改微博绑定
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {// 微博绑定成功,进行登陆
				showProgressDialog("正在登录请稍候...");
				String userid = data.getStringExtra("userid");
				String password = data.getStringExtra("password");
				LogicMgr.getLoginLogic().loginIn(userid, userid, password);
			} else {
				toast("绑定失败了。。");
			}
			break;
		case REQUEST_CODE_BINDING:// 绑定
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {//绑定成功,进行登陆
				showProgressDialog("正在登录请稍候...");
				String userid = data.getStringExtra("userid");
				String password = data.getStringExtra("password");
				LogicMgr.getLoginLogic().loginIn(userid, userid, password);
			} else if(resultCode == BlogAuthorityActivity.RESULTCODE_ERR) {//绑定失败
				toast("绑定失败了。。");

			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTitleLeftButton)) {
			hideInputMode(v);
			finish();

		} else if (v.getId() == R.id.relativelayout_sina_login) {//新浪微博登录

			Intent intent = new Intent(this, BlogAuthorityActivity.class)
			.putExtra("weibotype", 0)
			.putExtra("title", "微博授权")
			.putExtra(
					"INTENT_KEY_URL",
					LorveNixApplication.getApplictionContext()
					.getValue("weibobind"));
			 startActivityForResult(intent, REQUEST_CODE_BINDING);
		} else if (v.getId() == R.id.relativelayout_QQ_login) {//QQ登录

			Intent intent = new Intent(this, BlogAuthorityActivity.class)
			.putExtra("weibotype", 0).putExtra("title", "QQ授权")
			.putExtra("INTENT_KEY_URL",
					LorveNixApplication.getApplictionContext().getValue("qqbind"));
			startActivityForResult(intent, REQUEST_CODE_BINDING);
		}  else if (v==mTitleRightButton) {//注册
			hideInputMode(v);
			startActivity(new Intent(this, PhoneRegisterActivity.class));
			finish();
		} else if (v.equals(new_login)) {//登录

			hideInputMode(v);

			if(isProjectMode()){
				startActivity(new Intent(this, ProjectModeActivity.class));
				return;
			}

			if (new_user_account.getText().toString().length() <= 0) {//用户名
				toast("淘影电影号为空");
				return;
			}
			if (!isRightPassWord(new_password_value.getText().toString())) {//密码
				return;
			}
			showProgressDialog("正在登录请稍候...");
			LogicMgr.getLoginLogic().loginIn("", new_user_account.getText().toString(), AndroidUtil.md5(new_password_value.getText().toString()));


		}else if (v.equals(mTitleLeftButton)) {
			hideInputMode(v);
			finish();
		}else if (v==getPassword) {//忘记密码

			hideInputMode(v);
			Intent intent2 = new Intent(this, ChangePasswordStep1Activity.class);
			startActivityForResult(intent2, 100);

		}

	}

	/**
	 * 监听事件
	 * **/
	@Override
	protected void onLogicEventUI(Object sender, int msgType, Object[] params) {
		if (sender == LogicMgr.getLoginLogic()) {
			closeProgressDialog();
			switch (msgType) {
			case 17:// 登陆成功
				finish();
				break;

			case 18:// 登陆失败
				if (params.length == 0) {
					toast("帐号或密码错误！");
				} else {
					toast("网络错误，请重试");
				}
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.menu_find_pwd_by_email);
		menu.add(0, 2, 2, R.string.menu_find_pwd_by_phone);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, FindPwdActivity.class);
		if (item.getItemId() == 1) {
			intent.putExtra("findType", 0);
		} else if (item.getItemId() == 2) {
			intent.putExtra("findType", 1);
		}
		startActivity(intent);
		return true;
	}

	public void saveSuffix(String str) {

		String emailSuffix = LocalConfig.getString("EMAIL_SUFFIX", null);
		if (emailSuffix == null) {

			emailSuffix = str;
		} else {

			emailSuffix = str + "," + emailSuffix;
		}

		suffix.add(0, str);
		LocalConfig.putString("EMAIL_SUFFIX", emailSuffix);

		initAdapter("");
	}

	/**
	 * 刷新输入提示
	 */
	public String[] textArray(String str) {

		initSuffixArray();

		String[] textArr = new String[suffix.size()];

		for (int i = 0; i < suffix.size(); i++) {
			textArr[i] = str + suffix.get(i);
		}

		return textArr;
	}

	public void toHomePage() {

		LocalConfig.putBool("HAS_SHOW_ID_DIALOG", false);
		// 处理开启应用后的页面跳转动作
		Intent intent = new Intent(this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}

}
