/*
 * Plays a list of video URLs in turn on a SurfaceView, reports state to a PlayerActivity and
 * drives a SeekBar. Creating the surface builds the MediaPlayer and starts the first URL. playUrl
 * resets the player and prepares it on a separate thread. onPrepared then starts a one-second
 * timer whose task posts messages to a Handler, and that Handler updates the bar and the time
 * text. When a source ends or fails to prepare, onCompletion moves to the next URL until the list
 * runs out. Destroying the surface stops and releases the player.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.javacore.v11.common.FLog;

import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	private String[] urls = new String[0];
	private String url;
	private Context context;
	/**
	 * Index into urls of the source now playing.
	 */
	private int nowIndex = 0;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Last playback position in milliseconds, recorded by the progress handler. onPrepared seeks
	 * back to it when it is nonzero and the activity allows dragging. It is zeroed when moving to
	 * the next URL.
	 */
	private int position;

	public Timer mTimer;

	/**
	 * context must be a PlayerActivity, since the callbacks cast it to one.
	 */
	public Player(Context context, SurfaceView surfaceView, SeekBar skb, String[] url) {
		this(surfaceView, skb);
		this.urls = url;
		this.context = context;
	}

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Created without a Looper, so it handles messages on the thread that built the Player. This
	 * lets the timer thread update views through it.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				if (msg.arg1 == 1) {
					if (duration > 0 && skbProgress != null) {
						// Scales the position to the bar's range in long arithmetic so the product
						// cannot overflow an int. With max 1000, position 30000 ms and duration
						// 120000 ms, the result is 250.
						long pos = (long) skbProgress.getMax() * position / duration;
						skbProgress.setProgress((int) pos);
					}
					((PlayerActivity) context).setTimeText(position,duration);
				}
			}
		}
	};


	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		try {
			skbProgress.setSecondaryProgress(percent);
			long position = (long) skbProgress.getMax()
					* mediaPlayer.getCurrentPosition()
					/ mediaPlayer.getDuration();
			// Compares the played share, in bar units, with the buffered percent. Once buffering
			// is ahead, the loading bar is hidden while playing.
			if (position < percent) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					((PlayerActivity) context).setLoadingBarVisible(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		int len = urls.length;
		// With three URLs, completion at index 0 or 1 moves on to the next URL, while completion
		// at index 2 tells the activity playback is complete.
		if (nowIndex < len - 1) {
			nowIndex++;
			position = 0;
			url = urls[nowIndex];
			playUrl(url);
			return;
		}else{
			((PlayerActivity) context).setCompletState();
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// The old timer is cancelled so that only one ticks after each prepare.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new MyTimerTask(), 0, 1000);
		((PlayerActivity) context).setLoadingBarVisible(true);
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();

		// Playback starts only when the source reports a nonzero video size. Otherwise the player
		// is prepared but not started.
		if (videoHeight != 0 && videoWidth != 0) {
			arg0.start();
			((PlayerActivity) context).setDisplaySize(videoWidth, videoHeight);
			((PlayerActivity) context).setDisplayCurrentView();
			((PlayerActivity) context).setLoadingBarVisible(false);
			((PlayerActivity) context).setPlayState();
		}
		if (position != 0 && ((PlayerActivity) context).canDrag()) {
			mediaPlayer.seekTo(position);
		}
		FLog.e("mediaPlayer", "onPrepared");
	}

	public void pause() {
		mediaPlayer.pause();
		((PlayerActivity) context).setLoadingBarVisible(false);
	}

	public void play() {
		mediaPlayer.start();
		((PlayerActivity) context).setLoadingBarVisible(false);
	}

	public void playUrl(String videoUrl) {
		try {
			// Checks the url field rather than videoUrl, so nothing plays until a URL has been
			// picked.
			if (url == null)
				return;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			// prepare() blocks, so it runs off this thread. MediaPlayer then calls onPrepared.
			new Thread(new PrepareThread()).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class PrepareThread implements Runnable{

		@Override
		public void run() {
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				FLog.e("parse error show other's ");
				// A source that cannot be prepared ends as a finished one does: the next source
				// plays, or the activity shows its finished state.
				((PlayerActivity) context).runOnUiThread(new Runnable() {
					public void run() {
						((PlayerActivity) context).setLoadingBarVisible(false);
						onCompletion(mediaPlayer);
					}
				});
			}
		}
		
	}
	

	public void stop() {
		if (mediaPlayer != null) {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			// Cleared so that later stop calls skip the release.
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		FLog.e("mediaPlayer", "surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			url = urls[nowIndex];
			playUrl(url);
			((PlayerActivity) context).setLoadingBarVisible(true);
		} catch (Exception e) {
			FLog.e("parse error", e);
		}
		FLog.e("mediaPlayer", "surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.e("mediaPlayer", "surface destroyed");
		stop();
	}

	class MyTimerTask extends TimerTask {

		Message msg;

		@Override
		public void run() {
			try {
				if (mediaPlayer != null && skbProgress != null) {
					// Ticks are skipped while the user holds the seek bar. arg1 = 1 is the value
					// the handler checks for.
					if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
						msg = new Message();
						msg.arg1 = 1;
						handleProgress.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
