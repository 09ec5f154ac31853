/*
 * Pages through full-size stage photos in a ViewPager, with one BigImageView per photo. The view
 * for each position is kept in a map; instantiateItem builds it and adds it to the pager only when
 * the map has no entry, and destroyItem removes it from both the pager and the map.
 * instantiateItem returns the view itself, so isViewFromObject compares the two objects directly.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.lorvenix.android.ui.view.BigImageView;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BigImageAdapter extends PagerAdapter {
	ArrayList<FilmInfo.StagePhoto> mList = new ArrayList<FilmInfo.StagePhoto>();
	private Context mContext;
	/**
	 * Views currently held by the pager, keyed by page position.
	 */
	HashMap<Integer, View> convertView = new HashMap<Integer, View>(10);

	public BigImageAdapter(Context context) {
		this.mContext = context;
	}

	public void setphotoList(ArrayList<FilmInfo.StagePhoto> list) {
		// Stores the caller's list itself and does not notify, so the pager must be refreshed
		// separately.
		mList = list;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(convertView.get(position));
		// Dropping the entry means returning to this page builds a new BigImageView.
		convertView.remove(position);
	}

	public void finishUpdate(View container) {
	}

	public View getItem(int position) {
		return convertView.get(position);
	}

	public int getCount() {
		return mList.size();
	}

	public Object instantiateItem(View container, int position) {
		View view = null;
		if (convertView.get(position) == null) {
			String bigPhotoUrl = mList.get(position).bigPhoto;
			String imageUrl;
			if (bigPhotoUrl != null && !"".equals(bigPhotoUrl)) {
				imageUrl = bigPhotoUrl;
			} else {
				imageUrl = mList.get(position).bigPhoto;
			}
			BigImageView imageview = new BigImageView(mContext, imageUrl);
			convertView.put(position, imageview.getView());
			((ViewPager) container).addView(convertView.get(position), 0);
			view = imageview.getView();
		} else {
			view = convertView.get(position);
		}
		return view;
	}

	//判断一个View是否和一个Object关联, 对于这个对象就返回真是由instantiateItem()这个方法返回的对象
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself as the key object.
		return arg0 == arg1;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		// Nothing is saved, so pages are rebuilt from mList after a restore.
		return null;
	}

	public void startUpdate(View container) {
	}
	
	
}
