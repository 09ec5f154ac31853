/*
 * Full-screen image viewer without a title bar. It takes the image address from the intent extra
 * "url", asks the image logic for a bitmap directly, and if none comes back requests it with a
 * callback. Once a bitmap arrives, both paths hide the loading view and show the zoom view and the
 * buttons. Taps on the image toggle a tool bar with animations, Save writes the current bitmap to
 * storage and reports the result code as a toast, and Cancel closes the screen.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.SplitTouchImageView;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;

import java.util.Date;

public class BigImageActivity extends BaseActivity implements View.OnClickListener {

	private SplitTouchImageView mZoomView;
	private String mUrl;
	private RelativeLayout mLoadingImg;
	private LinearLayout mLinearLayoutButton;
	private TextView mCancel, mSave;
	private Bitmap mBitmap;
	private View toolBar;

	private Animation inAn;
	private Animation outAn;

	@Override
	public void doFindView() {
		// The tool bar starts hidden; taps on the image toggle it.
		toolBar = findViewById(R.id.tool_bar);
		toolBar.setVisibility(View.GONE);
		mLoadingImg = (RelativeLayout) findViewById(R.id.loading_img);
		mLinearLayoutButton = (LinearLayout) findViewById(R.id.linearLayout_button);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		mSave = (TextView) findViewById(R.id.save);
		mSave.setOnClickListener(this);
		mZoomView = (SplitTouchImageView) findViewById(R.id.zoomview);

		if (this.getIntent() != null) {
			mUrl = this.getIntent().getStringExtra("url");
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(mUrl);
			// A null bitmap means it must be fetched; the callback ignores a null result, which
			// leaves the loading view on screen.
			if (bitmap == null) {
				LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {

					@Override
					public void onImageDownLoad(String url, Bitmap bitmap) {
						if (bitmap != null) {
							mBitmap = bitmap;
							mZoomView.setImageBitmap(mBitmap);
							mLoadingImg.setVisibility(View.GONE);
							mZoomView.setVisibility(View.VISIBLE);
							mLinearLayoutButton.setVisibility(View.VISIBLE);
						}
					}
				}, 8888);
			} else {
				mBitmap = bitmap;
				mZoomView.setImageBitmap(mBitmap);
				mLoadingImg.setVisibility(View.GONE);
				mZoomView.setVisibility(View.VISIBLE);
				mLinearLayoutButton.setVisibility(View.VISIBLE);
			}

		}

		inAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_up);
		outAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_down);
		mZoomView.setOnClickListener(this);
	}

	@Override
	public void doInit() {

		// skip the first draw pass
		mZoomView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					boolean mIsFirstDraw = true;

					@Override
					public boolean onPreDraw() {
						if (mIsFirstDraw) {
							mIsFirstDraw = false;
							return false;
						}
						return true;
					}
				});
	}

	@Override
	protected int getContentView() {
		// Sets full-screen flags as a side effect; BaseActivity.initLayout calls this method
		// twice, and setting the same flags again has no further effect.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_big_image;
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	protected void onLogicEventUI(Object sender, int msg_id, Object[] params) {

	}

	@Override
	public void onClick(View view) {
		if (view == mSave) {
			// The file name is the current time in milliseconds. The result is 1 when saved, 0
			// when saving failed and 2 when there is no storage card, and each case shows its own
			// toast.
			long name = new Date().getTime();
			int result = AndroidFileUtils
					.saveTrendsImage(mBitmap, name + "");
			if (result == 1) {
				toast("已保存到sdcard/DCIM/Camera/" + name + ".jpg");
			} else if (result == 0) {
				toast("保存失败");
			} else if (result == 2) {
				toast("请安装sdCard");
			}

		} else if (view == mCancel) {
			this.finish();
		} else if (view == mZoomView) {
			// A visible bar plays inAn and is hidden; a hidden bar plays outAn and is shown.
			// fillAfter keeps each animation's final frame applied.
			if (toolBar.getVisibility() == View.VISIBLE) {
				inAn.setFillAfter(true);
				toolBar.startAnimation(inAn);
				toolBar.setVisibility(View.GONE);
			} else {
				outAn.setFillAfter(true);
				toolBar.startAnimation(outAn);
				toolBar.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the zoom view's touch listener when the activity is destroyed.
		mZoomView.setOnTouchListener(null);
	}

}
