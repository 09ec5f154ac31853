/*
 * Lays out Message entries two per row as left and right bulletin tiles, and adds an advert banner
 * only on the first row. getCount returns half the message count rounded up, and row p uses
 * messages 2p and 2p+1 through initImg. Images come from LogicMgr's cache, or from a download
 * whose callback finds the tile by tag through a weakly held ListView. setMessageList sets the
 * list and the advert image URL together. Tapping a tile's cover starts GuideActivity with that
 * news item's URL and title.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LorveNixBulletinAdapter extends BaseAdapter {

	private Context mContext;
	private String advertImg;
	/**
	 * Starts empty, so there are no rows until setMessageList is called.
	 */
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private LayoutInflater mInflater;
	LorvenixDialog dialog;
	private final WeakReference<ListView> mListView;

	public LorveNixBulletinAdapter(Context context, ListView list) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = new WeakReference<ListView>(list);
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last message still gets a row: 4 messages give 2 rows and 5 give 3.
		return messageList.size() % 2 == 0 ? messageList.size() / 2 : messageList.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not a Message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list field, so changes made by the caller show up in this adapter.
	 */
	public ArrayList<Message> getMessageList() {
		return messageList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolders holders;
		View rowView;

		if (null == convertView) {
			rowView = mInflater.inflate(R.layout.item_guan_ying_bulletin, null);
			holders = new ViewHolders();
			holders.imgAdvert =  (ImageView) rowView.findViewById(R.id.img_advert);
			holders.AdvertLayout = (LinearLayout) rowView.findViewById(R.id.adveort_layout);
			holders.imgBulletinLeft = (ImageView) rowView
					.findViewById(R.id.img_bulletin_left);
			holders.imgBulletinLeftCover = (ImageView) rowView
					.findViewById(R.id.img_bulletin_left_cover);
			holders.BulletinLeftTitle = (TextView) rowView
					.findViewById(R.id.bulletin_left_title);
			holders.imgBulletinRight = (ImageView) rowView
					.findViewById(R.id.img_bulletin_right);
			holders.imgBulletinRightCover = (ImageView) rowView
					.findViewById(R.id.img_bulletin_right_cover);
			holders.BulletinRightTitle = (TextView) rowView
					.findViewById(R.id.bulletin_right_title);
			rowView.setTag(holders);
		} else {
			rowView = convertView;
			holders = (ViewHolders) rowView.getTag();
		}

		messageList.get(position).getmNewsInfoList();
		
		// Only row 0 shows the advert; every other row hides it, so a recycled row-0 view does not
		// carry the banner into other positions.
		if(position == 0){
			holders.AdvertLayout.setOnClickListener(null);
			holders.AdvertLayout.setVisibility(View.VISIBLE);
			final Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
					advertImg);
			// The default advert background is set first and replaced only if a cached bitmap
			// exists.
			holders.imgAdvert.setBackgroundResource(R.drawable.bg_advert);
			if (bitmap != null) {
				holders.imgAdvert.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				// The callback writes to the captured holder directly instead of looking the view
				// up by tag.
				final ViewHolders viewHolder = holders;
				LogicMgr.getImageLogic().getBitmap(advertImg,
						new OnImageDownLoad() {

							@Override
							public void onImageDownLoad(String url, Bitmap bitmap) {
								if (bitmap != null) {
									viewHolder.imgAdvert.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						});
			}
		}
		else
		{
			holders.AdvertLayout.setVisibility(View.GONE);
		}
		initImg(holders.imgBulletinLeft, holders.BulletinLeftTitle, holders.imgBulletinLeftCover, 0,  position);
		initImg(holders.imgBulletinRight, holders.BulletinRightTitle, holders.imgBulletinRightCover, 1,  position);
		return rowView;
	}

	/**
	 * size selects the tile, 0 for left and 1 for right; the message index is position*2+size. For
	 * row 2 on the right the index is 5, which with 5 messages fails the bounds check and hides
	 * the tile. Only the first NewsInfo of each message is used.
	 */
	private void initImg(final ImageView imgBulletin, TextView title, final ImageView imgBulletinCover, int size, int position){
		try {
			if(position*2+size < messageList.size()){
				imgBulletin.setVisibility(View.VISIBLE);
				imgBulletinCover.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				final Message message = messageList.get(position*2+size);
				final ArrayList<Message.NewsInfo> newsList =  message
						.getmNewsInfoList();
				final Message.NewsInfo newsInfo = newsList.get(0);
				String img = newsInfo.mImg;
				// This is string concatenation, not addition: id "7" at position 1, size 0 gives
				// the tag "7_10". The tag is unique per tile, so the callback can target that
				// tile.
				final String temId = newsInfo.mId+"_"+position+size;
				imgBulletin.setTag(temId);
				final Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
						img);
				if (null != bitmap) {
					imgBulletin.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					imgBulletin.setBackgroundResource(R.drawable.bg_bulletin);
					LogicMgr.getImageLogic().getBitmap(img,
							new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url,
										final Bitmap bitmap) {
									// The bitmap is applied only if the ListView still exists and
									// a view still carries this tag.
									ListView listView = mListView.get();
									if (listView != null) {
										ImageView imagetem = (ImageView) listView
												.findViewWithTag(temId);
										if ((imagetem != null) && (bitmap != null)) {
											imagetem.setBackgroundDrawable(new BitmapDrawable(bitmap));
										}
									}
								}
							});
				}
				title.setText(newsList.get(0).mTitle);
				// The cover view takes the click for its tile; the news URL is passed both as
				// INTENT_KEY_URL and as imgUrl, along with a share text built around the news
				// title.
				imgBulletinCover.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GuideActivity.class);
						intent.putExtra("INTENT_KEY_URL", newsInfo.mUrl);
						intent.putExtra(
								"share",
								"我在@淘影电影看了一份不错的观影快报：" + newsInfo.mTitle
										+ "，分享给大家，一起去看看吧 ");
						intent.putExtra("title", "观影快报");
						intent.putExtra("newtitle", newsInfo.mTitle);
						intent.putExtra("imgUrl", newsInfo.mUrl);
						intent.putExtra("nes", true);
						intent.putExtra("bulletin", true);
						mContext.startActivity(intent);
					}
				});
				
			}else{
				// INVISIBLE rather than GONE keeps the empty tile's space, so the lone tile of an
				// odd last row keeps its place.
				imgBulletinCover.setVisibility(View.INVISIBLE);
				imgBulletin.setVisibility(View.INVISIBLE);
				title.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			imgBulletinCover.setVisibility(View.INVISIBLE);
			imgBulletin.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sets the message list by reference together with the advert URL that row 0 uses; it does not
	 * notify the ListView.
	 */
	public void setMessageList(ArrayList<Message> mMessageList,String mAdvertImg) {
		this.messageList = mMessageList;
		this.advertImg = mAdvertImg;
	}

	/**
	 * Caches the banner and both tiles' views for one row so the lookups run only when the row is
	 * inflated.
	 */
	static class ViewHolders {
		ImageView imgAdvert;
		LinearLayout AdvertLayout;
		ImageView imgBulletinLeft;
		ImageView imgBulletinLeftCover;
		TextView BulletinLeftTitle;
		ImageView imgBulletinRight;
		ImageView imgBulletinRightCover;
		TextView BulletinRightTitle;
	}
}
