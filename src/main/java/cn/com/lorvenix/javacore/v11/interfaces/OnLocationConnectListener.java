/*
 * Callbacks for a location-service connection: connection started, success with a result Bundle,
 * and disconnection or error.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import android.os.Bundle;

public interface OnLocationConnectListener {
	/**
	 * 连接定位服务
	 */
	void onLocationConnect();

	/**
	 * 服务成功后回调
	 */
	void onLocationSuccess(Bundle bundle);

	/**
	 * 服务断开了
	 */
	void onLocationError();

}
