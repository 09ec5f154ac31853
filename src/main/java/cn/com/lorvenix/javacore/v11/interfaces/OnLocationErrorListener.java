/*
 * Callback reporting the failing LocationAsync task together with the exception it raised.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import cn.com.lorvenix.javacore.v11.common.LocationAsync;

public interface OnLocationErrorListener {
	/** 任务有错误了， e为错误信息 */
	void onLocationError(LocationAsync locationAsync, Exception e);

}
