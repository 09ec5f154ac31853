// Stand-in for the AMap map SDK's MyLocationOverlay: there is no location fix and no compass here,
// so it draws nothing.
package com.amap.mapapi.map;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableMyLocation() {
	}
}
