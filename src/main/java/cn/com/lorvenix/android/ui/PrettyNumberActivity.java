/*
 * Runs a two-tab registration screen whose tabs pick between a phone fragment and an email
 * fragment in a swipeable pager. Tapping a tab and swiping a page both go through buttonSelect,
 * which recolours the tab labels, moves the pager and records the active tab in cruuentTab. A red
 * indicator line is sized to half the window once the first layout is done, then slid by changing
 * its parent's left padding as pages scroll. doInit uses views that doFindView looks up, so it
 * must run after doFindView. The back key and the title's left button both finish with result code
 * 0 and a "flag" extra of "noOk".
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.Fragment.EmaiRegisterFragment;
import cn.com.lorvenix.android.ui.Fragment.PhoneRegisterFragment;
import cn.com.lorvenix.android.ui.adapter.HomeViewAdapter;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

public class PrettyNumberActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	public static final int PHONE_REGISTER = 0;
	public static final int EMAIL_REGISTER = 1;
	/**
	 * 0 is the same value as Activity.RESULT_CANCELED, so callers reading the result see a cancel.
	 */
	private static final int RESULT_CODE=0x00;
	
	private HomeViewAdapter mHomeViewAdapter;
	
	private TextView mPhoneRegister;
	private TextView mEmailRegister;
	
	private TextView mRedLine;
	private GyViewPager mViewPager;
	
	/**
	 * Window width in pixels, filled in lazily by onPageScrolled; 0 means it is not known yet.
	 */
	private int width;
	
	/**
	 * Starts at 0 because the phone page is the pager's first page.
	 */
	private int cruuentTab = 0;
	
	/**
	 * A position equal to the current tab does nothing, so tapping the selected tab changes
	 * nothing. Any other value is still stored in cruuentTab even though the switch ignores it.
	 */
	private void buttonSelect(int position){
        if (position != cruuentTab) {
            
            switch (position) {
                case PHONE_REGISTER:
                    mEmailRegister.setBackgroundDrawable(null);

                    mPhoneRegister.setTextColor(getResources().getColor(R.color.gray_fe4545));
                    
                    mEmailRegister.setTextColor(getResources().getColor(R.color.black));
                    mViewPager.setCurrentItem(PHONE_REGISTER);
                    break;
                case EMAIL_REGISTER:
                    mPhoneRegister.setBackgroundDrawable(null);

                    mEmailRegister.setTextColor(getResources().getColor(R.color.gray_fe4545));
                    
                    mPhoneRegister.setTextColor(getResources().getColor(R.color.black));
                    mViewPager.setCurrentItem(EMAIL_REGISTER);
                    break;
                default:
                    break;
            }
            cruuentTab = position;

        }
	}
	@Override
	public void doFindView() {
		mTitleContent=(TextView)findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mPhoneRegister=(TextView)findViewById(R.id.phone_register);
		mPhoneRegister.setOnClickListener(this);
		mEmailRegister=(TextView)findViewById(R.id.emai_register);
		mEmailRegister.setOnClickListener(this);
		mRedLine = (TextView) findViewById(R.id.red_line);
        mViewPager=(GyViewPager)findViewById(R.id.reigster_scrollview);
        // The decor view has no width until it is laid out, so the sizing waits for a global
        // layout pass.
        final View win = getWindow().getDecorView();
        win.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Removing the listener first makes it run only once, not on every later
                        // layout.
                        win.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // This cast requires the red line's parent to be a LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRedLine
                                .getLayoutParams();
                        // Half the width because there are exactly two tabs, e.g. 540 px on a 1080
                        // px window.
                        params.width = win.getWidth()/2;
                        mRedLine.setLayoutParams(params);
                    }
                });
	}

	@Override
	public void doInit() {
	    mTitleContent.setText("注册");
		mTitleLeftButton .setOnClickListener(this);
		
        mViewPager.setOnPageChangeListener(this);
        mHomeViewAdapter = new HomeViewAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mHomeViewAdapter);
        // getExtras returns null when the intent has no extras, so both fragments may get null
        // args.
        Bundle args=getIntent().getExtras();

        // Tabs must be added in this order so that pager indices match PHONE_REGISTER (0) and
        // EMAIL_REGISTER (1).
        mHomeViewAdapter.addTab(PhoneRegisterFragment.class, args);
        
        mHomeViewAdapter.addTab(EmaiRegisterFragment.class, args);
	}

	@Override
	protected void onLogicEventUI(Object caller, int event, Object[] params) {
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_phone_email_register;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    // Returning true consumes the back key, so the default handling never runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Intent intent = new Intent();
	        intent.putExtra("flag", "noOk");
	        setResult(RESULT_CODE, intent);
	        finish();
	        result = true;
	    } else {
	        result = super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
	}
	@Override
	public void onClick(View v) {
	    if(v == mTitleLeftButton){
	        // Hides the soft keyboard first so it does not stay open after the screen closes.
	        AndroidUtil.hideSoftInputFromWindow(PrettyNumberActivity.this, v);
	        Intent intent = new Intent();
	        intent.putExtra("flag", "noOk");
	        setResult(RESULT_CODE, intent);
	        finish();
	    } else if(v == mPhoneRegister) {
            buttonSelect(PHONE_REGISTER);
        } else if(v == mEmailRegister) {
            buttonSelect(EMAIL_REGISTER);
        }
	}
	@Override
	public void onPageScrollStateChanged(int index) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    // The width is re-read on each call while it is 0, so a scroll before layout does not keep
	    // a zero width.
	    if(width ==0 ){
	        width = getWindow().getDecorView().getWidth();
	    }
        // An offset of 0 means the page has settled, so the padding set during the scroll is kept.
        if (positionOffset != 0) {
            // Slide the red indicator line along with the page, capped at half the width
            int padding = (int) (width * positionOffset / 2);
            // With width 1080, an offset of 0.3 gives 162 px and 0.6 gives 324.
            // Only the offset is used, so swipes in either direction work with two pages.
            if (padding > width/2) {
                padding = width/2;
            } else if(padding <= 0) {
                padding = 0;
            }
            View padLayout = (View) mRedLine.getParent();
            padLayout.setPadding(padding, padLayout.getPaddingTop(), padLayout.getPaddingRight(), padLayout.getPaddingBottom());
        }
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the tab labels in step when the page changes by swiping rather than by tapping a
		// tab.
		if (position == PHONE_REGISTER) {
            buttonSelect(PHONE_REGISTER);
        } else if (position == EMAIL_REGISTER) {
            buttonSelect(EMAIL_REGISTER);
        }
	}
}
