/*
 * Describes one medal by id, type and url plus an int image id, each with a plain getter and
 * setter. The int image id reads as 0 when never set, while the three string fields read as null.
 */
package cn.com.lorvenix.javacore.v11.models;

public class MedalInfo {
    private String mId;
    private int mImageId;
    private String mType;
    private String mUrl;

    public String getId() {
        return mId;
    }

    public int getImageId() {
        return mImageId;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
