/*
 * Binds GroupPurchaseInfo records to rows inflated from item_group_info, showing price, an
 * original price passed through AndroidUtil.delLineText, author, date, member counts, place and a
 * state marker. Rows are recycled, but no holder is kept, so each bind looks the child views up
 * again with findViewById.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.GroupPurchaseInfo;

import java.util.ArrayList;

public class GroupInfoAdapter extends BaseAdapter
{

	private Context mContext;

	/**
	 * Starts empty, so getCount returns 0 before any data is set.
	 */
	private ArrayList<GroupPurchaseInfo> mMovies = new ArrayList<GroupPurchaseInfo>();

	private LayoutInflater mLayoutInflater;

	public GroupInfoAdapter(Context mContext)
	{
		this.mContext = mContext;
		mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return this.mMovies.size();
	}

	@Override
	public GroupPurchaseInfo getItem(int pos)
	{
		return this.mMovies.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_group_info, null);
			
		}
		TextView vprice = (TextView) convertView.findViewById(R.id.group_price);
		TextView realp = (TextView) convertView.findViewById(R.id.real_price);

		TextView vauthor = (TextView) convertView.findViewById(R.id.group_author);
		TextView vtime = (TextView) convertView.findViewById(R.id.group_time);
		TextView vnum = (TextView) convertView.findViewById(R.id.group_num);
		TextView vplace = (TextView) convertView.findViewById(R.id.group_place);
		TextView vstate = (TextView) convertView.findViewById(R.id.group_state);

		GroupPurchaseInfo gpi = this.mMovies.get(pos);
		vprice.setText(gpi.getCurrentPrice());
		realp.setText(AndroidUtil.delLineText(this.mContext, "原价:￥" + gpi.getOriginalPrice()));

		// When the author is empty after null2empty, the row shows the user id instead.
		String auth = AndroidUtil.null2empty(gpi.getAuthor());

		vauthor.setText((null == auth || auth.equals("")) ? gpi.getUserId() : auth);
		vtime.setText(AndroidUtil.formatDate(gpi.getGroupTime()));
		// The state marker is shown when the group count is at least the success number. For
		// example, 5 against 5 shows it and 4 against 5 hides it.
		if (AndroidUtil.parseInt(gpi.getGroupCount()) - AndroidUtil.parseInt(gpi.getSuccessNum()) >= 0)
		{
			vstate.setVisibility(View.VISIBLE);
		} else
		{
			vstate.setVisibility(View.GONE);
		}
		// Count over maximum, for example "7/20". Each part passes through AndroidUtil.null2zero.
		vnum.setText(AndroidUtil.null2zero(gpi.getGroupCount()) + "/" + AndroidUtil.null2zero(gpi.getMaxGroupNum()));
		vplace.setText(gpi.getMapAddress());
		// Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), reapplied on every bind.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
		return convertView;
	}

	/**
	 * Replaces the list by reference without notifying, so notifyDataSetChanged must be called
	 * afterwards.
	 */
	public void setmMovies(ArrayList<GroupPurchaseInfo> mMovies)
	{
		this.mMovies = mMovies;
	}

}
