/*
 * Serializable city record: id, name and letter as Strings, all null until set.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class CityInfo implements Serializable{

	private static final long serialVersionUID = -6699486783304965023L;
	
	private String cityId;
	private String cityName;
	private String letter;
	
	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getLetter() {
		return letter;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * Stores any value unchecked, so letter may hold more than one character, an empty string or
	 * null.
	 */
	public void setLetter(String letter) {
		this.letter = letter;
	}
}
