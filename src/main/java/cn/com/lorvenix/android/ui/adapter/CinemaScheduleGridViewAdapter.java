/*
 * Renders a cinema's showtimes for one film as small centred TextViews in a grid, and turns a tap
 * on an open showtime into a share menu. getView decides for each entry whether it is clickable. A
 * click calls showDialog and then builds msg and msgWeibo from the tapped PlayInfo. onItemClick on
 * the dialog's list copies msg, passes msgWeibo to SendItemListener, or starts an SMS. The msg,
 * msgWeibo and dialog fields are shared and rewritten by each click.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

/**
 * 电影详情：排期影院详情GridView
 */
public class CinemaScheduleGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**影院排期Model*/
    private ArrayList<CinemaInfo.PlayInfo> mPlayInfoList = new ArrayList<CinemaInfo.PlayInfo>();
    /**日期*/
    private String date = "";
    /**影院名称*/
    private String cinemaName = "";
    /**影片名称*/
    private String movieName = "";
    /**短信拼接*/
    private String msg = "";
    /**新浪微博拼接*/
    private String msgWeibo = "";

    /**
     * Set by showDialog each time the menu opens, and dismissed by onItemClick and by the cancel
     * button. onItemClick relies on showDialog having run first.
     */
    LorvenixDialog dialog;

    /**
     * Optional. When it is null, the Weibo row of the menu only closes the dialog.
     */
    private SendItemListener mSendItemListener;

    public void setSendItemListener(SendItemListener sendItemListener) {
        mSendItemListener = sendItemListener;
    }

    public interface SendItemListener {
        void sendMsg(String msg);
    }

    /**
     * Takes date before movieName, unlike the play grid adapter's constructor. The given list
     * replaces the empty default list, so a null argument makes getCount throw.
     */
    public CinemaScheduleGridViewAdapter(Context context, ArrayList<CinemaInfo.PlayInfo> playInfoList, String date, String movieName, String cinemaName) {
        this.mContext = context;
        this.mPlayInfoList = playInfoList;
        this.date = date;
        this.cinemaName = cinemaName;
        this.movieName = movieName;
    }

    @Override
    public int getCount() {
        return mPlayInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the PlayInfo at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TextView holder = (TextView) view;
        // A new TextView is built on every call and the recycled view is not reused, so each
        // cell's background and listener are set from scratch.
        TextView contents = new TextView(mContext);
        contents.setGravity(Gravity.CENTER);
        // Sizes are in pixels, 40 by 30, smaller than the play grid adapter's 50 by 45 cells.
        contents.setWidth(40);
        contents.setHeight(30);

        //显示内容
        final CinemaInfo.PlayInfo mPlayInfo = mPlayInfoList.get(i);
        //判断是否是当天 如果是当天判断时间是否在当前时间之前
        if (date.equals(AndroidUtil.todyAfter(null, 0))) {
            // Only when date equals the string from AndroidUtil.todyAfter(null, 0) is each time
            // checked. Expired times get the grey background and no listener, so tapping them does
            // nothing.
            boolean b = AndroidUtil.isExpired(mPlayInfo.time);
            if (!b) {
                //改变时间显示
                contents.setBackgroundResource(R.drawable.text_movie_playing_bg);
                contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        // Built after showDialog returns, but within the same click, so the
                        // strings are ready before a menu row can be picked. mPlayInfo.time is
                        // read when the click happens, from the captured PlayInfo object.
                        msg = "星光网温馨提示：《" + movieName.trim() + "》于"+date + " "+mPlayInfo.time
                                + "，在" + cinemaName + "放映，祝您观影愉快！";
                        msgWeibo = "星光网 温馨提示：电影#" + movieName.trim() + "#于" + date + " "
                                + mPlayInfo.time + "在#" + cinemaName + "#放映，祝您观影愉快！";
                        // The Weibo text is logged through FLog.e only on this branch.
                        FLog.e(msgWeibo);
                    }
                });
            } else {
                //改变时间显示
                contents.setBackgroundResource(R.color.gray_c8c8c8);
            }
        } else {
            //改变时间显示
            contents.setBackgroundResource(R.drawable.text_movie_playing_bg);
            // Dates other than the one matched above skip the expiry check, so every time on them
            // is clickable.
            contents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    msg = "星光网温馨提示：《" + movieName.trim() + "》于"+date + " "+mPlayInfo.time
                            + "在" + cinemaName + "放映，祝您观影愉快！";
                    msgWeibo = "星光网 温馨提示：电影#" + movieName.trim() + "#于" + date + " "
                            + mPlayInfo.time + "在#" + cinemaName + "#放映，祝您观影愉快！";
                }
            });
        }
        // The cell text is the raw time string, for both clickable and greyed cells.
        String showTime = mPlayInfo.time;
        contents.setText(showTime);
        return contents;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by their position in the list showDialog builds: 0 copies, 1 goes to
        // Weibo, 2 sends an SMS. The SMS row casts mContext to Activity, so this adapter needs an
        // Activity context.
        dialog.dismiss();
        if (position == 0) {
            //拷贝电话短信息到系统剪切板
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the text clipboard API from android.text and copies the SMS-style msg, not
            // msgWeibo.
            cm.setText(msg);
            Toast.makeText(mContext, "成功复制到手机", Toast.LENGTH_SHORT).show();
        } else if (position == 1) {
            if (mSendItemListener != null) {
                mSendItemListener.sendMsg(msgWeibo);
            }
        } else if (position == 2) {
            //短信转发内容
            AndroidUtil.startSmsActivity((Activity) mContext, msg);
        }
    }

    /**
     * Builds a fresh list dialog on each call. The three labels are added in the order onItemClick
     * dispatches on, and this adapter is registered as the list's item listener.
     */
    public void showDialog() {
        ArrayList<String> mList = new ArrayList<String>();
        mList.add("复制到手机");
        mList.add("通过新浪微博");
        mList.add("通过短信");

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_area_select, null, false);
        ListView listview = (ListView) view.findViewById(R.id.area);
        TextListAdapter adapter = new TextListAdapter(mContext);
        adapter.setmTexts(mList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Replaces any previous dialog reference, so onItemClick and the cancel button dismiss
        // only the newest dialog.
        dialog = new LorvenixDialog(mContext);
        dialog.setInfo(view);
        // Same menu as the play grid adapter, but titled 收藏 instead of 推荐.
        dialog.setTitle("收藏");
        dialog.setButton1(R.string.quxiao, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
