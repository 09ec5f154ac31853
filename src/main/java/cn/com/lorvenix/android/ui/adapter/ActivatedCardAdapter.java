/*
 * Drives a ListView of bank cards, each showing its score, logo, masked details and the activated
 * member cards bound to it. getView binds the bank fields, then rebuilds a nested layout with one
 * inflated sub-row per CardOrderInfo. Click listeners on the score area and on each sub-row's
 * card, cinema and shop areas start ScoreRecordActivity, MyCardInfoActivity or
 * SupCinemaShopActivity with extras taken from the bound item. Logos follow the same cache,
 * placeholder and tagged async download path as the other card adapter. The ListView is kept
 * through a weak reference for the download callbacks.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.MyCardInfoActivity;
import cn.com.lorvenix.android.ui.ScoreRecordActivity;
import cn.com.lorvenix.android.ui.SupCinemaShopActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.BankCardInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @ClassName ActivatedCardAdapter
 * @Description  个人中心-已激活的卡adpater
 */
public class ActivatedCardAdapter extends BaseAdapter{

    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<BankCardInfo> mBankInfoList = new ArrayList<BankCardInfo>();

    /**
     * Weak so the adapter does not keep the ListView alive; the logo callback checks for null.
     */
    private final WeakReference<ListView> mListView;

    public ActivatedCardAdapter(Context context, ListView listView) {
        super();
        this.mContext = context;
        mListView = new WeakReference<ListView>(listView);
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mBankInfoList.size();
    }

    @Override
    public BankCardInfo getItem(int position) {
        return mBankInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever setList replaces the list.
        return position;
    }

    static class ViewHolder {
        ImageView bankLogo;
        TextView bankName;
        TextView bankNum;
        TextView phoneNum;
        LinearLayout activatedCardLayout;//该银行卡绑定多张激活的会员卡
        /**
         * Clickable area around the score; each bind sets a listener on it that opens the score
         * records.
         */
        LinearLayout bankCardScoreLayout;
        TextView bankCardScore;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Row child views are cached on the row through setTag, so a recycled row reuses them
        // without lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = (LinearLayout) mInflater.inflate(R.layout.item_activated_card, null);
            holder = new ViewHolder();
            holder.bankLogo = (ImageView) convertView.findViewById(R.id.bank_card_logo);
            holder.bankName =  (TextView) convertView.findViewById(R.id.bank_name);
            holder.phoneNum =  (TextView) convertView.findViewById(R.id.phone_num);
            holder.bankNum =  (TextView) convertView.findViewById(R.id.bank_num);
            holder.activatedCardLayout =  (LinearLayout) convertView.findViewById(R.id.activated_card_list);
            holder.bankCardScoreLayout =  (LinearLayout) convertView.findViewById(R.id.bank_card_score_layout);
            holder.bankCardScore = (TextView) convertView.findViewById(R.id.bank_card_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Exceptions while binding are printed and the row is returned partly bound.
        try{
            final BankCardInfo mBankCardInfo = mBankInfoList.get(position);
            holder.bankCardScore.setText(AndroidUtil.null2zero(mBankCardInfo.getmBankCardScore())+"积分");
            // A new listener is set on every bind, so a recycled row opens the records of the item
            // it now shows, captured through the final mBankCardInfo.
            holder.bankCardScoreLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ScoreRecordActivity.class);
					intent.putExtra("bankCardNo", mBankCardInfo.getmBankCardNum());
					intent.putExtra("score", mBankCardInfo.getmBankCardScore());
					intent.putExtra("mobileNo",mBankCardInfo.getmBankPhone());
					mContext.startActivity(intent);
				}
			});

            final String image = mBankCardInfo.getmBankCardLogo();
            // The card number plus "_" plus the position; the callback finds the logo by this tag,
            // so a row recycled to another item no longer matches.
            final String temId = mBankCardInfo.getmBankCardNum() + "_" + position;
            holder.bankLogo.setTag(temId);
            Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(image);
            if (bitmap != null) {
                holder.bankLogo.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                // The default logo shows until the download callback, if the row still carries the
                // same tag, replaces it.
                holder.bankLogo.setBackgroundResource(R.drawable.bank_logo_default);
                LogicMgr.getImageLogic().getBitmap(image, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String url, Bitmap bitmap) {
                        ListView listView = mListView.get();
                        if (listView != null) {
                            ImageView image = (ImageView)listView.findViewWithTag(temId);
                            if (image != null && bitmap != null) {
                                image.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }
                    }
                }, 7777);
            }

            holder.bankName.setText(mBankCardInfo.getmBankCardName());

            holder.bankNum.setText(AndroidUtil.HiniBankCardNum(mBankCardInfo.getmBankCardNum()));

            holder.phoneNum.setText(AndroidUtil.HiniPhoneNum(mBankCardInfo.getmBankPhone()));
            ArrayList<BankCardInfo.CardOrderInfo>  mCardOrderList = mBankCardInfo.getmCardOrderList();
            // 复用的条目可能仍带有上一张银行卡的会员卡
            holder.activatedCardLayout.removeAllViews();
            // A null or empty member card list leaves the nested layout empty, since it was
            // already cleared above.
            if(mCardOrderList != null && mCardOrderList.size() != 0 ){
	            for (int i = 0; i < mCardOrderList.size(); i++) {
	            	// A fresh sub-row is inflated for each member card on every bind, so binding
	            	// cost grows with the number of bound cards.
	            	LinearLayout v = (LinearLayout) mInflater.inflate(R.layout.item_activated_card_list, null);
                    TextView cardNameView = (TextView) v.findViewById(R.id.card_name);
                    TextView cardBalance = (TextView) v.findViewById(R.id.card_balance);
                    TextView supCinemaNum = (TextView) v.findViewById(R.id.sup_cinema_num);
                    TextView supShopNum = (TextView) v.findViewById(R.id.sup_shop_num);

                    final BankCardInfo.CardOrderInfo mCardOrderInfoList = mCardOrderList.get(i);
                    cardNameView.setText(mCardOrderInfoList.mCardName);//卡名
                    // Only "1" gives the 点 unit; any other value, null included, gives 次. For
                    // example, a balance of 5 with "1" shows "5点".
                    String changeUnit = "1".equals(mCardOrderInfoList.mPointOrCount) ? "点" : "次";
                    cardBalance.setText(mCardOrderInfoList.mBalance + changeUnit);
                    supCinemaNum.setText(AndroidUtil.null2zero(mCardOrderInfoList.mCineamNum) + "家");
                    supShopNum.setText(AndroidUtil.null2zero(mCardOrderInfoList.mShopNum) + "家");


                    // Each listener captures that loop pass's final CardOrderInfo, so every
                    // sub-row opens its own card along with the parent bank card's phone and
                    // number.
                    v.findViewById(R.id.card_layout).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, MyCardInfoActivity.class);
	            			intent.putExtra("cardInfo", mCardOrderInfoList);
	            			intent.putExtra("phone", mBankCardInfo.getmBankPhone());
	            			intent.putExtra("bankCardNum", mBankCardInfo.getmBankCardNum());
	            			mContext.startActivity(intent);
						}
					});
                    
                  //查询对应支持的影院
                    v.findViewById(R.id.sup_cinema_layout).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 // The cinema and shop listeners pass the same extras, and only
							 // tabFlag differs, choosing the tab that SupCinemaShopActivity opens
							 // on.
							 Intent intent = new Intent(mContext,SupCinemaShopActivity.class);
		                        intent.putExtra("tabFlag", "cinema");
		                        intent.putExtra("fromCard", true);
		                        intent.putExtra("cinemaNum", mCardOrderInfoList.mCineamNum);
		                        intent.putExtra("storeNum", mCardOrderInfoList.mShopNum);
		                        intent.putExtra("ticketKind", mCardOrderInfoList.mCardTypeId);
		                        mContext.startActivity(intent);
						}
					});
                    
                  //查询对应支持的商家
                    v.findViewById(R.id.sup_shop_layout).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 Intent intent = new Intent(mContext,SupCinemaShopActivity.class);
		                        intent.putExtra("tabFlag", "store");
		                        intent.putExtra("fromCard", true);
		                        intent.putExtra("cinemaNum", mCardOrderInfoList.mCineamNum);
		                        intent.putExtra("storeNum", mCardOrderInfoList.mShopNum);
		                        intent.putExtra("ticketKind", mCardOrderInfoList.mCardTypeId);
		                        mContext.startActivity(intent);
						}
					});
                    // Each sub-row is added below the earlier ones and fills the width of the
                    // nested layout.
                    holder.activatedCardLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	            }
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return convertView;
    }
    /**
     *@param cardOrderList
     * 设置卡信息
     * */
    public void setList(ArrayList<BankCardInfo> cardOrderList) {
        // A null list is ignored; otherwise the contents are replaced and the ListView is
        // refreshed.
        if (cardOrderList != null) {
            mBankInfoList.clear();
            mBankInfoList.addAll(cardOrderList);
            this.notifyDataSetChanged();
        }
    }

}
