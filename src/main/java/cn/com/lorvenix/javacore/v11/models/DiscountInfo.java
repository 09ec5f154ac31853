/*
 * Serializable holder for one discount offer and the shop that provides it: name, description,
 * images, address, phone, coordinates, bank name and card, hours, tips, validity, state, distance
 * and shop ids. Every field is a String that starts null. Each setter stores its argument
 * unchanged and each getter returns it, with no parsing, trimming or validation. Callers must
 * therefore handle null for any field that was never set, and must do their own numeric conversion
 * of coordinates, distance and the other-shop count.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 7591648439690829390L;
	private String mName;
	private String mDesc;
	private String mImage;
	private String mAddress;
	private String mTel;
	private String mDiscountImag;
	/**
	 * Latitude and longitude are kept as text; a value such as "39.9" stays a string here and must
	 * be parsed by the caller before any arithmetic.
	 */
	private String mLat;
	private String mLon;
	private String mBankName;
	private String mBankCard;
	private String mDiscountId;
	private String mShopInfo;
	private String mBusinessHour;
	private String mTips;
	private String mValidity;
	private String mState;
	/**
	 * Distance is also plain text and is never converted or formatted here, so it is returned
	 * exactly as the setter received it.
	 */
	private String mDistance;
	private String mShopId;
	/**
	 * The count of other shops is stored as a string; a caller needing a number must parse it, and
	 * an unset value is null rather than "0".
	 */
	private String mOtherShopNum;
	
	public String getAddress() {
		return mAddress;
	}
	public String getBankCard() {
		return mBankCard;
	}
	public String getBankName() {
		return mBankName;
	}
	public String getBusinessHour() {
		return mBusinessHour;
	}
	public String getDesc() {
		return mDesc;
	}
	public String getDiscountId() {
		return mDiscountId;
	}
	public String getDiscountImag() {
		return mDiscountImag;
	}
	
	public String getDistance() {
		return mDistance;
	}
	
	public String getImage() {
		return mImage;
	}
	public String getLat() {
		return mLat;
	}
	public String getLon() {
		return mLon;
	}
	public String getName() {
		return mName;
	}
	public String getOtherShopNum() {
		return mOtherShopNum;
	}
	public String getShopId() {
		return mShopId;
	}
	public String getShopInfo() {
		return mShopInfo;
	}
	public String getState() {
		return mState;
	}
	public String getTel() {
		return mTel;
	}
	public String getTips() {
		return mTips;
	}
	public String getValidity() {
		return mValidity;
	}
	public void setAddress(String address) {
		this.mAddress = address;
	}
	public void setBankCard(String bankCard) {
		this.mBankCard = bankCard;
	}
	
	public void setBankName(String bankName) {
		this.mBankName = bankName;
	}
	
	public void setBusinessHour(String businessHour) {
		this.mBusinessHour = businessHour;
	}
	
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	
	public void setDiscountId(String discountId) {
		this.mDiscountId = discountId;
	}
	
	public void setDiscountImag(String discountImag) {
		this.mDiscountImag = discountImag;
	}
	
	public void setDistance(String distance) {
		this.mDistance = distance;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public void setLat(String lat) {
		this.mLat = lat;
	}
	
	public void setLon(String lon) {
		this.mLon = lon;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public void setOtherShopNum(String otherShopNum) {
		this.mOtherShopNum = otherShopNum;
	}
	
	public void setShopId(String shopId) {
		this.mShopId = shopId;
	}
	
	public void setShopInfo(String shopInfo) {
		this.mShopInfo = shopInfo;
	}
	
	public void setState(String state) {
		this.mState = state;
	}
	
	public void setTel(String tel) {
		this.mTel = tel;
	}
	
	public void setTips(String tips) {
		this.mTips = tips;
	}
	
	public void setValidity(String validity) {
		this.mValidity = validity;
	}
}
