package cn.com.lorvenix.android.ui.view;

/**
 * 页码指示器，由 ViewFlow.setFlowIndicator 关联。
 */
public interface FlowIndicator {

	/**
	 * Links the indicator to the ViewFlow it shows; the page count comes from ViewFlow.getSize().
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called when the ViewFlow selects a page; h is the page index (0 to size - 1), the other
	 * values are unused and 0.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
