/*
 * Binds a list of orders to an expandable list. Each order is a group row showing its name. Each
 * ticket in the order's ticket list is a child row showing kind name, a colored state label and
 * buy count. The row builders and the pinned-header callbacks index the list set by setTitcketInfo
 * by group position. The expandable list passed to the constructor is used only to ask whether a
 * group is expanded when choosing the pinned header state.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.PinnedExpandableListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.Order;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

public class OrderListExpandAdapter extends BaseExpandableListAdapter implements PinnedExpandableListView.PinnedExpandableListViewAdapter {
	/**
	 * Replaced wholesale by setTitcketInfo and can become null that way; getGroupCount treats null
	 * as zero groups.
	 */
	private ArrayList<Order> ticketInfo = new ArrayList<Order>();
	private ExpandableListView ticketList = null;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	/**
	 * Both spans are created on the first child bind and then reused for every later row instead
	 * of being built per row.
	 */
	private AbsoluteSizeSpan sizeSpan;
	private ForegroundColorSpan colorSpan;
	
	public OrderListExpandAdapter(Context c, ExpandableListView list) {
		super();
		this.mContext = c;
		this.ticketList = list;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Styles the pinned header the same way as a group row. The header is cast to LinearLayout and
	 * must contain the cinema_area text view. The alpha argument is not used. When the order name
	 * is null, the header keeps whatever text it already had.
	 */
	@Override
	public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
		TextView groupName = (TextView) ((LinearLayout) header).findViewById(R.id.cinema_area);
		Order order = ticketInfo.get(groupPosition);
		String name = order.getName();
		if (name != null) {
			groupName.setText(name);
			groupName.setTextSize(16);
			groupName.setTextColor(mContext.getResources().getColor(R.color.gray_5f5f5f));
		}
	}

	/**
	 * Throws if the order's ticket list is null or either index is out of range; unlike
	 * getChildrenCount, it catches nothing.
	 */
	@Override
	public TicketInfo getChild(int groupPosition, int childPosition) {
		return ticketInfo.get(groupPosition).getTicketList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view;
		// Reuses convertView when one is given, but the text views are looked up again on every
		// bind because no holder is kept.
		if(convertView == null){
			view = (FrameLayout)mLayoutInflater.inflate(R.layout.item_ticket_list, null);
		} else {
			view = convertView;
		}
		if(sizeSpan==null){
			sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(mContext, 14));
			colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_909090));
		}
		TextView state = (TextView) view.findViewById(R.id.ticket_state);
		TextView ticketName = (TextView) view.findViewById(R.id.ticket_kind_name);
		TextView num = (TextView) view.findViewById(R.id.ticket_buy_num);
		Order order = ticketInfo.get(groupPosition);
		ArrayList<TicketInfo> tickets = order.getTicketList();
		if (tickets != null) {
			TicketInfo ticket = tickets.get(childPosition);
			if (ticket != null) {
				String name = ticket.getTicketKindName();
				// Only orders with exactly this name get styled ticket names. The spans start one
				// past the first "卡" and run to the end of the name. For a name "AB卡XY", indexOf
				// gives 2, so only "XY" is resized and recolored. A name without "卡" gives -1, so
				// the spans cover the whole name.
				if("淘影一卡通".equals(order.getName())){
					SpannableString span = new SpannableString(name);
					span.setSpan(sizeSpan, name.indexOf("卡") +1, name.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
					span.setSpan(colorSpan, name.indexOf("卡") +1, name.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
					ticketName.setText(span);
				} else {
					ticketName.setText(name);
				}
				
				// Raw state codes map to a display label and a text color, and several codes share
				// one label. A code not listed here is shown as its raw text, and the text color
				// stays as it was on this view.
				String s = ticket.getOrderState();
				if ("timeout".equals(s)) {
					s = "    已过期";
					state.setTextColor(mContext.getResources().getColor(R.color.gray_aeadad));
				} else if ("canceled".equals(s) || "pending".equals(s)) {
					s = "    未支付";
					state.setTextColor(mContext.getResources().getColor(R.color.gray_ff4445));
				} else if ("processing".equals(s) || "payed".equals(s) || "paying".equals(s)) {
					s = "正在处理";
					state.setTextColor(mContext.getResources().getColor(R.color.gray_3ac2c1));
				} else if ("used".equals(s) || "success".equals(s) || "refund".equals(s)) {
					s = "交易成功";
					state.setTextColor(mContext.getResources().getColor(R.color.green_f6b435));
				} else if ("refunded".equals(s)) {
					s = "    已退款";
					state.setTextColor(mContext.getResources().getColor(R.color.gray_aeadad));
				}

				state.setText(s);
				num.setText(ticket.getBuyCount());
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the index is out of range or the order has no ticket list, because any
		// exception is caught.
		try {
			return ticketInfo.get(groupPosition).getTicketList().size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Order getGroup(int groupPosition) {
		return ticketInfo.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ticketInfo == null ? 0 : ticketInfo.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		View view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_area_list, null);
		TextView groupName = (TextView) view.findViewById(R.id.cinema_area);
		Order order = ticketInfo.get(groupPosition);
		String name = order.getName();
		if (name != null) {
			groupName.setText(name);
			groupName.setTextSize(16);
			groupName.setTextColor(mContext.getResources().getColor(R.color.gray_5f5f5f));
		}
		return view;

	}

	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		// The checks run in order, so the last-child test returns 2 first. For a group with no
		// children, the count minus one is -1. A group-row position of -1 then takes that first
		// branch even when the group is collapsed.
		int pos = childPosition;
		if (pos == getChildrenCount(groupPosition) - 1) {
			// last child: header is pushed up
			return 2;
		} else if (pos == -1 && !ticketList.isGroupExpanded(groupPosition)) {
			// collapsed group: no header
			return 0;
		} else {
			// header visible
			return 1;
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Keeps the given list by reference and does not notify the list view. Rows refresh only after
	 * notifyDataSetChanged is called separately.
	 */
	public void setTitcketInfo(ArrayList<Order> ticketInfo) {
		this.ticketInfo = ticketInfo;
	}
}
