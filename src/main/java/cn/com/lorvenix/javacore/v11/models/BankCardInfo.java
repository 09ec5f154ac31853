/*
 * Serializable bank-card record holding card number, name, logo, bound phone and score totals,
 * plus a list of CardOrderInfo coupon entries.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BankCardInfo implements Serializable{
	
	/**
	 * Coupon entry nested in the card record; its fields are public and changed directly, each
	 * starting as an empty string, and it carries its own serialVersionUID for serialization
	 * inside the outer list.
	 */
	public static class CardOrderInfo implements Serializable{
		
		private static final long serialVersionUID = -4228655068306695123L;
		
		/** 优惠卷名称 */
		public String mCardName = "";
		/** 优惠类型 */
		public String mCardType = "";
		/** 优惠卷详情 */
		public String mCardDetail = "";
		/** 优惠券数量 */
		public String mBalance = "";
		/** 有效期 */
		public String mValidity = "";
		/** 使用限制 */
		public String mPointOrCount = "";
		/** 单位 元/个*/
		public String mTotal = "";
		/** 优惠卷类型 */
		public String mCardTypeId = "";
		/** 适用的影院 */
		public String mCineamNum = "";
		/** 适用的小卖部*/
		public String mShopNum = "";
	}
	
	private static final long serialVersionUID = 1067043810062506712L;
	
	/** 银行卡号 */
	private String mBankCardNum = "";
	/** 银行卡名称 */
	private String mBankCardName = "";
	/** 银行卡的logo，应该是url */
	private String mBankCardLogo = "";
	/** 银行卡绑定的手机号码 */
	private String mBankPhone = "";
	/** 积分合计 */
	private String mTotalScore = "";
	/**可用积分 */
	private String mBankCardScore = "";
	/** 优惠卷集合*/
	private ArrayList<CardOrderInfo> mCardOrderList;
	
	public String getmBankCardLogo() {
		return mBankCardLogo;
	}

	public String getmBankCardName() {
		return mBankCardName;
	}

	public String getmBankCardNum() {
		return mBankCardNum;
	}

	public String getmBankCardScore() {
		return mBankCardScore;
	}

	public String getmBankPhone() {
		return mBankPhone;
	}

	/**
	 * The String fields start empty but the coupon list starts null, so callers must check for
	 * null before iterating; the getter returns the stored list itself, not a copy.
	 */
	public ArrayList<CardOrderInfo> getmCardOrderList() {
		return mCardOrderList;
	}

	/**
	 * Scores are kept as text, so any arithmetic on them needs parsing first.
	 */
	public String getmTotalScore() {
		return mTotalScore;
	}

	public void setmBankCardLogo(String mBankCardLogo) {
		this.mBankCardLogo = mBankCardLogo;
	}

	public void setmBankCardName(String mBankCardName) {
		this.mBankCardName = mBankCardName;
	}

	public void setmBankCardNum(String mBankCardNum) {
		this.mBankCardNum = mBankCardNum;
	}

	public void setmBankCardScore(String mBankCardScore) {
		this.mBankCardScore = mBankCardScore;
	}

	public void setmBankPhone(String mBankPhone) {
		this.mBankPhone = mBankPhone;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list are visible here.
	 */
	public void setmCardOrderList(ArrayList<CardOrderInfo> mCardOrderList) {
		this.mCardOrderList = mCardOrderList;
	}

	public void setmTotalScore(String mTotalScore) {
		this.mTotalScore = mTotalScore;
	}
	
}
