/*
 * Lets the signed-in user edit the text passed in the intent extra "body" and send it through the
 * comment logic's sendMsgToWeibo, with the user's name shown above it. The title-bar send button
 * shows a progress dialog and starts the request. Event 14 or 15 then reports the outcome, and the
 * dialog is closed after either one.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;

public class SendSinaWeiboActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mName;
	private String flag;
	
	private EditText mBody;
	@Override
	protected void addInterestedThing() {
		LogicMgr.getCommentLogic().addListener(this, 14, 15);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCommentLogic().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_sina_weibo;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventType, Object[] args) {
		// Success shows a toast and closes the screen; failure shows a toast and stays, so the
		// user can send again. The progress dialog is closed in both cases.
		if (eventType == 14) {
			toast("分享成功");
			if (!"".equals(flag)) {
			}
			finish();
		} else if (eventType == 15) {
			toast("分享失败");
		}
		closeProgressDialog();
	}

	@Override
	public void doFindView() {
		mBody = (EditText) findViewById(R.id.body);
		mName=(TextView) findViewById(R.id.name);
	}

	@Override
	public void doInit() {
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setText("发送");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("分享到新浪微博");
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		
		final String body = getIntent().getStringExtra("body");
		flag = getIntent().getStringExtra("flag");
		
		mBody.setText(body);
		
		
		final String name = getUser_2().getmUserName();
		
		mName.setText(name);
		
	}

	@Override
	public void onClick(View v) {
		// The title buttons are told apart by their view ids rather than by the stored button
		// fields.
		if(v.getId()==R.id.right_title_button){
			// The text needs at least two characters. Example: "a" has length 1 and only shows the
			// empty-content toast, while "ab" starts the request.
			if(mBody.getText().toString().length() > 1){
				showProgressDialog("正在提交数据....");
				LogicMgr.getCommentLogic().sendMsgToWeibo(true, false, false, false, "", "", "", mBody.getText().toString(), true);
			}else{
				toast("分享内容不能为空哦~");
			}
		}else if(v.getId()==R.id.left_title_button){
			finish();
		}
	}
}
