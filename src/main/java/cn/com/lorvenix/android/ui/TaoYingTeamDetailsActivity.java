/*
 * Shows a static details page with a title. The back button and the send-message button both close
 * it, and it ignores logic events.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lorvenix.R;

public class TaoYingTeamDetailsActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		Button mSendMsg = (Button) findViewById(R.id.send_msg);
		mSendMsg.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		mTitleContent.setText("详细资料");
		mTitleLeftButton.setOnClickListener(this);
	}
	
	
	@Override
	protected void onLogicEventUI(Object observable, int eventId, Object[] args) {
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tao_ying_team_details;
	}

	@Override
	public void onClick(View v) {
		// Both buttons only finish the activity, which returns to the screen that opened it.
		if(v == mTitleLeftButton){
			finish();
		}else if(v.getId() == R.id.send_msg){
			finish();
		}
	}
}
