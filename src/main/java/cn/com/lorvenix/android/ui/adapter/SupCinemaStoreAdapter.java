/*
 * Renders CinemaInfo entries as one grouped table whose first row has a header with the supplier's
 * count. currentIndex chooses the header: 0 shows a cinema count and the first entry's phone, and
 * any other value shows a merchant count and the first entry's info text. Row backgrounds come
 * from single, head, body and tail drawables chosen by position. Every row sets title flags, name,
 * an optional address and a distance shown in meters when below 1 and in kilometers otherwise.
 * setCinemaInfoList keeps the caller's list, and getCinemaInfoList returns that same list.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.view.CinemaTitleView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;

import java.util.ArrayList;

public class SupCinemaStoreAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<CinemaInfo> mCinemaInfoList = new ArrayList<CinemaInfo>();
    // 供应商影院数目
    private String supNum;
    /**
     * 1代表商户列表，0代表影院列表
     */
    private int currentIndex;

    public SupCinemaStoreAdapter(Context context, String supNum,
                                 int currentIndex) {
        super();
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.supNum = supNum;
        this.currentIndex = currentIndex;
    }

    public ArrayList<CinemaInfo> getCinemaInfoList() {
        return mCinemaInfoList;
    }

    @Override
    public int getCount() {
        return mCinemaInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the CinemaInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        LinearLayout mSupCineamNumLayout;
        TextView mCinemaDesc, mCinemaNum, mCinemaAdress, mCinemaDistance;
        CinemaTitleView mCinemaTitleView;
        RelativeLayout mCinemaBody;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        ViewHolder holder = null;
        // A recycled row is rebound through its holder, so every view set below must be set on
        // each path.
        if (convertView == null) {
            convertView = (LinearLayout) mInflater.inflate(
                    R.layout.item_sup_cinema_store, null);
            holder = new ViewHolder();
            holder.mCinemaDesc = (TextView) convertView
                    .findViewById(R.id.cinema_desc);
            holder.mCinemaAdress = (TextView) convertView
                    .findViewById(R.id.cinema_adress);
            holder.mCinemaDistance = (TextView) convertView
                    .findViewById(R.id.cinema_distance);
            holder.mCinemaTitleView = (CinemaTitleView) convertView
                    .findViewById(R.id.cinema_title);
            holder.mSupCineamNumLayout = (LinearLayout) convertView
                    .findViewById(R.id.sup_cinema_num_layout);
            holder.mCinemaBody = (RelativeLayout) convertView
                    .findViewById(R.id.cinema_body);
            holder.mCinemaNum = (TextView) convertView
                    .findViewById(R.id.cinema_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An index outside the list throws. A null entry binds nothing, so a recycled row keeps
        // its previous content.
        CinemaInfo cinemaInfo = mCinemaInfoList.get(index);
        if (cinemaInfo != null) {
            if ("1".equals(cinemaInfo.getmCouponFlag())) {
                holder.mCinemaTitleView.setConpuIcon(false);
            } else {
                holder.mCinemaTitleView.setConpuIcon(false);
            }
            // Each flag turns its marker on only for the exact string "1"; null or any other value
            // turns it off.
            if ("1".equals(cinemaInfo.getmTeamFlag())) {
                holder.mCinemaTitleView.setTeam(true);
            } else {
                holder.mCinemaTitleView.setTeam(false);
            }
            if ("1".equals(cinemaInfo.getmCinemaOwnFlag())) {
                holder.mCinemaTitleView.setCinemaOwn(true);
            } else {
                holder.mCinemaTitleView.setCinemaOwn(false);
            }
            // The header is hidden on every bind, so a recycled first row does not show it at
            // another position.
            holder.mSupCineamNumLayout.setVisibility(View.GONE);
            if (index == 0) {
                holder.mSupCineamNumLayout.setVisibility(View.VISIBLE);
                // Backgrounds by position: a single row gets table_single; otherwise the first
                // gets table_head, the last table_tail and the rest table_body. Three rows give
                // head, body, tail.
                if (mCinemaInfoList.size() == 1) {
                    holder.mCinemaBody
                            .setBackgroundResource(R.drawable.table_single);
                } else {
                    holder.mCinemaBody
                            .setBackgroundResource(R.drawable.table_head);
                }
                String num = supNum;
                // supNum is tested for null first, which also covers num, since num holds the same
                // value.
                if (supNum == null || num.equals("")) {
                    num = "0";
                }
                if (currentIndex == 0) {
                    holder.mCinemaNum.setText(num + "家影院");
                    // A missing phone leaves the description blank instead of showing the label
                    // alone.
                    String phone = AndroidUtil.null2empty(cinemaInfo
                            .getmPhoneNumber());
                    if (phone.equals("")) {
                        holder.mCinemaDesc.setText("");
                    } else {
                        holder.mCinemaDesc.setText("电话：" + phone);
                    }
                } else {
                    holder.mCinemaNum.setText(num + "家商户");
                    holder.mCinemaDesc.setText(cinemaInfo.getmInfo());
                }

            } else {
                if (index == mCinemaInfoList.size() - 1) {
                    holder.mCinemaBody
                            .setBackgroundResource(R.drawable.table_tail);
                } else {
                    holder.mCinemaBody
                            .setBackgroundResource(R.drawable.table_body);
                }
            }
            holder.mCinemaTitleView.setTitle(cinemaInfo.getmName());
            // null2empty turns a missing address into "", which hides the address line.
            String adress = AndroidUtil.null2empty(cinemaInfo.getmAddress());
            if (adress.equals("")) {
                holder.mCinemaAdress.setVisibility(View.GONE);
            } else {
                holder.mCinemaAdress.setVisibility(View.VISIBLE);
                holder.mCinemaAdress.setText("地址：" + adress);
            }
            // The distance text is parsed as a float. Values below 1 are shown in meters,
            // truncated: "0.35" becomes "350米". Zero after truncation shows "--米", so both "0" and
            // "0.0004" show "--米". Values of 1 or more keep their original text: "2.5" becomes
            // "2.5千米".
            String distance = AndroidUtil.null2zero(cinemaInfo.getmHowLong());
            float f = AndroidUtil.string2float(distance);
            if (f < 1) {
                f = f * 1000;
                int ins = (int) f;
                if (ins == 0) {
                    distance = "--";
                } else {
                    distance = ins + "";
                }
                holder.mCinemaDistance.setText(distance + "米");
            } else {
                if (distance.equals("0")) {
                    distance = "--";
                }
                holder.mCinemaDistance.setText(distance + "千米");
            }
        }
        return convertView;
    }

    public void setCinemaInfoList(ArrayList<CinemaInfo> infoList) {
        // The list is stored as given, not copied, so the caller and the adapter share it.
        mCinemaInfoList = infoList;
    }
}
