/*
 * Holds one search tab's id and display name as strings.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class SearchTabsInfo implements Serializable {
    private String mTabId;
    private String mTabName;

    /**
     * Sets both fields to empty strings so a new tab reports "" rather than null until a setter
     * stores something else.
     */
    public SearchTabsInfo() {
        mTabId = "";
        mTabName = "";
    }

    public String getTabId() {
        return mTabId;
    }

    public String getTabName() {
        return mTabName;
    }

    public void setTabId(String mTabId) {
        this.mTabId = mTabId;
    }

    public void setTabName(String mTabName) {
        this.mTabName = mTabName;
    }
}
