/*
 * Shows a cinema's details as a two-page pager, with page 0 built from CinemaInfoFragment and page
 * 1 from CinemaScheduleFragment, both given the launching intent's extras. Tab taps and page
 * swipes both go through buttonSelect, which recolors the tabs, moves the pager and records the
 * selected index. onPageScrolled slides a red indicator by padding its parent, and a one-time
 * layout listener sizes that indicator to half the window. doInit reads cinemaId and the tab
 * views, so it must run after doFindView sets them. Cinema event 32 refreshes the title, and the
 * right title button toggles the cinema's favorite state.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.CinemaInfoFragment;
import cn.com.lorvenix.android.ui.Fragment.CinemaScheduleFragment;
import cn.com.lorvenix.android.ui.adapter.CinemaDetailsFragmentAdapter;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;

public class CinemaPlayDetailsActivity2 extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private GyViewPager viewPager;
	private TextView cinemaInfoTab;
	private TextView timeLineTab;
	private View redLine;
	/**
	 * Selected tab index: 0 is cinema info and 1 is the schedule. It starts at 0 to match the
	 * pager's first page, and getCurrentSelectPage returns it.
	 */
	private int cruuentTab = 0;
	private CinemaDetailsFragmentAdapter adapter;
	/**
	 * Window width cached by onPageScrolled. A value of 0 means it has not been read yet.
	 */
	private int width;
	private String cinemaId;
	
	private boolean hasData;
	private ArrayList<FilmInfo> filmInfoList;
	
	/**
	 * Set after the first focus change, so the full-screen popup is shown at most once per
	 * activity instance.
	 */
	private boolean hasShowPopu = false;
	/**
	 * A call with the already selected index does nothing. Only 0 and 1 change the views, but any
	 * other index is still stored.
	 */
	private void buttonSelect(int index) {
		if(index !=cruuentTab){
			switch(index){
			case 0:
				timeLineTab.setBackgroundDrawable(null);
				cinemaInfoTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
				timeLineTab.setTextColor(getResources().getColor(R.color.black));
				viewPager.setCurrentItem(0);
				break;
			case 1:
				cinemaInfoTab.setBackgroundDrawable(null);
				timeLineTab.setTextColor(getResources().getColor(R.color.gray_fe4545));
				cinemaInfoTab.setTextColor(getResources().getColor(R.color.black));
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
			cruuentTab = index;
		}
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to cinema events 32 and 33, although onLogicEventUI reacts only to 32.
		LogicMgr.getCinemaLogic().addListener(this,32,33);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		// The cinema id from the intent drives the favorite icon, the title lookup and the
		// favorite toggle.
		cinemaId = getIntent().getStringExtra("cinemaId");
		
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		
		if(LogicMgr.getCinemaLogic().isCollectionCinemaInfo(cinemaId)){
			mTitleRightButton.setBackgroundResource(R.drawable.titlecollect);
		}else{
			mTitleRightButton.setBackgroundResource(R.drawable.titlecollect_default);
		}
		
		viewPager = (GyViewPager)findViewById(R.id.scrollview);
		cinemaInfoTab = (TextView)findViewById(R.id.cinema_info_tab);
		timeLineTab = (TextView)findViewById(R.id.time_line_tab);
		redLine = findViewById(R.id.red_line);
		
		// The decor view has no width until its first layout, so the indicator is sized from a
		// layout callback.
		final View win = getWindow().getDecorView();
		win.getViewTreeObserver().addOnGlobalLayoutListener(

				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the width is set once and not on
						// every later layout.
						win.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)redLine
								.getLayoutParams();
						// The indicator spans one of the two tabs, e.g. a 720 px window gives 360
						// px.
						lp.width = win.getWidth()/2;
						redLine.setLayoutParams(lp);
					}
				});
		
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		cinemaInfoTab.setOnClickListener(this);
		timeLineTab.setOnClickListener(this);
		adapter = new CinemaDetailsFragmentAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		Intent intent = getIntent();
		// An empty Bundle is the fallback, so both tabs get a non-null argument bundle even when
		// the intent has no extras.
		Bundle b = new Bundle();
		if(intent!=null && intent.getExtras()!=null){
			b = intent.getExtras();
		}
		// Uses the locally known cinema for the title, or the fixed text when none is found. Event
		// 32 can replace it later.
		CinemaInfo cinemaInfo = LogicMgr.getCinemaLogic().getCinemaById(cinemaId);
		if(cinemaInfo != null){
			mTitleContent.setText(cinemaInfo.getmName());
		}else{
			mTitleContent.setText("影院详情");
		}
		
		// The order of addTab sets page indices 0 and 1, which must match the indices used in
		// buttonSelect and onPageSelected.
		adapter.addTab(CinemaInfoFragment.class, b);
		adapter.addTab(CinemaScheduleFragment.class, b);
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cinema_play_details2;
	}

	@Override
	public void onClick(View v) {
		if(v == cinemaInfoTab){
			buttonSelect(0);
		}else if(v == timeLineTab){
			buttonSelect(1);
		}else if(v == mTitleLeftButton){
			finish();
		}else if(v == mTitleRightButton){
			//设置收藏
			LogicMgr.getCinemaLogic().clearAllCinemaInfo();
			// A true result shows the removal toast and the plain icon. A false result logs a
			// trace and shows the collected icon.
			boolean result = LogicMgr.getCinemaLogic().setCollectionCinemaInfo(cinemaId);
			if(result){
				toast("取消收藏影院成功");
				mTitleRightButton.setBackgroundResource(R.drawable.titlecollect_default);
			}else{
				TraceLog.saveTraceLog("102,102002,收藏影院");
				mTitleRightButton.setBackgroundResource(R.drawable.titlecollect);
				toast("收藏影院成功");
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (width == 0) {
			// Read lazily because the width is 0 before layout. Once a nonzero value is cached it
			// is never refreshed.
			width = getWindow().getDecorView().getWidth();
		}
		// Moves the line by padding its parent, e.g. offset 0.25 on a 720 px window gives 90 px.
		// The value is clamped to 0..width/2 so the line stays within the two tab slots. Offset 0
		// leaves the last padding in place.
		if (positionOffset != 0) {
			int padding = (int)(width * positionOffset / 2);
			if (padding > width / 2) {
				padding = width / 2;
			} else if (padding <= 0) {
				padding = 0;
			}
			View parent = (View) redLine.getParent();
			parent.setPadding(padding, parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swipes call buttonSelect so the tab colors follow the page. Other positions are ignored.
		if(arg0 == 0){
			buttonSelect(0);
		}else if(arg0 == 1){
			buttonSelect(1);
		}
	}
	
	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] args) {
		if(eventId == 32){
			// args[0] must be a CinemaInfo. A null info leaves the title untouched, and a null
			// name resets it to the fixed text.
			CinemaInfo cinemaInfo = (CinemaInfo)args[0];
			if(cinemaInfo != null){
				if(cinemaInfo.getmName() != null){
					mTitleContent.setText(cinemaInfo.getmName());
				}else{
					mTitleContent.setText("影院详情");
				}
			}
		}
	}
	
	public GyViewPager getViewPager(){
		return viewPager;
	}
	
	public boolean hasData() {
		return hasData;
	}
	public void setData(boolean hasData) {
		this.hasData = hasData;
	}
	public ArrayList<FilmInfo> getFilmInfoList() {
		return filmInfoList;
	}
	public void setFilmInfoList(ArrayList<FilmInfo> filmInfoList) {
		this.filmInfoList = filmInfoList;
	}
	
	public int getCurrentSelectPage(){
		return cruuentTab;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus change whether focus was gained or lost.
		if (hasShowPopu == false) {
			DialogUtil.showFullScreenPopu(this, R.drawable.cinema_detail_ld, "0x000000006");
		}
		hasShowPopu = true;
	}
}
