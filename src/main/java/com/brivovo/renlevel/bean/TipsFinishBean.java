/*
 * Carries one completion record as string fields with paired getters and setters. Nothing is
 * validated, so i_is_ok and d_date hold whatever text the caller sets, and every field reads null
 * until it is set.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 完成情况JSON化
 * 
 */
public class TipsFinishBean implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable; altering it breaks deserialization of
	 * copies written earlier.
	 */
	private static final long serialVersionUID = -7041255772833716583L;
	//提示id
	private String v_tips_id;
	//建议id
	private String v_suggest_id;
	//用户id
	private String v_userid;
	//是否执行
	private String i_is_ok;
	//执行时间
	private String d_date;
	
	public String getV_tips_id() {
		return v_tips_id;
	}
	public void setV_tips_id(String v_tips_id) {
		this.v_tips_id = v_tips_id;
	}
	public String getV_suggest_id() {
		return v_suggest_id;
	}
	public void setV_suggest_id(String v_suggest_id) {
		this.v_suggest_id = v_suggest_id;
	}
	public String getV_userid() {
		return v_userid;
	}
	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
