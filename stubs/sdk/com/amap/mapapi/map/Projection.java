// Stand-in for the AMap map SDK's Projection: turns places into view pixels and back around the
// map's center, at 256 * 2^zoom pixels per 360 degrees (a flat projection; no tiles are drawn).
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double pixelsPerE6() {
		return 256.0 * Math.pow(2, mMapView.mZoom) / 360E6;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = pixelsPerE6();
		out.x = mMapView.getWidth() / 2
				+ (int) Math.round((point.getLongitudeE6() - mMapView.mCenter.getLongitudeE6()) * scale);
		out.y = mMapView.getHeight() / 2
				- (int) Math.round((point.getLatitudeE6() - mMapView.mCenter.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerE6();
		return new GeoPoint(
				mMapView.mCenter.getLatitudeE6() - (int) Math.round((y - mMapView.getHeight() / 2) / scale),
				mMapView.mCenter.getLongitudeE6() + (int) Math.round((x - mMapView.getWidth() / 2) / scale));
	}
}
