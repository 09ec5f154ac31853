/*
 * Binds each TicketInfo to an expandable card row that shows an image, price, description,
 * validity, tips and supported cinema and store counts. Taps on the buy button and on the two
 * support layouts go to a listener supplied through setmOnClickListener, and each of those views
 * carries the row's TicketInfo as its tag. Which rows show their body comes from the boolean array
 * passed to setCardList, so setCardList must run before any row is drawn. Card images come from
 * the image logic's cache. On a miss, a placeholder shows while a download runs, and its result is
 * matched back to the row by tag.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CardListAdapter1 extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<TicketInfo> mTicketInfoList = new ArrayList<TicketInfo>();
	private View.OnClickListener mOnClickListener;
	private String currentCardId;
	/**
	 * Expand flags indexed by position. getView reads item[position] directly, so the array needs
	 * at least as many entries as the list.
	 */
	private boolean[] item = null;
	private int i = 0;
    /**
     * Held weakly so that a pending download does not keep the list alive. A result that arrives
     * after the list has been collected is dropped.
     */
    private final WeakReference<ListView> mListView;
	public CardListAdapter1(Context context, ListView listView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = new WeakReference<ListView>(listView);
	}

	@Override
	public int getCount() {
		return mTicketInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView cardImg;
		public TextView cardName;
		public TextView cardDesc;
		public TextView cardPrice;
		public TextView btnBuyCard;
		public TextView cardValidity;
		public TextView cardExpense;
		public TextView cardRestriction;
        public TextView cinemaNum;
        public TextView storeNum;
        public LinearLayout supportCinemaLayout;
        public LinearLayout supportStoreLayout;
        public ImageView shrinkImg;
        public LinearLayout cardBodyLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_card_list1, null);
			holder = new ViewHolder();
			holder.cardImg = (ImageView) convertView.findViewById(R.id.img_card);
			holder.cardName = (TextView) convertView.findViewById(R.id.card_name);
			holder.cardDesc = (TextView) convertView.findViewById(R.id.card_desc);
			holder.cardPrice = (TextView) convertView.findViewById(R.id.card_price);
			holder.btnBuyCard = (TextView) convertView.findViewById(R.id.buy_card);
			holder.cardValidity = (TextView) convertView.findViewById(R.id.card_time);
			holder.cardExpense = (TextView) convertView.findViewById(R.id.card_expense);
			holder.cardRestriction = (TextView) convertView.findViewById(R.id.card_restriction);
            holder.cinemaNum = (TextView) convertView.findViewById(R.id.cinema_num);
            holder.storeNum = (TextView) convertView.findViewById(R.id.store_num);
            holder.supportCinemaLayout = (LinearLayout) convertView.findViewById(R.id.support_cinema_layout);
            holder.supportStoreLayout = (LinearLayout) convertView.findViewById(R.id.support_store_layout);
            holder.cardBodyLayout = (LinearLayout) convertView.findViewById(R.id.card_body_layout);
            holder.shrinkImg = (ImageView) convertView.findViewById(R.id.img_shrink);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TicketInfo info = mTicketInfoList.get(position);
		if (info != null) {
		    // 卡的大图
		    String url = info.getCardPicBig();
		    // 将id赋值给tag
		    final String temId = info.getId()+"_"+position;
		    holder.cardImg.setTag(temId);
		    Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
        
		    if (bitmap != null) {
		        holder.cardImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		    } else {
		        holder.cardImg.setBackgroundResource(R.drawable.card_detail_160);
		        // The callback looks the image view up again by tag instead of using holder,
		        // because by then the holder may be bound to a different row.
		        LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
		            @Override
		            public void onImageDownLoad(String url, Bitmap bitmap) {
		                ListView listView =  mListView.get();
		                if (listView != null) {
		                    //通过tag来识别imageView
		                    ImageView iv = (ImageView) listView.findViewWithTag(temId);
		                    if(iv != null && bitmap != null) {
		                        iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
		                    }
		                }
		            }
		        });
		    }
			String ticketPrice = info.getPrice();
			if (ticketPrice != null && !ticketPrice.equals("0") && ticketPrice.equals("")) {
			}
			holder.cardPrice.setText("¥ "+ ticketPrice);
			holder.btnBuyCard.setTag(info);
			holder.btnBuyCard.setOnClickListener(mOnClickListener);
			// Collapsed first on every bind, because a recycled view may still be expanded from
			// the row it showed before; the expand flag below reopens it.
			holder.cardBodyLayout.setVisibility(View.GONE);
			// 卡名
			holder.cardName.setText(info.getTicketKindName());         
			String cardDesc = AndroidUtil.null2empty(info.getTicketDesc());
			if(!"".equals(cardDesc)){
				// Removes the leading "使用说明：" label and its blank lines so that only the
				// description text remains.
				cardDesc = cardDesc.replace("使用说明：\n\n", "");
				holder.cardDesc.setVisibility(View.VISIBLE);
			    holder.cardDesc.setText(cardDesc);
			} else {
				holder.cardDesc.setVisibility(View.GONE);
			}
			// 有效期
			holder.cardValidity.setText(AndroidUtil.null2zero(info.getValidity()) +"天"); 
			// 兑换比率
			holder.cardExpense.setText("1元=1点");
			// 使用限制
			holder.cardRestriction.setText(info.getTips()); 			
			holder.supportCinemaLayout.setTag(info);
			holder.supportStoreLayout.setTag(info);
			holder.supportCinemaLayout.setOnClickListener(mOnClickListener);
			holder.supportStoreLayout.setOnClickListener(mOnClickListener);
            
			// A null or empty count shows as "0家"; the store count below works the same way.
			String cinemaCount = info.getCinemaCount();
			if (cinemaCount == null || cinemaCount.equals("")) {
			    cinemaCount = "0";
			}
			holder.cinemaNum.setText(cinemaCount+"家");
			
            String shopCount = info.getmShopCount();
            if (shopCount == null || shopCount.equals("")) {
                shopCount = "0";
            }
            holder.storeNum.setText(shopCount+"家");
            // Only the expanded case sets the body visible, while the arrow image switches between
            // the two drawables in both cases.
            if (item[position]) {
                holder.cardBodyLayout.setVisibility(View.VISIBLE);
                holder.shrinkImg.setImageResource(R.drawable.info_sq);
            } else {
                holder.shrinkImg.setImageResource(R.drawable.info_zk);
            }
		} else {
			// 卡信息为空时收起卡详情
			holder.cardBodyLayout.setVisibility(View.GONE);
			holder.shrinkImg.setImageResource(R.drawable.info_zk);
		}
        
		return convertView;
	}

	/**
	 * Replaces the list and the expand flags in one call so that their lengths stay in step; both
	 * are kept by reference.
	 */
	public void setCardList(ArrayList<TicketInfo> list, boolean[] arr) {
		mTicketInfoList = list;
		this.currentCardId = currentCardId;
		this.item = arr;
		notifyDataSetChanged();
	}

    /**
     * getView attaches whatever listener is current when it binds a row, so rows bound before this
     * call keep the previous listener until they are rebound.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

}
