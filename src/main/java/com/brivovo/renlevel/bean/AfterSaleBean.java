/*
 * Holds one after-sale service record as a serializable value object: identifiers, device model
 * details, the requester's description and dates, and a list of ReplyBean entries attached to the
 * record. Every scalar value, including status codes and dates, is kept as a String and passed
 * through its getter and setter unchanged, so callers do any parsing or validation. The reply list
 * starts empty and is shared with callers by reference rather than copied.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AfterSaleBean implements Serializable {
	/**
	 * Changing this constant makes instances serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6328503679693167943L;
	private String t_date;// 完成日期

	public String getT_date() {
		return t_date;
	}

	public void setT_date(String t_date) {
		this.t_date = t_date;
	}

	public String getAfter_status() {
		return after_status;
	}

	public void setAfter_status(String after_status) {
		this.after_status = after_status;
	}

	/**
	 * Returns the live list held by the bean, so adding to it changes this record; the result is
	 * non-null unless setrList was given null.
	 */
	public ArrayList<ReplyBean> getrList() {
		return rList;
	}

	/**
	 * Replaces the list reference itself; the new list's ReplyBean elements must be Serializable
	 * for the whole bean to serialize.
	 */
	public void setrList(ArrayList<ReplyBean> rList) {
		this.rList = rList;
	}

	/**
	 * Kept as a String, so checks against the status codes must compare string values such as "2",
	 * not ints.
	 */
	private String after_status;// 售后服务状态(0申请，1审核，2完成最新)
	/**
	 * Starts as an empty list so a freshly built bean can be read and appended to without a null
	 * check.
	 */
	private ArrayList<ReplyBean> rList = new ArrayList<ReplyBean>();// 审核内容
	private String v_consult_id;// 售后服务项目id
	private String v_device_id;// 设备id

	public String getV_consult_id() {
		return v_consult_id;
	}

	public void setV_consult_id(String v_consult_id) {
		this.v_consult_id = v_consult_id;
	}

	public String getV_device_id() {
		return v_device_id;
	}

	public void setV_device_id(String v_device_id) {
		this.v_device_id = v_device_id;
	}

	public String getV_device_type_id() {
		return v_device_type_id;
	}

	public void setV_device_type_id(String v_device_type_id) {
		this.v_device_type_id = v_device_type_id;
	}

	public String getV_device_name() {
		return v_device_name;
	}

	public void setV_device_name(String v_device_name) {
		this.v_device_name = v_device_name;
	}

	public String getV_device_desc() {
		return v_device_desc;
	}

	public void setV_device_desc(String v_device_desc) {
		this.v_device_desc = v_device_desc;
	}

	public String getV_main_pic() {
		return v_main_pic;
	}

	public void setV_main_pic(String v_main_pic) {
		this.v_main_pic = v_main_pic;
	}

	public String getV_device_shop() {
		return v_device_shop;
	}

	public void setV_device_shop(String v_device_shop) {
		this.v_device_shop = v_device_shop;
	}

	public String getV_sn_code() {
		return v_sn_code;
	}

	public void setV_sn_code(String v_sn_code) {
		this.v_sn_code = v_sn_code;
	}

	public String getV_sn_pic() {
		return v_sn_pic;
	}

	public void setV_sn_pic(String v_sn_pic) {
		this.v_sn_pic = v_sn_pic;
	}

	public String getV_create_man() {
		return v_create_man;
	}

	public void setV_create_man(String v_create_man) {
		this.v_create_man = v_create_man;
	}

	public String getV_unit() {
		return v_unit;
	}

	public void setV_unit(String v_unit) {
		this.v_unit = v_unit;
	}

	public String getV_request_way() {
		return v_request_way;
	}

	public void setV_request_way(String v_request_way) {
		this.v_request_way = v_request_way;
	}

	public String getV_id() {
		return v_id;
	}

	public void setV_id(String v_id) {
		this.v_id = v_id;
	}

	public String getV_userid() {
		return v_userid;
	}

	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}

	public String getV_device_sn() {
		return v_device_sn;
	}

	public void setV_device_sn(String v_device_sn) {
		this.v_device_sn = v_device_sn;
	}

	public String getV_desc() {
		return v_desc;
	}

	public void setV_desc(String v_desc) {
		this.v_desc = v_desc;
	}

	public String getD_date() {
		return d_date;
	}

	public void setD_date(String d_date) {
		this.d_date = d_date;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	/**
	 * Static accessor that only exposes the serialization constant; calling it has no effect on
	 * serialization itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String v_id;// 售后ID(序列)
	private String v_userid;// 用户id(用户表)
	private String v_device_sn;// 设备id
	private String v_desc;// 用户描述内容
	private String d_date;// 申请日期(默认系统时间)
	private String i_status;// 审核状态(0无效，1有效)

	private String v_device_type_id;// 型号id
	private String v_device_name;// 型号名称
	private String v_device_desc;// 型号描述
	private String v_main_pic;// 图片
	private String v_device_shop;// 设备品牌
	private String v_sn_code;// 设备sn码
	private String v_sn_pic;// sn码图片
	private String v_create_man;// 购买类型（自购个人，自购团队，机构）
	private String v_unit;// 隶属单位
	private String v_request_way;// 服务方式
}
