/*
 * Two-tab screen that pages between SupCinemaFragment and SupShopFragment, and gives both the
 * intent's extras. The tab labels, the pager and a red underline are kept in step through
 * buttonSelect and the cruuentTab field. The underline is half the window wide, and its parent's
 * left padding moves it: 0 under the first tab, half the width under the second. Unless opened
 * with "fromCard" true, a price bar from the "ticketInfo" extra is shown, and the buy button opens
 * PayActivity with that ticket's fields. Fragments can read the tab through getCurrentSelectPage
 * and share a flag through setData and hasData.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.Fragment.SupCinemaFragment;
import cn.com.lorvenix.android.ui.Fragment.SupShopFragment;
import cn.com.lorvenix.android.ui.adapter.CinemaDetailsFragmentAdapter;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

public class SupCinemaShopActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	// //////////////UI组件////////////
	private TextView mSupCinema; // 支持影院
	private TextView mSupStore; // 支持影宝
	private LinearLayout buyCardLayout; // 立即购买
	private TextView mPrice; // 价格
	private TextView mBuyCard; // 立即购买
	private GyViewPager mCinemaPager;
	private View redLine;
	private CinemaDetailsFragmentAdapter adapter;
	private boolean isFromOthers;
	// //////////////变量////////////
	private boolean hasData;
	/**
	 * Selected tab, 0 or 1. Only buttonSelect writes it, and it starts at 0.
	 */
	private int cruuentTab = 0;
	private TicketInfo mTicket;
	private String tabFlag;
	private int width;

	// //////////////// UI方法//////////////

	private void buttonSelect(int position) {
		// Calls for the tab already selected do nothing. Since cruuentTab starts at 0,
		// buttonSelect(0) in doInit changes nothing, and the labels keep the colors from the
		// layout.
		if (position != cruuentTab) {
			switch (position) {
			case 0:
				mSupCinema.setBackgroundDrawable(null);
				mSupCinema.setTextColor(getResources().getColor(R.color.gray_fe4545));
				mSupStore.setTextColor(getResources().getColor(R.color.black));
				mCinemaPager.setCurrentItem(0);
				break;
			case 1:
				mSupStore.setBackgroundDrawable(null);
				mSupStore.setTextColor(getResources().getColor(R.color.gray_fe4545));
				mSupCinema.setTextColor(getResources().getColor(R.color.black));
				mCinemaPager.setCurrentItem(1);
				break;
			default:
				break;
			}
			// The tab is recorded only after the pager has been told to switch.
			cruuentTab = position;
		}
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		buyCardLayout = (LinearLayout) findViewById(R.id.buy_card_layout);
		mPrice = (TextView) findViewById(R.id.card_price);
		mBuyCard = (TextView) findViewById(R.id.buy_card);
		mSupCinema = (TextView) findViewById(R.id.sup_cinema);
		mSupStore = (TextView) findViewById(R.id.sup_store);
		mCinemaPager = (GyViewPager) findViewById(R.id.cinema_pager);
		redLine = findViewById(R.id.red_line);
		// After the first layout, the underline is set to half the decor view's width. For
		// example, a 1080 px wide window gives 540 px. The listener removes itself so this runs
		// once.
		final View win = getWindow().getDecorView();
		win.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				win.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) redLine.getLayoutParams();
				params.width = win.getWidth() / 2;
				FLog.e("aaaaaaaaaaa+" + win.getWidth() / 2);
				redLine.setLayoutParams(params);

			}
		});

	}

	@Override
	public void doInit() {
		mTitleContent.setText("天天返利");
		mTitleLeftButton.setOnClickListener(this);
		mBuyCard.setOnClickListener(this);
		mSupCinema.setOnClickListener(this);
		mSupStore.setOnClickListener(this);

		isFromOthers = getIntent().getBooleanExtra("fromCard", false);
		tabFlag = getIntent().getStringExtra("tabFlag");
		mTicket = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
		// In the non-"fromCard" case mTicket must be present, because its price is read here. A
		// null, empty or "0" price displays as "¥ 0".
		if (isFromOthers) {
			buyCardLayout.setVisibility(View.GONE);
		} else {
			String price = mTicket.getPrice();
			if (price == null || price.equals("0") || price.equals("")) {
				price = "0";
			}
			mPrice.setText("¥ " + price);
		}

		adapter = new CinemaDetailsFragmentAdapter(this.getSupportFragmentManager(), this);
		mCinemaPager.setAdapter(adapter);
		mCinemaPager.setOnPageChangeListener(this);
		Intent intent = getIntent();
		Bundle b = new Bundle();
		// Without extras, an empty Bundle is handed to both tabs.
		if (intent != null && intent.getExtras() != null) {
			b = intent.getExtras();
		}
		adapter.addTab(SupCinemaFragment.class, b);
		adapter.addTab(SupShopFragment.class, b);
		// Only the value "cinema" selects the first tab. Any other value, null included, selects
		// the second tab and moves the underline right by half the display width.
		if ("cinema".equals(tabFlag)) {
			buttonSelect(0);
		} else {
			buttonSelect(1);
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int windowowWidth = wm.getDefaultDisplay().getWidth();
			View parent = (View) redLine.getParent();
			parent.setPadding(windowowWidth / 2, parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_sup_cinema_store;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {

	}

	public int getCurrentSelectPage() {
		return cruuentTab;
	}

	public boolean hasData() {
		return hasData;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			this.finish();
		} else if (v == mSupCinema) {
			buttonSelect(0);
		} else if (v == mSupStore) {
			buttonSelect(1);
		} else if (v.getId() == R.id.buy_card) {
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("cinemaId", "");
			intent.putExtra("cinemaName", "");
			intent.putExtra("price", mTicket.getPrice());
			intent.putExtra("oprice", mTicket.getPrice());
			intent.putExtra("title", mTicket.getTitle());
			intent.putExtra("refundable", mTicket.getRefundable());
			intent.putExtra("partner", mTicket.getPartner());
			intent.putExtra("buyCount", mTicket.getBuyCount());
			intent.putExtra("kindName", mTicket.getTicketKindName());
			intent.putExtra("ticketDesc", mTicket.getTicketDesc());
			intent.putExtra("kindId", mTicket.getTicketKind());
			intent.putExtra("coupId", mTicket.getTicketKind());
			intent.putExtra("tips", mTicket.getTips());
			intent.putExtra("orderType", "card");
			intent.putExtra("serviceCharge", "0");
			intent.putExtra("voucherable", mTicket.getVoucherable());
			intent.putExtra("validity", mTicket.getValidityDate());
			intent.putExtra("max", mTicket.getMaxNum());
			intent.putExtra("min", mTicket.getMinNum());
			intent.putExtra("point", mTicket.getPoints());
			startActivity(intent);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {

		// The width is read lazily on the first scroll callback, after layout, and then cached.
		if (width == 0) {
			width = getWindow().getDecorView().getWidth();
		}

		// With two pages, the offset alone places the underline for either direction. For example,
		// at width 1080 an offset of 0.25 gives 270 px, and 0.6 gives 648, which is clamped to
		// 540. A zero offset is skipped, so the padding stays where the last scroll step left it.
		if (offset != 0) {
			int position = (int) (width * offset);
			if (position > width / 2) {
				position = width / 2;
			} else if (position <= 0) {
				position = 0;
			}
			View parent = (View) redLine.getParent();
			parent.setPadding(position, parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
		}

	}

	@Override
	public void onPageSelected(int page) {
		// 设置选择的TabPager对应页
		if (page == 0) {
			buttonSelect(0);
		} else if (page == 1) {
			buttonSelect(1);
		}
	}

	public void setData(boolean hasData) {
		this.hasData = hasData;
	}

}
