/*
 * Holds one feedback message: a numeric id, content, date, a flag and a send-success marker.
 * Content and date start empty, the id at 0 and the flag at "team", while mIsSendSuccess starts
 * null. Every setter stores its argument unchanged.
 */
package cn.com.lorvenix.javacore.v11.models;

public class FeedBackInfo {
    private int mId = 0;
    private String mContent = "";
    private String mDate = "";
    private static final long serialVersionUID = -6699486783304965021L;
    /**
     * Defaults to "team", so an instance on which setmFlag was never called reports that value.
     */
    private String mFlag = "team";
    private String mIsSendSuccess;

    public String getmContent() {
        return mContent;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmFlag() {
        return mFlag;
    }

    public int getmId() {
        return mId;
    }

    public String getmIsSendSuccess() {
        return mIsSendSuccess;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public void setmFlag(String mFlag) {
        this.mFlag = mFlag;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmIsSendSuccess(String mIsSendSuccess) {
        this.mIsSendSuccess = mIsSendSuccess;
    }
}
