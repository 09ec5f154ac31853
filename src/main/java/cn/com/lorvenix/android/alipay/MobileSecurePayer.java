/*
 * Passes a signed order to the Alipay secure-pay service on the calling thread, then forwards the
 * service's reply string to the caller's Handler.
 */
package cn.com.lorvenix.android.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.MobileSecurePayService;

public class MobileSecurePayer {

	/**
	 * 把签好名的订单交给安全支付服务。服务的答复（resultStatus={..};memo={..};result={..}）
	 * 作为 obj、以 myWhat 为 what 发到 callback 上。交出去了就返回 true。
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		String result = MobileSecurePayService.pay(activity, strOrderInfo);
		// The reply is posted whatever its content, so the receiving Handler has to judge success
		// itself.
		callback.sendMessage(callback.obtainMessage(myWhat, result));
		return true;
	}
}
