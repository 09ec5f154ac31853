package cn.com.lorvenix.javacore.v11.interfaces;

import cn.com.lorvenix.javacore.v11.common.LocationAsync;

/**
 * objResult is typed Object, so receivers must cast it themselves.
 */
public interface OnLocationCompleteListener {
	/**
	 * 定位完成后回调
	 * @param locationAsync
	 *            定位任务
	 * @param objResult
	 *            定位结果
	 */
	void onLocationComplete(LocationAsync locationAsync, Object objResult);
}
