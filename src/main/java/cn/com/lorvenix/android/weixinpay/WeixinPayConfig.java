/*
 * Holds mutable static fields that WeixinPayHelper.sendPayReq copies into a WeChat PayReq. They
 * must be set before that call is made.
 */
package cn.com.lorvenix.android.weixinpay;

/**
 * 微信支付参数。各项都由服务器在下单时下发（RequestParserJson.parseOrderForm 填入），这里只是空的占位。
 */
public class WeixinPayConfig {
	public static String APP_ID = "";
	public static String PARTNER_ID = "";
	public static String PREPAY_ID = "";
	public static String NONCESTR = "";
	public static String TIMES_TAMP = "";
	public static String PACKAAGE = "";
	public static String SIGN = "";
}
