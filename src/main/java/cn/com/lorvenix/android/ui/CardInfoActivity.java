/*
 * Shows the details of a membership card passed in as a TicketInfo extra and starts payment for
 * it. doFindView inflates the body layout into the scroll container and finds its views. doInit
 * fills those views, loads the card picture from the image cache or by download, and places
 * SupportCinemaFragment in the same container with this activity's extras. The buy button passes
 * the card's fields to PayActivity as an order of type card, and getHeadView detaches the body
 * view so it can be added elsewhere.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.SupportCinemaFragment;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.io.Serializable;

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {

	private View cardBodyView;

	private ImageView eventImg;

	private LinearLayout eventInfo;

	private LinearLayout eventBody;

	private Button btnBuyTicket;

	private TextView eventPrice;

	private TextView eventRealPrice;

	private TextView buyTicketNum;

	private TextView eventTime;

	private TextView fristTitle;

	private TextView eventTitle;

	private TextView eventDate;

	private TextView evnetTicketPrice;

	private TextView TicketNum;

	private TextView noticeTitle;

	private TextView noticeBody;

	private TextView cardBody;

	private SupportCinemaFragment supportCinemaFragment;

	private TicketInfo cardInfo;

	@Override
	protected int getContentView() {
		return R.layout.activity_card_info;
	}

	@Override
	public void doFindView() {

		// The body is added to the content hierarchy first, so that the findViewById calls below
		// can reach the views inside it.
		cardBodyView = inflater.inflate(R.layout.activity_card_info_body, null);
		LinearLayout pullScrollLayout = (LinearLayout) findViewById(R.id.pull_scroll_layout);
		pullScrollLayout.addView(cardBodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		eventImg = (ImageView) findViewById(R.id.event_img);
		btnBuyTicket = (Button) findViewById(R.id.buy_ticket);
		eventPrice = (TextView) findViewById(R.id.event_price);
		eventRealPrice = (TextView) findViewById(R.id.event_real_price);
		buyTicketNum = (TextView) findViewById(R.id.buy_ticket_num);
		eventTime = (TextView) findViewById(R.id.event_time);
		fristTitle = (TextView) findViewById(R.id.frist_title);
		eventTitle = (TextView) findViewById(R.id.event_title);
		eventDate = (TextView) findViewById(R.id.event_date);
		evnetTicketPrice = (TextView) findViewById(R.id.event_ticket_price);
		TicketNum = (TextView) findViewById(R.id.ticket_num);
		noticeTitle = (TextView) findViewById(R.id.notice_title);
		noticeBody = (TextView) findViewById(R.id.notice_body);
		cardBody = (TextView) findViewById(R.id.card_body);
		eventInfo = (LinearLayout) findViewById(R.id.event_info);
		eventBody = (LinearLayout) findViewById(R.id.evnet_body);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		btnBuyTicket.setOnClickListener(this);
		mTitleContent.setText("会员卡详情");
		// The event-only sections and the second price stay hidden for a card.
		eventInfo.setVisibility(View.GONE);
		eventBody.setVisibility(View.GONE);
		fristTitle.setText("使用说明");
		noticeTitle.setText("购买须知");
		eventRealPrice.setVisibility(View.GONE);
		Intent intent = getIntent();
		Serializable info = intent.getSerializableExtra("cardInfo");
		if (info != null) {
			cardInfo = (TicketInfo) info;
		}
		// Without a cardInfo extra the field stays null and the first getter throws. The catch
		// then leaves the views unfilled, while the rest of doInit still runs.
		try {
			String price = cardInfo.getPrice();
			// Null, empty and "0" all display as ¥ 0; any other text is shown as given, so "25"
			// becomes ¥ 25.
			if (price == null || price.equals("0") || price.equals("")) {
				price = "0";
			}
			eventPrice.setText("¥ " + price);
			cardBody.setText(cardInfo.getTips());
			noticeBody.setText(cardInfo.getTicketDesc());
			// A placeholder background is set first. A cached bitmap replaces it at once;
			// otherwise the download callback replaces it later, but only if a non-null bitmap
			// arrives.
			eventImg.setBackgroundResource(R.drawable.card_detail_160);
			Bitmap img = LogicMgr.getImageLogic().getBitmap(cardInfo.getCardPicBig());
			if (img == null) {
				LogicMgr.getImageLogic().getBitmap(cardInfo.getCardPicBig(), new OnImageDownLoad() {

					@Override
					public void onImageDownLoad(String key, Bitmap bitmap) {
						if (bitmap != null) {
							eventImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				}, 9999);
			} else {
				eventImg.setBackgroundDrawable(new BitmapDrawable(img));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnBuyTicket.setText("立即办理");

		Layout info_layout = Layout.NORMAL;
		switchLayout(info_layout);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment receives the same extras this activity got, and replace swaps out any
		// fragment already in the scroll container.
		supportCinemaFragment = (SupportCinemaFragment) Fragment.instantiate(this,
				SupportCinemaFragment.class.getName(), getIntent().getExtras());
		ft.replace(R.id.pull_scroll_layout, supportCinemaFragment);
		ft.commit();
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleLeftButton) {
			this.finish();
		} else if (view == btnBuyTicket) {
			// The price is sent as both price and oprice, and the ticket kind as both kindId and
			// coupId. The cinema fields are empty and the service charge is 0.
			Intent payIntent = new Intent(this, PayActivity.class);
			payIntent.putExtra("cinemaId", "");
			payIntent.putExtra("cinemaName", "");
			payIntent.putExtra("price", cardInfo.getPrice());
			payIntent.putExtra("oprice", cardInfo.getPrice());
			payIntent.putExtra("title", cardInfo.getTitle());
			payIntent.putExtra("refundable", cardInfo.getRefundable());
			payIntent.putExtra("partner", cardInfo.getPartner());
			payIntent.putExtra("buyCount", cardInfo.getBuyCount());
			payIntent.putExtra("kindName", cardInfo.getTicketKindName());
			payIntent.putExtra("ticketDesc", cardInfo.getTicketDesc());
			payIntent.putExtra("kindId", cardInfo.getTicketKind());
			payIntent.putExtra("coupId", cardInfo.getTicketKind());
			payIntent.putExtra("tips", cardInfo.getTips());
			payIntent.putExtra("orderType", "card");
			payIntent.putExtra("serviceCharge", "0");
			payIntent.putExtra("voucherable", cardInfo.getVoucherable());
			payIntent.putExtra("validity", cardInfo.getValidityDate());
			payIntent.putExtra("max", cardInfo.getMaxNum());
			payIntent.putExtra("min", cardInfo.getMinNum());
			payIntent.putExtra("point", cardInfo.getPoints());
			startActivity(payIntent);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] params) {

	}

	public View getHeadView() {
		// A view can have only one parent, so it is removed from its current container before it
		// is returned.
		ViewGroup vp = (ViewGroup) cardBodyView.getParent();
		vp.removeView(cardBodyView);
		return cardBodyView;
	}
}
