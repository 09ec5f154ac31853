/*
 * Lets the user edit their personal signature, with a counter of remaining characters. doInit
 * loads the current signature from getUser_2, shows it, and keeps the counter updated through a
 * TextWatcher. The save button sends a UserInfo with only the signature set. It listens for events
 * 29 and 28, closes the progress dialog on either, and finishes only on 28.
 */
package cn.com.lorvenix.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

/**
 * 设置个人签名
 *
 */
public class EditSignatureActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 个人签名输入框.
	 */
	private EditText edit_name; 
	
	/**
	 * 提示限制字数.
	 */
	private TextView num;
	
	/**
	 * 限制字数.
	 */
	private int size=30;
	
	@Override
	protected void addInterestedThing() {
		
		LogicMgr.getSettingUserInfo().addListener(this, 29, 28);
	}

	@Override
	protected void deleteInterestedThing() {
		
		LogicMgr.getSettingUserInfo().removeListener(this);
	}

	@Override
	public void doFindView() {
		
		mTitleContent=(TextView)this.findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		edit_name=(EditText)this.findViewById(R.id.edit_name);
		num=(TextView)this.findViewById(R.id.left_legth);
		View textView=this.findViewById(R.id.edit_text);
		// INVISIBLE rather than GONE, so this view still keeps its space in the layout.
		textView.setVisibility(View.INVISIBLE);

	}

	@Override
	public void doInit() {

		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		edit_name.setOnClickListener(this);
		mTitleContent.setText("设置个性签名");
		mTitleRightButton.setBackgroundResource(R.drawable.btn_save);
		mTitleRightButton.setText("保存");
		String name = getUser_2().getSignature();
		name = AndroidUtil.null2empty(name);
		edit_name.setHint("写下现在的心情。。。");
		edit_name.setText(name);
		// Sets the counter for the initial text, because the watcher is attached only afterwards
		// and does not see this setText.
		num.setText(size-name.length()+"");
		//输入框内容监听.
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				//判断剩余字数.
				int count=size-s.toString().length();
				num.setText(count+"");
			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_edit_signature;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.left_title_button)
		{
			hideInputMode(v);
			finish();
		}
		else if(id==R.id.right_title_button)
		{
			showProgressDialog("正在提交...");
			//获取输入文字
			String text = edit_name.getText().toString();
			//调用提交用户信息
			UserInfo user = new UserInfo();
			user.setSignature(text);
			LogicMgr.getSettingUserInfo().updateUser(user);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] param) {
		if(sender == LogicMgr.getSettingUserInfo())
		{
			closeProgressDialog();
			switch (eventId) {
			case 28: {
				TraceLog.saveTraceLog("108,102006,签名");
				hideInputMode(edit_name);
				finish();
				break;
			}
			// On event 29 the screen stays open with the text kept.
			default:
				break;
			}
		}
	}
}
