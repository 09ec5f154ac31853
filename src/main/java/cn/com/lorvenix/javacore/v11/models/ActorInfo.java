/*
 * Serializable holder of an actor's id, name and photo address, read and written only through its
 * getters and setters.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 演员信息：id、姓名和头像地址，均从演员列表接口解析得来，未设置时为 null。
 */
public class ActorInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the fields match.
	 */
	private static final long serialVersionUID = 3271906542417735613L;

	private String mId;
	private String mName;
	private String mPhoto;

	public String getmId() {
		return mId;
	}
	public String getmName() {
		return mName;
	}
	public String getmPhoto() {
		return mPhoto;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}
}
