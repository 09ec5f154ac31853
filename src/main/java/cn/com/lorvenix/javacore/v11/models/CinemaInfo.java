/*
 * Serializable cinema record with address, prices, coordinates, rating, comment and group-buy
 * fields, plus a list of PlayInfo showings. Beyond getters and setters it offers one lookup,
 * getPlayInfoByMovieId, which reads only the list passed to it and no instance field. Three fields
 * each have two setters that write the same field under different names.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.List;

public class CinemaInfo implements Serializable {
	
	private static final long serialVersionUID = -8191696809698374735L;
	
	/** 影院ID*/
	private String mId = "";
	/** 影院名称*/
	private String mName;
	/** 影院地址信息*/
	private String mInfo;
	/** 影院地址*/
	private String mAddress;
	/** 单个影院的电影总数*/
	private String mMovieNum;
	/** 影院电话*/
	private String mPhoneNumber;
	/** 优惠类型*/
	private String mConpuDesc;
	/** 影院图片url*/
	private String mImageUrl;
	/** 票价*/
	private String mGyPrice;
	/** 打包价格*/
	private String mPrice;
	/** 影城打包价格*/
	private String mLowPrice;
	/** 时长*/
	private String mHowLong;
	/** 停车场*/
	private String carPark;
	/**
	 * Like most String fields here these start null; only mId is initialised, to an empty string.
	 */
	private String discount;
	private String discountNum;
	private String rount;
	private String ticketCount;
	/** 可用的日期*/
	private List<PlayInfo> mAvailableDate;
	/** 坐标信息*/
	private String mLongitude;
	/**
	 * Coordinates are kept as Strings, so distance or map use must parse them and handle null.
	 */
	private String mLatitude;
	/** 城区信息*/
	private String mArea;
	/** 影城评分*/
	private float mScore;
	/** 影城评论总条数*/
	private String mCommentNum;
	/**
	 * A single CommentInfo held alongside the separate comment count; nothing in this class keeps
	 * the two consistent.
	 */
	private CommentInfo mComment;
	/** 是否能成团Flag*/
	private String mTeamFlag;
	/** 成团的数量*/
	private String mSuccessNum;
	/** 未成团的数量*/
	private String mRemainNumber;
	/** 优惠券标志*/
	private String mCouponFlag;
	/** 影院节目类型标识*/
	private String mCinemaOwnFlag;
	/** 影院包含电影节目数量*/
	private String mPlayNum;
	
	
	/**
	 * Showing entry with public mutable fields; overdue defaults to false and every String
	 * defaults to null, and getPlayInfoByMovieId matches entries on movieId.
	 */
	public static class PlayInfo implements Serializable {
		private static final long serialVersionUID = -4461420592534236694L;
		public String date;
		public String time;
		public String room;
		public String price;
		public String type;
		public String movieId;
		public String movieName;
		public String movieInfo;
		public boolean overdue;
		public String playInfo;
		public String howLong;// movie的时长
	}
	
	public String getCarPark() {
		return carPark;
	}
	public String getDiscount() {
		return discount;
	}
	public String getDiscountNum() {
		return discountNum;
	}
	
	/**
	 * 根据movieId加载对应的playInfo
	 * @param movieId
	 * @param playInfos
	 * @return
	 */
	public PlayInfo getPlayInfoByMovieId(String movieId, List<PlayInfo> playInfos){
		// Scans the given list in order and keeps the first entry whose movieId equals the
		// argument; equals is called on the argument, so a null movieId throws
		// NullPointerException, while entries with a null movieId never match. A null list also
		// throws.
		PlayInfo playInfo = null;
		for (int i = 0; i < playInfos.size(); i++) {
			if (movieId.equals(playInfos.get(i).movieId)) {
				playInfo = playInfos.get(i);
				break;
			}
		}
		// 找不到时直接取第一条
		if (playInfo==null && playInfos.size()>0)  {
			// With no match the first entry is returned instead, so a result does not prove a
			// match: for entries with movieIds 5 and 7, asking for 7 returns the second and asking
			// for 9 returns the first.
			playInfo = playInfos.get(0);
		}
		// Null only when the list is empty.
		return playInfo;
	}
	
	public String getRount() {
		return rount;
	}
	public String getTicketCount() {
		return ticketCount;
	}
	public String getmAddress() {
		return mAddress;
	}
	public String getmArea() {
		return mArea;
	}
	/**
	 * Returns the stored list itself, possibly null, so check it before passing it to
	 * getPlayInfoByMovieId.
	 */
	public List<PlayInfo> getmAvailableDate() {
		return mAvailableDate;
	}
	public String getmCinemaOwnFlag() {
		return mCinemaOwnFlag;
	}
	public CommentInfo getmComment() {
		return mComment;
	}
	public String getmCommentNum() {
		return mCommentNum;
	}
	public String getmConpuDesc() {
		return mConpuDesc;
	}
	public String getmCouponFlag() {
		return mCouponFlag;
	}
	public String getmGyPrice() {
		return mGyPrice;
	}
	public String getmHowLong() {
		return mHowLong;
	}
	public String getmId() {
		return mId;
	}
	public String getmImageUrl() {
		return mImageUrl;
	}
	public String getmInfo() {
		return mInfo;
	}
	public String getmLatitude() {
		return mLatitude;
	}
	public String getmLongitude() {
		return mLongitude;
	}
	public String getmLowPrice() {
		return mLowPrice;
	}
	public String getmMovieNum() {
		return mMovieNum;
	}
	public String getmName() {
		return mName;
	}
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}
	public String getmPlayNum() {
		return mPlayNum;
	}
	public String getmPrice() {
		return mPrice;
	}
	public String getmRemainNumber() {
		return mRemainNumber;
	}
	/**
	 * mScore is a float defaulting to 0.0, so an unset score looks the same as a real zero.
	 */
	public float getmScore() {
		return mScore;
	}
	public String getmSuccessNum() {
		return mSuccessNum;
	}
	public String getmTeamFlag() {
		return mTeamFlag;
	}
	public void setCarPark(String carPark) {
		this.carPark = carPark;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setDiscountNum(String discountNum) {
		this.discountNum = discountNum;
	}
	public void setRount(String rount) {
		this.rount = rount;
	}
	/**
	 * Alias of setRount; both write rount, so whichever runs last wins.
	 */
	public void setRoute(String rount){
		this.rount = rount; 
	}
	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public void setmArea(String mArea) {
		this.mArea = mArea;
	}
	/**
	 * Keeps the caller's list by reference, without copying.
	 */
	public void setmAvailableDate(List<PlayInfo> mAvailableDate) {
		this.mAvailableDate = mAvailableDate;
	}
	/**
	 * Alias of setCarPark, writing the same carPark field.
	 */
	public void setmCarPark(String carPark) {
		this.carPark = carPark;
	}
	public void setmCinemaOwnFlag(String mCinemaOwnFlag) {
		this.mCinemaOwnFlag = mCinemaOwnFlag;
	}
	public void setmComment(CommentInfo mComment) {
		this.mComment = mComment;
	}
	public void setmCommentNum(String mCommentNum) {
		this.mCommentNum = mCommentNum;
	}
	public void setmConpuDesc(String mConpuDesc) {
		this.mConpuDesc = mConpuDesc;
	}
	public void setmCouponFlag(String mCouponFlag) {
		this.mCouponFlag = mCouponFlag;
	}
	public void setmGyPrice(String mGyPrice) {
		this.mGyPrice = mGyPrice;
	}
	public void setmHowLong(String mHowLong) {
		this.mHowLong = mHowLong;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
	public void setmInfo(String mInfo) {
		this.mInfo = mInfo;
	}
	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}
	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}
	public void setmLowPrice(String mLowPrice) {
		this.mLowPrice = mLowPrice;
	}
	public void setmMovieNum(String mMovieNum) {
		this.mMovieNum = mMovieNum;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	public void setmPlayNum(String mPlayNum) {
		this.mPlayNum = mPlayNum;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public void setmRemainNumber(String mRemainNumber) {
		this.mRemainNumber = mRemainNumber;
	}
	public void setmScore(float mScore) {
		this.mScore = mScore;
	}
	public void setmSuccessNum(String mSuccessNum) {
		this.mSuccessNum = mSuccessNum;
	}
	public void setmTeamFlag(String mTeamFlag) {
		this.mTeamFlag = mTeamFlag;
	}
	/**
	 * Alias of setTicketCount; both write ticketCount.
	 */
	public void setmticketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
}
