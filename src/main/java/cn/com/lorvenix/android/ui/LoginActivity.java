/*
 * Presents a login form whose account field suggests completions built from a suffix list, next to
 * a password field and title-bar buttons for going back and for registering. Pressing login checks
 * both fields and hands the account and an MD5 of the password to the login logic from LogicMgr.
 * That logic answers through event 17, which closes the screen, or event 18, which shows an error
 * toast. The suffix list is filled once from a string-array resource and the EMAIL_SUFFIX config
 * value, then turned into an ArrayAdapter whenever the typed prefix changes.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.MyAutoCompleteTextView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, MyAutoCompleteTextView.BeforeFilterListener {

	/**
	 * Request code for the password-change screen, so its reply is routed to the
	 * REQUEST_CODE_BINDING case of onActivityResult.
	 */
	private final static int REQUEST_CODE_BINDING = 300;
	/**
	 * Serves both as the result code this screen hands back and as the request code for the
	 * registration screen, so replies from registration land in the RESULT_CODE case.
	 */
	private static final int RESULT_CODE = 0;

	private MyAutoCompleteTextView new_user_account;

	private EditText new_password_value;
	private View new_login;
	private View getPassword;
	/**
	 * Filled lazily by initSuffixArray; config entries sit in front of resource entries, e.g.
	 * resource [r1, r2] and config "c1,c2" give [c1, c2, r1, r2].
	 */
	private ArrayList<String> suffix = new ArrayList<String>();

	@Override
	protected void addInterestedThing() {
		// Only events 17 and 18 from the login logic reach onLogicEventUI; deleteInterestedThing
		// removes the same listener.
		LogicMgr.getLoginLogic().addListener(this, 17,18);
	}

	@Override
	public void beforeFilter(CharSequence str, int start) {
		String string = str.toString();
		// 如果最后一个为@，则变成后缀
		int index = string.indexOf("@");

		// Fires only when the first '@' is the last character: "tom@" gives index 3 == 4 - 1, so
		// the threshold becomes 4 and every entry is "tom@" plus a suffix. "a@b@" gives 1 != 3 and
		// keeps the old list. Empty text gives -1 == -1, which sets threshold 0 and rebuilds with
		// an empty prefix.
		if (index == str.length() - 1) {
			new_user_account.setThreshold(str.length());
			initAdapter(string);
		}

	}

	/**
	 * Appends in array order after whatever the list already holds.
	 */
	public void copyToList(String[] data, ArrayList<String> list) {
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {

		new_user_account = (MyAutoCompleteTextView) findViewById(R.id.new_user_account);

		new_password_value = (EditText) findViewById(R.id.new_password_value);

		getPassword = findViewById(R.id.getpassword);
		getPassword.setOnClickListener(this);

		new_login = findViewById(R.id.login_btn);
		mTitleContent.setText("登录");
		mTitleContent.setVisibility(View.VISIBLE);
		
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setText("注册");
		mTitleRightButton.setOnClickListener(this);
	}

	@Override
	public void doInit() {

		new_user_account.setBeforeFilter(this);
		// A "phone" extra pre-fills the account field.
		if (getIntent().getStringExtra("phone")!=null) {
			new_user_account.setText(getIntent().getStringExtra("phone"));
		}
		// Starts with bare suffixes until the user types an '@'.
		initAdapter("");
		new_login.setOnClickListener(this);
		
		String allusers = getValue("totalusersnum");
		AndroidUtil.null2empty(allusers);

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	public void initAdapter(String prefix) {

		String[] arrays = textArray(prefix);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrays);
		new_user_account.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	public void initSuffixArray() {
		// Loading happens only while the list is empty, so resource and config are read once per
		// activity instance.
		if (suffix.size() == 0) // 限制频繁调用本地xml配置文件
		{
			String res[] = getResources().getStringArray(R.array.mail_mail_mail);
			String str = LocalConfig.getString("EMAIL_SUFFIX", null);

			copyToList(res, suffix);
			if (str != null) {
				String[] result = str.split(",");
				for (int i = 0; i < result.length; i++) {
					// Inserting at index i keeps config entries in their stored order ahead of the
					// resource entries.
					suffix.add(i, result[i]);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reply from BlogAuthorityActivity: on success the returned user id is passed as both the
		// first and second login argument.
		case 200:
			if (resultCode == BlogAuthorityActivity.RESULTCODE_OK) {
				showProgressDialog("正在登录请稍候...");
				String uid = data.getStringExtra("userid");
				String pwd = data.getStringExtra("password");
				LogicMgr.getLoginLogic().loginIn(uid, uid,pwd);
			} else {
				toast("绑定失败了。。");
			}

			break;
		case REQUEST_CODE_BINDING:
			
			if(resultCode == ChangePasswordStep1Activity.RESULT_CODE){
				finish();
			}
		case RESULT_CODE:
			// "ok" passes success on to this screen's caller and closes; any other flag records
			// "noOk" but keeps the login form open.
			if (data != null && data.getStringExtra("flag") != null) {
				if (data.getStringExtra("flag").equals("ok")) {
					Intent datainten = new Intent();
					datainten.putExtra("flag", "ok");
					LoginActivity.this.setResult(RESULT_CODE, datainten);
					finish();
				} else {
					Intent datainten = new Intent();
					datainten.putExtra("flag", "noOk");
					LoginActivity.this.setResult(RESULT_CODE, datainten);
				}
			}
			break;

		}

	}

	@Override
	public void onClick(View view) {

		if (view.equals(new_login)) {
			hideInputMode(view);
			// The fixed-credential check runs before the empty-field check and skips the login
			// call entirely.
			if(isProjectMode()){
				startActivity(new Intent(this, ProjectModeActivity.class));
				return;
			}
			if (new_user_account.getText().toString().length() <= 0) {
				toast("淘影号为空");
			} else if (isRightPassWord(new_password_value.getText().toString())) {
				showProgressDialog("正在登录请稍候...");
				// Passes an empty first argument, and the password is hashed with AndroidUtil.md5
				// before it leaves this screen.
				LogicMgr.getLoginLogic().loginIn("", new_user_account.getText().toString(), AndroidUtil.md5(new_password_value.getText().toString()));
			}
		} else if (view.equals(mTitleLeftButton)) {
			hideInputMode(view);
			Intent intent = new Intent();
			intent.putExtra("flag", "noOk");
			setResult(RESULT_CODE, intent);
			finish();

		} else if (view.equals(mTitleRightButton)) {
			hideInputMode(view);
			Intent zhuceIntent = new Intent(LoginActivity.this, PrettyNumberActivity.class);
			startActivityForResult(zhuceIntent, RESULT_CODE);
		}
		  else if (view == getPassword) {
				// 密码快捷方式
				hideInputMode(view);
				startActivityForResult(new Intent(LoginActivity.this,ChangePasswordStep1Activity.class),REQUEST_CODE_BINDING);
			}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Behaves like the title-bar back button: flag "noOk" with RESULT_CODE, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flag", "noOk");
			setResult(RESULT_CODE, intent);
			finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] params) {
		if (sender == LogicMgr.getLoginLogic()) {
			// The progress dialog opened by a login attempt is closed for every event the login
			// logic sends here.
			closeProgressDialog();
			if (what == 17) {
				finish();
			} else if (what == 18) {
				// Empty params means the server rejected the credentials; any params means a
				// network failure.
				if (params.length == 0) {
					toast("帐号或密码错误！");
				} else {
					toast("网络错误，请重试");
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
		// Menu.FIRST sets findType 0 and Menu.FIRST + 1 sets 1; any other item still opens
		// FindPwdActivity, just without findType.
		if (item.getItemId() == Menu.FIRST) {
			intent.putExtra("findType", 0);
		} else if (item.getItemId() == Menu.FIRST + 1) {
			intent.putExtra("findType", 1);
		}
		startActivity(intent);
		return true;
	}

	//判断输入的密码
	private boolean isRightPassWord(CharSequence password) {
		// Empty or null input shows a toast and blocks the login call.
		if (password == null || password.length() < 1) {
			toast("密码为空");
			return false;
		} else {
			return true;
		}
	}

	private boolean hasSuffix(String prefix) {
		initSuffixArray();
		for (int i = 0; i < suffix.size(); i++) {
			// Exact, case-sensitive match against the loaded suffix list.
			if (suffix.get(i).equals(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存本地配置后缀
	 */
	public void saveSuffix(String content) {
		String string = LocalConfig.getString("EMAIL_SUFFIX", null);
		String S = null;
		if (string == null) {
			S = content;
		} else {
			// New entries go in front, e.g. stored "x,y" plus content "z" gives "z,x,y", which
			// matches the index-0 insert into the in-memory list below.
			S = content + "," + string;
		}
		suffix.add(0, content);
		LocalConfig.putString("EMAIL_SUFFIX", S);
		// 更新 列表
		initAdapter("");
	}

	public String[] textArray(String string) {
		initSuffixArray();
		String[] array = new String[suffix.size()];
		for (int i = 0; i < suffix.size(); i++) {
			// Each entry is the typed prefix followed by one suffix, in list order.
			array[i] = string + suffix.get(i);
		}
		return array;
	}
	private boolean isProjectMode(){
		String gyid=new_user_account.getText().toString();
		String password = new_password_value.getText().toString();
		// True only when the account and the password are both equal to the same fixed literal.
		return "*#guanying2012#*".equals(gyid)&&"*#guanying2012#*".equals(password);
	}
	

	
	public void toHomePage()
	{
		// Clears HAS_SHOW_ID_DIALOG before the main tab screen opens and this screen closes.
		LocalConfig.putBool("HAS_SHOW_ID_DIALOG", false);
		startActivity(new Intent(this,MainGroupActivity.class));
		finish();
	}

}
