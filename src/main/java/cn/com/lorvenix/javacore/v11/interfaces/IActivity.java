package cn.com.lorvenix.javacore.v11.interfaces;

/**
 * @ClassName: IActivity
 * @Description: 用户的Activity的接口
 *
 */
public interface IActivity{
	/**
	 * 初始化，把activity的初始化函数拆分成 doFindView() 和 doInit() 两个
	 */
	public void doFindView(); 
	/**
	 * The split into two methods implies an order, but nothing here enforces calling doFindView
	 * before doInit.
	 */
	public void doInit();
}
