/*
 * This screen searches cinemas. It receives the cached list as cinema-logic event 1009 and narrows
 * it as the user types, keeping cinemas whose name, or the name's pinyin forms from PinyinF,
 * contains the input. Each text change goes to the adapter's PinYinFilter. The filter reads the
 * full list mCinemasOrgin, and its published result replaces the displayed list mCinemas, which
 * refreshes the ListView. Rows named after section headings are drawn as heading rows, and the
 * filter always drops them. Tapping a cinema row opens CinemaPlayDetailsActivity2 with that
 * cinema's id, name and lowest price.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.LevelListDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.CinemaTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.PinyinF;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;
import java.util.List;

public class CiemaSearchActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	 private ListView listView;
	 private EditText input;
	 private CinemaListingAdapter adapter;
	 /**
	  * Built in doInit at 14dp in pixels; it is applied only to the currency sign in each price.
	  */
	 private AbsoluteSizeSpan sizeSpan;
	
	@Override
	protected void addInterestedThing() {
		// Event 1009 carries the cinema list requested by getSingleCinemaListFromCache in doInit.
		LogicMgr.getCinemaLogic().addListener(this, 1009);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getCinemaLogic().removeListener(this);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	// 按输入内容过滤影院列表
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		adapter.getFilter().filter(str);

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void doFindView() {
		
		listView = (ListView) this.findViewById(R.id.cinema_list);
		input = (EditText) this.findViewById(R.id.search_editText);// 输入
	}

	@Override
	public void doInit() {
		
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("搜索影院");
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);
		
		// A user value of 2 selects the full row rendering in getView.
		this.adapter = new CinemaListingAdapter(this, 2);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		LogicMgr.getCinemaLogic().getSingleCinemaListFromCache();
		input.addTextChangedListener(this);
		
		PinyinF.init(this);
		
		sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(this, 14));
	}

	class CinemaListingAdapter extends BaseAdapter implements Filterable {

		/**
		 * Only the values 0 and 2 enable the heading, flag, price and show-count rendering; any
		 * other value shows just the name, rating and distance.
		 */
		private int user;
		
		public static final int PRICE_ORDER = 0;
		public static final int DISTANCE_ORDER = 1;
		public static final int AREA_ORDER = 2;
		/**
		 * mCinemas is the displayed, filtered list and stays null until the first publish, which
		 * getCount and getItem treat as empty; mCinemasOrgin is the unfiltered source the filter
		 * reads.
		 */
		ArrayList<CinemaInfo> mCinemas;
		ArrayList<CinemaInfo> mCinemasOrgin = new ArrayList<CinemaInfo>();
		/**
		 * This value is never changed here, so setmCinemas re-filters with empty input, which
		 * keeps every non-heading row.
		 */
		private String patton="";

		private LayoutInflater mInflater;

		private Context mContext;
		
		private StyleSpan boldSpan;
		
		private PinYinFilter filter;
		
		

		public CinemaListingAdapter(Context context,int user) {
			mContext = context;
			this.user = user;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			boldSpan = new StyleSpan(Typeface.BOLD);
			filter = new PinYinFilter();
		}

		public int getCount() {
			return (mCinemas == null) ? 0 : mCinemas.size();
		}
		
		public Filter getFilter() {
			return filter;
		}

		public CinemaInfo getItem(int position) {
			return (mCinemas == null) ? null : mCinemas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// 复用可回收的视图
			if (convertView != null && convertView instanceof ViewGroup) {
				view = convertView;
			} else {
				view = (LinearLayout) mInflater.inflate(R.layout.item_cinema_listing, null);
				
			}
			
			View cinema_content=view.findViewById(R.id.cinema_content);
			View linearLayoutCinemaTitle = view.findViewById(R.id.linearLayout_cinema_title);
			LinearLayout cinema_msg = (LinearLayout) view.findViewById(R.id.cinema_msg);
			TextView cinema_title1 = (TextView) view.findViewById(R.id.cinema_title1);
			
			// Visibility is reset on every bind because a recycled view may last have shown a
			// heading row.
			cinema_content.setVisibility(View.VISIBLE);
			linearLayoutCinemaTitle.setVisibility(View.GONE);
			
			CinemaTitleView cinema_title = (CinemaTitleView) view.findViewById(R.id.cinema_title);
			TextView low_price = (TextView) view.findViewById(R.id.low_price);
			TextView other = (TextView) view.findViewById(R.id.other);
			TextView quan = (TextView) view.findViewById(R.id.quan);
			other.setTextColor(mContext.getResources().getColor(R.color.gray_ed6100));
			CinemaInfo ci = mCinemas.get(position);

			ImageView cinema_ratingBar = (ImageView) view.findViewById(R.id.cinema_ratingBar);
			// A score in (0, 10] becomes the drawable level, truncated: 7.5 gives level 7. Any
			// other score gives level 0.
			if (ci.getmScore() > 0 && ci.getmScore() <= 10) {
				((LevelListDrawable) cinema_ratingBar.getDrawable()).setLevel((int) ci
						.getmScore());
			} else {
				((LevelListDrawable) cinema_ratingBar.getDrawable()).setLevel(0);
			}

			cinema_title.setTitle(ci.getmName());
			quan.setText("");
			
			AndroidUtil.null2zero(ci.getDiscountNum());
			
			if (user == 2 || user == 0) {

				String cname = ci.getmName();

				// These three names mark heading rows, which show the heading layout instead of
				// cinema details.
				if ("收藏影院".equals(cname) || "离我最近".equals(cname) || "价格最低".equals(cname)) {
					linearLayoutCinemaTitle.setVisibility(View.VISIBLE);
					cinema_content.setVisibility(View.GONE);
					cinema_msg.setVisibility(View.GONE);
					cinema_title.setTeam(false);
					cinema_title.setConpuIcon(false);
					cinema_title.setCinemaOwn(false);
					if ("离我最近".equals(cname)) {
						cinema_title1.setText(cname);
					} else if ("价格最低".equals(cname)) {
						cinema_title1.setText(cname);
					} else if ("收藏影院".equals(cname)) {
						// When the favourites heading is followed directly by another heading, an
						// empty View is returned so that the favourites heading shows nothing.
						cinema_title1.setText(cname);
						CinemaInfo ci1 = null;
						if (position + 1 <= mCinemas.size()) {
							ci1 = mCinemas.get(position + 1);
						}
						if ("离我最近".equals(ci1.getmName()) || "价格最低".equals(ci1.getmName())) {
							return new View(CiemaSearchActivity.this);
						}
					}
				} else {
					if ("1".equals(ci.getmCouponFlag())) {
						cinema_title.setConpuIcon(false);
					} else {
						cinema_title.setConpuIcon(false);
					}
					if ("1".equals(ci.getmTeamFlag())) {
						cinema_title.setTeam(true);
					} else {
						cinema_title.setTeam(false);
					}
					if ("1".equals(ci.getmCinemaOwnFlag())) {
						cinema_title.setCinemaOwn(true);
					} else {
						cinema_title.setCinemaOwn(false);
					}
					// When the price is above 0, the row shows "￥" plus the raw price string, and
					// sizeSpan covers only the first character, the sign.
					float price = AndroidUtil.string2float(ci.getmLowPrice());
					SpannableStringBuilder str = new SpannableStringBuilder();

					if (price > 0) {
						SpannableString ss = new SpannableString("￥"
								+ ci.getmLowPrice());
						ss.setSpan(sizeSpan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						quan.setText(ss);
					}

					// str is empty at this point, so startIndex is 0 and the span offsets below
					// equal the raw indexOf results.
					int startIndex = str.length();
					
					if (AndroidUtil.parseInt(ci.getmMovieNum()) == 0	&& AndroidUtil.parseInt(ci.getmPlayNum()) == 0) {
						other.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
						str.append("今日影讯还未公布");
						other.setText(str);
					} else {
						String today = "今日上映";
						String nam = AndroidUtil.parseInt(ci.getmMovieNum())	+ "部，共" + AndroidUtil.parseInt(ci.getmPlayNum()) + "场  ";
						
						other.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
						str.append(today + nam);
						
						// Example with 3 films and 12 shows: the text is "今日上映3部，共12场  ". "映" is
						// at 3 and "部" at 5, which bolds [4,5) = "3"; "共" is at 7 and "场 " at 10,
						// which bolds [8,10) = "12".
						int start = str.toString().indexOf("映");
						int end = str.toString().indexOf("部");
						int pstart = str.toString().indexOf("共");
						int pend = str.toString().indexOf("场 ");
						// 同一个 span 对象只能占一个区间，两处加粗各用一个
						str.setSpan(new StyleSpan(Typeface.BOLD), start + 1 + startIndex, end
								+ startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, pstart + 1 + startIndex, pend
								+ startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						other.setText(str);
					}

				}
			}
			// Distances under 1 are shown in metres, truncated (0.5 gives "500米"); otherwise the
			// raw string is shown with "千米".
			String howlong = AndroidUtil.null2zero(ci.getmHowLong());
			float lon = AndroidUtil.string2float(howlong);
			if (lon < 1) {
				lon = (lon * 1000);
				low_price.setText(((int)lon)+"米");
			} else {
				low_price.setText(howlong + "千米");
			}
			
			low_price.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
			quan.setTextColor(mContext.getResources().getColor(R.color.gray_fe4545));

			// The tag stores the row's position.
			view.setTag(position);
			return view;
		}

		public ArrayList<CinemaInfo> getmCinemas() {
			return mCinemas;
		}

		public void setmCinemas(ArrayList<CinemaInfo> cinemas) {
			// A new ArrayList is built from the given list as the filter source, and filtering
			// then runs again so the displayed list is refreshed through publishResults.
			mCinemasOrgin = new ArrayList<CinemaInfo>(cinemas);
			getFilter().filter(patton);
		}
	}

	class PinYinFilter extends Filter {

		// 即时搜索过滤器，传入userinput实时过滤
		private boolean isMatch(CinemaInfo info, CharSequence userInput) {
				// 分组标题行不参与匹配
			if("离我最近".equals(info.getmName())||"价格最低".equals(info.getmName())||"收藏影院".equals(info.getmName())){
				// Heading rows are excluded even when the input is empty, so filtered results
				// never contain them.
				return false;
			}
			if (TextUtils.isEmpty(userInput)) {// 如果user输入为空，展示所有数据
				return true;
			}
			// All three strings are upper-cased so matching ignores case; a substring hit in the
			// name or in either PinyinF form is enough.
			String filterStr = userInput.toString().toUpperCase();
			CharSequence title = info.getmName().toUpperCase();
			String py = PinyinF.getPinYin(title.toString()).toUpperCase();
			String qpy = PinyinF.getQuanPin(title.toString()).toUpperCase();
			return (title.toString().toUpperCase().indexOf(filterStr) >= 0
					|| py.indexOf(filterStr) >= 0 || qpy.indexOf(filterStr) >= 0);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// This runs on the Filter's worker thread; setmCinemas replaces this list reference
			// rather than changing it in place.
			ArrayList<CinemaInfo> source = adapter.mCinemasOrgin;
			int original_size = source.size();
			List<CinemaInfo> filteredArrayList = new ArrayList<CinemaInfo>(original_size / 2);
			CinemaInfo info;
			for (int i = 0; i < original_size; i++) {
				info = source.get(i);
				if (isMatch(info, constraint)) {
					filteredArrayList.add(info);
				}
			}

			// 要执行的过滤操作，这里的CharSequence constraint实际上是搜索栏中的字符串
			FilterResults results = new FilterResults();

			// 赋值给FilterResults实例
			results.values = filteredArrayList;

			return results;
		}

		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results != null) {
				// This runs on the UI thread; the adapter switches to the new list and redraws.
				adapter.mCinemas  = (ArrayList<CinemaInfo>) results.values;
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cinemasearch;
	}

	@Override
	public void onClick(View v) {
		if(v == mTitleLeftButton){
			finish();
			AndroidUtil.hideSoftInputFromWindow(this, input);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CinemaInfo ci = adapter.getItem(position);
		
		// Rows named for the favourites or nearest headings do not open the details screen.
		if(!(ci.getmName().equals("收藏影院") || ci.getmName().equals("离我最近"))){
			Intent intent=new Intent(this,CinemaPlayDetailsActivity2.class);
			
			intent.putExtra("cinemaId", ci.getmId());
			intent.putExtra("movieId", "");
			intent.putExtra("movieTitle", ci.getmName());
			// The lowest price is passed as a parsed float, along with fixed values for movieId,
			// day and loading.
			intent.putExtra("gyprice", AndroidUtil.string2float(ci.getmLowPrice()));
			intent.putExtra("day", 0);
			intent.putExtra("loading", false);
			
			startActivity(intent);
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] args) {
		// Only cinema-logic events are handled, and a 1009 event with no list or a null list is
		// ignored, leaving the layout unchanged.
		if(sender==LogicMgr.getCinemaLogic()){
			switch(what){
		
			case 1009:
				
				if(args.length==0||args[0]==null){
					return;
				}
				
				 ArrayList<CinemaInfo> cms=(ArrayList<CinemaInfo>) args[0];
				 adapter.setmCinemas(cms);
				
				// The normal layout is shown only after the list has been handed to the adapter.
				switchLayout(BaseActivity.Layout.NORMAL);
				break;
			}
		}
		
	}
}
