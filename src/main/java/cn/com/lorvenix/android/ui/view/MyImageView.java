package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView 的图片只在遮罩 createMask() 不透明的地方显示（如 CirculImageView 的圆形头像）。
 * 遮罩按视图大小创建一次，大小变化后重建。
 */
public abstract class MyImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mMask;

	public MyImageView(Context context) {
		super(context);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Returns a bitmap of the view's size; the image keeps the mask's alpha.
	 */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMask = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing to mask without an image, or before the view has a size.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (mMask == null) {
			mMask = createMask();
		}
		// The image is drawn into an offscreen layer, and the mask then keeps only its own opaque
		// part of it.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
		canvas.restoreToCount(count);
	}
}
