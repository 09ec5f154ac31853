/*
 * A map overlay that places one marker per cinema and draws each cinema's lowest price as white
 * text at its marker. setCinemaInfo builds GeoList and mcinemalist in step, so index i in one
 * matches index i in the other. createItem, size, draw and onTap all rely on that pairing. When
 * taps are enabled, tapping a marker shows a tip overlay for that cinema and animates the map to
 * it.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class OverItemT extends ItemizedOverlay<OverlayItem>
{
    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	
	private Context mContext;
	private Drawable marker;
	private Drawable mTipBackground;
	private MapView mapView;
	private MapController mapController;
	private TipItemizedOverlay mTipItemizedOverlay;
	
	private ArrayList<CinemaInfo> mcinemalist;
	private Paint paintText;
	
	private boolean clickEnable;
	
	/**
	 * These hold the most recently parsed coordinates; the starting values are overwritten by each
	 * cinema that is kept.
	 */
	private double mLat1 = 39.92183;// point1纬度
	private double mLon1 = 116.34753;// point1经度
	private OverlayItem selectItem;//点击选中的Item
	private int selectPostion;

	public OverItemT(Drawable marker, Context context,
			ArrayList<CinemaInfo> cinemalist, MapView mapView, boolean clickEnable) {
		// boundCenterBottom anchors the marker at the middle of its bottom edge, so the marker
		// points at the location.
		super(boundCenterBottom(marker)); //调用此构造函数，则Marker的中心点为贴近图标底部的中心点
		this.marker = marker;
		this.mContext = context;
		this.setCinemaInfo(cinemalist);
		super.populate();
		
		mTipBackground = mContext.getResources().getDrawable(R.drawable.tip_pointer_button_top);
		this.mapView = mapView;
		this.mapController = mapView.getController();
		this.clickEnable = clickEnable;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);
		Projection projection = mapView.getProjection();
		// Labels are drawn after the markers so they appear on top; an item whose price is null or
		// "0" gets no label.
		for (int index = size() - 1; index >= 0; index--) { //避免后面的Marker推出前面的Marker
			OverlayItem overLay = getItem(index); 
			String title = mcinemalist.get(index).getmLowPrice();
			if (title == null) {
				continue;
			}
			if ("0".equals(title)){
				continue;
			}
			Point point = projection.toPixels(overLay.getPoint(), null);
			if(paintText==null){
				paintText = new Paint();
				paintText.setAntiAlias(true);
			}
			paintText.setColor(Color.WHITE);
			paintText.setTextSize(AndroidUtil.dip2px(mContext, 13));
			// The text starts 10 dip left of the item's pixel point, on the same y.
			canvas.drawText(title, point.x-AndroidUtil.dip2px(mContext, 10), point.y, paintText);
		}
		boundCenterBottom(marker);
	}

	@Override
	protected boolean onTap(int index) {
		// Returning false leaves the tap unhandled by this overlay when clicks are disabled.
		if (!clickEnable) {
			return false;
		}
		// The tip overlay is created and added to the map once, on the first tap, then reused by
		// being cleaned and refilled with the tapped item and its cinema.
		if(mTipItemizedOverlay==null) {
			mTipItemizedOverlay = new TipItemizedOverlay(mContext,mTipBackground);
			mapView.getOverlays().add(mTipItemizedOverlay);
		}
		selectItem = GeoList.get(index);
		setFocus(selectItem);
		
		mTipItemizedOverlay.clean();
		mTipItemizedOverlay.addOverlay(GeoList.get(index), mcinemalist.get(index));
		if(mapController != null) {
			mapController.animateTo(GeoList.get(index).getPoint());//用动画效果移动到中心点。
		}
		return true;
	}
	
	public void setCinemaInfo(ArrayList<CinemaInfo> cinemalist) {
		// Both lists are rebuilt from scratch; entries named with either of the two fixed labels
		// are left out of both lists, so the indices stay paired.
		mcinemalist = new ArrayList<CinemaInfo>();
		GeoList.clear();
		for ( int i = 0 ; i < cinemalist.size() ; ++ i ) {
			CinemaInfo cinema = cinemalist.get(i);
			String flag = cinema.getmName();
			if (("收藏影院".equals(flag)) || ("离我最近".equals(flag))) {
				continue;
			}
			// Degrees are scaled by 1E6 into the integer micro-degrees that GeoPoint takes, so
			// 39.92183 becomes 39921830.
			mLat1 = AndroidUtil.parseDouble(cinema.getmLatitude());
			mLon1 = AndroidUtil.parseDouble(cinema.getmLongitude());
			//地图上设置一个marker以代表要显示的一个地点，地理坐标点用微度表示
			GeoPoint point1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
			// Items without an id (null or empty) are titled by their address, the others by their
			// name.
			if("".equals(AndroidUtil.null2empty(cinema.getmId()))) {
				GeoList.add(new OverlayItem(point1, cinema.getmAddress(), ""));
			} else {
				GeoList.add(new OverlayItem(point1, cinema.getmName(), ""));
			}
			mcinemalist.add(cinema);
		}
		// populate makes the overlay re-read size and createItem, so it must follow any change to
		// GeoList.
		populate();
	}
}
