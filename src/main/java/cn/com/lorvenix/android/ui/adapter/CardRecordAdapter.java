/*
 * Binds card usage records to table-styled rows that show the time, the signed point change, the
 * usage way and the serial number. Backgrounds are chosen by position, so the rows together read
 * as a single table.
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
import cn.com.lorvenix.javacore.v11.models.CardRecordInfo;

import java.util.ArrayList;

public class CardRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<CardRecordInfo> cardRecordInfoList = new ArrayList<CardRecordInfo>();

	public CardRecordAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * Returns the list the adapter reads, not a copy.
	 */
	public ArrayList<CardRecordInfo> getCardRecordInfo() {
		return cardRecordInfoList;
	}


	@Override
	public int getCount() {
		return cardRecordInfoList.size();
	}

	@Override
	public CardRecordInfo getItem(int position) {
		return cardRecordInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView useTime; // 使用时间
		public TextView usePoint;// 使用积分
		public TextView useWay;
		public TextView number; // 流水号
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_card_record_list,
					null);
			holder = new ViewHolder();
			holder.useTime = (TextView) convertView.findViewById(R.id.use_time);
			holder.usePoint = (TextView) convertView
					.findViewById(R.id.use_point);
			holder.useWay = (TextView) convertView.findViewById(R.id.use_way);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardRecordInfo info = cardRecordInfoList.get(position);
		if (info != null) {
			holder.useTime.setText(info.getUseTime());
			String point = info.getPoint();
			if (point != null && !point.equals("")) {
				// A "-" marks a deduction, which is shown in red with only "点" added; any other
				// value gets "+" and green. For example, "-30" becomes "-30点" and "20" becomes
				// "+20点". A null or empty value is set unchanged.
				if (point.contains("-")) {
					point = point + "点";
					holder.usePoint.setTextColor(mContext.getResources().getColor(R.color.gray_fe4545));
				}
				else {
					point = "+" + point + "点";
					holder.usePoint.setTextColor(mContext.getResources().getColor(R.color.green_036001));
				}
			}
			holder.usePoint.setText(point);
			holder.useWay.setText(info.getUseWay());
			holder.number.setText(info.getSerialNumber());
			
			// The first match wins, so a list with one record gets only the head background, and a
			// list with two gets head then tail.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.table_head);
			} else if (position == cardRecordInfoList.size() - 1) {
				convertView.setBackgroundResource(R.drawable.table_tail);
			} else if (position > 0 && position < cardRecordInfoList.size() - 1) {
				convertView.setBackgroundResource(R.drawable.table_body);
			}
		}
		// Set after the background, since a background drawable can replace the view's padding.
		// Left and right are converted from dp, but top and bottom are 5 raw pixels.
		convertView.setPadding(AndroidUtil.dip2px(mContext, 5), 5, AndroidUtil.dip2px(mContext, 15), 5);
		return convertView;
	}

	public void setCardRecordList(ArrayList<CardRecordInfo> list) {
		cardRecordInfoList = list;
		notifyDataSetChanged();
	}

}
