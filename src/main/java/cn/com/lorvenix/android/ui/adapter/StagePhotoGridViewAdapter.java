/*
 * Lays out stage photos four to a row in item_stage_photo and opens ShowImageActivity for a tapped
 * photo. getCount counts rows, not photos. For each row, getView binds the photos at row*4 through
 * row*4+3 using getItemObj, which returns null past the end so unused slots are hidden. A slot's
 * image and background share a tag made of the small-photo URL and the photo's list position. The
 * download callback finds its image by that tag, and onClick parses the position back out of it.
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

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ShowImageActivity;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo.StagePhoto;

import java.util.ArrayList;

public class StagePhotoGridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<StagePhoto> mStagePhotoList = new ArrayList<StagePhoto>();

    public StagePhotoGridViewAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Rows are the photo count divided by four, rounded up: 10 photos give 2 + 1 = 3 rows, 8
        // give 2.
        int stageCount = mStagePhotoList.size() / 4;
        if (mStagePhotoList.size() % 4 != 0) {
            return stageCount + 1;
        }

        return stageCount;
    }

    @Override
    public StagePhoto getItem(int item) {
        // Indexes the photo list directly, so the argument is a photo position, not a row
        // position.
        return mStagePhotoList.get(item);
    }

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }

    public StagePhoto getItemObj(int pos) {
        StagePhoto item = null;
        // Positions at or past the end give null; a negative one throws inside get and also ends
        // as null.
        if (pos < mStagePhotoList.size()) {
            try {
                item = mStagePhotoList.get(pos);
            } catch (Exception e) {
            }
        }

        return item;
    }

    class ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView imageBg1;
        public ImageView imageBg2;
        public ImageView imageBg3;
        public ImageView imageBg4;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so every slot must be rebound, which
        // initImage does for both filled and empty slots.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stage_photo, null);
            holder = new ViewHolder();
            holder.image1 = (ImageView) convertView.findViewById(R.id.stage_photo_1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.stage_photo_2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.stage_photo_3);
            holder.image4 = (ImageView) convertView.findViewById(R.id.stage_photo_4);
            holder.imageBg1 = (ImageView) convertView.findViewById(R.id.stage_photo_bg_1);
            holder.imageBg2 = (ImageView) convertView.findViewById(R.id.stage_photo_bg_2);
            holder.imageBg3 = (ImageView) convertView.findViewById(R.id.stage_photo_bg_3);
            holder.imageBg4 = (ImageView) convertView.findViewById(R.id.stage_photo_bg_4);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 covers photos 8, 9, 10 and 11.
        int pos = index * 4;
        try
        {
	        StagePhoto item1 = getItemObj(pos);
	        initImage(holder.image1, item1, parent, pos, holder.imageBg1);
	
	        StagePhoto item2 = getItemObj(pos + 1);
	        initImage(holder.image2, item2, parent, pos + 1, holder.imageBg2);
	
	        StagePhoto item3 = getItemObj(pos + 2);
	        initImage(holder.image3, item3, parent, pos + 2, holder.imageBg3);
	
	        StagePhoto item4 = getItemObj(pos + 3);
	        initImage(holder.image4, item4, parent, pos + 3, holder.imageBg4);
        }catch(Exception ex)
        {
            // Any failure is printed and the row is returned with whatever was bound.
            ex.printStackTrace();
        }

        return convertView;
    }

    public void initImage(final ImageView imageView, StagePhoto item, final ViewGroup parent, int pos, ImageView bgView) {
        if (item == null) {
        	// An empty slot loses its tags, drawable and listener, so a late download or a click
        	// cannot reach it.
        	bgView.setTag(null);
        	imageView.setTag(null);
            imageView.setImageDrawable(null);
            bgView.setOnClickListener(null);
            bgView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        } else {
        	// A small photo "a.jpg" at position 5 gives "a.jpg_5". The position makes the tag
        	// differ when the same URL appears twice.
        	final String tag = item.smallPhoto + "_" + pos;
            bgView.setTag(tag);
            imageView.setTag(tag);
            
            imageView.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.stage_image);
            bgView.setOnClickListener(this);
            Bitmap photo = LogicMgr.getImageLogic().getBitmap(item.smallPhoto);
            if (photo == null) {
                LogicMgr.getImageLogic().getBitmap(item.smallPhoto,
                		new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(final String url, final Bitmap bitmap) {
                        if (bitmap != null) {
                        	// The image is found by tag in the parent instead of the captured
                        	// view. If the view has been rebound to another photo, its tag no
                        	// longer matches and the bitmap is not applied to it.
                        	ImageView iv = (ImageView)parent.findViewWithTag(tag);
                        	if(iv != null)
                        	{
                        		iv.setImageDrawable(new BitmapDrawable(bitmap));
                        	}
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
        	TraceLog.saveTraceLog("101,103001,查看剧照");
            String tag = view.getTag().toString();
            // Only the last "_" part is used, so underscores in the URL do not matter: "a_b.jpg_5"
            // gives 5.
            String[] split = tag.split("_");
        	String stringPos = tag.split("_")[split.length - 1];
            Intent intent = new Intent(mContext, ShowImageActivity.class);
            // The "url" extra carries the photo's list position as an Integer, not a URL.
            intent.putExtra("url", Integer.valueOf(stringPos));
            mContext.startActivity(intent);
        }
    }

    public void settagePhotoList(ArrayList<StagePhoto> staList) {
        // A null list leaves the current photos in place.
        if (staList != null) {
            mStagePhotoList.clear();
            mStagePhotoList.addAll(staList);
        }
    }
}
