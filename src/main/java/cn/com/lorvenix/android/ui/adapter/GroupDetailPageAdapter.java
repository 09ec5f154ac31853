/*
 * Supplies ViewPager pages, one per GroupPurchaseInfo, each inflated from item_group_details and
 * kept in a position-keyed map while the pager holds it. instantiateItem inflates or reuses the
 * page for a position, binds it with resetUi and adds it to the pager; destroyItem removes it from
 * both the pager and the map. resetUi works out the buy button's label and clickability from the
 * deadline and the group counts, and loads the owner and member avatars from the image cache or by
 * download. Because getItemPosition always returns POSITION_NONE, each setGroupPurchaseInfoList
 * call makes the pager drop and rebuild its pages. An optional OnInitItem is told about page 0
 * once.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailPageAdapter extends PagerAdapter {

	Context mContext;

	ArrayList<GroupPurchaseInfo> mGroupPurchaseInfoList;

	LayoutInflater mInflater;

	View.OnClickListener mOnclickListener;

	/**
	 * Holds the pages the pager currently has, keyed by position. An entry is added in
	 * instantiateItem and removed in destroyItem, so the map only holds pages the pager still has.
	 */
	HashMap<Integer, View> convertView = new HashMap<Integer, View>(3);

	private OnInitItem onInit;

	/**
	 * Cleared the first time position 0 is instantiated, so onInit fires at most once per adapter
	 * even when page 0 is rebuilt later.
	 */
	private boolean isFirst = true;

	public GroupDetailPageAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Called only when a page is first inflated. The owner area and the buy button take the
	 * mOnclickListener value current at that moment, so setonclickListener must come before the
	 * pager builds any pages.
	 */
	public void doHolderView(ViewHolder holder, View convertView) {
		holder.mBuy = (Button) convertView
				.findViewById(R.id.group_details_vote_buying);
		holder.mHall = (TextView) convertView
				.findViewById(R.id.group_details_hall);
		holder.mMovieName = (TextView) convertView
				.findViewById(R.id.group_details_movie_name);
		holder.mAuthor = (TextView) convertView
				.findViewById(R.id.group_details_author);
		holder.mPlayTime = (TextView) convertView
				.findViewById(R.id.group_details_movie_playdate);
		holder.mGyPrice = (TextView) convertView
				.findViewById(R.id.group_details_current_price);
		holder.mRealPrice = (TextView) convertView
				.findViewById(R.id.group_details_original_price);

		holder.mGroupCount = (TextView) convertView
				.findViewById(R.id.group_details_count);
		holder.mTimeOut = (TextView) convertView
				.findViewById(R.id.group_details_countdown);
		holder.mCinemaName = (TextView) convertView
				.findViewById(R.id.group_details_cinema_name);
		holder.mCinemaAddress = (TextView) convertView
				.findViewById(R.id.group_details_address);
		holder.mCinemaTel = (TextView) convertView
				.findViewById(R.id.group_details_phone);
		holder.mGroupHelp = (TextView) convertView
				.findViewById(R.id.group_details_caption);

		holder.mGroup_friend_iamgegroup = (LinearLayout) convertView
				.findViewById(R.id.group_friend_iamgegroup);

		holder.group_count = (TextView) convertView
				.findViewById(R.id.group_count);
		holder.group_user = convertView.findViewById(R.id.group_user);

		holder.group_user.setOnClickListener(this.mOnclickListener);
		holder.mBuy.setOnClickListener(this.mOnclickListener);

		holder.mAuthorImg = (ImageView) convertView
				.findViewById(R.id.group_friend_image);
		holder.mState = (TextView) convertView.findViewById(R.id.group_state);

		holder.mGroup_friend = convertView.findViewById(R.id.group_friend);

	}

	/**
	 * Looks up the page by position rather than using object. instantiateItem returns that same
	 * view, so both refer to it.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(convertView.get(position));
		convertView.remove(position);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// A null list makes size() throw. The catch turns that into a count of 0, so the pager
		// shows no pages until data is set.
		int count = 0;
		try {
			count = this.mGroupPurchaseInfoList.size();
		} catch (Exception e) {
		}
		return count;
	}
	
	

	public OnInitItem getOnInit() {
		return onInit;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every item as gone forces notifyDataSetChanged to destroy and re-instantiate
		// all held pages, so new data is always rebound.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ViewHolder holder;
		// Reuses a page still in the map. Otherwise it inflates a new page and caches its holder
		// as the tag.
		if (null == convertView.get(position)) {
			convertView.put(position, this.mInflater.inflate(
					R.layout.item_group_details, null));
			holder = new ViewHolder();
			doHolderView(holder, convertView.get(position));
			convertView.get(position).setTag(holder);
		} else {
			holder = (ViewHolder) convertView.get(position).getTag();
		}

		resetUi(holder, this.mGroupPurchaseInfoList.get(position));
		((ViewPager) container).addView(convertView.get(position), 0);
		View view = convertView.get(position);
		// Only the first instantiation of position 0 reaches onInit, and only if a listener has
		// been set by then.
		if (position == 0 && isFirst) {
			isFirst = false;
			if (onInit != null) {
				onInit.onInit(convertView.get(position));
			}
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void resetUi(final ViewHolder viewHolder,
			GroupPurchaseInfo groupPurchaseInfo) {
		viewHolder.mMovieName.setText(groupPurchaseInfo.getMovieName());
		viewHolder.mAuthor.setText(groupPurchaseInfo.getAuthor());

		viewHolder.mPlayTime.setText(groupPurchaseInfo.getGroupTime());
		viewHolder.mHall.setText(groupPurchaseInfo.getRoom());

		viewHolder.mGyPrice.setText("￥"
				+ AndroidUtil.delZero(groupPurchaseInfo.getCurrentPrice()));

		viewHolder.mRealPrice.setText(AndroidUtil.delLineText(
				LorveNixApplication.getApplictionContext(),
				AndroidUtil.delZero(groupPurchaseInfo.getOriginalPrice())));

		viewHolder.mCinemaName.setText(groupPurchaseInfo.getCinemaName());
		viewHolder.mCinemaAddress.setText(groupPurchaseInfo.getAddress());
		viewHolder.mCinemaTel.setText(groupPurchaseInfo.getTel());

		int groupCount = AndroidUtil.parseInt(groupPurchaseInfo.getGroupCount());
		int mc = AndroidUtil.parseInt(groupPurchaseInfo.getSuccessNum());
		int maxc = AndroidUtil.parseInt(groupPurchaseInfo.getMaxGroupNum());
		// Each bind resets the button to clickable with the buy label, because a reused page may
		// still carry the disabled state left by earlier data.
		viewHolder.mBuy.setClickable(true);
		viewHolder.mBuy.setText("立即抢票");
		// A remaining time of zero or less from AndroidUtil.getLeftTime disables the button and
		// shows an all-zero countdown. Otherwise the formatted remaining time is shown.
		long l = AndroidUtil.getLeftTime(0, groupPurchaseInfo.getGroupTime());
		if (l <= 0) {
			viewHolder.mBuy.setText("已经过期");
			viewHolder.mBuy.setClickable(false);
			viewHolder.mTimeOut.setText("0天0时0分0秒结束");
		} else {
			String myl = AndroidUtil.formatLeftTime(l);
			viewHolder.mTimeOut.setText(myl + "结束");

		}

		// mc is parsed from getSuccessNum and maxc from getMaxGroupNum. When the count is at least
		// mc, the seat text shows maxc minus the count. At or above maxc the button is disabled
		// and relabelled, which overrides the expired label set above. Example: count 8, mc 5,
		// maxc 10 shows 2 remaining with mState visible. Count 3 with mc 5 goes to the else branch
		// and shows 3 participants.
		if (groupCount - mc >= 0) {
			if (groupCount >= maxc) {
				viewHolder.mState.setVisibility(View.GONE);
				viewHolder.mBuy.setText("人数已满");
				viewHolder.mBuy.setClickable(false);
			} else {
				viewHolder.mState.setVisibility(View.VISIBLE);

			}

			if (maxc - groupCount != 0) {
				viewHolder.mGroupCount.setText("组团成功，剩余座位"
						+ (maxc - groupCount));
			} else {

				viewHolder.mGroupCount.setText("组团成功，座位已满");
				viewHolder.mBuy.setText("人数已满");

			}
		} else {
			viewHolder.mState.setVisibility(View.GONE);
			viewHolder.mGroupCount.setText("已有" + groupCount + "人参与");
		}

		// The tag packs the user id and author as "userId,author" for the click listener on the
		// owner area to read.
		viewHolder.group_user.setTag(groupPurchaseInfo.getUserId() + ","
				+ groupPurchaseInfo.getAuthor());

		// Owner avatar: a cache hit is shown at once. On a miss, the callback draws the downloaded
		// bitmap into the holder captured here and skips a null result.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
				groupPurchaseInfo.getOwnerImg());
		if (null == bitmap) {
			LogicMgr.getImageLogic().getBitmap(groupPurchaseInfo.getOwnerImg(),
					new OnImageDownLoad() {

						@Override
						public void onImageDownLoad(String url, Bitmap bitmap) {
							if (null != viewHolder.mAuthorImg && null != bitmap) {
								viewHolder.mAuthorImg.setImageDrawable(new BitmapDrawable(
										bitmap));
							}
						}
					});
		} else {
			viewHolder.mAuthorImg.setImageDrawable(new BitmapDrawable(bitmap));

		}

		ArrayList<String> strings = groupPurchaseInfo.getMemgerimageurl();
		// The member avatar row is rebuilt from scratch on each bind, since a reused page still
		// holds the previous record's images.
		viewHolder.mGroup_friend_iamgegroup.removeAllViews();
		if (null != strings && strings.size() > 0) {
			for (int i = 0; i < strings.size(); i++) {

				final ImageView image = new ImageView(mContext);

				// Each member avatar is a fixed 69 by 69 ImageView with its own cache lookup or
				// download. Its callback targets that image view directly.
				image.setLayoutParams(new LinearLayout.LayoutParams(69, 69));
				image.setBackgroundResource(R.drawable.avatar_contact_bg);
				image.setPadding(2, 3, 2, 3);
				bitmap = LogicMgr.getImageLogic().getBitmap(strings.get(i));
				if (null == bitmap) {

					LogicMgr.getImageLogic().getBitmap(strings.get(i),
							new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url,
										Bitmap bitmap) {
									if (null != image && null != bitmap) {
										image.setImageDrawable(new BitmapDrawable(
												bitmap));
									}
								}
							});
				} else {

					image.setImageDrawable(new BitmapDrawable(bitmap));
				}
				viewHolder.mGroup_friend_iamgegroup.addView(image);
			}

			// After the avatars, a bold text view shows how many member URLs there are, for
			// example "3" for three avatars. The member area gets the click listener only when
			// that list is non-empty.
			final TextView text = new TextView(mContext);
			text.setLines(1);
			text.setText(strings.size() + "");
			text.setTextSize(20);
			text.getPaint().setFakeBoldText(true);
			text.setPadding(7, 0, 0, 0);
			text.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
			text.setLayoutParams(new LinearLayout.LayoutParams(50,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			viewHolder.mGroup_friend_iamgegroup.addView(text);
			viewHolder.mGroup_friend.setOnClickListener(this.mOnclickListener);
		}
		// The buy button's tag is the record id plus "_x", which keeps it distinct from the
		// countdown view's plain-id tag.
		viewHolder.mBuy.setTag(groupPurchaseInfo.getId() + "_x");
		viewHolder.mTimeOut.setTag(groupPurchaseInfo.getId());
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so restoreState has nothing to restore.
		return null;
	}

	public void setGroupPurchaseInfoList(ArrayList<GroupPurchaseInfo> gpList) {
		this.mGroupPurchaseInfoList = gpList;
		notifyDataSetChanged();
	}

	public void setOnInit(OnInitItem onInit) {
		this.onInit = onInit;
	}

	public void setonclickListener(View.OnClickListener onclickListener) {
		this.mOnclickListener = onclickListener;
	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * Receives the page view the first time position 0 is instantiated.
	 */
	public interface OnInitItem {
		public void onInit(View view);
	}

	public static class ViewHolder {
		public TextView mMovieName;
		public TextView mAuthor;
		public TextView mPlayTime;
		public TextView mMovietime;
		public TextView mGyPrice;
		public TextView mRealPrice;
		public TextView mGroupCount;
		public TextView mTimeOut;
		public TextView mCinemaName;
		public TextView mCinemaAddress;
		public TextView mCinemaTel;
		public TextView mGroupHelp;

		public LinearLayout mGroup_friend_iamgegroup;
		public TextView group_count;
		public Button mBuy;

		public View group_user;
		public ImageView mAuthorImg;
		public View mGroup_friend;
		public TextView mState;
		public TextView mHall;
	}
}
