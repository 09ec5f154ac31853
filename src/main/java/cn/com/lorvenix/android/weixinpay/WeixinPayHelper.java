/*
 * Builds a WeChat SDK PayReq field by field from whatever WeixinPayConfig holds at call time. It
 * sends the request through the WeChat API object kept by the application, so the config fields
 * must be filled before sendPayReq runs.
 */
package cn.com.lorvenix.android.weixinpay;

import cn.com.lorvenix.android.LorveNixApplication;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WeixinPayHelper {

	/**
	 * 用服务器下发的参数（WeixinPayConfig）组一个支付请求交给微信；支付结果由微信回调给应用。
	 */
	public static void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = WeixinPayConfig.APP_ID;
		req.partnerId = WeixinPayConfig.PARTNER_ID;
		req.prepayId = WeixinPayConfig.PREPAY_ID;
		req.nonceStr = WeixinPayConfig.NONCESTR;
		req.timeStamp = WeixinPayConfig.TIMES_TAMP;
		req.packageValue = WeixinPayConfig.PACKAAGE;
		req.sign = WeixinPayConfig.SIGN;
		LorveNixApplication.getApplictionContext().getWxApi().sendReq(req);
	}
}
