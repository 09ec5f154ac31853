/*
 * Drives a ListView of cards that still wait for activation. setList copies the caller's CardInfo
 * list into the adapter's own list and refreshes the view, and getView binds one row per entry
 * from that list. Row backgrounds depend on the row's place in the list, so the rows read as one
 * grouped table. Card images come from the image cache when present. Otherwise a placeholder is
 * shown and an async download later finds the row again through the weakly held ListView and a tag
 * built from the activation code and position.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CardInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @Description  个人中心-待激活的卡
 */
public class ActivateCardAdapter extends BaseAdapter{

    /**
     * Used to inflate rows and to convert dp values to pixels in getView.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<CardInfo> mCardOrderList = new ArrayList<CardInfo>();

    /**
     * Held weakly so the adapter does not keep the ListView alive; download callbacks must check
     * for null before using it.
     */
    private final WeakReference<ListView> mListView;

    public ActivateCardAdapter(Context context, ListView listView) {
        super();
        this.mContext = context;
        mListView = new WeakReference<ListView>(listView);
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mCardOrderList.size();
    }

    @Override
    public CardInfo getItem(int position) {
        return mCardOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setList changes the list order.
        return position;
    }

    /**
     * Holds a row's child views on the row itself through setTag, so a recycled row skips the
     * findViewById calls.
     */
    static class ViewHolder {
        ImageView cardImg;
        TextView cardName;
        TextView cardValidity;
        TextView cardCode;
        TextView btnActivate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is built once.
        if (convertView == null) {
            convertView = (RelativeLayout) mInflater.inflate(R.layout.item_activate_card, null);
            holder = new ViewHolder();
            holder.cardImg = (ImageView) convertView.findViewById(R.id.card_img);
            holder.cardName =  (TextView) convertView.findViewById(R.id.card_name);
            holder.cardValidity =  (TextView) convertView.findViewById(R.id.code_validity);
            holder.cardCode =  (TextView) convertView.findViewById(R.id.code_num);
            holder.btnActivate =  (TextView) convertView.findViewById(R.id.btn_activate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is logged and the row is returned as it stands, which may be
        // only partly bound.
        try{
            // Clear what a recycled view showed before, so a failed bind leaves no old card's data.
            holder.cardName.setText("");
            holder.cardValidity.setText("");
            holder.cardCode.setText("");
            holder.cardImg.setBackgroundResource(R.drawable.bg_card_97_64);
            // With one item the row gets the single style; with three items, positions 0, 1 and 2
            // get head, body and tail.
            if(mCardOrderList.size() == 1){
                convertView.setBackgroundResource(R.drawable.table_single);
            }else {
                if(position == 0){
                    convertView.setBackgroundResource(R.drawable.table_head);
                }else if(position == mCardOrderList.size()-1){
                    convertView.setBackgroundResource(R.drawable.table_tail);
                }else{
                    convertView.setBackgroundResource(R.drawable.table_body);
                }
            }
            // Padding is set after the background because a background drawable that carries its
            // own padding can replace the view's padding.
            convertView.setPadding(7, AndroidUtil.dip2px(mContext, 10), 7
                    , AndroidUtil.dip2px(mContext, 10));

            final CardInfo temp = mCardOrderList.get(position);
            String image = temp.getmCardImg();
            // For code "A1" at position 3 the tag is "A1_3"; a recycled row carries a new tag, so
            // a late download for the old item finds no view.
            final String temId = temp .getmCodeValue() + "_" + position;
            holder.cardImg.setTag(temId);
            // A synchronous cache lookup; null means the bitmap is not available yet.
            Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(image);
            if (bitmap != null) {
                holder.cardImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                holder.cardImg.setBackgroundResource(R.drawable.bg_card_97_64) ;
                LogicMgr.getImageLogic().getBitmap(image, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String url, Bitmap bitmap) {
                        // The ListView may already have been collected, in which case the download
                        // result is dropped.
                        ListView listView = mListView.get();
                        if (listView != null) {
                            FLog.e("aaaaaaaaaaaa");
                            ImageView image = (ImageView)listView.findViewWithTag(temId);
                            if (image != null && bitmap != null) {
                                FLog.e("bbbbbbb");
                                image.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }
                    }
                }, 7777);
            }

            holder.cardName.setText(temp.getmCardName());

            holder.cardValidity.setText("激活码有效期至："+ AndroidUtil.formatDateDay(temp.getmValidity()));

            holder.cardCode.setText("激活码:"+ temp.getmCodeValue());


        }catch (Exception e){
            FLog.e("ActivateCardAdapter getView error: " + e);
        }
        return convertView;
    }
    /**
     *@param cardOrderList
     * 设置卡信息
     * */
    public void setList(ArrayList<CardInfo> cardOrderList) {
        // A null list is ignored and the current rows stay; otherwise the contents are replaced
        // and the view is told to redraw.
        if (cardOrderList != null) {
            mCardOrderList.clear();
            mCardOrderList.addAll(cardOrderList);
            this.notifyDataSetChanged();
        }
    }

}
