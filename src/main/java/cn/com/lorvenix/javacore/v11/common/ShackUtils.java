/*
 * Detects a shake from accelerometer readings and answers it with a vibration and a sound. The
 * constructor loads the sound, start() registers for accelerometer events at UI rate, onPause()
 * unregisters and release() frees the player. onSensorChanged samples at most every 100 ms and,
 * past a speed threshold, asks the listener whether to react.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import cn.com.lorvenix.R;

public class ShackUtils implements SensorEventListener {
	private static final int HUA = 1;
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private PlaySound playSound;
	private OnShackListener listener;

	public ShackUtils(Context c) {
		mSensorManager = (SensorManager) c
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		playSound = new PlaySound(c);
		playSound.loadSfx(R.raw.hua, HUA);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	public void release() {
		playSound.release();
	}

	private float last_x;
	private float last_y;
	private float last_z;
	private long lastUpdate;

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			long curTime = System.currentTimeMillis();
			// 每100毫秒检测一次
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];

				// Change in the sum of the three axes over elapsed ms, times 10000: a change of 20
				// over 120 ms gives about 1667, past 1500, while over 200 ms it gives 1000; the
				// first sample, with lastUpdate 0, divides by the whole clock value and stays near
				// zero.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z)
						/ diffTime * 10000;

				last_x = x;
				last_y = y;
				last_z = z;

				// onShack runs only past the threshold, and returning false skips vibration and
				// sound.
				if (speed > 1500 && listener != null && listener.onShack()) { // 达到速度阀值
					vibrator.vibrate(500);
					playSound.play(HUA, 0);
				}
			}
		}
	}

	public interface OnShackListener {
		boolean onShack();
	}

	public void setListener(OnShackListener listener) {
		this.listener = listener;
	}

	public void start() {
		// 注册listener，越快越耗电
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

}
