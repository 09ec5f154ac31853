/*
 * Shows plain strings, one TextView per row, filled through either setmTexts overload.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {

    private ArrayList<String> mTexts = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public TextListAdapter(Context ctx) {
        mContext = ctx;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mTexts.size();
    }

    @Override
    public String getItem(int position) {
        return mTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is reset.
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_text_list, null);
        }
        String text = mTexts.get(position);
        TextView listItemName = (TextView) view.findViewById(R.id.text);
        listItemName.setText(text);

        return view;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setmTexts(ArrayList<String> mTexts) {
        this.mTexts = mTexts;
    }

    /**
     * Clears the current list in place and appends the array entries in order. If the other
     * overload installed a caller's list, that same list is cleared and refilled.
     */
    public void setmTexts(String[] in) {
        this.mTexts.clear();
        for (int i = 0; i < in.length; i++) {
            this.mTexts.add(in[i]);
        }
    }
}
