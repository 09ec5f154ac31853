/*
 * Holds one points record as four text fields, note, point, tips and use time, each starting as an
 * empty string so getters return "" until a setter stores another value. Points are not parsed
 * here, so summing over several records means converting each mPoint first.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class ScoreRecordInfo implements Serializable {
    private static final long serialVersionUID = -3323694743877880377L;
    private String mNote = "";
    private String mPoint = "";
    private String mTips = "";
    private String mUseTime = "";

    public String getmNote() {
        return mNote;
    }

    public String getmPoint() {
        return mPoint;
    }

    public String getmTips() {
        return mTips;
    }

    public String getmUseTime() {
        return mUseTime;
    }

    public void setmNote(String mNote) {
        this.mNote = mNote;
    }

    public void setmPoint(String mPoint) {
        this.mPoint = mPoint;
    }

    public void setmTips(String mTips) {
        this.mTips = mTips;
    }

    public void setmUseTime(String mUseTime) {
        this.mUseTime = mUseTime;
    }
}
