/*
 * Shows FilmInfo entries as cells inflated from item_group_image_view, each with title, price,
 * counts, introduction and a cover image. getView reuses cells through a ViewHolder kept in the
 * tag, and tags each cover ImageView with the film id and position. A cover missing from the image
 * cache shows a placeholder while it downloads. The download callback then finds its target by
 * searching the parent view for that tag. The parent view is held weakly, so a download that
 * finishes after that view is gone is dropped.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupGridViewItemAdapter extends BaseAdapter
{
	private Context mContext;

	private ArrayList<FilmInfo> mGroupPurchaseList = new ArrayList<FilmInfo>();

	/**
	 * Held weakly so that pending download callbacks do not keep the parent view alive. It is read
	 * only when a download finishes.
	 */
	private WeakReference<View> mListView;

	private LayoutInflater mInflater;

	public GroupGridViewItemAdapter(Context context, View view)
	{
		this.mContext = context;
		this.mListView = new WeakReference<View>(view);
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return this.mGroupPurchaseList.size();
	}

	@Override
	public FilmInfo getItem(int id)
	{
		return this.mGroupPurchaseList.get(id);
	}

	@Override
	public long getItemId(int id)
	{
		// The position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (null == convertView)
		{
			convertView = this.mInflater.inflate(R.layout.item_group_image_view, null);
			holder = new ViewHolder();
			holder.group_icon = (ImageView) convertView.findViewById(R.id.group_item_icon);
			holder.movie_name = (TextView) convertView.findViewById(R.id.hot_movie_name);
			holder.low_price = (TextView) convertView.findViewById(R.id.movie_price);
			holder.other = (TextView) convertView.findViewById(R.id.movie_other);
			holder.introduction = (TextView) convertView.findViewById(R.id.movie_introduction);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		FilmInfo groupVo = this.mGroupPurchaseList.get(pos);

		holder.movie_name.setText(groupVo.getmTitle());
		// The low price passes through AndroidUtil.null2zero and then AndroidUtil.delZero before
		// display.
		String price = AndroidUtil.null2zero(groupVo.getmLowPrice());

		holder.low_price.setText(AndroidUtil.delZero(price));
		holder.other.setText("发起" + AndroidUtil.null2zero(groupVo.getmGroupByNum()) + "场  | " + AndroidUtil.null2zero(groupVo.getmGroupMember())
				+ "人购买");

		holder.introduction.setText(groupVo.getmIntroduce());

		// tag identifies the icon so the async download can find it after view recycling
		final String temmovieId = groupVo.getmId()+"_"+pos;
		holder.group_icon.setTag(temmovieId);

		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(groupVo.getmFrontCover());
		if (null != bitmap)
		{
			holder.group_icon.setImageBitmap(bitmap);
		} else
		{

			// The placeholder is set before the request, so a recycled cell does not keep the
			// previous film's cover while waiting.
			holder.group_icon.setImageResource(R.drawable.movie_image);

			LogicMgr.getImageLogic().getBitmap(groupVo.getmFrontCover(), new OnImageDownLoad()
			{

				@Override
				public void onImageDownLoad(String url, final Bitmap bitmap)
				{
					// The lookup goes through the parent view, not the captured holder. If the
					// cell was recycled for another position, its tag has changed, findViewWithTag
					// misses, and the old bitmap is not applied.
					View listView =mListView.get();
					if(null!=listView){
						ImageView iconView = (ImageView) listView.findViewWithTag(temmovieId);
						if (null != iconView&&null!=bitmap)
						{
							iconView.setImageBitmap(bitmap);
						}
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * A null argument is ignored and the previous list is kept. No notifyDataSetChanged is issued
	 * here, so the caller must trigger the refresh.
	 */
	public void setmGroupPurchaseList(ArrayList<FilmInfo> mGroupPurchaseList)
	{
		if (null != mGroupPurchaseList)
		{
			this.mGroupPurchaseList = mGroupPurchaseList;
		}

	}

	static class ViewHolder
	{
		ImageView group_icon;

		TextView movie_name;
		TextView low_price;
		TextView other;
		TextView introduction;
	}
}
