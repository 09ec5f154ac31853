/*
 * Pages through full-size stage photos as fragments. Each page is a TabInfo holding a fragment
 * class and its arguments; setList appends one BigImageFragment page per photo with its url in the
 * Bundle. getItem creates a fragment with Fragment.instantiate and caches it by position string,
 * and instantiateItem records the fragment the FragmentManager actually returns, so the map
 * matches the fragment in use.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.com.lorvenix.android.ui.Fragment.BigImageFragment;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BigImageFragmentAdapter extends FragmentPagerAdapter {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;

	/**
	 * 保存fragment
	 */
	private HashMap<String, Fragment> map = new HashMap<String, Fragment>();

	public BigImageFragmentAdapter(FragmentManager fm, Context c) {
		super(fm);
		mContext = c;
	}

	/**
	 * Appends one page and refreshes the pager at once.
	 */
	public void addTab(Class<?> clss, Bundle bl) {
		final TabInfo info = new TabInfo(clss, bl);
		mTabs.add(info);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mTabs.size();
	}

	public Fragment getItem(int position) {
		// A cached fragment is returned as is, so its arguments are not set again.
		Fragment f = map.get("" + position);
		if (f != null)
			return f;
		final TabInfo info = mTabs.get(position);
		// The position is stored in the page's arguments under the fragment class name before the
		// fragment is created.
		info.args.putInt(info.clss.getName(), position);
		f = Fragment.instantiate(mContext, info.clss.getName(), info.args);
		map.put("" + position, f);
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment the FragmentManager already holds, such as one
		// restored after recreation, instead of calling getItem.
		Fragment f = (Fragment) super.instantiateItem(container, position);
		map.put("" + position, f);
		return f;
	}

	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * Appends pages without clearing existing ones, so calling it twice with the same list shows
	 * every photo twice; a null entry still adds a page, with an empty url.
	 */
	public void setList(ArrayList<FilmInfo.StagePhoto> photoList) {
		if (photoList != null) {
			int listSize = photoList.size();
			for (int i = 0; i < listSize; i++) {
				FilmInfo.StagePhoto stagePhoto = photoList.get(i);
				String imageUrl = "";
				if (stagePhoto != null) {
					imageUrl = stagePhoto.bigPhoto;
				}
				Bundle bl = new Bundle();
				bl.putString("url", imageUrl);
				final TabInfo info = new TabInfo(BigImageFragment.class, bl);
				mTabs.add(info);
			}
			// A single refresh after the loop covers all the added pages.
			notifyDataSetChanged();
		}
	}
}
