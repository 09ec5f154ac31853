package cn.com.lorvenix.android.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 影院列表的三个页面：按距离、按价格、按区域。
 * The pages are the views given, in that order. They must already be detached from any parent.
 */
public class CinemaTabAdapter extends PagerAdapter {
	private View[] mPages;

	public CinemaTabAdapter(View longList, View priceList, View cinemaList) {
		mPages = new View[] { longList, priceList, cinemaList };
	}

	@Override
	public int getCount() {
		return mPages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages[position]);
		return mPages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mPages[position]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
