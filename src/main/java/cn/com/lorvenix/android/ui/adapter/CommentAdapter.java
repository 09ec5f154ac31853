/*
 * Shows a list of comments headed by a fixed view. getCount adds one row for that view and getView
 * serves it at position 0, shifting the other positions down by one. When mUseBy is 0, each row
 * also shows the nickname, a featured flag, the date, and up and reply counts. Their icons reflect
 * whether the comment logic has recorded an up or a reply for that comment id. onClick routes up
 * taps to a CommentItemClickListener, which is either the one set or the fragment. Reply taps open
 * ReplyActivity with the comment's fields. Portraits come from the image logic's cache, or else
 * load asynchronously and are found again by tag.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ReplyActivity;
import cn.com.lorvenix.android.ui.view.CommentTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The boolean returned by onClickUp matters: false makes onClick reset the up count text to
	 * the stored value. onClickDown is not called from this class.
	 */
	public interface CommentItemClickListener {
		boolean onClickUp(View v);

		boolean onClickDown(View v);
	}

	/**
	 * Mode 0 turns on the nickname, time, featured flag and up/reply controls. Other values show
	 * only content, source and portrait.
	 */
	private int mUseBy = 0;
	private Context mContext;
	/**
	 * When non-null, this URL replaces each comment's own portrait in every row.
	 */
	private String mPortrait;
	private View headView2;
	private String userId, userName;
	public CommentItemClickListener mCommentItemClickListener;
	private Fragment mFragment;
	private LayoutInflater mInflater;
	private ArrayList<CommentInfo> mCommentList = new ArrayList<CommentInfo>();

	public CommentAdapter(Context context, int useBy) {
		this.mContext = context;
		this.mUseBy = useBy;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CommentAdapter(Context context, int useBy, String portrait) {
		this.mContext = context;
		this.mUseBy = useBy;
		this.mPortrait = portrait;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CommentAdapter(Context context, int useBy, Fragment fragment) {
		this.mContext = context;
		this.mUseBy = useBy;
		this.mFragment = fragment;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CommentAdapter(Context context, int useBy, String portrait, String userid, String username) {
		this.userId = userid;
		this.userName = username;
		this.mContext = context;
		this.mUseBy = useBy;
		this.mPortrait = portrait;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The extra row is the head view, so an empty comment list still yields one row.
		return mCommentList.size() + 1;
	}

	@Override
	public CommentInfo getItem(int position) {
		// Indexes mCommentList directly, without the head-row shift. An index at or past the size
		// returns null; for example, with 3 comments getItem(3) is null.
		if (position > mCommentList.size() - 1)
			return null;
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup temParent) {
		// Position 0 always returns the head view and ignores convertView. This yields null until
		// setHeadView has been called.
		if (position == 0) {
			return headView2;
		} else {
			// 去掉顶部标志
			position -= 1;
		}
		View view = convertView;
		if (view != null) {
			// A recycled view with id R.id.top is discarded. Only views inflated below carry a
			// ViewHolder tag that can be reused.
			if (view.getId() == R.id.top) {
				view = null;
			}
		}

		final ViewGroup parent = temParent;
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_comment_list, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) view.findViewById(R.id.comment_content);
			viewHolder.portrait = (ImageView) view.findViewById(R.id.portrait);
			viewHolder.up = (TextView) view.findViewById(R.id.up);
			viewHolder.reply = (TextView) view.findViewById(R.id.reply);
			viewHolder.from = (TextView) view.findViewById(R.id.from);
			viewHolder.upLayout = (LinearLayout) view.findViewById(R.id.up_layout);
			viewHolder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
			viewHolder.view = (CommentTitleView) view.findViewById(R.id.comment_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final CommentInfo c = mCommentList.get(position);
		// Built from the comment id and the shifted position, e.g. "77_3". It prefixes the
		// portrait tag so the download callback can find this row's image in the parent.
		final String temmovieId = c.getId() + "_" + position;
		// Both layouts are hidden first and shown again only for a comment with a non-empty id.
		// This stops a recycled row from keeping stale controls.
		viewHolder.upLayout.setVisibility(View.GONE);
		viewHolder.replyLayout.setVisibility(View.GONE);
		String id = AndroidUtil.null2empty(c.getId());// 影评Id
		viewHolder.view.setAddress(AndroidUtil.null2empty(c.getPosition()));
		if (mUseBy == 0) {
			viewHolder.view.setTitle(c.getmNickNamne());
			// A weight that parses to 2 turns on the featured flag. Any other weight clears it.
			if (AndroidUtil.parseInt(c.getWeight()) == 2) {
				viewHolder.view.setJing(true);
			} else {
				viewHolder.view.setJing(false);
			}
			viewHolder.view.setTime(AndroidUtil.getCommentDate(c.getmDate()));
			viewHolder.view.setTag(temmovieId + "_name");
			viewHolder.view.setMOnClickListener(this);
			viewHolder.portrait.setOnClickListener(this);
			String upCount = AndroidUtil.null2zero(c.getUp());
			// The icon choice depends on whether the comment logic has recorded an up for this id,
			// not on the count shown.
			if (!LogicMgr.getCommentLogic().hasUp(c.getId())) {
				viewHolder.upLayout.setBackgroundResource(R.drawable.up_icon);
			} else {
				viewHolder.upLayout.setBackgroundResource(R.drawable.up_icon_available);
			}
			viewHolder.up.setText(upCount);

			String replyCount = AndroidUtil.null2zero(c.getReply());
			if (!LogicMgr.getCommentLogic().hasComment(c.getId())) {
				viewHolder.replyLayout.setBackgroundResource(R.drawable.replay_icon);
			} else {
				viewHolder.replyLayout.setBackgroundResource(R.drawable.replay_icon_available);
			}
			viewHolder.reply.setText(replyCount);
			// Only comments with a non-empty id get tappable up and reply layouts. Each layout is
			// tagged with its CommentInfo so onClick can read the comment.
			if (!"".equals(id)) {
				viewHolder.upLayout.setVisibility(View.VISIBLE);
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.upLayout.setTag(c);
				viewHolder.replyLayout.setTag(c);
				viewHolder.upLayout.setOnClickListener(this);
				viewHolder.replyLayout.setOnClickListener(this);
			}
		}
		viewHolder.content.setText(AndroidUtil.buildPlainMessageSpannable(mContext, c.getContent()));
		String from = AndroidUtil.null2empty(c.getFrom());
		// An empty or null source falls back to a fixed source label.
		if (!"".equals(from)) {
			viewHolder.from.setText("来自：" + from);
		} else {
			viewHolder.from.setText("来自：淘影网");
		}
		String portrait = "";
		// Priority order: mPortrait if set, then the comment's own portrait in mode 0, otherwise
		// an empty URL.
		if (mPortrait == null && mUseBy == 0) {
			portrait = c.getPortrait();
		} else if (mPortrait == null) {
			portrait = "";
		} else {
			portrait = mPortrait;
		}
		viewHolder.portrait.setTag(temmovieId + "_portrait");
		// The synchronous cache lookup is tried first. Only a miss shows the default image and
		// starts a download.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(portrait);
		final ViewHolder temHolder = viewHolder;
		if (bitmap != null) {
			viewHolder.portrait.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			viewHolder.portrait.setImageResource(R.drawable.contact_default);
			// By the time the download finishes, the row may have been recycled for another
			// position. Looking up the tag in the parent updates only a view still tagged for this
			// comment and position. The captured holder is used only when no parent was given.
			LogicMgr.getImageLogic().getBitmap(portrait, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap bitmap) {
					if (parent != null) {
						ImageView portraitImage = (ImageView) parent.findViewWithTag(temmovieId + "_portrait");
						if (portraitImage != null && bitmap != null) {
							portraitImage.setImageDrawable(new BitmapDrawable(bitmap));
						}
					} else {
						if (bitmap != null) {
							temHolder.portrait.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
		return view;
	}

	static class ViewHolder {
		TextView content;
		CommentTitleView view;
		TextView from;
		TextView up;
		TextView reply;
		ImageView portrait;
		LinearLayout upLayout;
		LinearLayout replyLayout;
	}

	@Override
	public void onClick(View v) {
		// The up icon always turns available. If the listener's onClickUp returns false, the count
		// is reset to the stored value. The set listener is used, else the fragment if it
		// implements CommentItemClickListener.
		if (v.getId() == R.id.up_layout) {
			// Logged before the listener runs, so every up tap is recorded whatever the listener
			// returns.
			TraceLog.saveTraceLog("101,102008,影讯页面赞");
			CommentInfo commentInfo = (CommentInfo) v.getTag();
			CommentItemClickListener listener = mCommentItemClickListener;
			// The explicitly set listener wins. The fragment is used only when none was set.
			if (listener == null && mFragment instanceof CommentItemClickListener) {
				listener = (CommentItemClickListener) mFragment;
			}
			if (listener != null) {
				if (!listener.onClickUp(v)) {
					TextView upTextView = (TextView) v.findViewById(R.id.up);
					upTextView.setText(AndroidUtil.null2zero(commentInfo.getUp()));
				}
			}
			// Set unconditionally, so the icon shows as available even if the listener returned
			// false.
			v.setBackgroundResource(R.drawable.up_icon_available);
		} else if (v.getId() == R.id.reply_layout) {
			CommentInfo info = (CommentInfo) v.getTag();
			Intent intent = new Intent(mContext, ReplyActivity.class);
			// Both "movieId" and "mPid" are filled from getFid.
			intent.putExtra("movieId", info.getFid());
			intent.putExtra("commentId", info.getId());
			intent.putExtra("mNickNamne", info.getmNickNamne());
			intent.putExtra("mDate", info.getmDate());
			intent.putExtra("mContent", info.getContent());
			intent.putExtra("mScore", info.getScore());
			intent.putExtra("mUserId", info.getUserId());
			intent.putExtra("mPid", info.getFid());
			intent.putExtra("mUp", info.getUp());
			intent.putExtra("mReply", info.getReply());
			intent.putExtra("mDown", info.getDown());
			intent.putExtra("mFrom", info.getFrom());
			intent.putExtra("movieTitle", info.getMoiveName());
			intent.putExtra("mIsUpOrDown", info.getIsUpOrDown());
			intent.putExtra("mPortrait", info.getPortrait());
			intent.putExtra("mPosition", info.getPosition());
			intent.putExtra("mUserName", info.getmUserName());
			intent.putExtra("mWeight", info.getWeight());
			// With a fragment, the result returns to that fragment under request code 2. Otherwise
			// the activity starts without a result.
			if (mFragment != null) {
				mFragment.startActivityForResult(intent, 2);
			} else {
				mContext.startActivity(intent);
			}
		}
	}

	public ArrayList<CommentInfo> getmCommentList() {
		return mCommentList;
	}

	public void updateComment(String commentId) {
		// Only the first comment whose id matches is changed. Its reply string is parsed,
		// incremented and stored back, e.g. "4" becomes "5". The adapter is not notified, so the
		// caller must refresh the list.
		int len = mCommentList.size();
		for (int i = 0; i < len; i++) {
			CommentInfo comment = mCommentList.get(i);
			String coId = AndroidUtil.null2empty(comment.getId());
			if (commentId.equals(coId)) {
				comment.setReply("" + (1 + AndroidUtil.parseInt(comment.getReply())));
				break;
			}
		}
	}

	public void setmCommentList(ArrayList<CommentInfo> mCommentList) {
		// Copies into the existing list, so a reference obtained from getmCommentList stays valid.
		this.mCommentList.clear();
		this.mCommentList.addAll(mCommentList);
	}

	public void setCommentItemClickListener(CommentItemClickListener commentItemClickListener) {
		this.mCommentItemClickListener = commentItemClickListener;
	}

	public void setHeadView(View headView) {
		// Width fills the parent and height wraps the content. The view must be set before the
		// list asks for row 0.
		this.headView2 = headView;
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}
}
