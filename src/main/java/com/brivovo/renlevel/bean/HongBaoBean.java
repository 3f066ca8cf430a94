/*
 * Serializable record of text fields with pass-through accessors and no validation or derived
 * values. It declares no serialVersionUID, so the serialization runtime computes one from the
 * class structure. Adding, removing or retyping a member therefore changes that value and makes
 * earlier serialized instances unreadable.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 我的红包实体类
 */
public class HongBaoBean implements Serializable{

	/**
	 * D_DATE(创建时间)
	 */
	private String d_date;
	/**
	 * D_DATE_EXP(过期时间)
	 */
	private String d_date_exp;
	/**
	 * V_SEQID(红包编号)
	 */
	private String v_seqid;
	/**
	 * V_DESC(描述)
	 */
	private String v_desc;
	/**
	 * V_VALID_PERIOD(有效期)
	 */
	private String v_valid_period;
	/**
	 * AMOUNT_TYPE(红包类型 1：全额 2：百分比 3：固定数		列表中显示条件)
	 */
	private String amount_type;
	/**
	 * USE_AREA(类型名称)
	 */
	private String use_area;
	/**
	 * AMOUNT(红包金额)
	 */
	private String amount;
	/**
	 * PIC(图片)
	 */
	private String pic;
	/**
	 * I_STATUS(红包状态 1：前台显示/2：后台删除/3：已过期)
	 */
	private String i_status;
	/**
	 * V_NAME(红包名称)
	 */
	private String v_name;
	
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getD_date_exp() {
		return d_date_exp;
	}
	public void setD_date_exp(String d_date_exp) {
		this.d_date_exp = d_date_exp;
	}
	public String getV_seqid() {
		return v_seqid;
	}
	public void setV_seqid(String v_seqid) {
		this.v_seqid = v_seqid;
	}
	public String getV_desc() {
		return v_desc;
	}
	public void setV_desc(String v_desc) {
		this.v_desc = v_desc;
	}
	public String getV_valid_period() {
		return v_valid_period;
	}
	public void setV_valid_period(String v_valid_period) {
		this.v_valid_period = v_valid_period;
	}
	public String getAmount_type() {
		return amount_type;
	}
	public void setAmount_type(String amount_type) {
		this.amount_type = amount_type;
	}
	public String getUse_area() {
		return use_area;
	}
	public void setUse_area(String use_area) {
		this.use_area = use_area;
	}
	/**
	 * The amount is held as text, so any calculation needs the caller to parse it first, and how
	 * to read it depends on amount_type.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * The status code is a String, so compare it with equals against the documented values rather
	 * than with ==.
	 */
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	public String getV_name() {
		return v_name;
	}
	public void setV_name(String v_name) {
		this.v_name = v_name;
	}
	
	
}
