/*
 * Callback handing a finished request's Response back to its caller.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import cn.com.lorvenix.javacore.v11.core.Response;

public interface RequestListener {
	public void onRequestFinshed(Response response);
}
