/*
 * Cinema detail screen: it embeds a TicketFragment, shows the address, rating and distance with a
 * compass direction from ArrowView, and builds discount rows at runtime. The cinema comes first
 * from the CinemaLogic cache; if its name is null, details are requested and arrive as event 32
 * (cinema, discounts, count for the nearby-shops row) or event 33 (failure). Event 12 copies extra
 * fields into the current cinema, and event 19 updates the user's own position on the arrow.
 * roundShopLayout is detached when views are found and re-added by initDiscounts only when its
 * count is positive. The childs list records the generated rows so that each rebuild removes only
 * those rows.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.CinemaCommentListActivity;
import cn.com.lorvenix.android.ui.CinemaInfoActivity;
import cn.com.lorvenix.android.ui.DiscountDetailActivity;
import cn.com.lorvenix.android.ui.PerimeterBusinessActivity;
import cn.com.lorvenix.android.ui.view.ArrowView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;
import cn.com.lorvenix.javacore.v11.models.FilmPlayInfo;

import java.util.ArrayList;
import java.util.Random;

public class CinemaInfoFragment extends BaseFragment
		implements
			View.OnClickListener,
			ArrowView.onOrientationChangeListener {

	private ImageView cinemaRatingBar; // 影院评分
	private TextView cinemaAddress; // 影院地址
	private View infoLayout;
	private LinearLayout cinemaInfoLayout; // 影院信息
	private LinearLayout roundShopLayout;

	private LinearLayout mError, progress;// 加载失败
	private TextView mMsg, scoreNum;
	private CinemaInfo mCinema;
	private String cinemaId;
	private ArrowView arrowView;
	private View mRefesh;// 刷新按钮
	private LinearLayout disoucntLayout;
	private LinearLayout cinemaScoreLayout, commentLayoutParent;
	private TextView distance;
	/**
	 * Replaced by the list from each event 32.
	 */
	private ArrayList<DiscountInfo> discounts = new ArrayList<DiscountInfo>();
	/**
	 * Rows that initDiscounts added to disoucntLayout; clearChild removes only these, leaving the
	 * fixed child at index 0 in place.
	 */
	private ArrayList<View> childs = new ArrayList<View>();
	private TextView percent;
	private TicketFragment ticketFragment;
	/**
	 * Hides both the progress and the info area, shows a fixed failure text without icons, and
	 * shows the retry button.
	 */
	private void error() {
		progress.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	private void loading() {
		progress.setVisibility(View.VISIBLE);
		removeError();
	}

	/**
	 * The same animated counter as elsewhere, but with 10 ms steps: pc starts at 10 and grows by a
	 * random 0 to 9 per posted step until it is clamped at 100 and progress is hidden. pc and flag
	 * change only on the main thread.
	 */
	private void nomal() {
		if (progress.getVisibility() == View.VISIBLE) {
			new Thread() {
				int pc = 10;
				boolean flag = true;

				public void run() {
					while (flag) {
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								pc += new Random().nextInt(10);
								if (pc >= 100) {
									flag = false;
									pc = 100;
								}
								percent.setText(pc + "%");
								if (pc >= 100) {
									progress.setVisibility(View.GONE);
								}
							}
						});
					}
				};
			}.start();
		} else {
			progress.setVisibility(View.GONE);
		}

	}

	private void removeError() {
		mError.setVisibility(View.GONE);
		// Shows the info area again, undoing error().
		infoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void addInterestedThing() {
		// Event ids: 12 for film play extras, 19 for a location update, 32 for details loaded, 33
		// for details failed.
		LogicMgr.getCinemaLogic().addListener(this, 12, 19, 32, 33);

	}

	public void clearChild(){
		int len = childs.size();
		for(int i=0;i<len;i++){
			View child = childs.get(i);
			disoucntLayout.removeView(child);
		}
		childs.clear();
	}
	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mMsg = (TextView) findViewById(R.id.msg);
		mError = (LinearLayout) findViewById(R.id.error);
		mRefesh = findViewById(R.id.reget);
		cinemaRatingBar = (ImageView) findViewById(R.id.cinema_ratingBar);
		cinemaAddress = (TextView) findViewById(R.id.cinema_address);
		cinemaInfoLayout = (LinearLayout) findViewById(R.id.cinema_info_layout);
		roundShopLayout = (LinearLayout) findViewById(R.id.round_shopping);
		infoLayout = findViewById(R.id.info_layout);
		// The discount container is the parent of the nearby-shops row. That row is removed here
		// so that initDiscounts can append it after the discount rows, and the section stays
		// hidden until discounts arrive.
		disoucntLayout = (LinearLayout)roundShopLayout.getParent();
		this.disoucntLayout.removeView(roundShopLayout);
		this.disoucntLayout.setVisibility(View.GONE);
		if(!AndroidUtil.isShowULian()){
			disoucntLayout.setVisibility(View.GONE);
		}
		progress = (LinearLayout) findViewById(R.id.progress_layout);
		cinemaScoreLayout = (LinearLayout) findViewById(R.id.cinema_score_layout);
		commentLayoutParent = (LinearLayout) findViewById(R.id.comment_layout_parent);
		scoreNum = (TextView) findViewById(R.id.comment_num);
		arrowView = (ArrowView) findViewById(R.id.address_gps);
		arrowView.setOnOrientationChangeListener(this);
		distance = (TextView) findViewById(R.id.distance);
		percent = (TextView) findViewById(R.id.percent);
		cinemaScoreLayout.setOnClickListener(this);
		commentLayoutParent.setOnClickListener(this);
		roundShopLayout.setOnClickListener(this);
		mRefesh.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		loading();
		// cinemaId comes from the launching intent and is used for every detail request.
		cinemaId = getIntent().getStringExtra("cinemaId");
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		ticketFragment = new TicketFragment();
		// The ticket fragment receives a reference back to this fragment before it is committed
		// into ticket_list.
		ticketFragment.setCinemaInfoFragment(this);
		transaction.replace(R.id.ticket_list,ticketFragment);
		transaction.commit();
		progress.setVisibility(View.VISIBLE);
		// The cached cinema must not be null. A null name means details are not loaded yet, so a
		// request is made; a return of -2 hides progress here instead of waiting for an event.
		mCinema = LogicMgr.getCinemaLogic().getCinemaById(cinemaId);
		if (mCinema.getmName() == null) {
			if (LogicMgr.getCinemaLogic().getCinemaDetails(cinemaId, true) == -2) {
				progress.setVisibility(View.GONE);
			}
		} else {
			loadInfo();
			progress.setVisibility(View.GONE);
		}

	}

	public void getCinemaInfo() {
		// Unlike doInit and onRefresh, this request passes false as the second argument.
		LogicMgr.getCinemaLogic().getCinemaDetails(cinemaId, false);
	}
	@Override
	public int getContentView() {
		return R.layout.fragment_cinema_info;
	}

	public LinearLayout getHeadView() {
		// A view can have only one parent, so the info block is detached before the caller adds it
		// elsewhere.
		ViewGroup parent = (ViewGroup) cinemaInfoLayout.getParent();
		if (parent != null) {
			parent.removeView(cinemaInfoLayout);
		}
		return cinemaInfoLayout;
	}

	public void hiddenTicketIcon(){
		View titlebar = findViewById(R.id.online_ticket_title);
		titlebar.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the discount rows: rows from an earlier call are removed, then one clickable row
	 * per discount is appended, followed by the shops row when rount is greater than 0.
	 */
	public void initDiscounts(final ArrayList<DiscountInfo> discounts,int rount){
		if(!AndroidUtil.isShowULian()){
			return;
		}
		clearChild();
		// Padding is read before detaching the row; it is reapplied after every
		// setBackgroundResource, because a background with padding replaces the view's padding.
		int left = roundShopLayout.getPaddingLeft();
		int top = roundShopLayout.getPaddingTop();
		int right = roundShopLayout.getPaddingRight();
		int bottom  = roundShopLayout.getPaddingBottom();
		roundShopLayout.getLayoutParams();
		disoucntLayout.removeView(roundShopLayout);
		int len = discounts.size();
		for(int i=0;i<len;i++){
			final DiscountInfo discountInfo = discounts.get(i);
			LinearLayout discountLayout = new LinearLayout(getActivity());
			discountLayout.setMinimumHeight(AndroidUtil.dip2px(getActivity(), 53));
			discountLayout.setBackgroundResource(R.drawable.table_body);
			
			// Each row copies the shops row's layout params, and its title copies those of the
			// shops row's first child, so the generated rows look the same.
			discountLayout.setLayoutParams(roundShopLayout.getLayoutParams());
			discountLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView title = new TextView(getActivity());
			title.setLayoutParams(roundShopLayout.getChildAt(0).getLayoutParams());
			title.setTextSize(15);
			title.setTextColor(Color.parseColor("#666666"));
			title.setText(discountInfo.getDesc());
			title.setSingleLine();
			title.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView arrow = new TextView(getActivity());
			arrow.setBackgroundResource(R.drawable.pref_arrow);
			discountLayout.addView(title);
			discountLayout.addView(arrow);
			discountLayout.setPadding(left , top, right, bottom);
			discountLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent mIntent = new Intent(getActivity(), DiscountDetailActivity.class);
						mIntent.putExtra("discountId", discountInfo.getDiscountId());
						mIntent.putExtra("shopId", discountInfo.getShopId());
						startActivity(mIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Appending at the current child count keeps the rows in list order after the fixed
			// child at index 0.
			int count = disoucntLayout.getChildCount();
			childs.add(discountLayout);
			disoucntLayout.addView(discountLayout,count);
		}
		if(rount>0){
			// Child 1 of the shops row is the "new" marker; it shows until a click stores the
			// round_discounts key.
			if(LocalConfig.getString("round_discounts",null)  == null){
				roundShopLayout.getChildAt(1).setVisibility(View.VISIBLE);
			}else{
				roundShopLayout.getChildAt(1).setVisibility(View.GONE);
			}
			disoucntLayout.addView(roundShopLayout);
		}
		// The count includes the fixed child at index 0. For example, one discount with rount 0
		// gives a count of 2, and that row gets the single background. Two discounts plus the
		// shops row give a count of 4: index 1 gets the head background, index 3 the tail, and the
		// middle row keeps table_body.
		int count = disoucntLayout.getChildCount();
		if(count<=1){
			disoucntLayout.setVisibility(View.GONE);
		}else if(count == 2){
			disoucntLayout.setVisibility(View.VISIBLE);
			View view = disoucntLayout.getChildAt(1);
			view.setBackgroundResource(R.drawable.table_single);
			view.setPadding(left , top, right, bottom);
		}else if(count > 2){
			disoucntLayout.setVisibility(View.VISIBLE);
			View view = disoucntLayout.getChildAt(1);
			View tail = disoucntLayout.getChildAt(disoucntLayout.getChildCount() - 1);
			view.setBackgroundResource(R.drawable.table_head);
			view.setPadding(left , top, right, bottom);
			tail.setBackgroundResource(R.drawable.table_tail);
			tail.setPadding(left , top, right, bottom);
		}
	}
	/**
	 * 加载数据
	 */

	public void loadInfo() {

		cinemaAddress.setText(mCinema.getmAddress());

		// 评分
		if (mCinema.getmScore() > 0 && mCinema.getmScore() <= 10) {
			LevelListDrawable d = (LevelListDrawable) cinemaRatingBar
					.getDrawable();
			d.setLevel((int) mCinema.getmScore());
		} else {
			LevelListDrawable d = (LevelListDrawable) cinemaRatingBar
					.getDrawable();
			d.setLevel(0);
		}

		scoreNum.setText("查看影院点评");
		arrowView.setGoal(
				AndroidUtil.parseDouble(mCinema.getmLatitude()),
				AndroidUtil.parseDouble(mCinema.getmLongitude()));
		// 传递更新位置方法
		double lat = AndroidUtil.parseDouble((String) LorveNixApplication
				.getApplictionContext().mSession.get("lat"));
		double lon = AndroidUtil.parseDouble((String) LorveNixApplication
				.getApplictionContext().mSession.get("lon"));
		arrowView.setself(lat, lon);
		// getmHowLong is treated as kilometres: 0.35 is shown as 350米, while 1 or more keeps the
		// original text with 千米.
		float dis = AndroidUtil.string2float(AndroidUtil.null2zero(mCinema
				.getmHowLong()));
		if (dis < 1) {
			distance.setText((int) (dis * 1000) + "米");
		} else {

			distance.setText(AndroidUtil.null2zero(mCinema.getmHowLong())
					+ "千米");
		}

	}

	@Override
	public void onClick(View v) {
		if(v == this.commentLayoutParent){
			//查看影院点评
			TraceLog.saveTraceLog("102,102004,查看影院点评");
			Intent mIntent = new Intent(getActivity(),CinemaCommentListActivity.class);
			mIntent.putExtra("cinemaId",mCinema.getmId());
			mIntent.putExtra("离我最近",mCinema.getmName());
			startActivity(mIntent);
		}
		else if (v == this.cinemaScoreLayout) {
			// 影院介绍
			TraceLog.saveTraceLog("102,102003,影院介绍");
			Intent mIntent = new Intent(getActivity(), CinemaInfoActivity.class);
			mIntent.putExtra("cinemaId", mCinema.getmId());
			mIntent.putExtra("movieTitle", mCinema.getmName());
			mIntent.putExtra("key_cinema_lat", mCinema.getmLatitude());
			mIntent.putExtra("key_cinema_lon", mCinema.getmLongitude());
			mIntent.putExtra("adress", mCinema.getmAddress());
			mIntent.putExtra("gyprice",
					AndroidUtil.string2float(mCinema.getmLowPrice()));
			startActivity(mIntent);

		} else if (v==this.roundShopLayout) {
			//隐藏new标记
			LocalConfig.putString("round_discounts","clicked");
			roundShopLayout.getChildAt(1).setVisibility(View.GONE);
			Intent mIntent = new Intent(getActivity(), PerimeterBusinessActivity.class);
			mIntent.putExtra("cinemaId", mCinema.getmId());
			mIntent.putExtra("movieTitle", mCinema.getmName());
			mIntent.putExtra("key_cinema_lat", mCinema.getmLatitude());
			mIntent.putExtra("key_cinema_lon", mCinema.getmLongitude());
			mIntent.putExtra("adress", mCinema.getmAddress());
			mIntent.putExtra("gyprice",
					AndroidUtil.string2float(mCinema.getmLowPrice()));
			startActivity(mIntent);
			
		} else {
			// Any other clicked view with the retry id triggers a refresh.
			if(v.getId() == R.id.reget){
				onRefresh();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the arrow view after the fragment itself is destroyed.
		arrowView.onDestroy();
	}

	@Override
	public void onLogicEventUI(Object source, int eventId, Object[] data) {
		
		if (source == LogicMgr.getCinemaLogic()) {
			switch (eventId) {
			case 12 :
				// Event 12 carries a FilmPlayInfo in data[0], which is copied into the current
				// cinema.
				FilmPlayInfo fpi = (FilmPlayInfo)data[0];
				updateOther(fpi);
				break;
			case 19 :
				double lat = AndroidUtil.parseDouble((String) LorveNixApplication
						.getApplictionContext().mSession.get("lat"));
				double lon = AndroidUtil.parseDouble((String) LorveNixApplication
						.getApplictionContext().mSession.get("lon"));
				arrowView.setself(lat, lon);
				break;
				
			case 32 :
				
				nomal();
				// Layout of event 32: data[0] is the cinema, possibly null; data[1] is the
				// discount list; data[2] is the shops-row count as a string.
				discounts = (ArrayList<DiscountInfo>) data[1];
				int rount = AndroidUtil.parseInt((String) data[2]);
				initDiscounts(discounts,rount);
				CinemaInfo ci = (CinemaInfo) data[0];
				// Without a cinema in the event, the earlier mCinema and its displayed fields stay
				// in place.
				if(ci != null){
					mCinema = ci;
					progress.setVisibility(View.GONE);
					loadInfo();
				}
				break;

			case 33 :
				nomal();
				error();
				break;
			}
		}
	}

	private void updateOther( FilmPlayInfo info) {
		// Mutates the shared cinema object in place instead of a copy, so it must already be set.
		CinemaInfo info2 = mCinema;
		info2.setCarPark(info.park);
		info2.setDiscount(info.discount);
		info2.setTicketCount(info.ticketCount);
		info2.setRoute(info.route);
	}

	/**
	 * 实现方向改变监听接口
	 * 
	 */
	@Override
	public void onOrientationChange(String direction) {
		// Prefixes the compass direction to the same metre or kilometre text that loadInfo builds.
		float dis = AndroidUtil.string2float(AndroidUtil.null2zero(mCinema
				.getmHowLong()));
		if (dis < 1) {
			distance.setText(direction + " " + (int) (dis * 1000) + "米");
		} else {

			distance.setText(direction + " "
					+ AndroidUtil.null2zero(mCinema.getmHowLong()) + "千米");

		}
	}
	
	protected void onRefresh() {
		TraceLog.saveTraceLog("102,102012,影院详情页刷新");
		loading();
		removeError();
		// Requests details again with the same -2 handling as doInit, then commits the existing
		// ticket fragment into its container again.
		if (LogicMgr.getCinemaLogic().getCinemaDetails(cinemaId, true) == -2) {
			progress.setVisibility(View.GONE);
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.ticket_list,ticketFragment);
		transaction.commit();
	}
	public void showTicketIcon(){
		View titlebar = findViewById(R.id.online_ticket_title);
		titlebar.setVisibility(View.VISIBLE);
	}
}
