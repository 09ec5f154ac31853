package cn.com.lorvenix.android.alipay;

/**
 * 支付宝商户配置。四项都由服务器在下单时下发（RequestParserJson.parseOrderForm 填入），
 * 这里只是空的占位，没下发时 PayActivity.checkInfo 会提示缺少 partner 或 seller。
 */
public class PartnerConfig {
	// 合作商户ID
	public static String PARTNER = "";
	// 收款支付宝账号
	public static String SELLER = "";
	// 商户私钥，PKCS8 格式，Base64 编码
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_ALIPAY_PUBLIC = "";
}
