/*
 * Callback receiving a downloaded image's bitmap together with the URL it came from.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import android.graphics.Bitmap;

public interface OnImageDownLoad {
	/**
	 * 下载成功！
	 */
	void onImageDownLoad(String strUrl, Bitmap bmp);
}
