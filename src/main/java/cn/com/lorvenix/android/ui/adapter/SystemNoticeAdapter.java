/*
 * Shows reply notices, each with the sender's portrait, name or id, a formatted time and one fixed
 * notice text. setmList swaps in a copy of the messages, and getView binds one Message per row
 * without a view holder. When no portrait bitmap is returned at once, the row shows a default
 * image and requests a download. The bind and the download callback share the row's ImageView,
 * whose tag records which message the row currently shows.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SystemNoticeAdapter extends BaseAdapter {
    private ArrayList<Message> mMessage = new ArrayList<Message>();
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;
    private final WeakReference<ListView> mListView;

    public SystemNoticeAdapter(Context ctx, ListView view) {
        this.mContext = ctx;
        mListView = new WeakReference<ListView>(view);
        this.mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list do not reach the adapter;
     * null is ignored and the previous messages stay.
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
        // A recycled row is reused as it is, and every child view is looked up again on each bind
        // because no holder is kept.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_user_list, null);
        } else {
            view = convertView;
        }
        RelativeLayout relativeLayout = (RelativeLayout) view
                .findViewById(R.id.relativeLayout_user_info);
        // Reset on every bind. The params are LinearLayout.LayoutParams, so this layout expects
        // the view's parent to be a LinearLayout.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        Message entity = mMessage.get(position);
        final String id = entity.getmUserId();
        final ImageView photo = (ImageView) view.findViewById(R.id.user_fans_photo);
        // Built from the id and name joined by a comma, so id "42" with name "kay" gives "42,kay".
        // Two rows with the same id and name get the same tag.
        final String rowTag = id + "," + entity.getmUserName();
        photo.setTag(rowTag);
        TextView nickname = (TextView) view.findViewById(R.id.user_fans_nickname);
        // Styling is applied on each bind because a recycled row keeps whatever its last bind set.
        nickname.setMaxWidth(150);
        nickname.setSingleLine(true);
        nickname.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
        TextView mood = (TextView) view.findViewById(R.id.user_fans_mood);
        mood.setEllipsize(TextUtils.TruncateAt.END);
        TextView tv_notice = (TextView) view.findViewById(R.id.user_notice);
        Button btnAttention = (Button) view.findViewById(R.id.user_fans_btnAttention);
        // The follow button in this row layout is hidden on every notice row.
        btnAttention.setVisibility(View.GONE);
        // 获取头像
        Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(entity.getmPortrait());
        // A non-null result from the one-argument getBitmap is shown at once. On null, the default
        // portrait goes in first and the callback form of getBitmap is asked for the image.
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            photo.setImageResource(R.drawable.contact_default);
            LogicMgr.getImageLogic().getBitmap(entity.getmPortrait(), new OnImageDownLoad() {
                
                @Override
                public void onImageDownLoad(String url, Bitmap bitmap) {
                    // The callback writes only while this ImageView still shows the same row and
                    // skips a null result, so the default stays.
                    if (bitmap != null && rowTag.equals(photo.getTag())) {
                        photo.setImageBitmap(bitmap);
                    }
                }
                
            }, 9999);
        }
        String uname = entity.getmUserName();
        // Falls back to the user id when the name is null or empty.
        if (uname != null && !uname.equals("")) {
            nickname.setText(uname);
        } else {
            nickname.setText(id);
        }
        String time = AndroidUtil.getTrackDate(entity.getmTime());
        mood.setText(time);
        mood.setTextColor(mContext.getResources().getColor(R.color.gray_ed6100));
        // The same fixed notice text is used on every row, whatever the message holds.
        tv_notice.setText("回复了你的动态");
        return view;
    }

    public void setMOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
