/*
 * Shows activity notices, one Message per row, with the sender's portrait, name or id, a formatted
 * time and a text chosen by the message type. setmList installs a copy of the messages. getView
 * binds through a ViewHolder kept in each row's tag and shows the portrait from the image cache,
 * or else requests a download whose callback checks the portrait's tag before drawing.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TrackAdapter extends BaseAdapter {
    private ArrayList<Message> mMessage = new ArrayList<Message>();

    private Context mContext;

    private LayoutInflater mInflater;

    private View.OnClickListener mOnClickListener;

    private final WeakReference<ListView> mListView;

    public TrackAdapter(Context ctx, ListView view) {
        this.mContext = ctx;
        mListView = new WeakReference<ListView>(view);
        this.mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies into a new list; null is ignored and the previous messages stay.
     */
    public void setmList(ArrayList<Message> msg) {
        if (msg != null) {
            ArrayList<Message> tmpMsg = new ArrayList<Message>();
            tmpMsg.addAll(msg);
            mMessage = tmpMsg;
        }
    }

    @Override
    public int getCount() {
        return mMessage.size();
    }

    @Override
    public Message getItem(int position) {
        return mMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A new row looks up its five child views once into a ViewHolder kept as its tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_trends_reply_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) view
                    .findViewById(R.id.comment_text_name);
            holder.content = (TextView) view
                    .findViewById(R.id.comment_content);
            holder.time = (TextView) view.findViewById(R.id.comment_text_time);
            holder.portrait = (ImageView) view.findViewById(R.id.portrait);
            holder.commentBtn = (ImageView) view
                    .findViewById(R.id.comment_button);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Message entity = mMessage.get(position);
        final String uid = entity.getmUserId();
        // The tag is the id and name joined by a comma, e.g. "42,kay". The callback builds the
        // same string from the captured message, so a row recycled for another message is left
        // alone.
        holder.portrait.setTag(uid + "," + entity.getmUserName());
        holder.name.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
        holder.name.setMaxWidth(150);
        holder.name.setSingleLine(true);

        // A final copy of the holder, so the anonymous callback can reach it.
        final ViewHolder viewHolder = holder;
        // 获取头像
        Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(entity.getmPortrait());
        // A non-null result from the one-argument getBitmap is shown at once. On null, the
        // callback form is asked for the image and the default portrait is shown.
        if (bitmap != null) {
            holder.portrait.setImageBitmap(bitmap);
        } else {
            // The download callback writes to the holder captured at bind time and skips a null
            // result or a row whose tag has since changed.
            LogicMgr.getImageLogic().getBitmap(entity.getmPortrait(), new OnImageDownLoad() {

                @Override
                public void onImageDownLoad(String url, Bitmap bitmap) {
                    if (bitmap != null && (uid + "," + entity.getmUserName())
                            .equals(viewHolder.portrait.getTag())) {
                        viewHolder.portrait.setImageBitmap(bitmap);
                    }
                }
                
            }, 9999);
            holder.portrait.setImageResource(R.drawable.contact_default);
        }

        String uname = entity.getmUserName();
        // Falls back to the user id when the name is null or empty.
        if (uname != null && !uname.equals("")) {
            holder.name.setText(uname);
        } else {
            holder.name.setText(uid);
        }
        String time = AndroidUtil.getTrackDate(entity.getmTime());
        holder.time.setText(time);
        holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_ed6100));
        // Only the exact type "reply" gets the reply text; any other value gets the other text.
        if ("reply".equals(AndroidUtil.null2empty(entity.getType()))) {
            holder.content.setText("回复了你的评论");
        } else {
            holder.content.setText("拜访了你的淘影");
        }

        // The comment button is hidden on every bind, so no row of this adapter shows it.
        holder.commentBtn.setVisibility(View.GONE);

        return view;
    }

    public void setMOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    static class ViewHolder {
        TextView name;// 评论昵称
        TextView content;// 评论内容
        TextView time;// 评论时间
        ImageView portrait;// 评论头像
        ImageView commentBtn;
    }

}
