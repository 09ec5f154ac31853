/*
 * Feeds a list with a member card's expense records, one row per record showing time, amount and
 * note. The unit after the amount is fixed when the adapter is built, and setRecordList replaces
 * the whole list and refreshes the rows.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.models.ExpenseRecordInfo;

import java.util.ArrayList;

/**
 * 会员卡消费记录：时间、消费数量、说明。
 * The amount is labelled "点" for a points card ("1") and "次" otherwise, as on the card page.
 */
public class ExpenseRecordAdapter extends BaseAdapter {
	private ArrayList<ExpenseRecordInfo> mRecordList = new ArrayList<ExpenseRecordInfo>();
	private LayoutInflater mInflater;
	/**
	 * "1" gives 点; any other value, including null, gives 次.
	 */
	private String mUnit;

	public ExpenseRecordAdapter(Context context, String isPointOrCount) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUnit = "1".equals(isPointOrCount) ? "点" : "次";
	}

	/**
	 * Keeps the list by reference and refreshes the rows.
	 */
	public void setRecordList(ArrayList<ExpenseRecordInfo> list) {
		mRecordList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so setRecordList(null) empties the list instead of
		// failing here.
		return mRecordList == null ? 0 : mRecordList.size();
	}

	@Override
	public ExpenseRecordInfo getItem(int position) {
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused. Their text views are looked up again each time, because no
			// holder is kept.
			convertView = mInflater.inflate(R.layout.item_expense_record, null);
		}
		// For a points card, an amount of 5 shows as "5点".
		ExpenseRecordInfo info = mRecordList.get(position);
		((TextView) convertView.findViewById(R.id.expense_time)).setText(info.getmTime());
		((TextView) convertView.findViewById(R.id.expense_money)).setText(info.getmMoney() + mUnit);
		((TextView) convertView.findViewById(R.id.expense_note)).setText(info.getmNote());
		return convertView;
	}
}
