/*
 * Holds the details of one group purchase as a mutable bean in which each field has a plain getter
 * and setter that store or return the reference with no checks or conversion. Prices, counts and
 * times are all kept as strings, so any parsing or arithmetic is left to callers. Because the
 * class is Serializable, an instance can be written out whole, including its two lists.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPurchaseInfo implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized earlier fail to read back with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = -5338140104702686397L;

    /**
     * The fields from here through mWholeSeatCount have no initializer, so their getters return
     * null until the matching setter runs.
     */
    private String mCinemaId;
    private String mMapAddress;
    private String mMaxGroupNum;
    private String mMovieId;
    private String mOwnerImg;

    private String mOwnermood;
    /**
     * Serialization writes this list along with the object, so each element it holds must itself
     * be serializable or writing fails with NotSerializableException.
     */
    private ArrayList<CinemaInfo.PlayInfo> mPlayInfos;
    private String mResourceId;
    private String mRoom;
    private String mUserId;

    /**
     * Whole price and seat count are plain text with no link to the per-person prices below; any
     * total must be parsed and computed by the caller.
     */
    private String mWholePrice;
    private String mWholeSeatCount;

    /**
     * Fields from here on start as empty strings, so a fresh instance returns "" rather than null
     * from these getters; a setter can still store null.
     */
    private String mOriginalPrice = "";
    private String mCurrentPrice = "";
    private String mPosition = "";
    private String mGroupCount = "";

    private String mImageUrl = "";
    private String mManifesto = "";
    private String mIntroduce = "";
    private String mMovieName = "";

    /**
     * The field name is used as written, and the accessors follow it as getGoupBuyNum and
     * setGoupBuyNum.
     */
    private String mGoupBuyNum = "";
    private String mAuthor = "";

    private String mGroupTime = "";
    private String mSuccessNum = "";

    private String mCinemaName = "";
    private String mAddress = "";
    private String mTel = "";

    private String mId = "";

    /**
     * Starts as an empty list with initial capacity 5; the capacity is only a sizing hint and does
     * not cap how many entries the list can hold.
     */
    private ArrayList<String> memgerimageurl = new ArrayList<>(5);

    public String getAddress() {
        return mAddress;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCinemaId() {
        return mCinemaId;
    }

    public String getCinemaName() {
        return mCinemaName;
    }

    public String getCurrentPrice() {
        return mCurrentPrice;
    }

    public String getGoupBuyNum() {
        return mGoupBuyNum;
    }

    public String getGroupCount() {
        return mGroupCount;
    }

    public String getGroupTime() {
        return mGroupTime;
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getIntroduce() {
        return mIntroduce;
    }

    public String getManifesto() {
        return mManifesto;
    }

    public String getMapAddress() {
        return mMapAddress;
    }

    public String getMaxGroupNum() {
        return mMaxGroupNum;
    }

    /**
     * Returns the stored list itself, so entries a caller adds or removes show up in this object.
     */
    public ArrayList<String> getMemgerimageurl() {
        return memgerimageurl;
    }

    public String getMovieId() {
        return mMovieId;
    }

    public String getMovieName() {
        return mMovieName;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public String getOwnerImg() {
        return mOwnerImg;
    }

    public String getOwnermood() {
        return mOwnermood;
    }

    /**
     * Returns null unless setPlayInfos has been called, since the field has no initializer.
     */
    public ArrayList<CinemaInfo.PlayInfo> getPlayInfos() {
        return mPlayInfos;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getRoom() {
        return mRoom;
    }

    public String getSuccessNum() {
        return mSuccessNum;
    }

    public String getTel() {
        return mTel;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getWholePrice() {
        return mWholePrice;
    }

    public String getWholeSeatCount() {
        return mWholeSeatCount;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setCinemaId(String mCinemaId) {
        this.mCinemaId = mCinemaId;
    }

    public void setCinemaName(String mCinemaName) {
        this.mCinemaName = mCinemaName;
    }

    /**
     * Stored as given with no numeric format check, so comparing it with the original price means
     * parsing both, e.g. "35" against "50".
     */
    public void setCurrentPrice(String mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }

    public void setGoupBuyNum(String mGoupBuyNum) {
        this.mGoupBuyNum = mGoupBuyNum;
    }

    public void setGroupCount(String mGroupCount) {
        this.mGroupCount = mGroupCount;
    }

    public void setGroupTime(String mGroupTime) {
        this.mGroupTime = mGroupTime;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setIntroduce(String mIntroduce) {
        this.mIntroduce = mIntroduce;
    }

    public void setManifesto(String mManifesto) {
        this.mManifesto = mManifesto;
    }

    public void setMapAddress(String mMapAddress) {
        this.mMapAddress = mMapAddress;
    }

    public void setMaxGroupNum(String mMaxGroupNum) {
        this.mMaxGroupNum = mMaxGroupNum;
    }

    /**
     * Replaces the reference instead of copying entries; passing null makes getMemgerimageurl
     * return null afterwards.
     */
    public void setMemgerimageurl(ArrayList<String> memgerimageurl) {
        this.memgerimageurl = memgerimageurl;
    }

    public void setMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public void setMovieName(String mMovieName) {
        this.mMovieName = mMovieName;
    }

    public void setOriginalPrice(String mOriginalPrice) {
        this.mOriginalPrice = mOriginalPrice;
    }

    public void setOwnerImg(String mOwnerImg) {
        this.mOwnerImg = mOwnerImg;
    }

    public void setOwnermood(String mOwnermood) {
        this.mOwnermood = mOwnermood;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list are visible through
     * getPlayInfos.
     */
    public void setPlayInfos(ArrayList<CinemaInfo.PlayInfo> mPlayInfos) {
        this.mPlayInfos = mPlayInfos;
    }

    public void setPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public void setResourceId(String mResourceId) {
        this.mResourceId = mResourceId;
    }

    public void setRoom(String mRoom) {
        this.mRoom = mRoom;
    }

    public void setSuccessNum(String mSuccessNum) {
        this.mSuccessNum = mSuccessNum;
    }

    public void setTel(String mTel) {
        this.mTel = mTel;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setWholePrice(String mWholePrice) {
        this.mWholePrice = mWholePrice;
    }

    public void setWholeSeatCount(String mWholeSeatCount) {
        this.mWholeSeatCount = mWholeSeatCount;
    }
}
