/*
 * Pairs an image id with an in-memory Bitmap and the path and url strings that go with it, as a
 * mutable holder with one getter and setter per field. All four fields start null, and nothing
 * here keeps the Bitmap in step with the path or url.
 */
package cn.com.lorvenix.javacore.v11.models;

import android.graphics.Bitmap;

public class ImageInfo {
    private String mId;
    private Bitmap mImage;
    private String mPath;
    private String mUrl;

    public String getmId() {
        return mId;
    }

    public Bitmap getmImage() {
        return mImage;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Holds a strong reference, so the Bitmap and its pixel memory stay reachable for as long as
     * this object does.
     */
    public void setmImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
