/*
 * Extends the AMap my-location overlay and, when constructed, keeps the context and loads the tip
 * pointer background drawable from resources.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.TipItemizedOverlay;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

class MyLocIconOverlay extends MyLocationOverlay {
	private Context mContent=null;
	private Drawable mTipBackground=null;
	TipItemizedOverlay mTipItemizedOverlay=null;
	
	public MyLocIconOverlay(Context context,MapView view) {
		super(context, view);
		mContent = context;
		mTipBackground = mContent.getResources().getDrawable(R.drawable.tip_pointer_button_top);
	}
}
