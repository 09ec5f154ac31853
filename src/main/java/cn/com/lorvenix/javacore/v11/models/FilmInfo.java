/*
 * Serializable model of one film: title, cover, play times, cast, type, introduction, score,
 * counts, prices, URLs and group-buy details, almost all stored as strings with their own getter
 * and setter. Most string fields start as "", so their getters return empty text rather than null
 * until set. mScoreTimes, mShortVedioNum, mStagePhotoNum, mActorNum and both lists start null. The
 * nested MPlayInfo and StagePhoto types are plain public-field holders that also implement
 * Serializable. setmSourceType is the one setter that does not store its argument; every other
 * setter assigns the value unchanged.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilmInfo implements Serializable {
    /**
     * Fixed version id for Java serialization of FilmInfo; each nested class declares its own, and
     * changing any of them makes stored instances of that class unreadable.
     */
    private static final long serialVersionUID = -8277021409840163946L;
    /**
     * Six distinct int codes, 0 to 5; nothing in this class reads them.
     */
    public static final int TOBEPLAY = 0;
    public static final int PLAYING = 1;
    public static final int SEARCH = 2;
    public static final int LIKEING = 3;
    public static final int BILL = 4;
    public static final int PLAYHOT = 5;
    private String mTitle = "";
    private String mFrontCover =  "";
    private String mPlayTime = "";
    private String mStarring = "";
    private String mDirector = "";
    private String mType = "";
    private String mIntroduce = "";
    private String mScore = "";
    private String mFans = "";
    private String mId = "";
    private String mLongTime = "";
    /**
     * Starts at -1, which lies outside the 0 to 5 range of the constants above, so an unset value
     * cannot be mistaken for any of them.
     */
    private int mState = -1;
    /**
     * Kept as text with default "0", separate from the int mState; the two are never synchronized
     * here.
     */
    private String mStataType = "0";
    private String mPreViewUrl = "";
    private String mCommentNum = "";
    private String mPlayingCinemaNum = "";
    private String mLeftDay = "";
    private String mPlayType = "";
    private String mSourceType = "";
    private String mLowPrice = "";
    private String mArea = "";
    private String mWebUrl = "";
    private String mMovieState = "";
    private String mGroupByNum = "";
    private String mGroupMember = "";
    /**
     * Defaults to "N" instead of "", so getmCanGroup returns "N" until a caller sets it.
     */
    private String mCanGroup = "N";
    private String mShortComment = "";
    /**
     * Null until setmAvailableDate is called; the setter keeps the caller's list reference, so
     * later changes to that list show through the getter. Serializing a FilmInfo with this field
     * set succeeds only if the list implementation itself is serializable.
     */
    private List<MPlayInfo> mAvailableDate;
    /**
     * Starts false; it is read through isNew() and written through setNew().
     */
    private boolean isNew;
    /**
     * Null until set; getmComments returns the same list object that was passed in, and
     * CommentInfo implements Serializable, so the list can be written out along with the film.
     */
    private ArrayList<CommentInfo> mComments;
    private String mDownLinkNum = "";
    private String mPicUrl = "";
    private String mScoreTimes;
    private String mShortVedioNum;
    private String mStagePhotoNum;
    private String mPlaytimes = "";
    private String mTrend = "";
    private String mSharetimes = "";
    private String mShowings = "";
    private String mActorNum;
    
    
    public String getPlaytimes() {
		return mPlaytimes;
	}
	public String getSharetimes() {
		return mSharetimes;
	}
	public String getmActorNum() {
        return mActorNum;
    }
	public String getmArea() {
        return mArea;
    }
	public List<MPlayInfo> getmAvailableDate() {
        return mAvailableDate;
    }
	public String getmCanGroup() {
        return mCanGroup;
    }
	public String getmCommentNum() {
        return mCommentNum;
    }
	public ArrayList<CommentInfo> getmComments() {
	    return mComments;
	}
	public String getmDirector() {
        return mDirector;
    }
	public String getmDownLinkNum() {
        return mDownLinkNum;
    }
	public String getmFans() {
        return mFans;
    }
	public String getmFrontCover() {
        return mFrontCover;
    }
	public String getmGroupByNum() {
        return mGroupByNum;
    }
	public String getmGroupMember() {
        return mGroupMember;
    }
	public String getmId() {
        return mId;
    }
	public String getmIntroduce() {
        return mIntroduce;
    }
	public String getmLeftDay() {
        return mLeftDay;
    }
	public String getmLongTime() {
        return mLongTime;
    }
	public String getmLowPrice() {
        return mLowPrice;
    }
	
	public String getmMovieState() {
        return mMovieState;
    }
	
	public String getmPicUrl() {
        return mPicUrl;
    }	
	public String getmPlayTime() {
        return mPlayTime;
    }
	
	public String getmPlayType() {
        return mPlayType;
    }
	
	public String getmPlayingCinemaNum() {
        return mPlayingCinemaNum;
    }
	public String getmPreViewUrl() {
        return mPreViewUrl;
    }
	public String getmScore() {
        return mScore;
    }
	public String getmScoreTimes() {
        return mScoreTimes;
    }
	public String getmShortComment() {
        return mShortComment;
    }
	public String getmShortVedioNum() {
        return mShortVedioNum;
    }
	public String getmShowings() {
        return mShowings;
    }
	public String getmSourceType() {
        return mSourceType;
    }
	public String getmStagePhotoNum() {
        return mStagePhotoNum;
    }
	public String getmStarring() {
        return mStarring;
    }
	public String getmStataType() {
        return mStataType;
    }
	public int getmState() {
        return mState;
    }
	public String getmTitle() {
        return mTitle;
    }
	public String getmTrend() {
        return mTrend;
    }
	public String getmType() {
        return mType;
    }
	public String getmWebUrl() {
        return mWebUrl;
    }
	
	public boolean isNew() {
        return isNew;
    }
	
	public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
	public void setPlaytimes(String playtimes) {
		this.mPlaytimes = playtimes;
	}
	
	public void setSharetimes(String sharetimes) {
		this.mSharetimes = sharetimes;
	}
	public void setmActorNum(String mActorNum) {
        this.mActorNum = mActorNum;
    }
	public void setmArea(String mArea) {
        this.mArea = mArea;
    }
	public void setmAvailableDate(List<MPlayInfo> availableDate) {
        this.mAvailableDate = availableDate;
    }

	public void setmCanGroup(String mCanGroup) {
        this.mCanGroup = mCanGroup;
    }
	public void setmCommentNum(String mCommentNum) {
        this.mCommentNum = mCommentNum;
    }
	public void setmComments(ArrayList<CommentInfo> comments) {
	    this.mComments = comments;
	}
	public void setmDirector(String mDirector) {
        this.mDirector = mDirector;
    }
	public void setmDownLinkNum(String mDownLinkNum) {
        this.mDownLinkNum = mDownLinkNum;
    }
	public void setmFans(String mFans) {
        this.mFans = mFans;
    }
	public void setmFrontCover(String mFrontCover) {
        this.mFrontCover = mFrontCover;
    }
	public void setmGroupByNum(String mGroupByNum) {
        this.mGroupByNum = mGroupByNum;
    }
	
	public void setmGroupMember(String mGroupMember) {
        this.mGroupMember = mGroupMember;
    }
	
	public void setmId(String mId) {
        this.mId = mId;
    }
	
	public void setmIntroduce(String mIntroduce) {
        this.mIntroduce = mIntroduce;
    }
	
	public void setmLeftDay(String mLeftDay) {
        this.mLeftDay = mLeftDay;
    }
	
	public void setmLongTime(String mLongTime) {
        this.mLongTime = mLongTime;
    }
	
	public void setmLowPrice(String mLowPrice) {
        this.mLowPrice = mLowPrice;
    }
		
	public void setmMovieState(String mMovieState) {
        this.mMovieState = mMovieState;
    }	
	public void setmPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }	
	public void setmPlayTime(String mPlayTime) {
        this.mPlayTime = mPlayTime;
    }

	public void setmPlayType(String mPlayType) {
        this.mPlayType = mPlayType;
    }	
	public void setmPlayingCinemaNum(String mPlayingCinemaNum) {
        this.mPlayingCinemaNum = mPlayingCinemaNum;
    }
	public void setmPreViewUrl(String mPreViewUrl) {
        this.mPreViewUrl = mPreViewUrl;
    }

	public void setmScore(String mScore) {
        this.mScore = mScore;
    }
	public void setmScoreTimes(String mScoreTimes) {
        this.mScoreTimes = mScoreTimes;
    }
	public void setmShortComment(String mShortComment) {
        this.mShortComment = mShortComment;
    }
	public void setmShortVedioNum(String mShortVedioNum) {
        this.mShortVedioNum = mShortVedioNum;
    }
    
	public void setmShowings(String mShowings) {
        this.mShowings = mShowings;
    }
    
	// The source type is not shown; the given value is ignored.
	public void setmSourceType(String sourceType) {
        // Because the field also starts as "", getmSourceType returns "" for every instance.
        mSourceType = "";
    }
	
    
	public void setmStagePhotoNum(String mStagePhotoNum) {
        this.mStagePhotoNum = mStagePhotoNum;
    }
    
	public void setmStarring(String mStarring) {
        this.mStarring = mStarring;
    }
    
	public void setmStataType(String mStataType) {
        this.mStataType = mStataType;
    }
    
	public void setmState(int mState) {
        this.mState = mState;
    }
    
	public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    
	public void setmTrend(String mTrend) {
        this.mTrend = mTrend;
    }
    
	public void setmType(String mType) {
        this.mType = mType;
    }
    
	public void setmWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }
    
	/**
     * 剧照
     */
    public static class StagePhoto implements Serializable {
        /**
         * Version id for serializing stage photo entries; the three public fields start as "", so
         * an unset field reads as empty text, not null.
         */
        private static final long serialVersionUID = -8940196742313994740L;
        public String smallPhoto = "";
        public String bigPhoto = "";
        public String movieId = "";
    }

    public static class MPlayInfo implements Serializable {
        /**
         * All string fields start null and overdue starts false; there are no accessors, so
         * callers read and write the public fields directly, and any field that was never assigned
         * stays null.
         */
        private static final long serialVersionUID = -4461420592534236694L;
        public String movieId;
        public String movieName;
        public String movieInfo;
        public String date;
        public String time;
        public String howLong;
        public String type;
        public String price;
        public boolean overdue;
        public String hall;
        public String room;
        public String playInfo;
    }


}
