/*
 * Builds the activity list, one row per message. Each row holds the date, the first news item's
 * image and title, and the remaining news titles as extra TextViews added under them. Each row's
 * views are kept in a ViewHolder stored as the row's tag. Images load the same way as the gallery
 * posters: a bitmap that is already there is used at once, otherwise a placeholder is shown and a
 * download is started that updates the view matched by tag in the list. Each news click goes
 * through an OpenNews listener.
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
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 活动列表：每条消息一行，显示日期、第一条资讯的图片和标题，其余资讯只列标题。
 * Tapping a piece of news opens it in GuideActivity.
 */
public class LorveNixBulletinAdapter1 extends BaseAdapter {

	private Context mContext;
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private LayoutInflater mInflater;
	/**
	 * Held weakly and read only by the download callback.
	 */
	private final WeakReference<ListView> mListView;

	public LorveNixBulletinAdapter1(Context context, ListView list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = new WeakReference<ListView>(list);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Message getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list; changes to it show only after notifyDataSetChanged().
	 */
	public ArrayList<Message> getMessageList() {
		return messageList;
	}

	/**
	 * Keeps the list by reference; call notifyDataSetChanged() afterwards.
	 */
	public void setMessageList(ArrayList<Message> list) {
		messageList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder lives in the row's tag, while the image view carries its own tag for
		// downloads, so the two do not collide.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lorvenix_bulletin1, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.bulletin1_time);
			holder.image = (ImageView) convertView.findViewById(R.id.bulletin1_image);
			holder.title = (TextView) convertView.findViewById(R.id.bulletin1_title);
			holder.more = (LinearLayout) convertView.findViewById(R.id.bulletin1_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = messageList.get(position);
		holder.time.setText(message.getmTime());
		// Removes titles left over from the row's previous message. It runs before the empty
		// check, so an empty message also shows no stale titles.
		holder.more.removeAllViews();
		ArrayList<Message.NewsInfo> newsList = message.getmNewsInfoList();
		// A message with no news shows only its date. The hidden views are made visible again
		// below when the row is reused.
		if (newsList == null || newsList.size() == 0) {
			holder.image.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			return convertView;
		}
		holder.image.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.VISIBLE);
		Message.NewsInfo first = newsList.get(0);
		holder.title.setText(first.mTitle);
		// The title and the image open the same first news item.
		holder.title.setOnClickListener(new OpenNews(first));
		holder.image.setOnClickListener(new OpenNews(first));
		// The tag ties a late download to this row only while it still shows this message.
		final String temId = first.mId + "_" + position;
		holder.image.setTag(temId);
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(first.mImg);
		if (bitmap != null) {
			// The poster is set as the background, not as the image content, here and in the
			// callback.
			holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			holder.image.setBackgroundResource(R.drawable.bg_bulletin);
			LogicMgr.getImageLogic().getBitmap(first.mImg, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap bitmap) {
					ListView listView = mListView.get();
					if (listView != null && bitmap != null) {
						View iv = listView.findViewWithTag(temId);
						if (iv != null) {
							iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				}
			});
		}
		// Starts at 1 because the first item is shown above; a message with 3 news items adds 2
		// title lines.
		for (int i = 1; i < newsList.size(); i++) {
			TextView more = new TextView(mContext);
			// The padding values are in pixels.
			more.setPadding(0, 8, 0, 8);
			more.setText(newsList.get(i).mTitle);
			more.setOnClickListener(new OpenNews(newsList.get(i)));
			holder.more.addView(more);
		}
		return convertView;
	}

	/**
	 * The extra keys are the ones GuideActivity reads.
	 */
	private class OpenNews implements View.OnClickListener {
		private Message.NewsInfo news;

		OpenNews(Message.NewsInfo news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, GuideActivity.class);
			intent.putExtra(GuideActivity.INTENT_KEY_URL, news.mUrl);
			// The share text is built from the news title.
			intent.putExtra("share", "我看了一份不错的观影快报：" + news.mTitle + "，分享给大家，一起去看看吧 ");
			intent.putExtra("title", "活动");
			intent.putExtra("newtitle", news.mTitle);
			intent.putExtra("imgUrl", news.mImg);
			intent.putExtra(GuideActivity.ISNEWS, true);
			intent.putExtra(GuideActivity.ISBULLETIN, true);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Caches one row's views so getView does not look them up again.
	 */
	static class ViewHolder {
		TextView time;
		ImageView image;
		TextView title;
		LinearLayout more;
	}
}
