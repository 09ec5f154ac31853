// Stand-in for the AMap map SDK's OverlayItem: one marked place with a title and a snippet.
package com.amap.mapapi.core;

public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
