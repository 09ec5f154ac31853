package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager of fragment tabs, one page per addTab call, in the order the tabs were added. Each page's
 * fragment is made once and kept, so getItem(i) always returns the fragment the pager shows.
 */
public class HomeViewAdapter extends FragmentPagerAdapter {
	private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Context mContext;

	public HomeViewAdapter(FragmentManager fm, Context c) {
		super(fm);
		mContext = c;
	}

	public void addTab(Class<?> clss, Bundle args) {
		mClasses.add(clss);
		mArgs.add(args);
		mFragments.add(null);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = mFragments.get(position);
		if (f == null) {
			f = Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
			mFragments.set(position, f);
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		mFragments.set(position, f);
		return f;
	}
}
