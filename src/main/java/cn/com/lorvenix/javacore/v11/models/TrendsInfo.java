/*
 * Carries one feed entry's data as strings. A few accessors apply fallbacks instead of passing raw
 * values through. getmBigImageUrl falls back to the regular image URL, and getmNickNamne falls
 * back to the user id, so readers still get a value when only the basic field was filled. setUp
 * and setDown ignore empty input, keeping the "0" default or the last non-empty count.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class TrendsInfo implements Serializable {

	/**
	 * Fixed serialVersionUID for the Serializable form. Changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 图标
	private String mPortrait;
	// 文章id
	private String mId;
	private String mNickNamne = "";
	private String mDate = "";
	private String mContent = "";
	// 得分
	private String mScore = "0";
	// 用户id
	private String mUserId = "";
	private String mFid = "";
	private String mWeight;
	// 顶
	private String mUp = "0";
	// 踩
	private String mDown = "0";
	// 来自哪里
	private String mFrom = "";
	// 电影id
	private String mMovieId = "";
	// 电影名称
	private String mMoiveName;
	// 资讯类型
	private String mNewsType = "";
	// 回复
	private String mReply = "";
	// 图片地址
	private String mImageUrl = "";
	/**
	 * Stays "" unless set. getmBigImageUrl treats that empty default as no large image.
	 */
	private String mBigImageUrl = "";
	// 城市
	private String mCity;
	// 播放数
	private String mPlayNum;
	/**
	 * Defaults to false and is stored and returned unchanged by its accessors.
	 */
	private boolean mIsUpOrDown;

	public String getCity() {
		return mCity;
	}

	public String getContent() {
		return mContent;
	}

	public String getDown() {
		return mDown;
	}

	public String getFid() {
		return mFid;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getId() {
		return mId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public boolean getIsUpOrDown() {
		return mIsUpOrDown;
	}

	public String getMoiveName() {
		return mMoiveName;
	}

	public String getMovieId() {
		return mMovieId;
	}

	public String getNewsType() {
		return mNewsType;
	}

	public String getPlayNum() {
		return mPlayNum;
	}

	public String getPortrait() {
		return mPortrait;
	}

	public String getReply() {
		return mReply;
	}

	public String getScore() {
		return mScore;
	}

	public String getUp() {
		return mUp;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getWeight() {
		return mWeight;
	}

	/**
	 * Returns mImageUrl only when mBigImageUrl is exactly "". A null big URL is returned as null,
	 * not replaced. Example: big "" with image "a.jpg" gives "a.jpg"; big "b.jpg" gives "b.jpg".
	 */
	public String getmBigImageUrl() {
		return "".equals(mBigImageUrl) ? mImageUrl : mBigImageUrl;
	}

	public String getmDate() {
		return mDate;
	}

	/**
	 * A null or empty nickname yields mUserId instead. That id may itself be "" (its default) or
	 * null if set so.
	 */
	public String getmNickNamne() {
		return mNickNamne != null && !mNickNamne.equals("") ? mNickNamne
				: mUserId;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	/**
	 * An empty string is ignored, so the count keeps its prior value, e.g. "0" after setDown("").
	 * Null is not filtered and is stored.
	 */
	public void setDown(String mDown) {
		if (!"".equals(mDown)) {
			this.mDown = mDown;
		}
	}

	public void setFid(String mFid) {
		this.mFid = mFid;
	}

	public void setFrom(String mFrom) {
		this.mFrom = mFrom;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setIsUpOrDown(boolean mIsUpOrDown) {
		this.mIsUpOrDown = mIsUpOrDown;
	}

	public void setMoiveName(String mMoiveName) {
		this.mMoiveName = mMoiveName;
	}

	public void setMovieId(String mMovieId) {
		this.mMovieId = mMovieId;
	}

	public void setNewsType(String mNewsType) {
		this.mNewsType = mNewsType;
	}

	public void setPlayNum(String mPlayNum) {
		this.mPlayNum = mPlayNum;
	}

	public void setPortrait(String mPortrait) {
		this.mPortrait = mPortrait;
	}

	public void setReply(String mReply) {
		this.mReply = mReply;
	}

	public void setScore(String mScore) {
		this.mScore = mScore;
	}

	/**
	 * Same rule as setDown: setUp("") leaves the previous value, while setUp("12") stores "12".
	 */
	public void setUp(String mUp) {
		if (!"".equals(mUp)) {
			this.mUp = mUp;
		}
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public void setWeight(String mWeight) {
		this.mWeight = mWeight;
	}

	public void setmBigImageUrl(String mBigImageUrl) {
		this.mBigImageUrl = mBigImageUrl;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public void setmNickNamne(String mNickNamne) {
		this.mNickNamne = mNickNamne;
	}

}
