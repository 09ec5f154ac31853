/*
 * Shows the new-user guide as pages in a ViewPager. It is left by a leftward fling on page index
 * 2, a tap on the view with id new_hand_update_info, or the back key. Each exit opens
 * MainGroupActivity unless the starting intent set isFromAbout, and then finishes. onPageSelected
 * keeps selectItem current for the fling check, and onTouch passes pager touches to the gesture
 * detector without consuming them, so paging still works.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.NewHandLeadPageAdapter;

/**
 * 新手引导页面
 *
 */
public class NewHandLeadActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener{

	private ViewPager mNewHandViewPager;
	/**
	 * Read from the intent in doInit; when true, every exit path skips opening MainGroupActivity.
	 */
	boolean isFromAbout = false;
	/**
	 * Index of the selected page, updated by onPageSelected and read by the fling handler.
	 */
	private int selectItem = 0;
	private GestureDetector gestureDetector;
	
	/**
	 * Static, and set to true whenever getContentView runs; nothing in this class sets it back to
	 * false.
	 */
	public static boolean FIRST_LOGIN = false;
	GestureDetector detector;
	
	@Override
	protected void addInterestedThing() 
	{
	}

	@Override
	protected void deleteInterestedThing()
	{
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		
		mNewHandViewPager = (ViewPager) findViewById(R.id.new_hand_view);
		mNewHandViewPager.setOnClickListener(this);
		NewHandLeadPageAdapter mAdapter = new NewHandLeadPageAdapter(this);
		// The adapter receives this activity as its click listener, so taps on its pages reach
		// onClick below.
		mAdapter.setonclickListener(this);
		mNewHandViewPager.setAdapter(mAdapter);
		//注册一个监听
		mNewHandViewPager.setOnPageChangeListener(this);
		mNewHandViewPager.setOnTouchListener(this);
		
		// Only onFling acts, and every callback returns false, so the detector never claims a
		// gesture.
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {  
            
            @Override  
            public boolean onSingleTapUp(MotionEvent event) {  
                return false;  
            }  
              
            @Override  
            public void onShowPress(MotionEvent event) {  
            }  
              
            @Override  
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                    float distanceY) {  
                return false;  
            }  
              
            @Override  
            public void onLongPress(MotionEvent event) {  
            }  
              
            @Override  
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                    float velocityY) {  
            	// 在最后一页向左滑动时离开引导页
            	if (selectItem == 2 && velocityX < 0) {
            		if (!isFromAbout) {
            			//从关于界面进来不用跳入主群组
            			Intent intent = new Intent(NewHandLeadActivity.this , MainGroupActivity.class);
            			startActivity(intent);
					}
					finish();
				}
                return false;  
            }  
              
            @Override  
            public boolean onDown(MotionEvent event) {  
                return false;  
            }
        });
	}

	@Override
	public void doInit() {
		isFromAbout = getIntent().getBooleanExtra("isFromAbout", false);
	}

	@Override
	protected int getContentView() {
		// Side effect of supplying the layout: it marks that the guide has been shown.
		FIRST_LOGIN = true;
		return R.layout.activity_new_hand_lead;
	}
	
	@Override
	protected void onLogicEventUI(Object sender, int type, Object[] params) {
	}

	@Override
	public void onClick(View v) {
		// Only the id new_hand_update_info exits; other views, including the pager itself, do
		// nothing.
		switch (v.getId()) {
		case R.id.new_hand_update_info:
			if (!isFromAbout) {
				//从关于界面进来不用跳入主群组
				startActivity(new Intent(NewHandLeadActivity.this , MainGroupActivity.class));
			}
			finish();
			break;		
			
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with true, so default handling does not also run; other keys return
		// false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFromAbout) {
    			//从关于界面进来不用跳入主群组
				startActivity(new Intent(NewHandLeadActivity.this , MainGroupActivity.class));
			}
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onPageSelected(int position) {
		selectItem = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		
		// Returning false lets the ViewPager handle the same event, so swiping between pages keeps
		// working.
		return false;
	}  
}
