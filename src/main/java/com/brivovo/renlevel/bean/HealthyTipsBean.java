/*
 * Serializable record for one tip, holding every value as a String through plain accessors. The
 * codes described in the field comments, such as the status and cycle numbers, are stored as text,
 * so reading code must compare strings, for example "10".equals(getI_status()), rather than parse
 * or compare numbers. No setter checks that a value falls in the documented set.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 健康贴士维护实体类
 */
public class HealthyTipsBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -1111042546441546944L;
	/**
	 * 用户ID
	 */
	private String v_userid;
	/**
	 * 健康贴士序列号
	 */
	private String v_tips_id;
	/**
	 * 执行周期 1每天2隔天3每周,0不循环
	 */
	private String i_is_ok;
	/**
	 * 创建时间
	 */
	private String d_date;
	/**
	 * 执行周期（每天、隔天、每周）执行对应几天 ，周对应星期，最多能输入5天
	 */
	private String i_notify_cycle;
	/**
	 * 医生用户ID
	 */
	private String v_suggest_id;
	/**
	 * 贴士内容
	 */
	private String v_tips_content;
	/**
	 * 通知间隔：一天，两天
	 */
	private String i_notify_day;
	/**
	 * 状态：0已点/1未点/10过期/11完成
	 */
	private String i_status;
	/**
	 * 类型共8哥类型目前写死用8；循环种类(7种)1：一次性2：早中晚3：早晚4：每天5：每两天6：每周7：不循环
	 */
	private String v_product_id;
	
	
	/**
	 * No equals or hashCode is defined, so two beans with the same tip id are still different keys
	 * in sets and maps.
	 */
	public String getV_tips_id() {
		return v_tips_id;
	}
	public void setV_tips_id(String v_tips_id) {
		this.v_tips_id = v_tips_id;
	}
	public String getI_is_ok() {
		return i_is_ok;
	}
	public void setI_is_ok(String i_is_ok) {
		this.i_is_ok = i_is_ok;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getV_suggest_id() {
		return v_suggest_id;
	}
	public void setV_suggest_id(String v_suggest_id) {
		this.v_suggest_id = v_suggest_id;
	}
	public String getV_tips_content() {
		return v_tips_content;
	}
	public void setV_tips_content(String v_tips_content) {
		this.v_tips_content = v_tips_content;
	}
	
	
	
	
	public String getV_userid() {
		return v_userid;
	}
	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}
	public String getI_notify_cycle() {
		return i_notify_cycle;
	}
	public void setI_notify_cycle(String i_notify_cycle) {
		this.i_notify_cycle = i_notify_cycle;
	}
	public String getI_notify_day() {
		return i_notify_day;
	}
	public void setI_notify_day(String i_notify_day) {
		this.i_notify_day = i_notify_day;
	}
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	
	public String getV_product_id() {
		return v_product_id;
	}
	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
