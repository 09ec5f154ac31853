package cn.com.lorvenix.android.ui.view;

/**
 * Notified when a WheelView's scrolling starts and again when it finishes.
 */
public interface OnWheelScrollListener
{
	/**
	 * Слушатель прокрутки скроллера
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当滚动结束时，让监听器使用
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
