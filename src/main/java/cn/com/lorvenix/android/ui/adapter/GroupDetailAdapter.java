/*
 * Binds a list of GroupPurchaseInfo records to rows inflated from item_group_details, each sized
 * to fill a Gallery. setGroupPurchaseInfoList supplies the data and asks attached views to redraw.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the view tag.
 * resetUi then fills that holder from one record and loads the movie image from the image cache,
 * or downloads it. The click listener from setonclickListener is attached to a row's buy button
 * only when the row is first inflated, so it must be set before the first rows are built.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.util.ArrayList;

public class GroupDetailAdapter extends BaseAdapter
{

	Context mContext;

	ArrayList<GroupPurchaseInfo> mGroupPurchaseInfoList;

	LayoutInflater mInflater;
	
	/**
	 * Shared by every row's buy button. It is read only in doHolderView, so rows inflated before
	 * setonclickListener keep the value that was present at that time.
	 */
	View.OnClickListener mOnclickListener;

	public GroupDetailAdapter(Context context)
	{
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Runs once per inflated row and caches the child views, so later binds of a recycled row skip
	 * findViewById. The buy button receives the current mOnclickListener here and never again.
	 */
	public void doHolderView(ViewHolder holder, View convertView)
	{
		holder.mBuy = (Button) convertView.findViewById(R.id.group_details_vote_buying);
		holder.mMovieName = (TextView) convertView.findViewById(R.id.group_details_movie_name);
		holder.mAuthor = (TextView) convertView.findViewById(R.id.group_details_author);
		holder.mPlayTime = (TextView) convertView.findViewById(R.id.group_details_movie_playdate);
		holder.mMovieImag = (ImageView) convertView.findViewById(R.id.movie_image);
		holder.mGyPrice = (TextView) convertView.findViewById(R.id.group_details_current_price);
		holder.mRealPrice = (TextView) convertView.findViewById(R.id.group_details_original_price);

		holder.mGroupCount = (TextView) convertView.findViewById(R.id.group_details_count);
		holder.mCinemaName = (TextView) convertView.findViewById(R.id.group_details_cinema_name);
		holder.mCinemaAddress = (TextView) convertView.findViewById(R.id.group_details_address);
		holder.mCinemaTel = (TextView) convertView.findViewById(R.id.group_details_phone);
		holder.mGroupHelp = (TextView) convertView.findViewById(R.id.group_details_caption);
		holder.mBuy.setOnClickListener(this.mOnclickListener);
	}

	@Override
	public int getCount()
	{
		return this.mGroupPurchaseInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mGroupPurchaseInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means there is no row to recycle. In that case the row is inflated,
		// given a Gallery size of MATCH_PARENT (-1) on both axes, and gets a new holder stored as
		// its tag. A recycled row already carries its holder in the tag.
		if (null == convertView)
		{
			convertView = this.mInflater.inflate(R.layout.item_group_details, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			holder = new ViewHolder();
			doHolderView(holder, convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on both paths, so a recycled row is overwritten with the data for position
		// pos.
		resetUi(holder, this.mGroupPurchaseInfoList.get(pos));

		return convertView;
	}

	/**
	 * Fills each cached view from one record. Author and play date go through formatted string
	 * resources, and the date is first converted by AndroidUtil.formatDate.
	 */
	public void resetUi(final ViewHolder viewHolder, GroupPurchaseInfo groupPurchaseInfo)
	{
		viewHolder.mMovieName.setText(groupPurchaseInfo.getMovieName());
		viewHolder.mAuthor.setText(LorveNixApplication.getApplictionContext().getString(R.string.author_num, groupPurchaseInfo.getAuthor()));

		viewHolder.mPlayTime.setText(LorveNixApplication.getApplictionContext().getString(R.string.play_date,
				AndroidUtil.formatDate(groupPurchaseInfo.getGroupTime())));

		// Checks the cache first. On a miss the same URL is requested with a callback, which sets
		// the image into the holder captured here only when a non-null bitmap arrives.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(groupPurchaseInfo.getImageUrl());
		if (null == bitmap)
		{
			LogicMgr.getImageLogic().getBitmap(groupPurchaseInfo.getImageUrl(), new OnImageDownLoad()
			{

				@Override
				public void onImageDownLoad(String url, Bitmap bitmap)
				{
					if (null != bitmap)
					{
						viewHolder.mMovieImag.setImageBitmap(bitmap);
					}

				}
			});
		} else
		{
			viewHolder.mMovieImag.setImageBitmap(bitmap);
		}

		viewHolder.mGyPrice.setText("￥" + groupPurchaseInfo.getCurrentPrice());

		viewHolder.mRealPrice
				.setText(AndroidUtil.delLineText(LorveNixApplication.getApplictionContext(), "原价：￥" + groupPurchaseInfo.getOriginalPrice()));
		// Shows the parsed group count over a fixed 500, so a count of 12 renders as "12/500".
		viewHolder.mGroupCount.setText(AndroidUtil.parseInt(groupPurchaseInfo.getGroupCount()) + "/" + 500);

		viewHolder.mCinemaName.setText(groupPurchaseInfo.getCinemaName());
		viewHolder.mCinemaAddress.setText(groupPurchaseInfo.getAddress());
		viewHolder.mCinemaTel.setText(groupPurchaseInfo.getTel());
	}

	/**
	 * Replaces the backing list by reference, then triggers a rebind of the visible rows.
	 */
	public void setGroupPurchaseInfoList(ArrayList<GroupPurchaseInfo> gpList)
	{
		this.mGroupPurchaseInfoList = gpList;
		notifyDataSetChanged();
	}
	
	public void setonclickListener(View.OnClickListener onclickListener)
	{
		this.mOnclickListener = onclickListener;
	}
	
	static class ViewHolder
	{
		public TextView mMovieName;
		public TextView mAuthor;
		public TextView mPlayTime;
		public ImageView mMovieImag;
		public TextView mGyPrice;
		public TextView mRealPrice;
		public TextView mGroupCount;
		public TextView mTimeOut;
		public TextView mCinemaName;
		public TextView mCinemaAddress;
		public TextView mCinemaTel;
		public TextView mGroupHelp;
		public Button mBuy;
	}
}
