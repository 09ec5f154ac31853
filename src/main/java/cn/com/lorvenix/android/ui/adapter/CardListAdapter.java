/*
 * Shows ticket cards as rows in which at most one row at a time shows its detail section, and
 * turns a buy tap into a PayActivity launch. The adapter handles its own clicks. getView tags each
 * row's card_item with its position and its buy button with its TicketInfo, and onClick reads
 * those tags back. The expanded row is held in mPosition and mflag: getView reads them, and
 * onClick changes them and then calls notifyDataSetChanged.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.ui.PayActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<TicketInfo> mTicketInfoList = new ArrayList<TicketInfo>();
	private AbsoluteSizeSpan sizeSpan;
	private ForegroundColorSpan colorSpan;
	/**
	 * Index of the row whose expand state mflag gives; every other row is drawn collapsed. It
	 * starts at 0 with mflag true, so the first row opens expanded.
	 */
	private int mPosition=0;
	private boolean mflag=true;
	public CardListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTicketInfoList.size();
	}

	@Override
	public TicketInfo getItem(int position) {
		return mTicketInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView cardName;
		public TextView cardPrice;
		public TextView desc;
		public TextView notes;
		public Button buyCard;
		public TextView PrefArrow;
		public View cardItem;
		public View cardContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_card_list, null);
			holder = new ViewHolder();
			holder.cardName = (TextView) convertView
					.findViewById(R.id.card_name);
			holder.cardPrice = (TextView) convertView
					.findViewById(R.id.card_price);
			holder.desc = (TextView) convertView.findViewById(R.id.card_content);
			holder.notes = (TextView) convertView.findViewById(R.id.notes);
			holder.buyCard = (Button) convertView.findViewById(R.id.buy_card);
			holder.cardItem=convertView.findViewById(R.id.card_item);
			holder.cardItem.setOnClickListener(this);
			holder.cardContent=convertView.findViewById(R.id.content);
			holder.PrefArrow = (TextView) convertView.findViewById(R.id.pref_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must carry their current position
		holder.cardItem.setTag(position);
		// Both spans are built once, on the first bind, and the same two instances are then
		// attached to every row's name.
		if(sizeSpan == null){
			sizeSpan = new AbsoluteSizeSpan(AndroidUtil.dip2px(mContext, 14));
			colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_909090));
		}
		TicketInfo info = mTicketInfoList.get(position);
		if (info != null) {
			String ticketKindName = info.getTicketKindName();
			SpannableString spanned = new SpannableString(ticketKindName);
			// Styles everything after the first "卡" at 14dp in gray. With no "卡", indexOf gives
			// -1, so the span starts at 0 and covers the whole name.
			spanned.setSpan(sizeSpan, ticketKindName.indexOf("卡") + 1, ticketKindName.length(),
	                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanned.setSpan(colorSpan, ticketKindName.indexOf("卡") + 1, ticketKindName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.cardName.setText(spanned);
			String ticketPrice = info.getTicketPrice();
			// A null or empty price hides the price view rather than showing the label with no
			// amount.
			if (ticketPrice != null && !ticketPrice.equals("")) {
				holder.cardPrice.setVisibility(View.VISIBLE);
				holder.cardPrice.setText("专享价：¥" + ticketPrice);
			} else {
				holder.cardPrice.setVisibility(View.GONE);
			}
			holder.desc.setText(info.getTicketDesc());
			holder.notes.setText(info.getTips());
			holder.buyCard.setOnClickListener(this);
			holder.buyCard.setTag(info);
			// Content shows only for the chosen row while mflag is true; the other branches hide
			// content that a recycled view may still be showing.
			if(position == mPosition){
				if(mflag){
					holder.cardContent.setVisibility(View.VISIBLE);
					holder.PrefArrow.setBackgroundResource(R.drawable.pref_arrow);
				}else{
					holder.cardContent.setVisibility(View.GONE);
					holder.PrefArrow.setBackgroundResource(R.drawable.pref_arrow);
				}
			}else{
				holder.cardContent.setVisibility(View.GONE);
				holder.PrefArrow.setBackgroundResource(R.drawable.pref_arrow);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the TicketInfo set in getView; orderType, min and cardList are sent as
		// fixed values.
		if (v.getId() == R.id.buy_card) {
			TicketInfo info = (TicketInfo) v.getTag();
			Intent intent = new Intent(mContext, PayActivity.class);
			intent.putExtra("price", info.getTicketPrice());
			intent.putExtra("partner", info.getPartner());
			intent.putExtra("ticketDesc", info.getTips());
			intent.putExtra("coupId", info.getId());
			intent.putExtra("orderType", "card");
			intent.putExtra("max", info.getMaxNum());
			intent.putExtra("min", "");
			intent.putExtra("validity", info.getValidityDate());
			intent.putExtra("cardList", true);
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.card_item){
			// A fresh row is built for this position only to read whether its content would show
			// under the current state, and the state is then flipped. Example: with row 0 open,
			// tapping row 2 reads GONE, so setPosition(2, true) opens row 2 and closes row 0;
			// tapping row 2 again reads VISIBLE and closes it.
			int position = AndroidUtil.parseInt(v.getTag().toString());
			LinearLayout content = (LinearLayout) getView(position, null, null).findViewById(R.id.content);
			if (content.getVisibility() == View.VISIBLE) {
				setPosition(position, false);
			} else {
				setPosition(position, true);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy; a null list makes getCount throw.
	 */
	public void setCardList(ArrayList<TicketInfo> list) {
		mTicketInfoList = list;
		notifyDataSetChanged();
	}
	/**
	 * Changes only the stored state. Rows redraw only when notifyDataSetChanged is called, as
	 * onClick does.
	 */
	public void setPosition(int position,boolean flag){
		mPosition=position;
		mflag=flag;
	}
}
