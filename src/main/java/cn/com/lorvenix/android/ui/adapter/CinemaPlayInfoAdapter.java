/*
 * Binds a list of PlayInfo entries to rows showing each showing's time, length and price, reusing
 * recycled row views. The list is supplied after construction through setmPlayInfos.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.List;

/**
 * 影院详情的播出计划界面ListView Adapter
 */
public class CinemaPlayInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<CinemaInfo.PlayInfo> mPlayInfos;

    public CinemaPlayInfoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        try {
            // Any exception, including the null list before setmPlayInfos is called, yields a
            // count of 0, so the list shows no rows.
            return mPlayInfos.size();
        } catch (Exception e) {
            //空指针处理
            return 0;
        }
    }

    @Override
    public CinemaInfo.PlayInfo getItem(int position) {
        return mPlayInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A row is inflated only when no recycled view is offered. Otherwise the recycled row's
        // three text views are simply overwritten.
        if (convertView == null) {
            //填充视图
            v = LayoutInflater.from(mContext).inflate(R.layout.item_cinema_play_info, null);
        } else {
            //使用缓存视图
            v = convertView;
        }
        //获取控件及对象
        CinemaInfo.PlayInfo playInfo = mPlayInfos.get(position);
        TextView time = (TextView) v.findViewById(R.id.play_info_time);
        TextView howlong = (TextView) v.findViewById(R.id.play_info_howlong);
        TextView price = (TextView) v.findViewById(R.id.play_info_price);
        time.setText(playInfo.time);
        howlong.setText(playInfo.howLong);
        price.setText(playInfo.price);
        return v;
    }

    public List<CinemaInfo.PlayInfo> getmPlayInfos() {
        return mPlayInfos;
    }

    /**
     * Stores the given list by reference and does not notify, so the caller must call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setmPlayInfos(List<CinemaInfo.PlayInfo> playInfos) {
        mPlayInfos = playInfos;
    }
}
