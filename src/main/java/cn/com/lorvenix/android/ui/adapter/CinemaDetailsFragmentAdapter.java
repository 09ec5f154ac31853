/*
 * Supplies pager pages from registered tab classes. addTab records a fragment class with its
 * argument Bundle and notifies the adapter. getItem then creates each page's fragment once and
 * caches it by position.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CinemaDetailsFragmentAdapter extends FragmentPagerAdapter {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private HashMap<String, Fragment> map = new HashMap<String, Fragment>();

	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public CinemaDetailsFragmentAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		this.mContext = mContext;
	}

	public void addTab(Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		mTabs.add(info);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int i) {
		// Fragments are cached under their position string, so each position is instantiated at
		// most once per adapter.
		Fragment fragment = map.get(i+"");
		if (fragment == null) {
			TabInfo info = mTabs.get(i);
			// The position is stored in the args under the class name as key, so args must not be
			// null; the first tab gets 0.
			info.args.putInt(info.clss.getName(), i);
			fragment = Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
			map.put(i+"", fragment); 
		}
		return fragment;
	}

}
