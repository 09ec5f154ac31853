/*
 * Shows one member card's details, read from the launching Intent, and links to its expense
 * records, the cinemas that accept it, and a phone dialer. doInit reads the "cardInfo", "phone"
 * and "bankCardNum" extras and fills the page through updatePage. onClick reuses that stored card
 * and those extras to start the follow-up screens.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.models.BankCardInfo;

public class MyCardInfoActivity extends BaseActivity implements View.OnClickListener{

	
	private TextView  cardName,totalPrice,balance,note;
	private BankCardInfo.CardOrderInfo cardInfo;
	private LinearLayout recordLayout,supportCinemaLayout,phoneLayout;
	private String phone,bankCardNum;
	/**
	 * A mPointOrCount of "1" gives the suffix "点"; any other value, including null, gives "次",
	 * e.g. total "50" with "1" shows "50点".
	 */
	private void updatePage(BankCardInfo.CardOrderInfo cardInfo){
		
		String pointOrCount = cardInfo.mPointOrCount;
		String suffix = "次";
		if ("1".equals(pointOrCount)) {
			suffix = "点";
		}
		cardName.setText(cardInfo.mCardName);	
		String price = cardInfo.mTotal;
		String accoutBalance = cardInfo.mBalance;
		
		if (price != null) {
			if (price.equals("")) {
			}
		}

		if (accoutBalance != null) {
			if (accoutBalance.equals("")) {
			}
		}
			
		totalPrice.setText(cardInfo.mTotal+suffix);
		balance.setText(cardInfo.mBalance+suffix);
		note.setText(cardInfo.mCardDetail);
		
	}
	
	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		
		cardName = (TextView)findViewById(R.id.card_name);
		totalPrice = (TextView)findViewById(R.id.total);
		balance = (TextView)findViewById(R.id.balance);
		note = (TextView)findViewById(R.id.note);
		
		recordLayout = (LinearLayout)findViewById(R.id.record_layout);
		supportCinemaLayout = (LinearLayout)findViewById(R.id.sup_cinema_layout);
		phoneLayout = (LinearLayout)findViewById(R.id.layout_phone);
		
	}

	@Override
	public void doInit() {
		mTitleContent.setText("我的会员卡");
		mTitleLeftButton.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		supportCinemaLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		
		
		// phone and bankCardNum are read only when a card is present; without one the record and
		// cinema rows do nothing, because onClick checks cardInfo.
		cardInfo = (BankCardInfo.CardOrderInfo)getIntent().getSerializableExtra("cardInfo");
		if(cardInfo!=null){
			updatePage(cardInfo);
			phone = getIntent().getStringExtra("phone");
			bankCardNum = getIntent().getStringExtra("bankCardNum");
		}
		
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventCode, Object[] args) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_card_info;
	}

	@Override
	public void onClick(View v) {
		// Compares view references, not ids.
		if(v==mTitleLeftButton){
			finish();
		}else if(v==recordLayout && cardInfo!=null){
			Intent intent = new Intent(this,ExpenseRecordActivity.class);	
			intent.putExtra("phone",phone);
			intent.putExtra("bankCardNum",bankCardNum);
			intent.putExtra("cardType", cardInfo.mCardTypeId);
			intent.putExtra("isPointOrCount", cardInfo.mPointOrCount);
			startActivity(intent);
		}else if(v==supportCinemaLayout && cardInfo!=null){
			Intent intent = new Intent(this,SupportCinemasActivity.class);
			// Passes the card type id as "kind", with type "card".
			intent.putExtra("kind", cardInfo.mCardTypeId);
			intent.putExtra("type", "card");
			intent.putExtra("needGoodid", false);
			startActivity(intent);
		}else if(v==phoneLayout){
			getCall("4001234567");
		}
	
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	public void  getCall(String phone){
	    Uri uri = Uri.parse("tel:"+phone);
		Intent intent=new Intent(Intent.ACTION_DIAL, uri);
		this.startActivity(intent);
	}

}
