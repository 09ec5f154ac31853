/*
 * Supplies rows to a pinned-header list from a list of CityInfo entries. An entry whose city id is
 * "-999" is drawn as a section title, and any other entry is drawn as a city name. The pinned
 * header uses the same "-999" rule: getPinnedHeaderState decides whether the header is hidden,
 * shown or pushed up, and configurePinnedHeader fills it with the title text. The row at adapter
 * position 1 also shows a refresh icon that uses the listener from setMOnClickListener. That icon
 * spins when the entry's id is "-888".
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.PinnedHeaderListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CityInfo;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderListAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced as a whole by setCitys. getCount reports 0 when it is null, so the list then
     * requests no rows.
     */
    private ArrayList<CityInfo> citys = new ArrayList<CityInfo>();
    /**
     * Read only for its header-view count, which converts list positions into indexes of citys.
     */
    private ListView listView = null;
    private View.OnClickListener mOnClickListener;
    
    public void setMOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
    
    public CityAdapter(Context context,ListView listView) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView=listView;
    }

    @Override
    public int getCount() {
        return citys==null?0:citys.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return citys==null?null:citys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing convertView is inflated. A recycled row keeps its old visibility and
        // animation, so every branch below resets them.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_city_list, null);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView listitem = (TextView) view.findViewById(R.id.city);
        ImageView refreshIcon=(ImageView) view.findViewById(R.id.city_refresh);
        // Stopping the rotation and hiding the icon first matters because the recycled view may
        // have been the spinning position-1 row.
        AndroidUtil.stopRotate(refreshIcon);
        refreshIcon.setVisibility(View.GONE);
        CityInfo city = citys.get(position);
        if ("-999".equals(city.getCityId())) {
            title.setVisibility(View.VISIBLE);
            listitem.setVisibility(View.GONE);
            title.setText(city.getCityName());
        } else {
            title.setVisibility(View.GONE);
            listitem.setVisibility(View.VISIBLE);
            listitem.setText(city.getCityName());
            // Only adapter position 1 gets the refresh icon and its click listener. The icon
            // rotates only while that entry's id is "-888".
            if(position==1){
                refreshIcon.setVisibility(View.VISIBLE);
                refreshIcon.setOnClickListener(mOnClickListener);
                if("-888".equals(city.getCityId()))
                    AndroidUtil.rotateView(refreshIcon);
            }
        }
        return view;
    }

    public ArrayList<CityInfo> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<CityInfo> citys) {
        this.citys = citys;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up
        if (position < listView.getHeaderViewsCount()) {
            return 0;
        }

        // Shifts past the list's header views and looks one entry ahead. For example, with 2
        // header views, position 5 becomes index 4. If entry 4 is a "-999" title, the result is 2,
        // so the next section pushes the pinned header up.
        position = position + 1 - listView.getHeaderViewsCount();

        if (position < getCount() && isFirstLetterPosition(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 判断是否是某个字母开头的第一个位置
     */
    public boolean isFirstLetterPosition(int position) {
        // Precondition: position must be a valid index into citys.
        CityInfo city = citys.get(position);
        if ("-999".equals(city.getCityId())) {
            return true;
        } else {
            return false;
        }

    }
    
    /**
     * 配置悬停的View显示数据
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Any exception, such as a position out of range, is printed and the header is left as it
        // was.
        try {
            TextView title = (TextView) header.findViewById(R.id.title);
            TextView listitem = (TextView) header.findViewById(R.id.city);
            CityInfo city = citys.get(position);
            title.setVisibility(View.VISIBLE);
            listitem.setVisibility(View.GONE);
            title.setText(city.getCityName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
