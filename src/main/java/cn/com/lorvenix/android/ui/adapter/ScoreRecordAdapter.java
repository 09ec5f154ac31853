/*
 * Shows score records in a list, one row per record with description, tips, time and a signed
 * points label. setScoreRecordList replaces the list and refreshes the view.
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
import cn.com.lorvenix.javacore.v11.models.ScoreRecordInfo;

import java.util.ArrayList;

public class ScoreRecordAdapter extends BaseAdapter {
	private ArrayList<ScoreRecordInfo> mScoreRecordList = new ArrayList<ScoreRecordInfo>();
	private LayoutInflater mInflater;
	private Context mContext;

	public ScoreRecordAdapter(Context c) {
		super();
		this.mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mScoreRecordList.size();
	}

	/**
	 * Returns the position itself, not the record at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = (LinearLayout) mInflater.inflate(R.layout.item_scord_record, null);
			holder = new ViewHolder();
			holder.score_desc = (TextView) view.findViewById(R.id.score_desc);
			holder.score_num = (TextView) view.findViewById(R.id.score_num);
			holder.score_time = (TextView) view.findViewById(R.id.score_time);
			holder.score_note = (TextView) view.findViewById(R.id.score_note);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Any exception during binding is swallowed, and the row is returned showing whatever it
		// showed before.
		try {
			ScoreRecordInfo scoreRecord = mScoreRecordList.get(position);
			holder.score_desc.setText(scoreRecord.getmNote());
			holder.score_note.setText(scoreRecord.getmTips());
			holder.score_time.setText(scoreRecord.getmUseTime());
			String point = scoreRecord.getmPoint();
			
			// Formats points with a unit suffix. Null or empty becomes "0积分". A value containing
			// "-", such as "-5", becomes "-5积分". Anything else, such as "20", also gets a plus
			// sign and becomes "+20积分".
			if (point == null || point.equals("")) {
				point = "0积分";
			}else if(point.contains("-")){
				point = point + "积分";
			} else {
				point = point + "积分";
				point = "+" + point;
			}
			holder.score_num.setText(point);

		} catch (Exception e) {
			
		}
		return view;
	}

	public void setScoreRecordList(ArrayList<ScoreRecordInfo> mScoreRecordList) {
		// Keeps the caller's list by reference, so later changes to it appear after the next
		// refresh.
		this.mScoreRecordList = mScoreRecordList;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView score_desc, score_num, score_time,score_note;
	}
}
