// Stand-in for the AMap map SDK's ItemizedOverlay: keeps the items that populate() reads from
// size()/createItem(), draws each item's marker at its place and hands a tap on a marker to onTap(index).
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	/** Bounds the marker so its bottom center sits on the place. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/** Bounds the marker so its center sits on the place. */
	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		// 选中的 item 最后画，盖在其它 marker 上面
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i) != mFocus) {
				drawMarker(canvas, projection.toPixels(mItems.get(i).getPoint(), null));
			}
		}
		if (mFocus != null && mItems.contains(mFocus)) {
			drawMarker(canvas, projection.toPixels(mFocus.getPoint(), null));
		}
	}

	private void drawMarker(Canvas canvas, Point p) {
		canvas.save();
		canvas.translate(p.x, p.y);
		mMarker.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			if (mMarker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
