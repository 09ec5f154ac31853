/*
 * Holds one order record: cinema, movie, count, price, state and group fields, a list of strings
 * in mConvertNum and a whole-booking flag. Accessors use the m-prefixed style such as getmPrice
 * and setmPrice, except voucherEnable, and the boolean getter is ismIsWhole. Every reference field
 * starts null and mIsWhole starts false. The class is Serializable, so the mConvertNum list is
 * written along with it.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
    /**
     * Fixed stream version; changing it makes orders serialized earlier unreadable.
     */
    private static final long serialVersionUID = -2203393557479503324L;
    private String mCinemaId;
    private String mCinemaName;
    /**
     * Null until setmConvertNum runs, so callers must check it before iterating.
     */
    private ArrayList<String> mConvertNum;
    private String mDateTime;
    private String mGroupId;
    private String mGroupState;
    private String mId;
    /**
     * Primitive, so it defaults to false rather than null and cannot express an unknown value.
     */
    private boolean mIsWhole;
    private String mMovieId;
    private String mMovieImage;
    private String mMovieName;
    private String mNumber;
    private String mPhoneNumber;
    /**
     * mPrice and mSinglePrice are separate strings with nothing tying them together, so a single
     * price of "30" and a number of "2" give no stored total of 60 unless setmPrice is called with
     * it.
     */
    private String mPrice;
    private String mRoom;
    private String mSinglePrice;
    private String mState;
    private String mType;
    private String mUserId;
    /**
     * Kept as a string rather than a boolean, so any yes or no reading depends on how callers
     * interpret the text.
     */
    private String voucherEnable;

    public String getVoucherEnable() {
        return voucherEnable;
    }

    public String getmCinemaId() {
        return mCinemaId;
    }

    public String getmCinemaName() {
        return mCinemaName;
    }

    /**
     * Returns the live list, so a caller's edits change this order's data.
     */
    public ArrayList<String> getmConvertNum() {
        return mConvertNum;
    }

    public String getmDateTime() {
        return mDateTime;
    }

    public String getmGroupId() {
        return mGroupId;
    }

    public String getmGroupState() {
        return mGroupState;
    }

    public String getmId() {
        return mId;
    }

    public String getmMovieId() {
        return mMovieId;
    }

    public String getmMovieImage() {
        return mMovieImage;
    }

    public String getmMovieName() {
        return mMovieName;
    }

    public String getmNumber() {
        return mNumber;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public String getmPrice() {
        return mPrice;
    }

    public String getmRoom() {
        return mRoom;
    }

    public String getmSinglePrice() {
        return mSinglePrice;
    }

    public String getmState() {
        return mState;
    }

    public String getmType() {
        return mType;
    }

    public String getmUserId() {
        return mUserId;
    }

    /**
     * The name applies the is prefix to the field name as written, giving ismIsWhole rather than
     * isWhole.
     */
    public boolean ismIsWhole() {
        return mIsWhole;
    }

    public void setVoucherEnable(String voucherEnable) {
        this.voucherEnable = voucherEnable;
    }

    public void setmCinemaId(String mCinemaId) {
        this.mCinemaId = mCinemaId;
    }

    public void setmCinemaName(String mCinemaName) {
        this.mCinemaName = mCinemaName;
    }

    public void setmConvertNum(ArrayList<String> mConvertNum) {
        this.mConvertNum = mConvertNum;
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setmGroupState(String mGroupState) {
        this.mGroupState = mGroupState;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmIsWhole(boolean mIsWhole) {
        this.mIsWhole = mIsWhole;
    }

    public void setmMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public void setmMovieImage(String mMovieImage) {
        this.mMovieImage = mMovieImage;
    }

    public void setmMovieName(String mMovieName) {
        this.mMovieName = mMovieName;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public void setmRoom(String mRoom) {
        this.mRoom = mRoom;
    }

    public void setmSinglePrice(String mSinglePrice) {
        this.mSinglePrice = mSinglePrice;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
