package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 海报画廊. A Gallery whose items turn away and sink back the farther they are from the centre,
 * like a cover flow; the centred item faces the viewer.
 */
public class GalleryFlow extends Gallery {

	/** 一个项宽外的倾斜角度 */
	private static final float MAX_ROTATION = 45f;
	/** 一个项宽外后退的距离 */
	private static final float MAX_DEPTH = 150f;

	private Camera mCamera = new Camera();
	private ViewFlow.InterceptView intercepte;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setIntercepte(ViewFlow.InterceptView intercepte) {
		this.intercepte = intercepte;
	}

	/**
	 * The tilt and depth grow with the child's distance from the centre, in child widths, up to
	 * one width; children left and right of the centre turn opposite ways.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		float offset = (getWidth() / 2f - (child.getLeft() + width / 2f)) / Math.max(width, 1);
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, Math.abs(offset) * MAX_DEPTH);
		mCamera.rotateY(offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The turn is about the child's centre.
		matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(width / 2f, child.getHeight() / 2f);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Like ViewFlow: the outer pager may not take the touch while the gallery is held.
			case MotionEvent.ACTION_DOWN:
				if (intercepte != null) {
					intercepte.setIntercepte(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (intercepte != null) {
					intercepte.setIntercepte(true);
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
