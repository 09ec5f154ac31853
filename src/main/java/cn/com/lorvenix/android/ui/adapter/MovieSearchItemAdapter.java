/*
 * Shows search results as film rows using the same row layout as the main film list, treating
 * every row as a film with no label rows. Price, play icon, 3D mark and new mark are always
 * switched off. The comment line shows the film type and the time line shows the raw play time.
 * Covers load as in the main list, but each ImageView is tagged with its cover URL and one shared
 * callback field finds the row by the path it receives.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.MovieTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 搜索页面，电影列表适配器
 * 
 */
public class MovieSearchItemAdapter extends BaseAdapter {
	private ArrayList<FilmInfo> mMovieList = new ArrayList<FilmInfo>();
	private Context mContext; 
	private LayoutInflater mInflater;
	/**
	 * Weak so the shared image callback does not keep the ListView reachable; once it is
	 * collected, late bitmaps are skipped.
	 */
	private final WeakReference<ListView> mListView; 
	
	public MovieSearchItemAdapter(Context context, ListView listView) {
		super();
		this.mContext = context;
		mListView = new WeakReference<ListView>(listView);
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mMovieList == null ? 0 : mMovieList.size();
	}

	@Override
	public FilmInfo getItem(int position) {
		return mMovieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// in its tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.item_movie_list, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.stateName = (TextView)view.findViewById(R.id.state_title);
			holder.imageLayout = view.findViewById(R.id.image_layout);
			holder.bodyLayout = view.findViewById(R.id.body_layout);
			holder.image = (ImageView) view.findViewById(R.id.home_list_item);
			holder.flag = (TextView) view.findViewById(R.id.play_flag);
			holder.linearLayoutPrice = (LinearLayout)view.findViewById(R.id.linearLayout_price);
			holder.playtime = (TextView) view.findViewById(R.id.text_playtime);
			holder.comment = (TextView) view.findViewById(R.id.text_comment);
			holder.relativeLayout = view.findViewById(R.id.relativeLayout_movie_img);
			holder.playImg = (ImageView) view.findViewById(R.id.movie_list_play_icon);
			holder.movieTitleView = (MovieTitleView)view.findViewById(R.id.mtv_title);
		}else{
			view = convertView;
			holder=(ViewHolder)view.getTag();
		}
		FilmInfo film = mMovieList.get(position);
		// Padding and visibilities are set on every call because the shared layout has label parts
		// that this adapter always hides, whatever the recycled view held.
		int h = AndroidUtil.dip2px(mContext, 4.0F);
		int w = AndroidUtil.dip2px(mContext, 2.0F);
		
		View views = view.findViewById(R.id.main);
		views.setPadding(w, h, 0, h);
		
		holder.stateName.setVisibility(View.GONE);
		holder.imageLayout.setVisibility(View.VISIBLE);
		holder.bodyLayout.setVisibility(View.VISIBLE);
		
		// Set on every call so no row shows a price block, price text or play icon.
		holder.linearLayoutPrice.setVisibility(View.GONE);
		holder.flag.setText("");
		holder.playImg.setVisibility(View.GONE);
		
		holder.movieTitleView.setTitle(film.getmTitle());
		String comment = film.getmType();
		holder.comment.setText(comment);

		holder.movieTitleView.set3D(false);
		holder.movieTitleView.setNew(false);
		
		String playTime = film.getmPlayTime();
		holder.playtime.setText(playTime);
		
		// Same score rule as the main list: a count of "0" gives "6.0", a score of "0.0" gives
		// "6.0 ", otherwise the float text such as "8.5".
		if("0".equals(AndroidUtil.null2zero(film.getmScoreTimes()))){
			holder.movieTitleView.setScore("6.0");
		}else if("0.0".equals(AndroidUtil.null2zero(film.getmScore()))){
			holder.movieTitleView.setScore("6.0 ");
		}else{
			holder.movieTitleView.setScore(""+AndroidUtil.string2float(film.getmScore()));
		}
		String url = film.getmFrontCover();
		// The URL is the tag, so the callback finds this row only when the path it is given equals
		// that URL; a row recycled to another film carries a new URL and is skipped.
		holder.image.setTag(url);
		
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(film.getmFrontCover());
		if(bitmap != null){
			holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			holder.image.setBackgroundResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(film.getmFrontCover(), imageDownLoadHandle);
		}
		return view;
	}
	 
	public void setmMovieList(ArrayList<FilmInfo> movielist) {
		// Stores a copy; a null list makes addAll throw NullPointerException, and no change
		// notification is sent here.
		ArrayList<FilmInfo> temp = new ArrayList<FilmInfo>();
		temp.addAll(movielist);
		this.mMovieList = temp;
	}

	class ViewHolder{
		TextView flag;
		TextView playtime;
		TextView comment;
		ImageView image;
		ImageView playImg;
		MovieTitleView movieTitleView;
		LinearLayout linearLayoutPrice;
		View relativeLayout;
		View imageLayout;
		View bodyLayout;
		TextView stateName;
	}
	
	/**
	 * Created once per adapter and shared by every image request, so it relies only on the path
	 * and bitmap handed to it, never on a row position.
	 */
	private OnImageDownLoad imageDownLoadHandle = new OnImageDownLoad(){
		@Override
		public void onImageDownLoad(String path, Bitmap bitmap) {
			ListView temp = mListView.get();
			if (temp != null) {
				// findViewWithTag compares tags with equals, so a path string with the same text
				// as the stored URL matches.
				View iv = temp.findViewWithTag(path);
				if (iv != null) {
					if(bitmap != null){
						((ImageView)iv).setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		}
	};
}
