package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.lorvenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager for three fixed guide pages, inflated once in the constructor and reused, so getCount is
 * always 3.
 */
public class NewHandLeadPageAdapter extends PagerAdapter {
	Context mContext;
	// 界面列表
	private List<View> mListViews;
	LayoutInflater mInflater;
	
	public NewHandLeadPageAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView();
		
	}

	private void addView() {
		// The order here is the page order. instantiateItem relies on the page with the update
		// button being at index 2.
		mListViews = new ArrayList<View>();
		mListViews.add(mInflater.inflate(R.layout.item_new_hand_lead_one, null));
		mListViews.add(mInflater.inflate(R.layout.item_new_hand_lead_two, null));
		mListViews.add(mInflater.inflate(R.layout.item_new_hand_lead_view_four, null));

	}


	/**
	 * 位置不对应则销毁 destroyItem
	 * 
	 * @param container
	 *            容器
	 * @param position
	 *            位置
	 * @param object
	 *            获取对象
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	/**
	 * 结束滑动 finishUpdate
	 * 
	 * @param container
	 *            容器
	 */
	public void finishUpdate(View container) {
	}

	/**
	 * 获取当前界面数 getCount
	 * 
	 * @return mListViews.size() 获取全部
	 */
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * 初始化 instantiateItem
	 * 
	 * @param container
	 *            容器
	 * @param position
	 *            位置
	 * @return mListViews.get(position) 获取Item视图
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		// Only the third and last page gets the click listener, and it is read at instantiation.
		// Call setonclickListener before that page is created, or the value held at that time
		// stays.
		if(position == 2 ){
			mListViews.get(position).findViewById(R.id.new_hand_update_info).setOnClickListener(mOnclickListener);
		}
		return mListViews.get(position);
	}

	/**
	 * 是否键值 isViewFromObject
	 * 
	 * @param view
	 *            页面视图
	 * @param object
	 *            页面对象
	 * @return view == object 判断键值
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 恢复 restoreState
	 * 
	 * @param state
	 *            parcelable
	 * @param loader
	 *            classLoader
	 */
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * 保存 saveState
	 * 
	 * @return null
	 */
	public Parcelable saveState() {
		// Returning null means no pager state is saved, so nothing is restored later.
		return null;
	}

	/**
	 * startUpdate
	 * 
	 * @param container
	 *            容器
	 */

	public void startUpdate(View container) {
	}

	View.OnClickListener mOnclickListener;
	public void setonclickListener(View.OnClickListener onclick){
		this.mOnclickListener = onclick;
	}

}
