/*
 * Serializable record of one card usage entry: time, points, use method, serial number, user, card
 * number, score type and phone, all kept as Strings.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class CardRecordInfo implements Serializable{
	
	private static final long serialVersionUID = 6027150468104871235L;
	
	private String useTime = "";
	private String point = "";
	private String useWay = "";
	private String serialNumber = "";
	private String userId = "";
	private String cardNumber = "";
	private String scoreTyep = "";
	private String phoneNumber = "";
	/**
	 * All fields start as empty strings and setters store any value unchecked, so getters return
	 * null only if a setter was given null.
	 */
	public String getCardNumber() {
		return cardNumber;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPoint() {
		return point;
	}
	/**
	 * The accessor names follow the field spelling scoreTyep, so anything mapping by property name
	 * must use that spelling.
	 */
	public String getScoreTyep() {
		return scoreTyep;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getUseTime() {
		return useTime;
	}
	public String getUseWay() {
		return useWay;
	}
	public String getUserId() {
		return userId;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setScoreTyep(String scoreTyep) {
		this.scoreTyep = scoreTyep;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
	public void setUseWay(String useWay) {
		this.useWay = useWay;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}	
}
