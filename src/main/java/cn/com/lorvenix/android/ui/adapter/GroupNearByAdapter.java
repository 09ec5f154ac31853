/*
 * Binds a list of GroupPurchaseInfo entries to ListView rows, one entry per row, showing the
 * title, current and original prices, author, formatted time, joined/maximum count and a distance
 * label. setmMovies swaps the whole list by reference, and getCount, getItem and getView then read
 * from it. Row images come from LogicMgr's image logic. A cached bitmap is shown at once;
 * otherwise a placeholder is shown and a download callback later finds the row's ImageView by its
 * id tag, through a ListView held only weakly.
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
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupNearByAdapter extends BaseAdapter {

    private Context                       mContext;

    /**
     * Held weakly so the adapter does not keep the ListView alive; the download callback checks
     * for null before using it.
     */
    private WeakReference<ListView>       mListView;

    private LayoutInflater                mLayoutInflater;

    /**
     * Starts empty so getCount returns 0 before setmMovies is called.
     */
    private ArrayList<GroupPurchaseInfo> mMovies = new ArrayList<GroupPurchaseInfo>() ;

    public GroupNearByAdapter(Context context,ListView list) {
        mContext = context;
        mListView = new WeakReference<ListView>(list);
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMovies.size();
    }

    @Override
    public GroupPurchaseInfo getItem(int position) {
        return mMovies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; without a holder, every child view is looked up again on
        // each call.
        View rowView = convertView;

        if (null == rowView) {
            rowView = mLayoutInflater.inflate(
                    R.layout.item_group_nearby_movie, null);
        }

        final TextView text        = (TextView) rowView.findViewById(R.id.text_title);
        final ImageView movieImage = (ImageView) rowView.findViewById(R.id.movie_image);
        final TextView groupPrice  = (TextView) rowView.findViewById(R.id.group_price);
        final TextView realPrice   = (TextView) rowView.findViewById(R.id.real_price);
        final TextView author      = (TextView) rowView.findViewById(R.id.group_author);
        final TextView groupTime   = (TextView) rowView.findViewById(R.id.group_time);
        final TextView groupCount  = (TextView) rowView.findViewById(R.id.group_num);
        final TextView groupHowlong   = (TextView) rowView.findViewById(R.id.group_howlong);

        GroupPurchaseInfo trendsInfo = mMovies.get(position);

        text.setText(trendsInfo.getMovieName());
        
        String cut = AndroidUtil.delZero(trendsInfo.getCurrentPrice());
        String real = AndroidUtil.delZero(trendsInfo.getOriginalPrice());

        groupPrice.setText("￥"+AndroidUtil.delZero(cut));
        realPrice.setText(AndroidUtil.delLineText(mContext,AndroidUtil.delZero(real)));
        
        author.setText(trendsInfo.getAuthor());
        
        String thetime = AndroidUtil.formatDate(trendsInfo.getGroupTime());

        groupTime.setText(mContext.getString(R.string.play_date,thetime));
        groupCount.setText(AndroidUtil.null2zero(trendsInfo.getGroupCount())
        		+"/"+AndroidUtil.null2zero(trendsInfo.getMaxGroupNum()));
        
        // The position string is parsed as a float and cast to int, which truncates toward zero:
        // "50.9" gives 50 and the label shows, while "51.0" gives 51 and the label is hidden.
        final int  howLong = (int) AndroidUtil.string2float(trendsInfo.getPosition());
        if(howLong > 50)
        	groupHowlong.setVisibility(View.GONE);
        else {
        	groupHowlong.setVisibility(View.VISIBLE);
        	// A non-empty address contributes at most its first three characters. For address
        	// "ABCDE" and distance 12 the label is " ABC 12KM"; an empty address gives " 12KM".
        	if(!trendsInfo.getAddress().equals(""))
            	groupHowlong.setText(" "+trendsInfo.getAddress().substring(0, Math.min(3, trendsInfo.getAddress().length()))+" "+howLong+"KM");
        	else
        		groupHowlong.setText(" "+howLong+"KM");
		}
        
        final String id = trendsInfo.getId();
        // Tagging the image with the item id lets the callback find this view later; if the row
        // has been recycled for another item, its tag no longer matches and the late bitmap is not
        // applied to it.
        movieImage.setTag(id);

        // This one-argument call is the immediate lookup; only when it yields null does the
        // two-argument call below request the image with a callback.
        final Bitmap bmp = LogicMgr.getImageLogic().getBitmap(trendsInfo.getImageUrl());
        
        if (null == bmp) {
            movieImage.setImageResource(R.drawable.movie_image);

            LogicMgr.getImageLogic().getBitmap(trendsInfo.getImageUrl(),
                    new OnImageDownLoad() {

                        @Override
                        public void onImageDownLoad(String url,
                                final Bitmap bitmap) {
                            // A null bitmap, a collected ListView or a view no longer carrying
                            // this tag all leave the placeholder in place.
                            if (null != bitmap) {
                                ListView listView = mListView.get();
                                ImageView image = (ImageView) (null == listView ? null
                                        : listView.findViewWithTag(id));
                                if (null != image) {
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });

        } else {
            movieImage.setImageBitmap(bmp);
        }
        return rowView;
    }

	/**
	 * Replaces the list reference without copying it and without notifying the ListView.
	 */
	public void setmMovies(ArrayList<GroupPurchaseInfo> mMovies) {
		this.mMovies = mMovies;
	}
}
