/*
 * Lists DiscountInfo records as rows of name, description, masked bank card, validity, state and
 * bank image. The state text gets one of three colors when it exactly matches one of three fixed
 * strings. Images are looked up through LogicMgr; on a miss a placeholder is shown, and a callback
 * later sets the image on the row that still carries the tag "discountId_position". The list is
 * shared by reference with whoever calls the getter or setter.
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
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.DiscountInfo;

import java.util.ArrayList;

/**
 * 我的优惠界面适配器
 * 
 */
public class MyDiscountAdapter extends BaseAdapter {
	/**
	 * Not copied on set or get, so callers who edit it change what the adapter shows.
	 */
	private ArrayList<DiscountInfo> discountInfoList = new ArrayList<DiscountInfo>();
	private Context mContext; 
	private LayoutInflater mInflater;
	
	public MyDiscountAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// There is no null check, so after setDiscountList(null) this throws NullPointerException.
		return discountInfoList.size();
	}

	public ArrayList<DiscountInfo> getDiscountList(){
		return discountInfoList;
	}
	
	@Override
	public DiscountInfo getItem(int position) {
		return discountInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view ;
		ViewHolders holder;
		// The holder is stored in the new row's tag so recycled rows skip the lookups.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.item_mydiscount, null);
			holder = new ViewHolders();
			holder.bankName = (TextView)view.findViewById(R.id.bank_name);
			holder.bankDiscount = (TextView)view.findViewById(R.id.bank_discount);
			holder.bankCard = (TextView)view.findViewById(R.id.bank_card);
			holder.bankValivaty = (TextView)view.findViewById(R.id.bank_validaty);
			holder.bankState = (TextView)view.findViewById(R.id.bank_state);
			holder.bankImg = (ImageView)view.findViewById(R.id.bank_img);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolders) view.getTag();
		}
		final DiscountInfo discountInfo = discountInfoList.get(position);
		holder.bankName.setText(discountInfo.getName());
		holder.bankDiscount.setText(discountInfo.getDesc());
		String validity = discountInfo.getValidity();
		holder.bankValivaty.setText(validity);
		holder.bankCard.setText(AndroidUtil.hiddenMiddleNum(discountInfo.getBankCard()));
		String bankState = discountInfo.getState();
		// Exact matches against three fixed state strings pick the color; any other state,
		// including null, keeps the TextView's current color.
		if("\u5df2\u4f7f\u7528".equals(bankState)){
			holder.bankState.setTextColor(mContext.getResources().getColor(R.color.gray_bc232a));
		}else if("\u672a\u4f7f\u7528".equals(bankState)){
			holder.bankState.setTextColor(mContext.getResources().getColor(R.color.gray_036002));
		}else if("\u5df2\u8fc7\u671f".equals(bankState)){
			holder.bankState.setTextColor(mContext.getResources().getColor(R.color.gray_c75400));
		}
		
		holder.bankState.setText(bankState);
		// A final copy of the holder so the callback can reach this row's ImageView.
		final ViewHolders viewHolder = holder;
		
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(discountInfo.getImage());
		// The tag is set before the image request, for example "7_4" for discount 7 at position 4,
		// so the callback can tell whether this row still shows the same item.
		holder.bankImg.setTag(discountInfo.getDiscountId()+"_"+position);
		if(bitmap != null){
			holder.bankImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			holder.bankImg.setBackgroundResource(R.drawable.cinema_image);
			LogicMgr.getImageLogic().getBitmap(discountInfo.getImage(), new OnImageDownLoad(){
				@Override
				public void onImageDownLoad(String url, Bitmap bitmap) {
					if(parent != null){
						// First searches the parent's children for the tagged view; if none is
						// found it falls back to the holder's ImageView, but only when that view's
						// tag still equals the same id and position.
						View iv = parent.findViewWithTag(discountInfo.getDiscountId()+"_"+position);
						if (iv != null && bitmap != null) {
							if(bitmap != null){
								((ImageView)iv).setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}else if (bitmap != null && String.valueOf(discountInfo.getDiscountId()+"_"+position).equals(String.valueOf(viewHolder.bankImg.getTag()))) {
							BitmapDrawable image = new BitmapDrawable(bitmap);
							viewHolder.bankImg.setBackgroundDrawable(image);
						}
						
					}else {
						// With no parent, the bitmap goes straight to the captured holder's
						// ImageView without a tag check.
						BitmapDrawable image = new BitmapDrawable(bitmap);
						viewHolder.bankImg.setBackgroundDrawable(image);
					}
						
					}
			});
			
		}
		return view;
	}

	static class ViewHolders {
		TextView bankName;
		TextView bankDiscount;
		TextView bankCard;
		TextView bankValivaty;
		TextView bankState;
		ImageView bankImg;
		
	}
	
	public void setDiscountList(ArrayList<DiscountInfo> discountList){
		// Stores the caller's list itself and sends no change notification.
		this.discountInfoList = discountList;
	}
}
