/*
 * Binds a list of FriendInfo records to ListView rows, each showing a photo, a name, a signature
 * and a follow button. getView fills either a recycled or a freshly inflated row. A photo comes
 * from the image logic's cache when it is there; otherwise it is fetched in the background and
 * placed into whichever row still carries the friend id as its photo tag. Button clicks come back
 * to this adapter, which reads the friend id out of the button tag and asks the friend logic to
 * follow or unfollow.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FriendInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserFansItemAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	/**
	 * Held weakly so a pending photo download does not keep the list alive; if the list is gone,
	 * the callback simply returns.
	 */
	private final WeakReference<ListView> mListView;

	public UserFansItemAdapter(Context context, ListView listView) {
		this.mContext = context;
		this.mListView = new WeakReference<ListView>(listView);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mFriendList.size();
	}

	public FriendInfo getItem(int position) {
		return mFriendList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.item_user_list, null);
		} else
			view = convertView;

		FriendInfo item = mFriendList.get(position);
		final String friendId = item.getmId();

		final ImageView mPhoto = (ImageView) view.findViewById(R.id.user_fans_photo);
		// The tag is the friend id, so the download callback can find this photo view later; once
		// the row is reused for another friend, the old tag is gone and the late image is dropped.
		mPhoto.setTag(friendId);

		TextView mAccount = (TextView) view.findViewById(R.id.user_fans_nickname);
		TextView mSignature = (TextView) view.findViewById(R.id.user_fans_mood);
		mSignature.setEllipsize(TextUtils.TruncateAt.END);
		Button mBtnFoucs = (Button) view.findViewById(R.id.user_fans_btnAttention);
		// Tag format is "id,userName"; onClick splits on the comma and uses only the first part,
		// so "42,nick" yields "42".
		mBtnFoucs.setTag(item.getmId() + "," + item.getmUserName());
		mBtnFoucs.setOnClickListener(this);
		
		TextView mUserNotice = (TextView) view.findViewById(R.id.user_notice);
		mUserNotice.setVisibility(View.GONE);
		
		// A null result from the cache means the image is not ready, which shows the placeholder
		// and starts an asynchronous fetch.
		Bitmap bmp = LogicMgr.getImageLogic().getBitmap(item.getUserPhotoUrl());
		if (bmp != null)
			mPhoto.setImageDrawable(new BitmapDrawable(bmp));
		else {
			mPhoto.setImageResource(R.drawable.contact_default);
			LogicMgr.getImageLogic().getBitmap(item.getUserPhotoUrl(), new OnImageDownLoad() {
				public void onImageDownLoad(String url, Bitmap image) {
					ListView listView = mListView.get();
					if (listView == null)
						return;

					// the row may have been recycled, so look the photo up by its tag
					ImageView mPhoto = (ImageView) listView.findViewWithTag(friendId);
					if (mPhoto != null) {
						if (image != null)
							mPhoto.setImageDrawable(new BitmapDrawable(image));
					}
				}
			});
		}

		String mNickName = item.getmUserName();
		if (mNickName == null || mNickName.equals("")) {
			mAccount.setText(friendId);
		} else
			mAccount.setText(mNickName);
		mSignature.setText(item.getSignature().toString());

		mBtnFoucs.setTag(item.getmId() + "," + item.getmUserName());
		// onClick compares the button text against these exact labels to choose between follow and
		// unfollow, so both places must keep the same strings.
		if (item.isHasfoucson()) {
			mBtnFoucs.setText("取消关注");
			mBtnFoucs.setBackgroundResource(R.drawable.cancel_attention);
			mBtnFoucs.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
		} else {
			mBtnFoucs.setText("关注");
			mBtnFoucs.setBackgroundResource(R.drawable.attention);
			mBtnFoucs.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
		}
		if(LorveNixApplication.getApplictionContext().getValue("userid").equals(friendId))
			mBtnFoucs.setVisibility(View.GONE);
		else
			mBtnFoucs.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		if (v.getId() == R.id.user_fans_btnAttention) {
			// One of three outcomes: a toast when hasMnav is false, a follow or unfollow request
			// when logged in, and otherwise the login screen.
			if (!LogicMgr.getLoginLogic().hasMnav())
				Toast.makeText(mContext, "登录后才能操作", Toast.LENGTH_LONG).show();
			else if (LogicMgr.getLoginLogic().hasLogined()) {
				if (button.getText().equals("取消关注")) {
					// Replacing the label at once means a second tap matches neither branch until
					// getView binds the row again.
					button.setText("请稍等...");
					if (button.getTag() != null) {
						String[] data = button.getTag().toString().split(",");
						if (!"".equals(data[0])) {
							LogicMgr.getFriendLogic().getRequestFriendIsFoucs(data[0], false);
						}
					}
				} else if (button.getText().equals("关注")) {
					button.setText("请稍等...");
					if (button.getTag() != null) {
						String[] data = button.getTag().toString().split(",");
						if (!"".equals(data[0])) {
							LogicMgr.getFriendLogic().getRequestFriendIsFoucs(data[0], true);
						}
					}
				}
			} else {
				Intent intent = new Intent(mContext, NewLoginActivity.class);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * A null list is ignored and the current rows stay. The new list is a copy, so later changes
	 * to the caller's list do not show here. This method does not call notifyDataSetChanged.
	 */
	public void setmList(ArrayList<FriendInfo> list) {
		if (list != null) {
			ArrayList<FriendInfo> aList = new ArrayList<FriendInfo>();
			aList.addAll(list);
			this.mFriendList = aList;
		}
	}

}
