/*
 * Serializable pair of a name and a list of CinemaDiscount.PriceComparable entries, both null
 * until set. The setter keeps the caller's list reference and the getter returns that same list,
 * so a change made through either one is seen by both.
 */
package cn.com.lorvenix.javacore.v11.models;

import cn.com.lorvenix.android.logic.CinemaDiscount;

import java.io.Serializable;
import java.util.ArrayList;

public class FastBuyTicket implements Serializable{
    private static final long serialVersionUID = 7247012318870360490L;
    private String mName;
    private ArrayList<CinemaDiscount.PriceComparable> mFastBuyTicketInfo;
	public ArrayList<CinemaDiscount.PriceComparable> getmFastBuyTicketInfo() {
		return mFastBuyTicketInfo;
	}
	public String getmName() {
		return mName;
	}
	public void setmFastBuyTicketInfo(ArrayList<CinemaDiscount.PriceComparable> mFastBuyTicketInfo) {
		this.mFastBuyTicketInfo = mFastBuyTicketInfo;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
}
