/*
 * Binds a list of ShortVideo items to item_short_video rows and starts PlayerActivity when a row's
 * play image is tapped. setVedioList replaces the items and stores a name, which is removed from
 * each description for display and for the title sent to the player. Each row first shows a
 * placeholder image. It then gets a cached bitmap from the image logic, or a download callback
 * sets the bitmap when it arrives. The play image carries its ShortVideo as its tag, and onClick
 * reads it back to build the intent.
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
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShortVedioAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds its own copy of the items; setVedioList refills it.
     */
    private ArrayList<ShortVideo> mStagePhotoList = new ArrayList<ShortVideo>();
    /**
     * Text removed from descriptions by stripName; while null, descriptions are left as they are.
     */
    private String name;
    public ShortVedioAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mStagePhotoList.size();
    }

    @Override
    public ShortVideo getItem(int item) {
        return mStagePhotoList.get(item);
    }

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }

    class ViewHolder {
        public ImageView image;
        public TextView vedioDesc;
        public TextView time;
        public ImageView shortVideoImg;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView and the holder are never reused.
        convertView = mInflater.inflate(R.layout.item_short_video, null);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.stage_photo);
        holder.vedioDesc = (TextView) convertView.findViewById(R.id.vedio_desc);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.shortVideoImg = (ImageView) convertView.findViewById(R.id.shor_video_bg);
        try {
            // An index outside the list throws here. The catch below prints it and returns the row
            // with whatever was bound.
            ShortVideo item1 = mStagePhotoList.get(index);
            String dateTime = item1.time;
            // The time stays visible only if it is non-empty and AndroidUtil.parseTime also yields
            // non-empty text.
            if(dateTime!=null&&!dateTime.equals("")){
                holder.time.setVisibility(View.VISIBLE);
                String parseTime = AndroidUtil.parseTime(dateTime);
                holder.time.setText(parseTime);
                if(parseTime.equals("")) {
                    holder.time.setVisibility(View.GONE);
                }
            }else {
                holder.time.setVisibility(View.GONE);
            }
            // name is matched as literal text. The stripped text is shown without changing the
            // item, and onClick sends the same stripped text as movieTitle.
            initImage(holder.image, holder.vedioDesc,item1, parent, index,holder.shortVideoImg);
            holder.vedioDesc.setText(AndroidUtil.null2empty(stripName(item1.desc)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void initImage(ImageView imageView, TextView vedioDesc,ShortVideo item1,
                          ViewGroup parent, int index, ImageView shortVideoImg) {
        // A null item hides the parent layouts of both images with INVISIBLE, so the row keeps its
        // space.
        if (item1 == null) {
            View parentView = (View) (imageView.getParent());
            parentView.setVisibility(View.INVISIBLE);
            parentView = (View) (shortVideoImg.getParent());
            parentView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            shortVideoImg.setVisibility(View.VISIBLE);
            // The placeholder shows until a cached or downloaded bitmap replaces it.
            imageView.setImageResource(R.drawable.movie_image);
            imageView.setTag(item1);
            // Both images carry the item, but only shortVideoImg gets the click listener.
            shortVideoImg.setTag(item1);
            shortVideoImg.setOnClickListener(this);
            vedioDesc.setText(AndroidUtil.null2empty(item1.desc));
            // The one-argument call checks for an available bitmap. On null, the two-argument call
            // asks for it with a callback that sets it on this row's imageView.
            Bitmap photo = LogicMgr.getImageLogic().getBitmap(item1.image);
            if (photo == null) {
                LogicMgr.getImageLogic().getBitmap(item1.image,
                        new OnImageDownLoad() {
                            @Override
                            public void onImageDownLoad(final String url,
                                                        final Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageView.setImageDrawable(new BitmapDrawable(
                                            bitmap));
                                }
                            }
                        });
            } else {
                imageView.setImageDrawable(new BitmapDrawable(photo));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            TraceLog.saveTraceLog("101,103003,预告片播放");
            ShortVideo stagePhoto = (ShortVideo) view.getTag();
            Intent intent = new Intent(mContext, PlayerActivity.class);
            // The play URL is the application value under "img" with the item's url appended.
            intent.putExtra("url",LorveNixApplication.getApplictionContext().getValue("img")+stagePhoto.url);
            intent.putExtra("movieTitle",stripName(stagePhoto.desc));
            // A null type is sent as an empty string.
            intent.putExtra("type", AndroidUtil.null2empty(stagePhoto.type));
            mContext.startActivity(intent);
        }
    }

    private String stripName(String desc) {
        if (desc == null || name == null) {
            return desc;
        }
        // Only the first occurrence is removed: with name "X", "X trailer X" becomes " trailer X".
        return desc.replaceFirst(Pattern.quote(name), "");
    }

    public void setVedioList(String name,ArrayList<ShortVideo> staList) {
        // A null list keeps the current items, but the name is still replaced.
        if (staList != null) {
            mStagePhotoList.clear();
            mStagePhotoList.addAll(staList);
        }
        this.name = name;
    }
}
