/*
 * Shows a film's cast two per row. getCount halves the list size and rounds up, and getView maps
 * row n to list items 2n and 2n+1, binding each half through getItemObj and initImage. A missing
 * second item on the last row hides that half and clears its tags and listener. Photos come from
 * the image cache, or a placeholder is shown while an async download finds the image again by tag
 * within the parent. setActorList replaces the data without notifying, so the caller must refresh
 * the view afterwards.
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
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;

import java.util.ArrayList;

/**
 * @Description: 影片演职人员
 */
public class ActorListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Flat list of actors; two consecutive entries fill one row.
     */
    private ArrayList<ActorInfo> mActorInfoList = new ArrayList<ActorInfo>();//实际数据

    public ActorListAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取演职人员数据
     **/
    public ArrayList<ActorInfo> getActorList() {
        // Returns the adapter's own list, so changes made through it affect the rows shown next
        // time the view is drawn.
        return mActorInfoList;
    }


    @Override
    public int getCount() {
        // For example, 5 actors give 5 / 2 = 2 and a remainder of 1, so 3 rows, and the last row
        // shows one actor.
        int i = mActorInfoList.size() / 2;
        if (mActorInfoList.size() % 2 != 0) {
            i = i + 1;
        }
        return i;
    }

    @Override
    public ActorInfo getItem(int position) {
        return mActorInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * @param postion 单元格中的索引实际是数据列表中的索引*2
     *                设置覆盖指定项
     **/
    public ActorInfo getItemObj(int postion) {
        // Returns null past the end of the list, which makes initImage hide that half; an
        // exception from get is swallowed and also yields null.
        ActorInfo item = null;//用于设置不覆盖其他项
        if (postion < mActorInfoList.size()) {
            try {
                item = mActorInfoList.get(postion);
            } catch (Exception e) {
            }
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_actor_list, null);
            holder = new ViewHolder();
            holder.image1 = (ImageView) convertView.findViewById(R.id.actor_photo_1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.actor_photo_2);
            holder.imageBg1 = (ImageView) convertView.findViewById(R.id.actor_photo_bg_1);
            holder.imageBg2 = (ImageView) convertView.findViewById(R.id.actor_photo_bg_2);
            holder.name1 = (TextView) convertView.findViewById(R.id.actor_name_1);
            holder.name2 = (TextView) convertView.findViewById(R.id.actor_name_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 covers list items 4 and 5.
        int p = position * 2;
        // An exception in either half is printed, and the second half may then stay unbound.
        try {
            /*设置覆盖第一项*/
            ActorInfo itemObj1 = getItemObj(p);
            initImage(holder.image1, holder.name1, itemObj1, parent, p, holder.imageBg1);

            /*设置覆盖第二项*/
            ActorInfo itemObj2 = getItemObj(p + 1);
            initImage(holder.image2, holder.name2, itemObj2, parent, p + 1, holder.imageBg2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void initImage(final ImageView image, TextView name, ActorInfo itemObj, final ViewGroup parent, final int position, ImageView imageBg) {
        // An empty slot is hidden and its tags and listener are cleared, so no late download or
        // click can match the recycled views.
        if (itemObj == null) {
            image.setVisibility(View.INVISIBLE);
            imageBg.setVisibility(View.INVISIBLE);
            imageBg.setTag(null);
            image.setTag(null);
            name.setText("");
            image.setImageDrawable(null);
            imageBg.setOnClickListener(null);
        } else {
            name.setText(itemObj.getmName());
            final String photo = itemObj.getmPhoto();
            // For photo "p", index 4 and id "9" the tag is "p_4,9"; the id follows the last comma,
            // which is the part onClick splits off.
            final String tag = photo + "_" + position + "," + itemObj.getmId();
            imageBg.setTag(tag);
            image.setTag(tag);
            image.setVisibility(View.VISIBLE);
            imageBg.setVisibility(View.VISIBLE);
            // The stage placeholder shows until the cached or downloaded bitmap replaces it.
            image.setImageResource(R.drawable.stage_image);
            // The adapter is the click listener for every background view and reads the actor from
            // the view's tag.
            imageBg.setOnClickListener(ActorListAdapter.this);
            Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(photo);
            if (bitmap == null) {
                LogicMgr.getImageLogic().getBitmap(photo, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String s, Bitmap bitmap) {
                        if (bitmap != null) {
                            // The search runs in the parent passed to getView; once the slot has
                            // been rebound to another actor its tag differs, and the bitmap is not
                            // applied.
                            ImageView image = (ImageView) parent.findViewWithTag(tag);
                            if (image != null) {
                                image.setImageDrawable(new BitmapDrawable(bitmap));
                            }
                        }

                    }
                });
            } else {
                image.setImageDrawable(new BitmapDrawable(bitmap));
            }
        }
    }


    class ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView imageBg1;
        public ImageView imageBg2;
        public TextView name1;
        public TextView name2;
    }

    @Override
    public void onClick(View v) {
        // Empty slots carry a null tag and have no listener, so only bound actors get here.
        Object objTag = v.getTag();
        if (objTag != null) {
            String tag = objTag.toString();
            if (tag != null) {
                if (tag.contains(",")) {
                    tag.substring(tag.lastIndexOf(",") + 1, tag.length());
                }
            }
        }
    }

    /**
     * @param actorList
     * @Description 设置演职人员
     * */
    public void setActorList(ArrayList<ActorInfo> actorList) {
        // A null list is ignored; no notifyDataSetChanged is called here.
        if (actorList != null) {
            mActorInfoList.clear();
            mActorInfoList.addAll(actorList);
        }
    }

}
