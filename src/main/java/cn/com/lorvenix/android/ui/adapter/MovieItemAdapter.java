/*
 * Binds a list of FilmInfo records to rows of one inflated layout. A record whose id is "-999"
 * renders as a label row, and every other record renders as a film row with cover, title view,
 * score, price and status text. getView reuses a recycled row through the ViewHolder kept in its
 * tag, then sets every visibility and text that either row kind changes, since a recycled row may
 * last have shown the other kind. Covers come from LogicMgr's image logic: a bitmap returned at
 * once is shown directly, otherwise a placeholder is shown and a callback later finds the row
 * again by a tag on its ImageView.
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
 *  film列表的适配器
 * 
 */
public class MovieItemAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole by setmMovieList, never edited in place; rows index straight into it by
	 * position.
	 */
	private ArrayList<FilmInfo> mMovieList = new ArrayList<FilmInfo>();
	private Context mContext; 
	private LayoutInflater mInflater;
	private View.OnClickListener onclickListener;
	/**
	 * Held weakly so pending image callbacks do not keep the ListView reachable; once it is
	 * collected, get returns null and the late bitmap is dropped.
	 */
	private final WeakReference<ListView> mListView; 
	
	public MovieItemAdapter(Context context, ListView listView) {
		super();
		this.mContext = context;
		mListView = new WeakReference<ListView>(listView);
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void addOnclickListener(View.OnClickListener listener){
		this.onclickListener = listener;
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
		// The row position doubles as the id, so ids refer to different films after the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder saved in its tag, so the branches below must reset all state they depend on.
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
		// "-999" marks a section header row rather than a film
		if("-999".equals(film.getmId())){
			// The label is hidden for one fixed title and shown with the title text for any other.
			if("\u70ed\u6620\u4e2d".equals(AndroidUtil.null2empty(film.getmTitle()))){
				holder.stateName.setVisibility(View.GONE);//这个高度还需再仔细分析
			}else{
				holder.stateName.setVisibility(View.VISIBLE);
				holder.stateName.setText(AndroidUtil.null2empty(film.getmTitle()));
			}
			// Label rows hide the film parts and drop all padding, undoing what a film row set if
			// this view was recycled from one.
			holder.imageLayout.setVisibility(View.GONE);
			holder.bodyLayout.setVisibility(View.GONE);
			
			View views = view.findViewById(R.id.main);
			views.setPadding(0, 0, 0, 0);
		} else {
			// Film rows pad the main view on the left by dip2px of 2.0 and top and bottom by
			// dip2px of 4.0; the right side stays 0.
			int h = AndroidUtil.dip2px(mContext, 4.0F);
			int w = AndroidUtil.dip2px(mContext, 2.0F);
			
			View views = view.findViewById(R.id.main);
			views.setPadding(w, h, 0, h);
			
			holder.stateName.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.bodyLayout.setVisibility(View.VISIBLE);
			
			int s = film.getmState();
			// Only the exact value "Y" shows the price block; otherwise the block is hidden and
			// its text cleared, so a recycled row shows no old price.
			if ("Y".equals(film
					.getmCanGroup())) {
				holder.linearLayoutPrice.setVisibility(View.VISIBLE);
				holder.flag.setText(AndroidUtil.delZero(film.getmLowPrice()));
			} else {
				holder.linearLayoutPrice.setVisibility(View.GONE);
				holder.flag.setText("");
			}
			
			String sourceType = AndroidUtil.null2empty(film
					.getmSourceType());
			// The play icon is hidden when the source type is "ext" or empty, and shown for any
			// other value.
			if(sourceType.equals("ext")){
				holder.playImg.setVisibility(View.GONE);
			} else if ("".equals(sourceType) || sourceType == null) {
				holder.playImg.setVisibility(View.GONE);
			} else {
				holder.playImg.setVisibility(View.VISIBLE);
			}
			holder.movieTitleView.setTitle(film.getmTitle());
			String comment = film
					.getmShortComment();
			// A null or empty short comment falls back to a fixed placeholder text.
			if (comment == null || "".equals(comment)) {
				holder.comment.setText("\u6682\u65e0\u7b80\u8bc4");
			} else {
				holder.comment.setText(comment);
			}

			// Both branches set the 3D mark, since the title view may still carry it from a
			// previous film.
			if ("3D".equals(film.getmPlayType())) {
				holder.movieTitleView.set3D(true);
			} else {
				holder.movieTitleView.set3D(false);
			}
			
			boolean isNew = film.isNew();//这里是否是new
			// Cleared first, so only a state-1 film whose isNew is true shows the new mark.
			holder.movieTitleView.setNew(false);
			// Only states 0, 1 and 2 set playtime. Any other state clears the text.
			if (s == 1) {
				if(isNew){
					holder.movieTitleView.setNew(true);
				}
				//今日17家影院上映32场
				String ji = "\u4eca\u65e5" + AndroidUtil.null2zero(film.getmPlayingCinemaNum()) + "\u5bb6\u5f71\u9662\u4e0a\u6620" +AndroidUtil.null2zero(film.getmShowings())+ "\u573a";
				holder.playtime.setText(ji);
				
			} else if (s == 0) {
				//   7人想看    3天后上映
				String days = AndroidUtil.null2zero(film.getmFans())+"\u4eba\u60f3\u770b";
				String leftday = AndroidUtil.null2zero(film.getmLeftDay());
				String day = leftday + "    " + days;
				holder.playtime.setText(day);
			} else if(s == 2){
				//1990-2011
				String year = AndroidUtil.getYear(film.getmPlayTime());
				holder.playtime.setText(year);
			} else {
				holder.playtime.setText("");
			}
			
			// A score count of "0" forces "6.0"; otherwise a score of "0.0" shows "6.0 " with a
			// trailing space; otherwise the float is turned into text by concatenation, so 8.5f
			// reads "8.5" and 7f reads "7.0".
			if("0".equals(AndroidUtil.null2zero(film.getmScoreTimes()))){
				holder.movieTitleView.setScore("6.0");
			}else if("0.0".equals(AndroidUtil.null2zero(film.getmScore()))){
				holder.movieTitleView.setScore("6.0 ");
			}else{
				holder.movieTitleView.setScore(""+AndroidUtil.string2float(film.getmScore()));
			}
			String url = film.getmFrontCover();
			// Tagging the cover with id and position, for example "12_3" for film id 12 at
			// position 3, lets the callback find this exact row; if the view is recycled for
			// another position first, its tag changes and the stale bitmap is not applied.
			final String temId = film.getmId() + "_" + position;
			holder.image.setTag(temId);
			
			// The one-argument call returns a bitmap or null; only on null are the placeholder and
			// the callback overload used.
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
			if(bitmap != null){
				holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				holder.image.setBackgroundResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad(){
					@Override
					public void onImageDownLoad(String path, Bitmap bitmap) {
						ListView temp = mListView.get();
						if (temp != null) {
							// Looks the ImageView up across the whole ListView by the captured tag
							// instead of holding the view, so a recycled row is not given another
							// film's cover.
							View iv = temp.findViewWithTag(temId);
							if (iv != null) {
								if(bitmap != null){
									((ImageView)iv).setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						}
					}
				});
			}
		}
		return view;
	}
	
	public void setmMovieList(ArrayList<FilmInfo> movielist) {
		// Copies the given list, so later changes to the caller's list do not reach the adapter; a
		// null argument makes addAll throw NullPointerException, and no change notification is
		// sent here.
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
}
