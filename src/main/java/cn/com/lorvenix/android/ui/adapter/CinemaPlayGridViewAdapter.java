/*
 * Renders each showtime of a play list as a small centred TextView for a grid, and turns a tap on
 * a showtime into a share menu. getView decides for each time whether it is clickable. A click
 * calls showDialog and then fills msg and msgWeibo. onItemClick on the dialog's list reads those
 * strings to copy the text, hand it off through SendItemListener, or start an SMS. The msg,
 * msgWeibo and dialog fields are shared and rewritten by every click, so the menu acts on the most
 * recently tapped time.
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
 * 影院详情播出计划界面GridView Adapter
 */
public class CinemaPlayGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Held by reference as passed in. getCount and getView read it directly, so it must be
     * non-null before the adapter is attached.
     */
    private ArrayList<CinemaInfo.PlayInfo> mPlayInfo;
    /**日期*/
    private String date = "";
    /**影院名称*/
    private String cinemaName = "";
    /**短信拼接*/
    private String msg = "";
    /**新浪微博拼接*/
    private String msgWeibo = "";
    /**影片名称*/
    private String movieName = "";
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
     * The argument order is movieName, date, cinemaName, which differs from the schedule grid
     * adapter's constructor. date is later compared as a string against
     * AndroidUtil.todyAfter(null, 0) in getView.
     */
    public CinemaPlayGridViewAdapter(Context context, ArrayList<CinemaInfo.PlayInfo> playInfos, String movieName, String date, String cinemaName) {
        this.mContext = context;
        this.date = date;
        this.movieName = movieName;
        this.mPlayInfo = playInfos;
        this.cinemaName = cinemaName;
    }

    @Override
    public int getCount() {
        return mPlayInfo.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView holder = (TextView) convertView;
        // A new TextView is built on every call and convertView is not reused, so every cell's
        // background and listener are set from scratch.
        TextView contents = new TextView(mContext);
        contents.setGravity(Gravity.CENTER);
        // setWidth and setHeight take pixels, not dp.
        contents.setWidth(50);
        contents.setHeight(45);

        //显示内容
        final String mTime = mPlayInfo.get(position).time;
        //判断是否是当天 如果是当天判断时间是否在当前时间之前
        if (date.equals(AndroidUtil.todyAfter(null, 0))) {
            // Only when date matches is each time checked. Times that isExpired reports as true
            // get the grey background and no click listener, so tapping them does nothing.
            boolean b = AndroidUtil.isExpired(mPlayInfo.get(position).time);
            if (!b) {
                contents.setBackgroundResource(R.drawable.text_movie_playing_bg);
                contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        // The strings are built after showDialog returns, but inside the same
                        // click, so they are ready before any menu row can be picked. movieName is
                        // trimmed; date, mTime and cinemaName are inserted as given.
                        msg = "星光网温馨提示：《" + movieName.trim() + "》于" + date + " " + mTime + "，在" + cinemaName + "放映，祝您观影愉快！";
                        msgWeibo = "星光网 温馨提示：电影#" + movieName.trim() + "#于" + date + " "
                                + mTime + "在#" + cinemaName + "#放映，祝您观影愉快！";
                        FLog.e(msgWeibo);
                    }
                });
            } else {
                //改变时间显示
                contents.setBackgroundResource(R.color.gray_c8c8c8);
            }
        } else {
            // Dates other than the one matched above skip the expiry check, so every time on them
            // is clickable.
            contents.setBackgroundResource(R.drawable.text_movie_playing_bg);
            contents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    msg = "星光网温馨提示：《" + movieName.trim() + "》于" + date + " " + mTime + "在" + cinemaName + "放映，祝您观影愉快！";
                    msgWeibo = "星光网 温馨提示：电影#" + movieName.trim() + "#于" + date + " "
                            + mTime + "在#" + cinemaName + "#放映，祝您观影愉快！";
                }
            });
        }
        // The cell text is the raw time string, for both clickable and greyed cells.
        contents.setText(mTime);

        return contents;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by their position in the list showDialog builds: 0 copies, 1 goes to
        // Weibo, 2 sends an SMS. Reordering that list changes which action runs. The SMS row casts
        // mContext to Activity, so this adapter needs an Activity context.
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
        dialog.setTitle("推荐");
        dialog.setButton1(R.string.quxiao, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
