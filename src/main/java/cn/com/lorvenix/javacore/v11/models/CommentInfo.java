/*
 * Holds one comment's fields as strings, with getters and setters, and implements Serializable so
 * an instance can be written out whole. The up, down and score counters start at "0" and the other
 * text fields start empty, so a new instance returns those as non-null values; portrait, weight,
 * movie name, position and user name start null. setUp and setDown keep the previous value on an
 * empty argument, and getmNickNamne falls back to the user id; every other setter stores its
 * argument unchanged.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class CommentInfo implements Serializable{
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1985350775506828423L;
    private String mNickNamne = "";
    private String mDate = "";
    private String mContent = "";
    private String mScore = "0";
    private String mUserId = "";
    private String mId = "";
    private String mFid = "";
    private String mPid = "";
    private String mUp = "0";
    private String mReply = "";
    private String mDown = "0";
    private String mFrom = "";

    private String mPortrait;
    
    private String mWeight;

    private String mMoiveName;
	private String mPosition;
	private String mUserName;
	private boolean mIsUpOrDown;

    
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
	
	public boolean getIsUpOrDown(){
		return mIsUpOrDown;
	}

	public String getMoiveName(){
		return mMoiveName;
	}
    
	public String getPid() {
		return mPid;
	}

	public String getPortrait() {
		return mPortrait;
	}
    public String getPosition(){
    	return mPosition;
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

	public String getmDate() {
		return mDate;
	}

	public String getmNickNamne() {
	    // The null test runs first, so equals is never called on null; a nickname of null or ""
	    // with user id "42" returns "42", and any other nickname is returned as stored.
	    return mNickNamne == null || mNickNamne.equals("") ? mUserId : mNickNamne;
	}
	
	public String getmUserName() {
		return mUserName;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setDown(String down) {
		// An empty string is ignored and the count keeps its last value, which starts as "0"; null
		// is stored, because "".equals(null) is false.
		if (!"".equals(down)) {
			this.mDown = down;
		}
	}

	public void setFid(String fid) {
		this.mFid = fid;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setIsUpOrDown(boolean isUpOrDown) {
		mIsUpOrDown = isUpOrDown;
	}

	public void setMoiveName(String moiveName) {
		this.mMoiveName = moiveName;
	}

	public void setPid(String pid) {
		this.mPid = pid;
	}

	public void setPortrait(String portrait) {
		this.mPortrait = portrait;
	}
    public void setPosition(String position){
    	this.mPosition = position;
    }
	public void setReply(String reply) {
		this.mReply = reply;
	}

	public void setScore(String score) {
		this.mScore = score;
	}

	public void setUp(String up) {
		// Same rule as setDown: "" leaves the count as it was, while null or any other string
		// replaces it.
		if (!"".equals(up)) {
			this.mUp = up;
		}
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public void setWeight(String weight) {
		this.mWeight = weight;
	}

	public void setmDate(String date) {
		this.mDate = date;
	}

	public void setmNickNamne(String nickName) {
	    this.mNickNamne = nickName;
	}

	public void setmUserName(String userName) {
		this.mUserName = userName;
	}

	
    
}
