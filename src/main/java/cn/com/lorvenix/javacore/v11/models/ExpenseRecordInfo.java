/*
 * Holds one expense record as three strings: time, money and note. Each starts empty, so getters
 * return "" rather than null until set. The amount is kept as text and never parsed here.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class ExpenseRecordInfo implements Serializable {

    /**
     * 用户消费记录
     */
    private static final long serialVersionUID = -3976099306065567806L;
    private String mTime = "";
    private String mMoney = "";
    private String mNote = "";

    public String getmMoney() {
        return mMoney;
    }

    public String getmNote() {
        return mNote;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public void setmNote(String mNote) {
        this.mNote = mNote;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }
}
