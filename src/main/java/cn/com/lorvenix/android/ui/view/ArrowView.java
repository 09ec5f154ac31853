/*
 * Turns an image into a compass arrow that points from the device's position toward a goal
 * coordinate. It listens to the orientation sensor, and each reading triggers a rebuild of the
 * image matrix. That matrix rotates the arrow by the goal bearing minus the device heading. The
 * bearing is computed from the self and goal coordinates, and each computation reports an
 * eight-way Chinese direction name to the listener. setself and setGoal store coordinates;
 * onDestroy must be called to stop sensor updates.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.lorvenix.R;

public class ArrowView extends ImageView implements SensorEventListener {
	// interface
	public interface onOrientationChangeListener {
		public void onOrientationChange(String orientation);
	}

	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * The latest orientation sensor values; index 0 is the device heading in degrees. Null until
	 * the first sensor event.
	 */
	private float mValues[];
	private double goalLat, goalLon;
	private double selfLat, selfLon;
	private Drawable mArrowGps;
	private Matrix matrix;
	private onOrientationChangeListener linstener;

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ArrowView(Context context) {
		super(context);
		init();
	}

	// 计算本地方向和目标方位夹角
	private double computeAzimuth(double selfLat, double selfLon, double goalLat, double goalLon) {
		// 本地地理坐标
		int localLat = (int) (selfLat * 360000 + 0.5);
		// Coordinates are scaled by 360000 per degree and rounded, so the equality checks below
		// work in hundredths of an arc second. Points closer than that return 0 without calling
		// the listener.
		int localLon = (int) (selfLon * 360000 + 0.5);
		// 目标地理坐标
		int targetLat = (int) (goalLat * 360000 + 0.5);
		int targetLon = (int) (goalLon * 360000 + 0.5);

		double TrueAngle = 0;// 目标方位角
		double selfLatRad = Math.toRadians(selfLat);
		double selfLonRad = Math.toRadians(selfLon);
		double goalLatRad = Math.toRadians(goalLat);
		double goalLonRad = Math.toRadians(goalLon);

		// 一般式,就可以计算出极坐标的夹角
		if (localLat == targetLat && localLon == targetLon) {
			return 0;
		} else if (localLon == targetLon) {
			// Same longitude means the goal is due south (180) when self lies north of it, and due
			// north (0) otherwise.
			if (localLat > targetLat) {
				TrueAngle = 180;
			} else {
				TrueAngle = 0;
			}
		} else {
			// cosc is the cosine of the angular distance between the points. asin only yields
			// -90..90, so the branches below move the result into its quadrant. With equal
			// latitudes the raw value stays when the target lies east.
			double cosc = Math.sin(goalLatRad) * Math.sin(selfLatRad) + Math.cos(selfLatRad)
					* Math.cos(goalLatRad) * Math.cos(goalLonRad - selfLonRad);
			double angle = Math.acos(cosc);
			TrueAngle = Math.toDegrees(Math.asin(Math.cos(goalLatRad) * Math.sin(goalLonRad - selfLonRad)
					/ Math.sin(angle)));
			if (targetLat > localLat && targetLon > localLon) {
			} else if (targetLat < localLat && targetLon < localLon) {
				TrueAngle = 180 - TrueAngle;
			} else if (targetLat < localLat && targetLon > localLon) {
				TrueAngle = 180 - TrueAngle;
			} else if (targetLat >= localLat && targetLon < localLon) {
				TrueAngle = 360 + TrueAngle;
			}
		}

		// 输出方位
		String dir = "";
		// The bands are 45 degrees wide and centred on their direction; their lower bounds are
		// exclusive. For example, 80 gives 东 and 350 gives 北.
		if (TrueAngle > 337.5) {
			dir = "北";
		} else if (TrueAngle > 292.5) {
			dir = "西北";
		} else if (TrueAngle > 247.5) {
			dir = "西";
		} else if (TrueAngle > 202.5) {
			dir = "西南";
		} else if (TrueAngle > 157.5) {
			dir = "南";
		} else if (TrueAngle > 112.5) {
			dir = "东南";
		} else if (TrueAngle > 67.5) {
			dir = "东";
		} else if (TrueAngle > 22.5) {
			dir = "东北";
		} else if (TrueAngle >= 0) {
			dir = "北";
		}
		// The listener is called on every bearing computation, which happens on each sensor event
		// once self is set.
		if (linstener != null) {
			linstener.onOrientationChange(dir);
		}
		return TrueAngle;
	}

	private void updateView() {
		matrix.reset(); // 重置matrix
		if (mValues != null) {
			if (selfLat != 0 && selfLon != 0) {
				// Rotates about half the drawable's intrinsic size. A device heading of 30 with a
				// bearing of 90 gives a rotation of 60. With no sensor data yet, or a self
				// latitude or longitude of exactly 0, the matrix stays reset and the arrow is
				// unrotated.
				matrix.setRotate(
						-mValues[0] + (float) (computeAzimuth(selfLat, selfLon, goalLat, goalLon)),
						mArrowGps.getIntrinsicWidth() / 2, mArrowGps.getIntrinsicHeight() / 2);
			}
		}
		setImageMatrix(matrix);
	}

	public void init() {
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Registration happens in every constructor through init, so onDestroy must be called to
		// unregister this view.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		mArrowGps = getResources().getDrawable(R.drawable.arrow_gps);
		setImageDrawable(mArrowGps);
		matrix = new Matrix();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onDestroy() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mValues = event.values;
		updateView();
		invalidate();
	}

	public void setGoal(double lat, double lon) {
		if (lat > 90) {// 纬度不会超过90度，超过说明两个参数顺序相反
			this.goalLat = lon;
			this.goalLon = lat;
		} else {
			this.goalLat = lat;
			this.goalLon = lon;
		}
		// Only invalidates; the matrix uses the new goal at the next sensor event or setself call.
		invalidate();
	}

	public void setOnOrientationChangeListener(onOrientationChangeListener linstener) {
		this.linstener = linstener;
	}

	/**
	 * Recomputes the matrix at once, using the last sensor values if any have arrived.
	 */
	public void setself(double lat, double lon) {
		selfLat = lat;
		selfLon = lon;
		updateView();
		invalidate();
	}
}
