/*
 * Binds a list of TrendsInfo feed entries to rows of item_trends_list and routes taps on those
 * rows to other screens. getView reuses row views through ViewHolder and hides optional parts
 * first, then shows them again per item. It tags each view with a key built from the item id and
 * its list position, and async image callbacks use that key to find their row. The same instance
 * is the click listener for portraits, up and reply buttons, images and the movie-name spans in
 * the content, and onClick reads those tags back to pick the item.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.BigImageActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.TrendsActivity;
import cn.com.lorvenix.android.ui.TrendsReplyActivity;
import cn.com.lorvenix.android.ui.UserTrendsActivity;
import cn.com.lorvenix.android.ui.view.MyClickSpan;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.util.ArrayList;

public class TrendsAdapter extends BaseAdapter implements View.OnClickListener,MyClickSpan.onTextClickListener{

	/**
	 * Only 0 enables the name, time, up, reply, source and city binding in getView; any other
	 * value leaves those views as the recycled row had them.
	 */
	private int mUseBy = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * When set, this portrait URL is shown on every row instead of each item's own portrait.
	 */
	private String mPortrait;
	private ArrayList<TrendsInfo> mTrendsList = new ArrayList<TrendsInfo>();
	
	/**
	 * Scratch field overwritten on each getView call to hold the portrait URL for the row being
	 * bound.
	 */
	private String url = "";
	public CommentItemClickListener mCommentItemClickListener;
	
	public TrendsAdapter(Context context,int useBy){
		mContext = context;
		mUseBy = useBy;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public TrendsAdapter(Context context,int useBy,String userPortrait){
		mContext = context;
		mUseBy = useBy;
		mPortrait = userPortrait;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	

	@Override
	public int getCount() {
		// Reports 0 for a null list, though the list is created at construction and only refilled
		// in place.
		return mTrendsList == null ? 0 : mTrendsList.size();
	}

	@Override
	public TrendsInfo getItem(int position) {
		TrendsInfo item = null;
		// Out-of-range positions return null because the exception is swallowed.
		try {
			item = mTrendsList.get(position);
		} catch (Exception e) {
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup temParent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_trends_list, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.comment_text_name);
			viewHolder.content = (TextView)convertView.findViewById(R.id.comment_content);
			viewHolder.time = (TextView)convertView.findViewById(R.id.comment_text_time);
			viewHolder.portrait = (ImageView)convertView.findViewById(R.id.portrait);
			viewHolder.from = (TextView)convertView.findViewById(R.id.from);
			viewHolder.city = (TextView)convertView.findViewById(R.id.comment_city);
			viewHolder.up = (TextView)convertView.findViewById(R.id.up);
			viewHolder.reply = (TextView)convertView.findViewById(R.id.reply);
			viewHolder.commentImage = (ImageView)convertView.findViewById(R.id.comment_image);
			viewHolder.upLayout= (LinearLayout)convertView.findViewById(R.id.up_layout);
			viewHolder.replyLayout = (LinearLayout)convertView.findViewById(R.id.reply_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Unlike getItem, this direct get throws for a position outside the list.
		TrendsInfo item = mTrendsList.get(position);
		FLog.e(item.getId()+"..............");
		// Key such as "123_4" for item id 123 at position 4; rows get tags "123_4_image" and
		// "123_4_protrait" that the download callbacks look up.
		final String temmovieId = item.getId()+"_"+position;
		// A recycled row may still show these from a previous item, so they are hidden here and
		// only shown again when the current item qualifies.
		viewHolder.upLayout.setVisibility(View.GONE);
		viewHolder.replyLayout.setVisibility(View.GONE);
		viewHolder.city.setVisibility(View.GONE);
		
		viewHolder.commentImage.setOnClickListener(this);
		viewHolder.commentImage.setVisibility(View.GONE);
		String userId = AndroidUtil.null2empty(item.getId());
		if(mUseBy == 0){
			viewHolder.name.setText(item.getmNickNamne());
			int iweight = AndroidUtil.parseInt(item.getWeight());
			// Weight "5" adds the comment_top icon to the right of the name; "4" or less clears it
			// so a recycled row loses a stale icon.
			if(iweight > 4) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.comment_top);  
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
				viewHolder.name.setCompoundDrawables(null,null,drawable,null);
			} else {
				viewHolder.name.setCompoundDrawables(null,null,null,null);
			}
			viewHolder.time.setText(AndroidUtil.getCommentDate(item.getmDate()));
			viewHolder.name.setTag(temmovieId+"_name");
			viewHolder.name.setOnClickListener(this);
			viewHolder.portrait.setOnClickListener(this);
			String strUp = AndroidUtil.null2zero(item.getUp());
			viewHolder.up.setText(strUp);
			if(!LogicMgr.getTrendsLogic().hasUp(item.getId())){
				viewHolder.upLayout.setBackgroundResource(R.drawable.up_icon);
			}else{
				viewHolder.upLayout.setBackgroundResource(R.drawable.up_icon_available);
				// If the current user has already upvoted but the server count is still "0", "1"
				// is shown so the count matches the highlighted icon.
				if("0".equals(strUp))
					viewHolder.up.setText("1");
			}
			String strReply = AndroidUtil.null2zero(item.getReply());
			if(!LogicMgr.getTrendsLogic().hasComment(item.getId())){
				viewHolder.replyLayout.setBackgroundResource(R.drawable.replay_icon);
			}else{
				viewHolder.replyLayout.setBackgroundResource(R.drawable.replay_icon_available);
			}
			viewHolder.reply.setText(strReply);
			
			String sfrom = AndroidUtil.null2empty(item.getFrom());
			// An empty or null source falls back to a fixed default label.
			if("".equals(sfrom))
				viewHolder.from.setText("来自：淘影网");
			else
				viewHolder.from.setText("来自："+sfrom);

			// The up and reply buttons only become visible and clickable for items with a
			// non-empty id; their tag is the item itself, which onClick casts back.
			if(!"".equals(userId)){
				viewHolder.upLayout.setVisibility(View.VISIBLE);
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.city.setVisibility(View.VISIBLE);
				viewHolder.city.setText(AndroidUtil.null2empty(item.getCity()));
				viewHolder.upLayout.setTag(item);
				viewHolder.replyLayout.setTag(item);

				viewHolder.upLayout.setOnClickListener(this);
				viewHolder.replyLayout.setOnClickListener(this);
			}
		}

		String newsType = AndroidUtil.null2empty(item.getNewsType());
		// Any other news type leaves the content text that the recycled row already had.
		if("post".equals(newsType))
			viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannable(mContext, item.getContent()));
		else if("comment".equals(newsType))
			viewHolder.content.setText(
					AndroidUtil.buildPlainMessageSpannableComment(mContext, item,"#"+item.getMoiveName()+"#",AndroidUtil.null2empty(item.getContent()),this));
		else if("play".equals(newsType))
			viewHolder.content.setText(
					AndroidUtil.buildPlainMessageSpannablePlay(mContext, item,"#"+item.getMoiveName()+"#",AndroidUtil.null2empty(item.getContent()),this));

		final String imgUrl = item.getImageUrl();
		if(!"".equals(imgUrl)){
			viewHolder.commentImage.setVisibility(View.VISIBLE);
			final String mImageUrl = item.getmBigImageUrl();
			// The tag is "<url>,<key>_image", preferring the big image URL; onClick takes the part
			// before the comma as the URL to open full size.
			if(mImageUrl==null || "".equals(mImageUrl))
				viewHolder.commentImage.setTag(item.getImageUrl()+","+temmovieId+"_image");
			else
				viewHolder.commentImage.setTag(item.getmBigImageUrl()+","+temmovieId+"_image");

			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(imgUrl);
			if(bitmap!=null){
				viewHolder.commentImage.setImageBitmap(bitmap);
			}else{
				viewHolder.commentImage.setImageResource(R.drawable.movie_image);
				final ViewHolder viewHolder2 = viewHolder;

				// The download finishes after this row may have been reused, so the callback finds
				// the view by tag in the parent rather than writing to the captured holder; a row
				// now tagged for another item is not found and is left alone.
				LogicMgr.getImageLogic().getBitmap(imgUrl, new OnImageDownLoad() {
					@Override
					public void onImageDownLoad(String url, Bitmap newBitmap) {
						if(temParent!=null){
							ImageView imgView=null;
							if(mImageUrl==null || "".equals(mImageUrl))
								imgView = (ImageView)temParent.findViewWithTag(imgUrl+","+temmovieId+"_image");
							else
								imgView = (ImageView)temParent.findViewWithTag(mImageUrl+","+temmovieId+"_image"); 
							if(	imgView!=null && newBitmap != null){
								imgView.setImageBitmap(newBitmap);
								 
							}
						} else if(newBitmap != null) {
							viewHolder2.commentImage.setImageBitmap(newBitmap);
						}
					}
				});
			}
		}
		url = "";
		
		// The item's own portrait is used only when no fixed portrait was given and mUseBy is 0;
		// otherwise the fixed portrait, or "" when it is null.
		if (mPortrait == null && mUseBy == 0) url = item.getPortrait();
		else url = mPortrait == null ? "" : mPortrait;
		viewHolder.portrait.setTag(temmovieId+"_protrait");
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
		if(bitmap!=null){
			viewHolder.portrait.setImageDrawable(new BitmapDrawable(bitmap));
		}else{
			viewHolder.portrait.setImageResource(R.drawable.contact_default);
			final ViewHolder view2 = viewHolder;
			// Same tag lookup as the content image, keyed on "<key>_protrait".
			LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap newBitmap) {
					if(temParent!=null){
						ImageView imgView = (ImageView)temParent.findViewWithTag(temmovieId+"_protrait");
						if(	imgView!=null && newBitmap != null){
							imgView.setImageDrawable(new BitmapDrawable(newBitmap));
						}
					} else if(newBitmap != null) {
						view2.portrait.setImageBitmap(newBitmap);
					}
				}
			});
		}
		
		return convertView;
	}
	
	
	/**
	 * Returns the live backing list, so changes through it show up in the adapter.
	 */
	public ArrayList<TrendsInfo> getmTrendsList() {
		return mTrendsList;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if(v.getId() == R.id.portrait){
			// tag is "<id>_<position>_protrait"
			String temId = ((String) v.getTag()).split("_")[1];
			TrendsInfo item = mTrendsList.get(AndroidUtil.parseInt(temId));

			// Inside UserTrendsActivity a portrait tap opens nothing.
			if(!(mContext instanceof UserTrendsActivity)) {
				intent = new Intent(mContext,UserTrendsActivity.class);
				intent.putExtra("friendid", item.getUserId());
				intent.putExtra("nickName", item.getmNickNamne());
				mContext.startActivity(intent);
			}
		}else if(v.getId() == R.id.up_layout){
			TrendsInfo item = (TrendsInfo)v.getTag();
			// The host Context must implement CommentItemClickListener or this cast throws; a
			// false return means the host did not handle the tap, so the count is bumped locally,
			// e.g. "7" becomes "8".
			boolean useDefault = !((CommentItemClickListener)mContext).onClickUp(v);
			if (useDefault) {
				TextView upView = (TextView)v.findViewById(R.id.up);
				item.setUp((AndroidUtil.parseInt(item.getUp()) + 1)+"");
				upView.setText(AndroidUtil.null2zero(item.getUp()));
			}
			// The icon is switched to the upvoted state whether or not the host handled the tap.
			v.setBackgroundResource(R.drawable.up_icon_available);
			
		}
else if(v.getId() == R.id.reply_layout){
			TrendsInfo item = (TrendsInfo)v.getTag();
			intent = new Intent(mContext,TrendsReplyActivity.class);
			intent.putExtra("movieId",item.getFid());
			intent.putExtra("trendId",item.getId());			
			intent.putExtra("mNickNamne",item.getmNickNamne());
			intent.putExtra("mDate",item.getmDate()); 
			intent.putExtra("mContent",item.getContent());
			intent.putExtra("mScore", item.getScore());
			intent.putExtra("mUserId", item.getUserId());
			intent.putExtra("mUp", item.getUp());
			intent.putExtra("mDown", item.getDown());
			intent.putExtra("mFrom", item.getFrom());
			intent.putExtra("mMoiveName", item.getMoiveName());
			intent.putExtra("mIsUpOrDown", item.getIsUpOrDown());
			intent.putExtra("mCity", item.getCity());
			intent.putExtra("mPortrait", item.getPortrait());
			intent.putExtra("mMovieId", item.getMovieId());
			intent.putExtra("mNewsType", item.getNewsType());
			intent.putExtra("mReply", item.getReply());
			intent.putExtra("mImageUrl", item.getImageUrl());
			intent.putExtra("mPlayNum", item.getPlayNum());
			intent.putExtra("mBigImageUrl", item.getmBigImageUrl());
			// From TrendsActivity the reply screen is started for a result with request code 6;
			// from any other context it is started plainly.
			if(mContext instanceof TrendsActivity){
				((TrendsActivity)mContext).startActivityForResult(intent, 6);
			}else
				mContext.startActivity(intent);
		} else if(v.getId() == R.id.comment_image){
			String url = null;
			if (v.getTag() != null) {
				url = v.getTag().toString().split(",")[0];
			}
			// A non-empty keyed tag under R.id.comment_image overrides the URL taken from the
			// plain tag.
			if (v.getTag(R.id.comment_image) != null && !v.getTag(R.id.comment_image).toString().equals("")) 
				url = v.getTag(R.id.comment_image).toString(); 
			if (url != null) {
				Intent intent2 = new Intent(mContext,BigImageActivity.class);
				intent2.putExtra("url", url);
				mContext.startActivity(intent2);
			}
		}
	}

	@Override
	public void onTextClick(Object o) {
		TrendsInfo postTitle = (TrendsInfo) o;
		Intent intent = new Intent(mContext,MovieDetailsActivity2.class);
		intent.putExtra("movieId", AndroidUtil.null2empty(postTitle.getMovieId()));
		intent.putExtra("movieTitle", AndroidUtil.null2empty(postTitle.getMoiveName()));
		intent.putExtra("movieState", 100);
		intent.putExtra("index", -2);
		intent.putExtra("mId", "");
		mContext.startActivity(intent);
	}
	
	/**
	 * Copies into the existing list so references from getmTrendsList stay valid; it does not call
	 * notifyDataSetChanged, and a null list throws from addAll.
	 */
	public void setmTrendsList(ArrayList<TrendsInfo> list){
		mTrendsList.clear();
		mTrendsList.addAll(list);
	}
	
	public void setCommentItemClickListener(CommentItemClickListener itemClickListener){
		this.mCommentItemClickListener = itemClickListener;
	}
	
	/**
	 * Caches a row's child views so they are looked up only when the row is inflated.
	 */
	public static class ViewHolder{
		public TextView name;
		public TextView content;
		public TextView time;
		public ImageView portrait;
		public TextView city;
		public TextView up;
		public TextView reply;
		public TextView from;
		public ImageView commentImage;
		public LinearLayout upLayout;
		public LinearLayout replyLayout;	} 
	
	/**
	 * Hosts that handle upvotes implement this; TrendsAdapter's onClick only calls onClickUp, and
	 * only on the Context.
	 */
	public interface CommentItemClickListener{
		abstract boolean onClickUp(View view);
		abstract boolean onClickDown(View view);
	}
}
