/*
 * Full-screen landscape video screen that builds its controls in onCreate, reads the title, id,
 * type and URL from the launching intent, and hands a centred SurfaceView, the progress bar and
 * the URL list to Player. A tap toggles the bottom tool bar and top info frame through
 * mSeekBarState, and each show or click restarts a 5-second hide timer. Vertical drags on the
 * touch layer change window brightness in the left quarter and music volume in the right quarter,
 * and mParams shows the value until 1 second after the last drag. Public methods such as
 * setLoadingBarVisible, setTimeText, setDisplaySize and setCompletState let outside callers update
 * the views. setDisplaySize must run before full-screen is switched off, or the surface gets the
 * zero default size.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.Player;
import cn.com.lorvenix.android.ui.view.VerticalSeekBar;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;

import com.tendcloud.tenddata.TCAgent;

public class PlayerActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener, View.OnTouchListener {
	private Button rewindKey, forwardKey, pauseKey, share;
	private SeekBar skbProgress;
	private SurfaceView surfaceView;
	private View play_loading;
	private LinearLayout toolBar;
	private TextView playKey;
	private TextView nowTime;
	private TextView mParams;
	private TextView allTime;
	private ImageView mBack;
	private TextView video_name;
	private TextView video_name_title;
	private Animation mToolBarUp;
	private Animation mToolBarDown;
	private Animation mInfoFrameUp;
	private Animation mInfoFrameDown;
	private View toolBarLay;
	private String movieId;
	private String type;
	// 电池图标
	private int intLevel;
	private int intScale;
	private String url = "";
	private Player player;
	private LinearLayout info_frame;
	/**
	 * 0 means tool bar and info frame are shown, 1 means hidden, matching SEEKBAR_PRESENT and
	 * SEEKBAR_ABSENT.
	 */
	private int mSeekBarState = 1;
	/**
	 * Toggled by double tap and the screen button; setDisplayCurrentView reads it to pick screen
	 * size or video size.
	 */
	private boolean isFullScreen = true;
	private Handler handler = new Handler();
	private TextView power;
	// 音量
	private AudioManager audio;

	private TextView mCurrentTime;
	private ImageView mSetScreen;
	private String videoStr;
	private GestureDetector mGestureDetecter;// 触摸监听
	private LinearLayout voiceLayout; // 音量条整个布局
	private int mScreenWidth;
	private int mScreendHeight;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Checked with a substring test in canDrag, so any type text found anywhere in this value
	 * blocks seeking.
	 */
	private String cantDrag; // 配置文件，不能进度拖动的资源类型
	// 操作提示引导界面的显示
	private boolean hasShowPopu = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.player);
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		
		/**
		 * 手势处理
		 */
		mGestureDetecter = new GestureDetector(new GestureListener());

		// Screen size is taken before the landscape request takes effect, so setDisplaySize later
		// swaps the values if height is the larger.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreendHeight = getWindowManager().getDefaultDisplay().getHeight();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		play_layout = (FrameLayout) findViewById(R.id.play_layout);
		play_layout.setOnClickListener(this);

		skbProgress = (SeekBar) findViewById(R.id.PlaybackProgressBar);

		voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
		power = (TextView) findViewById(R.id.power);

		pauseKey = (Button) findViewById(R.id.btn_play_pause);
		mParams = (TextView) findViewById(R.id.params);
		rewindKey = (Button) findViewById(R.id.btn_back);
		forwardKey = (Button) findViewById(R.id.btn_forward);
		playKey = (TextView) findViewById(R.id.play_key);
		share = (Button) findViewById(R.id.share);
		toolBarLay = findViewById(R.id.tool_bar_lay);
		toolBarLay.setClickable(true);

		pauseKey.setOnClickListener(this);
		rewindKey.setOnClickListener(this);
		forwardKey.setOnClickListener(this);
		// The gesture detector is fed only from this layer's touches, so taps and drags elsewhere
		// never reach GestureListener.
		toolBarLay.setOnTouchListener(this);

		share.setOnClickListener(this);
		share.setVisibility(View.INVISIBLE);

		nowTime = (TextView) findViewById(R.id.current_time);
		allTime = (TextView) findViewById(R.id.total_time);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		video_name = (TextView) findViewById(R.id.video_name);

		video_name_title = (TextView) findViewById(R.id.video_name_title);
		toolBar = (LinearLayout) findViewById(R.id.play_button_layout);
		toolBar.setOnClickListener(this);

		info_frame = (LinearLayout) findViewById(R.id.layout_voice);
		info_frame.setOnClickListener(this);

		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		videoStr = this.getIntent().getStringExtra("movieTitle");
		movieId = this.getIntent().getStringExtra("movieId");
		type = this.getIntent().getStringExtra("type");
		
        video_name.setText(videoStr);
        video_name_title.setText(videoStr);
        
		play_loading = findViewById(R.id.play_loading);
		play_loading.setClickable(true);
		play_loading.setOnClickListener(this);
		initAudio();

		// The slow-loading toast appears whenever the APN helper returns anything other than "1".
		if (!NetUtil.getCurrentApnName().equals("1")) {
			Toast.makeText(this, "当前网络非WIFI环境加载会慢哦", Toast.LENGTH_LONG).show();
		}
		url = this.getIntent().getStringExtra("url");

		// With no type, the URL is treated as relative and prefixed with the "img" value from the
		// application context.
		if (type == null) {
			url = LorveNixApplication.getApplictionContext().getValue("img")
					+ url;
		}

		String play[] = getIntent().getStringArrayExtra("0x000000003");

		// A string array extra takes priority; only without it is the single URL wrapped as a
		// one-item list, and with neither Player receives null.
		if (play == null && url != null) {
			play = new String[] { url };
		}
		surfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		play_layout.removeAllViews();
		// The surface is added in code so its layout params can later be resized by
		// setDisplayCurrentView.
		play_layout.addView(surfaceView, layoutParams);

		player = new Player(this, surfaceView, skbProgress, play);

		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// The same receiver is registered a second time for clock events; the single
		// unregisterReceiver in onDestroy drops both filters.
		registerReceiver(mBatInfoReceiver, filter, null, null);

		// mSeekBarState starts at 1, so this makes it 0 and the next call shows the bars, which
		// setLoadingBarVisible then hides again while loading.
		if (mSeekBarState == 0) {
			mSeekBarState = 1;
		} else {
			mSeekBarState = 0;
		}
		cantDrag = LorveNixApplication.getApplictionContext().getValue(
				"blackresourcetype");
		mToolBarUp = AnimationUtils.loadAnimation(this, R.anim.tool_bar_up);
		mToolBarDown = AnimationUtils.loadAnimation(this, R.anim.tool_bar_down);
		mInfoFrameUp = AnimationUtils.loadAnimation(this, R.anim.info_frame_up);
		mInfoFrameDown = AnimationUtils.loadAnimation(this,
				R.anim.info_frame_down);
		mToolBarUp.setAnimationListener(this);
		mToolBarDown.setAnimationListener(this);
		mInfoFrameUp.setAnimationListener(this);
		mInfoFrameDown.setAnimationListener(this);

		setSeekBarState(mSeekBarState);
		setLoadingBarVisible(true);

		mCurrentTime = (TextView) findViewById(R.id.currentTime);
		mSetScreen = (ImageView) findViewById(R.id.set_screen);
		mSetScreen.setOnClickListener(this);

		mCurrentTime.setText(AndroidUtil.getCurrentTimeForPlayer());

	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 电池信息
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				// Level is scaled to a percentage; level 45 with scale 50 shows 90.
				int per = (intLevel * 100) / intScale;
				power.setText(per + "");

			} else if (action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				mCurrentTime.setText(AndroidUtil.getCurrentTimeForPlayer());
			}
		}

	};

	private void initAudio() {
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	/**
	 * 设置显示或隐藏底部的工具条和上部分的标题
	 * 
	 * @param curState
	 */
	private void setSeekBarState(int curState) {
		if (curState == 0) {
			if (!isSeekBar) {
				toolBar.setAnimation(mToolBarUp);
				toolBar.startAnimation(mToolBarUp);
				toolBar.setVisibility(View.VISIBLE);
			}
			info_frame.setAnimation(mInfoFrameDown);
			info_frame.startAnimation(mInfoFrameDown);
			info_frame.setVisibility(View.VISIBLE);
		} else if (curState == 1) {
			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);
			info_frame.setAnimation(mInfoFrameUp);
			info_frame.startAnimation(mInfoFrameUp);
			voiceLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True while the loading view is up; keeps setSeekBarState(0) from bringing the tool bar back
	 * over the spinner.
	 */
	private boolean isSeekBar;

	/**
	 * Showing the spinner also hides the tool bar, play key, volume bar and info frame at once
	 * without animation except the tool bar slide.
	 */
	public void setLoadingBarVisible(boolean isVisible) {
		if (isVisible) {
			isSeekBar = true;
			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);
			playKey.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.INVISIBLE);
			info_frame.setVisibility(View.GONE);
			play_loading.setVisibility(View.VISIBLE);
		} else {
			isSeekBar = false;
			play_loading.setVisibility(View.GONE);
		}
	}

	public void setToolBarVisible(boolean isVisible) {
		if (isVisible) {
			toolBar.setAnimation(mToolBarUp);
			toolBar.startAnimation(mToolBarUp);
			toolBar.setVisibility(View.VISIBLE);
			info_frame.setAnimation(mInfoFrameDown);
			info_frame.startAnimation(mInfoFrameDown);
			info_frame.setVisibility(View.VISIBLE);
		} else {
			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);
			info_frame.setAnimation(mInfoFrameUp);
			info_frame.startAnimation(mInfoFrameUp);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first hides the bars if the tool bar is visible; only a second press with bars
		// hidden stops playback and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (toolBar.isShown()) {
					mSeekBarState = 1;
					setSeekBarState(1);
				} else {
					if (player != null && player.mediaPlayer != null) {
						player.pause();
						player.stop();
					}
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加声音和屏幕亮度的调整类
	 * 
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Touch-down point; y1 is moved to the current y after each step so every further
		 * threshold distance gives one more step.
		 */
		float x1 = -1;
		float y1 = -1;
		
		/**
		 * Minimum drag, in the units returned by px2dip, before one brightness or volume step is
		 * applied.
		 */
		final float FLING_MIN_DISTANCE = 5;

		@Override
		public boolean onDown(MotionEvent e) {
			x1 = e.getX();
			y1 = e.getY();

			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float y2 = e2.getY();
			float x = e1.getX();

			// Left zone is tested with the scroll start point and right zone with the down point;
			// with width 1280 they are x below 320 and x1 above 960.
			if (x < (mScreenWidth / 4)) {
				mParams.setVisibility(View.VISIBLE);
				// Positive d is an upward drag, which raises brightness by one step of 10.
				int d = AndroidUtil.px2dip(PlayerActivity.this, y1 - y2);
				if (d > FLING_MIN_DISTANCE) {
					setBrightness(10);
					y1 = y2;
				}
				if (d < -FLING_MIN_DISTANCE) {
					setBrightness(-10);
					y1 = y2;
				}
			} else if (x1 > ((mScreenWidth / 4) * 3)) {
				int d = AndroidUtil.px2dip(PlayerActivity.this, y1 - y2);

				mParams.setVisibility(View.VISIBLE);

				if (d > FLING_MIN_DISTANCE) {

					setVoice(1);
					y1 = y2;
				}
				if (d < -FLING_MIN_DISTANCE) {

					setVoice(-1);
					y1 = y2;
				}
			}

			if (runable != null) {
				handler.removeCallbacks(runable);
			}
			// Each scroll restarts the 1-second timer that hides mParams, so it stays visible
			// while dragging.
			handler.postDelayed(runable, 1000);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			setLayout();

			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("TEST", "onLongPress");
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("TEST", "onFling:velocityX = " + velocityX + " velocityY"
					+ velocityY);

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap switches between screen-size and video-size display, like the screen
			// button.
			isFullScreen = !isFullScreen;
			setDisplayCurrentView();
			return super.onDoubleTap(e);
		}
	}

	public void setLayout() {

		// Taps are ignored while the progress bar is being pressed so dragging it does not toggle
		// the bars.
		if (!skbProgress.isPressed()) {
			if (mSeekBarState == SEEKBAR_PRESENT) {
				mSeekBarState = SEEKBAR_ABSENT;
				FLog.e("--------------noshow");
			} else {
				FLog.e("--------------show");
				mSeekBarState = SEEKBAR_PRESENT;
				if (runableLayout != null) {
					handler.removeCallbacks(runableLayout);
				}
				// Showing the bars schedules runableLayout, which hides them after 5 seconds
				// unless another click restarts the timer.
				handler.postDelayed(runableLayout, 5000);
			}
			setSeekBarState(mSeekBarState);
		}
	}

	private static final int SEEKBAR_PRESENT = 0;
	private static final int SEEKBAR_ABSENT = 1;

	Runnable runableLayout = new Runnable() {

		@Override
		public void run() {
			try {
				// Only hides; if the bars were already hidden nothing changes, so the timer never
				// brings them back.
				if (mSeekBarState == SEEKBAR_PRESENT) {
					setLayout();
				}
				FLog.e("run-----------");
			} catch (Exception e) {

			}
		}
	};

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			try {
				mParams.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 音量条响应事件
	 */
	class AudioSeekBarChangeEvent implements VerticalSeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(VerticalSeekBar bar, int progress,
				boolean fromUser) {
			// Uses the bar's current progress directly as the volume index, so the bar's max
			// should match the stream's maximum volume.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getProgress(),
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
							| AudioManager.FLAG_VIBRATE);
		}

		public void onStartTrackingTouch(VerticalSeekBar bar) {

		}

		public void onStopTrackingTouch(VerticalSeekBar bar) {

		}
	}

	/**
	 * 进度条响应事件
	 * 
	 * 
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromUser) {
			try {
				// Maps bar position to milliseconds, multiplying in long before dividing. With max
				// 100 and duration 600000, progress 25 gives 150000 (02:30). Any exception here,
				// such as a player not yet prepared, shows 00:00.
				this.progress = (int) ((long) progress * player.mediaPlayer.getDuration()
						/ bar.getMax());
				setTimeText(this.progress, player.mediaPlayer.getDuration());
			} catch (Exception ex) {
				setTimeText(0, 0);
			}
		}

		public void onStartTrackingTouch(SeekBar bar) {

		}

		public void onStopTrackingTouch(SeekBar bar) {

			try {
				if (canDrag()) {
					player.mediaPlayer.seekTo(this.progress);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public boolean canDrag() {
		// Seeking is allowed when no type or no config is set, or the config text does not contain
		// the type; type "ab" in "x,ab" blocks it.
		return (type == null || cantDrag == null || !cantDrag.contains(type));
	}

	public void setVoice(int mVoice) {
		// Reads the current music volume, moves it by mVoice steps and writes it back, then
		// formats the clamped value as a percentage.
		float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audio
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume += mVoice;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume,
				AudioManager.FLAG_PLAY_SOUND
						| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
						| AudioManager.FLAG_VIBRATE);

		if (currentVolume >= maxVolume) {
			currentVolume = maxVolume;
		} else if (currentVolume <= 0) {
			currentVolume = 0;
		}

		// Percent is volume over max times 10; the tens digit is its floor and 5 is added when the
		// fraction rounds up. Volume 8 of 15 gives 5.33, so 50%; 13 of 15 gives 8.67, so 85%.
		float curVolumePercent = currentVolume / maxVolume * 10;

		long v2 = Math.round(Math.round(curVolumePercent) - Math.floor(curVolumePercent));

		long t1 = 5;
		if (v2 == 0) {
			t1 = 0;
		}

		long result = Math.round(Math.floor(curVolumePercent) * 10) + t1;
		mParams.setText("音量：" + result + "%");
	}

	WindowManager.LayoutParams lp;
	FrameLayout play_layout;

	public void setBrightness(float mBrightness) {
		lp = getWindow().getAttributes();
		// Each step of 10 moves brightness by 0.05. The window default is -1 (follow system
		// setting), so the first adjustment starts from the system brightness. The range is
		// kept within 0.1 to 1.
		if (lp.screenBrightness < 0) {
			try {
				lp.screenBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		lp.screenBrightness = lp.screenBrightness + (mBrightness / 200.0f);
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
		} else if (lp.screenBrightness < 0.1) {
			lp.screenBrightness = (float) 0.1;
		}
		// Setting window attributes changes only this window's brightness, not the system setting.
		// From system 128, one step up gives 0.502 + 0.05 = 0.552, shown as 55%.
		getWindow().setAttributes(lp);
		mParams.setText("亮度："
				+ Math.round(lp.screenBrightness * 10 * 10) + "%");

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The info frame is hidden only when its slide-up ends, so it stays on screen during the
		// animation.
		if (animation == mInfoFrameUp) {
			info_frame.setVisibility(View.GONE);
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

	Runnable runableStop = new Runnable() {
		@Override
		public void run() {
			try {
				playKey.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Shows the centred play key for 2 seconds and swaps the pause button image; onClick calls it
	 * just before pausing.
	 */
	public void setCompletState() {
		playKey.setVisibility(View.VISIBLE);
		if (runableStop != null) {
			handler.removeCallbacks(runableStop);
		}
		handler.postDelayed(runableStop, 2000);
		pauseKey.setBackgroundResource(R.drawable.btn_pause);
	}

	public void setPlayState() {
		playKey.setVisibility(View.GONE);
		pauseKey.setBackgroundResource(R.drawable.btn_play);
	}

	@Override
	public void onClick(View view) {
		// Any click restarts the 5-second hide timer for the bars.
		if (runableLayout != null) {
			handler.removeCallbacks(runableLayout);
		}
		handler.postDelayed(runableLayout, 5000);
		if (view == pauseKey) {
			if (player.isPlaying()) {
				setCompletState();
				player.pause();
			} else {
				setPlayState();
				player.play();
			}
		} else if (view == rewindKey) {
			if (canDrag()) {
				// Rewind and forward move 5000 ms from the current position, only when canDrag
				// allows it.
				int tatget = player.mediaPlayer.getCurrentPosition();
				player.mediaPlayer.seekTo(tatget - 5000);
			}
		} else if (view == forwardKey) {
			if (canDrag()) {
				int tatget = player.mediaPlayer.getCurrentPosition();
				player.mediaPlayer.seekTo(tatget + 5000);
			}
		} else if (view == playKey) {
			setPlayState();
			player.play();
		} else if (view == mBack) {
			try {
				// Pause comes before stop when leaving through the back image, the same order as
				// the back key.
				if (player != null && player.mediaPlayer != null) {
					player.pause();
					player.stop();
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view == mSetScreen) {
			isFullScreen = !isFullScreen;
			setDisplayCurrentView();
		}
	}

	@Override
	protected void onDestroy() {
		// Receiver removal comes before stopping the player so no battery or clock update touches
		// views during teardown.
		unregisterReceiver(mBatInfoReceiver);
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	/**
	 * Formats milliseconds as minutes:seconds in mParams and seeks there when allowed; 754000
	 * shows 12:34.
	 */
	public void setCurrentTimeText(int mCurrentTime) {
		String timeNow = mCurrentTime / 60000 >= 10 ? ("" + mCurrentTime
				/ 60000) : ("0" + mCurrentTime / 60000);
		String timeNow2 = (mCurrentTime / 1000) % 60 >= 10 ? (""
				+ (mCurrentTime / 1000) % 60) : ("0" + (mCurrentTime / 1000) % 60);
		mParams.setVisibility(View.VISIBLE);
		mParams.setText(timeNow + ":" + timeNow2);

		try {
			if (canDrag()) {
				player.mediaPlayer.seekTo(mCurrentTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getProgress(int mCur) {
		// Input is clamped to 0–100 before mapping; with max 100 and duration 600000, 50 gives
		// 300000 and shows 05:00.
		if (mCur < 0) {
			mCur = 0;
		} else if (mCur > 100) {
			mCur = 100;
		}
		try {
			setCurrentTimeText(mCur * player.mediaPlayer.getDuration()
					/ skbProgress.getMax());
		} catch (Exception ex) {
			setTimeText(0, 0);
		}
	}

	/**
	 * 调整播放进度的时候。左下角的时间显示进度
	 * 
	 * @param nowTim
	 * @param totalTime
	 */
	public void setTimeText(int nowTim, int totalTime) {
		String timeNow = nowTim / 60000 >= 10 ? ("" + nowTim / 60000) : ("0" + nowTim / 60000);
		String timeAll = totalTime / 60000 >= 10 ? ("" + totalTime / 60000) : ("0" + totalTime / 60000);
		String timeNow2 = (nowTim / 1000) % 60 >= 10 ? ("" + (nowTim / 1000) % 60): ("0" + (nowTim / 1000) % 60);
		String timeAll2 = (totalTime / 1000) % 60 >= 10 ? ("" + (totalTime / 1000) % 60): ("0" + (totalTime / 1000) % 60);
		this.nowTime.setText(timeNow + ":" + timeNow2);
		allTime.setText(this.getString(R.string.total_time, timeAll + ":"+ timeAll2));

	}
	
	// 全屏显示：1, 全屏尺寸，可多于视频尺寸（拉伸），也可少于视频尺寸（压缩） ; 2,
	// 非全屏尺寸（原始尺寸）：a. 包含在全屏尺寸内，此时全屏尺寸内多余部分填充为黑色；b. 超过全屏尺寸，此时选全屏尺寸。
	public void setDisplayCurrentView() {
		// Resizes the existing surface params in place; non-full uses videoWidth and videoHeight
		// from setDisplaySize and shows the full-screen icon.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		if (!isFullScreen) {
			layoutParams.width = videoWidth;
			layoutParams.height = videoHeight;
			surfaceView.setLayoutParams(layoutParams);
			mSetScreen.setImageResource(R.drawable.video_fullscreen);
		} else {
			layoutParams.width = mScreenWidth;
			layoutParams.height = mScreendHeight;
			surfaceView.setLayoutParams(layoutParams);
			mSetScreen.setImageResource(R.drawable.video_screen);
		}
	}

	// 设置视频显示的宽度和高度，不超过屏幕尺寸
	public void setDisplaySize(int videoTrueWidth, int videoTrueHeight) {
		// XOR swap makes mScreenWidth the larger side; 720 by 1280 becomes 1280 by 720.
		if (mScreendHeight > mScreenWidth) {
			mScreenWidth ^= mScreendHeight;
			mScreendHeight ^= mScreenWidth;
			mScreenWidth ^= mScreendHeight;
		}

		// Each side is capped on its own at the screen size, without keeping the aspect ratio;
		// 1920 by 1080 on 1280 by 720 gives 1280 by 720, while 640 by 360 stays.
		if (videoTrueWidth > mScreenWidth) {
			videoWidth = mScreenWidth;
		} else {
			videoWidth = videoTrueWidth;
		}

		if (videoTrueHeight > mScreendHeight) {
			videoHeight = mScreendHeight;
		} else {
			videoHeight = videoTrueHeight;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the touch is consumed, so layer clicks only fire
		// if it returns false.
		return mGestureDetecter.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide popup shows on the first focus change only; later changes find hasShowPopu
		// already true.
		if (!hasShowPopu) {
			DialogUtil.showFullScreenPopu(this, R.drawable.play_guide, "0x000000005");
		}
		hasShowPopu = true;
	}
	
}
