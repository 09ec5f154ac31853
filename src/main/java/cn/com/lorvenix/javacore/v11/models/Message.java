/*
 * Holds one message record made of string fields plus an optional list of nested NewsInfo entries,
 * all read and written through plain accessors. Accessor names mix two styles, some with the m
 * prefix such as getmImage and some without such as getContent. Every field starts null. Both
 * Message and NewsInfo are Serializable, so a message and its news list can be written out as one
 * object graph.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Message implements Serializable {
    /**
     * Fixed stream version for Message; NewsInfo carries its own value, and changing either one
     * stops instances written earlier from reading back.
     */
    private static final long serialVersionUID = -6699486783304965023L;
    private String mContent;
    private String mCount;
    private String mFromid;
    private String mId;
    private String mImage;
    private String mMessageid;

    /**
     * Null until setmNewsInfoList runs; the list is stored and returned by reference, not copied.
     */
    private ArrayList<NewsInfo> mNewsInfoList;
    private String mObjectid;
    private String mPortrait;
    /**
     * Kept as text with no time format enforced here.
     */
    private String mTime;
    private String mType;
    private String mUserId;
    private String mUserName;

    public String getContent() {
        return mContent;
    }

    public String getCount() {
        return mCount;
    }

    public String getFromid() {
        return mFromid;
    }

    public String getId() {
        return mId;
    }

    public String getMessageid() {
        return mMessageid;
    }

    public String getObjectid() {
        return mObjectid;
    }

    public String getType() {
        return mType;
    }

    public String getmImage() {
        return mImage;
    }

    public ArrayList<NewsInfo> getmNewsInfoList() {
        return mNewsInfoList;
    }

    public String getmPortrait() {
        return mPortrait;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setCount(String mCount) {
        this.mCount = mCount;
    }

    public void setFromid(String mFromid) {
        this.mFromid = mFromid;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setMessageid(String mMessageid) {
        this.mMessageid = mMessageid;
    }

    public void setObjectid(String mObjectid) {
        this.mObjectid = mObjectid;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public void setmNewsInfoList(ArrayList<NewsInfo> mNewsInfoList) {
        this.mNewsInfoList = mNewsInfoList;
    }

    public void setmPortrait(String mPortrait) {
        this.mPortrait = mPortrait;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Declared static, so it holds no reference to an enclosing Message and can be created and
     * serialized on its own.
     */
    public static class NewsInfo implements Serializable {

        private static final long serialVersionUID = -6699486783304965022L;
        /**
         * Public fields start as empty strings, so readers see "" rather than null unless code
         * assigns null directly; there are no accessors.
         */
        public String mId = "";
        public String mImg = "";
        public String mTitle = "";
        public String mUrl = "";
        public String mType = "";
    }
}
