/*
 * Serializable area record grouping one area's cinemas and group-purchase entries with its id,
 * name and position text.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaInfo implements Serializable {
	
	private static final long serialVersionUID = -6699486783304965023L;
	
	private ArrayList<CinemaInfo> mCinemas;
	private ArrayList<GroupPurchaseInfo> mGroupPurchaseInfo;
	
	private String mId;
	private String mName;
	private String mNowPosition;
	/**
	 * List getters return the stored list itself and setters keep the caller's list, so changes
	 * through either reference show up here; both lists are null until set.
	 */
	public ArrayList<CinemaInfo> getmCinemas() {
		return mCinemas;
	}
	public ArrayList<GroupPurchaseInfo> getmGroupPurchaseInfo() {
		return mGroupPurchaseInfo;
	}
	public String getmId() {
		return mId;
	}
	public String getmName() {
		return mName;
	}
	public String getmNowPosition() {
		return mNowPosition;
	}
	public void setmCinemas(ArrayList<CinemaInfo> mCinemas) {
		this.mCinemas = mCinemas;
	}
	public void setmGroupPurchaseInfo(
			ArrayList<GroupPurchaseInfo> mGroupPurchaseInfo) {
		this.mGroupPurchaseInfo = mGroupPurchaseInfo;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmNowPosition(String mNowPosition) {
		this.mNowPosition = mNowPosition;
	}
	
	

}
