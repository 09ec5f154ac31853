/*
 * Full-screen pager of large photos taken from the movie list logic's photolist, with a toolbar to
 * save the shown photo or close the screen. The pager opens at the index passed in the "url"
 * extra. The select field is updated by onPageSelected and read by onClick to choose which
 * BigImageFragment's bitmap to save. showAndHiddeToobar slides the toolbar away or back using the
 * two animations loaded in doFindView.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.BigImageFragment;
import cn.com.lorvenix.android.ui.adapter.BigImageFragmentAdapter;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.core.TraceLog;

import java.util.Date;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView mCancel;
	private TextView mSave;
	private ViewPager mViewPager;
	private BigImageFragmentAdapter mBigAdapter;
	/**
	 * Index of the page now shown. It starts as the requested page and then follows
	 * onPageSelected.
	 */
	int select = 0;
	private Animation inAn;
	private Animation outAn;
	private View toolBar;

	@Override
	public void doFindView() {
		toolBar = findViewById(R.id.tool_bar);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		mSave = (TextView) findViewById(R.id.save);
		mSave.setOnClickListener(this);
		// The int extra named "url" is a page index, not an address. It defaults to 0 when absent
		// or when there is no intent.
		select = getIntent() != null ? getIntent().getIntExtra("url", 0) : 0;
		mViewPager = (ViewPager) findViewById(R.id.scrollview);
		mBigAdapter = new BigImageFragmentAdapter(this.getSupportFragmentManager(), this);
		mBigAdapter.setList(LogicMgr.getMovieListLogic().photolist);
		mViewPager.setAdapter(mBigAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The jump to the requested page waits until the pager has been laid out with its adapter.
		// The listener removes itself first, so the jump happens only once.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mViewPager.setCurrentItem(select);
			}
		});
		inAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_up);
		outAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_down);
		// Only the hiding animation has work on end: the toolbar becomes GONE once the slide
		// finishes, so it stops taking touches.
		inAn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toolBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void doInit() {
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_image;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] params) {

	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mSave) {

			TraceLog.saveTraceLog("101,103002,保存剧照");
			long time = new Date().getTime();
			// The bitmap comes from the fragment the adapter returns for the selected index. When
			// it is null, nothing is saved and no message is shown.
			Bitmap b = ((BigImageFragment) mBigAdapter.getItem(select)).getBitmap();
			if (b != null) {
				// The current time in milliseconds becomes the file name reported in the toast.
				// Result 1 means saved, 0 means failure and 2 means no SD card. Any other code
				// shows nothing.
				int code = AndroidFileUtils.saveTrendsImage(b, time + "");
				if (code == 1) {
					toast("已保存到sdcard/DCIM/Camera/" + time + ".jpg");
				} else if (code == 0) {
					toast("保存失败");
				} else if (code == 2) {
					toast("请安装sdCard");
				}
			}
		} else if (v == mCancel) {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		select = position;
	}

	/**
	 * A visible toolbar plays inAn, and its listener then sets it GONE. A hidden toolbar is made
	 * VISIBLE at once while outAn plays. setFillAfter keeps each animation's final position after
	 * it ends.
	 */
	public void showAndHiddeToobar() {
		if (toolBar.getVisibility() == View.VISIBLE) {
			inAn.setFillAfter(true);
			toolBar.startAnimation(inAn);
		} else {
			outAn.setFillAfter(true);
			toolBar.startAnimation(outAn);
			toolBar.setVisibility(View.VISIBLE);
		}
	}
}
