/*
 * Serializable advert record with plain getters and setters and no logic of its own; setters
 * accept any value, including null.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**  
 * @ClassName: AdvertInfo
 * @Description: 广告信息
 *
 */
public class AdvertInfo  implements Serializable{
	private static final long serialVersionUID = -8213120791511155430L;
	//广告投放目标:内部/外部链接 inner/outer
	public static final String TARGET_OUTER = "outer";
	/**
	 * Values meant for comparison against target; nothing in this class enforces that target holds
	 * one of them.
	 */
	public static final String TARGET_INNER = "inner";
	
	//广告id
	private String id;
	//本广告所属电影Id
	private String movieId;
	//用于投放目标的图片地址
	private String imgUrl;
	//图片类型
	private String picType = "";
	//内链接可跳转的id
	private String toId = "";
	//内部链接可点击的条件
	private String conditions = "";
	//点击响应的外部链接地址
	private String toUrl;
	//图片描述
	private String desc = "";
	//是否是外链 inner/outer
	private String target;
	//权重
	private String weight;
	//是否可以分享
	private String share;
	
	/**
	 * picType, toId, conditions and desc start as empty strings, while id, movieId, imgUrl, toUrl,
	 * target, weight and share start as null, so only those first four getters are non-null on a
	 * fresh instance.
	 */
	public String getConditions() {
		return conditions;
	}
	public String getDesc() {
		return desc;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getMovieId() {
		return movieId;
	}
	public String getPicType() {
		return picType;
	}
	public String getShare() {
		return share;
	}
	public String getTarget() {
		return target;
	}
	public String getToId() {
		return toId;
	}
	public String getToUrl() {
		return toUrl;
	}
	/**
	 * Weight comes back as the raw String, so any numeric use must parse it and handle null or
	 * non-numeric text.
	 */
	public String getWeight() {
		return weight;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public void setPicType(String picType) {
		this.picType = picType;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public void setToId(String toId) {
		this.toId = toId;
	}
	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
}
