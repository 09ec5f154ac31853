/*
 * Keeps badge counts for two bottom tabs, each as a map from a label key to a count, and reports
 * changes as events. It also measures the image cache folder off the main thread. setNum creates a
 * tab's map on first use, stores the count and fires that tab's change event. getNewNum sums a
 * tab's map, and getNewNumByName reads one key from it. clearNum and destroy empty the maps but
 * leave them allocated.
 */
package cn.com.lorvenix.android.logic;

import android.os.Handler;
import android.os.Looper;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.Response;

import java.util.HashMap;

/**
 * 控制底部的新消息数
 * 
 */
public class TabNewLogic extends BaseLogic {

	public static final int TRENDS_TAB_INDEX = 1;
	public static final int MORE_TAB_INDEX = 2;

	public static final int EVENT_TRENDS_TAB_NEW_CHANGE = 111;
	public static final int EVENT_MORE_TAB_NEW_CHANGE = 112;

	/**
	 * Created lazily by setNum and null until then, which the getters treat as zero. The keys are
	 * the label strings passed to setNum.
	 */
	private HashMap<Object, Integer> trendsNewNum, moreNewNum;
	
	/** 图片缓存大小 */
	public static final int EVENT_CATCH_SIZE=113;

	protected void init() {

	}
	
	/**
	 * 得到图片缓存大小
	 */
	public void getCatchSize() {
		// The size is computed on a worker thread, then posted to the main looper, so listeners
		// get EVENT_CATCH_SIZE on that looper with the formatted size string as the only argument.
		new Thread() {
			@Override
			public void run() {
				final String size = AndroidFileUtils.FormetFileSize(getPath());
				Handler hand = new Handler(Looper.getMainLooper());
				hand.post(new Runnable() {
					
					@Override
					public void run() {
						TabNewLogic.this.notify(EVENT_CATCH_SIZE,new Object[] { size });
						
					}
				});
				
			}
		}.start();
	}
	/**
	 * 取得路径
	 * 
	 * @return
	 */
	private String[] getPath() {
		// A one-element array, so only the image folder under the app file root is measured.
		String[] paths = new String[1];
		paths[0] = AndroidFileUtils.getRoot(LorveNixApplication
				.getApplictionContext()) + "/image/";
		return paths;
	}

	/**
	 * 得到提示数量,其他tabindex返回0
	 * 
	 * @param tabIndex
	 * @return
	 */
	public int getNewNum(int tabIndex) {
		int res = 0;
		if (tabIndex == TRENDS_TAB_INDEX) {// 动态
			if (trendsNewNum == null) {
				return 0;
			}
			// Sums every label's count; for example, labels a=2 and b=3 give 5. Any index other
			// than the two tab constants skips both branches and returns 0.
			for (Integer num : trendsNewNum.values()) {
				res += num;
			}
		} else if (tabIndex == MORE_TAB_INDEX) {// 我
			if (moreNewNum == null) {
				return 0;
			}
			for (Integer num : moreNewNum.values()) {
				res += num;
			}
		}

		return res;
	}
	
	public int getNewNumByName(int tabindex,String name){
		if(tabindex==TRENDS_TAB_INDEX){
		    if(trendsNewNum==null){
		    	return 0;
		    }else{
		    	// A missing key or an unknown tab yields 0 rather than null.
		    	if(trendsNewNum.get(name)!=null){
		    		return trendsNewNum.get(name);
		    	}
		    }
		}
		if(tabindex==MORE_TAB_INDEX){
			if(moreNewNum==null){
				return 0;
			}else{
				if(moreNewNum.get(name)!=null){
					return moreNewNum.get(name);
				}
			}
		}
		return 0;
	}

	/**
	 * 设置消息数量
	 * 
	 * @param index
	 *            哪个tab提示消息
	 * @param key
	 *            标签
	 * @param value
	 *            数量
	 */
	public void setNum(int index, String key, int value) {

		if (index == TRENDS_TAB_INDEX) {// 动态
			if (trendsNewNum == null) {
				trendsNewNum = new HashMap<Object, Integer>(3);
			}
			trendsNewNum.put(key, value);
			// The isNewSys flag follows the value just set, not the tab total, so setting one
			// label to 0 clears it even while another label is still positive.
			if (value > 0) {
				LocalConfig.putBool("isNewSys", true);
			} else {
				LocalConfig.putBool("isNewSys", false);

			}
			notify(EVENT_TRENDS_TAB_NEW_CHANGE);

		} else if (index == MORE_TAB_INDEX) {// 我
			if (moreNewNum == null) {
				moreNewNum = new HashMap<Object, Integer>(3);
			}
			moreNewNum.put(key, value);
			notify(EVENT_MORE_TAB_NEW_CHANGE);
		}
	}

	/**
	 * Only the more tab is emptied and trends counts are kept. The event fires even when the map
	 * was never created.
	 */
	public void clearNum() {
		if (moreNewNum != null) {
			moreNewNum.clear();
		}
		notify(EVENT_MORE_TAB_NEW_CHANGE);
	}

	public void onRequestFinshed(Response response) {

	}

	protected void destroy() {
		if (trendsNewNum != null) {
			trendsNewNum.clear();
		}

		if (moreNewNum != null) {
			moreNewNum.clear();
		}
	}

}
