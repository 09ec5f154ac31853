/*
 * Shows a plain list of comments with no head row, using the item_comment_item layout. getView
 * binds the nickname, date, up and reply counts, content and portrait. A cached portrait is shown
 * at once; otherwise the default is shown and the download callback finds the image again by tag.
 * onClick sends portrait taps to UserTrendsActivity, using the list index parsed from the view's
 * tag. Reply and up taps go to mContext, which must implement both View.OnClickListener and
 * CommentAdapter.CommentItemClickListener, or the casts in onClick throw.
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
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.UserTrendsActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;

public class CommentItemView extends BaseAdapter  implements View.OnClickListener {
    private int mUseBy=0;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
    
    
    public CommentItemView(Context context,int useBy) {
        this.mContext = context;
        this.mUseBy=useBy;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	public int getCount() {
		return mCommentList.size();
	}

	/**
	 * No bounds check: an index outside mCommentList throws.
	 */
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup temParent) {
        View view = convertView;
        if (view == null) {
            view = this.mInflater.inflate(R.layout.item_comment_item, null);
        }
        CommentInfo comment = mCommentList.get(position);
        final ViewGroup parent = temParent;
        // A new holder is built and every child looked up on each call. Nothing is stored in the
        // view's tag.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) view.findViewById(R.id.comment_text_name);
        viewHolder.content = (TextView) view.findViewById(R.id.comment_content);
        viewHolder.time = (TextView) view.findViewById(R.id.comment_text_time);
        viewHolder.portrait = (ImageView) view.findViewById(R.id.portrait);
        viewHolder.up = (TextView) view.findViewById(R.id.up);
        viewHolder.reply = (TextView) view.findViewById(R.id.reply);
        viewHolder.upLayout=(LinearLayout) view.findViewById(R.id.up_layout);
        viewHolder.replyLayout=(LinearLayout) view.findViewById(R.id.reply_layout);
        // The tag format "<id>_<position>" is what onClick splits to recover the list index.
        final String temmovieId =comment.getId()+"_"+position;
        viewHolder.upLayout.setVisibility(View.GONE);
        viewHolder.replyLayout.setVisibility(View.GONE);
        String id=AndroidUtil.null2empty(comment.getId());//影评Id
        if (mUseBy==0) {
            viewHolder.name.setText(comment.getmNickNamne());
            viewHolder.time.setText(AndroidUtil.getCommentDate(comment.getmDate()));
            viewHolder.name.setTag(temmovieId+"_name");
            viewHolder.portrait.setOnClickListener(this);
            viewHolder.up.setText(AndroidUtil.null2zero(comment.getUp()));
            viewHolder.reply.setText(AndroidUtil.null2zero(comment.getReply()));
            viewHolder.reply.setTag("reply_"+comment.getId());
            if(!"".equals(id)){
                viewHolder.upLayout.setVisibility(View.VISIBLE);
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                viewHolder.upLayout.setOnClickListener(this);
                viewHolder.upLayout.setTag(comment);
            }else{
                viewHolder.upLayout.setVisibility(View.GONE);
                viewHolder.replyLayout.setVisibility(View.GONE);
                view.setOnClickListener(null);
                view.setBackgroundResource(R.color.white);
            }
            // Set for every mode-0 row, including those whose reply layout was just hidden.
            viewHolder.replyLayout.setOnClickListener(this);
            viewHolder.replyLayout.setTag(comment);
        } 
        viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannable(mContext,comment.getContent()));
        // Always the comment's own portrait; this class has no portrait override.
        String portrait = comment.getPortrait();
        viewHolder.portrait.setTag(temmovieId+"_portrait");
        Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(portrait);
        final ViewHolder temHolder=viewHolder;
        if (bitmap != null) {
            viewHolder.portrait.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            viewHolder.portrait.setImageResource(R.drawable.contact_default);
            LogicMgr.getImageLogic().getBitmap(portrait, new OnImageDownLoad() {
                @Override
                public void onImageDownLoad(String url, Bitmap bitmap) {
                    if (parent != null) {
                        ImageView portraitImage = (ImageView) parent.findViewWithTag(temmovieId+"_portrait");
                        if (portraitImage != null && bitmap != null) {
                            portraitImage.setImageDrawable(new BitmapDrawable(bitmap));
                        }
                    } else {
                        if (bitmap != null) {
                            temHolder.portrait.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        return view;

	}
	public ArrayList<CommentInfo> getmCommentList() {
        return mCommentList;
    }
       /**
        * Stores the caller's list itself, so the caller's later changes to it show in the list.
        */
       public void setmCommentList(ArrayList<CommentInfo> mCommentList) {
        this.mCommentList = mCommentList;
    }
    
    static class ViewHolder {
        TextView name;
        TextView content;
        LinearLayout others;
        TextView time;
        TextView up;
        TextView reply;
        LinearLayout upLayout;
        LinearLayout replyLayout;
        ImageView portrait;
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.comment_text_name||view.getId()==R.id.portrait){
            // tag is "<id>_<position>_..." ; the second part is the list position
            String tag=(String)view.getTag();
            // "77_3_portrait" splits into "77", "3" and "portrait", giving index 3. This relies on
            // the comment id containing no underscore.
            String []stringArray=tag.split("_");
            String index=stringArray[1];
            CommentInfo comentInfo=mCommentList.get(AndroidUtil.parseInt(index));
            Intent newIntent=new Intent(mContext,UserTrendsActivity.class);
            newIntent.putExtra("friendid", comentInfo.getUserId());
            newIntent.putExtra("nickName", comentInfo.getmNickNamne());
            mContext.startActivity(newIntent);
        }else if(view.getId()==R.id.reply_layout){
            ((View.OnClickListener)this.mContext).onClick(view);
        }else if(view.getId()==R.id.up_layout){
            TraceLog.saveTraceLog("101,102008,影讯页面赞");
            CommentInfo commentInfo=(CommentInfo) view.getTag();
            // A false result resets the count text to the stored up value. Unlike CommentAdapter,
            // this class does not change the background.
            if(!((CommentAdapter.CommentItemClickListener)this.mContext).onClickUp(view)){
                TextView upTextView = (TextView) view.findViewById(R.id.up);
                upTextView.setText(AndroidUtil.null2zero(commentInfo.getUp()));
            }
        }
    }
}
