/*
 * Extends UserInfo with follow status in both directions and two counters stored as strings. Both
 * booleans start false and both counters start at "0". The accessor names do not match the fields:
 * ismFocusonMe pairs with setmFocusonMe, and isHasfoucson pairs with setHasfoucson.
 */
package cn.com.lorvenix.javacore.v11.models;

public class FriendInfo extends UserInfo {

    private boolean mHasfoucson;
    private boolean mFocusonMe;
    private String mTeambuynum = "0";// 拼团数
    private String mOrganize = "0";// 组织数

    public boolean ismFocusonMe() {
        return mFocusonMe;
    }

    public String getOrganize() {
        return mOrganize;
    }

    public String getTeambuyNum() {
        return mTeambuynum;
    }

    public boolean isHasfoucson() {
        return mHasfoucson;
    }

    public void setHasfoucson(boolean hasfoucson) {
        this.mHasfoucson = hasfoucson;
    }

    public void setOrganize(String organize) {
        this.mOrganize = organize;
    }

    public void setTeambuyNum(String tbnum) {
        this.mTeambuynum = tbnum;
    }

    public void setmFocusonMe(boolean focusonMe) {
        this.mFocusonMe = focusonMe;
    }

}
