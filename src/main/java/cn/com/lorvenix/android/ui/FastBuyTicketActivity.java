/*
 * Shows the ticket offers for the current city in a pull-to-refresh expandable list, and opens
 * PayActivity with the details of the offer the user taps. The city is read from LocalConfig
 * "HOME_CITY" when the views are found, is shown in the title bar, and is replaced when the
 * movie-list logic posts event 24. Data is requested through the cinema logic's
 * getFastBuyTicketList, and its replies (events 28 to 31) arrive in onLogicEventUI. Each reply is
 * used only when the city it carries equals the current city. doInit uses mTicketList and city as
 * set in doFindView, so it must run after it.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.CinemaDiscount;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.FastBuyTicketAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshExpandableListView;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.models.FastBuyTicket;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 快速购票
 * 
 */
public class FastBuyTicketActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{
	/**
	 * Wrapper view; getRefreshableView returns the inner ExpandableListView, which holds the
	 * adapter and the child-click listener.
	 */
	private PullToRefreshExpandableListView mTicketList;
	private FastBuyTicketAdapter fastBuyTicketAdatper;
	/**
	 * The same list instance is given to the adapter every time; event 28 clears it and refills it
	 * from the reply.
	 */
	private ArrayList<FastBuyTicket> mFastBuyTicket = new ArrayList<FastBuyTicket>();
	private TextView mCity;
	/**
	 * The city that requests are sent for and that replies are matched against; doFindView
	 * replaces this default with the saved home city.
	 */
	String city = "北京";

	private void selectCity() {
		startActivity(new Intent(this, SelectCityActivity.class));
	}

	/**
	 * Names longer than three characters are drawn at 60% size so they fit the title bar: a
	 * four-character name shrinks, while "北京" (two characters) keeps full size. mCity must already
	 * be found.
	 */
	private void setCity(String city) {
		this.city = city;
		if (city.length() > 3) {
			SpannableString ss = new SpannableString(city);
			ss.setSpan(new RelativeSizeSpan(0.6f), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCity.setText(ss);
		} else {
			mCity.setText(city);
		}
	}

	@Override
	protected void addInterestedThing() {
		// Event 24 comes from the movie-list logic and 28 to 31 from the cinema logic;
		// deleteInterestedThing drops both registrations.
		LogicMgr.getMovieListLogic().addListener(this, 24); 
		LogicMgr.getCinemaLogic().addListener(this, 29,31,30,28);
	}

	public void changeCity(String city) {
		setCity(city);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
		LogicMgr.getCinemaLogic().removeListener(this);
	}


	@Override
	public void doFindView() {
		// Moves the city layout into the title bar first; the click listener attached next stays
		// on it because it is the same view object.
		modifyContextView();
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("快速购票");
		findViewById(R.id.city_layout).setOnClickListener(this);
		mCity = (TextView) findViewById(R.id.city);

		mTitleLeftButton.setVisibility(View.VISIBLE);
		// Only the field is set here; the on-screen city name is filled in by setCity in doInit.
		city = LocalConfig.getString("HOME_CITY", "北京");
		mTicketList= (PullToRefreshExpandableListView) findViewById(R.id.fast_buy_ticket_listView);
		mTicketList.getRefreshableView().setOnChildClickListener(this);
		mTicketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh passes false, while the first load and the load after a city
				// change pass true.
				LogicMgr.getCinemaLogic().getFastBuyTicketList(city,false);
			
			}
		});
	}



	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		fastBuyTicketAdatper = new FastBuyTicketAdapter(this,mTicketList.getRefreshableView());
		mTicketList.getRefreshableView().setAdapter(fastBuyTicketAdatper);
		mTicketList.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		// The loading layout stays up until a reply for this city switches it.
		switchLayout(Layout.LOADING);
		setCity(city);
		LogicMgr.getCinemaLogic().getFastBuyTicketList(city,true);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_fast_buy_ticket;
	}

	public void modifyContextView() {
		// Detaches the city layout from its inflated parent and appends it to the title content
		// layout at wrap-content width and full height.
		LinearLayout titleContentLauout = (LinearLayout) findViewById(R.id.title_content_layout);
		View cityLayout = findViewById(R.id.city_layout);
		ViewGroup vg = (ViewGroup) cityLayout.getParent();
		vg.removeView(cityLayout);
		titleContentLauout.addView(cityLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child is either a GrouponInfo or, in the else branch, cast to TicketInfo; the two
		// types carry different fields and order types.
		CinemaDiscount.PriceComparable pc = fastBuyTicketAdatper.getChild(groupPosition, childPosition);
		if(pc instanceof CinemaDiscount.GrouponInfo){
			CinemaDiscount.GrouponInfo info=(CinemaDiscount.GrouponInfo) pc;
			String helpbuy=info.helpbuy;
			// lon and lat come from the application session map; if a key is absent, string
			// concatenation writes "null" into the URL.
			String lon = (String) LorveNixApplication
					.getApplictionContext().mSession.get("lon");
			String lat = (String) LorveNixApplication
					.getApplictionContext().mSession.get("lat");
			String url = LorveNixApplication.getApplictionContext().getValue("tuanLog");
			// Tracking URL: the "tuanLog" base plus user, cinema, client type, latitude and
			// longitude (under the key "log"). Only the offer's web URL is encoded, so its own ?
			// and & cannot split the outer query.
			url += "?user_id=" + getUser_2().getmId() + "&cinema_id=" + info.cinemaId
					+ "&client_type=Android&lat=" + lat + "&log=" + lon;
			String myUrl = "&url=" + URLEncoder.encode(((CinemaDiscount.GrouponInfo)pc).webUrl);
			url+=myUrl;
			FLog.i("To Web Url=" + url);
			Intent intent=new Intent(this,PayActivity.class);
			intent.putExtra("cinemaId", "");
			intent.putExtra("cinemaName", "");
			intent.putExtra("price", info.price);
			intent.putExtra("oprice", info.costPrice);
			intent.putExtra("title", info.desc);
			intent.putExtra("refundable", info.refundable);
			intent.putExtra("partner", info.parter_name);
			intent.putExtra("buyCount", info.sellCount);
			intent.putExtra("kindName", info.goodsName);
			intent.putExtra("ticketDesc", info.note);
			intent.putExtra("kindId", info.tuanId);
			intent.putExtra("coupId", info.tuanId);
			intent.putExtra("tips",info.tips);
			// Group-buy offers are ordered as "helpbuy", carry their own service charge and the
			// tracking URL, and set confirm to true.
			intent.putExtra("orderType", "helpbuy");
			intent.putExtra("serviceCharge", info.serviceCharge);
			intent.putExtra("max", info.max);
			intent.putExtra("min", info.min);
			intent.putExtra("INTENT_KEY_URL", url);
			// Share text joins the partner name, the URL and a fixed source label with two spaces
			// each.
			intent.putExtra("share", info.parter_name+"  "+ url+"  "+"来自:淘影网");
			intent.putExtra("webtitle", info.parter_name);
			intent.putExtra("voucherable", info.voucherable);
			intent.putExtra("validity", info.validity);
			intent.putExtra("confirm", true);
			this.startActivity(intent);
		}else{
			Intent intent=new Intent(this,PayActivity.class);
			TicketInfo info=(TicketInfo) pc;
			intent.putExtra("cinemaId", "");
			intent.putExtra("cinemaName", "");
			intent.putExtra("price", info.getPrice());
			// A plain ticket has no separate original price, so oprice repeats the price.
			intent.putExtra("oprice", info.getPrice());
			intent.putExtra("title", info.getTitle());
			intent.putExtra("refundable", info.getRefundable());
			intent.putExtra("partner", info.getPartner());
			intent.putExtra("buyCount", info.getBuyCount());
			intent.putExtra("kindName", info.getTicketKindName());
			intent.putExtra("ticketDesc", info.getTicketDesc());
			intent.putExtra("kindId", info.getTicketKind());
			intent.putExtra("coupId", info.getCoupId());
			intent.putExtra("tips",info.getTips());
			// taoyingTicks tickets are ordered as hyticket; every other ticket is ordered as
			// coupon.
			if ("taoyingTicks".equals(info.getmTicketType()))
				intent.putExtra("orderType", "hyticket");
			else
				intent.putExtra("orderType", "coupon");
			intent.putExtra("serviceCharge", "0");//没有服务费
			intent.putExtra("voucherable", info.getVoucherable());
			intent.putExtra("validity", info.getValidityDate());
			intent.putExtra("max", info.getMaxNum());
			intent.putExtra("min", info.getMinNum());
			intent.putExtra("point", info.getPoints());
			this.startActivity(intent);
		}
		// Returns false, so the click is reported as not consumed.
		return false;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.city_layout){
			selectCity();
		}else if(view == mTitleLeftButton){
			finish();
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLogicEventUI(Object sender, int eventID, Object[] params) {
		// Every event ends the pull-refresh indicator first, including events that the checks
		// below ignore.
		mTicketList.onRefreshComplete();
		// params[0] is the newly chosen city; the list is reloaded for it behind the loading
		// layout.
		if (sender == LogicMgr.getMovieListLogic() && eventID == 24) {
			changeCity((String)params[0]);
			// 初始时进行获取数据
			switchLayout(Layout.LOADING);
			LogicMgr.getCinemaLogic().getFastBuyTicketList(city,true);
		}
		if(sender == LogicMgr.getCinemaLogic()){
				if (eventID == 28) {
					// Event 28 (data): params[0] is the ticket list and params[1] its city. The
					// entries are copied into mFastBuyTicket.
					if (city.equals(params[1].toString())){
						switchLayout(Layout.NORMAL);
						mFastBuyTicket.clear();
						mFastBuyTicket.addAll((ArrayList<FastBuyTicket>)params[0]);
						fastBuyTicketAdatper.setTicketInfo(mFastBuyTicket);
						fastBuyTicketAdatper.notifyDataSetChanged();
					}
				}else if (eventID == 29) {
					//只处理当前城市的返回结果
					if (city.equals(params[0].toString())){
						// Event 29 for the current city drops the held tickets; with none held,
						// the empty layout is shown with a blank message and the third flag true.
						mFastBuyTicket.clear();
						if(mFastBuyTicket != null && mFastBuyTicket.size() != 0){
							fastBuyTicketAdatper.setTicketInfo(mFastBuyTicket);
							fastBuyTicketAdatper.notifyDataSetChanged();
						}else{
							switchLayout(Layout.EMPTY,"",true);
						}
					}
				}else if(eventID == 31){
					if (city.equals(params[0].toString())) {
						// Event 31 keeps earlier results on screen when any are held; only with
						// nothing held does it show "获取数据失败".
						if(mFastBuyTicket != null && mFastBuyTicket.size() != 0){
							fastBuyTicketAdatper.setTicketInfo(mFastBuyTicket);
							fastBuyTicketAdatper.notifyDataSetChanged();
						}else{
							switchLayout(Layout.EMPTY,"获取数据失败",true);
						}
				}
				}else if(eventID == 30){
					if (city.equals(params[0].toString())) {
						// Event 30 shows the coming-soon message when nothing is held, without the
						// third argument that events 29 and 31 pass.
						mFastBuyTicket.clear();
						if(mFastBuyTicket != null && mFastBuyTicket.size() != 0){
							switchLayout(Layout.NORMAL);
							fastBuyTicketAdatper.setTicketInfo(mFastBuyTicket);
							fastBuyTicketAdatper.notifyDataSetChanged();
						}else{
							switchLayout(Layout.EMPTY,"购票功能即将推出");
						}
					}
				}
		}
	}

	@Override
	protected void onRefresh() {
		// Base-class refresh hook: shows loading and requests with false, the same as a pull
		// refresh.
		switchLayout(Layout.LOADING);
		LogicMgr.getCinemaLogic().getFastBuyTicketList(city,false);
	}



}
