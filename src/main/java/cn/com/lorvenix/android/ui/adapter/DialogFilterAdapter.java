/*
 * Shows a fixed two-entry list of filter names for a dialog. Each call to getView inflates a fresh
 * row, sets its name and tags its flag view "0".
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;

public class DialogFilterAdapter  extends BaseAdapter  {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Fixed options, so getCount is always 2 and positions 0 and 1 are the only valid ones.
     */
    private String [] filterStr={"团购","影院直购"}; 
    public DialogFilterAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
	public int getCount() {
		return filterStr.length;
	}

	@Override
	public String getItem(int position) {
		return filterStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored, so each row is newly inflated and the flag tag starts at "0"
	    // every time.
	    View view = this.mInflater.inflate(R.layout.item_dialog_filter, null);
        TextView filterName=  (TextView) view.findViewById(R.id.filter_name);
        TextView filterFlag=  (TextView) view.findViewById(R.id.filter_flag);
        filterName.setText(filterStr[position]);
        filterFlag.setTag("0");
        return view;
	}
}
