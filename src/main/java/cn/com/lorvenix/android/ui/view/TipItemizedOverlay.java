/*
 * Draws a text bubble above each map marker and turns a tap on a bubble into a cinema schedule
 * screen. Items and their CinemaInfo are added in pairs to two parallel lists, and populate() is
 * called after each change so the AMap ItemizedOverlay sees the new size. draw() and onTap() both
 * place bubbles with tipBounds(), so the hit area always matches what is painted.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.lorvenix.android.ui.CinemaPlayDetailsActivity2;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的提示气泡：在每个 item 的标注图标上方画出背景和 item 的标题（影院名或地址）。
 * 点气泡打开该影院的排期页；单影院模式（onlyOne）和没有影院 id 的地点点了不跳转。
 * item i 和 cinema i 说的是同一个地方。
 */
public class TipItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * Index i here and in mCinemas must describe the same place; only clean() and addOverlay()
	 * change them, and both change the two lists together.
	 */
	private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	private List<CinemaInfo> mCinemas = new ArrayList<CinemaInfo>();
	private Context mContext;
	private Drawable mBackground;
	private boolean mOnlyOne;
	private Paint mPaint = new Paint();

	public TipItemizedOverlay(Context context, Drawable background) {
		this(context, background, false);
	}

	public TipItemizedOverlay(Context context, Drawable background, boolean onlyOne) {
		super(background);
		mContext = context;
		mBackground = background;
		mOnlyOne = onlyOne;
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(AndroidUtil.dip2px(context, 13));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Calls populate() on the still empty list so the base overlay starts with size 0 before
		// any item is added.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mItems.get(i);
	}

	@Override
	public int size() {
		return mItems.size();
	}

	public void clean() {
		mItems.clear();
		mCinemas.clear();
		populate();
	}

	public void addOverlay(OverlayItem item, CinemaInfo cinema) {
		mItems.add(item);
		mCinemas.add(cinema);
		populate();
	}

	/**
	 * 气泡的位置：以标注点为底边中点，往上让出 30dp 的标注图标
	 */
	private Rect tipBounds(Projection projection, int index) {
		// Worked example, with a made-up density where 8dp is 12px and 30dp is 45px, a 20px text
		// size, a 100px title and a marker at (200,500): pad is 12, bottom is 455 and half is 62,
		// so the rect is (138, 411, 262, 455).
		Point p = projection.toPixels(getItem(index).getPoint(), null);
		int pad = AndroidUtil.dip2px(mContext, 8);
		int bottom = p.y - AndroidUtil.dip2px(mContext, 30);
		int half = (int) mPaint.measureText(AndroidUtil.null2empty(getItem(index).getTitle())) / 2 + pad;
		return new Rect(p.x - half, bottom - (int) mPaint.getTextSize() - 2 * pad, p.x + half, bottom);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass paints, so each bubble is drawn once per frame.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (int i = 0; i < size(); i++) {
			Rect bounds = tipBounds(projection, i);
			mBackground.setBounds(bounds);
			mBackground.draw(canvas);
			// Subtracting half of ascent plus descent moves the baseline so the text's middle sits
			// on the bubble's centre, because ascent is negative.
			canvas.drawText(AndroidUtil.null2empty(getItem(i).getTitle()), bounds.centerX(),
					bounds.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		// Searches from the last item down, because later items are drawn on top and should win
		// where bubbles overlap.
		for (int i = size() - 1; i >= 0; i--) {
			if (tipBounds(projection, i).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		CinemaInfo cinema = mCinemas.get(index);
		// Returning false leaves the tap unconsumed, so the map still handles it.
		if (mOnlyOne || "".equals(AndroidUtil.null2empty(cinema.getmId()))) {
			return false;
		}
		// 和影院列表点击一样：不指定影片，从今天开始
		Intent intent = new Intent(mContext, CinemaPlayDetailsActivity2.class);
		intent.putExtra("cinemaId", cinema.getmId());
		intent.putExtra("movieId", "");
		intent.putExtra("movieTitle", cinema.getmName());
		// The lowest price is passed as a float converted from its string form.
		intent.putExtra("gyprice", AndroidUtil.string2float(cinema.getmLowPrice()));
		intent.putExtra("day", 0);
		intent.putExtra("loading", false);
		mContext.startActivity(intent);
		return true;
	}
}
