/*
 * Holds one download link entry and the movie it belongs to: name, number, URL, source, type,
 * speed, time and a mobile-play flag. All fields are strings stored and returned unchanged through
 * setters and getters. The class does not implement Serializable, so it cannot be written through
 * Java serialization as it stands.
 */
package cn.com.lorvenix.javacore.v11.models;

/**
 * 下载地址
 * 
 */
public class DownLinkInfo {
    private String mName;
    private String mNum;
    private String mUrl;
    private String mFrom;
    private String mType;
    private String mSpeed;
    private String mFromUrl;
    private String mSource;
    private String mTime;
    /**
     * Starts as "N" rather than null, so getMobileplay returns "N" until set; the setter stores
     * any value, including null or "".
     */
    private String mobileplay = "N";
    private String mMovieName;
    private String mMovieId;
    
    public String getFrom() {
		return mFrom;
	}

	public String getFromUrl() {
		return mFromUrl;
	}
    
    public String getMobileplay() {
		return mobileplay;
	}

	public String getMovieName() {
		return mMovieName;
	}

	public String getName() {
		return mName;
	}

	public String getNum() {
		return mNum;
	}
	
	public String getSource() {
		return mSource;
	}
	
	public String getSpeed() {
		return mSpeed;
	}
	
	public String getTime() {
		return mTime;
	}

	public String getType() {
		return mType;
	}
	
	public String getUrl() {
		return mUrl;
	}

    /**
     * The getter is named getmMovieId while its setter is setMovieId, so code that pairs accessors
     * by name sees two different property names.
     */
    public String getmMovieId() {
		return mMovieId;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}
	
	public void setFromUrl(String fromUrl) {
		this.mFromUrl = fromUrl;
	}
	
	public void setMobileplay(String mobileplay) {
		this.mobileplay = mobileplay;
	}

	public void setMovieId(String movieId) {
		this.mMovieId = movieId;
	}
	
	public void setMovieName(String movieName) {
		this.mMovieName = movieName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setNum(String num) {
		this.mNum = num;
	}
	
	public void setSource(String source) {
		this.mSource = source;
	}

	public void setSpeed(String speed) {
		this.mSpeed = speed;
	}
	
	public void setTime(String time) {
		this.mTime = time;
	}
	
	public void setType(String type) {
		this.mType = type;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
}
