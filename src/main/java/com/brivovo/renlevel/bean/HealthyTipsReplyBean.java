/*
 * Serializable pass-through record pairing a user-side entry with a reply, all held as Strings.
 * Setters store any value, including null, and the class derives nothing.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 健康贴士——建议
 */
public class HealthyTipsReplyBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -517046626361768499L;
	/**
	 * 贴士id
	 */
	private String t_date_id;
	/**
	 * 用户建议序号
	 */
	private String v_suggest_id;
	/**
	 * 用户建议日期
	 */
	private String t_date;
	/**
	 * 用户序号
	 */
	private String v_user_id;
	/**
	 * 用户的建议
	 */
	private String v_user_content;
	/**
	 * 建议填写日期
	 */
	private String v_date;
	/**
	 * 回复医生
	 */
	private String v_doctor_id;
	/**
	 * 回复内容
	 */
	private String d_doctor_content;
	/**
	 * 回复时间
	 */
	private String d_date;
	
	public String getT_date_id() {
		return t_date_id;
	}
	public void setT_date_id(String t_date_id) {
		this.t_date_id = t_date_id;
	}
	public String getV_suggest_id() {
		return v_suggest_id;
	}
	public void setV_suggest_id(String v_suggest_id) {
		this.v_suggest_id = v_suggest_id;
	}
	/**
	 * Dates are kept as raw strings with no parsing, so their format is whatever the caller wrote.
	 * Ordering them as strings matches date order only if that format is fixed-width.
	 */
	public String getT_date() {
		return t_date;
	}
	public void setT_date(String t_date) {
		this.t_date = t_date;
	}
	public String getV_user_id() {
		return v_user_id;
	}
	public void setV_user_id(String v_user_id) {
		this.v_user_id = v_user_id;
	}
	public String getV_user_content() {
		return v_user_content;
	}
	public void setV_user_content(String v_user_content) {
		this.v_user_content = v_user_content;
	}
	public String getV_date() {
		return v_date;
	}
	public void setV_date(String v_date) {
		this.v_date = v_date;
	}
	public String getV_doctor_id() {
		return v_doctor_id;
	}
	public void setV_doctor_id(String v_doctor_id) {
		this.v_doctor_id = v_doctor_id;
	}
	public String getD_doctor_content() {
		return d_doctor_content;
	}
	public void setD_doctor_content(String d_doctor_content) {
		this.d_doctor_content = d_doctor_content;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	/**
	 * Static accessor that only returns the constant; bean introspection ignores static methods,
	 * so it is not one of the bean's properties.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
