/*
 * Gives the film gallery one poster ImageView per film. A view shows the bitmap if the image logic
 * already has it. Otherwise it shows a placeholder and starts a download. When the download
 * finishes, the callback looks up the view in the gallery by a per-row tag, so a view that has
 * since been recycled for another film keeps its new poster.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 影院排期页的影片海报画廊，每部影片一张海报。
 */
public class GalleryAdapter extends BaseAdapter {
	private ArrayList<FilmInfo> mMovies = new ArrayList<FilmInfo>();
	private LayoutInflater mInflater;
	/**
	 * Held weakly so a pending download does not keep the gallery alive.
	 */
	private final WeakReference<View> mGallery;

	public GalleryAdapter(Context context, View gallery) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read in the download callback; once the gallery is gone, the result is dropped.
		mGallery = new WeakReference<View>(gallery);
	}

	/**
	 * Keeps the list by reference; call notifyDataSetChanged() afterwards.
	 */
	public void setMovies(ArrayList<FilmInfo> movies) {
		mMovies = movies;
	}

	@Override
	public int getCount() {
		// A null movie list counts as an empty gallery.
		return mMovies == null ? 0 : mMovies.size();
	}

	@Override
	public FilmInfo getItem(int position) {
		return mMovies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always ImageViews, because that is the only row type this adapter
		// creates.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// Inflated against the gallery so the row gets the gallery's own layout params.
			image = (ImageView) mInflater.inflate(R.layout.item_gallery_movie, parent, false);
		}
		FilmInfo film = mMovies.get(position);
		String url = film.getmFrontCover();
		// The tag combines the film id and the position, for example film "7" at position 2 gives
		// "7_2". A recycled view gets a new tag, so an older download's lookup finds nothing.
		final String temId = film.getmId() + "_" + position;
		image.setTag(temId);
		// This call without a listener returns only a bitmap that is already available, or null.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
		if (bitmap != null) {
			image.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			image.setImageResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String path, Bitmap bitmap) {
					View gallery = mGallery.get();
					// A failed download (null bitmap) leaves the placeholder in place.
					if (gallery != null && bitmap != null) {
						View iv = gallery.findViewWithTag(temId);
						if (iv != null) {
							((ImageView) iv).setImageDrawable(new BitmapDrawable(bitmap));
						}
					}
				}
			});
		}
		return image;
	}
}
