package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

/**激活线下会员卡页面*/
public class OffLineCardActivateActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView btnActivate;//激活
    private EditText codeNum;   //输入钥匙的激活码
    
	@Override
	protected void addInterestedThing() {
		LogicMgr.getCardLogic().addListener(this, 10, 11, 13, 12, 14);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCardLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView)findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);	
		
		btnActivate = (TextView)findViewById(R.id.activate_btn);
		codeNum = (EditText)findViewById(R.id.code_num);
		
		AndroidUtil.showSoftInput(OffLineCardActivateActivity.this);
	}
	

	@Override
	public void doInit() {
		mTitleContent.setText("线下会员卡激活");
		mTitleLeftButton.setOnClickListener(this);
		btnActivate.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_offline_card_activate;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			
			AndroidUtil.hideSoftInputFromWindow(OffLineCardActivateActivity.this, codeNum);
			finish();
		} else if (v == btnActivate) {
			
			AndroidUtil.hideSoftInputFromWindow(OffLineCardActivateActivity.this, codeNum);
			String code = codeNum.getText().toString().trim();
			if (code.equals("")) {
				toast("请输入激活码");
			} else if (code.length() != 16) {
				toast("请输入16位激活码");
			} else {
				LogicMgr.getCardLogic().getCardInfoByCode(code);
				showProgressDialog("正在获取信息，请稍后。。。");
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int msgType, Object[] params) {
		closeProgressDialog();
		switch (msgType) {
		case 10:// 获取卡信息成功
			TicketInfo cardInfo = (TicketInfo) params[0];
			Intent intent = new Intent(this,ConfirmActivateCardActivity.class);
			intent.putExtra("cardInfo", cardInfo);
			intent.putExtra("cardCode", codeNum.getText().toString().trim());
			intent.putExtra("isOffLine", true);
			startActivity(intent);
			break;
			
		case 11:
		case 12:
			try {
				toast(params[0].toString());
			} catch (Exception e) {
			}
			break;
			
		case 13:
			toast("网络连接失败");
			break;
			
		case 14:
			toast("激活码不存在");
			break;
		}
	}
}
