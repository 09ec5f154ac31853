/*
 * Lists ticket kinds, each row showing the kind name and a buy label with the price enlarged.
 * setTicketList installs the list by reference and getTicketList hands the same list back, so the
 * caller and the adapter share one list.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {

	private ArrayList<TicketInfo> mTicketList = new ArrayList<TicketInfo>();
	private Context mContext;
	private LayoutInflater mInflater;

	public TicketAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ticket_list_cinema, null);
			holder.buyBtn = (TextView) convertView.findViewById(R.id.buy_btn);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.ticketKind = (TextView) convertView.findViewById(R.id.ticket_kind_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TicketInfo info = mTicketList.get(position);
		holder.ticketKind.setText(info.getTicketKindName());
		// The price starts at index 3, after two spaces and the yuan sign, so the span covers just
		// the price. For "35" that is indices 3 to 5, drawn 1.2 times larger. The price must be
		// non-null, because its length sets where the span ends.
		SpannableString ss = new SpannableString("  ￥" + info.getTicketPrice() + "   抢购 >  ");
		ss.setSpan(new RelativeSizeSpan(1.20f), 3, 3 + info.getTicketPrice().length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.buyBtn.setText(ss);
		return convertView;
	}

	/**
	 * Neither copies the list nor calls notifyDataSetChanged, so the caller has to refresh the
	 * list view.
	 */
	public void setTicketList(ArrayList<TicketInfo> list) {
		mTicketList = list;
	}

	class ViewHolder {
		private TextView buyBtn;
		private ImageView icon;
		private TextView ticketKind;
	}

}
