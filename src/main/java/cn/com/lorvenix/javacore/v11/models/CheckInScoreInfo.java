/*
 * Serializable check-in result: date, score gained, total score, today's check-in count and
 * consecutive days, all Strings starting empty.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class CheckInScoreInfo implements Serializable{
	
	private static final long serialVersionUID = -4908786301496699614L;
	
	/** 签到时间 */
	private String mCheckDate = "";
	/** 签到获得的积分 */
	private String mScore = "";
	
	/** 总积分 */
	private String mTotalScore = "";
	/** 当天的签到次数 */
	private String mTodayCheckNumber = "";
	/** 连续签到天数 */
	private String mCheckDays = "";
	
	/**
	 * Counts and scores are text, so comparisons or sums need parsing; an untouched field yields
	 * an empty string, which Integer.parseInt rejects with NumberFormatException.
	 */
	public String getmCheckDate() {
		return mCheckDate;
	}
	public String getmCheckDays() {
		return mCheckDays;
	}
	public String getmScore() {
		return mScore;
	}
	public String getmTodayCheckNumber() {
		return mTodayCheckNumber;
	}
	public String getmTotalScore() {
		return mTotalScore;
	}
	public void setmCheckDate(String mCheckDate) {
		this.mCheckDate = mCheckDate;
	}
	public void setmCheckDays(String mCheckDays) {
		this.mCheckDays = mCheckDays;
	}
	public void setmScore(String mScore) {
		this.mScore = mScore;
	}
	public void setmTodayCheckNumber(String mTodayCheckNumber) {
		this.mTodayCheckNumber = mTodayCheckNumber;
	}
	public void setmTotalScore(String mTotalScore) {
		this.mTotalScore = mTotalScore;
	}
}
