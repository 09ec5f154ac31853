/*
 * Feeds an ExpandableListView with cinemas grouped by area. Each AreaInfo in mCinemas is a group,
 * and its getmCinemas() list supplies that group's child rows. setmCinemas replaces the contents,
 * the count methods size the list from them, and getGroupView and getChildView build the rows. The
 * same list also drives the pinned header: getPinnedHeaderState asks mCinemaList whether a group
 * is expanded, and configurePinnedHeader writes the current group's name and cinema count into the
 * header view.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.CinemaTitleView;
import cn.com.lorvenix.android.ui.view.PinnedExpandableListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.AreaInfo;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CinemaAdapter extends BaseExpandableListAdapter implements
		PinnedExpandableListView.PinnedExpandableListViewAdapter {

	private Context mContext;
	private ArrayList<AreaInfo> mCinemas = new ArrayList<AreaInfo>();
	private LayoutInflater mLayoutInflater;
	private ExpandableListView mCinemaList = null;
	/**
	 * Cached child row views, looked up by a string key in getChildView; any stored view must
	 * carry a ViewHolder as its tag.
	 */
	HashMap<String, View> lmap = new HashMap<String, View>();
	/**
	 * One size span, built from AndroidUtil.dip2px(mContext, 14), is shared by the first character
	 * of every price label.
	 */
	private AbsoluteSizeSpan sizeSpan;

	public CinemaAdapter(Context context, ExpandableListView mCinemaList) {
		super();
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept so getPinnedHeaderState can ask whether a group is expanded.
		this.mCinemaList = mCinemaList;
		sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(mContext, 14));
	}

	/**
	 * 控制PinnedHeaderExpandableListView中的Header的布局
	 */
	@Override
	public void configurePinnedHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		LinearLayout header1 = (LinearLayout) header;
		TextView tv2 = (TextView) header1.findViewById(R.id.cinema_area);

		// The header text follows the same "name （count家）" pattern as getGroupView, so an area
		// with 5 cinemas shows its name followed by （5家）.
		AreaInfo mCinema = mCinemas.get(groupPosition);
		tv2.setText(mCinema.getmName() + " （" + mCinema.getmCinemas().size()
				+ "家）");

	}

	@Override
	public CinemaInfo getChild(int groupPosition, int childPosition) {
		CinemaInfo mCinema = null;
		// Any failure in the lookup, such as an out-of-range position, yields an empty CinemaInfo
		// instead of null, so getChildView can call its getters without a null check.
		try {
			mCinema = mCinemas.get(groupPosition).getmCinemas()
					.get(childPosition);
		} catch (Exception e) {
			mCinema = new CinemaInfo();
		}
		return mCinema;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// When lmap has no view for this key, a fresh item_cinema_listing row is inflated with a
		// new ViewHolder stored as its tag; otherwise the stored view and its holder are reused.
		if (lmap.get(groupPosition + childPosition + "") == null) {
			LinearLayout mLinearLayout = (LinearLayout) mLayoutInflater
					.inflate(R.layout.item_cinema_listing, null);

			viewHolder = new ViewHolder();
			viewHolder.mCinemaContent = mLinearLayout
					.findViewById(R.id.cinema_content);
			viewHolder.mLinearLayoutTitle = mLinearLayout
					.findViewById(R.id.linearLayout_cinema_title);
			viewHolder.mCinemaTitle = (CinemaTitleView) mLinearLayout
					.findViewById(R.id.cinema_title);
			viewHolder.price = (TextView) mLinearLayout
					.findViewById(R.id.low_price);
			viewHolder.other = (TextView) mLinearLayout
					.findViewById(R.id.other);
			viewHolder.quan = (TextView) mLinearLayout.findViewById(R.id.quan);
			viewHolder.other.setTextColor(mContext.getResources().getColor(
					R.color.gray_ed6100));
			viewHolder.ratingBar = (ImageView) mLinearLayout
					.findViewById(R.id.cinema_ratingBar);
			mLinearLayout.setTag(viewHolder);
			convertView = mLinearLayout;
		} else {
			convertView = lmap.get(groupPosition + childPosition + "");
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The shared layout also holds a section title block; every child row in this adapter
		// shows the content block and hides the title.
		viewHolder.mCinemaContent.setVisibility(View.VISIBLE);
		viewHolder.mLinearLayoutTitle.setVisibility(View.GONE);
		CinemaInfo mCinema = getChild(groupPosition, childPosition);
		// Scores in (0, 10] are truncated to the drawable level, so 7.8 becomes level 7; zero,
		// negative or larger scores show level 0.
		if (mCinema.getmScore() > 0 && mCinema.getmScore() <= 10.0) {
			LevelListDrawable mDraw = (LevelListDrawable) viewHolder.ratingBar
					.getDrawable();
			int scores = (int) mCinema.getmScore();
			mDraw.setLevel(scores);
		} else {
			LevelListDrawable mDraw = (LevelListDrawable) viewHolder.ratingBar
					.getDrawable();
			mDraw.setLevel(0);
		}

		viewHolder.mCinemaTitle.setTitle(mCinema.getmName());
		float low_price = AndroidUtil.string2float(mCinema.getmLowPrice());
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The price label is set only when the price parses above zero. sizeSpan covers just the
		// first character, the currency sign, so ￥35 shows the sign at 14dp.
		if (low_price > 0) {
			SpannableString mUnder = new SpannableString("￥"
					+ mCinema.getmLowPrice());
			mUnder.setSpan(sizeSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.quan.setText(mUnder);
		}

		// builder is still empty here, so ssLength is 0 and the span offsets below equal the
		// indexes in the string.
		int ssLength = builder.length();
		// When both the movie count and the show count parse to 0, a gray notice replaces the
		// counts.
		if (AndroidUtil.parseInt(mCinema.getmMovieNum()) == 0
				&& AndroidUtil.parseInt(mCinema.getmPlayNum()) == 0) {
			viewHolder.other.setTextColor(mContext.getResources().getColor(
					R.color.gray_999999));
			builder.append("今日影讯还未更新");
			viewHolder.other.setText(builder);
		} else {
			String other = "今日上映" + AndroidUtil.parseInt(mCinema.getmMovieNum())
					+ "部，" + "共" + AndroidUtil.parseInt(mCinema.getmPlayNum())
					+ "场  ";
			viewHolder.other.setTextColor(mContext.getResources().getColor(
					R.color.gray_666666));
			// These indexes bracket the two numbers for bolding. For 今日上映3部，共12场 the first span
			// runs from index 4 to 5 (the 3) and the second from index 8 to 10 (the 12).
			int ss1 = other.indexOf("映");
			int ss2 = other.indexOf("部");
			int ss3 = other.indexOf("共");
			int ss4 = other.indexOf("场 ");
			builder.append(other);

			StyleSpan bss1 = new StyleSpan(android.graphics.Typeface.BOLD);
			StyleSpan bss2 = new StyleSpan(android.graphics.Typeface.BOLD);
			builder.setSpan(bss1, ss1 + 1 + ssLength, ss2 + ssLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(bss2, ss3 + 1 + ssLength, ssLength + ss4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.other.setText(builder);
		}

		// Distances below 1 are treated as kilometres and shown in metres, so 0.35 becomes 350米.
		// Values of 1 or more keep the original string with 千米 appended.
		float just = AndroidUtil.string2float(AndroidUtil.null2zero(mCinema
				.getmHowLong()));
		if (just < 1) {
			viewHolder.price.setText((int) (just * 1000) + "米");
		} else {
			viewHolder.price.setText(AndroidUtil.null2zero(mCinema
					.getmHowLong()) + "千米");
		}
		if ("1".equals(mCinema.getmCouponFlag())) {
			viewHolder.mCinemaTitle.setConpuIcon(false);
		} else {
			viewHolder.mCinemaTitle.setConpuIcon(false);
		}
		// Each flag shows its icon only when the field equals the string "1"; a null field counts
		// as not set.
		if ("1".equals(mCinema.getmTeamFlag())) {
			viewHolder.mCinemaTitle.setTeam(true);
		} else {
			viewHolder.mCinemaTitle.setTeam(false);
		}
		if ("1".equals(mCinema.getmCinemaOwnFlag())) {
			viewHolder.mCinemaTitle.setCinemaOwn(true);
		} else {
			viewHolder.mCinemaTitle.setCinemaOwn(false);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		try {
			// Any failure, such as a bad position or a null cinema list, reports zero children.
			size = mCinemas.get(groupPosition).getmCinemas().size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public AreaInfo getGroup(int groupPosition) {
		AreaInfo area = null;
		try {
			// Returns null when the position is out of range.
			area = mCinemas.get(groupPosition);
		} catch (Exception e) {
		}
		return area;
	}

	@Override
	public int getGroupCount() {
		return mCinemas == null ? 0 : mCinemas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A new group row is inflated on every call.
		LinearLayout mLinearLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.item_area_list, null);
		TextView tv = (TextView) mLinearLayout.findViewById(R.id.cinema_area);
		AreaInfo area = mCinemas.get(groupPosition);
		tv.setText(area.getmName() + " （" + area.getmCinemas().size() + "家）");

		convertView = mLinearLayout;
		return convertView;
	}

	/**
	 * 控制list的Header
	 */
	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		// Returns 2 for the group's last child, 0 for the header position (-1) of a collapsed
		// group, and 1 otherwise; with 4 children, position 3 gives 2. A group with no children
		// has childCount - 1 = -1, so its header position returns 2 before the collapsed check is
		// reached.
		int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !mCinemaList.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds a row's child views so that reused rows skip findViewById.
	 */
	class ViewHolder {
		View mCinemaContent;
		View mLinearLayoutTitle;
		CinemaTitleView mCinemaTitle;
		TextView price;
		TextView other;
		TextView quan;
		ImageView ratingBar;

	}

	/**
	 * 接受影院信息的数组
	 * 
	 * @param mCinemas
	 */
	public void setmCinemas(ArrayList<AreaInfo> mCinemas) {
		// Copies the entries into the adapter's own list, so later changes to the caller's list do
		// not affect it; a null argument throws from addAll. Nothing here calls
		// notifyDataSetChanged, so the caller must refresh the view.
		this.mCinemas.clear();
		this.mCinemas.addAll(mCinemas);
	}

}
