/*
 * Serializable activity record in which every field is a public String, including the push and
 * share flags, so callers compare text.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 活动的实体
 */
public class Activities implements Serializable{

	private static final long serialVersionUID = 2593884964539083662L;
	public String begin_time;
	public String end_time;
	public String url;
	public String img;
	public String title;
	public String note;
	public String type;
	public String push;//是否推送型活动
	public String share;//是否允许用户分享
}
