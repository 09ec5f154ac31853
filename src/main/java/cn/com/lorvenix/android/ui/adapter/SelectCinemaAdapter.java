/*
 * Lists group-purchase offers grouped by area in an expandable list. Each area is a group row
 * showing its name. Each offer is a child row with cinema name, address, starting price and an
 * image. Images come from the image logic's cache or, when absent, from an asynchronous download.
 * The download callback finds the row's image view by a position tag inside the weakly held list,
 * so callbacks that arrive after the list is gone do nothing.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectCinemaAdapter extends BaseExpandableListAdapter {
	private ArrayList<AreaInfo> mCinemas = new ArrayList<AreaInfo>();

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Held weakly so that pending download callbacks do not keep the list view reachable.
	 */
	private WeakReference<View> mListView;

	public SelectCinemaAdapter(Context c, ListView list) {
		super();
		this.mListView = new WeakReference<View>(list);
		this.mContext = c;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null instead of throwing when the area, its offer list or the index is missing; the
	 * exception is printed.
	 */
	public GroupPurchaseInfo getChild(int groupPosition, int childPosition) {
		GroupPurchaseInfo group = null;
		try {
			group = mCinemas.get(groupPosition).getmGroupPurchaseInfo().get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_select_cinema_list, null);
		} else {
			view = convertView;
		}
		final ImageView cimaImage = (ImageView) view.findViewById(R.id.cinema_image);
		TextView name = (TextView) view.findViewById(R.id.b2t_cinem_aname);
		TextView address = (TextView) view.findViewById(R.id.b2t_cinema_address);
		TextView price = (TextView) view.findViewById(R.id.gy_price);
		TextView oldPrice = (TextView) view.findViewById(R.id.real_price);
		// Unlike getChild, this lookup is not guarded and throws for a missing offer list or
		// index.
		GroupPurchaseInfo info = mCinemas.get(groupPosition).getmGroupPurchaseInfo().get(childPosition);

		name.setText(info.getCinemaName());
		address.setText(mContext.getString(R.string.address, info.getAddress()));
		// The price label is the yen sign, the price passed through delZero, then a suffix. The
		// original-price view is always hidden.
		price.setText("￥" + AndroidUtil.delZero(info.getCurrentPrice()) + "起");
		oldPrice.setVisibility(View.GONE);
		// Tag built from both positions; group 1, child 4 gives "1_4", which the download callback
		// searches for.
		final String itemTag = groupPosition + "_" + childPosition;
		cimaImage.setTag(itemTag);
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(info.getImageUrl());
		if (bitmap == null) {
			// Both foreground and background are cleared so a recycled row does not show the
			// previous offer's image while loading.
			cimaImage.setImageDrawable(null);
			cimaImage.setBackgroundDrawable(null);
			LogicMgr.getImageLogic().getBitmap(info.getImageUrl(), new OnImageDownLoad() {
				public void onImageDownLoad(String path, Bitmap bitmap) {
					View v = mListView.get();
					if (v != null) {
						ImageView imageView = (ImageView) v.findViewWithTag(itemTag);
						if (imageView != null && bitmap != null) {
							Drawable defaultCover = new BitmapDrawable(bitmap);
							// A downloaded image is set as the background, while a cached one is
							// set as the foreground bitmap below.
							imageView.setBackgroundDrawable(defaultCover);
						}
					}
				}
			});
		} else {
			cimaImage.setImageBitmap(bitmap);
		}
		return view;
	}

	/**
	 * Returns 0 when any lookup fails.
	 */
	public int getChildrenCount(int groupPosition) {
		int child = 0;
		try {
			child = mCinemas.get(groupPosition).getmGroupPurchaseInfo().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return child;
	}

	public AreaInfo getGroup(int groupPosition) {
		AreaInfo group = null;
		try {
			group = mCinemas.get(groupPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	public int getGroupCount() {
		return mCinemas == null ? 0 : mCinemas.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new group row on every call; convertView is ignored.
		View view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_area_list, null);
		TextView cinemaName = (TextView) view.findViewById(R.id.cinema_area);
		cinemaName.setText(mCinemas.get(groupPosition).getmName());
		return view;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stores the reference without notifying the list view.
	 */
	public void setmCinemas(ArrayList<AreaInfo> mCinemas) {
		this.mCinemas = mCinemas;
	}
}
