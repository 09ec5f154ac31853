/*
 * Shows TicketInfo orders as rows of ticket kind, order state, count and total price. getView maps
 * the raw order state string onto one of five display labels, each with its own text color, and
 * writes the count and total after fixed prefixes. The list is held by reference, so the getter
 * and setter share it with the caller.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

/**
 * 订单列表适配器
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Replaced by setTicketList; if a caller passes null there, getCount throws
	 * NullPointerException.
	 */
	private ArrayList<TicketInfo> mTicketList = new ArrayList<TicketInfo>();

	private Context mContext;
	private LayoutInflater mInflater;

	public OrderListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mTicketList.size();
	}

	@Override
	public TicketInfo getItem(int position) {
		return mTicketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<TicketInfo> getTicketList() {
		return mTicketList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View view;
		// New rows look up their child views once and cache them in the holder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_ticket_list, null);
			viewHolder.state = (TextView) view.findViewById(R.id.ticket_state);
			viewHolder.ticketKind = (TextView) view
					.findViewById(R.id.ticket_kind_name);
			viewHolder.buyNum = (TextView) view
					.findViewById(R.id.ticket_buy_num);
			viewHolder.ticketTotal = (TextView) view
					.findViewById(R.id.ticket_total);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		TicketInfo ticket = mTicketList.get(position);
		// A null entry returns the view untouched, so a recycled row keeps the text of whichever
		// order it showed before.
		if (ticket == null) {
			return view;
		}
		viewHolder.ticketKind.setText(ticket.getTicketKindName());
		String state = ticket.getOrderState();
		// Raw states fall into five groups: timeout; canceled or pending; processing, payed or
		// paying; used, success or refund; refunded. Each group gets a fixed label and color,
		// while an unlisted state is shown as its raw text with the color left from earlier use.
		if("timeout".equals(state)){
			state = "    \u5df2\u8fc7\u671f";
			viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.gray_aeadad));
		}else if("canceled".equals(state) || "pending".equals(state)){
			state = "    \u672a\u652f\u4ed8";
			viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.gray_ff4445));
		}else if("processing".equals(state) || "payed".equals(state) || "paying".equals(state)){
			viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.gray_3ac2c1));
			state = "\u6b63\u5728\u5904\u7406";
		}else if("used".equals(state) || "success".equals(state) || "refund".equals(state)){
			viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.green_f6b435));
			state = "\u4ea4\u6613\u6210\u529f";
		}else if("refunded".equals(state)){
			viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.gray_aeadad));
			state = "    \u5df2\u9000\u6b3e";
		}
		viewHolder.state.setText(state);
		
		// The count, for example 2, is shown between a fixed prefix and suffix; the total gets
		// only a prefix.
		viewHolder.buyNum.setText("\u6570\u91cf\uff1a"
				+ AndroidUtil.null2zero(ticket.getBuyCount()) + "\u5f20");
		viewHolder.ticketTotal.setText("\u603b\u4ef7\uff1a"
				+ AndroidUtil.null2zero(ticket.getTotalPrice()));
		return view;
	}

	public void setTicketList(ArrayList<TicketInfo> ticketList) {
		// Stores the caller's list itself and sends no change notification.
		this.mTicketList = ticketList;
	}

	class ViewHolder {
		private TextView state;
		private TextView ticketKind;
		private TextView buyNum;
		private TextView ticketTotal;
	}
}
