/*
 * Holds a user's profile, login and binding data as mutable fields, each with one getter and one
 * setter. The accessors apply no conversion or checks. Count fields start at "0" and most text
 * fields at "", so readers of an unfilled object get those placeholders. mId, mLoginResult, mOldId
 * and mTheme start as null instead. Unlike the other model classes here, it does not implement
 * Serializable.
 */
package cn.com.lorvenix.javacore.v11.models;

public class UserInfo {

	/**
	 * Starts null, unlike most string fields, so callers must handle a null id on a fresh
	 * instance.
	 */
	private String mId;
	private String mUserName = "";
	private String mUserPass = "";
	private String mUserPhone = "";
	// 用户头像
	private String mUserPhotoUrl = "";
	// 个人签名
	private String mSignature = "";
	private String mBirthday = "";
	private String mRegion = "";
	private String mConstellation = "";
	private String mSex = "";
	private String mMail = "";
	/**
	 * Score and counts are kept as strings rather than numbers. A non-numeric value is stored
	 * without complaint, and callers parse it if they need arithmetic.
	 */
	private String mScore = "0";
	private String mPortrait = "";
	// 评论数
	private String mCommentcount = "0";
	// 喜欢数
	private String mLikingcount = "0";
	// 勋章数
	private String mMedalcount = "0";
	// 勋章说明
	private String mMedals = "";
	// 粉丝数
	private String mFans = "0";
	// 关注数
	private String mFoucson = "0";
	// 微博认证
	private boolean isSina;
	// QQ认证
	private boolean QQ;
	// 人人网认证
	private boolean RenRen;
	/**
	 * Login type defaults to "0". The account beside it starts as "", and the login result starts
	 * as null.
	 */
	private String mLoginType = "0";
	private String mUserAccount = "";
	private String mLoginResult;
	private String mOldId;
	// 状态
	private int mUserState;
	// 主题
	private String mTheme;
	/**
	 * News count starts at "0", matching the other count fields. The main account starts as "".
	 */
	private String mNewsCount = "0";
	private String mMainAccount = "";

	public String getBirthday() {
		return mBirthday;
	}

	public String getCommentcount() {
		return mCommentcount;
	}

	public String getConstellation() {
		return mConstellation;
	}

	public String getFans() {
		return mFans;
	}

	public String getFoucson() {
		return mFoucson;
	}

	public String getLikingcount() {
		return mLikingcount;
	}

	public String getLoginResult() {
		return mLoginResult;
	}

	public String getLoginType() {
		return mLoginType;
	}

	public String getMail() {
		return mMail;
	}

	public String getMainAccount() {
		return mMainAccount;
	}

	public String getMedalcount() {
		return mMedalcount;
	}

	public String getMedals() {
		return mMedals;
	}

	public String getOldId() {
		return mOldId;
	}

	public String getPortrait() {
		return mPortrait;
	}

	public String getRegion() {
		return mRegion;
	}

	public String getScore() {
		return mScore;
	}

	public String getSex() {
		return mSex;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getTheme() {
		return mTheme;
	}

	public String getUserAccount() {
		return mUserAccount;
	}

	public String getUserPhotoUrl() {
		return mUserPhotoUrl;
	}

	public String getmId() {
		return mId;
	}

	public String getmNewsCount() {
		return mNewsCount;
	}

	public String getmUserName() {
		return mUserName;
	}

	public String getmUserPass() {
		return mUserPass;
	}

	public String getmUserPhone() {
		return mUserPhone;
	}

	/**
	 * The state is an int, so an unset state reads as 0 rather than null.
	 */
	public int getmUserState() {
		return mUserState;
	}

	/**
	 * Returns the QQ flag. This flag and the RenRen and Sina flags are plain booleans that default
	 * to false until their setters run.
	 */
	public boolean isQQ() {
		return QQ;
	}

	public boolean isRenRen() {
		return RenRen;
	}

	public boolean isSina() {
		return isSina;
	}

	public void setBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public void setCommentcount(String mCommentcount) {
		this.mCommentcount = mCommentcount;
	}

	public void setConstellation(String mConstellation) {
		this.mConstellation = mConstellation;
	}

	public void setFans(String mFans) {
		this.mFans = mFans;
	}

	public void setFoucson(String mFoucson) {
		this.mFoucson = mFoucson;
	}

	public void setLikingcount(String mLikingcount) {
		this.mLikingcount = mLikingcount;
	}

	public void setLoginResult(String mLoginResult) {
		this.mLoginResult = mLoginResult;
	}

	public void setLoginType(String mLoginType) {
		this.mLoginType = mLoginType;
	}

	public void setMail(String mMail) {
		this.mMail = mMail;
	}

	public void setMainAccount(String mMainAccount) {
		this.mMainAccount = mMainAccount;
	}

	public void setMedalcount(String mMedalcount) {
		this.mMedalcount = mMedalcount;
	}

	public void setMedals(String mMedals) {
		this.mMedals = mMedals;
	}

	public void setOldId(String mOldId) {
		this.mOldId = mOldId;
	}

	public void setPortrait(String mPortrait) {
		this.mPortrait = mPortrait;
	}

	/**
	 * Assigns the uppercase field QQ directly, because the parameter name differs only in case.
	 */
	public void setQQ(boolean qq) {
		QQ = qq;
	}

	public void setRegion(String mRegion) {
		this.mRegion = mRegion;
	}

	public void setRenRen(boolean renRen) {
		RenRen = renRen;
	}

	public void setScore(String mScore) {
		this.mScore = mScore;
	}

	public void setSex(String mSex) {
		this.mSex = mSex;
	}

	public void setSignature(String mSignature) {
		this.mSignature = mSignature;
	}

	/**
	 * The parameter shadows the field isSina, hence this.isSina. isSina() returns the field.
	 */
	public void setSina(boolean isSina) {
		this.isSina = isSina;
	}

	public void setTheme(String mTheme) {
		this.mTheme = mTheme;
	}

	public void setUserAccount(String mUserAccount) {
		this.mUserAccount = mUserAccount;
	}

	public void setUserPhotoUrl(String mUserPhotoUrl) {
		this.mUserPhotoUrl = mUserPhotoUrl;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmNewsCount(String mNewsCount) {
		this.mNewsCount = mNewsCount;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	/**
	 * Stores the password string as given, and getmUserPass returns that same string.
	 */
	public void setmUserPass(String mUserPass) {
		this.mUserPass = mUserPass;
	}

	public void setmUserPhone(String mUserPhone) {
		this.mUserPhone = mUserPhone;
	}

	public void setmUserState(int mUserState) {
		this.mUserState = mUserState;
	}
}
