package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CinemaDiscount;
import cn.com.lorvenix.android.ui.view.PinnedExpandableListView;
import cn.com.lorvenix.javacore.v11.models.FastBuyTicket;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

/**
 * 快速购票列表：每组一个分类名，组内是该分类的票（TicketInfo）或团购（GrouponInfo）。
 * The list view is kept to open the groups and to tell the pinned header which group is open.
 */
public class FastBuyTicketAdapter extends BaseExpandableListAdapter implements
		PinnedExpandableListView.PinnedExpandableListViewAdapter {
	private ArrayList<FastBuyTicket> mTickets = new ArrayList<FastBuyTicket>();
	private LayoutInflater mInflater;
	private ExpandableListView mListView;

	public FastBuyTicketAdapter(Context context, ExpandableListView listView) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	/**
	 * Keeps the list by reference and opens every group; call notifyDataSetChanged() afterwards.
	 */
	public void setTicketInfo(ArrayList<FastBuyTicket> tickets) {
		mTickets = tickets;
		for (int i = 0; i < tickets.size(); i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return mTickets.size();
	}

	@Override
	public FastBuyTicket getGroup(int groupPosition) {
		return mTickets.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The pinned list asks with group -1 while no row is shown; that counts as no children.
		if (groupPosition < 0 || groupPosition >= mTickets.size()) {
			return 0;
		}
		ArrayList<CinemaDiscount.PriceComparable> children = mTickets.get(groupPosition).getmFastBuyTicketInfo();
		return children == null ? 0 : children.size();
	}

	@Override
	public CinemaDiscount.PriceComparable getChild(int groupPosition, int childPosition) {
		return mTickets.get(groupPosition).getmFastBuyTicketInfo().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area_list, null);
		}
		((TextView) convertView.findViewById(R.id.cinema_area)).setText(mTickets.get(groupPosition).getmName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ticket, null);
			convertView.findViewById(R.id.gf_icon).setVisibility(View.GONE);
		}
		CinemaDiscount.PriceComparable info = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.title)).setText(info.parentName());
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + info.getPrice());
		TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
		TextView buyBtn = (TextView) convertView.findViewById(R.id.buy_btn);
		// As in the cinema's ticket list: only a group-buy whose partner flag is not "Y" is a
		// link to look at rather than a ticket to buy.
		if (info instanceof TicketInfo) {
			subtitle.setText(((TicketInfo) info).getTitle());
			buyBtn.setText("购  票");
		} else {
			CinemaDiscount.GrouponInfo groupon = (CinemaDiscount.GrouponInfo) info;
			subtitle.setText(groupon.desc);
			buyBtn.setText("Y".equals(groupon.partner) ? "购  票" : "去看看");
		}
		return convertView;
	}

	/**
	 * The same rule as the other pinned lists: pushed up on a group's last child, gone on a
	 * closed group's own row, shown otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return PINNED_HEADER_PUSHED_UP;
		} else if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
			return PINNED_HEADER_GONE;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View headerView, int groupPosition, int childPosition, int alpha) {
		((TextView) headerView.findViewById(R.id.cinema_area)).setText(mTickets.get(groupPosition).getmName());
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
