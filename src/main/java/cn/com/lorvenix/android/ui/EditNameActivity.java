/*
 * Lets the user change their nickname. doInit fills the box from the "name" intent extra. The save
 * button sends a UserInfo with the new name and the current signature to the settings logic. The
 * screen listens for events 29 and 28 from that logic. Either event closes the progress dialog,
 * but only 28 logs a trace entry and closes the screen.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

/**
 * 更改名字
 *
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 昵称输入框.
	 */
	EditText edit_name; 
	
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
		
		// The title view is looked up again here before its visibility and text are set.
		mTitleContent=(TextView)this.findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		edit_name=(EditText)this.findViewById(R.id.edit_name);

	}

	@Override
	public void doInit() {

		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_save);
		mTitleRightButton.setText("保存");
		edit_name.setOnClickListener(this);
		mTitleContent.setText("修改昵称");
		Intent intent=getIntent();
		String name=intent.getStringExtra("name");
		name=AndroidUtil.null2empty(name);
		edit_name.setText(name);

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_edit_name;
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
			String name = edit_name.getText().toString();
			// Names that are only whitespace are rejected, but the untrimmed text is what gets
			// sent.
			if (name.trim().length()<=0) { //用户名不能为空
				toast("用户名不能为空");
			}else{
				showProgressDialog("正在提交...");
				//调用提交用户信息
				UserInfo user = new UserInfo();
				user.setmUserName(name);
				// The current signature is copied into the update so it travels with the new name.
				user.setSignature(getUser_2().getSignature());
				LogicMgr.getSettingUserInfo().updateUser(user);
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] param) {
		if(sender == LogicMgr.getSettingUserInfo())
		{
			closeProgressDialog();
			switch (eventId) {
			case 28: {
				TraceLog.saveTraceLog("108,102002,昵称");
				hideInputMode(edit_name);
				finish();
				break;
			}
			// On event 29 the screen stays open with the typed name still in the box.
			default:
				break;
			}
		}
	}
}
