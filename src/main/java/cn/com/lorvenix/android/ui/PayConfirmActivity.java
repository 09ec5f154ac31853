/*
 * Shows a purchase-notice page for a ticket or card selection whose details arrive as string
 * extras on the launching intent. doInit copies those extras into fields, picks ticket or card
 * wording from the fromCardList flag, then calls updatePage to fill the views. It relies on
 * doFindView having already looked up notice, desc and the link row. Tapping the link row opens
 * GuideActivity with the passed URL, the back button finishes, and toPay forwards the selection
 * fields to PayActivity.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

public class PayConfirmActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTicketDesc, mCinemaNameText, mTips, notice, desc;
	private String mKindId, mPrice, mOprice, mTitle;
	private String cinemaId,serviceCharge;
	private String min ,max;
	private LinearLayout webPage;
	/**
	 * buyCount -- 买票/兑换多少张
	 */
	private String buyCount;
	/**
	 * 类型名称
	 */
	private String kindName;
	/**
	 * 商家
	 */
	private String partner;
	/**
	 * 票类型描述
	 */
	private String ticketDesc;
	/**
	 * 优惠券id
	 */
	private String coupId;
	/**
	 * 影院名字
	 */
	private String cinemaName;
	/**
	 * 是否可退
	 */
	private String refundable;
    /**
     * URL for the optional link row; when it is null or empty the row stays hidden.
     */
    private String toUrl;
	/**
	 * 提示
	 */
	private String tips;
	
	/**
	 * Order kind forwarded by toPay; doInit falls back to "coupon" when the intent gives none.
	 */
	private String orderType;

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("购票须知");
		mTicketDesc = (TextView) findViewById(R.id.ticket_desc);
		mCinemaNameText = (TextView) findViewById(R.id.cinema_name);
		mTips = (TextView) findViewById(R.id.tips);
		webPage=(LinearLayout) findViewById(R.id.other_web);
		webPage.setOnClickListener(this);
		notice = (TextView) findViewById(R.id.notice);
		desc = (TextView) findViewById(R.id.desc);
	}

	/**
	 * Forwards the selection to PayActivity, which reads the kind id under "kindId" as well.
	 */
	private void toPay() {
		Intent intent = new Intent(PayConfirmActivity.this, PayActivity.class);
		intent.putExtra("cinemaId", cinemaId);
		intent.putExtra("price", mPrice);
		intent.putExtra("kindId", mKindId);
		intent.putExtra("coupId", coupId);
		intent.putExtra("kindName", kindName);
		intent.putExtra("partner", partner);
		intent.putExtra("max", max);
		intent.putExtra("min", min);
		intent.putExtra("serviceCharge", serviceCharge);
		intent.putExtra("cinemaName", cinemaName);
		intent.putExtra("orderType", orderType);
		intent.putExtra("refundable", refundable);
		startActivity(intent);
	}
	@Override
	public void doInit() {
		Intent intent = getIntent();
		cinemaId = intent.getStringExtra("cinemaId");
		cinemaName = intent.getStringExtra("cinemaName");
		mPrice = intent.getStringExtra("price");
		 mOprice = intent.getStringExtra("oprice");
		 mTitle = intent.getStringExtra("title");
		refundable = intent.getStringExtra("refundable");
		partner = intent.getStringExtra("partner");
		buyCount = intent.getStringExtra("buyCount");
		kindName = intent.getStringExtra("kindName");
		ticketDesc = intent.getStringExtra("ticketDesc");
		mKindId = intent.getStringExtra("kindId");
		coupId = intent.getStringExtra("coupId");
		tips = intent.getStringExtra("tips");
		max = intent.getStringExtra("max");
		min = intent.getStringExtra("min");
		serviceCharge = intent.getStringExtra("serviceCharge");
		orderType = intent.getStringExtra("orderType");
		toUrl= intent.getStringExtra("INTENT_KEY_URL");
		// The default keeps the extra that toPay forwards from being null.
		if (orderType == null) {
			orderType = "coupon";
		}
		// The card flow hides the notice view and uses card wording for both title and heading.
		// The default of false keeps the ticket wording when the extra is absent.
		if (intent.getBooleanExtra("fromCardList", false)) {
			mTitleContent.setText("购卡须知");
			notice.setVisibility(View.GONE);
			desc.setText("购卡须知");
		} else {
			mTitleContent.setText("购票须知");
			notice.setVisibility(View.VISIBLE);
			desc.setText("购票须知");
		}
		updatePage();
	}

	private void updatePage() {

		// null2empty turns a missing URL into the empty string, so null and "" both hide the row.
		if ("".equals(AndroidUtil.null2empty(toUrl))) {
			webPage.setVisibility(View.GONE);
		} else {
			webPage.setVisibility(View.VISIBLE);
		}
		String text = AndroidUtil.null2empty(ticketDesc);
			mTicketDesc.setText(text);
			// An empty or absent cinema name hides the line instead of showing a blank row.
			if (cinemaName == null || cinemaName.equals("")) {
				mCinemaNameText.setVisibility(View.GONE);
				
			} else {
				mCinemaNameText.setVisibility(View.VISIBLE);
				mCinemaNameText.setText(AndroidUtil.null2empty(cinemaName));
			}
			mTips.setText(AndroidUtil.null2empty(tips));
		}

	@Override
	protected int getContentView() {
		return R.layout.activity_pay_confirm;
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] args) {

		
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}  else if (v == webPage) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("INTENT_KEY_URL",toUrl);
            // The share text joins the launching intent's title, the URL and a fixed source suffix
            // with double spaces; a missing title is written as "null".
            intent.putExtra("share",getIntent().getStringExtra("title")+"  "+toUrl+"  "+"来自:淘影网");
            intent.putExtra("partner",getIntent().getStringExtra("partner"));
            intent.putExtra("title",getIntent().getStringExtra("title"));
            intent.putExtra("confirm", true);
            startActivity(intent);
        }
 
	}


}
