/*
 * Binds a list of GroupPurchaseInfo entries to item_group_list rows, caching each row's child
 * views in a ViewHolder kept in the row's tag. Each row shows an icon, an original price with
 * strikethrough, the current price, the position text and the manifesto. setmCommentList swaps the
 * list by reference.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.util.ArrayList;

public class GroupPurchaseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupPurchaseInfo> mGroupPurchaseList = new ArrayList<GroupPurchaseInfo>();

	private LayoutInflater mInflater;

	public GroupPurchaseAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mGroupPurchaseList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupPurchaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Freshly inflated rows get a new holder stored as their tag; recycled rows reuse it,
		// which relies on every row having been inflated in this method.
		ViewHolder holder = null;

		View rowView;
		if (null == convertView) {
			rowView = (LinearLayout) mInflater.inflate(
					R.layout.item_group_list, null);
			holder = new ViewHolder();
			holder.group_icon = (ImageView) rowView
					.findViewById(R.id.group_item_icon);
			holder.originalPrice = (TextView) rowView
					.findViewById(R.id.group_original_price);
			holder.currentPrice = (TextView) rowView
					.findViewById(R.id.group_current_price);
			holder.position = (TextView) rowView
					.findViewById(R.id.group_position_text);
			holder.manifesto = (TextView) rowView
					.findViewById(R.id.group_manifesto);

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		GroupPurchaseInfo item = mGroupPurchaseList.get(position);

		// An empty image URL skips the icon step entirely, so a recycled row keeps whatever icon
		// it showed before.
		if (!"".equals(item.getImageUrl())) {
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
					item.getImageUrl());
			if (bitmap != null) {
				// Clearing the foreground image removes any placeholder set earlier, so the bitmap
				// set as background is not covered.
				holder.group_icon.setImageDrawable(null);
				holder.group_icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else{
				holder.group_icon.setImageResource(R.drawable.movie_image);

				// No callback is passed, so this row is not updated when the download ends; the
				// bitmap appears only if a later getView finds it through the lookup above.
				LogicMgr.getImageLogic().getBitmap(item.getImageUrl(),	null);
			}
		}
		// The strikethrough spans the whole original price: for "45.00" the char array has length
		// 5, so the span covers 0 to 5.
		SpannableString msp=new SpannableString(item.getOriginalPrice());
		msp.setSpan(new StrikethroughSpan(), 0, item.getOriginalPrice().toCharArray().length, 
		SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.originalPrice.setText(msp);
		holder.currentPrice.setText(item.getCurrentPrice());
		holder.position.setText(item.getPosition());

		holder.manifesto.setText(item.getManifesto());
		return rowView;
	}

	public void setmCommentList(ArrayList<GroupPurchaseInfo> mGroupPurchaseList) {
		this.mGroupPurchaseList = mGroupPurchaseList;
	}

	/**
	 * Caches the child views of one row so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		ImageView group_icon;
		TextView originalPrice;
		TextView currentPrice;
		TextView position;
		TextView group_count;
		TextView manifesto;
	}
}
