/*
 * Binds reply entries of one trend to rows of item_trends_reply_list and reports which reply the
 * user wants to answer through OnReplyClick. getView fills name, time, linkified content and
 * portrait, using position-based tags so async portrait downloads reach the right row. A tap on a
 * row's comment button or on the row itself passes that reply's id and nickname to the callback; a
 * portrait tap opens that user's trends.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.UserTrendsActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.util.ArrayList;

public class TrendsReplyAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<TrendsInfo> mCommentList = new ArrayList<TrendsInfo>();
	private OnReplyClick mOnReplyClick;
	/**
	 * Set together with the list in setmCommentList.
	 */
	private boolean hasMore;
	
	public TrendsReplyAdapter(Context context, OnReplyClick onReplyClick){
		mContext = context;
		this.mOnReplyClick = onReplyClick;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list; onItemClick relies on that being caught.
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup temParent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_trends_reply_list, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.comment_text_name);
			viewHolder.content = (TextView)convertView.findViewById(R.id.comment_content);
			viewHolder.time = (TextView)convertView.findViewById(R.id.comment_text_time);
			viewHolder.portrait = (ImageView)convertView.findViewById(R.id.portrait);
			viewHolder.commentBtn = (ImageView)convertView.findViewById(R.id.comment_button);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		TrendsInfo item = mCommentList.get(position);
		final String temmovieId = item.getId()+"_"+position;
		// Reset on each bind so recycled rows get the same white background.
		convertView.setBackgroundResource(R.color.white);
			viewHolder.name.setText(item.getmNickNamne());
			viewHolder.time.setText(AndroidUtil.getCommentDate(item.getmDate()));
			viewHolder.name.setTag(temmovieId+"_name");
			viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannable(mContext, item.getContent()));
			// Needed so links inside the spannable content react to taps.
			viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

		String url = item.getPortrait();
		viewHolder.portrait.setTag(temmovieId+"_img");
		viewHolder.portrait.setOnClickListener(this);
		// The position is stored as an Integer so onClick can find the item without parsing a
		// string.
		viewHolder.commentBtn.setTag(position);
		viewHolder.commentBtn.setOnClickListener(this);
		
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
		if(bitmap!=null){
			viewHolder.portrait.setImageDrawable(new BitmapDrawable(bitmap));
		}else{
			viewHolder.portrait.setImageResource(R.drawable.contact_default);
			
			// The callback looks the view up by "<id>_<position>_img" in the parent, so a row
			// reused for another item does not get this bitmap.
			LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap newBitmap) {
					ImageView imgView = (ImageView)temParent.findViewWithTag(temmovieId+"_img");
					if(	imgView!=null && newBitmap != null){
						imgView.setImageDrawable(new BitmapDrawable(newBitmap));
					}
				}
			});
		}
		
		return convertView;
	}
	
	public ArrayList<TrendsInfo> getmCommentList() {
		return mCommentList;
	}


	static class ViewHolder{
		TextView name;
		TextView content;
		TextView time;
		ImageView portrait;
		ImageView commentBtn;

	} 
	
	/**
	 * A null list leaves the adapter empty and keeps the previous hasMore value.
	 */
	public void setmCommentList(ArrayList<TrendsInfo> list, boolean hasMore){
		mCommentList.clear();
		if(list!=null){
			mCommentList.addAll(list);
			this.hasMore = hasMore;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.comment_button){
			if(mOnReplyClick!=null){
				Integer position = (Integer) v.getTag();
				if(position!=null){
					TrendsInfo item = (TrendsInfo) getItem(position);
					mOnReplyClick.onReplyClick(item.getId(), item.getmNickNamne());
				}
			}
		}else{
			// tag is "<id>_<position>_img"
			String temId = (String) v.getTag();
			// Element 1 of "<id>_<position>_img" is taken as the row position.
			temId = temId.split("_")[1];
			TrendsInfo item = mCommentList.get(AndroidUtil.parseInt(temId));
			Intent intent = new Intent(mContext,UserTrendsActivity.class);
			intent.putExtra("friendid", item.getUserId());
			intent.putExtra("nickName", item.getmNickNamne());
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		
		if(mOnReplyClick!=null){
			
			// Shifts the list position down by one, so list position 1 maps to item 0; position 0
			// gives -1, which getItem rejects with an exception that is swallowed below.
			position = position-1;
			
			try {
				TrendsInfo item = (TrendsInfo) getItem(position);
				if(item!=null)
					mOnReplyClick.onReplyClick(item.getId(), item.getmNickNamne());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Receives the id and nickname of the reply that was tapped.
	 */
	public interface OnReplyClick{
		void onReplyClick(String commentId, String nickName);
	}
}
