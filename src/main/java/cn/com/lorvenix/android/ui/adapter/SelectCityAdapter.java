/*
 * Feeds an expandable province-and-city picker from string array resources. Provinces are groups,
 * and each province's cities are its children. Province names and codes are read once into
 * parallel arrays matched by index. A province's city array is resolved from resources on every
 * getChild and getChildrenCount call through getCityTelcodeArray. Rows are plain TextViews built
 * in code with no view reuse.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;

public class SelectCityAdapter extends BaseExpandableListAdapter {

	private Activity activity;

	/**
	 * Indexed in step with provinceId, since getGroup and getChild use the same group position on
	 * both arrays.
	 */
	private String province[];
	private String provinceId[];

	public SelectCityAdapter(Activity activity) {
		this.activity = activity;
		Resources res = activity.getResources();
		province = res.getStringArray(R.array.province_name_array);
		provinceId = res.getStringArray(R.array.province_code_array);
	}

	/**
	 * Finds the province's index in the code array by linear search. That index is then used in a
	 * TypedArray of array resource ids to load the city names. A null code throws
	 * IllegalArgumentException.
	 */
	private String[] getCityTelcodeArray(String provinceID) {

		if (provinceID == null) {

			throw new IllegalArgumentException();
		}

		// falls back to the first province when the code is not found
		int col = 0;
		String[] provinceCodeArray = activity.getResources().getStringArray(R.array.province_code_array);
		for (int i = 0; i < provinceCodeArray.length; i++) {
			if (provinceCodeArray[i].equals(provinceID)) {

				col = i;
				break;
			}
		}
		String[] cityArray;
		if (col < 0) {
			cityArray = new String[] {};
		} else {

			// The TypedArray is recycled right after reading the id and before the city array is
			// loaded.
			TypedArray cityArrayIds = activity.getResources().obtainTypedArray(R.array.province_city_name_array_ids);
			int cityArrayID = cityArrayIds.getResourceId(col, 0);
			cityArrayIds.recycle();
			cityArray = activity.getResources().getStringArray(cityArrayID);
		}

		return cityArray;
	}

	public String getChild(int groupPosition, int childPosition) {

		return getCityTelcodeArray(provinceId[groupPosition])[childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Child rows use the no-argument getGroupView styling (text size 15, left padding 50).
		// Group rows use getChildView (text size 16, left padding 40).
		TextView textView = getGroupView();
		textView.setText(getChild(groupPosition, childPosition).toString());
		// The tag joins province and city with a space; province "P" and city "C" give "P C".
		textView.setTag(getGroup(groupPosition).toString() + " " + getChild(groupPosition, childPosition).toString());
		return textView;
	}

	/**
	 * 分组项使用的 TextView
	 * 
	 * @return
	 */
	public TextView getChildView() {

		// The height of 45 is in raw pixels, since these layout params take pixel values.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		AbsListView.LayoutParams.FILL_PARENT, 45);
		TextView textView = new TextView(activity);
		textView.setTextSize(16);

		textView.setLayoutParams(lp);
		// 居中靠左
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(40, 0, 0, 0);
		textView.setTextColor(Color.BLACK);

		return textView;
	}

	public int getChildrenCount(int groupPosition) {
		// Resolves the city array from resources again on each call.
		return getCityTelcodeArray(provinceId[groupPosition]).length;
	}

	public Object getGroup(int groupPosition) {
		return province[groupPosition];
	}

	public int getGroupCount() {
		return province.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		TextView textView = getChildView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	/**
	 * 子项使用的 TextView
	 * 
	 * @return
	 */

	public TextView getGroupView() {
		// 此处设置成相同的布局文件，所以父类和子类的LayoutParams就相同。
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		AbsListView.LayoutParams.FILL_PARENT, 45);
		TextView textView = new TextView(activity);
		textView.setTextSize(15);
		textView.setLayoutParams(lp);
		textView.setTextColor(Color.BLACK);
		// 居中靠左
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(50, 0, 0, 0);
		return textView;
	}

	/**
	 * Ids are positions in fixed resource arrays, which do not change while the adapter exists.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
