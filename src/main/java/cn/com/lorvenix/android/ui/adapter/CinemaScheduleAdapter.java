/*
 * Shows each screening of a film as a row with its time, countdown or status, title, score,
 * length, type, price and hall. Rows are recycled through a ViewHolder kept as the view's tag.
 * getView compares the screening's clock time, shifted by the day offset passed to setmList, with
 * the current time. From that it picks a red countdown, a playing notice or an ended notice.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * 电影详情影院列表Adapter
 */
public class CinemaScheduleAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. setmList copies elements into it rather than keeping the caller's
     * list.
     */
    private ArrayList<FilmInfo.MPlayInfo> mCinemaInfoList = new ArrayList<FilmInfo.MPlayInfo>(); // 影院列表
    private LayoutInflater mInflater;
    /**
     * Created once, on the first getView, and reused for every countdown string.
     */
    private ForegroundColorSpan colorSpan;
    private Random random;
    /**
     * Number of days added to each screening time. In getView each day adds 86,400,000 ms.
     */
    private int date;
    private Context mContext;

    public CinemaScheduleAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        public TextView time;
        public TextView leftTime;
        public TextView movieName;
        public TextView movieScore;
        public TextView movieTime;
        public TextView movieType;
        public TextView price;
        public TextView hall;
    }

    @Override
    public int getCount() {
        return mCinemaInfoList.size();
    }

    @Override
    public FilmInfo.MPlayInfo getItem(int i) {
        return mCinemaInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 0xFFBC222A is an opaque ARGB colour.
        if (colorSpan == null) colorSpan = new ForegroundColorSpan(0xFFBC222A);
        View v;
        // Holder lookups run only when a row is inflated. Recycled rows reuse the holder stored in
        // their tag.
        if (view == null) {
            final ViewHolder holder = new ViewHolder();
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_cinema_schedule, null);
            layout.setTag(holder);
            v = layout;

            holder.time = (TextView) layout.findViewById(R.id.time);
            holder.leftTime = (TextView) layout.findViewById(R.id.left_time);
            holder.movieName = (TextView) layout.findViewById(R.id.movie_name);
            holder.movieScore = (TextView) layout.findViewById(R.id.movie_score);
            holder.movieTime = (TextView) layout.findViewById(R.id.movie_time);
            holder.movieType = (TextView) layout.findViewById(R.id.movie_type);
            holder.price = (TextView) layout.findViewById(R.id.movie_price);
            holder.hall = (TextView) layout.findViewById(R.id.hall);
        } else {
            v = view;
        }
        // 绑定数据
        final ViewHolder holder = (ViewHolder) v.getTag();
        final FilmInfo.MPlayInfo playInfo = mCinemaInfoList.get(i);
        holder.movieName.setText(playInfo.movieName);
        // The score is playInfo.movieInfo parsed by AndroidUtil.string2float, with 分 appended.
        holder.movieScore.setText(AndroidUtil.string2float(playInfo.movieInfo) + "分");
        holder.movieTime.setText(playInfo.howLong + "分钟");
        holder.movieType.setText(playInfo.type);
        // A price that AndroidUtil.null2zero yields as "0" shows empty text. Any other value is
        // shown after a yuan sign.
        if ("0".equals(AndroidUtil.null2zero(playInfo.price))) {
            holder.price.setText("");
        } else {
            holder.price.setText("￥" + playInfo.price);
        }

        // Screening length in minutes, used to tell a playing screening from an ended one.
        int length = AndroidUtil.parseInt(playInfo.howLong);
        long now = System.currentTimeMillis();
        long time = AndroidUtil.parseDateHHmm(playInfo.time) + date * 24 * 60 * 60 * 1000;
        // Minutes until the start, truncated toward zero. A start 90 seconds away gives 1. A start
        // 30 seconds past gives 0, which falls into the playing branch when length is positive.
        int leftMinute = (int) ((time - now) / 1000 / 60);
        // Every branch sets the text, both colours and the background of time's parent. Without
        // that, recycled rows would keep the previous row's state.
        if (leftMinute > 0) {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_fe4545));
            holder.hall.setTextColor(mContext.getResources().getColor(R.color.gray_fe4545));
            holder.time.setText(playInfo.time);
            ((View) holder.time.getParent()).setBackgroundResource(R.drawable.color_order_time_r);
            String leftTString;
            // Example: 95 minutes gives 1 hour and 35 left, so 1小时35分钟. 120 gives 2小时, with the
            // zero minutes omitted. 45 gives 45分钟.
            int leftHour = leftMinute / 60;
            if (leftHour > 0) {
                leftTString = leftHour + "小时";
                int leaveMi = leftMinute - leftHour * 60;
                if (leaveMi > 0) {
                    leftTString += leaveMi + "分钟";
                }
            } else {
                leftTString = leftMinute + "分钟";
            }
            SpannableString spannableString = new SpannableString("距开场还有" + leftTString);
            // The span starts at index 5, just after the five-character prefix, so only the
            // duration is coloured.
            spannableString.setSpan(colorSpan, 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.leftTime.setText(spannableString);
        } else if (leftMinute <= 0 && length + leftMinute > 0) {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
            holder.hall.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
            holder.time.setText("已开场");
            holder.leftTime.setText("影片放映中");
            ((View) holder.time.getParent()).setBackgroundResource(R.drawable.color_order_time_b);
        } else {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
            holder.hall.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
            holder.time.setText(playInfo.time);
            holder.leftTime.setText("放映结束");
            ((View) holder.time.getParent()).setBackgroundResource(R.drawable.color_order_time_b);
        }
        // A hall that AndroidUtil.null2empty yields as empty hides the view. Visibility is set
        // both ways so recycled rows are correct.
        if ("".equals(AndroidUtil.null2empty(playInfo.hall))) {
            holder.hall.setVisibility(View.GONE);
        } else {
            holder.hall.setVisibility(View.VISIBLE);
            holder.hall.setText(playInfo.hall);
        }
        return v;
    }

    /**
     * Copies the list's elements into the adapter's own list and does not notify, so the caller
     * must call notifyDataSetChanged. A null list makes addAll throw NullPointerException.
     */
    public void setmList(ArrayList<FilmInfo.MPlayInfo> list, int date) {
        this.date = date;
        mCinemaInfoList.clear();
        mCinemaInfoList.addAll(list);
    }
}
