/*
 * Builds the rows of a flat cinema list from mCinemas, using the same item_cinema_listing layout
 * as the grouped adapter. The user value passed at construction picks a display mode from the
 * three order constants. In area or price order some entries are section headings named by fixed
 * labels, and only in those two modes are the icons, price and show counts filled in. setmCinemas
 * replaces the list, and getView reads it by position.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.CinemaTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

public class CinemaListingAdapter extends BaseAdapter {

	public static final int PRICE_ORDER = 0;
	public static final int DISTANCE_ORDER = 1;
	public static final int AREA_ORDER = 2;
	private Context mContext;
	private ArrayList<CinemaInfo> mCinemas = new ArrayList<CinemaInfo>();
	private LayoutInflater mInflater;
	/**
	 * Display mode, compared against PRICE_ORDER, DISTANCE_ORDER and AREA_ORDER in getView.
	 */
	private int user;
	/**
	 * One bold span instance is reused for the show count of every row, while the movie-count span
	 * is created anew for each row.
	 */
	private StyleSpan bss;
	private Context bss1;
	private AbsoluteSizeSpan sizeSpan;

	public CinemaListingAdapter(Context context, int user) {
		super();
		mContext = context;
		this.user = user;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bss = new StyleSpan(android.graphics.Typeface.BOLD);
		// Size span from AndroidUtil.dip2px(mContext, 15), applied to the currency sign of each
		// price label.
		sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(mContext, 15));
	}

	@Override
	public int getCount() {
		return mCinemas == null ? 0 : mCinemas.size();
	}

	@Override
	public CinemaInfo getItem(int position) {
		return mCinemas == null ? null : mCinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mLinearLayout = null;
		// A recycled convertView is reused; otherwise a new row is inflated. The visibility of the
		// content and title blocks is reset below on each call.
		if (convertView == null) {
			mLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.item_cinema_listing, null);
		} else {
			mLinearLayout = convertView;
		}
		View mCinemaContent = mLinearLayout.findViewById(R.id.cinema_content);
		View mLinearLayoutTitle = mLinearLayout
				.findViewById(R.id.linearLayout_cinema_title);
		LinearLayout mCinemaMsg = (LinearLayout) mLinearLayout
				.findViewById(R.id.cinema_msg);
		TextView mTitle = (TextView) mLinearLayout
				.findViewById(R.id.cinema_title1);
		mCinemaContent.setVisibility(View.VISIBLE);
		mLinearLayoutTitle.setVisibility(View.GONE);
		CinemaTitleView mCinemaTitle = (CinemaTitleView) mLinearLayout
				.findViewById(R.id.cinema_title);
		TextView price = (TextView) mLinearLayout.findViewById(R.id.low_price);
		TextView other = (TextView) mLinearLayout.findViewById(R.id.other);
		TextView quan = (TextView) mLinearLayout.findViewById(R.id.quan);
		other.setTextColor(mContext.getResources()
				.getColor(R.color.gray_ed6100));
		CinemaInfo cinema = mCinemas.get(position);
		if (cinema != null) {
			ImageView mStar = (ImageView) mLinearLayout
					.findViewById(R.id.cinema_ratingBar);
			// Scores in (0, 10] become the drawable level after truncation, so 8.6 gives level 8;
			// other scores give level 0.
			if (cinema.getmScore() > 0 && cinema.getmScore() <= 10.0) {
				LevelListDrawable mDraw = (LevelListDrawable) mStar
						.getDrawable();
				int scores = (int) cinema.getmScore();
				mDraw.setLevel(scores);
			} else {
				LevelListDrawable mDraw = (LevelListDrawable) mStar
						.getDrawable();
				mDraw.setLevel(0);
			}
			mCinemaTitle.setTitle(cinema.getmName());
			// Cleared first so that a recycled row shows no old price unless one is set below.
			quan.setText("");
			// Only area and price order apply heading detection and fill in the icons, price and
			// counts. In DISTANCE_ORDER a row shows just the rating, name and distance.
			if (user == AREA_ORDER || user == PRICE_ORDER) {
				String mCinemaName = cinema.getmName();
				// Entries whose name equals one of these three labels are heading rows. The title
				// block shows the label, and the content, the message and all three icons are
				// hidden.
				if ("收藏影院".equals(mCinemaName) || "离我最近".equals(mCinemaName)
						|| "价格最低".equals(mCinemaName)) {
					mLinearLayoutTitle.setVisibility(View.VISIBLE);
					mCinemaContent.setVisibility(View.GONE);
					mCinemaMsg.setVisibility(View.GONE);
					mCinemaTitle.setTeam(false);
					mCinemaTitle.setConpuIcon(false);
					mCinemaTitle.setCinemaOwn(false);
					if ("离我最近".equals(mCinemaName)) {
						mTitle.setText(mCinemaName);
					} else if ("价格最低".equals(mCinemaName)) {
						mTitle.setText(mCinemaName);
					} else if ("收藏影院".equals(mCinemaName)) {
						mTitle.setText(mCinemaName);
						CinemaInfo mNext = null;
						// For the favourites heading, the message block is shown only when the
						// next entry is another heading, meaning no favourite cinema follows. The
						// bounds check stops the last position from reading past the list.
						if (position + 1 < mCinemas.size()) {
							mNext = mCinemas.get(position + 1);
						}
						if (mNext != null && ("离我最近".equals(mNext.getmName())
								|| "价格最低".equals(mNext.getmName()))) {
							mCinemaMsg.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if ("1".equals(cinema.getmCouponFlag())) {
						mCinemaTitle.setConpuIcon(false);
					} else {
						mCinemaTitle.setConpuIcon(false);
					}
					if ("1".equals(cinema.getmTeamFlag())) {
						mCinemaTitle.setTeam(true);
					} else {
						mCinemaTitle.setTeam(false);
					}
					if ("1".equals(cinema.getmCinemaOwnFlag())) {
						mCinemaTitle.setCinemaOwn(true);
					} else {
						mCinemaTitle.setCinemaOwn(false);
					}
					float low_price = AndroidUtil.string2float(cinema
							.getmLowPrice());
					SpannableStringBuilder builder = new SpannableStringBuilder();
					// The price is shown only when it parses above zero; 28 becomes ￥28 with
					// sizeSpan on the ￥.
					if (low_price > 0) {
						SpannableString mUnder = new SpannableString("￥"
								+ cinema.getmLowPrice());
						mUnder.setSpan(sizeSpan, 0, 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						quan.setText(mUnder);
					}

					int ssLength = builder.length();
					// When both counts parse to 0, a gray notice is shown instead of the counts.
					if (AndroidUtil.parseInt(cinema.getmMovieNum()) == 0
							&& AndroidUtil
									.parseInt(cinema.getmPlayNum()) == 0) {
						other.setTextColor(mContext.getResources().getColor(
								R.color.gray_999999));
						builder.append("今日影讯还未公布");
						other.setText(builder);
					} else {
						String mOther = "今日上映"
								+ AndroidUtil.parseInt(cinema.getmMovieNum())
								+ "部，" + "共"
								+ AndroidUtil.parseInt(cinema.getmPlayNum())
								+ "场  ";
						other.setTextColor(mContext.getResources().getColor(
								R.color.gray_666666));

						// builder is empty, so ssLength is 0. For 今日上映2部，共9场 the bold spans run
						// from index 4 to 5 (the 2) and from 8 to 9 (the 9).
						int ss1 = mOther.indexOf("映");
						int ss2 = mOther.indexOf("部");
						int ss3 = mOther.indexOf("共");
						int ss4 = mOther.indexOf("场 ");

						builder.append(mOther);

						StyleSpan bss1 = new StyleSpan(
								android.graphics.Typeface.BOLD);
						builder.setSpan(bss1, ss1 + 1 + ssLength,
								ss2 + ssLength,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(bss, ss3 + 1 + ssLength,
								ssLength + ss4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						other.setText(builder);
					}
				}
			}
			// A distance below 1 is shown in metres, so 0.4 gives 400米; otherwise the string
			// itself gets 千米 appended, as in 3.2千米.
			String length = AndroidUtil.null2zero(cinema.getmHowLong());
			float just = AndroidUtil.string2float(length);
			if (just < 1) {
				price.setText((int) (just * 1000) + "米");
			} else {
				price.setText(length + "千米");
			}
			price.setTextColor(mContext.getResources().getColor(
					R.color.gray_666666));
			quan.setTextColor(mContext.getResources().getColor(
					R.color.gray_fe4545));
			mLinearLayout.setTag(position);
		}
		return mLinearLayout;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up in the adapter.
	 */
	public ArrayList<CinemaInfo> getmCinemas() {
		return mCinemas;
	}

	public void setmCinemas(ArrayList<CinemaInfo> mCinemas) {
		// Copies the entries into the adapter's own list. Nothing here calls notifyDataSetChanged,
		// so the caller must refresh the view.
		this.mCinemas.clear();
		this.mCinemas.addAll(mCinemas);
	}

}
