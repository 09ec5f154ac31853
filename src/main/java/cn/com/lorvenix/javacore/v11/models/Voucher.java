/*
 * Serializable voucher holder with public string fields for code, amount and allowed price, and no
 * methods.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 优惠券
 * 
 */
public class Voucher implements Serializable {

	private static final long serialVersionUID = 7277935895300921257L;

	// 优惠券码
	public String voucherCode;
	// 优惠券面额
	public String amount;
	// 允许使用的支付金额
	public String allowPrice;
}
