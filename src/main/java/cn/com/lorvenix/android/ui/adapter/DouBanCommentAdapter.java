/*
 * Shows comments as rows with the user name, the content and a share button. Rows are recycled
 * through a ViewHolder kept in each view's tag. Each share button carries its CommentInfo as a tag
 * and uses the listener from setMOnClickListener, so that listener reads the tapped comment from
 * the tag. setmCommentList copies the given comments into the adapter's own list.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;

public class DouBanCommentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
    private View.OnClickListener mOnClickListener;
    public void setMOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
    
    public DouBanCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the CommentInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_douban, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.douban_nickname);
            viewHolder.content = (TextView) view.findViewById(R.id.douban_content);
            viewHolder.useful=(TextView) view.findViewById(R.id.douban_useful);
            // Hidden once at inflation. Recycled rows keep it hidden because nothing below shows
            // it again.
            viewHolder.useful.setVisibility(View.GONE);
            viewHolder.share=(Button)view.findViewById(R.id.douban_share);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentInfo comment = mCommentList.get(position);
        viewHolder.name.setText(comment.getmUserName());
        viewHolder.content.setText(comment.getContent());
        viewHolder.share.setTag(comment);
        // The listener is read at bind time. Rows bound before setMOnClickListener keep the
        // earlier value until they are bound again.
        viewHolder.share.setOnClickListener(mOnClickListener);
        return view;
    }
    
    public void setmCommentList(ArrayList<CommentInfo> comments) {
        // Copies into the adapter's own list. The adapter is not notified, so the caller must
        // refresh the list.
        mCommentList.clear();
        mCommentList.addAll(comments);
    }

    static class ViewHolder {
        TextView name;
        TextView content;
        TextView useful;
        Button share;
    }

}
