/*
 * Collects the values needed to start a payment as public mutable fields, plus string constants
 * that name the channel codes expected in payType. The four partner, seller and key fields start
 * as empty strings, while the rest start null.
 */
package cn.com.lorvenix.javacore.v11.models;

/**
 * Does not implement Serializable, unlike several neighbouring models, so it cannot be passed
 * where a Serializable is required.
 */
public class OrderForm {
    /**
     * 支付主体
     */
    public String partner = "";
    public String seller = "";
    /**
     * 支付宝私钥
     */
    public String rsa_private = "";
    /**
     * 支付宝公钥
     */
    public String rsa_alipay_public = "";
    /**
     * Plain text; no time format is checked here.
     */
    public String time;
    /**
     * 支付价
     */
    public String totalPrice;
    /**
     * 商品ID
     */
    public String orderId;

    /**
     * Has no accessor or validation and holds whatever text is assigned.
     */
    public String popXml;

    /**
     * 渠道商提供服务的token
     */
    public String token;
    /**
     * 支付渠道
     */
    public String payType;
    /**
     * 支付宝支付
     */
    public static final String TYPE_ALI = "alipay";
    /**
     * 银联在线支付
     */
    public static final String TYPE_UNIONPAY = "unionpay";
    /**
     * 微信支付
     */
    public static final String TYPE_WEIXIN = "wxpayapp";
    /**
     * 腾讯财富通
     */
    public static final String TYPE_TENPAY = "tenpay";
    /**
     * 淘影卡支付
     */
    public static final String TYPE_TAOYING_CARD = "hypay";
    /**
     * 积分支付
     */
    public static final String TYPE_SCORE = "score";

}
