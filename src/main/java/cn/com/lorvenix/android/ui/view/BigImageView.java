/*
 * Inflates item_big_image and shows the image for a URL in it. A bitmap already available from the
 * image logic is shown at once. Otherwise a download is requested and the callback swaps the
 * loading view for the image.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;

import java.lang.ref.WeakReference;

public class BigImageView {
	/**
	 * Held weakly so this object does not keep the context alive; it is only read during
	 * construction.
	 */
	private WeakReference<Context> mContext;
	private RelativeLayout mLoadingImg;
	private ImageView mZoomView;
	private Bitmap mBitmap;
	private String mUrl;
	View view;

	public BigImageView(Context context, String url) {
		mContext = new WeakReference<Context>(context);
		view = LayoutInflater.from(mContext.get()).inflate(R.layout.item_big_image, null);
		mUrl = url;
		doFindView();
		doInit();
	}

	public void doFindView() {
		mLoadingImg = (RelativeLayout) view.findViewById(R.id.loading_img);
		mZoomView = (ImageView) view.findViewById(R.id.zoomview);

		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(mUrl);
		if (bitmap == null) {
			LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap bitmap) {
					// A null download result is ignored, leaving the loading view visible.
					if (bitmap != null) {
						mBitmap = bitmap;
						mZoomView.setImageBitmap(mBitmap);
						mLoadingImg.setVisibility(View.GONE);
						mZoomView.setVisibility(View.VISIBLE);
					}
				}
			}, 8888);
		} else {
			mBitmap = bitmap;
			mZoomView.setImageBitmap(mBitmap);
			mLoadingImg.setVisibility(View.GONE);
			mZoomView.setVisibility(View.VISIBLE);
		}
	}

	public void doInit() {

	}

	public View getView() {
		return view;
	}
}
