package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 基于 SoundPool 的短音效播放：先用 loadSfx 按自定义 id 载入 raw 资源，再按 id 播放。
 */
public class PlaySound {
	private final Context mContext;
	private final SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final SparseIntArray mSounds = new SparseIntArray();

	public PlaySound(Context context) {
		mContext = context;
	}

	/**
	 * @param raw 音效资源（R.raw.*）
	 * @param id  播放时使用的编号
	 */
	public void loadSfx(int raw, int id) {
		mSounds.put(id, mSoundPool.load(mContext, raw, 1));
	}

	/**
	 * 按当前媒体音量播放。
	 * @param loop 循环次数，0 为只播一次，-1 为一直循环
	 */
	public void play(int id, int loop) {
		mSoundPool.play(mSounds.get(id), 1f, 1f, 1, loop, 1f);
	}

	/**
	 * 释放 SoundPool 及已载入的音效，之后不可再使用本实例。
	 */
	public void release() {
		mSoundPool.release();
		mSounds.clear();
	}
}
