/*
 * Supplies MyImageView with an oval mask. The mask is a new ARGB_8888 bitmap the size of the view
 * with a filled black oval inscribed in its bounds, so a square view gives a circle and any other
 * shape gives an ellipse.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CirculImageView extends MyImageView {

	public CirculImageView(Context context) {
		super(context);
	}

	public CirculImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirculImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// Creating the bitmap requires a non-zero width and height, so this must run after the
		// view has been laid out.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);// 创建一个图片
		Canvas canvas = new Canvas(mask);// 创建画板
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 创建画笔
		paint.setColor(android.graphics.Color.BLACK);
		float width = getWidth();
		float height = getHeight();
		// Pixels outside the oval stay transparent, because a newly created ARGB_8888 bitmap
		// starts cleared.
		canvas.drawOval(new RectF(0, 0, width, height), paint);// draw
		return mask;
	}

}
