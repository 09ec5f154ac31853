/*
 * Fills a friend-details screen and routes its taps. The constructor inflates the layout and binds
 * its views, then reset(FriendInfo) writes one friend's data into them and loads the avatar and
 * theme images. reset must run before any tap reaches onClick, because onClick reads the friend
 * stored by reset. A tap on the follow button sends one follow or unfollow request and then
 * detaches the listener. The next reset attaches it again.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import cn.com.lorvenix.javacore.v11.models.FriendInfo;

/**
 * Holds a single inflated view tree and rebinds it to a new friend on each reset call.
 */
public class FriendView implements View.OnClickListener {

	private Context context;
	private View view;
	public Button friend_foucs_btn;

	private FriendInfo mFriendInfo;
	private ImageView user_imageview_photo;
	private ImageView mSex;
	private LinearLayout mImg;
	private TextView friend_details_account, friend_mod_value;

	// 用户昵称textview
	private TextView mFriendNickName;

	private TextView mFriendAttentionInfo;

	private TextView user_foucs_count, user_foucson_count,
			friend_region_value, friend_like_count;
	TextView trendsCount;
	private String medels;

	/**
	 * Inflating in the constructor means getView returns a bound layout as soon as the object
	 * exists.
	 */
	public FriendView(Context context) {
		this.context = context;
		getContentView();
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Binds the three count rows as click targets here. The follow button gets its listener only
	 * in reset, so it does nothing until a friend is set.
	 */
	public void doFindView() {
		view.findViewById(R.id.relativelayout_hasfoucs)
				.setOnClickListener(this);
		view.findViewById(R.id.relativelayout_fans).setOnClickListener(this);
		view.findViewById(R.id.relativelayout_like).setOnClickListener(this);
		friend_mod_value = (TextView) view
				.findViewById(R.id.friend_mood_value);
		trendsCount = (TextView) view.findViewById(R.id.trends_count);
		user_imageview_photo = (ImageView) view
				.findViewById(R.id.user_imageview_photo);
		friend_foucs_btn = (Button) view.findViewById(R.id.friend_foucs_btn);

		user_foucson_count = (TextView) view
				.findViewById(R.id.user_foucson_count);
		user_foucs_count = (TextView) view.findViewById(R.id.user_foucs_count);
		friend_region_value = (TextView) view
				.findViewById(R.id.friend_details_region);
		friend_like_count = (TextView) view.findViewById(R.id.user_like_count);
		mFriendNickName = (TextView) view.findViewById(R.id.friend_nike_name);
		friend_details_account = (TextView) view
				.findViewById(R.id.friend_details_account);
		mSex = (ImageView) view.findViewById(R.id.friend_detail_sex);
		mImg = (LinearLayout) view.findViewById(R.id.linearLayout_personality_img);
	}
	

	public void doInit() {

	}

	protected void getContentView() {
		view = View.inflate(this.getContext(), R.layout.activity_friend_details,
				null);
		doFindView();
		doInit();

	}

	public View getView() {
		if (view != null) {
			return view;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The follow request asks for the opposite of the current state. The listener is removed
		// afterwards so a second tap cannot send a duplicate request before the next reset. If
		// hasMnav is false, the tap does nothing.
		if (v.equals(friend_foucs_btn)) {
			if (LogicMgr.getLoginLogic().hasMnav()) {
				if (LogicMgr.getLoginLogic().hasLogined()) {
					LogicMgr.getFriendLogic().getRequestFriendIsFoucs(mFriendInfo.getmId(), !mFriendInfo.isHasfoucson());
					friend_foucs_btn.setOnClickListener(null);

				} else {
					intent = new Intent(getContext(), NewLoginActivity.class);
					getContext().startActivity(intent);
				}
			}

		}

		else if (v.getId() == R.id.relativelayout_fans) {// 用户粉丝
			// Each row opens its list for the shown friend's id. The fans and following screens
			// read it as "userId", and the liked-movies screen reads it as "friendId".
			intent = new Intent(getContext(), UserFansActivity.class);
			intent.putExtra("userId", mFriendInfo.getmId());
			getContext().startActivity(intent);
		}

		else if (v.getId() == R.id.relativelayout_hasfoucs) {// 用户关注
			intent = new Intent(getContext(), UserAttentionActivity.class);
			intent.putExtra("userId", mFriendInfo.getmId());
			getContext().startActivity(intent);
		}

		else if (v.getId() == R.id.relativelayout_like) {// 喜欢的电影
			intent = new Intent(getContext(), IlikeMovieActivity.class);
			intent.putExtra("friendId", mFriendInfo.getmId());
			getContext().startActivity(intent);
		}
	}

	/**
	 * 设置当前详情页面
	 * 
	 * @param mFriendInfo
	 *            朋友内容数据
	 */
	public void reset(FriendInfo mFriendInfo) {
		// Clears the old theme so the previous friend's background does not stay while the new one
		// downloads.
		mImg.setBackgroundResource(0);
		medels = mFriendInfo.getMedalcount();
		this.mFriendInfo = mFriendInfo;
		// Picks the button face in two steps: followed gives foucs_cancel and not followed gives
		// foucs. A friend who is followed and also follows back then gets foucsor instead.
		if(mFriendInfo.isHasfoucson()){
			friend_foucs_btn.setBackgroundResource(R.drawable.foucs_cancel);
		}else{
			friend_foucs_btn.setBackgroundResource(R.drawable.foucs);
		}
		if (this.mFriendInfo.isHasfoucson()) {
			if (this.mFriendInfo.ismFocusonMe()) {
				friend_foucs_btn.setBackgroundResource(R.drawable.foucsor);
			}
		}
		friend_mod_value.setText(AndroidUtil.null2empty(this.mFriendInfo
				.getSignature()));
		friend_details_account.setText(this.mFriendInfo.getmId());
		user_foucson_count.setText(mFriendInfo.getFoucson());
		user_foucs_count.setText(mFriendInfo.getFans());
		friend_region_value.setText(mFriendInfo.getRegion());
		friend_like_count.setText(mFriendInfo.getLikingcount());
		String userName = mFriendInfo.getmUserName();
		// A null or empty name falls back to a fixed prefix plus the id, so id "1024" shows as
		// "影迷1024".
		if (userName == null || userName.equals("")) {
			userName = "影迷" + mFriendInfo.getmId();
		}
		mFriendNickName.setText(userName);

		// Hides the follow button when the stored login id equals this friend's id, so users
		// cannot follow themselves.
		if (LorveNixApplication.getApplictionContext().getValue("userid")
				.equals(this.mFriendInfo.getmId())) {
			friend_foucs_btn.setVisibility(View.GONE);
		} else {
			friend_foucs_btn.setVisibility(View.VISIBLE);
		}
		// Tries the image cache first. On a miss, it starts a download whose callback sets the
		// photo only when a bitmap arrives, so a failed download leaves the current image.
		Bitmap bmp = LogicMgr.getImageLogic().getBitmap(
				mFriendInfo.getUserPhotoUrl());
		if (bmp == null) {
			LogicMgr.getImageLogic().getBitmap(
					mFriendInfo.getUserPhotoUrl(), new OnImageDownLoad() {

						@Override
						public void onImageDownLoad(String url, Bitmap bitmap) {

							if (bitmap != null) {
								user_imageview_photo.setImageBitmap(bitmap);

							}
						}
					}, 9999);
		} else {
			user_imageview_photo.setImageBitmap(bmp);
		}
		// The theme image follows the same cache-then-download path, but the result becomes the
		// background of the personality strip.
		Bitmap mBitmap = LogicMgr.getImageLogic().getBitmap(mFriendInfo.getTheme());
		if (mBitmap == null) {
			LogicMgr.getImageLogic().getBitmap(mFriendInfo.getTheme(),
					new OnImageDownLoad() {

						@Override
						public void onImageDownLoad(String url, Bitmap bitmap) {

							if (bitmap != null) {
								mImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
							
						}
					}, 9999);
		} else {
			mImg.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
		// Re-attaches the follow listener that onClick removed after a request.
		friend_foucs_btn.setOnClickListener(this);
		String sex = mFriendInfo.getSex();
		// Null or empty sex hides the icon. "0" shows the female icon and "1" the male icon. Any
		// other value keeps the view visible with its previous image.
		if (sex == null || sex.equals("")) {
			mSex.setVisibility(View.GONE);
		} else {
			mSex.setVisibility(View.VISIBLE);
			if (sex.equals("0")) {
				mSex.setImageResource(R.drawable.icon_sex_female);
			}
			if (sex.equals("1")) {
				mSex.setImageResource(R.drawable.icon_sex_male);
			}
		}
	}

	public void toMedalPage(){		
	}

	
}
