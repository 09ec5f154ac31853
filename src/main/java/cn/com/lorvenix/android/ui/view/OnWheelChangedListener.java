package cn.com.lorvenix.android.ui.view;

/**
 * Receives the previous and new current item of a WheelView each time it changes.
 */
public interface OnWheelChangedListener
{
	/**
	 * 当滚轮改变时，通知监听器
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
