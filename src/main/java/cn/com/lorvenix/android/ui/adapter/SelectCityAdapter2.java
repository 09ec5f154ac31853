/*
 * Shows provinces as groups and their cities as children in a two-level expandable list, with all
 * data taken from string-array resources. Province names and codes are loaded once in the
 * constructor as parallel arrays, so group position i indexes both. The city list for a group is
 * looked up from its code by getCityTelcodeArray each time getChildrenCount or getChild runs.
 * Every row is a new plain TextView, and a child row's tag holds its province and city names
 * joined by two spaces.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * 城市选择页面的适配器
 */

public class SelectCityAdapter2 extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Display names of the groups; the entry at each index belongs to the code at the same index
     * of provinceId.
     */
    private String[] province;
    /**
     * Province codes parallel to province; a code is passed to getCityTelcodeArray to find that
     * group's cities.
     */
    private String[] provinceId;


    public SelectCityAdapter2(Activity activity) {

        this.activity = activity;
        province = activity.getResources().getStringArray(R.array.province_name_array);
        provinceId = activity.getResources().getStringArray(R.array.province_code_array);

    }

    /**获得省直辖市对应二级城市列表
     */
    private String[] getCityTelcodeArray(String provinceCode){
        // A null code is rejected before any comparison, so the equals calls below always have a
        // value.
        if (provinceCode == null) {
            throw new IllegalArgumentException();
        }
        String[] cityNames;
        int proviceIndex = 0;
        // Four codes get a one-name list built in code, without reading resources.
        if ("bj".equals(provinceCode)) {
            cityNames = new String[]{"北京"};
        } else if ("sh".equals(provinceCode)) {
            cityNames = new String[]{"上海"};
        } else if ("tj".equals(provinceCode)) {
            cityNames = new String[]{"天津"};
        } else if ("cq".equals(provinceCode)) {
            cityNames = new String[]{"重庆"};
        } else {
            // Any other code is looked up by position in province_code_array, and that position
            // picks an entry of province_city_name_array_ids. If no entry matches, proviceIndex
            // stays 0 and the first entry's cities are returned.
            String[] privinceCodeArray = activity.getResources().getStringArray(R.array.province_code_array);

            for (int i = 0; i < privinceCodeArray.length; i++) {
                String privinceTel = privinceCodeArray[i];
                if (privinceTel.equals(provinceCode)) {
                    proviceIndex = i;
                    break;
                }
            }
            if (proviceIndex < 0) {
                return new String[0];
            }

            TypedArray ar = activity.getResources()
                    .obtainTypedArray(R.array.province_city_name_array_ids);

            // The typed array holds array resource ids, and 0 is the default when the entry is not
            // a resource. The id is read before recycle, which releases the typed array.
            int resId = ar.getResourceId(proviceIndex, 0);
            ar.recycle();
            return activity.getResources().getStringArray(resId);
        }

        return cityNames;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // The full city array is fetched again on every call and then indexed, so a childPosition
        // past its length throws.
        return getCityTelcodeArray(provinceId[groupPosition])[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, and hasStableIds reports them as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and a new TextView is built for every bind.
        TextView textView = getChildView();
        textView.setText(getChild(groupPosition, childPosition).toString());
        // For group "A" and child "B" the tag is "A  B".
        textView.setTag(getGroup(groupPosition).toString() + "  " + getChild(groupPosition, childPosition).toString());
        return textView;
    }

    public TextView getChildView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, AndroidUtil.dip2px(activity,30));
        TextView textView = new TextView(activity);
        textView.setTextSize(15);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.LEFT);
        textView.setPadding(AndroidUtil.dip2px(activity, 40), 0, 0, 0);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getCityTelcodeArray(provinceId[groupPosition]).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return province[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return province.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView textView = getGroupView();
        textView.setText(getGroup(groupPosition).toString());

        return textView;
    }

    public TextView getGroupView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 45);
        TextView textView = new TextView(activity);
        textView.setTextSize(16);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.LEFT);
        textView.setPadding(50, 0, 0, 0);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city row can be selected.
        return true;
    }
}
