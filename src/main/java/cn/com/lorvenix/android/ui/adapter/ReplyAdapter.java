/*
 * Shows a flat list of comments. Each row has a nickname, date, linkified content, a portrait and
 * a reply button. A click on the reply button reports the comment's id and nickname through the
 * OnReplyClick callback. Rows keep a view holder in the view tag. Portraits come from the image
 * logic's cache when present. Otherwise a default image is shown, and an asynchronous download
 * later finds the row by a tag built from comment id and position.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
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
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	private boolean hasMore;

	private TrendsReplyAdapter.OnReplyClick mOnReplyClick;

	public ReplyAdapter(Context c, TrendsReplyAdapter.OnReplyClick onReplyClick) {
		super();
		this.mContext = c;
		mOnReplyClick = onReplyClick;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mCommentList.size();
	}

	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.item_trends_reply_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.comment_text_name);
			holder.content = (TextView) view.findViewById(R.id.comment_content);
			holder.time = (TextView) view.findViewById(R.id.comment_text_time);
			holder.portrait = (ImageView) view.findViewById(R.id.portrait);
			holder.commentBtn = (ImageView) view.findViewById(R.id.comment_button);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		CommentInfo reply = mCommentList.get(position);

		// Tag base that combines comment id and position; id 42 at position 3 gives "42_3". The
		// _name and _img suffixes turn it into per-view tags.
		String itemTag = reply.getId() + "_" + position;

		view.setBackgroundResource(R.color.white);

		holder.name.setText(reply.getmNickNamne());
		holder.time.setText(AndroidUtil.getCommentDate(reply.getmDate()));

		holder.name.setTag(itemTag + "_name");
		holder.content.setText(AndroidUtil.buildPlainMessageSpannable(mContext, reply.getContent()));
		// LinkMovementMethod lets links inside the spannable content receive taps.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		
		String imgUrl = reply.getPortrait();
		holder.portrait.setTag(itemTag + "_img");
		
		holder.portrait.setOnClickListener(this);

		// onClick reads this stored position back to find the comment.
		holder.commentBtn.setTag(position);
		holder.commentBtn.setOnClickListener(this);

		Bitmap mapImg = LogicMgr.getImageLogic().getBitmap(imgUrl);
		if (mapImg != null) {
			Drawable defaultCover = new BitmapDrawable(mapImg);
			holder.portrait.setImageDrawable(defaultCover);
		} else {
			holder.portrait.setImageResource(R.drawable.contact_default);
			// The callback searches parent for the _img tag. If the row has since been rebound to
			// another item, its tag has changed, so the lookup misses and the late bitmap is not
			// applied to the wrong comment.
			LogicMgr.getImageLogic().getBitmap(imgUrl, new OnImageDownLoad() {
				public void onImageDownLoad(String url, Bitmap bitmap) {
					ImageView imageView = (ImageView) parent.findViewWithTag(itemTag + "_img");
					if (imageView != null && bitmap != null) {
						Drawable defaultCover = new BitmapDrawable(bitmap);
						imageView.setImageDrawable(defaultCover);
					}
				}
			});
		}
		
		return view;
	}

	/**
	 * Returns the live internal list, so changes made through it affect what the adapter shows.
	 */
	public ArrayList<CommentInfo> getmCommentList() {
		return mCommentList;
	}

	/**
	 * Copies the entries into the adapter's own list rather than keeping the caller's list;
	 * notifyDataSetChanged is not called here.
	 */
	public void setmCommentList(ArrayList<CommentInfo> mCommentList, boolean hasMore) {
		this.mCommentList.clear();
		this.hasMore = hasMore;
		this.mCommentList.addAll(mCommentList);
	}

	static class ViewHolder {
		TextView name, time, content;
		ImageView portrait, commentBtn;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.comment_button) {
			if (mOnReplyClick != null) {
				// A null tag means getView never bound this button, and the click is ignored.
				Integer positon = (Integer) v.getTag();
				if(positon != null){
					CommentInfo info = (CommentInfo) getItem(positon);
					mOnReplyClick.onReplyClick(info.getId(), info.getmNickNamne());
				}
			}
		}
	}
}
