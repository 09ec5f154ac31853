/*
 * Renders a chat between the client and a team, one FeedBackInfo per row. Each row shows either
 * the client bubble, with the current user's portrait, or the team bubble, depending on the
 * message flag. Click and long-click listeners set by the caller are attached to the avatars and
 * bubbles during binding. Each bubble is tagged with its message id as an Integer, so the shared
 * long-click listener can tell the rows apart. The portrait URL and id come from the single
 * UserInfo given at construction, not from the message.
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
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FeedBackInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;

/**
 * 淘影小组聊天Adapter
 */
public class TaoYingTeamAdapter extends BaseAdapter{

	private LayoutInflater mInflater; 
	private Context mContext;
	private ArrayList<FeedBackInfo> feedBackList = new ArrayList<FeedBackInfo>();
	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;
	/**
	 * getView reads this field at bind time, so rows already bound keep the old listener until
	 * they are rebound.
	 */
	public void setMOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}



	public void setMOnLongClickListener(View.OnLongClickListener mOnLongClickListener) {
		this.mOnLongClickListener = mOnLongClickListener;
	}

	private UserInfo userInfo;



	public TaoYingTeamAdapter(Context mContext, UserInfo userInfo) {
		super();
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userInfo = userInfo;
	}



	@Override
	public int getCount() {
		return feedBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, final ViewGroup parent) {
		ViewHolders viewHolder = null;
		// A new row looks up its views once into a ViewHolders object kept as its tag; a recycled
		// row reads that object back.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_tao_ying_team, null);
			viewHolder = new ViewHolders();
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.teamContent = (TextView) view.findViewById(R.id.tao_ying_team_content);
			viewHolder.clientContent = (TextView) view.findViewById(R.id.tao_ying_client_content);
			viewHolder.clientImg = (ImageView) view.findViewById(R.id.tao_ying_client_img);
			viewHolder.teamImg = (ImageView) view.findViewById(R.id.tao_ying_team_img);
			viewHolder.clientLayout = view.findViewById(R.id.tao_ying_client_layout);
			viewHolder.teamLayout = view.findViewById(R.id.tao_ying_team_layout);
			viewHolder.sendErrorImg = (ImageView) view.findViewById(R.id.send_error);
			view.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolders) view.getTag();
		}
		FeedBackInfo bean = feedBackList.get(index);
		viewHolder.time.setText(bean.getmDate());
		// Only the exact flag "client" picks the client side; null or any other flag shows the
		// team side. Both branches set the visibility of both layouts, so a recycled row never
		// shows the two sides at once.
		if ("client".equals(bean.getmFlag())) {
			viewHolder.teamLayout.setVisibility(View.GONE);
			viewHolder.clientLayout.setVisibility(View.VISIBLE);
			viewHolder.clientContent.setText(AndroidUtil.buildPlainMessageSpannable(mContext, bean.getmContent()));
			viewHolder.clientContent.setOnLongClickListener(mOnLongClickListener);
			viewHolder.clientContent.setTag(Integer.valueOf(bean.getmId()));
			
			// The error mark shows only for the exact string "false"; null or any other value
			// hides it.
			if ("false".equals(bean.getmIsSendSuccess())) {
				viewHolder.sendErrorImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendErrorImg.setVisibility(View.GONE);
			}

			// Every client row carries this same tag. The download callback updates the row's own
			// holder while its image still carries this tag.
			viewHolder.clientImg.setTag(userInfo.getmId() + "_portrait");
			// A bitmap returned at once is shown straight away. On null, the default client image
			// is shown and a download is requested, and its callback writes into this row's
			// holder.
			Bitmap b = LogicMgr.getImageLogic().getBitmap(userInfo.getUserPhotoUrl());
			if (b != null) {
				viewHolder.clientImg.setImageDrawable(new BitmapDrawable(b));
			} else {
				viewHolder.clientImg.setImageResource(R.drawable.tao_ying_client_img);
				final ViewHolders holder = viewHolder ;
				LogicMgr.getImageLogic().getBitmap(userInfo.getUserPhotoUrl(), new OnImageDownLoad() {
					public void onImageDownLoad(String url, Bitmap bitmap) {
						// When getView had a parent, a non-null bitmap is written only if the
						// image still carries the portrait tag. Without a parent, any non-null
						// bitmap is written straight to the holder's image.
						if(parent != null) {
							ImageView iv = holder.clientImg;
							if (iv != null && bitmap != null && (userInfo.getmId() + "_portrait").equals(iv.getTag())) {
								iv.setImageDrawable(new BitmapDrawable(bitmap));
							}
						} else {
							if (bitmap != null) {
								holder.clientImg.setImageBitmap(bitmap);
							}
						}
					};
				});
			}
			viewHolder.clientImg.setOnClickListener(mOnClickListener);
		} else {
			viewHolder.clientLayout.setVisibility(View.GONE);
			viewHolder.teamLayout.setVisibility(View.VISIBLE);
			viewHolder.teamContent.setText(AndroidUtil.buildPlainMessageSpannable(mContext, bean.getmContent()));
			viewHolder.teamContent.setOnLongClickListener(mOnLongClickListener);
			viewHolder.teamContent.setTag(Integer.valueOf(bean.getmId()));
			// Client and team avatars share one click listener, so the listener has to distinguish
			// them by the view it receives.
			viewHolder.teamImg.setOnClickListener(mOnClickListener);
		}
		return view;
	}



	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it appear after the
	 * next notifyDataSetChanged.
	 */
	public void setMFeedBackList(ArrayList<FeedBackInfo> mFeedBackList) {
		this.feedBackList = mFeedBackList;
	}


	static class ViewHolders {
		TextView	time;
		TextView	teamContent;
		TextView	clientContent;
		ImageView	clientImg;
		ImageView	teamImg;
		View	teamLayout;
		View	clientLayout;
		ImageView sendErrorImg;
	}

}
