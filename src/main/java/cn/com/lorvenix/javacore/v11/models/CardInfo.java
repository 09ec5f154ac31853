/*
 * Serializable card record of nine String fields, each starting as an empty string, exposed
 * through plain getters and setters.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class CardInfo implements Serializable{
	
	private static final long serialVersionUID = -4688931478040113135L;
	
	/** 会员卡类型和冠影卡类 */
	private String mCardType = "";
	/** 会员卡类型名字*/
	private String mCardName = "";
	/** 冠影卡码值*/
	private String mCodeValue = "";
	/** 冠影卡有效期*/
	private String mValidity = "";
	/** 冠影卡积分或次数*/
	private String mPointOrCount = "";
	/** 冠影卡图片url*/
	private String mCardImg = "";
	/** 冠影卡类型描述*/
	private String mCardTypeName = "";
	/** 订购手机号码*/
	private String mOrderPhone = "";
	/** 冠影卡金额*/
	private String mTotal = "";

	/**
	 * Getters return empty strings on a fresh instance and return null only after a setter is
	 * given null, since setters store their argument unchecked.
	 */
	public String getmCardImg() {
		return mCardImg;
	}
	public String getmCardName() {
		return mCardName;
	}
	public String getmCardType() {
		return mCardType;
	}
	public String getmCardTypeName() {
		return mCardTypeName;
	}
	/**
	 * The code value is stored exactly as given, with no format check.
	 */
	public String getmCodeValue() {
		return mCodeValue;
	}
	public String getmOrderPhone() {
		return mOrderPhone;
	}
	public String getmPointOrCount() {
		return mPointOrCount;
	}
	/**
	 * Amount, validity and points-or-count are kept as raw text; callers must parse them and
	 * handle empty strings, which Integer.parseInt rejects.
	 */
	public String getmTotal() {
		return mTotal;
	}
	public String getmValidity() {
		return mValidity;
	}
	public void setmCardImg(String mCardImg) {
		this.mCardImg = mCardImg;
	}
	public void setmCardName(String mCardName) {
		this.mCardName = mCardName;
	}
	public void setmCardType(String mCardType) {
		this.mCardType = mCardType;
	}
	public void setmCardTypeName(String mCardTypeName) {
		this.mCardTypeName = mCardTypeName;
	}
	public void setmCodeValue(String mCodeValue) {
		this.mCodeValue = mCodeValue;
	}
	public void setmOrderPhone(String mOrderPhone) {
		this.mOrderPhone = mOrderPhone;
	}
	public void setmPointOrCount(String mPointOrCount) {
		this.mPointOrCount = mPointOrCount;
	}
	public void setmTotal(String mTotal) {
		this.mTotal = mTotal;
	}
	public void setmValidity(String mValidity) {
		this.mValidity = mValidity;
	}
}
