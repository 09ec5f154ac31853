/*
 * Holds one ticket or card product's data as plain strings, with getters and setters that do no
 * parsing, checks or cross-field logic. Five members override methods of
 * CinemaDiscount.PriceComparable: getId, getPrice, isHot, parentName and canHelpBuy. Code that
 * uses that interface therefore reads this object's id, ticket price, hot flag and partner through
 * them. Because the class is Serializable, every instance field is part of its serialized form.
 * Setters store values exactly as given, including null.
 */
package cn.com.lorvenix.javacore.v11.models;

import android.text.TextUtils;

import cn.com.lorvenix.android.logic.CinemaDiscount;

import java.io.Serializable;

/**
 * 电影票
 * 
 */
public class TicketInfo implements Serializable, CinemaDiscount.PriceComparable {

	/**
	 * A fixed serialVersionUID lets Java deserialization accept earlier serialized instances after
	 * compatible field changes. Changing this number makes those instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8307449091239275340L;

	/**
	 * Most string fields start as "", so their getters return non-null until a setter stores null.
	 * mValidityDate and every field from mServiceCharge down to goodsInfo start as null.
	 */
	private String mId = "";
	private String mTitle = "";
	private String mBuyCount = "";

	private String mCinemaId = "";
	private String mCinemaName = "";
	private String mTicketKind = "";
	private String mTicketKindName = "";
	private String mTicketPrice = "";
	private String mValidityDate;
	private String mTicketDesc = "";
	private String mPartner = "";
	private String mValidity = "";
	private String mMobileNo = "";
	private String mPayType = "";

	private String mTotalPrice = "";
	private String mCoupId = "";
	private String mExpiration = "";
	private String mCinemaCount = "";

	private String mType = "";
	private String mOrderType = "";
	private String mMaxNum = "";
	private String mMinNum = "";
	/**
	 * The default "0" makes isHot report false until setIsHot receives exactly "1".
	 */
	private String mIsHot = "0";
	private String mTicketType = "";

	// 卡类商品
	private String cardPicSmall = "";
	private String cardPicBig = "";

	private String useNote = "";
	private String cardType = "";
	private String mShopCount = "";
	private String mScore = "";
	private String mServiceCharge;
	private String mRefundable;
	private String mOrderState;
	private String vouchercode;
	private String outLinde;
	private String addTime;
	private String mVoucherable;
	private String points;
	private String voucherAmount;
	private String mTuanId;
	private String mTips;
	private String goodsInfo;

	public String getAddTime() {
		return addTime;
	}

	public String getBuyCount() {
		return mBuyCount;
	}

	public String getCardPicBig() {
		return cardPicBig;
	}

	public String getCardPicSmall() {
		return cardPicSmall;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCinemaCount() {
		return mCinemaCount;
	}

	public String getCinemaId() {
		return mCinemaId;
	}

	public String getCinemaName() {
		return mCinemaName;
	}

	public String getCoupId() {
		return mCoupId;
	}

	public String getExpiration() {
		return mExpiration;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	/**
	 * Interface override that returns the same mId that setId stores.
	 */
	@Override
	public String getId() {
		return mId;
	}

	public String getMaxNum() {
		return mMaxNum;
	}

	public String getMinNum() {
		return mMinNum;
	}

	public String getMobileNo() {
		return mMobileNo;
	}

	public String getOrderState() {
		return mOrderState;
	}

	public String getOrderType() {
		return mOrderType;
	}

	public String getOutLinde() {
		return outLinde;
	}

	public String getPartner() {
		return mPartner;
	}

	public String getPayType() {
		return mPayType;
	}

	public String getPoints() {
		return points;
	}

	/**
	 * Returns mTicketPrice, the same value as getTicketPrice. There is no separate price field, so
	 * only setTicketPrice changes the price seen through the interface.
	 */
	@Override
	public String getPrice() {
		return mTicketPrice;
	}

	public String getRefundable() {
		return mRefundable;
	}

	public String getServiceCharge() {
		return mServiceCharge;
	}

	public String getTicketDesc() {
		return mTicketDesc;
	}

	public String getTicketKind() {
		return mTicketKind;
	}

	public String getTicketKindName() {
		return mTicketKindName;
	}

	public String getTicketPrice() {
		return mTicketPrice;
	}

	public String getTips() {
		return mTips;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTotalPrice() {
		return mTotalPrice;
	}

	public String getType() {
		return mType;
	}

	public String getUseNote() {
		return useNote;
	}

	public String getValidity() {
		return mValidity;
	}

	public String getValidityDate() {
		return mValidityDate;
	}

	public String getVoucherAmount() {
		return voucherAmount;
	}

	public String getVoucherable() {
		return mVoucherable;
	}

	public String getVouchercode() {
		return vouchercode;
	}

	public String getmScore() {
		return mScore;
	}

	public String getmShopCount() {
		return mShopCount;
	}

	public String getmTicketType() {
		return mTicketType;
	}

	public String getmTuanId() {
		return mTuanId;
	}

	/**
	 * True only for the exact string "1"; null, "", "0", " 1" and "true" all give false. For null
	 * the isEmpty check returns false before equals runs.
	 */
	@Override
	public boolean isHot() {
		return !TextUtils.isEmpty(mIsHot) && "1".equals(mIsHot);
	}

	/**
	 * Reports the partner value: the same field that getPartner returns and setPartner writes.
	 */
	@Override
	public String parentName() {
		return mPartner;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setBuyCount(String mBuyCount) {
		this.mBuyCount = mBuyCount;
	}

	public void setCardPicBig(String cardPicBig) {
		this.cardPicBig = cardPicBig;
	}

	public void setCardPicSmall(String cardPicSmall) {
		this.cardPicSmall = cardPicSmall;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCinemaCount(String mCinemaCount) {
		this.mCinemaCount = mCinemaCount;
	}

	public void setCinemaId(String mCinemaId) {
		this.mCinemaId = mCinemaId;
	}

	public void setCinemaName(String mCinemaName) {
		this.mCinemaName = mCinemaName;
	}

	public void setCoupId(String mCoupId) {
		this.mCoupId = mCoupId;
	}

	public void setExpiration(String mExpiration) {
		this.mExpiration = mExpiration;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * Stores the raw string. isHot compares it with "1" on each call rather than converting it
	 * here.
	 */
	public void setIsHot(String mIsHot) {
		this.mIsHot = mIsHot;
	}

	public void setMaxNum(String mMaxNum) {
		this.mMaxNum = mMaxNum;
	}

	public void setMinNum(String mMinNum) {
		this.mMinNum = mMinNum;
	}

	public void setMobileNo(String mMobileNo) {
		this.mMobileNo = mMobileNo;
	}

	public void setOrderState(String mOrderState) {
		this.mOrderState = mOrderState;
	}

	public void setOrderType(String mOrderType) {
		this.mOrderType = mOrderType;
	}

	public void setOutLinde(String outLinde) {
		this.outLinde = outLinde;
	}

	/**
	 * Also changes what parentName returns, since both use mPartner.
	 */
	public void setPartner(String mPartner) {
		this.mPartner = mPartner;
	}

	public void setPayType(String mPayType) {
		this.mPayType = mPayType;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setRefundable(String mRefundable) {
		this.mRefundable = mRefundable;
	}

	public void setServiceCharge(String mServiceCharge) {
		this.mServiceCharge = mServiceCharge;
	}

	public void setTicketDesc(String mTicketDesc) {
		this.mTicketDesc = mTicketDesc;
	}

	public void setTicketKind(String mTicketKind) {
		this.mTicketKind = mTicketKind;
	}

	public void setTicketKindName(String mTicketKindName) {
		this.mTicketKindName = mTicketKindName;
	}

	/**
	 * Also changes what getPrice returns, since both read mTicketPrice.
	 */
	public void setTicketPrice(String mTicketPrice) {
		this.mTicketPrice = mTicketPrice;
	}

	public void setTips(String mTips) {
		this.mTips = mTips;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public void setUseNote(String useNote) {
		this.useNote = useNote;
	}

	public void setValidity(String mValidity) {
		this.mValidity = mValidity;
	}

	public void setValidityDate(String mValidityDate) {
		this.mValidityDate = mValidityDate;
	}

	public void setVoucherAmount(String voucherAmount) {
		this.voucherAmount = voucherAmount;
	}

	public void setVoucherable(String mVoucherable) {
		this.mVoucherable = mVoucherable;
	}

	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public void setmShopCount(String mShopCount) {
		this.mShopCount = mShopCount;
	}

	public void setmTicketType(String mTicketType) {
		this.mTicketType = mTicketType;
	}

	public void setmTuanId(String mTuanId) {
		this.mTuanId = mTuanId;
	}

	/**
	 * Constant true for every instance, whatever the field values are.
	 */
	@Override
	public boolean canHelpBuy() {
		return true;
	}

	/**
	 * Plain holder with public mutable fields and no accessors. It does not implement
	 * Serializable, and no field of TicketInfo has this type.
	 */
	public static class Ticket {
		public String code;
		public String date;
		public String stutas;
	}
}
